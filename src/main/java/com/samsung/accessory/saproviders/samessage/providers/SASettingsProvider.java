/*
 * Stores typed settings as text in a two-column key/value table reached through a content
 * resolver, with System holding the static accessors. Each read queries for the row whose key
 * column equals the name, takes the value column of the first row and converts it. Each write
 * first queries for the key, then updates the existing row or inserts a new one, then notifies
 * observers on a per-key URI built by getUriFor. GearPluginEventQuery supplies the two column
 * names and their indices, which every method uses to build its selection and to read its result.
 */
package com.samsung.accessory.saproviders.samessage.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.samsung.accessory.saproviders.samessage.debug.Log;

/**
 * Reads and writes plugin settings stored as key/value pairs through the settings content provider.
 */
public class SASettingsProvider {

    public static final String AUTHORITY = "com.samsung.android.gearnplugin";

    private static final String TAG = "GM/SASettingsProvider";

    public static final Uri CONTENT_URI = Uri.parse("content://" +
            AUTHORITY + "/settings");

    /**
     * Static helpers shaped like the getters and setters of Android's Settings.System, but working
     * against this provider's table.
     */
    public static class System {

        /**
         * Falls back to def when the query returns null, when no row matches, or when the stored
         * text is not a decimal int. A stored 15 returns 15, while a stored abc or 3000000000
         * returns def.
         */
        public static int getInt(ContentResolver cr, String name, int def) {
            String res = null;

            String[] selectionArgs = {name};
            // The name is bound as a selection argument rather than joined into the SQL, so names
            // that contain quotes still match literally.
            String where = GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD] + "=?";

            Cursor resCurs = cr.query(CONTENT_URI, null, where, selectionArgs, null);
            if ((null == resCurs) || (resCurs.getCount() <= 0)) {
                Log.w(TAG, "Field Entry not present in the DB !!");
            } else {
                // If several rows share the key, only the first row returned is read.
                resCurs.moveToFirst();
                res = resCurs.getString(resCurs.getColumnIndex(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_VALUE]));
            }
            // The cursor is closed before parsing, so it is released on every path, including
            // those that return def.
            if (null != resCurs) {
                resCurs.close();
            }

            if (null != res) {
                try {
                    return Integer.parseInt(res);
                } catch (NumberFormatException e) {
                }
            }

