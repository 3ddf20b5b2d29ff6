package com.samsung.android.gearoplugin.esim.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * One eSIM profile of the watch ("profile_id"): its name and carrier, a switch that enables or
 * disables it and, unless the carrier keeps it, its removal. Opened on its own (the watch has one
 * profile, mode STANDALONE) the page also offers adding a mobile plan and resetting the watch's
 * mobile networks; from the profile list (SETTING) those stay on the list.
 */
public class ProfileInfoActivity extends BaseFragment {
    private static final String TAG = ProfileInfoActivity.class.getSimpleName();

    public enum Mode {
        STANDALONE("standalone"), SETTING("setting");

        public final String key;

        Mode(String key) {
            this.key = key;
        }

        static Mode fromKey(String key) {
            return STANDALONE.key.equals(key) ? STANDALONE : SETTING;
        }
    }

    private String mDeviceId;
    private String mProfileId;
    private Mode mMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.esim_profile_info, container, false);
        Intent intent = getActivity().getIntent();
        mDeviceId = intent.getStringExtra("deviceid");
        mProfileId = intent.getStringExtra("profile_id");
        mMode = Mode.fromKey(intent.getStringExtra("intent_mode"));
        setHasOptionsMenu(mMode == Mode.STANDALONE);

        final ProfileInfo profile = eSIMUtil.getProfile(getActivity(), mProfileId);
        if (profile == null) {
            EsimLog.dw(TAG, "no profile " + eSIMUtil.convertLog(mProfileId));
            getActivity().finish();
            return view;
        }
        ((TextView) view.findViewById(R.id.profile_name)).setText(profile.getDisplayName());
        ((TextView) view.findViewById(R.id.profile_carrier)).setText(profile.getCarrierName());
        CompoundButton enableSwitch = view.findViewById(R.id.profile_enable_switch);
        enableSwitch.setChecked(profile.isEnabled());
        enableSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            EsimLog.dw(TAG, "enable " + isChecked);
            if (isChecked) {
                eSIMUtil.sendEnableProfileRequest(mDeviceId, mProfileId, false);
            } else {
                eSIMUtil.sendDisableProfileRequest(mDeviceId, mProfileId, false);
            }
        });
        View remove = view.findViewById(R.id.profile_remove);
        remove.setVisibility(eSIMUtil.shouldHideRemovingProfile(profile) ? View.GONE : View.VISIBLE);
        remove.setOnClickListener(v -> {
            eSIMUtil.sendDeleteProfileRequest(mDeviceId, mProfileId, false);
            getActivity().finish();
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar(getString(R.string.setting_mobile_network));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_esim_profileinfo, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add_network) {
            eSIMUtil.isFromEsimAddProfile = true;
            ActivityLauncher.launchSelectMobileNetworkActivity(getActivity(), mDeviceId, "setting");
            return true;
        } else if (item.getItemId() == R.id.menu_reset_network) {
            eSIMUtil.sendResetProfileRequest(mDeviceId, false);
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
