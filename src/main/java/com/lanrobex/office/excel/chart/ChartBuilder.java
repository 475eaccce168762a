/*
 * Turns a ChartSeries into a plot box holding one CellDataSeries per series. setChartData stores
 * the sheet object and the default sheet index and then runs buildChart; updateChart reruns
 * buildChart with the stored pair. buildChart resolves the format and lets createChart choose and
 * size a box subclass from the chart type and its 3D, stacked and percent-stacked flags. It then
 * loads each series, gives it a color and a renderer from createRenderer, adds it to the box, and
 * finally has the box recompute its data range. getFormatRef and createRenderer both use the box
 * that createChart made, so they only work after it has run.
 */
package com.lanrobex.office.excel.chart;

import android.graphics.Rect;
import android.util.Log;

import org.apache.poi.hssf.usermodel.X;

public class ChartBuilder extends TitledBox {
    /**
     * Sheet index used when a series gives none of its own; set by setChartData and passed to
     * every loadData call.
     */
    protected int defaultIndex;
    /**
     * Format handed to the new box in createChart; 65535 is both the start value and what
     * resolveFormatIndex returns.
     */
    protected int format = 65535;
    /**
     * Passed to every box constructor and to each series' loadData; stays null until setChartData
     * stores a non-null one, and updateChart does nothing while it is null.
     */
    protected org.apache.poi.hssf.usermodel.J sheet = null;

    /**
     * An automatic foreground yields the series' background color, otherwise its foreground color;
     * the s argument is not read.
     */
    protected int pickColor(org.apache.poi.hssf.usermodel.J s, SeriesModel series) {
        if (series.isForegroundAuto()) {
            return series.getBackgroundColor();
        }
        return series.getForegroundColor();
    }

    // Looks up the first series' source cell; the default format 65535 is always returned.
    protected int resolveFormatIndex(org.apache.poi.hssf.usermodel.J s, ChartSeries chart, int defIndex) {
        if (s == null || chart == null) {
            return 65535;
        }
        // A chart whose font index is anything other than 65535 stops before any cell lookup.
        if (chart.getFontIndex() != 65535) {
            return 65535;
        }
        SeriesModel series = chart.getSeries(0);
        if (series == null) {
            return 65535;
        }
        // The sheet index starts at defIndex and is replaced by the series' value-range sheet
        // index when that is 0 or more: defIndex 2 with a series sheet of -1 gives 2, and with a
        // series sheet of 4 and no extern indexes it gives 4.
        int sheetIndex = defIndex;
        if (series.getValueRangeSheetIndex() >= 0) {
            sheetIndex = series.getValueRangeSheetIndex();
            // With extern sheet indexes the series' sheet index is mapped through s.hz; a
            // negative result falls back to defIndex.
            if (chart.hasExternSheetIndexes()) {
                sheetIndex = s.hz(sheetIndex);
            }
            if (sheetIndex < 0) {
                sheetIndex = defIndex;
            }
        }
        X sheet = s.dF(sheetIndex);
        // A missing sheet, row or cell each ends the lookup early.
        if (sheet == null) {
            return 65535;
        }
        // The first row of the value range is passed to Z and its first column to fg, in that order.
        int firstRow = series.getValueRangeFirstRow();
        int firstColumn = series.getValueRangeFirstColumn();
        org.apache.poi.hssf.usermodel.u row = sheet.Z(firstRow);
        if (row == null) {
            return 65535;
        }
        org.apache.poi.hssf.usermodel.v cell = row.fg(firstColumn);
        if (cell == null) {
            return 65535;
        }
        int ct = cell.iP();
        org.apache.poi.hssf.usermodel.a_2 cv = cell.Ae();
        if (ct == 3) {
            org.apache.poi.hssf.usermodel.n.j(cv);
        } else if (cv == null) {
            org.apache.poi.hssf.usermodel.n.j(cv);
        }
        return 65535;
    }

