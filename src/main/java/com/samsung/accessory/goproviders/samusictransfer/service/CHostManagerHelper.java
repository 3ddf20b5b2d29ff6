/*
 * Obtains an ICHostManagerInterface binder by binding to a service in this app's own package,
 * hands it to callers asynchronously, and then reads from it what kind of link a wearable has.
 * Callers queue a listener with getHostManagerAsync, which posts a lookup to a handler on the main
 * looper. The lookup either notifies at once with the cached binder or binds, and
 * onServiceConnected stores the binder and reposts the lookup so the queued listeners get it. When
 * the bind call fails, listeners are notified with a null binder. release drops listeners and
 * pending messages and unbinds, after which a new lookup binds afresh.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.accessory.goproviders.samusictransfer.basics.debug.LogDumpUtil;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CHostManagerHelper implements TransferService.Releasable {
    private static final String TAG = CHostManagerHelper.class.getSimpleName();
    private static final String THREAD_NAME = "CHostManager_thread";
    private static final int MSG_FIND_HOST_MANAGER = 0;
    private static final int MSG_ON_GET_HOST_MANAGER = 1;

    private final Context mContext;
    /**
     * Cached binder shared by the connection callbacks, the handler and release; it is null until
     * connected and again after a disconnect or release.
     */
    private ICHostManagerInterface mICHostManager;
    /**
     * Listeners waiting for the binder; copy-on-write so notifyGetHostManager can remove entries
     * while iterating over them.
     */
    private final List<OnGetCHostManagerListener> mOnGetCHostManagerListeners =
            new CopyOnWriteArrayList<>();
    private final WorkerHandler mWorkerHandler;
    /**
     * Set only after bindService returns true, so release calls unbindService only for a bind that
     * was accepted.
     */
    private boolean mIsBound;
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            String log = "mServiceConnection connected - name:" + name + ", service:" + service;
            iLog.d(TAG, log);
            LogDumpUtil.sapLog(mContext, log);
            mICHostManager = ICHostManagerInterface.Stub.asInterface(service);

            // Reposts the lookup instead of notifying here; with the binder now set, the handler
            // takes the notify branch on the main looper.
            mWorkerHandler.sendEmptyMessage(MSG_FIND_HOST_MANAGER);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            iLog.d(TAG, "mServiceConnection disconnected");
            LogDumpUtil.sapLog(mContext, "mServiceConnection disconnected");
            mICHostManager = null;
        }
    };

    public CHostManagerHelper(Context context) {
        mContext = context;
        // The handler runs on the main looper, so lookups, binding and listener callbacks all
        // happen on the main thread.
        mWorkerHandler = new WorkerHandler(Looper.getMainLooper());
    }

    @Override
    public void release() {
        iLog.d(TAG, "release mICHostManager:" + mICHostManager + ", mContext:" + mContext);

        mOnGetCHostManagerListeners.clear();
        // A null token removes every pending message, so a queued lookup cannot bind again after
        // release.
        mWorkerHandler.removeCallbacksAndMessages(null);
        // Unbinds whenever a bind succeeded. Clearing the binder makes a later lookup bind again.
        if (mIsBound) {
            mContext.unbindService(mServiceConnection);
            mIsBound = false;
        }
        mICHostManager = null;
    }

    public void getHostManagerAsync(OnGetCHostManagerListener listener) {
        mOnGetCHostManagerListeners.add(listener);
        // Removing the pending lookup before sending merges several calls made before the handler
        // runs into one lookup, while every listener stays queued.
        mWorkerHandler.removeMessages(MSG_FIND_HOST_MANAGER);
        mWorkerHandler.sendEmptyMessage(MSG_FIND_HOST_MANAGER);
    }
    public interface OnGetCHostManagerListener {
        void onResult(ICHostManagerInterface ichm);
    }

    /**
     * Returns NONE when the binder is null or a remote call throws; otherwise the result follows
     * the type reported for the first connected device id.
     */
    public @GearConnectType int getConnectedType(ICHostManagerInterface ichm) {
        @GearConnectType int newStatus= GearConnectType.NONE;

        if (ichm == null) {
            iLog.d(TAG,"getConnectedType: isBTConnected - mICHostManager is null");
            return newStatus;
        }

        iLog.d(TAG, "getConnectedType: getDeviceId");

        List<String> deviceIds;
        try {
            deviceIds = ichm.getConnectedWearableDeviceID();
        } catch (RemoteException e) {
            e.printStackTrace();
            String errorMessage = "Calling cHostManager.getConnectedWearableDeviceID() is failed "
                    + LogDumpUtil.getCallStackString(e);
            iLog.e(TAG, errorMessage);
            LogDumpUtil.errorLog(mContext, errorMessage);
            return newStatus;
        }

        String deviceId = null;
        if (deviceIds != null && !deviceIds.isEmpty()) {
            iLog.d(TAG,"getConnectedType: this is the getDeviceId -> " +
                    LogDumpUtil.encodeStringResource(deviceIds.toString()) +
                    ", " + deviceIds.size());
            deviceId = deviceIds.get(0);
        }
        // With no connected device, an empty id is still passed to the remote queries rather than
        // returning early.
        if (deviceId == null) deviceId = "";
        iLog.d(TAG,"getConnectedType: this is the getDeregisterSendFilesCallbackDeviceId->" + LogDumpUtil.encodeStringResource(deviceId));

        try {
            // If this call throws, getConnectedType is never reached and NONE is returned.
            boolean isUps = ichm.isUltraPowerSavingMode(deviceId);
            int connectedType = ichm.getConnectedType(deviceId);
            iLog.d(TAG,"getConnectedType: isBTConnected - type : " + connectedType);

            // Example: type 1 with ultra power saving on gives UPS (3), and with it off gives
            // BLUETOOTH (1); type 2 gives SCS (2); any other type leaves NONE (-1).
            switch (connectedType) {
                case 1: // bluetooth
                    if (isUps == true) {
                        newStatus = GearConnectType.UPS;
                    } else {
                        newStatus = GearConnectType.BLUETOOTH;
                    }
                    break;
                case 2: // SCS
                    newStatus = GearConnectType.SCS;
                    break;
            }
            iLog.d(TAG,"getConnectedType: Connection status : "+ newStatus);
        } catch (RemoteException e) {
            String errorMessage = "getConnectedType: getConnectedType - RemoteException exception "
                    + LogDumpUtil.getCallStackString(e);
            iLog.e(TAG, errorMessage);
            LogDumpUtil.errorLog(mContext, errorMessage);
        }
        return newStatus;
    }

    /**
     * Source retention means the annotation only marks int values for compile-time checks; the
     * constants are plain ints at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GearConnectType {
        int NONE = -1;
        int BLUETOOTH = 1;
        int SCS = 2;
        int UPS = 3;
    }

    private final class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch(message.what) {
                case MSG_FIND_HOST_MANAGER:
                    iLog.d(TAG, "MSG_FIND_HOST_MANAGER - mICHostManager:" + mICHostManager);
                    if (mICHostManager != null) {
                        notifyGetHostManager();
                    } else {
                        Intent intent = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
                        intent.putExtra("binderName", "com.samsung.android.hostmanager.service.ICHostManager");
                        intent.setPackage(mContext.getPackageName());

                        // BIND_AUTO_CREATE creates the service if needed, and BIND_WAIVE_PRIORITY
                        // keeps this binding from raising the service process's scheduling or
                        // memory priority.
                        boolean isBind = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
                        if (isBind) {
                            mIsBound = true;
                        }
                        String log = "CHostManagerHelper MSG_FIND_HOST_MANAGER - mServiceConnection: " + mServiceConnection + ", isBind:" + isBind + ", context: " + mContext;
                        iLog.d(TAG, log);
                        LogDumpUtil.sapLog(mContext, log);
                        if (!isBind) {
                            LogDumpUtil.errorLog(mContext, log);
                            iLog.e(TAG, "MSG_FIND_HOST_MANAGER bind is false");
                            // After a failed bind no connection callback will come, so waiting
                            // listeners are notified now with the current binder, which is null
                            // here.
                            notifyGetHostManager();
                        }
                    }
                    break;
                case MSG_ON_GET_HOST_MANAGER:
                    iLog.d(TAG, "MSG_ON_GET_HOST_MANAGER - mICHostManager:" + mICHostManager);
                    notifyGetHostManager();
                    break;
                default:
                    String log = "invalid what : " + message.what;
                    iLog.w(TAG, log);
                    LogDumpUtil.errorLog(mContext, log);
                    break;
            }
        }

        /**
         * Null listeners are skipped. Each listener is removed as it is notified so each listener
         * is called once.
         */
        private void notifyGetHostManager() {
            // The loop walks a snapshot of the list, so listeners added during a callback wait for
            // the next notify.
            for (OnGetCHostManagerListener listener: mOnGetCHostManagerListeners) {
                mOnGetCHostManagerListeners.remove(listener);
                if (listener != null) {
                    listener.onResult(mICHostManager);
                }
            }
        }
    }
}
