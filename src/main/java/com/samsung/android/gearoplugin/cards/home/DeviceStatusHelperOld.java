/*
 * Keeps one device's status card up to date on a connection-status screen: the watch-face preview
 * icon, the battery text and the do-not-disturb, theater and good-night mode indicators. prepare
 * registers the watch-face listener and, once the backend is available, registers either
 * smart-manager or plain battery-usage listeners; start shows the preview and registers the
 * settings listener. Battery requests run on the secondary thread through mBatteryFetchRunnable,
 * which schedules itself again five minutes after each run. Replies arrive on main-looper
 * Handlers, which clear batteryDataReqInProgress and write text to the view. UPS mode, set through
 * setmUPSMode or upsEvent, selects the fetch path, and destroy unregisters the listeners and
 * cancels the pending runnables.
 */
package com.samsung.android.gearoplugin.cards.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.CommonConnectionStatus;
import com.samsung.android.gearoplugin.activity.HMConnectionStatusTab;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.watchface.linker.WatchfaceControlLinker;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

public class DeviceStatusHelperOld {
    private static final String TAG = "DeviceStatusHelperOld";
    private String mDeviceId;
    private AdvancedFeatures advancedFeatures;
    private boolean isConnected;
    /**
     * Boxed Booleans so null can mean "not queried yet"; isDNDEnabled fills each one once and then
     * reuses it for the life of this instance.
     */
    private Boolean mIsSupportSyncDND;
    private Boolean mIsSyncDNDOn;
    private Handler mBatteryUsageSetupListener;
    private Handler mSmartManagerSetupHandler;
    private Handler mSettingHandler;
    private Handler mWatchfaceChangedHandler;
    private HMConnectionStatusTab mView;
    private boolean mUPSMode;
    /**
     * Volatile because the secondary-thread runnable and the main-looper handlers both write it.
     * While true, getBatteryUsageData will not queue a second fetch. It is cleared by reply
     * handlers, the closed-view path, disconnection, UPS enable and destroy.
     */
    private volatile boolean batteryDataReqInProgress;
    /**
     * Set after a battery reply is handled in UPS mode; while set, fetchUPSModeBatteryValues sends
     * no request. It is cleared five minutes later by upsBatteryValueFetchResetRunnable, or at
     * once when UPS turns off.
     */
    private volatile boolean fetchedBatteryInUpsMode;
    private boolean isSupportSmartManager;
    private boolean isSupportSmartManagerInitDone;
    /**
     * Records a getBatteryUsageData call that arrived before init finished or before the SAP
     * service connected; initSupportSmartManagerAndFetchBatteryUsage replays it once.
     */
    private boolean usageRequired;
    /**
     * All view updates go through this main-looper handler, because bitmap decoding and
     * shared-preference reads may run on the secondary thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Passes true because this runnable is only run on the secondary thread, so the bitmap can be
     * saved inline.
     */
    private final Runnable getCurrentWatchfaceNowRunnable = () -> getCurrentWatchfaceNow(true);
    /**
     * A closed view ends the polling loop and clears the in-progress flag, so a later
     * getBatteryUsageData can start it again.
     */
    private final Runnable mBatteryFetchRunnable = () -> {
        if (DeviceStatusUtil.isViewClosed(mView)) {
            Log.i(TAG, "mBatteryFetchRunnable: view already closed!");
            batteryDataReqInProgress = false;
            return;
        }
        if (getUPSMode()) {
            Log.i(TAG, "mBatteryFetchRunnable: ups on");
            fetchUPSModeBatteryValues();
        } else {
            Log.i(TAG, "mBatteryFetchRunnable: ups off");
            fetchBatteryValues();
        }
        // Rescheduled even when the fetch was skipped, so polling continues until the view closes
        // or destroy removes the runnable.
        refreshBatteryWithDelay();
    };
    /**
     * Re-enables UPS-mode fetching once the five-minute window armed in
     * createBatteryInfoAndSetForWearableBatteryUsage expires.
     */
    private final Runnable upsBatteryValueFetchResetRunnable = () -> fetchedBatteryInUpsMode = false;

