/*
 * Draws one spreadsheet sheet onto an Android canvas and turns key and touch input into selection
 * changes, scrolling, zoom and row or column resizing. onDraw works out the visible CellRect from
 * the scroll plus the freeze offsets, then draws in layers: grid lines, cell backgrounds, cell
 * text, selection, headers, charts, pictures, the drag line, split lines and the notices. Pixel
 * positions come from the prefix arrays rowPositions and columnPositions, which updateRowPositions
 * and updateColumnPositions rebuild after edits through refreshLayout. rowY, columnX,
 * getRowHeightPx and getColumnWidth read those arrays and fall back to the sheet's own sizes past
 * their end. Most edits are wrapped as beginBatch, beginUndo, the change, recordUndo, commitBatch
 * and a layout refresh, so each one becomes a single undo step.
 */
package com.lanrobex.office.excel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.poi.a.a.S;
import org.apache.poi.a.b.b.A;
import org.apache.poi.hssf.usermodel.D;
import org.apache.poi.hssf.usermodel.H;
import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.L;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.ag;
import org.apache.poi.hssf.usermodel.aq;
import org.apache.poi.hssf.usermodel.x;
import org.apache.poi.hssf.usermodel.z;

import com.metafile.emf.EmfDecoder;
import com.galtebex.decoder.WmfDecoder;
import com.lanrobex.office.excel.cell.Cell;
import com.lanrobex.office.excel.cell.StyledTextCell;
import com.lanrobex.office.excel.chart.ChartBuilder;
import com.lanrobex.office.excel.util.FontResolver;
import com.lanrobex.office.excel.util.IntHolder;
import com.lanrobex.office.excel.util.PasteSizeMismatchException;
import com.lanrobex.office.excel.util.SearchParams;
import com.lanrobex.office.excel.util.StringReplacer;
import com.lanrobex.office.excel.clipboard.WorkbookClipboard;
import com.lanrobex.office.excel.input.KeyActions;
import com.lanrobex.office.excel.security.RsaVerifier;
import com.lanrobex.office.excel.undo.ChildEdit;

/**
 * Spreadsheet grid view: draws cells, headers, selection, charts and pictures
 * of a sheet and handles keyboard and touch navigation.
 */
public class TableView extends ZoomableView {

	public static final String TAG = "Casey";

	/* touch modes */

	private static final int MODE_ROW_RESIZE_PENDING = 1;
	/**
	 * These values and ZERO_VALUE name the modes that onTouchEvent actually uses. Mode 1 sends
	 * each move to resizeRow. Mode 2 sends each move to resizeColumn. Mode 3 extends the selection
	 * from the anchor to the touched cell. Mode 4 hands moves to the superclass for scrolling. Go
	 * by this behaviour rather than by the names.
	 */
	private static final int MODE_COLUMN_RESIZE_PENDING = 2;
	private static final int MODE_ROW_RESIZE = 3;
	private static final int MODE_COLUMN_RESIZE = 4;

	/**
	 * Max snap distance
	 */
	public static final int MAX_SNAP_DISTANCE = 30;

	public static final int DEFAULT_ZOOM_SCALE_FACTOR = 2;

	/**
	 * zoomIn and zoomOut change zoom by this many percent. Starting from 75, the reachable values
	 * are 25, 50, 75, 100, 125 and 150.
	 */
	private static final int ZOOM_STEP = 25;

	public static final int FLAG_ONE = 1;

	public static final int FLAG_TWO = 1;

	/**
	 * setZoom ignores any value outside 25..150. canZoomIn and canZoomOut test one step against
	 * these bounds.
	 */
	public static final int MAX_ZOOM = 150;
	public static final int MIN_ZOOM = 25;

	/**
	 * EMUs per point
	 */
	private static final int EMU_PER_POINT = 12700;

	/**
	 * The touch mode used before a move has passed touchSlop since ACTION_DOWN. A release in this
	 * mode counts as a tap.
	 */
	private static final int ZERO_VALUE = 0;

	public static final int DEFAULT_LINE_WIDTH = 1;
	public static final int GRID_LINE_WIDTH = 1;
	public static final int HEADER_LINE_WIDTH = 1;
	public static final int SELECTION_LINE_WIDTH = 1;

	/**
	 * Digit width of the row header as last set by computeRowHeaderWidth, without its 5 px margin.
	 * Touch handling reads it through getRowHeaderWidth, so it reflects the most recent draw or
	 * measurement.
	 */
	private int rowHeaderWidth;

	/**
	 * Positions of the split lines from the last drawSplitLines, or 0 when the sheet has no split.
	 * pageUp and pageDown subtract frozenY from the page height.
	 */
	private int frozenX;
	private int frozenY;

	private CellRect lastRange;

	/**
	 * The whole view rectangle from the last onDraw, moved to view coordinates. pageUp and
	 * pageDown read its height, so at least one draw must happen before them.
	 */
	private Rect lastRect;

	/* selection anchor used while selecting a range */
	private int anchorColumn;
	/**
	 * anchorRow and anchorColumn form the fixed corner of range selection. selectCell resets them
	 * to the chosen cell when not selecting. setSelecting and a drag from the selection corner set
	 * them to the selection's top-left.
	 */
	private int anchorRow;
	/**
	 * While true, selectCell extends the range from the anchor instead of moving to one cell.
	 * moveSelection flips it for one move when Shift is held.
	 */
	private boolean selecting;
	/**
	 * Receives sheet changes and errors. It may stay null, and each use here checks it first.
	 */
	private ErrorListener listener;

	/**
	 * Row header width saved when a column drag starts. resizeColumn uses it to place the drag
	 * line in view coordinates without working out the visible range again.
	 */
	private int headerOffset;

	/** format of the currently loaded file */
	public FileFormat fileFormat = FileFormat.XLS;

	/**
	 * Holds 0 or one of the four mode constants. Each ACTION_DOWN resets it to 0.
	 */
	private int touchMode = 0;

	/**
	 * Drag threshold in pixels. The constructor scales 12 by the default display density, so at
	 * density 2 it becomes 24. Moves that stay inside that radius still count as a tap.
	 */
	private int touchSlop = 12;

	/**
	 * Content extent minus two thirds of the view, set by getMaxScrollX and getMaxScrollY. It is
	 * -1 until then, and again after resetCaches or during a resize. The scroll range methods use
	 * it as a floor under the current scroll.
	 */
	int minScrollRangeX = -1;
	int minScrollRangeY = -1;

	/**
	 * -1 means not measured yet. getCharWidth fills it from the width of "0" in the header paint,
	 * and every conversion between pixels and 1/256 character units goes through it.
	 */
	int charWidthCache = -1;
	private int rowHeightCache = -1;

	/**
	 * Meaning of the value: -2 means no border search is armed. -1 means a drag on the column
	 * header has armed findColumnAt to pick a border. 0 or more is the column whose right border
	 * is being dragged. dragRow works the same way for rows.
	 */
	private int dragColumn = -2;
	private int dragRow = -2;
	/**
	 * Signed distance between the touch and the border picked by findColumnAt or findRowAt.
	 * resizeColumn and resizeRow subtract it from the drag distance.
	 */
	private int dragOffset = 0;

	/* current freeze offsets */
	public int freezeOffsetY = 0;
	/**
	 * Extra scroll applied to the scrolled panes, and also added to the visible range when the
	 * sheet has no split. updateFreezeOffsets sets the pair so that frozen rows or columns fill at
	 * most two thirds of the view. freezeAtSelection moves the current scroll into them.
	 */
	public int freezeOffsetX = 0;

	/**
	 * Last results of getMaxScrollX and getMaxScrollY.
	 */
	int maxScrollX = 0;
	int maxScrollY = 0;

	/**
	 * Point of the last ACTION_DOWN. During a resize the resize code rewrites it to the view
	 * position of the moving border, which drawSelectionEdges then draws as the drag line.
	 */
	private int touchDownX = 0;
	private int touchDownY = 0;
	/**
	 * Size at drag start, in twips for a row or 1/256 character units for a column. It is passed
	 * to addResizeAction on release and is -1 when no drag is active.
	 */
	private int dragStartSize = -1;

	/**
	 * Nothing here changes it. It gates header highlighting and the whole of drawSelection.
	 */
	private boolean showHighlights = true;

	/**
	 * Starts as a NullSheetView, so drawing and input code can call it before setActiveSheet.
	 */
	protected Sheet sheet = new NullSheetView();

	/**
	 * Whole view rectangle, set at the start of each onDraw. Drawing steps intersect their clips
	 * with it or restore it with REPLACE when they finish.
	 */
	Rect clipBounds = new Rect();

	private J book = null;

	/**
	 * Zoom in percent, 75 at first. setZoom passes it to renderScale.
	 */
	int zoom = 75;

	/**
	 * Left pixel offset of each column at the current zoom, including one pixel per grid line.
	 * Entry n+1 minus entry n minus 1 gives the width of column n. It is null when the sheet
	 * reports no columns.
	 */
	private int[] columnPositions = null;

	/**
	 * Top pixel offset of each row, kept the same way as columnPositions with at least 1024
	 * entries.
	 */
	private int[] rowPositions = null;

	private String title = "";

	/**
	 * Index of the shown sheet in book. renameSheet, deleteSheet and the chart data lookup use it.
	 */
	private int sheetIndex = 0;

	private boolean needsRedraw = false;

	// true if the row and column headers are drawn
	private boolean gridVisible = true;

	/**
	 * Passed together with license to RsaVerifier.verify in drawTrialNotice.
	 */
	private final String licenseProduct;

	/**
	 * Empty until setLicense is called. drawTrialNotice checks it again on every draw.
	 */
	private String license;

	/**
	 * Public key base64 encoded
	 */
	private final String licenseKey;

	/**
	 * Defaults to a StatusBinding on this view. It is told the active cell's text and address
	 * after moves, taps and keys.
	 */
	StatusListener statusListener;

	/**
	 * Tap counter for cell taps. It goes 1, 2 and back to 0 after the second tap, and the time and
	 * row of both taps are stored in the fields below.
	 */
	int count;
	long firstClickTime;
	long secondClickTime;
	int firstClickRow;
	int secondClickRow;

	/**
	 * Converts twips, points and font sizes to pixels at the current zoom.
	 */
	protected FontResolver renderScale;

	/**
	 * Sets the paint for each drawing role (grid, headers, selection, split lines). It is built on
	 * renderScale.
	 */
	protected CellStyle painter;

	public CellRegion selection;

	/**
	 * A single ChartBuilder shared by all chart shapes. drawShapes sets its data and bounds before
	 * each draw.
	 */
	private ChartBuilder objectDrawable;

	/**
	 * Constructor that is called when inflating a view from XML.
	 * 
	 * @param context
	 *            The Context the view is running in
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 */
	public TableView(Context context, AttributeSet attrs) {
		// The order of steps matters. painter is built on renderScale after renderScale gets the
		// zoom, and the padding below measures through painter.
		super(context, attrs);
		licenseProduct = "OliveExcelSDK";
		license = "";
		licenseKey = "MIGfMA0GCSsGLLh8RGGQAAYSX2SOTYZBkUKPjEGTK6oPu7pb0DPLYK8bju1zgti1s/3HbPY0pzLFtP6s8Apt6pbUt0B1psPhrpBtuKHHsAw5sO8GUHa8HVBgH6z4HycKrAd1mvnGWGHX3yCSn3zCtEbt8ptxj+3lUdfPpJOGH361HIjQKAHkn+RI/VmEXzuBVT4hI+caMWUKcunECzHSJEPN";
		statusListener = new StatusBinding(this);
		count = 0;
		firstClickTime = 0L;
		secondClickTime = 0L;
		firstClickRow = 0;
		secondClickRow = 0;
		setDrawingCacheEnabled(true);
		renderScale = new FontResolver(context);
		renderScale.setZoom(zoom);
		painter = new PainterAdapter(renderScale);
		setFocusable(true);
		setBackgroundColor(Color.WHITE);
		selection = new CellRegion();
		// The view starts with A1 selected.
		selection.set(0, 0);
		this.book = null;
		DisplayMetrics metrics = new DisplayMetrics();
		metrics.setToDefaults();
		this.touchSlop = (int) (metrics.density * this.touchSlop);
		// computeRowHeaderWidth and getRowHeight measure with painter, so the padding can only be
		// set after painter exists. A default CellRect is passed because no range has been drawn
		// yet.
		updatePadding(new CellRect());
		objectDrawable = new ChartBuilder();
	}

	/**
	 * Returns the width of the cell's text in the 1/256 character units used for column widths. It
	 * returns 0 when paint or the cell is null or the text is empty. With a cell style and a book,
	 * the typeface follows the font: weight 700 gives BOLD and e() gives ITALIC, and the size
	 * comes from scaleFontSize. Otherwise the default typeface at size 12 is used.
	 */
	private float measureCellWidth(TextPaint paint, FontResolver scale,
			int row, int column, boolean useCachedResult) {
		float result = 0f;

		if (paint == null) {
			return 0;
		}

		org.apache.poi.hssf.usermodel.v cell = sheet.getCell(row, column);
		if (cell == null) {
			return 0;
		}

		String text = getCellText(cell, useCachedResult, false);

		if (text != null) {

			org.apache.poi.hssf.usermodel.a_2 cellStyle = cell.Ae();
			if (cellStyle != null && book != null) {
				aq font = org.apache.poi.hssf.usermodel.n.a(cellStyle, book);
				boolean bold = 700 == font.l();

				if (!bold) {
					if (!font.e()) {
						paint.setTypeface(Typeface.create(font.b(),
								Typeface.NORMAL));
					} else {
						paint.setTypeface(Typeface.create(font.b(),
								Typeface.ITALIC));
					}
				} else {
					if (!font.e()) {
						paint.setTypeface(Typeface.create(font.b(),
								Typeface.BOLD));
					} else {
						paint.setTypeface(Typeface.create(font.b(),
								Typeface.BOLD_ITALIC));
					}
				}
				paint.setTextSize(scale.scaleFontSize(font.d()));
			} else {
				paint.setTypeface(Typeface.DEFAULT);
				paint.setTextSize(12f);
			}

			int length = text.length();
			Rect bounds = new Rect();
			if (length > 0) {
				paint.getTextBounds(text, 0, length, bounds);

				// Adding half a character rounds the width up. Example: bounds 70 px wide and a
				// char width of 8 give (70 + 4) / 8 * 256 = 2368.
				float charWidth = getCharWidth();

				// width in 1/256 of a character, as stored for columns
				result = (bounds.width() + charWidth / 2f) / charWidth * 256f;
			}
		}

		return result;
	}

	/**
	 * Moves from the given row or column by the given number of visible
	 * (not hidden) rows or columns.
	 */
	private int findVisibleIndex(int index, int step, boolean row) {
		// Walks one index at a time in the direction of step and counts only rows or columns that
		// are not hidden, until step of them are counted. Example: from row 5 with step 2 and row
		// 6 hidden, rows 7 and 8 count and 8 is returned. If the edge comes first, the loop ends
		// one past it: -1 going down, or 0xFFFF + 1 rows / 0xFF + 1 columns going up. A step of 0
		// returns index unchanged.
		int currentStep = 0;
		int maxIndex = row ? 0xFFFF : 0xFF;

		if (step < 0) {
			index--;
			for (; index >= 0; index--) {
				if (row ? !sheet.isRowHidden(index) : !sheet
						.isColumnHidden(index)) {
					currentStep--;
				}
				if (currentStep == step) {
					return index;
				}
			}
			return index;
		}

		if (step != 0) {
			index++;
			for (; index <= maxIndex; index++) {
				if (row ? !sheet.isRowHidden(index) : !sheet
						.isColumnHidden(index)) {
					currentStep++;
				}
				if (currentStep == step) {
					return index;
				}
			}
		}
		return index;
	}

	/**
	 * Paints the backgrounds of one row's cells from range.startColumn to range.endColumn. It
	 * returns the top of the next row, which is top + height + 1. Each cell gets its own clip,
	 * kept at or below minTop so scrolled rows do not paint over frozen rows. With split columns
	 * the walk starts at column 0 in frozen position (carry true). At splitColumn it jumps to the
	 * scrolled position of range.startColumn and keeps the frozen edge in frozenLeft.
	 */
	private int drawRowBackgrounds(int row, Canvas canvas, Paint paint,
			CellRect range, int headerHeight, int rowHeaderWidth, int top,
			Rect rect, Rect paintRect, int right, int minTop) {

		int rowHeight = getRowHeightPx(row);
		rect.top = top;
		rect.bottom = top + rowHeight;
		paintRect.top = top - 1;
		paintRect.bottom = top + rowHeight + 1;
		// A row that lies wholly above minTop draws nothing but still moves top on.
		if (paintRect.bottom >= minTop) {
			if (paintRect.top < minTop) {
				paintRect.top = minTop;
			}
			int splitColumn;
			if (sheet.hasSplitPane()) {
				splitColumn = sheet.getSplitColumn();
			} else {
				splitColumn = -1;
			}
			int startColumn = range.startColumn;
			boolean carry;
			int left;

			if (splitColumn <= 0) {
				// columnX gives sheet coordinates, so the scroll is subtracted. The 2 pixels skip
				// the header border.
				left = columnX(startColumn) - scrollX + rowHeaderWidth + 2;
				carry = false;
			} else {
				left = columnX(0) + rowHeaderWidth + 2;
				startColumn = 0;
				carry = true;
			}
			paintRect.left = left;
			paintRect.right = right;
			org.apache.poi.hssf.usermodel.u cellRow = sheet.getRow(row);

			int columnWidth = getColumnWidth(startColumn);
			int frozenLeft = 0;
			while (true) {
				// First column past the frozen ones: the walk switches to scrolled positions and
				// records the frozen edge.
				if (startColumn <= range.endColumn && carry
						&& startColumn >= splitColumn) {
					if (startColumn < range.startColumn) {
						startColumn = range.startColumn;
					}
					frozenLeft = paintRect.left;
					left = columnX(startColumn) - scrollX + rowHeaderWidth + 2;
					carry = false;
				}

				if (left + columnWidth < frozenLeft
						&& startColumn <= range.endColumn) {
					// the column is hidden behind the frozen columns
					left++;
					left = left + columnWidth;
					startColumn++;
				} else {
					if (startColumn > range.endColumn) {
						return rowHeight + 1 + top;
					}

					paintRect.left = left;
					if (frozenLeft > paintRect.left) {
						paintRect.left = frozenLeft;
					}

					// REPLACE drops the previous clip, so each cell paints only inside its own
					// box, trimmed at frozenLeft.
					canvas.clipRect(paintRect, Region.Op.REPLACE);

					int width = getColumnWidth(startColumn);

					rect.left = left;
					rect.right = left + width;

					Cell cellView = sheet.getCellViewAt(cellRow, row,
							startColumn, painter, renderScale);
					if (cellView != null) {
						cellView.drawBackground(canvas, paint, rect);
					}

					paintRect.left = left + width;

					left += width + 1;
					startColumn++;
				}
				columnWidth = getColumnWidth(startColumn);
			}
		}

		return rowHeight + 1 + top;
	}

