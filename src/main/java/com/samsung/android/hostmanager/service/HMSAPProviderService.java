package com.samsung.android.hostmanager.service;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.jsoncontroller.WatchFaceJSONReceiver;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;

/**
 * The host manager's agent on the accessory link. It accepts the watch's connection, registers
 * the watch and its socket with WearableDeviceFactory and JSONSender, tells JSONController of the
 * connection and its end, tells the screens and providers of both, and sends files to the watch.
 */
public class HMSAPProviderService extends SAAgentV2 {
    private static final String TAG = "HMSAPProviderService";
    /** Connect type of a watch that is reached over Bluetooth (SPP). */
    public static final int CONNECT_TYPE_SPP = 2;
    /** Connect type of a watch that is reached remotely (SCS). */
    public static final int CONNECT_TYPE_SCS = 16;

    private SAFileTransfer mFileTransfer;
    private volatile String mConnectRequest;

    public HMSAPProviderService(Context context) {
        super(TAG, context, ServiceConnection.class);
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        Log.d(TAG, "onServiceConnectionResponse result " + result);
        if (result != CONNECTION_SUCCESS || !(socket instanceof ServiceConnection)) {
            return;
        }
        String deviceId = peerAgent.getAccessory().getAddress();
        // Transport 2 is Bluetooth; any other transport is taken as the remote (SCS) one.
        boolean bluetooth = peerAgent.getAccessory().getTransportType() == 2;
        HMSAPSASocket hmSocket = new HMSAPSASocket(HMApplication.getWearableConnectionMgr().getSocketThreadLooper());
        hmSocket.attach(socket, deviceId, bluetooth ? CONNECT_TYPE_SPP : CONNECT_TYPE_SCS);
        ((ServiceConnection) socket).mHMSocket = hmSocket;
        ((ServiceConnection) socket).mDeviceName = peerAgent.getAccessory().getName();
        WearableDeviceFactory.getInstance().onConnected(deviceId, "Gear", bluetooth ? 1 : 2);
        JSONSender.getInstance().add(deviceId, this, hmSocket);
        JSONController.getInstance().onWearableConnected(deviceId);
        getFileTransfer();
        WifiAPDataHandler.getInstance(getApplicationContext()).sendWifiData(deviceId, true);
        notifyLinkState(deviceId, peerAgent.getAccessory().getName(), bluetooth ? 1 : 2, true);
    }

    /** Asks the watch with this address for the link (a connect request of manageConnectionInfo). */
    public void requestConnection(String deviceId) {
        mConnectRequest = deviceId;
        findPeerAgents();
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        if (peerAgents == null) {
            return;
        }
        for (SAPeerAgent peerAgent : peerAgents) {
            if (peerAgent.getAccessory().getAddress().equals(mConnectRequest)) {
                requestServiceConnection(peerAgent);
            }
        }
    }

    /** Sends a file to the watch; the transaction id, or -1 when the transfer cannot start. */
    public int sendFile(SAPeerAgent peerAgent, String filePath) {
        return getFileTransfer().send(peerAgent, filePath);
    }

    /** Takes a file that the watch offered and saves it at path. */
    public void receiveFile(int transId, String path) {
        getFileTransfer().receive(transId, path);
    }

    /**
     * The file channel; files that the watch offers (its watch-face resources) and the progress of
     * every transfer go to the watch-face resource receiver, which acts on its own transfers only.
     */
    private synchronized SAFileTransfer getFileTransfer() {
        if (mFileTransfer == null) {
            final HMSAPSASocket.FileTransfer listener = WatchFaceJSONReceiver.getInstance().getFileTransferListener();
            mFileTransfer = new SAFileTransfer(this, new SAFileTransfer.EventListener() {
                @Override
                public void onProgressChanged(int transId, int progress) {
                    listener.onProgressChanged(transId, progress);
                }

                @Override
                public void onTransferCompleted(int transId, String fileName, int errorCode) {
                    Log.d(TAG, "onTransferCompleted " + fileName + " error " + errorCode);
                    if (errorCode == SAFileTransfer.ERROR_NONE) {
                        listener.onTransferComplete(fileName, transId, fileName, errorCode);
                    } else {
                        listener.onFileTransferFailed(transId, fileName, "error " + errorCode);
                    }
                }

                @Override
                public void onTransferRequested(int transId, String fileName) {
                    listener.onFileRequested(transId, fileName);
                }

                @Override
                public void onCancelAllCompleted(int errorCode) {
                }
            });
        }
        return mFileTransfer;
    }

    private void onConnectionLost(HMSAPSASocket hmSocket, String deviceName, int reason) {
        if (hmSocket == null) {
            return;
        }
        String deviceId = hmSocket.getDeviceId();
        Log.d(TAG, "onConnectionLost " + deviceId + " reason " + reason);
        // 0 once the loss was handled: a close from the phone's side is lost twice (disconnect and the framework)
        int connectedType = WearableDeviceFactory.getInstance().getConnectedType(deviceId);
        WearableDeviceFactory.getInstance().onDisconnected(deviceId);
        SAPHolder.setGearInitialed(deviceId, false);
        JSONSender.getInstance().stopSending(deviceId);
        JSONController.getInstance().onWearableDisconnected(deviceId, reason);
        WifiAPDataHandler.getInstance(getApplicationContext()).onWearableDisconnected();
        if (connectedType != 0) {
            notifyLinkState(deviceId, deviceName, connectedType, false);
        }
    }

    /**
     * Tells the app's side that the watch's link came up or went: message 100 of its connection
     * handlers (type 6, state 1 connected or 3 disconnected) and the broadcast that the screens and
     * providers listen for (SAPCONNECT, WEARABLE_DEVICE_DISCONNECTED).
     */
    private void notifyLinkState(String deviceId, String deviceName, int connectedType, boolean connected) {
        IUHostManager.getInstance().notifyListeners(l -> l.sendCMBondStateChangedToApp(deviceId, 6, connected ? 1 : 3));
        Intent intent = connected
                ? new Intent("com.samsung.android.app.watchmanager.widget.SAPCONNECT")
                        .putExtra("deviceName", deviceName).putExtra("deviceAddress", deviceId)
                : new Intent("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED")
                        .putExtra("device_name", deviceName).putExtra("device_address", deviceId)
                        .putExtra("device_connect_type", connectedType);
        BroadcastHelper.sendBroadcast(getApplicationContext(), intent,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
    }

    public class ServiceConnection extends SASocket {
        HMSAPSASocket mHMSocket;
        String mDeviceName;

        public ServiceConnection() {
            super(TAG);
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            if (mHMSocket != null) {
                mHMSocket.onReceive(channelId, data);
            }
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            onConnectionLost(mHMSocket, mDeviceName, reason);
        }

        public void receiveFile(int transId, String path) {
            HMSAPProviderService.this.receiveFile(transId, path);
        }

        /** Closes the connection from the phone's side, which the watch does not answer. */
        public void disconnect() {
            close();
            onConnectionLost(mHMSocket, mDeviceName, CONNECTION_LOST_UNKNOWN_REASON);
        }
    }
}
