/*
 * Gathers the colors of a theme's color scheme during a SAX parse of the entry named at
 * construction. Start and end callbacks move tag through theme (1), themeElements (2) and
 * clrScheme (3), and each step needs its own element; the matching end elements step back. Inside
 * the scheme, each sysClr or srgbClr is stored under the name of the last other element opened.
 * Callers then read colors back by name or by index.
 */
package com.lanrobex.office.excel.chart.parse;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class ColorPalette extends BaseSaxHandler {
	// 0 outside the theme, otherwise one of the STATE_* values
	private int tag;
	private static final int STATE_THEME = 1;
	private static final int STATE_THEME_ELEMENTS = 2;
	private static final int STATE_COLOR_SCHEME = 3;
	private String themeName;
	private ArrayList colors;
	/**
	 * Pending name for the next color, set by any non-color element inside the scheme and cleared
	 * once a color takes it.
	 */
	private String currentColorName;

	public ColorPalette(String themeName) {
		this.themeName = themeName;
	}

	private void parseSrgbColor(Attributes attributes) {
		// Parses val as hex through a long and keeps the low 32 bits, so "FF0000" gives 16711680;
		// without val the color is 16777215.
		int slot = attributes.getIndex("val");
		int color = -1 != slot ? (int) Long.parseLong(attributes.getValue(slot)
				, 16) : 16777215;
		this.addColor(color, this.currentColorName);
		this.currentColorName = null;
	}

	private void handleColorElement(String ns, String name, Attributes attributes) {
		if (!"sysClr".equals(name)) {
			if (!"srgbClr".equals(name)) {
				this.currentColorName = new String(name);
			} else {
				this.parseSrgbColor(attributes);
			}
		} else {
			this.parseSysColor(attributes);
		}

	}

	private void parseSysColor(Attributes attributes) {
		// Same as parseSrgbColor, but the hex comes from lastClr.
		int slot = attributes.getIndex("lastClr");
		int color = -1 != slot ? (int) Long.parseLong(attributes.getValue(slot)
				, 16) : 16777215;
		this.addColor(color, this.currentColorName);
		this.currentColorName = null;
	}

	private void startThemeElements(String ns, String name, Attributes attributes) {
		if ("themeElements".equals(name)) {
			this.tag = 2;
		}

	}

	private void startClrScheme(String ns, String name, Attributes attributes) {
		if (name.compareTo("clrScheme") == 0) {
			this.tag = 3;
		}

	}

	private void endTheme(String ns, String name) {
		if ("theme".equals(name)) {
			this.tag = 0;
		}

	}

	private void endThemeElements(String ns, String name) {
		if ("themeElements".equals(name)) {
			this.tag = 1;
		}

	}

	private void endClrScheme(String ns, String name) {
		if ("clrScheme".equals(name)) {
			this.tag = 2;
		}

	}

	/**
	 * Before the theme is entered, only a theme element in the DrawingML namespace counts; other
	 * elements in states 1 and 2 are ignored.
	 */
	@Override
	protected boolean checkStartElement(String ns, String name, Attributes attributes) {
		if (this.tag == 1) {
			this.startThemeElements(ns, name, attributes);
		} else if (this.tag == 2) {
			this.startClrScheme(ns, name, attributes);
		} else if (this.tag == 3) {
			this.handleColorElement(ns, name, attributes);
		} else if (ns != null && "http://schemas.openxmlformats.org/drawingml/2006/main".equals(ns) && "theme".equals(name)) {
			this.tag = 1;
		}

		return true;
	}

	/**
	 * Closing a color element leaves state 3 as it is; only clrScheme steps back from it.
	 */
	@Override
	protected boolean checkEndElement(String ns, String name) {
		if (this.tag == 3) {
			this.endClrScheme(ns, name);
		} else if (this.tag == 2) {
			this.endThemeElements(ns, name);
		} else if (this.tag == 1) {
			this.endTheme(ns, name);
		}

		return true;
	}

	/**
	 * tx1 looks up lt1, and bgl or bg1 look up dk1; the first entry with a matching label wins,
	 * and no match or no colors gives 16777215.
	 */
	public int getColorByName(String name) {
		if (this.colors != null) {
			int n = this.colors.size();
			int color = 16777215;
			String key = name;
			int c;
			if (name.compareTo("tx1") == 0) {
				key = new String("lt1");
			} else if (name.compareTo("bgl") == 0 || name.compareTo("bg1") == 0) {
				key = new String("dk1");
			}

			for (c = 0; c < n; ++c) {
				NamedColor namedColor = (NamedColor) this.colors.get(c);
				if (namedColor.label != null && namedColor.label.compareTo(key) == 0) {
					return namedColor.color;
				}
			}

			return color;
		} else {
			return 16777215;
		}
	}

	@Override
	protected boolean canParse() {
		return this.source != null && this.themeName != null ? this.source.openEntry(this.themeName) : false;
	}

	/**
	 * Indexes colors in document order; an index out of range gives 16777215.
	 */
	public int getColor(int index) {
		return this.colors != null && index >= 0 && index < this.colors.size() ? ((NamedColor) this.colors.get(index)).color : 16777215;
	}

	protected void addColor(int color, String colorName) {
		if (this.colors == null) {
			this.colors = new ArrayList();
		}

		NamedColor namedColor = new NamedColor(color);
		namedColor.setName(colorName);
		this.colors.add(namedColor);
	}
}
