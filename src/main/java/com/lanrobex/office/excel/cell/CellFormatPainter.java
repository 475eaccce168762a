/*
 * Paints a spreadsheet cell's background fill and borders onto an Android Canvas from the styles
 * handed to bind, and has no text of its own. bind must run first: it stores the cell, its two
 * styles and the palette, keeps the styles as given in originalStyle and originalFallbackStyle,
 * and for some cells in a mergedRegion swaps style and fallbackStyle for ones read through the
 * patriarch. drawBackground picks a style by its n.o value, lazily builds fillPaint through
 * setupFill and createPatternBitmap, and fills a slightly enlarged rectangle. draw routes to
 * drawUnmergedBorders or drawMergedBorders, which read only the original styles and draw every
 * line through drawBorderLine.
 */
package com.lanrobex.office.excel.cell;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;

import com.lanrobex.office.excel.view.TableView;

import org.apache.poi.a.d.h;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.n;
import org.apache.poi.hssf.usermodel.u;
import org.apache.poi.hssf.usermodel.v;
import org.apache.poi.hssf.util.HSSFColor;

/**
 * Instances can be rebound: each bind call overwrites the cell, styles and region, but fillPaint
 * is only built while it is null.
 */
public class CellFormatPainter implements Cell
{
	/**
	 * Cell being painted; mergedRegion is only ever non-null when bind received a non-null cell,
	 * so drawMergedBorders can read its row and column without a null check.
	 */
	v cell;

	/**
	 * Styles exactly as passed to bind; the border methods read only these, so a merged cell's
	 * borders come from its own styles even when bind has replaced style and fallbackStyle.
	 */
	org.apache.poi.hssf.usermodel.a_2 originalStyle;
	org.apache.poi.hssf.usermodel.a_2 originalFallbackStyle;

	/**
	 * Style used for the background fill; after bind it may hold the style of another cell's row
	 * or cell in the merged region instead of the bound cell's, or null.
	 */
	protected org.apache.poi.hssf.usermodel.a_2		style;
	org.apache.poi.hssf.usermodel.a_2		fallbackStyle;

	/**
	 * Every fill and border colour is looked up through cS on this palette with a value taken from
	 * a style.
	 */
	HSSFPalette					palette;

	/**
	 * Built on the first drawBackground call that reaches the fill step and reused afterwards;
	 * bind does not clear it.
	 */
	Paint fillPaint;
	
	/**
	 * Set by bind from cell.zY(); null means drawBackground fills a rectangle grown on all sides
	 * and drawUnmergedBorders draws this cell's own borders.
	 */
	h	mergedRegion = null;

	public CellFormatPainter()
	{
	}

	/**
	 * Builds a fresh fillPaint: a value of 1 from n.o gives a solid colour, any other value goes
	 * to createPatternBitmap and is tiled as a shader, with a solid bgColor when no bitmap exists
	 * for that value.
	 */
	protected void setupFill(org.apache.poi.hssf.usermodel.a_2 style)
	{
		final int patternColor;
		final int	bgColor;
		final short	fillType;

		fillPaint = new Paint();

		fillPaint.setStyle(Style.FILL);

		if (style != null)
		{
			fillType = n.o(style);

			// 1 = solid fill, 0 = no fill, anything else is a pattern
			switch (fillType)
			{
			case 1:
				// The solid case converts the n.n colour through HSSFColor.b, while the patterned
				// case below converts the same index through HSSFColor.c.
				patternColor = HSSFColor.b(palette.cS(n.n(style)));
				break;

			case 0:
				// Clearing style sends the 0 case down the pattern branch with white for both
				// colours; createPatternBitmap(0) returns null, so the result is a solid white
				// fill, the same as a null style taking fillType 1 below.
				style = null;
				patternColor = 0xffffffff;
				break;

			default:
				patternColor = HSSFColor.c(palette.cS(n.n(style)));
				break;
			}
		}
		else
		{
			fillType = 1;
			patternColor = 0xffffffff;
		}


		if (fillType != 1)
		{
			if (style != null)
			{
				bgColor = HSSFColor.b(palette.cS(n.m(style)));
			}
			else
			{
				bgColor = 0xffffffff;
			}
			// Values without a case in createPatternBitmap return null and fall back to a solid
			// bgColor fill.
			Bitmap bitmap = createPatternBitmap(fillType, patternColor, bgColor);
			if (bitmap == null)
			{
				fillPaint.setFlags(0);
				fillPaint.setShader(null);
				fillPaint.setStyle(Style.FILL);
				fillPaint.setColor(bgColor);
			}
			else
			{
				// REPEAT on both axes tiles the small bitmap across the whole rectangle drawn in
				// drawBackground, one bitmap pixel per canvas pixel.
				Shader shader = new BitmapShader(bitmap, TileMode.REPEAT, TileMode.REPEAT);

				fillPaint.setShader(shader);
			}
		}
		else
		{
			fillPaint.setFlags(0);
			fillPaint.setShader(null);
			fillPaint.setColor(patternColor);
		}
	}

