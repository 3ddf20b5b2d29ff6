/*
 * Drives a settings screen with one master switch for a remote connection setting and a CMC
 * service section, and reacts to results that arrive asynchronously. A tap on the switch container
 * goes to handleRemoteConnClick. Turning the switch off updates the switch and preferences and
 * sends a request at once. Turning it on first checks the network, may show an agreement dialog,
 * then checks sign-in and either launches account login or requests a token, shows a waiting
 * dialog and prompts about battery optimization. Results come back through
 * mConnectionsGroupListener and mSuccessReceiver, which update the switch and close the shared
 * mWaitingDialog. onCreateView must run before the other methods because it sets mContext and
 * registers the receiver, and onResume rebuilds the view state each time.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.backuprestore.BNRUtil;
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.ChinaSCSAgreementDialog;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.commonui.LinkTouchMovementMethod;
import com.samsung.android.gearoplugin.commonui.TouchableSpan;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Implements IBackPressListener so a back press can be routed here. onBackPressed finishes the
 * whole activity stack only when the screen was opened with the isFromExternalApplication extra.
 */
public class HMAccountAndBackupRemoteFragment extends BaseFragment implements IBackPressListener {
    /**
     * Request code passed to account login and the web view sign-in. onActivityResult handles only
     * this code, and runWaitingDialog uses it to pick the forwarding message with no timeout.
     */
    public static final int REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU = 1005;
    /**
     * Request code that makes runWaitingDialog show the connecting-to-watch message and schedule
     * an automatic dismiss after PROGRESS_TIMEOUT.
     */
    public static final int REQUEST_CODE_TERMS_AND_CONDITIONOF_CMC_SERVICE = 1006;
    private static final String TAG = HMAccountAndBackupRemoteFragment.class.getSimpleName();
    /**
     * 3 * 60 * 1000 = 180000 ms. This is the delay passed to dismissWaitingDialog when a CMC
     * waiting dialog opens, so that dialog closes by itself if no result broadcast arrives.
     */
    public static final int PROGRESS_TIMEOUT = 3 * 60 * 1000; // 3 mins
    /**
     * Handled in mSuccessReceiver. Its "result", "error_code" and "error_description" extras
     * decide which toast is shown, and the waiting dialog is closed whatever the result.
     */
    public static final String ACTION_CMC_REGISTER_FINISH = "com.samsung.android.hostmanager.CMC_REGISTER_FINISH";
    /**
     * Registered only below SDK R. From R on, the PHONE_CMC_ACTIVATED action is registered in its
     * place, and both lead to the same branch of the receiver.
     */
    public static final String ACTION_PHONE_CMC_REGISTER_FINISH = "com.samsung.android.mdecservice.CMC_ACTIVATED";
    /**
     * Holds the host activity, assigned in onCreateView. It backs every dialog, toast, preference
     * and system-service lookup here, so none of those can run before onCreateView.
     */
    private Context mContext;

