/*
 * Runs the setup screen shown while the device named in the launch intent connects and syncs, then
 * moves on to the main screen or the terms screen. Once the host manager is available, init
 * registers a broadcast receiver and a bond-state handler, starts the connection and loops a
 * waiting video. Sync broadcasts set mAppSyncCompleted and flag completion no earlier than ten
 * seconds after onCreate. After that, the next time the video ends it calls launchNextActivity
 * instead of replaying. Opening the tutorial holds completion back until onResume, and a
 * disconnect of the tracked device or a reset request cuts the flow short.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardTutorialActivity;
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardLaunchUtils;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.MutedVideoView;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.provider.SettingsDBRestoreUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.ui.base.BaseActivity;

/**
 * SetupWizard oobe connect.
 */
public class SetupWizardConnectFragment extends Fragment {
    private static final String TAG = "SetupWizardConnectFragment";
    /**
     * What value that mResetHandler acts on; the receiver sends it so the reset popup is shown
     * from the handler rather than inside onReceive.
     */
    private static final int HANDLER_RESET_GEAR = 1;
    private static final String ACTION_APPS_ICON_RES = "MGR_APPS_ICON_RES";
    private static final String ACTION_SAPCONNECT = "com.samsung.android.app.watchmanager.widget.SAPCONNECT";
    /**
     * Least time in milliseconds, counted from mStartLoadingTime, before a finished sync may be
     * flagged as completed.
     */
    private static final int MINIMUM_LOADING_DURATION = 10000;
    /**
     * WATING and COMPLETED are the only two modes setMode acts on; any other value only logs.
     */
    private static final int WATING = 3001;
    private static final int COMPLETED = 3002;
    protected Activity mActivity;
    private Context mContext = null;
    private Intent mLaunchIntent = null;
    private String mDeviceId = null;
    private String mDeviceName = null;
    /**
     * Set while the tutorial activity is open so a sync that finishes meanwhile does not flag
     * completion; onResume clears it.
     */
    private boolean mIsTutorialStarted = false;
    /**
     * Set in onCreate and used by both sync branches of the receiver to work out how much of the
     * minimum duration is still left.
     */
    private long mStartLoadingTime;
    /**
     * mAppSyncCompleted and mLoadingTimePassed are both checked in onResume, so completion that
     * was held back by the tutorial is applied on return.
     */
    private boolean mAppSyncCompleted = false;
    private boolean mLoadingTimePassed = false;
    Handler handler = new Handler();
    /**
     * Read by the video completion listener: while false the video restarts, once true it launches
     * the next activity.
     */
    private boolean isSyncCompleted = false;
    private MutedVideoView mWaitingVideoView = null;
    private TextView mTutorialButtonLayout;

