/*
 * Holds the app's menus in static lists and offers filtered views of them. customMenuList holds
 * the committed custom menus, customMenuListCopy is a working copy for editing, and sysMenuList
 * holds system menus keyed by father id. A caller copies the committed list into the working copy
 * with deepCopyHomeToCustom, reads it through getDeepCopyCustomMenuList and getCustomMenuById, and
 * commits with deepCopyCustomToHome. Both copies go through Java serialization.
 */
package com.welravia.iwork.bean.common;

import com.welravia.iwork.bean.domain.Menu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 菜单静态常量和静态方法类
 *
 */
public class MenuUtil {
	/**
	 * 系统自定义菜单id
	 */
	public static final int SYS_MENU_ID          = 5710;
	public static final int EVENTQ_MENU_ID       = 57101;
	public static final int OPERATE_MENU_ID      = 57102;
	public static final int MONITOR_MENU_ID      = 57103;
	/**
	 * 定义菜单样式类型
	 */
	public static final int MENU_TYPE_ONE   = 1;
	/**
	 * These values are compared with Menu.getMenuType() in the filters below.
	 */
	public static final int MENU_TYPE_TWO   = 2;
	public static final int MENU_TYPE_THREE = 3;
	public static final int MENU_TYPE_TITLE = 0;
	
	/**
	 * 常用自定义菜单
	 */
	public static final List<Menu> customMenuList                = new ArrayList<Menu>();
	/**
	 * 系统自定义菜单
	 */
	public static final List<Menu> sysMenuList                = new ArrayList<Menu>();
	/**
	 *  用于菜单自定义时做临时数据处理
	 */
	public static final List<Menu> customMenuListCopy        = new ArrayList<Menu>();
	
	
	/**
	 * Returns a new list that holds the same Menu objects found in customMenuListCopy, so changes
	 * to them change the working copy. With isCheckAttend true, menus whose isAttend() is false
	 * are also dropped; e.g. of three type-1 menus with one not attended, it returns two.
	 */
	public static List<Menu> getDeepCopyCustomMenuList(int menuType, boolean isCheckAttend){
		List<Menu> menuList = new ArrayList<Menu>();
		Menu m = null;
		int size = customMenuListCopy.size();
		for(int i = 0; i < size; i++){
			m = customMenuListCopy.get(i);
			if(menuType != m.getMenuType()){
				continue;
			}
			if(!m.isAttend() && isCheckAttend){
				continue;
			}
			menuList.add(m);
		}
		return menuList;
	}
	
	public static List<Menu> getDeepCopyCustomMenuList(int menuType){
		return getDeepCopyCustomMenuList(menuType, false);
	}
	
	/**
	 * Same filter as above, but over the committed customMenuList.
	 */
	public static List<Menu> getCustomMenuList(int menuType, boolean isCheckAttend){
		List<Menu> menuList = new ArrayList<Menu>();
		Menu m = null;
		int size = customMenuList.size();
		for(int i = 0; i < size; i++){
			m = customMenuList.get(i);
			if(menuType != m.getMenuType()){
				continue;
			}
			if(!m.isAttend() && isCheckAttend){
				continue;
			}
			menuList.add(m);
		}
		return menuList;
	}
	
	public static List<Menu> getCustomMenuList(int menuType){
		return getCustomMenuList(menuType, false);
	}
	
	/**
	 * Searches the working copy, not customMenuList, and returns the first menu with that id or
	 * null.
	 */
	public static Menu getCustomMenuById(int menuId){
		Menu m = null;
		int size = customMenuListCopy.size();
		for(int i = 0; i < size; i++){
			m = customMenuListCopy.get(i);
			if(menuId == m.getMenuId()){
				return m;
			}
		}
		return null;
	}
	
	/**
	 * Picks system menus whose father id matches, in list order; returns an empty list if none
	 * match.
	 */
	public static List<Menu> getSysMenuList(int fatherId){
		List<Menu> menuList = new ArrayList<Menu>();
		Menu m = null;
		int size = sysMenuList.size();
		for(int i = 0; i < size; i++){
			m = sysMenuList.get(i);
			if(fatherId != m.getFatherId()){
				continue;
			}
			menuList.add(m);
		}
		return menuList;
	}
	
	/**
	 * @Description : 根据菜单Id返回菜单对象
	 * @param menuId
	 * @return
	 */
	public static Menu getMenuById(int menuId){
		// Searches only sysMenuList; custom menus are not found here.
		Menu m = null;
		int size = sysMenuList.size();
		for(int i = 0; i < size; i++){
			m = sysMenuList.get(i);
			if(menuId == m.getMenuId()){
				return m;
			}
		}
		return null;
	}
	
	/**
	 * @Description : 常用菜单数据深拷贝， 包含所有常用的菜单数据
	 */
	@SuppressWarnings("unchecked")
    public static void deepCopyHomeToCustom() {
		List<Menu> destList = null;
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(byteOut);
			// Writing the list out and reading it back yields Menu objects not shared with
			// customMenuList, which needs Menu and its fields to be Serializable.
			out.writeObject(customMenuList);
			ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut
					.toByteArray());
			ObjectInputStream in = new ObjectInputStream(byteIn);
			destList = (List<Menu>) in.readObject();
		} catch (Exception e) {
			// If serialization fails, the working copy receives the very same Menu objects, so
			// edits to it also reach the committed list.
			destList = customMenuList;
			e.printStackTrace();
		} finally {
			// Runs in finally after either path, replacing the working copy's contents rather than
			// the list object, so references to customMenuListCopy held elsewhere stay valid.
			customMenuListCopy.clear();
			customMenuListCopy.addAll(destList);
		}
	}
	
	@SuppressWarnings("unchecked")
    public static void deepCopyCustomToHome() {
		List<Menu> destList = null;
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(byteOut);
			out.writeObject(customMenuListCopy);
			ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut
					.toByteArray());
			ObjectInputStream in = new ObjectInputStream(byteIn);
			destList = (List<Menu>) in.readObject();
		} catch (Exception e) {
			// Same fallback as in deepCopyHomeToCustom, in the other direction: on failure the
			// committed list shares the working copy's objects.
			destList = customMenuListCopy;
			e.printStackTrace();
		} finally {
			customMenuList.clear();
			customMenuList.addAll(destList);
		}
	}
	
}
