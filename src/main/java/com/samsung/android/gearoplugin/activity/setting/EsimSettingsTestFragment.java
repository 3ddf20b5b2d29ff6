package com.samsung.android.gearoplugin.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.esim.android.test.EsimAutomaticTestFragment;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The hidden eSIM test page of the dump screen (CollectDump): it opens the eSIM automatic test.
 */
public class EsimSettingsTestFragment extends BaseFragment {
    private static final String AUTOMATIC_TEST = "eSIM automatic test";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        Button automatic = new Button(getActivity());
        automatic.setText(AUTOMATIC_TEST);
        automatic.setOnClickListener(v -> Navigator.startSecondLvlFragment(getActivity(), EsimAutomaticTestFragment.class));
        list.addView(automatic);
        return list;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar("eSIM test");
    }
}
