/*
 * Reads and writes runestone_data rows through the shared RunestoneDBHelper, using the application
 * context. Each instance opens a writable database in its constructor and keeps it for every later
 * call. Supported-app rows are addressed by package id. Data-management rows are picked out by
 * type 2, and their marked value and label are read and set on their own. Every operation catches
 * and logs exceptions, so a failure shows only as unchanged data, a default return value or a
 * shorter list.
 */
package com.samsung.android.hostmanager.runestone.datamodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.SupportedApp;

import java.util.ArrayList;

public class RunestoneProvider {
    private final static String TAG = "RunestoneProvider";

    /**
     * These names must match the schema strings that RunestoneDBHelper defines separately.
     */
    private static final String RUNESTONE_TABLE = "runestone_data";
    private static final String KEY_ID = "_id";
    private static final String KEY_PACKAGE_ID = "packageid";
    private static final String KEY_LABEL = "label";
    private static final String KEY_TYPE = "type";
    private static final String KEY_MARKED = "marked";

    /**
     * Lists every column in schema order.
     */
    public static final String[] PROJECTION = new String[]{KEY_ID,
            KEY_PACKAGE_ID,
            KEY_LABEL,
            KEY_TYPE,
            KEY_MARKED};

    /**
     * Codes stored in the type column. The data-management getters and setter select only rows
     * whose type equals DATA_MANAGEMENT.
     */
    public static final int SUPPORTED_APP = 1;
    public static final int DATA_MANAGEMENT = 2;

    private SQLiteDatabase db;
    private final Context mDBContext = HMApplication.getAppContext();
    private RunestoneDBHelper mRunestoneDBHelper ;

    public RunestoneProvider() {
        // getInstance may close and replace the helper when the table is missing, so the database
        // is opened only after it returns.
        mRunestoneDBHelper = RunestoneDBHelper.getInstance(mDBContext);
        db = mRunestoneDBHelper.getWritableDatabase();
    }

    /**
     * packageId and label go into NOT NULL columns, so the row is not stored if either of them is
     * null.
     */
    public void createRow(String packageId, String label, int type, int marked) {
        Log.d(TAG, "createRow: ");
        ContentValues values = new ContentValues();
        values.put(KEY_PACKAGE_ID, packageId);
        values.put(KEY_LABEL, label);
        values.put(KEY_TYPE, type);
        values.put(KEY_MARKED, marked);
        insert(values);
    }

    public void insert(ContentValues values) {
        try {
            // SQLiteDatabase.insert reports constraint failures by returning -1 rather than
            // throwing. The catch therefore sees only other errors, and the returned row id is not
            // used.
            db.insert(RUNESTONE_TABLE, null, values);
        } catch (Exception e) {
            Log.e(TAG, "insert: Error " + e.getMessage());
        }
    }

    public void updateMark(String packageId, int marked) {
        Log.d(TAG, "updateMark: packageid " + packageId + " mark " + marked);
        ContentValues args = new ContentValues();
        args.put(KEY_MARKED, marked);
        try {
            // Matches every row with this package id, since packageid is not unique. rows is 0
            // when nothing matches, and no row is added in that case.
            int rows = db.update(RUNESTONE_TABLE, args, KEY_PACKAGE_ID + " = ?", new String[]{packageId});
            Log.d(TAG, "updateMark: rows " + rows);
        } catch (Exception e) {
            Log.e(TAG, "updateMark: Error " + e.getMessage());
        }
    }

    public void updateLabel(String packageId, String label) {
        ContentValues args = new ContentValues();
        args.put(KEY_LABEL, label);
        try {
            // As in updateMark, every row sharing the package id gets the new label.
            int rows = db.update(RUNESTONE_TABLE, args, KEY_PACKAGE_ID + " = ?", new String[]{packageId});
            Log.d(TAG, "updateLabel: rows " + rows);
        } catch (Exception e) {
            Log.e(TAG, "updateLabel: Error " + e.getMessage());
        }
    }

