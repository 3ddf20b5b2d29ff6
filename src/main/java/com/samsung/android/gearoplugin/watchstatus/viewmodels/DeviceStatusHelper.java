/*
 * Fetches a watch's battery status from the host manager backend and reports it to one listener
 * through a single shared instance. prepare runs the setup at once, or after the backend connects;
 * the setup decides once whether the device supports smart manager and registers the matching
 * main-looper handler. getBatteryUsageData starts a self-rescheduling runnable on the sec thread,
 * and each run sends a request suited to the current UPS mode. Replies reach the handlers, which
 * write the level, charging mode and remaining time to the "WearableInfo" preferences and read
 * them back to notify the listener. destroy unregisters the handlers and ends the cycle.
 */
package com.samsung.android.gearoplugin.watchstatus.viewmodels;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.cards.home.DeviceStatusUtil;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageInfo;
import com.samsung.android.hostmanager.aidl.WearableSmartManagerInfo;

import org.json.JSONObject;

public class DeviceStatusHelper {

    private static final String TAG = DeviceStatusHelper.class.getSimpleName();
    private String mDeviceId;
    private Context mContext;

    /**
     * Shared by addBatteryUsageHandler and addSmartManagerBatteryHandler; each builds it only
     * while it is null, and destroy resets it to null.
     */
    private Handler mBatteryUsageSetupListener;
    private Handler mSmartManagerSetupHandler;
    private boolean isSupportSmartManager;
    HostManagerInterface hostManagerInterface;

    private static DeviceStatusHelper INSTANCE;

    private boolean mUPSMode;

    /**
     * Set once by the setup; until then getBatteryUsageData only records that data was asked for.
     */
    private boolean isSupportSmartManagerInitDone;

    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when a fetch cycle starts and cleared by any message a handler receives, or by destroy;
     * while it is true, getBatteryUsageData starts nothing new.
     */
    private volatile boolean batteryDataReqInProgress;
    private volatile boolean fetchedBatteryInUpsMode;
    /**
     * Guarded by this object's monitor so that destroy's stop cannot interleave with the
     * runnable's reschedule check.
     */
    private boolean batteryFetchActive;


    public static final String IS_CHARGING = "battery_charging_mode";
    /**
     * Remembers a getBatteryUsageData call that arrived before setup or before the SAP connection;
     * the setup replays it.
     */
    private boolean usageRequired;
    private OnDeviceStatusHelperListener listener;

    private DeviceStatusHelper() {
    }