            return def;
        }

        /**
         * Strict variant: a missing row and unparsable text both come out as
         * SettingNotFoundException instead of a default, so callers can tell an absent setting
         * from a stored value.
         */
        public static int getInt(ContentResolver cr, String name)
                throws Settings.SettingNotFoundException {
            String res = null;

            String[] selectionArgs = {name};
            String where = GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD] + "=?";

            Cursor resCurs = cr.query(CONTENT_URI, null, where, selectionArgs, null);
            if ((null == resCurs) || (resCurs.getCount() <= 0)) {
                Log.w(TAG, "Field Entry not present in the DB !!");
            } else {
                resCurs.moveToFirst();
                res = resCurs.getString(resCurs.getColumnIndex(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_VALUE]));
            }
            if (null != resCurs) {
                resCurs.close();
            }

            if (null == res) {
                throw new Settings.SettingNotFoundException(
                        "No Setting with " + name);
            }

            try {
                return Integer.parseInt(res);
            } catch (NumberFormatException e) {
                throw new Settings.SettingNotFoundException(
                        "No Setting with " + name);
            }
        }

        /**
         * Writes the value as decimal text, so 42 is stored as 42. The existence query decides
         * between update and insert, so a second put on the same key rewrites that row instead of
         * adding another. The query and the write are separate resolver calls.
         */
        public static void putInt(
                final ContentResolver cr, final String key, final int value) {
            String[] selectionArgs = {key};

            String where = GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD] + "=?";

            // try-with-resources closes the cursor from the existence check after the update or
            // insert, even if one of them throws.
            try (Cursor resCurs = cr.query(CONTENT_URI, null, where, selectionArgs, null)) {
                if ((null != resCurs) && (resCurs.getCount() > 0)) {
                    ContentValues values = new ContentValues();
                    values.put(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_VALUE], Integer.toString(value));

                    String selection = GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD] + "=?";
                    cr.update(CONTENT_URI, values, selection, selectionArgs);

                    // Observers registered on getUriFor(key) are told about the change; the
                    // notification goes out whatever count update returns.
                    cr.notifyChange(getUriFor(key), null);
                } else {
                    ContentValues values = new ContentValues();
                    values.put(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD], key);
                    values.put(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_VALUE], Integer.toString(value));

                    cr.insert(CONTENT_URI, values);

                    cr.notifyChange(getUriFor(key), null);
                }
            }
        }

        /**
         * Same lookup as the getInt that takes a default, but parsed with Long.parseLong, so a
         * value past the int range such as 3000000000 is returned instead of def.
         */
        public static long getLong(ContentResolver cr, String name, long def) {
            String res = null;

            String[] selectionArgs = {name};
            String where = GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD] + "=?";

            Cursor resCurs = cr.query(CONTENT_URI, null, where, selectionArgs, null);
            if ((null == resCurs) || (resCurs.getCount() <= 0)) {
                Log.w(TAG, "Field Entry not present in the DB !!");
            } else {
                resCurs.moveToFirst();
                res = resCurs.getString(resCurs.getColumnIndex(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_VALUE]));
            }
            if (null != resCurs) {
                resCurs.close();
            }

            if (null != res) {
                try {
                    return Long.parseLong(res);
                } catch (NumberFormatException e) {
                }
            }

            return def;
        }

        /**
         * Same query-then-update-or-insert sequence as putInt, writing the long as decimal text
         * and notifying on the per-key URI.
         */
        public static void putLong(
                final ContentResolver cr, final String key, final long value) {
            String[] selectionArgs = {key};

            String where = GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD] + "=?";

            try (Cursor resCurs = cr.query(CONTENT_URI, null, where, selectionArgs, null)) {
                if ((null != resCurs) && (resCurs.getCount() > 0)) {
                    ContentValues values = new ContentValues();
                    values.put(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_VALUE], Long.toString(value));

                    String selection = GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD] + "=?";
                    cr.update(CONTENT_URI, values, selection, selectionArgs);

                    cr.notifyChange(getUriFor(key), null);
                } else {
                    ContentValues values = new ContentValues();
                    values.put(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD], key);
                    values.put(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_VALUE], Long.toString(value));

                    cr.insert(CONTENT_URI, values);

                    cr.notifyChange(getUriFor(key), null);
                }
            }
        }

        /**
         * Returns the stored text unchanged; def is used only when no row matches, the query
         * returns null or the value column is null.
         */
        public static String getString(ContentResolver cr, String name, String def) {
            String res = null;

            String[] selectionArgs = {name};
            String where = GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD] + "=?";

            Cursor resCurs = cr.query(CONTENT_URI, null, where, selectionArgs, null);
            if ((null == resCurs) || (resCurs.getCount() <= 0)) {
                Log.w(TAG, "Field Entry not present in the DB !!");
            } else {
                resCurs.moveToFirst();
                res = resCurs.getString(resCurs.getColumnIndex(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_VALUE]));
            }
            if (null != resCurs) {
                resCurs.close();
            }

            if (null != res) {
                return res;
            }

            return def;
        }

        /**
         * A missing key or a null value comes back as null; nothing in this body throws
         * SettingNotFoundException, so callers must check the result for null.
         */
        public static String getString(ContentResolver cr, String key)
                throws Settings.SettingNotFoundException {
            String res = null;

            String[] selectionArgs = {key};
            String where = GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_FIELD] + "=?";

            Cursor resCurs = cr.query(CONTENT_URI, null, where, selectionArgs, null);
            if ((null == resCurs) || (resCurs.getCount() <= 0)) {
                Log.w(TAG, "Field Entry not present in the DB !!");
            } else {
                resCurs.moveToFirst();
                res = resCurs.getString(resCurs.getColumnIndex(GearPluginEventQuery.COLUMNS[GearPluginEventQuery.KEY_VALUE]));
            }
            if (null != resCurs) {
                resCurs.close();
            }

            return res;
        }

        /**
         * Per-key observer URI: key vibrate gives CONTENT_URI followed by /vibrate. The put
         * methods use it only for notifications, and the queries above always go to CONTENT_URI
         * itself.
         */
        public static Uri getUriFor(final String name) {
            return Uri.withAppendedPath(CONTENT_URI, name);
        }

    }

    /**
     * Column names of the settings table and their positions in COLUMNS: KEY_FIELD holds the
     * setting name and KEY_VALUE its text.
     */
    public interface GearPluginEventQuery {
        public static final String[] COLUMNS = new String[]{
                "keyField", "keyValue"
        };

        public static final int KEY_FIELD = 0;
        public static final int KEY_VALUE = 1;
    }
}