    /**
     * The view is cast, so a CommonConnectionStatus.View that is not an HMConnectionStatusTab
     * throws ClassCastException here.
     */
    public DeviceStatusHelperOld(String deviceId, CommonConnectionStatus.View view) {
        mDeviceId = deviceId;
        mView = (HMConnectionStatusTab) view;
    }

    public void setmView(HMConnectionStatusTab mView) {
        this.mView = mView;
    }

    public void setmDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    /**
     * The watch-face listener is registered immediately in both branches. The battery listener
     * setup waits, through a connection callback queued with zero delay, until the backend is up.
     */
    public void prepare() {
        if (CardUtils.isBackendAvailable()) {
            Log.i(TAG, "prepare: backend avail!");
            initSupportSmartManagerAndFetchBatteryUsage();
        } else {
            Log.i(TAG, "prepare: backend not avail!");
            //after backend has been started : on connect runnable
            HostManagerInterface.getInstance().addConnCallbackToQ(() -> {
                Log.i(TAG, "prepare: after backend avail runnable!");
                initSupportSmartManagerAndFetchBatteryUsage();
            }, 0);
        }
        addWatchfaceChangedHandler();
    }

    public void start() {
        Log.i(TAG, "start: ");
        setCurrentWatchface();
        addSettingHandler();
    }

    /**
     * Drops only the fields. Listener registrations with HostManagerInterface stay until destroy,
     * and the next addSettingHandler call builds a new Handler.
     */
    public void cleanup() {
        Log.i(TAG, "cleanup: ");
        mSettingHandler = null;
        mView = null;
    }

    /**
     * Passing null to each setter unregisters all five listeners. Removing the two runnables stops
     * both the five-minute battery loop and any delayed watch-face refresh.
     */
    public void destroy() {
        HostManagerInterface.getInstance().setSettingHandler(null);
        HostManagerInterface.getInstance().setBatteryUsageSetupListener(null);
        HostManagerInterface.getInstance().setSmartManagerBatteryListener(null);
        HostManagerInterface.getInstance().setSmartManagerCardInfoListener(null);
        HostManagerInterface.getInstance().setWatchFaceChangedHandler(null);
        batteryDataReqInProgress = false;
        mSmartManagerSetupHandler = null;
        mBatteryUsageSetupListener = null;
        mWatchfaceChangedHandler = null;
        HostManagerApplication.removeFromSecHandler(mBatteryFetchRunnable);
        HostManagerApplication.removeFromSecHandler(getCurrentWatchfaceNowRunnable);
    }

    public void setmUPSMode(boolean mUPSMode) {
        this.mUPSMode = mUPSMode;
    }

    /**
     * Three gates apply in order. Example: called before init finishes, it sets usageRequired and
     * returns; init later clears the flag and calls again, and the request then reaches the
     * in-progress check.
     */
    public void getBatteryUsageData() {
        Log.i(TAG, "getBatteryUsageData()");
        if (!isSupportSmartManagerInitDone) {
            Log.i(TAG, "getBatteryUsageData: isSupportSmartManagerInit not done!");
            usageRequired = true;
            return;
        }

        if (!HostManagerInterface.getInstance().isSAPServiceConnected(mDeviceId)) {
            Log.i(TAG, "getBatteryUsageData: sap service not connected yet!");
            usageRequired = true;
            return;
        }

        if (!batteryDataReqInProgress) {
            batteryDataReqInProgress = true;
            HostManagerApplication.runOnSecThread(mBatteryFetchRunnable);
        } else {
            Log.i(TAG, "getBatteryUsageData: batteryDataReqInProgress true");
        }
    }

