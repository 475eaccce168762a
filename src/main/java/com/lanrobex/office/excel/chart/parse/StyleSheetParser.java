/*
 * Parses a spreadsheet styles XML part through SAX callbacks and turns its cell formats into
 * cell-style objects created by the workbook. A single int, tag, records which section or record
 * the parser is inside. checkStartElement and checkEndElement dispatch on it: a start handler
 * creates a current record and moves into a deeper state, child handlers fill that record, and the
 * matching end handler appends it to a list and restores the parent state. Number formats go to
 * the workbook as soon as they are read, and indexed colors are written into the workbook's custom
 * palette as they are read. Fonts, fills, borders and both kinds of xf are only collected until
 * styleSheet closes; then each cellXfs entry becomes a new cell style, with its base cellStyleXfs
 * entry applied first and its own settings second. Because every id lookup waits for that moment,
 * the order of the fonts, fills, borders and xf sections within the part does not matter.
 */
package com.lanrobex.office.excel.chart.parse;

import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.a_2;
import org.apache.poi.hssf.usermodel.J;
import org.xml.sax.Attributes;

/**
 * Overrides the element hooks declared by BaseSaxHandler and uses its elementStack, error and
 * source fields.
 */
public class StyleSheetParser extends BaseSaxHandler {
	/**
	 * Parser states numbered consecutively from 1. The value 0 is the field's initial value and is
	 * also set again after styleSheet ends; the dispatcher turns it into TAG_ROOT on the next
	 * start element.
	 */
	private static final int TAG_ROOT = 1;
	private static final int TAG_FONTS = TAG_ROOT + 1;
	private static final int TAG_FONT = TAG_FONTS + 1;
	private static final int TAG_CELL_XF = TAG_FONT + 1;
	private static final int TAG_XF = TAG_CELL_XF + 1;
	private static final int TAG_CELL_STYLE_XF = TAG_XF + 1;
	private static final int TAG_NUM_FMT = TAG_CELL_STYLE_XF + 1;
	private static final int TAG_FILL_SET = TAG_NUM_FMT + 1;
	private static final int TAG_FILL = TAG_FILL_SET + 1;
	private static final int TAG_GRADIENT_FILL = TAG_FILL + 1;
	private static final int TAG_PATTERN_FILL = TAG_GRADIENT_FILL + 1;
	private static final int TAG_BORDER_SET = TAG_PATTERN_FILL + 1;
	private static final int TAG_BORDER = TAG_BORDER_SET + 1;
	private static final int TAG_COLOR_SET = TAG_BORDER + 1;
	private static final int TAG_INDEXED_COLORS = TAG_COLOR_SET + 1;
	/**
	 * Current state. A start handler sets it when entering a section or record, and the matching
	 * end handler sets it back to the enclosing state.
	 */
	private int tag;

	/**
	 * Records being filled. Each is replaced by a fresh object at its start element and appended
	 * to its list at its end element, so the list keeps the finished object after the field moves
	 * on.
	 */
	private SheetOptions currentXf;
	private FontProperties currentFont;
	private BorderRecord currentBorder;
	private FillRecord currentFill;

	/**
	 * Each list is created on first add, so it stays null when its section is absent or empty.
	 * Positions in these lists are the ids that xf records refer to through fontId, fillId,
	 * borderId and xfId.
	 */
	private ArrayList fonts;
	private ArrayList cellXfs;
	private ArrayList fills;
	private ArrayList borders;
	private ArrayList cellStyleXfs;

	/**
	 * Cell styles built when styleSheet closes, one per cellXfs entry in document order; getCellXf
	 * reads them.
	 */
	private ArrayList resultXfs;
	private String sheetName;

	protected J workbook;
	/**
	 * Palette slot that readRgbIndexedColor writes next; it is reset to 0 both on entering and on
	 * leaving indexedColors.
	 */
	protected int colorIndex;
	/**
	 * Used only by themeColorIndex; when it is null, every theme color resolves to 9.
	 */
	protected ColorPalette palette;

	/**
	 * The workbook is required. A null palette makes theme colors fall back to 9, and a null
	 * sheetName makes canParse return false.
	 */
	public StyleSheetParser(J workbook,
			ColorPalette palette, String sheetName) {
		if (workbook == null) {
			throw new AssertionError();
		}
		this.palette = palette;
		this.workbook = workbook;
		this.sheetName = sheetName;
	}

	/**
	 * Children of styleSheet open their section. An element with any other name leaves the state
	 * at TAG_ROOT, so its own descendants are also checked here.
	 */
	private boolean enterRootSection(String uri, String localName,
			Attributes attributes) {
		if ("fonts".equals(localName)) {
			tag = TAG_FONTS;
		} else if ("cellXfs".equals(localName)) {
			tag = TAG_CELL_XF;
		} else if ("cellStyleXfs".equals(localName)) {
			tag = TAG_CELL_STYLE_XF;
		} else if ("numFmts".equals(localName)) {
			tag = TAG_NUM_FMT;
		} else if ("fills".equals(localName)) {
			tag = TAG_FILL_SET;
		} else if ("borders".equals(localName)) {
			tag = TAG_BORDER_SET;
		} else if ("colors".equals(localName)) {
			tag = TAG_COLOR_SET;
		}
		return true;
	}

	/**
	 * Only font elements start a record; a fresh FontProperties replaces the previous one, which
	 * addFont has already stored.
	 */
	private void startFont(String uri, String localName, Attributes attributes) {
		if ("font".equals(localName)) {
			startFontRecord();
			tag = TAG_FONT;
		}
	}

