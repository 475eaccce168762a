// Stand-in for the customised achartengine build the app was made with: how one line series is drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	/**
	 * Starts null here; achartengine's XYSeriesRenderer starts at PointStyle.POINT.
	 */
	private PointStyle pointStyle;
	private float lineWidth = 1;

	public PointStyle getPointStyle() {
		return pointStyle;
	}

	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}
}
