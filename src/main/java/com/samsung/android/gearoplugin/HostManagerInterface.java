package com.samsung.android.gearoplugin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.IHostManagerListener;
import com.samsung.android.hostmanager.searchable.util.SearchLifeLog;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The screens' door to the in-app host manager: one instance, bound to its IUHostManager service
 * by init(context) (see BaseHostManagerInterface). The service runs in this process, so calls
 * that its binder interface does not carry go straight to IUHostManager and to the host
 * manager's preferences. The host manager's reports reach the screens' Handlers through
 * HostManagerListener.
 */
public class HostManagerInterface extends BaseHostManagerInterface {
    private static final String TAG = "HostManagerInterface";

    /** The screens' Handlers, by the name of the setter that registered them. */
    private final Map<String, Handler> mHandlers = new ConcurrentHashMap<>();
    private final HostManagerListener mHMListener = new HostManagerListener();

    public static HostManagerInterface getInstance() {
        if (mHostManagerInterface == null) {
            synchronized (HostManagerInterface.class) {
                if (mHostManagerInterface == null) {
                    mHostManagerInterface = new HostManagerInterface();
                }
            }
        }
        return (HostManagerInterface) mHostManagerInterface;
    }

    @Override
    protected IHostManagerListener getHMListener() {
        return mHMListener;
    }

    private static IUHostManager host() {
        return IUHostManager.getInstance();
    }

    private static Context context() {
        return HMApplication.getAppContext();
    }

    private void setHandler(String name, Handler handler) {
        if (handler == null) {
            mHandlers.remove(name);
        } else {
            mHandlers.put(name, handler);
        }
    }

    /** Sends the message to the named Handler, if one is set. */
    private void sendToHandler(String name, int what, Bundle data) {
        Handler handler = mHandlers.get(name);
        if (handler != null) {
            Message msg = Message.obtain(handler, what);
            msg.setData(data);
            msg.sendToTarget();
        }
    }

    /** Sends a watch's request to every Handler set; each acts on the message ids it knows. */
    private void sendToAllHandlers(int what, int arg1, Object obj, Bundle data) {
        for (Handler handler : mHandlers.values()) {
            Message msg = Message.obtain(handler, what, arg1, 0, obj);
            msg.setData(new Bundle(data));
            msg.sendToTarget();
        }
    }

    public void HMlogging(String tag, String msg) {
        Log.d(tag, msg);
    }

    public boolean isConnected(String deviceId) {
        try {
            return host().isConnected(deviceId);
        } catch (RemoteException e) {
            return false;
        }
    }

    public void sendJSONDataFromApp(String deviceId, int messageId, String data) {
        host().sendJSONDataFromApp(deviceId, messageId, data);
    }

    public void sendJSONDataFromUHM(String deviceId, int messageId, String data) {
        host().sendJSONDataFromApp(deviceId, messageId, data);
    }

    public AdvancedFeatures getAdvancedFeatures() {
        return host().getAdvancedFeatures();
    }

    public boolean getThreeGSettingValue(String deviceId) {
        return host().getThreeGSettingValue(deviceId);
    }

    public String getPreferenceWithFilename(String deviceId, String prefFileName, String key) {
        return PrefUtils.getPreferenceWithFilename(context(), deviceId, prefFileName, key);
    }

    public void setPreferenceWithFilename(String deviceId, String prefFileName, String key, String value) {
        PrefUtils.setPreferenceWithFilename(context(), deviceId, prefFileName, key, value);
    }

    public void setPreferenceBooleanWithFilename(String deviceId, String prefFileName, String key, boolean value) {
        PrefUtils.setPreferenceWithFilename(context(), deviceId, prefFileName, key, value);
    }

    public boolean getPreBooleanWithFilename(String deviceId, String prefFileName, String key) {
        return PrefUtils.getPreBooleanWithFilename(context(), deviceId, prefFileName, key);
    }

    public String getPreference(String deviceId, String key) {
        return PrefUtils.getPreference(context(), deviceId, key);
    }

    public void updatePreference(String deviceId, String key, String value) {
        PrefUtils.updatePreference(context(), deviceId, key, value);
    }

    public boolean getHMPrefBoolean(String deviceId, String key, boolean defValue) {
        return PrefUtils.getHMPrefBoolean(context(), deviceId, key, defValue);
    }

