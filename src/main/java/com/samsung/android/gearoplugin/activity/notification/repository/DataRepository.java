/*
 * Singleton that loads notification settings, power-saving status and app lists for one device
 * from NSHostManager and publishes each through its own LiveData. createRepository must run first:
 * it stores the application context and device id, and when the id changes, init creates the
 * Handler and a forever observer on the all-apps LiveData. Each time a non-empty all-apps list is
 * dispatched, that observer rebuilds the new, most-recent and most-frequent lists from it, so
 * those three depend on the all-apps value. Setters write to the host manager and then either
 * reload settings immediately or schedule a debounced all-apps reload; receiver callbacks trigger
 * the same loads. onDestroyed drops the observer, receiver, LiveData instances and device state so
 * a later createRepository starts fresh.
 */
package com.samsung.android.gearoplugin.activity.notification.repository;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.samsung.android.gearoplugin.NSHostManager;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NSLog;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;
import com.samsung.android.gearoplugin.activity.notification.util.structure.App;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.MostFrequentApp;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.aidl.NotificationSettings;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class DataRepository implements DataRepositoryInterface {

    private static final String TAG = "DataRepository";

    /**
     * Holds the last intent action passed to onNotified.
     */
    private MutableLiveData<String> notifyLiveData = new MutableLiveData<>();
    private MutableLiveData<NotificationSettings> settingsData = new MutableLiveData<>();
    private MutableLiveData<Boolean> powerSavingModeStatusData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<AppData>> allAppsLiveData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<AppData>> mostRecentAppsLiveData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<AppData>> mostFrequentAppsLiveData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<AppData>> newAppsLiveData = new MutableLiveData<>();

    /**
     * Kept so onDestroyed can remove exactly the observer registered with observeForever, which is
     * not bound to any lifecycle and stays attached until removed.
     */
    private Observer<ArrayList<AppData>> allAppObserver;

    private DataRepositoryReceiver receiver;

    /**
     * Created in init and bound to the looper of the thread that ran it; all debounced all-apps
     * reloads run on that looper.
     */
    private Handler runnableHandler;
    private RunnableLoadAllAppsData runnableLoadAllAppsData;

    private Context context;
    private NSHostManager nSHostManagerInterface;
    private String deviceId;
    /**
     * Counts consecutive empty fetches in loadAllAppsData and is reset to 0 only when a fetch
     * returns apps.
     */
    private int loadAllAppsDataRetryCount = 0;

    /**
     * Initialization-on-demand holder: INSTANCE is built on the first getInstance call, and class
     * initialization guarantees one instance even with concurrent callers.
     */
    private static class LazyHolder {
        private static final DataRepository INSTANCE = new DataRepository();
    }

    public static DataRepository getInstance() {
        return DataRepository.LazyHolder.INSTANCE;
    }

    public void createRepository(Context context, String deviceId) {
        NSLog.i(TAG, "createRepository", ">>> Enter <<<");

        // The application context is kept instead of the caller's, so the singleton does not hold
        // on to the passed-in context after the call.
        this.context = context.getApplicationContext();
        this.nSHostManagerInterface = NSHostManager.getInstance();

        this.receiver = new DataRepositoryReceiver(context, this);

        // The stored id is null-safe and compared case-insensitively, so only a different device
        // runs init. On the first call the stored id is null, becomes "", and any non-empty id
        // triggers init; repeating the same id keeps the existing Handler and observer.
        if (!NotificationUtil.emptyIfNull(this.deviceId).equalsIgnoreCase(deviceId)) {
            this.deviceId = deviceId;
            init();
        }
    }

    /**
     * Probes the host manager with isExistNotificationManager; only an exception from that probe
     * causes the reference to be refetched, and the probe's return value is ignored.
     */
    private NSHostManager getNsHostManager() {
        if (nSHostManagerInterface == null) {
            nSHostManagerInterface = NSHostManager.getInstance();
        }

        try {
            nSHostManagerInterface.isExistNotificationManager(deviceId);
        } catch (Exception e) {
            NSLog.e(TAG, "getNsHostManager", e.getMessage());
            nSHostManagerInterface = NSHostManager.getInstance();
        }

        return nSHostManagerInterface;
    }

    /**
     * True between a createRepository call with a non-empty id and onDestroyed, which clears the
     * id.
     */
    public boolean isCreated() {
        return !TextUtils.isEmpty(deviceId);
    }

    private void init() {
        NSLog.i(TAG, "init", ">>> Enter <<<");

        // The no-argument Handler constructor binds to the current thread's Looper and throws if
        // there is none, so createRepository must be called from a thread with a Looper.
        runnableHandler = new Handler();
        runnableLoadAllAppsData = new RunnableLoadAllAppsData();

        registerAllAppsObserver();
    }

    private void registerAllAppsObserver() {
        // For an empty list nothing is derived, so the new, recent and frequent LiveData keep
        // whatever values they held before.
        allAppObserver = list -> {
            NSLog.v(TAG, "allAppsObserver::onChanged", "size: " + list.size());
            if (list.size() > 0) {
                loadNewAppsData();
                loadMostRecentAppsData();
                loadMostFrequentAppsData();
            }
        };

        // observeForever must be called on the main thread, which makes createRepository a
        // main-thread call as well.
        allAppsLiveData.observeForever(allAppObserver);

        // If the host list is not ready yet, no initial load happens here; data arrives later
        // through onAppListUpdated or a getter called once the list exists.
        if (getNsHostManager().isListCreated(deviceId)) {
            loadAllAppsData();
        }
    }

    public LiveData<String> getNotifyData() {
        return notifyLiveData;
    }

    /**
     * Each getter loads only when the host list exists and there is no value yet or isForce is
     * set. The fetch runs on the caller's thread, but the result is delivered through postValue,
     * so the returned LiveData receives it asynchronously on the main thread.
     */
    public LiveData<NotificationSettings> getSettingsData(boolean isForce) {
        if (getNsHostManager().isListCreated(deviceId) && (settingsData.getValue() == null || isForce)) {
            loadSettingsData();
        }
        return settingsData;
    }

    /**
     * Unlike the other getters, this does not wait for the host list, because the status comes
     * from Utilities rather than NSHostManager.
     */
    public LiveData<Boolean> getPowerSavingModeStatusData(boolean isForce) {
        if (powerSavingModeStatusData.getValue() == null || isForce) {
            loadPowerSavingModeStatusData();
        }
        return powerSavingModeStatusData;
    }

    public LiveData<ArrayList<AppData>> getAllAppsData(boolean isForce) {
        if (getNsHostManager().isListCreated(deviceId) && (allAppsLiveData.getValue() == null || isForce)) {
            loadAllAppsData();
        }
        return allAppsLiveData;
    }

    /**
     * The recent, frequent and new getters build their lists from the all-apps value currently
     * held. If all apps have not been loaded, they post an empty list.
     */
    public LiveData<ArrayList<AppData>> getMostRecentAppsData(boolean isForce) {
        if (getNsHostManager().isListCreated(deviceId) && (mostRecentAppsLiveData.getValue() == null || isForce)) {
            loadMostRecentAppsData();
        }
        return mostRecentAppsLiveData;
    }

    public LiveData<ArrayList<AppData>> getMostFrequentAppsData(boolean isForce) {
        if (getNsHostManager().isListCreated(deviceId) && (mostFrequentAppsLiveData.getValue() == null || isForce)) {
            loadMostFrequentAppsData();
        }
        return mostFrequentAppsLiveData;
    }

    public LiveData<ArrayList<AppData>> getNewAppsData(boolean isForce) {
        if (getNsHostManager().isListCreated(deviceId) && (newAppsLiveData.getValue() == null || isForce)) {
            loadNewAppsData();
        }
        return newAppsLiveData;
    }

    private void loadSettingsData() {
        NSLog.v(TAG, "loadSettingsData", ">>> Hit <<<");
        // When the host returns null, nothing is posted and observers keep the previous settings.
        NotificationSettings Settings = getNsHostManager().getNotificationSettings(deviceId);

        if(Settings != null){
            NSLog.v(TAG, "loadSettingsData", Settings.toString());
            // Each successful reload also writes a settings log entry, so every setter below logs
            // once per change.
            NotificationLoggingUtils.saveSALogForNotificationSettings(context, Settings);
            settingsData.postValue(Settings);
        } else {
            NSLog.e(TAG, "loadSettingsData", "settings is null");
        }
    }

    private void loadPowerSavingModeStatusData() {
        NSLog.v(TAG, "loadPowerSavingModeStatusData", ">>> Hit <<<");
        powerSavingModeStatusData.postValue(Utilities.isUltraPowerSavingMode(deviceId));
    }

    private void loadAllAppsData() {
        NSLog.v(TAG, "loadAllAppsData", ">>> Hit <<<");
        ArrayList<AppData> allAppsData = new ArrayList<>();
        // Returns the host list with invisible apps removed; it is never null, but it may be
        // empty.
        ArrayList<NotificationApp> sourceData = DataRepositoryUtil.loadOriginalAllAppsData(context, deviceId, getNsHostManager());

        if (sourceData != null && sourceData.size() > 0) {
            loadAllAppsDataRetryCount = 0;
            for (NotificationApp app : sourceData) {
                // Apps belonging to the same package group are merged into one AppData. For
                // example, three apps where two share a group produce two AppData entries, one
                // holding two Apps.
                AppData groupData = NotificationUtil.hasPackageGroupData(allAppsData, app);
                if (groupData != null) {
                    groupData.addApp(new App(app));
                } else {
                    allAppsData.add(new AppData(NotificationConstants.AppCategory.NORMAL, new App(app)));
                }
            }

            // Alert settings are applied after grouping, so each AppData is matched through its
            // primary App only.
            ArrayList<AlertSettings> alertSettingsData = getNsHostManager().getAllAppsAlertSettings(deviceId);
            DataRepositoryUtil.applyAlertSettings(allAppsData, alertSettingsData);
            NotificationLoggingUtils.saveSALogForAlertSettings(context, alertSettingsData);
        } else {
            // Retries run synchronously and recursively with no delay. Starting from 0, that is at
            // most 4 fetches, and only the last attempt posts its list.
            if (loadAllAppsDataRetryCount < 3) {
                NSLog.d(TAG, "loadAllAppsData", "retryCount: " + loadAllAppsDataRetryCount);
                loadAllAppsDataRetryCount++;
                loadAllAppsData();
                return;
            }
        }

        NSLog.d(TAG, "loadAllAppsData", "size: " + allAppsData.size());
        // After the retries are exhausted, an empty list is posted and the observer derives
        // nothing. Because the counter is not reset in that case, later empty fetches post at once
        // without retrying until a fetch returns apps.
        allAppsLiveData.postValue(allAppsData);
    }

    private void loadMostRecentAppsData() {
        // getValue returns only the value that has already been dispatched; a list just passed to
        // postValue is not yet visible here. A null value yields an empty result.
        ArrayList<AppData> allAppsData = allAppsLiveData.getValue();
        ArrayList<NotificationHistory> sourceData = getNsHostManager().getAllNotificationHistories(deviceId);

        ArrayList<AppData> mostRecentAppsData = DataRepositoryUtil.makeHistoryAppsData(context, allAppsData, sourceData);

        NSLog.d(TAG, "loadMostRecentAppsData", "size: " + mostRecentAppsData.size());
        mostRecentAppsLiveData.postValue(mostRecentAppsData);
    }

    private void loadNewAppsData() {
        ArrayList<AppData> allAppsData = allAppsLiveData.getValue();
        // Same matching as the recent list, but based on recently installed histories instead of
        // all notification histories.
        ArrayList<NotificationHistory> sourceData = getNsHostManager().getRecentlyInstalledHistories(deviceId);

        ArrayList<AppData> newAppsData = DataRepositoryUtil.makeHistoryAppsData(context, allAppsData, sourceData);

        NSLog.d(TAG, "loadNewAppsData", "size: " + newAppsData.size());
        newAppsLiveData.postValue(newAppsData);
    }

    private void loadMostFrequentAppsData() {
        ArrayList<AppData> allAppsData = allAppsLiveData.getValue();
        // Frequency entries are matched against the current all-apps value, and duplicates for one
        // package are merged by summing their counts.
        ArrayList<MostFrequentApp> sourceData = getNsHostManager().getMostFrequentApps(deviceId);

        ArrayList<AppData> mostFrequentAppsData = DataRepositoryUtil.makeFrequentAppsData(allAppsData, sourceData);

        NSLog.d(TAG, "loadMostFrequentAppsData", "size: " + mostFrequentAppsData.size());
        mostFrequentAppsLiveData.postValue(mostFrequentAppsData);
    }

    //***************************************************************
    // Update settings
    //***************************************************************
    public void setSettingsIsOn(boolean value) {
        // Unlike the other setters, this has no guard for missing or unchanged settings, so it
        // always writes to the host and reloads.
        getNsHostManager().setNotificationOnOff(deviceId, value);
        NotificationUtil.setFlagAndAppRating(context, value);
        loadSettingsData();
    }

    public void setShowOnlyWhileWearing(boolean value) {
        // Returns early if settings have not been loaded yet or the value is unchanged, which
        // avoids a redundant host write, log entry and reload. The setters below follow the same
        // pattern.
        if (getCurrentSettings() == null) return;
        if (getCurrentSettings().getShowOnlyWhileWearing() == value) return;

        getNsHostManager().setShowOnlyWhileWearing(deviceId, value);
        // Turning this option off also forces mute-connected-phone off. Both writes happen before
        // the reload, so the reloaded settings reflect both changes.
        if (!value) {
            getNsHostManager().setMuteConnectedPhone(deviceId, false);
        }
        // setFlagAndAppRating receives the new value of whichever option changed; each guarded
        // setter below calls it the same way.
        NotificationUtil.setFlagAndAppRating(context, value);
        loadSettingsData();
    }

    public void setShowWhileUsingPhone(boolean value) {
        if (getCurrentSettings() == null) return;
        if (getCurrentSettings().getShowWhileUsingPhone() == value) return;

        getNsHostManager().setShowWhileUsingPhone(deviceId, value);
        NotificationUtil.setFlagAndAppRating(context, value);
        loadSettingsData();
    }

    public void setTurnOnForNewApps(boolean value) {
        if (getCurrentSettings() == null) return;
        if (getCurrentSettings().getTurnOnForNewApps() == value) return;

        getNsHostManager().setTurnOnForNewApps(deviceId, value);
        NotificationUtil.setFlagAndAppRating(context, value);
        loadSettingsData();
    }

    public void setMuteConnectedPhone(boolean value) {
        if (getCurrentSettings() == null) return;
        if (getCurrentSettings().getMuteConnectedPhone() == value) return;

        getNsHostManager().setMuteConnectedPhone(deviceId, value);
        NotificationUtil.setFlagAndAppRating(context, value);
        loadSettingsData();
    }

    public void setShowWithDetails(boolean value) {
        if (getCurrentSettings() == null) return;
        if (getCurrentSettings().getShowWithDetails() == value) return;

        getNsHostManager().setShowWithDetails(deviceId, value);
        NotificationUtil.setFlagAndAppRating(context, value);
        loadSettingsData();
    }

    public void setNotificationIndicator(boolean value) {
        if (getCurrentSettings() == null) return;
        if (getCurrentSettings().getNotificationIndicator() == value) return;

        getNsHostManager().setNotificationIndicator(deviceId, value);
        NotificationUtil.setFlagAndAppRating(context, value);
        loadSettingsData();
    }

    public void setTurnOnScreen(boolean value) {
        if (getCurrentSettings() == null) return;
        if (getCurrentSettings().getTurnOnScreen() == value) return;

        getNsHostManager().setTurnOnScreen(deviceId, value);
        NotificationUtil.setFlagAndAppRating(context, value);
        loadSettingsData();
    }

    public void setAutoOpenAppsOnPhone(boolean value) {
        if (getCurrentSettings() == null) return;
        if (getCurrentSettings().getAutoOpenAppsOnPhone() == value) return;

        getNsHostManager().setAutoOpenAppsOnPhone(deviceId, value);
        NotificationUtil.setFlagAndAppRating(context, value);
        loadSettingsData();
    }

    //***************************************************************
    // Update All apps data
    //***************************************************************
    public void setNotificationMarkAll(boolean value) {
        // The host write runs on AsyncTask's shared executor, off the caller's thread. The reload
        // it schedules still runs on the Handler's looper, not on the executor thread.
        AsyncTask.execute(() -> {
            getNsHostManager().setNotificationMarkAll(deviceId, value);
            NotificationLoggingUtils.saveSALogForAllAppsStatus(context, value);
            NotificationUtil.setFlagAndAppRating(context, value);
            sendMessageForLoadOriginalAllAppsData(false);
        });
    }

    /**
     * The reload is scheduled only after the host write finishes, so the fetched list already
     * includes this change. noDelay skips the debounce window but not the Handler hop.
     */
    public void setMarkedApp(NotificationApp app, boolean value, boolean noDelay) {
        AsyncTask.execute(() -> {
            getNsHostManager().setMarkedApp(deviceId, app.getAppType(), app.getAppId(), value, 1);
            NotificationUtil.setFlagAndAppRating(context, value);
            sendMessageForLoadOriginalAllAppsData(noDelay);
        });
    }

    /**
     * Acts as a debounce: any pending reload is cancelled before a new one is posted. For example,
     * three changes 100 ms apart cause one reload 500 ms after the last change. Before init or
     * after onDestroyed the Handler is null and no reload is scheduled.
     */
    private void sendMessageForLoadOriginalAllAppsData(boolean noDelay) {
        if (runnableHandler != null) {
            runnableHandler.removeCallbacks(runnableLoadAllAppsData);
            runnableHandler.postDelayed(runnableLoadAllAppsData, noDelay ? 0 : 500);
        }
    }

    /**
     * The reload goes through getInstance rather than the enclosing object, which is the same
     * object because the repository is a singleton.
     */
    class RunnableLoadAllAppsData implements Runnable {
        @Override
        public void run() {
            DataRepository.getInstance().loadAllAppsData();
        }
    }

    private NotificationSettings getCurrentSettings() {
        // The field is initialised at declaration and only ever replaced with new instances, so in
        // practice this returns null only when no settings have been loaded yet.
        return settingsData != null && settingsData.getValue() != null ? settingsData.getValue() : null;
    }

    //***************************************************************
    // Update App alert data
    //***************************************************************
    public void setNotificationStyleOnWatch(String packageName, boolean value) {
        // The alert setters write synchronously on the caller's thread, then schedule a debounced
        // all-apps reload so the changed alert settings are fetched again.
        getNsHostManager().setNotificationStyleOnWatch(deviceId, packageName, value);
        sendMessageForLoadOriginalAllAppsData(false);
    }

    public void setAppAlertStyle(String packageName, int notificationType) {
        getNsHostManager().setAppAlertStyle(deviceId, packageName, notificationType);
        sendMessageForLoadOriginalAllAppsData(false);
    }

    /**
     * This is the only alert setter that lets the caller skip the 500 ms debounce.
     */
    public void setAppAlertOnOff(String packageName, boolean value, boolean noDelay) {
        getNsHostManager().setAppAlertOnOff(deviceId, packageName, value);

        sendMessageForLoadOriginalAllAppsData(noDelay);
    }

    public void setAppAlertSound(String packageName, int selectedIndex) {
        getNsHostManager().setAppAlertSound(deviceId, packageName, selectedIndex);
        sendMessageForLoadOriginalAllAppsData(false);
    }

    public void setAppAlertVibration(String packageName, int selectedIndex) {
        getNsHostManager().setAppAlertVibration(deviceId, packageName, selectedIndex);
        sendMessageForLoadOriginalAllAppsData(false);
    }

    //***************************************************************
    // Listener from DataRepositoryReceiver
    //***************************************************************
    @Override
    public void onAppListUpdated() {
        // Reloads synchronously on the thread that delivers the callback, bypassing the debounce
        // Handler.
        loadAllAppsData();
    }

    @Override
    public void onHistoryUpdated() {
        // Only the recent and frequent lists are refreshed here; the new-apps list is left
        // unchanged.
        loadMostRecentAppsData();
        loadMostFrequentAppsData();
    }

    @Override
    public void onSettingsUpdated() {
        loadSettingsData();
    }

    @Override
    public void onPowerSavingModeUpdated(boolean isEnabled) {
        // Posts the state reported by the receiver directly, without querying Utilities again.
        powerSavingModeStatusData.postValue(isEnabled);
    }

    @Override
    public void onNotified(String intentAction) {
        notifyLiveData.postValue(intentAction);
    }

    /**
     * Parses the first two dot-separated numbers of the watch OS version. For example, "5.5" and
     * "6.0" return true, while "5.0" and "4.9" return false.
     */
    public boolean isOverTizen5point5() {
        String hostVersion = HostManagerUtils.getGearOSVersion(deviceId);
        int major = -1;
        int minor = -1;
        try {
            StringTokenizer st = new StringTokenizer(hostVersion, ".");
            major = Integer.parseInt(st.nextToken());
            minor = Integer.parseInt(st.nextToken());
        } catch (Error | Exception e) {
            NSLog.e(TAG, "isOverTizen5point5", e.getMessage());
        }

        return major > 5 || (major == 5 && minor >= 5);
    }

    @Override
    public void onDestroyed() {
        NSLog.i(TAG, "onDestroyed", ">>> Enter <<<");

        // The observer is removed before the LiveData is replaced, because it is registered on the
        // old instance.
        allAppsLiveData.removeObserver(allAppObserver);
        allAppObserver = null;

        if (receiver != null) {
            receiver.unregisterReceiver();
            receiver = null;
        }

        // New instances drop all cached values. Observers still attached to the old instances
        // receive nothing further, so UI code has to fetch these LiveData again after a new
        // createRepository.
        notifyLiveData = new MutableLiveData<>();
        settingsData = new MutableLiveData<>();
        powerSavingModeStatusData = new MutableLiveData<>();

        allAppsLiveData = new MutableLiveData<>();
        mostRecentAppsLiveData = new MutableLiveData<>();
        mostFrequentAppsLiveData = new MutableLiveData<>();
        newAppsLiveData = new MutableLiveData<>();

        this.context = null;
        // Clearing the id makes isCreated false and ensures the next createRepository runs init
        // for any non-empty id.
        this.deviceId = null;
        nSHostManagerInterface = null;
        if (runnableHandler != null) {
            // Cancels a pending debounced reload so it does not run after the context and id have
            // been cleared.
            runnableHandler.removeCallbacks(runnableLoadAllAppsData);
        }
        runnableHandler = null;
    }
}
