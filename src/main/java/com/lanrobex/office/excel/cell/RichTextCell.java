package com.lanrobex.office.excel.cell;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;

import com.lanrobex.office.excel.util.FontResolver;
import com.lanrobex.office.excel.view.TableView;

import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.aq;
import org.apache.poi.hssf.usermodel.g;
import org.apache.poi.hssf.usermodel.n;
import org.apache.poi.hssf.util.HSSFColor;

/**
 * A cell for styled text, including Rich Text segments
 * 
 * 
 * This is just a minimal implementation of excel cell styling, we handle
 * currently the following:
 * <ul>
 * <li>Horz, Vert alignment</li>
 * <li>Indentation</li>
 * <li>Wrapping</li>
 * <li>Bold, Italic</li>
 * <li>font size</li>
 * <li>Foreground color</li>
 * </ul>
 */
public class RichTextCell extends CellFormatPainter {

	/**
	 * Rebuilt by setText or setRichText, which also drop the cached layout; otherwise the layout
	 * is only rebuilt when the width changes.
	 */
	Spannable spannable = null;
	TextPaint textPaint = null;
	Layout layout = null;
	int layoutWidth = 0;

	private final void applyStyle(SpannableStringBuilder text, int start,
			int end, aq style, FontResolver fr) {

		// font style
		int flags = 0;
		if (style.e()) {
			flags |= Typeface.ITALIC;
		}
		// Weights of 700 or more count as bold, so 600 stays regular and 800 is bold.
		if (style.l() >= 700) {
			flags |= Typeface.BOLD;
		}

		text.setSpan(
				new TextAppearanceSpan(style.b(), flags,
						fr.getTextSize(style.d()), null, null), start, end, 0);
		text.setSpan(
				new ForegroundColorSpan(HSSFColor
						.c(palette.cS(style.g()))), start, end,
				0);

		// underline , strike or sub/superscript
		if (style.i() != 0)
			text.setSpan(new UnderlineSpan(), start, end, 0);
		if (style.f())
			text.setSpan(new StrikethroughSpan(), start, end, 0);

		// A value of 2 picks subscript and 1 superscript; any other value adds neither span.
		if (style.h() == 2)
			text.setSpan(new SubscriptSpan(), start, end, 0);
		else if (style.h() == 1)
			text.setSpan(new SuperscriptSpan(), start, end, 0);

	}

	/**
	 * Returns true when the canvas clip was changed, so the caller must restore the previous clip.
	 */
	private boolean drawLayout(Rect r, Canvas c, boolean clipped) {

		int x = r.left, y = r.top;

		// get alignment
		short horz = 0;
		if (style != null)
			horz = n.c(style);
		// With no explicit alignment, types 0 and 2 go right, 4 is centred and every other type
		// goes left; createLayout repeats this mapping and both must agree.
		if (horz == 0) {
			// no explicit alignment: align according to the cell type
			switch (cell.iP()) {
			case 0:
			case 2:
				horz = 3;
				break;
			case 4:
				horz = 2;
				break;
			default:
				horz = 1;
				break;
			}
		}

		// indendation
		int indent = n.r(style);
		// The indent is converted to pixels using the average character width, e.g. indent 2 with
		// width 300 over 30 chars gives 20px; integer division gives 0 when the text is wider than
		// it is long.
		if (indent > 0) {
			if (layout.getText().length() <= 0)
				indent = 0;
			else
				indent *= (layout.getWidth() / layout.getText().length());
		}

		// horizontal align text; the indent only applies to left and right
		switch (horz) {
		case 1:
			x = r.left + indent;
			break;
		case 2:
		case 6:
			// Centres the layout; a layout wider than the rect gets a negative offset and
			// overflows both sides.
			x = r.left + ((r.width() - layout.getWidth()) >> 1);
			break;
		case 3:

			x = r.right - layout.getWidth();
			x -= indent;

			break;
		// Case 4 keeps x at the left edge and clips the text to the cell; the return flag tells
		// the caller to restore the clip.
		case 4:
			c.clipRect(r);
			clipped = true;
			break;
		default:
			break;
		}

		// get vertical alignment
		short vert = n.x(style);

		// align vertical
		switch (vert) {
		case 0:
			y = r.top;
			break;
		case 1:
			y = r.top + (r.height() - layout.getHeight()) / 2;

			// Centred text taller than the cell is pinned to the top, so the first lines remain
			// visible.
			if (y < r.top)
				y = r.top;

			break;
		default:
			y = r.bottom - layout.getHeight();
			break;
		}

		// shift bound to layout start
		// and draw
		c.translate(x, y);
		layout.draw(c);
		c.translate(-x, -y);

		return clipped;
	}

