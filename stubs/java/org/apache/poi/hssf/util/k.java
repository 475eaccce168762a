// Stand-in for the customised POI class hssf.util.k, handing on to real POI's hssf.util.PaneInformation.
package org.apache.poi.hssf.util;

public class k {
	private final PaneInformation pane;

	public k(PaneInformation pane) { this.pane = pane; }

	public boolean Py() { return pane.isFreezePane(); }
	public short Pt() { return pane.getVerticalSplitPosition(); }
	public short Pu() { return pane.getHorizontalSplitPosition(); }
}