	/**
	 * Returns a small ARGB_8888 tile for values 2 through 18, laid out row by row from the two
	 * colours: most are 4x4, value 2 is 2x2, value 4 is 4 wide and 2 tall, values 5 and 11 are 1
	 * wide and 4 tall, values 6 and 12 are 4 wide and 1 tall, and value 18 is 8 wide and 4 tall.
	 * Any other value, including 0 and 1, returns null.
	 */
	protected Bitmap createPatternBitmap(short patternType, int patternColor, int bgColor)
	{
		Bitmap bitmap = null;

		switch (patternType)
		{
		case 2:
			bitmap = Bitmap.createBitmap(new int[] { patternColor, bgColor, bgColor, patternColor }, 2, 2, Config.ARGB_8888);
			break;

		case 3:
			bitmap = Bitmap
					.createBitmap(new int[] { patternColor, patternColor, bgColor, patternColor, bgColor, patternColor, patternColor, patternColor, patternColor, patternColor, bgColor, patternColor,
							bgColor, patternColor, patternColor, patternColor }, 4, 4, Config.ARGB_8888);
			break;

		case 4:
			bitmap = Bitmap
					.createBitmap(new int[] { bgColor, bgColor, patternColor, bgColor, patternColor, bgColor, bgColor, bgColor }, 4, 2, Config.ARGB_8888);
			break;

		case 5:
			bitmap = Bitmap.createBitmap(new int[] { bgColor, bgColor, patternColor, patternColor }, 1, 4, Config.ARGB_8888);
			break;

		case 6:
			bitmap = Bitmap.createBitmap(new int[] { patternColor, bgColor, bgColor, patternColor }, 4, 1, Config.ARGB_8888);
			break;

		case 7:
			bitmap = Bitmap
					.createBitmap(new int[] { bgColor, patternColor, patternColor, bgColor, bgColor, bgColor, patternColor, patternColor, patternColor, bgColor, bgColor,
							patternColor, patternColor, patternColor, bgColor, bgColor }, 4, 4, Config.ARGB_8888);
			break;

		case 8:
			bitmap = Bitmap
					.createBitmap(new int[] { patternColor, bgColor, bgColor, patternColor, bgColor, bgColor, patternColor, patternColor, bgColor, patternColor, patternColor,
							bgColor, patternColor, patternColor, bgColor, bgColor }, 4, 4, Config.ARGB_8888);
			break;

		case 9:
			bitmap = Bitmap
					.createBitmap(new int[] { patternColor, patternColor, bgColor, bgColor, bgColor, bgColor, patternColor, patternColor, bgColor, bgColor, patternColor,
							patternColor, patternColor, patternColor, bgColor, bgColor }, 4, 4, Config.ARGB_8888);
			break;

		case 10:
			bitmap = Bitmap
					.createBitmap(new int[] { patternColor, patternColor, patternColor, patternColor, bgColor, bgColor, patternColor, patternColor, patternColor, patternColor, patternColor, patternColor, patternColor,
							patternColor, bgColor, bgColor }, 4, 4, Config.ARGB_8888);
			break;

		case 11:
			bitmap = Bitmap.createBitmap(new int[] { bgColor, patternColor, bgColor, bgColor }, 1, 4, Config.ARGB_8888);
			break;

		case 12:
			bitmap = Bitmap.createBitmap(new int[] { bgColor, bgColor, bgColor, patternColor }, 4, 1, Config.ARGB_8888);
			break;

		case 13:
			bitmap = Bitmap
					.createBitmap(new int[] { bgColor, bgColor, patternColor, bgColor, bgColor, bgColor, bgColor, patternColor, patternColor, bgColor,
							bgColor, bgColor, bgColor, patternColor, bgColor, bgColor }, 4, 4, Config.ARGB_8888);
			break;

		case 14:
			bitmap = Bitmap
					.createBitmap(new int[] { bgColor, bgColor, bgColor, patternColor, bgColor, bgColor, patternColor, bgColor, bgColor, patternColor,
							bgColor, bgColor, patternColor, bgColor, bgColor, bgColor }, 4, 4, Config.ARGB_8888);
			break;

		case 15:
			bitmap = Bitmap
					.createBitmap(new int[] { bgColor, bgColor, bgColor, patternColor, patternColor, patternColor, patternColor, patternColor, bgColor, bgColor, bgColor,
							patternColor, bgColor, bgColor, bgColor, patternColor }, 4, 4, Config.ARGB_8888);
			break;

		case 16:
			bitmap = Bitmap
					.createBitmap(new int[] { patternColor, bgColor, patternColor, bgColor, bgColor, bgColor, bgColor, patternColor, patternColor, bgColor, patternColor,
							bgColor, bgColor, patternColor, bgColor, bgColor }, 4, 4, Config.ARGB_8888);
			break;

		case 17:
			bitmap = Bitmap
					.createBitmap(new int[] { bgColor, bgColor, bgColor, bgColor, bgColor, patternColor, bgColor, bgColor, bgColor,
							bgColor, bgColor, bgColor, bgColor, bgColor, bgColor, patternColor }, 4, 4, Config.ARGB_8888);
			break;

		case 18:
			bitmap = Bitmap
					.createBitmap(new int[] { bgColor, bgColor, bgColor, bgColor, bgColor, bgColor, bgColor, bgColor, bgColor,
							bgColor, bgColor, patternColor, bgColor, bgColor, bgColor, bgColor, bgColor, bgColor, bgColor, bgColor,
							bgColor, bgColor, bgColor, bgColor, bgColor, bgColor, bgColor, bgColor, bgColor, bgColor,
							bgColor, patternColor }, 8, 4, Config.ARGB_8888);
			break;
		}

		return bitmap;
	}