	/**
	 * Draws the text of one row and returns the next row's top. Text may spill into empty
	 * neighbours. So for each cell, the loop first walks the following cells that isCellEmpty
	 * reports empty, drawing each of them, and then draws the cell itself with its clip widened to
	 * the end of that run. frozenLeft and minTop keep scrolled text out of the frozen panes.
	 */
	private int drawRowContents(int row, Canvas canvas, Paint paint,
			CellRect range, int right, int headerHeight, int rowHeaderWidth,
			Rect rect, Rect paintRect, int top, int minTop, int frozenLeft) {
		int rowHeight = getRowHeightPx(row);

		// One grid pixel separates rows.
		int nextTop = top + (rowHeight + 1);

		rect.top = top;
		rect.bottom = top + rowHeight;

		paintRect.top = top - 1;
		paintRect.bottom = top + rowHeight + 1;

		if (paintRect.top < minTop) {
			paintRect.top = minTop;
		}
		int splitColumn;
		if (sheet.hasSplitPane()) {
			splitColumn = sheet.getSplitColumn();
		} else {
			splitColumn = -1;
		}

		int startColumn = range.startColumn;
		org.apache.poi.hssf.usermodel.v cellAtColumn = sheet.getCell(row,
				startColumn);
		// When the first visible cell is the top row of its zY() region, drawing starts at that
		// region's eo() column.
		if (cellAtColumn != null && cellAtColumn.zY() != null
				&& row == cellAtColumn.zY().ep()) {
			startColumn = cellAtColumn.zY().eo();
		}

		if (paintRect.bottom >= minTop) {
			int index = 0;
			// step back to a cell whose text may overflow into the range,
			// but not further than 80 columns
			for (; startColumn > 0 && sheet.isCellVacant(row, startColumn)
					&& index < 80; startColumn--, index++) {
			}

			// Without a split the start column is stepped back over vacant cells, so text of a
			// cell left of the view can still spill into it.
			int left;
			boolean carry;
			if (splitColumn > 0) {
				left = columnX(0) + 2 + rowHeaderWidth;
				startColumn = 0;
				carry = true;
			} else {
				// Without split panes, freezeOffsetX still shifts the view, because onDraw adds it
				// to the visible range.
				left = columnX(startColumn) + 2 - scrollX - freezeOffsetX
						+ rowHeaderWidth;
				carry = false;
			}

			paintRect.left = left;

			if (startColumn >= splitColumn && frozenLeft > paintRect.left) {
				paintRect.left = frozenLeft;
			}

			boolean positive = true;
			boolean nextColumnSpan = false;
			org.apache.poi.hssf.usermodel.u cellRow = sheet.getRow(row);
			while (positive) {
				int columnWidth = getColumnWidth(startColumn);

				// positive is computed before the column is drawn. So the column just past
				// range.endColumn is still drawn once, and clipBounds cuts off whatever falls
				// outside the view.
				positive = startColumn > range.endColumn ? false : true;

				paintRect.right = right;
				canvas.clipRect(paintRect, Region.Op.REPLACE);
				canvas.clipRect(clipBounds);

				int cellLeft = left + columnWidth + 1;
				int nextColumn = startColumn + 1;

				// The empty run stops at a non-empty cell or at range.endColumn. While the walk is
				// still in frozen columns, it also stops at splitColumn so the spill does not
				// cross the split.
				while (nextColumn <= range.endColumn
						&& sheet.isCellEmpty(cellRow, nextColumn)
						&& (!carry || nextColumn < splitColumn)) {
					// A run that began left of the visible range jumps straight to
					// range.startColumn, since the empty cells in between cannot be seen.
					if (!carry && nextColumn < range.startColumn) {
						nextColumn = range.startColumn;
						cellLeft = columnX(nextColumn) + rowHeaderWidth + 2
								- scrollX - freezeOffsetX;
					}
					rect.left = cellLeft;
					rect.right = cellLeft + getColumnWidth(nextColumn);
					// for a merge begun in the frozen columns the run is only measured; its cells are drawn after the jump back
					if (!nextColumnSpan && (rect.right >= 0 || rect.left < right)) {
						Cell cellView = sheet.getCellViewAt(cellRow,
								row, nextColumn, painter, renderScale);
						if (cellView != null) {
							cellView.draw(canvas, paint, rect, this);
						}
					}
					cellLeft = rect.right + 1;
					nextColumn++;
				}

				rect.left = left;
				rect.right = left + columnWidth;

				// Widens the text clip to the end of the empty run. Example: an 80 px cell
				// followed by two empty 60 px columns gets a clip 80+1+60+1+60+1 = 203 px wide
				// from its left.
				paintRect.right = cellLeft;

				// the text is drawn only when its clip area is not empty
				if (paintRect.right >= paintRect.left) {
					Cell cellView = sheet.getCellViewAt(cellRow, row,
							startColumn, painter, renderScale);
					if (cellView != null) {
						canvas.clipRect(paintRect, Region.Op.REPLACE);
						canvas.clipRect(clipBounds);
						cellView.draw(canvas, paint, rect, this);
					}
				}

				paintRect.left = left + columnWidth;

				if (nextColumnSpan) {
					startColumn = range.startColumn;
					if (startColumn < splitColumn) {
						startColumn = splitColumn;
					}
					nextColumnSpan = false;
					left = paintRect.left = columnX(startColumn) - scrollX
							+ rowHeaderWidth + 2;
				} else {
					left = cellLeft;
					startColumn = nextColumn;
				}

				// Once the frozen columns are done, the walk jumps to the first scrolled column.
				// If that cell is the top row of a zY() region, drawing restarts at the region's
				// eo() column with nextColumnSpan set.
				if (carry && nextColumn >= splitColumn) {
					startColumn = range.startColumn;
					if (startColumn < splitColumn) {
						startColumn = splitColumn;
					}

					// check if the first scrolled cell starts a merged region
					cellAtColumn = sheet.getCell(row, startColumn);
					if (cellAtColumn != null && cellAtColumn.zY() != null
							&& row == cellAtColumn.zY().ep()) {
						startColumn = cellAtColumn.zY().eo();
						nextColumnSpan = true;
					}

					left = paintRect.left = columnX(startColumn) - scrollX
							+ rowHeaderWidth + 2;
					carry = false;
				}

				if ((startColumn >= splitColumn || nextColumnSpan) && frozenLeft > paintRect.left) {
					paintRect.left = frozenLeft;
				}
			}

			// a right aligned cell beyond the range may overflow into it
			int lastColumn = sheet.getOutlineLevelCount();
			// Looks for the first non-empty cell from the column after the drawn ones up to at
			// least 40 columns further, or up to getOutlineLevelCount when that is larger. The
			// cell is drawn only when n.c of its style returns 3, clipped from the row header edge
			// to the cell's own right.
			if (lastColumn <= startColumn + 40) {
				lastColumn = startColumn + 40;
			}

			for (; startColumn <= lastColumn
					&& sheet.isCellEmpty(cellRow, startColumn); startColumn++) {
			}

			if (startColumn <= lastColumn) {
				cellAtColumn = sheet.getCell(row, startColumn);
				if (cellAtColumn != null) {
					org.apache.poi.hssf.usermodel.a_2 cellStyle = cellAtColumn
							.Ae();
					if (cellStyle != null
							&& org.apache.poi.hssf.usermodel.n.c(cellStyle) == 3) {
						rect.right = (rect.left = columnX(startColumn) - scrollX
								+ rowHeaderWidth + 2)
								+ getColumnWidth(startColumn);
						paintRect.right = rect.right;
						paintRect.left = clipBounds.left + rowHeaderWidth + 2;

						Cell cellView = sheet.getCellViewAt(cellRow, row,
								startColumn, painter, renderScale);
						if (cellView != null
								&& paintRect.right >= paintRect.left) {
							canvas.clipRect(paintRect, Region.Op.REPLACE);
							canvas.clipRect(clipBounds);
							cellView.draw(canvas, paint, rect, this);
							if (sheet.isCellEmpty(cellRow, startColumn)) {
								int followingColumn = startColumn + 1;
							}
						}
					}
				}
			}
			return nextTop;
		}
		int skippedTop = rowHeight + 1 + top;
		return nextTop;
	}

	private int getLeftColumn(Rect paintRect) {
		return columnAtX(paintRect.left);
	}

	private String getCellText(int row, int column, boolean useCachedResult,
			boolean formulaSource) {
		return getCellText(sheet.getCell(row, column), useCachedResult,
				formulaSource);
	}

	/**
	 * Builds display text by cell type. With useCachedResult, a type 2 cell is switched on its
	 * iU() type instead. Otherwise type 2 shows "=" plus zK(), or zZ() when formulaSource is set.
	 * Type 4 gives "true" or "false". Types 3 and unknown types give an empty string, and so does
	 * a null cell. getSelectedCellText passes useCachedResult false.
	 */
	private String getCellText(org.apache.poi.hssf.usermodel.v cell,
			boolean useCachedResult, boolean formulaSource) {
		String text;
		if (cell != null) {
			int type = cell.iP();
			switch (type == 2 && useCachedResult ? cell.iU() : type) {
			case 0: {
				z formatter = new z();
				text = !org.apache.poi.hssf.usermodel.e.b(cell) ? formatter
						.v(cell) : formatter.u(cell);
				break;
			}
			case 1:
				text = cell.Ab().toString();
				break;
			case 2:
				text = !formulaSource ? "=" + cell.zK() : "=" + cell.zZ();
				break;
			case 3:
				text = "";
				break;
			case 4:
				text = !cell.iS() ? "false" : "true";
				break;
			case 5:
				text = A.getText(cell.zP());
				break;
			default:
				text = "";
				break;
			}
		} else {
			text = "";
		}
		return text;
	}

	/**
	 * Converts the offsets of an anchor into pixels.
	 */
	private L toPixelAnchor(L anchor) {
		// For XLS, the dx values are 1024ths of the column width and the dy values 256ths of the
		// row height. Example: dx1 512 on an 80 px column gives 40 px. For XLSX the values are
		// divided by 12700 (integer division) before renderScale converts them to pixels. Other
		// formats give zero offsets. The cell indices are copied unchanged.
		int dy2 = 0;
		int dx1;
		int dy1;
		int dx2;
		if (getFileFormat() == FileFormat.XLS) {
			int width1 = getColumnWidth(anchor.js());
			int height1 = getRowHeightPx(anchor.xa());
			int width2 = getColumnWidth(anchor.jw());
			int height2 = getRowHeightPx(anchor.xb());
			dx1 = (int) (width1 * (anchor.dZ() / 1024.0F));
			dy1 = (int) (height1 * (anchor.ea() / 256.0F));
			dx2 = (int) (width2 * (anchor.eb() / 1024.0F));
			dy2 = (int) (height2 * (anchor.ec() / 256.0F));
		} else if (getFileFormat() == FileFormat.XLSX) {
			dx1 = renderScale.toPixels(anchor.dZ() / EMU_PER_POINT);
			dy1 = renderScale.toPixels(anchor.ea() / EMU_PER_POINT);
			dx2 = renderScale.toPixels(anchor.eb() / EMU_PER_POINT);
			dy2 = renderScale.toPixels(anchor.ec() / EMU_PER_POINT);
		} else {
			dy1 = 0;
			dx2 = 0;
			dx1 = 0;
		}
		return new L(dx1, dy1, dx2, dy2, anchor.js(), anchor.xa(),
				anchor.jw(), anchor.xb());
	}

	/**
	 * Runs on every draw. When RsaVerifier.verify rejects the license for the stored key and
	 * product name, it draws three red text lines under the header and a large, half transparent
	 * mark near the centre of the view.
	 */
	private void drawTrialNotice(Canvas canvas, Paint paint, CellRect range) {
		if (!RsaVerifier.verify(licenseKey.getBytes(), licenseProduct,
				license.getBytes())) {
			Paint noticePaint = new Paint();
			noticePaint.setColor(Color.RED);
			noticePaint.setTextSize(18.0F);
			noticePaint.setAntiAlias(true);
			int left = computeRowHeaderWidth(range);
			int top = getRowHeight() - scrollY + 21;
			canvas.drawText("This is a trial version.", left, top, noticePaint);
			canvas.drawText("www.sheetsoft.example", left, top + 20,
					noticePaint);
			canvas.drawText("sales@sheetsoft.example", left, top + 40,
					noticePaint);
			int centerX = getWidth() / 2 - 100;
			int centerY = getHeight() / 2;
			noticePaint.setColor(Color.RED);
			noticePaint.setTextSize(36.0F);
			noticePaint.setAlpha(120);
			canvas.drawText("\u00a9SheetSoft\u2122", centerX, centerY,
					noticePaint);
		}
	}

	/**
	 * Replaces options.searchText in the cell at options.row and options.column and adds to
	 * options.count. A type 1 cell is changed inside a clone of its lx() object. a(...) returns
	 * the number of replacements, the clone is stored with addObjectRecord, and count also goes up
	 * by one. Types 0, 2 and 4 are turned into text, rewritten by StringReplacer and stored with
	 * setCellText. Other types are left untouched.
	 */
	private void replaceCell(SearchParams options) throws IOException {
		org.apache.poi.hssf.usermodel.v cell = sheet.getCell(options.row,
				options.column);
		if (cell != null) {
			String text;
			switch (cell.iP()) {
			case 0:
				if (!org.apache.poi.hssf.usermodel.e.b(cell)) {
					text = new StringBuilder(String.valueOf(cell.iQ()))
							.toString();
					break;
				}
				text = options.sheet.u(cell);
				break;
			case 1: {
				org.apache.poi.hssf.record.b.h richText = (org.apache.poi.hssf.record.b.h) cell
						.Ab().lx().clone();
				options.count += richText.a(options.searchText,
						options.replaceText, options.matchCase);
				sheet.addObjectRecord(options.row, options.column, richText);
				options.count++;
				text = null;
				break;
			}
			case 2:
				text = "=" + cell.zK();
				break;
			case 4:
				if (!cell.iS()) {
					text = "false";
					break;
				}
				text = "true";
				break;
			default:
				text = null;
				break;
			}
			if (text != null) {
				IntHolder replaced = new IntHolder();
				String newText = StringReplacer.replaceAll(text,
						options.searchText, options.replaceText,
						options.matchCase, replaced);
				sheet.setCellText(options.row, options.column, newText);
				options.count += replaced.value;
			}
		}
	}

	/**
	 * When the book changes, the old book gets a((H) null) first. The selection moves to A1, and
	 * the scroll and freeze offsets reset. The position arrays are rebuilt before
	 * updateFreezeOffsets, because it reads them through rowY and columnX.
	 */
	private void setSheet(Sheet sheet, J book) {
		this.sheet = sheet;
		if (this.book != book) {
			if (this.book != null) {
				this.book.a((H) null);
			}
			this.book = book;
		}
		resetCaches();
		selectCell(0, 0);
		scrollX = 0;
		scrollY = 0;
		freezeOffsetX = 0;
		freezeOffsetY = 0;
		postInvalidate();
		updateRowPositions();
		updateColumnPositions();
		updateFreezeOffsets();
		statusListener.onSelectionChanged(getSelectedCellText(true),
				getCellAddress());
	}

	/**
	 * Padding leaves room for the row header (including its 5 px margin) plus 3, and for the
	 * header row plus 3.
	 */
	private void updatePadding(CellRect range) {
		setPadding(computeRowHeaderWidth(range) + 3, getRowHeight() + 3, 1, 1);
	}

	/**
	 * Throws PasteSizeMismatchException when the pasted range's ul() holds and the selection is
	 * not whole columns, or when um() holds and the selection is not whole rows.
	 */
	private void checkPasteShape(org.apache.poi.a.d.g pastedRange) {
		if (pastedRange.ul() && !selection.wholeColumns
				|| pastedRange.um() && !selection.wholeRows) {
			throw new PasteSizeMismatchException();
		}
	}

