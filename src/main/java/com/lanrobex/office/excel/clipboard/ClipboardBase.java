/*
 * Combines the system text clipboard with a per-suffix directory under the app's files directory.
 * open must run before any other call, since it sets both the store and the clipboard manager,
 * while close drops only the store. Copied text carries an annotation whose key is the prefix
 * constant followed by the suffix.
 */
package com.lanrobex.office.excel.clipboard;

import android.content.Context;
import android.text.Annotation;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;

import com.lanrobex.office.excel.util.TempDirectories;
import com.lanrobex.office.excel.util.TempFilesManager;

/**
 * Base class for clipboards backed by the Android clipboard and a private
 * file store.
 */
public abstract class ClipboardBase {

	private final static String CLIPBOARD_PREFIX = "com.lanrobex.excel2007.clipboard";
	private final static String CLIPBOARD_SUFFIX = ".clipboard";
	private final static String ANNOTATION_KEY = "ewnh2839weiiu!@342@^&4";

	private Context context;
	protected String suffixedName;
	protected String annotationPrefix;
	private ClipboardManager clipboardManager;

	protected TempFilesManager store;

	public ClipboardBase(Context context, String suffix) {
		this.context = context;
		// With suffix "excel", the directory name is ".clipboardexcel".
		this.suffixedName = CLIPBOARD_SUFFIX + suffix;
		this.annotationPrefix = CLIPBOARD_PREFIX + suffix;
	}

	/**
	 * Puts the text on the Android clipboard, tagged with an annotation on its
	 * first character.
	 */
	public void copyText(CharSequence text) {
		// avoid empty
		if (text.length() == 0) {
			// The annotation spans index 0 to 1, which needs at least one character; setSpan would
			// throw on an empty text.
			text = " ";
		}
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new Annotation(annotationPrefix, ANNOTATION_KEY), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		clipboardManager.setText(ss);
	}

	public void clear() {
		store.clear();
	}

	public CharSequence getText() {
		return clipboardManager.getText();
	}

	public boolean isTextAvailable() {
		return hasText();
	}

	public void close() {
		// The clipboard manager stays set, so text calls still work after this, but clear needs
		// another open first.
		this.store = null;
	}

	public boolean hasText() {
		return clipboardManager.hasText();
	}

	public void open() {
		String path = this.context.getFilesDir().getAbsolutePath();
		this.store = TempDirectories.openOrCreateDirectory(path + "/"
				+ suffixedName);
		this.clipboardManager = (ClipboardManager) this.context
				.getSystemService(Context.CLIPBOARD_SERVICE);
	}

}
