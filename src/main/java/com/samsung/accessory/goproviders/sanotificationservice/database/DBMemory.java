/*
 * Keeps posted notifications as rows of one SQLite table in a database opened with no file name,
 * so the rows live only in memory while the handle is open. Every public operation takes a static
 * single-permit semaphore, uses the one shared handle, and gives the permit back in a finally
 * block. Because the permit is not reentrant, methods that call another locking method
 * (addNotification, deleteNotificationByWindowId, checkDuplicationNotification) make that call
 * while not holding it. Rows get ids from a static counter that wraps inside a fixed range, move
 * through NotificationSyncStatus values via updateNotificationStatus, and are turned back into
 * NotificationUnit objects by reading cursor columns by position.
 */
package com.samsung.accessory.goproviders.sanotificationservice.database;

import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.samsung.accessory.goproviders.sanotificationservice.data.DeviceStatus;
import com.samsung.accessory.goproviders.sanotificationservice.define.constant.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.define.constant.Constants.NotificationSyncStatus;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * The lock and the id counter are static, so every instance of this helper shares them even though
 * each instance holds its own database handle.
 */
public class DBMemory extends SQLiteOpenHelper {

    private static final String TAG = "DBMemory";
    // Last sequence number handed out as a record id
    private static int mKeyId = 229377;
    /**
     * One permit, fair ordering: readers and writers alike queue for the same permit in arrival
     * order, so no two operations on the table ever overlap, reads included.
     */
    private static Semaphore providerDbLock = new Semaphore(1, true);
    /**
     * Opened once in the constructor and reused by every operation; it stays null if opening
     * failed.
     */
    private SQLiteDatabase mDb = null;

    /**
     * Passing a null name to SQLiteOpenHelper gives an in-memory database, so getWritableDatabase
     * here creates the table through onCreate on each new instance and nothing survives closing
     * it.
     */
    DBMemory(final Context context, final int version) {
        super(context, null, null, version);
        try {
            mDb = getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            NSLog.e(TAG, "DBMemory", "Error in opening db in getWritableLock");
        }
    }

    /**
     * Closes the shared handle without taking the lock and leaves the field pointing at the closed
     * database, so later operations on this instance fail inside their own catch blocks.
     */
    void releaseDb() {
        if (mDb != null) {
            mDb.close();
        }
    }

    /**
     * On a non-null return the caller holds the permit and must call releaseLock exactly once,
     * normally in a finally block; calling any other locking method before that would block
     * forever on the same permit.
     */
    private SQLiteDatabase getWritableLock() {
        try {
            providerDbLock.acquire();
        } catch (InterruptedException e) {
            NSLog.e(TAG, "getWritableLock", e.getMessage());
            return null;
        }
        return mDb;
    }

    /**
     * Identical to getWritableLock: it takes the same single permit, so there is no shared-read
     * mode and a read waits for any write in progress.
     */
    private SQLiteDatabase getReadableLock() {
        try {
            providerDbLock.acquire();
        } catch (InterruptedException e) {
            NSLog.e(TAG, "getReadableLock", e.getMessage());
            return null;
        }
        return mDb;
    }

    /**
     * Gives back one permit; a call without a matching acquire raises the permit count above one
     * and lets two operations run at once.
     */
    private void releaseLock() {
        providerDbLock.release();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        NSLog.i(TAG, "onCreate", " >>> Enter <<<");
        db.execSQL(DBTables.TABLE_MEMORY_NOTIFICATION.getCreateString());
        DeviceStatus.getInstance().setDatabaseCreateTime(System.currentTimeMillis());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NSLog.i(TAG, "onUpgrade", "old: " + oldVersion + ", new: " + newVersion);
        // Dropping and recreating the table discards every stored row, so a version change starts
        // from an empty table.
        db.execSQL("DROP TABLE IF EXISTS NotificationMemoryDBProvider");
        onCreate(db);
    }

