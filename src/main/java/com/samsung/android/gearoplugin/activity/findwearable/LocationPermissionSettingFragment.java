package com.samsung.android.gearoplugin.activity.findwearable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Find My Watch's "Allow use of location" setting: the user's agreement that the watch's location
 * may be looked up (preference "FMD&FMG", the same one that Find My Watch's legal notice sets),
 * told to the watch as message 7005 with "1" or "0".
 */
public class LocationPermissionSettingFragment extends BaseFragment {
    private static final String TAG = "LocationPermissionSettingFragment";
    static final String PREF_FMD_FMG = "FMD&FMG";
    static final int MSG_FMD_FMG_AGREEMENT = 7005;

    private String mDeviceId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fmw_location_permission, container, false);
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        ((TextView) view.findViewById(R.id.location_permission_description)).setText(R.string.global_legal_text_body);
        CompoundButton locationSwitch = view.findViewById(R.id.location_permission_switch);
        String value = HostManagerInterface.getInstance().getPreference(mDeviceId, PREF_FMD_FMG);
        locationSwitch.setChecked(value != null && value.contains("true"));
        locationSwitch.setOnCheckedChangeListener((button, isChecked) -> setAllowed(isChecked));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar(getString(R.string.fmw_allow_use_location));
    }

    private void setAllowed(boolean allowed) {
        Log.i(TAG, "setAllowed " + allowed);
        HostManagerInterface.getInstance().updatePreference(mDeviceId, PREF_FMD_FMG, Boolean.toString(allowed));
        HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceId, MSG_FMD_FMG_AGREEMENT, allowed ? "1" : "0");
    }
}
