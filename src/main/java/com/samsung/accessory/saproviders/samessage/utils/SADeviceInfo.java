/*
 * Works out the display model name of the connected wearable. getModelName first asks
 * getConnectedDeviceName, which reads the Device table of an external content provider and picks a
 * row whose connected column equals BT_CONNECTED. Only when that gives null does it read the
 * "connected_wearable" system setting, through the app's own settings provider on API 23 and later
 * or through the platform Settings table before that. Names from the provider are matched against
 * AUTO_ENABLED_DEVICES, and other names are cut at the first parenthesis by getSimpleDeviceName.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.providers.SASettingsProvider;

public class SADeviceInfo {
    static String TAG = "GM/SADeviceInfo";

    /**
     * Model names that are returned exactly as stored; a connected row matching one of these ends
     * the cursor scan at once.
     */
    private static final String[] AUTO_ENABLED_DEVICES = {
            DeviceName.MODEL_NAME_GEAR3,
            DeviceName.MODEL_NAME_GEARS,
            DeviceName.MODEL_NAME_GEARA,
            DeviceName.MODEL_NAME_GEARS2,
            DeviceName.MODEL_NAME_GEARS3,
            DeviceName.MODEL_NAME_GEARC,
            DeviceName.MODEL_NAME_GEARPOP
    };

    public interface DeviceInfo {
        String AUTHORITY = "com.samsung.android.uhm.framework.appregistry.BaseContentProvider.provider";
        Uri DEVICE_CONTENT_URI  = Uri.parse("content://" + AUTHORITY + "/Device");
        String DEVICE_FIXED_NAME = "device_fixed_name";
        /**
         * Column whose integer value is compared with DeviceBTState.BT_CONNECTED to tell whether a
         * row's device is currently connected.
         */
        String DEVICE_CONNECTED  = "connected";
    }

    public interface DeviceName {
        String MODEL_NAME_GEAR2 = "Gear 2";
        String MODEL_NAME_GEAR3 = "Gear 3";
        String MODEL_NAME_GEARS = "Gear S";
        String MODEL_NAME_GEARA = "Gear A";
        String MODEL_NAME_GEARS2 = "Gear S2";
        String MODEL_NAME_GEARS3 = "Gear S3";
        String MODEL_NAME_GEARC = "Gear C";
        String MODEL_NAME_GEARPOP = "Gear POP";
    }

    public interface DeviceBTState {
        int BT_CONNECTED   = 2;
    }

    /**
     * Linear, case-sensitive equality search; a null name returns false without scanning.
     */
    private static boolean isAutoEnabledDevice(String deviceName) {
        int length = AUTO_ENABLED_DEVICES.length;

        if (deviceName != null) {
            for (int i = 0; i < length; i++) {
                if (AUTO_ENABLED_DEVICES[i].equals(deviceName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Drops everything from the first "(" on and trims the rest, so "Watch X (A1B2)" becomes
     * "Watch X". Names without "(" come back unchanged, and null gives null.
     */
    public static String getSimpleDeviceName(String name){
        if(name==null) return null;

        Log.d(TAG, "getSimpleDeviceName() - name : " + name);
        String simpleName = name;
        int index = name.indexOf("(");
        if(index != -1){
            simpleName = name.substring(0, index).trim();
            Log.d(TAG, "getSimpleDeviceName() - simpleName : "+simpleName);
        }

        return simpleName;
    }

    /**
     * Scans the rows until a connected row with an auto-enabled model is found, and returns that
     * name. Otherwise the result is the name of the last connected row, simplified unless it
     * equals the MODEL_NAME_GEAR2 literal, which is kept as stored. Rows that are not connected
     * leave the previous result alone. A null cursor or no connected rows gives null.
     */
    private static String getConnectedDeviceName(Context context) {
        String deviceName = null;
        Cursor cursor = context.getContentResolver().query(DeviceInfo.DEVICE_CONTENT_URI, null, null, null, null);
        if(cursor!=null) {
            if(cursor.moveToFirst()) {
                do {
                    int connected = cursor.getInt(cursor.getColumnIndex(DeviceInfo.DEVICE_CONNECTED));
                    if(connected==DeviceBTState.BT_CONNECTED){
                        deviceName = cursor.getString(cursor.getColumnIndex(DeviceInfo.DEVICE_FIXED_NAME));
                        if(!DeviceName.MODEL_NAME_GEAR2.equals(deviceName)){
                            if (isAutoEnabledDevice(deviceName)) {
                                Log.d(TAG, "getAutoEnabledDeviceName - find gear name : "+deviceName);
                                // Breaking here skips the log line below for the matching row, but
                                // the cursor is still closed after the loop.
                                break;
                            }else {
                                deviceName = getSimpleDeviceName(deviceName);
                            }
                        }
                    }
                    Log.d(TAG, "getConnectedDeviceName - device name : " + cursor.getString(cursor.getColumnIndex(DeviceInfo.DEVICE_FIXED_NAME))+
                        ", connected: "+connected);
                } while (cursor.moveToNext());
            }
        }

        if(cursor!=null) {
            cursor.close();
        }

        return deviceName;
    }

    /**
     * Never returns null or empty: when neither the provider nor the setting gives a usable name,
     * the fixed fallback literal is returned.
     */
    public static String getModelName(Context context){
        String fixedName = getConnectedDeviceName(context);

        if(fixedName==null) {
            if(SAOsUtil.isAtLeastM()) {
                // The third argument is a default model name handed to the app's settings
                // provider; the platform call on the older path has no default and returns null
                // when the setting is absent.
                fixedName = SASettingsProvider.System.getString(context.getContentResolver(), "connected_wearable", DeviceName.MODEL_NAME_GEARS2);
            }else {
                fixedName = Settings.System.getString(context.getContentResolver(), "connected_wearable");
            }
        }
        Log.d(TAG,  "getModelName - fixedName : " + fixedName);
        return  !TextUtils.isEmpty(fixedName) ?
                fixedName : "Gear";
    }
}
