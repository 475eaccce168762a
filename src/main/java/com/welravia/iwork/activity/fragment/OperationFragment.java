/*
 * Sets the count request type, parent id and toolbar title on the menu list fragment before
 * super.onCreate runs.
 */
package com.welravia.iwork.activity.fragment;

import android.os.Bundle;

/**
 * 运营分析
 *
 */
public class OperationFragment extends MenuListFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setActType(12);

        setFatherId(57102);

        setToolbarTitle("运营分析");

        super.onCreate(savedInstanceState);
    }
}
