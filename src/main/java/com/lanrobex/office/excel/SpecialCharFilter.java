package com.lanrobex.office.excel;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * An input filter that removes private-use characters.
 */
public class SpecialCharFilter implements InputFilter {

	private static SpecialCharFilter instance;

	private SpecialCharFilter() {

	}

	/**
	 * Lazy init without synchronization; two threads may each create an instance, which does no
	 * harm because it has no state.
	 */
	public static SpecialCharFilter getInstance() {
		if (instance == null) {
			instance = new SpecialCharFilter();
		}
		return instance;
	}

	/**
	 * Returns null when nothing is removed, which tells Android to keep the source unchanged.
	 * Otherwise it returns the text without private-use chars.
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		StringBuilder sb = null;
		int srcPos = start;
		int srcLen = end - start;
		int srcIndex = start;
		while (srcIndex < end) {
			char ch = source.charAt(srcIndex);
			if (SpecialChars.isPrivateUse(ch)) {
				if (sb == null) {
					// Sized for the source less one char; at least one char will be dropped.
					sb = new StringBuilder(srcLen - 1);
				}
				// Copies the kept run from srcPos up to, but not including, the bad char.
				sb.append(source, srcPos, srcIndex);
				srcPos = srcIndex + 1; // skip the bad char at srcIndex
			}
			srcIndex++;
		}
		if (sb != null) {
			// Add the remaining text after the last removed char to sb
			sb.append(source, srcPos, end);
		}
		return sb;
	}
}
