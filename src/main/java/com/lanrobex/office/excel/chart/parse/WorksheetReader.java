/*
 * Reads a worksheet or chartsheet XML part through SAX callbacks and passes what it finds to the
 * given workbook, sheet, row and cell objects: values, formulas, styles, column widths, default
 * sizes, merged ranges, frozen panes, grid-line settings and drawing relationship ids. The state
 * field records which element the parser is inside. checkStartElement and checkEndElement switch
 * on it, and the handlers they call move it down and back up the tree. Cell text gathers in the
 * inherited textBuffer while readingText is true and is committed by setCellValue when the cell
 * closes.
 */
package com.lanrobex.office.excel.chart.parse;

import java.util.ArrayList;

public class WorksheetReader extends BaseSaxHandler {
	protected StyleSheetParser styleTable;
	protected SharedStringParser sharedStrings;
	protected org.apache.poi.hssf.usermodel.J workbook;
	protected org.apache.poi.hssf.usermodel.X sheet;
	protected org.apache.poi.hssf.usermodel.u currentRow;
	protected org.apache.poi.hssf.usermodel.v currentCell;
	/**
	 * Zero-based index of the last row taken from the sheet; -1 before the first row so readRow's
	 * increment yields 0.
	 */
	protected int currentRowIndex;
	/**
	 * Value type of the current cell from its t attribute: 0 b, 1 e, 2 inlineStr, 3 n or absent, 4
	 * s, 5 str; setCellValue branches on it.
	 */
	protected int cellType;
	protected long pendingLong;
	protected boolean isChartsheet;
	protected boolean isSharedString;
	/**
	 * Set once a col element starts beyond column index 50; from then on readCol ignores every
	 * later col.
	 */
	protected boolean columnLimitReached;
	protected boolean drawingFound = false;
	protected String formulaText;
	protected String pendingText;
	/**
	 * Relationship ids from drawing elements in document order, created lazily so it stays null
	 * when none are seen.
	 */
	protected ArrayList relationIds;
	protected String sourceName;
	protected int currentColumn;
	protected ArrayList pendingList;
	protected long defaultPrecision;
	protected long lastRowIndex;
	/**
	 * Position in the element tree: 0 outside a root, 1 worksheet, 2 sheetData, 3 sheetViews, 4
	 * cols, 5 chartsheet, 6 mergeCells, 7 inside a row, 8 inside a sheetView, 10 inside a cell, 11
	 * inline string, 12 rich-text run, 13 phonetic run.
	 */
	protected int state;

	public WorksheetReader(org.apache.poi.hssf.usermodel.J iBook, org.apache.poi.hssf.usermodel.X iSheet,
			com.lanrobex.office.excel.chart.parse.SharedStringParser sharedStringParser, com.lanrobex.office.excel.chart.parse.StyleSheetParser styleSheetParser,
			java.lang.String target) {
		super();
		// With any of these null the constructor returns early, leaving state 0 and sourceName
		// null, so canParse returns false and nothing is read; a null sharedStringParser is
		// allowed and leaves shared-string indexes as text.
		if (iSheet == null || iBook == null || styleSheetParser == null)
			return;
		sharedStrings = sharedStringParser;
		styleTable = styleSheetParser;
		workbook = iBook;
		sheet = iSheet;
		state = 0;
		currentRowIndex = -1;
		pendingLong = 0;
		isSharedString = false;
		pendingList = null;
		isChartsheet = false;
		defaultPrecision = 5;
		lastRowIndex = -1;
		pendingText = null;
		// A null target makes new String(target) throw NullPointerException.
		sourceName = new String(target);
		formulaText = null;
		columnLimitReached = false;
		sheet.ba(true);
		drawingFound = false;
		relationIds = null;
	}

