// Stand-in for the customised POI class g (rich text), handing on to real POI's HSSFRichTextString.
package org.apache.poi.hssf.usermodel;

import org.apache.poi.hssf.record.b.h;

public class g {
	final HSSFRichTextString text;

	public g() { this(""); }
	public g(String s) { this(new HSSFRichTextString(s)); }
	g(HSSFRichTextString text) { this.text = text; }

	public String getString() { return text.getString(); }
	public int ly() { return text.numFormattingRuns(); }
	public int ch(int run) { return text.getIndexOfFormattingRun(run); }
	public short ci(int run) { return text.getFontOfFormattingRun(run); }
	public h lx() { return new h(text.getUnicodeString()); }

	@Override
	public String toString() { return text.toString(); }
}
