package com.samsung.android.hostmanager.connection;

import android.os.Handler;
import android.os.Looper;

import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The host manager's channel to one watch: it wraps the accessory socket that HMSAPProviderService
 * accepted, hands what the watch sends to JSONController on the socket thread, and sends JSON and
 * files to the watch. Until a connection is attached, every send is dropped.
 */
public class HMSAPSASocket {
    private static final String TAG = "HMSAPSASocket";

    /** Progress of a file that the watch sends to the phone. */
    public interface FileTransfer {
        void onProgressChanged(int transId, int progress);

        void onFileTransferFailed(int transId, String filename, String reason);

        void onFileRequested(int transId, String path);

        void onTransferComplete(String filePath, int transId, String path, int status);
    }

    private final Handler mHandler;
    private SASocket mSocket;
    private String mDeviceId;
    private int mConnectType = -1;

    public HMSAPSASocket(Looper looper) {
        mHandler = new Handler(looper);
    }

    /** Joins the accepted connection of this watch; connectType is its transport (2 SPP, 16 SCS). */
    public void attach(SASocket socket, String deviceId, int connectType) {
        mSocket = socket;
        mDeviceId = deviceId;
        mConnectType = connectType;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    /** Closes the connection from the phone's side; the watch then counts as disconnected. */
    public void close() {
        if (mSocket instanceof HMSAPProviderService.ServiceConnection) {
            ((HMSAPProviderService.ServiceConnection) mSocket).disconnect();
        } else if (mSocket != null) {
            mSocket.close();
        }
    }

    public int getConnectType() {
        return mConnectType;
    }

    public void setConnectType(int connectType) {
        mConnectType = connectType;
    }

    /** The watch sent data: JSON text that JSONController dispatches on the socket thread. */
    public void onReceive(int channelId, byte[] data) {
        final String json = new String(data, StandardCharsets.UTF_8);
        mHandler.post(() -> JSONController.getInstance().onReceive(mDeviceId, json));
    }

    public void send(int channelId, byte[] data) {
        try {
            write(channelId, data, false);
        } catch (IOException e) {
            Log.e(TAG, "send: " + e);
        }
    }

    public void secureSend(int channelId, byte[] data) throws IOException {
        write(channelId, data, true);
    }

    private void write(int channelId, byte[] data, boolean secure) throws IOException {
        if (mSocket == null) {
            throw new IOException("no connection for " + mDeviceId);
        }
        if (secure) {
            mSocket.secureSend(channelId, data);
        } else {
            mSocket.send(channelId, data);
        }
    }

    public int sendFile(HMSAPProviderService service, String filePath) {
        if (service == null || mSocket == null) {
            Log.e(TAG, "sendFile: no connection for " + mDeviceId);
            return -1;
        }
        return service.sendFile(mSocket.getConnectedPeerAgent(), filePath);
    }

    /** The accessory framework picks the transport; the file goes the same way as sendFile. */
    public int sendFileViaWifi(HMSAPProviderService service, String filePath) {
        return sendFile(service, filePath);
    }

    /**
     * Takes the file that the watch offered under transId and saves it at path; service may be null
     * for the agent that accepted this connection. Throws IllegalArgumentException without one.
     */
    public void receiveFile(HMSAPProviderService service, String path, int transId) {
        if (service != null) {
            service.receiveFile(transId, path);
        } else if (mSocket instanceof HMSAPProviderService.ServiceConnection) {
            ((HMSAPProviderService.ServiceConnection) mSocket).receiveFile(transId, path);
        } else {
            throw new IllegalArgumentException("no connection for " + mDeviceId);
        }
    }
}