	/**
	 * Throws IllegalArgumentException for a reference ending in #REF! or one whose second element
	 * from z.dw is empty.
	 */
	private String normalizeCellRef(String cellRef) {
		if (cellRef.endsWith("#REF!")) {
			throw new IllegalArgumentException("Cell reference invalid: "
					+ cellRef);
		}
		String split[] = org.apache.poi.a.d.z.dw(cellRef);
		String rowref = split[1];
		if (rowref.length() < 1) {
			throw new IllegalArgumentException("Invalid Formula cell reference: '"
					+ cellRef + "'");
		}
		char ch = rowref.charAt(0);
		if (ch == '$')
			rowref = rowref.substring(1);

		// When dv's value for that element exceeds 255, its text is replaced by IV, the 256th
		// column in letter form, keeping merged ranges within the 256 columns readCell accepts.
		if (org.apache.poi.a.d.z.dv(rowref) > 255)
			cellRef = cellRef.replace(rowref, "IV");
		return cellRef;
	}

	/**
	 * End-tag handler for state 6: closing mergeCells returns to the worksheet level (1); other
	 * end tags leave the state alone.
	 */
	protected boolean enterMergeCells(String namespaceUri, String localName) {
		if (localName.compareTo("mergeCells") == 0) {
			state = 1;
		}
		return true;
	}

	/**
	 * End-tag handler for state 12: closing t stops text collection and closing r returns to state
	 * 11; the buffer is not cleared, so the text of all runs in one cell is joined.
	 */
	protected boolean enterRichText(String namespaceUri, String localName) {
		if (localName.compareTo("t") == 0)
			readingText = false;
		else if (localName.compareTo("r") == 0)
			state = 11;
		return true;
	}

	/**
	 * End-tag handler for state 13: closing rPh returns to the inline-string level (11).
	 */
	protected boolean enterPhoneticText(String namespaceUri, String localName) {
		if (localName.compareTo("t") == 0)
			readingText = false;
		else if (localName.compareTo("rPh") == 0)
			state = 11;
		return true;
	}

	/**
	 * End-tag handler for state 7: closing row returns to sheetData (2).
	 */
	protected boolean enterRow(String namespaceUri, String localName) {
		if (localName.compareTo("row") == 0)
			state = 2;
		return true;
	}

	/**
	 * End-tag handler for state 2: closing sheetData returns to the worksheet level (1).
	 */
	protected boolean enterSheetData(String namespaceUri, String localName) {
		if (localName.compareTo("sheetData") == 0)
			state = 1;
		return true;
	}

	/**
	 * End-tag handler for state 8: closing sheetView returns to sheetViews (3).
	 */
	protected boolean enterSheetView(String namespaceUri, String localName) {
		if (localName.compareTo("sheetView") == 0)
			state = 3;
		return true;
	}

	/**
	 * End-tag handler for state 3: closing sheetViews returns to the worksheet level (1).
	 */
	protected boolean enterSheetViews(String namespaceUri, String localName) {
		if (localName.compareTo("sheetViews") == 0)
			state = 1;
		return true;
	}

	@Override
	protected boolean checkStartElement(String namespaceUri, String localName,
			org.xml.sax.Attributes atts) {
		boolean ok = true;
		// Dispatches each start tag on the current state; a false from a handler, as startRow
		// gives for a non-row element under sheetData, is returned.
		switch (state) {
		case 1: // '\001'
			ok = startWorksheetChild(namespaceUri, localName, atts);
			break;

		case 2: // '\002'
			ok = startRow(namespaceUri, localName, atts);
			break;

		case 3: // '\003'
			ok = startSheetView(namespaceUri, localName, atts);
			break;

		case 4: // '\004'
			ok = startCol(namespaceUri, localName, atts);
			break;

		case 5: // '\005'
			ok = startDrawing(namespaceUri, localName, atts);
			break;

		case 6: // '\006'
			ok = startMergeCell(namespaceUri, localName, atts);
			break;

		case 7: // '\007'
			ok = startCell(namespaceUri, localName, atts);
			break;

		case 8: // '\b'
			ok = startPane(namespaceUri, localName, atts);
			break;

		case 10: // '\n'
			ok = startCellChild(namespaceUri, localName, atts);
			break;

		case 11: // '\013'
			ok = startRichText(namespaceUri, localName, atts);
			break;

		case 12: // '\f'
			ok = startRunText(namespaceUri, localName, atts);
			break;

		case 13: // '\r'
			ok = startPhoneticText(namespaceUri, localName, atts);
			break;

		default:
			// In state 0 only a worksheet or chartsheet root moves the parser in; a chartsheet
			// goes straight to state 5, where only drawing elements are read.
			if (localName.compareTo("worksheet") == 0)
				state = 1;
			else if (localName.compareTo("chartsheet") == 0) {
				state = 5;
				isChartsheet = true;
				if (sheet != null)
					sheet.bc(true);
			}
			break;
		}
		return ok;
	}