	/**
	 * Works the same as startCellStyleXf. The list that receives the record is chosen later by
	 * endXf from the parent element, not by which of the two methods ran.
	 */
	private void startCellXf(String uri, String localName,
			Attributes attributes) {
		if ("xf".equals(localName)) {
			readXf(attributes);
			tag = TAG_XF;
		}
	}

	private void startCellStyleXf(String uri, String localName,
			Attributes attributes) {
		if ("xf".equals(localName)) {
			readXf(attributes);
			tag = TAG_XF;
		}
	}

	/**
	 * The state does not change here, so numFmt elements are handled one at a time and their end
	 * tags are ignored until numFmts closes.
	 */
	private void startNumFmt(String uri, String localName, Attributes attributes) {
		if ("numFmt".equals(localName)) {
			readNumFmt(attributes);
		}
	}

	private void startFill(String uri, String localName, Attributes attributes) {
		if ("fill".equals(localName)) {
			startFillRecord();
			tag = TAG_FILL;
		}
	}

	private void startBorder(String uri, String localName, Attributes attributes) {
		if ("border".equals(localName)) {
			startBorderRecord();
			tag = TAG_BORDER;
		}
	}

	/**
	 * Other children of colors are ignored because the state stays TAG_COLOR_SET.
	 */
	private void startIndexedColors(String uri, String localName,
			Attributes attributes) {
		if ("indexedColors".equals(localName)) {
			colorIndex = 0;
			tag = TAG_INDEXED_COLORS;
		}
	}

	/**
	 * The state stays TAG_FONT for every child, so any element nested inside these children also
	 * arrives here. A color element is turned into a palette index at once through readColor, with
	 * its tint applied.
	 */
	private boolean readFontProperty(String uri, String localName,
			Attributes attributes) {
		if ("b".equals(localName)) {
			readBold(attributes);
		} else if ("family".equals(localName)) {
			readFontFamily(attributes);
		} else if ("i".equals(localName)) {
			readItalic(attributes);
		} else if ("name".equals(localName)) {
			readFontName(attributes);
		} else if ("sz".equals(localName)) {
			readFontSize(attributes);
		} else if ("strike".equals(localName)) {
			readStrike(attributes);
		} else if ("u".equals(localName)) {
			readUnderline(attributes);
		} else if ("color".equals(localName) && currentFont != null) {
			short colorValue = readColor(attributes);
			currentFont.setColorIndex(colorValue);
		}
		return true;
	}

	/**
	 * Edge elements set the edge styles. A color element takes its edge from its parent element,
	 * and a color whose parent is not one of the four edges is ignored.
	 */
	private boolean readBorderEdge(String uri, String localName,
			Attributes attributes) {

		if (currentBorder != null) {
			if ("left".equals(localName)) {
				currentBorder.leftStyle = readBorderStyle(attributes);
			} else if ("right".equals(localName)) {
				currentBorder.rightStyle = readBorderStyle(attributes);
			} else if ("top".equals(localName)) {
				currentBorder.topStyle = readBorderStyle(attributes);
			} else if ("bottom".equals(localName)) {
				currentBorder.bottomStyle = readBorderStyle(attributes);
			} else if ("color".equals(localName)) {
				// the edge element is the parent of this color element
				int i = elementStack.size() - 2;
				if (i < 0) {
					error = ParseErrorCode.EBadXml;
					return false;
				}
				NamedEntry entry = (NamedEntry) elementStack.get(i);
				if ("left".equals(entry.name)) {
					currentBorder.leftColor = readColor(attributes);
				} else if ("right".equals(entry.name)) {
					currentBorder.rightColor = readColor(attributes);
				} else if ("top".equals(entry.name)) {
					currentBorder.topColor = readColor(attributes);
				} else if ("bottom".equals(entry.name)) {
					currentBorder.bottomColor = readColor(attributes);
				}
			}
		}
		return true;
	}

	/**
	 * End tags of the edge elements and their colors pass through without effect; only the closing
	 * border stores the record.
	 */
	private boolean endBorder(String uri, String localName) {
		if ("border".equals(localName)) {
			endBorderRecord();
			tag = TAG_BORDER_SET;
		}
		return true;
	}

	/**
	 * gradientFill only switches state and leaves the pattern as it is. Any other child first
	 * resets the pattern to 1, which readPatternType calls solid; patternFill then overwrites that
	 * value, and it ends at 0 when the patternType attribute is missing.
	 */
	private boolean readFillPattern(String uri, String localName,
			Attributes attributes) {
		if ("gradientFill".equals(localName)) {
			tag = TAG_GRADIENT_FILL;
		} else {
			resetFillPattern();
			if ("patternFill".equals(localName)) {
				readPatternType(attributes);
				tag = TAG_PATTERN_FILL;
			}
		}
		return true;
	}

	private boolean endBorders(String uri, String localName) {
		if ("borders".equals(localName)) {
			tag = TAG_ROOT;
		}
		return true;
	}

	/**
	 * The state stays TAG_GRADIENT_FILL below gradientFill, so stop elements are skipped and their
	 * color children arrive here. Each color sets both fill colors, so with two stops the second
	 * stop's color is the one kept.
	 */
	private boolean readGradientColor(String uri, String localName,
			Attributes attributes) {
		if ("color".equals(localName)) {
			readFillColor(attributes);
		}
		return true;
	}

