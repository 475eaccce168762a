/*
 * Axis for stacked line series that hands each renderer the full series list and fits its range to
 * stacked totals, drawing with reversed set by the constructor.
 */
package com.lanrobex.office.excel.chart;

public class StackedLineChart extends FormattedAxis2 {

	public StackedLineChart(org.apache.poi.hssf.usermodel.J work) {
		super(work);
		reversed = true;
	}

	@Override
	protected void drawRenderer(SeriesRenderer ren, CanvasPainter painter) {
		if (ren != null) {
			ren.drawSeries(painter, series);
		}
	}

	/**
	 * The first non-null series seeds all four bounds instead of zero, so zero is not forced into
	 * the x range. Later series widen the bounds, and dataMax adds their maxima, so maxima 4 and 6
	 * give 10.
	 */
	@Override
	public void updateDataRange() {
		DataSeries ser;
		boolean found = false;

        dataMax = 0.0;
        dataMin = 0.0;
        axisMax = 0.0;
        axisMin = 0.0;
		
		if (series != null) {
            for (int i = 0, len = series.size(); i < len; i++) {
                ser = (DataSeries)series.get(i);
                if (ser != null) {
                    if (found) {
							if (axisMin > ser.getMinX()) {
								axisMin = ser.getMinX();
							}
							if (axisMax < ser.getMaxX()) {
								axisMax = ser.getMaxX();
							}
							if (dataMin > ser.getDataMin()) {
								dataMin = ser.getDataMin();
							}
							dataMax += ser.getDataMax();						
						} else {
                        found = true;
                        axisMin = ser.getMinX();
                        axisMax = ser.getMaxX();
                        dataMin = ser.getDataMin();
                        dataMax = ser.getDataMax();                        
                    }
                }
            }

			// If the list holds only nulls, found stays false and the bounds stay 0 before
			// minStackedValue and the layout steps run.
			dataMin = minStackedValue();
			computeMajorUnit();
			layoutPlotArea();
			alignMinToUnit();
			computeBarWidth();
			layoutBars();		
		}
		
	}	
}
