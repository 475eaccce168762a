package com.lanrobex.office.excel.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * Low level painter.
 */
public class CanvasPainter {
	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;

	/**
	 * Canvas associated with this painter.
	 */
	public Canvas canvas;

	/**
	 * Text paint to be drawn.
	 */
	public TextPaint textPaint;

	/**
	 * The paint to be painted.
	 */
	public Paint paint;

	/**
	 * Chart renderer.
	 * 
	 * @param inCanvas
	 *            The canvas the painter draws too.
	 */
	public CanvasPainter(Canvas inCanvas) {
		canvas = inCanvas;
		paint = new Paint();
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * Get the font ascender or ascent. These values are negative so ascent may
	 * return a negative.
	 * 
	 * @return The font ascent.
	 */
	public float getAscent() {
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		return (metrics.ascent);
	}

	/**
	 * Get the font descender or descent. This is a positive number that is not
	 * included in the font ascent. The descents are merged with the next line
	 * ascent so they don't add to the total text height directly but indirect
	 * adding with line spacing.
	 * 
	 * @return The font descent.
	 */

	public float getDescent() {
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		return (metrics.descent);
	}

	/**
	 * Get the font height or intended spacing between lines of text.
	 * 
	 * @return The font spacing for this font.
	 */

	public float getFontSpacing() {
		return (textPaint.getFontSpacing());
	}

	/**
	 * Use the normal Verdana typeface for text.
	 */

	public void setNormalTypeface() {
		Typeface face = Typeface.create("Verdana", Typeface.NORMAL);
		textPaint.setTypeface(face);
	}

	public void setBoldTypeface() {
		Typeface face = Typeface.create("Verdana", Typeface.BOLD);
		textPaint.setTypeface(face);
	}

	/**
	 * Fill the specified path into the specified color.
	 * 
	 * @param inPath
	 *            The path to be rendered.
	 * @param inCol
	 *            The color to use.
	 */

	public void fillPath(Path inPath, int inCol) {
		paint.setColor(inCol);

		Paint.Style ostyle = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);

		canvas.drawPath(inPath, paint);

		paint.setStyle(ostyle);
	}

	/**
	 * Draw a border that surrounds the specified rectangle.
	 * 
	 * @param inBounds
	 *            The object bounds.
	 * @param inColor
	 *            The color to use.
	 */

	public void drawBorder(Rect inBounds, int inColor) {
		paint.setColor(inColor);

		canvas.drawLine(inBounds.left - 1, inBounds.top - 1, inBounds.right + 1,
				inBounds.top - 1, paint);

		canvas.drawLine(inBounds.left - 1, inBounds.top - 1, inBounds.left - 1,
				inBounds.bottom + 1, paint);
		canvas.drawLine(inBounds.left - 1, inBounds.bottom + 1,
				inBounds.right + 1, inBounds.bottom + 1, paint);
		canvas.drawLine(inBounds.right + 1, inBounds.top - 1,
				inBounds.right + 1, inBounds.bottom + 1, paint);
	}

	/**
	 * Draw a string truncated to fit in specified width.
	 * 
	 * @param inStr
	 *            The text to be rendered.
	 * @param x
	 *            The x position.
	 * @param y
	 *            The y position.
	 * @param inWidth
	 *            the maximum text width.
	 */

	public void drawTruncatedText(String inStr, float x, float y, float inWidth) {
		if ((inStr != null) && (inStr.length() > 0)) {
			String trunc = inStr;

			String etc = "...";
			String temp = etc + inStr;
			int tlen = temp.length();

			float widths[] = new float[tlen];
			textPaint.getTextWidths(temp, widths);

			int indx = 0;
			float pixs = 0.0f;
			for (; indx < tlen; indx++) {
				pixs += widths[indx];
				if (pixs >= inWidth) {
					break;
				}
			}
			if (indx < tlen) {
				indx -= 1;
				if (indx >= etc.length() + 1) {
					// Steps back past the ellipsis length plus one extra character before cutting
					// the original string.
					indx -= etc.length() + 1;
					trunc = inStr.substring(0, indx);
					trunc += etc;
					canvas.drawText(trunc, x, y, textPaint);
				}
			} else {
				canvas.drawText(inStr, x, y, textPaint);
			}
		}
	}

	/**
	 * Draw wrapped text into a specified box.
	 * 
	 * @param inStr
	 *            The string.
	 * @param inBox
	 *            The text bounding box.
	 * @param inJust
	 *            Justification.
	 */