	/**
	 * Tests a sheet-pixel box against the range's box. The range's box spans from the left edge of
	 * startColumn to the left edge of endColumn, and likewise for rows. Example: columnX 100 for
	 * the start column and 400 for the end column. An object from x 350 to 420 counts as visible;
	 * one from 420 to 500 does not.
	 */
	private boolean isRangeVisible(int x1, int y1, int x2, int y2,
			CellRect range) {
		int left = columnX(range.startColumn);
		int top = rowY(range.startRow);
		int right = columnX(range.endColumn);
		int bottom = rowY(range.endRow);
		return x1 <= right && y1 <= bottom && x2 >= left && y2 >= top;
	}

	/**
	 * Reads the cell's text much as getCellText does. While options.found is false, a type 2 cell
	 * is switched on its iU() type; a type 2 read directly gives zK() without "=". Without
	 * matchCase both sides are lowercased, with the lowered search text cached in options.label.
	 * wholeWord requires full equality; otherwise indexOf stores the match position in
	 * options.value. A match sets options.type to 1, which the search loops read as a hit.
	 */
	private boolean matchesSearch(org.apache.poi.hssf.usermodel.v cell,
			SearchParams options) {
		int type = cell.iP();
		String text;
		switch (!options.found && type == 2 ? cell.iU() : type) {
		case 0:
			if (!org.apache.poi.hssf.usermodel.e.b(cell)) {
				text = options.sheet.v(cell);
				break;
			}
			text = options.sheet.u(cell);
			break;
		case 1:
			text = cell.Ab().toString();
			break;
		case 2:
			text = cell.zK();
			break;
		case 3:
			text = "";
			break;
		case 4:
			if (!cell.iS()) {
				text = "false";
				break;
			}
			text = "true";
			break;
		case 5:
			text = A.getText(cell.zP());
			break;
		default:
			text = "";
			break;
		}
		String searchText = options.searchText;
		if (!options.matchCase) {
			text = text.toLowerCase();
			if (options.label == null) {
				options.label = options.searchText.toLowerCase();
			}
			searchText = options.label;
		}
		boolean found;
		if (!options.wholeWord) {
			options.value = text.indexOf(searchText);
			if (options.value == -1) {
				found = false;
			} else {
				found = true;
			}
		} else {
			found = searchText.equals(text);
			options.value = 0;
		}
		if (found) {
			options.type = 1;
		}
		return found;
	}

	/**
	 * Maps a sheet-pixel x to a column by adding each width plus one grid pixel until the sum
	 * reaches x, then returning the last column passed. Example: with 64 px columns, x 70 passes
	 * 65 after column 0 and 130 after column 1, giving column 1. With split panes the frozen
	 * widths are added first, and the walk goes on from splitColumn when x lies past them.
	 */
	private int columnAtX(int x) {
		int index = 0;
		int column;
		if (sheet.hasSplitPane()) {
			column = sheet.getSplitColumn();
			int position = 0;
			for (; index < column; index++) {
				position += getColumnWidth(index) + 1;
			}
			if (position < x) {
				column = index;
				while (position < x) {
					position += getColumnWidth(column) + 1;
					column++;
				}
				if (column != 0) {
					column--;
				}
				return column;
			}
			return column;
		}
		column = 0;
		while (index < x) {
			index += getColumnWidth(column) + 1;
			column++;
		}
		if (column != 0) {
			column--;
		}
		return column;
	}

	/**
	 * Finds the column at a touch position and remembers a column border
	 * near it when a column resize may start.
	 */
	private int findColumnAt(int x) {
		// x is in view pixels after the row header. Frozen columns are tested at x and the rest at
		// x + scrollX. While dragColumn is -1, a border within 30 px of the point, and within half
		// the width of the column on that side, sets dragColumn to the column left of the border
		// and dragOffset to the signed distance. Only the first such border is kept. Example: 64
		// px columns, x 60: the border at 65 gives dragColumn 0 and dragOffset -5.
		int result = 0;
		if (sheet.hasSplitPane()) {
			int splitColumn = sheet.getSplitColumn();
			int position = 0;
			int column = 0;
			while (column < splitColumn) {
				position += getColumnWidth(column) + 1;
				if (x - position > 0
						&& Math.abs(x - position) <= getColumnWidth(column + 1) / 2
						&& Math.abs(x - position) <= MAX_SNAP_DISTANCE
						&& dragColumn == -1
						|| x - position < 0
						&& Math.abs(x - position) <= getColumnWidth(column) / 2
						&& Math.abs(x - position) <= MAX_SNAP_DISTANCE
						&& dragColumn == -1) {
					dragOffset = x - position;
					dragColumn = column;
				}
				column++;
				if (position >= x) {
					return column - 1;
				}
			}
			int target = scrollX + x;
			while (position < target) {
				position += getColumnWidth(column) + 1;
				if (target - position > 0
						&& Math.abs(target - position) <= getColumnWidth(column + 1) / 2
						&& Math.abs(target - position) <= MAX_SNAP_DISTANCE
						&& dragColumn == -1
						|| target - position < 0
						&& Math.abs(target - position) <= getColumnWidth(column) / 2
						&& Math.abs(target - position) <= MAX_SNAP_DISTANCE
						&& dragColumn == -1) {
					dragOffset = target - position;
					dragColumn = column;
				}
				column++;
			}
			return column != 0 ? column - 1 : 0;
		}
		int target = x + scrollX;
		int position = 0;
		int column = 0;
		do {
			position += getColumnWidth(column) + 1;
			if (target - position > 0
					&& Math.abs(target - position) <= getColumnWidth(column + 1) / 2
					&& Math.abs(target - position) <= MAX_SNAP_DISTANCE
					&& dragColumn == -1
					|| target - position < 0
					&& Math.abs(target - position) <= getColumnWidth(column) / 2
					&& Math.abs(target - position) <= MAX_SNAP_DISTANCE
					&& dragColumn == -1) {
				dragOffset = target - position;
				dragColumn = column;
			}
			column++;
		} while (position < target);
		return column != 0 ? column - 1 : result;
	}

	/**
	 * Maps a sheet-pixel y to a row. When rowPositions is built it uses findRowIndex's search;
	 * otherwise it adds getRowHeightPx plus one grid pixel until it passes y. getTopRow and
	 * getBottomRow use it to find the visible rows.
	 */
	private int rowAtY(int y) {
		int row = 0;
		if (sheet.hasSplitPane()) {
			int splitRow = sheet.getSplitRow();
			int position;
			if (rowPositions == null) {
				position = 0;
				for (; row < splitRow; row++) {
					position += getRowHeightPx(row) + 1;
				}
			} else {
				position = rowY(splitRow);
			}
			if (position < y) {
				if (rowPositions == null) {
					while (position < y) {
						position += getRowHeightPx(row) + 1;
						row++;
					}
					if (row != 0) {
						int previousRow = row - 1;
					}
					return row;
				}
				row = findRowIndex(y);
			}
		} else {
			if (rowPositions == null) {
				int position = 0;
				while (position < y) {
					position += getRowHeightPx(row) + 1;
					row++;
				}
				if (row != 0) {
					row--;
				}
				return row;
			}
			row = findRowIndex(y);
		}
		return row;
	}

	/**
	 * Finds the row at a touch position and remembers a row border near it
	 * when a row resize may start.
	 */
	private int findRowAt(int y) {
		// Works the same way as findColumnAt, over rows instead of columns. A drag on the row
		// header strip arms dragRow at -1, y is measured below the column header, and scrollY is
		// added past the frozen rows.
		int result = 0;
		int row;
		if (sheet.hasSplitPane()) {
			int splitRow = sheet.getSplitRow();
			row = 0;
			int position = 0;
			while (row < splitRow) {
				position += getRowHeightPx(row) + 1;
				if (y - position > 0
						&& Math.abs(y - position) <= getRowHeightPx(row + 1) / 2
						&& Math.abs(y - position) <= MAX_SNAP_DISTANCE
						&& dragRow == -1
						|| y - position < 0
						&& Math.abs(y - position) <= getRowHeightPx(row) / 2
						&& Math.abs(y - position) <= MAX_SNAP_DISTANCE
						&& dragRow == -1) {
					dragOffset = y - position;
					dragRow = row;
				}
				row++;
				if (position >= y) {
					return row - 1;
				}
			}
			int target = scrollY + y;
			while (position < target) {
				position += getRowHeightPx(row) + 1;
				if (target - position > 0
						&& Math.abs(target - position) <= getRowHeightPx(row + 1) / 2
						&& Math.abs(target - position) <= MAX_SNAP_DISTANCE
						&& dragRow == -1
						|| target - position < 0
						&& Math.abs(target - position) <= getRowHeightPx(row) / 2
						&& Math.abs(target - position) <= MAX_SNAP_DISTANCE
						&& dragRow == -1) {
					dragOffset = target - position;
					dragRow = row;
				}
				row++;
			}
			if (row != 0) {
				return row - 1;
			}
			return 0;
		}
		int target = y + scrollY;
		int index = 0;
		int position = 0;
		do {
			position += getRowHeightPx(index) + 1;
			if (target - position > 0
					&& Math.abs(target - position) <= getRowHeightPx(index + 1) / 2
					&& Math.abs(target - position) <= MAX_SNAP_DISTANCE
					&& dragRow == -1
					|| target - position < 0
					&& Math.abs(target - position) <= getRowHeightPx(index) / 2
					&& Math.abs(target - position) <= MAX_SNAP_DISTANCE
					&& dragRow == -1) {
				dragOffset = target - position;
				dragRow = index;
			}
			index++;
		} while (position < target);
		row = index != 0 ? index - 1 : result;
		return row;
	}

	/**
	 * Converts the sheet width in 1/256 character units to pixels, rounding to nearest. Example:
	 * 2368 units at 8 px per char give (18944 + 128) / 256 = 74.
	 */
	private int getColumnPixelWidth(int column) {
		return (sheet.getColumnOffset(column, true) * getCharWidth() + 128) / 256;
	}

	/**
	 * Returns the left edge of a column in sheet pixels, read from columnPositions. Past the end
	 * of the array it goes on from the last entry by adding widths. A null array, a negative
	 * column or Integer.MAX_VALUE gives 0.
	 */
	private int columnX(int column) {
		int x = 0;
		if (column != Integer.MAX_VALUE && columnPositions != null
				&& column >= 0) {
			if (column >= columnPositions.length) {
				x = columnPositions[columnPositions.length - 1];
				for (int index = columnPositions.length; index < column; index++) {
					x = getColumnWidth(index) + 1 + x;
				}
				return x;
			}
			x = columnPositions[column];
		}
		return x;
	}

	/**
	 * Row headers count from 1.
	 */
	private String getRowName(int row) {
		return Integer.toString(row + 1);
	}

	/**
	 * Returns the top edge of a row in sheet pixels from rowPositions, going on from the last
	 * entry by adding heights past the end. A null array or an out-of-range argument gives 0.
	 */
	private int rowY(int row) {
		int y = 0;
		if (row < Integer.MAX_VALUE && rowPositions != null && row >= 0) {
			if (row < rowPositions.length) {
				y = rowPositions[row];
			} else {
				y = rowPositions[rowPositions.length - 1];
				for (int index = rowPositions.length; index < row; index++) {
					y = getRowHeightPx(index) + 1 + y;
				}
			}
		}
		return y;
	}

	private int getTopRow(Rect paintRect) {
		return rowAtY(paintRect.top);
	}

	/**
	 * Sizes the row header for the digits of range.endRow: 2 char widths below 100, 3 below 1000,
	 * 4 below 10000, and 5 from 10000 on. The value is stored in rowHeaderWidth and returned with
	 * a 5 px margin. Example: with 8 px digits, endRow 250 gives 24 + 5 = 29.
	 */
	private int computeRowHeaderWidth(CellRect range) {
		if (range.endRow >= 100) {
			if (range.endRow >= 1000) {
				if (range.endRow >= 10000) {
					rowHeaderWidth = getCharWidth() * 5;
				} else {
					rowHeaderWidth = getCharWidth() << 2;
				}
			} else {
				rowHeaderWidth = getCharWidth() * 3;
			}
		} else {
			rowHeaderWidth = getCharWidth() << 1;
		}
		return rowHeaderWidth + 5;
	}

	private void drawCopyright(Canvas canvas, Paint paint, CellRect range) {

		Paint copyrightPaint = new Paint();
		copyrightPaint.setTextSize(18f);
		copyrightPaint.setColor(Color.BLACK);
		copyrightPaint.setAntiAlias(true);

		canvas.drawText("\u00a92010-2012 SheetSoft\u2122", getWidth() - 250,
				getHeight(), copyrightPaint);
	}

	private int getRightColumn(Rect paintRect) {
		return columnAtX(paintRect.right);
	}

	/**
	 * Draws cell text row by row through drawRowContents, passing each returned top into the next
	 * call. Without split panes the rows start at the visible range, or at the top of its first
	 * cell's zY() region, and freezeOffsetY is subtracted. With split panes the frozen rows are
	 * drawn first at fixed positions with splitLeft as the frozen edge. splitTop then ends at the
	 * bottom of the frozen rows and becomes minTop for the scrolled rows.
	 */
	private void drawCells(Canvas canvas, Paint paint, CellRect range) {
		int top = getRowHeight();
		int rowHeaderWidth = computeRowHeaderWidth(range);

		int width = getWidth();

		Rect rect = new Rect();
		Rect paintRect = new Rect();

		int row = 0;

		if (!sheet.hasSplitPane()) {
			int startRow = range.startRow;

			// start from the top of a merged region
			org.apache.poi.hssf.usermodel.v cell = sheet.getCell(startRow,
					range.startColumn);
			if (cell != null && cell.zY() != null) {
				startRow = cell.zY().ep();
			}

			// top is the header height, and the 2 pixels skip its border lines.
			int pastY = rowY(startRow) - scrollY - freezeOffsetY + 2 + top;

			for (; startRow <= range.endRow; startRow++) {
				pastY = drawRowContents(startRow, canvas, paint, range, width,
						top, rowHeaderWidth, rect, paintRect, pastY, 0, 0);
			}

			// drawRowContents leaves its last cell clip in place, so the whole-view clip is
			// restored here.
			canvas.clipRect(clipBounds, Region.Op.REPLACE);

			return;
		}

		int freezeRow = sheet.getSplitRow();

		int splitLeft = columnX(sheet.getSplitColumn()) + rowHeaderWidth + 2;

		int splitTop = rowY(0) + top + 2;

		while (row < freezeRow) {
			int pastY = getRowHeightPx(row) + splitTop + 1;
			// A frozen row whose bottom is still above 0 is not drawn and only moves splitTop on.
			if (pastY < 0) {
				row++;
				splitTop = pastY;
				continue;
			}
			splitTop = drawRowContents(row, canvas, paint, range, width, top,
					rowHeaderWidth, rect, paintRect, splitTop, 0, splitLeft);
			row++;
		}

		int startRow = range.startRow;
		if (startRow < freezeRow) {
			startRow = freezeRow;
		}

		org.apache.poi.hssf.usermodel.v cell = sheet.getCell(startRow,
				range.startColumn);
		if (cell != null && cell.zY() != null) {
			startRow = cell.zY().ep();
		}

		int pastY = rowY(startRow) - scrollY + 2 + top;

		for (; startRow <= range.endRow; startRow++) {
			pastY = drawRowContents(startRow, canvas, paint, range, width,
					top, rowHeaderWidth, rect, paintRect, pastY, splitTop,
					splitLeft);
		}

		canvas.clipRect(clipBounds, Region.Op.REPLACE);
	}

	private int getBottomRow(Rect paintRect) {
		return rowAtY(paintRect.bottom);
	}

	/**
	 * Draws frozen row backgrounds first, at fixed positions. At the first row at or past
	 * freezeRow it draws every scrolled row from the larger of freezeRow and range.startRow,
	 * passing splitTop as the limit so they stay below the frozen rows. It then restores the clip
	 * and returns. Without split panes freezeRow is 0, so only the scrolled loop runs.
	 */
	private void drawCellBackgrounds(Canvas canvas, Paint paint, CellRect range) {
		int top = getRowHeight();

		int rowHeaderWidth = computeRowHeaderWidth(range);

		Rect rect = new Rect();
		Rect paintRect = new Rect();

		int width = getWidth();

		rect.left = 1;
		rect.right = rowHeaderWidth + 1;

		boolean hasSplit = sheet.hasSplitPane();
		int freezeRow = 0;
		int y = top + 2;
		int splitTop = 0;
		if (hasSplit) {
			freezeRow = sheet.getSplitRow();
			splitTop = top + 2 + rowY(freezeRow);
		}

		int frozenTop = top + 2;
		for (int row = 0; row < range.endRow; row++) {
			if (row >= freezeRow) {
				int startRow = freezeRow;
				if (range.startRow >= startRow) {
					startRow = range.startRow;
				}
				int pastY = rowY(startRow) - scrollY + top + 2;
				for (; startRow <= range.endRow; startRow++) {
					pastY = drawRowBackgrounds(startRow, canvas, paint, range,
							top, rowHeaderWidth, pastY, rect, paintRect, width,
							splitTop);
				}
				canvas.clipRect(clipBounds, Region.Op.REPLACE);
				return;
			}
			int pastY = getRowHeightPx(row) + y + 1;
			if (pastY < 0) {
				y = pastY;
			} else {
				frozenTop = drawRowBackgrounds(row, canvas, paint, range, top,
						rowHeaderWidth, frozenTop, rect, paintRect, width, 0);
			}
		}
	}

