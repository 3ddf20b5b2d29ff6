package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Context;

import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.HandleClockList;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.HandleSyncInitSetting;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.HandleTTSList;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.HandleTextTemplateUpdateRequest;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.connectionexchange.WatchInfo;
import com.samsung.android.hostmanager.message.modules.Watchfaces;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The connection exchange with a watch: the data files that the watch sends after connecting,
 * the registry row of the watch (CESA DB) and whether the watch's app information is still to be
 * fetched.
 */
public class ConnectionExchangeJSONReceiver extends JSONReceiver2 {
    private static ConnectionExchangeJSONReceiver sInstance;

    public static synchronized ConnectionExchangeJSONReceiver getInstance() {
        if (sInstance == null) {
            sInstance = new ConnectionExchangeJSONReceiver();
        }
        return sInstance;
    }

    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        mMessageMap.put(JSONUtil.HMMessage.MGR_TTS_LIST_REQ.getMsgId(), JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_TEXT_TEMPLATE_UPDATE_REQ_FROM_GEAR.getMsgId(), JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(Watchfaces.MGR_CLOCKS_LIST_REQ.getMsgId(), JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SYNC_INIT_SETTING_RES.getMsgId(), JSONController.WorkType.SUB_THREAD);
        mMessageMap.put(WatchInfo.MSG_ID, JSONController.WorkType.CURRENT_THREAD);
        return mMessageMap;
    }

    @Override
    public void onDataAvailable(String deviceId, String msgId, String json, JSONObject jsonObj) {
        if (JSONUtil.HMMessage.MGR_TTS_LIST_REQ.getMsgId().equals(msgId)) {
            new HandleTTSList(deviceId, jsonObj).execute();
        } else if (JSONUtil.HMMessage.MGR_TEXT_TEMPLATE_UPDATE_REQ_FROM_GEAR.getMsgId().equals(msgId)) {
            new HandleTextTemplateUpdateRequest(deviceId, jsonObj).execute();
        } else if (Watchfaces.MGR_CLOCKS_LIST_REQ.getMsgId().equals(msgId)) {
            new HandleClockList(deviceId, jsonObj).execute();
        } else if (JSONUtil.HMMessage.MGR_SYNC_INIT_SETTING_RES.getMsgId().equals(msgId)) {
            new HandleSyncInitSetting(deviceId).execute();
        } else if (WatchInfo.MSG_ID.equals(msgId)) {
            storeWatchInfo(deviceId, WatchInfo.fromJson(jsonObj));
        }
    }

    /** What the watch reports about itself, under the names that its readers use. */
    private static void storeWatchInfo(String deviceId, WatchInfo info) {
        Context storage = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
        storage.getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE).edit()
                .putString("MODEL", info.getModelNumber()).putString("MODEL_NAME", info.getModelName())
                .putString("ANDROID_VERSION", info.getAndroidVersion()).putString("SOFTWARE_VERSION", info.getSoftwareVersion())
                .putString("SALES_CODE", info.getSalesCode()).putString("DEVICE_ADDRESS", info.getBTMacAddress())
                .putString("BATTERY_CAPACITY", info.getBatteryCapacity())
                .putString("BATTERY_RATED_CURRENT", info.getBatteryRatedCurrent())
                .putString("BATTERY_RATED_VOLTAGE", info.getBatteryRatedVoltage())
                .putString(deviceId + "_WATCHFACE_VERSION", info.getWatchFace()).commit();
        storage.getSharedPreferences("bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE).edit()
                .putString("MODELNAME", info.getModelNumber()).putString("CSC", info.getSalesCode())
                .putString("SWVERSION", info.getSoftwareVersion()).putString("SERIAL", info.getSerial())
                .putString("gearOSVersion", info.getAndroidVersion())
                .putString("IMEI", info.getIMEI()).putString("EID", info.getEID()).commit(); // eSIM: ICHostManager's requests
        String os = info.getAndroidVersion();
        if (os != null && os.matches("\\d\\.\\d.*")) { // "5.5.0.1": 5.5, as the watch-face screens read it
            SharedCommonUtils.updateTizenOSVersionPref(HMApplication.getAppContext(), deviceId, Float.parseFloat(os.substring(0, 3)));
        }
    }

    /** Adds or updates the watch's registry row; connectedAgent is the watch's model name. */
    public void setDBData(Context context, String deviceId, String connectedAgent) {
        JSONControllerUtils.setDBData(context, deviceId, connectedAgent);
    }

    public boolean getIsNeedToGetAppInfo() {
        return JSONControllerUtils.readPrefNeedToGetAppInfo();
    }
}
