/*
 * Holds page key codes as mutable statics that all start at -1. dispatchAction with ACTION_RESET
 * sets all three back to -1, and any other action value does nothing.
 */
package com.lanrobex.office.excel.input;

public class KeyActions {
	public static final int ACTION_NONE = 0;
	public static final int ACTION_RESET = 1;
	
	public static int KEYCODE_PAGE_UP = -1;
	public static int KEYCODE_PAGE_DOWN = -1;
	public static int pageKeyCode = -1;
	
	private static void resetKeyCodes(){
		KEYCODE_PAGE_UP = -1;
		KEYCODE_PAGE_DOWN = -1;
		pageKeyCode = -1;
	}
	
	private static void doNothing(){}
	
	public static void dispatchAction(int action){
		switch(action){
			case ACTION_RESET:
				resetKeyCodes();
				break;
			default:
				doNothing();
				
		}
	}
}
