/*
 * Builds a J workbook from the workbook part with SAX. The state field tracks where the parser is:
 * 0 before the workbook element, 1 inside it, 2 inside sheets and 4 inside definedNames. Each
 * sheet element with a relationship id adds a sheet to the workbook. Each definedName element
 * passes its name attribute and its collected text to the WordIndex. canParse opens the entry at
 * workbookPath. getWorkbook returns the result, which stays null if no workbook element was seen
 * or creating it failed.
 */
package com.lanrobex.office.excel.chart.parse;

import java.io.IOException;

import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;
import org.xml.sax.Attributes;

public class WorkbookParser extends BaseSaxHandler {

	protected int sheetCount;
	protected int state = 0;
	protected J workbook = null;
	private com.lanrobex.office.excel.util.TempFilesManager resourceFactory;
	protected WordIndex nameRegistry;
	protected String workbookPath;

	public WorkbookParser(String workbookPath, WordIndex definedNames,
			com.lanrobex.office.excel.util.TempFilesManager tempFiles) {
		resourceFactory = tempFiles;
		nameRegistry = definedNames;
		// A null path throws a NullPointerException here, because the String copy constructor
		// dereferences its argument.
		this.workbookPath = new String(workbookPath);
		state = 0;
		workbook = null;
	}

	protected void initWorkbook(Attributes aAttributes) {
		try {
			workbook = new J(resourceFactory, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean checkStartElement(String namespaceURI, String localName,
			Attributes atts) {
		boolean retValue = true;
		// A workbook element is recognised only in state 0. Nested elements are routed by the
		// current state instead.
		if (1 == state) {
			retValue = handleWorkbookStart(namespaceURI, localName, atts);
		} else if (2 == state) {
			retValue = handleSheetsStart(namespaceURI, localName, atts);
		} else if (3 == state) {
			retValue = handleSheetStart(namespaceURI, localName, atts);
		} else if (4 == state) {
			retValue = handleDefinedNameStart(namespaceURI, localName, atts);
		} else if (localName.compareTo(new String("workbook")) == 0) {
			state = 1;
			initWorkbook(atts);
		}
		return retValue;
	}

	protected void readSheetEntry(Attributes aAttributes) {
		String relationID;
		int relationIDIndex;
		int sheetNameIndex;
		X currentSheet;
		if (workbook != null) {
			// Looks the relationship id up by namespace URI plus local name, so the namespace
			// prefix used in the file does not matter.
			relationIDIndex = aAttributes
					.getIndex(
							new String(
									"http://schemas.openxmlformats.org/officeDocument/2006/relationships"),
							new String("id"));
			// A sheet element without a relationship id adds nothing to the workbook.
			if (-1 != relationIDIndex) {
				relationID = aAttributes.getValue(relationIDIndex);
				sheetNameIndex = aAttributes.getIndex(new String("name"));
				if (-1 != sheetNameIndex) {
					String sheetName = aAttributes.getValue(sheetNameIndex);
					currentSheet = workbook.cG(sheetName);
				} else {
					// When the name attribute is missing, the sheet comes from tf instead of cG.
					currentSheet = workbook.tf();
				}
				currentSheet.dl(relationID);
			}
		}
	}

	@Override
	protected boolean checkEndElement(String uri, String localName) {
		boolean retValue = true;
		// In state 0 no end handler runs, so closing tags outside the workbook are ignored.
		if (1 == state)
			retValue = handleWorkbookEnd(uri, localName);
		else if (2 == state)
			retValue = handleSheetsEnd(uri, localName);
		else if (3 == state)
			retValue = handleSheetEnd(uri, localName);
		else if (4 == this.state)
			retValue = handleDefinedNamesEnd(uri, localName);
		return retValue;
	}

	@Override
	protected boolean canParse() {
		boolean ret = false;
		if (source != null) {
			ret = source.openEntry(workbookPath);
		}
		return ret;
	}

	protected boolean handleWorkbookStart(String namespaceURI, String localName,
			Attributes atts) {
		// Any other child of workbook leaves the state at 1.
		if (localName.compareTo(new String("sheets")) == 0)
			state = 2;
		else if (localName.compareTo(new String("definedNames")) == 0)
			state = 4;
		return true;
	}

	protected boolean handleSheetsStart(String namespaceURI, String localName,
			Attributes atts) {

		if (localName.compareTo(new String("sheet")) == 0)
			readSheetEntry(atts);
		return true;

	}

	protected boolean handleSheetStart(String namespaceURI, String localName,
			Attributes atts) {
		return true;
	}

	protected boolean handleDefinedNameStart(String namespaceURI,
			String localName, Attributes atts) {
		if (localName.compareTo(new String("definedName")) == 0) {
			// Text collection starts even when the name attribute is missing.
			readingText = true;
			int nameIndex = atts.getIndex(new String("name"));
			if (-1 != nameIndex) {
				String definedName = atts.getValue(nameIndex);
				nameRegistry.setKey(definedName);
				readingText = true;
			}
		}
		return true;
	}

	public J getWorkbook() {
		return workbook;
	}

	protected boolean handleWorkbookEnd(String uri, String localName) {
		// Returning to state 0 means a second workbook element would create a new J and replace
		// the first one.
		if (localName.compareTo(new String("workbook")) == 0)
			state = 0;
		return true;
	}

	protected boolean handleSheetsEnd(String uri, String localName) {
		if (localName.compareTo(new String("sheets")) == 0)
			state = 1;
		return true;
	}

	protected boolean handleSheetEnd(String uri, String localName) {
		return true;
	}

	protected boolean handleDefinedNamesEnd(String uri, String localName) {
		// Closing definedNames returns the parser to the workbook level, state 1.
		if (localName.compareTo(new String("definedNames")) == 0) {
			state = 1;
		} else if (localName.compareTo(new String("definedName")) == 0) {
			// The text is committed before the buffer is cleared, so each defined name gets only
			// its own text.
			nameRegistry.commitValue(textBuffer);
			clearText();
			readingText = false;
		}
		return true;
	}

}
