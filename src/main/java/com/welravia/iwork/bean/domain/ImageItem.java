/*
 * Describes one image in a picker: an id, its source and thumbnail paths, and three independent
 * flags for selected, primary and deleted, each false on a new object. Of the two paths, only
 * sourcePath has a getter, and the primary flag is read through getPrimaryState rather than an
 * is-prefixed getter.
 */
package com.welravia.iwork.bean.domain;

/**
 * @Description:图片选择项
 */
public class ImageItem {
	private String imageId;
	private String sourcePath;
	private String thumbnailPath;
	private boolean selected;
	private boolean primaryState;
	private boolean del;

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	public String getSourcePath() {
		return sourcePath;
	}
	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}
	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public boolean getPrimaryState() {
		return primaryState;
	}
	public void setPrimaryState(boolean primaryState) {
		this.primaryState = primaryState;
	}
	public boolean isDel() {
		return del;
	}
	public void setDel(boolean del) {
		this.del = del;
	}
}
