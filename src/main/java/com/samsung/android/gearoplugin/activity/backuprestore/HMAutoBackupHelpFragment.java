/*
 * Shows the auto backup help screen with its list of backup conditions and a single on/off switch
 * for automatic backup. onStart loads the stored status for the current device and sets the switch
 * while its listener is detached. Turning the switch on registers a broadcast receiver, asks
 * HostManagerInterface to check for a GDPR error and disables the switch until the reply arrives.
 * The receiver then settles the final state, re-enables the switch, sends the change request and
 * unregisters itself. Turning it off sends the change request at once.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.backuprestore.util.BNRUIUitl;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMAutoBackupHelpFragment extends BaseFragment {
    private static final String TAG = HMAutoBackupHelpFragment.class.getSimpleName();
    private FrameLayout mainSwitchContainer;
    private Context mContext;
    private SettingSingleTextWithSwitchItem mAutoBackupItem;
    /**
     * Cached switch state, written by onStart, the switch listener and the receiver, and read when
     * the container is clicked and when onDestroy logs the final value.
     */
    private boolean isAutoBackupChecked;
    private HostManagerInterface mHostManagerInterface;
    private String mDeviceId;
    /**
     * Pairs each registerGDPRErrorReceiver with at most one unregister, since both the receiver
     * and onDestroy may try to unregister.
     */
    private boolean isGDPRStateReceiverRegistered = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.auto_backup_help, container, false);
        initText(view);
        initActionBar(getString(R.string.cloud_auto_backup));

        mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        SALogUtil.insertSALog("773");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views must exist here because onStart, which runs after this, uses mAutoBackupItem
        // without a null check.
        mAutoBackupItem = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.select_switch);
        mainSwitchContainer = (FrameLayout) getActivity().findViewById(R.id.switch_container);
        mAutoBackupItem.setSwitchClickable(true);

        mAutoBackupItem.setTextColor(getResources().getColor(R.color.common_title_text_color));

        mainSwitchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Log.i(TAG, "auto backup layout clicked");
                    // Toggles from the cached flag, not from the switch itself; the backup logic
                    // runs through the item's checked-change listener, which is attached in
                    // onStart.
                    mAutoBackupItem.setChecked(!isAutoBackupChecked);
                }
             });

        }

    @Override
    public void onDestroy() {
        // Runs before the receiver is unregistered and logs whatever isAutoBackupChecked last
        // held, including a value set by the receiver.
        BNRUtil.updateSALogForAutoBackup(mContext, isAutoBackupChecked);
        unregisterGDPRErrorReceiver();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stored in a field because later change requests send this device id, not a freshly read
        // one.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        isAutoBackupChecked = BNRUtil.getAutoBackupStatus(mHostManagerInterface, mDeviceId);
        Log.i(TAG, "onStart() - isAutoBackupChecked: " + isAutoBackupChecked);

        // Setting the state while the listener is detached keeps the sync from stored status
        // from counting as a user change.
        mAutoBackupItem.setSwitchCheckedChangeListener(null);
        mAutoBackupItem.setChecked(isAutoBackupChecked);
        if (isAutoBackupChecked) {
            mAutoBackupItem.setText(R.string.on_text);
        } else {
            mAutoBackupItem.setText(R.string.off_text);
        }
        mAutoBackupItem.setSwitchCheckedChangeListener(mCheckedChangeListener);
    }

    /**
     * Created lazily on the first error and reused afterwards, so repeated errors show the same
     * dialog instance.
     */
    private CommonDialog gdprErrorDialog = null;

    private void showGDPRErrorPopup() {
        Log.i(TAG, "showGDPRErrorPopup() - called");
        if (gdprErrorDialog == null) {
            gdprErrorDialog = BNRUIUitl.createGDPRErrorDialog(mContext);
            gdprErrorDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gdprErrorDialog.dismiss();
                }
            });
        }
        gdprErrorDialog.show();
    }

    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            Log.i(TAG, "auto backup switch clicked");
            // Updated before onAutoBackupValueChange, whose turn-off path sends this cached value
            // to the device.
            isAutoBackupChecked = isChecked;

            SALogUtil.insertSALog("773", 7432L, "auto_backup",
                    BNRUtil.getSALoggingToggleText(isAutoBackupChecked));
            onAutoBackupValueChange();
        }
    };

    private final BroadcastReceiver gdprErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive: ");
            if (intent == null) {
                Log.i(TAG, "onReceive: intent is null");
                return;
            }
            String msgID = intent.getStringExtra("gdpr_error_status");
            // A missing extra gives -1, which is not the error code below, so it ends with backup
            // turned on.
            int errorCode = intent.getIntExtra("error_code", -1);
            Log.i(TAG,  "msgId " + msgID + " <> errorCode = " + errorCode);
            if (msgID != null && msgID.equals("gdpr_error_status")) {
                // Example: errorCode 101902 shows the popup and forces the switch off; any other
                // value, such as -1, leaves it on.
                if (errorCode == 101902) {
                    showGDPRErrorPopup();
                    isAutoBackupChecked = false;
                } else {
                    isAutoBackupChecked = true;
                }

                // Detaching the listener keeps the programmatic setChecked from re-entering
                // onAutoBackupValueChange, which would register the receiver again and send a new
                // GDPR check.
                mAutoBackupItem.setSwitchCheckedChangeListener(null);
                mAutoBackupItem.setChecked(isAutoBackupChecked);
                mAutoBackupItem.setText(isAutoBackupChecked ? R.string.on_text : R.string.off_text);
                mAutoBackupItem.setSwitchCheckedChangeListener(mCheckedChangeListener);
                // Undoes the disabling done in onAutoBackupValueChange while the switch was
                // waiting for this broadcast.
                enableAutoBackupMenu(true);

                try {
                    // The request goes out in both outcomes, so the device always gets the state
                    // that was settled here.
                    BNRUtil.sendAutoBackupChangeRequest(mContext, mHostManagerInterface, mDeviceId, isAutoBackupChecked);
                } catch (Exception e) {
                    Log.e(TAG, "exception in mAutoBackupItem.onCheckedChanged()", e);
                }
            }
            //once receive, we don't need to listen for sCloud state.
            unregisterGDPRErrorReceiver();
        }
    };

    public void registerGDPRErrorReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_BACKUP_THROUGH_GEAR");
        // The permission argument restricts delivery to senders that hold it.
        mContext.registerReceiver(gdprErrorReceiver, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        isGDPRStateReceiverRegistered = true;
    }

    /**
     * Guarded because both onDestroy and the receiver call this. Unregistering a receiver that is
     * not registered throws IllegalArgumentException.
     */
    public void unregisterGDPRErrorReceiver() {
        if (isGDPRStateReceiverRegistered) {
            mContext.unregisterReceiver(gdprErrorReceiver);
            isGDPRStateReceiverRegistered = false;
        }
    }

    /**
     * Disabling dims the item to 40% opacity, and also disables the container so its click handler
     * cannot toggle the switch while a check is pending.
     */
    private void enableAutoBackupMenu(Boolean isEnable) {
        if (isEnable == true) {
            mAutoBackupItem.setAlpha(1f);
        } else {
            mAutoBackupItem.setAlpha(0.4f);
        }
            mAutoBackupItem.setEnabled(isEnable);
            mainSwitchContainer.setEnabled(isEnable);
        }

    private void onAutoBackupValueChange() {
        Log.i(TAG, "onAutoBackupValueChange() - isAutoBackupChecked: " + isAutoBackupChecked);
        // Reads the switch itself rather than the cached flag; the "on" text is set right away
        // even though the receiver may later turn it back off.
        if (mAutoBackupItem.isChecked()) {
            mAutoBackupItem.setText(R.string.on_text);
            // Registering before the check request means a reply that arrives quickly is not
            // missed.
            registerGDPRErrorReceiver();
            HostManagerInterface.getInstance().checkSCloudGDPRError();
            enableAutoBackupMenu(false);
        } else {
            mAutoBackupItem.setText(R.string.off_text);
            try {
                // Turning off needs no GDPR check, so the request is sent directly with the cached
                // value.
                BNRUtil.sendAutoBackupChangeRequest(mContext, mHostManagerInterface, mDeviceId, isAutoBackupChecked);
            } catch (Exception e) {
                Log.e(TAG, "exception in onAutoBackupValueChange()", e);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.i(TAG, "onCreateOptionsMenu");
        BNRUtil.createOptionsMenu(mContext, menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Each of the five condition strings gets a ". " prefix before it is shown.
     */
    private void initText(View view) {
        ((TextView) view.findViewById(R.id.auto_condition_1)).setText("." + " " + getResources().getString(R.string.info_auto_backup_condition_1));
        ((TextView) view.findViewById(R.id.auto_condition_2)).setText("." + " " + getResources().getString(R.string.phone_connected_to_wifi_network));
        ((TextView) view.findViewById(R.id.auto_condition_3)).setText("." + " " + getResources().getString(R.string.phone_has_more_than_thirty_percent_battery));
        ((TextView) view.findViewById(R.id.auto_condition_4)).setText("." + " " + getResources().getString(R.string.watch_has_more_than_thirty_percent_battery));
        ((TextView) view.findViewById(R.id.auto_condition_5)).setText("." + " " + getResources().getString(R.string.both_screens_are_off));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        if (item.getItemId() == R.id.backup_info) {
            SALogUtil.insertSALog("773", 7431L, "bnr_more_info");
            // Opens the more-information screen as a second-level page; the super result is still
            // returned for every item.
            Navigator.startSecondLvlFragment(mContext, HMBackuInfoActivity.class);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUpButtonListener() {
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("773", 1000L, "up_button");
                // The up button finishes the whole hosting activity rather than popping this
                // fragment.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
