/*
 * Runs message sync work on a background thread in response to started intents. onStartCommand
 * maps each known action to a message code and posts it to a static handler on a HandlerThread
 * created in onCreate, normally delayed by three seconds. For every action except message-status
 * changes, a pending message with the same code is removed first, so a burst of intents collapses
 * into one sync. The handler carries the start id in arg1 and reports it back to
 * SATelephonyChangedServiceHandler when it finishes, whether the work ran, was skipped or threw.
 */
package com.samsung.accessory.saproviders.samessage;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.sync.SASapNotificationCheckManager;
import com.samsung.accessory.saproviders.samessage.sync.SATelephonyChangedServiceHandler;
import com.samsung.accessory.saproviders.samessage.utils.SAMessageDefaultChecker;
import com.samsung.accessory.saproviders.samessage.utils.SAMessagePermissionCheck;

public class SATelephonyChangedService extends Service {
    private static final String TAG = "GM/TelephonyChangedService";

    private static final int SYNC_ALL = 1;
    private static final int SYNC_AM = 2;

    private static final long UPDATE_BADGE_DELAY_MS = 3000; /* 3000ms */

    /**
     * Static so it outlives a single instance; it is null until onCreate has run, which
     * onStartCommand checks.
     */
    private static TelephonyHandler sTelephonyHandler;
    private Looper mServiceLooper;

    Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        mContext = getApplicationContext();

        // Background priority keeps the database sync in handleMessage off the main thread.
        HandlerThread thread = new HandlerThread("TelephonyChangedService",
                    Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceLooper = thread.getLooper();
        sTelephonyHandler = new TelephonyHandler(this, mServiceLooper);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            Log.d(TAG, "onStartCommand(), intent is null");
            return START_NOT_STICKY;
        }

        if (sTelephonyHandler == null) {
            Log.d(TAG, "onStartCommand(), sTelephonyHandler is null");
            return START_NOT_STICKY;
        }

        String action = intent.getAction();
        Message msg;

        msg = null;

        // Status changes do not drop earlier pending messages, but a DATA_CHANGED intent below
        // removes all pending code 0 messages, including these.
        if ("com.samsung.accessory.saproviders.samessage.mde.MESSAGE_STATUS_CHANGED".equals(action)) {
            msg = sTelephonyHandler.obtainMessage(0);
        } else if ("com.samsung.accessory.saproviders.samessage.DATA_CHANGED".equals(action)
                && SAMessageDefaultChecker.getInstance(mContext).isSupportedDataChangeSync()) {
            sTelephonyHandler.removeMessages(0);
            msg = sTelephonyHandler.obtainMessage(0);
        } else if ("com.samsung.accessory.saproviders.SCREEN_OFF".equals(action)) {
            sTelephonyHandler.removeMessages(1);
            msg = sTelephonyHandler.obtainMessage(1);
        } else if ("com.samsung.accessory.saproviders.samessage.ACTION_ATTACHED".equals(action)) {
            sTelephonyHandler.removeMessages(2);
            msg = sTelephonyHandler.obtainMessage(2);
        } else if ("com.samsung.accessory.saproviders.MMSI_CHANNEL_CHANGED".equals(action)) {
            sTelephonyHandler.removeMessages(5);
            msg = sTelephonyHandler.obtainMessage(5);
         } else if ("android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE".equals(action)) {
            sTelephonyHandler.removeMessages(6);
            msg = sTelephonyHandler.obtainMessage(6);
        }

        boolean isSuccess;

        if (msg != null) {
            msg.arg1 = startId;
            // With "no_delay" the message is queued at once; otherwise it waits 3000 ms, which
            // gives the removeMessages calls above time to merge repeated intents.
            if (intent.getBooleanExtra("no_delay", false)) {
                isSuccess = sTelephonyHandler.sendMessageDelayed(msg, 0);
            } else {
                isSuccess = sTelephonyHandler.sendMessageDelayed(msg, UPDATE_BADGE_DELAY_MS);
            }
        } else {
            // Unrecognised actions still get a code 10 message so the handler can finish this
            // start id.
            Log.d(TAG, "onStartCommand msg is null");
            sTelephonyHandler.removeMessages(10);
            msg = sTelephonyHandler.obtainMessage(10);
            msg.arg1 = startId;
            isSuccess = sTelephonyHandler.sendMessageDelayed(msg, 0);
        }

        // sendMessageDelayed returns false when the looper is quitting; the failure is only
        // logged.
        if ( !isSuccess ) {
            Log.e(TAG, "******** fail **************");
            Log.e(TAG, "insert handler event into the handler queue ");
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Quitting the looper ends the background thread and drops any messages still queued on
        // it.
        if (null != mServiceLooper) {
            mServiceLooper.quit();
            mServiceLooper = null;
        }
    }

    public class TelephonyHandler extends Handler {
        private Context mContext;
        private SASyncMsg mSyncMsg;

        private TelephonyHandler(Context context, Looper looper) {
            super(looper);
            this.mContext = context;
        }

        /**
         * Without SMS read permission, or for code 10, it only finishes the start id. Otherwise it
         * binds the notification check service and runs the sync chosen by the code: codes 1 and 6
         * pass true as the second argument of dbReSync, codes 2 and 5 pass false, and 0 and all
         * others use dbSync. In finally it unbinds and finishes the start id even if the sync
         * throws.
         */
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage " + msg.what);
            int startId = msg.arg1;

            boolean isHasPermission = SAMessagePermissionCheck.hasSMSReadPermissionCheck();

            /* 10 is the request sent for an unknown action */
            if (!isHasPermission ||  msg.what == 10) {
                SATelephonyChangedServiceHandler.finishStartingService(SATelephonyChangedService.this, startId);
                return;
            }

            // A new SASyncMsg is made for each message, built on the handler's context, which is
            // the service itself.
            mSyncMsg = new SASyncMsg(mContext);

            try {
                SASapNotificationCheckManager.getInstance().doBindService();

                switch (msg.what) {
                    case 0:
                        mSyncMsg.dbSync(mContext, false, msg.what);
                        break;
                    case 1:
                        mSyncMsg.dbReSync(mContext, true, msg.what, true);
                        break;
                    case 5:
                    case 2:
                        mSyncMsg.dbReSync(mContext, false, msg.what, true);
                        break;
                    case 6:
                        mSyncMsg.dbReSync(mContext, true, msg.what, true);
                        break;
                    default:
                        mSyncMsg.dbSync(mContext, false, msg.what);
                        break;
                }

                Log.d(TAG, "handleMessage : operation completed.");
            } finally {
                SASapNotificationCheckManager.getInstance().doUnbindService();
                SATelephonyChangedServiceHandler.finishStartingService(SATelephonyChangedService.this, startId);
            }
        }
    }

    private int getArgs2(boolean amChanged) {
        if (amChanged) {
            return SYNC_AM;
        } else {
            return SYNC_ALL;
        }
    }
}