    /**
     * Enabling UPS clears the in-progress flag so the next request can switch to the UPS path, and
     * tells the view about "ups_mode". Disabling cancels the pending reset and clears the flag, so
     * the next UPS period fetches afresh.
     */
    public void upsEvent(boolean status) {
        Log.i(TAG, "upsEvent: status: " + status);
        mUPSMode = status;
        if (status) {
            batteryDataReqInProgress = false;
            mView.settingValueChanged("ups_mode");
        } else {
            HostManagerApplication.removeFromSecHandler(upsBatteryValueFetchResetRunnable);
            fetchedBatteryInUpsMode = false;
        }
    }

    /**
     * Disconnection clears the in-progress flag so a request can start after reconnecting. The
     * reply handlers and setBatteryText ignore data while isConnected is false.
     */
    public void connectionEvent(boolean connected) {
        isConnected = connected;
        if (!connected) {
            batteryDataReqInProgress = false;
        }
    }

    private boolean getUPSMode() {
        return mUPSMode;
    }

    /**
     * Removing before posting keeps at most one pending copy; the delay is 5 * 60 * 1000 = 300000
     * ms.
     */
    private void refreshBatteryWithDelay() {
        Log.i(TAG, "refreshBatteryWithDelay()");
        HostManagerApplication.removeFromSecHandler(mBatteryFetchRunnable);
        HostManagerApplication.runOnSecThread(mBatteryFetchRunnable, 5 * 60 * 1000L);
    }

    /**
     * The feature check runs only on the first call. The listener is registered on every call, and
     * a request deferred through usageRequired is replayed afterwards.
     */
    private void initSupportSmartManagerAndFetchBatteryUsage() {
        if (!isSupportSmartManagerInitDone) {
            Log.i(TAG, "initSupportSmartManagerAndFetchBatteryUsage: initing isSupportSmartManager");
            isSupportSmartManager = Utilities.isSupportFeatureWearable(mDeviceId, "support.smartmanager");
            isSupportSmartManagerInitDone = true;
        }
        addAppropriateHandlerForBatteryUsage();
        if (usageRequired) {
            usageRequired = false;
            getBatteryUsageData();
        }
    }

    /**
     * Registers exactly one listener kind. Smart-manager devices get the card-info listener here,
     * and the smart-manager battery listener is added later, only on the UPS fetch path.
     */
    private void addAppropriateHandlerForBatteryUsage() {
        isSupportSmartManager = Utilities.isSupportFeatureWearable(mDeviceId, "support.smartmanager");
        if (HostManagerInterface.getInstance() != null) {
            if (isSupportSmartManager) {
                addSmartManagerSetupHandler();
            } else {
                addBatteryUsageHandler();
            }
        }
    }

    /**
     * Delayed posts are not removed first, so several watch-face events in a row can each queue a
     * refresh.
     */
    private void getCurrentWatchface(int delayMillis) {
        HostManagerApplication.runOnSecThread(getCurrentWatchfaceNowRunnable, delayMillis);
    }

    /**
     * When a cached bitmap file exists, it is shown at once on the UI thread and refreshed from
     * the source in the background. Otherwise the source is read on the calling thread, and the
     * save goes to the secondary thread.
     */
    private void setCurrentWatchface() {

        String bitmapFileName = DeviceStatusUtil.getCurrentWFBitmapFilePath(mView);
        if (DeviceStatusUtil.bitmapFileExists(bitmapFileName)) {
            Log.i(TAG, "setCurrentWatchface: bitmap file exists!");
            uiHandler.post(() -> loadBitmapFile(bitmapFileName));
            getCurrentWatchface(0);
        } else {
            Log.i(TAG, "setCurrentWatchface: bitmap file does not exists!");
            getCurrentWatchfaceNow(false);
        }
    }

    private void loadBitmapFile(String filePath) {
        Log.i(TAG, "loadBitmapFile: ");
        // Runs later from a UI post, so the fragment may have been detached or the view dropped in
        // the meantime.
        if (mView == null || mView.getViewContext() == null || !mView.isAdded()) {
            Log.i(TAG, "loadBitmapFile: no view!");
            return;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            mView.setDeviceStatusIcon(bitmap);
        } catch (FileNotFoundException e) {
            Log.i(TAG, "loadBitmapFile: Error: " + e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException failed) {
                Log.i(TAG, "loadBitmapFile: Error: " + failed);
            } finally {
                Log.i(TAG, "loadBitmapFile: Done!");
            }
        }
    }

