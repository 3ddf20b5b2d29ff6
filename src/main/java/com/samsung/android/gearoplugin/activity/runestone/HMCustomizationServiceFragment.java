/*
 * Drives the on/off screen for the customization service and its two sub-entries, supported apps
 * and data management. A tap on the toggle row sends the opposite of the switch's current state to
 * HostManagerInterface and shows a spinner in place of the switch. The on/off broadcast confirms
 * the new state: it sets the switch, hides the spinner, enables or disables the sub-entries and
 * cancels a 30-second fallback. The receiver is registered in onStart and unregistered in onStop,
 * so results only arrive while the screen is started.
 */
package com.samsung.android.gearoplugin.activity.runestone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.core.widget.NestedScrollView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.runestone.datamanagement.HMDataManagementFragment;
import com.samsung.android.gearoplugin.activity.runestone.supportedapp.HMSupportedAppsFragment;
import com.samsung.android.gearoplugin.activity.setting.HMAccountAndBackupFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMCustomizationServiceFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = HMCustomizationServiceFragment.class.getSimpleName();
    private SettingSingleTextItem mSupportedApps, mDataManagement;
    private LinearLayout mRunestoneONOFF;
    private ProgressBar loadingProgressBar;
    private Switch alarmSwitch;
    /**
     * Shared by setLoadingBarVisibility, which posts the 30-second restore, and the receiver,
     * which clears everything queued on it once a result arrives.
     */
    private Handler cancelHandler = new Handler();
    /**
     * Reads the "value" extra: "1" means on and any other non-null string means off. A missing
     * value returns early, so the spinner stays until the 30-second restore shows the switch
     * again.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: ");
            if (intent == null) {
                Log.d(TAG, "onReceive: intent is null");
                return;
            }
            if (intent.getAction() != null && intent.getAction().equals("com.samsung.android.runestone.onoff")) {
                String isChecked = intent.getStringExtra("value");
                boolean isOn = "1".equals(isChecked) ? true : false;
                Log.d(TAG, "onReceive: " + isChecked + " : " + isOn);
                if (isChecked == null) {
                    Log.d(TAG, "onReceive: value is null");
                    return;
                }
                alarmSwitch.setChecked(isOn);
                setLoadingBarVisibility(false);
                updateLayouts(isOn);
                // removeCallbacksAndMessages(null) drops every pending runnable on this handler,
                // so the fallback cannot run after the confirmed state is already shown.
                if (cancelHandler != null) {
                    cancelHandler.removeCallbacksAndMessages(null);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SALogUtil.insertSALog("281");
        return inflater.inflate(R.layout.layout_customization_service, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are looked up on the activity rather than on the fragment's own view, and again on
        // every onStart.
        mRunestoneONOFF = getActivity().findViewById(R.id.runestone_toggle);
        mSupportedApps = getActivity().findViewById(R.id.supported_apps);
        mDataManagement = getActivity().findViewById(R.id.data_management);
        loadingProgressBar = getActivity().findViewById(R.id.switch_loading_progressbar);
        alarmSwitch = getActivity().findViewById(R.id.on_off_switch);
        mRunestoneONOFF.setBackground(getResources().getDrawable(R.drawable.top_round_corner_ripple_effect));
        mRunestoneONOFF.setOnClickListener(this);
        mSupportedApps.setOnClickListener(this);
        mDataManagement.setOnClickListener(this);
        initActionBar(getString(R.string.runestone_text));

        // The switch and sub-entries start from the stored status; a later broadcast overrides it.
        boolean runestoneStatus = (HostManagerInterface.getInstance()).getRunestoneStatus();
        Log.d(TAG, "onStart: runestoneStatus " + runestoneStatus);
        alarmSwitch.setChecked(runestoneStatus);
        updateLayouts(runestoneStatus);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.runestone.onoff");
        // Only senders holding the named permission can reach the receiver. It is registered on
        // each onStart and unregistered on each onStop, which keeps the two calls paired.
        getActivity().registerReceiver(mReceiver, intentFilter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        setLoadingBarVisibility(false);
        // The extra is read from the activity's intent, which outlives this call, so
        // getHighlightEffect removes it after use.
        boolean isGoodNightMode = getActivity().getIntent().getBooleanExtra("fromGoodnightMode", false);
        getHighlightEffect(isGoodNightMode);
        setUpButtonListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the sub-entries that onClick disabled before launching their screen, so they
        // accept taps again on return.
        setClickable(mSupportedApps, true);
        setClickable(mDataManagement, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws if the receiver is not registered; the catch only logs, so
            // onStop always completes.
            if (mReceiver != null) {
                getActivity().unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception in unregistering receiver ", e);
        }
    }

    protected void setClickable(View view, boolean clickable) {
        if (view != null) {
            view.setClickable(clickable);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.runestone_toggle) {
            // isChecked is the switch state before the tap, and processRunestoneToggle sends its
            // opposite. For example, a checked switch sends "0" and the analytics label reads
            // "On->Off".
            boolean isChecked = alarmSwitch.isChecked();
            Log.d(TAG, "onClick: " + isChecked);
            SALogUtil.insertSALog("281", 2810L, "Use Customization Service", !isChecked ? "On->Off" : "Off->On");
            setLoadingBarVisibility(true);
            processRunestoneToggle(isChecked);
            // The sub-entries keep the pre-tap state here; the broadcast later sets them to the
            // confirmed state.
            updateLayouts(isChecked);
        } else if (view.getId() == R.id.supported_apps) {
            // Blocks a second tap from opening the screen twice before onResume makes it clickable
            // again.
            view.setClickable(false);
            SALogUtil.insertSALog("281", 2811L, "Supported apps");
            Navigator.startActivityFromResult(getActivity(), HMSupportedAppsFragment.class, null);
        } else if (view.getId() == R.id.data_management) {
            view.setClickable(false);
            SALogUtil.insertSALog("281", 2812L, "Data Management");
            Navigator.startActivityFromResult(getActivity(), HMDataManagementFragment.class, null);
        }
    }

    /**
     * With true, the switch is hidden, the spinner is shown and a restore is queued for 30000 ms.
     * With false, they swap back, but an already queued restore is not cancelled.
     */
    private void setLoadingBarVisibility(boolean visibility) {
        if (visibility) {
            alarmSwitch.setVisibility(View.INVISIBLE);
            loadingProgressBar.setVisibility(View.VISIBLE);
        } else {
            alarmSwitch.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);
        }
        if (visibility) {
            // Restore the switch if no response arrives within 30 seconds
            Runnable runnable = () -> {
                if (loadingProgressBar != null) {
                    loadingProgressBar.setVisibility(View.GONE);
                }
                alarmSwitch.setVisibility(View.VISIBLE);
            };
            if (cancelHandler != null) {
                cancelHandler.postDelayed(runnable, 30000);
            }
        }
    }

    private void updateLayouts(boolean isChecked) {
        mSupportedApps.setEnabled(isChecked);
        mDataManagement.setEnabled(isChecked);
    }

    private void processRunestoneToggle(boolean isChecked) {
        Log.d(TAG, "processRunestoneToggle: " + isChecked);
        String deviceID = HostManagerUtils.getCurrentDeviceID(getActivity());
        (HostManagerInterface.getInstance()).sendJSONDataFromApp(deviceID, 5063, isChecked ? "0" : "1");
        HostManagerInterface.getInstance().setRunestoneValueChangeFromGM(isChecked);
    }

    private void getHighlightEffect(boolean fromGoodNightMode) {
        // Only a launch carrying fromGoodnightMode scrolls to and highlights the toggle row.
        // Removing the extra stops the highlight from repeating on the next onStart.
        if (fromGoodNightMode) {
            HostManagerUtils.highlight(getActivity(), (NestedScrollView) getActivity().findViewById(R.id.bmanagerScrollView), mRunestoneONOFF);
            getActivity().getIntent().removeExtra("fromGoodnightMode");
        }
    }

    @Override
    public void setUpButtonListener() {
        // Up navigation closes this activity and then opens the account-and-backup screen as a
        // second-level fragment.
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("281", 1000L, "Navigate up");
                getActivity().finish();
                Navigator.startSecondLvlFragment(getActivity(), HMAccountAndBackupFragment.class);
            }
        });
    }
}