	public void drawWrappedText(String inStr, Rect inBox, int inJust) {
		if (inStr != null) {
			int slen = inStr.length();
			if (slen > 0) {
				float widths[] = new float[slen];
				textPaint.getTextWidths(inStr, widths);
				float width = inBox.width();
				float start = inBox.top;
				float ypos = 0;
				float xpos = 0;
				int seglen = 0;
				float space = textPaint.getFontSpacing();
				Paint.FontMetrics metrics = textPaint.getFontMetrics();

				// The first baseline sits one ascent plus one descent below the box top.
				ypos = start - metrics.ascent - metrics.descent;

				// clip the box text
				Rect oclip = canvas.getClipBounds();
				canvas.save();
				canvas.clipRect(inBox);

				int last = 0;
				float next = 0;
				float szcnt = 0;
				int indx = 0;
				while (indx < slen) {
					while (indx < slen) {
						char ch = inStr.charAt(indx);
						if (isSpace(ch)) {
							next = szcnt;
							last = indx;
						}
						if (ch == '\n') {
							next = szcnt;
							last = indx;
							break;
						}
						szcnt += widths[indx];
						if (szcnt <= width) {
							indx++;
						} else {
							break;
						}
					}
					// the rest of the text fits on this line
					if (indx >= slen) {
						next = szcnt;
						last = slen;
					}
					// last 0 means no break point was found, so the rest of the string is drawn on
					// one line and clipped.
					if (last > 0) {
						xpos = inBox.left;
						switch (inJust) {
						case LEFT:
							break;
						case RIGHT:
							xpos = width - next + inBox.left;
							break;
						case CENTER:
							xpos = inBox.left + ((width - next) / 2);
							break;
						}
						String tm = inStr.substring(seglen, last);
						canvas.drawText(tm, xpos, ypos, textPaint);
						ypos += space;
						if (last < slen) {
							// Resumes after the break character, which is therefore never drawn.
							indx = last + 1;
							seglen = indx;
							szcnt = 0;
							last = 0;
						} else {
							break;
						}
					} else {
						canvas.drawText(inStr.substring(seglen), inBox.left, ypos, textPaint);
						break;
					}
				}

				// restore clip
				canvas.restore();
			}
		}
	}

	/**
	 * Fill the specified rectangle with the specified color.
	 * 
	 * @param inRect
	 *            The rectangle.
	 * @param inCol
	 *            The color.
	 */

	public void fillRect(Rect inRect, int inCol) {
		paint.setColor(inCol);
		canvas.drawRect(inRect, paint);
	}

	/**
	 * Draw a borderless box around the text. This is useful for drawing text
	 * over grid lines.
	 * 
	 * @param inStr
	 *            The text to be rendered.
	 * @param inBox
	 *            The clipping box for the text.
	 * @param inJust
	 *            The text justification in the bounding box.
	 */

	public void drawTextBox(String inStr, Rect inBox, int inJust) {
		if (inStr != null) {
			int slen = inStr.length();
			if (slen > 0) {
				float widths[] = new float[slen];
				textPaint.getTextWidths(inStr, widths);
				float width = inBox.width();
				float start = inBox.top;
				float ypos = 0;
				float xpos = 0;
				int seglen = 0;
				float space = textPaint.getFontSpacing();
				Paint.FontMetrics metrics = textPaint.getFontMetrics();

				// Unlike drawWrappedText, the first baseline is only one ascent below the box top.
				ypos = start - metrics.ascent;

				// clip the box text
				Rect oclip = canvas.getClipBounds();
				canvas.save();
				canvas.clipRect(inBox);

				Rect finalBounds = new Rect();

				int last = 0;
				float next = 0;
				float szcnt = 0;
				int indx = 0;
				while (indx < slen) {
					while (indx < slen) {
						char ch = inStr.charAt(indx);
						if (isSpace(ch)) {
							next = szcnt;
							last = indx;
						}
						if (ch == '\n') {
							next = szcnt;
							last = indx;
							break;
						}
						szcnt += widths[indx];
						if (szcnt <= width) {
							indx++;
						} else {
							break;
						}
					}
					// the rest of the text fits on this line
					if (indx >= slen) {
						next = szcnt;
						last = slen;
					}
					if (last > 0) {
						xpos = 0;
						switch (inJust) {
						case LEFT:
							xpos = 0;
							break;
						case RIGHT:
							xpos = width - next;
							break;
						case CENTER:
							xpos = (width - next) / 2;
							break;
						}

						String tm = inStr.substring(seglen, last);
						xpos += inBox.left;

						// paint a bounding box
						textPaint.getTextBounds(inStr, seglen, last,
								finalBounds);
						float dz = finalBounds.height() / 4;
						finalBounds.left += xpos - dz;
						finalBounds.top += ypos - dz;
						finalBounds.right += xpos + dz;
						finalBounds.bottom += dz + ypos;
						canvas.drawRect(finalBounds, paint);

						// draw the text
						canvas.drawText(tm, xpos, ypos, textPaint);
						ypos += space;
						if (last < slen) {
							indx = last + 1;
							seglen = indx;
							szcnt = 0;
							last = 0;
						} else {
							break;
						}
					} else {
						canvas.drawText(inStr.substring(seglen), inBox.left, ypos, textPaint);
						break;
					}
				}

				// restore clip
				canvas.restore();
			}
		}
	}

