package com.samsung.android.gearoplugin.esim.android;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

import java.lang.ref.WeakReference;

/**
 * The eSIM set-up listener of the carrier (MNO) app screen: the screen asks the watch for its
 * battery level (6130) and goes on once the answer (6131) comes back.
 */
public class MnoAppMobileNetworkHandler {
    private static final String TAG = "MnoAppMobileNetworkHandler";

    protected static final int MOBILE_NETWORK_SETUP_HANDLER = 0;

    /** Returns null for any id other than MOBILE_NETWORK_SETUP_HANDLER. */
    protected static Handler getHandler(int which, MobileNetworkMnoAppHandleActivity activity) {
        return which == MOBILE_NETWORK_SETUP_HANDLER ? new MobileNetworkSetupHandler(activity) : null;
    }

    private static class MobileNetworkSetupHandler extends Handler {
        private final WeakReference<MobileNetworkMnoAppHandleActivity> mActivity;

        MobileNetworkSetupHandler(MobileNetworkMnoAppHandleActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MobileNetworkMnoAppHandleActivity activity = mActivity.get();
            if (activity == null) {
                EsimLog.ew(TAG, "MobileNetworkSetupHandler() - activity is null.");
                return;
            }
            EsimLog.dw(TAG, "MobileNetworkSetupHandler() - " + msg.what);
            // battery level (the host manager hands the level on as the message's int data)
            if (msg.what == 6131) {
                activity.handleBatteryLevel(msg.arg1);
            }
        }
    }
}
