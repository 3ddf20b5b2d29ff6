/*
 * Static holder of the last accessory connection state and a list of listeners. updateState stores
 * a new value and notifies listeners only when it differs from the stored one. Values 0 to 3 map
 * to disconnect, connect and connection-failed callbacks, while any other value is stored
 * silently.
 */
package com.samsung.accessory.saproviders.samessage.sync;

import com.samsung.accessory.saproviders.samessage.debug.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class SASapStatusManager {
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_CONNECTION_FAILED = 2;
    public static final int STATE_CONNECTION_FAILED_NO_PROVIDER = 3;
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_UNKNOWN = -1;
    public static final String TAG = "GM/SapStatusManager";
    /**
     * Starts at STATE_UNKNOWN, so the first update to any known state fires callbacks.
     */
    private static int mCurrentState = -1;
    /**
     * Static and unsynchronized. This class offers no way to remove a listener.
     */
    private static ArrayList<SAPStateListener> mSAPStateListers = new ArrayList<>();

    public interface SAPStateListener {
        void onConnected();

        void onConnectionFailed();

        void onDisconnected();
    }

    private SASapStatusManager() {
    }

    public static void updateState(int status) {
        Log.d(TAG, "updateState mCurrentState = " + mCurrentState + " state = " + status);
        if (mCurrentState != status) {
            mCurrentState = status;
            notifySAPStateListeners(status);
        }
    }

    public static int getCurrentState() {
        Log.d(TAG, "current status = " + mCurrentState);
        return mCurrentState;
    }

    private static void notifySAPStateListeners(int status) {
        // Only states 0 to 3 go on. For example, updateState(-1) after 1 stores -1 with no
        // callback.
        if (!(status == 0 || status == 1)) {
            if (!(status == 2 || status == STATE_CONNECTION_FAILED_NO_PROVIDER)) {
                return;
            }
        }
        if (status == 0) {
            Log.d(TAG, "updateStatus got called : STATE_DISCONNECTED");
            Iterator it = mSAPStateListers.iterator();
            while (it.hasNext()) {
                ((SAPStateListener) it.next()).onDisconnected();
            }
        } else if (status == 1) {
            Log.d(TAG, "updateStatus got called : STATE_CONNECTED");
            Iterator it = mSAPStateListers.iterator();
            while (it.hasNext()) {
                ((SAPStateListener) it.next()).onConnected();
            }
        } else if (status == 2 || status == STATE_CONNECTION_FAILED_NO_PROVIDER) {
            Log.d(TAG, "updateStatus got called : STATE_CONNECTION_FAILED");
            Iterator it = mSAPStateListers.iterator();
            while (it.hasNext()) {
                ((SAPStateListener) it.next()).onConnectionFailed();
            }
        }
    }

    public static void registerStateListener(SAPStateListener listener) {
        Log.d(TAG, "registerStateListener (" + mSAPStateListers.size());
        // A listener already in the list by equals is not added again and gets no callback.
        if (!mSAPStateListers.contains(listener)) {
            mSAPStateListers.add(listener);
            Log.d(TAG, "add listener +" + listener);
            // When already connected, the new listener gets onConnected at once. The whole list is
            // notified, so earlier listeners get onConnected again.
            if (mCurrentState == 1) {
                notifySAPStateListeners(getCurrentState());
            }
        }
    }
}
