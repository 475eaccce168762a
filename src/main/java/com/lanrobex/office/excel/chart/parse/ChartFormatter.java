/*
 * Reads a sheet's comments part into a list of CellValue records and writes each comment's text
 * into its cell of a sheet. Parsing runs as a small state machine in tag: the root element moves
 * it to TAG_ROOT, a comment element to TAG_COMMENT with its ref read into a row and column, text
 * to TAG_TEXT, and r to TAG_RUN, and the matching end tags step back. Text is collected only
 * inside t elements. It is stored when text closes, and the record is kept when comment closes.
 * applyComments and getCommentText see only what a finished parseStream collected.
 */
package com.lanrobex.office.excel.chart.parse;

import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.X;
import org.xml.sax.Attributes;

public class ChartFormatter extends BaseSaxHandler
{

	private static final int TAG_ROOT = 1;
	private static final int TAG_COMMENT = 2;
	private static final int TAG_RUN = 3;
	private static final int TAG_TEXT = 4;

	private String commentsPath;
	/**
	 * The list is created on the first kept comment, so null means none was kept.
	 */
	private ArrayList comments;

	private CellValue currentComment;
	/**
	 * Holds the current parse state, one of the TAG_ constants, or 0 before the root and after
	 * commentList closes.
	 */
	private int tag;

	public ChartFormatter(String sheetCommentPath)
	{
		super();
		this.commentsPath = sheetCommentPath;
	}

	protected boolean startRunText(String uri, String localName, Attributes attr)
	{
		boolean accepted = true;
		String tagName = localName;
		// A "t" inside a run turns on text collection; a "t" directly under "text", outside any
		// "r", is handled in startRun.
		if (tagName.compareTo("t") == 0)
		{
			this.readingText = true;
		}
		return accepted;
	}

	protected boolean endRun(String uri, String localName)
	{
		boolean accepted = true;
		String tagName = localName;
		if (tagName.compareTo("r") == 0)
		{
			tag = TAG_TEXT;
			// Each run ends with a newline, so runs "ab" and "cd" give "ab\ncd\n".
			textBuffer = textBuffer + "\n";
		}
		else if (tagName.compareTo("t") == 0)
		{
			this.readingText = false;
		}
		return accepted;
	}

	protected void readCommentRef(Attributes attr)
	{
		// This is reset first, so a comment whose ref is missing or not a valid reference stays
		// null and its text is dropped.
		currentComment = null;
		String attrValue = null;
		int index = attr.getIndex("ref");
		if (-1 != index)
		{
			attrValue = (String) attr.getValue(index);
		}
		if (attrValue != null)
		{
			CellReference cellRef = new CellReference(attrValue);
			if (cellRef.valid)
			{
				currentComment = new CellValue();
				currentComment.setColumn(cellRef.left);
				currentComment.setRow(cellRef.top);
			}
		}
	}

	protected void addComment()
	{
		if (currentComment != null)
		{
			if (comments == null)
				comments = new ArrayList();
			comments.add(currentComment);
		}
	}

	@Override
	protected boolean checkStartElement(String uri, String localName, Attributes attr)
	{
		// The state is read before the element can change it; the first element finds 0, falls to
		// the last branch and only sets TAG_ROOT, so the root's name is never checked.
		if (tag == TAG_ROOT)
			startComment(uri, localName, attr);
		else if (tag == TAG_COMMENT)
			startCommentText(uri, localName, attr);
		else if (tag == TAG_RUN)
			startRunText(uri, localName, attr);
		else if (tag == TAG_TEXT)
			startRun(uri, localName, attr);
		else
			tag = TAG_ROOT;

		// Every element is accepted, so this handler never sets EBadTag.
		return true;
	}

	protected boolean startComment(String uri, String localName, Attributes attr)
	{
		boolean accepted = true;
		String tagName = localName;
		if (tagName.compareTo("comment") == 0)
		{
			tag = TAG_COMMENT;
			readCommentRef(attr);
		}
		return accepted;
	}