	/**
	 * Draws one straight line in rgb with the caller's paint, so stroke width and other settings
	 * come from that paint; borderStyle only gates drawing, with 0 drawing nothing and every other
	 * value drawing the same single line. The paint keeps rgb as its colour afterwards.
	 */
	protected final void drawBorderLine(Canvas canvas, Paint paint, int x0, int y0, int x1, int y1, int rgb, short borderStyle)
	{
		if (borderStyle != 0)
		{
			paint.setColor(rgb);

			canvas.drawLine(x0, y0, x1, y1, paint);
		}
	}
	
	/**
	 * Fill style choice: style when its n.o value is non-zero, else fallbackStyle when its n.o
	 * value is non-zero; when neither qualifies it returns without drawing, unless fallbackStyle
	 * is null and the cell is in a mergedRegion, where style is used even if null, which setupFill
	 * turns into solid white.
	 */
	@Override
	public void drawBackground(Canvas canvas, Paint paint, Rect bounds)
	{
		if ( style != null || fallbackStyle != null || mergedRegion != null)
		{
			short fillPattern;

			if ( style != null)
			{
				fillPattern = n.o(style);
			}
			else
			{
				fillPattern = 0;
			}

			org.apache.poi.hssf.usermodel.a_2 fillStyle;
			
			if ( fillPattern != 0)
			{
				fillStyle = style;
			}
			else if ( fallbackStyle != null  && n.o(fallbackStyle) != 0)
			{
				fillStyle = fallbackStyle;
			}
			else 
			{
				if ( fallbackStyle != null || mergedRegion == null)
				{
					return;
				}
				// merged cell without a fallback style: fill from the cell's own style
				fillStyle = style;
			}
			
			// Only the first call that gets here decides fillPaint; later calls reuse that paint
			// whatever fillStyle they choose.
			if ( fillPaint == null)
			{
				setupFill(fillStyle);
			}

			if ( mergedRegion != null)
			{
				if ( cell != null)
				{
					// Each edge grows by one pixel only where the cell's row or column differs
					// from the matching mergedRegion value, ep for top, eo for left, eq for right
					// and er for bottom; edges that match stay at bounds. With a null cell nothing
					// is drawn.
					int top = bounds.top, left = bounds.left, right = bounds.right, bottom = bounds.bottom;

					int cellRow = cell.aA(), cellCol = cell.aB();

					if (cellRow != mergedRegion.ep())
					{
						top--;
					}

					if ( cellCol != mergedRegion.eo())
					{
						left--;
					}

					if ( cellCol != mergedRegion.eq())
					{
						right++;
					}

					if ( cellRow != mergedRegion.er())
					{
						bottom++;
					}
					canvas.drawRect(left, top, right, bottom, fillPaint);
				}
			}
			else
			{
				// Unmerged cells grow by one pixel on every side, e.g. bounds (10, 20, 50, 40)
				// become (9, 19, 51, 41), so the fill also covers the pixel row and column at
				// bounds.top-1 and bounds.left-1 where the top and left lines are drawn.
				int left = bounds.left, top = bounds.top, right = bounds.right, bottom = bounds.bottom;

				left--;
				top--;
				right++;
				bottom++;

				canvas.drawRect(left, top, right, bottom, fillPaint);
			}
		}
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint, Rect bounds, TableView tableView)
	{
		// The test uses style and fallbackStyle as bind left them, while the border methods read
		// the original styles; when bind cleared both for a merged cell, no borders are drawn.
		if ( style != null || fallbackStyle != null)
		{
			drawUnmergedBorders(canvas, paint, bounds, tableView);
		}
	}

