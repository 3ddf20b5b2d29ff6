package com.samsung.android.weather.persistence.source.local.resolver;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.samsung.android.weather.domain.source.local.WXSettingLocalDataSource;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.content.uri.WXContentUri;

/**
 * The settings that the weather app keeps in its content provider (deep-link mode).
 */
public class WXCRSettingDataSource implements WXSettingLocalDataSource {
    private final ContentResolver mResolver;

    private WXCRSettingDataSource(ContentResolver resolver) {
        mResolver = resolver;
    }

    public static WXCRSettingDataSource getInstance(ContentResolver resolver) {
        return new WXCRSettingDataSource(resolver);
    }

    @Override
    public int updateSettingInfo(String key, Object value) {
        ContentValues values = new ContentValues();
        if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else {
            values.put(key, value == null ? null : String.valueOf(value));
        }
        return mResolver.update(WXContentUri.getSettingUri().build(), values, null, null);
    }

    /** The setting's value (String, Integer, Long, Double or null), or null when the provider has none. */
    @Override
    public Object getSettingInfo(String key) {
        try (Cursor cursor = mResolver.query(WXContentUri.getSettingUri().build(), new String[]{key}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            switch (cursor.getType(0)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    long value = cursor.getLong(0);
                    return value == (int) value ? (Object) (int) value : (Object) value;
                case Cursor.FIELD_TYPE_FLOAT:
                    return cursor.getDouble(0);
                case Cursor.FIELD_TYPE_NULL:
                    return null;
                default:
                    return cursor.getString(0);
            }
        } catch (IllegalArgumentException | SecurityException e) {
            SLog.e("", "setting " + key + " unreadable : " + e.getLocalizedMessage());
            return null;
        }
    }
}
