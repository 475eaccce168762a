/*
 * Holds one option of a dictionary list or query condition: its type, the value to submit, the
 * text to show and whether it is selected. It has plain getters and setters only, and select stays
 * false until setSelect is called.
 */
package com.welravia.iwork.bean.domain;

/**
 * @Description:字典/查询条件选项
 */
public class DataSelect {
	private String itemType;
	private String itemValue;
	private String itemText;
	private boolean select;

	public String getItemType() {
		return itemType;
	}
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	public String getItemValue() {
		return itemValue;
	}
	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}
	public String getItemText() {
		return itemText;
	}
	public void setItemText(String itemText) {
		this.itemText = itemText;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
