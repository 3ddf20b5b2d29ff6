/*
 * Wraps a bound Android service exposed through IUHostManagerInterface. init binds the service,
 * and the ServiceConnection stores the proxy, registers the listener that a subclass supplies, and
 * then drains queued connection callbacks on the main looper. Most query and command methods
 * forward to the proxy only while it is non-null and fall back to a sentinel (null, false, -1)
 * when unbound or when a RemoteException is caught. Subclasses supply the listener and its
 * registration key through getHMListener and getPackageName; IsAvailable re-registers that
 * listener after the default locale changes.
 */
package com.samsung.android.uhm.framework;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Pair;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ConnectionManagerDeviceInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.IHostManagerListener;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Locale;

public abstract class BaseHostManagerInterface {
    protected static final String TAG = BaseHostManagerInterface.class.getSimpleName();

    /**
     * Shared reference returned by getObject; volatile so a write on one thread is visible to
     * readers on other threads without locking.
     */
    protected static volatile BaseHostManagerInterface mHostManagerInterface = null;

    public boolean mIsReadyToSwiching = false;
    protected IUHostManagerInterface mIUHostManager;
    protected String mPackageName;
    /**
     * Default locale captured at construction and refreshed by IsAvailable whenever it detects a
     * change; it is the baseline for that comparison.
     */
    private Locale mLocaleWhenCreated = null;

    public BaseHostManagerInterface() {
        mLocaleWhenCreated = Locale.getDefault();
        Log.d(TAG, "iu::BaseHostManagerInterface() created" + " local=" + mLocaleWhenCreated.getDisplayName());
    }

    public static BaseHostManagerInterface getObject() {
        return mHostManagerInterface;
    }

    /**
     * Returns true only while the proxy is bound. As a side effect, if the default locale differs
     * from the stored one, it stores the new locale and re-registers the listener. Example:
     * created under en_US, the user switches to fr_FR, and the next call logs, stores fr_FR and
     * re-registers; later calls under fr_FR do nothing extra.
     */
    public boolean IsAvailable() {
        boolean localeChanged = false;

        Locale localeNow = Locale.getDefault();
        if (localeNow.equals(mLocaleWhenCreated)) {
            localeChanged = false;
        } else {
            localeChanged = true;
        }

        // Folds in a null stored locale as a change, although equals(null) already reports false
        // in that case.
        if (!localeChanged && mLocaleWhenCreated != null) {
            localeChanged = false;
        } else {
            localeChanged = true;
        }

        if (mIUHostManager != null && localeChanged) {
            Log.i(TAG, "IsAvailable locale changed" + " curLocale=" + localeNow
                    + ", localeWhenCreated=" + mLocaleWhenCreated
                    + ", mIUHostManager=" + mIUHostManager);
            mLocaleWhenCreated = localeNow;
            registerHMListener();
        }

        if (mIUHostManager == null) {
            return false;
        }
        return true;
    }

    /**
     * Hook for subclasses; returning null, as here, makes registerHMListener and
     * unregisterListener() do nothing.
     */
    protected IHostManagerListener getHMListener() {
        Log.d(TAG, "iu::BaseActivity getHMListener(). return null");
        return null;
    }

    /**
     * Hook for the registration key; null makes registration fall back to the listener's hash code
     * string.
     */
    protected String getPackageName() {
        Log.d(TAG, "iu::BaseActivity getpackageName(). return null");
        return null;
    }


    /**
     * The proxy is not set here but later, when onServiceConnected fires on the main thread, so
     * callbacks queued before then wait in mConnCallbackQ. If the proxy is already bound, the
     * queue is drained straight away instead.
     */
    public synchronized void init(final Context context) {
        Log.d(TAG, "iu::init()::mIUHostManager = " + mIUHostManager + " context : " + context);
        if(context != null) {
            if ((mIUHostManager == null)) {
                Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
                // Restricting the intent to the caller's own package makes it explicit, since
                // bindService rejects implicit service intents.
                intent.setPackage(context.getPackageName());
                context.bindService(intent, mHMServiceConn, Context.BIND_AUTO_CREATE);
            } else {
                Log.e(TAG, "init():: hostmanager is already bound, pop the callback Q...");
                startCallingListener();
            }
        } else {
            Log.e(TAG, "init()::context is null");
        }
    }

