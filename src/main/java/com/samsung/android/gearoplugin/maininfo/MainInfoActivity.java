/*
 * Runs the main screen for one paired wearable. onCreate takes the device id from intent extras or
 * the plugin's stored id, then builds the collapsing app bar, the drawer and three area views. It
 * then connects to the host manager backend, calling initAfterHostManagerConnected at once or from
 * a queued callback. Connection events, broadcast receivers and several Handlers then update the
 * battery text, nickname, idle watch face preview and safety settings, and trigger the
 * first-connection or reset popups. onResume, onPause, onDestroy and configuration changes are
 * forwarded to each area view in list order, and parseIntent routes launch extras to second-level
 * screens.
 */
package com.samsung.android.gearoplugin.maininfo;

import android.app.Activity;
import android.app.KeyguardManager;
import android.companion.CompanionDeviceManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.TextViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.SeslAppBarLayout;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.ConnectionUtil;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.NotiTickerListener;
import com.samsung.android.gearoplugin.activity.connection.SATokenProcess;
import com.samsung.android.gearoplugin.activity.drawer.MainMenuDrawerView;
import com.samsung.android.gearoplugin.activity.findwearable.HMFindMyWearableActivity;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.notification.main.NotificationMainFragment;
import com.samsung.android.gearoplugin.activity.permission.PermissionDialog;
import com.samsung.android.gearoplugin.activity.permission.PermissionUtil;
import com.samsung.android.gearoplugin.activity.setting.ApplicationUpdateSubscriber;
import com.samsung.android.gearoplugin.activity.setting.HMAboutDeviceActivity;
import com.samsung.android.gearoplugin.activity.setting.HMAboutSamsungGear;
import com.samsung.android.gearoplugin.activity.setting.HMAccountAndBackupFragment;
import com.samsung.android.gearoplugin.activity.setting.HMConnectSwitchManager;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingFallDetectFragment;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSendSOSesFragment;
import com.samsung.android.gearoplugin.activity.setting.sos.repository.HMSettingSosRepository;
import com.samsung.android.gearoplugin.activity.setting.textinput.SAQuickMessageListActivity;
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardUtils;
import com.samsung.android.gearoplugin.activity.watchapps.HMManagerAppsFragment;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.activity.widgets.HMWidgetsFragment;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.maininfo.customization.CustomizationAreaView;
import com.samsung.android.gearoplugin.maininfo.inlinecue.InlineCueAreaView;
import com.samsung.android.gearoplugin.maininfo.settings.SettingsAreaView;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.tUHMUtilities;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.presentation.activity.WatchFaceMainActivity;
import com.samsung.android.gearoplugin.watchface.presentation.viewmodel.IdleWatchFaceViewModel;
import com.samsung.android.gearoplugin.watchstatus.viewmodels.BatteryLevelViewModel;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationPermissionUtil;
import com.samsung.android.hostmanager.utils.SOSUtil;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device id in use is kept in the inherited mDeviceId; onCreate, the reset dialog and
 * mAutoSwitchReceiver all read or replace that value.
 */
public class MainInfoActivity extends MainInfoBaseActivity {
    /**
     * The action mAutoSwitchReceiver listens for; that receiver is registered with a permission,
     * so only senders holding that permission can deliver it.
     */
    private static final String ACTION_NOTIFY_AUTO_SWITCH = "com.samsung.android.gearoplugin.NOTIFY_AUTO_SWITCH";
    private static final String TAG = "GearOPlugin::" + MainInfoActivity.class.getSimpleName();
    /**
     * Message code that mPopupHandler acts on; any other what value is ignored by that handler.
     */
    private static final int MSG_SHOW_FIRST_CONNECTION_POPUP = 0;
    private static final int MSG_SHOW_GEAR_RESET_POPUP = 1;
    /**
     * Filled lazily from the application context in refreshPreviewIdleWatchFace and then used as
     * the Glide context for the preview image.
     */
    private Context mContext;
    private Intent mIntent;
    private AppBarLayout mAppBarLayout;
    private CoordinatorLayout mContent;
    private DrawerLayout mDrawerLayout;
    private ImageView mDrawerIcon;
    private ImageView searchButton;
    private TextView mNewBadge;
    private ImageView mIdleClockImage;
    private MainMenuDrawerView mMainMenuDrawer;

    private TextView toolbarTitle;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;

    private TextView deviceTitle;
    private TextView deviceBattery;

    /**
     * Used only to delay the idle watch face preview refresh by 200 ms after the view model
     * reports success.
     */
    private Handler mHandler = new Handler();

    /**
     * Area views in the order setupMainInfoArea adds them (inline cue, customization, settings);
     * every fan-out loop in this class notifies them in that order.
     */
    private List<MainInfoAreaContract.View> mMainInfoAreaViewList = new ArrayList<>();
    /**
     * Guards requestGearSettingFullSync so the full settings sync is sent once per activity
     * instance; nothing shown here resets it.
     */
    private boolean isSendMessage = false;
    private final Handler handler = new Handler();
    /**
     * Preference file that onCreate clears and rewrites, so afterwards it holds exactly one key:
     * the current device id mapped to true.
     */
    private static String PAIRED_STATE_PREF = "pairedStatePref";

    /**
     * One Handler instance registered for six host manager listeners in addClockListHandlers and
     * unregistered in removeClockListHandlers.
     */
    private final ClockListHandler mClockListHandler = new ClockListHandler();
    private SATokenProcess mTokenProcessor;
    /**
     * Set from the launch intent or when a reset-reconnect event arrives while another screen is
     * on top; restartActivity passes it on as an extra and onResume consumes it.
     */
    private boolean firstConnectionPopupLater;

    private BatteryLevelViewModel batteryViewModel;
    private IdleWatchFaceViewModel idleWatchFaceViewModel;
    private ClocksSetup mIdleWatchface;
    private CustomizationAreaView mCustomView;

