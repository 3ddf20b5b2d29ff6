/*
 * Builds the about screen for the current wearable: its name with a rename dialog, phone number,
 * model, serial number, IMEI, RAM line, battery icon, an unknown-sources switch and entries that
 * open detail sub-screens. onStart binds the views, registers three Handlers with
 * HostManagerInterface, subscribes mConnectionListener to ConnectionManager and registers
 * mReceiver plus, in one feature case, BatteryLevelReceiver. Those callbacks write shared fields
 * such as mDeviceInfo, connType, currentBatteryLevel, isCharging and mUPSMode, then call
 * refreshUI, setConnectionText or setBatteryIconImage to redraw. Smart-manager and battery replies
 * are cached in the WearableInfo preferences and read back by onResume through
 * loadLastWearableInfo. Receivers are unregistered in onStop and the listeners removed in
 * onDestroy, so onStart has to run before the view fields used by the callbacks are non-null.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.ConnectionUtil;
import com.samsung.android.gearoplugin.activity.HMKillableActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog;
import com.samsung.android.gearoplugin.activity.numbersync.fragment.NumberSyncStartScreenFragment;
import com.samsung.android.gearoplugin.activity.setting.items.HintView;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.util.tUHMUtilities;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageInfo;
import com.samsung.android.hostmanager.aidl.WearableSmartManagerInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * A BaseFragment despite the Activity suffix; every view lookup goes through
 * getActivity().findViewById, so the fragment's layout must already be attached to the host
 * activity when onStart runs.
 */
