package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimListViewAdapter;
import com.samsung.android.gearoplugin.esim.utils.SimCardUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

import java.util.ArrayList;

/**
 * The set-up wizard's choice of the phone SIM whose number the watch's mobile plan is to share,
 * on phones with two SIMs ("deviceid", "from"). The chosen slot is kept for the steps that follow,
 * then the mobile network set-up starts.
 */
public class MobileNetworkSimSelectActivity extends Activity {
    private static final String TAG = MobileNetworkSimSelectActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dual_sim_selection);
        final String deviceId = getIntent().getStringExtra("deviceid");
        final String from = getIntent().getStringExtra("from");
        ArrayList<SimInfo> simList = SimCardUtil.getPhoneSimList(this);
        if (simList == null) {
            simList = new ArrayList<>();
        }
        ListView simListView = findViewById(R.id.sim_list);
        simListView.setVisibility(View.VISIBLE);
        SimListViewAdapter adapter = new SimListViewAdapter(simList);
        adapter.setOnSimClickListener(new SimListViewAdapter.SimClickListener() {
            @Override
            public void onSimClick(SimInfo sim) {
                EsimLog.iw(TAG, "onSimClick " + sim.getSimName());
                HostManagerInterface.getInstance().setPreferenceStringToCe(
                        eSIMUtil.getSharedPreferenceFileName(deviceId, "esim_activation"), "esim_selected_sim_slot", sim.getSimId());
                ActivityLauncher.launchMobileNetworkActivity(MobileNetworkSimSelectActivity.this, deviceId, from);
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        simListView.setAdapter(adapter);
    }
}
