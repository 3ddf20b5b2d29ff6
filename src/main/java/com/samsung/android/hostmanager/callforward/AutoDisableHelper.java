/*
 * Schedules an automatic switch-off of call forwarding for one device, using a shared singleton on
 * the main looper. start stores the context, device id and caller's listener and posts doRead
 * after a delay. A successful read schedules doDisable, whose result goes back to the caller's
 * listener. A disable error on the first attempt re-enters start with the longer second delay; on
 * the second attempt a failure intent is broadcast instead. stop clears the stored state, which
 * makes pending steps return early through isStop.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.Log;

public class AutoDisableHelper {
    private static final String TAG = AutoDisableHelper.class.getSimpleName();

    /**
     * The single shared instance; each start call overwrites its fields, so only one device's
     * auto-disable is tracked at a time.
     */
    private static AutoDisableHelper instance = null;
    /**
     * Static handler holding the delayed doRead task; resetHandler cancels and drops it, so a new
     * start never leaves an earlier timer running.
     */
    private static Handler handler = null;
    /**
     * Delay before the first read: 2 * 60 * 1000 = 120000 ms.
     */
    private static final int TIMEOUT_FIRST = 2 * 60 * 1000;
    /* TIMEOUT_FIRST + TIMEOUT_SECOND = 7 Min*/
    private static final int TIMEOUT_SECOND = 5 * 60 * 1000;

    private static final String INTENT_CF_AUTO_DISABLE_FAILED_ACTION =
            "UHM.ACTION_CF_AUTO_DISABLE_FAILED";

    private String deviceid;
    private Context mContext;
    private ICallForwardListener mExternalListener;
    /**
     * True for the first attempt; it picks the delay in start and decides whether a disable error
     * retries or gives up.
     */
    private boolean firstTry = false;

    public static AutoDisableHelper getInstance() {
        if (instance == null) {
            instance = new AutoDisableHelper();
        }
        return instance;
    }

    public void start(Context context, String deviceid,
                      ICallForwardListener externalListener) {
        start(context, deviceid, externalListener, true);
    }

    /**
     * isStop is checked after the fields are assigned, so a null context or empty device id leaves
     * the helper stopped with nothing scheduled. With first = false the read waits 300000 ms.
     */
    private void start(Context context, String deviceid,
                       ICallForwardListener externalListener, boolean first) {
        Log.d(TAG, "start() - first : " + first);
        firstTry = first;
        mContext = context;
        this.deviceid = deviceid;
        this.mExternalListener = externalListener;

        if (isStop()) {
            Log.e(TAG, "start, abnormal case");
            return;
        }

        // Cancelling first means repeated start calls, including the retry, replace the pending
        // timer rather than adding a second one.
        resetHandler();
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doRead();
            }
        }, firstTry ? TIMEOUT_FIRST : TIMEOUT_SECOND);
    }

    /**
     * Clearing context and device id is what halts in-flight work, because doRead and doDisable
     * check isStop before acting.
     */
    public void stop() {
        Log.d(TAG, "stop()");
        mContext = null;
        deviceid = null;
        mExternalListener = null;
        resetHandler();
    }

    /**
     * removeCallbacksAndMessages(null) removes every queued runnable and message on this handler.
     */
    private void resetHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Runs when the start delay expires; eligibility is rechecked because the connection or
     * settings may have changed during the wait, and if it no longer holds the sequence ends
     * through stop.
     */
    private void doRead() {
        Log.d(TAG, "doRead()");
        if(isStop()){
            Log.d(TAG, "doRead, logic was stopped");
            return;
        }

        if (canProceed()) {
            MultiSimCallForwardManager multiSimCallForwardManager =
                    new MultiSimCallForwardManager(mContext, deviceid,
                            mReadCallForwardListener);
            multiSimCallForwardManager.startgetCallForwarding();
        } else {
            Log.d(TAG, "doRead device is not connected by BT");
            stop();
        }
    }

    private void doDisable() {
        Log.d(TAG, "doDisable()");
        if(isStop()){
            Log.d(TAG, "doDisable, logic was stopped");
            return;
        }

        if (canProceed()) {
            MultiSimCallForwardManager.doDisableCallForwardingModemIsOff(mContext, deviceid,
                    mDisableCallForwardListener);
        } else {
            Log.d(TAG, "doDisable device is not connected by BT");
            stop();
        }
    }

    /**
     * Read-stage listener; only onGetCallForwardSuccess moves on, and every other callback just
     * logs, so a read error ends the sequence without a retry.
     */
    private final ICallForwardListener mReadCallForwardListener
            = new ICallForwardListener() {

        public void onSetCallForwardSuccess(String deviceid, String setNum, boolean activate, int[] states) {
            CommonUtils.printPhoneNumber(TAG, "ReadCallForwardListener::onSetCallForwardSuccess()", setNum);
            Log.d(TAG, "ReadCallForwardListener::onSetCallForwardSuccess() - activate : " + activate
                    + ", states : " + printStates(states));
        }

        public void onSetCallForwardError(String deviceid, boolean activate, int
                reason) {
            Log.d(TAG, "ReadCallForwardListener::onSetCallForwardError() - activate : " + activate
                    + ", reason : " + reason);
        }

        public void onGetCallForwardSuccess(String deviceid, String fowardNum, int[]
                values) {
            CommonUtils.printPhoneNumber(TAG, "ReadCallForwardListener::onGetCallForwardSuccess()", fowardNum);
            // This runnable is not on the static handler, so resetHandler cannot cancel it;
            // doDisable's isStop check covers a stop during the 100 ms wait.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    doDisable();
                }
            }, 100);
        }

        @Override
        public void onGetCallForwardError(String deviceid) {
            Log.d(TAG, "ReadCallForwardListener::onGetCallForwardError()");
        }

        @Override
        public void onProgress(String deviceid, boolean enable) {
            Log.d(TAG, "ReadCallForwardListener::onProgress() - activate : " + enable);
        }

    };

    /**
     * Disable-stage listener; success and the final failure are passed to the caller's listener
     * when one is set.
     */
    private final ICallForwardListener mDisableCallForwardListener
            = new ICallForwardListener() {

        @Override
        public void onSetCallForwardSuccess(String deviceid, String setNum, boolean activate,
                                            int[] states) {
            CommonUtils.printPhoneNumber(TAG, "DisableCallForwardListener::onSetCallForwardSuccess()", setNum);
            Log.d(TAG, "DisableCallForwardListener::onSetCallForwardSuccess() - activate :"
                    + activate + ", states : " + printStates(states));
            if (mExternalListener != null)
                mExternalListener.onSetCallForwardSuccess(deviceid, setNum, activate, states);
        }

        @Override
        public void onSetCallForwardError(String deviceid, boolean activate, int
                reason) {
            Log.d(TAG, "DisableCallForwardListener::onSetCallForwardError() - activate : "
                    + activate + ", reason : " + reason);
            // If the device is no longer eligible, the error is dropped with no retry and no
            // broadcast.
            if (canProceed()) {
                // The retry passes first = false, so start waits TIMEOUT_SECOND and a second error
                // takes the else branch. The retry uses the helper's stored device id, while the
                // broadcast below uses the callback's deviceid parameter.
                if (firstTry == true) {
                    // retry
                    AutoDisableHelper.getInstance().start(mContext, AutoDisableHelper.this.deviceid,
                            mExternalListener, false); // second
                } else {
                    Log.d(TAG, "send " + INTENT_CF_AUTO_DISABLE_FAILED_ACTION);
                    Bundle bundle = new Bundle();
                    bundle.putString("deviceid", deviceid);

                    Intent failedIntent = new Intent(INTENT_CF_AUTO_DISABLE_FAILED_ACTION);
                    failedIntent.putExtras(bundle);
                    BroadcastHelper.sendBroadcast(mContext, failedIntent);
                    if (mExternalListener != null)
                        mExternalListener.onSetCallForwardError(deviceid, activate, reason);
                }
            }
        }

        @Override
        public void onGetCallForwardSuccess(String deviceid, String fowardNum, int[]
                values) {
            CommonUtils.printPhoneNumber(TAG, "DisableCallForwardListener::onGetCallForwardSuccess()", fowardNum);
        }

        @Override
        public void onGetCallForwardError(String deviceid) {
            Log.d(TAG, "DisableCallForwardListener::onGetCallForwardError()");
        }

        @Override
        public void onProgress(String deviceid, boolean enable) {
            Log.d(TAG, "DisableCallForwardListener::onProgress() - activate : " + enable);
        }
    };

    /**
     * True only when the connection type is 1, auto call forwarding is supported for the device
     * and its setting is checked; all lookups use the stored context and device id.
     */
    private boolean canProceed() {

        int connectType = ICHostManager.getInstance().getConnectedType(deviceid);
        Log.d(TAG, "canProceed() - connectType : " + connectType);

        boolean toggle = CallforwardingUtil.isCheckedAutoCallForward(mContext, deviceid);

        // connect type 1 is a Bluetooth connection
        boolean res = (connectType == 1
                && CallforwardingUtil.isSupportedAutoCallforward(mContext, deviceid)
                && toggle);
        Log.d(TAG, "canProceed() - res : " + res);
        return res;
    }

    private boolean isStop(){
        return (mContext == null || TextUtils.isEmpty(deviceid));
    }

     /**
      * Formats states for logging: {1, 0} gives "state [0]=1;state [1]=0;", and an empty array
      * gives an empty string.
      */
     private String printStates(int[] states) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < states.length; i++) {
            builder.append("state [")
                    .append(i)
                    .append("]=")
                    .append(states[i])
                    .append(";");
        }
        return builder.toString();
    }
}
