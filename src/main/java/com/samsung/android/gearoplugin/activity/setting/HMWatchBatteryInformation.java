package com.samsung.android.gearoplugin.activity.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageInfo;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The watch's battery as the about-watch screen last received it (saveLastBatteryInfo): level, charging and the
 * time left.
 */
public class HMWatchBatteryInformation extends BaseFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        SharedPreferences pref = getActivity().getSharedPreferences(HMAboutDeviceActivity.WEARABLE_INFO_SP_NAME, 0);
        String json = pref.getString("last_battery_info", "");
        WearableBatteryUsageInfo info = json.isEmpty() ? null : new Gson().fromJson(json, WearableBatteryUsageInfo.class);
        if (info != null) {
            addRow(list, getString(R.string.battery_text), info.getBatteryLevel() + "%");
            if ("1".equals(info.getChargingMode())) {
                addRow(list, getString(R.string.battery_charing_text), "");
            }
            addRow(list, getString(R.string.battery_left_remaining), (info.getRemainTime() / 60) + ":"
                    + String.format("%02d", info.getRemainTime() % 60));
        }
        return list;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar(getString(R.string.battery_text));
    }

    private void addRow(LinearLayout list, String label, String value) {
        TextView row = new TextView(getActivity());
        row.setText(value.isEmpty() ? label : label + "\n" + value);
        list.addView(row);
    }
}