	private boolean endCellStyleXfs(String uri, String localName) {
		if ("cellStyleXfs".equals(localName)) {
			tag = TAG_ROOT;
		}
		return true;
	}

	/**
	 * Each rgbColor writes the next palette slot, in document order.
	 */
	private boolean readRgbColor(String uri, String localName,
			Attributes attributes) {
		if ("rgbColor".equals(localName)) {
			readRgbIndexedColor(attributes);
		}
		return true;
	}

	private boolean endCellXfs(String uri, String localName) {
		if ("cellXfs".equals(localName)) {
			tag = TAG_ROOT;
		}
		return true;
	}

	/**
	 * Unlike readFillColor, fgColor and bgColor are set separately here, and their tint is applied
	 * through readColor.
	 */
	private boolean readPatternColor(String uri, String localName,
			Attributes attributes) {
		if ("bgColor".equals(localName)) {
			if (currentFill != null) {
				short color = readColor(attributes);
				currentFill.backgroundColor = color;
			}
		} else if ("fgColor".equals(localName)) {
			if (currentFill != null) {
				short color = readColor(attributes);
				currentFill.foregroundColor = color;
			}
		}
		return true;
	}

	private boolean endColors(String uri, String localName) {
		if ("colors".equals(localName)) {
			tag = TAG_ROOT;
		}
		return true;
	}

	/**
	 * Only the alignment child of an xf is read; any other child is ignored.
	 */
	private boolean readAlignmentElement(String uri, String localName,
			Attributes attributes) {
		if ("alignment".equals(localName)) {
			readAlignmentAttributes(attributes);
		}
		return true;
	}

	/**
	 * Appends the finished fill, so its fillId is its position among the fill elements.
	 */
	private boolean endFill(String uri, String localName) {
		if ("fill".equals(localName)) {
			this.endFillRecord();
			tag = TAG_FILL_SET;
		}
		return true;
	}

	private boolean endFills(String uri, String localName) {
		if ("fills".equals(localName)) {
			tag = TAG_ROOT;
		}
		return true;
	}

	/**
	 * Appends the finished font, so its fontId is its position among the font elements.
	 */
	private boolean endFont(String uri, String localName) {
		if ("font".equals(localName)) {
			addFont();
			tag = TAG_FONTS;
		}
		return true;
	}

	private boolean endFonts(String uri, String localName) {
		if ("fonts".equals(localName)) {
			tag = TAG_ROOT;
		}
		return true;
	}

	/**
	 * Returns to TAG_FILL so that the closing fill tag can be handled by endFill.
	 */
	private boolean endGradientFill(String uri, String localName) {
		if ("gradientFill".equals(localName)) {
			tag = TAG_FILL;
		}
		return true;
	}

	/**
	 * Resetting the counter here means a later indexedColors section starts again at slot 0.
	 */
	private boolean endIndexedColors(String uri, String localName) {
		if ("indexedColors".equals(localName)) {
			colorIndex = 0;
			tag = TAG_COLOR_SET;
		}
		return true;
	}

	private boolean endNumFmts(String uri, String localName) {
		if ("numFmts".equals(localName)) {
			tag = TAG_ROOT;
		}
		return true;
	}

	private boolean endPatternFill(String uri, String localName) {
		if ("patternFill".equals(localName)) {
			tag = TAG_FILL;
		}
		return true;
	}

	/**
	 * Builds every cell style once all sections have been read. Setting the state to 0 makes any
	 * later start element restart at TAG_ROOT.
	 */
	private boolean endStyleSheet(String uri, String localName) {
		if ("styleSheet".equals(localName)) {
			applyAllXfs();
			tag = 0;
		}
		return true;
	}

	/**
	 * Applies font, border, number format, fill and alignment, in that order. Font and border are
	 * applied only when their apply flag is set and the id is in range; otherwise the style is
	 * left untouched. Fill and alignment always write a value: pattern 0 or alignment 0 when they
	 * are not applied. Because addCellXf calls this twice, a cell xf without applyFill erases a
	 * fill set by its base, while a font set by the base survives. For example, base fill 2 with a
	 * solid pattern, then a cell xf with applyFill="0", leaves the pattern at 0.
	 */
	private void applyXfFormatting(a_2 xf, SheetOptions sxf) {
		if (xf == null) {
			throw new AssertionError();
		}

		if (sxf == null) {
			throw new AssertionError();
		}

		if ((sxf.applyFont) && (sxf.fontId >= 0) && (fonts != null)) {
			int size = fonts.size();
			if (sxf.fontId < size) {
				FontProperties font = (FontProperties) fonts
						.get(sxf.fontId);
				font.applyTo(workbook, xf);
			}
		}

		if ((sxf.applyBorder) && (sxf.borderId >= 0) && (borders != null)) {
			int size = borders.size();
			if (sxf.borderId < size) {
				BorderRecord border = (BorderRecord) borders
						.get(sxf.borderId);
				border.applyTo(xf);
			}
		}

		// The id is cast to short and used as the data format directly; custom ids are the ones
		// readNumFmt handed to the workbook.
		if ((sxf.applyNumberFormat) && (sxf.numFmtId >= 0)) {
			xf.setDataFormat((short) sxf.numFmtId);
		}

		if ((sxf.applyFill) && (sxf.fillId >= 0)) {
			if (fills == null) {
				xf.setFillPattern((short) 0);
			} else {
				int size = fills.size();
				if (sxf.fillId >= size) {
					xf.setFillPattern((short) 0);
				} else {
					FillRecord frec = (FillRecord) fills
							.get(sxf.fillId);
					xf.setFillPattern(frec.pattern);
					xf.setFillBackgroundColor(frec.backgroundColor);
					xf.setFillForegroundColor(frec.foregroundColor);
				}
			}
		} else {
			xf.setFillPattern((short) 0);
		}
		if (!sxf.applyAlignment) {
			xf.setAlignment((short) 0);
		} else {
			xf.setWrapText(sxf.wrapText);
			xf.setAlignment((short) sxf.horizontalAlignment);
			xf.setVerticalAlignment((short) sxf.verticalAlignment);
		}
	}

