/*
 * Routes eSIM-related messages from the watch link to their handlers on the main thread. Each
 * incoming Message carries a what code and a Bundle. handleMessage first works out the target
 * device id, then does one of two things: it forwards the code to the app through IUHostManager
 * (flattening the bundle into a string for some codes), or it hands the bundle to the matching
 * HMeSIMManager method. One shared instance serves all callers.
 */
package com.samsung.android.hostmanager.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.hostmanager.eSimManager.HMeSIMManager;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.utils.Log;

public class HMeSIMHandler extends Handler {
    private static final String TAG = HMeSIMHandler.class.getSimpleName();

    /**
     * Binding to the main looper means every message is handled on the UI thread, whichever thread
     * posted it.
     */
    private HMeSIMHandler() {
        super(Looper.getMainLooper());
    }

    public static HMeSIMHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance() call, and JVM class
     * initialization guarantees that only one is ever created.
     */
    private static class InstanceHolder {
        private static final HMeSIMHandler INSTANCE = new HMeSIMHandler();
    }

    @Override
    public void handleMessage(Message msg) {
        EsimLog.d(TAG, "handleMessage() - msg : " + msg);
        Bundle data;
        data = msg.getData();
        // The "deviceId" key is read from the bundle for every code, before the switch decides
        // what else to do with the bundle.
        String dId = data.getString("deviceId");
        String deviceId = "";
        // Both a missing key and an empty string fall back to the currently connected "Gear"
        // device, so later calls always get the lookup's result instead of an empty id.
        if (TextUtils.isEmpty(dId)) {
            deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        } else {
            deviceId = dId;
        }
        switch (msg.what) {
            case 6100:
                EsimLog.d(TAG, "MESSAGE_ON_SERVICE_CONNECTED");
                // There is no break here, so after onServiceConnected() code 6100 continues into
                // the next cases and is also forwarded to the app, exactly like 6102.
                HMeSIMManager.getInstance().onServiceConnected();
            case 6102:
            case 6136:
            case 6139:
                // Only the device id and the numeric code go to the app; none of the bundle
                // contents are sent for these codes.
                IUHostManager.getInstance().sendWearableRequestToApp(deviceId, msg.what);
                break;
            case 6104:
            case 6134:
            case 7800:
            case 7801:
            case 7802:
                Bundle b = msg.getData();
                String data_str = "";
                // The bundle is flattened as key:value/ pairs, including the deviceId entry
                // itself. For example, {deviceId:"A1", result:"ok"} becomes
                // "deviceId:A1/result:ok/", in the bundle's key order. Values that are null or not
                // strings become empty text.
                for (String key : b.keySet()) {
                    data_str += key + ":" + b.getString(key, "") + "/";
                }
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, data_str);
                break;
            case 6111:
                Log.d(TAG, "JSON_MSG_ESIM2_PROFILE_DOWNLOAD_RES");
                data = msg.getData();
                HMeSIMManager.getInstance().handleDownloadProfile(deviceId, data);
                break;
            case 6115:
                Log.d(TAG, "JSON_MSG_ESIM_ONENUMBER_INFO_SET_RES");
                data = msg.getData();
                // Unlike the neighbouring cases, this handler receives only the bundle, not the
                // resolved device id.
                HMeSIMManager.getInstance().handleOnenumberInfoSetRes(data);
                break;
            case 6117:
                Log.d(TAG, "JSON_MSG_ESIM2_FINISH_NETWORK_SETUP_RES");
                data = msg.getData();
                data_str = "";
                // The same key:value/ flattening as above is applied, so the app gets this
                // response in the same string format.
                for (String key : data.keySet()) {
                    data_str += key + ":" + data.getString(key, "") + "/";
                }
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, data_str);
                break;
            case 6113:
                Log.d(TAG, "JSON_MSG_ESIM2_MODIFY_PROFILE_RES");
                data = msg.getData();
                HMeSIMManager.getInstance().handleModifyProfile(deviceId, data);
                break;
            case 6118:
                Log.d(TAG, "JSON_MSG_ESIM2_PROFILE_INFO_ALLOW_REQ");
                data = msg.getData();
                data_str = "";
                for (String key : data.keySet()) {
                    data_str += key + ":" + data.getString(key, "") + "/";
                }
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, data_str);
                break;
            case 6127:
                Log.d(TAG, "JSON_MSG_ESIM_ONENUMBER_INFO_REQ");
                data = msg.getData();
                HMeSIMManager.getInstance().handleOneNumberInfoRequest(deviceId, data);
                break;
            case 6125:
                Log.d(TAG, "JSON_MSG_ESIM2_PROFILE_LIST_RES");
                data = msg.getData();
                // Each remaining case passes the whole bundle, deviceId entry included, along with
                // the resolved id to HMeSIMManager.
                HMeSIMManager.getInstance().handleProfileListRes(deviceId, data);
                break;
            case 6131:
                Log.d(TAG, "JSON_MSG_MGR_WATCH_BATTERY_RES");
                data = msg.getData();
                HMeSIMManager.getInstance().handleGearBatteryResponse(deviceId, data);
                break;
            case 6148:
                Log.d(TAG, "JSON_MSG_ESIM2_OPERATOR_INFO");
                data = msg.getData();
                HMeSIMManager.getInstance().handleOperatorInfoRes(deviceId, data);
                break;

            case 6151:
                Log.d(TAG, "JSON_MSG_MGR_ESIM2_PROFILE_INSTALL_PROGRESS_IND");
                data = msg.getData();
                HMeSIMManager.getInstance().handleProfileInstallProgressNoti(deviceId, data);
                break;

            case 6154:
                Log.d(TAG, "JSON_MSG_MGR_ESIM2_PROFILE_INSTALL_PROGRESS_RES");
                data = msg.getData();
                HMeSIMManager.getInstance().handleProfileInstallProgressRes(deviceId, data);
                break;
            case 6155:
                Log.d(TAG, "JSON_MSG_MGR_ESIM2_PROFILE_INSTALL_PROGRESS_IND");
                data = msg.getData();
                HMeSIMManager.getInstance().handleProfileNicknameSetRes(deviceId, data);
                break;
        }
        // Codes that match no case reach here having only resolved a device id; nothing else is
        // done with them.
        super.handleMessage(msg);
    }

}
