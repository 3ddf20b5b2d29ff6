package com.samsung.accessory.goproviders.samusictransfer.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Posts delayed stop requests for a service. At most one request is pending at a time, because
 * each new request clears the previous one.
 */
public final class StopServiceHandler extends Handler {
    private static final String TAG = StopServiceHandler.class.getSimpleName();
    private static final String LIFE_CYCLE_TAG = "LifeCycle: ";

    public static final int EXPLICIT_STOP_START_ID = -1;
    /**
     * 1000 * 60 = 60,000 ms.
     */
    public static final long TIMEOUT_60_SEC_IN_MILLIS = 1000 * 60; // 60 seconds

    public interface OnStopServiceListener {
        void onDelayedStopService(int startId);
    }

    /**
     * Held weakly so a pending message does not keep the service alive. If the service has been
     * collected, the message is dropped.
     */
    private final WeakReference<OnStopServiceListener> mServiceWeakReference;

    public StopServiceHandler(OnStopServiceListener serviceInstance) {
        // Bound to the main looper, so onDelayedStopService always runs on the main thread,
        // whichever thread made the request.
        super(Looper.getMainLooper());
        mServiceWeakReference = new WeakReference<>(serviceInstance);
    }

    /**
     * Stop service in 60 seconds after Start ID by last command.
     *
     * @param startId the Start ID by last command
     */
    public void requestStopService(int startId) {
        requestStopServiceInDelayed(TIMEOUT_60_SEC_IN_MILLIS, startId);
    }

    /**
     * Stop service in 60 seconds in IDLE state.
     *
     * @see {@link #TIMEOUT_60_SEC_IN_MILLIS}
     */
    public void requestStopServiceInIdle() {
        requestStopServiceInDelayed(TIMEOUT_60_SEC_IN_MILLIS);
    }

    /**
     * Stop service in the given delay without verifying Start ID.
     *
     * @param delayTime the given delay time by millisecond
     * @see #requestStopServiceInIdle()
     */
    public void requestStopServiceInDelayed(long delayTime) {
        requestStopServiceInDelayed(delayTime, EXPLICIT_STOP_START_ID);
    }

    /**
     * Stop service in the given delay and with the given Start ID.
     *
     * @param delayTime the given delay time by millisecond
     * @param startId   the Start ID by last command or {@link #EXPLICIT_STOP_START_ID}
     * @see #requestStopService(int) #requestStopServiceInIdle()
     */
    public void requestStopServiceInDelayed(long delayTime, int startId) {
        Log.i(TAG, LIFE_CYCLE_TAG + "StopServiceMessageHandler requestMessageDelayed in "
                + delayTime + " startId " + startId + " " + mServiceWeakReference.get());
        // A later request replaces any earlier one, and its delay starts again from now.
        clearRequest();
        // The start ID travels in arg1. EXPLICIT_STOP_START_ID (-1) marks a stop that is not tied
        // to a command.
        this.sendMessageDelayed(this.obtainMessage(0, startId, 0), delayTime);
    }

    /**
     * To clear stop request for stopping service.
     */
    public void clearRequest() {
        // A null token removes every pending message and callback on this handler, not only stop
        // requests.
        this.removeCallbacksAndMessages(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleMessage(Message m) {
        final OnStopServiceListener service = mServiceWeakReference.get();
        if (service == null) {
            return;
        }

        service.onDelayedStopService(m.arg1);
    }
}