    /**
     * The flag says whether the caller is already on the secondary thread; it decides where the
     * local copy is saved.
     */
    private void getCurrentWatchfaceNow(boolean setIdleWatchFaceInSecThread) {
        if (DeviceStatusUtil.isViewClosed(mView)) {
            Log.i(TAG, "getCurrentWatchfaceNow: view already closed!");
            return;
        }
        Log.i(TAG, "getCurrentWatchfaceNow: ");
        String watchface = WatchfaceControlLinker.getCurrentWatchfaceImagePath(mView.getContext());
        setIdleWatchfaceAndSaveLocalCopy(setIdleWatchFaceInSecThread, watchface);
    }

    /**
     * Decodes the image path sampled to the icon size and crops it to a circle. It then posts the
     * result to the view and saves it as the cached file that setCurrentWatchface checks next
     * time. A null path or a failed decode leaves the icon unchanged.
     */
    private void setIdleWatchfaceAndSaveLocalCopy(boolean setIdleWatchFaceInSecThread, String watchface) {
        Log.i(TAG, "setIdleWatchfaceAndSaveLocalCopy: ");
        if (watchface != null) {
            Log.i(TAG, "setIdleWatchfaceAndSaveLocalCopy: found watch face setup. Key: " + watchface + " mView Value: " + mView);
            if (DeviceStatusUtil.isViewClosed(mView)) {
                Log.i(TAG, "setIdleWatchfaceAndSaveLocalCopy view already closed!");
                return;
            }
            // getDimension returns pixels as a float and the cast truncates, for example 48.75
            // becomes 48, which is used for both width and height.
            int iconSize = (int) mView.getViewContext().getResources().getDimension(R.dimen.deviceStatusIconSize);
            Bitmap bitmap = ClockUtils.decodeSampledBitmapFromFile(watchface, iconSize, iconSize);
            if (bitmap != null) {
                Bitmap circularCroppedBitmap = ClockUtils.getCircularCroppedBitmap(bitmap);
                uiHandler.post(() -> {
                    // Checked again on the UI thread because the view can close between posting
                    // and running.
                    if (!DeviceStatusUtil.isViewClosed(mView)) {
                        HMConnectionStatusTab view = mView;
                        if (view != null && circularCroppedBitmap != null) {
                            view.setDeviceStatusIcon(circularCroppedBitmap);
                        } else {
                            Log.e(TAG, "setIdleWatchfaceAndSaveLocalCopy: circular bitmap null!  mView : " + mView);
                        }
                    } else {
                        Log.e(TAG, "setIdleWatchfaceAndSaveLocalCopy: view closed!");
                    }
                });

                // True means the caller already runs on the secondary thread, so the disk write
                // happens inline. Otherwise it is handed off to keep the write off the calling
                // thread.
                if (setIdleWatchFaceInSecThread) {
                    DeviceStatusUtil.saveCurrentWatchfaceBitmap(mView, circularCroppedBitmap);
                } else {
                    HostManagerApplication.runOnSecThread(() -> DeviceStatusUtil.saveCurrentWatchfaceBitmap(mView, circularCroppedBitmap));
                }
            } else {
                Log.i(TAG, "setIdleWatchfaceAndSaveLocalCopy: bitmap null!");
            }
        }
    }

    /**
     * No reply is expected when the window is still active, so the in-progress flag is cleared
     * here. Otherwise the plain battery-usage request is sent even for smart-manager devices,
     * whose reply listener is registered first.
     */
    private void fetchUPSModeBatteryValues() {
        Log.i(TAG, "fetchUPSModeBatteryValues: ");
        if (fetchedBatteryInUpsMode) {
            Log.i(TAG, "fetchUPSModeBatteryValues: fetchedBatteryInUpsMode");
            batteryDataReqInProgress = false;
            return;
        }
        if (isSupportSmartManager) {
            Log.i(TAG, "fetchUPSModeBatteryValues: isSupportSmartManager");
            addSmartManagerBatteryHandler();
        }
        HostManagerInterface.getInstance().getWearableBatteryUsageInfo();
    }

