// Stand-in for the customised POI class t: recognises typed date or time text and gives its Excel format.
package org.apache.poi.hssf.usermodel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class t {
	/** Text pattern, Java date pattern, Excel number format. */
	private static final String[][] FORMS = {
		{ "\\d{4}-\\d{1,2}-\\d{1,2}", "yyyy-M-d", "yyyy-mm-dd" },
		{ "\\d{4}/\\d{1,2}/\\d{1,2}", "yyyy/M/d", "yyyy/m/d" },
		{ "\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{2}", "yyyy-M-d H:mm", "yyyy-mm-dd h:mm" },
		{ "\\d{4}/\\d{1,2}/\\d{1,2} \\d{1,2}:\\d{2}", "yyyy/M/d H:mm", "yyyy/m/d h:mm" },
		{ "\\d{1,2}/\\d{1,2}/\\d{4}", "M/d/yyyy", "m/d/yyyy" },
		{ "\\d{1,2}:\\d{2}:\\d{2}", "H:mm:ss", "h:mm:ss" },
		{ "\\d{1,2}:\\d{2}", "H:mm", "h:mm" },
	};

	private final String[] form;

	public t(String text) {
		String[] found = null;
		String s = text == null ? "" : text.trim();
		for (String[] f : FORMS)
			if (s.matches(f[0])) { found = f; break; }
		form = found;
	}

	public boolean isValid() { return form != null; }

	/** The Excel format for the text, or "" when it is no date. */
	public String getPattern() { return form == null ? "" : form[2]; }

	public DateFormat yr() {
		if (form == null) return null;
		SimpleDateFormat f = new SimpleDateFormat(form[1]);
		f.setLenient(false);
		return f;
	}
}