	/**
	 * Null ids are dropped; duplicates are kept.
	 */
	protected void appendRelationId(String id) {
		if (id != null) {
			if (relationIds == null)
				relationIds = new ArrayList<String>();
			relationIds.add(id);
		}
	}

	/**
	 * Commits the collected text of the cell that just closed; does nothing when readCell made no
	 * cell, for example for a column at index 256 or beyond.
	 */
	protected void setCellValue(String number) {
		if (currentCell == null)
			return;
		// No value text: only the formula, if any, is stored.
		if (number == null) {
			commitFormula();
			return;
		}
		// Formula cell: the formula goes in first, then the cached value as a boolean for t="b"
		// ("0" false, other integers true) or a double; text that fails to parse, such as a string
		// result "abc", goes to currentCell.b instead.
		if (formulaText != null) {
			commitFormula();
			org.apache.poi.hssf.usermodel.g text = new org.apache.poi.hssf.usermodel.g(number);
						try {
				if (cellType == 0){
					if ((double)Integer.valueOf(number)==0)
						currentCell.cg(false);
					else
						currentCell.cg(true);
				}
				else {
					double d = Double.valueOf(number);
					currentCell.y(d);
				}
			} catch (Exception _ex) {
				currentCell.b(text);
			}
		} else {
			// For t="s" the value is an index, replaced by sharedStrings.getString of that index
			// before it is stored.
			if (isSharedString && sharedStrings != null) {
				int id = Integer.valueOf(number).intValue();
				number = sharedStrings.getString(id);
			}
			// Any parse failure below, such as "x" for a number, is caught and leaves the cell
			// without a value.
			try {
				// Each type passes its own code to fo before the value: 1 for shared, inline and
				// unrecognised strings, 2 for str, 4 for booleans, 5 for errors, 0 for numbers.
				if (cellType == 4) {
					currentCell.fo(1);
										org.apache.poi.hssf.usermodel.g text = new org.apache.poi.hssf.usermodel.g(number);
					currentCell.b(text);
				} else if (cellType == 2) {
					currentCell.fo(1);
										org.apache.poi.hssf.usermodel.g text = new org.apache.poi.hssf.usermodel.g(number);
					currentCell.b(text);
				} else if (cellType == 5) {
					currentCell.fo(2);
										org.apache.poi.hssf.usermodel.g text = new org.apache.poi.hssf.usermodel.g(number);
					currentCell.b(text);
				} else if (cellType == 0) {
					currentCell.fo(4);
					if ((double)Integer.valueOf(number)==0)
						currentCell.cg(false);
					else
						currentCell.cg(true);
				} else if (cellType == 1) {
					currentCell.fo(5);
					// Maps error text such as #DIV/0! to its POI error code; unknown text throws,
					// so the cell keeps fo(5) but gets no value.
					int intValue = org.apache.poi.ss.usermodel.FormulaError.forString(number).getCode();
					byte value = (byte) intValue;
					currentCell.I(value);
				} else if (cellType == 3) {
					currentCell.fo(0);
					double d = Double.valueOf(number);
					currentCell.y(d);
				} else {
					currentCell.fo(1);
										org.apache.poi.hssf.usermodel.g text = new org.apache.poi.hssf.usermodel.g(number);
					currentCell.b(text);
				}
			} catch (Throwable _ex) {
			}
		}
	}