    /**
     * Bound to the looper of the thread that creates the fragment; only HANDLER_RESET_GEAR leads
     * to the reset popup, other values are only logged.
     */
    private final Handler mResetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "CM::mHandler() : " + msg.what);
            if (msg.what == HANDLER_RESET_GEAR) {
                Log.i(TAG, "CM::mResetGearHandler() : " + msg.what);
                showGearResetPopup();
            }
        }
    };
    /**
     * Registered in init with a permission string, so only senders holding it are delivered;
     * unregistered in releaseConnectionListeners.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            HostManagerInterface.getInstance().HMlogging(TAG, "CM::mReceiver.onReceive() action : " + action);
            // Hands off to mResetHandler so the dialog is built in a separate message rather than
            // during onReceive.
            if ("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED".equals(action)) {
                Message message = mResetHandler.obtainMessage(HANDLER_RESET_GEAR);
                mResetHandler.sendMessage(message);
            } else if (ACTION_SAPCONNECT.equals(action)) {
                String deviceAddressSAPConnect = null;
                if (intent.hasExtra("deviceAddress")) {
                    deviceAddressSAPConnect = intent.getStringExtra("deviceAddress");
                }
                HostManagerInterface.getInstance().HMlogging(TAG,
                        "CM::HMConnectActivity - receive Ready_For_Restore "
                                + "BTAddress_RFR = " + deviceAddressSAPConnect + " mDeviceId = " + mDeviceId);
                // A connect broadcast counts as sync only once EULA has been passed; before that
                // it is logged and ignored.
                if (HostManagerInterface.getInstance().getIsEulaPassed()) {
                    long timeGap = (System.currentTimeMillis() - mStartLoadingTime);
                    mAppSyncCompleted = true;
                    // Enforces the minimum loading time: with the broadcast at 4000 ms, timeGap is
                    // 4000, so the runnable runs 6000 ms later, at the 10 s mark. At 12000 ms the
                    // else branch acts at once.
                    if (timeGap < MINIMUM_LOADING_DURATION) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HostManagerInterface.getInstance().HMlogging(TAG,
                                        "ACTION_SAPCONNECT::mLoadingTimePassed is true.");
                                // Set before the tutorial check so onResume can still complete the
                                // flow if the tutorial was open when the delay ran out.
                                mLoadingTimePassed = true;
                                if (!mIsTutorialStarted) {
                                    setMode(COMPLETED);
                                }
                            }
                        }, (MINIMUM_LOADING_DURATION - timeGap));
                    } else {
                        if (!mIsTutorialStarted) {
                            HostManagerInterface.getInstance().HMlogging(TAG,
                                    "ACTION_SAPCONNECT::mIsTutorialStarted = " + mIsTutorialStarted);
                            setMode(COMPLETED);
                        } else {
                            // Tutorial is open: only record that the time has passed, and onResume
                            // applies COMPLETED on return.
                            mLoadingTimePassed = true;
                        }
                    }
                }
            } else if (ACTION_APPS_ICON_RES.equals(action)) {
                // This broadcast ends the connection phase, so the listeners and the receiver
                // itself are dropped before the completion timing runs.
                releaseConnectionListeners();

                long timeGap = (System.currentTimeMillis() - mStartLoadingTime);
                HostManagerInterface.getInstance().HMlogging(TAG,
                        "ACTION_APPS_ICON_RES::timeGap = " + timeGap);
                mAppSyncCompleted = true;
                if (timeGap < MINIMUM_LOADING_DURATION) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HostManagerInterface.getInstance().HMlogging(TAG,
                                    "ACTION_APPS_ICON_RES::mLoadingTimePassed is true.");
                            mLoadingTimePassed = true;
                            if (!mIsTutorialStarted) {
                                setMode(COMPLETED);
                            }
                        }
                    }, (MINIMUM_LOADING_DURATION - timeGap));
                } else {
                    if (!mIsTutorialStarted) {
                        HostManagerInterface.getInstance().HMlogging(TAG,
                                "ACTION_APPS_ICON_RES::mIsTutorialStarted = " + mIsTutorialStarted);
                        setMode(COMPLETED);
                    } else {
                        mLoadingTimePassed = true;
                    }
                }
            }
        }
    };
    /**
     * Handles only what 100, reading address, type and state from its data; a state 3 with type 6
     * leads to handleDisconnect, while state 1 with type 6, and states 3 or -1 with type 5, only
     * log and return.
     */
    private final Handler mCMBondStateChangedSetupListener = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                String deviceAddress = msg.getData().getString("BTAddress");
                int type = msg.getData().getInt("type");
                int state = msg.getData().getInt("state");
                HostManagerInterface.getInstance().HMlogging(TAG,
                        "CMListener::CONNECT_STATE_CHANGED_MESSAGE BTAddress = " + deviceAddress + "type = " + type + " state = " + state);
                if (1 == state && 6 == type) {
                    // A message for the tracked device returns early; one for another address
                    // falls through and does nothing further either.
                    if (deviceAddress != null && deviceAddress.equals(mDeviceId)) {
                        HostManagerInterface.getInstance().HMlogging(TAG,
                                "CM::Current BTAddress = " + mDeviceId + "receive BTAddress = " + deviceAddress);
                        return;
                    }
                } else if (state == 3 || state == -1) {
                    if (type == 5) {
                        HostManagerInterface.getInstance().HMlogging(TAG,
                                "CM::mCMBondStateChangedSetupListener STATE_DISCONNECTED_SPP");
                        return;
                    }
                    if (type == 6 && state == 3) {
                        handleDisconnect(deviceAddress);
                    }
                }
            }
        }
    };
    /**
     * Read from the without_connect launch extra in init; when true no connection is started and
     * only the waiting video runs.
     */
    private boolean withoutConnection = false;
    /**
     * Set in onViewCreated when the host manager is already available, so init runs on the
     * following onResume rather than from a connect callback.
     */
    private boolean needInitAfterOnResume = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded first, so the minimum loading duration counts from fragment creation and not
        // from when sync starts.
        mStartLoadingTime = System.currentTimeMillis();

        mLaunchIntent = getActivity().getIntent();
        // device_address wins over deviceid when both are present; with neither, mDeviceId stays
        // null and is passed as null below.
        if (mLaunchIntent != null && mLaunchIntent.hasExtra("device_address")) {
            mDeviceId = mLaunchIntent.getStringExtra("device_address");
        } else if (mLaunchIntent != null && mLaunchIntent.hasExtra("deviceid")) {
            mDeviceId = mLaunchIntent.getStringExtra("deviceid");
        }
        if (mLaunchIntent != null) {
            mDeviceName = mLaunchIntent.getStringExtra("device_name");
        }
        if (mDeviceName == null) {
            // Set the device name with bt mac address as a default
            mDeviceName = SharedCommonUtils.getBTName(mDeviceId);
        }

        // Stores the last-launch data for this device in the app registry, even when mDeviceId is
        // null.
        RegistryDbManagerWithProvider dbManager = new RegistryDbManagerWithProvider();
        dbManager.updateDeviceLastLaunchRegistryData(mDeviceId, getActivity().getApplicationContext());
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        // Coming back from the tutorial clears the hold, and a sync that finished and timed out
        // while away is applied here.
        mIsTutorialStarted = false;
        if (mAppSyncCompleted && mLoadingTimePassed) {
            setMode(COMPLETED);
        }
        if (needInitAfterOnResume) {
            needInitAfterOnResume = false;
            init();
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View viewRoot = null;

        viewRoot = inflater.inflate(R.layout.activity_setupwizard_connect_galaxy, container, false);
        // A failure while adjusting the logo margin is printed and ignored so the view is still
        // returned.
        try {
            HostManagerUtils.adjustLogoMargin(viewRoot.findViewById(R.id.app_logo));
        } catch (Exception e){
            e.printStackTrace();
        }
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated()");
        mContext = getActivity().getApplicationContext();

        mWaitingVideoView = (MutedVideoView) view.findViewById(R.id.sync_waiting_video_view);
        mTutorialButtonLayout = (TextView) view.findViewById(R.id.tips_and_manual_button);
        String buttonTips = getString(R.string.tips_title);
        SpannableString content = new SpannableString(buttonTips);
        // Underlines the whole tips label: the span runs from 0 to the full string length.
        content.setSpan(new UnderlineSpan(), 0, buttonTips.length(), 0);
        mTutorialButtonLayout.setText(content);
        mTutorialButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickTutorialButton();
                // Records the tutorial as opened for flag 3 of the inline cue settings when the
                // tips button is tapped.
                InlineCueUtils.setFlag(mContext, false, 3);
            }
        });

        // With no host manager object, or one that is not available, init runs from the connect
        // callback; otherwise it waits for onResume, which follows onViewCreated.
        if ((BaseHostManagerInterface.getObject() == null) || !(BaseHostManagerInterface.getObject().IsAvailable())) {
            needInitAfterOnResume = false;
            connectHostManager();
        }  else {
            needInitAfterOnResume = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged");
    }

    private void setMode(int view_mode) {
        String setVeiwStr = "WAITING";
        // Returns early when the fragment is detached, since startAnimation needs getActivity and
        // the view.
        if (!isAdded()) {
            HostManagerInterface.getInstance().HMlogging(TAG, "setView()::Fragment is not added. return.");
            return;
        }
        switch (view_mode) {
            case WATING:
                startAnimation();
                setVeiwStr = "WAITING";
                break;
            case COMPLETED:
                // Does not launch anything itself; the launch happens when the looping video next
                // reaches its end.
                isSyncCompleted = true;
                setVeiwStr = "COMPLETED";
                break;
            default:
                break;
        }
        HostManagerInterface.getInstance().HMlogging(TAG, "setView()::mode = " + setVeiwStr);
    }

    private void startAnimation() {
        // Plays a bundled raw resource through an android.resource URI built from the package name
        // and resource id.
        Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.sync_wear_setup_ani);
        mWaitingVideoView.setVideoURI(uri);
        mWaitingVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mPlayer) {
                mWaitingVideoView.start();
            }
        });
        mWaitingVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Replays until isSyncCompleted is set, so the next screen opens at the end of a
                // loop, never mid-video.
                if (isSyncCompleted) {
                    launchNextActivity(mDeviceId);
                } else {
                    mp.start();
                }
            }
        });
    }

    private void handleDisconnect(String BTAddress) {
        // Disconnects for another device are ignored; when mDeviceId is null the check is skipped
        // and the disconnect is handled.
        if (mDeviceId != null && !mDeviceId.equals(BTAddress)) {
            HostManagerInterface.getInstance().HMlogging(TAG,
                    "Disconnected deviceID is different with requested deviceID"
                            + "...requested : " + mDeviceId + ", disconnected : " + BTAddress);
            return;
        }

        HostManagerInterface.getInstance().turnOffACMode(mDeviceId, false);
        Log.i(TAG, "CM::mCMBondStateChangedSetupListener STATE_DISCONNECTED");
        Intent intent = new Intent("android.intent.watchmanager.action.CONNECTION_STATUS_CHANGED");
        BroadcastHelper.sendBroadcast(mContext, intent);
        releaseConnectionListeners();
        // If the launch activity is on top, the user is sent back to the welcome screen and the
        // task history is cleared; otherwise only the host activity is finished.
        if (HostManagerUtils
                .isTopActivity(mContext, HMLaunchActivity.class.getSimpleName())) {
            HostManagerUtils.startTUHMWelcomeActivity(getActivity(), mDeviceId);
            ActivityStackManager.getInstance().removeTaskHistory(mContext,
                    mContext.getPackageName());
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    protected void connectHostManager() {
        Log.i(TAG, "gearoplugin connectHostManager");
        // The connect callback is queued before the host manager is initialised, so it is in place
        // when the connection comes up, and it runs init.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                Log.i(TAG, "HostManager is connected.");
                init();
            }
        }, 0);
        HostManagerInterface.getInstance().init(HostManagerApplication.getAppContext());
    }

    private void init() {
        Log.i(TAG, "init()");
        IntentFilter intentFilter = new IntentFilter();
        // The reset, connect and icon actions are the ones onReceive acts on; the receiver is
        // given the host manager permission so only holders of it can send them.
        intentFilter.addAction("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED");
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        intentFilter.addAction(ACTION_SAPCONNECT);
        intentFilter.addAction("com.samsung.android.watchmanager.ACTION_FULL_SYNC_NEEDED");
        intentFilter.addAction(ACTION_APPS_ICON_RES);

        Activity activity = getActivity();
        HostManagerInterface.getInstance()
                .HMlogging(TAG, "init() register receiver, activity :" + activity);
        // Without an activity nothing is registered and init stops here, before any listener is
        // set or the connection starts.
        if (activity != null) {
            activity.registerReceiver(mReceiver, intentFilter,
                    "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        }
        if (activity == null) {
            return;
        }

        HostManagerInterface.getInstance()
                .setCMBondStateChangedSetupListener(mCMBondStateChangedSetupListener);
        if (mLaunchIntent != null && mLaunchIntent.hasExtra("without_connect")) {
            withoutConnection = mLaunchIntent.getBooleanExtra("without_connect", false);
        }
        if (!withoutConnection) {
            // An already connected device skips the wizard: the plugin activity opens straight
            // away and this activity finishes.
            if (HostManagerInterface.getInstance().isConnected(mDeviceId)) {
                Log.i(TAG, "init() current device is connected state. Launch fragment.");
                int MAIN_INFO = 1000;
                BaseActivity.startPluginActivity(getActivity().getApplicationContext(), HostManagerApplication.getAppContext().getPackageName(), mDeviceId, false, null, MAIN_INFO);
                getActivity().finish();
            } else {
                checkForPermission();
            }
        } else {
            setMode(WATING);
        }
        // Keeps the screen on for the rest of the wait, then clears the smart_manager_card_pref
        // preferences at once using commit.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContext.getSharedPreferences("smart_manager_card_pref",
                Activity.MODE_PRIVATE).edit().clear().commit();
    }

    private void releaseConnectionListeners() {
        HostManagerInterface.getInstance()
                .setCMBondStateChangedSetupListener(null);
        HostManagerInterface.getInstance()
                .setConnectSetupListener(null);

        // Runs from several paths (icon broadcast, disconnect, cancel, onDestroy), so
        // unregistering a receiver already removed throws; the catch prints and absorbs it.
        if (mReceiver != null) {
            try {
                getActivity().unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        releaseConnectionListeners();
        super.onDestroy();
    }

    /**
     * Called when how to use  Button is Clicked.
     */
    public void OnClickTutorialButton() {
        SALogUtil.insertSALog("552", 5134L, "Start_HowtoUse");
        HostManagerInterface.getInstance().HMlogging(TAG, "CM::OnClickTutorialButton() starts");
        // Held until onResume, so a sync finishing while the tutorial is open does not flag
        // completion in the background.
        mIsTutorialStarted = true;
        Intent it = new Intent(mContext, SetupWizardTutorialActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        it.putExtra("device_address", mDeviceId);
        it.putExtra("is_oobe", true);
        startActivity(it);
        getActivity().overridePendingTransition(R.anim.slide_up_animation, R.anim.no_change);
    }

    private void startConnection() {
        // On API 23 and up the settings DB is restored once, and isDBRestored is written as 1 so
        // later calls skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkSettingsDBIsRestored()) {
                SettingsDBRestoreUtil.updateGearPluginSettingsDB();
                Settings.System.putInt(HostManagerApplication.getAppContext(),
                        "isDBRestored", 1);
            }
        }
        // A separate one-time restore, tracked by its own isDBRestoredUnderMOS key, runs on every
        // API level.
        if (!checkSettingsDBIsRestoredUnderMOS()) {
            SettingsDBRestoreUtil.updateGearPluginSettingsDBUnderMOS();
            Settings.System.putInt(HostManagerApplication.getAppContext(),
                    "isDBRestoredUnderMOS", 1);
        }
        // Asks the host manager to act on the tracked device with code 4 once the restores are
        // done.
        HostManagerInterface.getInstance().manageConnectionInfo(mDeviceId, 4);
    }

    /**
     * Called when cancel detail Button is Clicked.
     */
    public void OnClickCancelButton() {
        HostManagerInterface.getInstance().HMlogging(TAG, "CM::OnClickCancelButton() starts");
        // Sends code 2 for the device, drops the listeners and returns to the welcome screen.
        HostManagerInterface.getInstance().manageConnectionInfo(mDeviceId, 2);
        releaseConnectionListeners();
        HostManagerUtils.startTUHMWelcomeActivity(getActivity(), mDeviceId);
    }

    void launchNextActivity(String mainDeviceAddress) {
        Log.i(TAG, "launchNextActivity()");
        String deviceAdress = mainDeviceAddress;
        // A valid BT address in mDeviceId replaces the argument, so the argument is used only when
        // mDeviceId does not pass that check.
        if (HostManagerUtils.isValidBTAddress(mDeviceId)) {
            deviceAdress = mDeviceId;
        }
        Log.i(TAG, "ConnectedType : " + HostManagerUtils.getDeviceType((deviceAdress)));
        // The first-connection broadcast is sent only for devices that don't need the restore EULA
        // pass, and only within this app's package.
        if (!HostManagerInterface.getInstance().getIsRestoreEulaPassNeededDevice(deviceAdress)) {
            Intent intent = new Intent("com.samsung.android.hostmanager.FIRST_CONNECTION_COMPLETED");
            intent.putExtra("deviceId", deviceAdress);
            intent.setPackage(mContext.getPackageName());
            BroadcastHelper.sendBroadcast(mContext, intent);
        }

        // With EULA passed, the device is marked set up and the original launch intent, extras
        // included, is redirected to MainInfoActivity; otherwise the terms screen opens.
        if (HostManagerInterface.getInstance().getIsEulaPassed()) {
            HostManagerInterface.getInstance().setIsFirstConnection(false);
            setSetupWizardComplete(mDeviceId, true);
            mLaunchIntent.setClass(mContext, MainInfoActivity.class);
            try {
                getActivity().startActivity(mLaunchIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // launch TnC activity
            SetupWizardLaunchUtils.launchOOBETermsAndCondition(mActivity, mDeviceId);
        }
    }

    private void setSetupWizardComplete(String deviceId, boolean value) {
        String key = "isSetupWizardComplete";
        // Stored as the string form of the boolean, "true" or "false", under the device's
        // preferences.
        HostManagerInterface.getInstance().updatePreference(deviceId, key, String.valueOf(value));
    }

    private boolean checkSettingsDBIsRestored() {
        Log.i(TAG, "checkSettingsDBIsRestored");
        // -1 is the default for a missing key, so any stored value, not just 1, counts as
        // restored.
        return Settings.System.getInt(HostManagerApplication.getAppContext(),
                "isDBRestored", -1) != -1;
    }

    private boolean checkSettingsDBIsRestoredUnderMOS() {
        Log.i(TAG, "checkSettingsDBIsRestoredUnderMOS");
        return Settings.System.getInt(HostManagerApplication.getAppContext(),
                "isDBRestoredUnderMOS", -1) != -1;
    }

    public void checkForPermission() {
        Log.i(TAG, "checkForWriteContactsPermission()");
        // Starts the connection and then the waiting video, in that order.
        startConnection();
        setMode(WATING);
    }

    private void showGearResetPopup() {
        HostManagerInterface.getInstance().HMlogging(TAG, "showGearResetPopup()");
        // The dialog cannot be cancelled, so it closes only through the OK button.
        final CommonDialog commonDialog = new CommonDialog(getActivity(), 0, 0, 1);
        commonDialog.createDialog();
        commonDialog.setMessage(getString(R.string.bnr_reset_your_watch));
        commonDialog.setCancelable(false);
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a device id, OK sends message 5016 with an empty payload and marks setup as
                // not complete; without one it just dismisses.
                if (mDeviceId != null) {
                    HostManagerInterface.getInstance().HMlogging(TAG,
                                    "CM::showGearResetPopup mBtAddress=" + mDeviceId);
                    HostManagerInterface.getInstance().sendJSONDataFromUHM(
                            mDeviceId, 5016,
                            "");
                    HostManagerInterface.getInstance().updatePreference(mDeviceId,
                            "isSetupWizardComplete", "false");
                }
                commonDialog.dismiss();
            }
        });
    }
}