    public void clearPreference(String prefName) {
        PrefUtils.clearPreference(context(), prefName);
    }

    public String getPreferenceStringFromCe(String prefFileName, String key) {
        return PrefUtils.getPreferenceStringFromCe(context(), prefFileName, key);
    }

    public void setPreferenceStringToCe(String prefFileName, String key, String value) {
        PrefUtils.setPreferenceToCe(context(), prefFileName, key, value);
    }

    public boolean getPreferenceBooleanFromCe(String prefFileName, String key) {
        return PrefUtils.getPreferenceBooleanFromCe(context(), prefFileName, key);
    }

    public void setPreferenceBooleanToCe(String prefFileName, String key, boolean value) {
        PrefUtils.setPreferenceToCe(context(), prefFileName, key, value);
    }

    public void setCMBondStateChangedSetupListener(Handler handler) {
        setHandler("CMBondStateChanged", handler);
    }

    public void setConnectListener(Handler handler) {
        setHandler("Connect", handler);
    }

    public void setUPSHandlerListener(Handler handler) {
        setHandler("UPS", handler);
    }

    public void setSettingHandler(Handler handler) {
        setHandler("Setting", handler);
    }

    public void setSOSRquestUpdatedListener(Handler handler) {
        setHandler("SOSRquestUpdated", handler);
    }

    public void setFallDetectionUpdatedListener(Handler handler) {
        setHandler("FallDetectionUpdated", handler);
    }

    public void setSmartManagerBatteryListener(Handler handler) {
        setHandler("SmartManagerBattery", handler);
    }

    public void setSmartManagerCardInfoListener(Handler handler) {
        setHandler("SmartManagerCardInfo", handler);
    }

    public void setBatteryUsageSetupListener(Handler handler) {
        setHandler("BatteryUsageSetup", handler);
    }

    public void setPairedDeviceSetupListener(Handler handler) {
        setHandler("PairedDeviceSetup", handler);
    }

    public void setMyAppsSetupListener(Handler handler) {
        setHandler("MyAppsSetup", handler);
    }

    public void setUpsModeOnOffResponseListener(Handler handler) {
        setHandler("UpsModeOnOffResponse", handler);
    }

    public void setSmartManagerSetupListener(Handler handler) {
        setHandler("SmartManagerSetup", handler);
    }

    public void setRamUsageSetupListener(Handler handler) {
        setHandler("RamUsageSetup", handler);
    }

    public void setConnectionsGroupListener(Handler handler) {
        setHandler("ConnectionsGroup", handler);
    }

    public void setWatchInfoUpdatedListener(Handler handler) {
        setHandler("WatchInfoUpdated", handler);
    }

    public void setSmartManagerBatteryDetailListener(Handler handler) {
        setHandler("SmartManagerBatteryDetail", handler);
    }

    public void setSettingsSetupListener(Handler handler) {
        setHandler("SettingsSetup", handler);
    }

    public void setRamCleanedListener(Handler handler) {
        setHandler("RamCleaned", handler);
    }

    public void setCallForwardingListener(Handler handler) {
        setHandler("CallForwarding", handler);
    }

    public void setADTCheckListenerListener(Handler handler) {
        setHandler("ADTCheck", handler);
    }

    public void removeSmartManagerSetupListener(Handler handler) {
        if (handler != null) {
            mHandlers.remove("SmartManagerSetup", handler);
        }
    }

    public void removeSmartManagerBatteryDetailListener(Handler handler) {
        if (handler != null) {
            mHandlers.remove("SmartManagerBatteryDetail", handler);
        }
    }

    /** The eSIM set-up screen's Handler: it gets the watch's eSIM messages (61xx, 78xx). */
    public void setESimActivationSetupListener(Handler handler) {
        setHandler("ESimActivationSetup", handler);
    }

    /** The Handler that waits for the carrier's operator information (eSIM). */
    public void setWaitForOperatorInfoHandler(Handler handler) {
        setHandler("WaitForOperatorInfo", handler);
    }

    public void clearPreferenceFromCe(String prefFileName) {
        PrefUtils.clearPreferenceFromCe(context(), prefFileName);
    }

    /* The watch-face screens' Handlers (activity/clocks); the watch's watch-face messages reach them. */
    public void setClockSetupListener(Handler handler) {
        setHandler("ClockSetup", handler);
    }