	/**
	 * Draws both split lines one pixel before the first scrolled row and column and keeps their
	 * positions in frozenX and frozenY. Without a split, both fields are set to 0.
	 */
	private void drawSplitLines(Canvas canvas, Paint paint, CellRect range) {
		if (sheet.hasSplitPane()) {

			int top = getRowHeight();
			int rowHeaderWidth = computeRowHeaderWidth(range);

			int width = getWidth();
			int height = getHeight();

			int freezeY = top + rowY(sheet.getSplitRow()) + 2;
			int freezeX = columnX(sheet.getSplitColumn()) + rowHeaderWidth + 2;

			painter.applySplitLinePaint(paint);
			canvas.drawLine(0.0F, freezeY - 1, width, freezeY - 1, paint);
			canvas.drawLine(freezeX - 1, 0.0F, freezeX - 1, height, paint);

			frozenX = freezeX;
			frozenY = freezeY;
		} else {
			frozenX = 0;
			frozenY = 0;
		}
	}

	/**
	 * Draws a horizontal line at each row's bottom and a vertical line at each column's right edge
	 * within the range. Without a split, positions subtract the scroll and freeze offset. With a
	 * split, frozen lines are drawn where their position does not exceed the freeze offset, and
	 * scrolled lines only at or past the frozen edge, so they do not cross the frozen panes.
	 */
	private void drawGridLines(Canvas canvas, Paint paint, CellRect range) {
		if (sheet == null || sheet.hasSheet()) {
			int top = getRowHeight();
			int rowHeaderWidth = computeRowHeaderWidth(range);

			int width = getWidth();
			int height = getHeight();

			int row = 0;

			if (!sheet.hasSplitPane()) {
				if (range.startRow >= 0) {
					row = range.startRow;
				}
				int minY = 0 - freezeOffsetY;
				int pastY = top + 2 + rowY(row) - scrollY - freezeOffsetY;

				for (; row <= range.endRow; row++) {
					pastY += getRowHeightPx(row) + 1;
					painter.applyGridPaint(paint);
					if (pastY >= minY) {
						canvas.drawLine(rowHeaderWidth + 2, pastY - 1, width,
								pastY - 1, paint);
					}
				}

				int column = range.startColumn;
				if (column < 0) {
					column = 0;
				}

				int minX = 0 - freezeOffsetX;
				int pastX = rowHeaderWidth + 2 + columnX(column) - scrollX
						- freezeOffsetX;
				for (; column <= range.endColumn; column++) {
					pastX += getColumnWidth(column) + 1;
					painter.applyGridPaint(paint);
					if (pastX >= minX) {
						canvas.drawLine(pastX - 1, top + 2, pastX - 1, height,
								paint);
					}
				}

				return;
			}

			int freezeRow = sheet.getSplitRow();

			int freezeY = rowY(0) + top + 2;

			if (0 < freezeRow) {
				for (int frozenRow = 0; frozenRow < freezeRow; frozenRow++) {
					freezeY += getRowHeightPx(frozenRow) + 1;
					if (freezeY <= freezeOffsetY) {
						painter.applyGridPaint(paint);
						canvas.drawLine(rowHeaderWidth + 2, freezeY - 1, width,
								freezeY - 1, paint);
					}
				}
			}

			int startRow = range.startRow;
			if (startRow < freezeRow) {
				startRow = freezeRow;
			}

			int pastY = top + 2 + rowY(startRow) - scrollY;

			for (; startRow <= range.endRow; startRow++) {
				pastY += getRowHeightPx(startRow) + 1;
				painter.applyGridPaint(paint);
				if (pastY >= freezeY) {
					canvas.drawLine(rowHeaderWidth + 2, pastY - 1, width,
							pastY - 1, paint);
				}
			}

			// lines of the frozen and the scrolled columns
			int freezeColumn = sheet.getSplitColumn();
			int freezeX = columnX(0) + rowHeaderWidth + 2;

			if (0 < freezeColumn) {
				for (int frozenColumn = 0; frozenColumn < freezeColumn; frozenColumn++) {
					freezeX += getColumnWidth(frozenColumn) + 1;
					if (freezeX <= freezeOffsetX) {
						painter.applyGridPaint(paint);
						canvas.drawLine(freezeX - 1, top + 2, freezeX - 1,
								height, paint);
					}
				}
			}

			int startColumn = range.startColumn;
			if (startColumn < freezeColumn) {
				startColumn = freezeColumn;
			}

			int pastX = rowHeaderWidth + 2 + columnX(startColumn) - scrollX;

			for (; startColumn <= range.endColumn; startColumn++) {
				pastX += getColumnWidth(startColumn) + 1;
				painter.applyGridPaint(paint);
				if (pastX >= freezeX) {
					canvas.drawLine(pastX - 1, top + 2, pastX - 1, height,
							paint);
				}
			}
			return;
		}
	}

	private int getSheetIndex() {
		return sheetIndex;
	}

	private void notifySelectionChanging() {
		statusListener.onSelectionChanging();
	}

	/**
	 * Adds a ChildEdit with a snapshot of the sheet index and a clone of the selection, passing
	 * flag false. beginUndo adds the same with flag true before a change, so each batch is
	 * bracketed by both calls.
	 */
	private void recordUndo() throws IOException {

		SheetState snapshot = createSnapshot();

		ChildEdit edit = new ChildEdit();

		edit.setChild(book, snapshot, false);

		sheet.addAction(edit);

	}

	private void beginUndo() throws IOException {
		SheetState snapshot = createSnapshot();

		ChildEdit edit = new ChildEdit();

		edit.setChild(book, snapshot, true);

		sheet.addAction(edit);

	}

	/**
	 * Draws row numbers, then column letters, then the active cell's header highlight and the
	 * corner box, all with one StyledTextCell. Frozen headers are drawn at fixed positions. From
	 * the first scrolled index a nested loop draws the rest up to the range end, clipped at
	 * splitTop or splitLeft so they do not cover the frozen headers. Headers of selected rows and
	 * columns are drawn highlighted.
	 */
	private void drawHeaders(Canvas canvas, Paint paint, CellRect range) {

		StyledTextCell cell = new StyledTextCell(painter);

		int top = getRowHeight();
		int rowHeaderWidth = computeRowHeaderWidth(range);

		Rect rect = new Rect();
		rect.left = 1;
		rect.right = rowHeaderWidth + 1;

		int splitTop = top + 2;
		int splitLeft = rowHeaderWidth + 2;
		int y = top + 2;
		boolean hasSplit = sheet.hasSplitPane();
		int freezeRow;

		if (hasSplit) {
			freezeRow = sheet.getSplitRow();
			splitTop = rowY(sheet.getSplitRow()) + 2 + top;
		} else {
			freezeRow = 0;
		}

		// row headers
		for (int row = 0; row <= range.endRow; row++) {
			if (row >= freezeRow) {
				y -= scrollY;

				if (row < freezeRow) {
					y = top + 2 + rowY(freezeRow) - scrollY;
					row = freezeRow;
				}

				for (; row <= range.endRow; row++) {
					int rowHeight = getRowHeightPx(row);

					rect.top = y;
					rect.bottom = y + rowHeight;

					// Rows wholly above the frozen edge are skipped. A row cut by the edge gets a
					// clip that starts at splitTop.
					if (rect.bottom >= splitTop) {
						if (rect.top < splitTop) {
							Rect paintRect = new Rect();
							paintRect.left = rect.left - 1;
							paintRect.right = rect.right + 1;
							paintRect.top = splitTop;
							paintRect.bottom = getHeight() + top;
							canvas.clipRect(paintRect, Region.Op.REPLACE);
						}

						cell.setContent(getRowName(row), true,
								showHighlights && selection.isRowSelected(row));

						cell.draw(canvas, paint, rect, this);

						painter.applyHeaderBorderPaint(paint);
						canvas.drawRect(0.0F, y - 1, rowHeaderWidth + 1,
								y + rowHeight, paint);
					}

					y = rect.bottom + 1;
				}
				canvas.clipRect(clipBounds, Region.Op.REPLACE);
			} else {
				int rowHeight = getRowHeightPx(row);

				rect.top = y;
				rect.bottom = y + rowHeight;

				cell.setContent(getRowName(row), true, showHighlights
						&& selection.isRowSelected(row));

				cell.draw(canvas, paint, rect, this);
				painter.applyHeaderBorderPaint(paint);
				canvas.drawRect(0.0F, rect.top - 1, rowHeaderWidth + 1,
						rect.bottom, paint);

				y += rowHeight + 1;
			}
		}

		// column headers
		rect.top = 1;
		rect.bottom = top + 1;

		int x = rowHeaderWidth + 2;
		int freezeColumn;

		if (hasSplit) {
			freezeColumn = sheet.getSplitColumn();
			splitLeft = columnX(freezeColumn) + 2 + rowHeaderWidth;
		} else {
			freezeColumn = 0;
		}

		for (int column = 0; column <= range.endColumn; column++) {
			if (column >= freezeColumn) {
				int scrolledX = x - scrollX;

				column = range.startColumn;

				if (column < freezeColumn) {
					column = freezeColumn;
				}

				x = rowHeaderWidth + 2 + columnX(column) - scrollX;

				for (; column <= range.endColumn; column++) {
					int columnWidth = getColumnWidth(column);
					rect.left = x;
					rect.right = x + columnWidth;

					if (rect.right >= splitLeft) {
						if (rect.left < splitLeft) {
							Rect paintRect = new Rect();

							paintRect.left = splitLeft;
							paintRect.right = getWidth() + rowHeaderWidth + 1;
							paintRect.top = rect.top - 1;
							paintRect.bottom = rect.bottom + 1;

							canvas.clipRect(paintRect, Region.Op.REPLACE);
						}

						cell.setContent(getColumnName(column), false,
								showHighlights
										&& selection.isColumnSelected(column));

						cell.draw(canvas, paint, rect, this);
						painter.applyHeaderBorderPaint(paint);
						canvas.drawRect(x - 1, 0.0F, x + columnWidth, top + 1,
								paint);
					}

					x = rect.right + 1;
				}
				canvas.clipRect(clipBounds, Region.Op.REPLACE);

				// The highlight and corner are drawn once, after the nested column loop has passed
				// range.endColumn, and then the method returns.
				if (column >= range.endColumn) {

					if (showHighlights) {

						// highlight the headers of the active cell
						int selectionLeft = columnX(selection.activeColumn)
								- scrollX + rowHeaderWidth + 2;
						int selectionTop = rowY(selection.activeRow) - scrollY
								+ top + 2;
						int selectionHeight = getRowHeightPx(selection.activeRow);
						int selectionWidth = getColumnWidth(selection.activeColumn);

						// With split panes the highlight bars are trimmed at splitTop and
						// splitLeft so they do not cover frozen headers. splitLeft is then reused
						// as the left edge of the column bar.
						if (hasSplit) {
							if (splitTop > selectionTop) {
								if (selectionTop + selectionHeight <= splitTop) {
									selectionHeight = 0;
								} else {
									selectionHeight -= splitTop - selectionTop;
									selectionTop = splitTop;
								}
							}

							if (splitLeft > selectionLeft) {
								if (selectionLeft + selectionWidth <= splitLeft) {
									selectionWidth = 0;
									splitLeft = selectionLeft;
								} else {
									selectionWidth -= splitLeft - selectionLeft;
								}
							} else {
								splitLeft = selectionLeft;
							}
						} else {
							splitLeft = selectionLeft;
						}

						painter.applyHeaderHighlightPaint(paint);
						if (selectionHeight > 0) {
							canvas.drawRect(0.0F, selectionTop - 1,
									rowHeaderWidth + 1, selectionHeight
											+ selectionTop, paint);
						}

						if (selectionWidth > 0) {
							canvas.drawRect(splitLeft - 1, 0.0F, splitLeft
									+ selectionWidth, top + 1, paint);
						}
					}
					painter.applyHeaderBorderPaint(paint);
					canvas.drawRect(0.0F, 0.0F, rowHeaderWidth + 1, top + 1,
							paint);

					rect.left = 1;
					rect.right = rowHeaderWidth + 1;
					rect.top = 1;
					rect.bottom = top + 1;

					// A null content draws the empty corner cell where the two headers meet.
					cell.setContent(null, false, false);
					cell.draw(canvas, paint, rect, this);

					canvas.clipRect(clipBounds, Region.Op.REPLACE);

					return;
				}
			} else {
				int columnWidth = getColumnWidth(column);
				rect.left = x;
				rect.right = x + columnWidth;

				cell.setContent(getColumnName(column), false, showHighlights
						&& selection.isColumnSelected(column));

				cell.draw(canvas, paint, rect, this);
				painter.applyHeaderBorderPaint(paint);
				canvas.drawRect(rect.left, 0.0F, rect.right + 1, top + 1,
						paint);

				x += columnWidth + 1;
			}
		}
	}

	/**
	 * Measured once and cached until resetCaches. Column widths, row header widths and the minimum
	 * column width all scale with it.
	 */
	private int getCharWidth() {
		if (charWidthCache == -1) {
			Paint paint = new Paint();
			painter.applyHeaderTextPaint(paint);
			charWidthCache = (int) (paint.measureText("0") + 0.5);
		}

		return charWidthCache;
	}

	/**
	 * Header row height, taken as font bottom minus top in the header paint and cached. resizeRow
	 * also uses it as the minimum row height, and onTouchEvent uses it for its header hit tests.
	 */
	private int getRowHeight() {
		if (rowHeightCache == -1) {
			Paint paint = new Paint();
			painter.applyHeaderTextPaint(paint);
			Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
			rowHeightCache = metrics.bottom - metrics.top;
		}

		return rowHeightCache;
	}

	private int getRowHeaderWidth() {
		return rowHeaderWidth;
	}

	/**
	 * Letters work in bijective base 26: 0 is A, 25 is Z and 26 is AA. Example for 27: 27 % 26 = 1
	 * gives B, then 27 / 26 - 1 = 0 gives A, so the result is AB. Next 0 / 26 - 1 = -1 ends the
	 * loop.
	 */
	private String getColumnName(int column) {
		if (column >= 26) {
			StringBuilder value = new StringBuilder();
			for (; column >= 0; column = column / 26 - 1) {
				value.insert(0, (char) (column % 26 + 'A'));
			}
			return value.toString();
		}

		return Character.toString((char) (column + 'A'));
	}

	/**
	 * Returns the cache without filling it, so it is -1 before the first getRowHeight call.
	 */
	private int getCachedRowHeight() {
		return rowHeightCache;
	}

	/**
	 * While a row or column is being resized, draws the drag line at touchDownY or touchDownX. The
	 * resize code keeps those fields on the moving border.
	 */
	private void drawSelectionEdges(Canvas canvas, Paint paint, CellRect range) {
		if (dragRow >= 0) {
			painter.applySplitLinePaint(paint);
			int width = getWidth();
			canvas.drawLine(0.0F, touchDownY - 1, width, touchDownY - 1, paint);
		}
		if (dragColumn >= 0) {
			painter.applySplitLinePaint(paint);
			int height = getHeight();
			canvas.drawLine(touchDownX - 1, 0.0F, touchDownX - 1, height, paint);
		}
	}

