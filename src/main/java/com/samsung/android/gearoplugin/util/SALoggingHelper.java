/*
 * Performs a one-time status-logging step for the current watch device once that device is
 * connected. A lazily created singleton starts a HandlerThread and subscribes to
 * ConnectionManager. Each onConnected callback, and each checkConnectionAndStart call, posts
 * mCheckAndStartSALogging to that thread. The runnable looks up a per-device flag in encrypted
 * SharedPreferences. If the flag is not set, it logs auto-backup settings, registers status
 * preferences through SALogUtil and stores the flag. The listener is unsubscribed once the flag is
 * found or written.
 */
package com.samsung.android.gearoplugin.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.backuprestore.BNRUtil;

public class SALoggingHelper {
    private static final String LOG_PREFERENCE = "SA_LOG_PREF";
    private static final String TAG;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SALoggingHelper mInstance;
    private ConnectionManager.IEvents mConnectionListener;
    private Runnable mCheckAndStartSALogging;
    private final HandlerThread mHandlerThread;
    private volatile Handler mHandler;
    private Context mContext;

    static {
        TAG = SALoggingHelper.class.getSimpleName();
    }

    private SALoggingHelper(Context context) {
        this.mHandler = null;
        this.mContext = null;
        this.mConnectionListener = new ConnectionManager.IEvents() {
            public void onConnected() {
                Log.d(SALoggingHelper.TAG, "mConnectionListener - STATE_CONNECTED");
                checkConnectionAndStart();
            }

            public void onDisconnected() {
                Log.d(SALoggingHelper.TAG, "mConnectionListener - STATE_DISCONNECTED");
            }

            public void onReceived(Intent data) {
            }
        };
        this.mCheckAndStartSALogging = new Runnable() {
            public void run() {
                Log.d(SALoggingHelper.TAG, "mCheckAndStartSALogging() called ----->");
                // The device ID is the key of the per-device done flag; without one, nothing is
                // checked or written.
                String deviceId = HostManagerUtils.getCurrentDeviceID(SALoggingHelper.this.mContext);
                boolean isLoggingDone = false;
                if (deviceId == null) {
                    Log.e(SALoggingHelper.TAG, "mCheckAndStartSALogging() - deviceId == null");
                } else if (HostManagerInterface.getInstance().isConnected(deviceId)) {
                    SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(SALoggingHelper.this.mContext).getSharedPreferences(SALoggingHelper.LOG_PREFERENCE, 0);
                    if (pref != null) {
                        isLoggingDone = pref.getBoolean(deviceId, false);
                    }
                    Log.d(SALoggingHelper.TAG, "mCheckAndStartSALogging() - isLoggingDone: " + isLoggingDone);
                    // The work was already done for this device, so the listener is removed to
                    // stop further connect callbacks.
                    if (isLoggingDone) {
                        ConnectionManager.getInstance().unsubscribe(SALoggingHelper.this.mConnectionListener);
                        return;
                    }
                    // A failure in the backup logging is caught, so status registration and the
                    // done flag still happen.
                    try {
                        BNRUtil.insertSALoggingForAutoBackupFirstTime(SALoggingHelper.this.mContext, deviceId);
                    } catch (Exception e) {
                        Log.e(SALoggingHelper.TAG, "exception in logging BNR settings - " + e.getMessage(), e);
                    }
                    SALogUtil.registerStatusPreference(SALoggingHelper.this.mContext);
                    // commit() writes synchronously on this worker thread, so the flag is stored
                    // before the listener is removed.
                    SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(SALoggingHelper.this.mContext).getSharedPreferences(SALoggingHelper.LOG_PREFERENCE, 0).edit();
                    editor.putBoolean(deviceId, true);
                    editor.commit();
                    ConnectionManager.getInstance().unsubscribe(SALoggingHelper.this.mConnectionListener);
                } else {
                    Log.e(SALoggingHelper.TAG, "mCheckAndStartSALogging() - device not connected");
                }
            }
        };
        this.mHandlerThread = new HandlerThread("SALoggingHelperThread") {
            protected void onLooperPrepared() {
                SALoggingHelper.this.mHandler = new Handler(getLooper());
            }
        };
        this.mHandlerThread.start();
        // mContext is set after the thread starts, but before any post can run, because mHandler
        // only becomes usable through this constructor's thread.
        this.mContext = context;
        ConnectionManager.getInstance().subscribe(this.mConnectionListener);
        // Usually the looper is not ready yet, so this call only logs. The first check then waits
        // for the next onConnected or an external checkConnectionAndStart.
        checkConnectionAndStart();
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static SALoggingHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SALoggingHelper.class) {
                if (mInstance == null) {
                    mInstance = new SALoggingHelper(context);
                }
            }
        }
        return mInstance;
    }

    public void checkConnectionAndStart() {
        Log.d(TAG, "checkConnectionAndStart() called ----->");
        // mHandler is volatile because it is written by the worker thread in onLooperPrepared and
        // read here from the caller's thread.
        if (this.mHandler != null) {
            this.mHandler.post(this.mCheckAndStartSALogging);
        } else {
            Log.e(TAG, "onOOBECompleted() - mHandler==null");
        }
    }
}
