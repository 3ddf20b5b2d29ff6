/*
 * Gives the process a single manager around one writable database opened through SQLiteHelper. A
 * caller must run connect or connectAndReset first; until then mDb is null, and several methods
 * return empty results or do nothing. The data table is read for events and filled either row by
 * row or by a full replace, the modification table tracks per-event dirty and deleted flags, and
 * the UID table maps an eventId to a watchId. Public begin, set-successful and end wrappers let a
 * caller group several of these calls into one outer transaction, with the methods' own
 * transactions nested inside it.
 */
package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.CalendarContract;

import com.samsung.accessory.saproviders.sacalendar.model.GearEventModel;
import com.samsung.accessory.saproviders.sacalendar.model.ReceivedEventModel;
import com.samsung.accessory.saproviders.sacalendar.model.SAEventModel;
import com.samsung.accessory.saproviders.sacalendar.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SQLiteManager {
    private static final String TAG = "SQLiteManager";

    /**
     * Set once by connect; its null check means later calls, even with another Context, reuse the
     * first helper.
     */
    private SQLiteOpenHelper mDbHelper = null;
    /**
     * The only database handle; every query and write goes through it.
     */
    private SQLiteDatabase mDb = null;

    private SQLiteManager() {
        // Exists only to defeat instantiation.
    }

    public static synchronized SQLiteManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * The JVM initialises this holder class on first use, so the single instance is created lazily
     * and exactly once.
     */
    private static class InstanceHolder {
        private static final SQLiteManager sInstance = new SQLiteManager();
    }

    /**
     * Reopens only when there is no open handle, then empties the data table; the modification and
     * UID tables keep their rows.
     */
    public void connectAndReset(Context context) {
        Log.i(TAG, "connectAndReset()");
        if (mDb == null || !mDb.isOpen()) {
            connect(context);
        }
        deleteAllData();
    }

    public void connect(Context context) {
        Log.i(TAG, "connect()");
        if (mDbHelper == null) {
            mDbHelper = new SQLiteHelper(context);
            mDb = mDbHelper.getWritableDatabase();
        }
    }

    /**
     * Rows come back ordered by start, latest first; an exception during iteration is caught, so
     * the rows read before it are still returned.
     */
    public List<GearEventModel> getData() {
        List<GearEventModel> eventList = new ArrayList<>();
        if (mDb == null) {
            return eventList;
        }

        try (Cursor cursor = mDb.query(SQLiteHelper.DATA_TABLE, SAEventModelMapper.getEventDataProjection(), null,null,
                null, null, "start" + " DESC")) {
            if (cursor == null) {
                return eventList;
            }
            while (cursor.moveToNext()) {
                eventList.add(SAEventModelMapper.getGearEventModel(cursor));
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception on getData : " + e.getMessage());
        }

        return eventList;
    }

    /**
     * Each row is inserted on its own with no surrounding transaction here, and a failing row is
     * logged and skipped.
     */
    void insertData(List<GearEventModel> list) {
        for (GearEventModel item : list) {
            insertData(item);
        }
    }

    private void insertData(GearEventModel item) {
        if (mDb == null) {
            return;
        }
        ContentValues value = item.makeContentValues();
        try {
            mDb.insert(SQLiteHelper.DATA_TABLE, null, value);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    void deleteAllDataAndInsertNewData(List<GearEventModel> list) {
        if (mDb == null) {
            return;
        }
        try {
            // The delete and all inserts share one transaction: an exception before
            // setTransactionSuccessful makes endTransaction roll back, leaving the old rows in
            // place.
            mDb.beginTransaction();
            mDb.delete(SQLiteHelper.DATA_TABLE, null, null);
            ContentValues value = new ContentValues();
            for (GearEventModel item : list) {
                // One ContentValues is reused, and clearing it keeps keys from the previous item
                // out of the next row.
                value.clear();
                item.fillContentValues(value);
                mDb.insert(SQLiteHelper.DATA_TABLE, null, value);
            }
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "Exception on deleteAllDataAndInsertNewData :" + e.getMessage());
        } finally {
            mDb.endTransaction();
        }
    }

    private void deleteAllData() {
        Log.i(TAG, "deleteAllData is called.");
        if (mDb == null) {
            Log.e(TAG, "mDb is null");
            return;
        }
        try {
            // delete all data
            mDb.delete(SQLiteHelper.DATA_TABLE, null, null);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * All items share one transaction; the per-item method does not catch, so any query or insert
     * exception lands here and rolls back every item.
     */
    void insertModificationData(List<GearEventModel> list) {
        if (mDb == null) {
            return;
        }
        try {
            mDb.beginTransaction();
            for (GearEventModel item : list) {
                insertModificationData(item);
            }
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            Log.i(TAG, "Exception on insertModificationData : " + e.getMessage());
        } finally {
            mDb.endTransaction();
        }
    }

    /*
     * If no data with the same eventId exists, insert modification data, otherwise update saved data
     */
    private void insertModificationData(GearEventModel data) {
        // The first time an event id is seen, a full row is inserted with DIRTY 1 or 0 from
        // mChanged; after that, DIRTY can only be raised to 1 here. Example: event 7 sent
        // unchanged then changed gets DIRTY 0 then 1, while changed then unchanged stays 1.
        try (Cursor c = mDb.query(SQLiteHelper.MODIFICATION_TABLE, null, "event_id=" + data.mId, null, null, null, null)) {
            if (c == null || c.getCount() == 0) {
                ContentValues arg = data.makeContentValuesForModification();
                if (data.mChanged) {
                    arg.put(CalendarContract.Events.DIRTY, 1);
                } else {
                    arg.put(CalendarContract.Events.DIRTY, 0);
                }
                mDb.insert(SQLiteHelper.MODIFICATION_TABLE, null, arg);
            } else {
                if (data.mChanged) {
                    ContentValues arg = new ContentValues();
                    arg.put(CalendarContract.Events.DIRTY, 1);
                    mDb.update(SQLiteHelper.MODIFICATION_TABLE, arg, "event_id=" + data.mId, null);
                }
            }
        }
    }

    /**
     * Upserts by eventId, checking for an existing pair through getWatchUid inside the same
     * transaction before choosing insert or update.
     */
    public void insertOrUpdateUid(long eventId, String uidWatch) {
        if (mDb == null) {
            return;
        }
        try {
            mDb.beginTransaction();
            ContentValues argument = new ContentValues();
            argument.put("eventId", eventId);
            argument.put("watchId", uidWatch);
            if (getWatchUid(eventId) == null) {
                mDb.insert(SQLiteHelper.UID_MATCHING_TABLE, null, argument);
            } else {
                mDb.update(SQLiteHelper.UID_MATCHING_TABLE, argument, "eventId=" + eventId, null);
            }
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            Log.i(TAG, "Exception on updateModificationData : " + e.getMessage());
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * Returns watchId, column 1 of the projection, from the first matching row; null when no row
     * matches or the query throws.
     */
    public String getWatchUid(long eventId) {
        String uid = null;
        try (Cursor cursor = mDb.query(SQLiteHelper.UID_MATCHING_TABLE,
                new String[]{"eventId", "watchId"},
                "eventId=" + eventId, null, null, null,
                null)) {
            if (cursor != null && cursor.moveToFirst()) {
                uid = cursor.getString(1);
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception on getWatchUid : " + e.getMessage());
        }
        return uid;
    }

    /**
     * Removes every pair for this eventId; the transaction nests inside any outer one a caller
     * opened.
     */
    public void deleteWatchUid(long eventId) {
        try {
            mDb.beginTransaction();
            mDb.delete(SQLiteHelper.UID_MATCHING_TABLE, "eventId=" + eventId, null);
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * Returns every stored eventId, duplicates included, in no set order since the query has no
     * ORDER BY.
     */
    public List<Long> getEventIdListFromMatchingTable() {
        List<Long> list = new ArrayList<>();
        try (Cursor cursor = mDb.query(SQLiteHelper.UID_MATCHING_TABLE,
                new String[]{"eventId"},
                null, null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                list.add(cursor.getLong(0));
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception on getWatchUid : " + e.getMessage());
        }
        return list;
    }

    public void deleteEvents(List<Long> list) {
        if (mDb == null) {
            return;
        }
        try {
            beginTransaction();
            // Turns the list into an SQL IN list: [3, 7, 12] prints as "[3, 7, 12]" and becomes
            // "(3, 7, 12)". An empty list gives "()", which SQLite reads as an empty set, so
            // nothing is deleted.
            String str = Arrays.toString(list.toArray(new Long[list.size()])).replace("[", "(").replace("]", ")");
            mDb.delete(SQLiteHelper.DATA_TABLE, "event_id" + " in " + str, null);
            setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            endTransaction();
        }
    }

    /**
     * The deleted list is applied before the unmodified list, all in one transaction with one
     * cleared ContentValues per item.
     */
    void updateModificationData(List<SAEventModel> deletedEventList, List<SAEventModel> unModifiedEventList) {
        if (mDb == null) {
            return;
        }
        try {
            mDb.beginTransaction();
            ContentValues contentValues = new ContentValues();
            for (SAEventModel item : deletedEventList) {
                contentValues.clear();
                updateModificationData(item, contentValues);
            }
            for (SAEventModel item : unModifiedEventList) {
                contentValues.clear();
                updateModificationData(item, contentValues);
            }
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            Log.i(TAG, "Exception on updateModificationData : " + e.getMessage());
        } finally {
            mDb.endTransaction();
        }
    }

    private void updateModificationData(SAEventModel item, ContentValues value) {
        // Rows are touched only when the item is dirty or deleted; the booleans are stored as 1 or
        // 0, so mDirty false and mDeleted true writes DIRTY 0 and DELETED 1.
        if (item.mDirty || item.mDeleted) {
            value.put(CalendarContract.Events.DIRTY, item.mDirty);
            value.put(CalendarContract.Events.DELETED, item.mDeleted);
            mDb.update(SQLiteHelper.MODIFICATION_TABLE, value, "event_id" + "=" + item.mId, null);
        }
    }

    /**
     * Empties only the modification table, inside the public transaction wrappers.
     */
    public void deleteAllModificationData() {
        Log.i(TAG, "deleteAllModificationData is called.");
        if (mDb == null) {
            Log.e(TAG, "mDb is null");
            return;
        }
        beginTransaction();
        try {
            // delete all data
            mDb.delete(SQLiteHelper.MODIFICATION_TABLE, null, null);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        setTransactionSuccessful();
        endTransaction();
    }


    /**
     * Selects rows with DIRTY 0, highest event_id first; there is no catch, so a query exception
     * reaches the caller.
     */
    List<SAEventModel> getUnModifiedData() {
        List<SAEventModel> list = new ArrayList<>();
        try (Cursor cursor = mDb.query(SQLiteHelper.MODIFICATION_TABLE, SAEventModelMapper.getSAEventProjection(),
                CalendarContract.Events.DIRTY + "=0", null, null, null,
                "event_id" + " DESC")) {
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                list.add(SAEventModelMapper.getSAEventModel(cursor));
            }
        }
        return list;
    }

    /**
     * True only when a row exists for the id and its DIRTY value is non-zero; no row or DIRTY 0
     * gives false.
     */
    boolean isModified(ReceivedEventModel item) {
        beginTransaction();
        boolean modified = false;
        try (Cursor c = mDb.query(SQLiteHelper.MODIFICATION_TABLE, new String[]{CalendarContract.Events.DIRTY},
                "event_id" + "=" + item.mId, null, null,
                null, null)) {
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    if (c.getInt(0) != 0) {
                        modified = true;
                    }
                }
            }
        }
        setTransactionSuccessful();
        endTransaction();
        return modified;
    }

    /**
     * These wrappers do nothing before connect. SQLiteDatabase nests transactions, so an outer
     * endTransaction commits only when every nested one was marked successful.
     */
    public void beginTransaction() {
        if (mDb == null) {
            return;
        }
        mDb.beginTransaction();
    }

    void setTransactionSuccessful() {
        if (mDb == null) {
            return;
        }
        mDb.setTransactionSuccessful();
    }

    void endTransaction() {
        if (mDb == null) {
            return;
        }
        mDb.endTransaction();
    }
}