    public void setClockSettingsMainListener(Handler handler) {
        setHandler("ClockSettingsMain", handler);
    }

    public void setWatchFaceUninstallListener(Handler handler) {
        setHandler("WatchFaceUninstall", handler);
    }

    public void setUninstallClockHandler(Handler handler) {
        setHandler("UninstallClock", handler);
    }

    public void setLocaleChagnedSetupListener(Handler handler) {
        setHandler("LocaleChangedSetup", handler);
    }

    public void setDateStringListener(Handler handler) {
        setHandler("DateString", handler);
    }

    public void setMultipleUninstallHandler(Handler handler) {
        setHandler("MultipleUninstall", handler);
    }

    public void setClockPreviewUpdateListener(Handler handler) {
        setHandler("ClockPreviewUpdate", handler);
    }

    public void setInstallListener(Handler handler) {
        setHandler("Install", handler);
    }

    /** Whether the watch is connected over Bluetooth (connection type 1). */
    public boolean isConnectedWithBT(String deviceId) {
        return getConnectedType(deviceId) == 1;
    }

    /** Forgets the Samsung account data (tokens, login id) kept for the host manager. */
    public void clearSAPrefData() {
        clearPreference(com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.SCS_PREF_NAME_HM);
    }

    /** A settings-search line for the host manager's long-life log; level is "debug", "info" or "error". */
    public void searchLogging(String level, String tag, String msg) {
        if ("error".equals(level)) {
            SearchLifeLog.e(tag, msg);
        } else if ("info".equals(level)) {
            SearchLifeLog.i(tag, msg);
        } else {
            SearchLifeLog.d(tag, msg);
        }
    }

