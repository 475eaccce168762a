// Stand-in for the customised POI class hssf.util.f (hssf.util.CellRangeAddress) with the fork's sheet index.
package org.apache.poi.hssf.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.poi.a.d.h;
import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.ss.util.CellRangeAddress;

public class f extends h {
	private int sheetIndex;

	public f(int firstRow, int lastRow, int firstCol, int lastCol) { super(firstRow, lastRow, firstCol, lastCol); }

	/** First and last row of a whole column, first and last column of a whole row (BIFF8 limits). */
	public static int us() { return 0; }
	public static int uq() { return 65535; }
	public static int ur() { return 0; }
	public static int up() { return 255; }

	public boolean isValid() {
		return firstRow >= 0 && firstRow <= lastRow && lastRow <= 65535 && firstCol >= 0 && firstCol <= lastCol && lastCol <= 255;
	}

	public int uk() { return sheetIndex; }
	public void dW(int index) { sheetIndex = index; }

	/** Parses an area formula such as "Sheet1!$B$2:$B$5"; the sheet name becomes the sheet's index in wb. */
	public static f b(String formula, J wb) {
		String area = formula.trim();
		int sheet = 0, bang = area.lastIndexOf('!');
		if (bang >= 0) {
			String name = area.substring(0, bang);
			if (name.startsWith("'") && name.endsWith("'") && name.length() > 1)
				name = name.substring(1, name.length() - 1).replace("''", "'");
			sheet = wb.e(name);
			area = area.substring(bang + 1);
		}
		CellRangeAddress a = CellRangeAddress.valueOf(area);
		f r = new f(a.getFirstRow(), a.getLastRow(), a.getFirstColumn(), a.getLastColumn());
		r.sheetIndex = sheet;
		return r;
	}

	@Override
	public void c(DataOutput out) throws IOException {
		super.c(out);
		out.writeInt(sheetIndex);
	}

	@Override
	public void b(DataInput in) throws IOException {
		super.b(in);
		sheetIndex = in.readInt();
	}
}