	protected boolean startCommentText(String uri, String localName, Attributes attr)
	{
		boolean accepted = true;
		String tagName = localName;
		if (tagName.compareTo("text") == 0)
			tag = TAG_TEXT;
		return accepted;
	}

	protected boolean startRun(String uri, String localName, Attributes attr)
	{
		boolean accepted = true;
		String tagName = localName;
		if (tagName.compareTo("r") == 0)
			tag = TAG_RUN;
		else if (tagName.compareTo("t") == 0)
			this.readingText = true;
		return accepted;
	}

	public String getCommentText(int row, int column)
	{
		String text = null;
		if (comments != null)
		{
			int count = comments.size();
			for (int i = 0; i < count; ++i)
			{
				CellValue comment = (CellValue) comments.get(i);
				// Every record is checked and the last match wins; the result is a copy, or null
				// when nothing matches.
				if (comment != null && comment.row == row && comment.column == column && comment.text != null)
				{
					text = new String(comment.text);
				}
			}
		}
		return text;
	}

	protected boolean endCommentList(String uri, String localName)
	{
		boolean accepted = true;
		String tagName = localName;
		if (tagName.compareTo("commentList") == 0)
		{
			tag = 0;
		}
		return accepted;
	}

	protected boolean endComment(String uri, String localName)
	{
		boolean accepted = true;
		String tagName = localName;
		if (tagName.compareTo("comment") == 0)
		{
			tag = TAG_ROOT;
			addComment();
		}
		return accepted;
	}

	protected boolean endCommentText(String uri, String localName)
	{
		boolean accepted = true;
		String tagName = localName;
		if (tagName.compareTo("text") == 0)
		{
			tag = TAG_COMMENT;
			if (currentComment != null)
			{
				// The buffer serves one comment at a time, and clearing it keeps the next
				// comment's text from starting with this one.
				currentComment.setText(textBuffer);
			}
			clearText();
		}
		else if (tagName.compareTo("t") == 0)
		{
			this.readingText = false;
		}
		return accepted;
	}

	@Override
	protected boolean checkEndElement(String uri, String localName)
	{
		if (tag == TAG_ROOT)
			endCommentList(uri, localName);
		else if (tag == TAG_COMMENT)
			endComment(uri, localName);
		else if (tag == TAG_RUN)
			endRun(uri, localName);
		else if (tag == TAG_TEXT)
			endCommentText(uri, localName);

		return true;
	}

	@Override
	protected boolean canParse()
	{
		boolean yes = false;
		if (source != null && commentsPath != null)
		{
			// This is false without a source or a path, and then parseStream returns false without
			// parsing.
			yes = source.openEntry(commentsPath);
		}
		return yes;
	}

	public void applyComments(X sheet)
	{
		int count = 0;
		if (sheet != null && comments != null)
		{
			count = comments.size();
		}
		for (int i = 0; i < count; ++i)
		{
			CellValue comment = (CellValue) comments.get(i);
			if (comment != null && comment.text != null)
			{
				// Records hold the 1-based numbers parsed from ref and are passed here minus one:
				// ref "B3" gives column 2 and row 3, used as 1 and 2. A null from the first lookup
				// falls back to the second call, for rows here and likewise for cells.
				org.apache.poi.hssf.usermodel.u currentRow = sheet.Z(comment.row - 1);
				if (currentRow == null)
					currentRow = sheet.Y(comment.row - 1);
				if (currentRow != null)
				{
					org.apache.poi.hssf.usermodel.v currentCell = currentRow.fg(comment.column - 1);
					if (currentCell == null)
						currentCell = currentRow.fh(comment.column - 1);
					if (currentCell != null)
					{
						org.apache.poi.hssf.usermodel.r richText = new org.apache.poi.hssf.usermodel.r(comment.text);
						currentCell.a(richText);
					}
				}
			}
		}
	}

}