	/**
	 * Turns the letters of a reference into a zero-based column, skipping characters outside A-Z
	 * so digits and $ are ignored. For "AB12": A gives (0*26+65)-65 = 0, then B gives (1*26+66)-65
	 * = 27. A string with no capitals returns -1.
	 */
	protected int columnIndexOf(String cell) {
		int col;
		int i;
		int thisChar;
		col = -1;
		int length = cell.length();
		for (i = 0; i < length; i++) {
			thisChar = cell.charAt(i);
			if (thisChar < 65 || thisChar > 90)
				continue;
			col++;
			col = (col * 26 + thisChar) - 65;
		}
		return col;
	}

	
	/**
	 * Returns the one-based row after the leading capitals, e.g. 12 for "AB12"; a remainder that
	 * is not an integer, such as the whole of "$A$1", makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	protected int rowNumberOf(String cell) {
		int row;
		int i;
		char thisChar;
		row = 0;
		int length = cell.length();
		for (i = 0; i < length; i++) {
			thisChar = cell.charAt(i);
			if (thisChar < 'A' || thisChar > 'Z')
				break;
		}		
		String numberString = cell.substring(i);
		row = Integer.valueOf(numberString);		
		return row;
	}

	/**
	 * Joins the text of successive f elements of one cell; startCell resets formulaText to null so
	 * nothing carries over to the next cell.
	 */
	protected void appendFormula(String formula) {
		if (formula != null)
			if (formulaText != null)
				formulaText = formulaText.concat(formula);
			else
				formulaText = new String(formula);
	}

	@Override
	protected boolean checkEndElement(String namespaceUri, String localName) {
		boolean ok = true;
		// Dispatches each end tag on the current state; handlers move state back to the enclosing
		// level, and any other state ignores end tags.
		switch (state) {
		case 1: // '\001'
			ok = endWorksheet(namespaceUri, localName);
			break;

		case 2: // '\002'
			ok = enterSheetData(namespaceUri, localName);
			break;

		case 10: // '\n'
			ok = endCellChild(namespaceUri, localName);
			break;

		case 11: // '\013'
			ok = endInlineText(namespaceUri, localName);
			break;

		case 5: // '\005'
			ok = endChartsheet(namespaceUri, localName);
			break;

		case 8: // '\b'
			ok = enterSheetView(namespaceUri, localName);
			break;

		case 7: // '\007'
			ok = enterRow(namespaceUri, localName);
			break;

		case 3: // '\003'
			ok = enterSheetViews(namespaceUri, localName);
			break;

		case 4: // '\004'
			ok = endCols(namespaceUri, localName);
			break;

		case 6: // '\006'
			ok = enterMergeCells(namespaceUri, localName);
			break;

		case 12: // '\f'
			ok = enterRichText(namespaceUri, localName);
			break;

		case 13: // '\r'
			ok = enterPhoneticText(namespaceUri, localName);
			break;

		default:
			ok = true;
			break;
		}
		return ok;
	}