	/**
	 * Creates one cell style and applies the base cellStyleXfs entry named by xfId, when one
	 * exists at that position, before the cell xf's own settings. It returns false only for a null
	 * record or a null style from createCellStyle, and a false result stops applyAllXfs.
	 */
	private boolean addCellXf(SheetOptions sxf) {
		boolean r = false;
		if (sxf != null) {
			a_2 xf = workbook.createCellStyle();
			if (xf != null) {
				int xfId = sxf.xfId;
				if (xfId >= 0) {
					SheetOptions baseXf = null;
					if (cellStyleXfs != null) {
						int size = cellStyleXfs.size();
						if (xfId < size) {
							baseXf = (SheetOptions) cellStyleXfs
									.get(xfId);
						}
					}
					if (baseXf != null) {
						applyXfFormatting(xf, baseXf);
					}
				}

				applyXfFormatting(xf, sxf);
				if (resultXfs == null) {
					resultXfs = new ArrayList();
				}

				resultXfs.add(xf);
				r = true;
			}
		}
		return r;
	}

	/**
	 * An xf under cellStyleXfs goes to cellStyleXfs; an xf under any other parent goes to cellXfs.
	 * End tags of alignment and other xf children do not match "xf" and pass through without
	 * effect.
	 */
	private boolean endXf(String uri, String localName) {
		if (localName.compareTo("xf") == 0) {
			// As in readBorderEdge, size - 2 addresses the parent, which decides the target list.
			int i = elementStack.size() - 2;
			if (i < 0) {
				error = ParseErrorCode.EBadXml;
				return false;
			}
			NamedEntry entry = (NamedEntry) elementStack.get(i);

			if (!"cellStyleXfs".equals(entry.name)) {
				endCellXfRecord();
				tag = TAG_CELL_XF;
			} else {
				endCellStyleXfRecord();
				tag = TAG_CELL_STYLE_XF;
			}
		}
		return true;
	}

	/**
	 * Looks up the theme color in the palette, adjusts its brightness by tint, and reduces the
	 * result to the nearest index of the workbook's custom palette. The RGB value is split into
	 * red in bits 16 to 23, green in bits 8 to 15 and blue in bits 0 to 7, so 0x336699 gives 51,
	 * 102 and 153.
	 */
	private int themeColorIndex(int index, double tint) {
		short color = 9;
		if (this.palette != null) {
			// theme indices 0/1 and 2/3 are swapped before the palette lookup
			if (index == 0) {
				index = 1;
			} else if (index == 1) {
				index = 0;
			} else if (index == 2) {
				index = 3;
			} else if (index == 3) {
				index = 2;
			}
			int rgb = ColorUtil.adjustBrightness(tint,
					this.palette.getColor(index));
			color = workbook.getCustomPalette().findSimilarColor(
					(rgb & 0xff0000) >> 16,
					(rgb & 0xff00) >> 8,
					(rgb & 0xff)).getIndex();
		}
		return color;
	}

	/**
	 * Starts a new SheetOptions for each xf element. Integer.valueOf throws NumberFormatException
	 * on a non-numeric id.
	 */
	private void readXf(Attributes attributes) {
		currentXf = null;
		currentXf = new SheetOptions();
		int index = attributes.getIndex("borderId");
		if (-1 != index) {
			String value = attributes.getValue(index);
			currentXf.borderId = Integer.valueOf(value).intValue();
		}
		index = attributes.getIndex("fillId");
		if (-1 != index) {
			String value = attributes.getValue(index);
			currentXf.fillId = Integer.valueOf(value).intValue();
		}
		index = attributes.getIndex("fontId");
		if (-1 != index) {
			String value = attributes.getValue(index);
			currentXf.fontId = Integer.valueOf(value).intValue();
		}
		index = attributes.getIndex("numFmtId");
		if (-1 != index) {
			String value = attributes.getValue(index);
			currentXf.numFmtId = Integer.valueOf(value).intValue();
		}
		// Records whether the attribute was present, so that readAlignmentAttributes can tell an
		// absent applyAlignment from an explicit "0".
		index = attributes.getIndex("applyAlignment");
		if (-1 == index) {
			currentXf.hasApplyAlignment = false;
		} else {
			String value = attributes.getValue(index);
			currentXf.hasApplyAlignment = true;
			if (value.compareTo("1") == 0) {
				currentXf.applyAlignment = true;
			}
		}

		// For applyBorder, applyFill, applyFont and applyNumberFormat, an absent attribute means
		// the flag follows whether the id is greater than -1. A present attribute sets the flag
		// only when its value is exactly "1"; a value such as "true" leaves the flag as the new
		// SheetOptions set it. For example, <xf fontId="2"/> gets applyFont true.
		index = attributes.getIndex("applyBorder");
		if (-1 == index) {
			if (currentXf.borderId > -1) {
				currentXf.applyBorder = true;
			}
		} else {
			String value = attributes.getValue(index);
			if (value.compareTo("1") == 0) {
				currentXf.applyBorder = true;
			}
		}

		index = attributes.getIndex("applyFill");
		if (-1 == index) {
			if (currentXf.fillId > -1) {
				currentXf.applyFill = true;
			}
		} else {
			String value = attributes.getValue(index);
			if (value.compareTo("1") == 0) {
				currentXf.applyFill = true;
			}
		}

		index = attributes.getIndex("applyFont");
		if (-1 == index) {
			if (currentXf.fontId > -1) {
				currentXf.applyFont = true;
			}
		} else {
			String value = attributes.getValue(index);
			if (value.compareTo("1") == 0) {
				currentXf.applyFont = true;
			}
		}

		index = attributes.getIndex("applyNumberFormat");
		if (-1 == index) {
			if (currentXf.numFmtId > -1) {
				currentXf.applyNumberFormat = true;
			}
		} else {
			String value = attributes.getValue(index);
			if (value.compareTo("1") == 0) {
				currentXf.applyNumberFormat = true;
			}
		}

		// Selects the base cellStyleXfs entry that addCellXf applies before this record's own
		// settings.
		index = attributes.getIndex("xfId");
		if (-1 != index) {
			String value = attributes.getValue(index);
			currentXf.xfId = Integer.valueOf(value).intValue();
		}

		index = attributes.getIndex("quotePrefix");
		if (-1 != index) {
			String value = attributes.getValue(index);
			if (value.compareTo("1") == 0) {
				currentXf.quotePrefix = true;
			}
		}
	}

