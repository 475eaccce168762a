// Stand-in for the customised POI class a.d.z (ss.util.CellReference), handing on to real POI's CellReference.
package org.apache.poi.a.d;

import org.apache.poi.ss.util.CellReference;

public class z {
	/** Splits "Sheet1!$B$3" into {sheet, column letters, row digits}; the '$' marks stay on the parts. */
	public static String[] dw(String ref) {
		String sheet = null;
		int bang = ref.lastIndexOf('!');
		// A quoted sheet name keeps its quotes here; POI's separateRefParts strips them.
		if (bang >= 0) { sheet = ref.substring(0, bang); ref = ref.substring(bang + 1); }
		int i = ref.startsWith("$") ? 1 : 0;
		while (i < ref.length() && Character.isLetter(ref.charAt(i))) i++;
		return new String[] { sheet, ref.substring(0, i), ref.substring(i) };
	}

	public static int dv(String col) { return CellReference.convertColStringToIndex(col); }
}