	/**
	 * Creates the cell named by the r attribute in the current row and records its type and style;
	 * without r or a current row, currentCell stays null and the value is dropped.
	 */
	protected void readCell(org.xml.sax.Attributes atts) {
		if (currentRow == null)
			return;
		currentCell = null;
		String refText = null;
		String token = null;
		String styleText = null;
		int col = 0;
		int attid = atts.getIndex("r");
		if (-1 != attid) {
			refText = atts.getValue(attid);
			int attid_0_ = atts.getIndex("t");
			if (-1 != attid_0_)
				token = atts.getValue(attid_0_);
			int attid_1_ = atts.getIndex("s");
			if (-1 != attid_1_)
				styleText = atts.getValue(attid_1_);
			col = columnIndexOf(refText);
			isSharedString = false;
			if (token == null) {
				cellType = 3;
			} else {
				// An unrecognised t value leaves cellType at 3, as set by startCell.
				if (token.compareTo("s") == 0) {
					isSharedString = true;
					cellType = 4;
				} else if (token.compareTo("b") == 0) {
					cellType = 0;
				} else if (token.compareTo("e") == 0) {
					cellType = 1;
				} else if (token.compareTo("inlineStr") == 0) {
					cellType = 2;
				} else if (token.compareTo("str") == 0) {
					cellType = 5;
				} else if (token.compareTo("n") == 0) {
					cellType = 3;
				}
			}			
			// Only columns below 256 get a cell; "IW1" works out to index 256 and is skipped.
			if (col < 256) {
				currentCell = currentRow.fh(col);
				currentColumn = col;
				if (styleText != null) {
					// A non-numeric s makes Integer.valueOf throw NumberFormatException; a numeric
					// one is applied only when non-negative, below workbook.tk() and present in
					// styleTable.
					int styleIndex = Integer.valueOf(styleText).intValue();
					if (styleIndex >= 0 && styleIndex < workbook.tk()) {
						org.apache.poi.hssf.usermodel.a_2 cellXf = styleTable.getCellXf(styleIndex);
						if (cellXf != null)
							currentCell.B(cellXf);
					}
				}
			}
		}
	}

	/**
	 * Returns null for an index outside the collected range or when no ids were collected.
	 */
	public String getRelationId(int i) {
		if (relationIds != null && i >= 0 && i < relationIds.size())
			return (String) relationIds.get(i);
		else 
			return null; 		
	}

	/**
	 * Reading goes ahead only if the entry named by the target opens in the source.
	 */
	@Override
	protected boolean canParse() {
		if (source != null && sourceName != null) {
			return source.openEntry(sourceName);
		}
		return false;
	}

	protected void readDrawingRelation(org.xml.sax.Attributes atts) {
		// Looks up r:id by the relationships namespace URI, so the prefix used in the document
		// does not matter.
		int id = atts
				.getIndex(
						"http://schemas.openxmlformats.org/officeDocument/2006/relationships",
						"id");
		if (-1 != id) {
			String oneId = atts.getValue(id);
			appendRelationId(oneId);
		}
	}

	/**
	 * The row index is one more than the previous row, or r-1 when r points further ahead. With r
	 * = 1, 2, 5 the rows go to 0, 1, 4; a row without r, or with an r at or behind the previous
	 * row, takes the next index, so indexes always increase.
	 */
	protected void readRow(org.xml.sax.Attributes atts) {
		currentRow = null;
		int rowNum = -1;
		String styleText = null;
		boolean custom = false;
		String height = null;
		int iStyleIndex = -1;
		boolean haveHeight = false;
		int attid = atts.getIndex("r");
		if (-1 != attid)
			rowNum = Integer.valueOf(atts.getValue(attid)).intValue() - 1;
		attid = atts.getIndex("s");
		if (-1 != attid)
			styleText = atts.getValue(attid);
		attid = atts.getIndex("customFormat");
		if (-1 != attid) {
			String token = atts.getValue(attid);
			if ("true".equals(token))
				custom = true;
		}
		attid = atts.getIndex("ht");
		if (-1 != attid) {
			height = atts.getValue(attid);
			haveHeight = true;
		}
		currentRowIndex++;
		if (rowNum != -1 && rowNum > currentRowIndex)
			currentRowIndex = rowNum;
		currentRow = sheet.Y(currentRowIndex);
		if (haveHeight) {
			float fHeight = Float.valueOf(height);
			currentRow.f(fHeight);
		}
		// A row style is applied only when customFormat is exactly "true" and s is present, with
		// the same bounds check as cells.
		if (custom && styleText != null) {
			iStyleIndex = Integer.valueOf(styleText).intValue();
			if (iStyleIndex >= 0 && iStyleIndex < workbook.tk()) {
				org.apache.poi.hssf.usermodel.a_2 cellXf = styleTable.getCellXf(iStyleIndex);
				if (cellXf != null)
					currentRow.A(cellXf);
			}
		}
	}

