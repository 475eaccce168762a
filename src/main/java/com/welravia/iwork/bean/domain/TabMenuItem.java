/*
 * Holds one data item of a home-page tab menu: its parent id, item name, display text and value.
 * fatherId can be set but is never read back through this class.
 */
package com.welravia.iwork.bean.domain;

/**
 * @Description:首页页签菜单的数据项
 */
public class TabMenuItem {
	private int fatherId;
	private String itemName;
	private String itemText;
	private String itemValue;

	public void setFatherId(int fatherId) {
		this.fatherId = fatherId;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getItemText() {
		return itemText;
	}
	public void setItemText(String itemText) {
		this.itemText = itemText;
	}
	public String getItemValue() {
		return itemValue;
	}
	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}
}