    public void SMlogging(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void requestWatchCMCSetting(String deviceId, int type, String value) {
        host().requestWatchCMCSetting(deviceId, type, value);
    }

    /** The quick-message table of a type: 1 quick responses, 2 call-decline messages. */
    private static com.samsung.android.hostmanager.textinput.SATextTemplateProvider textTemplates(int type) {
        return type == 2 ? new com.samsung.android.hostmanager.textinput.SACallRejectTemplateProvider(context())
                : new com.samsung.android.hostmanager.textinput.SATextTemplateProvider(context());
    }

    /** The texts of the quick messages of a type, in their order. */
    public java.util.ArrayList<String> getTextinputNames(String deviceId, int type) {
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        try (android.database.Cursor cursor = textTemplates(type).query(null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndexOrThrow(
                        com.samsung.android.hostmanager.textinput.SATextTemplateProvider.COLUMN_TEMPLATE)));
            }
        }
        return names;
    }

    public int getTextupdateCount(String deviceId, int type) {
        return getTextinputNames(deviceId, type).size();
    }

    /** Replaces the text of the quick message at position (in their order) with the user's own text. */
    public void getTextinputUpdate(String deviceId, int position, String text, int type) {
        com.samsung.android.hostmanager.textinput.SATextTemplateProvider templates = textTemplates(type);
        try (android.database.Cursor cursor = templates.query(null, new String[] {"_id"}, null, null, null)) {
            if (cursor.moveToPosition(position)) {
                android.content.ContentValues values = new android.content.ContentValues();
                values.put(com.samsung.android.hostmanager.textinput.SATextTemplateProvider.COLUMN_TEMPLATE, text);
                values.put(com.samsung.android.hostmanager.textinput.SATextTemplateProvider.COLUMN_CHECKED_INDEX, -1);
                templates.update(null, values, "_id = ?", new String[] {cursor.getString(0)});
            }
        }
    }

    /** Adds the user's own text as a new quick message. */
    public void getTextinputString(String deviceId, String text, int type) {
        textTemplates(type).createTemplate(text, -1);
    }

    /**
     * Sends the quick messages of a type to the watch (mgr_text_template_db_sync_req): the quick
     * responses under "quick_response" as their model writes them, the call-decline messages under
     * "call_decline".
     */
    public void sendMessageListToWMS(String deviceId, int type) {
        try (android.database.Cursor cursor = textTemplates(type).query(null, null, null, null, null)) {
            org.json.JSONObject json = new com.samsung.android.hostmanager.textinput.datamodel
                    .SATextTemplateJSonTableModelPOP(cursor, context()).toJSON();
            if (type == 2) {
                // the model's presets are quick responses; call-decline texts go as stored
                json.remove("quick_response");
                json.put("call_decline", new org.json.JSONArray(getTextinputNames(deviceId, type)));
            }
            com.samsung.android.hostmanager.service.JSONSender.getInstance().sendNotSecureMessage(json.toString());
        } catch (org.json.JSONException e) {
            Log.e(TAG, "sendMessageListToWMS " + e);
        }
    }

    /** An image the watch sent (an app icon, a face's picture), read from the watch's data folder; null when absent. */
    public byte[] getImageByteArray(String deviceId, String fileName) {
        if (deviceId == null || fileName == null) {
            return null;
        }
        java.io.File file = new java.io.File(com.samsung.android.hostmanager.watchface.common.WatchFaceUtil
                .getGMDeviceFolderFullPath(context(), deviceId), fileName);
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Turns the remote connection of the connected watch on or off (read back by getThreeGSettingValue). */
    public void request3GConnectionSetting(boolean value) {
        String deviceId = host().getConnectedDeviceId();
        if (deviceId != null) {
            PrefUtils.updatePreferenceBoolean(context(), deviceId, "3g_setting", value);
        }
    }

    public int getPreferenceIntWithFilename(String deviceId, String prefFileName, String key) {
        return PrefUtils.getPrefIntWithFilename(context(), prefFileName, key);
    }

    public void setPreferenceIntWithFilename(String deviceId, String prefFileName, String key, int value) {
        PrefUtils.setPreferenceWithFilename(context(), deviceId, prefFileName, key, value);
    }

    public void removeValueToPref(String prefFileName, String key) {
        PrefUtils.removePref(context(), prefFileName, key);
    }

    /** The phone itself (model, software, network codes), as the host manager describes it. */
    public com.samsung.android.hostmanager.aidl.DeviceInfo getHostStatus() {
        return com.samsung.android.hostmanager.service.ICHostManager.getInstance().getHostStatus();
    }

    /** A watch-face screen's line for the log (WFLog.dw/ww/e forward here). */
    public void WFlogging(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** A watch face that a screen set up goes to the watch (msgId 1303 install, 1304/1310 modify). */
    public void sendSettingResultJSONDataFromAppForInstall(String deviceId, int msgId, String clockType,
            String packageName, String label, String resultFileName) {
        host().sendSettingResultJSONDataFromAppForInstall(deviceId, msgId, clockType, packageName, label, resultFileName);
    }

    public void sendSettingResultJSONDataFromAppForModify(String deviceId, int msgId, String clockType,
            String packageName, String label, String resultFileName) {
        host().sendSettingResultJSONDataFromAppForModify(deviceId, msgId, clockType, packageName, label, resultFileName);
    }

    /** A third-party watch face's customising on the watch: begin, each choice, end. */
    public void sendStyleizeBeginReqJSONDataFromApp(String deviceId, String packageName) {
        host().getClockDataJsonMessenger().sendStylizeBeginReq(deviceId, packageName);
    }

    public void sendStyleizeJSONDataFromAppForModify(String deviceId, String clockType, String packageName,
            int selectionIndex, int candidateIndex) {
        host().getClockDataJsonMessenger().sendSettingResultData_Stylieze(clockType, packageName, selectionIndex, candidateIndex, deviceId);
    }

    public void sendStyleizeEndJSONDataFromAppForModify(String packageName, boolean save) {
        host().getClockDataJsonMessenger().sendSettingResultData_StyliezeEnd(packageName, save);
    }

    public void requestScreenshotPrepareToGear(String deviceId, String packageName) {
        host().getClockDataJsonMessenger().sendScreenshotPrepareReq(deviceId, packageName);
    }

    public String getFotaBadgeCount() {
        return PrefUtils.getFotaBadgeCount();
    }

    /** Analytics status preferences (settings states) are kept in this file until registered. */
    private static final String SA_STATUS_PREF = "sa_logging_status_pref";

    public void updateSALoggingStatusPrefString(String key, String detail) {
        context().getSharedPreferences(SA_STATUS_PREF, Context.MODE_PRIVATE).edit().putString(key, detail).apply();
    }

    public void updateSALoggingStatusPrefLong(String key, long value) {
        context().getSharedPreferences(SA_STATUS_PREF, Context.MODE_PRIVATE).edit().putString(key, String.valueOf(value)).apply();
    }

    /** Sends the stored status preferences to the analytics SDK as one status log. */
    public void registerStatusPreferenceWithSamsungAnalytics() {
        Map<String, String> log = new java.util.HashMap<>();
        for (Map.Entry<String, ?> entry : context().getSharedPreferences(SA_STATUS_PREF, Context.MODE_PRIVATE).getAll().entrySet()) {
            log.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        log.put("t", "st");
        com.samsung.context.sdk.samsunganalytics.SamsungAnalytics.getInstance().sendLog(log);
    }

    /** The text of a watch setting file that the host manager keeps in the watch's data folder, or null. */
    public String getAppSettingString(String deviceId, String fileName) {
        java.io.File file = new java.io.File(com.samsung.android.hostmanager.status.StatusUtils.getDataFileDirAsType(
                HMApplication.getAppContext(), fileName, deviceId));
        try {
            return file.isFile() ? new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8) : null;
        } catch (java.io.IOException e) {
            Log.e(TAG, "getAppSettingString " + e);
            return null;
        }
    }

    /** Puts a setting result file of the screens into the watch's data folder of the host manager. */
    public void pushResultFileToHM(String deviceId, String fileName, String value) {
        java.io.File file = new java.io.File(com.samsung.android.hostmanager.status.StatusUtils.getDataFileDirAsType(
                HMApplication.getAppContext(), fileName, deviceId));
        file.getParentFile().mkdirs();
        try {
            java.nio.file.Files.write(file.toPath(), value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            Log.e(TAG, "pushResultFileToHM " + e);
        }
    }

    /** Turns the watch's auto connection back on, so that the host manager connects it again. */
    public void resumeConnect(String deviceId) {
        IUHostManager.getInstance().turnOffACMode(deviceId, false);
    }

    /** The watch's sound settings; none until the watch's settings have been synced to the phone. */
    public com.samsung.android.hostmanager.aidl.SoundSetting getSoundSetting() {
        return com.samsung.android.hostmanager.setting.SettingManager.getInstance().getSoundSetting(HMApplication.getAppContext());
    }

    /** Loads the store's promotion cards (type 0 all, 1 watch styles, 2 banners, 3 app categories). */
    public void getContentFeedPromotions(int type, java.util.List<String> watchStyles, java.util.List<String> appCategories) {
        host().getContentFeedPromotions(type, watchStyles, appCategories);
    }

    /** Takes the watch out of set-up (OOBE) mode in the host manager's preferences for it. */
    public void setDeviceOOBEFalseMode(String deviceId) {
        updatePreference(deviceId, "OOBE_MODE", "false");
    }

    /** Drops the watch: its auto connection goes off, so the host manager does not connect it again. */
    public void disconnectHostCompletely(String deviceId) {
        host().turnOffACMode(deviceId, true);
        com.samsung.android.hostmanager.manager.WearableDeviceFactory.getInstance().onDisconnected(deviceId);
    }

    /** The watch's apps as its app-list exchange reported them; empty until the watch sends it. */
    public java.util.ArrayList<com.samsung.android.hostmanager.aidl.MyAppsSetup> getMyAppsSetup(String deviceId) {
        return new java.util.ArrayList<>(host().getMyAppsSetup(deviceId));
    }

    public void setMyAppsXMLSetupListener(Handler handler) {
        setHandler("MyAppsXMLSetup", handler);
    }

    /**
     * Asks the watch to sync its settings: without a key, value is the kind of sync ("fullsync",
     * "exit" ...) of all settings; with one, the key of the item's group takes the value.
     */
    public void settingSync(int type, String key, String item, String value) {
        Log.d(TAG, "settingSync " + type + " " + item + "/" + key);
        if (key == null) {
            com.samsung.android.hostmanager.setting.SettingManager.getInstance().sendToWMS("all", value, null, null, null, null);
        } else {
            com.samsung.android.hostmanager.setting.SettingManager.getInstance().sendToWMS(item, "set", key, value, null,
                    host().getConnectedDeviceId());
        }
    }

    /** Asks the connected watch for its battery and storage state; it answers with message 5052. */
    public void getWearableSmartManagerInfo() {
        String deviceId = host().getConnectedDeviceId();
        if (deviceId != null) {
            host().sendJSONDataFromApp(deviceId, 5051, "");
        }
    }

    /**
     * The watch's apps screen settings (view by, auto open, order) from the settings that the watch
     * synced ("appSetting"); null until it has sent them.
     */
    public com.samsung.android.hostmanager.aidl.AppsSetting getAppsSetting() {
        return com.samsung.android.hostmanager.setting.SettingManager.getInstance().getAppsSetting(context());
    }

    /**
     * Orders the watch's apps as the screens show them: by most recent use (the watch's order,
     * which the watch keeps) or by the user's own order; the open screens reload (message 5041).
     */
    public void orderMyAppsSetupData(String deviceId, boolean sortByRecent) {
        setPreferenceBooleanWithFilename(deviceId, "isRecentsOptionSelected", "isRecentsOptionSelected_key", sortByRecent);
        sendToHandler("MyAppsSetup", 5041, new Bundle());
    }

    /** The number sync screens' Handler for the watch's answers about its phone number. */
    public void setNumberSyncWearableNumberResListener(Handler handler) {
        setHandler("NumberSyncWearableNumberRes", handler);
    }

    public void removeNumberSyncWearableNumberResListener(Handler handler) {
        mHandlers.remove("NumberSyncWearableNumberRes", handler);
    }

    /** The number sync screens' Handler for the watch's answers about its device id (TAC). */
    public void setNymberSyncWearableTACResListener(Handler handler) {
        setHandler("NumberSyncWearableTACRes", handler);
    }

    public void removeNymberSyncWearableTACResListener(Handler handler) {
        mHandlers.remove("NumberSyncWearableTACRes", handler);
    }

    /** sendJSONDataFromApp with the request's type for the log (the backup and restore requests, GlobalConst.BNR_*). */
    public void sendJSONDataFromApp(int requestType, String deviceId, int messageId, String data) {
        Log.d(TAG, "sendJSONDataFromApp type " + requestType);
        host().sendJSONDataFromApp(deviceId, messageId, data);
    }

    /** Whether the connected watch is backed up to Samsung Cloud on its own (the watch's auto backup). */
    public void setCloudBNRAutobackup(boolean on) {
        String deviceId = host().getConnectedDeviceId();
        if (deviceId != null) {
            setPreferenceBooleanWithFilename(deviceId, "bnr_hm_shared_preference", "cloud_auto_backup", on);
        }
    }

    /**
     * Asks Samsung Cloud whether the account's data processing is restricted (GDPR), which stops
     * backups. Samsung Cloud is an account service that is not rebuilt here: the answer, the
     * broadcast that the backup screens wait for, always reports no restriction.
     */
    public void checkSCloudGDPRError() {
        android.content.Intent answer = new android.content.Intent("com.samsung.android.hostmanager.SYSTEM_SCLOUD_BACKUP_THROUGH_GEAR");
        answer.putExtra("gdpr_error_status", "gdpr_error_status");
        answer.putExtra("error_code", 0);
        answer.setPackage(context().getPackageName());
        context().sendBroadcast(answer, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
    }

    /** The handler (a NotiTickerListener) told when the watch's notification ticker shows; null drops it. */
    public void setNotiTicker(Handler handler) {
        setHandler("NotiTicker", handler);
    }

    public void removeSOSRquestUpdatedListener(Handler handler) {
        mHandlers.remove("SOSRquestUpdated", handler);
    }

    public void removeFallDetectionUpdatedListener(Handler handler) {
        mHandlers.remove("FallDetectionUpdated", handler);
    }

    /** Forgets the connection type last asked for, so that the next connection request starts afresh. */
    public void initConnType() {
        lastRequestedConnType = -1;
    }

    private volatile boolean mIsFirstConnection;

    /** Whether the watch connected for the first time and its set-up has not run yet. */
    public boolean getIsfirstConnection() {
        return mIsFirstConnection;
    }

    public void setIsFirstConnection(boolean isFirstConnection) {
        mIsFirstConnection = isFirstConnection;
    }

    /** The watch's logs and install events go to the diagnostics log (an analytics service, only logged here). */
    public void registerGearLogs(String deviceId) {
        Log.i(TAG, "registerGearLogs " + deviceId);
    }

    public void registerITEventForTpkInstallation(String deviceId) {
        Log.i(TAG, "registerITEventForTpkInstallation " + deviceId);
    }

    /** Opens the watch app packageName on the connected watch. */
    public void executeApp(String packageName) {
        com.samsung.android.hostmanager.manager.IPackageManager pm =
                com.samsung.android.hostmanager.utils.PMUtils.getPMInstance(host().getConnectedDeviceId());
        if (pm != null) {
            pm.executeApp(packageName);
        }
    }

    /** Removes the watch app packageName from the watch deviceId (fromWhere: the screen that asks). */
    public void uninstallApp(String deviceId, String packageName, int fromWhere) {
        com.samsung.android.hostmanager.manager.IPackageManager pm = com.samsung.android.hostmanager.utils.PMUtils.getPMInstance(deviceId);
        if (pm != null) {
            pm.uninstallApp(null, packageName, fromWhere, false);
        }
    }

    /** Whether the connected watch lets the user remove its app packageName. */
    public boolean isRemovable(String packageName) {
        for (com.samsung.android.hostmanager.aidl.MyAppsSetup app : host().getMyAppsSetup(host().getConnectedDeviceId())) {
            if (packageName != null && packageName.equals(app.getPackageName())) {
                return app.isRemovable();
            }
        }
        return false;
    }

    /** A reactivation lock change: the Samsung account screen authorises it for the watch. */
    public void procHandleReactivationLock(int requestCode, String deviceId) {
        host().procHandleReactivationLock(requestCode, deviceId);
    }

    public void setFindMyWearableSetupListener(Handler handler) {
        setHandler("FindMyWearableSetup", handler);
    }

    public void setControlRemotelyFMGSetupListener(Handler handler) {
        setHandler("ControlRemotelyFMGSetup", handler);
    }

    public void setLocationHandler(Handler handler) {
        setHandler("Location", handler);
    }

    /**
     * Like settingSync for one attribute of an item's key (a list's "index", "highlightsOnly" ...): the watch
     * gets the key as key.attribute with the value.
     */
    public void settingSyncWithAttribute(int type, String key, String item, String attribute, String value) {
        Log.d(TAG, "settingSyncWithAttribute " + type + " " + item + "/" + key + "." + attribute);
        com.samsung.android.hostmanager.setting.SettingManager.getInstance().sendToWMS(item, "set", key + "." + attribute, value,
                null, host().getConnectedDeviceId());
    }

    /** A second Handler for the Bluetooth bond and connection changes (message 100), kept by ConnectionUtil's connect. */
    public void setCMBondStateChangedSetupListener2(Handler handler) {
        setHandler("CMBondStateChanged2", handler);
    }

    /** The home screen's Handler for changes of the watch's apps. */
    public void setMainPageListener(Handler handler) {
        setHandler("MainPage", handler);
    }

    /** The home screen's Handler for the watch software update badge. */
    public void setUpdateFOTABadgeCountHandler(Handler handler) {
        setHandler("UpdateFOTABadgeCount", handler);
    }

    /** The home screen's Handler for a change of the watch's watch face. */
    public void setWatchFaceChangedHandler(Handler handler) {
        setHandler("WatchFaceChanged", handler);
    }

    /** Whether the accessory link to the watch is up. */
    public boolean isSAPServiceConnected(String deviceId) {
        return com.samsung.android.hostmanager.manager.WearableDeviceFactory.getInstance().getConnectedType(deviceId) != 0;
    }

    /** The watch's SIM status for the diagnostics log (an analytics service, only logged here). */
    public void doGSIMStatusLog(String deviceId) {
        Log.i(TAG, "doGSIMStatusLog " + deviceId);
    }

    /** The version of the connected watch's app packageName, "" when the watch has no such app. */
    public String checkInstalledGearAppVersion(String packageName) {
        com.samsung.android.hostmanager.manager.IPackageManager pm =
                com.samsung.android.hostmanager.utils.PMUtils.getPMInstance(host().getConnectedDeviceId());
        String version = pm == null ? null : pm.getWGTOnlyVersionName(packageName);
        return version == null ? "" : version;
    }

    /** Whether the phone has the app packageName installed (the watch app's companion). */
    public boolean isAppInstalled(String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The watch's settings snapshot that the host manager keeps (null before the watch's first sync). */
    public com.samsung.android.hostmanager.aidl.SettingsSetup getSettingsSetup(String deviceId) {
        return com.samsung.android.hostmanager.manager.ManagerUtils.getSetupMgr(deviceId).getSettingsSetup();
    }

    /** Stores one of the watch's settings in its settings_result.xml; "safety" also updates the snapshot. */
    public void setSettingsSetup(String deviceId, String key, String value) {
        com.samsung.android.hostmanager.setup.SetupManager setup = com.samsung.android.hostmanager.manager.ManagerUtils.getSetupMgr(deviceId);
        if ("safety".equals(key) && setup.getSettingsSetup() != null) {
            setup.getSettingsSetup().setSafety(Boolean.parseBoolean(value));
        }
        setup.saveSetting(key, value);
    }

    /** The watch's faces as its clock list has them; empty until the watch has sent the list. */
    public java.util.ArrayList<com.samsung.android.hostmanager.aidl.ClocksSetup> getClocksSetup(String deviceId) {
        try {
            return new java.util.ArrayList<>(host().getClocksSetup(deviceId));
        } catch (RemoteException e) {
            return new java.util.ArrayList<>();
        }
    }

    /** The watch's display settings as it last synced them; null until then. */
    public com.samsung.android.hostmanager.aidl.DisplaySetting getDisplaySetting() {
        return com.samsung.android.hostmanager.setting.SettingManager.getInstance().getDisplaySetting(context());
    }

    /** The watch's text-to-speech settings as it last synced them; null until then. */
    public com.samsung.android.hostmanager.aidl.TTSSettings getTTSSettings() {
        return com.samsung.android.hostmanager.setting.SettingManager.getInstance().getTTSSettings(context());
    }

    /** The watch's keyboard settings as it last synced them; null until then. */
    public com.samsung.android.hostmanager.aidl.SamsungKeyboard getSamsungKeyboard() {
        return com.samsung.android.hostmanager.setting.SettingManager.getInstance().getSamsungKeyboard(context());
    }

    // parts add methods above this line

    /**
     * The host manager's reports to the screens. Requests from the watch go to every Handler set,
     * with the message id as what; the int data as arg1 and "state", the text as obj and "result".
     * The host manager's service runs in this process and calls it directly; other reports are
     * ignored (Default).
     */
    private class HostManagerListener extends IHostManagerListener.Default {
        @Override
        public void sendWearableRequestToApp(String deviceId, int messageId) {
            Bundle data = new Bundle();
            data.putString("deviceId", deviceId);
            sendToAllHandlers(messageId, 0, null, data);
        }

        @Override
        public void sendWearableRequestToAppWithIntData(String deviceId, int messageId, int value) {
            Bundle data = new Bundle();
            data.putString("deviceId", deviceId);
            data.putInt("state", value);
            sendToAllHandlers(messageId, value, null, data);
        }

        @Override
        public void sendWearableRequestToAppWithStringData(String deviceId, int messageId, String value) {
            Bundle data = new Bundle();
            data.putString("deviceId", deviceId);
            data.putString("result", value);
            sendToAllHandlers(messageId, 0, value, data);
        }

        /** A Bluetooth bond or connection change: message 100 with the address, type and state. */
        @Override
        public void sendCMBondStateChangedToApp(String btAddress, int type, int state) {
            Bundle data = new Bundle();
            data.putString("BTAddress", btAddress);
            data.putInt("type", type);
            data.putInt("state", state);
            sendToHandler("CMBondStateChanged", 100, data);
            sendToHandler("CMBondStateChanged2", 100, data);
        }

        /** The watch's SOS setting: 5070 when it starts the setting, 5071 when it changes it. */
        @Override
        public void onSOSRquestUpdated(String requestId, boolean isInit, boolean value) {
            Bundle data = new Bundle();
            data.putString("requestId", requestId);
            data.putBoolean("value", value);
            sendToHandler("SOSRquestUpdated", isInit ? 5070 : 5071, data);
        }

        /** The watch's fall detection: 5072 when it starts the setting, 5073 when it changes it. */
        @Override
        public void onFallDetectionUpdated(String requestId, boolean isInit, boolean value) {
            Bundle data = new Bundle();
            data.putString("requestId", requestId);
            data.putBoolean("value", value);
            sendToHandler("FallDetectionUpdated", isInit ? 5072 : 5073, data);
        }
    }
}
