/*
 * Receives broadcasts and defers each intent to a Handler, so processing happens in handleMessage
 * on that handler's Looper instead of inside onReceive. Two health-connectivity actions are
 * handled in place. The capability request also pushes register status where supported, plus the
 * device status. Every other action is copied into an explicit intent that starts
 * MobileConnectionIntentService. The static sendMessage lets other code feed intents through the
 * same path.
 */
package com.samsung.accessory.goproviders.shealthproviders.mobileconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.samsung.accessory.goproviders.shealthproviders.capability.ManagerToShealthCapability;
import com.samsung.accessory.goproviders.shealthproviders.device.DeviceStatusMonitorInternal;
import com.samsung.accessory.goproviders.shealthproviders.healthconnectivity.SessionManager;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.android.hostmanager.service.ServiceHelper;

/**
 * The broadcast receiver for S Health
 */
public class MobileConnectionReceiver extends BroadcastReceiver {

    private static final String TAG = "SHealth_Provider - " + MobileConnectionReceiver.class.getSimpleName();
    /**
     * Created with the receiver instance, so it binds to the Looper of the thread that constructs
     * the receiver.
     */
    private ThreadHandler mThreadHandler = new ThreadHandler();

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            WLOG.e(TAG, "onReceive() : Intent is Null");
            return;
        }

        WLOG.i(TAG, "onReceive() : Action = " + intent.getAction());

        // Takes a pooled message carrying the intent; the work runs later in handleMessage, after
        // onReceive returns.
        Message msg = mThreadHandler.obtainMessage();
        msg.obj = intent;
        mThreadHandler.sendMessage(msg);
    }

    public static void sendMessage(Intent intent) {
        // A fresh handler per call, bound to the caller's thread; the default Handler constructor
        // requires that thread to have a Looper.
        ThreadHandler handler = new ThreadHandler();

        Message msg = handler.obtainMessage();
        msg.obj = intent;
        handler.sendMessage(msg);
    }

    private static class ThreadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            Intent intent = (Intent) msg.obj;
            if (intent == null) {
                WLOG.e(TAG, "intent is null");
                return;
            }

            switch (intent.getAction()) {
                case "com.samsung.android.sdk.healthconnectivity.REQUEST_MANAGER_CAPABILITY":
                    WLOG.i(TAG, "Received action : HealthConnectivityConstants.ACTION_REQUEST_MANAGER_CAPABILITY");
                    // Answers the capability request first, then sends register status only when
                    // supported, and always sends the current device status.
                    ManagerToShealthCapability.requestCapability();

                    if (FunctionUtil.isSupportRegisterAndSuspendedState()) {
                        DeviceStatusMonitorInternal.getInstance().sendCurrentRegisterStatus();
                    }
                    DeviceStatusMonitorInternal.getInstance().sendCurrentDeviceStatus();
                    break;
                case "com.samsung.android.sdk.healthconnectivity.REQUEST_OPEN_SESSION":
                    WLOG.i(TAG, "Received action : HealthConnectivityConstants.ACTION_REQUEST_OPEN_SESSION");
                    SessionManager.getInstance().onReceiveRequestOpenSession();
                    break;
                default:
                    WLOG.i(TAG, "Received backward action. continue process. Action : " + intent.getAction());
                    // Any action not matched above is passed on to the intent service unchanged.
                    startService((Intent) msg.obj);
                    break;
            }
        }

        private void startService(Intent intent) {
            WLOG.i(TAG, "startService()");

            Context appContext = ShealthProvidersApplication.getAppContext();
            // Without an application context the intent is dropped after logging.
            if (appContext == null) {
                WLOG.e(TAG, "onReceive() : ApplicationContext is Null");
                return;
            }

            // Copies the intent so that setClass makes only the copy explicit and leaves the
            // queued original untouched.
            Intent serviceIntent = new Intent(intent);
            serviceIntent.setClass(appContext, MobileConnectionIntentService.class);
            ServiceHelper.startService(appContext, serviceIntent);
        }
    }
}