	/**
	 * Must be called before drawing. It snapshots the styles into originalStyle and
	 * originalFallbackStyle before any replacement and resets mergedRegion, so a rebound painter
	 * does not keep the previous cell's region.
	 */
	public void bind(v cell, org.apache.poi.hssf.usermodel.a_2 style, org.apache.poi.hssf.usermodel.a_2 fallbackStyle, HSSFPalette pcl,
			X patriarch)
	{
		this.cell = cell;
		this.style = style;
		this.fallbackStyle = fallbackStyle;
		palette = pcl;
		
		originalFallbackStyle = this.fallbackStyle;
		originalStyle = this.style;

		mergedRegion = null;
		if ( this.cell != null)
		{
			mergedRegion = this.cell.zY();			
		}
		
		// Replacement needs both a region and a non-null patriarch; without the patriarch the
		// bound styles are kept.
		if ( mergedRegion != null && patriarch != null)
		{
			// cell in the region's first column below its top row -> use the styles
			// of the region's top row and top-left cell

			int cellRow = cell.aA(), cellCol = cell.aB();

			if (cellRow != mergedRegion.ep() && (cellCol == mergedRegion.eo()))
			{
				// fallbackStyle comes from the row returned by patriarch.Z and style from that
				// row's cell at mergedRegion.eo(); a missing row clears both styles and a missing
				// cell clears only style. These values feed drawBackground and the null test in
				// draw, not the border methods.
				u	topLeftRow = patriarch.Z(mergedRegion.ep());
				v		topLeftCell;
				
				if ( topLeftRow == null)
				{
					this.fallbackStyle = null;
					this.style = null;
				}
				else
				{
					this.fallbackStyle = topLeftRow.yP();
					
					topLeftCell = topLeftRow.fg(mergedRegion.eo());
					if ( topLeftCell == null)
					{
						this.style = null;
					}
					else
					{
						this.style = topLeftCell.Ae();
					}
				}
			}
		}
	}
	
	/**
	 * Packs the first three entries of color.ce() into one int, eight bits each with the first
	 * entry highest, and forces full alpha: entries 0x12, 0x34, 0x56 give 0xff123456. A null color
	 * gives opaque white.
	 */
	protected int colorToArgb(HSSFColor color)
	{
		int rgb;
		if (color != null)
		{
			rgb = color.ce()[0];
			rgb <<= 8;
			rgb |= color.ce()[1];
			rgb <<= 8;
			rgb |= color.ce()[2];
			rgb |= 0xff000000;
		}
		else
		{
			rgb = 0xffffffff;
		}
		return rgb;
	}

