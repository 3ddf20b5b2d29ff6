package com.samsung.android.hostmanager.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * The plugin's own settings table, used from API 23 on where an app may no longer write the
 * platform's system settings: the key/value rows of the plugin's settings provider
 * (content://com.samsung.android.gearnplugin/settings, columns keyField and keyValue). Every
 * change is announced on the key's getUriFor Uri, so content observers of a key hear of it.
 */
public class Settings {
    public static final Uri CONTENT_URI = Uri.parse("content://com.samsung.android.gearnplugin/settings");
    private static final String KEY_FIELD = "keyField";
    private static final String KEY_VALUE = "keyValue";

    public static class System {
        public static Uri getUriFor(String name) {
            return Uri.withAppendedPath(CONTENT_URI, name);
        }

        /** The stored text, or null when the key has no row or the provider is not there. */
        private static String get(Context context, String name) {
            try (Cursor c = context.getContentResolver().query(CONTENT_URI, new String[] {KEY_VALUE},
                    KEY_FIELD + " = ?", new String[] {name}, null)) {
                return c != null && c.moveToFirst() ? c.getString(0) : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        public static String getString(Context context, String name)
                throws android.provider.Settings.SettingNotFoundException {
            String value = get(context, name);
            if (value == null) {
                throw new android.provider.Settings.SettingNotFoundException(name);
            }
            return value;
        }

        public static String getString(Context context, String name, String def) {
            String value = get(context, name);
            return value == null ? def : value;
        }

        /** The value as a number; throws when it is not set or is no number. */
        public static int getInt(Context context, String name)
                throws android.provider.Settings.SettingNotFoundException {
            try {
                return Integer.parseInt(getString(context, name));
            } catch (NumberFormatException e) {
                throw new android.provider.Settings.SettingNotFoundException(name);
            }
        }

        /** The value as a number; def when it is not set or is no number. */
        public static int getInt(Context context, String name, int def) {
            try {
                return Integer.parseInt(get(context, name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public static boolean putString(Context context, String name, String value) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(KEY_FIELD, name);
            values.put(KEY_VALUE, value);
            try {
                if (resolver.update(CONTENT_URI, values, KEY_FIELD + " = ?", new String[] {name}) == 0
                        && resolver.insert(CONTENT_URI, values) == null) {
                    return false;
                }
            } catch (RuntimeException e) {
                return false;
            }
            resolver.notifyChange(getUriFor(name), null);
            return true;
        }

        public static boolean putInt(Context context, String name, int value) {
            return putString(context, name, String.valueOf(value));
        }

        public static boolean putLong(Context context, String name, long value) {
            return putString(context, name, String.valueOf(value));
        }
    }
}
