// Stand-in for the customised POI class hssf.b.w (model.Workbook), handing on to real POI's InternalWorkbook.
package org.apache.poi.hssf.b;

import org.apache.poi.hssf.model.InternalWorkbook;
import org.apache.poi.hssf.record.ExtendedFormatRecord;
import org.apache.poi.hssf.record.WindowOneRecord;

public class w {
	public final InternalWorkbook book;

	public w(InternalWorkbook book) { this.book = book; }

	public ExtendedFormatRecord kP(short index) { return book.getExFormatAt(index); }

	public a SP() { return new a(book.getWindowOne()); }

	/** Stand-in for the fork's window-one record view. */
	public static class a {
		private final WindowOneRecord window;

		a(WindowOneRecord window) { this.window = window; }

		/** Number of selected sheet tabs. */
		public int yf() { return window.getNumSelectedTabs(); }
	}
}
