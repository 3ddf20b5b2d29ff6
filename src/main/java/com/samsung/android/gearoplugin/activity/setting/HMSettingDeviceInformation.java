package com.samsung.android.gearoplugin.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The watch's model, serial number, name and region (its DeviceInfo), and its eSIM's EID where it has one.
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
        String eid = eSIMUtil.getSecondaryDeviceEID(HostManagerUtils.getCurrentDeviceID(getActivity()));
        if (!TextUtils.isEmpty(eid)) { // the watch's eSIM: its EID as text and QR code (HMEIDInformationFragment)
            addRow(list, R.string.device_information_eid_option_label, eid)
                    .setOnClickListener(v -> Navigator.startSecondLvlFragment(getActivity(), HMEIDInformationFragment.class));
        }
        return list;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar(getString(R.string.device_information));
    }

    private TextView addRow(LinearLayout list, int label, String value) {
        TextView row = new TextView(getActivity());
        row.setText(getString(label) + "\n" + (value == null ? "" : value));
        list.addView(row);
        return row;
    }
}
