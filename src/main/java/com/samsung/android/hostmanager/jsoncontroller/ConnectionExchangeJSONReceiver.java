package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Context;

import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.HandleClockList;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.HandleSyncInitSetting;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.HandleTTSList;
import com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange.HandleTextTemplateUpdateRequest;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.message.modules.Watchfaces;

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
