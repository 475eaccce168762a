/*
 * Holds font settings taken from a style and copies them onto a new font for a cell format. Each
 * setter stores its value and sets one bit in overrideFlags. applyTo takes each property from this
 * object when its bit is set; otherwise it uses the object that n.a returns for xfData and wb, and
 * this object's defaults when that is null.
 */
package com.lanrobex.office.excel.chart.parse;

import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.a_2;
import org.apache.poi.hssf.usermodel.aq;
import org.apache.poi.hssf.usermodel.n;

public class FontProperties
{
  private double fontSize = 11.0D;
  private FontFamily fontFamily = FontFamily.ENotSet;
  private String fontName = null;
  private boolean bold = false;
  private boolean italic = false;
  private byte underline = 0;
  private boolean strikeout = false;

  // one bit per property that was set explicitly
  private byte overrideFlags = 0;

  private short colorIndex = 8;

  protected void setUnderline(byte value)
  {
    this.underline = value;
    this.overrideFlags = (byte)(this.overrideFlags | 0x10);
  }

  protected void setFontFamily(FontFamily value) {
    this.fontFamily = value;
    this.overrideFlags = (byte)(this.overrideFlags | 0x2);
  }

  /**
   * Null arguments throw AssertionError directly, so the check holds even with Java assertions
   * disabled. The name has no flag bit: a null fontName takes the running font's name, or Arial
   * when there is none.
   */
  public void applyTo(J wb, a_2 xfData) {
    aq running = null;
    if (null == xfData)
      throw new AssertionError();
    if (null == wb)
      throw new AssertionError();

    aq font = wb.th();
    running = n.a(xfData, wb);

    if (this.fontName == null) {
      if (running != null)
        font.a(running.b());
      else
        font.a("Arial");
    }
    else
    {
      font.a(this.fontName);
    }

    // Heights are in twentieths of a point, so 11.0 gives 220. The cast truncates any fractional
    // part.
    short nHeight = (short)(20.0D * this.fontSize);

    if ((short)(this.overrideFlags & 0x1) == 0)
    {
      // When the size is not explicit and an existing font is present, the new font's height is
      // taken from it.
      if (running == null)
        font.a(nHeight);
      else
        font.a(running.c()); 
    }
    else {
      font.a(nHeight);
    }
    if ((short)(this.overrideFlags & 0x8) == 0) {
      if (running == null)
        font.a(this.italic);
      else
        font.a(running.e());
    }
    else {
      font.a(this.italic);
    }
    if ((short)(this.overrideFlags & 0x10) == 0) {
      if (running == null)
        font.a(this.underline);
      else
        font.a(running.i());
    }
    else {
      font.a(this.underline);
    }

    // Bold maps to weight 700 and normal to 400. This weight is used only when the bold bit is set
    // or there is no running font.
    short nWeight = 400;
    if (this.bold)
      nWeight = 700;
    if ((short)(this.overrideFlags & 0x4) == 0) {
      if (running == null)
        font.e(nWeight);
      else
        font.e(running.l());
    }
    else {
      font.e(nWeight);
    }
    if ((short)(this.overrideFlags & 0x20) == 0)
    {
      if (running == null)
        font.b(this.strikeout);
      else
        font.b(running.f());
    }
    else
    {
      font.b(this.strikeout);
    }
    if ((short)(this.overrideFlags & 0x40) == 0) {
      if (running == null)
        font.c(this.colorIndex);
      else
        font.c(running.g());
    }
    else {
      font.c(this.colorIndex);
    }
    xfData.a(font);
  }

  protected void setItalic(boolean value)
  {
    this.italic = value;
    this.overrideFlags = (byte)(this.overrideFlags | 0x8);
  }

  protected void setFontSize(double value) {
    this.fontSize = value;
    this.overrideFlags = (byte)(this.overrideFlags | 0x1);
  }

  protected void setColorIndex(short value) {
    this.colorIndex = value;
    this.overrideFlags = (byte)(this.overrideFlags | 0x40);
  }

  protected void setBold(boolean value) {
    this.bold = value;
    this.overrideFlags = (byte)(this.overrideFlags | 0x4);
  }

  protected void setStrikeout(boolean value) {
    this.strikeout = value;
    this.overrideFlags = (byte)(this.overrideFlags | 0x20);
  }

  /**
   * Copies the name. Null clears it, so applyTo falls back to the running font's name.
   */
  public void setName(String newName) {
    this.fontName = null;
    if (newName != null)
      this.fontName = new String(newName);
  }
}