	/**
	 * defaultColWidth is rounded to the nearest whole number (8.43 becomes 8) before sheet.ac;
	 * defaultRowHeight is passed as read.
	 */
	protected void readSheetFormat(org.xml.sax.Attributes atts) {
		if (sheet == null)
			return;
		String token = atts.getValue("defaultColWidth");
		if (token != null) {
			float value = Float.valueOf(token).floatValue();
			int defWidth = Math.round(value);
			sheet.ac(defWidth);
		}
		token = atts.getValue("defaultRowHeight");
		if (token != null) {
			float height = Float.valueOf(token).floatValue();
			sheet.a(height);
		}
	}

	/**
	 * min and max are one-based and inclusive, so min=2 max=4 sets zero-based columns 1 to 3; a
	 * col missing min, max or width is ignored.
	 */
	protected void readCol(org.xml.sax.Attributes atts) {
		if (sheet == null || columnLimitReached)
			return;
		int lowatt = atts.getIndex("min");
		if (-1 == lowatt)
			return;
		int lowcol = Integer.valueOf(atts.getValue(lowatt)).intValue() - 1;
		int highatt = atts.getIndex("max");
		if (-1 == highatt)
			return;
		int highcol = Integer.valueOf(atts.getValue(highatt)).intValue() - 1;
		int width = atts.getIndex("width");
		if (-1 == width)
			return;
		// Width is scaled by 256 and truncated: 8.43 gives 2158.
		double value = Double.valueOf(atts.getValue(width)).doubleValue() * 256D;
		int iWidth = (int) (value);
		// The first col starting past index 50 stops this and all later col elements, and a span
		// is cut to 51 columns, so min=1 max=16384 sets only columns 0 to 50.
		if (lowcol > 50) {
			columnLimitReached = true;
			return;
		}
		if (highcol - lowcol > 50)
			highcol = lowcol + 50;
		for (int icol = lowcol; icol <= highcol; icol++)
			sheet.g(icol, iWidth);		
	}

	/**
	 * Expects ref as first:last, e.g. A1:C3; both ends go through normalizeCellRef before the
	 * rebuilt text is passed to h.bu, and only a non-null result reaches sheet.l.
	 */
	protected void readMergeCell(org.xml.sax.Attributes atts) {
		if (sheet == null)
			return;
		int refAttr;
		String refAttribute;
		String refs[];
		refAttr = atts.getIndex("ref");
		if (-1 == refAttr)
			return;
		refAttribute = atts.getValue(refAttr);
		refs = refAttribute.split(":");
		String firstCellRef = normalizeCellRef(refs[0]);
		String lastCellRef = normalizeCellRef(refs[1]);
		String slice = new StringBuilder().append(firstCellRef).append(":")
				.append(lastCellRef).toString();
		org.apache.poi.hssf.util.f range = org.apache.poi.a.d.h.bu(slice);
		if (range != null)
			sheet.l(range);
		return;
	}

	/**
	 * Only a frozen or frozenSplit pane is passed on. ySplit serves as both row split and start
	 * row, and topLeftCell supplies only the start column: xSplit=1, ySplit=2, topLeftCell=B3
	 * yields sheet.g(1, 2, 1, 2).
	 */
	protected void readPane(org.xml.sax.Attributes atts) {
		if (sheet != null) {
			boolean frozen = false;
			int attid = atts.getIndex("state");
			if (-1 != attid) {
				String state = atts.getValue(attid);
				if (state.compareTo("frozenSplit") == 0
						|| state.compareTo("frozen") == 0)
					frozen = true;
			}
			if (frozen) {
				int colSplit = 0;
				int rowSplit = 0;
				int startCol = 0;
				int startRow = 0;
				attid = atts.getIndex("xSplit");
				if (-1 != attid) {
					colSplit = Integer.valueOf(atts.getValue(attid)).intValue();
				}
				attid = atts.getIndex("ySplit");
				if (-1 != attid) {
					rowSplit = Integer.valueOf(atts.getValue(attid));
					startRow = rowSplit;
				}
				attid = atts.getIndex("topLeftCell");
				if (-1 != attid) {
					String topLeftCell = atts.getValue(attid);
					startCol = columnIndexOf(topLeftCell);
				}				
				sheet.g(colSplit, rowSplit, startCol, startRow);
			}
		}
	}

