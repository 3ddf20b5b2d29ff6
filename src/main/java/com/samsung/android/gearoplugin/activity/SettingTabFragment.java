/*
 * Base for setting tab fragments that keeps the fragment instance across configuration changes by
 * enabling retain-instance in onCreate.
 */
package com.samsung.android.gearoplugin.activity;

import android.os.Bundle;

import com.samsung.android.uhm.framework.ui.base.RetainBaseFragment;

abstract class SettingTabFragment extends RetainBaseFragment implements SettingTab.View {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
