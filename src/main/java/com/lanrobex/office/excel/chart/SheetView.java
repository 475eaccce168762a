package com.lanrobex.office.excel.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.lanrobex.office.excel.util.FontResolver;
import com.lanrobex.office.excel.view.ZoomableView;

import org.apache.poi.hssf.usermodel.J;

/**
 * View that draws one chart through a ChartBuilder and keeps scroll and zoom in step with it.
 */
public class SheetView extends ZoomableView {

	/**
	 * Zoom moves in 25% steps within 25 to 150, starting at 75; a step past either limit is
	 * ignored by setZoom.
	 */
	private static final int ZOOM_STEP = 25;

	/**
	 * The maximum zoom percent.
	 */
	private static final int MAX_ZOOM = 150;

	/**
	 * The minimum zoom percent.
	 */
	private static final int MIN_ZOOM = 25;

	/**
	 * Receives the current zoom percent.
	 */
	protected FontResolver scaler;

	int zoomPercent = 75;
	protected int selectedIndex = 0;
	protected boolean backEnabled = false;

	/**
	 * The grid for displaying the chart.
	 */
	protected ChartBuilder grid = null;

	/**
	 * The config expected.
	 */
	protected ChartSeries config = null;

	/**
	 * Chart index.
	 */
	protected int index = 0;
	protected J workbook = null;

	public SheetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaler = new FontResolver(context);
		init();
	}

	protected void init() {
		grid = new ChartBuilder();
		// The view rect is read from layout and may be empty at construction; onSizeChanged sets
		// it again.
		grid.setBounds(getViewRect());
		invalidate();
	}

	public void refresh() {
		// Rebuilds from the config last passed to load, which may still be null.
		grid.updateChart(config);
		grid.setBounds(getViewRect());
		invalidate();
	}

	public ChartSeries getConfig() {
		return config;
	}

	public Rect getViewRect() {
		return new Rect(getLeft(), getTop(), getRight(), getBottom());
	}

	/**
	 * offset is both the stored chart index and the index passed to the builder.
	 */
	public void load(J wb, ChartSeries cfg, int offset, int selIndex) {
		index = offset;

		selectedIndex = selIndex;
		config = cfg;
		grid.setChartData(wb, config, offset);
		grid.setBounds(getViewRect());
		invalidate();
	}

	public void setBackEnabled(boolean bEnabled) {
		backEnabled = bEnabled;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Zoom in this view. Zoom up one size or until max zoom reached.
	 */
	@Override
	public void zoomIn() {
		setZoom(zoomPercent + ZOOM_STEP);
	}

	/**
	 * Zoom out this view. Zoom down one size or until min zoom reached.
	 */
	@Override
	public void zoomOut() {
		setZoom(zoomPercent - ZOOM_STEP);
	}

	/**
	 * Get the maximum scroll position in the X direction.
	 * 
	 * @return The maximum x scroll position.
	 */

	@Override
	public int getMaxScrollX() {
		return (grid.getMaxScrollX());
	}

	/**
	 * Get the maximum scroll position in the Y direction.
	 * 
	 * @return The maximum y scroll position.
	 */

	@Override
	public int getMaxScrollY() {
		return (grid.getMaxScrollY());
	}

	/**
	 * Handle back button. This will return TRUE incase the back button was
	 * processed otherwise FALSE.
	 * 
	 * @return TRUE if the back button was consumed or FALSE if not.
	 */

	public boolean handleBack() {
		return backEnabled;
	}

	/**
	 * Draw the chart.
	 */

	@Override
	protected void onDraw(Canvas inCanvas) {
		super.onDraw(inCanvas);
		if (grid != null) {
			grid.draw(inCanvas);
		}
	}

	/**
	 * The size of this view has changed.
	 * 
	 * @param w
	 *            The current width.
	 * @param h
	 *            The current height.
	 * @param ow
	 *            The previous width.
	 * @param oh
	 *            The previous height.
	 */

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);

		if (grid != null) {
			grid.setBounds(getViewRect());
			invalidate();
		}
	}

	/**
	 * Scroll grid to a specific position.
	 * 
	 * @param inScrollX
	 *            The x scroll position.
	 * @param inScrollY
	 *            The y scroll position.
	 */

	@Override
	public void scrollTo(int inScrollX, int inScrollY) {
		int oscrollX = scrollX;
		int oscrollY = scrollY;

		scrollX = inScrollX;
		scrollY = inScrollY;

		clampScrollPosition();

		if ((scrollX != oscrollX) || (scrollY != oscrollY)) {
			grid.setScrollX(scrollX);
			grid.setScrollY(scrollY);
			postInvalidate();
		}
	}

	/**
	 * Set the zoom percent to the specified percent.
	 * 
	 * @param percent
	 *            A zoom percent between 25 and 150.
	 */

	public void setZoom(int percent) {
		if ((percent <= MAX_ZOOM) && (percent >= MIN_ZOOM)
				&& (percent != zoomPercent)) {
			// get previous position center point
			int w2 = getWidth() >> 1;
			int h2 = getHeight() >> 1;
			int prex = ((scrollX + w2) * 100) / zoomPercent;
			int prey = ((scrollY + h2) * 100) / zoomPercent;

			// setup the new zoom values
			zoomPercent = percent;
			scaler.setZoom(zoomPercent);
			scrollX = ((prex * zoomPercent) / 100) - w2;
			scrollY = ((prey * zoomPercent) / 100) - h2;

			clampScrollPosition();
			grid.setScrollX(scrollX);
			grid.setScrollY(scrollY);
			invalidate();
		}

	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

}
