/*
 * Axis for stacked step-area charts that always starts reversed. When crossBetween is set, it
 * paints every StepAreaRenderer series in two passes: all slanted faces first, then all area
 * fills, so the fills land on top of the faces. Series with other renderers are skipped in that
 * mode. updateDataRange widens the category range across all series and sums the series maxima,
 * then replaces the minimum with minStackedValue. After that it runs unit, layout, alignment and
 * bar sizing in a fixed order.
 */
package com.lanrobex.office.excel.chart;

import org.apache.poi.hssf.usermodel.J;

public class SeriesAxis extends FormattedAxis
{
	public SeriesAxis(J workbook)
	{
		super(workbook);
		// Because this is set here, drawSeries walks the list from last to first unless a caller
		// clears it.
		this.reversed = true;
	}

	@Override
	protected void drawSeries(CanvasPainter painter)
	{
		int seriesNum = 0;
		DataSeries	aSeries;

		// Without crossBetween, drawing is left entirely to the superclass.
		if(this.crossBetween)
		{
			assert painter != null;

			if(series != null)
			{
				seriesNum = series.size();

				if(reversed)
				{
					// reversed axis: walk the series from last to first
					for(int i=seriesNum-1;i>=0;i--)
					{
						aSeries = (DataSeries) series.get(i);
						if(aSeries != null)
						{
							SeriesRenderer sr = aSeries.getRenderer();
							if(sr != null && sr instanceof StepAreaRenderer)
								((StepAreaRenderer)sr).drawUpDownBars(painter, series); 
						}
					}

					// This second pass starts only after every series has drawn its faces, so no
					// series' fill is covered by another series' faces.
					for(int i=seriesNum-1;i>=0;i--)
					{
						aSeries = (DataSeries) series.get(i);
						if(aSeries != null)
						{
							SeriesRenderer sr = aSeries.getRenderer();
							if(sr != null && sr instanceof StepAreaRenderer)
								((StepAreaRenderer)sr).drawSeries(painter, series); 
						}
					}

					return;
				}

				for(int i=0;i<seriesNum;i++)
				{
					aSeries = (DataSeries) series.get(i);
					if(aSeries != null)
					{
						SeriesRenderer sr = aSeries.getRenderer();
						if(sr != null && sr instanceof StepAreaRenderer)
							((StepAreaRenderer)sr).drawUpDownBars(painter, series); 
					}
				}

				for(int i=0;i<seriesNum;i++)
				{
					aSeries = (DataSeries) series.get(i);
					if(aSeries != null)
					{
						SeriesRenderer sr = aSeries.getRenderer();
						if(sr != null && sr instanceof StepAreaRenderer)
							((StepAreaRenderer)sr).drawSeries(painter, series); 
					}
				}
			}

		}

		else
			super.drawSeries(painter);

	}

	/**
	 * Each renderer receives the whole series list rather than only its own series, since
	 * step-area drawing needs the other series for stacking.
	 */
	@Override
	protected void drawRenderer(SeriesRenderer sr, CanvasPainter painter)
	{
		if(sr != null)
		{
			sr.drawSeries(painter, this.series);
		}
	}

	// compute extent of graph
	@Override
	public void	updateDataRange()
	{
		DataSeries	aSeries;
		boolean		first = false;

		dataMin = axisMin = axisMax = 0;

		dataMin = dataMin = 0.0;

		if(series != null)
		{
			int n = series.size();

			for(int i=0;i<n;i++)
			{
				aSeries = (DataSeries) series.get(i);
				if(aSeries != null)
				{
					// first turns true once the first non-null series has seeded the bounds. Null
					// entries are skipped and never reset anything.
					if(first)
					{
						if(axisMin > aSeries.getMinX())
							axisMin = aSeries.getMinX();

						if(axisMax < aSeries.getMaxX())
							axisMax = aSeries.getMaxX();

						if(dataMin > aSeries.getDataMin())
							dataMin = aSeries.getDataMin();
						// The maxima are added rather than compared, so with series maxima 4 and
						// 6, dataMax is 10, the height of the full stack.
						dataMax += aSeries.getDataMax();
					}
					else
					{
						first = true;

						axisMin = aSeries.getMinX();
						axisMax = aSeries.getMaxX();
						dataMin = aSeries.getDataMin();
						dataMax = aSeries.getDataMax();
					}
				}
			}

			// The minimum gathered in the loop is replaced here, and the unit, layout, alignment
			// and bar sizing then run in this order. With a null series list all of this is
			// skipped and the range stays at zero.
			dataMin = minStackedValue();

			computeMajorUnit();

			// recompute locations of stuff
			layoutPlotArea();

			alignMinToUnit();

			computeBarWidth();
			layoutBars();
		}
	}

	@Override
	void shrinkTicks( int  nSeriesIndex )
	{
		// Only series indices above 1 shorten the tick. Each such call divides tickLength by 3
		// again.
		if(nSeriesIndex > 1)
			tickLength /= 3;
	}

}