	/**
	 * Outlines the selection. Its edges are first limited to the visible range, then turned into
	 * view pixels. With split panes, an edge in the scrolled panes is shifted by the scroll and
	 * pulled to the frozen edge when it would fall behind it, while edges in frozen panes stay
	 * where they are. The box is drawn only when it has positive width and height.
	 */
	private void drawSelection(Canvas canvas, Paint paint, CellRect range) {
		if (showHighlights) {

			boolean hasSplit = sheet.hasSplitPane();
			int freezeRow = 0;
			int freezeColumn = 0;

			if (hasSplit) {
				freezeRow = sheet.getSplitRow();
				freezeColumn = sheet.getSplitColumn();
			}

			int top = selection.top;
			// An edge in the scrolled panes is clamped to one row or column beyond their visible
			// range, so the outline of a larger selection falls just outside the view; an edge in
			// the frozen rows or columns is always visible and stays.
			if (top >= freezeRow && top < range.startRow - 1) {
				top = range.startRow - 1;
			}

			int left = selection.left;
			if (left >= freezeColumn && left < range.startColumn - 1) {
				left = range.startColumn - 1;
			}

			int bottom = selection.bottom;
			if (bottom > range.endRow + 1) {
				bottom = range.endRow + 1;
			}

			int right = selection.right;
			if (right > range.endColumn + 1) {
				right = range.endColumn + 1;
			}

			// Draws when the selection meets the visible range, or when its frozen rows or columns
			// are still on screen with it.
			if (selection.intersects(range)
					|| hasSplit
					&& selection.left < freezeColumn
					&& (range.startRow <= selection.bottom
							&& selection.top <= range.endRow || selection.top < freezeRow)
					|| selection.top < freezeRow
					&& (range.startColumn <= selection.right
							&& selection.left <= range.endColumn || selection.left < freezeColumn)) {
				int headerHeight = getRowHeight();

				int rowHeaderWidth = computeRowHeaderWidth(range);

				// These sizes belong to the last row and column, so the box reaches their far
				// edge.
				int bottomHeight = getRowHeightPx(selection.bottom);
				int rightWidth = getColumnWidth(selection.right);

				int bottomY;
				int leftX;
				int topY;
				int rightX;

				if (!hasSplit) {
					leftX = columnX(left) - scrollX + rowHeaderWidth + 2;
					topY = rowY(top) - scrollY + headerHeight + 2;
					rightX = columnX(right) - scrollX + rowHeaderWidth + 2;
					bottomY = rowY(bottom) - scrollY + headerHeight + 2;
				} else {
					if (selection.left >= freezeColumn) {
						leftX = columnX(left) - scrollX + rowHeaderWidth + 2;
					} else {
						leftX = columnX(left) + rowHeaderWidth + 2;
					}
					int freezeX = columnX(freezeColumn) + rowHeaderWidth + 2;

					if (selection.right >= freezeColumn) {
						rightX = columnX(right) - scrollX + rowHeaderWidth + 2;
						// For a selection that crosses the split and whose right column has
						// scrolled behind the frozen columns, the box is cut back to the frozen
						// edge with a width of at least 0.
						if (rightX < freezeX && selection.left < freezeColumn) {
							rightWidth = rightX - freezeX + rightWidth;
							if (rightWidth < 0) {
								rightWidth = 0;
								rightX = freezeX;
							} else {
								rightX = freezeX;
							}
						}
					} else {
						rightX = columnX(right) + rowHeaderWidth + 2;
					}
					if (selection.right >= freezeColumn
							&& freezeX > rightX + rightWidth) {
						rightWidth = 0;
					}

					if (selection.left >= freezeColumn && freezeX > leftX) {
						leftX = freezeX;
					}

					topY = rowY(freezeRow) + headerHeight + 2;

					int scrolledTop;
					if (selection.top >= freezeRow) {
						scrolledTop = rowY(top) - scrollY + headerHeight + 2;
					} else {
						scrolledTop = rowY(top) + headerHeight + 2;
					}

					if (selection.bottom >= freezeRow) {
						bottomY = rowY(bottom) - scrollY + headerHeight + 2;
						if (bottomY < topY && selection.top < freezeRow) {
							bottomHeight = bottomY - topY + bottomHeight;
							if (bottomHeight < 0) {
								bottomHeight = 0;
								bottomY = topY;
							} else {
								bottomY = topY;
							}
						}
					} else {
						bottomY = rowY(bottom) + headerHeight + 2;
					}
					if (selection.bottom >= freezeRow
							&& topY > bottomY + bottomHeight) {
						bottomHeight = 0;
					}

					if (selection.top < freezeRow || topY <= scrolledTop) {
						topY = scrolledTop;
					}
				}

				if (topY < bottomY + bottomHeight && leftX < rightX + rightWidth) {
					// outline first, then the selection body
					painter.applySelectionOutlinePaint(paint);
					canvas.drawRect(leftX - 1, topY - 1, rightX + rightWidth + 1,
							bottomY + bottomHeight + 1, paint);

					painter.applySelectionPaint(paint);
					canvas.drawRect(leftX - 1, topY - 1, rightX + rightWidth,
							bottomY + bottomHeight, paint);
				}
			}
		}
	}

	/**
	 * Draws each D shape whose Dp() is 5 with the shared ChartBuilder. index counts these shapes
	 * and selects cG(index) as chart data while it is below LD(). Positions come from
	 * toPixelAnchor plus columnX, rowY and the header sizes. Without split panes each chart is
	 * drawn once, shifted by the scroll. With split panes it is drawn four times, each clipped to
	 * one pane and shifted by that pane's scroll, so it looks continuous across the split.
	 */
	private void drawShapes(Canvas canvas, Paint paint, CellRect range) {
		org.apache.poi.hssf.usermodel.f patriarch = sheet.hasSheet() ? sheet.getSheet().Lw() : null;

		if (patriarch != null) {
			int index = -1;
			for (ag shape : (List<ag>) patriarch.hS()) {
				if (shape instanceof D) {
					D graphicsFrame = (D) shape;
					if (graphicsFrame.Dp() == 5) {
						L anchor = toPixelAnchor((L) graphicsFrame.QP());
						short col1 = anchor.js();
						int row1 = anchor.xa();
						int dx1 = anchor.dZ();
						int dy1 = anchor.ea();
						short col2 = anchor.jw();
						int row2 = anchor.xb();
						int dx2 = anchor.eb();
						int dy2 = anchor.ec();

						int rowHeaderWidth = computeRowHeaderWidth(range);
						int top = getRowHeight();
						int x1 = columnX(col1) + rowHeaderWidth + dx1;
						int x2 = columnX(col2) + rowHeaderWidth + dx2;
						int y1 = rowY(row1) + top + dy1;
						int y2 = rowY(row2) + top + dy2;

						// index is counted before the visibility test, so it keeps matching the
						// order of the shapes.
						index++;

						if (!isRangeVisible(x1, y1, x2, y2, range)) {
							continue;
						}

						if (index < getActiveSheet().LD()) {
							objectDrawable.setChartData(getBook(),
									getActiveSheet().cG(index),
									getSheetIndex());
						}

						if (!sheet.hasSplitPane()) {
							canvas.clipRect(new Rect(rowHeaderWidth, top,
									getWidth(), getHeight()), Region.Op.REPLACE);
							objectDrawable.setBounds(new Rect(x1 - scrollX, y1
									- scrollY, x2 - scrollX, y2 - scrollY));
							objectDrawable.draw(canvas);
							continue;
						}

						int splitPaneFirstLine = sheet.getSplitRow();
						int splitPaneFirstColumn = sheet.getSplitColumn();

						int top1 = getRowHeight();
						int rowHeaderWidth1 = computeRowHeaderWidth(range);

						int left1 = columnX(splitPaneFirstColumn)
								+ rowHeaderWidth1;
						int top2 = rowY(splitPaneFirstLine) + top1;

						// frozen quad
						canvas.clipRect(new Rect(rowHeaderWidth1, top1, left1,
								top2), Region.Op.REPLACE);
						objectDrawable.setBounds(new Rect(x1, y1, x2, y2));
						objectDrawable.draw(canvas);

						// second quad
						canvas.clipRect(new Rect(left1, top1, getWidth(), top2),
								Region.Op.REPLACE);
						objectDrawable.setBounds(new Rect(x1 - scrollX, y1, x2
								- scrollX, y2));
						objectDrawable.draw(canvas);

						// third quad
						canvas.clipRect(new Rect(rowHeaderWidth1, top2, left1,
								getHeight()), Region.Op.REPLACE);
						objectDrawable.setBounds(new Rect(x1, y1 - scrollY, x2,
								y2 - scrollY));
						objectDrawable.draw(canvas);

						// fourth quad
						canvas.clipRect(new Rect(left1, top2, getWidth(),
								getHeight()), Region.Op.REPLACE);
						objectDrawable.setBounds(new Rect(x1 - scrollX, y1
								- scrollY, x2 - scrollX, y2 - scrollY));
						objectDrawable.draw(canvas);

						canvas.clipRect(clipBounds, Region.Op.REPLACE);
					}
				}
			}
			return;
		}
	}

	/**
	 * Decodes each x picture on every draw: format 2 with EmfDecoder, format 3 with WmfDecoder,
	 * and anything else with BitmapFactory. The bitmap is scaled to its anchor box and drawn once,
	 * or four times across split panes, in the same way as drawShapes.
	 */
	private void drawImages(Canvas canvas, Paint paint, CellRect range) {
		org.apache.poi.hssf.usermodel.f patriarch = sheet.hasSheet() ? sheet.getSheet().Lw() : null;
		if (patriarch != null) {
			for (ag shape : (List<ag>) patriarch.hS()) {
				if (shape instanceof x) {
					x picture = (x) shape;
					L pictureAnchor = (L) picture.QP();
					org.apache.poi.hssf.usermodel.m imageData = picture.AD();

					L anchor = toPixelAnchor(pictureAnchor);

					short col1 = anchor.js();
					int row1 = anchor.xa();
					int dx1 = anchor.dZ();
					int dy1 = anchor.ea();
					short col2 = anchor.jw();
					int row2 = anchor.xb();
					int dx2 = anchor.eb();
					int dy2 = anchor.ec();

					int rowHeaderWidth = computeRowHeaderWidth(range);
					int top = getRowHeight();
					float x1 = columnX(col1) + rowHeaderWidth + dx1;
					float x2 = columnX(col2) + rowHeaderWidth + dx2;
					float y1 = rowY(row1) + top + dy1;
					float y2 = dy2 + (rowY(row2) + top);

					if (isRangeVisible((int) x1, (int) y1, (int) x2, (int) y2,
							range)) {
						byte[] inData = imageData.getData();

						ByteArrayInputStream bis = new ByteArrayInputStream(
								inData);

						Bitmap bm;

						switch (imageData.getFormat()) {
						case 2:
							bm = new EmfDecoder(0).decode(bis);
							break;
						case 3:
							bm = new WmfDecoder(0).decode(bis);
							break;
						default: {
							BitmapFactory.Options opts = new BitmapFactory.Options();
							bm = BitmapFactory.decodeByteArray(inData, 0,
									inData.length, opts);
							break;
						}
						}

						if (bm != null) {
							Bitmap bitmap = null;

							// createScaledBitmap rejects a zero width or height, so such a picture
							// is skipped.
							if ((int) (y2 - y1) != 0 && (int) (x2 - x1) != 0) {
								bitmap = Bitmap.createScaledBitmap(bm,
										(int) (x2 - x1), (int) (y2 - y1), true);
							}
							boolean hasSplit = sheet.hasSplitPane();

							if (bitmap != null) {
								if (!hasSplit) {
									// Without REPLACE this clip intersects the one onDraw set to
									// exclude the headers.
									canvas.clipRect(new Rect(
											computeRowHeaderWidth(range),
											getRowHeight(), getWidth(),
											getHeight()));
									canvas.drawBitmap(bitmap, x1 - scrollX, y1
											- scrollY, paint);
									continue;
								}

								int splitPaneFirstLine = sheet.getSplitRow();
								int splitPaneFirstColumn = sheet
										.getSplitColumn();

								int top1 = getRowHeight();
								int rowHeaderWidth1 = computeRowHeaderWidth(range);

								int left1 = columnX(splitPaneFirstColumn)
										+ rowHeaderWidth1;
								int top2 = rowY(splitPaneFirstLine) + top1;

								// frozen quad
								canvas.clipRect(new Rect(rowHeaderWidth1, top1,
										left1, top2));
								canvas.drawBitmap(bitmap, x1, y1, paint);

								// second quad
								canvas.clipRect(new Rect(left1, top1,
										getWidth(), top2), Region.Op.REPLACE);
								canvas.drawBitmap(bitmap, x1 - scrollX, y1,
										paint);

								// third quad
								canvas.clipRect(new Rect(rowHeaderWidth1, top2,
										left1, getHeight()), Region.Op.REPLACE);
								canvas.drawBitmap(bitmap, x1, y1 - scrollY,
										paint);

								// fourth quad
								canvas.clipRect(new Rect(left1, top2,
										getWidth(), getHeight()),
										Region.Op.REPLACE);
								canvas.drawBitmap(bitmap, x1 - scrollX, y1
										- scrollY, paint);

								canvas.clipRect(clipBounds, Region.Op.REPLACE);
							}
						}
					}
				}
			}
			return;
		}
	}

	/**
	 * Accepts rows 0..65534 and columns 0..254.
	 */
	private boolean isValidCell(int row, int column) {
		return sheet != null && row >= 0 && column >= 0 && column < 255
				&& row < 65535;
	}

	/**
	 * Sets the title for the viewer
	 * 
	 * @param title
	 *            The title to use for the view
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The same bracket every recorded edit uses: beginBatch, a snapshot before the change, the
	 * change, a snapshot after it, commitBatch, and refreshLayout to rebuild positions.
	 */
	public void addSheet(String name) throws IOException {

		sheet.beginBatch();

		beginUndo();

		sheet.addSheet(name);

		recordUndo();

		sheet.commitBatch();
		refreshLayout();
	}

	public void renameSheet(String name) throws IOException {

		sheet.beginBatch();

		beginUndo();

		sheet.renameSheet(sheetIndex, name);

		recordUndo();

		sheet.commitBatch();
		refreshLayout();

	}

	public void enterText(String text) throws IOException {
		setCellTextWithStyle(text, null);
	}

	/**
	 * Orders the two corners so row and column become the smaller values and lastRow and
	 * lastColumn the larger. Example: anchor (5, 3) and point (2, 7) give rows 2..5 and columns
	 * 3..7. Every cell inside that box that has a zY() region then widens the selection with
	 * include(ep, eo, er, eq). The scan covers only the first box, not the cells the widening
	 * adds.
	 */
	protected void setSelectionRange(int anchorRow, int anchorColumn,
			int row, int column, int activeRow, int activeColumn) {

		int lastRow;
		if (anchorRow > row) {
			lastRow = anchorRow;
		} else {
			lastRow = row;
			row = anchorRow;
		}
		int lastColumn;
		if (anchorColumn > column) {
			lastColumn = anchorColumn;
		} else {
			lastColumn = column;
			column = anchorColumn;
		}

		selection.set(row, column, lastRow, lastColumn, activeRow,
				activeColumn);

		// This step is skipped when row or column is -1, as header taps pass.
		if (lastRow < Integer.MAX_VALUE && lastColumn < Integer.MAX_VALUE
				&& row != -1 && column != -1) {
			// grow the selection over merged regions it touches
			for (; row <= lastRow; row++) {
				for (int index = column; index <= lastColumn; index++) {
					org.apache.poi.hssf.usermodel.v cell = sheet.getCell(row,
							index);
					if (cell != null) {
						org.apache.poi.a.d.h range = cell.zY();
						if (range != null) {
							selection.include(range.ep(), range.eo(),
									range.er(), range.eq());
						}
					}
				}
			}
			return;
		}
	}

	/**
	 * Wraps book.dF(activeSheet) in a SheetCellViewProvider and resets the view through setSheet,
	 * then notifies the listener.
	 */
	public void setActiveSheet(int activeSheet, J book) {
		sheetIndex = activeSheet;
		setSheet(new SheetCellViewProvider(book.dF(activeSheet)), book);

		if (listener != null) {
			listener.onSheetChanged(activeSheet);
		}
	}

	/**
	 * Copies the selection into the clipboard's workbook, then flushes the clipboard.
	 */
	public void copySelection(WorkbookClipboard clipboard) throws IOException {
		J book = clipboard.loadWorkbook();
		sheet.copySelection(book, selection);
		clipboard.flush();
	}

	public void setErrorListener(ErrorListener listener) {
		this.listener = listener;
	}

	public void setFileFormat(FileFormat fileFormat) {
		this.fileFormat = fileFormat;
	}

	/**
	 * Sets the selection range for the view
	 * 
	 * @param selection
	 *            The range for the currently selected region
	 */
	public void setSelection(CellRegion selection) {
		this.selection = selection;
	}

	/**
	 * Sets the status listener, which should be called to indicate that the
	 * selection has changed
	 * 
	 * @param listener
	 *            The status listener to notify
	 */
	public void setStatusListener(StatusListener listener) {
		this.statusListener = listener;

		// Sends the current cell text and address straight away, so a new listener starts in step
		// with the view.
		this.statusListener.onSelectionChanged(getSelectedCellText(true),
				getCellAddress());
	}

	public void setCellTextWithStyle(String textInput, S style)
			throws IOException {

		sheet.beginBatch();

		beginUndo();

		// The active cell is the default target. Its row may not exist yet, which is why Z(...) is
		// checked for null first.
		int row = selection.activeRow;
		int column = selection.activeColumn;

		if (getActiveSheet().Z(selection.activeRow) != null) {

			org.apache.poi.hssf.usermodel.v cell = getActiveSheet().Z(
					selection.activeRow).fg(selection.activeColumn);

			// a merged cell is edited at the top left corner of its region
			if (cell != null && cell.zY() != null) {
				row = cell.zY().ep();
				column = cell.zY().eo();
			}

		}

		sheet.setCellTextWithFormat(row, column, textInput, style);

		recordUndo();

		sheet.commitBatch();
		refreshLayout();
	}

	public void reportError(Throwable e) {
		if (listener != null) {
			listener.onError(e);
		}
	}

	/**
	 * Stores the record at the selection's top-left cell only.
	 */
	public void applyFormat(org.apache.poi.hssf.record.b.h format)
			throws IOException {

		sheet.beginBatch();

		beginUndo();

		sheet.addObjectRecord(selection.top, selection.left, format);

		recordUndo();

		sheet.commitBatch();
		refreshLayout();
	}

	/**
	 * The selection is passed as an f in the order top, bottom, left, right.
	 */
	public void setStyleAndMerge(org.apache.poi.hssf.usermodel.a_2 style,
			boolean merge) throws IOException {

		sheet.beginBatch();

		beginUndo();

		sheet.addBorderAction(style, merge,
				new org.apache.poi.hssf.util.f(selection.top,
						selection.bottom, selection.left, selection.right));
		recordUndo();

		sheet.commitBatch();
		refreshLayout();

	}

	public void setSheetIndex(int sheetIndex) {
		this.sheetIndex = sheetIndex;
	}