	/**
	 * Draws top, bottom, left and right lines, then diagonals, then a marker. Each side's value
	 * comes from originalStyle and, when that is 0 or missing, from originalFallbackStyle, but its
	 * colour always comes from borderColorStyle, which is originalStyle whenever that exists. A
	 * value of 6 draws two parallel lines two pixels apart instead of one. Cells with a
	 * mergedRegion go to drawMergedBorders instead.
	 */
	protected void drawUnmergedBorders(Canvas canvas, Paint paint, Rect bounds, TableView tableView)
	{
		short borderStyle;
		int rgb;

		short topBorderPattern = 0, leftBorderPattern = 0, rightBorderPattern = 0, extraBottomBorderPattern = 0;

		if (mergedRegion == null)
		{
			short diagonalBorder = 0;

			org.apache.poi.hssf.usermodel.a_2 borderColorStyle;

			// draw border phase
			if (originalStyle != null)
			{
				borderColorStyle = originalStyle;
			}
			else
			{
				borderColorStyle = originalFallbackStyle;
			}
			if (borderColorStyle != null)
			{
				if (originalStyle != null)
				{
					topBorderPattern = n.h(originalStyle);
				}
				if (topBorderPattern == 0 && originalFallbackStyle != null)
				{
					topBorderPattern = n.h(originalFallbackStyle);
				}

				if (topBorderPattern != 0)
				{
					rgb = HSSFColor.c(palette.cS(n.w(borderColorStyle)));
					// draw double lines
					if (topBorderPattern != 6)
					{
						drawBorderLine(canvas, paint, bounds.left - 1, bounds.top - 1, bounds.right, bounds.top - 1, rgb, topBorderPattern);
					}
					else
					{
						drawBorderLine(canvas, paint, bounds.left - 1, bounds.top + 1, bounds.right, bounds.top + 1, rgb, topBorderPattern);
						drawBorderLine(canvas, paint, bounds.left - 1, bounds.top - 1, bounds.right, bounds.top - 1, rgb, topBorderPattern);
					}
				}

				extraBottomBorderPattern = 0;
				if (originalStyle != null)
				{
					extraBottomBorderPattern = n.d(originalStyle);
				}

				if (extraBottomBorderPattern == 0 && originalFallbackStyle != null)
				{
					extraBottomBorderPattern = n.d(originalFallbackStyle);
				}

				if (extraBottomBorderPattern != 0)
				{
					rgb = HSSFColor.c(palette.cS(n.i(borderColorStyle)));
					if (extraBottomBorderPattern != 6)
					{
						drawBorderLine(canvas, paint, bounds.left - 1, bounds.bottom, bounds.right, bounds.bottom, rgb, extraBottomBorderPattern);
					}
					else
					{
						drawBorderLine(canvas, paint, bounds.left - 1, bounds.bottom - 2, bounds.right, bounds.bottom - 2, rgb, extraBottomBorderPattern);
						drawBorderLine(canvas, paint, bounds.left - 1, bounds.bottom, bounds.right, bounds.bottom, rgb, extraBottomBorderPattern);
					}
				}

				leftBorderPattern = 0;
				if (originalStyle != null)
				{
					leftBorderPattern = n.f(originalStyle);
				}
				if (leftBorderPattern == 0 && originalFallbackStyle != null)
				{
					leftBorderPattern = n.f(originalFallbackStyle);
				}

				if (leftBorderPattern != 0)
				{
					rgb = HSSFColor.c(palette.cS(n.s(borderColorStyle)));
					if (leftBorderPattern != 6)
					{
						drawBorderLine(canvas, paint, bounds.left, bounds.top - 1, bounds.left, bounds.bottom, rgb, leftBorderPattern);
					}
					else
					{
						drawBorderLine(canvas, paint, bounds.left + 1, bounds.top - 1, bounds.left + 1, bounds.bottom, rgb, leftBorderPattern);
						drawBorderLine(canvas, paint, bounds.left - 1, bounds.top - 1, bounds.left - 1, bounds.bottom, rgb, leftBorderPattern);
					}
				}

				rightBorderPattern = 0;
				if (originalStyle != null)
				{
					rightBorderPattern = n.g(originalStyle);
				}
				if (rightBorderPattern == 0 && originalFallbackStyle != null)
				{
					rightBorderPattern = n.g(originalFallbackStyle);
				}

				if (rightBorderPattern != 0)
				{
					rgb = HSSFColor.c(palette.cS(n.u(borderColorStyle)));
					if (rightBorderPattern != 6)
					{
						drawBorderLine(canvas, paint, bounds.right, bounds.top - 1, bounds.right, bounds.bottom + 1, rgb, rightBorderPattern);
					}
					else
					{
						drawBorderLine(canvas, paint, bounds.right - 1, bounds.top - 1, bounds.right - 1, bounds.bottom + 1, rgb, rightBorderPattern);
						drawBorderLine(canvas, paint, bounds.right + 1, bounds.top - 1, bounds.right + 1, bounds.bottom + 1, rgb, rightBorderPattern);
					}
				}
				// Diagonals read only originalStyle, with no fallback; a non-zero value there also
				// guarantees originalStyle is non-null for the n.y call below.
				diagonalBorder = 0;
				if ( originalStyle != null)
				{
					diagonalBorder = n.e(originalStyle);
				}
				if (diagonalBorder != 0)
				{
					rgb = HSSFColor.c(palette.cS(n.l(borderColorStyle)));

					borderStyle = n.y(originalStyle);
					// n.y is tested bit by bit: bit 1 draws top-left to bottom-right, bit 2 draws
					// top-right to bottom-left, so a value of 3 draws both, each line reaching one
					// pixel past the corners.
					if ((borderStyle & 1) != 0)
					{
						drawBorderLine(canvas, paint, bounds.left - 1, bounds.top - 1, bounds.right + 1, bounds.bottom + 1, rgb, diagonalBorder);
					}
					if ((borderStyle & 2) != 0)
					{
						drawBorderLine(canvas, paint, bounds.right + 1, bounds.top - 1, bounds.left - 1, bounds.bottom + 1, rgb, diagonalBorder);
					}
				}

				// small marker box in the top-right corner
				if (cell != null)
				{
					// When cell.Ad() returns non-null, a 5x5 box in 0xff0000ff is drawn inside the
					// top-right corner of bounds with the caller's paint, whose colour stays
					// changed afterwards.
					if (cell.Ad() != null)
					{
						paint.setColor(0xff0000ff);
						canvas.drawRect(bounds.right - 5, bounds.top, bounds.right, bounds.top + 5, paint);
					}
				}
			}
		}
		else
		{
			drawMergedBorders(canvas, paint, bounds, tableView);
		}
	}

