/*
 * Represents one menu entry and, through itemList, the entries under it, so a menu tree is built
 * by adding each child to its parent. fatherId holds the parent's id as a plain number, and
 * nothing here ties it to itemList. Because the class is Serializable, the child list is
 * serialized along with the entry.
 */
package com.welravia.iwork.bean.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:菜单(子项挂在父菜单的itemList下)
 */
public class Menu implements Serializable {
	private static final long serialVersionUID = 1L;
	private int menuId;
	private int fatherId;
	private String name;
	private int menuType;
	private String showType;
	private String uri;
	private String icon;
	private boolean attend;
	private String custom;
	private int tips;
	private String menuName;
	private String config;
	private String menuClass;
	/**
	 * The list starts empty, so setItem can append at once. setItem keeps duplicates and nulls,
	 * and getItemList hands out this same list, so changes made through it change the menu.
	 */
	private List<Menu> itemList = new ArrayList<Menu>();

	public int getMenuId() {
		return menuId;
	}
	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}
	public int getFatherId() {
		return fatherId;
	}
	public void setFatherId(int fatherId) {
		this.fatherId = fatherId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getMenuType() {
		return menuType;
	}
	public void setMenuType(int menuType) {
		this.menuType = menuType;
	}
	public void setShowType(String showType) {
		this.showType = showType;
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	/** C_ATTEND: "0BT" 为关注 */
	public void setAttend(String attend) {
		// Only the exact string "0BT" gives true; null, a different case or any other value gives
		// false. Calling equals on the literal keeps a null argument from throwing.
		this.attend = "0BT".equals(attend);
	}
	public void setAttend(boolean attend) {
		this.attend = attend;
	}
	public boolean isAttend() {
		return attend;
	}
	public void setCustom(String custom) {
		this.custom = custom;
	}
	public int getTips() {
		return tips;
	}
	public void setTips(int tips) {
		this.tips = tips;
	}
	public String getMenuName() {
		return menuName;
	}
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
	public String getConfig() {
		return config;
	}
	public void setConfig(String config) {
		this.config = config;
	}
	public String getMenuClass() {
		return menuClass;
	}
	public void setMenuClass(String menuClass) {
		this.menuClass = menuClass;
	}
	public void setItem(Menu item) {
		itemList.add(item);
	}
	public List<Menu> getItemList() {
		return itemList;
	}
}
