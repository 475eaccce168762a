/*
 * Same timeout order table, but requests ACT_TYPE_WILL instead of the default.
 */
package com.welravia.iwork.activity.fragment;

import android.os.Bundle;

public class WillTimeoutFragment extends TimeoutFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActType(ACT_TYPE_WILL);
	}
}
