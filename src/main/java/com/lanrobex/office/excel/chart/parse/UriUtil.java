package com.lanrobex.office.excel.chart.parse;

public class UriUtil {

	// Resolves target against the folder of basePath, consuming leading "../" segments.
	public static String resolveRelative(String target, String basePath) {
		String resolved = null;
		if (target != null) {
			if (basePath != null) {
				int i = basePath.lastIndexOf('/');
				// Each leading "../" moves the cut point back past one more '/' in the base, e.g.
				// "../a" against "x/y/z.xml" gives "x/a".
				for (; target.startsWith(new String("../")); target = target
						.substring(3)) {
					i--;
					for (; i >= 0 && basePath.charAt(i) != '/'; i--)
						;
				}

				String s3 = new String();
				// When the cut point reaches index 0 or below, the base is dropped and only the
				// remaining relative path is returned.
				if (i <= 0)
					resolved = s3.concat(target);
				else
					resolved = basePath.substring(0, i + 1).concat(target);
			} else {
				resolved = new String(target);
			}
		}
		// Returns null only when target is null; a null base gives a copy of target unchanged.
		return resolved;
	}

}