    /**
     * Posts the first-connection popup through the message queue, so showFirstConnectionPopup runs
     * after the current callback has returned.
     */
    private final Handler mPopupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_FIRST_CONNECTION_POPUP) {
                Log.i(TAG, "startShowFirstConnectionPopup");
                showFirstConnectionPopup();
            }
        }
    };

    /**
     * Subscribed in onCreate and unsubscribed in onDestroy; it relays connection state to the
     * battery text and to every area view.
     */
    private ConnectionManager.IEvents mConnectionManager = new ConnectionManager.IEvents() {

        // On connect the battery LiveData is observed again and a fresh level is requested before
        // the areas hear the new state.
        @Override
        public void onConnected() {
            WFLog.i(TAG, "mConnectionManager onConnected");
            updateBatteryInformation();
            for (MainInfoAreaContract.View area : mMainInfoAreaViewList) {
                area.notifyWatchConnectionStatusChanged(true);
            }
        }

        // On disconnect the battery text is blanked, so a stale level is not shown while the watch
        // is unreachable.
        @Override
        public void onDisconnected() {
            WFLog.i(TAG, "mConnectionManager onDisconnected");
            deviceBattery.setText("");
            for (MainInfoAreaContract.View area : mMainInfoAreaViewList) {
                area.notifyWatchConnectionStatusChanged(false);
            }
        }

        @Override
        public void onReceived(Intent intent) {
            String action = intent.getAction();
            HostManagerInterface.getInstance().HMlogging(TAG, "CM::onReceived()action = " + action);

            // A reset-reconnect event means the setup flow may need to run again; what happens
            // depends on whether this screen is currently on top.
            if ("android.intent.watchmanager.action.RESET_GEAR_RECONNECT".equals(action)) {
                // When this screen is on top, the pending connect attempt is cancelled and the
                // popup is queued at once, but only if isNeedToShowFirstConnectionPopUp agrees.
                if (HostManagerUtils.isTopActivity(getApplicationContext(), MainInfoActivity.class.getName())) {
                    if (isNeedToShowFirstConnectionPopUp()) {
                        Log.i(TAG, "CM::isFirstConnection is true");
                        ConnectionUtil.cancelConnectDevice();
                        Message msg = mPopupHandler.obtainMessage();
                        msg.what = MSG_SHOW_FIRST_CONNECTION_POPUP;
                        mPopupHandler.sendMessage(msg);
                    }
                } else {
                    // When another screen is on top, the flag is carried into a fresh launch of
                    // this activity, and onResume shows the popup once this screen becomes
                    // visible.
                    firstConnectionPopupLater = true;
                    Log.i(TAG, "CM::startActivity HMMainFragmentActivity to show FirstConnectionPopup");
                    restartActivity(mDeviceId);
                }
            } else if ("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED".equals(action)) {
                if (!HostManagerUtils.isTopActivity(MainInfoActivity.this, MainInfoActivity.class.getName())) {
                    HostManagerInterface.getInstance().HMlogging(TAG,
                            "showGearResetPopup() HMRootActivity is not a top, can't show popup");
                    return;
                }
                HostManagerInterface.getInstance().HMlogging(TAG, "showGearResetPopup() starts...");
                // The null check makes repeated events reuse the dialog already shown instead of
                // stacking a second one; each button clears the field so the next event builds a
                // new dialog.
                if (resetDialog == null) {
                    resetDialog = new CommonDialog(MainInfoActivity.this, 1, 0, 3);
                    resetDialog.createDialog();

                    resetDialog.setCancelable(false);
                    resetDialog.setTitle(getString(R.string.bnr_reset_initialization));
                    resetDialog.setMessage(getString(R.string.bnr_reset_your_watch));

                    // OK sends message 5016 with an empty payload to the current device, then
                    // dismisses the dialog.
                    resetDialog.setOkBtnListener(v -> {
                        HostManagerInterface.getInstance().HMlogging(TAG, "CM::start gear reset...");
                        HostManagerInterface.getInstance().sendJSONDataFromUHM(mDeviceId, 5016, "");
                        resetDialog.dismiss();
                        resetDialog = null;
                    });
                    // Cancel calls manageConnectionInfo with code 2 for the current device, as the
                    // log line describing a disconnect says, and then cancels the dialog.
                    resetDialog.setCancelBtnListener(v -> {
                        HostManagerInterface.getInstance().HMlogging(TAG, "CM::cancel reset, disconnect the device");
                        HostManagerInterface.getInstance().manageConnectionInfo(mDeviceId, 2);
                        resetDialog.cancel();
                        resetDialog = null;
                    });
                }
            }
        }
    };
    private CommonDialog resetDialog = null;
    private PermissionDialog mNotiAccessDialog = null;

    /**
     * Receives safety messages from the host manager while registered between onResume and
     * onDestroy; each handled case first sends a response back through
     * synchronizedResponsetoWatch.
     */
    private Handler mSOSRequestUpdatedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG,"MainInfoActivity mSafetyHandler StartHandler");
            switch(msg.what) {
                // Case 5070 responds with type 0, then opens the send-SOS settings screen with
                // INITIALIZE_SOS_FROM_WATCH set, the same path parseIntent takes for
                // pref_initialize_sos_from_watch equal to 1.
                case 5070:
                    Log.i(TAG, "MainInfoActivity mSafetyHandler JSON_MESSAGE_INITIALIZE_SOS_FROM_WATCH_RES");
                    HMSettingSosRepository.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(),
                            HostManagerInterface.getInstance(), 0, true);
                    Navigator.startSecondLvlFragment(MainInfoActivity.this, HMSettingSendSOSesFragment.class, new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent intent) {
                            intent.putExtra("INITIALIZE_SOS_FROM_WATCH", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    });
                    break;
                // Case 5071 reads the boolean "value" from the message data, responds with type 1,
                // then stores that value both as the SOS on/off state and as the location-service
                // agreement.
                case 5071:
                    Log.i(TAG, "MainInfoActivity mSafetyHandler JSON_MESSAGE_SOS_REQUEST_SYNC_IND");
                    // getBoolean returns false when the data bundle has no "value" key, so a
                    // message without it switches SOS off.
                    Boolean isEnable = msg.getData().getBoolean("value");
                    HMSettingSosRepository.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(),
                            HostManagerInterface.getInstance(), 1, true);
                    SOSUtil.setSOSOnOff(HostManagerApplication.getAppContext(), isEnable);
                    HMSettingSosRepository.saveUserAgreeLocationServiceDataBase(HostManagerApplication.getAppContext(), isEnable);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Same pattern as the SOS handler, for fall detection; it is registered and removed together
     * with that handler.
     */
    private Handler mDetectFallUpdatedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG,"MainInfoActivity mSafetyHandler StartHandler");
            switch(msg.what) {
                // Case 5072 responds with type 2 and opens the fall detection screen flagged
                // INITIALIZE_FALL_DETECTION_FROM_WATCH, matching parseIntent's
                // pref_initialize_sos_from_watch value 2.
                case 5072:
                    Log.i(TAG, "MainInfoActivity mSafetyHandler JSON_MESSAGE_INITIALIZE_FALL_DETECTION_FROM_WATCH_RES");
                    HMSettingSosRepository.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(),
                            HostManagerInterface.getInstance(), 2, true);
                    Navigator.startSecondLvlFragment(MainInfoActivity.this, HMSettingFallDetectFragment.class, new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent intent) {
                            intent.putExtra("INITIALIZE_FALL_DETECTION_FROM_WATCH", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    });
                    break;
                // Case 5073 responds with type 3 and stores the received boolean as the fall
                // detection on/off state; a missing "value" key reads as false.
                case 5073:
                    Log.i(TAG, "MainInfoActivity mSafetyHandler JSON_MESSAGE_FALL_DETECTION_SYNC_IND");
                    Boolean isEnable = msg.getData().getBoolean("value");
                    HMSettingSosRepository.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(),
                            HostManagerInterface.getInstance(), 3, true);
                    SOSUtil.setFallDetectOnOff(HostManagerApplication.getAppContext(), isEnable);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * On a UPS mode change the battery view model gets the new mode and is asked for a fresh
     * level. The customization area, if already created, is told as well.
     */
    private ConnectionManager.IUPSEvents mUPSEvents = new ConnectionManager.IUPSEvents() {
        @Override
        public void onStateCanged(boolean bUPSMode) {
            HostManagerInterface.getInstance().HMlogging(TAG, "onStateCanged");
            Log.i(TAG, "onStateCanged: bUPSMode: " + bUPSMode);
            batteryViewModel.setUPSMode(bUPSMode);
            batteryViewModel.getBatteryLevel();

            if(mCustomView != null) {
                mCustomView.setUPSMode(bUPSMode);
            }
        }
    };

    /**
     * Setup order matters: the device id is fixed before anything reads it, the view model and
     * views exist before connectHostManager can call back, and the area views are created before
     * ConnectionManager events can fan out to them.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        Log.i(TAG, "onCreate() starts, bundle [" + bundle + "]");
        super.onCreate(bundle);
        setContentView(R.layout.activity_main_info);

        mIntent = getIntent();
        // Defaults to false on a normal launch; restartActivity sets it to carry a pending
        // first-connection popup across the relaunch.
        firstConnectionPopupLater = mIntent.getBooleanExtra("firstConnectionPopupLater", false);
        // Device id lookup order: the "device_address" extra, then the "deviceid" extra used by
        // restartActivity, then the id stored for the plugin.
        if(mIntent.hasExtra("device_address")) {
            mDeviceId = mIntent.getStringExtra("device_address");
            Log.w(TAG, "setDeviceID from Intent extra 'device_address' : " + mDeviceId);
        } else if(mIntent.hasExtra("deviceid")) {
            mDeviceId = mIntent.getStringExtra("deviceid");
            Log.w(TAG, "setDeviceID from Intent extra 'deviceid' : " + mDeviceId);
        } else {
            mDeviceId = HostManagerUtils.getPluginDeviceId(this);
            Log.w(TAG, "setDeviceID from HostManagerUtils : " + mDeviceId);

            // With no id from any source there is no device to show, so the new-device flow is
            // started, every activity is finished and the task history is removed before
            // returning; nothing below runs.
            if(TextUtils.isEmpty(mDeviceId)) {
                Log.e(TAG, "mDeviceId is null. launch tUHM.");
                tUHMUtilities.startNewDeviceActivity(this, false);
                if(this instanceof Activity) {
                    overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
                }
                ActivityStackManager.getInstance().finishAllActivity();
                ActivityStackManager.getInstance().removeTaskHistory(this, getPackageName());
                return;
            }
        }
        // Stores the resolved id in the plugin preferences and as the current device id, before
        // receivers and helpers are set up.
        setDeviceId(mDeviceId);
        registerBroadcastReceivers();
        ApplicationUpdateSubscriber.getInstance().init(this, mIntent);

        // Routes launch extras on first creation; onNewIntent reuses the same routing for later
        // intents.
        parseIntent(mIntent, bundle, true);

        SharedPreferences sharedPref = getSharedPreferences(PAIRED_STATE_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Clearing first means a previous device's entry never survives; only the id resolved
        // above is left marked true.
        editor.clear();
        editor.putBoolean(mDeviceId, true);
        editor.apply();

        //add battery view model
        batteryViewModel = new ViewModelProvider(this).get(BatteryLevelViewModel.class);
        // The view model must be bound to the device before onResume and
        // initAfterHostManagerConnected ask it for UPS mode and battery level.
        batteryViewModel.init(mDeviceId);

        //add idleWatchFace view model
        idleWatchFaceViewModel = new ViewModelProvider(this).get(IdleWatchFaceViewModel.class);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.customization_area_layout_parent);
        // The customization area is inflated into its parent here; onConfigurationChanged repeats
        // these steps so the inflated layout matches the new configuration.
        frameLayout.removeAllViews();
        frameLayout.addView(LayoutInflater.from(this).inflate(R.layout.customization_area_layout, frameLayout, false));

        mCollapsingToolbarLayout = findViewById(R.id.collapsing_app_bar);
        mAppBarLayout = findViewById(R.id.app_bar);
        // This listener drives the fade of the expanded content and the toolbar title through
        // calcCollapsedAlpha while the app bar scrolls.
        mAppBarLayout.addOnOffsetChangedListener(mOffsetChangedListener);
        mAppBarLayout.setExpanded(true);
        // Sets the expanded app bar's height proportion to 0.39.
        SeslAppBarLayout.seslSetCustomHeightProportion(mAppBarLayout, true, 0.39f);
        searchButton = findViewById(R.id.search_button);
        searchButton.setOnClickListener(v -> Navigator.startSearchActivity(MainInfoActivity.this));

        // The search button appears only when search is supported; its click listener is attached
        // either way.
        if (SearchUtil.isSearchSupport()) {
            searchButton.setVisibility(View.VISIBLE);
        } else {
            searchButton.setVisibility(View.GONE);
        }

        mIdleClockImage = findViewById(R.id.idleClockImageView);

        deviceTitle = findViewById(R.id.main_info_model_name);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(deviceTitle, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        deviceBattery = (TextView) findViewById(R.id.watch_device_battery);

        toolbarTitle = findViewById(R.id.watch_device_title);
        // The toolbar title starts fully transparent and fades in as the app bar collapses;
        // calcCollapsedAlpha sets its alpha.
        toolbarTitle.setAlpha(0f);
        if (HostManagerUtils.isRTL(this)) {
            //set rtl gravity.
            toolbarTitle.setGravity(Gravity.END);
        }

        mContent = (CoordinatorLayout) findViewById(R.id.col);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerIcon = (ImageView) findViewById(R.id.navigation_icon_view);
        mDrawerIcon.setOnClickListener(v -> mMainMenuDrawer.openDrawer()); // refreshes the option list first
        mNewBadge = findViewById(R.id.badge_view);

        // Created after the views it uses exist; mDrawerIcon's click listener reads this field,
        // which is set before any click can arrive.
        mMainMenuDrawer = new MainMenuDrawerView(this, mDeviceId, mDrawerLayout, mContent);
        mMainMenuDrawer.updateSaIconImage();

        // Set proper width of whole layout
        UIUtils.setProperWidth(this, findViewById(R.id.whole_layout));
        // Set customization(bottom) layout
        UIUtils.setProperWidth(this, findViewById(R.id.bottom_round_layout));
        // Set drawer proper width
        UIUtils.setProperWidthForDrawer(this, (LinearLayout) findViewById(R.id.navigation));

        // Shifts the expanded content up by the resource offset, measured from its current
        // translation.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.main_info_expanded_content_layout);
        int transInt = getResources().getDimensionPixelOffset(R.dimen.main_info_expanded_content_trans_y);
        linearLayout.setTranslationY(linearLayout.getTranslationY() - transInt);

        // Has an effect only below Android M; see setStatusBarColor.
        setStatusBarColor();
        // Area views must exist before connectHostManager, because initAfterHostManagerConnected
        // may run right away and loop over them.
        setupMainInfoArea();
        connectHostManager();
        // Subscriptions start after the area list is filled, so connection callbacks always find
        // the three areas present.
        ConnectionManager.getInstance().subscribe(mConnectionManager);
        ConnectionManager.getInstance().subscribeupslistener(mUPSEvents);

        // After an update (or first install), the legal document check is switched on for
        // checkShowAgreementPopup below, and notification access is checked again.
        if (isAppUpdated()) {
            HostManagerUtils.setShouldCheckLegalDocumentVersion(this, true);
            checkNotificationAccessPermission(mDeviceId);
        }
        checkShowAgreementPopup();

        Log.i(TAG, "onCreate() ends");
    }

    /**
     * Compares the installed version code with the one saved last time and, when they differ,
     * saves the new one, so true is returned once per version change. On first run the saved value
     * defaults to -1, so any real version counts as updated.
     */
    private boolean isAppUpdated() {
        long versionFromPref = -1;
        long newVersion = -1;
        boolean isUpdated = false;

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // getLongVersionCode exists from Android P; older releases read the int versionCode
            // field instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                newVersion = pInfo.getLongVersionCode();
            } else {
                newVersion = pInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, newVersion stays -1; with no stored value (also -1)
            // that compares equal and counts as not updated.
            e.printStackTrace();
        }

        SharedPreferences preferences = getApplicationContext().
                getSharedPreferences(GlobalConst.APP_UPDATE_PREF_NAME, MODE_PRIVATE);
        versionFromPref = preferences.getLong(GlobalConst.KEY_APP_VERSION_CODE, -1);

        Log.i(TAG, "versionFromPref : " + versionFromPref + "   Current App Version Name: " + newVersion);

        if (versionFromPref != newVersion) {
            isUpdated = true;
        }

        if (isUpdated) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(GlobalConst.KEY_APP_VERSION_CODE, newVersion);
            editor.apply();
        }

        return isUpdated;
    }

    /**
     * Acts only when notifications are turned on for the device. Without listener access it asks
     * the companion device manager on Android Q and later when an association exists; otherwise it
     * shows a dialog.
     */
    private void checkNotificationAccessPermission(String deviceId) {
        if (HostManagerUtils.getNotificationSettings(deviceId).isOn()) {
            Log.i(TAG, "checkNotificationAccessPermission");
            if (!NotificationPermissionUtil.hasNotificationAccessPermission(this)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    CompanionDeviceManager deviceManager = (CompanionDeviceManager) getApplicationContext().
                            getSystemService(Context.COMPANION_DEVICE_SERVICE);
                    // The system request is used only when at least one companion association
                    // exists; in that case the method returns without showing the app's own
                    // dialog.
                    if (deviceManager != null && !deviceManager.getAssociations().isEmpty()) {
                        deviceManager.requestNotificationAccess(NotificationPermissionUtil.getComponentName(getApplicationContext()));
                        Log.i(TAG, "checkNotificationAccessPermission : requested");
                        return;
                    }
                }

                // The dialog is created once and reused on later calls.
                if (mNotiAccessDialog == null) {
                    mNotiAccessDialog = PermissionUtil.getNotificationAccessDialog(this);
                }
                mNotiAccessDialog.show();
            } else if (mNotiAccessDialog != null && mNotiAccessDialog.isShowing()) {
                // Access is already granted, so any leftover dialog from an earlier check is
                // dismissed.
                mNotiAccessDialog.dismiss();
            }
        }
    }

    /**
     * Decides which legal documents need agreement and shows one non-cancelable dialog with
     * clickable links. Agreeing saves the versions and turns the check off.
     */
    private void checkShowAgreementPopup() {
        Log.i(TAG, "checkShowAgreementPopup");

        // The flag is set after an app update (see onCreate) and cleared once everything is
        // agreed, so the dialog is never built otherwise.
        if (!HostManagerUtils.isShouldCheckLegalDocumentVersion(this)) {
            Log.i(TAG, "not need to check legal doc version");
            return;
        }

        String latestPrivacyNoticeVersion = SetupWizardUtils.INSTANCE.getPrivacyNoticeVersion(this);
        int agreementState = 0; // 0 : only pp, 1 : only eula, 2 : pp+eula, minus : agreed.
        if (!latestPrivacyNoticeVersion.equals(HostManagerUtils.getPrivacyNoticeVersionSaved(this))) {
            if (!"1.0.0.0".equals(HostManagerUtils.getEULAVersonSaved(this))) {
                agreementState = 2;
            } else {
                agreementState = 0;
            }
        } else if (!"1.0.0.0".equals(HostManagerUtils.getEULAVersonSaved(this))) {
            agreementState = 1;
        } else {
            agreementState = -1;
        }

        // When everything is already agreed, the check is switched off so later launches return
        // early.
        if (agreementState == -1) {
            HostManagerUtils.setShouldCheckLegalDocumentVersion(this, false);
        }

        CustomDialog dialog = null;
        SpannableStringBuilder spannableStringBuilderMessage = null;
        boolean isGdprSupported = SetupWizardUtils.INSTANCE.isSupportGDPR(this);
        String deviceName = getString(R.string.samsung_gear);
        // Each case formats its text with placeholder markers, records where the links fall,
        // removes the markers and puts a ClickableSpan on each link range.
        switch (agreementState) {
            case 0: {
                dialog = new CustomDialog(this, 33);
                dialog.setTitleText(getString(R.string.privacy_notice_agree_title, deviceName));
                String originalMessage = isGdprSupported
                        ? getString(R.string.privacy_notice_agree_message)
                        : getString(R.string.privacy_notice_agree_message_non_gdpr);
                // The two format arguments wrap the link text in "#1#" and "#2#", so the marker
                // positions mark the link.
                originalMessage = String.format(originalMessage, "#1#", "#2#");

                int link1start = originalMessage.indexOf("#1#");
                // Removing "#1#" shifts the following text left by 3, hence the -3. Example: "A
                // #1#PN#2# B" has "#1#" at 2 and "#2#" at 7, giving the span [2,4), which is "PN"
                // in "A PN B".
                int link1end = originalMessage.indexOf("#2#") - 3;
                originalMessage = originalMessage.replace("#1#", "");
                originalMessage = originalMessage.replace("#2#", "");
                spannableStringBuilderMessage = new SpannableStringBuilder(originalMessage);
                spannableStringBuilderMessage.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        showPrivacyNoticeDetail();
                    }
                }, link1start, link1end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // With GDPR support the button reads continue; otherwise it reads agree.
                dialog.setOkButtonText(isGdprSupported ? R.string.common_continue : R.string.privacypolicy_agree);
                break;
            }
            case 1: {
                dialog = new CustomDialog(this, 33);
                // The North America market uses the terms-and-conditions title and message; other
                // markets use the EULA wording.
                int msgTitleId = HostManagerUtils.isNAMartket(this) ? R.string.tnc_agree_title : R.string.eula_agree_title;
                dialog.setTitleText(getString(msgTitleId, deviceName));

                String originalMessage;
                int link1start;
                int link1end;
                if (HostManagerUtils.isNAMartket(this)) {
                    originalMessage = String.format(getString(R.string.tnc_agree_message),
                            "#1#", "#2#");
                } else {
                    // Outside that market the EULA title is wrapped in the markers by hand and
                    // passed as the single format argument, so the same index arithmetic below
                    // applies to both branches.
                    String link1String = getString(R.string.privacypolicy_eula_title);
                    link1String = "#1#" + link1String + "#2#";
                    originalMessage = String.format(getString(R.string.agree_content_ps),
                            link1String);
                }
                link1start = originalMessage.indexOf("#1#");
                link1end = originalMessage.indexOf("#2#") - 3;
                originalMessage = originalMessage.replace("#1#", "");
                originalMessage = originalMessage.replace("#2#", "");
                spannableStringBuilderMessage = new SpannableStringBuilder(originalMessage);

                spannableStringBuilderMessage.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        Navigator.startSecondLvlFragment(MainInfoActivity.this, EulaDetailFragment.class);
                    }
                }, link1start, link1end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                dialog.setOkButtonText(R.string.privacypolicy_agree);
                break;
            }
            case 2: {
                dialog = new CustomDialog(this, 33);
                dialog.setTitleText(getString(R.string.policies_title, deviceName));

                String ppMessage;
                String eulaPsMessage;
                // With GDPR support, "#1#"/"#2#" surround the privacy notice link and "#3#"/"#4#"
                // the EULA link. The non-GDPR branch puts the EULA (or terms) in the first pair
                // and the privacy notice in the second.
                if (isGdprSupported) {
                    ppMessage = String.format(getString(R.string.privacy_notice_agree_message),
                            "#1#", "#2#");

                    String eulaString = "#3#" + getString(R.string.privacypolicy_eula_title) + "#4#";
                    eulaString = String.format(getString(R.string.agree_content_ps),
                            eulaString);
                    eulaPsMessage = String.format(getString(R.string.eula_pn_agree_message),
                            ppMessage, eulaString);
                } else {
                    // The "%1$s" and "%2$s" placed around the document title let String.format
                    // insert the markers around it before the outer message is formatted.
                    String eulaString = HostManagerUtils.isNAMartket(this) ?
                            String.format("%1$s" + getString(R.string.setting_agreement_term_and_conditions) + "%2$s",
                                    "#1#", "#2#") :
                            String.format("%1$s" + getString(R.string.privacypolicy_eula_title) + "%2$s",
                                    "#1#", "#2#");
                    String ppString = String.format("%1$s" + getString(R.string.fmdfmg_privacy_notice) + "%2$s",
                            "#3#", "#4#");

                    eulaPsMessage = String.format(getString(R.string.tnc_pn_agree_message),
                            eulaString, ppString);
                }

                int link1start = eulaPsMessage.indexOf("#1#");
                int link1end = eulaPsMessage.indexOf("#2#") - 3; //after remove 3 character.
                // The second link sits after both first-pair markers, so its start moves back by 6
                // and its end by 9 once all four markers are removed; this holds only while "#1#"
                // and "#2#" come before "#3#" in the formatted text.
                int link2start = eulaPsMessage.indexOf("#3#") - 3 - 3;
                int link2end = eulaPsMessage.indexOf("#4#") - 3 - 3 - 3;
                eulaPsMessage = eulaPsMessage.replace("#1#", "");
                eulaPsMessage = eulaPsMessage.replace("#2#", "");
                eulaPsMessage = eulaPsMessage.replace("#3#", "");
                eulaPsMessage = eulaPsMessage.replace("#4#", "");

                spannableStringBuilderMessage = new SpannableStringBuilder(eulaPsMessage);

                // The first link's target depends on the branch: the privacy notice detail for
                // GDPR, the EULA screen otherwise.
                spannableStringBuilderMessage.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        if (isGdprSupported) {
                            showPrivacyNoticeDetail();
                        } else {
                            Navigator.startSecondLvlFragment(MainInfoActivity.this, EulaDetailFragment.class);
                        }
                    }
                }, link1start, link1end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The second link opens the other document of the pair.
                spannableStringBuilderMessage.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        if (isGdprSupported) {
                            Navigator.startSecondLvlFragment(MainInfoActivity.this, EulaDetailFragment.class);
                        } else {
                            showPrivacyNoticeDetail();
                        }
                    }
                }, link2start, link2end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                dialog.setOkButtonText(R.string.privacypolicy_agree);
                break;
            }
            default:
                break;
        }
        // Stays null only for state -1, so no dialog is shown when nothing needs agreeing.
        if (dialog != null) {
            dialog.setMessageSpannableText(spannableStringBuilderMessage);
            dialog.setOkHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    HostManagerUtils.saveAgreedLegalDocumentVersion(MainInfoActivity.this, "1.0.0.0", latestPrivacyNoticeVersion);
                    HostManagerUtils.setShouldCheckLegalDocumentVersion(MainInfoActivity.this, false);
                }
            });
            // Not cancelable, so it can be closed only with the OK button, which records the
            // agreement.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Shows the full privacy text in a dialog whose links can be tapped.
     */
    private void showPrivacyNoticeDetail() {
        String titleText = getString(R.string.setupwizard_privacy_notice_detail_title);
        // The language name is read in English so the comparison with "Korean" is the same under
        // any device locale; in that case a fixed Korean title replaces the resource title.
        String displayLanguage = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH);
        if ("Korean".equals(displayLanguage)) {
            titleText = "개인정보 수집•이용 동의서";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialogTheme);
        builder.setTitle(titleText);
        builder.setMessage(SetupWizardUtils.INSTANCE.getPrivacyText(this, false));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // The message TextView is looked up after show(), once the dialog's views exist, and is
        // then made to follow web links.
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setAutoLinkMask(Linkify.WEB_URLS);
        textView.setClickable(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart()");
    }

    /**
     * Checks that the device is still paired, shows a pending first-connection popup, refreshes
     * the name, UPS mode, watch face and battery text, and re-registers the handlers that
     * onDestroy removes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()");
        if (!ConnectionUtil.isPaired(mDeviceId)) { // not paired, launch tUHM
            Log.e(TAG, mDeviceId + " is not bonded");
            tUHMUtilities.startNewDeviceActivity(this, ConnectionManager.getInstance().getConnectionStatus());
            overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
            // The unpaired device's registry entry is deleted before every activity is finished
            // and the task history is removed, so the app does not reopen on it.
            RegistryDbManagerWithProvider registryDbManagerWithProvider = new RegistryDbManagerWithProvider();
            registryDbManagerWithProvider.deleteDeviceRegistryDataDeviceID(mDeviceId, this);
            ActivityStackManager.getInstance().finishAllActivity();
            ActivityStackManager.getInstance().removeTaskHistory(MainInfoActivity.this, getPackageName());
            return;
        }
        // The flag is cleared before the popup is queued, so each resume shows the popup at most
        // once.
        if (firstConnectionPopupLater && isNeedToShowFirstConnectionPopUp()) {
            firstConnectionPopupLater = false;
            ConnectionUtil.cancelConnectDevice();
            mPopupHandler.sendEmptyMessage(MSG_SHOW_FIRST_CONNECTION_POPUP);
        }
        updateNickNameInformation();
        // UPS mode is read again on every resume, since it may have changed while the screen was
        // hidden.
        batteryViewModel.setUPSMode(HostManagerUtils.getUPSMode(MainInfoActivity.this));

        // The watch face preview is requested only while connected; when disconnected the battery
        // text is blanked instead.
        if (ConnectionManager.getInstance().getConnectionStatus()) {
            idleWatchFaceViewModel.getIdleWatchface();
        } else {
            deviceBattery.setText("");
        }

        // Safety and clock list handlers are registered on every resume; they are removed only in
        // onDestroy.
        setSafetyUpdateHandler();

        for (MainInfoAreaContract.View view : mMainInfoAreaViewList) {
            view.onResume();
        }
        addClockListHandlers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause()");

        for (MainInfoAreaContract.View view : mMainInfoAreaViewList) {
            view.onPause();
        }
    }

    /**
     * Tears down in roughly the reverse order of setup: host manager handlers, ConnectionManager
     * subscriptions, the backend connection, the drawer, the receivers, and finally the area
     * views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
        // Drops the quick settings handler set by setQuickSettingsHandler; removeClockListHandlers
        // below clears it again along with the clock listeners.
        HostManagerInterface.getInstance().setSettingHandler(null);

        removeSafetyUpdateHandler();
        removeClockListHandlers();

        ConnectionManager.getInstance().unsubscribe(mConnectionManager);
        ConnectionManager.getInstance().unsubscribeupslistener(mUPSEvents);
        // After this activity unsubscribes, ConnectionManager is destroyed and the host manager is
        // disconnected from the application context.
        ConnectionManager.getInstance().destroy();
        HostManagerInterface.getInstance().setNotiTicker(null);
        HostManagerInterface.getInstance().disconnect(HostManagerApplication.getAppContext());
        if (mMainMenuDrawer != null) {
            mMainMenuDrawer.release();
        }

        // Unregistering is wrapped because the call throws IllegalArgumentException if the
        // receiver is not registered, for example when onCreate returned before
        // registerBroadcastReceivers.
        try {
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException | NullPointerException e) {
            Log.i(TAG, "catching IllegalArgumentException in onDestroy()");
            e.printStackTrace();
        }

        try {
            unregisterReceiver(mAutoSwitchReceiver);
        } catch (IllegalArgumentException | NullPointerException e) {
            Log.i(TAG, "catching IllegalArgumentException in onDestroy()");
            e.printStackTrace();
        }

        // The screen-on receiver is registered on the application context in wakeUpScreen, so it
        // has to be unregistered there; it may already have unregistered itself.
        try {
            getApplicationContext().unregisterReceiver(mScreenOnReceiver);
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "screenon receiver not registered");
        }

        for (MainInfoAreaContract.View view : mMainInfoAreaViewList) {
            view.onDestroy();
        }

        // Releases whatever ApplicationUpdateSubscriber.init set up in onCreate.
        ApplicationUpdateSubscriber.getInstance().destroy(this);
    }

    /**
     * Widths are recomputed and the customization layout is inflated again for the new
     * configuration; the area views are told afterwards so they work with the new views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged(): orientation = " + newConfig.orientation);

        // Set proper width of whole layout
        UIUtils.setProperWidth(this, findViewById(R.id.whole_layout));
        // Set customization(bottom) layout
        UIUtils.setProperWidth(this, findViewById(R.id.bottom_round_layout));
        // Set drawer proper width
        UIUtils.setProperWidthForDrawer(this, findViewById(R.id.navigation));

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.customization_area_layout_parent);
        frameLayout.removeAllViews();
        frameLayout.addView(LayoutInflater.from(this).inflate(R.layout.customization_area_layout, frameLayout, false));

        for (MainInfoAreaContract.View view : mMainInfoAreaViewList) {
            view.onConfigurationChanged();
        }
    }

    /**
     * Points six host manager listener slots at the shared mClockListHandler; called from onResume
     * and skipped when there is no host manager instance.
     */
    private void addClockListHandlers() {
        WFLog.i(TAG, "addClockListHandlers()");

        if (HostManagerInterface.getInstance() == null) {
            return;
        }

        HostManagerInterface.getInstance().setLocaleChagnedSetupListener(mClockListHandler);
        HostManagerInterface.getInstance().setClockSetupListener(mClockListHandler);
        HostManagerInterface.getInstance().setClockSettingsMainListener(mClockListHandler);
        HostManagerInterface.getInstance().setDateStringListener(mClockListHandler);
        HostManagerInterface.getInstance().setWatchFaceUninstallListener(mClockListHandler);
        HostManagerInterface.getInstance().setMyAppsSetupListener(mClockListHandler);
    }

    /**
     * Clears the same six slots and also the uninstall clock and setting handlers, so no host
     * manager message reaches this activity after onDestroy.
     */
    private void removeClockListHandlers() {
        WFLog.i(TAG, "removeClockListHandlers()");

        if (HostManagerInterface.getInstance() == null) {
            return;
        }

        HostManagerInterface.getInstance().setLocaleChagnedSetupListener(null);
        HostManagerInterface.getInstance().setClockSetupListener(null);
        HostManagerInterface.getInstance().setClockSettingsMainListener(null);
        HostManagerInterface.getInstance().setDateStringListener(null);
        HostManagerInterface.getInstance().setWatchFaceUninstallListener(null);
        HostManagerInterface.getInstance().setMyAppsSetupListener(null);
        HostManagerInterface.getInstance().setUninstallClockHandler(null);
        HostManagerInterface.getInstance().setSettingHandler(null);
    }

    /**
     * Below Android M the window is allowed to draw the system bar background and the status bar
     * is painted black; newer releases leave it unchanged.
     */
    private void setStatusBarColor() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }

    /**
     * Registers both safety handlers; a NullPointerException from the host manager is printed and
     * ignored, so the screen still resumes.
     */
    private void setSafetyUpdateHandler() {
        if (HostManagerInterface.getInstance() != null) {
            try {
                HostManagerInterface.getInstance().setSOSRquestUpdatedListener(mSOSRequestUpdatedHandler);
                HostManagerInterface.getInstance().setFallDetectionUpdatedListener(mDetectFallUpdatedHandler);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirror of setSafetyUpdateHandler, called from onDestroy.
     */
    private void removeSafetyUpdateHandler() {
        if (HostManagerInterface.getInstance() != null) {
            try {
                HostManagerInterface.getInstance().removeSOSRquestUpdatedListener(mSOSRequestUpdatedHandler);
                HostManagerInterface.getInstance().removeFallDetectionUpdatedListener(mDetectFallUpdatedHandler);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new intent for the running instance wakes the screen, replaces the stored intent and is
     * routed like a launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent [" + intent + "]");
        super.onNewIntent(intent);
        unlockScreen();
        // setIntent must come before parseIntent, because parseIntent reads some extras from
        // getIntent() and others from its argument; this keeps both the same.
        setIntent(intent);
        parseIntent(intent, null, false);
    }

    /**
     * An open drawer is closed first; back leaves the screen only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Starts a fresh instance in a new task with the device id under "deviceid", which onCreate
     * reads when no "device_address" extra exists, along with the pending-popup flag.
     */
    public void restartActivity(String deviceID) {
        Intent intent = new Intent(getApplicationContext(), MainInfoActivity.class);
        intent.putExtra("deviceid", deviceID);
        intent.putExtra("firstConnectionPopupLater", firstConnectionPopupLater);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Starts the setup wizard for the current device, resets the connection type, and sets the
     * inline cue flag for type 3 to false.
     */
    public void showFirstConnectionPopup() {
        HostManagerInterface.getInstance().HMlogging(TAG, "showFirstConnectionPopup() starts");
        HostManagerUtils.startSetupwizardWithAddress(getApplicationContext(), mDeviceId);
        HostManagerInterface.getInstance().initConnType();
        InlineCueUtils.setFlag(getApplicationContext(), false, 3);
    }

    /**
     * Returns true only when the backend is available and either the first-connection flag is set
     * or the stored "isSetupWizardComplete" preference is exactly the string "false"; a missing
     * preference alone never makes it true.
     */
    private boolean isNeedToShowFirstConnectionPopUp() {
        if (HostManagerInterface.getInstance().IsAvailable()) {
            String isSwComplete = HostManagerInterface.getInstance().getPreference(mDeviceId, "isSetupWizardComplete");
            boolean isFirst = HostManagerInterface.getInstance().getIsfirstConnection();
            if (isFirst || "false".equals(isSwComplete)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first receiver clears the wake flags on screen off and reconnects when the host manager
     * service drops; the second handles device auto switch.
     */
    private void registerBroadcastReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("com.samsung.android.gearoplugin.ACTION_HOSTMANAGER_SERVICE_DISCONNECTED");
        registerReceiver(mReceiver, filter);

        IntentFilter autoswitchfilter = new IntentFilter();
        autoswitchfilter.addAction(ACTION_NOTIFY_AUTO_SWITCH);
        // Only broadcasters holding this permission can reach mAutoSwitchReceiver.
        registerReceiver(mAutoSwitchReceiver, autoswitchfilter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    /**
     * Writes the id both to the plugin's common preferences and as the current device id; callers
     * must pass the id this screen should show.
     */
    private void setDeviceId(final String deviceId) {
        HostManagerUtils.updatePluginCommonPref(this, "device_address", deviceId);
        HostManagerUtils.setCurrentDeviceID(deviceId);
    }

    /**
     * Turns the app bar's scroll position into two fades: the expanded content fades out and the
     * toolbar title fades in, both on a 0 to 255 scale that is divided by 255 when applied as
     * alpha.
     */
    private float calcCollapsedAlpha() {
        Rect visibleFrame = new Rect();
        mAppBarLayout.getWindowVisibleDisplayFrame(visibleFrame);
        // The app bar's top is negative once scrolled, so its absolute value is how far it has
        // moved up.
        int oldOffset = Math.abs(mAppBarLayout.getTop());
        float offset = 0;
        // Example: a collapsing toolbar 1000 px high gives a fade range of about 180 px.
        float offsetRange = mCollapsingToolbarLayout.getHeight() * 0.17999999f;
        // The content alpha drops from 255 by 100 over that range: with a range of 180 and a 90 px
        // scroll, 255 - (100 / 180) * 90 = 205, so the content shows at about 0.80.
        float offsetAlpha = 255 - ((float) (255 - 155) / offsetRange) * (oldOffset - offset);
        if (offsetAlpha < 0) {
            offsetAlpha = 0;
        } else if (offsetAlpha > 255) {
            offsetAlpha = 255;
        }
        float defaultHeight = calcAppbarDefaultHeight();
        // The bar counts as collapsed once its bottom reaches the default action bar height or the
        // library reports it collapsed; the content is then hidden completely.
        boolean isCollapsed = (mAppBarLayout.getBottom() <= (int) defaultHeight) || SeslAppBarLayout.seslIsCollapsed(mAppBarLayout);
        LinearLayout contentsLayout = findViewById(R.id.main_info_expanded_area_layout);
        if (!isCollapsed) {
            contentsLayout.setAlpha(offsetAlpha / 255);
        } else {
            contentsLayout.setAlpha(0f);
        }

        float toolbarTitleAlpha = 0;
        if (!isCollapsed) {
            // The title fade starts only after 35 percent of the app bar height has scrolled.
            // Example: a 1000 px bar and a 180 px range give 0 at 350 px and reach 255 by about
            // 656 px.
            offset = mAppBarLayout.getHeight() * 0.35f;
            float alpha = ((float) (255 - 105) / offsetRange) * (oldOffset - offset);
            toolbarTitleAlpha = alpha;
            if (toolbarTitleAlpha < 0)
                toolbarTitleAlpha = 0;
            else if (toolbarTitleAlpha > 255)
                toolbarTitleAlpha = 255;
        } else {
            // A collapsed bar always shows the title fully opaque.
            toolbarTitleAlpha = 255;
        }

        Log.d(TAG, "calcCollapsedAlpha() toolbarTitleAlpha : " + toolbarTitleAlpha
                + " defaultHeight : " + defaultHeight);
        toolbarTitle.setAlpha(toolbarTitleAlpha / 255);

        return toolbarTitleAlpha / 255;
    }

    /**
     * The reference height depends on whether the app bar has bottom padding; calcCollapsedAlpha
     * compares the bar's bottom with this value.
     */
    private float calcAppbarDefaultHeight() {
        float defaultHeight;
        if (mAppBarLayout.getPaddingBottom() > 0) {
            defaultHeight = getResources()
                    .getDimensionPixelSize(R.dimen.sesl_action_bar_height_with_padding);
        } else {
            defaultHeight = getResources()
                    .getDimensionPixelSize(R.dimen.sesl_action_bar_default_height);
        }
        return defaultHeight;
    }

    /**
     * Registered only while waiting for the screen to turn on in wakeUpScreen; on the first
     * screen-on broadcast it dismisses the keyguard and unregisters itself.
     */
    private final BroadcastReceiver mScreenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                dismissKeyguard(context);
                try {
                    // Unregisters from the context it was delivered on, which is the application
                    // context it was registered with; any failure is only logged.
                    context.unregisterReceiver(this);
                    Log.e(TAG, "screenon receiver Unreg");
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    };
    /**
     * Screen off clears the turn-screen-on and show-when-locked flags that unlockScreen may have
     * set; a service-disconnected broadcast reconnects through connectHostManager.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive() action : " + action);
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                clearScreen();
            } else if ("com.samsung.android.gearoplugin.ACTION_HOSTMANAGER_SERVICE_DISCONNECTED".equals(action))
                connectHostManager();
        }
    };
    /**
     * Switches this screen to another device id carried in the broadcast, but only when that id is
     * registered for the expected plugin package.
     */
    private final BroadcastReceiver mAutoSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String deviceId = intent.getStringExtra("device_address");
            Log.i(TAG, "CM::mAutoSwitchReceiver.onReceive() change the deviceId that will be switched  : " + deviceId);
            RegistryDbManagerWithProvider registry = new RegistryDbManagerWithProvider();
            List<DeviceRegistryData> device = registry.queryDevicebyDeviceIdRegistryData(deviceId, context);

            // All three must hold: a non-empty id, at least one registry row, and a first row
            // whose package name matches case-insensitively; otherwise the current device stays in
            // use.
            if (!TextUtils.isEmpty(deviceId) && device.size() > 0
                    && "com.samsung.android.gearnplugin".equalsIgnoreCase(device.get(0).packagename)) {
                mDeviceId = deviceId;
                setDeviceId(mDeviceId);
            }
        }
    };
    /**
     * Logs the app bar state on each scroll step and rejects any state outside 0 to 3.
     */
    private AppBarLayout.OnOffsetChangedListener mOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            SeslAppBarLayout.SeslAppbarState appbarState = SeslAppBarLayout.seslGetAppBarState(appBarLayout);
            // calcCollapsedAlpha runs while this log message is built, and that call is what
            // updates the fades; removing or changing this line would stop them.
            Log.d(TAG, "mOffsetChangedListener.OnOffsetChangedListener() appbarState : " + appbarState
                    + " offset : " + verticalOffset
                    + " alpha : " + calcCollapsedAlpha());
            switch (appbarState.getState()) {
                case 0:
                case 1:
                case 2:
                case 3:
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + appbarState.getState());
            }
        }
    };

    /**
     * The customization area is kept in mCustomView as well as in the list, so UPS mode changes
     * can reach it directly.
     */
    private void setupMainInfoArea() {
        mCustomView = new CustomizationAreaView();
        mMainInfoAreaViewList.add(new InlineCueAreaView(mDeviceId));
        mMainInfoAreaViewList.add(mCustomView);
        mMainInfoAreaViewList.add(new SettingsAreaView());

        for (MainInfoAreaContract.View view : mMainInfoAreaViewList) {
            view.onCreate(this, mDeviceId);
        }
    }

    /**
     * Also called from mReceiver when the service disconnects, so a lost backend is reconnected
     * and initialization runs again.
     */
    private void connectHostManager() {
        if (HostManagerInterface.getInstance().IsAvailable()) {
            Log.i(TAG, "prepare: backend avail!");
            initAfterHostManagerConnected();
        } else {
            Log.i(TAG, "prepare: backend not avail!");
            // When the backend is not yet bound, initialization is queued as a callback, and only
            // then is init started and the notification ticker attached.
            HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
                @Override
                public void onConnected() {
                    Log.i(TAG, "prepare: after backend avail runnable!");
                    initAfterHostManagerConnected();
                }
            }, 0);
            HostManagerInterface.getInstance().init(HostManagerApplication.getAppContext());
            HostManagerInterface.getInstance().setNotiTicker(new NotiTickerListener(getWindow()));
        }
    }

    /**
     * Runs once the backend is bound: it registers logging and installation events, syncs the
     * connection status, loads watch information, notifies the areas, and then starts the
     * launch-mode, account token and pay checks.
     */
    private void initAfterHostManagerConnected() {
        HostManagerInterface.getInstance().registerGearLogs(mDeviceId);
        HostManagerInterface.getInstance().registerITEventForTpkInstallation(mDeviceId);

        // ConnectionManager is initialized and given the current connection state before
        // initWatchInformation and the area callbacks read that state.
        ConnectionManager.getInstance().init();
        ConnectionManager.getInstance().setConnectionStatus(HostManagerInterface.getInstance().isConnected(mDeviceId));

        batteryViewModel.setUPSMode(HostManagerUtils.getUPSMode(this));

        Log.i(TAG, "isConnected: " + ConnectionManager.getInstance().getConnectionStatus());
        initWatchInformation();
        for (MainInfoAreaContract.View view : mMainInfoAreaViewList) {
            view.onConnectToCompanionService();
        }

        // When the switch manager handles the launch intent's mode, the drawer selects item 0
        // after 500 ms on the main thread and every area is told that an inline cue transition was
        // called.
        if (new HMConnectSwitchManager(this, mDeviceId).handleLaunchMode(mIntent)) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMainMenuDrawer.setCurrentItemView(0);
                }
            }, 500);

            for (MainInfoAreaContract.View view : mMainInfoAreaViewList) {
                view.onTransInlineCueCalled();
            }
        }

        // The token process starts only when the device supports the "scs" feature and is
        // connected right now; mTokenProcessor is otherwise left null, which onActivityResult
        // checks for.
        if (Utilities.isSupportFeatureWearable(mDeviceId, "scs")
                && HostManagerInterface.getInstance().isConnected(mDeviceId)) {
            mTokenProcessor = new SATokenProcess(mDeviceId, this);
            mTokenProcessor.startSATokenProcess(false);
            mTokenProcessor.checkBatteryOptimizingSetting();
        }

        // Starts the pay plugin service with the enable-check action and needDownload set to
        // false.
        checkSpayEnabler();
    }

    /**
     * The observer is attached before the first request, so the first result is not missed.
     */
    private void initWatchInformation() {
        updateWatchInformation();
        observeIdleWatchFace();
        idleWatchFaceViewModel.getIdleWatchface();
    }

    private void checkSpayEnabler() {
        Intent intent = new Intent(this, GearPayPluginService.class);
        intent.setAction("ACTION_SAMSUNGPAY_ENABLE_CHECK");
        intent.putExtra("needDownload", false);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the intent reach packages that are in the stopped
        // state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        GearPayPluginService.startService(this, intent);
    }

    private void updateWatchInformation() {
        updateNickNameInformation();
        updateBatteryInformation();
        // Sent once per activity instance; see isSendMessage.
        requestGearSettingFullSync();
        setQuickSettingsHandler();
    }

    /**
     * Undoes the flags unlockScreen adds below Android O, so the window no longer turns the screen
     * on or shows over the lock screen after the screen goes off.
     */
    private void clearScreen() {
        Log.i(TAG, "clearScreen");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    /**
     * Below Android O the window flags do the work; from O onward wakeUpScreen is used instead.
     */
    private void unlockScreen() {
        Log.i(TAG, "unlockScreen()");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Log.i(TAG, "dismissKeyguard under oreo");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            // call wake up as version >= API26
            wakeUpScreen(getApplicationContext());
        }
    }

    /**
     * When the screen is already on, the keyguard is dismissed at once. Otherwise the screen-on
     * receiver is registered first and a full wake lock that wakes the device is held for at most
     * 5000 ms; the receiver dismisses the keyguard once the screen turns on.
     */
    private void wakeUpScreen(Context context) {
        Log.i(TAG, "wakeUpScreen!!");
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (pm != null) {
            if (isScreenOn(pm)) {
                dismissKeyguard(context);
            } else {
                IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                // Registered before the wake lock is taken, so the screen-on broadcast caused by
                // the wake-up is not missed.
                context.registerReceiver(mScreenOnReceiver, screenOnFilter);
                PowerManager.WakeLock wl = pm.newWakeLock(
                        PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        TAG);
                wl.acquire(5000);
                Log.i(TAG, "wakelocked. Now calling dismiss()");
            }
        } else {
            Log.i(TAG, "PowerManager instance is null");
        }
    }

    /**
     * The actual dismiss call goes through the platform window manager wrapper, with the system
     * KeyguardManager passed in.
     */
    private void dismissKeyguard(Context context) {
        Log.i(TAG, "dismissKeyguard Called");
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        WindowManagerFactory.get().dismissKeyguard(km);
    }

    /**
     * isInteractive is used from Lollipop onward; older releases fall back to isScreenOn.
     */
    public static boolean isScreenOn(PowerManager pm) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return pm.isScreenOn();
        } else {
            return pm.isInteractive();
        }
    }

    /**
     * Each extra that is present starts its own screen, and several can fire for one intent. Some
     * extras come from getIntent() and others from the argument, which is why onNewIntent calls
     * setIntent first.
     */
    private void parseIntent(Intent intent, Bundle bundle, final boolean onCreate) {
        String intentExtra = getIntent().getStringExtra("fromNotificationListLauncherReceiver");
        if (intentExtra != null && !intentExtra.isEmpty()) {
            Log.i(TAG, "onCreate()::No Notification pressed");
            Navigator.startSecondLvlFragment(MainInfoActivity.this,
                    NotificationMainFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("android.intent.action.NO_NOTIFIATION", "true");
                }
            });
        }

        String widgetIntentExtra = getIntent().getStringExtra("fromWidgetManagerReceiver");
        if (widgetIntentExtra != null && !widgetIntentExtra.isEmpty()) {
            Log.i(TAG, "onCreate()::No Widget pressed");
            Navigator.startSecondLvlFragment(MainInfoActivity.this,
                    HMWidgetsFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("android.intent.action.NO_NOTIFIATION", "true");
                }
            });
        }

        // Both quick-message extras open the same list screen, with quickMessageType set to
        // "text_template" or "call_reject".
        if (!TextUtils.isEmpty(intent.getStringExtra("fromTextTemplateLauncherReceiver"))) {
            Navigator.startSecondLvlFragment(MainInfoActivity.this, SAQuickMessageListActivity.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("quickMessageType", "text_template");
                }
            });
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("fromCallrejectionLauncherReceiver"))) {
            Navigator.startSecondLvlFragment(MainInfoActivity.this, SAQuickMessageListActivity.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("quickMessageType", "call_reject");
                }
            });
        }

        String forBNRMenu = intent.getStringExtra("launchBNRMenu");
        if (!TextUtils.isEmpty(forBNRMenu)) {
            Navigator.startSecondLvlFragment(MainInfoActivity.this, HMAccountAndBackupFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    // Only "BACKUP_DATA_MENU_PAGE" adds a launch flag; any other non-empty value
                    // opens the account and backup screen without one.
                    switch (forBNRMenu) {
                        case "BACKUP_DATA_MENU_PAGE":
                            intent.putExtra("launch_flag", "backup_data");
                            break;
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("fromWatchfaceLauncherReceiver"))) {
            Navigator.startSecondLvlActivity(MainInfoActivity.this, WatchFaceMainActivity.class);
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("fromUpdateGMLauncherReceiver"))) {
            Navigator.startSecondLvlFragment(MainInfoActivity.this,
                    HMAboutSamsungGear.class);
        }
        // Not worn
        if (intent.hasExtra("isFromNotWearing")
                && intent.getBooleanExtra("isFromNotWearing", false)) {
            Log.i(TAG, "isFromNotWearing is exist as true");
            Navigator.startSecondLvlFragment(this,
                    HMAboutDeviceActivity.class);
        }

        //  launch destnation second lvl Activity from settings menu
        String showFragmentInSetting = intent.getStringExtra("showFragmentInSetting");
        // The extra names a class to open as a second-level screen; if the name cannot be
        // resolved, the error is logged and nothing opens.
        if (!TextUtils.isEmpty(showFragmentInSetting)) {
            try {
                // The external-application flag is passed on to the target screen only when the
                // launching intent carries it as true.
                if (intent.getBooleanExtra("isFromExternalApplication", false)) {
                    Navigator.startSecondLvlFragment(MainInfoActivity.this,
                            Class.forName(showFragmentInSetting), new Navigator.IntentHandler() {
                                @Override
                                public void addDataToIntent(Intent intent) {
                                    intent.putExtra("isFromExternalApplication", true);
                                }
                            });
                } else {
                    Navigator.startSecondLvlFragment(MainInfoActivity.this,
                            Class.forName(showFragmentInSetting));
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                Log.i(TAG, "can't show fragment in Setting");
            }
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("fromFindmygearLauncherReceiver"))) {
            Navigator.startActivityFromResult(MainInfoActivity.this,
                    HMFindMyWearableActivity.class, null);
        }

        // This extra is read from getIntent(), which matches the argument because of the order in
        // onNewIntent.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("fromFindmygearLegalAgree"))) {
            Log.i(TAG, "parseIntent() start legal screen");
            Navigator.startSecondLvlFragment(MainInfoActivity.this,
                    HMFindMyWearableActivity.class, new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent intent) {
                            intent.putExtra("launchLegalAgreementSetting", true);
                        }
                    });
        } else {
            Log.i(TAG, "parseIntent() legal extra is null");
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("fromWeatherProviderLauncherReceiver"))) {
            Log.i(TAG, "parseIntent()  fromWeatherProviderLauncherReceiver ");
            Navigator.startSecondLvlFragment(MainInfoActivity.this,
                    HMManagerAppsFragment.class, new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent intent) {
                            intent.putExtra("launchWeatherProviderSetting",
                                    true);
                        }
                    });
        }

        // Opens the mobile network flow through ActivityLauncher using the stored current device
        // id, the SIM-inserted flag (default false) and the profile count (default 0).
        if (!TextUtils.isEmpty(intent.getStringExtra("fromMobileNetworkReceiver"))) {
            ActivityLauncher.checkLaunchMobileNetworkActivity(this, HostManagerUtils.getCurrentDeviceID(this),
                    intent.getBooleanExtra("insertedSIM", false), intent.getIntExtra("profileCount", 0), true);
        }

        // Written on every parse, defaulting to true when the extra is absent, so a launch without
        // it overwrites an earlier false.
        boolean legalAgreed = intent.getBooleanExtra("legalagreed", true);
        SharedPreferences preferences = getApplicationContext().
                getSharedPreferences("fromwidgetlegalagreed", MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("fromwidgetlegalagreed", legalAgreed);
        editor.apply();

        if(intent.hasExtra("isBackupOrRestore")) {
            Log.i(TAG, "init(), extra value: " + intent.getExtras().getString("isBackupOrRestore"));
            // The whole set of extras from the launching intent is copied onto the backup screen's
            // intent.
            Navigator.startSecondLvlFragment(MainInfoActivity.this, HMAccountAndBackupFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent targetIntent) {
                    // copy the launching intent's extras to the new screen
                    targetIntent.putExtras(intent.getExtras());
                }
            });
        }

        // Value 1 responds with type 0 and opens SOS setup, value 2 responds with type 2 and opens
        // fall detection setup; the missing-extra default of 0, or any other value, does nothing.
        int desSosType = intent.getIntExtra("pref_initialize_sos_from_watch", 0);
        if (desSosType == 1) {
            Log.i(TAG, "parseIntent()  init SOSes from watch ");
            HMSettingSosRepository.synchronizedResponsetoWatch(this,
                    HostManagerInterface.getInstance(), 0, true);
            Navigator.startSecondLvlFragment(MainInfoActivity.this, HMSettingSendSOSesFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("INITIALIZE_SOS_FROM_WATCH", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            });
        } else if (desSosType == 2) {
            Log.i(TAG, "parseIntent()  init detect fall from watch ");
            HMSettingSosRepository.synchronizedResponsetoWatch(this,
                    HostManagerInterface.getInstance(), 2, true);
            Navigator.startSecondLvlFragment(MainInfoActivity.this, HMSettingFallDetectFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("INITIALIZE_FALL_DETECTION_FROM_WATCH", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            });

        }
    }

    /**
     * The handler is cleared again in onDestroy and removeClockListHandlers.
     */
    public void setQuickSettingsHandler() {
        HostManagerInterface.getInstance().setSettingHandler(mQuickSettingsHandler);
    }

    /**
     * Asks the host manager for a full settings sync with code 310 and the "fullsync" label, at
     * most once per activity instance.
     */
    public void requestGearSettingFullSync() {
        if (!isSendMessage) {
            Log.i(TAG, "requestGearSettingFullSync()");
            HostManagerInterface.getInstance().settingSync(310,
                    null, null, "fullsync");
            isSendMessage = true;
        } else {
            Log.i(TAG, "requestGearSettingFullSync() - already send message " + isSendMessage);
        }
    }

    /**
     * Bound to the main looper so area updates run on the UI thread, whichever thread posts to it.
     */
    private final Handler mQuickSettingsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "msg : " + msg);
            switch (msg.what) {
                case 9901:
                    String category = msg.getData().getString("state");
                    Log.i(TAG, "handleMessage: calling JSON_MESSAGE_SEND_FULLSETTING_UI_UPDATE_REQUEST_FROM_WEARABLE" +
                            " category : " + category);
                    // Only the "quickSetting" category refreshes the areas; other categories are
                    // ignored.
                    if (category.equals("quickSetting")) {
                        for (MainInfoAreaContract.View view : mMainInfoAreaViewList) {
                            view.onUpdate();
                        }
                    }
                    break;
                // Message 9909 refreshes every area with no further check.
                case 9909:
                    Log.i(TAG, "handleMessage: calling JSON_MESSAGE_RESOURCE_FT_COMPLETED");
                    for (MainInfoAreaContract.View view : mMainInfoAreaViewList) {
                        view.onUpdate();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Binds the battery LiveData to the battery text for this activity's lifecycle, then asks the
     * view model for a new level; it does nothing before the view model exists.
     */
    private void updateBatteryInformation() {
        if (batteryViewModel != null) {
            batteryViewModel.getBatteryLevelLiveData().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String bettaryLevel) {
                    deviceBattery.setText(bettaryLevel);
                }
            });
            batteryViewModel.getBatteryLevel();
        }
    }

    /**
     * The same name goes to the expanded title and the collapsed toolbar title, so both stay in
     * step.
     */
    private void updateNickNameInformation() {
        String deviceName = getDeviceNameForActionbarTitle();
        deviceTitle.setText(deviceName);
        toolbarTitle.setText(deviceName);
    }

    /**
     * The token process gets every result first; request 9000 with result code 220795 then also
     * closes this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult() requestCode : " + requestCode + " resultCode : " + resultCode);
        if (mTokenProcessor != null) {
            mTokenProcessor.onActivityResult(requestCode, resultCode, data);
        }
        if(requestCode == 9000 && resultCode == 220795) {
            finish();
        }
    }

    /**
     * Only SUCCESS has an effect; the other states are just logged.
     */
    private void observeIdleWatchFace() {
        idleWatchFaceViewModel.idleWatchFace.observe(this, dataState -> {
            switch (dataState.getStatus()) {
                case RUNNING:
                    WFLog.i(TAG, "Status : Loading");
                    break;
                case SUCCESS:
                    WFLog.i(TAG, "Status : Completed ");
                    mIdleWatchface = dataState.getData();
                    // The result is kept in mIdleWatchface and the preview is redrawn 200 ms later
                    // from that field.
                    mHandler.postDelayed(() -> refreshPreviewIdleWatchFace(mIdleWatchface), 200);
                    break;
                case ERROR:
                    WFLog.i(TAG, "Status : Error");
                    break;
                case NONE:
                    WFLog.i(TAG, "Status : Not started");
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Loads the idle watch face preview into the clock image as a circle crop. A preloaded style
     * face that is not customized uses a bundled drawable; every other face uses the image file
     * under the device folder.
     */
    private void refreshPreviewIdleWatchFace(ClocksSetup watchface) {
        WFLog.i(TAG, "refreshPreviewIdleWatchFace()");
        if (watchface == null) {
            WFLog.e(TAG, "watchface is null");
            return;
        }

        // mContext is filled here from the application context on first use; with no application
        // context the preview is skipped.
        if (mContext == null) {
            if (HostManagerApplication.getAppContext() == null) {
                WFLog.e(TAG, "mContext is null");
                return;
            }
            mContext = HostManagerApplication.getAppContext();
        }

        String resourceFullPath = null;
        // A preloaded face takes the bundled image only when it is a style face without
        // customization; resourceFullPath then stays null and the file load below is skipped.
        if (watchface.getPreloadedState()) {
            if (WatchfaceUtils.isMyStyleWatchface(watchface.getPackageName())
                    && !WatchfaceUtils.getCustomizedValue(watchface.getPackageName(), this, mDeviceId)) {
                Glide.with(mContext).load(R.drawable.my_style)
                        .circleCrop()
                        .into(mIdleClockImage);
            } else {
                resourceFullPath = WatchfaceUtils.getGMDeviceFolderFullPath(mContext) + watchface.getClockImageName();
            }
        } else {
            resourceFullPath = WatchfaceUtils.getGMDeviceFolderFullPath(mContext) + watchface.getClockImageName();
        }

        if (resourceFullPath != null) {
            WFLog.i(TAG, "refreshPreviewIdleWatchFace() resourceFullPath : " + resourceFullPath);
            // The signature from WatchfaceUtils for this path becomes part of Glide's cache key,
            // so a changed file at the same path can get a new cache entry.
            Glide.with(mContext).load(resourceFullPath)
                    .signature(WatchfaceUtils.getSignature(resourceFullPath))
                    .circleCrop()
                    .into(mIdleClockImage);
        }
    }

    /**
     * Shared by all six clock-related listener slots; only message 1002 is acted on, the rest are
     * logged and ignored.
     */
    private class ClockListHandler extends Handler {
        public ClockListHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            WFLog.i(TAG, "ClockListHandler() - msg.what : " + msg.what);
            switch (msg.what) {
                // Message 1002 triggers a new idle watch face request, whose result reaches the
                // preview through observeIdleWatchFace.
                case 1002:
                    idleWatchFaceViewModel.getIdleWatchface();
                    break;
                default:
                    break;
            }
        }
    }
}
