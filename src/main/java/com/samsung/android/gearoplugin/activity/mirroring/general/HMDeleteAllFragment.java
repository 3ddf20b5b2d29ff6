/*
 * Drives the wearable's delete-all reset screen. Tapping the reset container sends the reset
 * request (JSON message 5029) at once, unless the stored reactivation-lock flag is "true"; then
 * the user is asked first and may have to run an account unlock before the reset. The unlock uses
 * account sign-in or a password confirmation activity, and its result in onActivityResult starts a
 * timed waiting dialog and the lock handling call. The outcome arrives as a broadcast that either
 * sends the reset or shows a failure dialog. Once a reset is sent, isWaitingDisconnected makes the
 * next disconnect remove this device's registration and relaunch the package from
 * getTuhmPackageName() for another registered device, while a separate backup path checks phase,
 * network and sign-in, using openingSALoginForBackup to route sign-in results back into that
 * check.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.backuprestore.BNRUtil;
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog;
import com.samsung.android.gearoplugin.activity.backuprestore.HMBackupCloudActivity;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.setting.HMAccountAndBackupFragment;
import com.samsung.android.gearoplugin.activity.setting.items.CircleProgressBar;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.List;

/**
 * Views are looked up through the host activity in onStart rather than through the inflated view,
 * so they are found only once the inflated layout is attached to the activity.
 */
public class HMDeleteAllFragment extends GeneralFragment implements View.OnClickListener {
    private static final String TAG = HMDeleteAllFragment.class.getSimpleName();
    /**
     * Timeout for the waiting dialog in milliseconds: 360000 ms is six minutes. After that,
     * timerRunnable dismisses the dialog, and a late unlock broadcast no longer triggers the
     * reset.
     */
    private static final int TIME_OUT = 360000;
    /**
     * Request codes for the sign-in and password-confirmation activities. onActivityResult maps
     * each lock pair (2001/2003 and 2002/2004) to the matching request-mode code before acting.
     */
    private static final int SA_CONFIRM_REQUEST_FOR_SET_LOCK = 2003;
    private static final int SA_CONFIRM_REQUEST_FOR_UNLOCK = 2004;
    private static final int SA_LOGIN_REQUEST_FOR_SET_LOCK = 2001;
    private static final int SA_LOGIN_REQUEST_FOR_UNLOCK = 2002;
    /**
     * Fail cases passed to showFailDialog; they choose the default-case body and whether the right
     * button retries the unlock.
     */
    private static final int FAIL_SET_LOCK = 1;
    private static final int FAIL_UNLOCK = 2;
    /**
     * Integer reason codes read from the broadcast when the string form is not used.
     * getTypeFromErrorCode maps 1, 2 and -16, and any other value becomes NORMAL_FAIL.
     */
    private static final int FAIL_REASON_NETWORK_ERROR = 1;
    private static final int FAIL_REASON_TIMEOUT_ERROR = 2;
    private static final int FAIL_REASON_ID_MISMATCH = -16;
    TextView mDescription;
    Button mReset;
    String mDeviceId;

    /**
     * Set just before each reset request is sent; the connection listener acts on a disconnect
     * only while this is true.
     */
    private boolean isWaitingDisconnected = false;
    private CommonDialog mWaitingProgressDialog = null;
    private CommonDialog mProcessFailDialog = null;
    /**
     * Static, so the handler and the timeout runnable are shared by every instance of this
     * fragment. onStart replaces the runnable and onDestroy clears it.
     */
    private static Handler timerHandler;
    private static Runnable timerRunnable;
    CircleProgressBar mCircleProgress;
    RelativeLayout mButtonContainer;