    /**
     * A request is sent only when five minutes have passed since the last data; otherwise the flag
     * is cleared because no reply will come. In both cases the stored values are shown right away.
     */
    private void fetchBatteryValues() {
        if (DeviceStatusUtil.checkFiveMinElapseSinceLastDataRecieved(mView)) {
            Log.i(TAG, "fetchBatteryValues: five minutes elapsed!");
            if (isSupportSmartManager) {
                Log.i(TAG, "fetchBatteryValues: five minutes elapsed isSupportSmartManager");
                HostManagerInterface.getInstance().getWearableSmartManagerInfo();
            } else {
                Log.i(TAG, "fetchBatteryValues: five minutes elapsed not supportSmartManager");
                HostManagerInterface.getInstance().getWearableBatteryUsageInfo();
            }
        } else {
            Log.i(TAG, "fetchBatteryValues: fetched within last 5 minutes!");
            batteryDataReqInProgress = false;
        }
        setSmartMangerCardValuesFromSP();
    }

    /**
     * Reads the stored JSON, whose fields "battery", "charging" and "remtime" hold integers as
     * strings. Example: {"battery":"80","charging":"0","remtime":"120"} gives battery 80, so the
     * built message is posted. A missing key or a non-numeric value throws and is only logged,
     * leaving the text unchanged.
     */
    private void setSmartMangerCardValuesFromSP() {
        Log.i(TAG, "setSmartMangerCardValuesFromSP: ");
        if (DeviceStatusUtil.isViewClosed(mView)) {
            Log.i(TAG, "setSmartMangerCardValuesFromSP: view closed!");
            return;
        }
        String batteryUsageInfo = HostManagerInterface.getInstance().getSmartManagerCardInfoFromSP("smcdata");
        int battery = -1;
        JSONObject batteryObj;
        int charging, remainingTime;
        String message = "";
        try {
            batteryObj = new JSONObject(batteryUsageInfo);
            battery = Integer.parseInt(batteryObj.getString("battery"));
            charging = Integer.parseInt(batteryObj.getString("charging"));
            remainingTime = Integer.parseInt(batteryObj.getString("remtime"));
            message = DeviceStatusUtil.createBatteryInfoToDisplay(mView, battery, charging, remainingTime);
            // -1 is the initial value, so the text is posted only when the stored data held a
            // battery value other than -1.
            if (battery != -1) {
                String finalMessage = message;
                uiHandler.post(() -> {
                    if (!DeviceStatusUtil.isViewClosed(mView)) {
                        Log.i(TAG, "setSmartMangerCardValuesFromSP: setting battery text: " + finalMessage);
                        setBatteryText(finalMessage);
                    }
                });
            } else {
                Log.i(TAG, "setSmartMangerCardValuesFromSP: battery -1, so no setting!");
            }
        } catch (Exception e) {
            Log.i(TAG, "setSmartMangerCardValuesFromSP: error: ", e);
        }
    }

    /**
     * Each settingSync result is queried once and cached in its field, so later calls reuse it
     * even if the setting changes.
     */
    public boolean isDNDEnabled(AdvancedFeatures advancedFeature) {
        if (mIsSupportSyncDND == null) {
            mIsSupportSyncDND = (HostManagerInterface.getInstance()).settingSync(301, null, null, "check");
        }
        if (mIsSyncDNDOn == null) {
            mIsSyncDNDOn = (HostManagerInterface.getInstance()).settingSync(300, null, null, "check");
        }
        return DeviceStatusUtil.isDNDEnabled(advancedFeature, mIsSupportSyncDND, mIsSyncDNDOn);
    }