	/**
	 * sheet.bd receives true when showGridLines is absent or anything other than "0", including
	 * "false".
	 */
	protected void readSheetView(org.xml.sax.Attributes atts) {
		if (sheet != null) {
			int gridAttr = atts.getIndex("showGridLines");
			if (-1 == gridAttr)
				sheet.bd(true);
			else {
				String token = atts.getValue(gridAttr);
				if (token.compareTo("0") != 0)
					sheet.bd(true);
				else
					sheet.bd(false);
			}
		}
	}

	/**
	 * Container children move the state down a level, while drawing and sheetFormatPr are read in
	 * place; other children keep state 1, so their descendants are also checked here.
	 */
	protected boolean startWorksheetChild(String namespaceUri,
			String localName, org.xml.sax.Attributes atts) {
		if (localName.compareTo("sheetData") == 0)
			state = 2;
		else if (localName.compareTo("cols") == 0)
			state = 4;
		else if (localName.compareTo("drawing") == 0) {
			drawingFound = true;
			readDrawingRelation(atts);
		} else if (localName.compareTo("sheetViews") == 0)
			state = 3;
		else if (localName.compareTo("sheetFormatPr") == 0)
			readSheetFormat(atts);
		else if (localName.compareTo("mergeCells") == 0)
			state = 6;
		return true;
	}

	/**
	 * v and f both switch text collection on; endCellChild keeps their text apart by clearing the
	 * buffer after each f.
	 */
	protected boolean startCellChild(String namespaceUri, String localName,
			org.xml.sax.Attributes atts) {
		if (localName.compareTo("v") == 0) {
			readingText = true;
		} else if (localName.compareTo("f") == 0) {
			readingText = true;
		} else if (localName.compareTo("is") == 0) {
			state = 11;
		}
		return true;
	}

	/**
	 * Passes formulaText to currentCell.bK; if that throws, the cell gets fo(2) instead.
	 * setCellValue checks currentCell for null before calling this.
	 */
	protected void commitFormula() {
		if (formulaText != null)
			try {
				currentCell.bK(formulaText);
			} catch (Exception _ex) {
				currentCell.fo(2);
			}
	}

	protected void applyCellText() {
		if (currentCell == null)
			return;
		if (textBuffer == null)
			return;
		org.apache.poi.hssf.usermodel.r rtr = new org.apache.poi.hssf.usermodel.r(
				textBuffer);
		currentCell.a(rtr);
	}

	public int getRelationCount() {
		int count;
		count = 0;
		if (relationIds != null)
			count = relationIds.size();
		return count;
	}

	/**
	 * True once a drawing element has been seen in a worksheet or chartsheet.
	 */
	public boolean hasDrawing() {
		return drawingFound;
	}
	
	protected boolean startDrawing(String namespaceUri, String localName, org.xml.sax.Attributes atts) {
		if (localName.compareTo("drawing") == 0){
			drawingFound = true;
			readDrawingRelation(atts);
		} 		
		return true;
	}

	protected boolean startCol(String namespaceUri, String localName, org.xml.sax.Attributes atts) {
		if (localName.compareTo("col") == 0){
			readCol(atts);
		}		
		return true;
	}

