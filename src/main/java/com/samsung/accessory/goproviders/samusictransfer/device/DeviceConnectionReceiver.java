package com.samsung.accessory.goproviders.samusictransfer.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs the disconnect action when the watch disconnects: WEARABLE_DEVICE_DISCONNECTED, or a
 * CONNECTION_UPDATED whose "conntected" extra is 1.
 */
public class DeviceConnectionReceiver extends BroadcastReceiver {
    private static final String TAG = "DeviceConnectionReceiver";
    private static final int DISCONNECTED = 1;

    public interface OnDeviceDisconnectListener {
        void onDisconnected();
    }

    private Function0<Unit> mDeviceDisconnectedAction;

    public void setDeviceDisconnectedAction(Function0<Unit> action) {
        mDeviceDisconnectedAction = action;
    }

    public void setOnDeviceDisconnectListener(OnDeviceDisconnectListener listener) {
        mDeviceDisconnectedAction = listener == null ? null : () -> {
            listener.onDisconnected();
            return Unit.INSTANCE;
        };
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        iLog.d(TAG, "onReceive " + action);
        boolean disconnected = "com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED".equals(action)
                || ("com.samsung.android.uhm.db.CONNECTION_UPDATED".equals(action)
                && intent.getIntExtra("conntected", 0) == DISCONNECTED);
        Function0<Unit> disconnectedAction = mDeviceDisconnectedAction;
        if (disconnected && disconnectedAction != null) {
            disconnectedAction.invoke();
        }
    }
}