    /**
     * Compares the live DND, theater and good-night states with what the view shows, and posts the
     * key of the first difference only. Example: if both DND and good-night changed, only
     * "dnd_mode" is posted.
     */
    private void refreshModesIfRequired() {
        if (DeviceStatusUtil.isViewClosed(mView)) {
            Log.i(TAG, "refreshModesIfRequired: view closed!");
            return;
        }
        if (!CardUtils.isBackendAvailable()) {
            Log.i(TAG, "refreshModesIfRequired: backend no t avail!");
            return;
        }
        advancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        if (advancedFeatures == null) {
            Log.i(TAG, "refreshModesIfRequired: advancedFeatures null!");
            return;
        }
        boolean isDNDOn = isDNDEnabled(advancedFeatures);
        // Theater mode counts as on only when the flag parses as "true" (case-insensitive; null
        // gives false) and an end time is present.
        boolean isTheaterMode = Boolean.parseBoolean(advancedFeatures.getIsTheaterMode()) && !TextUtils.isEmpty(advancedFeatures.getTheaterModeEndTime());
        boolean isGnMode = Boolean.parseBoolean(advancedFeatures.getIsGoodNightMode());

        String key = null;
        HMConnectionStatusTab.ModesValues modesValues = mView.getModesValues();
        if (isDNDOn != modesValues.isDndMode()) {
            key = "dnd_mode";
        } else if (isTheaterMode != modesValues.isTheaterMode()) {
            key = "theater_mode";
        } else if (isGnMode != modesValues.isGnMode()) {
            key = "gn_mode";
        }

        if (key != null) {
            String finalKey = key;
            uiHandler.post(() -> mView.settingValueChanged(finalKey));
        } else {
            Log.i(TAG, "refreshModesIfRequired: no change");
        }
    }

