package com.samsung.android.gearoplugin.esim.android.setupwizard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.ProfileInfoActivity;
import com.samsung.android.gearoplugin.esim.android.ProfileListViewAdapter;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

import java.util.ArrayList;

/**
 * The watch's mobile plans when it already has some: during the set-up wizard ("from" "oobe",
 * the set-up moved here) "Done" ends the mobile network step and the wizard goes on to its last
 * page; opened because the watch asked the phone to show them ("showondevice") it just closes.
 * A plan opens its profile page.
 */
public class SetupWizardMobileNetworkManageActivity extends Activity {
    private static final String TAG = SetupWizardMobileNetworkManageActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.esim_manage_networks);
        final String deviceId = getIntent().getStringExtra("deviceid");
        final String from = getIntent().getStringExtra("from");
        EsimLog.dw(TAG, "onCreate() - from : " + from);

        ArrayList<ProfileInfo> profiles = eSIMUtil.getEsimProfileList(deviceId);
        ProfileListViewAdapter adapter = new ProfileListViewAdapter(profiles == null ? new ArrayList<>() : profiles, false, false);
        adapter.setOnProfileClickListener(new ProfileListViewAdapter.ProfileClickListener() {
            @Override
            public void onProfileClick(ProfileInfo profile, int position) {
                ActivityLauncher.launchProfileInfoActivity(SetupWizardMobileNetworkManageActivity.this, deviceId, from,
                        profile.getProfileId(), ProfileInfoActivity.Mode.SETTING);
            }
        });
        ((ListView) findViewById(R.id.profile_list)).setAdapter(adapter);
        ((Button) findViewById(R.id.manage_done)).setOnClickListener(v -> {
            if ("oobe".equals(from)) {
                eSIMUtil.sendFinishNetworkSetup(deviceId, "skip");
                ActivityLauncher.launchCompleteActivity(this, deviceId);
            } else {
                finish();
            }
        });
    }
}
