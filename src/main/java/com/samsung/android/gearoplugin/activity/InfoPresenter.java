/*
 * Shows a paired watch's connection state on an info screen and runs start-up work once the host
 * manager service is ready. prepare subscribes to connection and UPS events and registers a
 * broadcast receiver. cleanup undoes both, so the two calls are meant to come in pairs. start and
 * updateConnectionStatus read the current state directly, while the listeners push later changes
 * to the view. initAfterHMConnected runs logging, the app-update check, a full settings sync
 * request, GSIM logging and the Smp setup, all for the device id given at construction.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.pm.appupdatecheck.GetUpdateAppListForNonSamsung;
import com.samsung.android.gearoplugin.activity.pm.appupdatecheck.GetUpdateAppListForSamsung;
import com.samsung.android.gearoplugin.activity.pm.peppermint.PepperMintManager;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class InfoPresenter implements InfoTab.Presenter{
    private static final String TAG = InfoPresenter.class.getSimpleName();
    private final InfoTab.View mView;
    private final String mDeviceId;
    /**
     * Lets each presenter instance send the full-sync request at most once; the constructor resets
     * it, so a new instance sends again.
     */
    private boolean isSendMessage = false;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the full-sync action updates the view. The reset action falls through with no
            // effect, and the other two registered actions match neither branch.
            if("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED".equals(intent.getAction())) {
            } else if ("com.samsung.android.watchmanager.ACTION_FULL_SYNC_NEEDED".equals(intent.getAction())) {
                HostManagerInterface.getInstance().HMlogging(TAG,"CM::Receive ACTION_FULL_SYNC_NEEDED.");
                mView.showFullSyncStatus();
            }
        }
    };
    /**
     * After prepare subscribes, connect and disconnect changes are pushed to the view. Received
     * intents are ignored.
     */
    private ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
        @Override
        public void onDisconnected() {
            mView.showDisconnectedStatus();
        }

        @Override
        public void onConnected() {
            mView.showConnectedStatus();
        }

        @Override
        public void onReceived(Intent intent) {
        }
    };
    private ConnectionManager.IUPSEvents mUPSEvents = new ConnectionManager.IUPSEvents() {
        @Override
        public void onStateCanged(boolean isConnected) {
            Log.i(TAG, "ConnectionManager onStateCanged: " + isConnected);
            // The boolean is only logged; the view is told to refresh its UPS status whatever the
            // value is.
            mView.showConnectedUPSStatus();
        }

    };
    private boolean isHMServiceConnected = false;
    private boolean isStartCalled = false;

    public InfoPresenter(InfoTab.View view, String deviceId) {
        // A null view is only logged, not rejected. It is still stored, and setPresenter is
        // skipped for it.
        if (view == null) {
            Log.e(TAG, "view could not be null");
        }
        mView = view;
        mDeviceId = deviceId;
        if (null != mView) {
            mView.setPresenter(this);
        }
        isSendMessage = false;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, " inside onDestroy()");
    }

    @Override
    public void start() {
        Log.i(TAG, "start");
        updateConnectionStatus();
    }

    @Override
    public void updateConnectionStatus() {
        Log.i(TAG, "updateConnectionStatus() starts...");
        // The state is read synchronously from the host manager, so the view is correct even
        // before any connection event arrives.
        if (HostManagerInterface.getInstance().isConnected(mDeviceId)) {
            mView.showConnectedStatus();
        } else {
            mView.showDisconnectedStatus();
        }
    }

    @Override
    public void initAfterHMConnected(Context context) {
        Log.i(TAG, "initAfterHMConnected() starts... context : " + context);
        logWiFiAPSyncState(context);
        checkUpdateApp(context);
        // Only the first call on this instance sends the request, so calling initAfterHMConnected
        // again does not resend it.
        requestGearSettingFullSync();
        checkGSIMLogging();
        initSmp();
    }

    @Override
    public void prepare() {
        Log.i(TAG, "prepare");
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        ConnectionManager.getInstance().subscribeupslistener(mUPSEvents);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.watchmanager.action.RESET_GEAR_RECONNECT");
        filter.addAction("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED");
        filter.addAction("com.samsung.android.app.watchmanager.widget.SAPCONNECT");
        filter.addAction("com.samsung.android.watchmanager.ACTION_FULL_SYNC_NEEDED");
        // The permission argument limits delivery to senders holding that permission. The receiver
        // is registered on the view's context, which cleanup uses again to unregister it.
        mView.getViewContext().registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    @Override
    public void cleanup() {
        Log.i(TAG, "cleanup");
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        ConnectionManager.getInstance().unsubscribeupslistener(mUPSEvents);
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example when cleanup runs without prepare or runs twice. The empty catch absorbs
        // that.
        try {
            if (mReceiver != null) {
                mView.getViewContext().unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
        }
    }

    public void logWiFiAPSyncState(Context context) {
        String status = HostManagerInterface.getInstance().getPreference(mDeviceId, "sync_wifi_profiles_available");
        boolean isOn = true;
        // A missing or empty preference counts as on. Otherwise Boolean.valueOf gives true only
        // for "true" in any letter case, so "yes" or "1" count as off.
        if (status == null || status.isEmpty()) {

        } else {
            isOn = Boolean.valueOf(status).booleanValue();
        }
        LoggerUtil.insertLog(context, "G011", isOn ? "off_to_on" : "on_to_off");
    }

    private void checkUpdateApp(Context context) {
        Log.i(TAG, "checkUpdateApp() starts...");
        if (context == null) {
            return;
        }
        // When the stored device id differs from this one, earlier update-check state is cleared
        // and the new id saved. This keeps timing left by another watch from being reused.
        if (InlineCueUtils.isDeviceChanged(context, mDeviceId)) {
            InlineCueUtils.clearAppUpdatePref(context);
            InlineCueUtils.setDeviceId(context, mDeviceId);
        }
        // The check stops unless the phone has connectivity and the current device's connected
        // type equals 1.
        if (!HostManagerUtils.getConnectivityStatus (context) || HostManagerUtils.getConnectedType(HostManagerUtils.getCurrentDeviceID(context)) != 1) {
            return;
        }
        if (InlineCueUtils.canCheck(context, mDeviceId, "pmsharedprefernece") && InlineCueUtils.isSignedIn(context)) {
            // The next checking time is written before the check starts. A later call inside the
            // interval then finds canCheck false instead of starting another check.
            InlineCueUtils.setNextCheckingTime(context, mDeviceId, false, "pmsharedprefernece", 1);
            // When SharedCommonUtils reports the store available for the given version number, the
            // work is left to the GetUpdateAppListForSamsung constructor. Otherwise
            // GetUpdateAppListForNonSamsung runs on the shared thread-pool executor.
            if (SharedCommonUtils.isGalaxyStoreAvailable(context, 420315000)) {
                GetUpdateAppListForSamsung getUpdateAppListForSamsung = new GetUpdateAppListForSamsung(context, mDeviceId);
            } else {
                new GetUpdateAppListForNonSamsung(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        } else {
            Log.i(TAG, "RemainUpdateCheckingTime : " + InlineCueUtils.getRemainTime(context, mDeviceId, "pmsharedprefernece"));
        }
    }

    public void checkGSIMLogging() {
        String gsimLogTime = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId,"hm_common_temp_pref","last_update_gsim_logging_time");
        long currentTime = System.currentTimeMillis();
        boolean isNeedLog = false;
        if (gsimLogTime == null || "".equals(gsimLogTime)) {
            Log.i(TAG, "checkGSIMLogging()::This is first time to log.");
            isNeedLog = true;
        }else {
            // This is the number of whole days since the stored millisecond timestamp, truncated
            // by integer division. Eight days is 691,200,000 ms, giving 8 and a new log; 7 days 23
            // hours gives 7 and no log. Long.parseLong throws NumberFormatException for a
            // non-numeric stored value.
            long diff = (currentTime - Long.parseLong(gsimLogTime))/1000/60/60/24;
            Log.i(TAG, "checkGSIMLogging()::Time Gap is(day) = " + diff);
            if (diff > 7) {
                isNeedLog = true;
            }
        }
        if (isNeedLog) {
            // The timestamp is saved before the status log is requested, so the next log is due
            // only after more than seven further days.
            HostManagerInterface.getInstance().setPreferenceWithFilename(mDeviceId, "hm_common_temp_pref", "last_update_gsim_logging_time", String.valueOf(currentTime));
            HostManagerInterface.getInstance().doGSIMStatusLog(mDeviceId);
        }
    }

    public void initSmp() {
        // Passes the marketing-agreement value that PepperMintManager reads with the application
        // context.
        HostManagerInterface.getInstance().initSmp(PepperMintManager.getInstance().getMarketingAgree(HostManagerApplication.getAppContext()));
    }

    public void requestGearSettingFullSync() {
        if (!isSendMessage) {
            Log.i(TAG, "requestGearSettingFullSync()");
            HostManagerInterface.getInstance().settingSync(310, null, null, "fullsync");
            // The flag is set only after settingSync returns, so if that call throws, the flag
            // stays false and a later call tries again.
            isSendMessage = true;
        } else {
            Log.i(TAG, "requestGearSettingFullSync() - already send message " + isSendMessage);
        }
    }
}