	/**
	 * Both numFmtId and formatCode must be present, and the pair is handed to workbook.hm().j.
	 */
	private void readNumFmt(Attributes attributes) {
		int index = attributes.getIndex("numFmtId");
		if (-1 != index) {
			String value = attributes.getValue(index);
			int numFmtId = Integer.valueOf(value).intValue();
			index = attributes.getIndex("formatCode");
			if (-1 != index) {
				String code = attributes.getValue(index);
				workbook.hm().j(numFmtId, code);
			}
		}
	}

	/**
	 * Uses the first attribute found, in the order indexed, theme, auto, rgb, and returns 9 when
	 * none is present. The tint is applied to theme and rgb colors; an indexed value is returned
	 * unchanged, and every auto value yields 64.
	 */
	private short readColor(Attributes attributes) {

		double tint = 0;

		int index = attributes.getIndex("tint");
		if (-1 != index) {
			String value = attributes.getValue(index);
			tint = Double.valueOf(value);
		}

		index = attributes.getIndex("indexed");
		if (-1 == index) {
			index = attributes.getIndex("theme");
			if (-1 == index) {
				index = attributes.getIndex("auto");
				if (-1 == index) {
					index = attributes.getIndex("rgb");
					if (-1 == index) {
						return 9;
					} else {
						String value = attributes.getValue(index);
						// The value is parsed as a long because an eight-digit value such as
						// FF336699 exceeds the int range. The cast keeps its low 32 bits, and the
						// masks below read only the low 24 bits, giving 51, 102 and 153.
						int rgbvalue = (int) Long.parseLong(value, 16);
						rgbvalue = ColorUtil.adjustBrightness(tint, rgbvalue);
						return workbook.getCustomPalette().findSimilarColor(
								(int) ((rgbvalue & 0xff0000L) >> 16),
								(int) ((rgbvalue & 0xff00L) >> 8),
								(int) ((rgbvalue & 0xff))).getIndex();
					}
				} else {
					String value = attributes.getValue(index);
					int autoValue = Integer.valueOf(value).intValue();
					switch (autoValue) {
					case 0:
						return 64;
					case 1:
						return 64;
					default:
						return 64;
					}
				}
			} else {
				String value = attributes.getValue(index);
				int themeIndex = Integer.valueOf(value).intValue();
				return (short) themeColorIndex((short) themeIndex, tint);
			}
		} else {
			String value = attributes.getValue(index);
			int n = Integer.valueOf(value).intValue();
			return (short) n;
		}
	}

	/**
	 * Maps style names to 0 through 13. It returns 0 when the style attribute is missing and -1
	 * for an unknown name.
	 */
	private short readBorderStyle(Attributes attributes) {
		int n = 0;
		int index = attributes.getIndex("style");
		if (-1 != index) {
			String value = attributes.getValue(index);
			if ("none".equals(value)) {
				n = 0;
			} else if ("thin".equals(value)) {
				n = 1;
			} else if ("medium".equals(value)) {
				n = 2;
			} else if ("dashed".equals(value)) {
				n = 3;
			} else if ("hair".equals(value)) {
				n = 4;
			} else if ("thick".equals(value)) {
				n = 5;
			} else if ("double".equals(value)) {
				n = 6;
			} else if ("dotted".equals(value)) {
				n = 7;
			} else if ("mediumDashed".equals(value)) {
				n = 8;
			} else if ("dashDot".equals(value)) {
				n = 9;
			} else if ("mediumDashDot".equals(value)) {
				n = 10;
			} else if ("dashDotDot".equals(value)) {
				n = 11;
			} else if ("mediumDashDotDot".equals(value)) {
				n = 12;
			} else if ("slantDashDot".equals(value)) {
				n = 13;
			} else {
				n = -1;
			}
		}
		return (short) n;
	}