	/**
	 * Needs columnPositions to be built. Inside the array it halves the search between low and
	 * index. Past the last entry it goes on by getColumnPixelWidth until the offset reaches
	 * position.
	 */
	protected int findColumnIndex(int position) {
		int index = columnPositions.length - 1;
		int offset = columnPositions[index];
		if (offset >= position) {
			int low = 0;
			while (index - low >= 2) {
				int middle = (index + low) / 2;
				offset = columnPositions[middle];
				if (offset == position) {
					index = middle;
				}
				if (offset <= position) {
					low = middle;
				} else {
					index = middle;
				}

				if (index > low) {
					continue;
				}
				index = middle;
			}

			index = columnPositions[index] > position ? low : index;
		}

		while (offset < position) {
			offset += getColumnPixelWidth(index) + 1;
			index++;
		}

		return index;

	}

	/**
	 * rowAtY uses this when rowPositions is built. The search ends with high one past the row that
	 * holds position, so the final high-- returns that row. Example: positions 0, 21, 42 and 63
	 * with y 30 end with high 2 and return row 1. Past the last entry it walks on with
	 * getRowHeightNoCache.
	 */
	protected int findRowIndex(int position) {
		int low = 0;
		int high = rowPositions.length - 1;
		int offset = rowPositions[high];

		if (offset >= position) {
			while (true) {
				int middle = (high + low) / 2;
				int value = rowPositions[middle];
				if (value == position) {
					low = middle;
				}

				if (value <= position) {
					low = middle;
				} else {
					high = middle;
				}

				if (high - low < 2) {
					if (rowPositions[high] <= position) {
						low = high;
					}
					break;
				}

				if (high <= low) {
					low = middle;
				}
			}
		} else {
			low = offset;
			while (low < position) {
				low += getRowHeightNoCache(high) + 1;
				high++;
			}
		}

		high--;

		return high;
	}

	/**
	 * Returns the view x of a column's left edge. The visible range is worked out only to get the
	 * row header width. Columns at or past the split, or every column when there is no split, are
	 * shifted by scrollX.
	 */
	public int getColumnPixelX(int column) {
		int columnLeft = columnX(column);

		int splitColumn = sheet.hasSplitPane() ? sheet.getSplitColumn() : -1;

		int xOffset = scrollX + freezeOffsetX;
		int yOffset = scrollY + freezeOffsetY;
		Rect rect = new Rect(xOffset, yOffset, getWidth() + xOffset,
				getHeight() + yOffset);

		int rowHeaderWidth = computeRowHeaderWidth(new CellRect(
				getTopRow(rect), getBottomRow(rect), getLeftColumn(rect),
				getRightColumn(rect)));

		return splitColumn <= column ? rowHeaderWidth - scrollX + 2
				+ columnLeft : rowHeaderWidth + 2 + columnLeft;
	}

	/**
	 * Width in pixels from the gap between neighbouring columnPositions entries minus the grid
	 * pixel. For the last two entries, past the array, or without an array, it converts the sheet
	 * width instead, with rounding. A negative column gives 0 when the array exists.
	 */
	public int getColumnWidth(int column) {
		int result = 0;

		if (columnPositions != null) {
			if (column >= 0) {
				if (column < columnPositions.length - 2) {
					int left = columnPositions[column];
					int right = columnPositions[column + 1];

					result = right - left - 1;
				} else {
					int contentLength = sheet.getColumnOffset(column, true);
					result = (contentLength * getCharWidth() + 128) / 256;
				}
			}

		} else {
			int contentLength = sheet.getColumnOffset(column, true);
			result = (contentLength * getCharWidth() + 128) / 256;
		}

		return result;
	}

	/**
	 * Height in pixels from the gap between neighbouring rowPositions entries minus the grid
	 * pixel. Otherwise it uses twipsToPixels of the sheet's height.
	 */
	public int getRowHeightPx(int row) {
		int result = 0;

		if (rowPositions != null) {
			if (row >= 0) {
				if (row < rowPositions.length - 2) {
					int top = rowPositions[row];
					int bottom = rowPositions[row + 1];

					result = bottom - top - 1;
				} else {
					result = renderScale.twipsToPixels(sheet
							.getRowPixelHeight(row, true));
				}
			}

		} else {
			result = renderScale.twipsToPixels(sheet.getRowPixelHeight(
					row, true));
		}

		return result;
	}

	/**
	 * Always reads the sheet. updateRowPositions needs this because it is building the array that
	 * getRowHeightPx would read.
	 */
	public int getRowHeightNoCache(int row) {
		return renderScale.twipsToPixels(sheet.getRowPixelHeight(row,
				true));
	}

	/**
	 * View y of a row's top edge. Rows at or past the split, or every row when there is no split,
	 * are shifted by scrollY.
	 */
	public int getRowPixelY(int row) {
		int top = rowY(row);
		int freezeRow = sheet.hasSplitPane() ? sheet.getSplitRow() : -1;
		int headerHeight = getRowHeight();
		return freezeRow <= row ? headerHeight + 2 - scrollY + top
				: headerHeight + 2 + top;
	}

	/**
	 * Tells if selection is limited to a range of rows or columns
	 * 
	 * @param rows
	 *            TRUE to check the rows, FALSE to check the columns
	 */
	public boolean isSelectionLimited(boolean rows) {
		// The selection is limited when it does not cover all columns 0..254, or all rows
		// 0..65534.
		boolean limited = false;
		if (!rows) {
			if (selection.left > 0 || selection.right < 254) {
				limited = true;
			}
		} else if (selection.top > 0 || selection.bottom < 65534) {
			limited = true;
		}
		return limited;
	}

	public String getSelectedCellText(boolean formulaSource) {
		return getCellText(selection.activeRow, selection.activeColumn,
				false, formulaSource);
	}

	/**
	 * Turning selecting on anchors at the selection's top-left and sets touchMode 3. Moves then
	 * extend the range until the next ACTION_DOWN resets the mode.
	 */
	public void setSelecting(boolean selecting) {
		this.selecting = selecting;
		if (selecting) {
			anchorRow = selection.top;
			anchorColumn = selection.left;
			touchMode = MODE_ROW_RESIZE;
		}
	}

	/*
	 * Defines if the headers should be visible
	 */
	public void setGridVisible(boolean visible) {
		this.gridVisible = visible;
	}

	/**
	 * Loads the clipboard workbook, checks its first sheet's LA() shape against the selection, and
	 * adds it at the selection's top-left as one undo step. Any failure discards the batch and is
	 * rethrown wrapped in a RuntimeException. The loader is closed in finally in every case.
	 */
	public void pasteWorkbook(WorkbookClipboard loader) {
		try {
			J pasted = loader.loadWorkbook();
			if (pasted.dF(0) == null) {
				return; // nothing has been copied: the clipboard workbook has no sheet
			}
			checkPasteShape(pasted.dF(0).LA());
			sheet.beginBatch();
			beginUndo();
			sheet.addCellAction(pasted, selection.top, selection.left);
			recordUndo();
			sheet.commitBatch();
			loader.close();
		} catch (Throwable e) {
			sheet.discardBatch();
			throw new RuntimeException(e);
		} finally {
			loader.close();
		}
	}

	/**
	 * Replaces in the cell the last search found. An undo step is committed only when count is
	 * above 0; otherwise the batch is discarded, so a replace that changes nothing leaves no undo
	 * entry.
	 */
	public void replaceCurrent(SearchParams options) {
		try {
			sheet.beginBatch();

			beginUndo();

			// count is reset so the test below sees only this cell's replacements.
			options.count = 0;
			replaceCell(options);
			if (options.count > 0) {
				recordUndo();
				sheet.commitBatch();
			} else {
				sheet.discardBatch();
			}
			refreshLayout();
			return;
		} catch (Throwable e) {
			sheet.discardBatch();
			throw new RuntimeException("Exception");
		}
	}

	public void insertText(CharSequence text) {

		// Checked before any batch opens, so a mismatch throws without touching the sheet.
		if (!selection.canPaste()) {
			throw new PasteSizeMismatchException();
		}

		try {
			sheet.beginBatch();

			beginUndo();

			sheet.setCellSequence(text, selection.top, selection.left);

			recordUndo();

			sheet.commitBatch();

			refreshLayout();
			return;
		} catch (Throwable e) {
			sheet.discardBatch();
			throw new RuntimeException(e);
		}
	}

	/** Gives each cell of the selection, from its top left, the style at its place in styles, as one edit. */
	public void setCellStyle(org.apache.poi.hssf.usermodel.a_2[][] styles)
			throws IOException {

		sheet.beginBatch();

		beginUndo();

		for (int i = 0; i < styles.length; i++) {
			for (int j = 0; j < styles[i].length; j++) {
				// Each style goes to a one-cell f range. Example: styles[1][2] lands on row top+1,
				// column left+2. Nothing stops the array from reaching past the selection.
				sheet.addStyleAction(styles[i][j], new org.apache.poi.hssf.util.f(selection.top + i,
						selection.top + i, selection.left + j, selection.left + j));
			}
		}
		recordUndo();

		sheet.commitBatch();

		refreshLayout();
	}

	/**
	 * Holding Shift flips selecting for this one move only. So Shift extends the range when not
	 * selecting, and moves a single cell when selecting. Steps skip hidden rows and columns.
	 * invalidate is called only when ensureSelectionVisible did not already scroll and redraw.
	 */
	protected boolean moveSelection(int columnDelta, int rowDelta,
			boolean shiftPressed) {

		if (shiftPressed) {
			selecting = !selecting;
		}

		selectCell(findVisibleIndex(selection.activeRow, rowDelta, true),
				findVisibleIndex(selection.activeColumn, columnDelta, false));

		if (!ensureSelectionVisible(getHeight(), getWidth())) {
			invalidate();
		}

		if (shiftPressed) {
			selecting = !selecting;
		}

		updateFormulaBar();

		return true;
	}

	/**
	 * Repeats findNext, then replaceCell on the cell found, until findNext sets type 0. replaceAll
	 * wraps the whole loop in one batch and one undo step.
	 */
	public void replaceAllMatches(SearchParams options) throws IOException {
		do {
			findNext(options);
			if (options.type != 1) {
				refreshLayout();
				return;
			}
			replaceCell(options);
			// findNext starts at the given cell itself, so the column is moved past the replaced
			// cell so it is not found again.
			options.column++;
		} while (options.type == 1);
		refreshLayout();
	}

