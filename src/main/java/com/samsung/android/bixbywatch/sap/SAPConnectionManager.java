package com.samsung.android.bixbywatch.sap;

import android.content.Context;

import com.samsung.android.bixbywatch.util.PLog;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The accessory connection to Bixby on the watch: requests the agent, connects it to the first watch
 * found (or accepts the watch's connection), sends commands and hands what the watch answers to the
 * receiver.
 */
public class SAPConnectionManager {
    private static final String TAG = SAPConnectionManager.class.getSimpleName();
    public static final int CHANNEL_ID = 104;

    private static SAPConnectionManager instance;

    private BixbyAgent agent;
    private SASocket socket;
    private SAPConnectionListener connectionListener;
    private Receiver receiver;

    public static synchronized SAPConnectionManager getInstance() {
        if (instance == null) {
            instance = new SAPConnectionManager();
        }
        return instance;
    }

    /**
     * An agent counts only while its connection to the watch is open.
     */
    public boolean isExistAgent() {
        return agent != null && socket != null && socket.isConnected();
    }

    public void requestAgent(Context context, SAPConnectionListener listener) {
        connectionListener = listener;
        SAAgentV2.requestAgent(context, BixbyAgent.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 sAAgent) {
                agent = (BixbyAgent) sAAgent;
                agent.findPeerAgents();
            }

            @Override
            public void onError(int errorCode, String message) {
                notifyError(errorCode, message);
            }
        });
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    public void send(String message) throws IOException {
        if (socket == null) {
            throw new IOException("no connection to the watch");
        }
        PLog.d(TAG, "send", message);
        socket.send(CHANNEL_ID, message.getBytes(StandardCharsets.UTF_8));
    }

    private void notifyError(int errorCode, String message) {
        PLog.e(TAG, "requestAgent", errorCode + " " + message);
        if (connectionListener != null) {
            connectionListener.onError(errorCode, message);
        }
    }

    public interface SAPConnectionListener {
        void onSuccess();

        void onError(int errorCode, String errorMsg);
    }

    public interface Receiver {
        void onReceive(String message);
    }

    public static class BixbyAgent extends SAAgentV2 {
        public BixbyAgent(Context context) {
            super(BixbyAgent.class.getSimpleName(), context, BixbySocket.class);
        }

        @Override
        protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
            if (result == PEER_AGENT_FOUND && peerAgents != null && peerAgents.length > 0) {
                requestServiceConnection(peerAgents[0]);
            } else {
                getInstance().notifyError(result, "no watch found");
            }
        }

        @Override
        protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
            SAPConnectionManager manager = getInstance();
            if (result == CONNECTION_SUCCESS && socket != null) {
                manager.socket = socket;
            }
            if (manager.isExistAgent() && (result == CONNECTION_SUCCESS || result == CONNECTION_ALREADY_EXIST)) {
                if (manager.connectionListener != null) {
                    manager.connectionListener.onSuccess();
                }
            } else {
                manager.notifyError(result, "connection failed");
            }
        }
    }

    public static class BixbySocket extends SASocket {
        public BixbySocket() {
            super(BixbySocket.class.getSimpleName());
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            Receiver receiver = getInstance().receiver;
            if (receiver != null) {
                receiver.onReceive(new String(data, StandardCharsets.UTF_8));
            }
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            PLog.d(TAG, "onServiceConnectionLost", "reason: " + reason);
            if (getInstance().socket == this) {
                getInstance().socket = null;
            }
        }
    }
}