	/**
	 * The element's presence turns bold on, and only val="0" turns it off; readItalic and
	 * readStrike follow the same rule.
	 */
	private void readBold(Attributes attributes) {
		if (currentFont != null) {
			currentFont.setBold(true);
			int index = attributes.getIndex("val");
			if (-1 != index) {
				String value = attributes.getValue(index);
				if (value.compareTo("0") == 0) {
					currentFont.setBold(false);
				}
			}
		}
	}

	/**
	 * Family numbers 0 through 5 map to FontFamily values; any other number leaves the family
	 * unchanged.
	 */
	private void readFontFamily(Attributes attributes) {
		if (currentFont != null) {
			int index = attributes.getIndex("val");
			if (-1 != index) {
				String value = attributes.getValue(index);
				int family = Integer.valueOf(value);
				switch (family) {
				case 0:
					currentFont.setFontFamily(FontFamily.ENotSet);
					break;
				case 1:
					currentFont.setFontFamily(FontFamily.ERoman);
					break;
				case 2:
					currentFont.setFontFamily(FontFamily.ESwiss);
					break;
				case 3:
					currentFont.setFontFamily(FontFamily.EModern);
					break;
				case 4:
					currentFont.setFontFamily(FontFamily.EScript);
					break;
				case 5:
					currentFont.setFontFamily(FontFamily.EDecorative);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * The size is parsed as a double, so a fractional size such as "10.5" is kept.
	 */
	private void readFontSize(Attributes attributes) {
		if (currentFont != null) {
			int index = attributes.getIndex("val");
			if (-1 != index) {
				String value = attributes.getValue(index);

				double fontSize = Double.valueOf(value).doubleValue();
				currentFont.setFontSize(fontSize);
			}
		}
	}

	private void readItalic(Attributes attributes) {
		if (currentFont != null) {
			currentFont.setItalic(true);
			int index = attributes.getIndex("val");
			if (-1 != index) {
				String value = attributes.getValue(index);
				if (value.compareTo("0") == 0) {
					currentFont.setItalic(false);
				}
			}
		}
	}

	private void readStrike(Attributes attributes) {
		if (currentFont != null) {
			currentFont.setStrikeout(true);
			int index = attributes.getIndex("val");
			if (-1 != index) {
				String value = attributes.getValue(index);
				if (value.compareTo("0") == 0) {
					currentFont.setStrikeout(false);
				}
			}
		}
	}

	private void startFontRecord() {
		currentFont = null;
		currentFont = new FontProperties();
	}

	private void startBorderRecord() {
		currentBorder = null;
		currentBorder = new BorderRecord();
	}

	private void startFillRecord() {
		currentFill = null;
		currentFill = new FillRecord();
	}

	/**
	 * Appends the border, so its borderId is its position among the border elements.
	 */
	private void endBorderRecord() {
		if (currentBorder != null) {
			if (borders == null) {
				borders = new ArrayList();
			}
			borders.add(currentBorder);
		}
	}

	private void endCellXfRecord() {
		if (currentXf != null) {
			if (cellXfs == null) {
				cellXfs = new ArrayList();
			}
			cellXfs.add(currentXf);
		}
	}

	private void endCellStyleXfRecord() {
		if (currentXf != null) {
			if (cellStyleXfs == null) {
				cellStyleXfs = new ArrayList();
			}
			cellStyleXfs.add(currentXf);
		}
	}

	private void endFillRecord() {
		if (currentFill != null) {
			if (fills == null) {
				fills = new ArrayList();
			}
			fills.add(currentFill);
		}
	}

	/**
	 * Runs through cellXfs in order and stops at the first failure. Until a failure occurs,
	 * position i in resultXfs holds the style for cellXfs entry i.
	 */
	private void applyAllXfs() {
		if (cellXfs != null) {
			int n = cellXfs.size();
			for (int i = 0; i < n; i++) {
				SheetOptions sxf = (SheetOptions) cellXfs.get(i);
				if (!addCellXf(sxf)) {
					break;
				}
			}
		}
	}

	private void resetFillPattern() {
		if (currentFill != null) {
			currentFill.pattern = 1;
		}
	}

	/**
	 * The element's presence means single underline (1). Known val names change that, and an
	 * unknown name keeps 1.
	 */
	private void readUnderline(Attributes attributes) {
		if (currentFont != null) {
			currentFont.setUnderline((byte) 1);
			int index = attributes.getIndex("val");
			if (-1 != index) {
				String value = attributes.getValue(index);
				if ("double".equals(value)) {
					currentFont.setUnderline((byte) 2);
				} else if ("doubleAccounting".equals(value)) {
					currentFont.setUnderline((byte) 34);
				} else if ("none".equals(value)) {
					currentFont.setUnderline((byte) 0);
				} else if ("single".equals(value)) {
					currentFont.setUnderline((byte) 1);
				} else if ("singleAccounting".equals(value)) {
					currentFont.setUnderline((byte) 33);
				}
			}
		}
	}

	private void readFontName(Attributes attributes) {
		if (currentFont != null) {
			int index = attributes.getIndex("val");
			if (-1 != index) {
				String value = attributes.getValue(index);
				currentFont.setName(value);
			}
		}
	}

	/**
	 * The slot counter advances even when rgb is missing, so each slot stays tied to its element's
	 * position: the third rgbColor writes slot 2. The byte casts keep the bit pattern, so 153 is
	 * passed as -103.
	 */
	private void readRgbIndexedColor(Attributes attributes) {
		int index = attributes.getIndex("rgb");
		if (-1 != index) {
			String val = attributes.getValue(index);
			long rgb = Long.parseLong(val, 16);
			workbook.getCustomPalette().setColorAtIndex(
					(short) colorIndex,
					(byte) (((rgb & 0xff0000L) >> 16)),
					(byte) (((rgb & 0xff00L) >> 8)),
					(byte) (rgb & 0xff));
		}
		colorIndex = colorIndex + 1;
	}

	/**
	 * An alignment element turns alignment on only when the xf had no applyAlignment attribute.
	 * With an explicit applyAlignment="0", the values are still read here but applyXfFormatting
	 * does not use them.
	 */
	private void readAlignmentAttributes(Attributes attributes) {
		if (!currentXf.hasApplyAlignment && !currentXf.applyAlignment) {
			currentXf.applyAlignment = true;
		}
		// Horizontal names map to 0 through 7; an unknown name leaves the previous value.
		int index = attributes.getIndex("horizontal");
		if (-1 != index) {
			String value = attributes.getValue(index);
			if ("general".equals(value)) {
				currentXf.horizontalAlignment = 0;
			} else if ("left".equals(value)) {
				currentXf.horizontalAlignment = 1;
			} else if ("center".equals(value)) {
				currentXf.horizontalAlignment = 2;
			} else if ("right".equals(value)) {
				currentXf.horizontalAlignment = 3;
			} else if ("fill".equals(value)) {
				currentXf.horizontalAlignment = 4;
			} else if ("justify".equals(value)) {
				currentXf.horizontalAlignment = 5;
			} else if ("centerContinuous".equals(value)) {
				currentXf.horizontalAlignment = 6;
			} else if ("distributed".equals(value)) {
				currentXf.horizontalAlignment = 7;
			}
		}
		index = attributes.getIndex("wrapText");
		if (-1 != index) {
			String value = attributes.getValue(index);
			// The values "false" and "0" turn wrapping off; any other value turns it on.
			if ("false".equals(value) || "0".equals(value)) {
				currentXf.wrapText = false;
			} else {
				currentXf.wrapText = true;
			}
		}
		index = attributes.getIndex("vertical");
		if (-1 != index) {
			String value = attributes.getValue(index);
			// "distributed" shares 1 with "center"; an unknown name leaves the previous value.
			if ("top".equals(value)) {
				currentXf.verticalAlignment = 0;
			} else if ("center".equals(value)) {
				currentXf.verticalAlignment = 1;
			} else if ("distributed".equals(value)) {
				currentXf.verticalAlignment = 1;
			} else if ("bottom".equals(value)) {
				currentXf.verticalAlignment = 2;
			} else if ("justify".equals(value)) {
				currentXf.verticalAlignment = 3;
			}
		}
	}

	/**
	 * Uses the same attribute order as readColor but ignores tint: theme colors are looked up with
	 * tint 0, and rgb colors are matched without any brightness change. Each branch sets both fill
	 * colors to the same index. When none of the attributes is present, nothing changes, whereas
	 * readColor would return 9.
	 */
	private void readFillColor(Attributes attributes) {
		if (currentFill != null) {
			int index = attributes.getIndex("indexed");
			if (-1 == index) {
				index = attributes.getIndex("theme");
				if (-1 == index) {
					index = attributes.getIndex("auto");
					if (-1 == index) {
						index = attributes.getIndex("rgb");
						if (-1 != index) {
							String val = attributes.getValue(index);
							int rgb = (int) Long.parseLong(val, 16);
							short colorIndex = workbook
									.getCustomPalette().findSimilarColor(
											((rgb & 0xff0000) >> 16),
											((rgb & 0xff00) >> 8),
											(rgb & 0xff)).getIndex();
							currentFill.backgroundColor = colorIndex;
							currentFill.foregroundColor = currentFill.backgroundColor;
						}
					} else {
						String value = attributes.getValue(index);
						int autoVal = Integer.valueOf(value).intValue();
						switch (autoVal) {
						case 0:
							currentFill.backgroundColor = 64;
							break;
						case 1:
							currentFill.backgroundColor = 64;
							break;
						default:
							currentFill.backgroundColor = 64;
						}
						currentFill.foregroundColor = currentFill.backgroundColor;
					}
				} else {
					String value = attributes.getValue(index);
					int n = Integer.valueOf(value).intValue();
					n = themeColorIndex(n, 0);
					currentFill.backgroundColor = (short) n;
					currentFill.foregroundColor = currentFill.backgroundColor;
				}
			} else {
				String value = attributes.getValue(index);
				int n = Integer.valueOf(value).intValue();
				currentFill.backgroundColor = (short) n;
				currentFill.foregroundColor = currentFill.backgroundColor;
			}
		}

	}

	/**
	 * Starts from 0, so a missing patternType or an unknown name leaves pattern 0. The four gray
	 * names all map to 2.
	 */
	private void readPatternType(Attributes attributes) {
		if (currentFill != null) {
			currentFill.pattern = 0;
			int index = attributes.getIndex("patternType");
			if (-1 != index) {
				String value = attributes.getValue(index);
				if ("none".equals(value)) {
					currentFill.pattern = 0;
				} else if ("solid".equals(value)) {
					currentFill.pattern = 1;
				} else if ("darkGray".equals(value)) {
					currentFill.pattern = 2;
				} else if ("gray125".equals(value)) {
					currentFill.pattern = 2;
				} else if ("lightGray".equals(value)) {
					currentFill.pattern = 2;
				} else if ("mediumGray".equals(value)) {
					currentFill.pattern = 2;
				} else if ("darkGrid".equals(value)) {
					currentFill.pattern = 3;
				} else if ("gray0625".equals(value)) {
					currentFill.pattern = 4;
				} else if ("darkHorizontal".equals(value)) {
					currentFill.pattern = 5;
				} else if ("darkVertical".equals(value)) {
					currentFill.pattern = 6;
				} else if ("darkDown".equals(value)) {
					currentFill.pattern = 7;
				} else if ("darkUp".equals(value)) {
					currentFill.pattern = 8;
				} else if ("darkTrellis".equals(value)) {
					currentFill.pattern = 10;
				} else if ("lightHorizontal".equals(value)) {
					currentFill.pattern = 11;
				} else if ("lightVertical".equals(value)) {
					currentFill.pattern = 12;
				} else if ("lightDown".equals(value)) {
					currentFill.pattern = 13;
				} else if ("lightUp".equals(value)) {
					currentFill.pattern = 14;
				} else if ("lightGrid".equals(value)) {
					currentFill.pattern = 15;
				} else if ("lightTrellis".equals(value)) {
					currentFill.pattern = 16;
				}
			}
		}
	}

	/**
	 * Dispatches on the current state and always returns true. Only state 0 reaches the final
	 * else, both at the very first element and after styleSheet has closed; it switches to
	 * TAG_ROOT without examining that element. The first element, styleSheet, is taken in this
	 * way, and its children then reach enterRootSection.
	 */
	@Override
	protected boolean checkStartElement(String uri, String localName,
			Attributes attributes) {

		if (tag == TAG_ROOT) {
			enterRootSection(uri, localName, attributes);
		} else if (tag == TAG_FONTS) {
			startFont(uri, localName, attributes);
		} else if (tag == TAG_FONT) {
			readFontProperty(uri, localName, attributes);
		} else if (tag == TAG_CELL_XF) {
			startCellXf(uri, localName, attributes);
		} else if (tag == TAG_XF) {
			readAlignmentElement(uri, localName, attributes);
		} else if (tag == TAG_CELL_STYLE_XF) {
			startCellStyleXf(uri, localName, attributes);
		} else if (tag == TAG_NUM_FMT) {
			startNumFmt(uri, localName, attributes);
		} else if (tag == TAG_FILL_SET) {
			startFill(uri, localName, attributes);
		} else if (tag == TAG_FILL) {
			readFillPattern(uri, localName, attributes);
		} else if (tag == TAG_GRADIENT_FILL) {
			readGradientColor(uri, localName, attributes);
		} else if (tag == TAG_PATTERN_FILL) {
			readPatternColor(uri, localName, attributes);
		} else if (tag == TAG_BORDER_SET) {
			startBorder(uri, localName, attributes);
		} else if (tag == TAG_BORDER) {
			readBorderEdge(uri, localName, attributes);
		} else if (tag == TAG_COLOR_SET) {
			startIndexedColors(uri, localName, attributes);
		} else if (tag == TAG_INDEXED_COLORS) {
			readRgbColor(uri, localName, attributes);
		} else {
			tag = TAG_ROOT;
		}
		return true;
	}

	/**
	 * Each handler acts only on the end tag that closes its own state, so end tags of nested
	 * children pass through unchanged; state 0 is ignored.
	 */
	@Override
	protected boolean checkEndElement(String uri, String localName) {
		if (tag == TAG_INDEXED_COLORS) {
			endIndexedColors(uri, localName);
		} else if (tag == TAG_COLOR_SET) {
			endColors(uri, localName);
		} else if (tag == TAG_BORDER) {
			endBorder(uri, localName);
		} else if (tag == TAG_BORDER_SET) {
			endBorders(uri, localName);
		} else if (tag == TAG_PATTERN_FILL) {
			endPatternFill(uri, localName);
		} else if (tag == TAG_GRADIENT_FILL) {
			endGradientFill(uri, localName);
		} else if (tag == TAG_FILL) {
			this.endFill(uri, localName);
		} else if (tag == TAG_FILL_SET) {
			endFills(uri, localName);
		} else if (tag == TAG_NUM_FMT) {
			endNumFmts(uri, localName);
		} else if (tag == TAG_CELL_STYLE_XF) {
			endCellStyleXfs(uri, localName);
		} else if (tag == TAG_XF) {
			endXf(uri, localName);
		} else if (tag == TAG_CELL_XF) {
			endCellXfs(uri, localName);
		} else if (tag == TAG_FONT) {
			endFont(uri, localName);
		} else if (tag == TAG_FONTS) {
			endFonts(uri, localName);
		} else if (tag == TAG_ROOT) {
			endStyleSheet(uri, localName);
		}
		return true;
	}

	@Override
	protected boolean canParse() {
		// Valid only when an source is present and holds an entry named after the sheet.
		return source != null && this.sheetName != null ? source.openEntry(this.sheetName) : false;
	}

	/**
	 * Returns null for a negative or out-of-range index, and before styleSheet has closed, because
	 * resultXfs is still null then. The index is the cell format's position in cellXfs.
	 */
	public a_2 getCellXf(int index) {
		return (resultXfs != null) && (index >= 0) && (index < resultXfs.size()) ? (a_2) resultXfs
				.get(index) : null;
	}

	/**
	 * A font's position in fonts is the fontId that xf records use to refer to it.
	 */
	protected void addFont() {
		if (currentFont != null) {
			if (fonts == null) {
				fonts = new ArrayList();
			}
			fonts.add(currentFont);
		}
	}
}