    /**
     * Replaces any row with the same window id: the old row is deleted first (taking and releasing
     * the lock itself) and its sent_to_gear flag is copied to the new row, so a re-posted
     * notification keeps its sent state but gets a new id.
     */
    int addNotification(NotificationUnit unit) {
        int sent_to_gear = deleteNotificationByWindowId(unit.getWindowId());

        SQLiteDatabase db;
        if ((db = getWritableLock()) == null) {
            NSLog.e(TAG, "addNotification", "Error getting DB");
            releaseLock();
            return -1;
        }
        int keyId = -1;
        try {
            // check sequence number to avoid redundancy
            mKeyId++;

            // wrap around: 262145 = max, ids restart just above 229378
            if (mKeyId > 262145) {
                // Example: the id after 262145 is 262146, which becomes 262146 % 262145 + 229378 =
                // 1 + 229378 = 229379, so ids after a wrap repeat the range starting at 229379.
                mKeyId = (mKeyId % 262145) + 229378;
            }

            ContentValues values = new ContentValues();
            values.put("id", mKeyId); // number_id
            values.put("window_id", unit.getWindowId());
            values.put("applicationPackage", unit.getPackageName());
            values.put("applicationUserId", unit.getUserId());
            values.put("line1", unit.getTitle());
            values.put("line2", unit.getBody());
            values.put("noti_id", unit.getNotificationId());
            values.put("noti_tag", unit.getTag());
            values.put("bundleBlob", unit.getJsonString());
            // Every new row starts in INIT, whatever status an earlier row with the same window id
            // had reached.
            values.put("status",
                    Constants.NotificationSyncStatus.INIT.getId());
            // Time is stored as decimal text, and createNotificationUnit reads it back with
            // Long.parseLong.
            values.put("time", Long.toString(unit.getTime()));
            values.put("color", unit.getColor());
            // Value returned by deleteNotificationByWindowId: the old row's flag, or 0 when there
            // was no old row or the window id was null or empty.
            values.put("sent_to_gear", sent_to_gear);
            values.put("has_attached_image", unit.hasBigPicture() ? 1 : 0);
            values.put("source", unit.getSourceType());
            // SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure; the
            // counter has already advanced, so that id is simply skipped and -1 is returned to the
            // caller.
            if (db.insert("NotificationMemoryDBProvider", null, values) != -1) {
                keyId = mKeyId;
            }

        } catch (Exception e) {
            NSLog.e(TAG, "addNotification", e.getMessage());
        } finally {
            releaseLock();
        }

        NSLog.d2(TAG, "addNotification", "incrementalId:" + keyId);

        // Returns the id assigned to the new row, or -1 when the database handle could not be
        // obtained or the row was not stored.
        return keyId;
    }