    private View mView;
    private String mDeviceId;
    private SettingSingleTextWithSwitchItem mMasterSwitchItem;
    private FrameLayout mMasterSwitchLayout;
    private CustomSwitch mMasterSwitch;
    private LinearLayout mFullLayout;
    /**
     * Cached once in onCreateView. It picks the sign-in flow (account login versus
     * SAWebViewActivity), how signed-in state is judged, and whether the email and msg stubs stay
     * visible.
     */
    private boolean mIsSamsungDevice;
    /**
     * The four CMC flags are refreshed together in setInitialView. setCMCServiceView and
     * startCMCServiceEnable read them, so they reflect the last resume or the last broadcast that
     * rebuilt the view.
     */
    private boolean mIsSupportPhoneCMC = false;
    private boolean mIsSupportWatchCMC = false;
    private boolean mIsEnabledPhoneCMC = false;
    private boolean mIsEnabledWatchCMC = false;
    /**
     * Set from the activity intent in onViewCreated. The navigation button clears it before
     * calling back, so only other back paths reach the finishAllActivity branch.
     */
    private boolean mIsFromExternalApplication = false;
    /**
     * Read in onStart. The values -1 and 2 dim the layout and disable the switch container, which
     * blocks the tap path into handleRemoteConnClick.
     */
    private int connType = 0;
    private DataConnectionDialog mDataConnectionDialog = null;
    /**
     * The single progress dialog shared by runWaitingDialog and dismissWaitingDialog. A null or
     * hidden dialog means a new one may be created, and a delayed dismiss sets it back to null.
     */
    private CommonDialog mWaitingDialog = null;
    private CommonDialog networkCheckDialog = null;
    /**
     * Kept in a field so checkBatteryOptimizingSetting can see a prompt that is still showing and
     * avoid stacking a second one.
     */
    private CommonDialog batteryOptimizingDialog = null;
    /**
     * Kept so showErrorStringPopup can skip new errors while one is still showing.
     */
    private CommonDialog mErrorDialog;

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the fragment. It is handed to HostManagerInterface in onStart, and only messages with what
     * 4014 are acted on.
     */
    private Handler mConnectionsGroupListener = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "ConnectionsGroupListener : " + msg);
            if(msg.what == 4014 ){
                FragmentActivity activity = getActivity();
                Bundle data = msg.getData();
                // Boolean.valueOf(String) is true only for "true" in any letter case. A missing
                // key gives null and so false, which means a message without these fields reads as
                // off and not ending progress.
                boolean settingValue = Boolean.valueOf(data.getString("setting_value"));
                boolean endProgress = Boolean.valueOf(data.getString("end_progress"));
                // UI work is skipped when the activity is gone or finishing, because dialogs and
                // views need a live activity. The SA log below is still written in that case.
                if (activity != null && !activity.isFinishing()) {
                    String errorCode = data.getString("error_code");

                    Log.i(TAG, "mConnectionsGroupListener.handleMessage()" +
                            " settingValue : "  + settingValue + " endProgress : " + endProgress +
                            " errorCode : " + errorCode
                    );
                    // The switch follows the reported value, not the locally stored one. After
                    // that an error popup is shown, and a null or empty error code shows nothing.
                    updateRemoteConnSetting(settingValue);
                    showSAErrorPopup(errorCode);
                    if(endProgress) {
                        Log.i(TAG, "mConnectionsGroupListener.handleMessage() dismiss remote dialog");
                        // Closes the sign-in waiting dialog one second later, and only when the
                        // message marks the end of progress. Messages that are not final leave it
                        // showing.
                        dismissWaitingDialog(1000, REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU);
                    }
                }
                // Recorded for every 4014 message, even when the UI update above was skipped.
                SALogUtil.insertSALog("237", 2321L, "Remote connection",
                        settingValue ? "on" : "off");
            }
        }
    };

    /**
     * Registered on the activity in onCreateView and unregistered in onDestroy, so it can fire
     * while the fragment is stopped. setInitialView guards against a missing view for that reason.
     */
    private final BroadcastReceiver mSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "mSuccessReceiver.onReceive()"
                + " action = " + action
            );
            // Account data was updated, so the sign-in waiting dialog is scheduled to close after
            // 1000 ms.
            if ("com.samsung.android.gearnplugin.ACTION_SA_DATA_UPDATED".equals(action)) {
                dismissWaitingDialog(1000, REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU);
            } else if (ACTION_CMC_REGISTER_FINISH.equalsIgnoreCase(action)) {
                boolean isSuccess = false;
                String result = intent.getStringExtra("result");
                int error_code = intent.getIntExtra("error_code", -1);
                String error_description = intent.getStringExtra("error_description");
                Log.i(TAG, "mSuccessReceiver.onReceive()"
                        + " error_code : " + error_code
                        + " error_description : " + error_description
                );
                // On success the view is rebuilt with the watch CMC flag forced to true instead of
                // being read again, and a success toast follows below.
                if ("success".equalsIgnoreCase(result)) {
                    isSuccess = true;
                    setInitialView(true);
                } else {
                    // A failure with a null or empty description shows no toast at all. Only the
                    // dismiss below still runs.
                    if (!TextUtils.isEmpty(error_description)) {
                        // The three markers are checked as substrings. Any match shows the
                        // device-limit toast, and any other non-empty description shows the
                        // general error toast.
                        if (error_description.contains("MDEC_ERROR_MAX_DEVICE_REACHED")
                                || error_description.contains("CMC_ENTITLEMENT_DEVICE_STATUS_MAX_DEVICE_REACHED")
                                || error_description.contains("MAX_DEVICE_REACHED")) {
                            String cmcServiceName = getResources().getString(R.string.cmc_service_name);
                            // getQuantityString is given quantity 3 to choose the plural form,
                            // then 3 and the service name as format arguments, so the warning
                            // names a limit of three devices.
                            String maxDeviceLimit = mContext.getResources().getQuantityString(R.plurals.plural_cmc_sd_connected_warning,
                                    3, 3, cmcServiceName);
                            Toast.makeText(mContext, maxDeviceLimit, Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(mContext, R.string.cmc_general_error, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                if(isSuccess) {
                    Toast.makeText(mContext, R.string.cmc_watch_register_success, Toast.LENGTH_LONG).show();
                }
                // Scheduled on both success and failure. If this broadcast never arrives, the
                // PROGRESS_TIMEOUT dismiss from runWaitingDialog closes the dialog instead.
                dismissWaitingDialog(1000, REQUEST_CODE_TERMS_AND_CONDITIONOF_CMC_SERVICE);
            } else if ("com.samsung.android.hostmanager.PHONE_CMC_ACTIVATED".equalsIgnoreCase(action)
                    || ACTION_PHONE_CMC_REGISTER_FINISH.equalsIgnoreCase(action)) {
                // The phone side is now active. If the watch side is not yet enabled, a connecting
                // dialog is shown. runWaitingDialog does nothing when one is already showing, so
                // repeated broadcasts do not stack dialogs.
                boolean watchCMCEnabled = SharedCommonUtils.isEnabledWatchCMCService(mContext, mDeviceId);
                Log.i(TAG, "mSuccessReceiver.onReceive() watchCMCEnabled : " + watchCMCEnabled);

                if(!watchCMCEnabled) {
                    runWaitingDialog(REQUEST_CODE_TERMS_AND_CONDITIONOF_CMC_SERVICE);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        // Must come first, because every later step here and in onViewCreated uses mContext.
        mContext = getActivity();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        initActionBar(getActivity().getString(R.string.threeg_connection));

        IntentFilter inf2 = new IntentFilter();
        inf2.addAction("com.samsung.android.gearnplugin.ACTION_SA_DATA_UPDATED");
        inf2.addAction(ACTION_CMC_REGISTER_FINISH);
        // Only one phone activation action is registered, chosen by SDK level, so the receiver
        // never handles both on one device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            inf2.addAction("com.samsung.android.hostmanager.PHONE_CMC_ACTIVATED");
        } else {
            inf2.addAction(ACTION_PHONE_CMC_REGISTER_FINISH);
        }
        // Registered on the activity context and paired with unregisterReceiver in onDestroy.
        mContext.registerReceiver(mSuccessReceiver, inf2);

        mIsSamsungDevice = SharedCommonUtils.isSamsungDevice();
        return inflater.inflate(R.layout.fragment_remote_connection_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;

        mFullLayout = (LinearLayout) view.findViewById(R.id.full_layout);
        mMasterSwitchLayout = (FrameLayout) mView.findViewById(R.id.switch_container);

        mMasterSwitchItem = (SettingSingleTextWithSwitchItem) mView.findViewById(R.id.remote_connection_switch);
        mMasterSwitch = mMasterSwitchItem.getSwitch();
        mMasterSwitchItem.setText(mMasterSwitch.isChecked() ? R.string.on_text : R.string.off_text);

        // The message is shown at 40% opacity and disabled while the switch is off, the same as
        // the onCheckedChanged listener does later.
        mView.findViewById(R.id.cmc_service_message).setAlpha(mMasterSwitch.isChecked() ? 1 : 0.4f);
        mView.findViewById(R.id.cmc_service_message).setEnabled(mMasterSwitch.isChecked() ? true : false);

        mIsFromExternalApplication = getActivity().getIntent().getBooleanExtra("isFromExternalApplication", false);
        Log.i(TAG, "mIsFromExternalApplication = " + mIsFromExternalApplication);
        // Must follow the view lookups above, because setListener uses mMasterSwitchLayout and
        // mMasterSwitch.
        setListener();
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        // Evaluated on every start, so the enabled state follows the current connection type. A
        // disabled container does not deliver clicks, so the switch cannot be toggled while
        // disconnected.
        connType = HostManagerUtils.getConnectedType(mDeviceId);
        if(connType == -1 || connType == 2) {
            mFullLayout.setAlpha(0.4f);
            mMasterSwitchLayout.setEnabled(false);
        } else {
            mFullLayout.setAlpha(1.0f);
            mMasterSwitchLayout.setEnabled(true);
        }

        // Registered again on each start, so results from the host layer reach this fragment's
        // handler.
        HostManagerInterface.getInstance().setConnectionsGroupListener(mConnectionsGroupListener);
        ConnectionManager.getInstance().subscribe(mConnectionListener);
        setUpButtonListener();
        // Records the current threeG setting as 1 or 0 for the preference-detail log.
        SALogUtil.registerPrefDetailSALog(getActivity(), "2326",
                (long) (HostManagerInterface.getInstance().getThreeGSettingValue(mDeviceId)? 1 : 0));
    }

    @Override
    public void setUpButtonListener() {
        // Clears mIsFromExternalApplication before delegating, so this fragment's onBackPressed
        // would return true rather than finishing every activity.
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsFromExternalApplication = false;
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Reached by tapping the service name in the disabled-state description. With no data network
     * it shows only a toast. With phone CMC on it asks the watch to enable; otherwise it offers a
     * dialog leading to the phone's CMC settings.
     */
    private void startCMCServiceEnable() {
        boolean netAvailable = SharedCommonUtils.isDataNetworkAvailable(mContext);
        Log.i(TAG, "startCMCServiceEnable():: isDataNetworkAvailable = " + netAvailable + " mIsEnabledPhoneCMC = " + mIsEnabledPhoneCMC);

        if (netAvailable) {
            if(mIsEnabledPhoneCMC) {
                Log.i(TAG, "startCMCServiceEnable()::mIsEnabledWatchCMC = " + mIsEnabledWatchCMC);
                // The dialog opened here carries the 3-minute timeout. The
                // ACTION_CMC_REGISTER_FINISH branch of the receiver closes it sooner.
                runWaitingDialog(REQUEST_CODE_TERMS_AND_CONDITIONOF_CMC_SERVICE);
                HostManagerInterface.getInstance().requestWatchCMCSetting(mDeviceId, 2, "on");
            } else {
                final CommonDialog enablePhoneCMCDialog = new CommonDialog(mContext, 0, 0, 3);
                String cmcServiceName = getResources().getString(R.string.cmc_service_name);
                String message = String.format(getResources().getString(R.string.phone_cmc_enable_dailog_message), cmcServiceName);
                enablePhoneCMCDialog.createDialog();
                enablePhoneCMCDialog.setMessage(message);
                enablePhoneCMCDialog.setTextToOkBtn(getString(R.string.remote_connection_disabled_settings));
                enablePhoneCMCDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the settings first, then dismisses the dialog. mIsEnabledPhoneCMC
                        // is read again when onResume calls setInitialView.
                        SharedCommonUtils.runCMCSettings(mContext);
                        enablePhoneCMCDialog.dismiss();
                    }
                });
                enablePhoneCMCDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enablePhoneCMCDialog.cancel();
                    }
                });
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.cmc_network_unavailable_toast_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When both CMC flags are on it shows the enabled description, and stub_phone is visible only
     * if the watch lacks the voicecall feature. Otherwise it builds a description in which the
     * service name is a bold, tappable link that runs startCMCServiceEnable.
     */
    private void setCMCServiceView() {
        if(mIsEnabledPhoneCMC && mIsEnabledWatchCMC) {
            Log.i(TAG, "setCMCServiceView()::phone = on" + ", watch = on");
            // The feature value is a string, so only "true" in any case counts as supported; null
            // or any other text means not supported.
            boolean voiceSupported = Boolean.valueOf(HostManagerUtils.getSupportFeatureWearable(mDeviceId, "voicecall"));
            if(voiceSupported) {
                //This need not be displayed if watch supports voicecall
                mView.findViewById(R.id.stub_phone).setVisibility(View.GONE);
                ((TextView) mView.findViewById(R.id.cmc_service_message)).setText(getResources().getString(R.string.remote_connection_cmc_enabled_description));
            } else {
                mView.findViewById(R.id.stub_phone).setVisibility(View.VISIBLE);
                ((TextView) mView.findViewById(R.id.cmc_service_message)).setText(getResources().getString(R.string.remote_connection_cmc_enabled_description));

            }
        } else {
            Log.i(TAG, "setCMCServiceView()::phone = " + mIsEnabledPhoneCMC + ", watch = " + mIsEnabledWatchCMC);
            mView.findViewById(R.id.stub_phone).setVisibility(View.GONE);
            String cmcServiceName = getResources().getString(R.string.cmc_service_name);
            String message = String.format(getResources().getString(R.string.remote_connection_cmc_disabled_description), cmcServiceName);

            // The span range is the first occurrence of the service name in the formatted message.
            // For example, a name of 12 characters starting at index 10 gives the range 10 to 22,
            // end exclusive. The message must contain the name, because indexOf returns -1
            // otherwise.
            SpannableStringBuilder spanTxt = new SpannableStringBuilder(message);
            spanTxt.setSpan(new TouchableSpan(getResources().getColor(R.color.eula_link_color),
                            getResources().getColor(R.color.daynight_dark_ripple_effect)) {
                        @Override
                        public void onClick(View widget) {
                            android.util.Log.i(TAG, "CMCSpanText::onClick()");
                            SALogUtil.insertSALog("252", 2326L,
                                    "CMC_Setup");
                            startCMCServiceEnable();
                        }
                    },
                    message.indexOf(cmcServiceName), message.indexOf(cmcServiceName) + (cmcServiceName.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanTxt.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    message.indexOf(cmcServiceName), message.indexOf(cmcServiceName) + (cmcServiceName.length()), 0);
            ((TextView) mView.findViewById(R.id.cmc_service_message)).setText(spanTxt);

            ((TextView) mView.findViewById(R.id.cmc_service_message)).setClickable(true);
            ((TextView) mView.findViewById(R.id.cmc_service_message)).setMovementMethod(new LinkTouchMovementMethod());
        }
    }

    /**
     * Rebuilds the screen from current state. It returns early when no view exists yet, which can
     * happen when a broadcast arrives before onViewCreated. The CMC section is shown only when
     * both the phone and the watch support CMC.
     */
    private void setInitialView(boolean isEnabledWatchCMC) {
        Log.e(TAG, "setInitialView():: starts... mView : " + mView);
        if(mView == null) return;

        boolean bValue = HostManagerInterface.getInstance().getThreeGSettingValue(mDeviceId);
        // When the value changes, setChecked fires the OnCheckedChangeListener from setListener,
        // so the label and message alpha follow the stored setting.
        mMasterSwitch.setChecked(bValue);

        mIsSupportPhoneCMC = SharedCommonUtils.isSupportPhoneCMCService(mContext);
        mIsSupportWatchCMC = Boolean.valueOf(HostManagerUtils.getSupportFeatureWearable(mDeviceId, "support.gear.cmc.phase2"));

        mIsEnabledPhoneCMC = SharedCommonUtils.isEnabledPhoneCMCService(mContext);
        // Taken from the caller rather than read here, so the success broadcast can pass true
        // while onResume passes the stored state.
        mIsEnabledWatchCMC = isEnabledWatchCMC;

        Log.i(TAG, "setInitialView()::mIsSupportPhoneCMC = " + mIsSupportPhoneCMC);
        Log.i(TAG, "setInitialView()::mIsSupportWatchCMC = " + mIsSupportWatchCMC);
        Log.i(TAG, "setInitialView()::mIsEnabledPhoneCMC = " + mIsEnabledPhoneCMC);
        Log.i(TAG, "setInitialView()::mIsEnabledWatchCMC = " + mIsEnabledWatchCMC);


        if (mIsSupportPhoneCMC && mIsSupportWatchCMC) {
            mView.findViewById(R.id.cmc_service_message).setVisibility(View.VISIBLE);
            setCMCServiceView();
        } else{
            mView.findViewById(R.id.stub_phone).setVisibility(View.GONE);
        }
        // Devices that are not Samsung hide the email and msg stubs on every rebuild.
        if(!mIsSamsungDevice) {
            mView.findViewById(R.id.stub_email).setVisibility(View.GONE);
            mView.findViewById(R.id.stub_msg).setVisibility(View.GONE);
        }
    }

    private void setInitialView() {
        // Reads the watch CMC state from shared storage and then runs the full rebuild. onResume
        // uses this overload.
        setInitialView(SharedCommonUtils.isEnabledWatchCMCService(mContext, mDeviceId));
    }

    private void setListener() {
        // Taps go to the container, not the switch, so every user toggle goes through
        // handleRemoteConnClick and its checks.
        mMasterSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRemoteConnClick();
            }
        });

        // The switch itself cannot be clicked, so its checked state changes only through code, and
        // this listener just mirrors that state in the label and message.
        mMasterSwitch.setClickable(false);
        mMasterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i(TAG, "onCheckedChanged = " + isChecked);
                if (isChecked) {
                    mMasterSwitchItem.setText(R.string.on_text);
                    mView.findViewById(R.id.cmc_service_message).setAlpha(1);
                    mView.findViewById(R.id.cmc_service_message).setEnabled(true);

                } else {
                    mMasterSwitchItem.setText(R.string.off_text);
                    mView.findViewById(R.id.cmc_service_message).setAlpha(0.4f);
                    mView.findViewById(R.id.cmc_service_message).setEnabled(false);
                }
            }
        });
    }

    /**
     * When mIsSamsungDevice is set it launches account login, whose result comes back to
     * onActivityResult under requestcode. Otherwise it opens SAWebViewActivity with a request
     * mode: GET_TOKEN_ALL_FOR_SCS for code 1005 and GET_TOKEN_ALL for any other code.
     */
    private void SALoginProcess(int requestcode) {
        Log.i(TAG, "SALoginProcess() mIsSamsungDevice = "+ mIsSamsungDevice +" requestCode : "+requestcode);
        if (mIsSamsungDevice) {
            SamsungAccountUtils.launchSamsungAccountLogin(this, "com.samsung.android.gearnplugin", requestcode);
        } else {
            Intent intent = new Intent(getActivity(), SAWebViewActivity.class);
            if(requestcode == HMAccountAndBackupRemoteFragment.REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU) {
                intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
            } else {
                intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL);
            }
            startActivityForResult(intent, requestcode);
        }
    }

    @Override
    public void onResume() {
        android.util.Log.i(TAG, "onResume()");
        super.onResume();
        // Rebuilds on every resume, so returning from login, settings or CMC screens shows the
        // current switch and CMC state.
        setInitialView();
    }

    @Override
    public void onPause() {
        android.util.Log.i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        android.util.Log.i(TAG, "onDestory()");
        // unregisterReceiver throws if the receiver is not registered. The catch keeps onDestroy
        // going, so the cleanup below still runs.
        try{
            getActivity().unregisterReceiver(mSuccessReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mDataConnectionDialog != null) {
            mDataConnectionDialog.dismiss();
            mDataConnectionDialog = null;
        }
        BNRUtil.resetAutoBackupStatus();
        // Pairs with the subscribe call in onStart.
        ConnectionManager.getInstance().unsubscribe(mConnectionListener);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "SCS::UI::onActivityResult() ** requestCode : " + requestCode + " resultCode : " + resultCode );
        if (requestCode == REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU) {
            if(mIsSamsungDevice) {
                if (resultCode == Activity.RESULT_OK) {
                    // After a successful login it requests a token in the GET_TOKEN_ALL_FOR_SCS
                    // mode. The waiting dialog then stays until a 4014 message with end_progress
                    // or the data-updated broadcast closes it.
                    int requestCode_ = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
                    HostManagerInterface.getInstance().requestToken(requestCode_, mDeviceId);
                    runWaitingDialog(REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU);
                    checkBatteryOptimizingSetting();
                } else {
                    // A cancelled or failed login sends a request to turn the setting off.
                    HostManagerInterface.getInstance().request3GConnectionSetting(false);
                }
            } else {
                if (resultCode == -3) {
                    showErrorDialog(getString(R.string.title_dialog_pm_error), getString(R.string.sa_network_error_text));
                } else if (resultCode == Activity.RESULT_OK) {
                    runWaitingDialog(REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU);
                    checkBatteryOptimizingSetting();
                }
            }
        }
    }

    /**
     * Only logs connection changes. It is subscribed in onStart and unsubscribed in onDestroy.
     */
    private ConnectionManager.IEvents mConnectionListener = new ConnectionManager.IEvents() {
        @Override
        public void onReceived(Intent intent) {
        }

        @Override
        public void onConnected() {
            Log.i(TAG, "STATE_CONNECTED");
        }

        @Override
        public void onDisconnected() {
            Log.i(TAG, "STATE_DISCONNECTED");
        }
    };

    /**
     * The stored value is read only for the log line. The switch, its label and the preference all
     * take the value from the message.
     */
    private void updateRemoteConnSetting(boolean settingValue) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        boolean bValue = HostManagerInterface.getInstance().getThreeGSettingValue(deviceId);
        HostManagerInterface.getInstance().HMlogging(TAG, "value from pref : " + bValue + " value from msg : " + settingValue);
        mMasterSwitchItem.setChecked(settingValue);
        mMasterSwitchItem.setText(settingValue ? R.string.on_text : R.string.off_text);
        updatePrefernceForRemoteControlFMG(settingValue);
    }

    /**
     * With no data network it shows a non-cancelable dialog offering Wi-Fi settings, and the
     * switch stays off. With a network, China models go through the agreement dialog first, and
     * all others go straight to remoteTurnOnProcess.
     */
    private void remoteTurnOnIfNetworkAvailable() {
        boolean network = SharedCommonUtils.isDataNetworkAvailable(mContext);

        if(!network) {//not connected
            networkCheckDialog = new CommonDialog(mContext,
                    1,
                    0,
                    3);
            networkCheckDialog.createDialog();
            networkCheckDialog.setCancelable(false);
            networkCheckDialog.setTitle(getString(R.string.title_network_check_dialog));
            networkCheckDialog.setMessage(getString(R.string.desc_network_check_dialog));
            networkCheckDialog.setTextToOkBtn(getString(R.string.button_text_wifi_settings));
            networkCheckDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    mContext.startActivity(intent);

                    // Checked before dismissing because the field may already point to a later
                    // dialog or be closed.
                    if(networkCheckDialog != null && networkCheckDialog.isShowing()) {
                        networkCheckDialog.dismiss();
                    }
                }
            });

            networkCheckDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    networkCheckDialog.cancel();
                }
            });
        } else {
            if(SharedCommonUtils.isChinaModel(getActivity())) {
                checkChinaSecondaryFunctionScenario();
            } else {
                remoteTurnOnProcess();
            }
        }
    }

    /**
     * Sign-in is judged by the account utility on Samsung devices, and on others by a non-empty
     * access_token in the scs_pref_HM file. When signed out it only starts login and leaves the
     * switch alone; when signed in it turns the switch on at once and waits for the token result.
     */
    private void remoteTurnOnProcess() {
        boolean isSamsungDevice = mIsSamsungDevice;
        boolean isSignedIn = SamsungAccountUtils.isSignedIn(mContext);

        String mAccessToken = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "scs_pref_HM", "access_token");
        if (!isSamsungDevice) {
            isSignedIn = (!TextUtils.isEmpty(mAccessToken));
        }

        HostManagerInterface.getInstance().HMlogging(TAG, "SCS::UI::remoteTurnOnProcess()::isSignedIn = " + isSignedIn);
        if(!isSignedIn) {
            SALoginProcess(REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU);
        } else {
            // update SCS switch
            mMasterSwitchItem.setChecked(true);
            mMasterSwitchItem.setText(R.string.on_text);
            updatePrefernceForRemoteControlFMG(true);

            int requestCode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
            HostManagerInterface.getInstance().requestToken(requestCode, mDeviceId);
            runWaitingDialog(REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU);
            checkBatteryOptimizingSetting();
        }
    }

    /**
     * Turning off updates the UI and preferences immediately, with no waiting dialog, and then
     * sends the request.
     */
    private void runRemoteTurnOffProcess() {
        mMasterSwitchItem.setChecked(false);
        mMasterSwitchItem.setText(R.string.off_text);
        updatePrefernceForRemoteControlFMG(false);

        HostManagerInterface.getInstance().request3GConnectionSetting(false);
    }

    /**
     * Applies only from API 23 on, where battery optimization exemptions exist. If the accessory
     * package is not exempt it prompts the user, and a prompt that is still showing is left as it
     * is. The OK button opens the system exemption request with request code 5001.
     */
    public void checkBatteryOptimizingSetting() {
        HostManagerInterface.getInstance().HMlogging(TAG, "checkBatteryOptimizingSetting()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pwrm = (PowerManager)mContext.getSystemService(android.content.Context.POWER_SERVICE);
            boolean isIgnored = pwrm.isIgnoringBatteryOptimizations("com.samsung.accessory");
            HostManagerInterface.getInstance().HMlogging(TAG, "isIgnored(com.samsung.accessory) = " + isIgnored);
            if(!isIgnored) {
                // A new dialog is built when none exists or the old one is hidden. The branch
                // below returns early, so message, listeners and show run only for a fresh dialog.
                if (batteryOptimizingDialog == null || (batteryOptimizingDialog != null && !batteryOptimizingDialog.isShowing())) {
                    batteryOptimizingDialog = new CommonDialog(mContext,
                            1,
                            9,
                            3);
                    batteryOptimizingDialog.createDialog();
                } else if(batteryOptimizingDialog != null && batteryOptimizingDialog.isShowing()){
                    HostManagerInterface.getInstance().HMlogging(TAG, "checkBatteryOptimizingSetting()::popup is already showing...");
                    return;
                }

                String message = mContext.getResources().getString(R.string.battery_optimization_popup_desc);
                LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final LinearLayout messageLayout = (LinearLayout) inflater.inflate(R.layout.popup_stay_connected_body, null);
                TextView messageTextView = (TextView)messageLayout.findViewById(R.id.popup_message_textview);
                messageTextView.setText(message);

                batteryOptimizingDialog.setTitle(mContext.getResources().getString(R.string.keep_gear_connected_title));

                // getLayout may return null, and in that case the message body is not added.
                LinearLayout scrollLayout = (LinearLayout) batteryOptimizingDialog.getLayout(R.id.popup_scroll_message_layout);
                if (scrollLayout != null) {
                    scrollLayout.removeAllViews();
                    scrollLayout.addView(messageLayout);
                }

                batteryOptimizingDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        batteryOptimizingDialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        Uri uri = Uri.parse("package:com.samsung.accessory");
                        intent.setData(uri);
                        startActivityForResult(intent, 5001);
                    }
                });
                batteryOptimizingDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        batteryOptimizingDialog.dismiss();
                    }
                });
                batteryOptimizingDialog.show();
            }
        }
    }

    /**
     * Always stores the new value under threeGvalueFromsettings. Only turning off also writes
     * false to the find-my-device remote control preference, and turning on leaves that preference
     * unchanged. apply() writes in the background.
     */
    private void updatePrefernceForRemoteControlFMG(Boolean bValue) {
        SharedPreferences preferences = mContext.getSharedPreferences("remoteconnectionpreference", 0);
        SharedPreferences.Editor editor;
        editor = preferences.edit();
        editor.putBoolean("threeGvalueFromsettings", bValue);
        editor.apply();
        if (!bValue) {
            preferences = mContext.getSharedPreferences("findMyDeviceControlRemotelyPref", 0);
            editor = preferences.edit();
            editor.putBoolean("findMyDeviceControlRemotelyPref" ,bValue);
            editor.apply();
        }
    }

    /**
     * Creates a dialog only when none is showing, so repeated calls keep a single dialog and
     * schedule at most one timeout. The CMC request gets a 3-minute automatic dismiss, while the
     * sign-in request waits for an explicit dismissWaitingDialog call. Both are non-cancelable.
     */
    private void runWaitingDialog(int request) {
        Log.i(TAG, "SCS::UI::runWaitingDialog() : " + request);
        if (mWaitingDialog == null || !mWaitingDialog.isShowing()) {
            mWaitingDialog = new CommonDialog(mContext,
                    0,
                    4,
                    0);
            mWaitingDialog.createDialog();
            if(request == REQUEST_CODE_TERMS_AND_CONDITIONOF_CMC_SERVICE) {
                mWaitingDialog.setMessage(getResources().getString(R.string.cmc_progress_connecting_to_watch));
                // Called right after createDialog. If the dialog is not yet showing at this point,
                // dismissWaitingDialog schedules nothing.
                dismissWaitingDialog(PROGRESS_TIMEOUT, REQUEST_CODE_TERMS_AND_CONDITIONOF_CMC_SERVICE);
            } else {
                mWaitingDialog.setMessage(getResources().getString(R.string.ss_forwarding_calls_to_gear_progress));
            }
            mWaitingDialog.setCancelable(false);
            mWaitingDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Does nothing unless a waiting dialog is showing. Otherwise it posts a dismiss after time
     * milliseconds on the caller's looper. The runnable reads mWaitingDialog when it runs, so it
     * closes whichever dialog is current at that moment and then clears the field.
     */
    private void dismissWaitingDialog(int time, int request) {
        Log.i(TAG, "SCS::UI::mWaitingDialog = " + mWaitingDialog);
        if(mWaitingDialog != null) {
            Log.i(TAG, "SCS::UI::mWaitingDialog.isShowing() = " + mWaitingDialog.isShowing());
        }
        if(mWaitingDialog != null && mWaitingDialog.isShowing()) {
            Log.i(TAG, "SCS::UI::dismissManager()");
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "SCS::UI::disableManager run()");
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                        mWaitingDialog = null;
                    }
                }
            };
            handler.postDelayed(runnable, time);
        }
    }

    /**
     * Null or empty codes show nothing. SAC_0102 asks the user to sign in, SAC_0402 is ignored,
     * and known codes get their own strings. Any other code reuses the 0401 title and text with
     * the code appended; for example "SAC_0999" gives the 0401 description followed by "
     * SAC_0999".
     */
    public void showSAErrorPopup(String error_code) {
        HostManagerInterface.getInstance().HMlogging(TAG, "showSAErrorPopup() starts... errorCode : " + error_code);
        if (!TextUtils.isEmpty(error_code)) {
            switch(error_code) {
                case "SAC_0203":
                    showErrorStringPopup(getString(R.string.sa_error_0203_title), getString(R.string.sa_error_0203_desc));
                    break;
                case "SAC_0301":
                    showErrorStringPopup(getString(R.string.sa_error_0301_title), getString(R.string.sa_error_0301_desc));
                    break;
                case "SAC_0302":
                    showErrorStringPopup(getString(R.string.sa_error_0302_title), getString(R.string.sa_error_0302_desc));
                    break;
                case "SAC_0102":
                    showSALogInPopup();
                    break;
                case "SAC_0401":
                    showErrorStringPopup(getString(R.string.sa_error_0401_title), getString(R.string.sa_error_0401_desc));
                    break;
                case "SAC_0402":
                    break;
                default:
                    showErrorStringPopup(getString(R.string.sa_error_0401_title), getString(R.string.sa_error_0401_desc) + " " + error_code);
            }
        }
    }

    private void showErrorStringPopup(String title, String message) {
        Log.i(TAG, "SCS::UI::showErrorStringPopup()  error_string_dialog = " + mErrorDialog);
        // While an error popup is showing, later errors are dropped, so the first one stays on
        // screen.
        if(mErrorDialog != null && mErrorDialog.isShowing()) return;

        mErrorDialog = new CommonDialog(mContext,
                1,
                0,
                1);
        mErrorDialog.createDialog();
        mErrorDialog.setTitle(title);
        mErrorDialog.setMessage(message);

        mErrorDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorDialog.dismiss();
            }
        });
    }

    /**
     * OK starts login again with the sign-in request code. Cancel sends a request to turn the
     * setting off.
     */
    private void showSALogInPopup() {
        final CommonDialog commonDialog = new CommonDialog(mContext,
                1,
                0,
                3);
        commonDialog.createDialog();
        commonDialog.setTitle(getString(R.string.login_to_samsung_account));
        commonDialog.setMessage(getString(R.string.login_to_samsung_account_full_desc));

        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALoginProcess(REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU);
                commonDialog.dismiss();
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostManagerInterface.getInstance().request3GConnectionSetting(false);
                commonDialog.cancel();
            }
        });
    }

    /**
     * Builds a one-button dialog that closes itself. Unlike showErrorStringPopup, it does not
     * check for a dialog already showing.
     */
    private void showErrorDialog(String title, String text) {
        Log.i(TAG, "showErrorDialog = " + text);
        final CommonDialog commonDialog = new CommonDialog(mContext, 1,
                0, 1);
        commonDialog.createDialog();
        commonDialog.setTitle(title);
        commonDialog.setMessage(text);
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
    }

    /**
     * Only the positive button continues to remoteTurnOnProcess. The negative button does nothing,
     * so the switch stays off.
     */
    private void checkChinaSecondaryFunctionScenario() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        ChinaSCSAgreementDialog dialog = new ChinaSCSAgreementDialog(fragmentManager, new ChinaSCSAgreementDialog.IDialogButtonListener() {
            @Override
            public void onPositiveButtonPressed() {
                remoteTurnOnProcess();
            }

            @Override
            public void onNegativeButtonPressed() {
            }
        });
        dialog.show(fragmentManager, "");
    }

    /**
     * Blocks further clicks on the item for 500 ms to absorb quick repeat taps. The current
     * checked state then picks the path: off leads to the turn-on flow after logging, on leads to
     * the immediate turn-off.
     */
    private void handleRemoteConnClick() {
        HostManagerInterface.getInstance().HMlogging(TAG, "handleRemoteConnClick() mMasterSwitchItem is null ? " + (mMasterSwitchItem == null));
        if(mMasterSwitchItem == null) {
            return;
        }
        mMasterSwitchItem.setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Null-checked because the runnable runs 500 ms later.
                if(mMasterSwitchItem != null) {
                    mMasterSwitchItem.setClickable(true);
                }
            }
        }, 500);

        boolean curr_value = mMasterSwitchItem.isChecked();
        boolean change_to = curr_value;
        HostManagerInterface.getInstance().HMlogging(TAG, "handleRemoteConnClick() set values from " + curr_value + " to " + change_to);
        if (!curr_value) {
            LoggerUtil.insertLog(mContext, "G009", "off_to_on");
            LoggerUtil.insertLog(mContext, "C006", "1000");
            SALogUtil.insertSALog("252", 2324L,
                    "Remote connection_Detail_Switch", "Off->On");

            remoteTurnOnIfNetworkAvailable();
        } else {
            SALogUtil.insertSALog("252", 2324L,
                    "Remote connection_Detail_Switch", "On->Off");
            runRemoteTurnOffProcess();
        }
    }

    @Override
    public boolean onBackPressed() {
        Log.i(TAG, "onBackPressed()");
        // When opened from another application, every activity in the stack is finished and false
        // is returned. In every other case it returns true.
        if( mIsFromExternalApplication ) {
            ActivityStackManager.getInstance().finishAllActivity();
            return false;
        }
        return true;
    }
}
