package com.lanrobex.office.excel.cell;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanrobex.office.excel.view.TableView;

/**
 * An interface for object which can be put into a table cell for displaying
 * content
 */
public interface Cell {
	/**
	 * Draw the cells background
	 * 
	 * @param c
	 *            used for drawing
	 * @param targetBitmap
	 *            the paint used for drawing
	 * @param position
	 *            the bounding rect we have to draw the background in
	 */
	void drawBackground(Canvas c, Paint targetBitmap, Rect position);

	/**
	 * Draw the cells content
	 * 
	 * @param c
	 *            used for drawing
	 * @param p
	 *            the paint object for content
	 * @param r
	 *            the bounding rect we have to draw the content in
	 * @param table
	 *            the table view object, provides access to geometry, table
	 *            dimension and styling information
	 */
	void draw(Canvas c, Paint p, Rect r, TableView table);
	
	/** 
	 * Access to cell content as text
	 * @return the cell content
	 */	
	CharSequence getText();
}
