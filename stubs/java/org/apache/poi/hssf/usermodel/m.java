// Stand-in for the customised POI class m (picture bytes), handing on to real POI's HSSFPictureData.
package org.apache.poi.hssf.usermodel;

public class m {
	private final HSSFPictureData data;

	m(HSSFPictureData data) { this.data = data; }

	public byte[] getData() { return data.getData(); }
	/** A Workbook.PICTURE_TYPE_* code: 2 EMF, 3 WMF, 5 JPEG, 6 PNG, 7 DIB. */
	public int getFormat() { return data.getFormat(); }
}
