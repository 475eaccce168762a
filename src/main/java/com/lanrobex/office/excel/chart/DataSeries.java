package com.lanrobex.office.excel.chart;

import java.util.ArrayList;

/**
 * A chart series holding one value and one optional label per integer X offset from minX, plus
 * optional per-point color overrides.
 */
public class DataSeries {
	/**
	 * Marks the series color as unset.
	 */
	public static final int NONE = -1;

	protected SeriesRenderer renderer;
	protected ArrayList labels = null;
	protected int color = NONE;
	protected int[] colorOverrides = null;
	protected double maxX = 0.0;
	protected double dataMax = 0.0;
	protected double minX = 0.0;
	protected double dataMin = 0.0;
	String name = null;
	protected boolean hasData = false;
	protected ArrayList points;

	/**
	 * Starts with five placeholder points valued 1 to 5 so a series draws before real data
	 * arrives; allocPoints replaces them.
	 */
	public DataSeries() {
		points = new ArrayList();
		points.add(new NumberValue(1));
		points.add(new NumberValue(2));
		points.add(new NumberValue(3));
		points.add(new NumberValue(4));
		points.add(new NumberValue(5));
	}

	/**
	 * Only sets the X window; labelAt, valueAt and isPointValid return their defaults outside
	 * minX..maxX.
	 */
	public void setRange(double inMinX, double inMaxX) {
		minX = inMinX;
		maxX = inMaxX;
	}

	public void onReset() {
	}

	/**
	 * Renderer for this series.
	 */

	public SeriesRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Get the maximum X of the model.
	 * 
	 * @return The maximum X of the model.
	 */

	public double getMaxX() {
		return maxX;
	}

	/**
	 * Get the maximum "Y" of the model.
	 * 
	 * @return The maximum "Y" of the model.
	 */

	public double getDataMax() {
		return dataMax;
	}

	/**
	 * Get the minimum "X" of the model.
	 * 
	 * @return The minimum "X" of the model.
	 */

	public double getMinX() {
		return minX;
	}

	/**
	 * get the minimum "Y" value.
	 * 
	 * @return The minimum "Y" of the model.
	 */

	public double getDataMin() {
		return dataMin;
	}

	/**
	 * Get the color for a specific point in the plot.
	 * 
	 * @param inX
	 *            The location of the point.
	 */

	public int colorAt(double inX, ChartAxis axis) {
		int v = 0;
		if (axis != null) {
			double pos = inX - minX;
			if (colorOverrides != null) {
				if (isPointValid(inX)) {
					// This index is taken from inX - minX, as in pointColor.
					int indx = (int) pos;
					if (indx >= 0) {
						if (indx < colorOverrides.length) {
							v = colorOverrides[indx];
							if (v == 0) {
								v = axis.getPaletteColor((int) pos);
							}
						} else {
							v = axis.getPaletteColor((int) pos);
						}
					} else {
						v = axis.getPaletteColor((int) pos);
					}
				} else {
					v = axis.getPaletteColor((int) pos);
				}
			} else {
				v = axis.getPaletteColor((int) pos);
			}
		}
		return v;
	}

	/**
	 * Assign a renderer for this series.
	 * 
	 * @param inRenderer
	 *            The assigned renderer for the series.
	 */

	public void setRenderer(SeriesRenderer inRenderer) {
		if (inRenderer == null) {
			throw new AssertionError();
		}
		renderer = inRenderer;
		renderer.setSeries(this);
		renderer.setColor(color);
	}

	/**
	 * Get the X labels.
	 * 
	 * @param inX
	 *            The X.
	 * @return The X label.
	 */

	public String labelAt(double inX) {
		String rc = null;
		if ((inX >= minX) && (inX <= maxX)) {
			if (labels != null) {
				int x = (int) ((inX - minX) + 0.5);
				if (x < labels.size()) {
					rc = (String) labels.get(x);
				}
			}
		}
		return rc;
	}

