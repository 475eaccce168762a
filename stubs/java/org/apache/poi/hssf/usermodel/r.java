// Stand-in for the customised POI class r (a cell comment), over real POI's HSSFComment or the text the .xlsx importer read.
package org.apache.poi.hssf.usermodel;

public class r {
	private final g text;

	public r(String text) { this.text = new g(text); }

	r(HSSFComment comment) { this.text = new g(comment.getString() == null ? new HSSFRichTextString("") : comment.getString()); }

	public g jK() { return text; }
}
