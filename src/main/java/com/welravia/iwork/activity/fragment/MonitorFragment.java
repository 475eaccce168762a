/*
 * Sets the count request type, parent id and "IT监控" toolbar title before super.onCreate runs.
 */
package com.welravia.iwork.activity.fragment;

import android.os.Bundle;

public class MonitorFragment extends MenuListFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setActType(12);

        setFatherId(57103);

        setToolbarTitle("IT监控");

        super.onCreate(savedInstanceState);
    }
}
