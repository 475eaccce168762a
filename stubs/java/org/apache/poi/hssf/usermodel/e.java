// Stand-in for the customised POI class e, handing on to real POI's HSSFDateUtil.
package org.apache.poi.hssf.usermodel;

public class e {
	public static boolean b(v cell) { return HSSFDateUtil.isCellDateFormatted(cell.cell); }
}