	private Spannable createSpannable(String string, J hssf,
			FontResolver fr) {

		// we are using string builder, to be able to add our
		// span styles
		SpannableStringBuilder text = new SpannableStringBuilder(string);

		// Without a style the text falls back to opaque black.
		if (style == null) {
			text.setSpan(
					new ForegroundColorSpan(0xff000000), 0,
					text.length(), 0);
		} else {
			aq explicitStyle = n.a(style, hssf);
			applyStyle(text, 0, text.length(), explicitStyle, fr);
		}

		return text;
	}

	private Spannable createRichSpannable(g rich, J hssf,
			FontResolver fr) {

		// create the string builder with current string
		SpannableStringBuilder text = new SpannableStringBuilder(
				rich.getString());

		// apply base style
		if (style == null) {
			text.setSpan(
					new ForegroundColorSpan(0xff000000),
					0, text.length(), 0);
		} else {
			aq explicitStyle = n.a(style, hssf);
			applyStyle(text, 0, text.length(), explicitStyle, fr);
		}

		// apply rich style spans
		aq ps = null;
		int idx = -1;
		int count = rich.ly();
		for (int i = 0; i < count; ++i) {

			ps = hssf.aS(rich.ci(i));
			idx = rich.ch(i);
			// Each run lasts until the next run starts, and the last one runs to the end; runs
			// must be in ascending order or spans get negative lengths.
			applyStyle(text, idx, i >= count - 1 ? text.length()
					: rich.ch(i + 1), ps, fr);

		}

		return text;
	}