    /**
     * Returns the marked value of a type-2 row, or 0 when there is no such row or the query fails.
     */
    public int getDataManagementValue() {
        Cursor c = null;
        int value = 0;
        try {
            c = db.query(RUNESTONE_TABLE, new String[]{KEY_MARKED},
                    KEY_TYPE + " = ?", new String[]{Integer.toString(DATA_MANAGEMENT)}, null, null, null, null);

            if (c != null && c.moveToFirst()) {
                do {
                    // With several type-2 rows the loop keeps overwriting value, so the last row
                    // the cursor returns wins. The query has no ORDER BY.
                    value = c.getInt(c.getColumnIndex(KEY_MARKED));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "getDataManagementValue: Error " + e.getMessage());
        } finally {
            if (c != null) c.close();
        }
        Log.d(TAG, "getDataManagementValue: value " + value);
        return value;
    }

    public void setDataManagementValue(int marked) {
        Log.d(TAG, "setDataManagementValue: mark " + marked);
        ContentValues args = new ContentValues();
        args.put(KEY_MARKED, marked);
        try {
            // Changes every type-2 row. With no such row nothing is written, and
            // getDataManagementValue goes on returning 0.
            int rows = db.update(RUNESTONE_TABLE, args,
                    KEY_TYPE + " = ?", new String[]{Integer.toString(DATA_MANAGEMENT)});
            Log.d(TAG, "setDataManagementValue: rows " + rows);
        } catch (Exception e) {
            Log.e(TAG, "setDataManagementValue: Error " + e.getMessage());
        }
    }

    public String getDataManagementLabel() {
        Cursor c = null;
        String label = "";
        try {
            c = db.query(RUNESTONE_TABLE, new String[]{KEY_LABEL},
                    KEY_TYPE + " = ?", new String[]{Integer.toString(DATA_MANAGEMENT)}, null, null, null, null);

            if (c != null && c.moveToFirst()) {
                do {
                    // The same last-row-wins rule applies as in getDataManagementValue. label
                    // stays "" when no row matches.
                    label = c.getString(c.getColumnIndex(KEY_LABEL));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "getDataManagementLabel: Error " + e.getMessage());
        } finally {
            if (c != null) c.close();
        }
        Log.d(TAG, "getDataManagementLabel: value " + label);
        return label;
    }

    public ArrayList<SupportedApp> queryAllSupportedApps() {
        ArrayList<SupportedApp> supportedApps = new ArrayList<SupportedApp>();
        Cursor c = null;
        String label;
        String packageName;
        int mark;
        int type;
        SupportedApp supportedApp;

        try {
            // A null column list returns every column. Indexes are looked up by name, so column
            // order does not matter.
            c = db.query(RUNESTONE_TABLE, null, null, null, null, null, null, null);

            if (c != null && c.moveToFirst()) {
                do {
                    Log.d(TAG, "queryAllSupportedApps: ");
                    packageName = c.getString(c.getColumnIndex(KEY_PACKAGE_ID));
                    label = c.getString(c.getColumnIndex(KEY_LABEL));
                    mark = c.getInt(c.getColumnIndex(KEY_MARKED));
                    type = c.getInt(c.getColumnIndex(KEY_TYPE));
                    // Only a stored 1 counts as marked. For example, 0, -1 or 2 all give false.
                    supportedApp = new SupportedApp(packageName, label, mark == 1, type);

                    supportedApps.add(supportedApp);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // If reading fails partway, the apps already collected are still returned.
            Log.e(TAG, "querySupportedApps: Error " + e.getMessage());
        } finally {
            if (c != null) c.close();
        }
        return supportedApps;
    }

    public void deleteAll() {
        try {
            // A null where clause deletes every row, including the data-management rows.
            db.delete(RUNESTONE_TABLE, null, null);
        } catch (Exception e) {
            Log.e(TAG, "deleteAll: Error " + e.getMessage());
        }
    }
}