	/**
	 * Get the point color color.
	 * 
	 * @param inPt
	 *            the x position.
	 * @return The color.
	 */

	public int pointColor(double inPt) {
		int rc = 0;
		if (colorOverrides != null) {
			if (isPointValid(inPt)) {
				int indx = (int) (inPt - minX);
				if (indx >= 0) {
					if (indx < colorOverrides.length) {
						rc = colorOverrides[indx];
						if (rc == 0) {
							rc = color;
						}
					} else {
						rc = color;
					}
				} else {
					rc = color;
				}
			} else {
				rc = color;
			}
		} else {
			rc = color;
		}
		return rc;
	}

	/**
	 * Get the Y value for a specified X.
	 * 
	 * @param inPt
	 *            the x position.
	 * @return The value.
	 */

	public double valueAt(double inPt) {
		double rc = 0.0;
		if ((inPt >= minX) && (inPt <= maxX)) {
			if (points != null) {
				int x = (int) (inPt - minX);
				if (x < points.size()) {
					NumberValue val = (NumberValue) points.get(x);
					if (val != null) {
						rc = val.value;
					}
				}
			}
		}
		return rc;
	}

	/**
	 * Is the data point at the X position valid or invalid?
	 * 
	 * @param inPt
	 *            A Point location.
	 * @return TRUE if the point is valid or FALSE if not.
	 */

	public boolean isPointValid(double inPt) {
		boolean rc = false;
		if ((inPt >= minX) && (inPt <= maxX)) {
			if (points != null) {
				int x = (int) (inPt - minX);
				if (x < points.size()) {
					NumberValue val = (NumberValue) points.get(x);
					if ((val != null) && (val.valueSet)) {
						rc = true;
					}
				}
			}
		}
		return rc;
	}

	/**
	 * Set a value at a specific location.
	 * 
	 * @param x
	 *            The offset.
	 * @param v
	 *            The value.
	 */

	protected void setValueAt(int x, double v) {
		if (x >= 0) {
			if (points != null) {
				if (x < points.size()) {
					NumberValue val = (NumberValue) points.get(x);
					val.setValue(v);
					if (hasData) {
						if (v < dataMin) {
							dataMin = v;
						}
						if (v > (dataMax)) {
							dataMax = v;
						}
					} else {
						hasData = true;
						dataMax = v;
						dataMin = v;
					}
				}
			}
		}
	}

	/**
	 * Get the series color.
	 * 
	 * @return The series color.
	 */

	public int getColor() {
		return color;
	}

	/**
	 * Get series name.
	 * 
	 * @return The series name.
	 */

	public String getName() {
		return name;
	}

	/**
	 * Fills with nulls so setLabel can set any index below s.
	 */
	protected void allocLabels(int s) {
		labels = new ArrayList();
		for (int i = 0; i < s; i++) {
			labels.add(null);
		}
	}

	/**
	 * Replaces all points, including the defaults; each new one starts unset. dataMin, dataMax and
	 * hasData are not reset here.
	 */
	protected void allocPoints(int s) {
		points = new ArrayList();
		for (int i = 0; i < s; i++) {
			NumberValue val = new NumberValue();
			points.add(val);
		}
	}

	/**
	 * Out-of-range indices are ignored; null clears the label.
	 */
	protected void setLabel(int x, String v) {
		if (x >= 0) {
			if (labels != null) {
				if (x < labels.size()) {
					String newname = null;
					if (v != null) {
						newname = new String(v);
					}
					labels.set(x, newname);
				}
			}
		}
	}

	/**
	 * Set the color of this series.
	 * 
	 * @param inCol
	 *            the series color.
	 */

	public void setColor(int inCol) {
		color = inCol;
	}

	/**
	 * A null name is ignored and the old name is kept.
	 */
	public void setName(String inName) {
		if (inName != null) {
			name = inName;
		}
	}
}