	/**
	 * Draw a string at the location specified.
	 * 
	 * @param inStr
	 *            The text to be drawn.
	 * @param x
	 *            The x screen position.
	 * @param y
	 *            The y screen position.
	 */

	public void drawText(String inStr, float x, float y) {
		if ((inStr != null) && (inStr.length() > 0)) {
			canvas.drawText(inStr, x, y, textPaint);
		}
	}

	/**
	 * Draw text rotated by 45 degrees.
	 * 
	 * @param inStr
	 *            The text to be rendered.
	 * @param inX
	 *            The x screen location.
	 * @param inY
	 *            The y screen location.
	 */

	public void drawRotatedText45(String inStr, float inX, float inY) {
		// Rotating the canvas by -45 degrees maps the point (inX, inY) to ((x - y), (x + y)) times
		// cos 45 (0.7071068), so the text still starts at the given screen point.
		if ((inStr != null) && (inStr.length() > 0)) {
			float m = this.getFontSpacing() / 2;
			inY += m;
			canvas.save();
			canvas.rotate(-45);
			float x = (inX - inY) * 0.7071068f;
			float y = (inX + inY) * 0.7071068f;
			canvas.drawText(inStr, x, y, textPaint);
			canvas.restore();
		}
	}

	/**
	 * Draw text rotated by 90 degrees.
	 * 
	 * @param inX
	 *            The x screen location.
	 * @param inY
	 *            The y screen location.
	 */

	public void drawRotatedText90(String inStr, float inX, float inY) {
		if ((inStr != null) && (inStr.length() > 0)) {
			canvas.save();
			canvas.rotate(-90, inX, inY);
			canvas.drawText(inStr, inX, inY, textPaint);
			canvas.restore();
		}
	}

	/**
	 * Get the length of pixel width for a string.
	 * 
	 * @param inStr
	 *            The string.
	 * @return The length of the string.
	 */

	public float measureText(String inStr) {
		int slen = inStr.length();
		Rect bounds = new Rect();
		float rc;
		if (slen > 0) {
			textPaint.getTextBounds(inStr, 0, slen, bounds);
			rc = bounds.width();
		} else {
			rc = 0;
		}

		return rc;
	}

	/**
	 * Draw the specified line.
	 * 
	 * @param x1
	 *            Line start.
	 * @param y1
	 *            Line start.
	 * @param x2
	 *            Line end.
	 * @param y2
	 *            Line end.
	 */

	public void drawLine(float x1, float y1, float x2, float y2) {
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	/**
	 * Space character test.
	 * 
	 * @param ch
	 *            The character to test.
	 * @return TRUE if the character is a space.
	 */

	protected boolean isSpace(char ch) {
		return ('\t' == ch) || ch == ' ';
	}

	/**
	 * Set the paint drawing color.
	 * 
	 * @param inColor
	 *            The drawing color.
	 */

	public void setColor(int inColor) {
		paint.setColor(inColor);
	}

	/**
	 * Set the current text color.
	 * 
	 * @param color
	 *            The text color.
	 */

	public void setTextColor(int color) {
		textPaint.setColor(color);
	}

	/**
	 * Set the current text size.
	 * 
	 * @param size
	 *            The font text size.
	 */

	public void setTextSize(float size) {
		textPaint.setTextSize(size);
	}

}
