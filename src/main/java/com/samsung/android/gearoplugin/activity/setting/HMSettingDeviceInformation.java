package com.samsung.android.gearoplugin.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The watch's model, serial number, name and region (its DeviceInfo).
 */
public class HMSettingDeviceInformation extends BaseFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        DeviceInfo info = HostManagerInterface.getInstance().getWearableStatus(HostManagerUtils.getCurrentDeviceID(getActivity()));
        if (info != null) {
            addRow(list, R.string.model_number, info.getModelNumber());
            addRow(list, R.string.serial_number, info.getSerialNumber());
            addRow(list, R.string.device_name, info.getDeviceName());
            addRow(list, R.string.country_code, info.getCountryCode());
        }
        return list;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar(getString(R.string.device_information));
    }

    private void addRow(LinearLayout list, int label, String value) {
        TextView row = new TextView(getActivity());
        row.setText(getString(label) + "\n" + (value == null ? "" : value));
        list.addView(row);
    }
}
