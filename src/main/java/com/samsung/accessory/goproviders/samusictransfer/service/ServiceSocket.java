/*
 * Accessory SDK socket that passes its error, receive and connection-lost events to every
 * registered SocketListener, in the order they were added. It does no handling of its own beyond
 * logging. The copy-on-write list lets listeners be added or removed during a dispatch without
 * disturbing the loop in progress.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.sdk.accessory.SASocket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceSocket extends SASocket {
    private static final String TAG = ServiceSocket.class.getSimpleName();
    /**
     * Each loop iterates a snapshot, so a listener added or removed during a dispatch takes effect
     * only from the next event.
     */
    private List<SocketListener> mSocketListeners = new CopyOnWriteArrayList<>();

    public ServiceSocket() {
        super(ServiceSocket.class.getName());
    }

    @Override
    public void onError(int arg0, String arg1, int arg2) {
        iLog.w(TAG, "onError - arg0:" + arg0 + ", arg1:" + arg1 + ", arg2:" + arg2);
        for (SocketListener socketListener : mSocketListeners) {
            socketListener.onError(arg0, arg1, arg2);
        }
    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        iLog.d(TAG, "onReceive - channelId:" + channelId);
        for (SocketListener socketListener : mSocketListeners) {
            // Every listener gets the same byte array instance, so a listener that changes it
            // changes what later listeners see.
            socketListener.onReceive(channelId, data);
        }
    }

    @Override
    protected void onServiceConnectionLost(int arg0) {
        iLog.w(TAG, "onServiceConnectionLost - id:" + arg0);
        for (SocketListener socketListener : mSocketListeners) {
            socketListener.onServiceConnectionLost(arg0);
        }
    }

    public void addSocketListener(SocketListener socketListener) {
        if (mSocketListeners != null) {
            mSocketListeners.add(socketListener);
        }
    }

    public void removeSocketListener(SocketListener socketListener) {
        // Removing a listener that was never added does nothing.
        mSocketListeners.remove(socketListener);
    }

    public interface SocketListener {
        void onError(int arg0, String arg1, int arg2);

        void onReceive(int channelId, byte[] data);

        void onServiceConnectionLost(int arg0);
    }
}