    private final int START_TO_CALLING_CALLBACK = 0;
    private final int HANDLING_CALLBACK = 1;
    /**
     * Runs on the main looper, so every queued callback fires on the main thread whatever thread
     * queued it. A START message drains the whole queue; a HANDLING message carries one delayed
     * callback in obj.
     */
    private final Handler mCallbackHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == START_TO_CALLING_CALLBACK) {
                if (mConnCallbackQ != null) {
                    Log.d(TAG, "startCallingListener() callbackQ size : " + mConnCallbackQ.size());
                    while (!mConnCallbackQ.isEmpty()) {
                        // pop takes from the head and addConnCallbackToQ pushes to the head, so
                        // callbacks run last-in first-out: adding A and then B runs B first.
                        Pair<OnConnectedCb, Integer> item = mConnCallbackQ.pop();
                        if (item != null) {
                            Log.d(TAG, "startCallingListener() item : " + item + " delay : " + item.second);
                            Message msgHandling = Message.obtain(mCallbackHandler, HANDLING_CALLBACK);
                            msgHandling.obj = item.first;
                            // Example: a delay of 500 reposts the callback as a HANDLING message
                            // that runs 500 ms later, while a delay of 0 or less runs it inline
                            // during the drain.
                            if ((int)item.second > 0) {
                                mCallbackHandler.sendMessageDelayed(msgHandling, (int)item.second);
                            } else {
                                item.first.onConnected();
                            }
                        }
                    }
                }
            } else if (msg.what == HANDLING_CALLBACK) {
                OnConnectedCb cb = (OnConnectedCb) msg.obj;
                Log.d(TAG, "mCallbackHandler.handleMessage() callback delayed : " + cb);
                cb.onConnected();
            }
        }
    };
    /**
     * Holds (callback, delay in ms) pairs until a drain consumes them. Each entry runs once and is
     * then gone, so a later reconnect does not repeat it.
     */
    private ArrayDeque<Pair<OnConnectedCb,Integer>> mConnCallbackQ = new ArrayDeque<Pair<OnConnectedCb,Integer>>();

    /**
     * Runnable that invokes the wrapped callback on run, skipping a null callback.
     */
    private class ConnCallbackRunnable implements Runnable {
        OnConnectedCb mCb;

        public ConnCallbackRunnable(OnConnectedCb cb) {
            mCb = cb;
        }

        @Override
        public void run() {
            if (mCb != null) {
                Log.d(TAG, "ConnCallbackRunnable.run() delayed callback call...");
                mCb.onConnected();
            }
        }
    }
    private static Object synchObj = new Object();

    /**
     * Adds at the head; the same callback can be queued more than once, and each copy runs in the
     * drain.
     */
    public void addConnCallbackToQ(OnConnectedCb cb, int delay) {
        mConnCallbackQ.push(new Pair<OnConnectedCb,Integer>(cb, delay));
        Log.d(TAG, "addConnCallbackToQ() mConnCallbackQ = " + mConnCallbackQ.toString());
    }

    /**
     * Removal builds a fresh Pair, and android.util.Pair compares both elements with equals, so
     * both the callback and the delay must match. Only the first match is removed: after adding
     * (cb, 300), removing (cb, 0) leaves the queue unchanged.
     */
    public void removeConnCallbackToQ(OnConnectedCb cb, int delay) {
        if (mConnCallbackQ != null && !mConnCallbackQ.isEmpty()) {
            mConnCallbackQ.remove(new Pair<OnConnectedCb,Integer>(cb, delay));
            Log.d(TAG, "removeConnCallbackToQ() mConnCallbackQ = " + mConnCallbackQ.toString());
        }
    }

    /**
     * Order matters: unregisterListener only calls the service while mIUHostManager is non-null,
     * so the proxy is cleared last. An explicit unbind does not trigger onServiceDisconnected, so
     * this state must be reset here.
     */
    public void disconnect(Context context) {
        HostManagerInterface.getInstance().HMlogging(TAG, "disconnect() service will be unbound");

        unbindService(context);
        unregisterListener();
        mIUHostManager = null;
    }

    /**
     * unbindService throws IllegalArgumentException when the connection is not registered, for
     * example when there was no prior bind or after a second disconnect; it is printed and
     * swallowed.
     */
    private void unbindService(Context context) {
        try {
            context.unbindService(mHMServiceConn);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when unbound or on a RemoteException, so callers must tell null apart from an
     * empty list.
     */
    public ArrayList<ConnectionManagerDeviceInfo> getConnectedWearableDevices() {

        ArrayList<ConnectionManagerDeviceInfo> deviceInfo = null;
        try {
            if (mIUHostManager != null) {
                deviceInfo = (ArrayList<ConnectionManagerDeviceInfo>) mIUHostManager
                        .getConnectedWearableDevices();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    public ArrayList<ConnectionManagerDeviceInfo> getAllBondedWearableDevices() {

        ArrayList<ConnectionManagerDeviceInfo> deviceInfo = null;
        try {
            if (mIUHostManager != null) {
                deviceInfo = (ArrayList<ConnectionManagerDeviceInfo>) mIUHostManager
                        .getAllBondedWearableDevices();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * Yields -1 when unbound or when the remote call fails.
     */
    public int getConnectedType(String BTAddress) {
        int connectedType = -1;
        Log.d(TAG, "getConnectedType() BTAddress = " + BTAddress);
        try {
            if (mIUHostManager != null) {
                connectedType = mIUHostManager.getConnectedType(BTAddress);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return connectedType;
    }

    public String getDeviceType(String BTAddress) {
        String deviceType = null;
        try {
            if (mIUHostManager != null) {
                deviceType = mIUHostManager.getDeviceType(BTAddress);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return deviceType;
    }

    /**
     * Also returns null for a null deviceID without calling the service.
     */
    public DeviceInfo getWearableStatus(String deviceID) {
        Log.d(TAG, "getWearableStatus() deviceID = " + deviceID);
        try {
            if (mIUHostManager != null && deviceID != null) {
                return mIUHostManager.getWearableStatus(deviceID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Logs the request through the service before making the call; returns -1 when unbound or on
     * failure.
     */
    public int turnOffACMode(String deviceId, boolean value) {
        int result = -1;
        try {
            if (mIUHostManager != null) {
                mIUHostManager.logging(TAG, "turnOffACMode()::deviceID = " + deviceId + ", value = " + value);
                result = mIUHostManager.turnOffACMode(deviceId, value);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Static, so it is shared by all instances; it is updated only when the service reports
     * success (0).
     */
    protected static int lastRequestedConnType = -1;

    /**
     * Return codes: -2 for a null or empty ID, -3 when unbound, -1 on a RemoteException, otherwise
     * the service's own result. Logging happens before validation, so a bound service still logs
     * an empty ID before -2 is returned.
     */
    public int manageConnectionInfo(final String deviceID, final int connType) {
        try {
            if (mIUHostManager != null) {
                mIUHostManager.logging(TAG, "manageConnectionInfo()::deviceID = " + deviceID + ", connType = " + connType);
            }

            if (deviceID == null || deviceID.equals("")) {
                return -2;
            }
            if (mIUHostManager != null) {
                Log.d(TAG, "mIUHostManager = " + mIUHostManager);
                int result = mIUHostManager.manageConnectionInfo(deviceID, connType);
                if (result == 0) {
                    lastRequestedConnType = connType;
                }
                return result;
            } else {
                return -3;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }


    public void setAutoSwitchOffOn(String deviceId, boolean value) {
        if(mIUHostManager != null) {
            try {
                mIUHostManager.setAutoSwitchOffOn(deviceId, value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener is keyed by its hashCode as a string, so unregisterListener(listener) must
     * receive the same object for the keys to match. A null listener throws NullPointerException
     * at the second log line, which the RemoteException catch does not handle.
     */
    public boolean registerListener(IHostManagerListener listener) {
        try {
            Log.i(TAG, "IU::registerListener() listener = " + listener);
            Log.i(TAG, "IU::registerListener() listener.hashcode = " + String.valueOf(listener.hashCode()));
            if (mIUHostManager != null) {
                return mIUHostManager.registerListener(String.valueOf(listener.hashCode()), listener);
            }
        } catch (RemoteException e) {
            Log.i(TAG, "IU::onServiceConnected() Exception!!");
            e.printStackTrace();
        }

        return false;
    }
    /**
     * Registers under a caller-chosen key instead of the hash code;
     * unregisterListenerByPackageName must use the same key.
     */
    public boolean registerListenerByPackageName(String PackageName, IHostManagerListener listener) {
        try {
            Log.i(TAG, "IU::registerListenerByPackageName() listener = " + listener);
            Log.i(TAG, "IU::registerListenerByPackageName() PacageName = " + PackageName);
            if (mIUHostManager != null) {
                return mIUHostManager.registerListener(PackageName, listener);
            }
        } catch (RemoteException e) {
            Log.i(TAG, "IU::onServiceConnected() Exception!!");
            e.printStackTrace();
        }

        return false;
    }

    public void unregisterListener(IHostManagerListener listener) {
        Log.d(TAG, "Listener::IU::HostManagerInterface.java::unregisterListener() mIHMListener.hashCode = " + listener.hashCode());

        try {
            if (mIUHostManager != null) {
                mIUHostManager.unRegisterListener(String.valueOf(listener.hashCode()));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void unregisterListenerByPackageName(String PackageName) {
        Log.d(TAG, "Listener::IU::HostManagerInterface.java::" +
                "unregisterListenerByPackageName() PackageName = " + PackageName);

        try {
            if (mIUHostManager != null) {
                mIUHostManager.unRegisterListener(PackageName);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the keying in registerHMListener: the package name if the subclass provides one,
     * otherwise the listener's hash code. Both hooks must therefore return the same values they
     * returned at registration.
     */
    public void unregisterListener() {
        if (getHMListener() == null) {
            Log.d(TAG, "there is no listener to unregister");
            return;
        }
        Log.d(TAG, "Listener::IU::HostManagerInterface.java::unregisterListener() mIHMListener.hashCode = " + getHMListener().hashCode());

        try {
            if (mIUHostManager != null) {
                if (getPackageName() != null) {
                    Log.d(TAG, "Listener::IU::HostManagerInterface.java::unregisterListener() getPackageName() = " + getPackageName());
                    mIUHostManager.unRegisterListener(getPackageName());
                } else {
                    mIUHostManager.unRegisterListener(String.valueOf(getHMListener().hashCode()));
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();

        }
    }

    /**
     * Called after binding and after a locale change; it does nothing unless both a listener and a
     * bound proxy exist.
     */
    private void registerHMListener() {
        if (getHMListener() != null) {
            if (mIUHostManager != null) {
                Log.i(TAG, "IU::registerHMListener() getHMListener = " + getHMListener());
                if (getPackageName() != null) {
                    Log.i(TAG, "IU::registerHMListener() getPackageName = " + getPackageName());
                    registerListenerByPackageName(getPackageName(), getHMListener());
                } else {
                    registerListener(getHMListener());
                }
            }
        }
    }

    /**
     * Posts instead of draining directly, so the drain runs on the main thread and, when called
     * from onServiceConnected, only after that method returns.
     */
    private void startCallingListener() {
        Log.d(TAG, "startCallingListener() starts..");
        Message.obtain(mCallbackHandler, START_TO_CALLING_CALLBACK).sendToTarget();
    }

    private final ServiceConnection mHMServiceConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "IU::onServiceDisconnected()");
            unregisterListener();
            mIUHostManager = null;

            try {
                HMApplication.getAppContext().sendBroadcast(
                        new Intent(
                                "com.samsung.android.gearoplugin.ACTION_HOSTMANAGER_SERVICE_DISCONNECTED"));
            } catch (Exception e) {
                HostManagerInterface.getInstance().HMlogging(TAG, "BroadCast Send Error " + e.getLocalizedMessage());
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "IU::onServiceConnected()");
            // asInterface returns the local object when the service is in the same process, and a
            // proxy otherwise.
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
            registerHMListener(); /* register listener */

            /* when binding is done, run the callbacks queued before */
            startCallingListener();

            HostManagerInterface.getInstance().HMlogging(TAG, "onServiceConnected() service is bound");
        }
    };

    /**
     * Returns false when unbound or on a remote error, which callers cannot tell apart from a real
     * false.
     */
    public boolean getAutoConnectionMode(String deviceId) {
        boolean result = false;
        if(mIUHostManager != null) {
            try {
                result = mIUHostManager.getAutoConnectionMode(deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "getAutoConnectionMode() - " + result);
        return result;
    }

    /**
     * Queued through addConnCallbackToQ; onConnected always runs on the main thread, either inline
     * during the drain or from a delayed HANDLING message.
     */
    public interface OnConnectedCb {
        public void onConnected();
    }
}