	/**
	 * Start tags in state 11: a plain t collects text directly, r enters a run (12) and rPh a
	 * phonetic run (13).
	 */
	protected boolean startRichText(String namespaceUri, String localName, org.xml.sax.Attributes atts)  {
		if (localName.compareTo("t") == 0){
			readingText = true;
		}
		else if (localName.compareTo("r") == 0){
			state = 12;
		}
		else if (localName.compareTo("rPh") == 0){
			state = 13;
		} 
		return true;
	}

	protected boolean startMergeCell(String namespaceUri, String localName, org.xml.sax.Attributes atts) {
		if (localName.compareTo("mergeCell") == 0){
			readMergeCell(atts);			
		} 
		return true;
	}
	
	protected boolean startRunText(String namespaceUri, String localName,
			org.xml.sax.Attributes atts)  {
		if (localName.compareTo("t") == 0)
			readingText = true;
		return true;
	}

	/**
	 * Leaves readingText off, so phonetic text is not added to the cell value.
	 */
	protected boolean startPhoneticText(String namespaceUri, String localName,
			org.xml.sax.Attributes atts)  {
		if (localName.compareTo("t") == 0)
			;
		return true;
	}

	/**
	 * Closing worksheet returns to state 0 and calls sheet.LB after the whole sheet has been read.
	 */
	protected boolean endWorksheet(String namespaceUri, String localName)  {
		if (localName.compareTo("worksheet") == 0) {
			state = 0;
			if (sheet != null)
				sheet.LB();
		} 
		return true;
	}

	/**
	 * Each c resets cellType to number and clears the previous cell's formula before readCell
	 * reads the attributes, which may override cellType.
	 */
	protected boolean startCell(String namespaceUri, String localName, org.xml.sax.Attributes atts)  {
		if (localName.compareTo("c") == 0) {
			cellType = 3;
			formulaText = null;
			state = 10;
			readCell(atts);
		} 
		return true;
	}

	/**
	 * Closing c commits the value and returns to the row level (7); closing f moves the text into
	 * formulaText and clears the buffer so only the v text reaches setCellValue.
	 */
	protected boolean endCellChild(String namespaceUri, String localName) {
		if (localName.compareTo("c") == 0) {
			state = 7;
			setCellValue(textBuffer);
			clearText();
		} else if (localName.compareTo("v") == 0)
			readingText = false;
		else if (localName.compareTo("f") == 0) {
			readingText = false;
			appendFormula(textBuffer);
			clearText();
		}
		return true;
	}

	/**
	 * In state 2 only row may start; anything else sets EBadXml and returns false.
	 */
	protected boolean startRow(String namespaceUri, String localName, org.xml.sax.Attributes atts) {
		if (localName.compareTo("row") != 0) {
			error = ParseErrorCode.EBadXml;
			return false;
		} else {
			state = 7;
			readRow(atts);
			return true;
		}
	}

	protected boolean endChartsheet(String namespaceUri, String localName) {
		if (localName.compareTo("chartsheet") == 0)
			state = 0;
		return true;
	}

	protected boolean startPane(String namespaceUri, String localName,
			org.xml.sax.Attributes atts) {
		if (localName.compareTo("pane") == 0)
			readPane(atts);
		return true;
	}

	protected boolean endCols(String namespaceUri, String localName) {
		if (localName.compareTo("cols") == 0)
			state = 1;
		return true;
	}

	/**
	 * Reads the sheetView attributes and enters state 8, where only pane elements are read.
	 */
	protected boolean startSheetView(String namespaceUri, String localName,
			org.xml.sax.Attributes atts) {
		if (localName.compareTo("sheetView") == 0) {
			readSheetView(atts);
			state = 8;
		}
		return true;
	}

	/**
	 * End tags in state 11: closing t stops collection, and closing is returns to the cell level
	 * (10) with the text kept for setCellValue.
	 */
	protected boolean endInlineText(String namespaceUri, String localName) {
		if (localName.compareTo("t") == 0)
			readingText = false;
		else if (localName.compareTo("is") == 0)
			state = 10;
		return true;
	}
}
