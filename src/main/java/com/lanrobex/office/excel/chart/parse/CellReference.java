/*
 * Parses the cell reference at the start of a text into a 1-based column and row when constructed,
 * and records where parsing stopped and whether it succeeded.
 */
package com.lanrobex.office.excel.chart.parse;

public class CellReference
{
	public String text;
	public boolean valid;
	public int left;
	public int top;
	public int endIndex;
	   
	public CellReference(String txt) {
	    this.left = 0;
	    this.top = 0;
	    this.endIndex = 0;
	    this.text = txt;
	    this.valid = false;
	    this.parse();
	}
	   
	// Reads a reference like "$B$12" into a column number and a row number.
	protected void parse() {
	    this.valid = false;
	    int length = this.text.length();
	    int workingLeft = 0;
	    int workingTop = 0;
	    boolean topPart = false;
	    boolean failed = false;
	    int index = 0;
	    while (!failed && index < length) {
	        int nChar = this.text.charAt(index);
	        if (!topPart) {
	            if (nChar >= 65 && nChar <= 90) {
	                // Only uppercase letters count, read as base 26 with A as 1: "AB" gives 1*26+2
	                // = 28.
	                workingLeft = workingLeft * 26 + (nChar - 65 + 1);
	                ++index;
	            }
	            else if (nChar >= 48 && nChar <= 57) {
	                // A digit switches to the row part without being consumed, so the row branch
	                // reads it next.
	                topPart = true;
	            }
	            else if (nChar == 36) {
	                // A leading $ stays in the column part, while a later one starts the row part:
	                // "$B$12" gives column 2 and row 12.
	                if (index != 0) {
	                    topPart = true;
	                }
	                ++index;
	            }
	            else {
	                failed = true;
	            }
	        }
	        else if (nChar >= 48 && nChar <= 57) {
	            workingTop = workingTop * 10 + (nChar - 48);
	            ++index;
	        }
	        else if (nChar == 58) {
	            // a colon ends the first cell of a range
	            break;
	        }
	        else {
	            failed = true;
	        }
	    }
	    // Any other character fails the whole reference, but an empty text does not fail and
	    // yields column 0 and row 0. For "A1:C3", endIndex is 2, the colon's position.
	    if (!failed) {
	        this.left = workingLeft;
	        this.top = workingTop;
	        this.endIndex = index;
	        this.valid = true;
	    }
	}

}
