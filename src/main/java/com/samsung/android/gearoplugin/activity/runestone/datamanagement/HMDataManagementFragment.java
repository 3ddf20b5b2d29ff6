/*
 * Lists the supported apps whose type is DATA_MANAGEMENT and owns the switchEnabled gate that the
 * adapter closes while a mark change is pending. onResume fetches the list for the current device,
 * filters it and builds a new adapter. Both broadcast actions lead to a refetch and filter, push
 * the result into the adapter and re-open the gate. The receiver is registered in onStart and
 * unregistered in onStop.
 */
package com.samsung.android.gearoplugin.activity.runestone.datamanagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.runestone.HMCustomizationServiceFragment;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.SupportedApp;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class HMDataManagementFragment extends BaseFragment {
    private static final String TAG = HMDataManagementFragment.class.getSimpleName();
    private ListView mListView;
    private DataManagementAdapter mDataManagementAdapter;
    private String mDeviceId;
    private HostManagerInterface mHostManagerInterface;
    private static final int DATA_MANAGEMENT = 2;
    /**
     * Shared with DataManagementAdapter: the adapter sets it to false when it sends a change, and
     * processBroadcast sets it to true after a refresh. It starts true, so taps work before any
     * broadcast.
     */
    private boolean switchEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SALogUtil.insertSALog("284");
        return inflater.inflate(R.layout.layout_data_management, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.datamanagementlist);
    }

    @Override
    public void onStart() {
        super.onStart();
        initActionBar(getActivity().getString(R.string.runestone_dm_title));
        // mDeviceId is set here, before onResume and the receiver use it to fetch the list.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.runestone.onoff");
        intentFilter.addAction("com.samsung.android.runestone.supportedapp.onoff");
        // Only senders holding the named permission can reach the receiver; this registration is
        // paired with the unregister in onStop.
        getActivity().registerReceiver(mReceiver, intentFilter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mHostManagerInterface is first assigned here, and processBroadcast depends on it.
        mHostManagerInterface = HostManagerInterface.getInstance();
        ArrayList<SupportedApp> appList = mHostManagerInterface.getRunestoneSupportedAppList(mDeviceId);
        // A null or empty list leaves the adapter unset, so later broadcasts skip the refresh and
        // the gate is not re-opened by them.
        if (appList != null && !appList.isEmpty()) {
            ArrayList<SupportedApp> shownDataList = new ArrayList<>();
            for (SupportedApp app : appList) {
                if (app.getType() == DATA_MANAGEMENT) {
                    shownDataList.add(app);
                }
            }
            Log.d(TAG, "onResume: " + shownDataList.size());
            // A fresh adapter is built on every resume, which discards any row state from before.
            mDataManagementAdapter = new DataManagementAdapter(getActivity(), shownDataList, this);
            mListView.setAdapter(mDataManagementAdapter);
        } else {
            Log.d(TAG, "onResume: runestone list is null, return");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (mReceiver != null) {
                // unregisterReceiver throws if the receiver is not registered; the catch only
                // logs.
                getActivity().unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception in unregistering receiver", e);
        }
    }

    @Override
    public void setUpButtonListener() {
        // Up navigation closes this activity and reopens the customization service screen.
        setNavigationListener(view -> {
            SALogUtil.insertSALog("284", 1000L, "Navigate up");
            getActivity().finish();
            Navigator.startSecondLvlFragment(getActivity(), HMCustomizationServiceFragment.class);
        });
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: ");
            if (intent == null) {
                Log.d(TAG, "onReceive: intent is null");
                return;
            }
            processBroadcast(intent);
        }
    };

    private void processBroadcast(Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive() - action: " + action);
        if (action == null) {
            return;
        }
        // Both cases perform the same refresh. An unknown action, or a null list from the host,
        // leaves the adapter and the gate unchanged.
        switch (action) {
            case "com.samsung.android.runestone.onoff":
                ArrayList<SupportedApp> appList = mHostManagerInterface.getRunestoneSupportedAppList(mDeviceId);
                if (appList == null) {
                    break;
                }
                ArrayList<SupportedApp> shownDataList = new ArrayList<>();
                for (SupportedApp app : appList) {
                    if (app.getType() == DATA_MANAGEMENT) {
                        shownDataList.add(app);
                    }
                }
                Log.d(TAG, "onReceive: " + shownDataList.size());
                // With no adapter, because onResume found no apps, the new list is dropped and
                // switchEnabled keeps its value.
                if (mDataManagementAdapter != null) {
                    mDataManagementAdapter.setData(shownDataList);
                    mDataManagementAdapter.notifyDataSetChanged();
                    // Re-opens the gate so the adapter accepts the next row tap.
                    setSwitchEnabled(true);
                }
                break;
            case "com.samsung.android.runestone.supportedapp.onoff":
                ArrayList<SupportedApp> appLists = mHostManagerInterface.getRunestoneSupportedAppList(mDeviceId);
                if (appLists == null) {
                    break;
                }
                ArrayList<SupportedApp> shownMarkList = new ArrayList<>();
                for (SupportedApp app : appLists) {
                    if (app.getType() == DATA_MANAGEMENT) {
                        shownMarkList.add(app);
                    }
                }
                Log.d(TAG, "onReceive: " + shownMarkList.size());
                if (mDataManagementAdapter != null) {
                    mDataManagementAdapter.setData(shownMarkList);
                    mDataManagementAdapter.notifyDataSetChanged();
                    // Same effect as the on/off case: the refreshed marks replace the rows, and
                    // the tap that was waiting on this broadcast is released.
                    setSwitchEnabled(true);
                }
                break;
        }
    }

    public boolean isSwitchEnabled() {
        return switchEnabled;
    }

    public void setSwitchEnabled(boolean switchEnabled) {
        this.switchEnabled = switchEnabled;
    }
}
