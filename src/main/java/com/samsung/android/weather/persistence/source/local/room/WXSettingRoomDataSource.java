package com.samsung.android.weather.persistence.source.local.room;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.samsung.android.weather.domain.source.local.WXSettingLocalDataSource;

/**
 * The setting data of this module's own database (stand-alone mode), for one forecast provider.
 */
public class WXSettingRoomDataSource implements WXSettingLocalDataSource {
    private final WXRoomDB mDatabase;
    private final String mProvider;

    private WXSettingRoomDataSource(WXRoomDB database, String provider) {
        mDatabase = database;
        mProvider = provider;
    }

    public static WXSettingRoomDataSource getInstance(Context context, WXRoomDB database, String provider) {
        return new WXSettingRoomDataSource(database, provider);
    }

    @Override
    public Object getSettingInfo(String key) {
        try (Cursor cursor = mDatabase.getReadableDatabase().query("SETTING", new String[]{"VALUE"},
                "KEY = ?", new String[]{key}, null, null, null)) {
            if (!cursor.moveToFirst() || cursor.isNull(0)) {
                return null;
            }
            if (cursor.getType(0) == Cursor.FIELD_TYPE_INTEGER) {
                long value = cursor.getLong(0);
                return value == (int) value ? (Object) (int) value : (Object) value;
            }
            return cursor.getString(0);
        }
    }

    @Override
    public int updateSettingInfo(String key, Object value) {
        ContentValues values = new ContentValues();
        values.put("KEY", key);
        if (value instanceof Integer) {
            values.put("VALUE", (Integer) value);
        } else if (value instanceof Long) {
            values.put("VALUE", (Long) value);
        } else {
            values.put("VALUE", value == null ? null : String.valueOf(value));
        }
        mDatabase.getWritableDatabase().insertWithOnConflict("SETTING", null, values,
                android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
        return 1;
    }
}
