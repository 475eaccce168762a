// Stand-in for the customised achartengine build the app was made with: point marks of a line series.
package org.achartengine.chart;

public enum PointStyle {
	/** A round dot on each data point. */
	POINT
}
