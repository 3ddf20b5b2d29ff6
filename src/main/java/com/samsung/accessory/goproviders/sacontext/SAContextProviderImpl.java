/*
 * Runs an accessory agent that accepts socket connections from peers, turns their JSON requests
 * into responses and sends them back. A received payload gets its message id parsed in
 * onDataAvailableonChannel and is posted as MESSAGE_RECEIVED to mMessageHandler. There
 * processMessage hands it to a lazily created SAContextManager or SAContextMotionListener and
 * posts the result as SEND_RESPONSE. composeResponse then serializes it, and sendToConsumer writes
 * it on channel 100 to the connection whose id matches the peer id. Results that arrive later
 * through ResponseCallback are posted as SEND_NOTIFICATION_MESSAGE and sent unchanged. A static
 * flag tracks the cover state from a broadcast receiver registered in the constructor, and
 * releaseAgent undoes the setup.
 */
package com.samsung.accessory.goproviders.sacontext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class SAContextProviderImpl extends SAAgentV2 {

    private static String TAG = SAContextProviderImpl.class.getSimpleName();
    private static final int CONTEXT_CHANNEL_ID = 100;
    private static final Class<SAContextProviderConnection> SASOCKET_CLASS = SAContextProviderConnection.class;
    /**
     * Overwritten on every sendToConsumer call with the connection being written to.
     */
    private static SAContextProviderConnection mConnectionHandler;
    private Context mContext = null;
    /**
     * Static, so each new instance replaces the receiver that stop later unregisters.
     */
    private static CoverBroadcastReceiver mCoverBroadcastReceiver;
    /**
     * Stays true until a cover broadcast or sticky intent reports otherwise.
     */
    private static boolean mIsCoverOpen = true;

    /**
     * Keyed by the id assigned in onServiceConnectionResponse, whose decimal string is used as the
     * peer id everywhere else; null until the first accepted connection.
     */
    HashMap<Integer, SAContextProviderConnection> mConnectionsMap;

    /**
     * Message codes for mMessageHandler: incoming request, raw asynchronous result, and composed
     * response.
     */
    protected static final int MESSAGE_RECEIVED = 0;
    protected static final int SEND_NOTIFICATION_MESSAGE = 1;
    protected static final int SEND_RESPONSE = 2;

    SAContextManager mContextManager;
    SAContextMotionListener mMotionListener;
    SAContextModel.ResponseCallbackListner mResponseCB;
    private SettingsSetup mSettingSetup;
    private SAContectICHostManagerService mICHostManagerService;

    public SAContextProviderImpl(Context context) {
        super(TAG, context, SASOCKET_CLASS);
        mContext = context;
        Log.i(TAG, "onCreate of SAContextProviderImpl");
        mResponseCB = new ResponseCallback();
        mCoverBroadcastReceiver = new CoverBroadcastReceiver();
        IntentFilter intentFilterCoverOpen = new IntentFilter("com.samsung.cover.OPEN");
        // registerReceiver returns the last sticky broadcast for this action, if any, so the
        // initial cover state comes from it; a missing extra reads as closed (false).
        Intent resultIntent = mContext.registerReceiver(mCoverBroadcastReceiver, intentFilterCoverOpen);
        if (resultIntent != null) {
            mIsCoverOpen = resultIntent.getBooleanExtra("coverOpen", false);
        }
        mICHostManagerService = new SAContectICHostManagerService();
        // Bound once per instance and closed again in stop.
        mICHostManagerService.bind(mContext);
    }

    public static boolean isCoverOpen() {
        return mIsCoverOpen;
    }

    @Override
    public void releaseAgent() {
        Log.i(TAG, "releaseAgent.");
        // Listener, receiver, queued messages and open connections are torn down before the base
        // agent is released.
        onDestroy();
        super.releaseAgent();
    }

    public void onDestroy() {
        stop();
        closeConnection();
        Log.i(TAG, "Service Stopped.");
    }

    public boolean closeConnection() {
        if (mConnectionsMap != null) {
            // Iterates over a copy of the keys so entries can be removed from the map inside the
            // loop without a ConcurrentModificationException; returns true whether or not a map
            // existed.
            ArrayList<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
            for (Integer i : listConnections) {
                Log.i(TAG, "KEYS found are" + i);
                SAContextProviderConnection conHandler = mConnectionsMap.get(i);
                conHandler.close();
                mConnectionsMap.remove(i);
            }
        } else {
            Log.e(TAG, "mConnectionsMap is null");
        }
        return true;
    }

    private void clearByPeerId(String peerId) {
        if (mMotionListener != null) {
            mMotionListener.clear(peerId);
        }
    }

    private void stop() {
        if (mMotionListener != null) {
            mMotionListener.stop();
        }
        if (mCoverBroadcastReceiver != null) {
            // Registered in the constructor, so it is unregistered here only through onDestroy.
            mContext.unregisterReceiver(mCoverBroadcastReceiver);
        }

        // Drops every pending request, response and notification so nothing is processed or sent
        // after teardown.
        if (mMessageHandler != null) {
            if (mMessageHandler.hasMessages(MESSAGE_RECEIVED)) {
                mMessageHandler.removeMessages(MESSAGE_RECEIVED);
            }
            if (mMessageHandler.hasMessages(SEND_RESPONSE)) {
                mMessageHandler.removeMessages(SEND_RESPONSE);
            }
            if (mMessageHandler.hasMessages(SEND_NOTIFICATION_MESSAGE)) {
                mMessageHandler.removeMessages(SEND_NOTIFICATION_MESSAGE);
            }
            mMessageHandler.removeCallbacksAndMessages(null);
        }
        // Releases the binding made in the constructor.
        if (mICHostManagerService != null) {
            mICHostManagerService.close();
        }
    }

    public class SAContextProviderConnection extends SASocket {

        public static final String TAG = "SAContextProviderConnection";
        /**
         * Set by the outer class when the connection is accepted, not by this socket itself.
         */
        private int mConnectionId;

        public SAContextProviderConnection() {
            super(SAContextProviderConnection.class.getName());
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            Log.e(TAG, "Connection is not alive ERROR: " + errorString + "  " + error);
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            Log.i(TAG, "onReceive ENTER channel = " + channelId);
            // Decoded with the platform default charset.
            final String message = new String(data);
            // The connection id becomes the peer id that travels with the request and is parsed
            // back in sendToConsumer to find this socket.
            onDataAvailableonChannel(String.valueOf(mConnectionId), channelId, message);
        }

        @Override
        public void onServiceConnectionLost(int reason) {
            // Nothing to clean up while the user is still locked (direct boot)
            if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
                Log.d(TAG, "onServiceConnectionLost - directboot : just return. do nothing");
                return;
            }
            Log.e(TAG, "onServiceConectionLost  for peer = "
                    + mConnectionId + "error code =" + reason);
            if (mConnectionsMap != null) {
                // Removes this connection and clears any motion state held for the same peer id;
                // does nothing if no connection was ever accepted.
                mConnectionsMap.remove(mConnectionId);
                clearByPeerId(String.valueOf(mConnectionId));
            }
        }
    }

    /**
     * Left empty because this agent only accepts incoming connections.
     */
    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {

    }

    /**
     * Static receiver that writes the outer static cover flag; an intent without the extra sets it
     * to false.
     */
    public static class CoverBroadcastReceiver extends BroadcastReceiver {

        String TAG = CoverBroadcastReceiver.class.getSimpleName();
        private final String COVER_OPEN = "com.samsung.cover.OPEN";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive - action : " + action);

            if (COVER_OPEN.equals(action)) {
                mIsCoverOpen = intent.getBooleanExtra("coverOpen", false);
            }
        }
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket thisConnection, int result) {
        // Only a result of 0 leads to a connection being registered; other codes are only logged.
        if (result == 0) {
            if (thisConnection != null) {
                Log.d(TAG, getClass().getSimpleName() + " - onServiceConnectionResponse result = " + result);
                // Connections are rejected while the user is still locked (direct boot)
                if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
                    Log.d(TAG, "onServiceConnectionResponse - directboot : reject");
                    thisConnection.close();
                    return;
                }

                SAContextProviderConnection uHandler = (SAContextProviderConnection) thisConnection;
                if (mConnectionsMap == null) {
                    mConnectionsMap = new HashMap<Integer, SAContextProviderConnection>();
                }
                // Connection id starts at the lowest byte of the current time and skips ids in use
                uHandler.mConnectionId = (int) (System.currentTimeMillis() & 255);
                while (mConnectionsMap.containsKey(uHandler.mConnectionId)) {
                    uHandler.mConnectionId++;
                }
                Log.d(TAG, "onServiceConnection connectionID = " + uHandler.mConnectionId);
                mConnectionsMap.put(uHandler.mConnectionId, uHandler);
                // Only logs the setting; it does not change how the connection is handled.
                if ((mSettingSetup != null) && (!mSettingSetup.getSmart())) {
                    Log.d(TAG, "get Samrt relay : " + mSettingSetup.getSmart());
                }
            } else {
                Log.e(TAG, "SASocket object is null");
            }
        } else {
            Log.e(TAG, "onServiceConnectionResponse result error =" + result);
        }
    }

    /**
     * Returns the message id field of the JSON payload, or "unknown" when parsing fails, which
     * matches neither literal request id in processMessage.
     */
    private String getPfMsg(String message) {
        SAContextModelImpl.MsgInfo Ms = new SAContextModelImpl.MsgInfo();
        try {
            Ms.fromJSON(message);
            return Ms.getMsgID();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    public void onDataAvailableonChannel(String ConnectedPeerId, long channelId, String data) {
        if ((mSettingSetup != null) && (!mSettingSetup.getSmart())) {
            Log.d(TAG, "get Samrt relay : " + mSettingSetup.getSmart());
        }
        String pfMsg = getPfMsg(data);

        SAContextModel.MessageStruct out = new SAContextModel.MessageStruct(ConnectedPeerId, data, pfMsg, null);
        // Queues the request so that it, like every step after it, runs in arrival order on the
        // handler's thread.
        Message msg = mMessageHandler.obtainMessage(MESSAGE_RECEIVED, out);
        mMessageHandler.sendMessage(msg);
    }

    /**
     * Picks the handler by message id; the manager and motion listener are each created on the
     * first request of their kind and then shared by all peers.
     */
    private void processMessage(String peerId, String pfMsg, String data) {
        Log.d(TAG, "processMessage : peerId = " + peerId + " pfMsg = " + pfMsg);
        SAContextModel.MessageStruct out;
        if ("context-launchapplication-req".equals(pfMsg)) {
            if (mContextManager == null) {
                mContextManager = new SAContextManager(mContext, mResponseCB, mICHostManagerService);
            }

            out = mContextManager.start(peerId, pfMsg, data);

        } else if (SAContextModel.ProfileMessage.isMotionReqType(pfMsg)) {
            if (mMotionListener == null) {
                mMotionListener = new SAContextMotionListener(mContext, mResponseCB);
            }

            out = mMotionListener.process(peerId, pfMsg, data);
        } else if ("context-websearch-req".equals(pfMsg)) {
            if (mContextManager == null) {
                mContextManager = new SAContextManager(mContext, mResponseCB, mICHostManagerService);
            }
            out = mContextManager.start(peerId, pfMsg, data);
            // Forces the peer id and a fixed response id onto whatever the manager returned,
            // keeping its code.
            out.mPeerId = peerId;
            out.mPfMsg = "context-websearch-rsp";
            out.mCode = out.mCode;

        } else {
            Log.e(TAG, "handleMessage = " + pfMsg);
            // Unrecognized ids still get a reply, marked with an error code and message id
            // "unknown".
            out = new SAContextModel.MessageStruct();
            out.mPeerId = peerId;
            out.mPfMsg = "unknown";
            out.mCode = "error-illegal-message";
        }

        // Posted rather than sent directly, so it goes out after anything already queued.
        Message msg = mMessageHandler.obtainMessage(SEND_RESPONSE, out);
        mMessageHandler.sendMessage(msg);
    }

    private void composeResponse(SAContextModel.MessageStruct out) {
        Log.d(TAG, "sendResponse");
        // Wraps the message id and code into a response object; a JSONException is logged and
        // nothing is sent.
        SAContextModel.ResponseMessage rsp = new SAContextModel.ResponseMessage(out.mPfMsg);
        rsp.setCode(out.mCode);
        try {
            String message = rsp.toJSON().toString();
            sendToConsumer(out.mPeerId, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler uses the Looper of the thread that constructs this agent, so the
     * three cases run there one at a time.
     */
    private final Handler mMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_RECEIVED: {
                    SAContextModel.MessageStruct data = (SAContextModel.MessageStruct) msg.obj;
                    processMessage(data.mPeerId, data.mPfMsg, data.mMsg);
                    break;
                }

                case SEND_NOTIFICATION_MESSAGE: {
                    SAContextModel.MessageStruct data = (SAContextModel.MessageStruct) msg.obj;
                    // Notification data is sent as-is, without the response wrapping.
                    sendToConsumer(data.mPeerId, data.mMsg);
                    break;
                }

                case SEND_RESPONSE: {
                    SAContextModel.MessageStruct response = (SAContextModel.MessageStruct) msg.obj;
                    composeResponse(response);
                    break;
                }
            }
        }
    };

    /**
     * Given to the manager and motion listener for results produced after the initial reply;
     * posting to mMessageHandler moves the send onto the handler's thread.
     */
    private final class ResponseCallback implements SAContextModel.ResponseCallbackListner {
        @Override
        public synchronized void onResponse(String peerId, String data) {
            SAContextModel.MessageStruct out = new SAContextModel.MessageStruct(peerId, data, null, null);
            Message msg = mMessageHandler.obtainMessage(SEND_NOTIFICATION_MESSAGE, out);
            mMessageHandler.sendMessage(msg);
        }
    }

    private void sendToConsumer(String peerId, String data) {
        // The peer id must be a decimal integer string; if no connection has that id the data is
        // dropped with a log, and a failed send is only logged.
        if (mConnectionsMap != null && mConnectionsMap.containsKey(Integer.parseInt(peerId))) {
            mConnectionHandler = mConnectionsMap.get(Integer.parseInt(peerId));
            try {
                mConnectionHandler.send(CONTEXT_CHANNEL_ID, data.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "sendToConsumer error");
        }
    }
}
