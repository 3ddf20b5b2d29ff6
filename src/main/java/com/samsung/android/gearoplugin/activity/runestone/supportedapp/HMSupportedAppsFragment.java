/*
 * Shows the Runestone supported apps for the current watch and keeps the list in step with host
 * manager broadcasts. onStart reads the device ID and registers a receiver for two on/off actions.
 * onResume fetches the app list, keeps only entries whose type equals SUPPORTED_APP and builds the
 * adapter. The adapter holds this fragment so its rows can read and clear switchEnabled. When a
 * broadcast arrives, proessBroadcast filters the fresh list the same way, pushes it into the
 * existing adapter and re-enables the switches. onStop unregisters the receiver, and the up button
 * returns to the customization screen.
 */
package com.samsung.android.gearoplugin.activity.runestone.supportedapp;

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

public class HMSupportedAppsFragment extends BaseFragment {

    private static final String TAG = HMSupportedAppsFragment.class.getSimpleName();
    private ListView mListView;
    private SupportedAppsAdapter mSupportedAppsAdapter;
    private String mDeviceId;
    private HostManagerInterface mHostManagerInterface;
    /**
     * Type value a SupportedApp must carry to be listed; entries of any other type are dropped in
     * both onResume and proessBroadcast.
     */
    private static final int SUPPORTED_APP = 1;
    /**
     * Gate shared with the adapter. It is cleared when a row starts a toggle and set again when an
     * on/off broadcast brings the updated list, so taps are ignored while a change is in flight.
     * It starts true so rows are tappable on first display.
     */
    private boolean switchEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SALogUtil.insertSALog("283");
        return inflater.inflate(R.layout.layout_supported_apps, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the list view is looked up here; its adapter is attached later in onResume, once
        // the app list is known.
        mListView = view.findViewById(R.id.supportedAppsList);


    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Log.d(TAG, "onReceive: intent is null");
                return;
            }
            proessBroadcast(intent);
        }
    };

    private void proessBroadcast(Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive() - proessBroadcast action: " + action);
        if (action == null) {
            return;
        }
        switch (action) {
            case "com.samsung.android.runestone.supportedapp.onoff":
            case "com.samsung.android.runestone.onoff":
                // Relies on mHostManagerInterface having been set in onResume. The list is fetched
                // again rather than patched, so each broadcast yields the full current state.
                ArrayList<SupportedApp> supportedAppList = mHostManagerInterface.getRunestoneSupportedAppList(mDeviceId);
                if (supportedAppList == null) {
                    Log.d(TAG, "onReceive: Runestone List NULL");
                    return;
                }
                ArrayList<SupportedApp> runestoneSupportedAppList = new ArrayList<>();
                for (SupportedApp app : supportedAppList
                ) {
                    if (app.getType() == SUPPORTED_APP) {
                        runestoneSupportedAppList.add(app);
                    }
                }
                Log.d(TAG, "onReceive: " + runestoneSupportedAppList.size());
                // No adapter exists when onResume found a null or empty list, so the broadcast
                // then changes nothing visible and switchEnabled keeps its value.
                if (mSupportedAppsAdapter != null) {
                    mSupportedAppsAdapter.setData(runestoneSupportedAppList);
                    mSupportedAppsAdapter.notifyDataSetChanged();
                    // Re-enabling after the data swap ends the lock taken by the adapter's
                    // showProgressbar. notifyDataSetChanged rebinds the rows, which hides their
                    // progress bars and shows the switches again.
                    setSwitchEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        initActionBar(getActivity().getString(R.string.runestone_sa_title));

        // Set here because onStart always runs before onResume, which uses this ID for the first
        // list fetch.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.runestone.onoff");
        filter.addAction("com.samsung.android.runestone.supportedapp.onoff");
        // Only senders holding this permission can deliver these actions to the receiver.
        getActivity().registerReceiver(mReceiver, filter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        setUpButtonListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the catch keeps onStop from crashing in that case.
        try {
            if (mReceiver != null) {
                getActivity().unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception in unregister receiver", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume called");
        mHostManagerInterface = HostManagerInterface.getInstance();
        // With five apps of which three have type 1, the adapter gets those three. A null or empty
        // list only logs and leaves any earlier adapter in place.
        ArrayList<SupportedApp> supportedAppList = mHostManagerInterface.getRunestoneSupportedAppList(mDeviceId);
        if (supportedAppList != null && !supportedAppList.isEmpty()){
            ArrayList<SupportedApp> runestoneSupportedAppList = new ArrayList<>();
            for (SupportedApp app : supportedAppList
            ) {
                if (app.getType() == SUPPORTED_APP) {
                    runestoneSupportedAppList.add(app);
                }
            }
            Log.d(TAG, "onResume: " + runestoneSupportedAppList.size());

            // The goodnight flag comes from the hosting activity's intent and makes the adapter
            // highlight the matching row.
            boolean fromGoodnightMode = getActivity().getIntent().getBooleanExtra("fromGoodnightMode", false);
            // A new adapter is built on every resume, replacing the previous one and its list.
            mSupportedAppsAdapter = new SupportedAppsAdapter(getActivity(), runestoneSupportedAppList, fromGoodnightMode, this);
            mListView.setAdapter(mSupportedAppsAdapter);
        } else {
            Log.d(TAG, "onResume: Runestone List NULL");
        }
    }

    @Override
    public void setUpButtonListener() {
        setNavigationListener(viewV -> {
            SALogUtil.insertSALog("283",
                    1000L, "Navigate up");
            // The fromGoodnightMode extra is removed after finishing so the intent no longer
            // carries it, then the customization fragment is opened in place of this screen.
            getActivity().finish();
            getActivity().getIntent().removeExtra("fromGoodnightMode");
            Navigator.startSecondLvlFragment(getActivity(), HMCustomizationServiceFragment.class);
        });
    }

    /**
     * Read by the adapter's click listener before any toggle is accepted.
     */
    public boolean isSwitchEnabled() {
        return switchEnabled;
    }

    public void setSwitchEnabled(boolean switchEnabled) {
        this.switchEnabled = switchEnabled;
    }
}