    /**
     * The Handler is built once and registered again on every call. The flag is cleared on a 5049
     * reply even when the view is closed, so polling can restart later.
     */
    private void addBatteryUsageHandler() {
        if (mBatteryUsageSetupListener == null) {
            mBatteryUsageSetupListener = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Log.i(TAG, "mBatteryUsageSetupListener");
                    if (msg.what == 5049) {
                        batteryDataReqInProgress = false;
                        if (DeviceStatusUtil.isViewClosed(mView)) {
                            Log.i(TAG, "mBatteryUsageSetupListener view closed!");
                            return;
                        }
                        if (isConnected) {
                            Log.i(TAG, "mBatteryUsageSetupHandler CONNECT_TYPE_BT");
                            createBatteryInfoAndSetForWearableBatteryUsage(msg);
                        }
                    }
                }
            };
        }
        HostManagerInterface.getInstance().setBatteryUsageSetupListener(mBatteryUsageSetupListener);
    }

    /**
     * In UPS mode, a handled reply starts (or restarts) the five-minute window. Until it ends,
     * fetchUPSModeBatteryValues sends no new request.
     */
    private void createBatteryInfoAndSetForWearableBatteryUsage(Message msg) {
        Log.i(TAG, "createBatteryInfoAndSetForWearableBatteryUsage: ");
        String message = DeviceStatusUtil.createBatteryTextForWearableBatteryUsageInfo(mView, msg, getUPSMode());
        if (getUPSMode()) {
            fetchedBatteryInUpsMode = true;
            HostManagerApplication.removeFromSecHandler(upsBatteryValueFetchResetRunnable);
            HostManagerApplication.runOnSecThread(upsBatteryValueFetchResetRunnable, 5 * 60 * 1000L);
        }
        setBatteryText(message);
    }

    /**
     * Shares mBatteryUsageSetupListener with addBatteryUsageHandler, so a Handler is created here
     * only when that field is still null; otherwise the existing instance is registered.
     */
    private void addSmartManagerBatteryHandler() {
        if (mBatteryUsageSetupListener == null) {
            mBatteryUsageSetupListener = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Log.i(TAG, "addSmartManagerBatteryHandler");
                    if (msg.what == 5049) {
                        batteryDataReqInProgress = false;
                        // Unregistered on the first 5049 reply, so each UPS fetch registers it
                        // again; queued messages are then dropped.
                        HostManagerInterface.getInstance().setSmartManagerBatteryListener(null);
                        if (mBatteryUsageSetupListener == null || DeviceStatusUtil.isViewClosed(mView)) {
                            return;
                        }
                        mBatteryUsageSetupListener.removeCallbacksAndMessages(null);
                        if (isConnected) {
                            Log.i(TAG, "addSmartManagerBatteryHandler CONNECT_TYPE_BT");
                            createBatteryInfoAndSetForWearableBatteryUsage(msg);
                        }
                    }
                }
            };
        }
        HostManagerInterface.getInstance().setSmartManagerBatteryListener(mBatteryUsageSetupListener);
    }

    /**
     * Any message clears the in-progress flag, but only code 5052 is acted on; pending messages
     * are dropped before the text is built.
     */
    private void addSmartManagerSetupHandler() {
        if (mSmartManagerSetupHandler == null) {
            mSmartManagerSetupHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Log.i(TAG, "mSmartManagerSetupHandler: handleMessage");
                    batteryDataReqInProgress = false;
                    if (msg.what == 5052) {
                        if (mSmartManagerSetupHandler == null || DeviceStatusUtil.isViewClosed(mView)) {
                            return;
                        }
                        mSmartManagerSetupHandler.removeCallbacksAndMessages(null);
                        if (isConnected) {
                            Log.i(TAG, "mSmartManagerSetupHandler CONNECT_TYPE_BT");
                            createBatteryInfoAndSetForSetupHandler(msg);
                        }
                    }
                }
            };
        }
        HostManagerInterface.getInstance().setSmartManagerCardInfoListener(mSmartManagerSetupHandler);
    }

    /**
     * In UPS mode, a card-info reply is turned into a battery-usage request through
     * getBatteryUsageData's gates; the handler has just cleared the in-progress flag, so the
     * request can start.
     */
    private void createBatteryInfoAndSetForSetupHandler(Message msg) {
        Log.i(TAG, "createBatteryInfoAndSetForSetupHandler: ");
        if (getUPSMode()) {
            Log.i(TAG, "createBatteryInfoAndSetForSetupHandler CONNECT_TYPE_BT_UPS");
            getBatteryUsageData();
        } else {
            String batteryText = DeviceStatusUtil.createBatteryTextForWearableSmartManagerInfo(mView, msg);
            setBatteryText(batteryText);
        }
    }

    private void addWatchfaceChangedHandler() {
        if (mWatchfaceChangedHandler == null) {
            mWatchfaceChangedHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    WFLog.d(TAG, "mWatchfaceChangedHandler: handleMessage: " + msg.what);
                    // these watch face events need no preview refresh
                    switch (msg.what) {
                        case 1003:
                        case 1007:
                        case 1008:
                        case 1009:
                            break;
                        default:
                            // Waits two seconds before reading the preview path. Each such message
                            // schedules its own refresh on the secondary thread.
                            int delay = 2000;
                            getCurrentWatchface(delay);
                    }
                }
            };
        }
        HostManagerInterface.getInstance().setWatchFaceChangedHandler(mWatchfaceChangedHandler);
    }

    /**
     * Reacts only to code 9900, and only while connected, by re-checking the mode states.
     */
    private void addSettingHandler() {
        if (mSettingHandler == null) {
            mSettingHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 9900:
                            if (isConnected) {
                                Log.i(TAG, "mSettingHandler: handleMessage: settingValueChanged");
                                refreshModesIfRequired();
                            }
                            break;
                    }
                }
            };
        }
        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
    }

    /**
     * Text is dropped while disconnected or when it is null or empty. mView is used directly, so
     * callers check that the view is still open before calling.
     */
    private void setBatteryText(String text) {
        Log.i(TAG, "setBatteryText: " + text + ", conn: " + isConnected);
        if (isConnected && !TextUtils.isEmpty(text)) {
            Log.i(TAG, "setBatteryText: conn");
            mView.setBatteryData(text);
        }
    }
}