	/**
	 * Drawing clipped cells
	 * 
	 * r: non clipped rect
	 * 
	 * 
	 * @param c
	 * @param p
	 * @param r
	 * @param table
	 */
	private void drawClipped(Canvas c, Paint p, Rect r, TableView table) {

		// get non clipped rectangle
		Rect r2 = new Rect();
		// The rect covers the whole merged region, from its first column and row to the far edges
		// of its last column and row.
		r2.left = table.getColumnPixelX(mergedRegion.eo());
		r2.top = table.getRowPixelY(mergedRegion.ep());
		r2.right = table.getColumnPixelX(mergedRegion.eq())
				+ table.getColumnWidth(mergedRegion.eq());
		r2.bottom = table.getRowPixelY(mergedRegion.er())
				+ table.getRowHeightPx(mergedRegion.er());

		// pre-generate layout
		if (layout != null) {
			// Layouts are cached per width and rebuilt when the merged width changes.
			if (layoutWidth != r2.width()) {
				layout = null;
				createLayout(r2);
			}
		} else {
			createLayout(r2);
		}

		// save normal clip region
		Rect oldClip = c.getClipBounds();
		
		// no split is needed without frozen panes or inside the frozen area
		boolean clipped = !table.isFrozen();
		int fc = table.getFrozenColumnCount();
		int fr = table.getFrozenRowCount();
		
		// Regions wholly inside the frozen corner never scroll, so one clip is enough.
		if( (mergedRegion.eq() < fc) && (mergedRegion.er() < fr))
			clipped = true;
		
		if (clipped) {
			// no split just clip and draw
			c.clipRect(r2, Region.Op.REPLACE);
			// The clip is always set here and drawLayout with true returns true, so the old clip
			// is always restored.
			if(drawLayout(r2, c, true) )
				c.clipRect(oldClip, Region.Op.REPLACE);
		} else {
			

			// side length of frozen area
			int fcr = 0; // width
			int frc = 0; // height
			
			// borders of frozen area
			if(fc>0)
				fcr = table.getColumnPixelX(fc-1) + table.getColumnWidth(fc-1);
			if(fr>0)
				frc = table.getRowPixelY(fr-1) + table.getRowHeightPx(fr-1);
			
			// temporary rectangles
			Rect t = new Rect();
			Rect q = new Rect();
			
				
			// Corner-starting regions are drawn up to four times, each clipped to one pane and
			// shifted by that pane's scroll offset.
			if (fc > mergedRegion.eo() && fr > mergedRegion.ep()) {

				// the region starts in the frozen corner

				// frozen corner
				t.left = r2.left;
				t.top = r2.top;
				t.right = fcr;
				t.bottom = frc;
				c.clipRect(t, Region.Op.REPLACE);
				drawLayout(r2, c, true);

				// frozen columns, offset from top
				if (frc < r2.bottom) {
					t.left = r2.left;
					t.top = frc;
					t.right = fcr;
					t.bottom = r2.bottom;
					q.set(r2);
					q.top -= table.getViewScrollY();
					c.clipRect(t, Region.Op.REPLACE);
					drawLayout(q, c, true);
				}

				// frozen rows, offset from left
				if (fcr < r2.right) {
					t.left = fcr;
					t.top = r2.top;
					t.right = r2.right;
					t.bottom = frc;
					q.set(r2);
					q.left -= table.getViewScrollX();
					c.clipRect(t, Region.Op.REPLACE);
					drawLayout(q, c, true);
				}

				// scrolled part, offset from left and top
				t.left = fcr;
				t.top = frc;
				t.right = r2.right;
				t.bottom = r2.bottom;
				// The scrolled pane is skipped when the region ends inside the frozen columns or
				// rows.
				if (t.left < t.right && t.bottom > t.top) {
					q.set(r2);
					q.left -= table.getViewScrollX();
					q.top -= table.getViewScrollY();
					c.clipRect(t, Region.Op.REPLACE);
					drawLayout(q, c, true);
				}

				c.clipRect(oldClip,Region.Op.REPLACE);

			} else if (fc > mergedRegion.eo() && fr <= mergedRegion.ep()) {

				// now we only have frozen columns in here

				// part is not split
				if (fcr >= r2.right) {

					// set clip region to cell dimensions
					t.left = r2.left;
					t.top = r2.top;
					t.right = fcr;
					t.bottom = r2.bottom;

					// use frozen range to correct clipping
					if(r2.top < frc)
						t.top = frc;

					c.clipRect(t, Region.Op.REPLACE);
					drawLayout(r2, c, true);

				} else {

					// layout is split, frozen part - left
					t.left = r2.left;
					t.top = r2.top;
					t.right = fcr;
					t.bottom = r2.bottom;

					if(r2.top < frc)
						t.top = frc;
					
					c.clipRect(t, Region.Op.REPLACE);

					drawLayout(r2, c, true);

					// scrolled part - right
					t.left = fcr;
					t.top = r2.top;
					t.right = r2.right;
					t.bottom = r2.bottom;

					if(r2.top < frc)
						t.top = frc;

					// offset from left
					q.set(r2);
					q.left -= table.getViewScrollX();
					c.clipRect(t, Region.Op.REPLACE);

					drawLayout(q, c, true);

				}

				c.clipRect(oldClip,Region.Op.REPLACE);

			} else if (fr > mergedRegion.ep() && fc <= mergedRegion.eq()) {
				// now we only have frozen rows

				// part is not split
				if (frc >= r2.bottom) {

					// set clip region to cell dimensions
					t.left = r2.left;
					t.top = r2.top;
					t.right = r2.right;
					t.bottom = r2.bottom;

					// use frozen range to correct clipping
					if(r2.left < fcr)
						t.left = fcr;

					c.clipRect(t, Region.Op.REPLACE);
					drawLayout(r2, c, true);
					c.clipRect(oldClip,Region.Op.REPLACE);

				} else {

					// layout is split, frozen part - top
					t.left = r2.left;
					t.top = r2.top;
					t.right = r2.right;
					t.bottom = frc;

					if(r2.left < fcr)
						t.left = fcr;

					c.clipRect(t, Region.Op.REPLACE);

					drawLayout(r2, c, true);

					// scrolled part - bottom
					t.left = r2.left;
					t.top = frc;
					t.right = r2.right;
					t.bottom = r2.bottom;

					if(r2.left < fcr)
						t.left = fcr;

					// offset from top
					q.set(r2);
					q.top -= table.getViewScrollY();

					c.clipRect(t, Region.Op.REPLACE);

					drawLayout(q, c, true);

				}

				c.clipRect(oldClip,Region.Op.REPLACE);

			} else {

				// get clipping region of this cell within the
				// pane
				t.left = r2.left;
				t.top = r2.top;
				t.right = r2.right;
				t.bottom = r2.bottom;

				// correct clipping with frozen range
				if(r2.left < fcr){
					t.left = fcr;
				}

				if(r2.top < frc){
					t.top = frc;
				}

				// An empty clip, e.g. a cell hidden behind the frozen panes, skips the draw but
				// still restores the clip.
				if( t.bottom > t.top && t.right > t.left  ){
					// apply clip
					c.clipRect(t, Region.Op.REPLACE);

					drawLayout(r2, c, true);
					c.clipRect(oldClip,Region.Op.REPLACE);

				}else{
					c.clipRect(oldClip,Region.Op.REPLACE);						
				}

			}
		}

	}

