/*
 * Stand-in for the accessory manager SDK (com.samsung.android.sdk.accessorymanager, the vendor's
 * accessory framework client, which no registry serves): the connection manager registers its
 * listener, and the framework's side (a test or a try, as the watch and its framework) reports
 * connections, disconnections, account changes and errors to every listener.
 */
package com.samsung.android.sdk.accessorymanager;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SamAccessoryManager {
    public interface AccessoryEventListener {
        void onAccessoryConnected(SamDevice device);

        void onAccessoryDisconnected(SamDevice device, int reason);

        void onAccountLoggedIn(SamDevice device);

        void onAccountLoggedOut(SamDevice device);

        void onError(SamDevice device, int errorCode);
    }

    private static final SamAccessoryManager sInstance = new SamAccessoryManager();
    private final List<AccessoryEventListener> mListeners = new CopyOnWriteArrayList<>();

    public static SamAccessoryManager getInstance(Context context) {
        return sInstance;
    }

    public void registerAccessoryEventListener(AccessoryEventListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterAccessoryEventListener(AccessoryEventListener listener) {
        mListeners.remove(listener);
    }

    /** The framework's side: a watch connected on its transport. */
    public void notifyConnected(SamDevice device) {
        for (AccessoryEventListener l : mListeners) {
            l.onAccessoryConnected(device);
        }
    }

    public void notifyDisconnected(SamDevice device, int reason) {
        for (AccessoryEventListener l : mListeners) {
            l.onAccessoryDisconnected(device, reason);
        }
    }

    public void notifyError(SamDevice device, int errorCode) {
        for (AccessoryEventListener l : mListeners) {
            l.onError(device, errorCode);
        }
    }
}