    /**
     * Checks whether the notification duplicates or not
     */
    boolean checkDuplicationNotification(NotificationUnit unit) {
        // Call notifications are never reported as duplicates, so each one is always stored again.
        if (Notification.CATEGORY_CALL.equals(unit.getCategory())) {
            NSLog.e(TAG, "checkDuplicationNotification", "pass CATEGORY_CALL");
            return false;
        }
        Cursor cursor = null;
        SQLiteDatabase db;
        if ((db = getReadableLock()) == null) {
            NSLog.e(TAG, "checkDuplicationNotification", "Error getting DB");
            return false;
        }
        NSLog.d2(TAG, "checkDuplicationNotification(" + unit.getNotificationId() + ", " + unit.getTime() + ")");
        boolean isDuplicated = false;
        boolean lockHeld = true;
        try {
            // A row counts as a match only when window id, package, title, body, time text and
            // image flag are all equal. Android rejects null selection arguments, so a null title,
            // body or window id makes this query throw; the catch below then reports false.
            cursor = db.query("NotificationMemoryDBProvider",
                    new String[]{
                            "id",
                            "applicationPackage",
                            "time",
                            "has_attached_image"
                    },
                    "window_id=? AND "
                            + "applicationPackage=? AND "
                            + "line1=? AND "
                            + "line2=? AND "
                            + "time=? AND "
                            + "has_attached_image=?",
                    new String[]{unit.getWindowId(),
                            unit.getPackageName(),
                            unit.getTitle(),
                            unit.getBody(),
                            Long.toString(unit.getTime()),
                            String.valueOf(unit.hasBigPicture() ? 1 : 0)},
                    null, null, null, null);
            // release before getNotificationByWindowId, which takes the lock itself
            releaseLock();
            // Cleared so the finally block does not release a second time.
            lockHeld = false;

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // Second lookup by window id alone, run without the permit; the unit is flagged as
                // duplicated only if that row can also be read and mapped, so a row that
                // createNotificationUnit cannot parse yields false.
                NotificationUnit storedUnit = getNotificationByWindowId(unit.getWindowId());
                if (storedUnit != null) {
                    isDuplicated = true;
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, "checkDuplicationNotification", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (lockHeld) {
                releaseLock();
            }
        }
        return isDuplicated;
    }

    /**
     * get notification by given dbId
     */
    NotificationUnit getNotificationByDbId(int dbId) {
        // Returns the row whose id equals dbId, or null when no row matches, the lock cannot be
        // taken or the row cannot be mapped.
        NotificationUnit notificationUnit = null;
        Cursor cursor = null;
        SQLiteDatabase db;
        if ((db = getReadableLock()) == null) {
            NSLog.e(TAG, "Error getting DB in getNotificationByDbId");
            return null;
        }
        try {
            cursor = db.query("NotificationMemoryDBProvider", null,
                    "id=?",
                    new String[]{String.valueOf(dbId)}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    try {
                        // createNotificationUnit already catches its own errors and returns null,
                        // so this inner catch only adds logging for anything thrown outside it.
                        notificationUnit = createNotificationUnit(cursor);
                    } catch (Exception e) {
                        NSLog.d(TAG, "DB Error");
                    }
                }
            }
        } catch (Exception e) {
            NSLog.d(TAG, "DB error 209" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock();
        }
        return notificationUnit;
    }

    List<NotificationUnit> getNotificationByUserId(int userId) {
        // Returns every row for the user, in the order the query yields them; an empty list means
        // no rows, no lock, or a query error.
        List<NotificationUnit> notificationList = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db;
        if ((db = getReadableLock()) == null) {
            NSLog.e(TAG, "getNotificationByUserId", "Error getting DB");
            return notificationList;
        }
        try {
            cursor = db.query("NotificationMemoryDBProvider", null,
                    "applicationUserId=?",
                    new String[]{String.valueOf(userId)}, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // createNotificationUnit returns null for a row it cannot map, so the list
                        // may contain null entries that callers have to skip.
                        notificationList.add(createNotificationUnit(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            NSLog.d(TAG, "getNotificationByUserId", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock();
        }
        return notificationList;
    }

    /**
     * get notification by window id
     */
    NotificationUnit getNotificationByWindowId(String windowId) {
        // The table may hold several rows for one window id only if a row was inserted without
        // going through addNotification; the first row the cursor yields is returned.
        NotificationUnit notificationUnit = null;
        Cursor cursor = null;
        SQLiteDatabase db;
        if ((db = getReadableLock()) == null) {
            NSLog.e(TAG, "getNotificationByWindowId", "Error getting DB");
            return null;
        }
        try {
            cursor = db.query("NotificationMemoryDBProvider", null,
                    "window_id=?",
                    new String[]{String.valueOf(windowId)},
                    null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    notificationUnit = createNotificationUnit(cursor);
                }
            }
        } catch (Exception e) {
            NSLog.d(TAG, "getNotificationByWindowId", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock();
        }
        return notificationUnit;
    }


    /**
     * get db ids by notification id and package name
     */
    List<Integer> getDbIdByNotificationIdAndPackageName(int notificationId, String packageName) {
        // Collects every id for the notification id and package; a list rather than one value
        // because nothing here keeps these pairs unique, and replacement in addNotification is
        // keyed on window id.
        List<Integer> dbIds = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db;
        if ((db = getReadableLock()) == null) {
            NSLog.e(TAG, "getDbIdByNotificationIdAndPackageName", "Error getting DB");
            return dbIds;
        }
        try {
            // The user id argument is fixed at 0, so only rows posted for user 0 are found
            // whatever user the caller has in mind.
            cursor = db.query("NotificationMemoryDBProvider",
                    new String[]{"id"},
                    "applicationPackage=? AND "
                            + "noti_id=? AND "
                            + "applicationUserId=?",
                    new String[]{packageName, String.valueOf(notificationId),
                            String.valueOf(0)},
                    null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        dbIds.add(cursor.getInt(0));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, "getDbIdByNotificationIdAndPackageName", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock();
        }
        return dbIds;
    }

    /**
     * get windowId list for sync
     */
    HashMap<Integer, String> getSequencesByStatusForSync(Constants.NotificationSyncStatus syncStatus) {
        // Rows with this status that were never sent to the watch (sent_to_gear 0) are deleted
        // first, so the map below holds only rows with this status whose sent_to_gear is not 0.
        deleteSyncNotificationByStatus(syncStatus);

        HashMap<Integer, String> windowIdsForSync = new HashMap<>();

        Cursor cursor = null;
        SQLiteDatabase db;
        if ((db = getReadableLock()) == null) {
            NSLog.e(TAG, "getSequencesByStatusForSync", "Error getting DB");
            // Unlike most lookups here, lock failure returns null rather than an empty map, so
            // callers must check for null.
            return null;
        }
        try {
            cursor = db.query("NotificationMemoryDBProvider",
                    new String[]{
                            "id",
                            "window_id"
                    },
                    "status=?",
                    new String[]{String.valueOf(syncStatus.getId())},
                    null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // Keys are row ids, which are unique in practice, so each row contributes
                        // one entry mapping its id to its window id.
                        windowIdsForSync.put(cursor.getInt(0), cursor.getString(1));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, "getSequencesByStatusForSync", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock();
        }
        return windowIdsForSync;
    }

    /**
     * get notification list by packageName
     */
    List<NotificationUnit> getNotificationsByPackageName(String packageName, int postUserId) {
        // Matches on both package and posting user, unlike the id lookups that fix the user at 0.
        List<NotificationUnit> mListNotifications = new ArrayList<>();

        Cursor cursor = null;
        SQLiteDatabase db;
        if ((db = getReadableLock()) == null) {
            NSLog.e(TAG, "getNotificationsByPackageName", "Error getting DB");
            return mListNotifications;
        }
        try {
            cursor = db.query("NotificationMemoryDBProvider", null,
                    "applicationPackage"
                            + "=? AND " + "applicationUserId" + "=?",
                    new String[]{packageName, String.valueOf(postUserId)}, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        try {
                            // The per-row try does not drop failing rows: createNotificationUnit
                            // catches its own errors and returns null, which is then added, so
                            // null entries are possible here too.
                            mListNotifications.add(createNotificationUnit(cursor));
                        } catch (Exception e) {
                            NSLog.e(TAG, "getNotificationsByPackageName", e.getMessage());
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, "getNotificationsByPackageName", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock();
        }
        return mListNotifications;
    }

    int getMaxDbIdByPackageName(String packageName) {
        Cursor cursor = null;
        // Stays -1 when the lock cannot be taken, the query fails, or the package has no rows.
        int maxDbId = -1;
        SQLiteDatabase db;
        if ((db = getReadableLock()) == null) {
            NSLog.e(TAG, "getMaxDbIdByPackageName", "Error getting DB");
            return -1;
        }
        try {
            // After the counter wraps, new ids restart at 229379, so the largest id is not
            // necessarily the newest row. When no row matches, max() still returns one row holding
            // NULL, and the -1 default is kept.
            cursor = db.rawQuery("SELECT  max(id) FROM NotificationMemoryDBProvider WHERE applicationPackage=?",
                    new String[]{packageName});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    maxDbId = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, "getMaxDbIdByPackageName", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock();
        }
        return maxDbId;
    }

    /**
     * Same lookup as getDbIdByNotificationIdAndPackageName narrowed by tag; a null tag cannot be
     * bound as a selection argument, so the query throws and the empty list is returned.
     */
    List<Integer> getDbIdByNotificationIdTagAndPackage(int notificationId, String tag, String packageName) {
        List<Integer> dbIds = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db;
        if ((db = getReadableLock()) == null) {
            NSLog.e(TAG, "getDbIdByNotificationIdTagAndPackage", "Error getting DB");
            return dbIds;
        }
        try {
            cursor = db.query("NotificationMemoryDBProvider",
                    new String[]{"id"},
                    "applicationPackage=? AND "
                            + "noti_id=? AND "
                            + "noti_tag=? AND "
                            + "applicationUserId=?",
                    new String[]{packageName, String.valueOf(notificationId), tag,
                            String.valueOf(0)},
                    null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        dbIds.add(cursor.getInt(0));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, "getDbIdByNotificationIdTagAndPackage", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock();
        }
        return dbIds;
    }

    /**
     * Reads columns by position, so it depends on SELECT * (null projection) returning columns in
     * the order the table was created; callers that pass a column list would feed it wrong
     * positions. Any exception, such as a non-numeric time, yields null instead of a partial unit.
     */
    private NotificationUnit createNotificationUnit(Cursor cursor) {
        try {
            NotificationUnit unit = new NotificationUnit();
            unit.setSequenceNumber(cursor.getInt(0));
            unit.setWindowId(cursor.getString(1));
            unit.setPackageName(cursor.getString(2));
            unit.setNotificationId(cursor.getInt(3));
            unit.setTag(cursor.getString(4));
            unit.setUserId(cursor.getInt(5));
            unit.setTitle(cursor.getString(6));
            unit.setBody(cursor.getString(7));
            // Pending intents are not stored in the table, so every unit rebuilt from a row has
            // none.
            unit.setPendingIntent(null);
            unit.setSyncStatus(cursor.getInt(8));
            unit.setJsonString(cursor.getString(9));
            unit.setTime(Long.parseLong(cursor.getString(10)));
            unit.setColor(cursor.getInt(11));
            unit.setIsSentToWatch(cursor.getInt(12));
            // Position 13 is not read, so the image flag stored by addNotification is not carried
            // back into the unit.
            unit.setSourceType(cursor.getInt(14));

            return unit;
        } catch (Exception e) {
            NSLog.d(TAG, "DB Error");
        }
        return null;
    }

    /**
     * The parameter is compared with the id column; the check passes when that row exists and its
     * status id is at least SENT's id, so any status numbered above SENT also counts as sent.
     */
    boolean getSentInfoExists(int windowId) {
        Cursor cursor = null;
        SQLiteDatabase db;
        if ((db = getReadableLock()) == null) {
            NSLog.e(TAG, "getSentInfoExists", "Error getting DB");
            return false;
        }
        boolean windowIdFound = false;
        try {
            cursor = db.query("NotificationMemoryDBProvider",
                    new String[]{"id"},
                    "id=? AND "
                            + "status>=?",
                    new String[]{String.valueOf(windowId),
                            String.valueOf(Constants.NotificationSyncStatus.SENT.getId())},
                    null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                windowIdFound = true;
            }
        } catch (Exception e) {
            NSLog.e(TAG, "getSentInfoExists", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock();
        }

        NSLog.d(TAG, "getSentInfoExists", "windowId: " + (windowIdFound ? windowId : "not found"));
        return windowIdFound;
    }

    List<NotificationUnit> getNotificationsLargerThan(int seqNumber) {
        Cursor cursor = null;

        List<NotificationUnit> units = new ArrayList<>();
        SQLiteDatabase db;
        if ((db = getReadableLock()) == null) {
            NSLog.e(TAG, "getNotificationsLargerThan", "Error getting DB");
            return units;
        }
        try {
            // Compares raw ids, so once the counter has wrapped, rows with restarted ids (from
            // 229379 upward) are returned only for a seqNumber below them, regardless of when they
            // were inserted.
            cursor = db.query("NotificationMemoryDBProvider", null,
                    "id>?",
                    new String[]{String.valueOf(seqNumber)},
                    null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        units.add(createNotificationUnit(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            NSLog.d(TAG, "getNotificationsLargerThan", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock();
        }

        NSLog.d(TAG, "getNotificationsLargerThan", "seqNumber: " + seqNumber + ", size: " + units.size());
        return units;
    }

    /**
     * Exact status match with no pruning, unlike getSequencesByStatusForSync which deletes unsent
     * rows of the status first.
     */
    List<NotificationUnit> getNotificationsByStatus(NotificationSyncStatus status) {
        Cursor cursor = null;

        List<NotificationUnit> units = new ArrayList<>();
        SQLiteDatabase db;
        if ((db = getReadableLock()) == null) {
            NSLog.e(TAG, "getNotificationsByStatus", "Error getting DB");
            return units;
        }
        try {
            cursor = db.query("NotificationMemoryDBProvider", null,
                    "status=?",
                    new String[]{String.valueOf(status.getId())},
                    null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        units.add(createNotificationUnit(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            NSLog.d(TAG, "getNotificationsByStatus", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock();
        }
        NSLog.d(TAG, "getNotificationsByStatus", "status: " + status + ", size: " + units.size());
        return units;
    }

    /**
     * Returns the number of rows changed: 1 when a row has this id, 0 when none does or the lock
     * or update fails.
     */
    int updateNotificationStatus(int sequenceNumber, NotificationSyncStatus syncStatus) {
        Cursor cursor = null;
        int updateCount = 0;
        SQLiteDatabase db;
        if ((db = getWritableLock()) == null) {
            NSLog.e(TAG, "updateNotificationStatus", "Error getting DB");
            releaseLock();
            return 0;
        }
        try {
            cursor = db.query("NotificationMemoryDBProvider",
                    new String[]{"status"},
                    "id=?",
                    new String[]{String.valueOf(sequenceNumber)},
                    null, null, null, null);

            ContentValues values = new ContentValues();
            values.put("status", syncStatus.getId());
            // Marking a row SENT or SENT_WITH_POPUP also sets sent_to_gear to 1, which keeps it
            // from being pruned by deleteSyncNotificationByStatus; other statuses leave the flag
            // as it was, so a row keeps sent_to_gear 1 once it has been sent.
            if (syncStatus == NotificationSyncStatus.SENT ||
                    syncStatus == Constants.NotificationSyncStatus.SENT_WITH_POPUP) {
                values.put("sent_to_gear", 1);
            }

            updateCount = db.update(
                    "NotificationMemoryDBProvider",
                    values,
                    "id = ?",
                    new String[]{String.valueOf(sequenceNumber)});
        } catch (Exception e) {
            NSLog.e(TAG, "updateNotificationStatus", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock();
        }

        NSLog.d(TAG, "[DB_Update] " + sequenceNumber + " : " + syncStatus + " : " + updateCount);
        return updateCount;
    }

    /**
     * True only when at least one row with this id was removed; a missing id gives false, as a
     * failed delete does.
     */
    boolean deleteNotificationBySequenceNumber(int sequenceNumber) {
        int deleteCount = 0;
        SQLiteDatabase db;
        if ((db = getWritableLock()) == null) {
            NSLog.e(TAG, "deleteNotificationBySequenceNumber", "Error getting DB");
            releaseLock();
            return false;
        }
        try {
            deleteCount = db.delete("NotificationMemoryDBProvider",
                    "id = ?",
                    new String[]{String.valueOf(sequenceNumber)});
        } catch (Exception e) {
            NSLog.e(TAG, "deleteNotificationBySequenceNumber", e.getMessage());
        } finally {
            releaseLock();
        }

        NSLog.i(TAG, "deleteNotificationBySequenceNumber", "sequenceNumber: " + sequenceNumber
                + ", deleteCount: " + deleteCount);
        return (deleteCount > 0);
    }

    /**
     * Removes all rows for the package and posting user and only logs the count; callers get no
     * result.
     */
    void deleteNotificationByPackageName(String packageName, int postUserId) {
        int deleteCount = 0;

        SQLiteDatabase db = getWritableLock();
        try {
            if (db != null) {
                deleteCount = db.delete("NotificationMemoryDBProvider",
                        "applicationPackage=? AND "
                                + "applicationUserId=?",
                        new String[]{packageName, String.valueOf(postUserId)});
            } else {
                NSLog.e(TAG, "deleteNotificationByPackageName", "Error getting DB");
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock();
        }

        NSLog.i(TAG, "deleteNotificationByPackageName", "packageName: " + packageName +
                ", userId: " + postUserId + ", deleteCount: " + deleteCount);
    }

    /**
     * Returns the old row's sent_to_gear flag rather than the delete count, which addNotification
     * copies onto the replacing row. A null or empty window id deletes nothing and returns 0.
     */
    private int deleteNotificationByWindowId(String windowId) {
        if (windowId == null || windowId.isEmpty()) {
            NSLog.e(TAG, "deleteNotificationByWindowId", "windowId is empty");
            return 0;
        }

        //Find out about sent_to_gear status of old notification before deleting..
        NotificationUnit notificationUnit = getNotificationByWindowId(windowId);
        // The old row is read before the permit is taken, because getNotificationByWindowId
        // acquires the same non-reentrant permit itself.
        int sent_to_gear = 0;
        if(notificationUnit != null) {
            sent_to_gear = notificationUnit.getIsSentToWatch();
        }

        int deleteCount = 0;
        SQLiteDatabase db;
        if ((db = getWritableLock()) == null) {
            NSLog.e(TAG, "deleteNotificationByWindowId", "Error getting DB");
            releaseLock();
            return 0;
        }
        try {
            deleteCount = db.delete("NotificationMemoryDBProvider",
                    "window_id=?",
                    new String[]{windowId});
        } catch (Exception e) {
            NSLog.e(TAG, "deleteNotificationByWindowId", e.getMessage());
        } finally {
            releaseLock();
        }

        NSLog.d(TAG, "deleteNotificationByWindowId", "windowId: " + windowId +
                ", deleteCount: " + deleteCount);

        //Returns the sent_to_gear status of the old notification
        return sent_to_gear;
    }

    /**
     * Deletes rows in the given status that were never marked as sent (sent_to_gear 0); rows
     * already sent stay regardless of status.
     */
    private void deleteSyncNotificationByStatus(NotificationSyncStatus syncStatus) {
        int deleteCount = 0;
        SQLiteDatabase db = getWritableLock();
        try {
            if (db != null) {
                deleteCount = db.delete("NotificationMemoryDBProvider",
                        "status =? AND "
                                + "sent_to_gear =?",
                        new String[]{String.valueOf(syncStatus.getId()),
                                "0"});
            } else {
                NSLog.e(TAG, "deleteSyncNotificationByStatus", "Error getting DB");
            }
        } catch (Exception e) {
            NSLog.e(TAG, "deleteSyncNotificationByStatus", e.getMessage());
        } finally {
            releaseLock();
        }

        NSLog.i(TAG, "deleteSyncNotificationByStatus", "status: " + syncStatus +
                ", deleteCount: " + deleteCount);
    }

    /**
     * get number of records in the notification table
     */
    int getNotificationsCount() {
        // Counts rows by loading every column of every row into a cursor and reading its size.
        String query = "SELECT  * FROM NotificationMemoryDBProvider";
        int count = 0;
        Cursor cursor = null;
        SQLiteDatabase db;
        if ((db = getReadableLock()) == null) {
            NSLog.e(TAG, "getNotificationsCount", "Error getting DB");
            // -1 signals that the lock could not be taken; a failed query instead returns 0, which
            // cannot be told apart from an empty table.
            return -1;
        }
        try {
            cursor = db.rawQuery(query, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            NSLog.e(TAG, "getNotificationsCount", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock();
        }
        return count;
    }

    /**
     * Replaces the stored JSON of the row with this id and returns how many rows changed.
     */
    int updateNotificationJsonString(int seqId, String jsonString) {
        NSLog.d(TAG, "updateNotificationJsonString", "seqId: " + seqId);

        int cntUpBundle = 0;

        SQLiteDatabase db;
        if ((db = getWritableLock()) == null) {
            NSLog.e(TAG, "updateNotificationJsonString", "Error getting DB");
            return 0;
        }
        try {
            ContentValues values = new ContentValues();
            // With a null string the values stay empty, and Android's update rejects empty values
            // with an exception, which is caught so the call returns 0.
            if (jsonString == null) {
                NSLog.d(TAG, "Can't add extra bundles");
            } else {
                values.put("bundleBlob", jsonString);
            }

            cntUpBundle = db.update("NotificationMemoryDBProvider", values,
                    "id = ?",
                    new String[]{String.valueOf(seqId)});
        } catch (Exception e) {
            NSLog.e(TAG, "updateNotificationJsonString", e.getMessage());
        } finally {
            releaseLock();
        }

        NSLog.v(TAG, "updateNotificationBundle", "seqId: " + seqId + ", updateCount:" + cntUpBundle);
        return cntUpBundle;
    }

    /**
     * Writes one line per row to the writer, or to the warning log when the writer is null; the
     * end marker is written only to a writer.
     */
    void printRecords(PrintWriter writer) {
        Cursor cursor = null;
        SQLiteDatabase db;
        if ((db = getReadableLock()) == null) {
            NSLog.e(TAG, "printRecords", "Error getting DB");
            return;
        }
        try {
            cursor = db.query("NotificationMemoryDBProvider",
                    new String[]{
                            "id",
                            "window_id",
                            "applicationUserId",
                            "applicationPackage",
                            "line1",
                            "time",
                            "status",
                            "sent_to_gear"
                    },
                    null, null, null, null, null, null);

            if (cursor != null) {
                if (writer != null) {
                    writer.println("\n[printRecords] Records cnt : " + cursor.getCount());
                } else {
                    NSLog.w(TAG, "[printRecords] Records cnt = " + cursor.getCount());
                }
                if (cursor.getCount() > 0) {
                    // Reached only with a positive count, so moveToFirst lands on a row and the
                    // do-while body always starts on valid data.
                    cursor.moveToFirst();
                    do {
                        long lTime = cursor.getLong(5);
                        String titleString = "privacy";
                        // The title is printed only on eng builds; every other build prints a
                        // fixed placeholder so notification text does not reach dumps or logs.
                        if (Build.TYPE.equalsIgnoreCase("eng")) {
                            titleString = cursor.getString(4);
                        }
                        String record = CommonUtil.getTimeToStringFormat(lTime) + " - " +
                                cursor.getInt(0) + " / " +
                                cursor.getString(1) + " / " +
                                cursor.getInt(2) + " / " +
                                cursor.getString(3) + " / " +
                                titleString + " / " + NotificationSyncStatus.get(cursor.getInt(6));
                        if (writer != null) {
                            writer.println(record);
                        } else {
                            NSLog.w(TAG, record);
                        }
                    } while (cursor.moveToNext());
                }
            }
            if (writer != null) {
                writer.println("---------end of memory info");
            }
        } catch (NullPointerException e) {
            NSLog.d(TAG, "printRecords", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock();
        }
    }

    /**
     * Empties the table but keeps its definition, unlike onUpgrade, which drops and recreates it;
     * it takes the same permit as every other operation, so it waits for any read or write in
     * progress.
     */
    void clearDataFromDB() {
        SQLiteDatabase db;
        if ((db = getReadableLock()) == null) {
            NSLog.e(TAG, "clearDataFromDB", "Error getting DB");
            return;
        }
        try {
            db.execSQL("delete from NotificationMemoryDBProvider");
        } catch (SQLException e) {
            NSLog.e(TAG, "clearDataFromDB", e.getMessage());
        } finally {
            releaseLock();
        }
    }

}
