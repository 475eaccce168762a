// Stand-in for the customised POI class f (a sheet's drawing), handing on to real POI's HSSFPatriarch.
package org.apache.poi.hssf.usermodel;

import java.util.ArrayList;
import java.util.List;

public class f {
	final HSSFPatriarch patriarch;
	private final List<ag> shapes = new ArrayList<ag>();

	f(HSSFPatriarch patriarch) {
		this.patriarch = patriarch;
		if (patriarch != null)
			for (HSSFShape s : patriarch.getChildren()) shapes.add(ag.of(s));
	}

	public List<ag> hS() { return shapes; }

	/** Adds a shape made outside POI's drawing (an imported chart's frame). */
	public void a(D shape) { shapes.add(shape); }

	public x a(L anchor, int pictureIndex) {
		x p = new x(patriarch.createPicture(anchor.anchor, pictureIndex), anchor);
		shapes.add(p);
		return p;
	}
}
