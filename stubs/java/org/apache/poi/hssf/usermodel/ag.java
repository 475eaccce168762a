// Stand-in for the customised POI class ag (a drawing shape), over real POI's HSSFShape.
package org.apache.poi.hssf.usermodel;

public class ag {
	private final L anchor;

	ag(L anchor) { this.anchor = anchor; }

	/** The shape's anchor; null unless it is a client anchor. */
	public L QP() { return anchor; }

	static ag of(HSSFShape s) {
		L a = s.getAnchor() instanceof HSSFClientAnchor ? new L((HSSFClientAnchor) s.getAnchor()) : null;
		if (s instanceof HSSFPicture) return new x((HSSFPicture) s, a);
		if (s instanceof HSSFSimpleShape) {
			D d = new D(null, a);
			d.gE(((HSSFSimpleShape) s).getShapeType());
			return d;
		}
		return new ag(a);
	}
}