    /**
     * Every caller gets the same object, so device id, context, mode and listener set by one
     * caller apply to all.
     */
    public static DeviceStatusHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (DeviceStatusHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DeviceStatusHelper();
                }
            }
        }
        return INSTANCE;
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public boolean getUPSMode() {
        return this.mUPSMode;
    }

    public void setUPSMode(boolean isUPSMode) {
        this.mUPSMode = isUPSMode;
    }

    public void setListener(OnDeviceStatusHelperListener listener) {
        this.listener = listener;
    }

    /**
     * With no backend yet, the setup is queued as a host manager connection callback instead of
     * running now.
     */
    public void prepare() {
        Log.i(TAG, "prepare()");
        if (CardUtils.isBackendAvailable()) {
            Log.i(TAG, "prepare: backend avail!");
            initSupportSmartManagerAndFetchBatteryUsage();
        } else {
            Log.i(TAG, "prepare: backend not avail!");
            HostManagerInterface hmInterface = HostManagerInterface.getInstance();
            hmInterface.addConnCallbackToQ(() -> {
                Log.i(TAG, "prepare: after backend avail runnable!");
                initSupportSmartManagerAndFetchBatteryUsage();
            }, 0);
        }
    }

    /**
     * Three gates in order: setup done, SAP service connected for mDeviceId, no cycle already
     * running; only when all pass does the first fetch run on the sec thread.
     */
    public void getBatteryUsageData() {
        Log.i(TAG, "getBatteryUsageData()");
        if (!isSupportSmartManagerInitDone) {
            Log.i(TAG, "getBatteryUsageData: isSupportSmartManagerInit not done!");
            usageRequired = true;
            return;
        }

        // remember the request so it is retried once the backend is ready
        if (!HostManagerInterface.getInstance().isSAPServiceConnected(mDeviceId)) {
            Log.i(TAG, "getBatteryUsageData: sap service not connected yet!");
            usageRequired = true;
            return;
        }

        if (!batteryDataReqInProgress) {
            batteryDataReqInProgress = true;
            synchronized (this) {
                batteryFetchActive = true;
            }
            HostManagerApplication.runOnSecThread(mBatteryFetchRunnable);
        } else {
            Log.i(TAG, "getBatteryUsageData: batteryDataReqInProgress true");
        }
    }

    /**
     * Runs on the sec thread and reads the mode on every run, so setUPSMode takes effect on the
     * next cycle. It reschedules itself until destroy.
     */
    private Runnable mBatteryFetchRunnable = () -> {
        if (getUPSMode()) {
            Log.i(TAG, "mBatteryFetchRunnable: ups on");
            fetchUPSModeBatteryValues();
        } else {
            Log.i(TAG, "mBatteryFetchRunnable: ups off");
            fetchBatteryValues();
        }
        // Inside a lambda, this is the DeviceStatusHelper, so this locks the same monitor as
        // destroy; once destroy clears the flag, the chain stops rescheduling.
        synchronized (this) {
            if (batteryFetchActive) {
                refreshBatteryWithDelay();
            }
        }
    };

    /**
     * Handlers are unregistered from the host manager before their fields are nulled, so the
     * backend stops delivering to them.
     */
    public void destroy() {
        HostManagerInterface.getInstance().setBatteryUsageSetupListener(null);
        HostManagerInterface.getInstance().setSmartManagerCardInfoListener(null);
        HostManagerInterface.getInstance().setSmartManagerBatteryListener(null);
        batteryDataReqInProgress = false;
        mBatteryUsageSetupListener = null;
        mSmartManagerSetupHandler = null;
        // Clearing the flag and removing the queued runnable under the lock means a run in
        // progress either reschedules before this removal or sees the flag false.
        synchronized (this) {
            batteryFetchActive = false;
            HostManagerApplication.removeFromSecHandler(mBatteryFetchRunnable);
        }
        // Handler code and posted lambdas check the listener for null, so replies arriving after
        // destroy are dropped.
        this.listener = null;
    }

    /**
     * The feature lookup happens only on the first call, but a handler is registered on every
     * call. A pending request is then replayed.
     */
    private void initSupportSmartManagerAndFetchBatteryUsage() {
        if (!isSupportSmartManagerInitDone) {
            Log.i(TAG, "initSupportSmartManagerAndFetchBatteryUsage: initing isSupportSmartManager");
            isSupportSmartManager = Utilities.isSupportFeatureWearable(mDeviceId, "support.smartmanager");
            isSupportSmartManagerInitDone = true;
        }

        hostManagerInterface = HostManagerInterface.getInstance();
        if (hostManagerInterface != null) {
            if (isSupportSmartManager) {
                addSmartManagerSetupHandler();
            } else {
                addBatteryUsageHandler();
            }
        }

        // The flag is cleared before the call; if SAP is still not connected, getBatteryUsageData
        // sets it again and only the next setup run replays it.
        if (usageRequired) {
            usageRequired = false;
            getBatteryUsageData();
        }
    }

    /**
     * In UPS mode the battery usage request is sent even when smart manager is supported, so that
     * case also registers the smart manager battery handler to take the reply.
     */
    private void fetchUPSModeBatteryValues() {
        Log.i(TAG, "fetchUPSModeBatteryValues: ");
        /**
         * If Smart Manager is supported, also listen for the battery response
         * through the smart manager battery listener in UPS mode
         */
        if (isSupportSmartManager) {
            Log.i(TAG, "fetchUPSModeBatteryValues: isSupportSmartManager");
            addSmartManagerBatteryHandler();
        }
        HostManagerInterface.getInstance().getWearableBatteryUsageInfo();

    }

    /**
     * Outside UPS mode the request type matches the handler the setup registered for this device.
     */
    private void fetchBatteryValues() {
        Log.i(TAG, "fetchBatteryValues: five minutes elapsed!");
        /**
         * request battery info
         * from the smart manager if supported, otherwise the battery usage info
         */
        if (isSupportSmartManager) {
            Log.i(TAG, "fetchBatteryValues: five minutes elapsed isSupportSmartManager");
            HostManagerInterface.getInstance().getWearableSmartManagerInfo();
        } else {
            Log.i(TAG, "fetchBatteryValues: five minutes elapsed not supportSmartManager");
            HostManagerInterface.getInstance().getWearableBatteryUsageInfo();
        }
    }

    /**
     * Expects JSON whose "battery", "charging" and "remtime" values are numeric strings. For
     * example, {"battery":"80","charging":"1","remtime":"95"} yields
     * createBatteryInfoToDisplay(80, 1, 95). A missing key or non-numeric value lands in the
     * catch, and nothing is posted.
     */
    private void setSmartMangerCardValuesFromSP() {
        Log.i(TAG, "setSmartMangerCardValuesFromSP: ");
        String cardData = HostManagerInterface.getInstance().getSmartManagerCardInfoFromSP("smcdata");

        try {
            JSONObject json = new JSONObject(cardData);
            int battery = Integer.parseInt(json.getString("battery"));
            int chargingMode = Integer.parseInt(json.getString("charging"));
            int remainingTime = Integer.parseInt(json.getString("remtime"));

            Log.i(TAG, "setSmartMangerCardValuesFromSP: batteryLevel = " + battery);
            Log.i(TAG, "setSmartMangerCardValuesFromSP: chargingMode = " + chargingMode);
            Log.i(TAG, "setSmartMangerCardValuesFromSP: remainingTime = " + remainingTime);

            String batteryInfoToDisplay = DeviceStatusUtil.createBatteryInfoToDisplay(battery, chargingMode, remainingTime);
            if (battery != -1) {
                // set battery text
                uiHandler.post(() -> {
                    Log.i(TAG, "setSmartMangerCardValuesFromSP: setting battery text: " + batteryInfoToDisplay);
                    // Copying the field to a local keeps a destroy between the null check and the
                    // call from clearing it mid-use.
                    OnDeviceStatusHelperListener listener = this.listener;
                    if (listener != null) {
                        listener.onGetBatteryUsageData(batteryInfoToDisplay);
                    }
                });
            } else {
                Log.i(TAG, "setSmartMangerCardValuesFromSP: battery -1, so no setting!");
            }
        } catch (Exception e) {
            // parse exception.
            Log.i(TAG, "setSmartMangerCardValuesFromSP: error: ", e);
        }
    }

    /**
     * One-shot handler: on the matching reply it unregisters itself as the smart manager battery
     * listener, so each UPS cycle registers it again.
     */
    private void addSmartManagerBatteryHandler() {
        if (mBatteryUsageSetupListener == null) {
            mBatteryUsageSetupListener = new Handler(Looper.getMainLooper()) {
                public void handleMessage(android.os.Message msg) {
                    Log.i(TAG, "addSmartManagerBatteryHandler");
                    // Cleared on every message, including messages with other codes, so
                    // getBatteryUsageData can start a new cycle afterwards.
                    batteryDataReqInProgress = false;
                    if (msg.what == 5049) {
                        HostManagerInterface.getInstance().setSmartManagerBatteryListener(null);
                        // destroy may have nulled the field while this message was already queued.
                        if (mBatteryUsageSetupListener == null) {
                            Log.i(TAG, "mBatteryUsageSetupListener is null");
                            return;
                        }
                        mBatteryUsageSetupListener.removeCallbacksAndMessages(null);
                        saveBatteryUsageInfo(msg);

                        Context context = HostManagerApplication.getAppContext();
                        SharedPreferences sp = context.getSharedPreferences("WearableInfo", Context.MODE_PRIVATE);
                        // An empty default means nothing has been saved yet, and the listener is
                        // then skipped. The reply itself is not read here; values come back from
                        // preferences, so a reply without info reports the last saved reading.
                        String batteryLevel = sp.getString("battery_level", "");
                        int mChargingStatus = sp.getInt(IS_CHARGING, 0);
                        int mRemainingTime = sp.getInt("battery_remain_time", 0);

                        if (listener != null && !batteryLevel.isEmpty()) {
                            listener.onGetBatteryUsageData(DeviceStatusUtil.createBatteryInfoToDisplay(Integer.parseInt(batteryLevel), mChargingStatus, mRemainingTime));
                            listener.onGetBatteryUsageDataInt(Integer.valueOf(batteryLevel));
                        }

                    }

                }

            };
        }
        HostManagerInterface.getInstance().setSmartManagerBatteryListener(mBatteryUsageSetupListener);
    }

    /**
     * Unlike the UPS battery handler, this one stays registered after a reply, so it serves every
     * non-UPS cycle until destroy.
     */
    private void addSmartManagerSetupHandler() {
        Log.i(TAG, "addSmartManagerSetupHandler()");
        if (mSmartManagerSetupHandler == null) {
            mSmartManagerSetupHandler = new Handler(Looper.getMainLooper()) {
                public void handleMessage(android.os.Message msg) {
                    Log.i(TAG, "mSmartManagerSetupHandler: handleMessage");
                    batteryDataReqInProgress = false;
                    if (msg.what == 5052) {
                        Log.i(TAG, "mSmartManagerSetupHandler - GlobalConst.JSON_MESSAGE_SETTING_GEAR_SMART_MANAGER_RESPONSE");
                        if (mSmartManagerSetupHandler == null) {
                            Log.i(TAG, "mSmartManagerSetupHandler is null");
                            return;
                        }
                        mSmartManagerSetupHandler.removeCallbacksAndMessages(null);
                        saveSmartManagerInfo(msg);

                        Context context = HostManagerApplication.getAppContext();
                        SharedPreferences sp = context.getSharedPreferences("WearableInfo", Context.MODE_PRIVATE);
                        String batteryLevel = sp.getString("battery_level", "");
                        int mChargingStatus = sp.getInt(IS_CHARGING, 0);
                        int mRemainingTime = sp.getInt("battery_remain_time", 0);

                        if (listener != null && !batteryLevel.isEmpty()) {
                            listener.onGetBatteryUsageData(DeviceStatusUtil.createBatteryInfoToDisplay(Integer.parseInt(batteryLevel), mChargingStatus, mRemainingTime));
                            listener.onGetBatteryUsageDataInt(Integer.valueOf(batteryLevel));
                        }

                    }

                }

            };

        }
        HostManagerInterface.getInstance().setSmartManagerCardInfoListener(mSmartManagerSetupHandler);
    }

    /**
     * Stays registered across cycles; the values sent to the listener are those just saved plus
     * any saved earlier.
     */
    private void addBatteryUsageHandler() {
        Log.i(TAG, "addBatteryUsageHandler()");
        if (mBatteryUsageSetupListener == null) {
            mBatteryUsageSetupListener = new Handler(Looper.getMainLooper()) {
                public void handleMessage(android.os.Message msg) {
                    Log.i(TAG, "mBatteryUsageSetupListener");
                    batteryDataReqInProgress = false;
                    if (msg.what == 5049) {
                        Log.i(TAG, "mBatteryUsageSetupListener - GlobalConst.JSON_MESSAGE_SETTING_GEAR_BATTERY_USAGE_RESPONSE");
                        saveBatteryUsageInfo(msg);

                        Context context = HostManagerApplication.getAppContext();
                        SharedPreferences sp = context.getSharedPreferences("WearableInfo",
                                Context.MODE_PRIVATE);
                        String batteryLevel = sp.getString("battery_level", "");
                        int mChargingStatus = sp.getInt(IS_CHARGING, 0);
                        int mRemainingTime = sp.getInt("battery_remain_time", 0);
                        // Both callbacks come from the same stored string; for example, "72" gives
                        // display text built from 72 and the integer 72.
                        if (listener != null && !batteryLevel.isEmpty()) {
                            listener.onGetBatteryUsageData(DeviceStatusUtil.createBatteryInfoToDisplay(Integer.parseInt(batteryLevel), mChargingStatus, mRemainingTime));
                            listener.onGetBatteryUsageDataInt(Integer.valueOf(batteryLevel));
                        }

                    }

                }

            };

        }
        HostManagerInterface.getInstance().setBatteryUsageSetupListener(mBatteryUsageSetupListener);
    }

    /**
     * With no info in the bundle, nothing is written and the preferences keep earlier values.
     */
    private void saveSmartManagerInfo(Message msg) {
        Log.i(TAG, "saveWearableSmartManagerInfo()");
        Bundle bBundle = msg.getData();
        WearableSmartManagerInfo info = bBundle.getParcelable("WearableSmartManagerInfo");
        if (null == info) {
            Log.i(TAG, "saveWearableSmartManagerInfo(): null == info");
            return;
        }
        String batteryLevel = info.getBatteryLevel();
        int chargingMode = info.getChargingMode();
        int remainingTime = info.getRemainTime();
        Context context = HostManagerApplication.getAppContext();
        SharedPreferences sp = context.getSharedPreferences("WearableInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("battery_level", batteryLevel);
        editor.putInt(IS_CHARGING, chargingMode);
        editor.putInt("battery_remain_time", remainingTime);
        // apply updates the in-memory preferences at once, so the read that follows in the handler
        // sees these values.
        editor.apply();
        Log.i(TAG, "saveWearableSmartManagerInfo(): batteryLevel = " + batteryLevel);
        Log.i(TAG, "saveWearableSmartManagerInfo(): ChargingMode = " + chargingMode);
        Log.i(TAG, "saveWearableSmartManagerInfo(): RemainTime = " + remainingTime);
    }

    private void saveBatteryUsageInfo(Message msg) {
        Log.i(TAG, "saveBatteryUsageInfo()");
        Bundle bBundle = msg.getData();
        WearableBatteryUsageInfo info = bBundle.getParcelable("WearableBatteryUsageInfo");
        if (null == info) {
            Log.i(TAG, "saveBatteryUsageInfo(): null == info");
            return;
        }
        String batteryLevel = info.getBatteryLevel();
        // The charging mode arrives as a string and is parsed to the int stored under IS_CHARGING.
        int chargingMode = Integer.parseInt(info.getChargingMode());
        int remainingTime;
        // The mode is read when the reply is saved, not when the request was sent, so the
        // remaining-time field follows the current mode.
        if (getUPSMode()) {
            remainingTime = info.getPsmRemainTime();
        } else {
            remainingTime = info.getRemainTime();
        }
        Context context = HostManagerApplication.getAppContext();
        SharedPreferences sp = context.getSharedPreferences("WearableInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("battery_level", batteryLevel);
        editor.putInt(IS_CHARGING, chargingMode);
        editor.putInt("battery_remain_time", remainingTime);
        editor.apply();
        Log.i(TAG, "saveBatteryUsageInfo: batteryLevel = " + batteryLevel);
        Log.i(TAG, "saveBatteryUsageInfo: ChargingMode = " + chargingMode);
        Log.i(TAG, "saveBatteryUsageInfo: remainTime = " + remainingTime);
    }

    /**
     * Removing any queued run first keeps repeated calls from stacking extra delayed runs. 300000
     * ms = 300 s = 5 minutes.
     */
    private void refreshBatteryWithDelay() {
        Log.i(TAG, "refreshBatteryWithDelay()");
        HostManagerApplication.removeFromSecHandler(mBatteryFetchRunnable);
        // fetch again in five minutes
        HostManagerApplication.runOnSecThread(mBatteryFetchRunnable, 300000L);
    }

    /**
     * Both methods are called from main-looper code, the integer form carrying the same level as
     * the text.
     */
    public interface OnDeviceStatusHelperListener {
        void onGetBatteryUsageData(String data);

        void onGetBatteryUsageDataInt(int data);
    }

}
