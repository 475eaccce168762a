// Stand-in for the customised POI interface H: what a workbook tells its listener.
package org.apache.poi.hssf.usermodel;

public interface H {
	/** A cell changed, or an undo entry replays a selection snapshot. */
	void a(Object change);

	/** Rows, columns or panes changed. */
	void a();
}
