/*
 * Wraps reads and writes of a "gears" table that another app's content provider exposes at a fixed
 * authority. insert treats the table as holding one device's data. It first reads every row, and
 * if the first row's BT_ID differs from the given id, it wipes the table. It then tries an update
 * keyed on BT_ID and inserts only when no row matched. update and updateESIMStatus change only the
 * rows whose BT_ID matches, and updateESIMStatus also requires the table to be non-empty. Only
 * IllegalArgumentException from the resolver is caught and logged; any other exception, including
 * any exception thrown inside queryAllData, reaches the caller.
 */
package com.samsung.android.uhm.framework.appregistry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a contract between UHM and the entitlement content provider
 */
public class GmContentProviderContract {

    /**
     * Every URI below starts from this authority, so it must match the authority the provider
     * declares, or every resolver call fails to resolve.
     */
    public static final String AUTHORITY = "com.samsung.android.mdecservice.entitlement.gmcontentprovider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static class Gears {
        public static final String TAG = GmContentProviderContract.class.getSimpleName() + "." +  Gears.class.getSimpleName();

        public static final String TABLE_NAME = "gears";
        public static final Uri TABLE_URI = Uri.withAppendedPath(CONTENT_URI, TABLE_NAME);

        // gears table columns
        public static final String COL_ID = "_ID";
        /**
         * queryAllData reads every column from here down but not COL_ID; getColumnIndex returns -1
         * for any of these names that the provider's cursor lacks.
         */
        public static final String COL_DEVICE_NAME = "DEVICE_NAME";
        public static final String COL_ACTIVATE = "ACTIVATE";
        public static final String COL_BT_ID = "BT_ID";
        public static final String COL_WIFI_MAC = "WIFI_MAC";
        public static final String COL_ENABLE = "ENABLE";
        public static final String COL_SERVICE_TYPE = "SERVICE_TYPE";
        public static final String COL_ONE_NUMBER = "ONE_NUMBER";
        public static final String COL_HAS_ES = "HAS_ES";

