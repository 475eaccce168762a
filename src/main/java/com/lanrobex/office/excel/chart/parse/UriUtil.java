package com.lanrobex.office.excel.chart.parse;

public class UriUtil {

	// Resolves s against the folder of the base path s1, consuming leading "../" segments.
	public static String resolveRelative(String s, String s1) {
		String s2 = null;
		if (s != null) {
			if (s1 != null) {
				int i = s1.lastIndexOf('/');
				// Each leading "../" moves the cut point back past one more '/' in the base, e.g.
				// "../a" against "x/y/z.xml" gives "x/a".
				for (; s.startsWith(new String("../")); s = s
						.substring(3)) {
					i--;
					for (; i >= 0 && s1.charAt(i) != '/'; i--)
						;
				}

				String s3 = new String();
				// When the cut point reaches index 0 or below, the base is dropped and only the
				// remaining relative path is returned.
				if (i <= 0)
					s2 = s3.concat(s);
				else
					s2 = s1.substring(0, i + 1).concat(s);
			} else {
				s2 = new String(s);
			}
		}
		// Returns null only when s is null; a null base gives a copy of s unchanged.
		return s2;
	}

}
