/*
 * A Samsung Accessory socket for the main data exchange between S Health and the wearable.
 * Incoming bytes go to a WearableSAPDataListener; if none is set, a SyncManager bound to this
 * connection is created on the first receive. Outgoing requests are built as WearableRequestData,
 * serialized to JSON with Gson, encoded as UTF-8 and sent by a DataSendThread on a fresh
 * single-thread executor, using either plain or secure send. A null payload, an encoding failure
 * or a send IOException each lead to failSyncData, which records error code 1280 and, depending on
 * the wearable type, broadcasts a sync-failure intent.
 */
package com.samsung.accessory.goproviders.shealthproviders.wearableconnection;

import com.google.gson.Gson;
import com.samsung.accessory.goproviders.shealthproviders.constants.Constants;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableRequestData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseData;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.IntentDataConnection;
import com.samsung.accessory.goproviders.shealthproviders.sync.SyncManager;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.util.PerformanceLogUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WearableSAPDataConnection extends SASocket {

    private static final String TAG = "SHealth_Provider - WearableSAPDataConnection";

    /**
     * Default channel, used until onReceive stores the channel of an incoming message.
     */
    private int mChannelId = 999;
    private int mConnectionId;

    private WearableSAPDataListener mWearableSAPDataListener;

    public WearableSAPDataListener getWearableSAPDataListener() {
        return mWearableSAPDataListener;
    }

    public void setWearableSAPDataListener(WearableSAPDataListener mWearableSAPDataListener) {
        this.mWearableSAPDataListener = mWearableSAPDataListener;
    }

    public void setChannelId(int mChannelId) {
        this.mChannelId = mChannelId;
    }

    public int getConnectionId() {
        return mConnectionId;
    }

    public void setConnectionId(int connectionId) {
        mConnectionId = connectionId;
    }

    public WearableSAPDataConnection() {
        this("");
    }

    public WearableSAPDataConnection(String name) {
        super(name);
    }

    @Override
    public void onError(int channelId, String errorMessage, int errorCode) {
        WLOG.e(TAG, "onError() : ChannelId = " + channelId + ", ErrorMessage = " + errorMessage +
                ", ErrorCode = " + errorCode);
    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        WLOG.i(TAG, "onReceive() : ChannelId = " + channelId);
        // Stored before dispatch, so any reply the listener sends during incomingMessage goes out
        // on the same channel.
        setChannelId(channelId);

        // Created once and then reused for every later receive on this connection.
        if (mWearableSAPDataListener == null) {
            setWearableSAPDataListener(new SyncManager(this));
        }

        mWearableSAPDataListener.incomingMessage(data);
    }

    @Override
    protected void onServiceConnectionLost(int reason) {
        WLOG.e(TAG, "onServiceConnectionLost() : Reason = " + reason);
        // Broadcasts a channel-lost action internally, so other components learn that this socket
        // dropped.
        FunctionUtil.sendDataToInternal("com.samsung.android.shealth_RECEIVER_ACTION_SAP_999_CHANNEL_LOST");
    }

    public void sendMsgFromDashBoard() {
        final WearableRequestData wearableRequestData = new WearableRequestData();
        wearableRequestData.setRequestMessage("DATA_TYPE_HOST_TO_GEAR2_DASHBOARD_SYNC_REQUEST");
        // The request code is the current epoch time in milliseconds; no start time is set on this
        // request.
        wearableRequestData.setRequestCode(System.currentTimeMillis());

        WLOG.i(TAG, "sendMsgFromDashBoard() : RequestMessage = " + wearableRequestData.getRequestMessage());

        sendMsg(wearableRequestData);
    }

    public void sendMsgFromSHealthAllSyncForGear(long startTime, double version, String device,
            int deviceType, long lastReceiveTime, int pedoTimeSlot, int sleepTimeSlot) {
        final WearableRequestData wearableRequestData = new WearableRequestData();
        wearableRequestData.setRequestMessage("Gear_SHealth_Sync");
        // The start time also serves as the request code, so both fields carry the same value.
        wearableRequestData.setRequestCode(startTime);
        wearableRequestData.setStartTime(startTime);
        wearableRequestData.setVersion(version);
        wearableRequestData.setDevice(device);
        wearableRequestData.setDeviceType(deviceType);
        wearableRequestData.setLastReceiveTime(lastReceiveTime);
        wearableRequestData.setPedoTimeSlot(pedoTimeSlot);
        wearableRequestData.setSleepTimeSlot(sleepTimeSlot);

        WLOG.i(TAG, "[WEARABLE_FLOW] sendMsgFromSHealthAllSyncForGear() : [6] Send data to Gear");
        WLOG.i(TAG, "[WEARABLE_FLOW] [6] LastSyncTime = " + wearableRequestData.getStartTime());
        WLOG.i(TAG, "[WEARABLE_FLOW] [6] LastReceiveTime = " + wearableRequestData.getLastReceiveTime());
        WLOG.i(TAG, "[WEARABLE_FLOW] [6] Version = " + wearableRequestData.getVersion());
        WLOG.i(TAG, "[WEARABLE_FLOW] [6] Device = " + wearableRequestData.getDevice());
        WLOG.i(TAG, "[WEARABLE_FLOW] [6] DeviceType = " + wearableRequestData.getDeviceType());
        WLOG.i(TAG, "[WEARABLE_FLOW] [6] PedoTimeSlot = " + wearableRequestData.getPedoTimeSlot());
        WLOG.i(TAG, "[WEARABLE_FLOW] [6] SleepTimeSlot = " + wearableRequestData.getSleepTimeSlot());

        sendMsg(wearableRequestData);
    }

    public void sendMsgFromSHealthAllSync(long startTime) {
        final WearableRequestData wearableRequestData = new WearableRequestData();
        wearableRequestData.setRequestMessage("Gear2_SHealth_Sync");
        wearableRequestData.setRequestCode(startTime);
        wearableRequestData.setStartTime(startTime);

        WLOG.i(TAG, "[WEARABLE_FLOW] sendMsgFromSHealthAllSync() : [6] Send data to Gear");
        WLOG.i(TAG, "[WEARABLE_FLOW] [6] StartTime = " + wearableRequestData.getStartTime());

        sendMsg(wearableRequestData);
    }

    /**
     * Every sendMsg overload reports null input through failSyncData instead of throwing.
     */
    public void sendMsg(byte[] data) {
        WLOG.i(TAG, "sendMsg(byte[])");
        if (data != null) {
            sendMsgExternal(data);
        } else {
            WLOG.e(TAG, "sendMsg() : data is null");
            failSyncData();
        }
    }

    public void sendMsg(String data) {
        WLOG.i(TAG, "sendMsg(String)");
        if (data != null) {
            sendMsgExternal(data);
        } else {
            WLOG.e(TAG, "sendMsg() : data is null");
            failSyncData();
        }
    }

    public void sendMsg(WearableRequestData wearableRequestData) {
        WLOG.i(TAG, "sendMsg(WearableRequestData)");
        if (wearableRequestData != null) {
            // The whole request object is turned into one JSON string, which then goes through the
            // same UTF-8 send path as plain strings.
            sendMsgExternal(new Gson().toJson(wearableRequestData));
        } else {
            WLOG.e(TAG, "sendMsg() : WearableRequestData is null");
            failSyncData();
        }
    }

    public void sendMsg(WearableResponseData wearableResponseData) {
        WLOG.i(TAG, "sendMsg(WearableResponseData)");
        if (wearableResponseData != null) {
            sendMsgExternal(new Gson().toJson(wearableResponseData));
        } else {
            WLOG.e(TAG, "sendMsg() : WearableResponseData is null");
            failSyncData();
        }
    }

    private void sendMsgExternal(byte[] data) {
        WLOG.i(TAG, "sendMsgExternal(byte[])");
        // With performance testing on, the payload length is recorded before sending.
        if (ShealthProvidersSettingVariables.Performtest) {
            PerformanceLogUtil.ManageFlowTimeDuration(4, data.length, false);
        }
        ExecutorService executorService = null;
        try {
            // The channel is captured now, so an onReceive that changes mChannelId afterwards does
            // not redirect this send.
            DataSendThread sender = new DataSendThread(mChannelId, data);
            // A new executor is made for every message; shutdown lets the one queued task finish
            // and then ends its thread. Sends from separate calls run on separate threads, so this
            // code does not order them.
            executorService = Executors.newSingleThreadExecutor();
            executorService.execute(sender);
            executorService.shutdown();
        } catch (Exception e) {
            WLOG.logThrowable(TAG, e);
        }
    }

    private void sendMsgExternal(String data) {
        WLOG.i(TAG, "sendMsgExternal(String)");
        if (ShealthProvidersSettingVariables.Performtest) {
            PerformanceLogUtil.ManageFlowTimeDuration(4, data.getBytes().length, false);
        }
        byte[] byte_stream = null;
        try {
            // If UTF-8 encoding fails, the sync is marked failed and nothing is sent.
            byte_stream = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            failSyncData();
            return;
        }
        ExecutorService executorService = null;
        try {
            DataSendThread sender = new DataSendThread(mChannelId, byte_stream);
            executorService = Executors.newSingleThreadExecutor();
            executorService.execute(sender);
            executorService.shutdown();
        } catch (Exception e) {
            WLOG.logThrowable(TAG, e);
        }
    }

    /**
     * The executor uses this object as a Runnable, so run executes on the executor's worker
     * thread; this Thread is never started itself, and its given name does not name that worker
     * thread.
     */
    private class DataSendThread extends Thread {
        private int channelId;
        private byte[] data;

        public DataSendThread(int channelId, byte[] data) {
            super("THR:SHL:DataSendThread");
            this.channelId = channelId;
            this.data = data;
        }

        public void run() {
            try {
                // Secure send is chosen when the platform supports it or the SecureTest flag
                // forces it; that path also passes the payload, decoded with the default charset,
                // to S Health as a log message before sending.
                if (FunctionUtil.isSupportSecureSend()
                        || ShealthProvidersSettingVariables.SecureTest) {
                    WLOG.i(TAG, "DataSendThread.run() : SecureSend");
                    FunctionUtil.sendWearableMessageLogToSamsungHealth(new String(data), true);
                    secureSend(channelId, data);
                } else {
                    WLOG.i(TAG, "DataSendThread.run() : Send");
                    send(channelId, data);
                }
            } catch (IOException e) {
                e.printStackTrace();
                failSyncData();
            }
        }
    }

    public void failSyncData() {
        WLOG.i(TAG, "failSyncData()");
        // The error reason is recorded before any device check, so it is set even when no
        // broadcast follows.
        ShealthProvidersSettingVariables.setErrorReasonCode(1280);

        int deviceType = GearTypeFinder.getInstance().getWearableType();

        // A wearable type that matches any DeviceInformation entry gets no failure broadcast; the
        // loop returns at the first match.
        for (Constants.DeviceInformation deviceInformation : Constants.DeviceInformation.values()) {
            if (deviceType == deviceInformation.getManagerDeviceType()) {
                WLOG.e(TAG, "failSyncData() deviceInformation : "
                        + deviceInformation.getModelName()
                        + ", This device is not send Gear_Sync_Error");
                return;
            }
        }

        // Type 1000, unless a DeviceInformation entry already matched it, gets RSP_SYNC_FAIL
        // through sendDataToSHealth; every other unmatched type gets GEAR_SYNC_ERROR with the
        // value 1.
        if (deviceType != 1000) {
            IntentDataConnection.sendErrorMsgToSHealth(
                    "com.samsung.android.shealth.GEAR_SYNC_ERROR", 1);
        } else {
            IntentDataConnection.sendDataToSHealth(
                    "com.sec.android.app.shealth.RSP_SYNC_FAIL");
        }
    }
}
