// Stand-in for the customised POI class hssf.record.b.h (record.common.UnicodeString), handing on to real POI's UnicodeString.
package org.apache.poi.hssf.record.b;

import org.apache.poi.hssf.record.common.UnicodeString;

public class h implements Cloneable {
	public UnicodeString text;

	public h(UnicodeString text) { this.text = text; }

	public String getString() { return text.getString(); }

	@Override
	public Object clone() { return new h((UnicodeString) text.clone()); }

	/** Replaces every occurrence of search by repl in place; returns how many were replaced. */
	public int a(String search, String repl, boolean matchCase) {
		String s = text.getString();
		if (search.length() == 0) return 0;
		StringBuilder out = new StringBuilder();
		String hay = matchCase ? s : s.toLowerCase(), needle = matchCase ? search : search.toLowerCase();
		int from = 0, count = 0, at;
		while ((at = hay.indexOf(needle, from)) >= 0) {
			out.append(s, from, at).append(repl);
			from = at + needle.length();
			count++;
		}
		if (count > 0) text = new UnicodeString(out.append(s.substring(from)).toString());
		return count;
	}

	@Override
	public String toString() { return getString(); }
}
