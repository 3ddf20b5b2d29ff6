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

    /** A Bundle that holds one Parcelable under key. */
    private static Bundle parcelableData(String key, android.os.Parcelable value) {
        Bundle data = new Bundle();
        data.putParcelable(key, value);
        return data;
    }

    /** Sends the message with obj to the named Handler, if one is set. */
    private void sendObjToHandler(String name, int what, Object obj) {
        Handler handler = mHandlers.get(name);
        if (handler != null) {
            Message.obtain(handler, what, obj).sendToTarget();
        }
    }

    /** Handlers that take only the host manager's own answer to them, whatever its message id, so no watch request. */
    private static final java.util.Set<String> ANSWER_ONLY_HANDLERS = new java.util.HashSet<>(java.util.Arrays.asList(
            "MultipleUninstall", "UpdateFOTABadgeCount"));

    /** Sends a watch's request to every Handler set; each acts on the message ids it knows. */
    private void sendToAllHandlers(int what, int arg1, Object obj, Bundle data) {
        for (Map.Entry<String, Handler> entry : mHandlers.entrySet()) {
            if (ANSWER_ONLY_HANDLERS.contains(entry.getKey())) {
                continue;
            }
            Handler handler = entry.getValue();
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
     * The value "check" asks instead, and answers: type 301 whether the watch can follow the
     * phone's do-not-disturb, 300 whether that sync is on (other requests answer null).
     */
    public Boolean settingSync(int type, String key, String item, String value) {
        Log.d(TAG, "settingSync " + type + " " + item + "/" + key);
        if ("check".equals(value)) {
            String deviceId = host().getConnectedDeviceId();
            return type == 301 ? com.samsung.android.hostmanager.status.StatusUtils.isSupportFeatureWearable(deviceId, "support.dnd.sync")
                    : getHMPrefBoolean(deviceId, "sync_do_not_disturb_value", true);
        }
        if (key == null) {
            com.samsung.android.hostmanager.setting.SettingManager.getInstance().sendToWMS("all", value, null, null, null, null);
        } else {
            com.samsung.android.hostmanager.setting.SettingManager.getInstance().sendToWMS(item, "set", key, value, null,
                    host().getConnectedDeviceId());
        }
        return null;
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
        if (requestType != com.samsung.android.gearoplugin.constant.GlobalConst.BNR_RESTORE_PROGRESS
                && requestType != com.samsung.android.gearoplugin.constant.GlobalConst.BNR_RESTORE_GET_DEVICES_LIST_INFO
                && requestType < com.samsung.android.gearoplugin.constant.GlobalConst.BNR_AUTO_BACKUP_SET_ON) {
            mCurrentBNRStatus = requestType; // a backup or restore starts, pauses, resumes or is cancelled
        }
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

    /* The watch-face screens' calls: the watch's faces, their order, customising, gallery, installs and removals. */

    private static com.samsung.android.hostmanager.watchface.host.WatchFaceModelHostLinker wfHost() {
        return com.samsung.android.hostmanager.watchface.host.WatchFaceModelHostLinker.getInstance();
    }

    /** A third-party face's custom settings that the watch sent when its customising began (compressed JSON); null before. */
    public byte[] getBytesSettingItemList(String packageName) {
        return wfHost().getStyleSettingBytes(packageName);
    }

    /** A face's customised settings as the screens stored them (updateDBAndResultXML); null when none. */
    public com.samsung.android.hostmanager.aidl.ClockCustomSettingByteData getClockCustomSettingByteData(String packageName) {
        return wfHost().getClockCustomSettingByteData(packageName);
    }

    /** Keeps a face's customised settings and writes its result file for the connected watch. */
    public void updateDBAndResultXML(com.samsung.android.hostmanager.aidl.ResultDataAll data, String packageName) {
        wfHost().updateDBAndResultXML(data, packageName, host().getConnectedDeviceId());
    }

    /** Asks the watch for its date text, then its time text; they reach the Handlers as 1001 and 1010. */
    public void getClockDateString(String deviceId) {
        host().getClockDataJsonMessenger().sendClockDateStringReq(deviceId);
    }

    /** The order of the watch's shown faces (clocklist_order.xml; the clock list's order before one is stored). */
    public java.util.ArrayList<com.samsung.android.hostmanager.aidl.ClocksOrderSetup> getClocksOrderSetup(String deviceId) {
        return wfHost().getOrderList(deviceId, false);
    }

    /** The faces hidden from the watch, in their order. */
    public java.util.ArrayList<com.samsung.android.hostmanager.aidl.ClocksOrderSetup> getHiddenClocksOrderSetup(String deviceId) {
        return wfHost().getOrderList(deviceId, true);
    }

    public java.util.ArrayList<com.samsung.android.hostmanager.aidl.ClocksOrderSetup> getWatchFaceOrderList() {
        return getClocksOrderSetup(host().getConnectedDeviceId());
    }

    public java.util.ArrayList<com.samsung.android.hostmanager.aidl.ClocksOrderSetup> getHiddenWatchFaceOrderList() {
        return getHiddenClocksOrderSetup(host().getConnectedDeviceId());
    }

    /** Stores a new order of the shown faces; the hidden ones stay. The screens then tell the watch (1305). */
    public void setClocksOrderSetup(String deviceId, java.util.List<com.samsung.android.hostmanager.aidl.ClocksOrderSetup> shown) {
        wfHost().setOrderList(deviceId, shown, null);
    }

    public void setClocksOrderSetup(String deviceId, java.util.List<com.samsung.android.hostmanager.aidl.ClocksOrderSetup> shown,
            java.util.List<com.samsung.android.hostmanager.aidl.ClocksOrderSetup> hidden) {
        wfHost().setOrderList(deviceId, shown, hidden);
    }

    /** Which conditional complication contents the watch supports (content: supported), as it last reported. */
    public java.util.HashMap<String, Boolean> getConditionalComplicationTable() {
        return wfHost().getConditionalComplicationTable();
    }

    /** The files in a folder of the watch's data folder ("/Gallery/<face>/": the face's background images). */
    public String[] getHomeBGImageNames(String deviceId, String folder) {
        return wfHost().getFileNames(deviceId, folder);
    }

    /** Keeps a cropped photo (imagePath) as a background image of the face. */
    public void setAddGalleryImage(String deviceId, String clockName, String imageName, String imagePath) {
        wfHost().addGalleryImage(deviceId, clockName, imageName, imagePath);
    }

    public void setDeleteGalleryImage(String deviceId, String clockName, java.util.List<String> images) {
        wfHost().deleteGalleryImages(deviceId, clockName, images);
    }

    /** The face shown on the connected watch; null before the watch has sent its clock list. */
    public com.samsung.android.hostmanager.aidl.ClocksSetup getIdleWatchFace() {
        return wfHost().getIdleWatchFace();
    }

    /** The connected watch's face packageName, or null. */
    public com.samsung.android.hostmanager.aidl.ClocksSetup getWatchFace(String packageName) {
        for (com.samsung.android.hostmanager.aidl.ClocksSetup clock : getClocksSetup(host().getConnectedDeviceId())) {
            if (clock.getPackageName() != null && clock.getPackageName().equals(packageName)) {
                return clock;
            }
        }
        return null;
    }

    /**
     * The watch's faces, each with whether the store has an update for it: the app update check
     * (GetUpdateAppListForSamsung) keeps the updatable packages in "updateAppList_tempfile".
     */
    public java.util.ArrayList<com.samsung.android.hostmanager.aidl.ClocksSetup> getWatchFaceListWithUpdateInfo(String deviceId) {
        java.util.ArrayList<com.samsung.android.hostmanager.aidl.ClocksSetup> faces = getClocksSetup(deviceId);
        for (com.samsung.android.hostmanager.aidl.ClocksSetup face : faces) {
            face.setUpdateEnable(getPreferenceWithFilename(deviceId, "updateAppList_tempfile", face.getPackageName()) != null);
        }
        return faces;
    }

    /** The watch's face categories (its CategoryLists.xml), each face marked when the watch has it. */
    public java.util.ArrayList<com.samsung.android.hostmanager.aidl.CategoryLists> getWatchFaceCategoryLists() {
        String deviceId = host().getConnectedDeviceId();
        try {
            return com.samsung.android.hostmanager.watchface.model.parcer.CategoryListParser.CompareCategoryList(getClocksSetup(deviceId),
                    new com.samsung.android.hostmanager.watchface.model.parcer.CategoryListParser().readCategoryListXML(
                            com.samsung.android.hostmanager.watchface.common.WatchFaceUtil.getGMDeviceFolderFullPath(context(), deviceId)
                                    + "CategoryLists.xml"));
        } catch (Exception e) {
            Log.e(TAG, "getWatchFaceCategoryLists " + e);
            return null;
        }
    }

    /** The store's featured watch faces file of the connected watch's model. */
    private static java.io.File watchFacePromotionFile() {
        String model = PrefUtils.getPreferenceWithFilename(context(), host().getConnectedDeviceId(), "bnr_wearableinfoforsamsungapps", "MODELNAME");
        return new java.io.File(com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils.getEncryptionContext(context())
                .getFilesDir(), com.samsung.android.hostmanager.utils.CommonUtils.getAddressPath(context(), true) + "featured_card"
                + java.io.File.separator + model + java.io.File.separator + "watch_face" + java.io.File.separator + "WatchFacePromotion.xml");
    }

    /** The featured watch faces ("appInfo" items) of the given store XML, or of the stored file when xml is null. */
    public java.util.ArrayList<com.samsung.android.hostmanager.aidl.WatchFacePromotion> getWatchFaceParseInfo(String xml) {
        java.util.ArrayList<com.samsung.android.hostmanager.aidl.WatchFacePromotion> list = new java.util.ArrayList<>();
        try {
            javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            org.w3c.dom.Document doc = xml == null ? factory.newDocumentBuilder().parse(watchFacePromotionFile())
                    : factory.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(xml)));
            org.w3c.dom.NodeList items = doc.getElementsByTagName("appInfo");
            for (int i = 0; i < items.getLength(); i++) {
                org.w3c.dom.Element item = (org.w3c.dom.Element) items.item(i);
                String name = childText(item, "productName");
                list.add(new com.samsung.android.hostmanager.aidl.WatchFacePromotion(childText(item, "productID"),
                        name == null ? null : name.trim(), childText(item, "appId"), childText(item, "iconImgURL"),
                        childText(item, "averageRating")));
            }
        } catch (Exception e) {
            Log.e(TAG, "getWatchFaceParseInfo " + e);
        }
        return list;
    }

    private static String childText(org.w3c.dom.Element item, String tag) {
        org.w3c.dom.NodeList nodes = item.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    /** The first count featured watch faces of the stored file. */
    public java.util.ArrayList<com.samsung.android.hostmanager.aidl.WatchFacePromotion> getWatchFacePromotionData(int count) {
        java.util.ArrayList<com.samsung.android.hostmanager.aidl.WatchFacePromotion> list = getWatchFaceParseInfo(null);
        return list.size() > count ? new java.util.ArrayList<>(list.subList(0, count)) : list;
    }

    /** The Handler (message 100, obj: whether the featured faces were fetched anew) of the featured watch faces. */
    public void syncGearWatchFaceInfo(Handler handler) {
        setHandler("GearWatchFaceInfo", handler);
    }

    private static final String WATCHFACE_TEST_PREF = "watchface_test_mode";

    /** Whether the featured watch faces come from the store's test server. */
    public boolean getWatchfaceTestModeUpdate() {
        return context().getSharedPreferences(WATCHFACE_TEST_PREF, Context.MODE_PRIVATE).getBoolean("test_mode", false);
    }

    public void setWatchfaceTestModeUpdate(boolean on) {
        context().getSharedPreferences(WATCHFACE_TEST_PREF, Context.MODE_PRIVATE).edit().putBoolean("test_mode", on).apply();
    }

    /**
     * Fetches the featured watch faces from the store's server into the stored file, off the main
     * thread; the "GearWatchFaceInfo" Handler gets 100 with whether it worked. The server is a
     * setting: system property "watchface.promotion.url" (test mode: "watchface.promotion.test.url");
     * without one the fetch fails.
     */
    public void fetchWatchFaceFromVolleyForcefully() {
        String server = System.getProperty(getWatchfaceTestModeUpdate() ? "watchface.promotion.test.url" : "watchface.promotion.url");
        java.io.File file = watchFacePromotionFile();
        new Thread(() -> {
            boolean fetched = false;
            if (server != null && !server.isEmpty()) {
                try (java.io.InputStream in = new java.net.URL(server).openStream()) {
                    byte[] xml = in.readAllBytes();
                    file.getParentFile().mkdirs();
                    java.nio.file.Files.write(file.toPath(), xml);
                    fetched = true;
                } catch (java.io.IOException e) {
                    Log.e(TAG, "fetchWatchFaceFromVolleyForcefully " + e);
                }
            }
            Handler handler = mHandlers.get("GearWatchFaceInfo");
            if (handler != null) {
                handler.obtainMessage(100, fetched).sendToTarget();
            }
        }, "WatchFacePromotion").start();
    }

    /** The watch's watch-face settings (always on, indicators ...); null until the watch has sent them. */
    public com.samsung.android.hostmanager.aidl.WatchfaceSetting getWatchfaceSetting() {
        return com.samsung.android.hostmanager.setting.SettingManager.getInstance().getWatchfaceSetting(context());
    }

    /** The phone opens a face's settings: the watch leaves its own watch-face settings. */
    public void notifyWatchFaceSetting(String deviceId) {
        com.samsung.android.hostmanager.service.JSONSender.getInstance().sendNotSecureMessage(com.samsung.android.hostmanager.message.MsgUtil
                .toJSON(com.samsung.android.hostmanager.message.modules.Watchfaces.MGR_WATCHFACE_ENTERED_DETAILSETTING_REQ, deviceId).toString());
    }

    /**
     * The watch shows the face packageName: the watch is asked to, and the phone's clock list
     * marks it shown.
     */
    public void setIdleWatchFaceToGear(String deviceId, String packageName) {
        host().getClockDataJsonMessenger().reqSetIdleClock(packageName, deviceId);
        writeClockList(deviceId, getClocksSetup(deviceId), packageName);
    }

    private void writeClockList(String deviceId, java.util.List<com.samsung.android.hostmanager.aidl.ClocksSetup> clocks, String idle) {
        if (deviceId != null && idle != null && new com.samsung.android.hostmanager.watchface.model.datafile.DataFileManager(context())
                .writeClockListXML(new java.util.ArrayList<>(clocks), idle, deviceId) && deviceId.equals(host().getConnectedDeviceId())) {
            wfHost().setClockListDB();
        }
    }

    /**
     * Stores the watch's faces with idlePackageName shown. settingsSaved: a face's settings were
     * saved (its result goes to the watch with them); else the idle face changed and the watch
     * is asked to show it.
     */
    public void setClocksSetup(String deviceId, java.util.List<com.samsung.android.hostmanager.aidl.ClocksSetup> clocks,
            String idlePackageName, boolean settingsSaved) {
        if (!settingsSaved) {
            host().getClockDataJsonMessenger().reqSetIdleClock(idlePackageName, deviceId);
        }
        writeClockList(deviceId, clocks, idlePackageName);
    }

    /** Before the shown face is removed: the first face of the order that is not removed becomes the shown one. */
    public void setNextIdleWatchface(java.util.List<String> removed, String deviceId) {
        for (com.samsung.android.hostmanager.aidl.ClocksOrderSetup face : getClocksOrderSetup(deviceId)) {
            if (!removed.contains(face.getPackageName())) {
                setIdleWatchFaceToGear(deviceId, face.getPackageName());
                return;
            }
        }
    }

    /* Removals that uninstallApps waits for (the watch's own faces answer 1501), and their results. */
    private final java.util.Set<String> mUninstalling = ConcurrentHashMap.newKeySet();
    private final java.util.List<String> mUninstalled = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.List<String> mUninstallFailed = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Removes apps and faces from the watch: the watch's own faces ("pre-" clock types) through
     * the watch-face messages, whose answers (1501) are waited for; other apps and downloaded
     * faces through the watch's package manager. When all are done the "MultipleUninstall"
     * Handler gets "successList" and "failureList".
     */
    public synchronized void uninstallApps(String deviceId, java.util.List<com.samsung.android.hostmanager.aidl.UninstallApp> apps) {
        Map<String, String> types = new java.util.HashMap<>();
        for (com.samsung.android.hostmanager.aidl.ClocksSetup clock : getClocksSetup(deviceId)) {
            types.put(clock.getPackageName(), clock.getClockType());
        }
        for (com.samsung.android.hostmanager.aidl.UninstallApp app : apps) {
            String type = types.get(app.getPackageName());
            if (type != null && type.startsWith("pre-")) {
                mUninstalling.add(app.getPackageName());
                host().getClockDataJsonMessenger().uninstallWatchFace(deviceId, app.getPackageName(), type);
            } else {
                uninstallApp(deviceId, app.getPackageName(), app.getFromWhere());
                mUninstalled.add(app.getPackageName());
            }
        }
        reportUninstallsWhenDone();
    }

    /** The watch's answer to a face's removal (1501: "PackageName:<package>/reason:<1 removed>/"). */
    private void onWatchFaceUninstallResult(String result) {
        Bundle pairs = keyValues(result);
        String packageName = pairs.getString("PackageName");
        String reason = pairs.getString("reason");
        if (packageName != null && reason != null && mUninstalling.remove(packageName)) {
            ("1".equals(reason) ? mUninstalled : mUninstallFailed).add(packageName);
            reportUninstallsWhenDone();
        }
    }

    /** The "key:value/" pairs of a watch's or the eSIM manager's answer, by key. */
    private static Bundle keyValues(String text) {
        Bundle pairs = new Bundle();
        for (String pair : text.split("/")) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                pairs.putString(pair.substring(0, colon), pair.substring(colon + 1));
            }
        }
        return pairs;
    }

    private synchronized void reportUninstallsWhenDone() {
        if (mUninstalling.isEmpty() && (!mUninstalled.isEmpty() || !mUninstallFailed.isEmpty())) {
            Bundle data = new Bundle();
            data.putStringArray("successList", mUninstalled.toArray(new String[0]));
            data.putStringArray("failureList", mUninstallFailed.toArray(new String[0]));
            mUninstalled.clear();
            mUninstallFailed.clear();
            sendToHandler("MultipleUninstall", 0, data);
        }
    }

    /** Values that the screens ask for by number: 12, whether a removal of uninstallApps runs. */
    public boolean getValue(int what) {
        return what == 12 && !mUninstalling.isEmpty();
    }

    /** Asks the watch for its watch faces' resources (their pictures) that the phone lacks. */
    public void getWFImageByteArray(String deviceId, String packageName, String className, String clockType) {
        Log.d(TAG, "getWFImageByteArray " + packageName + " " + className + " " + clockType);
        wfHost().sendRequestWatchFaceResource(deviceId);
    }

    /** Whether the watch's watch-face resources are on their way to the phone. */
    public boolean isLoadingUiForResourceSync() {
        String deviceId = host().getConnectedDeviceId();
        return "progress".equals(com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils.getEncryptionContext(context())
                .getSharedPreferences("FileLoadedStatus", Context.MODE_PRIVATE).getString(deviceId + "_isFileLoadedStatus", ""));
    }

    /** The faces whose store download runs: none, as installStubApp ends each at once. */
    public java.util.ArrayList<String> getInstallStubAppList() {
        return new java.util.ArrayList<>();
    }

    /**
     * Gets the face packageName from the Galaxy Store for the watch (fromWhere: the screen that
     * asks). The store's download service is an app store that is not rebuilt here: the download
     * ends at once unfinished, and the "Install" Handler gets its end (state 6).
     */
    public void installStubApp(String packageName, String name, int fromWhere) {
        Log.d(TAG, "installStubApp " + packageName + " " + name);
        Bundle data = new Bundle();
        data.putString("packageName", packageName);
        data.putInt("state", 6);
        data.putInt("progress", 0);
        data.putInt("from_where", fromWhere);
        sendToHandler("Install", 0, data);
    }

    // wfhost (watch faces): add methods above this line

    /** A screen's Handler for the watch apps that got installed: message 102, the package name as obj. */
    public void syncAppInstallInfo(Handler handler) {
        setHandler("AppInstall", handler);
    }

    /** A screen's Handler for the store's apps for the watch ("apps for you"): message 100, obj true when new ones came. */
    public void syncGearAppsForYouInfo(Handler handler) {
        setHandler("GearAppsForYou", handler);
    }

    /**
     * Asks the store for its apps for the watch now. The store's promotion server is a store service that
     * this program does not rebuild: nothing new comes, and the screens hear so at once (message 100, false).
     */
    public void fetchAppsForYouFromVolleyForcefully() {
        Log.d(TAG, "fetchAppsForYouFromVolleyForcefully: no store server");
        mHMListener.onGearAppsForYouInfo(false);
    }

    /** The content feed's cards' listener; the host manager's promotion managers hand their data (action) on. */
    public interface DataCallback<T> {
        void updateDataset(T data, int action);
    }

    private final java.util.List<DataCallback<com.samsung.android.hostmanager.aidl.StoreBannerPromotionWrapper>> mStoreBannerListeners =
            new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.List<DataCallback<java.util.List<com.samsung.android.hostmanager.aidl.WatchStylePromotionWrapper>>> mWatchStyleListeners =
            new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.List<DataCallback<java.util.List<com.samsung.android.hostmanager.aidl.WatchStylePromotionWrapper>>> mAppCategoryListeners =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    public void addStoreBannerListener(DataCallback<com.samsung.android.hostmanager.aidl.StoreBannerPromotionWrapper> callback) {
        mStoreBannerListeners.add(callback);
    }

    public void removeStoreBannerListener(DataCallback<com.samsung.android.hostmanager.aidl.StoreBannerPromotionWrapper> callback) {
        mStoreBannerListeners.remove(callback);
    }

    public void addWatchStyleListener(DataCallback<java.util.List<com.samsung.android.hostmanager.aidl.WatchStylePromotionWrapper>> callback) {
        mWatchStyleListeners.add(callback);
    }

    public void removeWatchStyleListener(DataCallback<java.util.List<com.samsung.android.hostmanager.aidl.WatchStylePromotionWrapper>> callback) {
        mWatchStyleListeners.remove(callback);
    }

    public void addAppCategoryListener(DataCallback<java.util.List<com.samsung.android.hostmanager.aidl.WatchStylePromotionWrapper>> callback) {
        mAppCategoryListeners.add(callback);
    }

    public void removeAppCategoryListener(DataCallback<java.util.List<com.samsung.android.hostmanager.aidl.WatchStylePromotionWrapper>> callback) {
        mAppCategoryListeners.remove(callback);
    }

    /** The watch's apps as (package, class) pairs, in the order of the watch's app list. */
    public java.util.ArrayList<com.samsung.android.hostmanager.aidl.AppsOrderSetup> getAppsOrderSetup(String deviceId) {
        java.util.ArrayList<com.samsung.android.hostmanager.aidl.AppsOrderSetup> order = new java.util.ArrayList<>();
        for (com.samsung.android.hostmanager.aidl.MyAppsSetup app : host().getMyAppsSetup(deviceId)) {
            order.add(new com.samsung.android.hostmanager.aidl.AppsOrderSetup(app.getPackageName(), app.getClassName()));
        }
        return order;
    }

    /** Puts the host's copy of the watch's app list in the user's order; apps not in the order keep their place after it. */
    public void setAppsOrderSetup(String deviceId, java.util.ArrayList<com.samsung.android.hostmanager.aidl.AppsOrderSetup> order) {
        java.util.List<String> keys = new java.util.ArrayList<>();
        for (com.samsung.android.hostmanager.aidl.AppsOrderSetup entry : order) {
            keys.add(entry.getPackageName() + "/" + entry.getClassName());
        }
        java.util.List<com.samsung.android.hostmanager.aidl.MyAppsSetup> apps = host().getMyAppsSetup(deviceId);
        synchronized (apps) {
            java.util.List<com.samsung.android.hostmanager.aidl.MyAppsSetup> sorted = new java.util.ArrayList<>(apps);
            sorted.sort(java.util.Comparator.comparingInt(app -> {
                int index = keys.indexOf(app.getPackageName() + "/" + app.getClassName());
                return index < 0 ? Integer.MAX_VALUE : index;
            }));
            apps.clear();
            apps.addAll(sorted);
        }
    }

    /** The watch's accessibility settings as it last synced them; null until then. */
    public com.samsung.android.hostmanager.aidl.Accessibility getAccessibility() {
        return com.samsung.android.hostmanager.setting.SettingManager.getInstance().getAccessibility(context());
    }

    /** The widgets that the watch offers, from the widget list (widgetlist.xml) that it put in its data folder. */
    public java.util.ArrayList<com.samsung.android.hostmanager.aidl.MyWidgetsSetup> getMyWidgetsSetup(String deviceId) {
        java.util.ArrayList<com.samsung.android.hostmanager.aidl.MyWidgetsSetup> widgets = new java.util.ArrayList<>();
        java.io.File file = new java.io.File(com.samsung.android.hostmanager.manager.ManagerUtils.getSetupMgr(deviceId).getDataFullPath(),
                "widgetlist.xml");
        if (!file.isFile()) {
            return widgets;
        }
        try {
            org.w3c.dom.NodeList items = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(file).getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                org.w3c.dom.Element item = (org.w3c.dom.Element) items.item(i);
                String maxCount = childText(item, com.samsung.android.hostmanager.aidl.MyWidgetsSetup.TAG_MAX_COUNT);
                widgets.add(new com.samsung.android.hostmanager.aidl.MyWidgetsSetup(
                        childText(item, com.samsung.android.hostmanager.aidl.MyWidgetsSetup.TAG_WIDGET_NAME),
                        childText(item, com.samsung.android.hostmanager.aidl.MyWidgetsSetup.TAG_APP_NAME),
                        childText(item, com.samsung.android.hostmanager.aidl.MyWidgetsSetup.TAG_PACKAGE_NAME),
                        childText(item, com.samsung.android.hostmanager.aidl.MyWidgetsSetup.TAG_CLASS_NAME),
                        childText(item, com.samsung.android.hostmanager.aidl.MyWidgetsSetup.TAG_IMAGE_FILE_NAME),
                        maxCount == null ? 0 : Integer.parseInt(maxCount.trim())));
            }
        } catch (Exception e) {
            Log.e(TAG, "getMyWidgetsSetup: " + e);
        }
        return widgets;
    }

    private static final String WIDGET_ORDER_PREF = "widget_order";

    /** The widgets placed on the watch, in their order, as the widgets screen last saved them (empty at first). */
    public java.util.ArrayList<com.samsung.android.hostmanager.aidl.WidgetOrderList> getMyWidgetOrder(String deviceId) {
        String json = getPreferenceWithFilename(deviceId, WIDGET_ORDER_PREF, "order");
        java.util.ArrayList<com.samsung.android.hostmanager.aidl.WidgetOrderList> order = json == null || json.isEmpty() ? null
                : new com.google.gson.Gson().fromJson(json, new com.google.gson.reflect.TypeToken<
                        java.util.ArrayList<com.samsung.android.hostmanager.aidl.WidgetOrderList>>() {}.getType());
        return order == null ? new java.util.ArrayList<>() : order;
    }

    /** Keeps the widgets' order; the screen then tells the watch (message 7054). */
    public void setWidgetsOrderSetup(String deviceId, java.util.ArrayList<com.samsung.android.hostmanager.aidl.WidgetOrderList> order) {
        setPreferenceWithFilename(deviceId, WIDGET_ORDER_PREF, "order", new com.google.gson.Gson().toJson(order));
    }

    /** The widgets screen's Handler: message 9102 when the watch's widget list or icons came in. */
    public void setGetWidgetIconListener(Handler handler) {
        setHandler("GetWidgetIcon", handler);
    }

    // apps (watch apps, widgets, discover cards): add methods above this line

    /** Whether the scripted eSIM test mode is on: the host manager then answers the eSIM requests from the operator's test file. */
    public boolean getEsimTestModeStatus() {
        return com.samsung.android.hostmanager.eSimManager.EsimUtil.isAutomaticTestModeOn(context());
    }

    /**
     * The operators that have a scripted eSIM test file (esimTest_<operator>.xml) in the external storage's
     * callforward folder or in the app's assets folder directoryName, where the host manager looks for them;
     * null when there is none.
     */
    public String[] getOperatorList(String directoryName) {
        java.util.Set<String> operators = new java.util.TreeSet<>();
        java.util.List<String> names = new java.util.ArrayList<>();
        String[] files = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "callforward").list();
        if (files != null) {
            names.addAll(java.util.Arrays.asList(files));
        }
        try {
            String[] assets = context().getAssets().list(directoryName);
            if (assets != null) {
                names.addAll(java.util.Arrays.asList(assets));
            }
        } catch (java.io.IOException e) {
            Log.e(TAG, "getOperatorList() - " + e);
        }
        for (String name : names) {
            if (name.startsWith("esimTest_") && name.endsWith(".xml") && name.length() > 13) {
                operators.add(name.substring(9, name.length() - 4));
            }
        }
        return operators.isEmpty() ? null : operators.toArray(new String[0]);
    }

    private static String esimTestPreferenceFile() {
        return com.samsung.android.hostmanager.eSimManager.EsimUtil.getSharedPreferenceFileName("esim_activation");
    }

    /** The operator whose test file the eSIM test mode plays. */
    public String getOperatorName_esimTest() {
        return com.samsung.android.hostmanager.eSimManager.test.EsimTestInfo.getInstance().getOperatorName();
    }

    public void setOperatorName_esimTest(String operatorName) {
        PrefUtils.setPreferenceToCe(context(), esimTestPreferenceFile(), "automatic_test_operator", operatorName);
    }

    /** The subscription of the operator's test file that the eSIM test mode plays. */
    public String getSubscriptionType_esimTest() {
        return com.samsung.android.hostmanager.eSimManager.test.EsimTestInfo.getInstance().getSubscriptionType();
    }

    public void setSubscriptionType_esimTest(String subscriptionType) {
        PrefUtils.setPreferenceToCe(context(), esimTestPreferenceFile(), "automatic_test_subscription", subscriptionType);
    }

    /**
     * The eSIM test screens' commands to the host manager's test sender: 0 loads the chosen operator's test file
     * (isXmlLoadError then tells whether its subscription was found), 1 ends the test and drops the file's data,
     * 2 starts it (the test entitlement server of the file's operator).
     */
    public void sendEsimTestMsgFromApp(int type) {
        com.samsung.android.hostmanager.eSimManager.test.ESimJSONTestSender sender =
                com.samsung.android.hostmanager.eSimManager.test.ESimJSONTestSender.getInstance();
        switch (type) {
            case 0:
                sender.loadXMLData();
                break;
            case 1:
                sender.destroyData();
                break;
            case 2:
                sender.initOdaTestServer();
                break;
            default:
                Log.e(TAG, "sendEsimTestMsgFromApp() - unknown type " + type);
                break;
        }
    }

    /** Whether the test file loaded last (sendEsimTestMsgFromApp(0), which must come first) lacks the chosen subscription. */
    public boolean isXmlLoadError() {
        return com.samsung.android.hostmanager.eSimManager.test.ESimJSONTestSender.getInstance().isLoadError();
    }

    /** The carrier name of the phone's SIM with this MCC and MNC, or null when no SIM of the phone has them. */
    public String getSIMCarrier(String mcc, String mnc) {
        String code = (mcc == null ? "" : mcc) + (mnc == null ? "" : mnc);
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        android.telephony.SubscriptionManager sm = (android.telephony.SubscriptionManager) context()
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        try {
            java.util.List<android.telephony.SubscriptionInfo> subs = sm == null ? null : sm.getActiveSubscriptionInfoList();
            if (subs != null) {
                for (android.telephony.SubscriptionInfo info : subs) {
                    if (code.equals(info.getMccString() + info.getMncString()) && info.getCarrierName() != null) {
                        return info.getCarrierName().toString();
                    }
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "getSIMCarrier() - " + e);
        }
        return tm != null && code.equals(tm.getSimOperator()) ? tm.getSimOperatorName() : null;
    }

    // esim (eSIM screens): add methods above this line

    /** The last backup or restore request the screens sent (GlobalConst.BNR_*), 0 before any. */
    private volatile int mCurrentBNRStatus;

    /** The state of backup and restore: the type of the last backup or restore request sent. */
    public int getCurrentBNRStatus() {
        return mCurrentBNRStatus;
    }

    /** The Customization Service (Runestone) settings that the watch last sent ("runestone_pref"). */
    private static android.content.SharedPreferences runestonePrefs() {
        return com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils
                .getEncryptionContext(context()).getSharedPreferences("runestone_pref", 0);
    }

    /** Whether the watch's Customization Service is on. */
    public boolean getRunestoneStatus() {
        return runestonePrefs().getBoolean("Log_on_off", false);
    }

    /** Whether the watch offers the Customization Service menu. */
    public boolean getMenuStatus() {
        return runestonePrefs().getBoolean("menu_status", false);
    }

    /** The phone turned the Customization Service on or off (the screen tells the watch, 5063). */
    public void setRunestoneValueChangeFromGM(boolean on) {
        runestonePrefs().edit().putBoolean("Log_on_off", on).apply();
    }

    /** The watch's supported apps (type 1) and data-management items (type 2), as it last sent them. */
    public java.util.ArrayList<com.samsung.android.hostmanager.aidl.SupportedApp> getRunestoneSupportedAppList(String deviceId) {
        return new com.samsung.android.hostmanager.runestone.datamodel.RunestoneProvider().queryAllSupportedApps();
    }

    /** Stores the user's mark of a supported app or data-management item. */
    public void setRunestoneSupportedAppsSetup(String deviceId,
            java.util.ArrayList<com.samsung.android.hostmanager.aidl.SupportedApp> items, String packageName, boolean marked) {
        new com.samsung.android.hostmanager.runestone.datamodel.RunestoneProvider().updateMark(packageName, marked ? 1 : 0);
    }

    public int getDataManagementValue() {
        return new com.samsung.android.hostmanager.runestone.datamodel.RunestoneProvider().getDataManagementValue();
    }

    public void setDataManagementValue(boolean marked) {
        new com.samsung.android.hostmanager.runestone.datamodel.RunestoneProvider().setDataManagementValue(marked ? 1 : 0);
    }

    /**
     * Tells the watch the user's mark, in the shape the watch sends its own (RunestoneJSONReceiver):
     * type 1 a supported app ("appItem"), type 2 a data-management item ("psItem").
     */
    public void sendMarkedValueToGear(String packageName, boolean marked, int type) {
        try {
            org.json.JSONObject item = new org.json.JSONObject().put("value", marked ? "1" : "0");
            org.json.JSONObject msg = new org.json.JSONObject();
            if (type == 2) {
                msg.put("msgId", "runestone_datamanagement_onoff").put("psItem", item.put("item", packageName));
            } else {
                msg.put("msgId", "runestone_supported_app_onoff").put("appItem", item.put("packageName", packageName));
            }
            com.samsung.android.hostmanager.service.JSONSender.getInstance().sendNotSecureMessage(msg.toString());
        } catch (org.json.JSONException e) {
            Log.e(TAG, "sendMarkedValueToGear " + e);
        }
    }

    /** Sends the message msgId with its key/value pairs and the connected watch's id to the watch. */
    private void sendToWatch(String msgId, Object... keyValues) {
        try {
            org.json.JSONObject msg = new org.json.JSONObject().put("msgId", msgId)
                    .putOpt("deviceid", host().getConnectedDeviceId());
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                msg.put((String) keyValues[i], keyValues[i + 1]);
            }
            com.samsung.android.hostmanager.service.JSONSender.getInstance().sendNotSecureMessage(msg.toString());
        } catch (org.json.JSONException e) {
            Log.e(TAG, "sendToWatch " + msgId + " " + e);
        }
    }

    /** Asks the watch for its battery usage (level, times, apps). */
    public void getWearableBatteryUsageInfo() {
        sendToWatch("mgr_wearable_battery_usage_req");
    }

    /** Asks the watch for its memory usage and running apps. */
    public void getWearableRamUsageInfo() {
        sendToWatch("mgr_wearable_ram_usage_req");
    }

    /** Asks the watch to close the apps listed (their package names) to free memory. */
    public void sendWearableRamCleanNow(java.util.List<?> packages) {
        sendToWatch("mgr_wearable_ram_clean_req", "packages", new org.json.JSONArray(packages));
    }

    /** Asks the watch to clear its caches and temporary files. */
    public void sendWearableStorageCleanNow() {
        sendToWatch("mgr_wearable_storage_clean_req");
    }

    /** Asks the watch for its log dump (the hidden dump screen waits for gearlog_sm_response). */
    public void requestGearLog() {
        sendToWatch("mgr_gear_log_req");
    }

    /** A text value of the watch's battery card ("smcdata", "time") kept in smart_manager_pref; null when none. */
    public String getSmartManagerCardInfoFromSP(String key) {
        Object value = smartManagerPreferences().getAll().get(key);
        return value instanceof String ? (String) value : null;
    }

    private static android.content.SharedPreferences smartManagerPreferences() {
        return com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils
                .getEncryptionContext(context()).getSharedPreferences("smart_manager_pref", Context.MODE_PRIVATE);
    }

    /** Keeps the watch's battery answer as the status cards read it back, with when it came. */
    private static void saveSmartManagerCardInfo(String battery, String charging, int remainTime) {
        try {
            smartManagerPreferences().edit()
                    .putString("smcdata", new org.json.JSONObject().put("battery", battery).put("charging", charging)
                            .put("remtime", String.valueOf(remainTime)).toString())
                    .putString("time", new org.json.JSONObject().put("time", System.currentTimeMillis()).toString()).apply();
        } catch (org.json.JSONException e) {
            Log.e(TAG, "saveSmartManagerCardInfo " + e);
        }
    }

    /** Whether the user agreed to the China backup terms for this watch. */
    public boolean isUserConfirmationAgreedForChinaModel(String deviceId) {
        return getPreBooleanWithFilename(deviceId, "bnr_hm_shared_preference", "china_bnr_user_agreement");
    }

    public void setUserAgreementStatusForChinaModel(boolean agreed, String deviceId) {
        setPreferenceBooleanWithFilename(deviceId, "bnr_hm_shared_preference", "china_bnr_user_agreement", agreed);
    }

    /** Deletes the quick message at position (in their order) of a type. */
    public void getTextinputDelete(String deviceId, int position, int type) {
        com.samsung.android.hostmanager.textinput.SATextTemplateProvider templates = textTemplates(type);
        try (android.database.Cursor cursor = templates.query(null, new String[] {"_id"}, null, null, null)) {
            if (cursor.moveToPosition(position)) {
                templates.delete(null, "_id = ?", new String[] {cursor.getString(0)});
            }
        }
    }

    /** Adds a preset quick message with the index of its preset text. */
    public void getTextinputStringCheckedValue(String deviceId, String text, int type, int checkedIndex) {
        textTemplates(type).createTemplate(text, checkedIndex);
    }

    /**
     * The watch's quick panel as the quick panel screen last saved it for the watch
     * (quickSetting.xml in the watch's folder): each tile with its icons and whether it is shown.
     */
    public java.util.List<com.samsung.android.hostmanager.aidl.QuickSettingItem> getQuickSetting() {
        java.util.List<com.samsung.android.hostmanager.aidl.QuickSettingItem> items = new java.util.ArrayList<>();
        java.util.Map<String, String> item = null;
        try {
            org.xmlpull.v1.XmlPullParser parser = quickSettingXml();
            if (parser == null) {
                return items;
            }
            for (int event = parser.getEventType(); event != org.xmlpull.v1.XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == org.xmlpull.v1.XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    item = new java.util.HashMap<>();
                } else if (event == org.xmlpull.v1.XmlPullParser.START_TAG && item != null) {
                    item.put(parser.getName(), parser.nextText());
                } else if (event == org.xmlpull.v1.XmlPullParser.END_TAG && "item".equals(parser.getName()) && item != null) {
                    items.add(new com.samsung.android.hostmanager.aidl.QuickSettingItem(item.get("name"),
                            item.get("quickSettingIcon"), item.get("listIcon"), Boolean.parseBoolean(item.get("added"))));
                    item = null;
                }
            }
        } catch (org.xmlpull.v1.XmlPullParserException | java.io.IOException e) {
            Log.e(TAG, "getQuickSetting " + e);
        }
        return items;
    }

    /** Whether the watch's quick panel has 2x3 tiles a page; the file's type "2x4" says it has 2x4. */
    public boolean isSupport2X3Type() {
        try {
            org.xmlpull.v1.XmlPullParser parser = quickSettingXml();
            while (parser != null && parser.next() != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == org.xmlpull.v1.XmlPullParser.START_TAG && "type".equals(parser.getName())) {
                    return !"2x4".equals(parser.nextText());
                }
            }
        } catch (org.xmlpull.v1.XmlPullParserException | java.io.IOException e) {
            Log.e(TAG, "isSupport2X3Type " + e);
        }
        return true;
    }

    private org.xmlpull.v1.XmlPullParser quickSettingXml() throws org.xmlpull.v1.XmlPullParserException {
        String xml = getAppSettingString(host().getConnectedDeviceId(), "quickSetting.xml");
        if (xml == null) {
            return null;
        }
        org.xmlpull.v1.XmlPullParser parser = android.util.Xml.newPullParser();
        parser.setInput(new java.io.StringReader(xml));
        return parser;
    }

    // setscr (settings screens): add methods above this line

    /**
     * Asks the connected watch for its battery level; the answer reaches the screens as the broadcast
     * com.samsung.android.app.watchmanager.widget.getwearablebatterystatus.LEVEL ("batterylevel").
     * It also asks for the watch's status (storage sizes): message 5035 to the SettingsSetup Handler.
     */
    public void getWearableInfo() {
        host().getBatteryInfoForCard(host().getConnectedDeviceId());
        sendToWatch("mgr_wearable_status_req");
    }

    /** Tells the watch's app remoteAppId how the phone screen that it asked to open ended (result, errorCode). */
    public void sendIntentRes(String deviceId, String remoteAppId, String extraData, String result, int errorCode) {
        host().sendIntentRes(deviceId, remoteAppId, extraData, result, errorCode);
    }

    /**
     * Samsung account tokens come from the account service, a sign-in service that is not rebuilt here: the request
     * is answered with the account's token that a sign-in kept for the watch (scs_pref_HM "access_token"), or ends
     * with none. The remote connection screens that wait on it (message 4014 to the ConnectionsGroup and
     * ControlRemotelyFMGSetup Handlers) hear that the request ended and whether the remote connection is on: a kept
     * token turns it on for an SCS request.
     */
    public void requestToken(int requestCode, String deviceId) {
        boolean token = !android.text.TextUtils.isEmpty(getPreferenceWithFilename(deviceId, "scs_pref_HM", "access_token"));
        Log.i(TAG, "requestToken " + requestCode + " " + deviceId + ": token kept " + token);
        com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.REQUEST_MODE mode =
                com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.requestModeFromCode(requestCode);
        if (token && mode == com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS) {
            request3GConnectionSetting(true);
        }
        if (mode == com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL
                || mode == com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS) {
            Bundle data = new Bundle();
            data.putString("setting_value", String.valueOf(token && getThreeGSettingValue(deviceId)));
            data.putString("end_progress", "true");
            sendToHandler("ConnectionsGroup", 4014, data);
            sendToHandler("ControlRemotelyFMGSetup", 4014, new Bundle(data));
        }
    }

    /** Samsung account auth codes come from the account service, which is not rebuilt here: no code is issued. */
    public void requestAuthCode(int requestCode, String deviceId, String extra) {
        Log.i(TAG, "requestAuthCode " + requestCode + " " + deviceId + ": no Samsung account service, no auth code");
    }

    /**
     * The hidden Samsung account token test screen's commands: 3 forgets the stored tokens, 5 requests the tokens
     * and 6 an account-linking auth code; the others (0 invalid token, 1 token error, 2 test mode off, 4 restart
     * the host manager) act on the account service's tokens, which are not rebuilt here, and are only logged.
     */
    public void cmdSATokenTestMode(String deviceId, int command) {
        Log.i(TAG, "cmdSATokenTestMode " + command);
        switch (command) {
            case 3:
                clearPreference(com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.SCS_PREF_NAME_HM);
                clearPreference(com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.SCS_PREF_NAME_WMS);
                break;
            case 5:
                requestToken(com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.requestModeToCode(
                        com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL), deviceId);
                break;
            case 6:
                requestAuthCode(com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.requestModeToCode(
                        com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_ACCOUNT_LINKING), deviceId, null);
                break;
            default:
                break;
        }
    }

    /** Starts the push-marketing (SMP) SDK with the user's marketing agreement; the SDK is not rebuilt (only logged). */
    public void initSmp(boolean marketingAgreed) {
        Log.i(TAG, "initSmp marketing agreed " + marketingAgreed);
    }

    /** Takes down the set-up wizard's restore progress notification (id 9110). */
    public void cancelRestoreProgressNotification() {
        ((android.app.NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(9110);
    }

    /** Whether the user has agreed to the licence (EULA): the main screen's agreement saves its version. */
    public boolean getIsEulaPassed() {
        return !android.text.TextUtils.isEmpty(context().getSharedPreferences("legal_agreement_pref", Context.MODE_PRIVATE)
                .getString("eula_version", ""));
    }

    /** Whether the watch's set-up still waits for the EULA: not agreed yet and the watch's set-up not complete. */
    public boolean getIsRestoreEulaPassNeededDevice(String deviceId) {
        return !getIsEulaPassed() && !"true".equals(getPreference(deviceId, "isSetupWizardComplete"));
    }

    /**
     * The number of contacts kept on the watch alone, which the set-up wizard offers to move to the phone. No
     * message of the watch tells this host the count, so it is 0 and the wizard skips that step.
     */
    public int getNumberOfContacts(String deviceId) {
        return 0;
    }

    public void setConnectSetupListener(Handler handler) {
        setHandler("ConnectSetup", handler);
    }

    public void setRestoreListener(Handler handler) {
        setHandler("Restore", handler);
    }

    /**
     * The set-up wizard's restore choice for the connected watch: 1002 the items to restore later with the backup's
     * device (a JSON array), 1003 the restore progress in percent; kept in the watch's preferences.
     */
    public void setSelectedList(String value, int type) {
        updatePreference(host().getConnectedDeviceId(), type == 1002 ? "restore_selected_list" : "restore_progress", value);
    }

    /** The version of the watch's settings group item (its "version"), "" until the watch has sent it. */
    public String getXmlVersion(String item) {
        return com.samsung.android.hostmanager.setting.SettingManager.getInstance().getGroupVersion(context(), item);
    }

    // hub (start, main screen, set-up wizard): add methods above this line

    // parts add methods above this line

    /**
     * The host manager's reports to the screens. Requests from the watch go to every Handler set,
     * with the message id as what; the int data as arg1 and "state", the text as obj and "result".
     * The host manager's service runs in this process and calls it directly; other reports are
     * ignored (Default).
     */
    private class HostManagerListener extends IHostManagerListener.Default {
        /**
         * esim: the carrier's activation routes for the phone's SIM reach the eSIM set-up screen as message 6101,
         * and the screen that waits for them (settings) as 7797.
         */
        @Override
        public void sendOperatorInfoToApp(com.samsung.android.hostmanager.aidl.SetOperatorInfoResponse response, int supportedGear) {
            Bundle data = new Bundle();
            data.putString("result", response.getResult());
            data.putInt("result_code", response.getResultCode());
            data.putBoolean("es_support", Boolean.TRUE.equals(response.getEsSupport()));
            data.putBoolean("online_support", Boolean.TRUE.equals(response.getOnlineSupport()));
            data.putBoolean("qr_support", Boolean.TRUE.equals(response.getQrSupport()));
            data.putBoolean("offline_support", Boolean.TRUE.equals(response.getOfflineSupport()));
            data.putBoolean("result_callfork_status", Boolean.TRUE.equals(response.getCallforking()));
            data.putBoolean("extendedAuth_support", Boolean.TRUE.equals(response.getExtendedAuthSupport()));
            data.putInt("supported_Gear", supportedGear);
            data.putString("operator_name", response.getOperatorName());
            data.putStringArrayList("es_address", response.getESAddress());
            sendToHandler("ESimActivationSetup", 6101, data);
            sendToHandler("WaitForOperatorInfo", 7797, new Bundle(data));
        }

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
            if (messageId == 6131) {
                // esim: the eSIM set-up screens read the watch's battery level under this name
                data.putInt("gear_battery_level", value);
            }
            if (messageId == 4016) {
                // find my watch: the ringing screen reads the watch's call state under this name
                data.putInt("callState", value);
            }
            sendToAllHandlers(messageId, value, null, data);
        }

        @Override
        public void sendWearableRequestToAppWithStringData(String deviceId, int messageId, String value) {
            if (messageId == 1501 && value != null) {
                onWatchFaceUninstallResult(value);
            }
            if (messageId >= 1003 && messageId <= 1009) {
                // watch faces: the watch's face changes reach the watch-face screens' model
                com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager.getInstance().onNotifyWatchFaceChanged(messageId);
                com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager.getInstance().onNotifyToShareViaOnWatchFaceChanged(messageId);
            }
            Bundle data = new Bundle();
            data.putString("deviceId", deviceId);
            data.putString("result", value);
            if (value != null && (messageId / 100 == 61 || messageId / 100 == 78 || messageId / 100 == 40)) {
                // esim: the eSIM manager's data comes as "key:value/" pairs; the eSIM screens read each key
                // (so does the setup handler's, 40xx: the battery screen reads the power saving answer's "result")
                data.putAll(keyValues(value));
                if (messageId == 6151 || messageId == 6154) {
                    data.putInt("result", Integer.parseInt(data.getString("result")));
                }
                if (messageId == 4025) {
                    // power saving: the connection manager reads the watch's UPS state as a number
                    data.putInt("state", Integer.parseInt(data.getString("state")));
                }
            }
            sendToAllHandlers(messageId, 0, value, data);
        }

        /** find my watch: the watch's location reaches the locating screen's Handler as 6000. */
        @Override
        public void onWearableLocationResultReceived(int result, double latitude, double longitude, long time, String address) {
            Bundle data = new Bundle();
            data.putInt("RESULT", result);
            data.putDouble("LATITUDE", latitude);
            data.putDouble("LONGITUDE", longitude);
            sendToHandler("Location", 6000, data);
        }

        /** esim: the carrier's subscription answer (web page to open, or its error) reaches the eSIM screens as 6103. */
        @Override
        public void sendStartSubscriptionToApp(com.samsung.android.hostmanager.aidl.StartSubscriptionResponse response) {
            Bundle data = webviewData(response.getResult(), response.getResultCode(), response.getMethodtype(), response.getURL(),
                    response.getHeaders(), response.getBody(), response.getCookies(), response.getErrCode());
            sendToHandler("ESimActivationSetup", 6103, data);
        }

        /** esim: the carrier's service status of the watch's profiles reaches the eSIM screens as 6105. */
        @Override
        public void sendServiceStatusToApp(com.samsung.android.hostmanager.aidl.CheckServiceStatusResponse response) {
            Bundle data = webviewData(response.getResult(), response.getResultCode(), response.getMethodtype(), response.getURL(),
                    response.getHeaders(), response.getBody(), response.getCookies(), response.getErrCode());
            data.putParcelableArrayList("check_service_data", response.getCheckServiceDataList());
            sendToHandler("ESimActivationSetup", 6105, data);
        }

        private Bundle webviewData(String result, int resultCode, String methodType, String url,
                java.util.ArrayList<com.samsung.android.hostmanager.aidl.WebviewDataHeaders> headers, String body,
                java.util.ArrayList<com.samsung.android.hostmanager.aidl.WebviewDataCookies> cookies, String esErrCode) {
            Bundle data = new Bundle();
            data.putString("result", result);
            data.putInt("result_code", resultCode);
            data.putString("methodType", methodType);
            data.putString("url", url);
            data.putParcelableArrayList("headers", headers);
            data.putString("body", body);
            data.putParcelableArrayList("cookies", cookies);
            data.putString("es_err_code", esErrCode);
            return data;
        }

        /** watch faces: a face's customised settings are stored (the customize screen may close). */
        @Override
        public void onDBAndResultXMLUpdated() {
            com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager.getInstance().onDBAndResultXMLUpdated();
        }

        /** watch faces: the watch's custom settings of a third-party face; the stylize screen builds its tabs. */
        @Override
        public void on3rdWatchFaceStylizeItemReceived(String packageName) {
            com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager.getInstance().on3rdWatchFaceStylizeItemReceived(packageName);
        }

        /** watch faces: the watch's screenshot of the face being customised. */
        @Override
        public void onScreenshotReceived(byte[] imageByte) {
            com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager.getInstance().onScreenshotReceived(imageByte);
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

        /** The watch's battery usage: message 5049 with the info to the battery screens. */
        @Override
        public void onWearableBatteryUsageInfo(com.samsung.android.hostmanager.aidl.WearableBatteryUsageInfo info) {
            saveSmartManagerCardInfo(info.getBatteryLevel(), info.getChargingMode(), info.getRemainTime());
            Bundle data = parcelableData("WearableBatteryUsageInfo", info);
            sendToHandler("SmartManagerBattery", 5049, data);
            sendToHandler("BatteryUsageSetup", 5049, new Bundle(data));
            sendToHandler("SmartManagerBatteryDetail", 5049, new Bundle(data));
        }

        /** The watch's memory usage (5051) and the memory a clean freed (5053) to the memory screen. */
        @Override
        public void onWearableRamUsageInfo(com.samsung.android.hostmanager.aidl.WearableRamUsageInfo info) {
            sendToHandler("RamUsageSetup", 5051, parcelableData("WearableRamUsageInfo", info));
        }

        @Override
        public void onWearableRamCleanedInfo(com.samsung.android.hostmanager.aidl.WearableRamCleanedInfo info) {
            sendToHandler("RamCleaned", 5053, parcelableData("WearableRamCleanedInfo", info));
        }

        /** The watch's status (storage sizes): message 5035 to the storage screen. */
        @Override
        public void onWearableStatusInfo(com.samsung.android.hostmanager.aidl.WearableStatusInfo info) {
            sendToHandler("SettingsSetup", 5035, parcelableData("WearableStorageInfo", info));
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

        /** A watch app got installed: message 102 with its package name to the AppInstall Handler. */
        @Override
        public void onGearAppsInstall(String installedPackageName) {
            sendObjToHandler("AppInstall", 102, installedPackageName);
        }

        /** The store's apps for the watch were fetched: message 100, obj whether new ones came. */
        @Override
        public void onGearAppsForYouInfo(boolean refreshApps) {
            sendObjToHandler("GearAppsForYou", 100, refreshApps);
        }

        @Override
        public void updateStoreBannerDataset(com.samsung.android.hostmanager.aidl.StoreBannerPromotionWrapper wrapper) {
            for (DataCallback<com.samsung.android.hostmanager.aidl.StoreBannerPromotionWrapper> callback : mStoreBannerListeners) {
                callback.updateDataset(wrapper, 0);
            }
        }

        @Override
        public void updateWatchStyleDataset(java.util.List<com.samsung.android.hostmanager.aidl.WatchStylePromotionWrapper> data, int action) {
            for (DataCallback<java.util.List<com.samsung.android.hostmanager.aidl.WatchStylePromotionWrapper>> callback : mWatchStyleListeners) {
                callback.updateDataset(data, action);
            }
        }

        @Override
        public void updateAppCategoryDataset(java.util.List<com.samsung.android.hostmanager.aidl.WatchStylePromotionWrapper> data, int action) {
            for (DataCallback<java.util.List<com.samsung.android.hostmanager.aidl.WatchStylePromotionWrapper>> callback : mAppCategoryListeners) {
                callback.updateDataset(data, action);
            }
        }
    }
}