        /**
         * Upserts one device's values keyed on secStr. When the stored device differs, the whole
         * table is cleared first, so the update then matches nothing and the values are inserted
         * as a new row.
         */
        public static void insert(Context context, String secStr, ContentValues values) {
            Log.i(TAG, "values : " + values.toString());

            if (context != null) {
                List<ContentValues> data = queryAllData(context);
                Log.i(TAG, "data : " + data.toString());
                if (!data.isEmpty()) {
                    if (data.size() > 0) {
                        // Only the first row is compared. For example, a stored "AA:BB" against a
                        // secStr of "aa:bb" counts as equal under equalsIgnoreCase, so nothing is
                        // deleted.
                        ContentValues c1 = data.get(0);
                        String deviceIdInDB = c1.getAsString(COL_BT_ID);
                        Log.i(TAG, "deviceIdInDB : " + deviceIdInDB + ", btId : " + secStr);
                        // A stored row with a null BT_ID never triggers the wipe.
                        if (deviceIdInDB != null && !deviceIdInDB.equalsIgnoreCase(secStr)) {
                            // delete removes all rows, not just the mismatched one.
                            delete(context);
                        }
                    }
                }
                int updateRows = 0;
                try {
                    // The id is bound as a selection argument rather than concatenated into the
                    // WHERE clause.
                    updateRows = context.getContentResolver().update(TABLE_URI, values, COL_BT_ID + " = ?", new String[]{secStr});
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                Uri result = null;
                // updateRows also stays 0 when the update threw, so a failed update falls through
                // to an insert attempt.
                if (updateRows == 0) {
                    try {
                        result = context.getContentResolver().insert(TABLE_URI, values);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    Log.i(TAG, "[MDC]insert(), the result of insert = " + result);
                } else {
                    Log.i(TAG, "[MDC]insert(), updateRows : " + updateRows + ", DB already exists no need to insert");
                }
            } else {
                Log.i(TAG, "[MDC]insert() context is null");
            }
        }

        /**
         * Has no null check on context, unlike the other methods. It returns an empty list when
         * the cursor is null or has no rows, and never returns null.
         */
        public static List<ContentValues> queryAllData(Context context) {
            List<ContentValues> itemSet = new ArrayList<ContentValues>();
            Cursor cursor = context.getContentResolver().query(TABLE_URI, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        ContentValues app = new ContentValues();

                        // Every column is read with getString, so a value that updateESIMStatus
                        // stored as the int 1 comes back to callers as "1".
                        app.put(COL_DEVICE_NAME, cursor.getString(cursor.getColumnIndex(COL_DEVICE_NAME)));
                        app.put(COL_ACTIVATE, cursor.getString(cursor.getColumnIndex(COL_ACTIVATE)));
                        app.put(COL_BT_ID, cursor.getString(cursor.getColumnIndex(COL_BT_ID)));
                        app.put(COL_WIFI_MAC, cursor.getString(cursor.getColumnIndex(COL_WIFI_MAC)));
                        app.put(COL_ENABLE, cursor.getString(cursor.getColumnIndex(COL_ENABLE)));
                        app.put(COL_SERVICE_TYPE, cursor.getString(cursor.getColumnIndex(COL_SERVICE_TYPE)));
                        app.put(COL_ONE_NUMBER, cursor.getString(cursor.getColumnIndex(COL_ONE_NUMBER)));
                        app.put(COL_HAS_ES, cursor.getString(cursor.getColumnIndex(COL_HAS_ES)));
                        itemSet.add(app);
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            Log.i(TAG, "queryAllData, size = " + itemSet.size());
            return itemSet;
        }

        /**
         * A null selection matches every row, so this clears the whole table.
         */
        public static void delete(Context context) {
            Log.i(TAG, "[MDC]delete(), starts...");
            int result = 0;
            if (context != null) {
                try {
                    result = context.getContentResolver().delete(TABLE_URI, null, null);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "[MDC]delete(), result = " + result);
            } else {
                Log.i(TAG, "[MDC]delete(), context is null");
            }
        }

        /**
         * Changes only the rows whose BT_ID equals secStr and never inserts, so a missing device
         * stays missing.
         */
        public static void update(Context context, String secStr, ContentValues values) {
            Log.i(TAG, "[MDC]update(), starts... btId : " + secStr + " value : " + values.toString());
            int updateRows = 0;
            if (context != null) {
                try {
                    updateRows = context.getContentResolver().update(TABLE_URI, values, COL_BT_ID + " = ?", new String[]{secStr});
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "[MDC]update(), result = " + updateRows);
            } else {
                Log.i(TAG, "[MDC]update(), context is null");
            }
        }

        /**
         * Returns -1 when context is null, when the table is empty or when the update threw. It
         * returns 0 when rows exist but none has this BT_ID, and the matched row count otherwise.
         */
        public static int updateESIMStatus(Context context, String secStr, int oneNumber, int hasET) {
            Log.i(TAG, "[MDC]updateESIMStatus(), starts... btId : " + secStr + " oneNumber : " + oneNumber + " hasET : " + hasET);
            int updateRows = -1;
            if (context != null) {
                List<ContentValues> data = queryAllData(context);
                // A table with no rows is never populated by this method; insert must run first.
                if (data.size() == 0) {
                    Log.e(TAG, "updateESIMStatus() : deviceList has 0 value");
                    return -1;
                }

                ContentValues values = new ContentValues();
                // Both values are stored as ints, replacing whatever was in those two columns for
                // the matched rows.
                values.put(COL_ONE_NUMBER, oneNumber);
                values.put(COL_HAS_ES, hasET);
                try {
                    updateRows = context.getContentResolver().update(TABLE_URI, values, COL_BT_ID + " = ?", new String[]{secStr});
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "[MDC]updateESIMStatus(), result = " + updateRows);
            } else {
                Log.i(TAG, "[MDC]updateESIMStatus(), context is null");
            }
            return updateRows;
        }
    }
}