    /**
     * Maps the chart type and the 3D flag to a renderer: type 0 gives a PieChart, types 1 to 3 a
     * single or double arc border, 4 a column or stacked line renderer, 5 an area or step area
     * renderer, and every other type a bar or stacked bar renderer, taking the second of each pair
     * when threeD is set. A null series returns null. The renderer is bound to this.box, so
     * createChart must already have run.
     */
    protected SeriesRenderer createRenderer(int type, SeriesModel series, boolean threeD) {
        SeriesRenderer renderer = null;
        if (series != null) {
            Log.e("ExcelChart", "chartType--->" + type);
            switch (type) {
                case 0:
                    PieChart arc = new PieChart();
                    // A series with a marker element draws its line with markers.
                    if (series.hasMarker()) {
                        arc.setMarkers(true);
                    } else {
                        arc.setMarkers(false);
                    }
                    renderer = arc;
                    break;
                case 1:
                case 2:
                case 3:
                    if (!threeD) {
                        renderer = new SingleArcBorder();
                        break;
                    }
                    renderer = new DoubleArcBorder();
                    break;
                case 4:
                    if (!threeD) {
                        renderer = new ColumnSeriesRenderer();
                        break;
                    }
                    renderer = new StackedLineRenderer();
                    break;
                case 5:
                    if (!threeD) {
                        renderer = new AreaRenderer();
                        break;
                    }
                    renderer = new StepAreaRenderer();
                    break;
                case 6:
                    if (!threeD) {
                        new BarSeriesRenderer();
                    } else {
                        new StackedBarRenderer();
                    }
                    // falls through to the bar renderers
                default:
                    if (!threeD) {
                        renderer = new BarSeriesRenderer();
                    } else {
                        renderer = new StackedBarRenderer();
                    }
                    break;
            }
            renderer.setPlotArea(this.box);
        }
        return renderer;
    }

    private void buildChart(ChartSeries chartData) {
        // The format is resolved before createChart runs because createChart hands this.format to
        // the new box.
        this.format = resolveFormatIndex(this.sheet, chartData, this.defaultIndex);
        setCenterText(chartData.getCenterText());
        // This call has to come before the series loop, since getFormatRef casts the box it
        // creates and createRenderer binds each renderer to it.
        createChart(chartData);
        this.fillColor = chartData.getPrimaryIndex();
        this.textColor = chartData.getFillColor();
        this.labelColor = chartData.getBorderColor();
        this.backgroundColor = chartData.getOverrideIndex();
        int type = chartData.getType();
        // Type 5 is the only type that inverts the box.
        if (type != 5) {
            this.box.setInverted(false);
        } else {
            this.box.setInverted(true);
        }
        int count = chartData.getSeriesCount();
        int i;
        // Types 2, 4 and 6 use palette 1 and every other type uses palette 0; i starts at 0 either
        // way.
        switch (type) {
            case 2:
            case 4:
            case 6:
                this.box.setPalette(1);
                i = 0;
                break;
            default:
                this.box.setPalette(0);
                i = 0;
                break;
        }
        // i counts slots rather than built series, so a null slot still uses up a palette index:
        // with slot 0 null, slot 1 takes palette color 1.
        while (i < count) {
            SeriesModel series = chartData.getSeries(i);
            if (series != null) {
                CellDataSeries source = new CellDataSeries();
                source.setSheetIndexMapping(chartData.hasExternSheetIndexes());
                source.setFormatter(getFormatRef(chartData));
                source.loadData(this.sheet, chartData, series, this.defaultIndex);
                int color = pickColor(this.sheet, series);
                // An automatic foreground takes the box's palette color for this slot, which
                // overrides the background color that pickColor returned.
                if (series.isForegroundAuto()) {
                    source.setColor(this.box.getPaletteColor(i));
                } else {
                    source.setColor(color);
                }
                boolean threeD = chartData.is3D();
                source.setRenderer(createRenderer(type, series, threeD));
                this.box.addSeries(source);
            }
            i++;
        }
        // The data range is recomputed only once all series have been added, so it spans every one
        // of them.
        this.box.updateDataRange();
        // Stacked type-5 charts call setReversed(false), and 3D ones also call
        // setCrossBetween(true); createChart builds a PercentColumnChart for a 3D percent-stacked
        // chart of this type, and its drawSeries branches on crossBetween.
        if (type == 5 && chartData.isStacked()) {
            this.box.setReversed(false);
            if (chartData.is3D()) {
                this.box.setCrossBetween(true);
            }
        }
    }

    /**
     * Null chart data or a null sheet leaves the builder unchanged, including any sheet stored
     * earlier.
     */
    public void setChartData(org.apache.poi.hssf.usermodel.J s, ChartSeries chartData, int defIndex) {
        if (chartData != null && s != null) {
            this.sheet = s;
            this.defaultIndex = defIndex;
            buildChart(chartData);
        }
    }

