/*
 * Shows a services menu screen. onCreateView inflates a data-bound layout and hands the fragment
 * to the binding so the layout can call onClickItem. It also sets whether the pay entry is
 * visible, based on a shared preference file. A click on the store entry constructs GalaxyApps,
 * and a click on the pay entry sends a click action to GearPayPluginService.
 */
package com.samsung.android.gearoplugin.maininfo.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.GalaxyApps;
import com.samsung.android.gearoplugin.databinding.ServicesListLayoutBinding;
import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class ServiceListFragment extends BaseFragment {

    private ServicesListLayoutBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initActionBar(getString(R.string.services));
        binding = DataBindingUtil.inflate(inflater, R.layout.services_list_layout, container, false);
        binding.setFragment(this);

        // The pay entry is shown if a global force flag is true or if a flag stored under the
        // current watch's device id key is true. Both default to false, so with neither key
        // present the entry stays hidden.
        SharedPreferences mActivePrefs = getActivity().getSharedPreferences("PrefSamsungPay", Context.MODE_MULTI_PROCESS);
        if (mActivePrefs != null) {
            binding.setSpayVisible(mActivePrefs.getBoolean("forceMenuVisible", false) ||
                    mActivePrefs.getBoolean(GearPayPluginService.getWatchdeviceId(getContext(), ""), false));
        }
        return binding.getRoot();
    }

    /**
     * Called from the layout through the bound fragment; clicks on any view id other than the two
     * handled here are ignored.
     */
    public void onClickItem(View v) {
        switch (v.getId()) {
            case R.id.menu_store:
                new GalaxyApps(getContext(), 15);
                break;
            case R.id.menu_samsung_pay:
                Intent intent = new Intent(getContext(), GearPayPluginService.class);
                intent.setAction("ACTION_GEARPAY_CLICK");
                // Lets the intent reach the service's package even while that package is in the
                // stopped state.
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                GearPayPluginService.startService(getContext(), intent);
                break;
        }

    }
}
