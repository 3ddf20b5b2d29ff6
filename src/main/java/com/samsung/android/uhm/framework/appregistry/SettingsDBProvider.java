/*
 * Provides a key-value settings store over a content-provider table at <AUTHORITY>/Settings, whose
 * rows pair a keyField with a keyValue. Values are always stored as strings, and ints go through
 * Integer.toString and Integer.parseInt. Each getter queries for the row whose keyField equals the
 * requested name and reads keyValue from the first match. Getters that take a default swallow
 * errors and return that default, while the getters without a default throw
 * Settings.SettingNotFoundException. The putters check whether the key exists, then update it or
 * insert a new row.
 */
package com.samsung.android.uhm.framework.appregistry;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

public class SettingsDBProvider {

    private static final String TAG = SettingsDBProvider.class.getSimpleName();

    /**
     * CONTENT_URI appends the /Settings path to this authority, and every Helper call targets that
     * single URI.
     */
    private static final String AUTHORITY = "com.samsung.android.uhm.framework.appregistry.BaseContentProvider.provider";
    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/Settings");

    /**
     * Its static methods each take the ContentResolver to use, so the helper holds no resolver of
     * its own.
     */
    public static class Helper {

        /**
         * The default covers every failure. A missing row leaves fieldValue null, parseInt(null)
         * throws NumberFormatException, and the default is returned; a stored "abc" also yields
         * the default, while "42" yields 42.
         */
        public static int getInt( ContentResolver resolver, String field, int defaultValue) {
            int result;
            String where = GearPluginEventQuery.COLUMNS[0] + "=?";
            String[] whereArgs = {field};
            Cursor cursor = null;
            try {
                cursor = resolver.query(CONTENT_URI, null, where, whereArgs, null);
                String fieldValue = null;
                // When several rows share a key, only the first row's value is read.
                if(cursor!=null && cursor.getCount()>0){
                    cursor.moveToFirst();
                    fieldValue = cursor.getString(cursor.getColumnIndex(GearPluginEventQuery.COLUMNS[1]));
                }else{
                    android.util.Log.w(TAG, "Field Entry not present in the DB !!");
                }
                // parseInt sits inside the try so that both a missing and a non-numeric value
                // reach the catch.
                result = Integer.parseInt(fieldValue);
            } catch (Exception e) {
                e.printStackTrace();
                result = defaultValue;
                android.util.Log.w(TAG, "Exception occurs, can't execute requested query");
            }
            if(cursor!=null){
                cursor.close();
            }
            return result;
        }

        /**
         * A missing row gives parseInt(null), which throws; the exception is caught and the method
         * then throws SettingNotFoundException.
         */
        public static int getInt(ContentResolver resolver, String field) throws Settings.SettingNotFoundException {
            String where = GearPluginEventQuery.COLUMNS[0] + "=?";
            String[] whereArgs = {field};
            Cursor cursor = null;
            try {
                cursor = resolver.query(CONTENT_URI, null, where, whereArgs, null);
                String fieldValue = null;
                if(cursor!=null && cursor.getCount()>0){
                    cursor.moveToFirst();
                    fieldValue = cursor.getString(cursor.getColumnIndex(GearPluginEventQuery.COLUMNS[1]));
                }else{
                    android.util.Log.w(TAG, "Field Entry not present in the DB !!");
                }

                // The cursor is closed before returning, because the return skips the close after
                // the catch block.
                if(cursor!=null)
                    cursor.close();
                return Integer.parseInt(fieldValue);
            } catch (Exception e) {
                android.util.Log.w(TAG, "Exception occurs, can't execute requested query");
                e.printStackTrace();
            }

            if(cursor!=null)
                cursor.close();

            // This line is reached only when something in the try block threw.
            throw new Settings.SettingNotFoundException("No Setting with " + field);
        }

        /**
         * Upserts the value as a decimal string, for example 7 becomes "7". Exceptions are logged,
         * and the results of the update or insert are ignored.
         */
        public static void putInt(ContentResolver resolver, String field, int value) {
            String where = GearPluginEventQuery.COLUMNS[0] + "=?";
            String[] whereArgs = {field};
            Cursor cursor = null;
            try {
                cursor = resolver.query(CONTENT_URI, null, where, whereArgs, null);
                if(cursor!=null && cursor.getCount()>0){
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(GearPluginEventQuery.COLUMNS[1], Integer.toString(value));
                    where = GearPluginEventQuery.COLUMNS[0] + "=?";
                    resolver.update(CONTENT_URI, contentValues, where, whereArgs);
                }else{
                    // A new row needs both columns, unlike the update, which changes only
                    // keyValue.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(GearPluginEventQuery.COLUMNS[0], field);
                    contentValues.put(GearPluginEventQuery.COLUMNS[1], Integer.toString(value));
                    resolver.insert(CONTENT_URI, contentValues);
                }
            } catch (Exception e) {
                android.util.Log.w(TAG, "Exception occurs, can't execute requested query");
                e.printStackTrace();
            }
            if(cursor!=null)
                cursor.close();
        }

