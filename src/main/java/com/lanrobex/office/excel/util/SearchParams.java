/*
 * A plain holder of public fields for a text search and replace: the two texts, the case and
 * whole-word flags, a sheet and cell position, an optional range, a count and a found flag.
 */
package com.lanrobex.office.excel.util;

import org.apache.poi.hssf.usermodel.z;

public class SearchParams {
	public z sheet;
	public int row;
	public int column;
	public int type;
	public int value;
	public String label;
	public String searchText;
	public String replaceText;
	/**
	 * The four range bounds start at -1.
	 */
	public int startRow = -1;
	public int startColumn = -1;
	public int endRow = -1;
	public int endColumn = -1;
	public int count;
	public boolean matchCase;
	public boolean wholeWord;
	public boolean found;
	public static final int FLAG_CLEAR = 0;
	public static final int FLAG_SET = 1;

	public SearchParams(CharSequence searchText, CharSequence replaceText, boolean matchCase, boolean wholeWord) {
		// A null argument throws NullPointerException from toString.
		this.searchText = searchText.toString();
		this.replaceText = replaceText.toString();
		this.matchCase = matchCase;
		this.wholeWord = wholeWord;
	}

	public SearchParams() {
	}

}
