/*
 * Reuses TimeoutFragment and sets act type 32 after the parent onCreate has run.
 */
package com.welravia.iwork.activity.fragment;

import android.os.Bundle;

public class HasTimeoutFragment extends TimeoutFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActType(32);
	}

}
