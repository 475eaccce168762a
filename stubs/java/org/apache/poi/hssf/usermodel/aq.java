// Stand-in for the customised POI class aq (a font), handing on to real POI's HSSFFont.
package org.apache.poi.hssf.usermodel;

public class aq {
	final HSSFFont font;

	aq(HSSFFont font) { this.font = font; }

	public HSSFFont poi() { return font; }

	public String b() { return font.getFontName(); }
	public short c() { return font.getFontHeight(); }
	public short d() { return font.getFontHeightInPoints(); }
	public boolean e() { return font.getItalic(); }
	public boolean f() { return font.getStrikeout(); }
	public short g() { return font.getColor(); }
	public short h() { return font.getTypeOffset(); }
	public byte i() { return font.getUnderline(); }
	public short l() { return font.getBoldweight(); }

	public void a(String name) { font.setFontName(name); }
	public void a(short twips) { font.setFontHeight(twips); }
	public void a(boolean italic) { font.setItalic(italic); }
	public void a(byte underline) { font.setUnderline(underline); }
	public void e(short weight) { font.setBoldweight(weight); }
	public void b(boolean strike) { font.setStrikeout(strike); }
	public void c(short color) { font.setColor(color); }
}
