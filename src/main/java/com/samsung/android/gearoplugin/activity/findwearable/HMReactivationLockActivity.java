/*
 * Shows and toggles the reactivation lock setting of the currently connected wearable. On start it
 * waits for the host manager connection, then reads the stored setting from the "scs_pref_RL"
 * preference file and sets the master switch to match. Tapping the switch container starts an
 * unlock or set-lock flow, depending on the switch state: a password confirmation popup, an
 * account login, or a web view activity. Their results arrive in onActivityResult. On a successful
 * result the fragment builds a waiting dialog with a six-minute timeout and, on the account path,
 * asks the host manager to process the request. The final outcome arrives as a broadcast that
 * updates the switch or opens a failure dialog.
 */
package com.samsung.android.gearoplugin.activity.findwearable;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Implements OnCheckedChangeListener with an empty callback, so the switch is driven only by the
 * container's click listener and by the completion broadcasts.
 */
public class HMReactivationLockActivity extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Failure categories that pick the body, buttons and listeners of the failure dialog.
     * TIMEOUT_FAIL and CANCEL have no case of their own in showFailDialog, so they are shown
     * through its default branch.
     */
    enum FailDialogType {
        NORMAL_FAIL,
        NETWORK_FAIL,
        TIMEOUT_FAIL,
        ID_MISMATCH,
        CANCEL
    }

    private static String TAG = "HMReactivationLockActivity";

    /**
     * Broadcast actions carrying the final outcome of a set-lock or unlock request, with a
     * "result" string extra and an optional "reason" extra.
     */
    private static String ACTION_GEAR_SET_LOCK_COMPLETED = "com.samsung.android.hostmanager.GEAR_SET_LOCK_COMPLETED";
    private static String ACTION_GEAR_UNLOCK_COMPLETED = "com.samsung.android.hostmanager.GEAR_UNLOCK_COMPLETED";

    /**
     * Request codes for startActivityForResult. onActivityResult maps both set-lock codes to the
     * lock request mode and both unlock codes to the unlock mode, so login and password
     * confirmation lead to the same next step.
     */
    private static final int SA_LOGIN_REQUEST_FOR_SET_LOCK = 2001;
    private static final int SA_LOGIN_REQUEST_FOR_UNLOCK = 2002;
    private static final int SA_CONFIRM_REQUEST_FOR_SET_LOCK = 2003;
    private static final int SA_CONFIRM_REQUEST_FOR_UNLOCK = 2004;

    /**
     * Numeric reasons read from the "reason" int extra when the wearable lacks the account
     * feature. For example, -16 becomes ID_MISMATCH and any unlisted code becomes NORMAL_FAIL.
     */
    private static final int FAIL_REASON_NETWORK_ERROR = 1;
    private static final int FAIL_REASON_TIMEOUT_ERROR = 2;
    private static final int FAIL_REASON_ID_MISMATCH = -16;

    /**
     * fail_case values for showFailDialog. Any other value, such as the 0 passed from the web view
     * path, matches neither branch, so the dialog gets the plain OK button.
     */
    private static final int FAIL_SET_LOCK = 1;
    private static final int FAIL_UNLOCK = 2;

    /**
     * Waiting-dialog timeout in milliseconds: 360000 ms is six minutes, after which timerRunnable
     * dismisses the dialog without changing the switch.
     */
    private static final int TIME_OUT = 360000;
    private SettingSingleTextWithSwitchItem mRLMasterSwitch;
    private FrameLayout mGesturSwitchLayout;
    private TextView mMainDescription;

    public SettingsSetup mSettingsSetup = null;

    /**
     * Set in initAfterHMConnected and null until the host manager connection completes. Every
     * preference and request call passes it as the device key.
     */
    private String mDeviceId = null;
    private Activity mContext = null;
    /**
     * The waiting dialog is replaced on each startWaitingProgress call. The fail dialog is
     * dismissed before a new one is created, so only one is on screen at a time.
     */
    private CommonDialog mWaitingProgressDialog = null;
    private CommonDialog mProcessFailDialog = null;

    private String mDeviceName;

    /**
     * Static, so the timeout task and its handler are shared by every instance of this fragment.
     * Each onCreateView replaces the runnable, and startWaitingProgress creates the handler on its
     * first call.
     */
    private static Runnable timerRunnable;
    private static Handler timerHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fmg_reactivation_lock, container, false);

        // The receiver listens for both completion actions and accepts only senders holding the
        // host manager permission. It is unregistered in onDestroy.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ACTION_GEAR_UNLOCK_COMPLETED);
        mIntentFilter.addAction(ACTION_GEAR_SET_LOCK_COMPLETED);

        // The host activity is kept as mContext for receiver registration, dialogs and account
        // utilities.
        mContext = getActivity();
        mContext.registerReceiver(mReceiver, mIntentFilter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        mRLMasterSwitch = (SettingSingleTextWithSwitchItem) view.findViewById(R.id.reactivation_lock_master_switch);
        mMainDescription = (TextView) view.findViewById(R.id.wakeup_desc1);
        mGesturSwitchLayout = (FrameLayout) view.findViewById(R.id.switch_container);
        // The description joins two strings with a blank line between them.
        mMainDescription.setText(getResources().getString(R.string.sa_reactivation_lock_body_text) + "\n\n"
                + getResources().getString(R.string.reactivation_lock_main_text));

        mGesturSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the container for 500 ms so a rapid double tap cannot start two flows.
                // The delayed task re-enables it only if the view field is still set.
                mGesturSwitchLayout.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mGesturSwitchLayout != null) {
                            mGesturSwitchLayout.setClickable(true);
                        }
                    }
                }, 500);

                // A checked switch means the lock is on, so a tap requests unlock, and an
                // unchecked switch requests set-lock. The switch is not toggled here; it changes
                // only when a success broadcast arrives.
                if (mRLMasterSwitch.isChecked()) {
                    startUnLockProcess();
                } else {
                    startSetLockProcess();
                }
            }
        });

        // Runs when no completion broadcast cancelled it within TIME_OUT. It only dismisses the
        // waiting dialog and logs any exception thrown while doing so.
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                HostManagerInterface.getInstance().HMlogging(TAG, "RL::Unlock Gear timeout...");
                try {
                    if (mWaitingProgressDialog != null) {
                        if (mWaitingProgressDialog.isShowing()) {
                            mWaitingProgressDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The same "305" screen id is used by the SA log calls in this class.
        setUpButtonListener("305");

        // Fetched again in case onCreateView has not set it.
        if (mContext == null) {
            mContext = getActivity();
        }
        // If the host manager service is already available, the switch is initialized at once.
        // Otherwise a connection callback is queued and the interface is initialized, so
        // initAfterHMConnected runs once the connection is up.
        if (BaseHostManagerInterface.getObject() != null && BaseHostManagerInterface.getObject().IsAvailable()) {
            initAfterHMConnected();
        } else {
            HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
                @Override
                public void onConnected() {
                    HostManagerInterface.getInstance().HMlogging(TAG, "connected HostManagerInterface");
                    initAfterHMConnected();
                }
            }, 0);
            HostManagerInterface.getInstance().init(HostManagerApplication.getAppContext());
        }
        initActionBar(getString(R.string.sa_reactivation_lock_check_box_titel));
    }

    /**
     * Resolves the current device and its name, then reads "reactivation_lock_setting_value". Only
     * the exact string "true" turns the switch on; null or any other value shows it off. The state
     * is logged as "1" or "0".
     */
    private void initAfterHMConnected() {
        Log.i(TAG, "initAfterHMConnected() starts...");
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        mSettingsSetup = HostManagerInterface.getInstance().getSettingsSetup(mDeviceId);
        mDeviceName = SharedCommonUtils.getBTName(mDeviceId);
        HostManagerInterface.getInstance().HMlogging(TAG, "mDeviceName : " + mDeviceName);

        String settingValue = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId,
                "scs_pref_RL", "reactivation_lock_setting_value");

        HostManagerInterface.getInstance().HMlogging(TAG, "RL::settingValue = " + settingValue);

        if ("true".equals(settingValue)) {
            mRLMasterSwitch.setChecked(true);
            mRLMasterSwitch.setText(R.string.on_text);
            SALogUtil.insertSALog("305", 3018L, "Reactivation lock Switch_Status", "1");
        } else {
            mRLMasterSwitch.setChecked(false);
            mRLMasterSwitch.setText(R.string.off_text);
            SALogUtil.insertSALog("305", 3018L, "Reactivation lock Switch_Status", "0");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Cancels any pending timeout so the shared runnable does not fire after this fragment is
        // destroyed.
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
        if (mWaitingProgressDialog != null) {
            mWaitingProgressDialog.dismiss();
        }
        // Clears the flag that both start methods set to true before launching login, so it does
        // not stay set when the screen closes in the middle of a flow.
        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId,
                "scs_pref_WMS", "disable_sa_login_broadcast", false);

        // mReceiver is a final field created with the fragment. The mContext check skips
        // unregistering when onCreateView never ran to register it.
        if (mReceiver != null && mContext != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    /**
     * Handles the final outcome of both flows. "result" must equal "success" exactly; a missing
     * extra or any other value counts as failure. On failure, "reason" is read as a string when
     * the wearable supports the account feature and as an int otherwise, then mapped to a
     * FailDialogType.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String result = intent.hasExtra("result") ? intent
                    .getStringExtra("result") : null;
            if (action != null) {
                /* ACTION_GEAR_UNLOCK_COMPLETED */
                if (action.equals(ACTION_GEAR_UNLOCK_COMPLETED)) {
                    HostManagerInterface.getInstance().HMlogging(TAG, "RL::ACTION_GEAR_UNLOCK_COMPLETED");
                    // Unlock success means the lock is now off.
                    if ("success".equals(result)) {
                        mRLMasterSwitch.setChecked(false);
                        mRLMasterSwitch.setText(R.string.off_text);

                        // SA log
                        SALogUtil.insertSALog("305", 3031L, "Reactivation lock",
                                "On->Off");
                    } else {
                        FailDialogType reason = FailDialogType.NORMAL_FAIL;
                        boolean isSupportSa = Utilities.isSupportFeatureWearable(mDeviceId,
                                "support.samsung.account");
                        // Without a "reason" extra the failure stays NORMAL_FAIL.
                        if (intent.hasExtra("reason")) {
                            if (isSupportSa) {
                                String reasonText = intent.getStringExtra("reason");
                                reason = getTypeFromReasonText(reasonText);
                            } else {
                                int reasonCode = intent.getIntExtra("reason", 0);
                                reason = getTypeFromErrorCode(reasonCode);
                            }
                        }
                        showFailDialog(FAIL_UNLOCK, reason);
                    }
                    // The timeout is cancelled only while the waiting dialog is showing. If the
                    // dialog already timed out, the late result still updates the switch or opens
                    // the fail dialog.
                    if (mWaitingProgressDialog != null) {
                        if (mWaitingProgressDialog.isShowing()) {
                            if (timerHandler != null) {
                                timerHandler.removeCallbacks(timerRunnable);
                            }
                            mWaitingProgressDialog.dismiss();
                        }
                    }
                    // SA logging
                    SALogUtil.registerPrefDetailSALog(getActivity(), "3018", 0L);
                } else if (action.equals(ACTION_GEAR_SET_LOCK_COMPLETED)) {
                    HostManagerInterface.getInstance().HMlogging(TAG, "RL::ACTION_GEAR_SET_LOCK_COMPLETED");
                    // Set-lock success means the lock is now on.
                    if ("success".equals(result)) {
                        mRLMasterSwitch.setChecked(true);
                        mRLMasterSwitch.setText(R.string.on_text);

                        // SA log
                        SALogUtil.insertSALog("305", 3031L, "Reactivation lock",
                                "Off->On");
                    } else {
                        FailDialogType reason = FailDialogType.NORMAL_FAIL;

                        boolean isSupportSa = Utilities.isSupportFeatureWearable(mDeviceId,
                                "support.samsung.account");
                        // Same reason decoding as the unlock branch. Here a failure leads to a
                        // fail dialog whose OK button only dismisses.
                        if (intent.hasExtra("reason")) {
                            if (isSupportSa) {
                                String reasonText = intent.getStringExtra("reason");
                                reason = getTypeFromReasonText(reasonText);
                            } else {
                                int reasonCode = intent.getIntExtra("reason", 0);
                                reason = getTypeFromErrorCode(reasonCode);
                            }
                        }
                        showFailDialog(FAIL_SET_LOCK, reason);
                    }
                    if (mWaitingProgressDialog != null) {
                        if (mWaitingProgressDialog.isShowing()) {
                            if (timerHandler != null) {
                                timerHandler.removeCallbacks(timerRunnable);
                            }
                            mWaitingProgressDialog.dismiss();
                        }
                    }

                    // SA logging
                    SALogUtil.registerPrefDetailSALog(getActivity(), "3018", 1L);
                }
            }
        }
    };

    /**
     * Builds a failure dialog. The title and OK text start as the lock title and "ok", and the
     * switch on type then picks the body. For ID_MISMATCH the switch also picks the button text
     * and flag 3 instead of 1. The OK listener dismisses by default, opens sync settings for
     * ID_MISMATCH, and retries the unlock flow for an unlock failure.
     */
    public void showFailDialog(int fail_case, FailDialogType type) {
        // Dismisses the earlier fail dialog before mProcessFailDialog is replaced, so the old one
        // is not left on screen.
        if (mProcessFailDialog != null && mProcessFailDialog.isShowing()) {
            mProcessFailDialog.dismiss();
        }
        int dialogFlag = 1;
        String title = getResources().getString(R.string.sa_reactivation_lock_check_box_titel);
        String body = null;
        String button1 = getResources().getString(R.string.bnr_ok);

        HostManagerInterface.getInstance().HMlogging(TAG,
                "RL::showFailDialog()::fail_case = " + fail_case + " type : " + type.toString());

        switch (type) {
            // default covers NORMAL_FAIL, TIMEOUT_FAIL and CANCEL. For set-lock, each inserted
            // name is prefixed with U+202A, the left-to-right embedding mark, so it keeps its
            // order inside right-to-left text. A fail_case of 0 leaves body null.
            default:
                if (fail_case == FAIL_UNLOCK) {
                    title = getResources().getString(R.string.sa_reactivation_lock_check_box_titel);
                    body = getResources().getString(R.string.rl_fail_normal_desc);
                    button1 = getResources().getString(R.string.sa_button_unlock);
                } else if (fail_case == FAIL_SET_LOCK) {
                    title = getResources().getString(R.string.sa_reactivation_lock_check_box_titel);
                    String gear = getResources().getString(R.string.find_my_gear);
                    body = getResources().getString(R.string.sa_failed, "\u202A" + title)
                            + getResources().getString(R.string.sa_try_again_later, "\u202A" + gear,
                            "\u202A" + title);
                }
                break;
            // A network failure keeps the default title and OK button whatever fail_case is.
            case NETWORK_FAIL:
                body = getResources().getString(R.string.sa_network_error_text);
                break;
            // When isSamsungDevice is true, the button becomes the settings label and the body
            // names it in upper case to match the button. Otherwise a separate body is used and
            // the button stays OK.
            case ID_MISMATCH:
                if (SharedCommonUtils.isSamsungDevice()) {
                    button1 = getResources().getString(R.string.plugin_menu_settings);
                    body = getResources().getString(R.string.sa_account_id_is_not_matched, "\u202A"
                            + button1.toUpperCase());
                } else {
                    body = getResources().getString(R.string.sa_account_id_is_not_matched_nonsamsung);
                }

                dialogFlag = 3;
                break;
        }
        HostManagerInterface.getInstance().HMlogging(TAG, "RL::showFailDialog()::body : " + body);

        // Upper-cases the final button text, whichever branch set it.
        button1 = button1.toUpperCase();
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProcessFailDialog.dismiss();
            }
        };

        // A cancel listener is added only for ID_MISMATCH, where the plain dismiss action moves to
        // the cancel button.
        View.OnClickListener cancelListener = null;

        if (type == FailDialogType.ID_MISMATCH) {
            cancelListener = okListener;
            // OK opens the system sync settings when isSamsungDevice is true, and then dismisses
            // on every device.
            okListener =  new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SharedCommonUtils.isSamsungDevice()) {
                        // Open the account sync settings
                        Intent i = new Intent(Settings.ACTION_SYNC_SETTINGS);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivity(i);
                    }
                    mProcessFailDialog.dismiss();
                }
            };
        } else if (fail_case == FAIL_UNLOCK) {
            // Reached only for an unlock failure that is not an ID mismatch, since ID_MISMATCH is
            // checked first. OK restarts the whole unlock flow before dismissing. Set-lock
            // failures only dismiss.
            okListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startUnLockProcess();
                    mProcessFailDialog.dismiss();
                }
            };
        }

        // A new dialog is built on every call with the flag chosen above. The listeners reference
        // mProcessFailDialog, so they dismiss this instance.
        mProcessFailDialog = new CommonDialog(mContext, 0, 0, dialogFlag);
        mProcessFailDialog.createDialog();
        mProcessFailDialog.setCancelable(false);
        // A null or empty body, such as from fail_case 0 under the default branch, skips
        // setMessage.
        if (!TextUtils.isEmpty(body))
            mProcessFailDialog.setMessage(body);

        mProcessFailDialog.setTextToOkBtn(button1);
        mProcessFailDialog.setOkBtnListener(okListener);
        if (cancelListener != null)
            mProcessFailDialog.setCancelBtnListener(cancelListener);

        mProcessFailDialog.show();
    }

    /**
     * Maps the int reason: 1 gives NETWORK_FAIL, 2 gives TIMEOUT_FAIL and -16 gives ID_MISMATCH.
     * Every other value gives NORMAL_FAIL, including 0, which is the getIntExtra default.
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
                return FailDialogType.NORMAL_FAIL;
        }
    }

    /**
     * Maps the string reason. Two spellings mean a network error, "different_account" means an ID
     * mismatch, and anything else gives NORMAL_FAIL. No text maps to TIMEOUT_FAIL.
     */
    private FailDialogType getTypeFromReasonText(String reason) {
        HostManagerInterface.getInstance().HMlogging(TAG, "getTypeFromReasonText() reason text : " + reason);
        switch (reason) {
            case "NETWORK_ERROR":
            case "Network is not available":
                return FailDialogType.NETWORK_FAIL;
            case "different_account":
                return FailDialogType.ID_MISMATCH;
            default:
                return FailDialogType.NORMAL_FAIL;
        }
    }

    /**
     * Builds the non-cancelable waiting dialog and re-arms the shared timeout. An already pending
     * timeout is removed first so only one stays queued, and the handler is created on the first
     * call. A result broadcast or onDestroy cancels the timeout; otherwise it fires after
     * TIME_OUT.
     */
    public void startWaitingProgress() {
        HostManagerInterface.getInstance().HMlogging(TAG, "RL::startWaitingProgress()");
        mWaitingProgressDialog = new CommonDialog(mContext, 0, 4, 0);
        mWaitingProgressDialog.createDialog();
        mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
        mWaitingProgressDialog.setCancelable(false);

        try {
            if (timerHandler != null)
                timerHandler.removeCallbacks(timerRunnable);
            else
                timerHandler = new Handler();
            timerHandler.postDelayed(timerRunnable, TIME_OUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the password confirmation activity with client credentials and a light theme, and its
     * result returns to onActivityResult under requestCode. If the activity cannot be started, for
     * example when no activity handles the action, the exception is only printed and the flow goes
     * no further.
     */
    private void launchConfirmationPopup(int requestCode) {
        HostManagerInterface.getInstance().HMlogging(TAG, "RL::start confirmation popup");

        Intent gotoSaPopup;
        gotoSaPopup = new Intent("com.solvalor.action.samsungaccount.CONFIRM_PASSWORD_POPUP");
        gotoSaPopup.putExtra("client_id", "YOUR_CLIENT_ID");
        gotoSaPopup.putExtra("client_secret", "YOUR_CLIENT_SECRET");
        gotoSaPopup.putExtra("theme", "light");
        try {
            startActivityForResult(gotoSaPopup, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks how to authenticate before locking. When isSamsungDevice is true, a signed-in account
     * gets the password confirmation and a signed-out one gets the login screen. Any other device
     * gets SAWebViewActivity with the lock request mode under request code 1998.
     */
    private void startSetLockProcess() {
        if (SharedCommonUtils.isSamsungDevice()) {
            /* Samsung devices */
            if (SamsungAccountUtils.isSignedIn(mContext)) {
                launchConfirmationPopup(SA_CONFIRM_REQUEST_FOR_SET_LOCK);
            } else {
                // Sets the flag before launching login. onActivityResult clears it on cancel or
                // error, and onDestroy clears it on exit.
                HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId,
                        "scs_pref_WMS", "disable_sa_login_broadcast", true);
                SamsungAccountUtils.launchSamsungAccountLogin(mContext, SA_LOGIN_REQUEST_FOR_SET_LOCK);
            }
        } else {
            /* Non Samsung devices */
            Intent webView = new Intent(mContext, SAWebViewActivity.class);
            webView.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_LOCK);

            startActivityForResult(webView, 1998);
        }
    }

    /**
     * Same choice as startSetLockProcess, but with the unlock request mode and request codes. Both
     * web view paths share code 1998, so onActivityResult handles their results alike.
     */
    private void startUnLockProcess() {
        if (SharedCommonUtils.isSamsungDevice()) {
            /* Samsung devices */
            if (SamsungAccountUtils.isSignedIn(mContext)) {
                launchConfirmationPopup(SA_CONFIRM_REQUEST_FOR_UNLOCK);
            } else {
                HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId,
                        "scs_pref_WMS", "disable_sa_login_broadcast", true);
                SamsungAccountUtils.launchSamsungAccountLogin(mContext, SA_LOGIN_REQUEST_FOR_UNLOCK);
            }
        } else {
            /* Non Samsung devices */
            Intent webView = new Intent(mContext, SAWebViewActivity.class);
            webView.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK);

            startActivityForResult(webView, 1998);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Web view path. RESULT_OK builds the waiting dialog, -3 opens a network failure with
        // fail_case 0 whose OK button only dismisses, and other result codes are ignored.
        if (requestCode == 1998) {
            /* Non Samsung devices */
            HostManagerInterface.getInstance().HMlogging(TAG,
                    "RL::onActivityResult()::SCS_REQUEST_CODE_SA_SIGNIN_WEBVIEW");
            switch (resultCode) {
                case Activity.RESULT_OK:
                    startWaitingProgress();
                    break;
                case -3:
                    showFailDialog(0, FailDialogType.NETWORK_FAIL);
                    break;
            }
        } else {
            /* Samsung devices */
            int requestMode = 0;
            // The login and confirmation codes of one flow map to the same request mode code. Any
            // other request code leaves requestMode at 0 and nothing further happens.
            switch (requestCode) {
                case SA_LOGIN_REQUEST_FOR_SET_LOCK:
                case SA_CONFIRM_REQUEST_FOR_SET_LOCK:
                    requestMode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_LOCK);
                    HostManagerInterface.getInstance().HMlogging(TAG,
                            "RL::onActivityResult()::SA_LOGIN_REQUEST_FOR_SET_LOCK, reqId : " + requestMode);
                    break;
                case SA_LOGIN_REQUEST_FOR_UNLOCK:
                case SA_CONFIRM_REQUEST_FOR_UNLOCK:
                    requestMode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK);
                    HostManagerInterface.getInstance().HMlogging(TAG,
                            "RL::onActivityResult()::SA_LOGIN_REQUEST_FOR_UNLOCK, reqId : " + requestMode);
                    break;
            }

            if (requestMode != 0) {
                switch (resultCode) {
                    // Arms the waiting dialog and timeout, then asks the host manager to run the
                    // lock or unlock for this device with the mapped mode. The outcome comes back
                    // as a completion broadcast.
                    case Activity.RESULT_OK: {
                        HostManagerInterface.getInstance().HMlogging(TAG,
                                "RL::SA_LOGIN_REQUEST_FOR_SET_LOCK::Activity.SCS_RESULT_CODE_OK_SIGNIN");
                        startWaitingProgress();
                        HostManagerInterface.getInstance().procHandleReactivationLock(requestMode, mDeviceId);
                    }
                        break;
                    // Cancel and every other result clear the login-broadcast flag set before
                    // login. On RESULT_OK the flag stays set until onDestroy.
                    case Activity.RESULT_CANCELED:
                        HostManagerInterface.getInstance().HMlogging(TAG,
                                "RL::SA_LOGIN_REQUEST_FOR_SET_LOCK::Activity.RESULT_CANCELED");
                        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId,
                                "scs_pref_WMS", "disable_sa_login_broadcast", false);
                        break;
                    default:
                        HostManagerInterface.getInstance().HMlogging(TAG,
                                "RL::SA_LOGIN_REQUEST_FOR_SET_LOCK::unexpected error occured, SA can't be signed in");
                        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(mDeviceId,
                                "scs_pref_WMS", "disable_sa_login_broadcast", false);
                        break;
                }
            }
        }
    }

    /**
     * Empty, so switch state changes trigger nothing here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