public class HMAboutDeviceActivity extends BaseFragment {
    /**
     * CONNECTED and DISCONNECTED match the 1 and 0 that getConnectionStatus returns, and UNPAIRED
     * matches the -1 that setConnectionText substitutes when the paired check reports the address
     * as unpaired.
     */
    public static final int CONNECTED = 1;
    public static final int DISCONNECTED = 0;
    /**
     * The LAST_* keys name entries in the WearableInfo preferences file; saveLocalWearableInfo and
     * saveLocalRemainTime write them and loadLastWearableInfo reads them, so renaming a key on one
     * side alone silently empties the cache.
     */
    public static final String LAST_BATTERY_LEVEL = "battery_level";
    public static final String LAST_BATTERY_REMAIN_TIME = "battery_remain_time";
    static final String LAST_RAM_REMAIN = "ram_remain";
    static final String LAST_RAM_RESERVED = "ram_reserved";
    static final String LAST_RAM_TOTAL = "ram_total";
    static final String LAST_RAM_USED = "ram_used";
    static final String LAST_STORAGE_TOTAL = "storage_total";
    static final String LAST_STORAGE_USED = "storage_used";
    public static final String SMART_MANAGER_PREF = "smart_manager_pref";
    public static final int UNPAIRED = -1;
    /**
     * Besides the LAST_* keys this file also receives the JSON snapshot and timestamp stored by
     * saveLastBatteryInfo under last_battery_info and last_battery_info_time.
     */
    public static final String WEARABLE_INFO_SP_NAME = "WearableInfo";
    private static final String ACTION_GET_WEARABLE_BATTERY_LEVEL = "com.samsung.android.app.watchmanager.widget.getwearablebatterystatus.LEVEL";
    private static final int MAX_CLICK_COUNT = 5;
    private static final String PREF_ITEM_LOGIN_TO_SAMSUNG_ACCOUNT_DIALOG_DO_NOT_AGAIN = "PrefLoginToSamsungAccountDoNotAgain";
    private static final String PREF_ITEM_UNKNOWN_DIALOG_DO_NOT_AGAIN = "PrefUnknownAgain";
    private static final String PREF_SETTING = "PrefSettings";
    private static final String PREF_SETTING_UNKNOWN = "PrefSettingsUnknown";
    private static final int RESULT_OK_SA_SIGNIN = -1;
    private static final String TAG = "HMAboutDeviceActivity";
    private static final DecimalFormat FORMAT = new DecimalFormat("#.#");
    private ImageView batteryChargingImage;
    private ImageView batteryFillImage;
    private ImageView batteryFillImagetop;
    private ImageView batteryImage;
    private TextView batteryTextview;
    private TextView batteryTextview_sub;
    private ImageView batteryTopImage;
    private ImageView bluetoothImage;
    private HintView hintView;
    private TextView imei;
    private TextView imeiLabel;
    private String mBTAddress;
    private BatteryLevelReceiver mBatteryLevelReceiver;
    private RelativeLayout mBatteryLoadingHolder;
    private RelativeLayout mBatteryPercentageHolder;
    private Context mContext;
    private String mDeviceName;
    private SettingSingleTextItem mGearBatteryUsage;
    private SettingSingleTextItem mGearStorage;
    private boolean mGetUnknownSourceMSG;
    private HostManagerInterface mHostManagerInterface;
    private LinearLayout mIMEINum;
    private String mModel;
    private LinearLayout mModelNum;
    private LinearLayout mSerialNum;
    private LinearLayout mToggleMenu;
    private LinearLayout mWatchPhoneNum;
    private TextView model_number;
    private TextView model_numberLabel;
    private TextView ram;
    private TextView ramLabel;
    private TextView ramUsedValue;
    private Button samsung_gear_edit;
    private ImageView screenLockImage;
    private TextView serial_number;
    private TextView serial_numberLabel;
    private TextView text_about_info;
    private TextView tvWatchPhoneNumber;
    private TextView tvWatchPhoneNumberLabel;
    /**
     * Counts taps on the device name; this file only increments it, so the fifth tap and every
     * later tap each start the number sync screen again.
     */
    private int clickCount = 0;
    /**
     * Both flags are recomputed in onStart from the wearable's feature list; isSupportSmartManager
     * gates every refreshUI call made from the connection callbacks, the connect handler and
     * onResume.
     */
    boolean isSupportBatteryUsage = false;
    boolean isSupportSmartManager = true;
    private DeviceInfo mDeviceInfo = null;
    private SharedPreferences prefHM = null;
    private View mUpdateDivider = null;
    private SettingSingleTextItem mLegalInformationLayout = null;
    private SettingSingleTextItem mDeviceLayout = null;
    private SettingSingleTextItem mStorageLayout = null;
    private SettingSingleTextItem mRamLayout = null;
    private SettingSingleTextItem mSoftwareInformationLayout = null;
    private SettingSingleTextItem mBatteryInformationLayout = null;
    private SettingDoubleTextWithSwitchItem mUnknownLayout = null;
    private CustomSwitch mUnknownSwitch = null;
    private CommonDialog disconnect_dialog = null;
    private CustomDialog go_to_setupwizard_dialog = null;
    private CustomDialog rename_dialog = null;
    /**
     * When set, the next disconnect callback starts the setup wizard for mBTAddress and then
     * clears the flag, so one disconnect triggers at most one wizard launch.
     */
    private boolean mIsDisconnectForSetupWizard = false;
    /**
     * mReceiver only starts a connect attempt when this is true, and clears it first, so a single
     * Bluetooth-on event yields one connect request.
     */
    private boolean isEnableBTbyPlugin = false;
    private boolean mUPSMode = false;
    /**
     * currentBatteryLevel and isCharging are written by mBatteryUsageSetupHandler and
     * BatteryLevelReceiver (isCharging also by mSmartManagerSetupHandler) and read by
     * setBatteryIconImage; whichever source writes last decides the drawn icon.
     */
    private int currentBatteryLevel = 0;
    private int isCharging = 0;
    /**
     * Connection type per the log messages: 1 is Bluetooth, 2 is the remote connection and -1 is
     * none; refreshUI recomputes it and onResume reads the last value to decide whether to load
     * the cached wearable info.
     */
    private int connType = 0;
    private boolean isBatteryStatusUnknown = true;
    private View mBatteryDivider = null;
    private CommonDialog commonDialog = null;
    private CommonDialog mMarketingAgreeDialog = null;
    private Dialog mRemoteConnTurnOnDialog = null;
    private DataConnectionDialog mDataConnectionDialog = null;
    /**
     * On connect the listener re-fetches the wearable status before updatedDeviceInfo, because
     * that method reads mDeviceInfo; the UI refresh and status text come last so they see the new
     * state.
     */
    private ConnectionManager.IEvents mConnectionListener = new ConnectionManager.IEvents() {
        public void onConnected() {
            Log.i(HMAboutDeviceActivity.TAG, "STATE_CONNECTED");
            ConnectionUtil.cancelConnectDevice();
            // The interface may have been nulled by onDestroy, so it is reacquired from the
            // singleton before use.
            if (HMAboutDeviceActivity.this.mHostManagerInterface == null) {
                HMAboutDeviceActivity.this.mHostManagerInterface = HostManagerInterface.getInstance();
            }
            HMAboutDeviceActivity.this.mDeviceInfo = HMAboutDeviceActivity.this.mHostManagerInterface.getWearableStatus(HMAboutDeviceActivity.this.mBTAddress);
            HMAboutDeviceActivity.this.updatedDeviceInfo();
            if (HMAboutDeviceActivity.this.isSupportSmartManager) {
                HMAboutDeviceActivity.this.refreshUI();
            }
            HMAboutDeviceActivity.this.setConnectionText(HMAboutDeviceActivity.this.getConnectionStatus());
        }

        public void onDisconnected() {
            Log.i(HMAboutDeviceActivity.TAG, "STATE_DISCONNECTED");
            // The wizard is launched only after the link is actually down, which is why the
            // request waits for this callback instead of running when the flag is set.
            if (HMAboutDeviceActivity.this.mIsDisconnectForSetupWizard) {
                HostManagerUtils.startSetupwizardWithAddress(HMAboutDeviceActivity.this.mContext, HMAboutDeviceActivity.this.mBTAddress);
                HMAboutDeviceActivity.this.mIsDisconnectForSetupWizard = false;
            }
            if (HMAboutDeviceActivity.this.isSupportSmartManager) {
                HMAboutDeviceActivity.this.refreshUI();
            }
            HMAboutDeviceActivity.this.setConnectionText(HMAboutDeviceActivity.this.getConnectionStatus());
        }

        public void onReceived(Intent intent) {
        }
    };
    private boolean circlePopupChecked = false;
    /**
     * Handles two broadcasts: a Bluetooth adapter state change that reconnects to mBTAddress, and
     * the circle auto-connection action that shows its popup.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Requires the action to match, Bluetooth to be reported as enabled and
            // isEnableBTbyPlugin to be set; other adapter state changes fall through to the else
            // branch and are ignored there because the action does not match it either.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction()) && HostManagerUtils.isBluetoothEnable() && HMAboutDeviceActivity.this.isEnableBTbyPlugin) {
                Log.i(HMAboutDeviceActivity.TAG, "onReceive()::action = " + intent.getAction());
                HMAboutDeviceActivity.this.isEnableBTbyPlugin = false;
                try {
                    // Blocks the thread delivering the broadcast for 500 ms before issuing the
                    // connect request.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ConnectionUtil.connectDevice(HMAboutDeviceActivity.this.mBTAddress, new Handler() {
                    public void handleMessage(Message msg) {
                        // onDestroy sets mHostManagerInterface to null, so a connect result that
                        // arrives after the fragment is destroyed is dropped here instead of
                        // touching released views.
                        if (HMAboutDeviceActivity.this.mHostManagerInterface == null) {
                            Log.i(HMAboutDeviceActivity.TAG, "mHostManagerInterface is null. return this handler.");
                            return;
                        }
                        // Result code 0 marks a failed connect and shows the disconnected text; 1
                        // marks success, re-reads the wearable status and shows the live status;
                        // any other code is ignored.
                        switch (msg.what) {
                            case 0:
                                Log.i(HMAboutDeviceActivity.TAG, "call setConnectionText from connect fail");
                                HMAboutDeviceActivity.this.setConnectionText(0);
                                if (HMAboutDeviceActivity.this.isSupportSmartManager) {
                                    HMAboutDeviceActivity.this.refreshUI();
                                    return;
                                }
                                return;
                            case 1:
                                Log.i(HMAboutDeviceActivity.TAG, "success to connect");
                                HMAboutDeviceActivity.this.mDeviceInfo = HMAboutDeviceActivity.this.mHostManagerInterface.getWearableStatus(HMAboutDeviceActivity.this.mBTAddress);
                                HMAboutDeviceActivity.this.updatedDeviceInfo();
                                Log.i(HMAboutDeviceActivity.TAG, "call setConnectionText from connect success");
                                HMAboutDeviceActivity.this.setConnectionText(HMAboutDeviceActivity.this.getConnectionStatus());
                                if (HMAboutDeviceActivity.this.isSupportSmartManager) {
                                    HMAboutDeviceActivity.this.refreshUI();
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                    }
                }, HMAboutDeviceActivity.this.mContext, null);
            } else if ("com.samsung.android.hostmanager.action.CIRCLE_AUTOCONNECTION_POPUP".equals(intent.getAction())) {
                HMAboutDeviceActivity.this.showCircleAutoConnectionPopup();
            }
        }
    };
    private int mCurBatteryRemainTime = 0;
    /**
     * Receives smart-manager data for messages whose what is 5052, and only while the wearable is
     * connected with type 1; it updates the RAM line and caches the values.
     */
    private Handler mSmartManagerSetupHandler = new Handler() {
        public void handleMessage(Message msg) {
            String batteryLevel;
            Log.i(HMAboutDeviceActivity.TAG, "mSmartManagerSetupHandler");
            if (msg.what == 5052 && HostManagerUtils.getConnectedType(HMAboutDeviceActivity.this.mBTAddress) == 1) {
                // The new Bundle is discarded; the data is read from msg.getData() on the next
                // line.
                new Bundle();
                WearableSmartManagerInfo wearableSmartManagerInfo = (WearableSmartManagerInfo) msg.getData().getParcelable("WearableSmartManagerInfo");
                batteryLevel = wearableSmartManagerInfo.getBatteryLevel();
                int remainTime = wearableSmartManagerInfo.getRemainTime();
                HMAboutDeviceActivity.this.isCharging = wearableSmartManagerInfo.getChargingMode();
                String storageTotal = wearableSmartManagerInfo.getStorageTotal();
                String storageUsed = wearableSmartManagerInfo.getStorageUsed();
                int ramTotal = wearableSmartManagerInfo.getRamTotal();
                int ramUsed = wearableSmartManagerInfo.getRamUsed();
                int ramRemain = wearableSmartManagerInfo.getRamRemain();
                Log.i(HMAboutDeviceActivity.TAG, "BatteryLevel = " + batteryLevel);
                Log.i(HMAboutDeviceActivity.TAG, "RemainTime = " + remainTime);
                Log.i(HMAboutDeviceActivity.TAG, "isCharging = " + HMAboutDeviceActivity.this.isCharging);
                Log.i(HMAboutDeviceActivity.TAG, "StorageTotal = " + storageTotal);
                Log.i(HMAboutDeviceActivity.TAG, "StorageUsed = " + storageUsed);
                Log.i(HMAboutDeviceActivity.TAG, "RamTotal = " + ramTotal);
                Log.i(HMAboutDeviceActivity.TAG, "RamUsed = " + ramUsed);
                Log.i(HMAboutDeviceActivity.TAG, "RamRemain = " + ramRemain);
                // Storage totals arrive as decimal strings and free space is total minus used:
                // total "8000000000" and used "3000000000" give free 5000000000. A non-numeric
                // string throws NumberFormatException out of handleMessage.
                HMAboutDeviceActivity.this.setStorageFree(Long.parseLong(storageTotal) - Long.parseLong(storageUsed), Long.parseLong(storageTotal));
                HMAboutDeviceActivity.this.setRamFree(ramRemain, ramTotal);
                // saveLocalWearableInfo does not write its batteryRemainTime argument; the cached
                // remaining time comes only from saveLocalRemainTime in the battery handler.
                HMAboutDeviceActivity.this.saveLocalWearableInfo(batteryLevel, remainTime, storageTotal, storageUsed, ramTotal, ramRemain);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Receives battery details for messages whose what is 5049 while connected with type 1, stores
     * the snapshot, redraws the battery icon and caches the remaining time.
     */
    private Handler mBatteryUsageSetupHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.i(HMAboutDeviceActivity.TAG, "mBatteryUsageSetupHandler");
            if (msg.what == 5049 && HostManagerUtils.getConnectedType(HMAboutDeviceActivity.this.mBTAddress) == 1) {
                Log.i(HMAboutDeviceActivity.TAG, "mBatteryUsageSetupHandler CONNECT_TYPE_BT");
                WearableBatteryUsageInfo info = (WearableBatteryUsageInfo) msg.getData().getParcelable("WearableBatteryUsageInfo");
                // A message without the parcelable returns before super.handleMessage and leaves
                // every cached value unchanged.
                if (info == null) {
                    return;
                }
                // The raw snapshot is persisted before the level strings are parsed, so a parse
                // failure below still leaves a fresh JSON copy for readers of last_battery_info.
                HMAboutDeviceActivity.saveLastBatteryInfo(HMAboutDeviceActivity.this.getContext(), info);
                String batteryLevel = info.getBatteryLevel();
                String chargingMode = info.getChargingMode();
                int remainTime = info.getRemainTime();
                int psmTime = info.getPsmRemainTime();
                Log.i(HMAboutDeviceActivity.TAG, "BatteryLevel = " + batteryLevel);
                Log.i(HMAboutDeviceActivity.TAG, "ChargingMode = " + chargingMode);
                Log.i(HMAboutDeviceActivity.TAG, "RemainTime = " + remainTime);
                Log.i(HMAboutDeviceActivity.TAG, "PsmTime = " + psmTime);
                // Both strings must hold plain integers; Integer.parseInt throws on anything else,
                // including the text "null".
                HMAboutDeviceActivity.this.isCharging = Integer.parseInt(chargingMode);
                HMAboutDeviceActivity.this.currentBatteryLevel = Integer.parseInt(batteryLevel);
                int mRemainTime = remainTime;
                // In ultra power saving mode the power-saving estimate replaces the normal one:
                // RemainTime 600 and PsmTime 1500 cache 1500 when the mode is on and 600 when it
                // is off.
                HMAboutDeviceActivity.this.mUPSMode = Utilities.isUltraPowerSavingMode(HostManagerUtils.getCurrentDeviceID(HMAboutDeviceActivity.this.mContext));
                if (HMAboutDeviceActivity.this.mUPSMode) {
                    mRemainTime = psmTime;
                }
                HMAboutDeviceActivity.this.setBatteryIconImage(HMAboutDeviceActivity.this.currentBatteryLevel, HMAboutDeviceActivity.this.isCharging);
                // Drops any further 5049 messages still queued, so a burst of identical updates
                // redraws once.
                HMAboutDeviceActivity.this.mBatteryUsageSetupHandler.removeMessages(5049);
                HMAboutDeviceActivity.this.saveLocalRemainTime(mRemainTime);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Re-reads the watch phone number when message 9910 arrives, the same code onCreate sends to
     * the host manager; other codes only reach super.handleMessage.
     */
    private Handler mWatchInfoUpdatedHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.i(HMAboutDeviceActivity.TAG, "mWatchInfoUpdatedHandler");
            if (msg.what == 9910) {
                HMAboutDeviceActivity.this.updatePhoneNumber(HostManagerApplication.getAppContext());
            }
            super.handleMessage(msg);
        }
    };
    private String mRenamedDevice = null;
    /**
     * Reads mRenamedDevice when it runs, not when it is posted; the rename OK handler sets that
     * field first and posts this 200 ms later. It stores the name, sets the Bluetooth alias and
     * updates the registry name.
     */
    private final Runnable mRenameOKRunnable = new Runnable() {
        public void run() {
            Log.i(HMAboutDeviceActivity.TAG, "mRenameOKRunnable() starts");
            HMAboutDeviceActivity.this.saveConnectStatusText(HMAboutDeviceActivity.this.mRenamedDevice);
            HostManagerUtils.setBluetoothAlias(HMAboutDeviceActivity.this.mRenamedDevice, HMAboutDeviceActivity.this.mBTAddress, HMAboutDeviceActivity.this.mContext);
            ConnectionUtil.updateDeviceName(HMAboutDeviceActivity.this.mBTAddress, HMAboutDeviceActivity.this.mRenamedDevice, HMAboutDeviceActivity.this.getContext());
        }
    };

    /**
     * Serialises the whole info object with Gson and stores it with the current wall-clock time,
     * which isValidSavedTimeWithinFiveMinutes can later compare; a null context only logs.
     */
    public static void saveLastBatteryInfo(Context context, WearableBatteryUsageInfo info) {
        if (context != null) {
            String json = new Gson().toJson(info);
            Log.i(TAG, "saveLastBatteryInfo : " + json);
            SharedPreferences.Editor editor = context.getSharedPreferences(WEARABLE_INFO_SP_NAME, 0).edit();
            editor.putString("last_battery_info", json);
            editor.putLong("last_battery_info_time", System.currentTimeMillis());
            editor.apply();
            return;
        }
        Log.i(TAG, "saveLastBatteryInfo context is null");
    }

    /**
     * True when at most 300000 ms have passed since savedTime: saved 240000 ms ago gives true,
     * 301000 ms ago gives false. A savedTime in the future also gives true because the difference
     * is negative.
     */
    public static boolean isValidSavedTimeWithinFiveMinutes(long savedTime) {
        boolean bValidTime = System.currentTimeMillis() - savedTime <= 300000;
        Log.i(TAG, "isValidSavedTimeWithinFiveMinutes :" + bValidTime);
        return bValidTime;
    }

    /**
     * Sends code 9910 with payload "0" for the current device as soon as the fragment is created,
     * before onStart registers mWatchInfoUpdatedHandler.
     */
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        HostManagerInterface.getInstance().sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(getActivity()), 9910, "0");
    }

