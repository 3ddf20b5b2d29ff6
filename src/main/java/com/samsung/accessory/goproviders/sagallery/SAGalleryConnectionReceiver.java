/*
 * Turns two system broadcasts into a single disconnect callback for one listener. A
 * connection-update broadcast counts as a disconnect only when its extra equals DISCONNECTED and a
 * query of the device registry provider finds no supported model still connected over Bluetooth.
 * The wearable-disconnected action always counts. With no listener set, every broadcast is
 * ignored. The supported model names are filled once in a static block and matched exactly against
 * the provider's name column.
 */
package com.samsung.accessory.goproviders.sagallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SAGalleryConnectionReceiver extends BroadcastReceiver {

    private static final String TAG = SAGalleryConnectionReceiver.class.getSimpleName();
    private static final Uri DEVICE_CONTENT_URI = Uri.parse("content://com.samsung.android.uhm.framework.appregistry.BaseContentProvider.provider/Device");
    /**
     * Intent extra that carries the connection state; when the extra is missing, onReceive reads
     * 0, which equals CONNECTED.
     */
    private static final String KEY_EXTRA_CONNECTION = "conntected";
    /**
     * Column names read from each provider row in getConnectedDeviceName.
     */
    private static final String DEVICE_CONNECTED = "connected";
    private static final String DEVICE_FIXED_NAME = "device_fixed_name";
    public static final String ACTION_CONNECTION_UPDATED = "com.samsung.android.uhm.db.CONNECTION_UPDATED";
    public static final String ACTION_DISCONNECT_ACTION = "com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED";
    /**
     * CONNECTED and DISCONNECTED are compared with the broadcast extra, while BT_CONNECTED is
     * compared with the provider's connected column.
     */
    private static final int CONNECTED = 0;
    private static final int DISCONNECTED = 1;
    private static final int BT_CONNECTED = 2;
    private OnDeviceDisconnectListener mOnDeviceDisconnectListener;
    private static final List<String> SUPPORT_GEAR_MODEL = new ArrayList<>();

    public interface OnDeviceDisconnectListener {
        void onDisconnected();
    }

    static {
        SUPPORT_GEAR_MODEL.add(DeviceModelName.GEAR_A);
        SUPPORT_GEAR_MODEL.add(DeviceModelName.GEAR_3);
        SUPPORT_GEAR_MODEL.add(DeviceModelName.GEAR_S);
        SUPPORT_GEAR_MODEL.add(DeviceModelName.GEAR_S2);
        SUPPORT_GEAR_MODEL.add(DeviceModelName.GEAR_S3);
        SUPPORT_GEAR_MODEL.add(DeviceModelName.GEAR_C);
        SUPPORT_GEAR_MODEL.add(DeviceModelName.GEAR_FIT2);
        SUPPORT_GEAR_MODEL.add(DeviceModelName.GEAR_FIT2_PRO);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver without a listener has nothing to notify, so it ignores every broadcast.
        if (mOnDeviceDisconnectListener == null) {
            Log.i(TAG, "mOnDeviceDisconnectListener -  mOnDeviceDisconnectListener is null");
            return;
        }

        if (SAGalleryConnectionReceiver.ACTION_CONNECTION_UPDATED.equals(intent.getAction())) {
            // With a missing extra or a value of 0 or 2, nothing happens; only 1 goes on to the
            // provider check.
            int connected = intent.getIntExtra(KEY_EXTRA_CONNECTION, 0);
            Log.i(TAG, "onReceive -  connected : " + connected);

            if (connected == DISCONNECTED) {
                String modelName = getConnectedDeviceName(context);
                Log.i(TAG, "onReceive - modelName : " + modelName);

                // The lookup yields null or a supported name, so the callback fires only when no
                // supported model is still linked. For example, a row with connected 2 and a name
                // on the list suppresses the callback.
                if (modelName == null || modelName.equals("")) {
                    mOnDeviceDisconnectListener.onDisconnected();
                }
            }
        } else if (SAGalleryConnectionReceiver.ACTION_DISCONNECT_ACTION.equals(intent.getAction())) {
            Log.i(TAG, "onReceive : com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED");
            mOnDeviceDisconnectListener.onDisconnected();
        }
    }

    // Returns the name of a supported gear connected over BT, or null if there is none
    private String getConnectedDeviceName(Context context) {
        // Walks the rows and returns the first one with connected equal to BT_CONNECTED and a
        // supported name; any other row is skipped. The finally block closes the cursor on both
        // the early return and the fall-through, and a null cursor or empty result returns null.
        String deviceName = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(DEVICE_CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int connected = cursor.getInt(cursor.getColumnIndex(DEVICE_CONNECTED));
                        if (connected == BT_CONNECTED) {
                            deviceName = cursor.getString(cursor.getColumnIndex(DEVICE_FIXED_NAME));
                            if (isSupportedDevice(deviceName)) {
                                Log.i(TAG, "getConnectedDeviceName - find gear name : " + deviceName);
                                return deviceName;
                            }
                        }
                        Log.i(TAG, "getConnectedDeviceName - device name : " + deviceName + ", connected: " + connected);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * The match is exact and case-sensitive against the static list; a null name is never
     * supported.
     */
    private static boolean isSupportedDevice(String deviceName) {
        if (deviceName == null) {
            return false;
        }
        for (String supportedGear : SUPPORT_GEAR_MODEL) {
            if (supportedGear.equals(deviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces any earlier listener; passing null makes onReceive ignore all broadcasts.
     */
    public void setOnDeviceDisconnectListener(OnDeviceDisconnectListener onDeviceDisconnectListener) {
        mOnDeviceDisconnectListener = onDeviceDisconnectListener;
    }

    /**
     * Each value must equal the device_fixed_name column exactly for the device to count as
     * supported.
     */
    private static class DeviceModelName {
        private static final String GEAR_A = "Gear A";
        private static final String GEAR_3 = "Gear 3";
        private static final String GEAR_S = "Gear S";
        private static final String GEAR_S2 = "Gear S2";
        private static final String GEAR_S3 = "Gear S3";
        private static final String GEAR_C = "Gear C";
        private static final String GEAR_FIT2 = "Gear Fit2";
        private static final String GEAR_FIT2_PRO = "Gear Fit2 Pro";
    }
}