	public void commitAndMove(String text, int direction) {
		try {
			enterText(text);
			refreshLayout();

			CellRegion selection = getSelection();

			// Direction -4 moves the active cell down one row. Past the sheet's ex() row it wraps
			// to row 0 of the next column, and past LC() columns it goes back to A1. Any other
			// direction keeps the active cell.
			if (direction == -4) {
				selection.activeRow++;
				if (selection.activeRow > getActiveSheet().ex()) {
					selection.activeRow = 0;
					selection.activeColumn++;
					if (selection.activeColumn > getActiveSheet().LC()) {
						selection.activeRow = 0;
						selection.activeColumn = 0;
					}
				}
				selectCell(selection.activeRow, selection.activeColumn);
			}
			statusListener.onSelectionChanged(getSelectedCellText(true),
					getCellAddress());
			updateFormulaBar();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void setWorkbook(J workbook) {
		this.book = workbook;
	}

	public void setHidden(boolean hidden, boolean isLineNotColumn)
			throws IOException {

		sheet.beginBatch();

		beginUndo();

		int updateFrom = isLineNotColumn ? selection.top : selection.left;
		int updateUntil;
		if (isLineNotColumn) {
			updateUntil = selection.bottom;
		} else {
			updateUntil = selection.right;
		}

		// The end is limited to the sheet's row count or getOutlineLevelCount, so a whole-row or
		// whole-column selection does not reach past the used area.
		if (isLineNotColumn) {
			if (updateUntil >= sheet.getRowCount()) {
				updateUntil = sheet.getRowCount();
			}
		} else if (updateUntil >= sheet.getOutlineLevelCount()) {
			updateUntil = sheet.getOutlineLevelCount();
		}

		sheet.addHideAction(updateFrom, updateUntil, hidden,
				isLineNotColumn);

		recordUndo();

		sheet.commitBatch();
		refreshLayout();
	}

	/**
	 * From zoom 125, 125 + 25 = 150 is still allowed. From 150 no further step is possible.
	 */
	public boolean canZoomIn() {
		return zoom + ZOOM_STEP <= MAX_ZOOM;
	}

	public boolean canZoomOut() {
		return zoom - ZOOM_STEP >= MIN_ZOOM;
	}

	@Override
	protected int computeHorizontalScrollRange() {
		// getMaxScrollX runs first as the left argument and refreshes minScrollRangeX, which the
		// right argument uses. The range is at least the current scroll plus the view width plus
		// 200, so the scroll thumb always has room to move on, and at most getMaxScrollX.
		return Math.min(getMaxScrollX(), Math.max(minScrollRangeX, scrollX)
				+ getWidth() + 200);
	}

	@Override
	protected int computeVerticalScrollRange() {
		return Math.min(getMaxScrollY(), Math.max(minScrollRangeY, scrollY)
				+ getHeight() + 200);
	}

	/**
	 * Runs replaceAllMatches as one batch. A failure or zero replacements discards the batch.
	 */
	public void replaceAll(SearchParams options) {
		try {
			sheet.beginBatch();

			beginUndo();

			replaceAllMatches(options);
			if (options.count > 0) {

				recordUndo();

				sheet.commitBatch();
			} else {
				sheet.discardBatch();
			}
			return;
		} catch (Throwable t) {
			sheet.discardBatch();
			throw new RuntimeException(t);
		}
	}

	/**
	 * Scans backwards from options.row and options.column, or from the selection's top-left when
	 * they are -1. It covers either the used area or the box in options when startRow is set. A
	 * hit stores the cell in options.row and options.column and keeps the type matchesSearch set.
	 * Reaching the first row without a hit sets type to 0.
	 */
	public void findPrevious(SearchParams options) {

		int column = options.column;
		int row = options.row;

		if (column == -1) {
			column = selection.left;
		}

		if (row == -1) {
			row = selection.top;
		}

		if (options.sheet == null) {
			options.sheet = new z();
		}

		int lastColumn;
		int firstColumn;
		int firstRow;

		if (options.startRow == -1) {
			lastColumn = sheet.getOutlineLevelCount();
			firstColumn = 0;
			firstRow = 0;
		} else {
			firstColumn = options.startColumn;
			lastColumn = options.endColumn;
			firstRow = options.startRow;
		}

		while (row >= firstRow) {
			for (; column >= firstColumn; column--) {
				org.apache.poi.hssf.usermodel.v cell = sheet.getCell(row,
						column);
				if (cell != null && matchesSearch(cell, options)) {
					options.row = row;
					options.column = column;
					return;
				}
			}
			row--;
			column = lastColumn;
		}

		options.type = 0;

	}

	/**
	 * Scans forward row by row in the same way. The starting cell is tested too, so callers that
	 * repeat the search must move past the last hit first.
	 */
	public void findNext(SearchParams options) {
		int column = options.column;
		int row = options.row;

		if (column == -1) {
			column = selection.left;
		}

		if (row == -1) {
			row = selection.top;
		}

		if (options.sheet == null) {
			options.sheet = new z();
		}

		int lastColumn;
		int lastRow;
		int firstColumn;

		if (options.startRow == -1) {
			lastColumn = sheet.getOutlineLevelCount();
			lastRow = sheet.getRowCount();
			firstColumn = 0;
		} else {
			firstColumn = options.startColumn;
			lastColumn = options.endColumn;
			lastRow = options.endRow;
		}

		while (row <= lastRow) {
			for (; column <= lastColumn; column++) {
				org.apache.poi.hssf.usermodel.v cell = sheet.getCell(row,
						column);
				if (cell != null && matchesSearch(cell, options)) {
					options.row = row;
					options.column = column;
					return;
				}
			}
			row++;
			column = firstColumn;
		}

		options.type = 0;
	}

	public J getBook() {
		return book;
	}

	/**
	 * Gives A1-style text. A -1 row or column, as in a whole-row or whole-column selection, shows
	 * as row 1 or column A.
	 */
	public String getCellAddress() {
		int column = selection.activeColumn < 0 ? 0 : selection.activeColumn;
		int row = selection.activeRow >= 0 ? selection.activeRow : 0;
		return getColumnName(column) + (row + 1);
	}

	public boolean hasFrozenPanes() {
		return sheet.hasSplitPane();
	}

	/**
	 * Rebuilds columnPositions with at least 234 entries, or more when the sheet has more columns.
	 * Each entry is the previous one plus the pixel width plus one grid pixel. Example: widths 74
	 * and 64 give 0, 75 and 140. getColumnPixelWidth reads the sheet directly, since the array is
	 * still being built.
	 */
	protected void updateColumnPositions() {
		int count = 234;
		int index = 0;
		columnPositions = null;
		if (sheet != null) {
			int columnCount = sheet.getOutlineLevelCount();
			if (columnCount > 0) {
				if (columnCount >= 234) {
					count = columnCount;
				}
				columnPositions = new int[count];
			} else {
				count = columnCount;
			}
		} else {
			count = 0;
		}

		int position = 0;
		for (; index < count; index++) {
			columnPositions[index] = position;
			position += getColumnPixelWidth(index) + 1;
		}
	}

	/**
	 * Rebuilds rowPositions the same way with at least 1024 entries, using heights read directly
	 * from the sheet.
	 */
	protected void updateRowPositions() {
		int count = 1024;
		int index = 0;
		rowPositions = null;
		if (sheet != null) {
			int rowCount = sheet.getRowCount();
			if (rowCount > 0) {
				if (rowCount >= 1024) {
					count = rowCount;
				}
				rowPositions = new int[count];
			} else {
				count = rowCount;
			}
		} else {
			count = 0;
		}

		int position = 0;
		for (; index < count; index++) {
			rowPositions[index] = position;
			position += getRowHeightNoCache(index) + 1;
		}
	}

	/**
	 * With split panes, sets the freeze offsets so the frozen part fills at most two thirds of the
	 * space past the headers. Example: a split row at 600 px with 480 px under the header gives
	 * 600 - 320 = 280. A frozen part that fits gives 0. Without a split the offsets are left as
	 * they are.
	 */
	protected void updateFreezeOffsets() {
		if (sheet != null && sheet.hasSplitPane()) {
			int xOffset = this.scrollX;
			int yOffset = this.scrollY;
			Rect rect = new Rect(xOffset, yOffset, getWidth() + xOffset,
					getHeight() + yOffset);
			int first = getTopRow(rect);
			int last = getBottomRow(rect);
			int left = getLeftColumn(rect);
			int right = getRightColumn(rect);
			CellRect range = new CellRect(first, last, left, right);

			int top = getRowHeight();
			int rowHeaderWidth = computeRowHeaderWidth(range);

			int freezeRow = sheet.getSplitRow();
			int freezeColumn = sheet.getSplitColumn();
			int width = getWidth();
			int height = getHeight();
			freezeOffsetX = 0;
			freezeOffsetY = 0;

			if (freezeRow > 0) {
				freezeOffsetY = rowY(freezeRow) - (height - top) * 2 / 3;
				if (freezeOffsetY < 0) {
					freezeOffsetY = 0;
				}
			}
			if (freezeColumn > 0) {
				freezeOffsetX = columnX(freezeColumn) - (width - rowHeaderWidth)
						* 2 / 3;
				if (freezeOffsetX < 0) {
					freezeOffsetX = 0;
				}
			}
		}
	}

	/**
	 * refreshWorkbook also calls book.i(book) before the layout refresh, and does nothing when
	 * book is null.
	 */
	public void clearRange() throws IOException {

		sheet.beginBatch();

		beginUndo();

		sheet.addRegionClearAction(selection);
		recordUndo();

		sheet.commitBatch();

		refreshWorkbook();
	}

	public void deleteColumns() throws IOException {
		sheet.beginBatch();

		beginUndo();

		sheet.addDeleteColumnsAction(selection);
		recordUndo();

		sheet.commitBatch();

		refreshWorkbook();
	}

	public void deleteSheet() throws IOException {
		sheet.beginBatch();

		beginUndo();

		sheet.deleteSheet(sheetIndex);
		recordUndo();

		sheet.commitBatch();

		refreshLayout();
	}

	public void deleteRows() throws IOException {

		sheet.addDeleteRowsAction(selection);
		refreshWorkbook();

	}

	public void insertColumn() throws IOException {
		sheet.addColumnInsertAction(selection.left);
		refreshWorkbook();
	}

	public void freezeRowsAtSelection() throws IOException {
		sheet.freezeRowsAt(selection.top);
		needsRedraw = true;
	}

	public void freezeAtSelection() throws IOException {
		// at A1 the panes are unfrozen by the edit that keeps the old split, so undo freezes again
		if (selection.top == 0 && selection.left == 0) {
			sheet.unfreezePanes();
		} else {
			sheet.freezePanes(selection.top, selection.left);
		}
		// keeps the view in the same position by moving the scroll into the
		// freeze offsets
		freezeOffsetX = scrollX;
		freezeOffsetY = scrollY;
		scrollX = 0;
		scrollY = 0;
		invalidate();
		needsRedraw = true;
	}

	public X getCurrentSheet() {
		return sheet.getSheet();
	}

	public int getCurrentSheetIndex() {
		return book != null ? book.a(sheet.getSheet()) : 0;
	}

	public CharSequence getSelectionSummary() {
		return sheet.getRegionText(selection, painter, renderScale);
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The sheet undoes the last step, then the workbook and layout are refreshed.
	 */
	public void undo() throws IOException {
		sheet.undo();
		refreshWorkbook();
	}

	/**
	 * Zooms in by one step
	 */
	public void zoomIn() {
		setZoom(zoom + ZOOM_STEP);
	}

	/**
	 * Zooms out by one step
	 */
	public void zoomOut() {
		setZoom(zoom - ZOOM_STEP);
	}

	public boolean isGridVisible() {
		return gridVisible;
	}

	public FileFormat getFileFormat() {
		return fileFormat;
	}

	public int getFrozenColumnCount() {
		return !sheet.hasSplitPane() ? 0 : sheet.getSplitColumn();
	}

	public int getFrozenRowCount() {
		return !sheet.hasSplitPane() ? 0 : sheet.getSplitRow();
	}

	/**
	 * Adds the pixel widths of the sheet's columns. For the columns from there up to 255 it uses
	 * the width of the first column past them. Example: 10 columns of 65 px with a 480 px view
	 * give a width of 650, a delta of 246, and 65 * 246 + 650 - 480 = 16160. It also sets
	 * minScrollRangeX to 650 - 320 = 330.
	 */
	@Override
	public int getMaxScrollX() {
		int count = sheet.getOutlineLevelCount();
		int width = 0;
		for (int column = 0; column < count; column++) {
			width += getColumnWidth(column) + 1;
		}
		if (width >= getWidth()) {
			minScrollRangeX = width - (getWidth() << 1) / 3;
		} else {
			minScrollRangeX = 0;
		}
		int columnDelta = 255 - count + 1;
		maxScrollX = (getColumnWidth(count) + 1) * columnDelta + width
				- getWidth();
		return maxScrollX;
	}

	/**
	 * Works like getMaxScrollX, but over rows up to 65535, using heights in pixels.
	 */
	@Override
	public int getMaxScrollY() {
		int count = sheet.getRowCount();
		int height = 0;
		for (int row = 0; row < count; row++) {
			height += getRowHeightPx(row) + 1;
		}
		if (height >= getHeight()) {
			minScrollRangeY = height - (getHeight() << 1) / 3;
		} else {
			minScrollRangeY = 0;
		}
		int rowDelta = 65535 - count + 1;
		maxScrollY = (getRowHeightPx(count) + 1) * rowDelta + height
				- getHeight();
		return maxScrollY;
	}

	public CellRegion getSelection() {
		return selection;
	}

	/**
	 * For a single valid cell, returns that cell's style. For a range, an empty cell or an invalid
	 * address, returns book.aT(J.GR()), so book must be set in those cases.
	 */
	public org.apache.poi.hssf.usermodel.a_2 getActiveCellStyle() {

		org.apache.poi.hssf.usermodel.a_2 cellStyle;
		if (selection.left == selection.right
				&& selection.top == selection.bottom
				&& isValidCell(selection.top, selection.left)) {
			org.apache.poi.hssf.usermodel.v cell = sheet.getCell(
					selection.top, selection.left);

			cellStyle = cell != null ? cell.Ae() : book.aT(J.GR());

		} else {
			cellStyle = book.aT(J.GR());
		}

		return cellStyle;
	}

	public X getActiveSheet() {
		return sheet.getSheet();
	}

	/**
	 * The selection is cloned, so later moves do not change the saved state.
	 */
	public SheetState createSnapshot() {
		SheetState snapshot = new SheetState();

		snapshot.sheetIndex = getCurrentSheetIndex();
		snapshot.bounds = (CellRegion) selection.clone();

		return snapshot;
	}

	/**
	 * Sends the jK() text of the Ad() object of the selection's top-left cell to showCellNote.
	 * When the cell, Ad() or jK() is null, nothing is sent.
	 */
	public void updateFormulaBar() {
		org.apache.poi.hssf.usermodel.v cell = sheet.getCell(selection.top,
				selection.left);
		if (cell != null) {
			org.apache.poi.hssf.usermodel.r note = cell.Ad();
			if (note != null && note.jK() != null) {
				statusListener.showCellNote(note.jK().toString());
			}
		}
	}

	public boolean isFrozen() {
		return sheet.hasSplitPane();
	}

	public void freezeColumnsAtSelection() throws IOException {
		sheet.beginBatch();

		beginUndo();

		sheet.freezeColumnsAt(selection.left);
		recordUndo();

		sheet.commitBatch();

		refreshLayout();
	}

	public void mergeCells() throws IOException {
		sheet.beginBatch();

		beginUndo();

		org.apache.poi.hssf.util.f range = new org.apache.poi.hssf.util.f(
				selection.top, selection.bottom, selection.left,
				selection.right);
		sheet.addMergeAction(range);
		recordUndo();

		sheet.commitBatch();

		refreshLayout();
	}

	public void unmergeCells() throws IOException {
		sheet.beginBatch();

		beginUndo();

		org.apache.poi.hssf.util.f range = new org.apache.poi.hssf.util.f(
				selection.top, selection.bottom, selection.left,
				selection.right);
		sheet.addUnmergeAction(range);
		recordUndo();

		sheet.commitBatch();

		refreshLayout();
	}

	public void applyBorders() throws IOException {
		sheet.beginBatch();

		beginUndo();

		org.apache.poi.hssf.util.f range = new org.apache.poi.hssf.util.f(
				selection.top, selection.bottom, selection.left,
				selection.right);
		sheet.addRegionRecord(range);
		recordUndo();

		sheet.commitBatch();

		refreshLayout();
	}

	/**
	 * Clears the measured char width and header height, and the scroll range floors. The next
	 * getCharWidth or getRowHeight call measures again. The position arrays are not rebuilt here.
	 */
	public void resetCaches() {

		charWidthCache = -1;
		rowHeightCache = -1;

		minScrollRangeX = -1;
		minScrollRangeY = -1;

	}

	/**
	 * setZoom calls this before it rebuilds the position arrays, so they are computed with the new
	 * char width.
	 */
	protected void resetLayout() {
		resetCaches();
		sheet.clearCache();
	}

	/**
	 * Rebuilds row positions, then column positions, from the sheet. It then calls LB() on the
	 * active sheet, clears the sheet's cache and schedules a redraw.
	 */
	public void refreshLayout() {

		updateRowPositions();
		updateColumnPositions();
		getActiveSheet().LB();
		sheet.clearCache();

		invalidate();
	}

	public boolean isSelecting() {
		return selecting;
	}

	/**
	 * Scrolls by the visible height minus the frozen height. It then selects the row findRowAt
	 * gives at the old selection's view y, which after the scroll lies one page further down. A y
	 * inside the frozen rows is moved just below them. lastRect must come from an earlier onDraw.
	 */
	public void pageDown() {

		int y = getRowPixelY(selection.top);
		int target = y < frozenY ? frozenY + 2 : y;

		scrollBy(0, lastRect.height() - frozenY);

		selectCellAndScroll(findRowAt(target), selection.left);
	}

	/**
	 * Scrolls back by the same page height and selects the row at the old view y.
	 */
	public void pageUp() {

		int y = getRowPixelY(selection.top);

		scrollBy(0, -(lastRect.height() - frozenY));

		selectCellAndScroll(findRowAt(y), selection.left);
	}

	public void refreshWorkbook() {
		if (book != null) {
			book.i(book);
			refreshLayout();
		}
	}

	public int getViewScrollX() {
		return scrollX;
	}

	public int getViewScrollY() {
		return scrollY;
	}

	/**
	 * Sets hasMerged when any selected cell has a zY() region. Sets hasUnmerged when any cell has
	 * none or is missing. A mixed selection sets both.
	 */
	public ViewState computeSelectionStats() {

		ViewState stats = new ViewState(this);

		for (int row = selection.top; row <= selection.bottom; row++) {
			for (int column = selection.left; column <= selection.right; column++) {
				org.apache.poi.hssf.usermodel.v cell = sheet.getCell(row,
						column);
				if (cell != null && cell.zY() != null) {
					stats.hasMerged = true;
				} else {
					stats.hasUnmerged = true;
				}
			}
		}

		return stats;
	}

	public void insertRow() throws IOException {
		sheet.beginBatch();

		beginUndo();

		sheet.addRowInsertAction(selection.top);

		recordUndo();

		sheet.commitBatch();

		refreshLayout();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The visible range is found in sheet coordinates, as scroll plus freeze offset, before
		// paintRect is moved back to the view's origin for drawing.
		int xOffset = scrollX + freezeOffsetX;
		int yOffset = scrollY + freezeOffsetY;
		Rect paintRect = new Rect(xOffset, yOffset, getWidth() + xOffset,
				getHeight() + yOffset);

		int first = getTopRow(paintRect);
		int last = getBottomRow(paintRect);
		int left = getLeftColumn(paintRect);
		int right = getRightColumn(paintRect);
		CellRect range = new CellRect(first, last, left, right);
		// The padding follows the row header width, which grows with the digits of the last
		// visible row.
		updatePadding(range);

		Paint paint = new Paint();
		painter.applyBackgroundPaint(paint);

		paintRect.offset(-xOffset, -yOffset);

		clipBounds.set(paintRect);

		canvas.clipRect(paintRect);
		canvas.drawRect(paintRect, paint);

		// Each layer draws over the ones before it. The selection lies over the text, and the
		// headers over both.
		drawGridLines(canvas, paint, range);
		drawCellBackgrounds(canvas, paint, range);
		drawCells(canvas, paint, range);
		drawSelection(canvas, paint, range);

		if (gridVisible) {
			drawHeaders(canvas, paint, range);
		}

		// Charts, pictures and the drag and split lines are clipped to exclude the headers.
		canvas.clipRect(new Rect(computeRowHeaderWidth(range), getRowHeight(),
				getWidth(), getHeight()), Region.Op.REPLACE);
		drawShapes(canvas, paint, range);
		drawImages(canvas, paint, range);
		drawSelectionEdges(canvas, paint, range);
		drawSplitLines(canvas, paint, range);
		drawTrialNotice(canvas, paint, range);
		drawCopyright(canvas, paint, range);

		// Kept for pageUp and pageDown.
		lastRange = range;
		lastRect = paintRect;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		int x = 0, y = 0;
		// Arrow keys move by the repeat count plus one, so a held key moves faster, and Shift
		// extends the range. When no arrow handled the key, KeyActions.pageKeyCode zooms in (zooms
		// out with Shift) and the page keys page. Keys still unhandled go to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			y = -event.getRepeatCount() - 1;
			result = moveSelection(x, y, event.isShiftPressed());
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			y = event.getRepeatCount() + 1;
			result = moveSelection(x, y, event.isShiftPressed());
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			x = -event.getRepeatCount() - 1;
			result = moveSelection(x, y, event.isShiftPressed());
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			x = event.getRepeatCount() + 1;
			result = moveSelection(x, y, event.isShiftPressed());
			break;
		default:
			break;
		}

		if (!result) {
			if (keyCode == KeyActions.pageKeyCode) {
				if (!event.isShiftPressed()) {
					zoomIn();
				} else {
					zoomOut();
				}
				result = true;
			} else if (keyCode == KeyActions.KEYCODE_PAGE_UP) {
				pageUp();
				result = true;
			} else if (keyCode == KeyActions.KEYCODE_PAGE_DOWN) {
				pageDown();
				result = true;
			}
		}

		result = !result ? super.onKeyDown(keyCode, event) : result;

		// The status and note are refreshed after every key, whether it was handled or not.
		statusListener.onSelectionChanged(getSelectedCellText(true),
				getCellAddress());
		updateFormulaBar();

		return result;
	}

	@Override
	public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {

		super.onScrollChanged(left, top, oldLeft, oldTop);

	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth,
			int oldHeight) {

		super.onSizeChanged(width, height, oldWidth, oldHeight);

		// The scroll range floors depend on the view size and are cleared here.
		// ensureSelectionVisible below already uses the new size.
		resetCaches();
		// the freeze offsets follow the view's size (a sheet loaded before layout had none)
		updateFreezeOffsets();

		ensureSelectionVisible(height, width);

		invalidate();
	}

	/**
	 * ACTION_DOWN records the point and resets the mode. The first move past touchSlop picks a
	 * mode. A drag starting on the column header arms dragColumn, and one on the left strip arms
	 * dragRow, so findColumnAt or findRowAt can snap to a border and start a resize. A drag from
	 * the selection's bottom-right cell starts range selection. Anything else scrolls. A release
	 * in mode 0 is a tap; after a resize the release passes the start size to addResizeAction.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		boolean result = true;
		int action = event.getAction();

		float x = event.getX();
		float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchMode = ZERO_VALUE;
			touchDownX = (int) x;
			touchDownY = (int) y;
			requestFocus();
			return super.onTouchEvent(event);
		case MotionEvent.ACTION_UP:

			if (touchMode == ZERO_VALUE) {
				int headerWidth = getRowHeaderWidth();
				int headerHeight = getCachedRowHeight();

				int column = findColumnAt((int) (x - headerWidth));
				int row = findRowAt((int) (y - headerHeight));

				// y within the header height is the column header. Inside it, x within the same
				// size from the left edge is the corner, which selects row and column -1.
				if (y >= 0 && y <= getRowHeight()) {
					// tap on the column header
					if (x >= 0 && x <= getRowHeight()) {
						selectCell(-1, -1);
					} else {
						selectCell(-1, column);
					}

					statusListener.onSelectionChanged("", getCellAddress());

				} else if (x >= 0 && x <= getRowHeight()) {
					selectCell(row, -1);
					statusListener.onSelectionChanged("", getCellAddress());
				} else {

					selectCell(row, column);

					statusListener.onSelectionChanged(
							getSelectedCellText(true), getCellAddress());

					updateFormulaBar();

					// count goes 1, 2, back to 0, storing the time and row of both taps.
					count++;
					if (count == 1) {
						firstClickTime = System.currentTimeMillis();
						firstClickRow = row;
					} else if (count == 2) {
						secondClickTime = System.currentTimeMillis();
						secondClickRow = row;

						if (secondClickTime - firstClickTime <= 1000L) {
						}

						count = 0;
					}

				}

				postInvalidate();
				handled = true;
			} else {

				touchDownX = 0;
				touchDownY = 0;

				// A negative dragColumn means no column resize took place. The row resize is
				// checked next, and if none took place either, there is nothing to commit.
				if (dragColumn < 0) {

					if (dragRow < 0) {
						touchMode = ZERO_VALUE;

						postInvalidate();
					} else {
						// When addResizeAction fails without a listener, the drag fields are
						// cleared here too. The lines after the branch clear them in every case.
						try {
							sheet.addResizeAction(true, dragRow, dragStartSize);
						} catch (Throwable error) {
							if (listener != null) {
								listener.onError(error);
							} else {
								dragRow = -2;

								dragStartSize = -1;
							}
						}
					}
				} else {
					try {
						sheet.addResizeAction(false, dragColumn, dragStartSize);
					} catch (Throwable error) {
						if (listener != null) {
							listener.onError(error);
						} else {
							dragColumn = -2;
							dragStartSize = -1;
						}
					}
				}

				postInvalidate();
			}

			// Drag state is cleared after every release, so a failed commit also ends the drag.
			dragColumn = -2;
			dragRow = -2;
			dragStartSize = -1;
			break;
		case MotionEvent.ACTION_MOVE:

			// Each move resizes by the distance from touchDownY. resizeRow then moves touchDownY
			// to the new border, so the next move is measured from there.
			if (touchMode == MODE_ROW_RESIZE_PENDING) {
				resizeRow(dragRow, Math.round(y - touchDownY));
				postInvalidate();
				handled = true;
				break;
			}

			if (touchMode == MODE_COLUMN_RESIZE_PENDING) {
				resizeColumn(dragColumn, Math.round(x - touchDownX));
				postInvalidate();
				handled = true;
				break;
			}

			// Range selection: the touched cell becomes both the far corner and the active cell.
			if (touchMode == MODE_ROW_RESIZE) {
				// extend the selected range
				int column = findColumnAt((int) (x - getRowHeaderWidth()));
				int row = findRowAt((int) (y - getCachedRowHeight()));

				setSelectionRange(anchorRow, anchorColumn, row, column, row,
						column);
				postInvalidate();

				handled = true;
				break;
			}

			if (touchMode == MODE_COLUMN_RESIZE) {
				return super.onTouchEvent(event);
			}

			if (touchMode == ZERO_VALUE) {
				float deltaX = Math.abs(x - touchDownX);
				float deltaY = Math.abs(y - touchDownY);

				// The squared distance is compared, so no square root is needed. Example: with a
				// slop of 24, a move of 15 and 20 px gives 625 > 576 and picks a mode.
				if (deltaX * deltaX + deltaY * deltaY > touchSlop * touchSlop) {
					if (y >= 0 && y <= getRowHeight()) {
						// the column header was hit, look for a column border
						dragColumn = -1;
					}

					if (x >= 0 && x <= getRowHeight()) {
						dragRow = -1;
					}
					int column = findColumnAt(touchDownX - getRowHeaderWidth());
					int row = findRowAt(touchDownY - getCachedRowHeight());

					if (dragRow >= 0) {
						// touchDownY becomes the view y of the dragged row's lower border. That is
						// its sheet y, minus freezeOffsetY alone for a frozen row or scrollY plus
						// freezeOffsetY otherwise, plus 2 and the header height.
						touchDownY = rowY(dragRow + 1);
						if (sheet.hasSplitPane()
								&& sheet.getSplitRow() > dragRow) {
							touchDownY -= freezeOffsetY;
						} else {
							touchDownY -= scrollY + freezeOffsetY;
						}
						touchDownY += 2;
						touchDownY += getRowHeight();

						dragStartSize = getRowHeightPx(dragRow);
						// The start height is kept in twips, as addResizeAction receives it.
						dragStartSize = renderScale
								.toTwips(dragStartSize);

						touchMode = MODE_ROW_RESIZE_PENDING;
						handled = true;
						break;
					}

					if (dragColumn >= 0) {

						// touchDownX becomes the view x of the dragged column's right border,
						// worked out the same way as for rows, with the row header width added
						// below.
						touchDownX = columnX(dragColumn + 1);
						if (sheet.hasSplitPane()
								&& sheet.getSplitColumn() > dragColumn) {
							touchDownX -= freezeOffsetX;
						} else {
							touchDownX -= freezeOffsetX + scrollX;
						}
						touchDownX += 2;

						int xOffset = scrollX + freezeOffsetX;
						int yOffset = scrollY + freezeOffsetY;
						Rect paintRect = new Rect(xOffset, yOffset, getWidth()
								+ xOffset, getHeight() + yOffset);

						int first = getTopRow(paintRect);
						int last = getBottomRow(paintRect);
						int left = getLeftColumn(paintRect);
						int right = getRightColumn(paintRect);
						headerOffset = computeRowHeaderWidth(new CellRect(
								first, last, left, right));

						touchDownX += headerOffset;

						dragStartSize = getColumnWidth(dragColumn);
						// Start width in 1/256 character units. Example: 64 px at 8 px per char
						// gives 2048.
						dragStartSize = dragStartSize * 256 / getCharWidth();

						touchMode = MODE_COLUMN_RESIZE_PENDING;
						handled = true;
						break;
					}

					if (selection.right == column && selection.bottom == row
							&& !selecting) {
						// dragging from the selection corner selects a range
						touchMode = MODE_ROW_RESIZE;
						anchorRow = selection.top;
						anchorColumn = selection.left;
						handled = true;
						break;
					}

					// Any other drag scrolls: mode 4 sends later moves to the superclass. This
					// move goes there too, since it is not marked handled.
					touchMode = MODE_COLUMN_RESIZE;
				}
			}
			break;
		default:
			break;
		}

		if (!handled) {
			result = super.onTouchEvent(event);
		}
		return result;
	}

	/**
	 * Moves every later column's stored left edge by delta after column anchor changes width. This
	 * keeps columnPositions consistent during a drag without a full rebuild.
	 */
	protected void shiftColumnOffsets(int anchor, int delta) {
		if (columnPositions != null) {
			for (int x = anchor + 1; x < columnPositions.length; x++) {
				columnPositions[x] = columnPositions[x] + delta;
			}
			return;
		}
	}

	/**
	 * Moves every later row's stored top edge by delta, in the same way as shiftColumnOffsets.
	 */
	protected void shiftRowOffsets(int anchor, int delta) {
		if (rowPositions != null) {
			for (int x = anchor + 1; x < rowPositions.length; x++) {
				rowPositions[x] = rowPositions[x] + delta;
			}
			return;
		}
	}

	/**
	 * When not selecting, tells the listener a change is coming, selects one cell and makes it the
	 * new anchor. A -1 row or column, as header taps pass, skips the region lookup through m(...)
	 * and af(...). When selecting, the range is extended from the anchor instead.
	 */
	protected void selectCell(int row, int column) {

		if (!selecting) {
			notifySelectionChanging();

			selection.set(row, column);
			this.anchorRow = row;
			this.anchorColumn = column;

			if (row != -1 && column != -1 && sheet.hasSheet()) {
				List<Integer> merged = sheet.getSheet().m(
						new org.apache.poi.hssf.util.f(row, row, column, column));

				if (!merged.isEmpty()) {
					org.apache.poi.a.d.h range = sheet.getSheet().af(merged.get(0));

					// a merged cell selects its whole region: selecting any cell of a merged
					// region selects the whole region but keeps the touched cell active.
					selection.set(range.ep(), range.eo(), range.er(),
							range.eq(), row, column);

					selection.activeRow = row;
					selection.activeColumn = column;
				}
			}
		} else {
			setSelectionRange(this.anchorRow, this.anchorColumn, row, column,
					row, column);
		}
	}

	/**
	 * Updates the grid to resize column - internal method
	 * 
	 * @param column
	 *            The column number to resize
	 * @param pixelSizeRequested
	 *            The drag distance in pixels
	 */
	public void resizeColumn(int column, int pixelSizeRequested) {
		int startColumnWidth = getColumnWidth(column);

		minScrollRangeX = -1;

		// dragOffset is removed so the border follows the finger from where it was grabbed. A
		// width at or below two char widths is held at that minimum, and requestedSize is
		// recomputed so the position shift matches. Example: a 64 px column moved 20 with offset
		// -5 gives 25, a width of 89, stored as 89 * 256 / 8 = 2848.
		int requestedSize = pixelSizeRequested - dragOffset;
		int newSize = startColumnWidth + requestedSize;

		int minimumWidth = getCharWidth() * 2;

		if (newSize <= minimumWidth) {
			requestedSize = minimumWidth - startColumnWidth;
			newSize = minimumWidth;
		}

		int widthValue = newSize * 256 / getCharWidth();

		sheet.setColumnWidth(column, widthValue);

		// Only the later positions shift; columnPositions is not rebuilt during the drag.
		shiftColumnOffsets(column, requestedSize);

		// Moves the drag line to the new right border in view coordinates, using headerOffset
		// saved when the drag started.
		touchDownX = columnX(dragColumn + 1);
		if (sheet.hasSplitPane() && sheet.getSplitColumn() > dragColumn) {
			touchDownX -= freezeOffsetX;
		} else {
			touchDownX -= scrollX + freezeOffsetX;
		}
		touchDownX += 2;
		touchDownX += headerOffset;
	}

	public void selectAll() {
		selection.selectAll();
		postInvalidate();
	}

	public void setLicense(String license) {
		this.license = license;
	}

	/**
	 * Keeps the point at the view centre fixed: scroll plus half the view is scaled to 100 percent
	 * and back. Example: from 75 to 100, scrollX 300 and a half width of 240 give 540 * 100 / 75 =
	 * 720, then 720 - 240 = 480. The freeze offsets scale the same way. Caches are cleared and the
	 * position arrays rebuilt before clampScrollPosition, so the clamp sees the new sizes.
	 */
	public void setZoom(int zoom) {
		if (zoom <= MAX_ZOOM && zoom >= MIN_ZOOM && zoom != this.zoom) {
			int halfWidth = getWidth() >> 1;
			int halfHeight = getHeight() >> 1;
			int viewScrollX = (scrollX + halfWidth) * 100 / this.zoom;
			int viewScrollY = (scrollY + halfHeight) * 100 / this.zoom;
			int freezeScrollX = freezeOffsetX * 100 / this.zoom;
			int freezeScrollY = freezeOffsetY * 100 / this.zoom;

			this.zoom = zoom;

			renderScale.setZoom(this.zoom);

			resetLayout();

			scrollX = viewScrollX * this.zoom / 100 - halfWidth;
			scrollY = this.zoom * viewScrollY / 100 - halfHeight;
			freezeOffsetX = this.zoom * freezeScrollX / 100;
			freezeOffsetY = this.zoom * freezeScrollY / 100;

			updateRowPositions();
			updateColumnPositions();
			clampScrollPosition();

			updateScrollBars();
			invalidate();
		}
	}

	/**
	 * Updates the grid to resize row - internal method
	 * 
	 * @param row
	 *            The row number to resize
	 * @param pixelSizeRequested
	 *            The drag distance in pixels
	 */
	public void resizeRow(int row, int pixelSizeRequested) {
		// Works like resizeColumn, but with the header height as the minimum. Example: a 20 px row
		// pulled 15 with offset 0 becomes 35 px and is stored through toTwips.
		int startRowHeight = getRowHeightPx(row);

		minScrollRangeY = -1;

		int requestedSize = pixelSizeRequested - dragOffset;
		int newSize = startRowHeight + requestedSize;

		if (newSize <= getRowHeight()) {
			newSize = getRowHeight();
			requestedSize = newSize - startRowHeight;
		}

		// Later row positions are shifted in place below, and the drag line is moved to the row's
		// new lower border.
		sheet.setRowHeight(row, renderScale.toTwips(newSize));

		shiftRowOffsets(dragRow, requestedSize);

		touchDownY = rowY(dragRow + 1);
		if (sheet.hasSplitPane() && sheet.getSplitRow() > dragRow) {
			touchDownY -= freezeOffsetY;
		} else {
			touchDownY -= scrollY + freezeOffsetY;
		}
		touchDownY += 2;
		touchDownY += getRowHeight();
	}

	public org.apache.poi.hssf.usermodel.v getCell(int top, int left) {
		return sheet.getCell(top, left);
	}

	/**
	 * Scrolls as little as needed to bring one cell fully inside the area past the headers, with 3
	 * px to spare. minimumX and minimumY keep it from ending up behind frozen panes. Example: cell
	 * bottom 700, view 480, header 21 gives scrollY 700 - 480 + 21 + 3 = 244. When a scroll
	 * happens it updates the scroll bars, redraws and returns true.
	 */
	protected boolean ensureCellVisible(int row, int column) {
		boolean changed = false;
		boolean result = true;

		int newCellTop = rowY(row) - freezeOffsetY;
		int newCellLeft = columnX(column) - freezeOffsetX;
		int newCellHeight = getRowHeightPx(row);
		int newCellWidth = getColumnWidth(column);

		int minimumX;
		int minimumY;

		// with frozen panes the cell must not end up behind them
		if (sheet.hasSplitPane()) {
			int freezeColumn = sheet.getSplitColumn();
			int freezeRow = sheet.getSplitRow();

			if (column >= freezeColumn) {
				minimumX = columnX(freezeColumn) - freezeOffsetX;
			} else {
				minimumX = 0;
			}

			if (row >= freezeRow) {
				minimumY = rowY(freezeRow) - freezeOffsetY;
			} else {
				minimumY = 0;
			}
		} else {
			minimumY = 0;
			minimumX = 0;
		}

		if (newCellTop + newCellHeight > scrollY + getHeight()
				- getCachedRowHeight() - 3) {
			// the cell bottom is below the current view bottom
			scrollY = newCellTop + newCellHeight - getHeight()
					+ getCachedRowHeight() + 3;
			changed = true;
		}

		if (newCellTop < scrollY + minimumY) {
			scrollY = newCellTop - minimumY;
			changed = true;
		}

		if (newCellLeft + newCellWidth > scrollX + getWidth()
				- getRowHeaderWidth() - 3) {
			scrollX = newCellLeft + newCellWidth - getWidth()
					+ getRowHeaderWidth() + 3;
			changed = true;
		}

		if (newCellLeft < scrollX + minimumX) {
			scrollX = newCellLeft - minimumX;
		} else {
			result = changed;
		}

		if (result) {
			updateScrollBars();
			invalidate();
		}

		return result;
	}

	/**
	 * Brings the selection's bottom-right into view first, then its top-left. So a selection
	 * larger than the view ends up showing its top-left, and neither scroll goes below 0. With a
	 * null sheet nothing happens and it returns false.
	 */
	public boolean ensureSelectionVisible(int height, int width) {
		boolean result;
		if (sheet != null) {
			int newCellTop = rowY(selection.top) - freezeOffsetY;
			int newCellLeft = columnX(selection.left) - freezeOffsetX;
			int newCellBottom = rowY(selection.bottom) - freezeOffsetY;
			int newCellRight = columnX(selection.right) - freezeOffsetX;
			int newCellHeight = getRowHeightPx(selection.bottom);
			int newCellWidth = getColumnWidth(selection.right);

			boolean changed = false;
			boolean hasSplit = sheet.hasSplitPane();
			int splitColumnX = 0;
			int freezeRowY;

			if (hasSplit) {
				int freezeColumn = sheet.getSplitColumn();
				int freezeRow = sheet.getSplitRow();

				if (selection.right >= freezeColumn) {
					splitColumnX = columnX(freezeColumn) - freezeOffsetX;
				}

				if (selection.bottom >= freezeRow) {
					freezeRowY = rowY(freezeRow) - freezeOffsetY;
				} else {
					freezeRowY = 0;
				}
			} else {
				freezeRowY = 0;
			}

			if (newCellBottom + newCellHeight > scrollY + height
					- getRowHeight() - 3) {
				// the selection bottom is below the current view bottom
				scrollY = newCellBottom + newCellHeight - height
						+ getRowHeight() + 3;
				changed = true;
			}

			if (newCellTop < scrollY + freezeRowY) {
				scrollY = Math.max(0, newCellTop - freezeRowY);
				changed = true;
			}

			if (newCellRight + newCellWidth > scrollX + width
					- getRowHeaderWidth() - 3) {
				scrollX = newCellRight + newCellWidth - width
						+ getRowHeaderWidth() + 3;
				changed = true;
			}

			if (newCellLeft < scrollX + splitColumnX) {
				scrollX = Math.max(0, newCellLeft - splitColumnX);
				changed = true;
			}

			// A single | rather than || makes ensureCellVisible run even when the selection
			// already caused a scroll.
			result = ensureCellVisible(selection.activeRow,
					selection.activeColumn) | changed;
			if (result) {
				updateScrollBars();
				invalidate();
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Used by pageUp and pageDown. It always returns true.
	 */
	public boolean selectCellAndScroll(int row, int column) {

		selectCell(row, column);

		if (!ensureSelectionVisible(getHeight(), getWidth())) {
			invalidate();
		}

		statusListener.onSelectionChanged(getSelectedCellText(true),
				getCellAddress());
		updateFormulaBar();

		return true;
	}
}