    /**
     * setHasOptionsMenu makes the framework call onCreateOptionsMenu; the activity is kept as
     * mContext, which later code uses for preferences, dialogs and system services.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.activity_about_device, container, false);
        this.mContext = getActivity();
        initActionBar("");
        setUpButtonListener();
        HMKillableActivity.setKeyListener(view, R.id.aboutactivity_scrollview, getActivity());
        return view;
    }

    /**
     * Binds every view, registers the callbacks, decides which entries are visible from the
     * connection type and wearable features, and ends by drawing the connection text; it runs on
     * each start, so listeners and receivers are registered again each time.
     */
    public void onStart() {
        // Fallback connection type used by the retry block further down: it stays 1 unless the
        // registry row reports isConnected as 1.
        int i = 1;
        Log.i(TAG, "onStart()");
        super.onStart();
        setUpButtonListener("239");
        if (this.mHostManagerInterface == null) {
            this.mHostManagerInterface = HostManagerInterface.getInstance();
        }
        this.mBTAddress = HostManagerUtils.getCurrentDeviceID(this.mContext);
        if (this.mBTAddress == null) {
            this.mBTAddress = HostManagerUtils.getCurrentDeviceID(this.mContext);
        }
        Log.i(TAG, "mBTAddress : " + this.mBTAddress);
        if (this.mHostManagerInterface != null) {
            this.mDeviceInfo = this.mHostManagerInterface.getWearableStatus(this.mBTAddress);
            // The three Handlers receive host manager replies from here on; onDestroy removes the
            // first two and clears the third.
            this.mHostManagerInterface.setSmartManagerSetupListener(this.mSmartManagerSetupHandler);
            this.mHostManagerInterface.setSmartManagerBatteryDetailListener(this.mBatteryUsageSetupHandler);
            this.mHostManagerInterface.setWatchInfoUpdatedListener(this.mWatchInfoUpdatedHandler);
        }
        if (this.mHostManagerInterface != null) {
            Log.i(TAG, "settingValue : " + this.mHostManagerInterface.getThreeGSettingValue(this.mBTAddress));
        }
        // ramUsedValue and the ram field below both point at the view R.id.ram; it starts hidden,
        // setEnabledRenameLayout shows or hides it and setRamFree writes the used/total text into
        // it.
        this.ramUsedValue = (TextView) getActivity().findViewById(R.id.ram);
        this.ramUsedValue.setVisibility(View.GONE);
        this.batteryFillImagetop = (ImageView) getActivity().findViewById(R.id.bg2);
        this.batteryFillImage = (ImageView) getActivity().findViewById(R.id.bg1);
        this.batteryChargingImage = (ImageView) getActivity().findViewById(R.id.bolt);
        this.batteryImage = (ImageView) getActivity().findViewById(R.id.name);
        this.batteryTextview = (TextView) getActivity().findViewById(R.id.tv_battery);
        this.batteryTextview_sub = (TextView) getActivity().findViewById(R.id.tv_sub_battery);
        this.mLegalInformationLayout = (SettingSingleTextItem) getActivity().findViewById(R.id.settingLegalInformationLinear);
        // Each detail entry records a SALogUtil event, optionally a LoggerUtil code, then opens
        // its sub-screen; exceptions are logged so a failed navigation does not crash the screen.
        this.mLegalInformationLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SALogUtil.insertSALog("239", 2210, "Legal information");
                try {
                    LoggerUtil.insertLog(HMAboutDeviceActivity.this.mContext, "H004");
                    HMAboutDeviceActivity.this.onClickLegalInformation(v);
                } catch (Exception e) {
                    Log.e(HMAboutDeviceActivity.TAG, "Exception e = " + e);
                }
            }
        });
        this.mSoftwareInformationLayout = (SettingSingleTextItem) getActivity().findViewById(R.id.settingSoftwareInformationLinear);
        this.mSoftwareInformationLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    SALogUtil.insertSALog("239", 2380, "Software information");
                    HMAboutDeviceActivity.this.onClickSoftwareInformation(v);
                } catch (Exception e) {
                    Log.e(HMAboutDeviceActivity.TAG, "Exception e = " + e);
                }
            }
        });
        this.mBatteryInformationLayout = (SettingSingleTextItem) getActivity().findViewById(R.id.settingBatteryInformationLinear);
        this.mBatteryInformationLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    SALogUtil.insertSALog("239", 2381, "Battery information");
                    HMAboutDeviceActivity.this.onClickBatteryInformation(v);
                } catch (Exception e) {
                    Log.e(HMAboutDeviceActivity.TAG, "Exception e = " + e);
                }
            }
        });
        this.mDeviceLayout = (SettingSingleTextItem) getActivity().findViewById(R.id.settingDeviceLinear);
        this.mDeviceLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SALogUtil.insertSALog("239", 2254, "Device information");
                try {
                    LoggerUtil.insertLog(HMAboutDeviceActivity.this.mContext, "H003");
                    HMAboutDeviceActivity.this.onClickDeviceInformation(v);
                } catch (Exception e) {
                    Log.e(HMAboutDeviceActivity.TAG, "Exception e = " + e);
                }
            }
        });
        this.mStorageLayout = (SettingSingleTextItem) getActivity().findViewById(R.id.settingStorageLinear);
        this.mStorageLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SALogUtil.insertSALog("239", 2206, "Storage");
                try {
                    LoggerUtil.insertLog(HMAboutDeviceActivity.this.mContext, "GS00");
                    HMAboutDeviceActivity.this.onClickStorageInformation(v);
                } catch (Exception e) {
                    Log.e(HMAboutDeviceActivity.TAG, "Exception e = " + e);
                }
            }
        });
        this.mRamLayout = (SettingSingleTextItem) getActivity().findViewById(R.id.settingRamLinear);
        this.mRamLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SALogUtil.insertSALog("239", 2207, "RAM");
                try {
                    LoggerUtil.insertLog(HMAboutDeviceActivity.this.mContext, "GR00");
                    HMAboutDeviceActivity.this.onClickRamInformation(v);
                } catch (Exception e) {
                    Log.e(HMAboutDeviceActivity.TAG, "Exception e = " + e);
                }
            }
        });
        // With Bluetooth on, or with no registry row for the address, the live alias is shown;
        // otherwise the name stored in the registry is used. onResume and onClickRename apply the
        // same rule.
        DeviceRegistryData mDeviceRegistryData = getDevicebyDeviceIdRegistryData(this.mBTAddress, getContext());
        this.text_about_info = (TextView) getActivity().findViewById(R.id.text_about_info);
        if (HostManagerUtils.isBluetoothEnable() || mDeviceRegistryData == null) {
            this.text_about_info.setText(SharedCommonUtils.getAliasName(this.mBTAddress));
        } else {
            this.text_about_info.setText(mDeviceRegistryData.deviceName);
        }
        // Repeated taps on the device name open the number sync screen
        this.text_about_info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HMAboutDeviceActivity.this.clickCount = HMAboutDeviceActivity.this.clickCount + 1;
                if (HMAboutDeviceActivity.this.clickCount >= 5) {
                    HMAboutDeviceActivity.this.showSnackbarAndToast("Launching NumberSync Process");
                    Navigator.startSecondLvlFragment(HMAboutDeviceActivity.this.mContext, NumberSyncStartScreenFragment.class);
                }
            }
        });
        this.samsung_gear_edit = (Button) getActivity().findViewById(R.id.samsung_gear_edit);
        this.samsung_gear_edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SALogUtil.insertSALog("239", 2214, "Device name");
                // Clickable is switched off until the rename dialog's OK or cancel handler
                // restores it, so repeated taps cannot open several dialogs.
                HMAboutDeviceActivity.this.samsung_gear_edit.setClickable(false);
                HMAboutDeviceActivity.this.onClickRename(v);
            }
        });
        this.mWatchPhoneNum = (LinearLayout) getActivity().findViewById(R.id.rlWatchPhoneNumber);
        this.mModelNum = (LinearLayout) getActivity().findViewById(R.id.rlModelNumber);
        this.mSerialNum = (LinearLayout) getActivity().findViewById(R.id.rlSerialNumber);
        this.mIMEINum = (LinearLayout) getActivity().findViewById(R.id.rlIMEINumber);
        this.tvWatchPhoneNumber = (TextView) getActivity().findViewById(R.id.tvWatchPhoneNumber);
        this.tvWatchPhoneNumberLabel = (TextView) getActivity().findViewById(R.id.tvWatchPhoneNumberLabel);
        this.model_number = (TextView) getActivity().findViewById(R.id.model_number);
        this.model_numberLabel = (TextView) getActivity().findViewById(R.id.model_numberLabel);
        this.serial_number = (TextView) getActivity().findViewById(R.id.serial_number);
        this.serial_number.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // Long press copies the shown serial number; returning false leaves the long-click
                // unconsumed.
                HMAboutDeviceActivity.this.copyToClipboard(HMAboutDeviceActivity.this.serial_number.getText().toString(), "Serial number");
                return false;
            }
        });
        this.serial_numberLabel = (TextView) getActivity().findViewById(R.id.serial_numberLabel);
        this.imei = (TextView) getActivity().findViewById(R.id.imei);
        this.imei.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                HMAboutDeviceActivity.this.copyToClipboard(HMAboutDeviceActivity.this.imei.getText().toString(), "imei");
                return false;
            }
        });
        this.imeiLabel = (TextView) getActivity().findViewById(R.id.imeiLabel);
        this.ram = (TextView) getActivity().findViewById(R.id.ram);
        this.ram.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                HMAboutDeviceActivity.this.copyToClipboard(HMAboutDeviceActivity.this.ram.getText().toString(), "memory");
                return false;
            }
        });
        this.ramLabel = (TextView) getActivity().findViewById(R.id.ramLabel);
        // The IMEI row is shown only when checkNullString rejects neither empty text nor the
        // literal "null" or "NULL".
        String deviceIMEI = eSIMUtil.getSecondaryDeviceIMEI(this.mBTAddress);
        Log.i(TAG, "deviceIMEI : " + deviceIMEI);
        String deviceId = HostManagerUtils.getCurrentDeviceID(this.mContext);
        Log.i(TAG, "mBTAddress : " + deviceId);
        // These locals shadow the fields of the same names; the field mDeviceInfo keeps the value
        // read earlier in onStart and the local one only fills the model and serial rows.
        HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
        mHostManagerInterface.init(this.mContext);
        DeviceInfo mDeviceInfo = mHostManagerInterface.getWearableStatus(deviceId);
        String mDeviceId = HostManagerUtils.getCurrentDeviceID(getContext());
        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(this.mContext);
        }
        Log.i(TAG, "mDeviceId: " + mDeviceId);
        if (this.mHostManagerInterface != null) {
            String deviceBatteryCapacity = this.mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "bnr_deviceinfo", "BATTERY_CAPACITY");
            String deviceBatteryCurrnet = this.mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "bnr_deviceinfo", "BATTERY_RATED_CURRENT");
            String deviceBatteryVoltage = this.mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "bnr_deviceinfo", "BATTERY_RATED_VOLTAGE");
            // The battery information entry and its divider are hidden only when capacity, rated
            // current and rated voltage are all empty; the software entry then gets
            // setBackgroundWithRoundedCorner(2) as the last item.
            if (TextUtils.isEmpty(deviceBatteryCurrnet) && TextUtils.isEmpty(deviceBatteryCapacity) && TextUtils.isEmpty(deviceBatteryVoltage)) {
                this.mBatteryInformationLayout.setVisibility(View.GONE);
                getActivity().findViewById(R.id.settingBatteryDivider).setVisibility(View.GONE);
                this.mSoftwareInformationLayout.setBackgroundWithRoundedCorner(2);
            }
        }
        this.imei.setSelected(true);
        if (!checkNullString(deviceIMEI)) {
            this.imei.setText(deviceIMEI);
        } else {
            this.mIMEINum.setVisibility(View.GONE);
        }
        updatePhoneNumber(this.mContext);
        // With no DeviceInfo the model and serial rows keep whatever the layout defines.
        if (mDeviceInfo != null) {
            String deviceType = mDeviceInfo.getModelNumber();
            Log.i(TAG, "deviceInfo :: modelNumber : " + deviceType);
            if (!checkNullString(deviceType)) {
                this.model_number.setText(deviceType);
            } else {
                this.mModelNum.setVisibility(View.GONE);
            }
            String mSerialNumber = mDeviceInfo.getSerialNumber();
            Log.i(TAG, "deviceInfo :: serialNumber : " + mSerialNumber);
            this.serial_number.setSelected(true);
            if (!checkNullString(mSerialNumber)) {
                this.serial_number.setText(mSerialNumber);
            } else {
                this.mSerialNum.setVisibility(View.GONE);
            }
        }
        HostManagerUtils.getConnectedType(this.mBTAddress);
        ConnectionManager.getInstance().getConnectionStatus();
        // When the phone fails the SharedCommonUtils device check, the rename button is disabled
        // and hidden; onResume repeats the check.
        if (!SharedCommonUtils.isSamsungDevice()) {
            Log.i(TAG, "NonSamsung : rename disabled");
            this.samsung_gear_edit.setEnabled(false);
            this.samsung_gear_edit.setVisibility(View.GONE);
        }
        this.mToggleMenu = (LinearLayout) getActivity().findViewById(R.id.paired_toggle_menu);
        this.mUpdateDivider = getActivity().findViewById(R.id.UpdatDivider);
        this.mDeviceName = SharedCommonUtils.getBTName(this.mBTAddress);
        Log.i(TAG, "mDeviceName : " + this.mDeviceName);
        this.mGearBatteryUsage = (SettingSingleTextItem) getActivity().findViewById(R.id.watch_battery_usage);
        this.mBatteryDivider = getActivity().findViewById(R.id.BatteryDivider);
        this.mGearBatteryUsage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i(HMAboutDeviceActivity.TAG, "onclick gearbatteryusage");
                SALogUtil.insertSALog("239", 2205, "Batteryusage");
                Navigator.startSecondLvlFragment(HMAboutDeviceActivity.this.mContext, HMSmartManagerBattery.class);
            }
        });
        this.mGearStorage = (SettingSingleTextItem) getActivity().findViewById(R.id.watch_storage_information);
        this.mGearStorage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SALogUtil.insertSALog("239", 2206, "Storage");
                Log.i(HMAboutDeviceActivity.TAG, "About Gear_Storage :: onClick");
                new LoggerUtil.Builder(HMAboutDeviceActivity.this.mContext, "G302").buildAndSend();
                Navigator.startSecondLvlFragment(HMAboutDeviceActivity.this.mContext, HMSmartManagerStorage.class);
            }
        });
        // When no connection type is known the status is fetched again and, if a registry row
        // existed, the registry is queried a second time; connType then becomes -1 when that row's
        // isConnected is 1 and 1 otherwise.
        this.connType = HostManagerUtils.getConnectedType(this.mBTAddress);
        if (this.connType == -1 && this.mHostManagerInterface != null) {
            Log.i(TAG, "connect type none : retry to get it");
            this.mDeviceInfo = this.mHostManagerInterface.getWearableStatus(this.mBTAddress);
            if (mDeviceRegistryData != null) {
                mDeviceRegistryData = getDevicebyDeviceIdRegistryData(this.mBTAddress, getContext());
                if (mDeviceRegistryData != null) {
                    if (mDeviceRegistryData.isConnected == 1) {
                        i = -1;
                    }
                    this.connType = i;
                }
            }
        }
        // Remote or no connection hides the storage entry and disables rename unless ultra power
        // saving mode is on; any other type shows storage outside that mode.
        if (this.connType == 2 || this.connType == -1) {
            this.mGearStorage.setVisibility(View.GONE);
            if (!Utilities.isUltraPowerSavingMode(this.mBTAddress)) {
                this.samsung_gear_edit.setEnabled(false);
            }
        } else if (!Utilities.isUltraPowerSavingMode(this.mBTAddress)) {
            this.mGearStorage.setVisibility(View.VISIBLE);
        }
        this.isSupportSmartManager = Utilities.isSupportFeatureWearable(this.mBTAddress, "support.smartmanager");
        this.isSupportBatteryUsage = Utilities.isSupportFeatureWearable(this.mBTAddress, "support.battery.usage");
        Log.i(TAG, "isSupportSmartManager : " + this.isSupportSmartManager + " isSupportBatteryUsage : " + this.isSupportBatteryUsage);
        // Exactly one branch runs: smart-manager support hides storage, battery-usage support
        // shows the usage entry and divider, and only when neither feature exists is
        // BatteryLevelReceiver created and registered, which is why onStop checks it for null.
        if (this.isSupportSmartManager) {
            this.mGearStorage.setVisibility(View.GONE);
        } else if (this.isSupportBatteryUsage) {
            this.mGearBatteryUsage.setVisibility(View.VISIBLE);
            this.mBatteryDivider.setVisibility(View.VISIBLE);
        } else {
            Log.i(TAG, "Neither supported-registering receiver");
            this.mBatteryLevelReceiver = new BatteryLevelReceiver();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ACTION_GET_WEARABLE_BATTERY_LEVEL);
            // The permission argument restricts delivery to senders holding the host manager
            // permission.
            getActivity().registerReceiver(this.mBatteryLevelReceiver, mFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        }
        ConnectionManager.getInstance().subscribe(this.mConnectionListener);
        updatedDeviceInfo();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("com.samsung.android.hostmanager.action.CIRCLE_AUTOCONNECTION_POPUP");
        // mReceiver is registered here on every start and unregistered in onStop.
        getActivity().registerReceiver(this.mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        this.mUnknownLayout = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.WatchSettingsUnkownSources);
        this.mUnknownLayout.setDividerVisibility(8);
        this.mUnknownLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    HMAboutDeviceActivity.this.onClickUnknown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.mUnknownSwitch = this.mUnknownLayout.getSwitch();
        // The listener is cleared before setChecked so restoring the stored value does not run a
        // change handler.
        this.mUnknownSwitch.setOnCheckedChangeListener(null);
        // The stored value is the text of a boolean; Boolean.parseBoolean returns false for null
        // or any text other than "true", ignoring case, so a missing preference shows the switch
        // off.
        boolean z = Boolean.parseBoolean(this.mHostManagerInterface != null ? this.mHostManagerInterface.getPreference(this.mBTAddress, "unknown_sources") : "false");
        this.mGetUnknownSourceMSG = z;
        this.mUnknownSwitch.setChecked(z);
        Log.i(TAG, "mGetUnknownSourceMSG: " + this.mGetUnknownSourceMSG);
        Log.i(TAG, "onStart mConnectionStatus : " + getConnectionStatus());
        Log.i(TAG, "call setConnectionText from onStart");
        // Draws the status for the connection state at this moment; later changes arrive through
        // mConnectionListener and mReceiver.
        setConnectionText(getConnectionStatus());
    }

    /**
     * The row is hidden when the one-number service is on for the device or when the stored number
     * fails checkExitPhoneNumber; a valid number is written into the text view. Null checks allow
     * a call before onStart has bound the views.
     */
    public void updatePhoneNumber(Context context) {
        String mDeviceId = HostManagerUtils.getCurrentDeviceID(context);
        String mString = HostManagerUtils.getDBString(this.mContext, "phoneNumberOfWatch", "");
        Log.i(TAG, "updatePhoneNumber :" + mString);
        if (ICHostManager.getInstance().isOneNumberServiceOn(mDeviceId)) {
            if (this.mWatchPhoneNum != null) {
                this.mWatchPhoneNum.setVisibility(View.GONE);
            }
        } else if (checkExitPhoneNumber(mString)) {
            if (this.tvWatchPhoneNumber != null) {
                this.tvWatchPhoneNumber.setText(mString);
            }
        } else if (this.mWatchPhoneNum != null) {
            this.mWatchPhoneNum.setVisibility(View.GONE);
        }
    }

    /**
     * Accepts a number unless it is empty or equals "null" or "Unknown" ignoring case, so "NULL"
     * and "unknown" are rejected as well.
     */
    private boolean checkExitPhoneNumber(String mPhoneNum) {
        return !TextUtils.isEmpty(mPhoneNum) && !mPhoneNum.equalsIgnoreCase("") && !mPhoneNum.equalsIgnoreCase("null") && !mPhoneNum.equalsIgnoreCase("Unknown");
    }

    /**
     * Greys out or restores the name, every label and value, and the detail entries together, and
     * shows the RAM line only when enabled (0 and 8 are View.VISIBLE and View.GONE).
     */
    public void setEnabledRenameLayout(boolean enable) {
        Log.i(TAG, "setEnabledRenameLayout");
        this.ramUsedValue.setVisibility(enable ? 0 : 8);
        this.samsung_gear_edit.setTextColor(enable ? getResources().getColor(R.color.normal_text_color) : getResources().getColor(R.color.list_text_disabled));
        this.samsung_gear_edit.setEnabled(enable);
        this.text_about_info.setTextColor(enable ? getResources().getColor(R.color.normal_text_color) : getResources().getColor(R.color.list_text_disabled));
        this.tvWatchPhoneNumberLabel.setTextColor(enable ? getResources().getColor(R.color.about_device_info_label) : getResources().getColor(R.color.list_text_disabled));
        this.tvWatchPhoneNumber.setTextColor(enable ? getResources().getColor(R.color.normal_text_color) : getResources().getColor(R.color.list_text_disabled));
        this.model_numberLabel.setTextColor(enable ? getResources().getColor(R.color.about_device_info_label) : getResources().getColor(R.color.list_text_disabled));
        this.model_number.setTextColor(enable ? getResources().getColor(R.color.normal_text_color) : getResources().getColor(R.color.list_text_disabled));
        this.serial_numberLabel.setTextColor(enable ? getResources().getColor(R.color.about_device_info_label) : getResources().getColor(R.color.list_text_disabled));
        this.serial_number.setTextColor(enable ? getResources().getColor(R.color.normal_text_color) : getResources().getColor(R.color.list_text_disabled));
        this.imeiLabel.setTextColor(enable ? getResources().getColor(R.color.about_device_info_label) : getResources().getColor(R.color.list_text_disabled));
        this.imei.setTextColor(enable ? getResources().getColor(R.color.normal_text_color) : getResources().getColor(R.color.list_text_disabled));
        this.ramLabel.setTextColor(enable ? getResources().getColor(R.color.about_device_info_label) : getResources().getColor(R.color.list_text_disabled));
        this.ram.setTextColor(enable ? getResources().getColor(R.color.normal_text_color) : getResources().getColor(R.color.list_text_disabled));
        this.mDeviceLayout.setEnabled(enable);
        this.mStorageLayout.setEnabled(enable);
        this.mRamLayout.setEnabled(enable);
        this.mBatteryInformationLayout.setEnabled(enable);
        this.mSoftwareInformationLayout.setEnabled(enable);
        // Only the enabled path asks the host manager for fresh smart-manager and battery-usage
        // info.
        if (enable) {
            if (this.mHostManagerInterface == null) {
                this.mHostManagerInterface = HostManagerInterface.getInstance();
            }
            this.mHostManagerInterface.getWearableSmartManagerInfo();
            this.mHostManagerInterface.getWearableBatteryUsageInfo();
        }
    }

    /**
     * Converts dp using densityDpi relative to the 160 dpi baseline: 10 dp at 480 dpi gives 30 px.
     * Any exception while reading the metrics leaves the result 0.
     */
    public static float getDpToPixel(Context context, float dp) {
        float pixel = 0.0f;
        try {
            pixel = dp * (((float) context.getResources().getDisplayMetrics().densityDpi) / 160.0f);
        } catch (Exception e) {
        }
        android.util.Log.i(TAG, "pixel = " + pixel);
        return pixel;
    }

    /**
     * Refreshes the enabled state, re-syncs the shown name, re-checks pairing and loads cached
     * storage and RAM values before handing over to the base class.
     */
    public void onResume() {
        Log.i(TAG, "onResume()");
        if (this.isSupportSmartManager) {
            Log.i(TAG, "onResume() - SupportSmartManager");
            refreshUI();
        }
        String aliasName = SharedCommonUtils.getAliasName(this.mBTAddress);
        Log.i(TAG, "Current AliasName : " + aliasName);
        DeviceRegistryData mDeviceRegistryData = getDevicebyDeviceIdRegistryData(this.mBTAddress, getContext());
        // When the live alias is used and the registry holds a different non-null name, the
        // registry is updated to the alias so both sources agree.
        if (HostManagerUtils.isBluetoothEnable() || mDeviceRegistryData == null) {
            if (this.samsung_gear_edit != null) {
                this.text_about_info.setText(aliasName);
            }
            if (!(mDeviceRegistryData == null || mDeviceRegistryData.deviceName.equals(aliasName) || aliasName == null)) {
                Log.i(TAG, "Sync Names : " + mDeviceRegistryData.deviceName + " to " + aliasName);
                ConnectionUtil.updateDeviceName(this.mBTAddress, aliasName, getContext());
            }
        } else if (this.samsung_gear_edit != null) {
            this.text_about_info.setText(mDeviceRegistryData.deviceName);
        }
        if (!SharedCommonUtils.isSamsungDevice() && this.samsung_gear_edit != null) {
            Log.i(TAG, "NonSamsung : rename disabled");
            this.samsung_gear_edit.setEnabled(false);
            this.samsung_gear_edit.setVisibility(View.GONE);
        }
        this.mUPSMode = Utilities.isUltraPowerSavingMode(HostManagerUtils.getCurrentDeviceID(this.mContext));
        Log.i(TAG, "mUPSMode = " + this.mUPSMode);
        if (ConnectionUtil.isBTEnabled()) {
            // Bluetooth on per ConnectionUtil but off per HostManagerUtils, with no stored paired
            // flag for this address, sends the user to the new-device flow and finishes every
            // activity on the stack.
            if (!HostManagerUtils.isBluetoothEnable() && !this.mContext.getSharedPreferences("pairedStatePref", 0).getBoolean(this.mBTAddress, false)) {
                tUHMUtilities.startNewDeviceActivity(getActivity(), ConnectionManager.getInstance().getConnectionStatus());
                ActivityStackManager.getInstance().finishAllActivity();
            }
            boolean isPaired = ConnectionUtil.isPaired(this.mBTAddress);
            Log.i(TAG, "deviceId = " + this.mBTAddress + ", isPaired = " + isPaired);
            SharedPreferences.Editor prefEditor = this.mContext.getSharedPreferences("pairedStatePref", 0).edit();
            // clear() removes every address before the current one is stored, so the preferences
            // file holds at most one paired flag.
            prefEditor.clear();
            prefEditor.putBoolean(this.mBTAddress, isPaired);
            prefEditor.apply();
            // An unpaired address also leaves this screen for the new-device flow.
            if (!isPaired) {
                tUHMUtilities.startNewDeviceActivity(getActivity(), ConnectionManager.getInstance().getConnectionStatus());
                ActivityStackManager.getInstance().finishAllActivity();
            }
            // Cached values are shown only when connType is neither -1 nor 2, using the value left
            // by onStart or the last refreshUI.
            if (!(this.connType == -1 || this.connType == 2)) {
                loadLastWearableInfo();
            }
        }
        super.onResume();
    }

    /**
     * Restores storage and RAM values saved by the smart-manager handler; nothing is drawn unless
     * remaining time, storage total, battery level and free RAM are all non-zero, so both the
     * smart-manager and the battery handler must have cached data before.
     */
    private void loadLastWearableInfo() {
        SharedPreferences sp = this.mContext.getSharedPreferences(WEARABLE_INFO_SP_NAME, 0);
        String batteryLevel = sp.getString(LAST_BATTERY_LEVEL, "0");
        int remainTime = sp.getInt(LAST_BATTERY_REMAIN_TIME, 0);
        String storageTotal = sp.getString(LAST_STORAGE_TOTAL, "0");
        String storageUsed = sp.getString(LAST_STORAGE_USED, "0");
        int ramTotal = sp.getInt(LAST_RAM_TOTAL, 0);
        int ramRemain = sp.getInt(LAST_RAM_REMAIN, 0);
        if (remainTime != 0 && !"0".equals(storageTotal) && !"0".equals(batteryLevel) && ramRemain != 0) {
            Log.i(TAG, " loadLastWearableInfo");
            long sTotal = Long.parseLong(storageTotal);
            setStorageFree(sTotal - Long.parseLong(storageUsed), sTotal);
            setRamFree(ramRemain, ramTotal);
        }
    }

    /**
     * Writes level, storage strings and RAM totals in one apply; the remaining time is written
     * separately by saveLocalRemainTime.
     */
    private void saveLocalWearableInfo(String batteryLevel, int batteryRemainTime, String StorageTotal, String StorageUsed, int RamTotal, int RamRemain) {
        Log.i(TAG, " saveLocalWearableInfo");
        SharedPreferences.Editor sp = this.mContext.getSharedPreferences(WEARABLE_INFO_SP_NAME, 0).edit();
        sp.putString(LAST_BATTERY_LEVEL, batteryLevel);
        sp.putString(LAST_STORAGE_TOTAL, StorageTotal);
        sp.putString(LAST_STORAGE_USED, StorageUsed);
        sp.putInt(LAST_RAM_TOTAL, RamTotal);
        sp.putInt(LAST_RAM_REMAIN, RamRemain);
        sp.apply();
    }

    private void saveLocalRemainTime(int batteryRemainTime) {
        Log.i(TAG, " saveLocalRemainTime");
        SharedPreferences.Editor sp = this.mContext.getSharedPreferences(WEARABLE_INFO_SP_NAME, 0).edit();
        sp.putInt(LAST_BATTERY_REMAIN_TIME, batteryRemainTime);
        sp.apply();
    }

    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
    }

    /**
     * Unregisters what onStart registered; the catch absorbs the IllegalArgumentException
     * unregisterReceiver throws for a receiver that is not registered.
     */
    public void onStop() {
        Log.i(TAG, "onStop()");
        super.onStop();
        try {
            if (this.mBatteryLevelReceiver != null) {
                getActivity().unregisterReceiver(this.mBatteryLevelReceiver);
            }
            getActivity().unregisterReceiver(this.mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes onStart and the dialogs: unsubscribes, removes handlers, clears dialog listeners so
     * they stop referencing the fragment, and nulls mHostManagerInterface last, which the connect
     * handler in mReceiver checks.
     */
    public void onDestroy() {
        Log.i(TAG, "CM::HMPairedWearableActivity onDestory");
        ConnectionManager.getInstance().unsubscribe(this.mConnectionListener);
        if (this.mHostManagerInterface == null) {
            this.mHostManagerInterface = HostManagerInterface.getInstance();
        }
        try {
            this.mHostManagerInterface.removeSmartManagerSetupListener(this.mSmartManagerSetupHandler);
            this.mHostManagerInterface.removeSmartManagerBatteryDetailListener(this.mBatteryUsageSetupHandler);
            this.mHostManagerInterface.setWatchInfoUpdatedListener(null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (this.samsung_gear_edit != null) {
            this.samsung_gear_edit.setOnClickListener(null);
            this.samsung_gear_edit = null;
        }
        this.mToggleMenu = null;
        if (this.disconnect_dialog != null) {
            if (this.disconnect_dialog.isShowing()) {
                this.disconnect_dialog.dismiss();
            }
            this.disconnect_dialog.setOkBtnListener(null);
            this.disconnect_dialog.setCancelBtnListener(null);
            this.disconnect_dialog = null;
        }
        if (this.rename_dialog != null) {
            if (this.rename_dialog.isShowing()) {
                this.rename_dialog.dismiss();
            }
            this.rename_dialog.setOkHandler(null);
            this.rename_dialog.setCancelHandler(null);
            this.rename_dialog = null;
        }
        if (this.go_to_setupwizard_dialog != null) {
            if (this.go_to_setupwizard_dialog.isShowing()) {
                this.go_to_setupwizard_dialog.dismiss();
            }
            this.go_to_setupwizard_dialog.setOkHandler(null);
            this.go_to_setupwizard_dialog.setCancelHandler(null);
            this.go_to_setupwizard_dialog = null;
        }
        // Clears the paired-device setup listener on the shared singleton, whatever component set
        // it.
        HostManagerInterface.getInstance().setPairedDeviceSetupListener(null);
        if (this.mDataConnectionDialog != null) {
            this.mDataConnectionDialog.dismiss();
            this.mDataConnectionDialog = null;
        }
        this.mHostManagerInterface = null;
        super.onDestroy();
    }

    /**
     * Maps the current connection type to the enabled state: 2 and -1 disable the layout, and
     * every other type enables it whether or not ultra power saving mode is on.
     */
    private void refreshUI() {
        this.connType = HostManagerUtils.getConnectedType(this.mBTAddress);
        Log.i(TAG, "refreshUI " + this.connType);
        if (this.connType == 2) {
            Log.i(TAG, "refreshUI- Remote connection");
            setEnabledRenameLayout(false);
        } else if (!Utilities.isUltraPowerSavingMode(this.mBTAddress) || this.connType == -1) {
            if (this.connType == -1) {
                Log.i(TAG, "refreshUI- disconnected");
                setEnabledRenameLayout(false);
                return;
            }
            Log.i(TAG, "refreshUI- connected");
            setEnabledRenameLayout(true);
        } else {
            Log.i(TAG, "refreshUI- Power saving mode");
            setEnabledRenameLayout(true);
        }
    }

    /**
     * Opens a name dialog prefilled with the same name source as onStart; names longer than 32
     * characters pass through HostManagerUtils.truncString with a limit of 32 first.
     */
    public void onClickRename(View v) {
        Log.i(TAG, "onClickRename");
        this.rename_dialog = new CustomDialog(getActivity(), 6);
        DeviceRegistryData mDeviceRegistryData = getDevicebyDeviceIdRegistryData(this.mBTAddress, getContext());
        String name = (HostManagerUtils.isBluetoothEnable() || mDeviceRegistryData == null) ? SharedCommonUtils.getAliasName(this.mBTAddress) : mDeviceRegistryData.deviceName;
        if (name.length() > 32) {
            name = HostManagerUtils.truncString(name, 32);
        }
        this.rename_dialog.setTitleText(this.mContext.getResources().getString(R.string.tt_devie_name));
        this.rename_dialog.setMessageText(name);
        this.rename_dialog.setCanceledOnTouchOutside(false);
        this.rename_dialog.setOkHandler(new Handler() {
            public void handleMessage(Message msg) {
                HMAboutDeviceActivity.this.mRenamedDevice = HMAboutDeviceActivity.this.rename_dialog.getMessageText();
                // An empty entry shows an error and returns without dismissing, so the dialog
                // stays open and the edit button stays unclickable.
                if (TextUtils.isEmpty(HMAboutDeviceActivity.this.mRenamedDevice)) {
                    HMAboutDeviceActivity.this.showSnackbarAndToast(HMAboutDeviceActivity.this.getString(R.string.error_enter_device_name));
                    return;
                }
                // The new name is shown and broadcast immediately, while alias and registry
                // updates run 200 ms later through mRenameOKRunnable.
                HMAboutDeviceActivity.this.shareBTAliasNameToBixby(HMAboutDeviceActivity.this.mRenamedDevice);
                HMAboutDeviceActivity.this.text_about_info.setText(HMAboutDeviceActivity.this.mRenamedDevice);
                new Handler().postDelayed(HMAboutDeviceActivity.this.mRenameOKRunnable, 200);
                HMAboutDeviceActivity.this.rename_dialog.dismiss();
                HMAboutDeviceActivity.this.samsung_gear_edit.setClickable(true);
            }
        });
        // Cancel restores clickability before dismissing, mirroring the OK path.
        this.rename_dialog.setCancelHandler(new Handler() {
            public void handleMessage(Message msg) {
                HMAboutDeviceActivity.this.samsung_gear_edit.setClickable(true);
                HMAboutDeviceActivity.this.rename_dialog.dismiss();
            }
        });
        this.rename_dialog.show();
    }

    /**
     * Sends an explicit broadcast to a receiver class inside this app's own package with the new
     * alias and a renamed flag set to true.
     */
    private void shareBTAliasNameToBixby(String deviceName) {
        Log.i(TAG, "shareBTAliasNameToBixby" + deviceName);
        Intent mIntent = new Intent("com.samsung.android.hostmanager.action.ACTION_WEARABLE_BT_ALIAS_RES");
        mIntent.putExtra("BTALiasName", deviceName);
        mIntent.putExtra("BTALiasNameIsRenamed", true);
        mIntent.setComponent(new ComponentName(this.mContext.getPackageName(), "com.samsung.android.bixbywatch.BixbyBroadcastReceiver"));
        this.mContext.sendBroadcast(mIntent);
    }

    /**
     * Each onClick* helper opens one second-level fragment through Navigator; the view argument is
     * not used.
     */
    public void onClickLegalInformation(View v) {
        Navigator.startSecondLvlFragment(getActivity(), HMSettingLegalInformation.class);
    }

    public void onClickDeviceInformation(View v) {
        Navigator.startSecondLvlFragment(getActivity(), HMSettingDeviceInformation.class);
    }

    public void onClickStorageInformation(View v) {
        Navigator.startSecondLvlFragment(getActivity(), HMSmartManagerStorage.class);
    }

    public void onClickRamInformation(View v) {
        Navigator.startSecondLvlFragment(getActivity(), HMSmartManagerRAM.class);
    }

    public void onClickSoftwareInformation(View v) {
        Navigator.startSecondLvlFragment(getActivity(), HMWatchSoftwareInfomation.class);
    }

    public void onClickBatteryInformation(View v) {
        Navigator.startSecondLvlFragment(getActivity(), HMWatchBatteryInformation.class);
    }

    /**
     * Copies the model number from mDeviceInfo, or "No Name" when no status is loaded; callers
     * refresh mDeviceInfo first.
     */
    private void updatedDeviceInfo() {
        if (this.mDeviceInfo != null) {
            this.mModel = this.mDeviceInfo.getModelNumber();
        } else {
            this.mModel = "No Name";
        }
        Log.i(TAG, "updatedDeviceInfo model= " + this.mModel);
    }

    /**
     * Draws the connected, disconnected or unpaired state; status is 1 or 0 from
     * getConnectionStatus or the connect handler and is forced to -1 when the address is unpaired.
     */
    private void setConnectionText(int status) {
        String connStatus;
        // getString and the views need an attached fragment, so callbacks arriving while detached
        // return here.
        if (!isAdded()) {
            Log.i(TAG, "return getResource.");
            return;
        }
        Log.i(TAG, "setConnectionText status : " + status);
        if (SharedCommonUtils.isPaired(this.mBTAddress) == SharedCommonUtils.BT_UNPAIRED) {
            status = -1;
        }
        Log.i(TAG, "after isUnpaired(mBTAddress) setConnectionText status : " + status);
        // For a live connection, type 1 stores the Bluetooth text, type 2 the remote-transport
        // text and any other type stores null, all into the AliasName key that mRenameOKRunnable
        // also writes.
        if (status == 1) {
            int connectedType = HostManagerUtils.getConnectedType(this.mBTAddress);
            if (connectedType == 1) {
                connStatus = getString(R.string.connected_by_trasport_BT);
            } else if (connectedType != 2) {
                connStatus = null;
            } else {
                connStatus = getString(R.string.connected_by_trasport_SCS);
            }
            saveConnectStatusText(connStatus);
            if (this.mHostManagerInterface == null) {
                this.mHostManagerInterface = HostManagerInterface.getInstance();
            }
            // Rename is disabled for a remote connection; the check below re-enables it for every
            // other type, so a type-2 link leaves the button disabled.
            if (HostManagerUtils.getConnectedType(this.mBTAddress) == 2) {
                this.samsung_gear_edit.setEnabled(false);
            }
            Log.i(TAG, "connected device Name - " + connStatus);
            this.mToggleMenu.setVisibility(View.VISIBLE);
            if (connectedType != 2) {
                this.samsung_gear_edit.setEnabled(true);
            }
        } else if (status == 0) {
            this.samsung_gear_edit.setEnabled(false);
            this.mGearStorage.setVisibility(View.GONE);
            this.mGearBatteryUsage.setVisibility(View.GONE);
            this.mBatteryDivider.setVisibility(View.GONE);
        } else {
            this.samsung_gear_edit.setEnabled(false);
            this.mToggleMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Collapses ConnectionManager's boolean into 1 or 0; it never yields -1, which only
     * setConnectionText assigns.
     */
    private int getConnectionStatus() {
        if (ConnectionManager.getInstance().getConnectionStatus()) {
            return 1;
        }
        return 0;
    }

    private void showErrorDialog(String title, String message) {
        Log.i(TAG, "showErrorDialog = " + message);
        final CommonDialog errorDialog = new CommonDialog(this.mContext, 1, 0, 1);
        errorDialog.createDialog();
        errorDialog.setTitle(title);
        errorDialog.setMessage(message);
        errorDialog.setOkBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
    }

    private void runRemoteTurnOnDialog() {
        Log.i(TAG, "SCS::UI::runRemoteTurnOnDialog()");
        View dialogView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.progress_circle, null);
        if (this.mRemoteConnTurnOnDialog == null) {
            this.mRemoteConnTurnOnDialog = new Dialog(getActivity(), R.style.DataReceiveProgressDialog);
        }
        this.mRemoteConnTurnOnDialog.setContentView(dialogView);
        this.mRemoteConnTurnOnDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.mRemoteConnTurnOnDialog.setCancelable(false);
        this.mRemoteConnTurnOnDialog.setCanceledOnTouchOutside(false);
        if (this.mRemoteConnTurnOnDialog != null) {
            this.mRemoteConnTurnOnDialog.show();
            ImageView imageView = (ImageView) this.mRemoteConnTurnOnDialog.findViewById(R.id.loadingdatacheck);
            Animation spinerStart = AnimationUtils.loadAnimation(this.mRemoteConnTurnOnDialog.getContext(), R.anim.rotate);
            if (imageView != null && spinerStart != null) {
                spinerStart.setFillAfter(true);
                spinerStart.setRepeatMode(1);
                imageView.startAnimation(spinerStart);
                spinerStart.setRepeatCount(-1);
            }
        }
    }

    private void dismissRemoteTurnOnDialog() {
        if (this.mRemoteConnTurnOnDialog != null && this.mRemoteConnTurnOnDialog.isShowing() && isAdded() && !isRemoving()) {
            Log.i(TAG, "SCS::UI::dismissManager()");
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Log.e(HMAboutDeviceActivity.TAG, "SCS::UI::disableManager run()");
                    if (HMAboutDeviceActivity.this.mRemoteConnTurnOnDialog != null && HMAboutDeviceActivity.this.mRemoteConnTurnOnDialog.isShowing()) {
                        HMAboutDeviceActivity.this.mRemoteConnTurnOnDialog.dismiss();
                        HMAboutDeviceActivity.this.mRemoteConnTurnOnDialog = null;
                    }
                }
            }, 1000);
        }
    }

    private void showErrorStringPopup(String title, String message) {
        Log.i(TAG, "SCS::UI::showErrorStringPopup()");
        final CommonDialog errorDialog = new CommonDialog(this.mContext, 1, 0, 3);
        errorDialog.createDialog();
        errorDialog.setTitle(title);
        errorDialog.setMessage(message);
        errorDialog.setOkBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
        errorDialog.setCancelBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (HMAboutDeviceActivity.this.mHostManagerInterface == null) {
                    HMAboutDeviceActivity.this.mHostManagerInterface = HostManagerInterface.getInstance();
                }
                HMAboutDeviceActivity.this.mHostManagerInterface.request3GConnectionSetting(false);
                errorDialog.cancel();
            }
        });
    }

    /**
     * Writes to the single AliasName key of ConnectStatusAliasName, shared by the connection
     * status text and the renamed device name, so the last writer wins.
     */
    private void saveConnectStatusText(String aliasName) {
        SharedPreferences connectStatus = getActivity().getSharedPreferences("ConnectStatusAliasName", 0);
        SharedPreferences.Editor editor = connectStatus.edit();
        editor.putString("AliasName", aliasName);
        editor.apply();
    }

    private String getConnectStatusText() {
        return getActivity().getSharedPreferences("ConnectStatusAliasName", 0).getString("AliasName", "");
    }

    /**
     * Shows the circle auto-connection popup unless the per-device circle_autoconnection_popup
     * preference is "true", and marks needToShowAutoConnectionPopup false before the dialog
     * appears.
     */
    private void showCircleAutoConnectionPopup() {
        Log.i(TAG, "CA::showCircleAutoConnectionPopup()");
        if ("true".equals(this.mHostManagerInterface.getPreference(HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()), "circle_autoconnection_popup"))) {
            Log.i(TAG, "CA::Never show again is checked. Not to show popup.");
            return;
        }
        Log.i(TAG, "CA::showPopup::" + this.mHostManagerInterface.getPreference(HostManagerUtils.getCurrentDeviceID(this.mContext), "needToShowAutoConnectionPopup"));
        this.mHostManagerInterface.updatePreference(HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()), "needToShowAutoConnectionPopup", "false");
        final CommonDialog triConnectDialog = new CommonDialog(this.mContext, 1, 1, 3);
        triConnectDialog.createDialog();
        triConnectDialog.setTitle("Title");
        triConnectDialog.setMessage("Message");
        // OK forces circlePopupChecked to true, stores it so the popup is suppressed later, and
        // broadcasts the connectable-change request.
        triConnectDialog.setOkBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i(HMAboutDeviceActivity.TAG, "CA::showCircleAutoConnectionPopup()::OK clicked");
                HMAboutDeviceActivity.this.circlePopupChecked = true;
                HMAboutDeviceActivity.this.mHostManagerInterface.updatePreference(HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()), "circle_autoconnection_popup", String.valueOf(HMAboutDeviceActivity.this.circlePopupChecked));
                Intent intent = new Intent();
                intent.setAction("com.samsung.android.hostmanager.action.CHANGE_CIRCLE_CONNECTABLE_REQUEST");
                Log.i(HMAboutDeviceActivity.TAG, "sendCircleAutoConnectionRequestBR()::com.samsung.android.hostmanager.action.CHANGE_CIRCLE_CONNECTABLE_REQUEST");
                BroadcastHelper.sendBroadcast(HMAboutDeviceActivity.this.mContext, intent);
                triConnectDialog.dismiss();
            }
        });
        // Cancel stores the current checkbox state, so the popup is suppressed later only if the
        // box was ticked.
        triConnectDialog.setCancelBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i(HMAboutDeviceActivity.TAG, "CA::showCircleAutoConnectionPopup()::Cancel clicked");
                HMAboutDeviceActivity.this.mHostManagerInterface.updatePreference(HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()), "circle_autoconnection_popup", String.valueOf(HMAboutDeviceActivity.this.circlePopupChecked));
                triConnectDialog.cancel();
            }
        });
        triConnectDialog.setCheckBoxListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flips circlePopupChecked against the checkbox's state before setCheckCB toggles
                // it: a checked box becomes unchecked and sets false, an unchecked one sets true.
                if (triConnectDialog.isCheckedCB()) {
                    HMAboutDeviceActivity.this.circlePopupChecked = false;
                    triConnectDialog.setCheckCB();
                    return;
                }
                HMAboutDeviceActivity.this.circlePopupChecked = true;
                triConnectDialog.setCheckCB();
            }
        });
        // Not cancelable, so only the two buttons close it and each writes the preference.
        triConnectDialog.setCancelable(false);
        triConnectDialog.show();
    }

    /**
     * With the do-not-ask-again preference set, unknown sources are switched on directly without a
     * dialog; otherwise a confirmation dialog decides the stored value.
     */
    private void showUnknownSourceDialog() {
        SharedPreferences getSettingPrefP = this.mContext.getSharedPreferences(PREF_SETTING_UNKNOWN, 0);
        if (getSettingPrefP.getBoolean(PREF_ITEM_UNKNOWN_DIALOG_DO_NOT_AGAIN, false)) {
            this.mUnknownLayout.setChecked(true);
            this.mHostManagerInterface.updatePreference(this.mBTAddress, "unknown_sources", String.valueOf(true));
            return;
        }
        // A dialog is reused only while it is still showing; a null or closed one is replaced by a
        // freshly created dialog.
        if (this.commonDialog == null) {
            this.commonDialog = new CommonDialog(this.mContext, 1, 0, 8);
            this.commonDialog.createDialog();
        } else if (!this.commonDialog.isShowing()) {
            this.commonDialog = new CommonDialog(this.mContext, 1, 0, 8);
            this.commonDialog.createDialog();
        }
        this.commonDialog.setTitle(getString(R.string.unknow_sources_title_popup));
        this.commonDialog.setMessage(getString(R.string.gear_unknown_sources_dialog));
        this.commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // Returning false leaves key events to the dialog's default handling.
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
        this.commonDialog.setFocusToButtons();
        this.commonDialog.setCanceledOnTouchOutside(true);
        this.commonDialog.setOkBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Confirm ticks the switch, stores "true" and logs the change; the reference is
                // nulled so the next request builds a new dialog.
                HMAboutDeviceActivity.this.mUnknownLayout.setChecked(true);
                HMAboutDeviceActivity.this.mHostManagerInterface.updatePreference(HMAboutDeviceActivity.this.mBTAddress, "unknown_sources", String.valueOf(true));
                new LoggerUtil.Builder(HMAboutDeviceActivity.this.mContext, "P001").setOnOffValue(true).buildAndSend();
                HMAboutDeviceActivity.this.commonDialog.dismiss();
                HMAboutDeviceActivity.this.commonDialog = null;
            }
        });
        this.commonDialog.setCancelBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel stores "false" without touching the switch, which was not ticked because
                // onClickUnknown only opens this dialog from the off state.
                HMAboutDeviceActivity.this.mHostManagerInterface.updatePreference(HMAboutDeviceActivity.this.mBTAddress, "unknown_sources", String.valueOf(false));
                new LoggerUtil.Builder(HMAboutDeviceActivity.this.mContext, "P001").setOnOffValue(false).buildAndSend();
                HMAboutDeviceActivity.this.commonDialog.cancel();
                HMAboutDeviceActivity.this.commonDialog = null;
            }
        });
    }

    /**
     * Turning off happens at once and is logged; turning on goes through showUnknownSourceDialog,
     * so the switch changes only after confirmation or the do-not-ask-again preference.
     */
    public void onClickUnknown() {
        Log.i(TAG, "onClickUnknown:isChecked=" + this.mUnknownSwitch.isChecked());
        SALogUtil.insertSALog("239", 2211, "Unknown sources", this.mUnknownLayout.isChecked() ? "On->Off" : "Off->On");
        if (this.mUnknownLayout.isChecked()) {
            SALogUtil.registerPrefDetailSALog(getActivity(), String.valueOf(2215L), 1L);
            this.mHostManagerInterface.updatePreference(this.mBTAddress, "unknown_sources", String.valueOf(false));
            this.mUnknownLayout.setChecked(false);
            new LoggerUtil.Builder(this.mContext, "P001").setOnOffValue(false).buildAndSend();
            return;
        }
        SALogUtil.registerPrefDetailSALog(getActivity(), String.valueOf(2215L), 0L);
        showUnknownSourceDialog();
    }

    /**
     * Registered only when the wearable supports neither smart manager nor battery usage; it takes
     * level and charging mode from broadcast extras and redraws the icon.
     */
    public class BatteryLevelReceiver extends BroadcastReceiver {
        public BatteryLevelReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            Log.i(HMAboutDeviceActivity.TAG, "BatteryLevelReceiver:" + intentAction);
            if (HMAboutDeviceActivity.ACTION_GET_WEARABLE_BATTERY_LEVEL.equals(intent.getAction())) {
                String batteryLevelString = intent.getStringExtra("batterylevel");
                String chargingModeString = intent.getStringExtra("chargingmode");
                String isGearLocked = intent.getStringExtra("lockstatusgear");
                // A missing extra or the literal "null" keeps the previous value instead of
                // resetting it; other non-numeric text throws from parseInt.
                if (batteryLevelString != null && !batteryLevelString.equals("null")) {
                    HMAboutDeviceActivity.this.currentBatteryLevel = Integer.parseInt(batteryLevelString);
                }
                if (chargingModeString != null && !chargingModeString.equals("null")) {
                    HMAboutDeviceActivity.this.isCharging = Integer.parseInt(chargingModeString);
                }
                Log.i(HMAboutDeviceActivity.TAG, "currentBatteryLevel " + HMAboutDeviceActivity.this.currentBatteryLevel + " isCharging " + HMAboutDeviceActivity.this.isCharging + " isGearLocked " + isGearLocked);
                HMAboutDeviceActivity.this.setBatteryIconImage(HMAboutDeviceActivity.this.currentBatteryLevel, HMAboutDeviceActivity.this.isCharging);
            }
        }
    }

    /**
     * Draws the level as a locale-formatted number and sizes the fill image from it; any exception
     * is printed and leaves the icon partly updated.
     */
    private void setBatteryIconImage(int level, int charging) {
        try {
            // From API 24 the first locale of the configuration's list is used, before that the
            // single locale field, so digits follow the user's locale.
            String mLevel = NumberFormat.getNumberInstance(Build.VERSION.SDK_INT >= 24 ? this.mContext.getResources().getConfiguration().getLocales().get(0) : this.mContext.getResources().getConfiguration().locale).format(level);
            this.batteryTextview.setText(mLevel);
            this.batteryTextview.setVisibility(View.VISIBLE);
            this.batteryTextview_sub.setVisibility(View.VISIBLE);
            float scale = getActivity().getResources().getDisplayMetrics().density;
            // The fill height is 0.68 dp per percent, truncated to an int before conversion: level
            // 50 gives 34 dp and level 100 gives 68 dp.
            int maxheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) ((int) (level * 0.68)), getResources().getDisplayMetrics());
            Log.i(TAG, "height" + maxheight + "scale" + scale + " isCharging " + charging);
            ViewGroup.LayoutParams mParam = this.batteryFillImage.getLayoutParams();
            mParam.height = maxheight;
            this.batteryFillImage.setLayoutParams(mParam);
            this.batteryFillImage.setVisibility(View.VISIBLE);
            if (charging != 0) {
                this.batteryChargingImage.setVisibility(View.VISIBLE);
            } else {
                this.batteryChargingImage.setVisibility(View.GONE);
            }
            // At 15 percent or less while not charging the fill is hidden and the top strip takes
            // the second colour; above 15, or when charging, the fill is shown with the first
            // colour.
            if (level > 15 || charging != 0) {
                Log.i(TAG, " not loowww battery");
                this.batteryFillImage.setVisibility(View.VISIBLE);
                this.batteryFillImagetop.setVisibility(View.VISIBLE);
                this.batteryFillImagetop.setBackgroundColor(Color.parseColor("#d3dcdd"));
            } else {
                Log.i(TAG, "loowww battery");
                this.batteryFillImage.setVisibility(View.INVISIBLE);
                this.batteryFillImagetop.setVisibility(View.VISIBLE);
                this.batteryFillImagetop.setBackgroundColor(Color.parseColor("#eec1a9"));
            }
            // Ultra power saving mode overrides the branches above: fill, top strip and charging
            // bolt become invisible and the battery image switches to the power-saving drawable.
            if (this.mUPSMode) {
                this.batteryFillImagetop.setVisibility(View.INVISIBLE);
                this.batteryFillImage.setVisibility(View.INVISIBLE);
                this.batteryChargingImage.setVisibility(View.INVISIBLE);
                this.batteryImage.setImageDrawable(getResources().getDrawable(R.drawable.gm_settings_gear_battery_powersaving));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first registry row for the address, or null when the address is null or the
     * query returns null or no rows.
     */
    private DeviceRegistryData getDevicebyDeviceIdRegistryData(String address, Context context) {
        List<DeviceRegistryData> mDeviceRegistryDataList;
        DeviceRegistryData mDeviceRegistryData;
        if (address == null || (mDeviceRegistryDataList = new RegistryDbManagerWithProvider().queryDevicebyDeviceIdRegistryData(address, context)) == null || mDeviceRegistryDataList.size() <= 0) {
            mDeviceRegistryData = null;
        } else {
            mDeviceRegistryData = mDeviceRegistryDataList.get(0);
        }
        Log.i(TAG, "getDevicebyDeviceIdRegistryData, deviceId [" + address + "], data [" + mDeviceRegistryData + "]");
        return mDeviceRegistryData;
    }

    /**
     * Used is total minus free: total 8589934592 and free 2147483648 give used 6442450944, logged
     * as 75 percent. total must be non-zero because the log divides by it.
     */
    private void setStorageFree(long free, long total) {
        long used = total - free;
        Log.i(TAG, "setStorageUsed:storageUsed = " + used);
        getStorageValue(used);
        getStorageValue(total);
        getStorageUnit(getContext(), used);
        getStorageUnit(getContext(), total);
        Log.i(TAG, "Storage warning colour set " + ((int) ((used * 100) / total)));
    }

    /**
     * Values are in KB: total 1572864 and free 524288 give used 1048576, formatted as 1 and 1.5
     * with the GB unit string, and 66 percent in the log. total must be non-zero for that
     * division.
     */
    private void setRamFree(int free, int total) {
        int used = total - free;
        Log.i(TAG, "setRamFree:ramUsed = " + used + "ramTotal = " + total);
        String ramUsedValue1 = getRamValue(used);
        String ramTotalValue = getRamValue(total);
        String RamUsedUnit = getRamUnit(this.mContext, used);
        String ramTotalUnit = getRamUnit(this.mContext, total);
        Log.i(TAG, "set RAM usage warning " + ((used * 100) / total));
        this.ramUsedValue.setText(ramUsedValue1 + " " + RamUsedUnit + "/ " + ramTotalValue + " " + ramTotalUnit);
    }

    /**
     * True for null or empty text and for the literals "null" and "NULL"; callers hide the
     * matching row in that case.
     */
    private boolean checkNullString(String k) {
        if (TextUtils.isEmpty(k) || k.equals("null") || k.equals("NULL")) {
            return true;
        }
        return false;
    }

    /**
     * Formats a byte count: at least 1 GiB uses one decimal ("#.#", so 3758096384 gives "3.5"), at
     * least 1 MiB is rounded to whole MB (524288000 gives "500"), smaller counts give KB via
     * Float.toString (2048 gives "2.0"). Zero or negative returns "0".
     */
    public static String getStorageValue(long ramFreeMem) {
        float displayRamFree;
        String roundRam = "0";
        DecimalFormat df = new DecimalFormat("#.#");
        try {
            if (ramFreeMem > 0) {
                if (ramFreeMem / 1073741824 > 0) {
                    displayRamFree = ((float) ramFreeMem) / 1073741824.0f;
                    roundRam = df.format((double) displayRamFree);
                    android.util.Log.i(TAG, "getStorageValue setstorageused: " + roundRam + "GB");
                } else if (ramFreeMem / 1048576 > 0) {
                    displayRamFree = ((float) ramFreeMem) / 1048576.0f;
                    roundRam = Integer.toString(Math.round(displayRamFree));
                    android.util.Log.i(TAG, "getStorageValue setstorageused: " + roundRam + "MB");
                } else {
                    displayRamFree = ((float) ramFreeMem) / 1024.0f;
                    roundRam = Float.toString(displayRamFree);
                    android.util.Log.i(TAG, "getStorageValue setstorageused: " + roundRam + "KB");
                }
            } else {
                android.util.Log.i(TAG, "getStorageValue value is less than or equal to zero");
                displayRamFree = 0.0f;
            }
            android.util.Log.i(TAG, "getStorageValue setstorageused: displayRamFree value= " + displayRamFree + " roundRam: " + roundRam);
        } catch (Exception e) {
            android.util.Log.e(TAG, "Exception e = " + e);
        }
        return roundRam;
    }

    /**
     * Picks the unit string with the same thresholds as getStorageValue so value and unit agree;
     * zero or negative input returns null.
     */
    public static String getStorageUnit(Context context, long ramFreeMem) {
        String displayRamUnit = null;
        try {
            if (ramFreeMem > 0) {
                if (ramFreeMem / 1073741824 > 0) {
                    displayRamUnit = context.getResources().getString(R.string.common_body_gb);
                } else if (ramFreeMem / 1048576 > 0) {
                    displayRamUnit = context.getResources().getString(R.string.common_body_mb);
                } else {
                    displayRamUnit = context.getResources().getString(R.string.common_body_kb);
                }
            }
            android.util.Log.i(TAG, "getStorageUnit display setstorageused unit: " + displayRamUnit);
        } catch (Exception e) {
            android.util.Log.e(TAG, "Exception e = " + e);
        }
        return displayRamUnit;
    }

    /**
     * Same formatting as getStorageValue but the input is already in KB: 1048576 KB and above
     * gives GB with one decimal, 1024 KB and above rounded MB (524288 gives "512"), below that the
     * raw KB count as a float string.
     */
    private String getRamValue(int ramFreeMem) {
        float displayRamFree;
        String roundRam = "0";
        DecimalFormat df = new DecimalFormat("#.#");
        try {
            if (ramFreeMem > 0) {
                if (ramFreeMem / 1048576 > 0) {
                    displayRamFree = ((float) ramFreeMem) / 1048576.0f;
                    roundRam = df.format((double) displayRamFree);
                    android.util.Log.i(TAG, "getRamValue setRamUsed: " + roundRam + "GB");
                } else if (ramFreeMem / 1024 > 0) {
                    displayRamFree = ((float) ramFreeMem) / 1024.0f;
                    roundRam = Integer.toString(Math.round(displayRamFree));
                    android.util.Log.i(TAG, "getRamValue setRamUsed: " + roundRam + "MB");
                } else {
                    displayRamFree = (float) ramFreeMem;
                    roundRam = Float.toString(displayRamFree);
                    android.util.Log.i(TAG, "getRamValue setRamUsed: " + roundRam + "KB");
                }
            } else {
                android.util.Log.i(TAG, "getRamValue value is less than or equal to zero");
                displayRamFree = 0.0f;
            }
            android.util.Log.d(TAG, "getRamValue setRamUsed: displayRamFree value = " + displayRamFree + " roundRam: " + roundRam);
        } catch (Exception e) {
            android.util.Log.e(TAG, "Exception e = " + e);
        }
        return roundRam;
    }

    /**
     * For values under 1048576 the remainder equals the value itself, so the MB test matches
     * getRamValue's threshold of 1024 KB; zero or negative returns null.
     */
    private String getRamUnit(Context context, int ramFreeMem) {
        String displayRamUnit = null;
        try {
            if (ramFreeMem > 0) {
                if (ramFreeMem / 1048576 > 0) {
                    displayRamUnit = context.getResources().getString(R.string.common_body_gb);
                } else if ((ramFreeMem % 1048576) / 1024 > 0) {
                    displayRamUnit = context.getResources().getString(R.string.common_body_mb);
                } else {
                    displayRamUnit = context.getResources().getString(R.string.common_body_kb);
                }
            }
            android.util.Log.i(TAG, "display ram unit: " + displayRamUnit);
        } catch (Exception e) {
            android.util.Log.e(TAG, "Exception e = " + e);
        }
        return displayRamUnit;
    }

    /**
     * Puts the text on the clipboard under the given label, vibrates 500 ms (-1 is the default
     * amplitude on API 26 and later) and confirms with a snackbar or toast.
     */
    private void copyToClipboard(String copytext, String cliptitle) {
        ((ClipboardManager) this.mContext.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(cliptitle, copytext));
        Vibrator vibs = (Vibrator) this.mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            vibs.vibrate(VibrationEffect.createOneShot(500, -1));
        } else {
            vibs.vibrate(500);
        }
        showSnackbarAndToast(getString(R.string.copied_to_clipboard));
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Log.i(TAG, "onCreateOptionsMenu");
        // The menu is cleared first so only this fragment's search item remains; without search
        // support it stays empty.
        menu.clear();
        if (SearchUtil.isSearchSupport()) {
            inflater.inflate(R.menu.menu_search_icon, menu);
            for (int i = 0; i < menu.size(); i++) {
                MenuItem menuItem = menu.getItem(i);
                SpannableString menuItemTitleText = new SpannableString(menu.getItem(i).getTitle().toString());
                menuItemTitleText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_title_text_color)), 0, menuItemTitleText.length(), 0);
                menuItem.setTitle(menuItemTitleText);
                Drawable drawablePackage = menu.getItem(i).getIcon();
                if (drawablePackage != null) {
                    // mutate() gives this icon its own state, so the colour filter does not tint
                    // other users of the same drawable.
                    drawablePackage.mutate();
                    drawablePackage.setColorFilter(getResources().getColor(R.color.text_template_background), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item starts the search activity; the selection is still passed to the base
        // class, whose return value is used.
        if (item.getItemId() == R.id.action_search) {
            Navigator.startSearchActivity(requireContext());
        }
        return super.onOptionsItemSelected(item);
    }
}