	/** create the text layout */
	private final void createLayout(Rect r) {

		// try to layout text
		layoutWidth = r.width();
		// Colour is set to black; the colour spans decide the visible text colour.
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

		int textColor = 0xff000000;
		textPaint.setColor(textColor);

		// determine desired with
		// rounded up, since a layout narrower than the text by a fraction of a pixel wraps it
		int width = (int) Math.ceil(Layout.getDesiredWidth(spannable, textPaint));

		// if wrapped we should narrow width down
		if (isWrapped()) {
			// Unwrapped text keeps its natural width and may spill out of the cell; wrapped text
			// is capped at the cell width.
			width = Math.min(r.width(), width);
		}

		// create layout
		Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

		// get explicit horizontal alignment
		// from lowlevel style
		short horz = n.c(style);

		// determine horizontal alignment
		if (horz == 0) {
			// none on style: align according to data type
			switch (cell.iP()) {
			case 0:
			case 2:
				horz = 3;
				break;
			case 4:
				horz = 2;
				break;
			default:
				horz = 1;
				break;
			}
		}

		switch (horz) {
		case 3:
			alignment = Layout.Alignment.ALIGN_OPPOSITE;
			break;
		case 2:
		case 6:
			alignment = Layout.Alignment.ALIGN_CENTER;
			break;
		default:
			alignment = Layout.Alignment.ALIGN_NORMAL;
			break;
		}

		layout = new StaticLayout(spannable, textPaint, width, alignment,
				1.0f, 0.0f, false);
	}

	/**
	 * Evaluate explicit wrapping and word brake style information
	 * 
	 * @return true if some text should be wrapped
	 */
	private final boolean isWrapped() {

		// check explicit alignment setting
		short horz = n.c(style);
		// Styles 5 and 7 wrap like the explicit wrap flag.
		boolean wrapAlignment = ((horz == 5) || (horz == 7));

		// check explicit wrap settings
		boolean wrap = false;
		wrap = n.z(style);

		// Calculate resulting alignment
		return wrapAlignment || wrap;
	}

	@Override
	public void draw(Canvas c, Paint p, Rect r, TableView table) {
		super.draw(c, p, r, table);

		// check if this is not a cell
		if (mergedRegion != null) {
			if (cell != null) {
				// get cell ranges which are getting
				// trailated by this rich text object
				int row = cell.aA();
				int col = cell.aB();

				// we are only drawing in the upper left
				// cell of a merged set
				if (row != mergedRegion.ep())
					return;
				if (col != mergedRegion.eo())
					return;

				// in this case draw clipped
				if (table != null) {
					drawClipped(c, p, r, table);
					return;
				}
			}

			// A merged cell with no cell or table draws nothing.
			return;
		}

		// pre-generate layout
		if (layout != null) {
			if (layoutWidth != r.width()) {
				layout = null;
				createLayout(r);
			}
		} else {
			createLayout(r);
		}

		// save normal clip region
		Rect oldClip = c.getClipBounds();

		if (drawLayout(r, c, false))
			c.clipRect(oldClip, Region.Op.REPLACE);
	}

	/**
	 * Set the string content. This will generate the spans from the string
	 * using the cells style
	 * 
	 * @param string
	 *            to set
	 * @param hssf
	 *            the workbook providing the fonts
	 * @param fr
	 *            resolves font sizes
	 */
	public void setText(String string, J hssf,
			FontResolver fr) {
		spannable = createSpannable(string, hssf, fr);
		layout = null;
	}

	/**
	 * Set the Rich Text content. This will generate the spans from the string
	 * using explicit spans and current style
	 * 
	 * @param rich
	 *            to set
	 * @param hssf
	 *            the workbook providing the fonts
	 * @param fr
	 *            resolves font sizes
	 */
	public void setRichText(g rich, J hssf,
			FontResolver fr) {
		spannable = createRichSpannable(rich, hssf, fr);
		layout = null;
	}

	@Override
	public CharSequence getText() {
		return spannable;
	}

}
