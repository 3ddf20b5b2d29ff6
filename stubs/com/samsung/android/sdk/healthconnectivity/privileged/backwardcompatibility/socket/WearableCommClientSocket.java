/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.socket;

import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.healthconnectivity.FakeSamsungHealth;

/**
 * The socket to Samsung Health's data server (FakeSamsungHealth). When it does not run there is no
 * server, so open() reports a failed connection and the socket stays closed; else it connects and
 * the server keeps what is sent.
 */
public class WearableCommClientSocket implements IWearableClientSocket {
    /** Status of an open, connected socket. */
    public static final int STATUS_CONNECTED = 187000;
    /** Status of a closed socket. */
    public static final int STATUS_CLOSED = 187001;
    /** Error given when the server cannot be reached. */
    public static final int ERROR_CONNECTION_FAILED = 187101;

    private final WearableDataListener mListener;
    private final int mId;
    private int mStatus = STATUS_CLOSED;

    public WearableCommClientSocket(WearableDataListener listener, long nonce, int id) {
        mListener = listener;
        mId = id;
    }

    @Override
    public void open() {
        if (FakeSamsungHealth.isRunning()) {
            mStatus = STATUS_CONNECTED;
            new Handler(Looper.getMainLooper()).post(() -> mListener.onConnectionSuccess(mId));
            return;
        }
        mStatus = STATUS_CLOSED;
        mListener.onConnectionFailed(ERROR_CONNECTION_FAILED, mId);
    }

    @Override
    public int getSocketStatus() {
        return mStatus;
    }

    @Override
    public void sendData(byte[] data) {
        if (mStatus != STATUS_CONNECTED) {
            mListener.onConnectionFailed(ERROR_CONNECTION_FAILED, mId);
            return;
        }
        FakeSamsungHealth.socketData.add(data.clone());
    }

    @Override
    public void close() {
        mStatus = STATUS_CLOSED;
        mListener.onSocketDisconnected(mId, 0);
    }
}
