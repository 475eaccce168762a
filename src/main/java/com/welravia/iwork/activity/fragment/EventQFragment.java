/*
 * Sets act type 13, father id 57101 and the toolbar title on the inherited menu list before the
 * parent onCreate runs.
 */
package com.welravia.iwork.activity.fragment;

import android.os.Bundle;

public class EventQFragment extends MenuListFragment{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setActType(13);
		setFatherId(57101);
		setToolbarTitle("待办事宜");
		super.onCreate(savedInstanceState);
	}
}
