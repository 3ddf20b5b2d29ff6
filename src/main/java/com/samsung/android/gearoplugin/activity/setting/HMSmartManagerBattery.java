/*
 * Shows a paired wearable's battery screen: charge level, estimated time left, time used and a
 * per-app usage list, with a power-saving switch where the device supports it. Feature flags read
 * in onCreateView pick either the smart-manager layout or the plain battery-usage layout, and most
 * methods branch on them. onStart binds views and registers handlers with HostManagerInterface and
 * two broadcast receivers, which onStop removes. Usage data arrives as message 5049, is stored
 * through HMAboutDeviceActivity and passed by updateBatteryInfo to the text, icon, progress bar
 * and list setters. Power-saving requests wait for message 4049 behind a progress dialog.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.ConnectionUtil;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.OnSingleClickListener;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.watchapps.HMGearAppInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.gearoplugin.util.CustomProgressBar;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.util.tUHMUtilities;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageAppInfo;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HMSmartManagerBattery extends BaseFragment {
    /**
     * Action of the level broadcast that BatteryLevelReceiver handles. onStart registers the
     * receiver with a permission argument, so the system only delivers the broadcast from senders
     * that hold that permission.
     */
    private static final String ACTION_GET_WEARABLE_BATTERY_LEVEL =
            "com.samsung.android.app.watchmanager.widget.getwearablebatterystatus.LEVEL";
    private static final String TAG = HMSmartManagerBattery.class.getSimpleName();
    private static final String PREF_SETTING_UNKNOWN = "PrefSettingsUnknown";
    private static final String PREF_ITEM_UNKNOWN_DIALOG_DO_NOT_AGAIN = "PrefUnknownAgain";
    private static int LOW_BATTERY_LEVEL = 15;
    /**
     * Set to true in onStart and in both power-saving UI methods. Cleared by the first
     * updateBatteryInfo call and by onDestroy.
     */
    private boolean mIsFirstScanning;
    /**
     * Connection states passed to setConnectionText. UNPAIRED is not produced by
     * getConnectionStatus; setConnectionText substitutes it when the address is reported as
     * unpaired.
     */
    public static final int CONNECTED = 1;
    public static final int DISCONNECTED = 0;
    public static final int UNPAIRED = -1;
    public static final int STATE_GOOD = 1;
    public static final int STATE_BAD = 3;
    /**
     * Both flags are overwritten in onCreateView from the device's feature list. The smart-manager
     * flag wins when both are true. When both are false, no layout is inflated and onCreateView
     * returns null.
     */
    boolean isSupportBatteryUsage = false;
    boolean isSupportSmartManager = true;
    private TextView batteryRemainTextview;
    private TextView batteryCheckingTextview;
    ImageButton mScrollToTopButton;
    private TextView batteryUsageValue;
    private TextView batteryUsageTextview;
    private TextView batteryUsageNotiTextview;
    private ProgressBar batteryUsageCheckingImageview;
    private LinearLayout batteryCheckingLayout;
    private LinearLayout batteryAppListLayout;

    private TextView batteryTextview;
    private TextView batteryTextview_sub;
    private ImageView batteryTopImage;
    private ImageView batteryFillImage;
    private ImageView batteryFillImagetop;
    private ImageView batteryImage;
    private View mListHeader;
    /**
     * Rebuilt in setListView on every data update. The instance created in onStart only covers the
     * time before the first update arrives.
     */
    private HMSmartManagerBatteryListAdapter mBatteryAppsListAdapter = null;
    /**
     * Holds the filtered list from getDisplayBatteryAppList. The item click listener reads it
     * through getAppsList at click time, so a list position always maps to the latest data.
     */
    private ArrayList<WearableBatteryUsageAppInfo> mBatteryAppsList = null;
    /**
     * Counts down to hiding the go-to-top button. Each touch release replaces it, a move gesture
     * cancels it, and onDestroy cancels whatever is left.
     */
    private Timer timer = null;
    private String mModel;
    private DeviceInfo mDeviceInfo = null;
    private String mBTAddress;
    private CommonDialog disconnect_dialog = null;
    private CustomDialog go_to_setupwizard_dialog = null;
    private CustomDialog rename_dialog = null;
    /**
     * When true, the next disconnected message on mCMHandler opens the setup wizard for
     * mBTAddress, and the flag is then reset so this happens once per request.
     */
    private boolean mIsDisconnectForSetupWizard = false;
    private String mDeviceId;
    private String mDeviceName;
    private HostManagerInterface mHostManagerInterface;
    /**
     * Gates the reconnect in mReceiver. A Bluetooth-on broadcast only triggers a connect attempt
     * while this is true, and the attempt clears it.
     */
    private boolean isEnableBTbyPlugin = false;
    private Context mContext;

    private View rootView;

    private MenuItem mMenuItem;

    /**
     * Power-saving state of the watch. onResume reloads it and a successful 4049 response updates
     * it. It is passed to each new list adapter, and when true it disables list item clicks and
     * swaps the battery image in the plain layout.
     */
    private boolean mUPSMode = false;
    private boolean isBatteryStatusUnknown = true;
    private CommonDialog commonDialog = null;
    private CommonDialog processDialog = null;

    private BatteryLevelReceiver mBatteryLevelReceiver;
    private RelativeLayout mBatteryLoadingHolder;
    private RelativeLayout mBatteryPercentageHolder;
    /**
     * Last known level and charging value, shared by updateBatteryInfo and BatteryLevelReceiver. A
     * missing or "null" string in either source keeps the previous value.
     */
    private int currentBatteryLevel = 0;
    /**
     * Compared with 1 in setBatteryRemainTime, while setBatteryIconImage treats any nonzero value
     * as charging.
     */
    private int isCharging = 0;
    /**
     * Selector values for setBatteryRemainTime: 0 writes the large remaining-time text, 1 writes
     * the power-saving switch's sub text.
     */
    private static int DEFAULT_REMAIN_TIME = 0;
    private static int PSM_REMAIN_TIME = 1;
    private ListView mBatteryAppsListView = null;
    private ScrollView mBatteryUsageScrollView = null;
    private CustomProgressBar progressBar;
    private SettingDoubleTextWithSwitchItem batteryPsmSwitch = null;
    private CustomSwitch batteryPsmSwitchButton = null;
    private FrameLayout mgmtOptimizeBattery;
    private FrameLayout mgmtRelatedSettings;
    private LinearLayout batteryMgmtLayout;
    private CustomDialog mPSMDialog; // CustomDialog for PSM
    private Dialog mRemoteConnTurnOnDialog = null;
    /**
     * Created in addPsmModeHandler, which runs only when the device supports power saving. The
     * switch-off path posts to it, and it receives the 4049 response.
     */
    private Handler mPsmOnOFFResponseHandler = null;
    private int psmOnOffReq = -1; //1=psm_on 2=psm_off
    /**
     * True from sending an on or off request until its 4049 response arrives. It stops
     * mBatteryUsageSetupHandler from closing the progress dialog that the request opened.
     */
    private boolean isWaitingResPSM = false;

    private ImageView batteryChargingImage;
    private ImageView screenLockImage;
    private ImageView bluetoothImage;
    private View viewUsed;
    private NestedScrollView nestedScrollView;

    /**
     * Reacts to connection state changes: 1 re-reads the device status, and 3 may open the setup
     * wizard. Any message that passes the null check, whatever its code, ends by refreshing the
     * connection text. After onDestroy the interface is null, so late messages do nothing.
     */
    private Handler mCMHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            if (mHostManagerInterface == null) {
                Log.i(TAG, "mHostManagerInterface is null. return this handler.");
                return;
            }

            switch (msg.what) {
                case 1:
                    Log.i(TAG, "mCMHandler STATE_CONNECTED");
                    // Ends any pending connect attempt first, because the connection is already
                    // up.
                    ConnectionUtil.cancelConnectDevice();

                    if (mHostManagerInterface == null) {
                        mHostManagerInterface = HostManagerInterface.getInstance();
                    }
                    mDeviceInfo = mHostManagerInterface.getWearableStatus(mBTAddress);
                    updatedDeviceInfo();
                    break;
                case 3:
                    Log.i(TAG, "mCMHandler STATE_DISCONNECTED");
                    // The flag is reset after the wizard starts, so a later disconnect does not
                    // reopen it.
                    if (mIsDisconnectForSetupWizard == true) {
                        HostManagerUtils.startSetupwizardWithAddress(mContext, mBTAddress);
                        mIsDisconnectForSetupWizard = false;
                    }
                    break;
            }
            // Runs for every message code, including ones the switch ignores.
            Log.i(TAG, "call setConnectionText from CMHandler");
            setConnectionText(getConnectionStatus());
        }
    };

    /**
     * Spreads one usage report over the screen. A null report returns without touching any view.
     * Level and charging are parsed first because setBatteryRemainTime reads both fields when it
     * picks between the "until full" and "left" wording. Integer.parseInt throws
     * NumberFormatException out of this method on a non-numeric string.
     */
    private void updateBatteryInfo(WearableBatteryUsageInfo batteryInfo) {
        if (batteryInfo == null) {
            return;
        }
        int psmRemainTime = batteryInfo.getPsmRemainTime();

        Log.i(TAG, "BatteryLevel = " + batteryInfo.getBatteryLevel());
        Log.i(TAG, "ChargingMode = " + batteryInfo.getChargingMode());
        Log.i(TAG, "RemainTime = " + batteryInfo.getRemainTime());
        Log.i(TAG, "psmRemain Time = " + psmRemainTime);
        Log.i(TAG, "UsageTime = " + batteryInfo.getUsageTime());
        Log.i(TAG, "NumOfApp = " + batteryInfo.getNumOfApp());

        if (getActivity() != null) {
            getActivity().isDestroyed();
        }

        // Only the first report after a reset clears the flag; later reports leave it false.
        if (mIsFirstScanning) {
            mIsFirstScanning = false;
        }
        String batteryLevel = batteryInfo.getBatteryLevel();
        String chargingMode = batteryInfo.getChargingMode();
        int usageTime = batteryInfo.getUsageTime();
        // The literal text "null" is treated the same as a missing value and keeps the old level.
        if (batteryLevel != null && !batteryLevel.equals("null")) {
            currentBatteryLevel = Integer.parseInt(batteryLevel);
        }
        if (chargingMode != null && !chargingMode.equals("null")) {
            isCharging = Integer.parseInt(chargingMode);
        }
        Log.i(TAG, "currentBatteryLevel " + currentBatteryLevel + " isCharging " + isCharging + " usageTime " + usageTime);

        // The default estimate is written before the power-saving one. When the switch is checked,
        // the later power-saving call overwrites the same large text view.
        if (isSupportSmartManager) {
            setBatteryRemainTime(batteryInfo.getRemainTime(), DEFAULT_REMAIN_TIME); // normal remain time
        }
        // The icon is redrawn and the progress bar animated with the freshly parsed level. The
        // progress bar is null in the plain layout.
        setBatteryIconImage(currentBatteryLevel, isCharging);
        // the progress bar only exists in the smart manager layout
        if (progressBar != null) {
            progressBar.setProgressAnimation(currentBatteryLevel);
        }
        // Besides setting the text, this swaps the checking indicator for the app list.
        setBatteryUsageTime(usageTime);
        if (isSupportSmartManager) {
            // Called after the default estimate on purpose, so a checked power-saving switch shows
            // its own estimate in the large text.
            setBatteryRemainTime(psmRemainTime, PSM_REMAIN_TIME);
        }
        // A report viewed from the info tab adds one to the app rating counter.
        if (HostManagerUtils.isOpenedFromInfoTab(getActivity())) {
            AppRatingSettings.addCount(mContext, 1, false);
        }
        // Entries without a loadable icon are dropped before the ListView is rebuilt from the
        // filtered list.
        mBatteryAppsList = batteryInfo.getAppInfo();
        mBatteryAppsList = getDisplayBatteryAppList(mBatteryAppsList);
        setListView(mBatteryAppsList);
    }

    /**
     * Converts dp to pixels as dp times densityDpi / 160. Example: 10 dp at 480 dpi gives 10 * 3.0
     * = 30.0 px. An exception leaves the result at 0.0 after printing the stack trace.
     */
    public static float getDpToPixel(Context context, int dp) {
        float pixel = 0.0f;
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Dividing by 160f keeps the ratio fractional; integer division would turn 240 dpi
            // into 1 instead of 1.5.
            pixel = (dp * (dm.densityDpi / 160f));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.i(TAG, "pixel = " + pixel);
        return pixel;
    }

    /**
     * Reads both feature flags for the current device and inflates the matching layout. The title
     * and mContext are set here; later lifecycle methods depend on mContext.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        mContext = getActivity();
        getActivity().setTitle(mContext.getString(R.string.battery_text));
        mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);

        // These flags are read once per view creation, and every later branch in the class relies
        // on them.
        isSupportSmartManager = Utilities.isSupportFeatureWearable(mBTAddress, "support.smartmanager");
        isSupportBatteryUsage = Utilities.isSupportFeatureWearable(mBTAddress, "support.battery.usage");

        Log.i(TAG, "onCreateView() isSupportBatteryUsage: " + isSupportBatteryUsage + " isSupportSmartManager: " + isSupportSmartManager);
        // Smart manager is checked first, so a device that supports both features gets the
        // smart-manager layout.
        if (isSupportSmartManager) {
            rootView = inflater.inflate(R.layout.activity_gear_battery_usage_smartmanager, container, false);
        } else if (isSupportBatteryUsage) {
            rootView = inflater.inflate(R.layout.activity_gear_battery_usage, container, false);
            // Inflated without a parent; onStart later attaches it to the list as a header.
            mListHeader = inflater.inflate(R.layout.activity_gear_battery_usage_header, null, false);
        }
        return rootView;
    }

    /**
     * Binds views and hooks up data sources. It must run after onCreateView has attached the
     * layout, because most lookups go through getActivity().findViewById. Everything registered
     * here is unregistered in onStop, so the two methods have to stay paired.
     */
    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        setUpButtonListener("308");
        // The device id is read again because it may have changed since onCreateView; mContext is
        // the fallback when the fragment's own context returns null.
        mBTAddress = HostManagerUtils.getCurrentDeviceID(getContext());
        if (mBTAddress == null) {
            mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        }
        Log.i(TAG, "mBTAddress : " + mBTAddress);
        mHostManagerInterface = HostManagerInterface.getInstance();
        if (mHostManagerInterface != null) {
            try
            {
                // The same handler object serves both modes; only the interface method used to
                // register it differs.
                if(isSupportSmartManager){
                    mHostManagerInterface.setSmartManagerBatteryListener(mBatteryUsageSetupHandler);
                }else {
                    mHostManagerInterface.setBatteryUsageSetupListener(mBatteryUsageSetupHandler);
                }
                // The smart-manager setup handler is registered in both modes; onStop removes it
                // in both modes as well.
                mHostManagerInterface.setSmartManagerSetupListener(mSmartManagerSetupHandler);
                boolean settingValue = mHostManagerInterface.getThreeGSettingValue(mBTAddress);
                Log.i(TAG, "settingValue : " + settingValue);

            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }

        // The list is looked up in both layouts; the plain layout also receives its header below.
        mBatteryAppsListView = (ListView) getActivity().findViewById(R.id.batteryapp_listview);
        HMSmartManagerRAM.setKeyListener(mBatteryAppsListView, rootView);
        nestedScrollView = (NestedScrollView) getActivity().findViewById(R.id.bmanagerScrollView);

        // Views in this branch exist only in the smart-manager layout; the other layout uses its
        // header views.
        if (isSupportSmartManager) {
            viewUsed = getActivity().findViewById(R.id.viewUsed);
            batteryUsageValue = (TextView) getActivity().findViewById(R.id.battery_value);

            batteryAppListLayout = (LinearLayout) getActivity().findViewById(R.id.battery_usage_listapp_layout);
            batteryUsageTextview = (TextView) getActivity().findViewById(R.id.battery_usage_time);

            batteryCheckingLayout = (LinearLayout) getActivity().findViewById(R.id.battery_usage_checking_layout);
            batteryCheckingTextview = (TextView) getActivity().findViewById(R.id.battery_checking_textView);
            String batteryCheckingText = String.format(getString(R.string.info_gear_battery_usage_checking));
            batteryCheckingTextview.setText(batteryCheckingText);
            batteryUsageCheckingImageview = (ProgressBar) getActivity().findViewById(R.id.battery_usage_checking_image);

            batteryRemainTextview = (TextView) getActivity().findViewById(R.id.battery_reamin_time);

            batteryUsageNotiTextview = (TextView) getActivity().findViewById(R.id.battery_usage_noti);
            batteryUsageNotiTextview.setSelected(true);
            mScrollToTopButton = (ImageButton) getActivity().findViewById(R.id.scroll_to_top);
            // Dark mode picks a different background drawable for the go-to-top button.
            if (UIUtils.isDarkMode(getActivity())) {
                mScrollToTopButton.setBackgroundResource(R.drawable.tw_common_ic_gototop_dark);
            } else {
                mScrollToTopButton.setBackgroundResource(R.drawable.go_to_top_mtrl);
            }
            // The button scrolls the outer NestedScrollView rather than the ListView, because
            // setListView expands the list to its full height inside that scroll view.
            mScrollToTopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Log.i(TAG, "mBatteryAppsListView onClick");
                    nestedScrollView.smoothScrollTo(0, 0);
                }

            });
            // Marks the screen as waiting for its first report; updateBatteryInfo clears the flag.
            mIsFirstScanning = true;

            // The power-saving views are looked up on rootView, while the other views here are
            // looked up on the activity.
            batteryMgmtLayout = (LinearLayout)rootView.findViewById(R.id.battery_mgmt_layout);
            batteryPsmSwitch = (SettingDoubleTextWithSwitchItem)rootView.findViewById(R.id.battery_mgmt_psm);
            mgmtOptimizeBattery = (FrameLayout)rootView.findViewById(R.id.layout_optimize_battery);
            mgmtOptimizeBattery.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Navigator.startSecondLvlFragment(mContext, HMBackgroundData.class);
                }
            });
            mgmtRelatedSettings = (FrameLayout)rootView.findViewById(R.id.layout_related_settings);
            mgmtRelatedSettings.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Navigator.startSecondLvlFragment(mContext, HMRelatedSettings.class);
                }
            });

            // Starts at 0 with the loading animation until a level arrives from a report or a
            // broadcast.
            progressBar = (CustomProgressBar) rootView.findViewById(R.id.progress_bar_smart_battery);
            progressBar.setProgress(0);
            progressBar.startLoadAnimation();

            String currentDevice = HostManagerUtils.getCurrentDeviceID(getContext());
            // The handler must exist before the switch's off path posts to it, which is why
            // addPsmModeHandler runs before the click listener is attached. Without the feature,
            // the whole management section is hidden.
            if (Utilities.isSupportFeatureWearable(currentDevice, "support.psm")) {
                addPsmModeHandler();
                // Logs the switch state as it is when the screen starts.
                if(batteryPsmSwitch.isChecked() == false){
                    SALogUtil.insertSALog("308", 3026, "Battery_Status", "Default");
                } else {
                    SALogUtil.insertSALog("308", 3026, "Battery_Status", "PSM");
                }
                // A click reads the switch state before any change. Unchecked means the user asks
                // to turn power saving on, which needs a confirmation dialog; checked means off,
                // which is sent at once. In both cases the switch itself only changes when the
                // 4049 response reaches psmTurnedONUI or psmTurnedOFFUI.
                batteryPsmSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (batteryPsmSwitch.isChecked() == false) {
                            Log.i(TAG, "psm switch to on");
                            // At most one confirmation dialog is shown at a time: a new one is
                            // made only when none exists or the last one is no longer showing.
                            if (mPSMDialog == null || mPSMDialog.isShowing() == false) {
                                mPSMDialog = new CustomDialog(getActivity(), 27);
                                // The switch is forced back to unchecked so it only shows "on"
                                // after the watch confirms the change.
                                batteryPsmSwitch.setChecked(false);
                                boolean isLTE = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(mContext),"voicecall");
                                Log.i(TAG, "isLTEModel:"+isLTE);
                                StringBuilder text = new StringBuilder();
                                text.append(mContext.getString(R.string.psm_bt_lte_text1));
                                text.append("\n-").append(mContext.getString(R.string.ups_info_content_noblesse));
                                mPSMDialog.setMoreText(mContext.getString(R.string.learn_more), text.toString());
                                // Back cancels the dialog and clears the field, so the next click
                                // builds a fresh one.
                                mPSMDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        if(keyCode == KeyEvent.KEYCODE_BACK) {
                                            mPSMDialog.cancel();
                                            mPSMDialog = null;
                                            return true;
                                        }
                                        return false;
                                    }
                                });
                                // Confirming sends request 5049 "on", records the request as 1 and
                                // sets the waiting flag before showing the progress dialog. The
                                // response is matched against psmOnOffReq in addPsmModeHandler.
                                mPSMDialog.setOkHandler(new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        // The device id is looked up again at confirm time rather
                                        // than taken from mBTAddress.
                                        HostManagerInterface.getInstance().sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(getContext()),5049,"on");
                                        psmOnOffReq = 1;//psm on req
                                        mPSMDialog.dismiss();
                                        mPSMDialog = null;
                                        isWaitingResPSM = true;
                                        showHideRefreshDialog(true);
                                        SALogUtil.insertSALog("308", 3032, "Battery management", "PSM");
                                    }
                                });
                                mPSMDialog.show();
                            }
                        } else {
                            // Turning off needs no confirmation. The request is recorded before
                            // the post so that a response can be matched to it.
                            Log.i(TAG, "psm switch to off");
                            psmOnOffReq = 2;//psm off req
                            SALogUtil.insertSALog("308", 3032, "Battery management", "Default");
                            // Posted to the response handler so the send and the dialog run in a
                            // later loop turn on that handler's thread.
                            mPsmOnOFFResponseHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    HostManagerInterface.getInstance().sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(getContext()),5049,"off");
                                    isWaitingResPSM = true;
                                    showHideRefreshDialog(true);
                                }
                            });
                        }
                    }
                });
            } else {
                // Devices without the power-saving feature get no management section at all.
                batteryMgmtLayout.setVisibility(View.GONE);
            }

        } else if (isSupportBatteryUsage) {

            // In the plain layout these views live in the list header inflated in onCreateView,
            // not in the activity layout.
            batteryFillImagetop = (ImageView) mListHeader.findViewById(R.id.bg2);
            batteryFillImage = (ImageView) mListHeader.findViewById(R.id.bg1);
            batteryChargingImage = (ImageView) mListHeader.findViewById(R.id.bolt);
            batteryImage = (ImageView) mListHeader.findViewById(R.id.name);
            batteryTextview = (TextView) mListHeader.findViewById(R.id.tv_battery);
            batteryTextview_sub= (TextView) mListHeader.findViewById(R.id.tv_sub_battery);

            batteryUsageTextview = (TextView) mListHeader.findViewById(R.id.battery_usage_time);
            batteryUsageCheckingImageview = (ProgressBar) mListHeader.findViewById(R.id.battery_usage_checking_image);

            // A header is added only when none exists yet, so repeated onStart calls do not stack
            // copies of it.
            if (mBatteryAppsListView!=null && mBatteryAppsListView.getHeaderViewsCount() == 0) {
                Log.i(TAG, "Adding header as " + mBatteryAppsListView.getHeaderViewsCount());
                mBatteryAppsListView.addHeaderView(mListHeader);
            }
            Log.i(TAG, "Setting adapter ");
        }

        // A new receiver instance is made on each start; onStop unregisters it.
        mBatteryLevelReceiver = new BatteryLevelReceiver();
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(ACTION_GET_WEARABLE_BATTERY_LEVEL);
        getActivity().registerReceiver(mBatteryLevelReceiver, ifilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        // A second receiver handles the Bluetooth state change and the auto-connection popup
        // request. onStop unregisters it along with the level receiver.
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intent.addAction("com.samsung.android.hostmanager.action.CIRCLE_AUTOCONNECTION_POPUP");
        getActivity().registerReceiver(mReceiver, intent,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        // Built with the current list, which is null on the first start, until setListView
        // replaces the adapter.
        mBatteryAppsListAdapter = new HMSmartManagerBatteryListAdapter(
                getActivity().getApplicationContext(), R.layout.item_batteryapplist,
                mBatteryAppsList, mUPSMode);
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called.
        setHasOptionsMenu(true);
    }

    /**
     * Fills the screen from a stored report so it is not blank while a fresh one is requested. It
     * returns early for connected types -1 and 2; with no report newer than five minutes,
     * updateBatteryInfo receives null and does nothing.
     */
    private void showLastBatteryInfo() {
        int connectedType = HostManagerUtils.getConnectedType(mBTAddress);
        // The stored report is skipped for these two connection types.
        if (connectedType == -1 || connectedType == 2) {
            return;
        }
        WearableBatteryUsageInfo batteryUsageInfo = getLastBatteryInfoWithinFiveMinutes(getContext());
        updateBatteryInfo(batteryUsageInfo);
    }

    /**
     * Reads the saved time and the JSON report from the "WearableInfo" preferences. A report is
     * returned only when the time check passes and the string is not empty, and Gson rebuilds it;
     * otherwise the result is null.
     */
    private WearableBatteryUsageInfo getLastBatteryInfoWithinFiveMinutes(Context context) {
        SharedPreferences pref = context.getSharedPreferences("WearableInfo", Context.MODE_PRIVATE);
        long lastSavedTime = pref.getLong("last_battery_info_time", 0);
        String lastSavedString = pref.getString("last_battery_info", "");
        // A missing time defaults to 0 and a missing report to "", so with nothing stored this
        // returns null.
        if (HMAboutDeviceActivity.isValidSavedTimeWithinFiveMinutes(lastSavedTime) && !TextUtils.isEmpty(lastSavedString)) {
            Gson gson = new Gson();
            return gson.fromJson(lastSavedString, WearableBatteryUsageInfo.class);
        }

        return null;
    }

    /**
     * Decides which options menu is built. The interface and device id are filled in lazily
     * because the menu can be built before onStart.
     */
    private boolean isPushMode() {
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }

        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        }

        // The app setup list feeds the installed-push-app check.
        ArrayList<MyAppsSetup> list = mHostManagerInterface
                .getMyAppsSetup(mDeviceId);
        boolean supportPush = Utilities.isSupportFeatureWearable(mDeviceId, "support.push");
        boolean pushSettingsOn = HostManagerUtils.isPushAppInstalled(list);

        // Both the device feature and the installed push app are required.
        return (supportPush && pushSettingsOn);
    }

    /**
     * On each resume the device name is synced, the title is set, the power-saving UI is reapplied
     * and pairing is checked. In the smart-manager layout the power-saving UI methods also reload
     * battery data, so every resume starts a new request.
     */
    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        String currentAliasName = SharedCommonUtils.getAliasName(mBTAddress);
        Log.i(TAG,"Current AliasName : " + currentAliasName);
        DeviceRegistryData currentDRD = getDevicebyDeviceIdRegistryData(mBTAddress, getContext());

        // The registry name is overwritten with the alias only when Bluetooth is off and both
        // names exist but differ.
        if ((!HostManagerUtils.isBluetoothEnable())
                && (currentDRD != null)
                && (currentAliasName != null)
                && (!currentDRD.deviceName.equals(currentAliasName))) {

            Log.i(TAG, "Sync Names : " + currentDRD.deviceName + " to "
                    + currentAliasName);
            ConnectionUtil.updateDeviceName(mBTAddress, currentAliasName, getContext());
        }
        // The title follows the layout chosen in onCreateView; with neither feature no title is
        // set.
        if(isSupportSmartManager) {
            initActionBar(getString(R.string.battery_text));
        }else {
            if(isSupportBatteryUsage) {
                initActionBar(getString(R.string.info_gear_battery_usage));
            }
        }
        // Power-saving state is reloaded on every resume because it may have changed on the watch
        // while the screen was in the background.
        mUPSMode = Utilities.isUltraPowerSavingMode(HostManagerUtils.getCurrentDeviceID(mContext));
        // The switch and menu entries exist only in the smart-manager layout, so the UI is applied
        // only there.
        if (isSupportSmartManager) {
            if(mUPSMode == true){
                psmTurnedONUI();
                SALogUtil.insertSALog("308", 3026, "Battery_Status", "PSM");
            } else {
                psmTurnedOFFUI();
                SALogUtil.insertSALog("308", 3026, "Battery_Status", "Default");
            }
        }
        Log.i(TAG,"mUPSMode = " + mUPSMode);

        // Inside the enabled check: when Bluetooth is off and the device was not recorded as
        // paired, the new-device screen opens and all activities finish.
        if (ConnectionUtil.isBTEnabled()) {
            // A missing entry reads as false, so a device never recorded also takes this path.
            if (!HostManagerUtils.isBluetoothEnable()
                    && !FileEncryptionUtils.getEncryptionContext(mContext)
                    .getSharedPreferences("pairedStatePref", Context.MODE_PRIVATE)
                    .getBoolean(mBTAddress, false)) {
                tUHMUtilities.startNewDeviceActivity(getActivity(),
                        ConnectionManager.getInstance().getConnectionStatus());
                ActivityStackManager.getInstance().finishAllActivity();
            }

            // The stored pairing flag is refreshed from the current pairing state.
            boolean isPaired = ConnectionUtil.isPaired(mBTAddress);
            Log.i(TAG, "deviceId = " + mBTAddress + ", isPaired = "
                    + isPaired);
            SharedPreferences.Editor pairedStatePrefEditor = FileEncryptionUtils.getEncryptionContext(mContext)
                    .getSharedPreferences("pairedStatePref", Context.MODE_PRIVATE).edit();
            // removing all keys before writing new value
            pairedStatePrefEditor.clear();
            // After the clear, the file holds a single entry keyed by the current address.
            pairedStatePrefEditor.putBoolean(mBTAddress, isPaired);
            pairedStatePrefEditor.apply();
            // An unpaired device closes this screen stack and opens the new-device screen.
            if (!isPaired) {
                tUHMUtilities.startNewDeviceActivity(getActivity(),
                        ConnectionManager.getInstance().getConnectionStatus());
                ActivityStackManager.getInstance().finishAllActivity();
            }
        }
        // The parent's onResume is called after this fragment's own checks.
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
    }

    /**
     * Undoes what onStart registered. Both receivers are unregistered here, and every listener
     * registration is cleared even in the mode that did not use it. A NullPointerException from
     * the interface calls is caught and printed.
     */
    @Override
    public void onStop() {
        Log.i(TAG, "onStop()");
        super.onStop();
        // Pairs with registerReceiver in onStart; a second unregister without a new register
        // throws IllegalArgumentException.
        getActivity().unregisterReceiver(mBatteryLevelReceiver);
        getActivity().unregisterReceiver(mReceiver);
        // The power-saving response listener is cleared too, so a reply arriving after stop does
        // not reach this fragment.
        if (this.mHostManagerInterface != null) {
            try
            {
                this.mHostManagerInterface.setSmartManagerBatteryListener(null);
                if (!isSupportSmartManager) {
                    this.mHostManagerInterface.setBatteryUsageSetupListener(null);
                }
                this.mHostManagerInterface.removeSmartManagerSetupListener(mSmartManagerSetupHandler);
                this.mHostManagerInterface.setUpsModeOnOffResponseListener(null);
                this.mHostManagerInterface.setMyAppsSetupListener(null);
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Tears down handlers and dialogs. After this, mCMHandler and mHostManagerInterface are null,
     * so late messages on other handlers that check the interface return early.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestory");
        // Unregistering is wrapped, so an exception from it is only printed and the rest of the
        // cleanup still runs.
        if (isSupportSmartManager) {
            try {
                if (mContext != null){
                    mContext.unregisterReceiver(mReceiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            HostManagerInterface.getInstance().setPairedDeviceSetupListener(null);
            if (this.mHostManagerInterface != null) {
                this.mHostManagerInterface.setSmartManagerSetupListener(null);
                this.mHostManagerInterface.setSmartManagerBatteryListener(null);
                this.mHostManagerInterface.setMyAppsSetupListener(null);
                this.mHostManagerInterface.setUpsModeOnOffResponseListener(null);
            }
        } else {
            if(isSupportBatteryUsage) {
                HostManagerInterface.getInstance().setPairedDeviceSetupListener(null);
            }
        }
        // The handler is detached from ConnectionManager and its pending messages 1 and 3 are
        // removed before the field is cleared.
        ConnectionManager.getInstance().removeCMHandler(mCMHandler);

        mCMHandler.removeMessages(1);
        mCMHandler.removeMessages(3);
        // Any later use of mCMHandler in this instance would throw NullPointerException.
        mCMHandler = null;
        if (this.go_to_setupwizard_dialog != null) {
            if (this.go_to_setupwizard_dialog.isShowing()) {
                this.go_to_setupwizard_dialog.dismiss();
            }
            this.go_to_setupwizard_dialog.setOkHandler(null);
            this.go_to_setupwizard_dialog.setCancelHandler(null);
            this.go_to_setupwizard_dialog = null;
        }
        // Cancelling stops a pending hide of the go-to-top button from running against a destroyed
        // activity.
        if (timer != null){
            timer.cancel();
        }
        // Handlers that check this field return early from here on.
        this.mHostManagerInterface = null;
        mIsFirstScanning = false;
        super.onDestroy();
    }

    /**
     * In the plain layout the interface is refetched before the menu shows; mContext is restored
     * if it was lost.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (isSupportBatteryUsage && !isSupportSmartManager) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }

        if (mContext == null) {
            mContext = getActivity();
        }
    }

    /**
     * Push mode gets the battery-usage menu with its first item hidden when search is unsupported;
     * otherwise, only when search is supported, the menu is replaced by a refresh item with a
     * custom action view. The last loop recolors every title and tints every icon.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.i(TAG, "onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);

        // isPushMode needs the interface and device id, which it fills in itself if they are
        // missing.
        if (isPushMode()) {
            inflater.inflate(R.menu.menu_appsettings_batteryusage, menu);
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                SpannableString spanString = new SpannableString(menu.getItem(i).getTitle().toString());
                spanString.setSpan(
                        new ForegroundColorSpan(getActivity().getResources().getColor(R.color.about_gear_text_color)), 0, spanString.length(),
                        0);
                item.setTitle(spanString);
                // This check repeats on each loop pass but always acts on item 0.
                if (!SearchUtil.isSearchSupport()) {
                    menu.getItem(0).setVisible(false);
                }
            }
        } else {
            // With search unsupported and push mode off, nothing is inflated and the final loop
            // has no items.
            if (SearchUtil.isSearchSupport()) {
                menu.clear();
                inflater.inflate(R.menu.menu_refresh, menu);
                mMenuItem = menu.getItem(0);
                mMenuItem.setActionView(R.layout.refresh_actionbar);
                RelativeLayout refresh_actionbar_view = (RelativeLayout)mMenuItem.getActionView();
                ImageView refresh = (ImageView)refresh_actionbar_view.findViewById(R.id.refresh_icon);
                refresh.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.gm_settings_ab_refresh));
                refresh.setOnClickListener(actionBarButtonListener);
                TooltipCompat.setTooltipText(refresh,getActivity().getResources().getString(R.string.refresh_button));
            }
        }
        // Runs for both menu types and overrides the title color set in the push branch.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            SpannableString spanString = new SpannableString(menu.getItem(i).getTitle().toString());
            spanString.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.common_title_text_color)), 0, spanString.length(),
                    0);
            item.setTitle(spanString);

            // mutate() gives this menu its own drawable state, so the color filter does not change
            // the same icon elsewhere.
            Drawable refreshIcon = menu.getItem(i).getIcon();
            if(refreshIcon != null) {
                refreshIcon.mutate();
                refreshIcon.setColorFilter(getResources().getColor(R.color.text_template_background), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * The refresh item clears the list, shows the progress dialog and requests new data, then
     * returns true. The optimize and search items start their screens and then fall through to
     * super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected() selected item : " + item.getTitle());
        if (item.getItemId() == R.id.menu_refresh) {
            Log.i(TAG, "onOptionsItemSelected() refresh app list");
            if (isSupportSmartManager) {
                LoggerUtil.insertLog(mContext, "GB02");
                SALogUtil.insertSALog("308", 3024, "Refresh");
            } else if (isSupportBatteryUsage) {
                // In the plain layout the list has a header, so getAdapter returns a
                // HeaderViewListAdapter; the real adapter is unwrapped from it. Any other adapter
                // type leaves adapter null and nothing is cleared.
                ListAdapter listAdapter = mBatteryAppsListView.getAdapter();
                HMSmartManagerBatteryListAdapter adapter = listAdapter instanceof HeaderViewListAdapter ? (HMSmartManagerBatteryListAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter() : null;
                if (adapter != null) {
                    adapter.clearData();
                    adapter.notifyDataSetChanged();
                }
            }
            // The dialog is shown before the request starts; mBatteryUsageSetupHandler closes it
            // when a report arrives and no power-saving reply is pending.
            showHideRefreshDialog(true);
            loadBatteryAppsList();
            return true;
        } else if (item.getItemId() == R.id.menu_optimize_battery) {
            Log.i(TAG, "onOptionsItemSelected() start optimize battery usage activity");
            Navigator.startSecondLvlFragment(mContext,HMBackgroundData.class);
        }else if (item.getItemId() == R.id.action_search) { //Search
            Navigator.startSearchActivity(requireContext());
        }

        // Refresh returns true above; every other item, including optimize and search, also
        // reaches the parent.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Click target of the custom refresh action view built in onCreateOptionsMenu. It does the
     * same as the refresh menu item but returns early when the interface is null, and it requests
     * data before showing the dialog.
     */
    View.OnClickListener actionBarButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "onClick Refresh");
            // Returns without feedback when the interface was cleared, for example after
            // onDestroy.
            if (mHostManagerInterface == null) {
                Log.e(TAG, "customizeActionBar() mHostManagerInterface is Null");
                return;
            }
            if (isSupportSmartManager) {
                LoggerUtil.insertLog(mContext, "GB02");
                SALogUtil.insertSALog("308", 3024, "Refresh");
            } else if (isSupportBatteryUsage) {
                ListAdapter listAdapter = mBatteryAppsListView.getAdapter();
                HMSmartManagerBatteryListAdapter adapter = listAdapter instanceof HeaderViewListAdapter ? (HMSmartManagerBatteryListAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter() : null;
                if (adapter != null) {
                    adapter.clearData();
                    adapter.notifyDataSetChanged();
                }
            }
            // Requesting first means the stored report from showLastBatteryInfo is drawn before
            // the dialog appears.
            loadBatteryAppsList();
            showHideRefreshDialog(true);
        }
    };

    /**
     * true builds a new non-cancelable progress dialog each call and overwrites the field, so only
     * the newest one can be dismissed later. false dismisses it only when it is showing, and
     * clears the field only in that case.
     */
    private void showHideRefreshDialog(boolean value) {
        // The dialog can't be closed by touch or back, so only a false call or a new dialog
        // replaces it.
        if (value) {
            // show dialog
            processDialog = new CommonDialog(mContext, 0, 4, 0);
            processDialog.createDialog();
            processDialog.setMessage(mContext.getResources().getString(R.string.psm_in_progress));
            processDialog.setCanceledOnTouchOutside(false);
            processDialog.setCancelable(false);
        } else {
            // dismiss dialog
            if (processDialog != null) {
                // A dialog that exists but is not showing stays referenced.
                if (processDialog.isShowing()) {
                    processDialog.dismiss();
                    processDialog = null;
                }
            }
        }
    }

    /**
     * Caches the model number; with no device info the model becomes "No Name".
     */
    private void updatedDeviceInfo() {
        if (mDeviceInfo != null) {
            mModel = mDeviceInfo.getModelNumber();
        } else {
            mModel = "No Name";
        }
        Log.i(TAG, "updatedDeviceInfo model= " + mModel);
    }

    /**
     * Saves a transport-specific "connected" text. It returns early when the fragment is not
     * added, because getString needs an attached fragment. Only the connected status writes
     * anything: transport 1 and 2 pick their strings, any other transport saves null, and
     * disconnected or unpaired status does nothing.
     */
    private void setConnectionText(int status) {
        int updatedStatus = status;

        if (!isAdded()) {
            Log.i(TAG, "return getResource.");
            return;
        }
        Log.i(TAG, "setConnectionText status : " + status);

        String strStatus = null;

        // Pairing is checked separately, so a connected flag on an unpaired address is treated as
        // unpaired.
        if (SharedCommonUtils.isPaired(mBTAddress) == SharedCommonUtils.BT_UNPAIRED) {
            updatedStatus = UNPAIRED;
        }

        if (updatedStatus == CONNECTED) {

            int transportType = HostManagerUtils.getConnectedType(mBTAddress);

            // Transport type 1 picks the string named for BT and 2 the one named for SCS.
            if (transportType == 1) {
                strStatus = getString(R.string.connected_by_trasport_BT);
            } else if (transportType == 2) {
                strStatus = getString(R.string.connected_by_trasport_SCS);
            }
            saveConnectStatusText(strStatus);

            if (mHostManagerInterface == null) {
                mHostManagerInterface = HostManagerInterface.getInstance();
            }
        }
    }

    /**
     * Maps ConnectionManager's boolean to CONNECTED or DISCONNECTED; it never returns UNPAIRED.
     */
    private int getConnectionStatus() {
        ConnectionManager cm = ConnectionManager.getInstance();
        boolean isConnected = cm.getConnectionStatus();
        if (isConnected == true) {
            return CONNECTED;
        } else {
            return DISCONNECTED;
        }
    }

    /**
     * Shows a disconnect confirmation unless one is already showing. Devices with the "scs"
     * feature get a generic message; others get the name inside the text. OK runs the caller's
     * listener, and Cancel only dismisses.
     */
    private void show_disconnect_dialog(View.OnClickListener OKlistnener, String name) {
        if (disconnect_dialog != null && (disconnect_dialog.isShowing())) {
            return;
        }

        disconnect_dialog = new CommonDialog(mContext, 1, 0, 3);
        disconnect_dialog.createDialog();
        disconnect_dialog.setTitle(mContext.getResources().getString(R.string.title_alertdialog_disconnect_popup));

        // The address is loaded lazily because the feature checks below need it.
        if(mBTAddress == null){
            mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        }

        if (isSupportSmartManager) {
            if(Utilities.isSupportFeatureWearable(mBTAddress, "scs")) {
                disconnect_dialog.setMessage(mContext.getResources()
                        .getString(R.string.alertdialog_disconnect_popup_description));
            }
            else
            {
                disconnect_dialog.setMessage(mContext.getResources()
                    .getString(R.string.alertdialog_disconnect_popup_new_device_content,
                    "\u202a" + name));
            }
        } else if (isSupportBatteryUsage) {
            if(Utilities.isSupportFeatureWearable(mBTAddress, "scs")) {
                disconnect_dialog.setMessage(mContext.getResources()
                        .getString(R.string.alertdialog_disconnect_popup_description));
            }
            else
            {
                disconnect_dialog.setMessage(mContext.getResources()
                    .getString(R.string.alertdialog_disconnect_popup_new_device_content,
                    "\u202a" + name));
            }
        }

        disconnect_dialog.setOkBtnListener(OKlistnener);

        disconnect_dialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnect_dialog.dismiss();
            }
        });

        disconnect_dialog.show();
    }

    // sa login
    private static int REQUEST_CODE_SA_SIGNIN = 1999;

    /**
     * -1 is the value of Activity.RESULT_OK.
     */
    private static int RESULT_OK_SA_SIGNIN = -1;

    /**
     * Handles the result of the account login started by showSALogInPopup. Success requests all
     * tokens for the device and shows the progress dialog; any other result calls
     * request3GConnectionSetting(false).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SA_SIGNIN) {

            // The interface may have been cleared while the login activity was in front.
            if (mHostManagerInterface == null) {
                mHostManagerInterface = HostManagerInterface.getInstance();
            }

            if (resultCode == RESULT_OK_SA_SIGNIN) {
                Log.v(TAG,
                        "SCS::UI::REQUEST_CODE_SA_SIGNIN::onActivityResult() RESULT_OK");

                int request_mode = SARequestAppInfo.requestModeToCode(
                        SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL);
                mHostManagerInterface.requestToken(request_mode, mBTAddress);

                runRemoteTurnOnDialog();
            } else {
                Log.v(TAG,
                        "SCS::UI::REQUEST_CODE_SA_SIGNIN::onActivityResult() RESULT_FAIL");
                mHostManagerInterface.request3GConnectionSetting(false);
            }

        }
    }

    /**
     * Shows a non-cancelable, transparent dialog with a spinning image. The dialog object is
     * reused when it already exists, and its content view is set again on each call.
     */
    private void runRemoteTurnOnDialog() {
        Log.i(TAG, "runRemoteTurnOnDialog()");
        LayoutInflater li = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View progressView = li.inflate(R.layout.progress_circle, null);

        if (mRemoteConnTurnOnDialog == null) {
            mRemoteConnTurnOnDialog = new Dialog(getActivity(),
                    R.style.DataReceiveProgressDialog);
        }
        mRemoteConnTurnOnDialog.setContentView(progressView);
        // A zero color is fully transparent, so only the progress view is visible.
        mRemoteConnTurnOnDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mRemoteConnTurnOnDialog.setCancelable(false);
        mRemoteConnTurnOnDialog.setCanceledOnTouchOutside(false);
        if (mRemoteConnTurnOnDialog != null) {
            mRemoteConnTurnOnDialog.show();
            ImageView iv = (ImageView) mRemoteConnTurnOnDialog.findViewById(R.id.loadingdatacheck);
            Animation rotate = AnimationUtils.loadAnimation(mRemoteConnTurnOnDialog
                    .getContext(), R.anim.rotate);
            // The animation starts only when both the image and the animation resource were found.
            if (iv != null && rotate != null) {
                rotate.setFillAfter(true);
                rotate.setRepeatMode(Animation.RESTART);
                iv.startAnimation(rotate);
                rotate.setRepeatCount(Animation.INFINITE);
            }
        }
    }

    /**
     * Closes the progress dialog one second after the call, and only when it is showing and the
     * fragment is attached and not being removed. The runnable checks again because the dialog may
     * have closed during the delay.
     */
    private void dismissRemoteTurnOnDialog() {
        if (mRemoteConnTurnOnDialog != null && mRemoteConnTurnOnDialog.isShowing() && isAdded()
                && !isRemoving()) {
            Log.i(TAG, "SCS::UI::dismissManager()");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "SCS::UI::disableManager run()");
                    if (mRemoteConnTurnOnDialog != null) {
                        if (mRemoteConnTurnOnDialog.isShowing()) {
                            mRemoteConnTurnOnDialog.dismiss();
                            mRemoteConnTurnOnDialog = null;
                        }
                    }
                }
            }, 1000);
        }
    }

    /**
     * Builds a login prompt. OK starts the account login with REQUEST_CODE_SA_SIGNIN, which
     * onActivityResult picks up; Cancel calls request3GConnectionSetting(false).
     */
    private void showSALogInPopup() {
        Log.i(TAG, "SCS::UI::showSALogInPopup()");
        // Final so the click listeners can close the same dialog.
        final CommonDialog tncSALoginDialog = new CommonDialog(mContext, 1, 0, 3);
        tncSALoginDialog.createDialog();

        tncSALoginDialog.setTitle(getString(R.string.login_to_samsung_account));

        tncSALoginDialog.setMessage(getString(R.string.login_to_samsung_account_full_desc));

        tncSALoginDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SamsungAccountUtils.launchSamsungAccountLogin(getActivity(),
                        REQUEST_CODE_SA_SIGNIN);

                tncSALoginDialog.dismiss();
            }
        });

        tncSALoginDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHostManagerInterface == null) {
                    mHostManagerInterface = HostManagerInterface.getInstance();
                }
                mHostManagerInterface.request3GConnectionSetting(false);

                tncSALoginDialog.cancel();
            }
        });
    }

    /**
     * Builds an error dialog with the given title and message. OK only dismisses; Cancel also
     * calls request3GConnectionSetting(false).
     */
    private void showErrorStringPopup(String title, String msg) {
        Log.i(TAG, "SCS::UI::showErrorStringPopup()");
        CommonDialog epDialog = new CommonDialog(mContext, 1, 0, 3);
        // A final alias of epDialog, so the anonymous listeners can refer to it.
        final CommonDialog errorPopupDialog = epDialog;

        epDialog.createDialog();
        epDialog.setTitle(title);
        epDialog.setMessage(msg);

        epDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorPopupDialog.dismiss();
            }
        });

        epDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHostManagerInterface == null) {
                    mHostManagerInterface = HostManagerInterface.getInstance();
                }
                mHostManagerInterface.request3GConnectionSetting(false);

                errorPopupDialog.cancel();
            }
        });

    }

    /**
     * Stores the connection status text under key "AliasName" in the "ConnectStatusAliasName"
     * preferences; a null value is stored as given.
     */
    private void saveConnectStatusText(String aliasName) {
        SharedPreferences.Editor editor = FileEncryptionUtils
                .getEncryptionContext(getActivity())
                .getSharedPreferences("ConnectStatusAliasName", Context.MODE_PRIVATE)
                .edit();
        editor.putString("AliasName", aliasName);
        editor.apply();
    }

    /**
     * Reads the text saved by saveConnectStatusText and returns "" when nothing was saved.
     */
    private String getConnectStatusText() {
        SharedPreferences prefs = FileEncryptionUtils
                .getEncryptionContext(getActivity())
                .getSharedPreferences("ConnectStatusAliasName", Context.MODE_PRIVATE);
        return prefs.getString("AliasName", "");
    }

    /**
     * Checkbox state of the auto-connection dialog; OK stores true, Cancel stores this flag.
     */
    private boolean circlePopupChecked = false;
    /**
     * Shows the auto-connection dialog unless its stored preference is "true". Before showing, it
     * sets needToShowAutoConnectionPopup to "false". OK stores "true" and broadcasts the
     * connectable-change request; Cancel stores the current checkbox flag.
     */
    private void showCircleAutoConnectionPopup() {
        Log.i(TAG, "CA::showCircleAutoConnectionPopup()");

        // "true" is compared first, so a null preference does not throw and the dialog is shown.
        if ("true".equals(mHostManagerInterface.getPreference(
                HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()),
                "circle_autoconnection_popup"))) {
            Log.i(TAG, "CA::Never show again is checked. Not to show popup.");
            return;
        }

        Log.i(TAG, "CA::showPopup::" + mHostManagerInterface
                .getPreference(HostManagerUtils.getCurrentDeviceID(mContext), "needToShowAutoConnectionPopup"));
        mHostManagerInterface.updatePreference(
                HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()),
                "needToShowAutoConnectionPopup", "false");

        // The dialog is final so the listeners below can close it.
        final CommonDialog triConnectDialog = new CommonDialog(mContext, 1, 1, 3);
        triConnectDialog.createDialog();

        triConnectDialog.setTitle("Title");
        triConnectDialog.setMessage("Message");

        triConnectDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "CA::showCircleAutoConnectionPopup()::OK clicked");
                circlePopupChecked = true;
                mHostManagerInterface.updatePreference(
                        HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()),
                        "circle_autoconnection_popup", String.valueOf(circlePopupChecked));
                Intent intent = new Intent();
                intent.setAction("com.samsung.android.hostmanager.action.CHANGE_CIRCLE_CONNECTABLE_REQUEST");
                Log.i(TAG, "sendCircleAutoConnectionRequestBR()::com.samsung.android.hostmanager.action.CHANGE_CIRCLE_CONNECTABLE_REQUEST");
                BroadcastHelper.sendBroadcast(mContext, intent);
                triConnectDialog.dismiss();
            }
        });

        triConnectDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "CA::showCircleAutoConnectionPopup()::Cancel clicked");
                mHostManagerInterface.updatePreference(
                        HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()),
                        "circle_autoconnection_popup", String.valueOf(circlePopupChecked));
                triConnectDialog.cancel();
            }
        });

        triConnectDialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The flag is set to the opposite of the state read before setCheckCB is called.
              if (triConnectDialog.isCheckedCB() == true) {
                  circlePopupChecked = false;
                  triConnectDialog.setCheckCB();
              } else {
                  circlePopupChecked = true;
                  triConnectDialog.setCheckCB();
              }
            }
        });
        // The dialog cannot be dismissed with back, so one of its buttons has to close it.
        triConnectDialog.setCancelable(false);
        triConnectDialog.show();

    }

    /**
     * Puts the screen into its "checking" state while new data loads. setBatteryUsageTime reverses
     * this when a report is drawn. A view missing from the current layout throws, which is caught
     * and logged.
     */
    private void setBatteryUsageChecking() {
        try {
            Log.i(TAG, "setBatteryUsageChecking");
            // The smart-manager layout swaps whole sections; the plain layout changes the header
            // text and spinner instead.
            if(isSupportSmartManager) {
                batteryCheckingLayout.setVisibility(View.VISIBLE);
                batteryAppListLayout.setVisibility(View.GONE);
            }else if(isSupportBatteryUsage) {
                batteryUsageTextview.setText(String.format(getString(R.string.info_gear_battery_usage_checking)));
                batteryUsageCheckingImageview.setVisibility(View.VISIBLE);
                // Removing the adapter empties the list until setListView sets a new one.
                mBatteryAppsListView.setAdapter(null);
                Log.i(TAG, "setAdapter null");
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        }
    }

    /**
     * Formats a remaining time given in minutes. Example: 1570 is 1 day, 130 left, so 2 h 10 min
     * with the day-hour-minute string; 1445 gives 1 day, 0 h, 5 min with the day-minute string. A
     * negative time shows the learning text instead. Type 0 writes the large text view, type 1
     * writes the power-saving switch's sub text.
     */
    private void setBatteryRemainTime(int remainTime, int type) {
        String batteryRemainTime;
        int day = 0, tempTime = 0;
        int hour = 0;
        int min = 0;
        boolean isRemainTimeAvailable = true;
        // Any negative value means no estimate; zero is still formatted as 0 minutes.
        if (remainTime < 0) {
            isRemainTimeAvailable = false;
        }

        Log.i(TAG, "setBatteryRemainTime:remainTime = " + remainTime);
        // The view is made visible in both cases, so the learning text appears when there is no
        // estimate.
        batteryRemainTextview.setVisibility(View.VISIBLE);
        if (isRemainTimeAvailable) {
            // 1440 minutes per day, then 60 per hour.
            day = remainTime / 1440;
            tempTime = remainTime % 1440;
            hour = tempTime / 60;
            min = tempTime % 60;
            Log.i(TAG, "day = " + day + " hour = " + hour + " min = " + min);

            try {
                // Hours are skipped when zero, so 1 day 0 h 5 min reads as day and minutes only.
                if (day > 0) {
                    if (hour > 0) {
                        batteryRemainTime = String.format(getString(R.string.info_gear_battery_remain_time_dhm), day, hour, min);
                    } else {
                        batteryRemainTime = String.format(getString(R.string.info_gear_battery_remain_time_dm), day, min);
                    }
                } else {
                    if (hour > 0) {
                        batteryRemainTime = String.format(getString(R.string.info_gear_battery_remain_time_hm), hour, min);
                    } else {
                        batteryRemainTime = String.format(getString(R.string.info_gear_battery_remain_time_m), min);
                    }
                }

                // The sub text names a time until full when charging below 100, otherwise a time
                // left.
                if (type == DEFAULT_REMAIN_TIME) {//default remain time
                    String subDesc;

                    // Charging at 100 counts as not charging, so a full battery shows time left.
                    if (isCharging == 1 && currentBatteryLevel != 100) {
                        subDesc = getResources().getString(R.string.battery_until_full_charging);
                    } else {
                        subDesc = getResources().getString(R.string.battery_left_remaining);
                    }

                    String completeDesc = batteryRemainTime + " " + subDesc;
                    SpannableString ss = new SpannableString(completeDesc);

                    // The time leads completeDesc, so indexOf finds it at 0 and the bold and
                    // double-size spans cover only that part.
                    ss.setSpan(new StyleSpan(Typeface.BOLD),
                            completeDesc.indexOf(batteryRemainTime),
                            completeDesc.indexOf(batteryRemainTime) + batteryRemainTime.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new RelativeSizeSpan(2f),
                            completeDesc.indexOf(batteryRemainTime),
                            completeDesc.indexOf(batteryRemainTime) + batteryRemainTime.length(),
                            0);
                    batteryRemainTextview.setText(ss);

                } else {//PSM remain time
                    // While charging below 100, the switch shows the charging text instead of a
                    // time.
                    if (isCharging == 1 && currentBatteryLevel != 100) {//PSM and Charging
                        batteryPsmSwitch.setSubText(mContext.getResources().getString(R.string.battery_charing_text));
                    } else {//PSM but not Charging
                        String subString = getResources().getString(R.string.battery_left_remaining);
                        batteryPsmSwitch.setSubText(batteryRemainTime);
                        // The large text is replaced only while power saving is checked, which is
                        // why updateBatteryInfo calls this after the default estimate.
                        if (batteryPsmSwitch.isChecked()) {
                            String completeDesc = batteryRemainTime + " " + subString;
                            SpannableString ss = new SpannableString(completeDesc);

                            ss.setSpan(new StyleSpan(Typeface.BOLD),
                                    completeDesc.indexOf(batteryRemainTime),
                                    completeDesc.indexOf(batteryRemainTime) + batteryRemainTime.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new RelativeSizeSpan(2f),
                                    completeDesc.indexOf(batteryRemainTime),
                                    completeDesc.indexOf(batteryRemainTime) + batteryRemainTime.length(),
                                    0);
                            batteryRemainTextview.setText(ss);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            }
        } else {
            // With no estimate, both types fall back to the learning text, except while charging
            // in the power-saving case.
            if (type == DEFAULT_REMAIN_TIME) {//default remain time
                String defaultString = getString(R.string.Learning_usage_patterns);
                batteryRemainTextview.setText(defaultString);
            } else {//PSM remain time
                // Here any charging value of 1 shows the charging text, whatever the level.
                if (isCharging == 1) {//PSM and Charging
                    batteryPsmSwitch.setSubText(mContext.getResources().getString(R.string.battery_charing_text));
                } else {//PSM but not Charging
                    String psmDefault = getString(R.string.Learning_usage_patterns);
                    batteryPsmSwitch.setSubText(psmDefault);
                }
            }
        }
    }

    /**
     * Formats a usage time given in seconds. Example: 90061 is 1 day, 3661 left, so 1 h 1 min 1 s,
     * printed with the day-hour-minute string. Under a minute, 1 second gets its own singular
     * string and any other count, including 0, the plural one. The result is wrapped in a sentence
     * string, and the checking state is then cleared.
     */
    private void setBatteryUsageTime(int time) {
        String batteryUsageTime;
        String batteryUsageTime_full;
        // 86400 seconds per day, 3600 per hour, 60 per minute.
        int day = time / 86400;
        int temp = time % 86400;
        int hour = temp / 3600;
        temp = temp % 3600;
        int min = temp / 60;
        int sec = temp % 60;

        Log.i(TAG, "day = " + day + " hour = " + hour + " min = " + min + " sec= " + sec);
        try {
            if (day > 0) {
                if (hour > 0) {
                    batteryUsageTime = String.format(getString(R.string.info_gear_battery_remain_time_dhm), day, hour, min);
                } else {
                    batteryUsageTime = String.format(getString(R.string.info_gear_battery_remain_time_dm), day, min);
                }
            } else {
                if (hour > 0) {
                    batteryUsageTime = String.format(getString(R.string.info_gear_battery_remain_time_hm), hour, min);
                } else if (min > 0) {
                    batteryUsageTime = String.format(getString(R.string.info_gear_battery_remain_time_m), min);
                } else {
                    // Seconds show only when there are no days, hours or minutes.
                    if (sec == 1) {
                        batteryUsageTime = getString(R.string.info_gear_battery_usage_noti7);
                    } else {
                        batteryUsageTime = String.format(getString(R.string.info_gear_battery_usage_noti6), sec);
                    }
                }
            }
            // The chosen span of time is inserted into the sentence string, which is what the view
            // shows.
            batteryUsageTime_full = String.format(getString(R.string.info_gear_battery_usage_noti2), batteryUsageTime);
            batteryUsageTextview.setText(batteryUsageTime_full);

            // This is where the checking indicator from setBatteryUsageChecking is removed.
            if(isSupportSmartManager) {
                batteryCheckingLayout.setVisibility(View.GONE);
                batteryAppListLayout.setVisibility(View.VISIBLE);
            }else if(isSupportBatteryUsage) {
                batteryUsageCheckingImageview.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        }
    }

    /**
     * Draws the level. The smart-manager layout shows "N%" text. The plain layout shows the level
     * in locale digits and sizes a fill image to the level, shows the bolt when charging, and in
     * power-saving mode hides both and swaps in the power-saving image. Exceptions are caught and
     * logged.
     */
    private void setBatteryIconImage(int batteryLevel, int isCharging) {
        try {
            if(isSupportSmartManager) {
                viewUsed.setVisibility(View.VISIBLE);
                String batteryLevel_str = String.valueOf(batteryLevel);
                batteryUsageValue.setText(batteryLevel_str + "%");
            } else if (isSupportBatteryUsage) {
                // format the level with the locale's digits
                String largeString = NumberFormat.getNumberInstance(getActivity().getResources().getConfiguration().locale).format(batteryLevel);

                // The number and its sub text are made visible on the first update.
                batteryTextview.setText(largeString);
                batteryTextview.setVisibility(View.VISIBLE);
                batteryTextview_sub.setVisibility(View.VISIBLE);
                float fScale = getActivity().getResources().getDisplayMetrics().density;
                // The fill height is 0.68 dp per percent, truncated: level 50 gives 34 dp, which
                // is 102 px at density 3.0; 100 gives 68 dp.
                int margin_bottom = (int) (batteryLevel * 0.68);

                // The dp value is converted to pixels for the current display before it is set as
                // the height.
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin_bottom, getResources().getDisplayMetrics());

                Log.i(TAG, "height" + height + " scale" + fScale + " isCharging " + isCharging);

                ViewGroup.LayoutParams params = batteryFillImage.getLayoutParams();
                params.height = height;
                batteryFillImage.setLayoutParams(params);
                batteryFillImage.setVisibility(View.VISIBLE);

                // Any nonzero charging value shows the bolt.
                if (isCharging != 0) {
                    batteryChargingImage.setVisibility(View.VISIBLE);
                } else {
                    batteryChargingImage.setVisibility(View.INVISIBLE);
                }
                // Power saving hides the fill and bolt set above and replaces the outline image.
                if (mUPSMode) {
                    batteryFillImagetop.setVisibility(View.INVISIBLE);
                    batteryFillImage.setVisibility(View.INVISIBLE);
                    batteryChargingImage.setVisibility(View.INVISIBLE);
                    Drawable stats_image = getResources().getDrawable(R.drawable.gm_settings_gear_battery_powersaving);
                    batteryImage.setImageDrawable(stats_image);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        }
    }

    /**
     * Handles two broadcasts registered in onStart. A Bluetooth state change reconnects only when
     * Bluetooth is on and isEnableBTbyPlugin is set. The auto-connection action shows its dialog.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            // Every Bluetooth state change arrives here; only the ones that leave Bluetooth
            // enabled go further.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                    && HostManagerUtils.isBluetoothEnable()) {
                if (isEnableBTbyPlugin) {
                    Log.i(TAG, "onReceive()::action = " + intent.getAction());

                    if (HostManagerUtils.isBluetoothEnable()) {
                        // The flag is cleared first, so one enable triggers one connect attempt.
                        isEnableBTbyPlugin = false;
                        try {
                            // This sleep blocks the thread running onReceive for half a second
                            // before connecting; for a receiver registered without a handler that
                            // is the main thread.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // The connect result arrives on this handler: 1 re-reads the device and
                        // refreshes the text, 0 shows the disconnected state, and any other code
                        // does nothing.
                        ConnectionUtil.connectDevice(mBTAddress,
                                new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {

                                        if (mHostManagerInterface == null) {
                                            Log.i(TAG, "mHostManagerInterface is null. return this handler.");
                                            return;
                                        }

                                        // Results are ignored when the interface was cleared by
                                        // onDestroy.
                                        switch (msg.what) {
                                            case 1:
                                                Log.i(TAG, "success to connect");
                                                mDeviceInfo = mHostManagerInterface
                                                        .getWearableStatus(mBTAddress);
                                                updatedDeviceInfo();
                                                Log.i(TAG, "call setConnectionText from connect success");
                                                setConnectionText(getConnectionStatus());
                                                break;
                                            case 0:
                                                Log.i(TAG, "call setConnectionText from connect fail");
                                                setConnectionText(DISCONNECTED);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }, mContext, null);

                    }

                }
            } else if ("com.samsung.android.hostmanager.action.CIRCLE_AUTOCONNECTION_POPUP".equals(intent.getAction())) {
                // The dialog checks its own preference and may return without showing.
                showCircleAutoConnectionPopup();
            }
        }
    };

    /**
     * Applies level broadcasts between full reports. Only the level, charging flag, progress bar
     * and icon change here; remaining time and the app list wait for the next report.
     */
    public class BatteryLevelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "BatteryLevelReceiver:"+intent.getAction());

            if (ACTION_GET_WEARABLE_BATTERY_LEVEL.equals(intent.getAction())) {
                // Extras arrive as strings; "null" or a missing value keeps the previous level or
                // charging value.
                String str_batteryLevel = intent.getStringExtra("batterylevel");
                String str_isCharging = intent.getStringExtra("chargingmode");
                String str_isGearLocked = intent.getStringExtra("lockstatusgear");
                int batteryLevel_old = currentBatteryLevel;
                // A non-numeric level throws NumberFormatException inside onReceive.
                if (str_batteryLevel != null && !str_batteryLevel.equals("null")) {
                    currentBatteryLevel = Integer.parseInt(str_batteryLevel);
                }
                if (str_isCharging != null && !str_isCharging.equals("null")) {
                    isCharging = Integer.parseInt(str_isCharging);
                }

                Log.i(TAG, "currentBatteryLevel " + currentBatteryLevel + " isCharging " + isCharging + " isGearLocked " + str_isGearLocked);

                // the progress bar only exists in the smart manager layout
                if (progressBar != null) {
                    progressBar.setProgressAnimation(currentBatteryLevel);
                }
                // The plain layout's fill image follows the broadcast level.
                setBatteryIconImage(currentBatteryLevel, isCharging);
            }
        }
    }

    /**
     * Starts a refresh. The report is requested from the interface, and the reply is expected on
     * the listener registered in onStart. In the meantime the screen enters the checking state and
     * a stored report newer than five minutes is drawn. Returns early if no interface instance
     * exists.
     */
    public void loadBatteryAppsList() {
        Log.i(TAG, "loadBatteryAppsList()");
        mHostManagerInterface = HostManagerInterface.getInstance();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        // Without an interface nothing is requested and the screen is left unchanged.
        if (mHostManagerInterface == null) {
            Log.e(TAG, "loadBatteryAppsList() mHostManagerInterface is Null");

            return;
        }
        // The request comes before the UI changes, so the reply is already on its way.
        mHostManagerInterface.getWearableBatteryUsageInfo();
        // The checking state is set before the stored report, so stored data can replace it at
        // once.
        setBatteryUsageChecking();
        // May call updateBatteryInfo right away, which hides the checking state again.
        showLastBatteryInfo();
    }

    /**
     * Keeps the entries whose icon name is set and whose image bytes can be fetched for the
     * current device, in their original order. A null input gives an empty list, and the result is
     * never null. The local list shadows the field of the same name; the caller assigns the field.
     */
    private ArrayList<WearableBatteryUsageAppInfo> getDisplayBatteryAppList(
            ArrayList<WearableBatteryUsageAppInfo> batteryAppList) {
        Log.i(TAG, "getDisplayBatteryAppList()");
        ArrayList<WearableBatteryUsageAppInfo> mBatteryAppsList = new ArrayList<WearableBatteryUsageAppInfo>();

        // Null input skips the loop and returns the empty list.
        if (batteryAppList != null) {
            int count = batteryAppList.size();
            Log.i(TAG, "getDisplayBatteryAppList() batteryAppList count = "
                    + count);
            int index = 0;

            for (int i = 0; i < count; i++) {
                String imgFileName = batteryAppList.get(i).getAppIcon();
                Log.i(TAG, "getDisplayBatteryAppList() batteryAppList size = "
                        + mBatteryAppsList.size() + " :: imgFileName :: "
                        + imgFileName);
                // Entries without an icon name are dropped before any image lookup.
                if (imgFileName == null) {
                    continue;
                }
                Log.i(TAG, "getDisplayBatteryAppList() count = " + count
                        + " :: index = " + index);

                // One image lookup per entry, made on the calling thread.
                byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(
                        HostManagerUtils.getCurrentDeviceID(mContext), imgFileName);


                if (imgData != null) {
                    Log.i(TAG, "getDisplayBatteryAppList() imgData is not null i = "
                            + i + " :: index = " + index);
                    // index always equals the list size, so this appends.
                    mBatteryAppsList.add(index, batteryAppList.get(i));
                    index++;
                } else {
                    Log.i(TAG, "getDisplayBatteryAppList() imgData is null i = " + i
                            + " :: index = " + index);
                }
            }
        }

        return mBatteryAppsList;
    }

    /**
     * The up button returns to the about-device screen when opened from the info tab, logs which
     * state the screen was in, then finishes the activity in every case.
     */
    @Override
    public void setUpButtonListener(String screenId) {
        Log.i(TAG, "closeScreen");
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The about-device screen is started before this activity finishes.
                if (HostManagerUtils.isOpenedFromInfoTab(getActivity())){
                    Navigator.startSecondLvlFragment(getContext(),HMAboutDeviceActivity.class);
                }
                if(isSupportSmartManager) {
                    if (mUPSMode) {
                        SALogUtil.insertSALog("308", 1000, "Up button", "PSM");
                    } else {
                        SALogUtil.insertSALog("308", 1000, "Up button", "Default");
                    }
                } else {
                    SALogUtil.insertSALog("309", 1000, "Up button");
                }

                getActivity().finish();
            }
        });
    }

    /**
     * Read at click time, so the position matches the adapter that setListView built from this
     * same list.
     */
    private ArrayList<WearableBatteryUsageAppInfo> getAppsList() {
        return mBatteryAppsList;
    }

    /**
     * Returns the first registry entry for the id, or null when the query returns null or nothing.
     */
    private DeviceRegistryData getDevicebyDeviceIdRegistryData(String deviceId,
                                                               Context mContext) {

        RegistryDbManagerWithProvider manager = new RegistryDbManagerWithProvider();
        List<DeviceRegistryData> list = manager.queryDevicebyDeviceIdRegistryData(
                deviceId, mContext);
        DeviceRegistryData deviceRegistryData = null;
        if (list != null && list.size() > 0) {
            deviceRegistryData = list.get(0);
        }

        Log.i(TAG, "getDevicebyDeviceIdRegistryData, deviceId ["
                + deviceId + "], data [" + deviceRegistryData + "]");
        return deviceRegistryData;
    }

    /**
     * Calls semSetGoToTopEnabled on the given ListView by reflection. Where ListView has no such
     * method, the exception is printed and nothing changes.
     */
    public void twSetGoToTopEnabled(final boolean enable, ListView listView) {
        Log.i(TAG,"twSetGoToTopEnabled() = " + enable);
        try {
            Class.forName("android.widget.ListView")
                    .getMethod("semSetGoToTopEnabled", boolean.class)
                    .invoke(listView, enable);
            Log.i(TAG,"twSetGoToTopEnabled() = " + enable);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Sets the list's height to the full height of all its rows, so it shows every row inside the
     * outer scroll view instead of scrolling itself. Example: three 100 px rows, 10 px top and
     * bottom padding and a 2 px divider give 320 + 2 * 2 = 324 px. With zero rows the padding
     * minus one divider height is set. A null adapter leaves the list unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        // Padding is counted once, then each row's height is added.
        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();

        View listItem = null;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Each row view is created fresh; with a header, the header also counts as a row.
            listItem = listAdapter.getView(i, null, listView);
            if (listItem instanceof ViewGroup) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // measure(0, 0) passes UNSPECIFIED in both directions, so each row reports its natural
            // size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        int divHeight = listView.getDividerHeight();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // count - 1 dividers sit between count rows.
        params.height = totalHeight + (divHeight * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Installs a new adapter for the given list. In the smart-manager layout it also sets up
     * go-to-top button handling, keeps the scroll position and sets item clicks unless power
     * saving is on. In the plain layout it only sets the adapter and the height.
     */
    private void setListView(ArrayList<WearableBatteryUsageAppInfo> mBatteryAppsList) {
        if(isSupportSmartManager) {
            // Looked up again here in case the earlier lookup in onStart returned null.
            if (mBatteryAppsListView == null) {
                mBatteryAppsListView = (ListView) getActivity()
                        .findViewById(R.id.batteryapp_listview);
                HMSmartManagerRAM.setKeyListener(mBatteryAppsListView, rootView);
            }
            // When that device check passes, the go-to-top button follows the outer scroll
            // position. Each call sets the listeners again, replacing the previous ones.
            if(SharedCommonUtils.isSamsungDevice()) {
                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // The button hides at the very top and shows at any other position.
                        if (scrollY == 0){
                            mScrollToTopButton.setVisibility(View.GONE);
                        } else {
                            mScrollToTopButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Returns false so the scroll view still handles the touch itself.
                nestedScrollView.setOnTouchListener((v, event) -> {
                    // On release with the button showing, a 7000 ms timer starts to hide it; a
                    // move gesture cancels the timer, so the button stays while the user scrolls.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (mScrollToTopButton.getVisibility() == View.VISIBLE) {
                            // hide the go-to-top button after a while without touch
                            if (timer != null) {
                                // Only one timer is active at a time; the previous one is
                                // cancelled first.
                                timer.cancel();
                            }
                            timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // TimerTask runs on the timer's own thread, so the view change
                                    // is passed to the UI thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mScrollToTopButton.setVisibility(View.GONE);
                                        }
                                    });

                                }
                            }, 7000);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                    return false;
                });
            }
            // A new adapter is built on every call, which carries the current power-saving flag.
            mBatteryAppsListAdapter = new HMSmartManagerBatteryListAdapter(getActivity().getApplicationContext(), R.layout.item_batteryapplist,
                    mBatteryAppsList, mUPSMode);

            if (mBatteryAppsListView != null) {
                // The state is saved before the adapter is replaced; only the branch with power
                // saving off restores it.
                Parcelable state = mBatteryAppsListView.onSaveInstanceState();
                mBatteryAppsListView.setAdapter(mBatteryAppsListAdapter);

                // The list sits inside the NestedScrollView, so its height is expanded to all
                // rows.
                setListViewHeightBasedOnChildren(mBatteryAppsListView);
                Log.i(TAG, "setListView  mUPSMode: " + mUPSMode);

                // In power saving, item clicks are removed entirely.
                if (mUPSMode == true) {
                    mBatteryAppsListView.setOnItemClickListener(null);
                } else {
                    mBatteryAppsListView.setItemsCanFocus(true);
                    // Restores the position saved before the adapter changed.
                    mBatteryAppsListView.onRestoreInstanceState(state);
                    mBatteryAppsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                final int pos, long id) {
                            // In this layout no header is added, so pos indexes the app list
                            // directly.
                            ArrayList<WearableBatteryUsageAppInfo> appList = getAppsList();
                            Log.i(TAG, "getView() - onclick : " + pos + " appname = "
                                    + appList.get(pos).getAppName());
                            String appPackageName = appList.get(pos).getPackageName();
                            String appName = appList.get(pos).getAppName();

                            LoggerUtil.insertLog(mContext, "GB03",
                                    appName);
                            SALogUtil.insertSALog("308", 3025, "Check use details by app");
                            Log.i(TAG, "getView() - appName = " + appName
                                    + " , appPackageName = " + appPackageName);
                            // The two listed packages open the use-details screen with the ratio,
                            // name, icon and package; any other package opens the app info screen.
                            if ("com.samsung.wnotification2".equals(appPackageName)
                                    || "com.samsung.watchface".equals(appPackageName)) {
                                    Navigator.startSecondLvlFragment(mContext, HMUseDetailsActivity.class, new Navigator.IntentHandler() {
                                        @Override
                                        public void addDataToIntent(Intent intent) {
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("battery_ratio", appList.get(pos).getAppRatio());
                                            intent.putExtra("app_name", appList.get(pos).getAppName());
                                            intent.putExtra("app_icon", appList.get(pos).getAppIcon());
                                            intent.putExtra("app_package_name", appList.get(pos).getPackageName());
                                        }
                                    });
                            } else {
                                // The app info screen receives only the package name and the
                                // ratio.
                                Navigator.startSecondLvlFragment(mContext, HMGearAppInfo.class, new Navigator.IntentHandler() {
                                    @Override
                                    public void addDataToIntent(Intent intent) {
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("packagename", appList.get(pos).getPackageName());
                                        intent.putExtra("BatteryRatio", appList.get(pos).getAppRatio());
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }else if(isSupportBatteryUsage) {
            // Uses the activity as context instead of the application context.
            mBatteryAppsListAdapter = new HMSmartManagerBatteryListAdapter(getActivity(), R.layout.item_batteryapplist,
                    mBatteryAppsList, mUPSMode);

            if (mBatteryAppsListView != null) {
                // Because a header was added in onStart, ListView wraps this adapter in a
                // HeaderViewListAdapter; the refresh paths unwrap it.
                mBatteryAppsListView.setAdapter(mBatteryAppsListAdapter);
                setListViewHeightBasedOnChildren(mBatteryAppsListView);
                Log.i(TAG, "setadapter");
            }
        }

    }

    /**
     * Creates and registers the handler for 4049 power-saving replies. Any 4049 reply closes the
     * progress dialog and clears the waiting flag. Success applies the requested state. Failure
     * with "same status" means the watch was already in the opposite of the asked state, so that
     * state is broadcast and shown; any other failure shows the state from before the request. The
     * stored request is then reset to -1.
     */
    private void addPsmModeHandler() {
        mPsmOnOFFResponseHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what)
                {
                    case 4049:
                        // A missing "result" string makes the indexOf call below throw
                        // NullPointerException.
                        String result = msg.getData().getString("result");
                        // "same status" means the watch was already in the requested mode
                        boolean isSameStatus = false;
                        // Example: "failure same status" contains the phrase, so result becomes
                        // "failure" and isSameStatus becomes true.
                        int sameStatusString = result.indexOf("same status");
                        if (sameStatusString != -1) {
                            result = result.split(" ")[0];
                            isSameStatus = true;
                        }
                        Log.i(TAG, "psm on/off result:" + result + " isSameStatus: " +isSameStatus );

                        // Cleared before the UI update, so a later battery report may close
                        // dialogs again.
                        isWaitingResPSM = false;
                        showHideRefreshDialog(false);
                        // Results other than "failure" or "success" change no UI but still reset
                        // the stored request.
                        if ("failure".equals(result)) {
                            // Request 2 asked for off: with "same status" the off state is
                            // broadcast and shown; otherwise the switch returns to on.
                            if (psmOnOffReq == 2) {
                                if (isSameStatus) {
                                    Log.i(TAG, "same status psm on");
                                    Intent psmOnIntent = new Intent("com.samsung.android.gearoplugin.wearable.upsmode_off");
                                    BroadcastHelper.sendBroadcast(mContext, psmOnIntent);
                                    psmTurnedOFFUI();
                                }
                                else { //failure
                                    psmTurnedONUI();
                                }
                            } else if (psmOnOffReq == 1) {
                                // Request 1 asked for on: with "same status" the on state is
                                // broadcast and shown; otherwise the switch returns to off.
                                if (isSameStatus) {
                                    Log.i(TAG, "same status psm off");
                                    Intent psmOFFIntent = new Intent("com.samsung.android.gearoplugin.wearable.upsmode");
                                    BroadcastHelper.sendBroadcast(mContext, psmOFFIntent);
                                    psmTurnedONUI();

                                } else {
                                    psmTurnedOFFUI();
                                }
                            }
                        }
                        else if ("success".equals(result))
                        {
                            // Only success updates mUPSMode; the failure paths change the UI but
                            // leave the flag as it was.
                            if (psmOnOffReq == 2) {
                                mUPSMode = false;
                                psmTurnedOFFUI();
                            } else if (psmOnOffReq == 1) {
                                mUPSMode = true;
                                psmTurnedONUI();
                            }
                        }
                        // With the request reset, a duplicate reply matches neither branch and
                        // changes nothing.
                        psmOnOffReq = -1;
                        break;
                    default:
                        break;
                }
            }
        };
        // Registered on the singleton, so onStop and onDestroy clear it by passing null.
        HostManagerInterface.getInstance().setUpsModeOnOffResponseListener(mPsmOnOFFResponseHandler);
    }

    /**
     * Receives usage reports for both layouts. Code 5049 carries a WearableBatteryUsageInfo; a
     * non-null report is saved for the five-minute reuse, drawn, and the progress dialog closed
     * unless a power-saving reply is pending. Any exception, including parse errors from
     * updateBatteryInfo, is printed.
     */
    private Handler mBatteryUsageSetupHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            Log.i(TAG, "mBatteryUsageSetupHandler");
            try {
                android.os.Message message = msg;
                switch (message.what) {
                    case 5049:
                        Bundle bundle = new Bundle();
                        bundle = message.getData();
                        // A report missing from the bundle gives null, which is ignored.
                        WearableBatteryUsageInfo batteryInfo = bundle.getParcelable("WearableBatteryUsageInfo");
                        if (batteryInfo != null) {
                            // Saved before drawing, so the next showLastBatteryInfo within five
                            // minutes can reuse it.
                            HMAboutDeviceActivity.saveLastBatteryInfo(getContext(), batteryInfo);
                            updateBatteryInfo(batteryInfo);
                            // A pending power-saving request keeps its dialog open until the 4049
                            // reply.
                            if (!isWaitingResPSM) {
                                showHideRefreshDialog(false);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // The parent Handler is called for every message after the switch.
                super.handleMessage(msg);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reloads battery data when setup message 5052 arrives, but only when the connected type is 1.
     */
    private Handler mSmartManagerSetupHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            Log.i(TAG, "mSmartManagerSetupHandler");
            android.os.Message message = msg;
            switch (message.what)
            {
                case 5052:
                    Log.i(TAG, "mSmartManagerSetupHandler:JSON_MESSAGE_SETTING_GEAR_SMART_MANAGER_RESPONSE");
                    // For other connection types the message is logged and nothing loads.
                    if (HostManagerUtils.getConnectedType(mBTAddress) == 1) {
                        loadBatteryAppsList();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shows power saving as on: switch checked, highlight colors, and the optimize and
     * related-settings entries made unclickable and greyed. It requires the smart-manager views,
     * and each entry's first child must be a TextView or the cast throws.
     */
    private void psmTurnedONUI() {
        Log.i(TAG, "psm ON");
        // Checking the switch here does not run its click listener, so no request is sent.
        batteryPsmSwitch.setChecked(true);
        batteryPsmSwitch.setSubTextColor(getResources().getColor(R.color.gm_color_primary));
        batteryUsageTextview.setTextColor(getResources().getColor(R.color.list_text_disabled));
        // Marks a fresh scan before the reload.
        mIsFirstScanning = true;
        // Called during onResume too, so applying the state always starts a data refresh.
        loadBatteryAppsList();
        //disable following item when PSM ON
        //optimize battery usage, Related Settings
        mgmtOptimizeBattery.setClickable(false);
        ((TextView)mgmtOptimizeBattery.getChildAt(0)).setTextColor(mContext.getResources().getColor(R.color.list_text_disabled));
        // Only clickability and the text color change; the entries stay visible.
        mgmtRelatedSettings.setClickable(false);
        ((TextView)mgmtRelatedSettings.getChildAt(0)).setTextColor(mContext.getResources().getColor(R.color.list_text_disabled));
    }

    /**
     * Mirror of psmTurnedONUI: switch unchecked, normal colors, the two entries clickable again,
     * and a data reload.
     */
    private void psmTurnedOFFUI() {
        Log.i(TAG, "psm OFF");
        batteryPsmSwitch.setChecked(false);
        batteryPsmSwitch.setSubTextColor(getResources().getColor(R.color.desc));
        batteryUsageTextview.setTextColor(getResources().getColor(R.color.normal_text_color));
        // Marks a fresh scan before the reload, as the on path does.
        mIsFirstScanning = true;
        loadBatteryAppsList();
        // Restores the clicks that psmTurnedONUI removed.
        mgmtOptimizeBattery.setClickable(true);
        ((TextView)mgmtOptimizeBattery.getChildAt(0)).setTextColor(getResources().getColor(R.color.normal_text_color));
        mgmtRelatedSettings.setClickable(true);
        ((TextView)mgmtRelatedSettings.getChildAt(0)).setTextColor(getResources().getColor(R.color.normal_text_color));
    }
}
