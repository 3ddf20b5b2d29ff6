/*
 * Obtains an IUHostManagerInterface binder from a service in this app's package and delivers it to
 * queued listeners on the TransferService worker thread's looper. getHostManagerAsync queues a
 * listener and posts a lookup. The handler either notifies at once with the cached binder or
 * binds, preferring the application context, and onServiceConnected stores the binder and posts a
 * notify message. A refused bind notifies listeners with a null binder. release clears listeners
 * and pending messages, unbinds through the context used for binding and drops the binder.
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

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.samusictransfer.basics.debug.LogDumpUtil;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HostManagerHelper implements TransferService.Releasable {
    private static final String TAG = HostManagerHelper.class.getSimpleName();
    private static final int MSG_FIND_HOST_MANAGER = 0;
    private static final int MSG_ON_GET_HOST_MANAGER = 1;

    private final Context mContext;
    private IUHostManagerInterface mIUHostManager;
    /**
     * Context the last bind went through; release must unbind through this same context, and null
     * means there is nothing to unbind.
     */
    private Context mBindContext;
    /**
     * Copy-on-write list, so notifyGetHostManager can remove listeners while iterating over a
     * snapshot.
     */
    private final List<OnGetHostManagerListener> mOnGetHostManagerListeners = new CopyOnWriteArrayList<>();
    private final WorkerHandler mWorkerHandler;
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iLog.d(TAG, "mServiceConnection connected - name:" + name + ", service:" + service);
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);

            // Posts a notify rather than calling listeners here, so callbacks run on the worker
            // looper like every other notification.
            mWorkerHandler.sendEmptyMessage(MSG_ON_GET_HOST_MANAGER);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            iLog.d(TAG, "mServiceConnection disconnected");
            // With the binder null, the next getHostManagerAsync call binds again.
            mIUHostManager = null;
        }
    };

    public HostManagerHelper(Context context) {
        mContext = context;
        // All handler work, including bindService and listener callbacks, runs on
        // TransferService.ServiceThread's looper.
        mWorkerHandler = new WorkerHandler(TransferService.ServiceThread.getLooper());
    }

    @Override
    public void release() {
        iLog.d(TAG, "release mIUHostManager:" + mIUHostManager + ", mBindContext:" + mBindContext);
        mOnGetHostManagerListeners.clear();
        mWorkerHandler.removeCallbacksAndMessages(null);
        // Unbinds whether or not connected. mBindContext is set whenever a bind was attempted.
        if (mBindContext != null) {
            mBindContext.unbindService(mServiceConnection);
            mBindContext = null;
        }
        mIUHostManager = null;
    }

    public void getHostManagerAsync(OnGetHostManagerListener listener) {
        mOnGetHostManagerListeners.add(listener);
        // Only one lookup stays pending however many calls arrive before it runs, and all
        // listeners remain queued.
        mWorkerHandler.removeMessages(MSG_FIND_HOST_MANAGER);
        mWorkerHandler.sendEmptyMessage(MSG_FIND_HOST_MANAGER);
    }

    interface OnGetHostManagerListener {
        void onResult(IUHostManagerInterface ihm);
    }

    private final class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FIND_HOST_MANAGER:
                    iLog.d(TAG, "MSG_FIND_HOST_MANAGER - mIUHostManager:" + mIUHostManager);
                    if (mIUHostManager != null) {
                        notifyGetHostManager();
                    } else {
                        Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
                        intent.putExtra("binderName", "com.samsung.android.hostmanager.service.IUHostManager");
                        intent.setPackage(mContext.getPackageName());

                        // bind with the application context, falling back to mContext
                        mBindContext = GoProviderApplication.getAppContext();
                        if (mBindContext == null) {
                            mBindContext = mContext;
                        }

                        // Only BIND_AUTO_CREATE is passed, so the service is created if it is not
                        // running; the boxed result is unboxed in the check below.
                        Boolean isBind = mBindContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                        String log = "MSG_FIND_HOST_MANAGER - mServiceConnection: " + mServiceConnection + ", bind: " + isBind
                                + ", mBindContext:" + mBindContext + ", mContext:" + mContext;
                        iLog.d(TAG, log);

                        if (!isBind) {
                            LogDumpUtil.errorLog(mContext, log);
                            iLog.e(TAG, "MSG_FIND_HOST_MANAGER bind is false");
                            // No connection callback follows a refused bind, so listeners are told
                            // now and receive null.
                            notifyGetHostManager();
                        }
                    }
                    break;

                case MSG_ON_GET_HOST_MANAGER:
                    iLog.d(TAG, "MSG_ON_GET_HOST_MANAGER - mIUHostManager:" + mIUHostManager);
                    notifyGetHostManager();
                    break;

                default:
                    iLog.w(TAG, "invalid what : " + msg.what);
                    break;
            }
        }

        /**
         * Each listener is called once with the current binder, which may be null. Each listener
         * is removed as it is notified.
         */
        private void notifyGetHostManager() {
            for (OnGetHostManagerListener listener : mOnGetHostManagerListeners) {
                mOnGetHostManagerListeners.remove(listener);
                // Listeners added while this loop runs are not in the snapshot and wait for a
                // later notify.
                listener.onResult(mIUHostManager);
            }
        }
    }
}