    private DataConnectionDialog mDataConnectionDialog = null;
    /**
     * True while an account sign-in launched by SALoginProcess is pending, so sign-in results go
     * back to the backup check instead of the reactivation-lock path.
     */
    private boolean openingSALoginForBackup = false;
    /**
     * Guards both the connection subscription and the receiver registration, so repeated onStart
     * calls do not register twice; only onDestroy resets it.
     */
    private boolean mIsRegistered = false;
    /**
     * Broadcast actions that report the end of an unlock or a set-lock request.
     */
    private static String ACTION_GEAR_UNLOCK_COMPLETED = "com.samsung.android.hostmanager.GEAR_UNLOCK_COMPLETED";
    private static String ACTION_GEAR_SET_LOCK_COMPLETED = "com.samsung.android.hostmanager.GEAR_SET_LOCK_COMPLETED";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reset_layout, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!mIsRegistered) {
            ConnectionManager.getInstance().subscribe(mConnectionManager);
        }

        // The device id fetched here is used by every later request, preference lookup and
        // registry deletion, so none of them work before onStart has run.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        mCircleProgress = getActivity().findViewById(R.id.circle_progress);
        mButtonContainer = getActivity().findViewById(R.id.button_container);
        mReset = getActivity().findViewById(R.id.reset_button);

        // Clicks on the container start the reset flow in onClick.
        mButtonContainer.setOnClickListener(this);
        mDescription = getActivity().findViewById(R.id.description_textview);
        getActivity().findViewById(R.id.backup_now_container).setVisibility(View.GONE);

        mReset.setText(R.string.reset_delete_all_button);
        mDescription.setText(R.string.reset_delete_all_descrption);

        initActionBar(getString(R.string.reset));
        setUpButtonListener(getActivity().getIntent().getStringExtra("open"), "254");

        addSettingHandler("display");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GEAR_UNLOCK_COMPLETED);
        intentFilter.addAction(ACTION_GEAR_SET_LOCK_COMPLETED);
        // Registered with a permission, so Android only delivers these actions from senders that
        // hold that permission.
        if (!mIsRegistered) {
            getActivity().registerReceiver(mReceiver, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
            mIsRegistered = true;
        }

        // Timeout action: if the waiting dialog is still showing, it is dismissed. That dismissal
        // is also what stops a later successful unlock broadcast from sending the reset. A new
        // runnable replaces the shared one on every onStart.
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                HostManagerInterface.getInstance().HMlogging(TAG, "RL::Unlock Gear timeout...");
                try {
                    if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
                        mWaitingProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        ((HMSecondFragmentActivity) getActivity()).addExcludedClassForDisconnection(HMDeleteAllFragment.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing and clearing mIsRegistered here lets a new instance register again.
        ConnectionManager.getInstance().unsubscribe(mConnectionManager);
        mIsRegistered = false;
        if (getActivity() != null) {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; that exception is caught and logged.
            try {
                getActivity().unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (mDataConnectionDialog != null) {
            mDataConnectionDialog.dismiss();
            mDataConnectionDialog = null;
        }
        // Cancels a pending timeout so it cannot fire after the fragment is gone; the shared
        // runnable is then dropped.
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
        timerRunnable = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the host manager is not yet available, connectHostManager queues updateSettingValue
        // to run once it connects.
        BaseHostManagerInterface hostManager = BaseHostManagerInterface.getObject();
        if (hostManager != null && hostManager.IsAvailable()) {
            updateSettingValue();
        } else {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            // A missing result extra leaves result null. That counts as failure, because only the
            // exact string "success" is treated as success.
            String action = intent.getAction();
            String result = null;
            if (intent.hasExtra("result")) {
                result = intent.getStringExtra("result");
            }
            if (action != null) {
                if (action.equals(ACTION_GEAR_UNLOCK_COMPLETED)) {
                    HostManagerInterface.getInstance().HMlogging(TAG, "RL::ACTION_GEAR_UNLOCK_COMPLETED");
                    if ("success".equals(result)) {
                        SALogUtil.insertSALog("305", 3031L, "Reactivation lock", "On->Off");
                    } else {
                        // Whether the wearable supports this feature decides the type of the
                        // reason extra: a string mapped by getTypeFromReasonText, or otherwise an
                        // int mapped by getTypeFromErrorCode. Without a reason extra the failure
                        // stays NORMAL_FAIL. For example, an int reason of 2 maps to TIMEOUT_FAIL,
                        // which showFailDialog treats like NORMAL_FAIL for an unlock.
                        boolean needToBranch = Utilities.isSupportFeatureWearable(mDeviceId, "support.samsung.account");
                        FailDialogType type = FailDialogType.NORMAL_FAIL;
                        if (intent.hasExtra("reason")) {
                            if (needToBranch) {
                                String reasonText = intent.getStringExtra("reason");
                                type = getTypeFromReasonText(reasonText);
                            } else {
                                int reasonCode = intent.getIntExtra("reason", 0);
                                type = getTypeFromErrorCode(reasonCode);
                            }
                        }

                        showFailDialog(FAIL_UNLOCK, type);
                    }
                    // The reset goes ahead after a successful unlock, but only while the waiting
                    // dialog is still up. Once the timeout has dismissed it, nothing is sent.
                    if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
                        // The timeout is cancelled before the dismiss, so it cannot fire later on
                        // the closed dialog.
                        if (timerHandler != null) {
                            timerHandler.removeCallbacks(timerRunnable);
                        }
                        mWaitingProgressDialog.dismiss();

                        if ("success".equals(result)) {
                            // These are the same three steps as the direct reset in onClick: flag
                            // the expected disconnect, swap the button for the progress indicator,
                            // then send the request.
                            isWaitingDisconnected = true;
                            mReset.setVisibility(View.GONE);
                            mCircleProgress.setVisibility(View.VISIBLE);
                            HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceId, 5029, null);
                        }
                    }
                    // The last argument is 0 for the unlock outcome and 1 for the set-lock
                    // outcome.
                    SALogUtil.registerPrefDetailSALog(HMDeleteAllFragment.this.getActivity(), "3018", 0L);
                } else if (action.equals(ACTION_GEAR_SET_LOCK_COMPLETED)) {
                    HostManagerInterface.getInstance().HMlogging(TAG, "RL::ACTION_GEAR_SET_LOCK_COMPLETED");
                    if ("success".equals(result)) {
                        SALogUtil.insertSALog("305", 3031L, "Reactivation lock", "Off->On");
                    } else {
                        boolean needToBranch = Utilities.isSupportFeatureWearable(mDeviceId, "support.samsung.account");
                        FailDialogType type = FailDialogType.NORMAL_FAIL;
                        if (intent.hasExtra("reason")) {
                            if (needToBranch) {
                                String reasonText = intent.getStringExtra("reason");
                                type = getTypeFromReasonText(reasonText);
                            } else {
                                int reasonCode = intent.getIntExtra("reason", 0);
                                type = getTypeFromErrorCode(reasonCode);
                            }
                        }
                        showFailDialog(FAIL_SET_LOCK, type);
                    }
                    // A set-lock result only closes the waiting dialog and cancels the timeout; it
                    // never sends the reset.
                    if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
                        if (timerHandler != null) {
                            timerHandler.removeCallbacks(timerRunnable);
                        }
                        mWaitingProgressDialog.dismiss();
                    }
                    SALogUtil.registerPrefDetailSALog(HMDeleteAllFragment.this.getActivity(), "3018", 1L);
                }
            }
        }
    };

    ConnectionManager.IEvents mConnectionManager = new ConnectionManager.IEvents() {
        @Override
        public void onReceived(Intent intent) {
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected() {
            // Acts only after a reset request was sent. Clearing the flag afterwards keeps a later
            // disconnect from relaunching again.
            if (isWaitingDisconnected) {
                // The toast is skipped when the fragment is detached, but the relaunch still runs.
                if (getActivity() != null) {
                    SharedCommonUtils.showToast(getActivity(), getActivity().getString(R.string.information_disconnected));
                }
                startOtherDevicePlugin();
                isWaitingDisconnected = false;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_container) {
            SALogUtil.insertSALog("254", 2361L, "General Reset");
            // With the lock off, the reset is sent at once; with it on, showResetDialog decides
            // between sending it and unlocking first.
            if (isReactivationLockOn() == true) {
                showResetDialog();
            } else {
                isWaitingDisconnected = true;
                mReset.setVisibility(View.GONE);
                mCircleProgress.setVisibility(View.VISIBLE);
                HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceId, 5029, null);
            }
        } else if (v.getId() == R.id.backup_now) {
            // Made unclickable so repeated taps do not start the backup flow twice while it runs.
            v.setClickable(false);
            SALogUtil.insertSALog("254", 2362L, "General Back up data");
            openBNR();
        }
    }

    /**
     * Runs once the wearable disconnects after a reset. The registry entry for the reset device is
     * deleted before the remaining entries are queried, so that device cannot be picked as the
     * next one. The first remaining entry is the default target; with entries A (isConnected 0)
     * and B (isConnected 2), B is chosen. With no entries left, the intent carries only the
     * package and the flags.
     */
    private void startOtherDevicePlugin() {
        android.util.Log.i(TAG, "startOtherDevicePlugin() starts...");
        RegistryDbManagerWithProvider manager = new RegistryDbManagerWithProvider();
        manager.deleteDeviceRegistryDataDeviceID(mDeviceId, getActivity());
        String deviceFixedName;
        String deviceBTAddress;
        // On devices where isSamsungDevice() holds, the Bluetooth bond for mDeviceId is also
        // removed.
        if (SharedCommonUtils.isSamsungDevice()) {
            SharedCommonUtils.removeBond(mDeviceId);
        }
        Intent intent = new Intent();
        intent.setPackage(HostManagerApplication.getTuhmPackageName());
        List<DeviceRegistryData> currentDeviceRegistryDataList = new RegistryDbManagerWithProvider().queryAllDeviceRegistryData(getActivity());
        if (!currentDeviceRegistryDataList.isEmpty()) {
            deviceFixedName = currentDeviceRegistryDataList.get(0).deviceFixedName;
            deviceBTAddress = currentDeviceRegistryDataList.get(0).deviceBtID;
            // Prefer the device that is currently connected
            for (DeviceRegistryData data : currentDeviceRegistryDataList) {
                if (data.isConnected == 2) {
                    deviceFixedName = data.deviceFixedName;
                    deviceBTAddress = data.deviceBtID;
                    break;
                }
            }
            intent.putExtra("isFromPlugin", true);
            intent.putExtra("deviceid", deviceBTAddress);
            intent.putExtra("bt_addr", deviceBTAddress);
            intent.putExtra("prev_deviceid", mDeviceId);
            intent.putExtra("switching", true);
            intent.putExtra("is_auto_switch", "false");
            intent.putExtra("DEVICE_MODEL", deviceFixedName);
            intent.putExtra("launch_mode", 1006);
        }
        // setFlags replaces all flags, then addFlags adds to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityWithSwipe(intent);
        // Every tracked activity is finished and the task history removed only after
        // startActivity, so the new launch is already requested when this screen goes away.
        ActivityStackManager.getInstance().finishAllActivity();
        ActivityStackManager.getInstance().removeTaskHistory(getActivity(), getActivity().getPackageName());
    }

    /**
     * Returns false instead of throwing when no activity handles the intent or the fragment is
     * detached; a null getActivity() raises the NullPointerException caught here.
     */
    public boolean startActivityWithSwipe(Intent intent) {
        try {
            Activity activity = getActivity();
            activity.startActivity(intent);
            if (activity instanceof Activity) {
                activity.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
            }
            return true;
        } catch (ActivityNotFoundException | NullPointerException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void updateSettingValue() {
        updateUI();
    }

    @Override
    protected void updateUI() {
        android.util.Log.d(TAG, "updateUI()");
    }

    /**
     * The checkbox is forced to checked at creation, and its listener calls setCheckCB on each
     * tap. OK with the box checked sends the reset without touching the lock. OK with it unchecked
     * starts the unlock flow, and the reset then waits for the unlock broadcast.
     */
    private void showResetDialog() {
        android.util.Log.d(TAG, "showResetDialog()");
        final CommonDialog commonDialog = new CommonDialog(getActivity(), 0, 1, 7);
        commonDialog.createDialog();
        commonDialog.setTextToOkBtn(getString(R.string.bnr_ok));
        commonDialog.setMessage(getString(R.string.reactivation_lock_is_on_text));

        if (commonDialog.isCheckedCB() == false) {
            commonDialog.setCheckCB();
        }
        commonDialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.setCheckCB();
            }
        });
        commonDialog.setTextToCheckBox(getString(R.string.reactivation_lock_is_on_check_box_text));

        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                if (commonDialog.isCheckedCB()) {
                    isWaitingDisconnected = true;
                    mReset.setVisibility(View.GONE);
                    mCircleProgress.setVisibility(View.VISIBLE);
                    HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceId, 5029, null);
                } else {
                    startUnLockProcess();
                }
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.cancel();
            }
        });
    }

    /**
     * Checks run in this order: UPS mode shows a toast and stops; backup phase 1 opens the
     * account-and-backup screen with launch_flag backup_data; a restore in progress shows a toast;
     * otherwise network and sign-in are checked before the backup page opens.
     */
    private void openBNR() {
        android.util.Log.d(TAG, "openBNR() called ----->");
        final Context context = getActivity();
        if (HostManagerUtils.getUPSMode(context)) {
            SharedCommonUtils.showToast(context,
                    context.getString(com.samsung.android.gearoplugin.R.string.drawer_backup_recommendation_ups_toast));
        } else {
            int phase = BNRUtil.getBNRPhase(mDeviceId).getBnrPhase();

            if (phase == 1) {
                Navigator.startSecondLvlFragment(getActivity(), HMAccountAndBackupFragment.class, new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("launch_flag", "backup_data");
                    }
                });
            } else if (BNRUtil.isRestoreInProgress(HostManagerInterface.getInstance().getCurrentBNRStatus())) {
                SharedCommonUtils.showToast(context, getResources().getString(R.string.cant_backup_watch_while_restoring));
            } else {
                checkNetwrokAndSABeforeOpeningBackupPage();
            }
        }
    }

    private boolean isReactivationLockOn() {
        // Only the exact stored string "true" counts as on. A missing preference (null) or any
        // other text means the lock is treated as off, and the reset is sent without asking.
        String isReactivationLockOn = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "scs_pref_RL", "reactivation_lock_setting_value");
        return "true".equals(isReactivationLockOn);
    }

    @Override
    protected void startWaitingProgress() {
        HostManagerInterface.getInstance().HMlogging(TAG, "RL::startWaitingProgress()");
        mWaitingProgressDialog = new CommonDialog(getActivity(), 0, 4, 0);
        mWaitingProgressDialog.createDialog();
        mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
        mWaitingProgressDialog.setCancelable(false);
        try {
            if (timerHandler != null) {
                timerHandler.removeCallbacks(timerRunnable);
            } else {
                timerHandler = new Handler();
            }
            timerHandler.postDelayed(timerRunnable,TIME_OUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failure categories for showFailDialog. Only NETWORK_FAIL and ID_MISMATCH have their own
     * text; TIMEOUT_FAIL, CANCEL and NORMAL_FAIL fall to the default case.
     */
    enum FailDialogType {
        NORMAL_FAIL,
        NETWORK_FAIL,
        TIMEOUT_FAIL,
        ID_MISMATCH,
        CANCEL
    }

    /**
     * Any fail dialog already showing is dismissed first, so at most one is up. The body comes
     * from the type, or in the default case from fail_case. For example, FAIL_UNLOCK with
     * NORMAL_FAIL gives the unlock-failure text and an unlock button that reruns
     * startUnLockProcess. A fail_case other than 1 or 2 in the default case leaves body null, so
     * no message is set.
     */
    public void showFailDialog(int fail_case, FailDialogType type) {
        if (mProcessFailDialog != null && mProcessFailDialog.isShowing()) {
            mProcessFailDialog.dismiss();
        }
        HostManagerInterface.getInstance().HMlogging(TAG, "RL::showFailDialog()::fail_case = " + fail_case + " type : " + type.toString());

        String body = null;
        String btn_r_txt = null;
        View.OnClickListener btn_l_listener = null;
        View.OnClickListener btn_r_listener = null;

        String featureName = getResources().getString(R.string.sa_reactivation_lock_check_box_titel);

        btn_r_txt = getResources().getString(R.string.bnr_ok);
        switch (type) {
            case NETWORK_FAIL:
                body = getResources().getString(R.string.sa_network_error_text);
                break;
            case ID_MISMATCH:
                if (SharedCommonUtils.isSamsungDevice()) {
                    btn_r_txt = getResources().getString(R.string.plugin_menu_settings);
                    body = getResources().getString(R.string.sa_account_id_is_not_matched, "\u202A" + btn_r_txt.toUpperCase());
                } else {
                    body = getResources().getString(R.string.sa_account_id_is_not_matched_nonsamsung);
                }
                break;
            default:
                if (fail_case == FAIL_SET_LOCK) {
                    String msg1 = getResources().getString(R.string.sa_failed, "\u202A" + featureName);
                    String itemName = getResources().getString(R.string.find_my_gear);
                    body = msg1 + getResources().getString(R.string.sa_try_again_later, "\u202A" + itemName, "\u202A" + featureName);
                } else if (fail_case == FAIL_UNLOCK) {
                    btn_r_txt =  getResources().getString(R.string.sa_button_unlock);
                    body = getResources().getString(R.string.rl_fail_normal_desc);
                }
                break;
        }

        HostManagerInterface.getInstance().HMlogging(TAG, "RL::showFailDialog()::body : " + body);


        // For ID_MISMATCH, the right button opens the platform sync settings when
        // isSamsungDevice() holds and then dismisses, and a left listener also dismisses. Other
        // types get only the right button.
        if (type == FailDialogType.ID_MISMATCH) {
            btn_r_listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (SharedCommonUtils.isSamsungDevice()) {
                        Intent intent = new Intent("android.settings.SYNC_SETTINGS");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivity(intent);
                    }
                    mProcessFailDialog.dismiss();
                }
            };
            btn_l_listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mProcessFailDialog.dismiss();
                }
            };
        } else {
            if (fail_case == FAIL_UNLOCK) {
                btn_r_listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startUnLockProcess();
                        mProcessFailDialog.dismiss();
                    }
                };
            } else {
                btn_r_listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProcessFailDialog.dismiss();
                    }
                };
            }
        }

        // ID_MISMATCH passes 3 instead of 1 to CommonDialog, matching the extra left listener set
        // below.
        int buttonNumber = 1;
        if (type == FailDialogType.ID_MISMATCH) {
            buttonNumber = 3;
        } else {
            buttonNumber = 1;
        }
        mProcessFailDialog = new CommonDialog(getActivity(), 0, 0, buttonNumber);
        mProcessFailDialog.createDialog();
        mProcessFailDialog.setCancelable(false);
        if (!TextUtils.isEmpty(body)) {
            mProcessFailDialog.setMessage(body);
        }

        // btn_r_txt always has a value here, since it starts as the OK text before the switch.
        mProcessFailDialog.setTextToOkBtn(btn_r_txt.toUpperCase());
        mProcessFailDialog.setOkBtnListener(btn_r_listener);
        if (btn_l_listener != null) {
            mProcessFailDialog.setCancelBtnListener(btn_l_listener);
        }
        mProcessFailDialog.show();
    }

    /**
     * Matches exact strings only; any other text, including a different letter case, becomes
     * NORMAL_FAIL.
     */
    private FailDialogType getTypeFromReasonText(String reason) {
        HostManagerInterface.getInstance().HMlogging(TAG, "getTypeFromReasonText() reason text : " + reason);

        switch (reason) {
            case "Network is not available":
            case "NETWORK_ERROR":
                return FailDialogType.NETWORK_FAIL;
            case "different_account":
                return FailDialogType.ID_MISMATCH;
            default:
                break;
        }
        return FailDialogType.NORMAL_FAIL;
    }

    /**
     * Example: -16 gives ID_MISMATCH, while 0, the default when the int extra is absent, gives
     * NORMAL_FAIL.
     */
    private FailDialogType getTypeFromErrorCode(int reason) {
        HostManagerInterface.getInstance().HMlogging(TAG, "getTypeFromErrorCode() reason code : " + reason);

        switch (reason) {
            case FAIL_REASON_NETWORK_ERROR:
                return FailDialogType.NETWORK_FAIL;
            case FAIL_REASON_TIMEOUT_ERROR:
                return FailDialogType.TIMEOUT_FAIL;
            case FAIL_REASON_ID_MISMATCH:
                return FailDialogType.ID_MISMATCH;
            default:
                break;
        }
        return FailDialogType.NORMAL_FAIL;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        android.util.Log.d(TAG, "onActivityResult(requestCode: " + requestCode + ", resultCode: " + resultCode + ") - openingSALoginForBackup: " + openingSALoginForBackup);
        int reqId = 0;
        // 1998: Samsung account sign-in through the web view
        if(requestCode == 1998) {
            HostManagerInterface.getInstance().HMlogging(TAG, "RL::onActivityResult()::SCS_REQUEST_CODE_SA_SIGNIN_WEBVIEW");
            switch (resultCode) {
                case -3:
                    showFailDialog(0, FailDialogType.NETWORK_FAIL);
                    break;
                case Activity.RESULT_CANCELED:
                    break;
                case Activity.RESULT_OK:
                    if(openingSALoginForBackup) checkNetwrokAndSABeforeOpeningBackupPage();
                    else {
                        startWaitingProgress();
                    }
                    break;
                default:
                    break;
            }
            return;
        }else {
            switch (requestCode) {
                case SA_LOGIN_REQUEST_FOR_SET_LOCK:
                case SA_CONFIRM_REQUEST_FOR_SET_LOCK:
                    SARequestAppInfo.REQUEST_MODE requestMode = SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_LOCK;
                    // requestCode is overwritten with the mapped code, so
                    // procHandleReactivationLock below receives the request-mode code rather than
                    // 2001 or 2003. reqId becomes non-zero, which enables the result switch.
                    reqId = requestCode = SARequestAppInfo.requestModeToCode(requestMode);
                    HostManagerInterface.getInstance().HMlogging(TAG, "RL::onActivityResult()::SA_LOGIN_REQUEST_FOR_SET_LOCK, reqId : " + reqId);
                    break;
                case SA_LOGIN_REQUEST_FOR_UNLOCK:
                case SA_CONFIRM_REQUEST_FOR_UNLOCK:
                    SARequestAppInfo.REQUEST_MODE unlockRequestMode = SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK;
                    reqId = requestCode = SARequestAppInfo.requestModeToCode(unlockRequestMode);
                    HostManagerInterface.getInstance().HMlogging(TAG, "RL::onActivityResult()::SA_LOGIN_REQUEST_FOR_UNLOCK, reqId : " + reqId);
                    break;
                // Request code 1999 is the one SALoginProcess uses when isSamsungDevice() holds.
                // On success a token is requested, and then the backup check runs again.
                case 1999: {
                    android.util.Log.d(TAG, "requestCode: SCS_REQUEST_CODE_SA_SIGNIN");
                    if (openingSALoginForBackup && resultCode == Activity.RESULT_OK) {
                        int requestedCode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL);
                        HostManagerInterface.getInstance().requestToken(requestedCode, mDeviceId);

                        checkNetwrokAndSABeforeOpeningBackupPage();
                    }
                    break;
                }
            }
            // Unknown request codes and 1999 leave reqId at 0 and skip this step.
            if (reqId != 0) {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        HostManagerInterface.getInstance().HMlogging(TAG, "RL::SA_LOGIN_REQUEST_FOR_SET_LOCK::Activity.SCS_RESULT_CODE_OK_SIGNIN");
                        // The waiting dialog and its timeout start before the lock request, so the
                        // completion broadcast finds the dialog showing and can send the reset.
                        startWaitingProgress();
                        HostManagerInterface.getInstance().procHandleReactivationLock(requestCode, mDeviceId);
                        break;
                    case Activity.RESULT_CANCELED:
                        HostManagerInterface.getInstance().HMlogging(TAG, "RL::SA_LOGIN_REQUEST_FOR_SET_LOCK::Activity.RESULT_CANCELED");
                        // Cancel, or any other result, restores disable_sa_login_broadcast to
                        // false, undoing the true value set before login in startUnLockProcess.
                        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS", "disable_sa_login_broadcast", false);
                        break;
                    default:
                        HostManagerInterface.getInstance().HMlogging(TAG, "RL::SA_LOGIN_REQUEST_FOR_SET_LOCK::unexpected error occured, SA can't be signed in");
                        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS", "disable_sa_login_broadcast", false);
                        break;
                }
            }
        }
    }

    /**
     * Clearing openingSALoginForBackup first makes every sign-in result from here take the
     * reactivation-lock path. Signed-in isSamsungDevice() devices confirm the password with code
     * 2004. Others on that branch log in with code 2002 after disabling the login broadcast.
     * Remaining phones use the web view with code 1998.
     */
    private void startUnLockProcess() {
        openingSALoginForBackup = false;
        if (SharedCommonUtils.isSamsungDevice()) {
            if (SamsungAccountUtils.isSignedIn(getActivity())) {
                launchConfirmationPopup(SA_CONFIRM_REQUEST_FOR_UNLOCK);
            } else {
                HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS", "disable_sa_login_broadcast", true);
                SamsungAccountUtils.launchSamsungAccountLogin(this.getActivity(), SA_LOGIN_REQUEST_FOR_UNLOCK);
            }
        }else{
            Intent intent = new Intent(getActivity(), SAWebViewActivity.class);
            intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK);
            startActivityForResult(intent, 1998);
        }
    }

    /**
     * A failure to start the activity is caught and only logged, so no waiting dialog or timeout
     * starts in that case.
     */
    private void launchConfirmationPopup(int request_code) {
        Intent intent = new Intent("com.solvalor.action.samsungaccount.CONFIRM_PASSWORD_POPUP");
        intent.putExtra("client_id", "YOUR_SAMSUNG_ACCOUNT_CLIENT_ID");
        intent.putExtra("client_secret", "YOUR_SAMSUNG_ACCOUNT_CLIENT_SECRET");
        intent.putExtra("theme", "light");
        try {
            startActivityForResult(intent, request_code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void connectHostManager() {
        Log.d(TAG, "gearoplugin connectHostManager");
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                Log.d(TAG, "gearoplugin onConnected!");
                updateSettingValue();
            }
        }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }

    /**
     * Resets openingSALoginForBackup on each entry; SALoginProcess sets it again only when a
     * sign-in is launched. When signed in, the data-connection dialog is shown if needed, and
     * otherwise the backup page opens. When not signed in, isSamsungDevice() devices go straight
     * to sign-in; others need a network first and otherwise get the connection dialog.
     */
    private void checkNetwrokAndSABeforeOpeningBackupPage() {
        android.util.Log.d(TAG, "checkNetwrokAndSABeforeOpeningBackupPage() called ----->");
        final FragmentActivity context = getActivity();
        openingSALoginForBackup = false;

        boolean samsungAccSignedIn = BNRUtil.isSamsungAccountSignedIn(context, mDeviceId);
        android.util.Log.d(TAG, "checkNetwrokAndSABeforeOpeningBackupPage() - samsungAccSignedIn: "+samsungAccSignedIn);

        if(samsungAccSignedIn) {
            boolean needToDisplayDataDialog = DataConnectionDialog.needToDisplayDataConnectionDialogWhileOpeningBNRPages(context);

            android.util.Log.d(TAG, "checkNetwrokAndSABeforeOpeningBackupPage() - needToDisplayDataDialog: "+needToDisplayDataDialog);

            if (needToDisplayDataDialog) {
                showConnectionDialog();
            } else {
                Navigator.startSecondLvlFragment(context, HMBackupCloudActivity.class);
            }
        }
        else if(SharedCommonUtils.isSamsungDevice()) {

            android.util.Log.d(TAG, "checkNetworkStatusBeforeOpeningPage() - Start samsung login");
            SALoginProcess();
        }
        else {
            if(!BNRUtil.isNetworkAvailable(context)){
                android.util.Log.d(TAG, "No Internet connection. Show the data connection dialog");
                showConnectionDialog();
            }
            else{
                android.util.Log.d(TAG, "checkNetworkStatusBeforeOpeningPage() - Start non samsung login");
                SALoginProcess();

            }
        }
    }

    /**
     * Retry and OK both rerun the whole check, so the dialog returns the user to the same
     * decision. The dialog is kept in a field so onDestroy can dismiss it.
     */
    private void showConnectionDialog() {
        android.util.Log.d(TAG, "showConnectionDialog() called ----->");
        mDataConnectionDialog = new DataConnectionDialog(getActivity());
        mDataConnectionDialog.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkNetwrokAndSABeforeOpeningBackupPage();
            }
        });
        mDataConnectionDialog.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkNetwrokAndSABeforeOpeningBackupPage();
            }
        });
        mDataConnectionDialog.showDataConnectionDialog();
    }

    /**
     * The flag is set before launching, so onActivityResult sends a successful result back to the
     * backup check. isSamsungDevice() devices use request code 1999; others use the web view with
     * GET_TOKEN_ALL on 1998.
     */
    private void SALoginProcess(){
        android.util.Log.d(TAG, "SALoginProcess() called ----->");
        openingSALoginForBackup = true;
        if(SharedCommonUtils.isSamsungDevice()) {
            SamsungAccountUtils.launchSamsungAccountLogin(this, "com.samsung.android.gearnplugin", 1999);
        }
        else {
            Intent intent = new Intent(getActivity(), SAWebViewActivity.class);
            intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL);
            startActivityForResult(intent, 1998);
        }
    }
}
