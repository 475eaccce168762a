// Stand-in for the customised POI class x (a picture shape), handing on to real POI's HSSFPicture.
package org.apache.poi.hssf.usermodel;

public class x extends ag {
	private final HSSFPicture picture;

	x(HSSFPicture picture, L anchor) { super(anchor); this.picture = picture; }

	public m AD() { return new m(picture.getPictureData()); }
}
