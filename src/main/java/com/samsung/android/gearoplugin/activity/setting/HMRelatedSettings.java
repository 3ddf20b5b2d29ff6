package com.samsung.android.gearoplugin.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures.HMAdvancedFeaturesFragment;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The battery screen's related settings: the watch's settings that change how long its battery
 * lasts, each row opening its screen (the apps' background data, the advanced features).
 */
public class HMRelatedSettings extends BaseFragment {
    private LinearLayout mList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mList = new LinearLayout(getActivity());
        mList.setOrientation(LinearLayout.VERTICAL);
        addRow(R.string.menu_actionbar_optimize_battery, HMBackgroundData.class);
        addRow(R.string.advanced_settings_title, HMAdvancedFeaturesFragment.class);
        return mList;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar(getString(R.string.related_settings_title));
    }

    private void addRow(int title, Class<? extends Fragment> screen) {
        TextView row = new TextView(getActivity());
        row.setText(title);
        row.setOnClickListener(v -> Navigator.startSecondLvlFragment(getActivity(), screen));
        mList.addView(row);
    }
}
