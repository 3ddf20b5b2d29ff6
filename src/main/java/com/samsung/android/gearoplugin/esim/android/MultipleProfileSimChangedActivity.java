package com.samsung.android.gearoplugin.esim.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * The watch's eSIM profiles when none fits the phone any more: after the phone's SIM changed
 * ("issimchangedscenario") or when no profile is enabled. The user picks the profile that the
 * watch is to use; the watch is asked to enable it.
 */
public class MultipleProfileSimChangedActivity extends BaseFragment {
    private static final String TAG = MultipleProfileSimChangedActivity.class.getSimpleName();

    private String mDeviceId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.esim_profile_select, container, false);
        Intent intent = getActivity().getIntent();
        mDeviceId = intent.getStringExtra("deviceid");
        boolean isSimChanged = intent.getBooleanExtra("issimchangedscenario", false);
        ((TextView) view.findViewById(R.id.profile_select_description)).setText(
                isSimChanged ? R.string.esim_sim_changed_select_profile : R.string.esim_select_profile_to_enable);

        ArrayList<ProfileInfo> profiles = eSIMUtil.getEsimProfileList(mDeviceId);
        if (profiles == null) {
            profiles = new ArrayList<>();
        }
        ProfileListViewAdapter adapter = new ProfileListViewAdapter(profiles, false, false);
        adapter.setOnProfileClickListener(new ProfileListViewAdapter.ProfileClickListener() {
            @Override
            public void onProfileClick(ProfileInfo profile, int position) {
                EsimLog.dw(TAG, "enable profile at " + position);
                eSIMUtil.sendEnableProfileRequest(mDeviceId, profile.getProfileId(), false);
                getActivity().finish();
            }
        });
        ((ListView) view.findViewById(R.id.profile_list)).setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar(getString(R.string.setting_mobile_network));
    }
}
