/*
 * Shared character constants for text and cell handling, with char and String forms side by side,
 * plus tests for the Private Use Area.
 */
package com.lanrobex.office.excel;

public class SpecialChars {

	public static final char NEWLINE_CHAR = '\n';

	public static final String NEWLINE_STRING = "\n";

	public static final char TAB_CHAR = '\t';

	public static final String TAB_STRING = "\t";

	public static final char SOFT_HYPHEN_CHAR = '\u00ad';

	public static final String SOFT_HYPHEN_STRING = "\u00ad";

	public static final char NON_BREAKING_HYPHEN_CHAR = '\u2011';

	public static final String NON_BREAKING_HYPHEN_STRING = "\u2011";

	public static final char EN_DASH_CHAR = '\u2013';

	public static final char EM_DASH_CHAR = '\u2014';

	/**
	 * The PUA constants all fall from U+E000 to U+E00A, inside the range isPrivateUse accepts, so
	 * SpecialCharFilter strips them from input.
	 */
	public static final char PUA_E000_CHAR = '\uE000';

	public static final String PUA_E000_STRING = "\uE000";

	public static final char PUA_E001_CHAR = '\uE001';

	public static final String PUA_E001_STRING = "\uE001";

	public static final char PUA_E002_CHAR = '\uE002';

	public static final String PUA_E002_STRING = "\uE002";

	public static final char PUA_E003_CHAR = '\uE003';

	public static final String PUA_E003_STRING = "\uE003";

	public static final char PUA_E004_CHAR = '\uE004';

	public static final String PUA_E004_STRING = "\uE004";

	public static final char PUA_E005_CHAR = '\uE005';

	public static final String PUA_E005_STRING = "\uE005";

	public static final char PUA_E006_CHAR = '\uE006';

	public static final String PUA_E006_STRING = "\uE006";

	public static final char PUA_E007_CHAR = '\uE007';

	public static final String PUA_E007_STRING = "\uE007";

	public static final char PUA_E008_CHAR = '\uE008';

	public static final String PUA_E008_STRING = "\uE008";

	public static final char PUA_E009_CHAR = '\uE009';

	public static final String PUA_E009_STRING = "\uE009";
	
	public static final char PUA_E00A_CHAR = '\uE00A';

	public static final String PUA_E00A_STRING = "\uE00A";
	
	public static final CharSequence ASTERISK = "*";

	/**
	 * True for the Basic Multilingual Plane Private Use Area, U+E000 through U+F8FF inclusive; it
	 * tests one UTF-16 unit, so supplementary private-use code points are not matched.
	 */
	public static final boolean isPrivateUse(char ch) {
		return ch >= '\uE000' && ch <= '\uF8FF';
	}

	/**
	 * Same upper bound but starting at U+E003, so E000, E001 and E002 are not counted.
	 */
	public static final boolean isPrivateUseFromE003(char ch) {
		return ch >= '\uE003' && ch <= '\uF8FF';
	}
}
