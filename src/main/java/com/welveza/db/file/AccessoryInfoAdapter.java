package com.welveza.db.file;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.fotaprovider.FotaProviderInitializer;

/**
 * The watch's row of the DM database.
 */
public class AccessoryInfoAdapter {
    private static final String DB = "XDB_ACCESSORY";

    private final SharedPreferences db = FotaProviderInitializer.getContext().getSharedPreferences(DB, Context.MODE_PRIVATE);

    public String getDeviceId() {
        return db.getString("deviceId", "");
    }

    public String getSalesCode() {
        return db.getString("salesCode", "");
    }

    public String getModelNumber() {
        return db.getString("modelNumber", "");
    }

    public String getFirmwareVersion() {
        return db.getString("firmwareVersion", "");
    }

    public int getStatus() {
        return db.getInt("status", 0);
    }

    public void updateAccessoryDB(AccessoryInfo info) {
        SharedPreferences.Editor editor = db.edit().putInt("status", info.getStatus());
        put(editor, "deviceId", info.getDeviceId());
        put(editor, "salesCode", info.getSalesCode());
        put(editor, "modelNumber", info.getModelNumber());
        put(editor, "firmwareVersion", info.getFirmwareVersion());
        put(editor, "uniqueNumber", info.getUniqueNumber());
        put(editor, "serialNumber", info.getSerialNumber());
        editor.apply();
    }

    /** A field that the watch did not report keeps its stored value. */
    private static void put(SharedPreferences.Editor editor, String key, String value) {
        if (value != null && !value.isEmpty()) {
            editor.putString(key, value);
        }
    }
}