    /**
     * Type 3 gets a RadarChart formatted by the chart's font index. Type 4 and every other type
     * each pick one of three classes from the stacked and percent-stacked flags, with a separate
     * set for 3D, and each class is cast to the one named for its type and 3D flag so it can
     * receive this.format.
     */
    protected void createChart(ChartSeries chart) {
        switch (chart.getType()) {
            case 3:
                int i;
                this.box = new RadarChart(this.sheet);
                ((RadarChart) this.box).setFormat(chart.getFontIndex());
                // For type 3, series 0's title becomes the center text when the title is non-empty
                // and no center text is set yet; the top and bottom labels are then cleared.
                String title = chart.getSeries(0).getTitle();
                if (title != null) {
                    i = 0;
                } else {
                    i = 1;
                }
                if (i == 0 && title.length() > 0 && chart.getCenterText().length() == 0) {
                    setCenterText(title);
                }
                setTopLabel(new String());
                setBottomLabel(new String());
                break;
            case 4:
                if (!chart.is3D()) {
                    if (!chart.isStacked()) {
                        this.box = new FormattedAxis2(this.sheet);
                    } else if (chart.isPercentStacked()) {
                        this.box = new PercentAxis(this.sheet);
                    } else {
                        this.box = new StackedLineChart(this.sheet);
                    }
                    ((FormattedAxis2) this.box).setFormat(this.format);
                } else {
                    if (!chart.isStacked()) {
                        this.box = new FormattedNumberAxis(this.sheet);
                    } else if (chart.isPercentStacked()) {
                        this.box = new ReversePercentAxis(this.sheet);
                    } else {
                        this.box = new StackedAreaChart(this.sheet);
                    }
                    ((FormattedNumberAxis) this.box).setFormat(this.format);
                }
                setTopLabel(chart.getTopLabel());
                setBottomLabel(chart.getBottomLabel());
                break;
            default:
                if (!chart.is3D()) {
                    if (!chart.isStacked()) {
                        this.box = new NumberFormatter(this.sheet);
                    } else if (chart.isPercentStacked()) {
                        this.box = new PercentBarChart(this.sheet);
                    } else {
                        this.box = new StackedBarChart(this.sheet);
                    }
                    ((NumberFormatter) this.box).setFormat(this.format);
                } else {
                    if (!chart.isStacked()) {
                        this.box = new FormattedAxis(this.sheet);
                    } else if (chart.isPercentStacked()) {
                        this.box = new PercentColumnChart(this.sheet);
                    } else {
                        this.box = new SeriesAxis(this.sheet);
                    }
                    ((FormattedAxis) this.box).setFormat(this.format);
                }
                setTopLabel(chart.getTopLabel());
                setBottomLabel(chart.getBottomLabel());
                break;
        }
        // Every type sets bounds and colors; the plot area is the box minus the title insets.
        Rect area = new Rect(this.bounds);
        area.top = (int) (area.top + getTopInset());
        area.bottom = (int) (area.bottom - getBottomInset());
        this.box.setBounds(area);
        this.box.setColor(chart.getColorIndex());
        this.box.setAxisColor(chart.getLineColor());
        this.box.setTextColor(chart.getFillColor());
    }

    /**
     * Requires that createChart has already run for the same type and 3D flag.
     */
    public org.apache.poi.hssf.usermodel.z getFormatRef(ChartSeries chartData) {
        // Uses the same type and 3D split as createChart, so the cast always names the class
        // createChart cast the box to for setFormat.
        int type = chartData.getType();
        if (type == 3) {
            return ((RadarChart) this.box).getFormatter();
        }
        if (type != 4) {
            return !chartData.is3D() ? ((NumberFormatter) this.box).getFormatter() : ((FormattedAxis) this.box).getFormatter();
        } else {
            if (!chartData.is3D()) {
                return ((FormattedAxis2) this.box).getFormatter();
            }
            return ((FormattedNumberAxis) this.box).getFormatter();
        }
    }

    /**
     * Rebuilds from new chart data using the sheet and default index stored by setChartData, and
     * each rebuild creates a fresh box.
     */
    public void updateChart(ChartSeries chartData) {
        if (chartData != null && this.sheet != null) {
            buildChart(chartData);
        }
    }
}