        /**
         * Returns the default when the row is missing, when its value is null, or when the query
         * throws; no parsing is involved.
         */
        public static String getString(ContentResolver resolver, String field, String defaultValue){
            String result;
            String where = GearPluginEventQuery.COLUMNS[0] + "=?";
            String[] whereArgs = {field};
            Cursor cursor = null;
            try{
                cursor = resolver.query(CONTENT_URI, null, where, whereArgs, null);
                String fieldValue = null;
                if(cursor!=null && cursor.getCount()>0){
                    cursor.moveToFirst();
                    fieldValue = cursor.getString(cursor.getColumnIndex(GearPluginEventQuery.COLUMNS[1]));
                }else{
                    android.util.Log.w(TAG, "Field Entry not present in the DB !!");
                }

                 if (fieldValue != null) {
                     result = fieldValue;
                     } else {
                     result = defaultValue;
                }
            }catch(Exception e){
                e.printStackTrace();
                result = defaultValue;
                android.util.Log.w(TAG, "Exception occurs, can't execute requested query");
            }
            if(cursor!=null)
                cursor.close();

            return result;
        }

        /**
         * Unlike the throwing getInt, a missing row makes this method return null. It throws
         * SettingNotFoundException only when the query or the read itself throws.
         */
        public static String getString(ContentResolver resolver, String field) throws Settings.SettingNotFoundException {
            String where = GearPluginEventQuery.COLUMNS[0] + "=?";
            String[] whereArgs = {field};
            Cursor cursor = null;
            try{
                cursor = resolver.query(CONTENT_URI, null, where, whereArgs, null);
                String fieldValue = null;
                if(cursor!=null && cursor.getCount()>0){
                    cursor.moveToFirst();
                    fieldValue = cursor.getString(cursor.getColumnIndex(GearPluginEventQuery.COLUMNS[1]));
                }else{
                    android.util.Log.w(TAG, "Field Entry not present in the DB !!");
                }

                if(cursor!=null)
                    cursor.close();

                return fieldValue;
            }catch(Exception e){
                android.util.Log.w(TAG, "Exception occurs, can't execute requested query");
                e.printStackTrace();
            }

            if(cursor!=null)
                cursor.close();

            throw new Settings.SettingNotFoundException("No Setting with " + field);
        }

        /**
         * Follows the same query-then-update-or-insert path as putInt. A null value is stored as
         * null, which getString with a default then reports as the default.
         */
        public static void putString(ContentResolver resolver, String field, String value){
            String where = GearPluginEventQuery.COLUMNS[0] + "=?";
            String[] whereArgs = {field};
            Cursor cursor = null;
            try {
                cursor = resolver.query(CONTENT_URI, null, where, whereArgs, null);
                if(cursor!=null && cursor.getCount()>0){
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(GearPluginEventQuery.COLUMNS[1], value);
                    where = GearPluginEventQuery.COLUMNS[0] + "=?";
                    resolver.update(CONTENT_URI, contentValues, where, whereArgs);
                }else{
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(GearPluginEventQuery.COLUMNS[0], field);
                    contentValues.put(GearPluginEventQuery.COLUMNS[1], value);
                    resolver.insert(CONTENT_URI, contentValues);
                }
            } catch (Exception e) {
                android.util.Log.w(TAG, "Exception occurs, can't execute requested query");
                e.printStackTrace();
            }
            if(cursor!=null)
                cursor.close();
        }

        public static Uri getUriFor(String field){
            return Uri.withAppendedPath(CONTENT_URI, field);
        }
    }

    /**
     * COLUMNS[0] is the key column and COLUMNS[1] the value column; KEY_FIELD and KEY_VALUE equal
     * those positions, though Helper indexes COLUMNS with the literals 0 and 1.
     */
    private interface GearPluginEventQuery {
        String[] COLUMNS = {
                "keyField", "keyValue"
        };

        int KEY_FIELD = 0;
        int KEY_VALUE = 1;
    }
}