	/**
	 * Draws only the sides where the cell lines up with the region: top when its row equals
	 * mergedRegion.ep(), bottom when it equals er(), left when its column equals eo() and right
	 * when it equals eq(); a cell matching none of the four gets no lines. Values, colours and the
	 * double-line case 6 follow drawUnmergedBorders, except that no diagonals are drawn and the
	 * single left line sits at bounds.left-1.
	 */
	protected void drawMergedBorders(Canvas canvas, Paint paint, Rect bounds, TableView tableView)
	{
		short topBorderPattern = 0;
		short extraBottomBorderPattern;
		short	rightBorderPattern;
		short	leftBorderPattern;
		int rgb;

		int cellRow, cellCol;
		org.apache.poi.hssf.usermodel.a_2 borderColorStyle;

		if (originalStyle != null)
		{
			borderColorStyle = originalStyle;
		}
		else
		{
			borderColorStyle = originalFallbackStyle;
		}

		if (borderColorStyle != null)
		{
			cellRow = this.cell.aA();
			cellCol = this.cell.aB();

			if (mergedRegion.ep() == cellRow)
			{
				topBorderPattern = 0;
				if (originalStyle != null)
				{
					topBorderPattern = n.h(originalStyle);
				}
				if (topBorderPattern == 0 && originalFallbackStyle != null)
				{
					topBorderPattern = n.h(originalFallbackStyle);
				}

				if (topBorderPattern != 0)
				{
					rgb = HSSFColor.c(palette.cS(n.w(borderColorStyle)));
					// draw double lines
					if (topBorderPattern != 6)
					{
						drawBorderLine(canvas, paint, bounds.left - 1, bounds.top - 1, bounds.right, bounds.top - 1, rgb, topBorderPattern);
					}
					else
					{
						drawBorderLine(canvas, paint, bounds.left - 1, bounds.top + 1, bounds.right, bounds.top + 1, rgb, topBorderPattern);
						drawBorderLine(canvas, paint, bounds.left - 1, bounds.top - 1, bounds.right, bounds.top - 1, rgb, topBorderPattern);
					}
				}
			}
			if (mergedRegion.er() == cellRow)
			{
				extraBottomBorderPattern = 0;
				if (originalStyle != null)
				{
					extraBottomBorderPattern = n.d(originalStyle);
				}
				if (extraBottomBorderPattern == 0 && originalFallbackStyle != null)
				{
					extraBottomBorderPattern = n.d(originalFallbackStyle);
				}

				if (extraBottomBorderPattern != 0)
				{
					rgb = HSSFColor.c(palette.cS(n.i(borderColorStyle)));
					if (extraBottomBorderPattern != 6)
					{
						drawBorderLine(canvas, paint, bounds.left - 1, bounds.bottom, bounds.right, bounds.bottom, rgb, extraBottomBorderPattern);
					}
					else
					{
						drawBorderLine(canvas, paint, bounds.left - 1, bounds.bottom - 2, bounds.right, bounds.bottom - 2, rgb, extraBottomBorderPattern);
						drawBorderLine(canvas, paint, bounds.left - 1, bounds.bottom, bounds.right, bounds.bottom, rgb, extraBottomBorderPattern);
					}
				}
			}
			if (mergedRegion.eo() == cellCol)
			{
				leftBorderPattern = 0;
				if (originalStyle != null)
				{
					leftBorderPattern = n.f(originalStyle);
				}
				if (leftBorderPattern == 0 && originalFallbackStyle != null)
				{
					leftBorderPattern = n.f(originalFallbackStyle);
				}

				if (leftBorderPattern != 0)
				{
					rgb = HSSFColor.c(palette.cS(n.s(borderColorStyle)));
					if (leftBorderPattern != 6)
					{
						drawBorderLine(canvas, paint, bounds.left - 1, bounds.top - 1, bounds.left - 1, bounds.bottom, rgb, leftBorderPattern);
					}
					else
					{
						drawBorderLine(canvas, paint, bounds.left + 1, bounds.top - 1, bounds.left + 1, bounds.bottom, rgb, leftBorderPattern);
						drawBorderLine(canvas, paint, bounds.left - 1, bounds.top - 1, bounds.left - 1, bounds.bottom, rgb, leftBorderPattern);
					}
				}
			}
			if (mergedRegion.eq() == cellCol)
			{
				rightBorderPattern = 0;
				if (originalStyle != null)
				{
					rightBorderPattern = n.g(originalStyle);
				}
				if (rightBorderPattern == 0 && originalFallbackStyle != null)
				{
					rightBorderPattern = n.g(originalFallbackStyle);
				}

				if (rightBorderPattern != 0)
				{
					rgb = HSSFColor.c(palette.cS(n.u(borderColorStyle)));
					if (rightBorderPattern != 6)
					{
						drawBorderLine(canvas, paint, bounds.right, bounds.top - 1, bounds.right, bounds.bottom + 1, rgb, rightBorderPattern);
					}
					else
					{
						drawBorderLine(canvas, paint, bounds.right - 2, bounds.top - 1, bounds.right - 2, bounds.bottom + 1, rgb, rightBorderPattern);
						drawBorderLine(canvas, paint, bounds.right, bounds.top - 1, bounds.right, bounds.bottom + 1, rgb, rightBorderPattern);
					}
				}
			}

			// small marker box in the region's top-right corner, taken from its top-left cell
			if (cellRow == mergedRegion.ep() && cellCol == mergedRegion.eq())
			{
				// Only the cell with row ep() and column eq() reaches here, and it tests Ad() on
				// tableView's cell at ep(), eo() rather than on itself; its box colour 0xffff0000
				// differs from the unmerged marker's.
				v topLeftCell = tableView.getCell(mergedRegion.ep(), mergedRegion.eo());
				if (topLeftCell != null)
				{
					if (topLeftCell.Ad() != null)
					{
						paint.setColor(0xffff0000);
						canvas.drawRect(bounds.right - 5, bounds.top, bounds.right, bounds.top + 5, paint);
					}
				}
			}
		}
	}
	
	/**
	 * Returns an empty string for every cell, as this painter draws no text.
	 */
	@Override
	public CharSequence getText()
	{
		return "";
	}
}
