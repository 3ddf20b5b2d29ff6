/*
 * Stores notification-service data in SQLite and in a shared in-memory store. One
 * constructor-created DBMemory, held statically, serves every notification method, while app data,
 * cached images and web previews live in three SQLite tables. Each SQLite method takes the single
 * fair permit of sProviderDbLock through getWritableLock or getReadableLock, checks for null, does
 * its work and then calls releaseLock in a finally block. releaseLock closes the database and
 * frees the permit, so only one SQLite operation runs at a time across all instances.
 */
package com.samsung.accessory.goproviders.sanotificationservice.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.samsung.accessory.goproviders.sanotificationservice.define.constant.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.AppData;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.util.ConvertUtil;
import com.samsung.accessory.goproviders.sanotificationservice.webpreview.WebPreviewManager;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

public class DBProvider extends SQLiteOpenHelper {

    private static final String TAG = "DBProvider";
    private static final String DATABASE_NAME = "notificationDbProvider.db";
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, so deleteExpiredImage keeps cached images for 24 hours.
     */
    private static final long EXPIRY_TIME = 1000 * 60 * 60 * 24;
    private static final Object sLock = new Object();
    /**
     * Single permit, so SQLite operations are serialized across every DBProvider instance, and
     * fairness hands the permit to waiting threads in arrival order.
     */
    private static final Semaphore sProviderDbLock = new Semaphore(1, true);
    /**
     * Shared by all instances and built lazily under sLock by the first constructor, or by the
     * next one after closeMemoryDbLock has cleared it.
     */
    private static DBMemory sDBMemory = null;
    private Context mContext = null;

    public DBProvider(Context context, String dbName) {
        // The database file comes from dbName, not DATABASE_NAME, and the version number 200428 is
        // also handed to DBMemory below.
        super(context, dbName, null, 200428);
        mContext = context;
        synchronized (sLock) {
            if (sDBMemory == null) {
                sDBMemory = new DBMemory(FileEncryptionUtils.getEncryptionContext(context), 200428);
            }
        }
        // Write-ahead logging is turned off, so the database uses SQLite's rollback journal.
        setWriteAheadLoggingEnabled(false);
    }

    /**
     * Acquires sProviderDbLock and returns a writable DB, or null on failure
     * (the lock is not held in that case)
     */
    private SQLiteDatabase getWritableLock() {
        SQLiteDatabase db = null;
        try {
            // If this wait is interrupted, null is returned before any permit is held, so the
            // caller must not call releaseLock.
            sProviderDbLock.acquire();
        } catch (InterruptedException e) {
            NSLog.e(TAG, "getWritableLock", e.getMessage());
            return db;
        }
        try {
            db = getWritableDatabase();
        } catch (Exception e) {
            NSLog.e(TAG, "getWritableLock", e.getMessage());
            // The permit is given back here because a null return tells the caller it owns nothing
            // to release.
            sProviderDbLock.release();
        }
        return db;
    }

    /**
     * Acquires sProviderDbLock and returns a readable DB, or null on failure
     * (the lock is not held in that case)
     */
    private SQLiteDatabase getReadableLock() {
        SQLiteDatabase db = null;
        try {
            sProviderDbLock.acquire();
        } catch (InterruptedException e) {
            NSLog.e(TAG, "getReadableLock", e.getMessage());
            return null;
        }
        try {
            db = getReadableDatabase();
        } catch (Exception e) {
            NSLog.e(TAG, "getReadableLock", e.getMessage());
            sProviderDbLock.release();
        }
        return db;
    }

    /**
     * Don't call it without having sProviderDbLock first
     */
    private void releaseLock(SQLiteDatabase db) {
        // db will not be null - it is checked in each route that calls this
        // function
        db.close();
        // Frees the permit only after the close, so the next holder reopens the database through
        // the helper rather than sharing this handle.
        sProviderDbLock.release();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        NSLog.d(TAG, "onCreate");
        // every table in db
        db.execSQL(DBTables.TABLE_APPDATA.getCreateString());
        // The web preview methods below read columns by position, so the column order in these
        // create strings determines which field each index returns.
        db.execSQL(DBTables.TABLE_IMAGE_CACHE.getCreateString());
        db.execSQL(DBTables.TABLE_WEP_PREVIEW.getCreateString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NSLog.d(TAG, "onUpgrade " + oldVersion + " -> " + newVersion);
        // Every version change drops all three tables and recreates them empty, so app data,
        // cached images and previews do not survive an upgrade.
        db.execSQL("DROP TABLE IF EXISTS NotificationAppDataDBProvider");
        db.execSQL("DROP TABLE IF EXISTS NotificationImageCacheDBProvider");
        db.execSQL("DROP TABLE IF EXISTS WebPreviewDataDBProvider");
        onCreate(db);
    }

    public void printRecords(PrintWriter pw) {
        sDBMemory.printRecords(pw);
    }

    public void closeMemoryDbLock() {
        NSLog.i(TAG, "Close memoryDB writable sLock");
        sDBMemory.releaseDb();
        // After this, every method that delegates to sDBMemory fails until another DBProvider is
        // constructed and recreates the store.
        sDBMemory = null;
    }

    public boolean addWepPreviewData(String url, String title, String detail, String imgUrl) {
        NSLog.w(TAG, "addWepPreviewData", url + " | " + title + " | " + detail + " | " + imgUrl + " | ");
        SQLiteDatabase db = getWritableLock();

        if (db == null) {
            NSLog.e(TAG, "addWepPreviewData", "Error getting DB");
            return false;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("url", url);
            values.put("title", title);
            values.put("detail", detail);
            // The time is stored as a decimal string of epoch milliseconds, unlike the numeric
            // time in the image cache.
            values.put("time", Long.toString(System.currentTimeMillis()));
            values.put("image_url", imgUrl);

            // put to db
            db.insert("WebPreviewDataDBProvider", null, values);
        } catch (Exception e) {
            NSLog.e(TAG, "addWepPreviewData", e.getMessage());
        } finally {
            releaseLock(db);
        }

        // True only means the lock was obtained, because a failed insert is logged but still
        // returns true.
        return true;
    }

    public WebPreviewManager.WebPreviewData getWepPreviewData(String url) {
        WebPreviewManager.WebPreviewData data = null;

        SQLiteDatabase db = getReadableLock();
        Cursor c = null;
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getWepPreviewData");
            return null;
        }
        try {
            c = db.query("WebPreviewDataDBProvider", null, "url=?", new String[]{url}, null,
                    null, null, null);
            // Only the first row matching the url is used, and data stays null when there is none.
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                try {
                    data = createWepPreviewData(c);
                } catch (Exception e) {
                    NSLog.d(TAG, "DB Error");
                }
            }
        } catch (Exception e) {
            NSLog.d(TAG, "DB error 209" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            // closing the database connection
            releaseLock(db);
        }
        return data;
    }

    private WebPreviewManager.WebPreviewData createWepPreviewData(Cursor c) {
        WebPreviewManager.WebPreviewData data = null;
        try {
            // Columns 0 to 3 are read by position from the full-row query, so they follow the
            // table's column order.
            data = new WebPreviewManager.WebPreviewData(mContext, c.getString(0), c.getString(1), c.getString(2), c.getString(3));
        } catch (Exception e) {
            // Any construction failure is swallowed, and the caller gets null just as if no row
            // existed.
            e.toString();
        }

        return data;
    }

    public int addNotification(NotificationUnit notiData) {
        return sDBMemory.addNotification(notiData);
    }

    public void deleteNotificationByAppId(String packageName, int sourceType) {
        sDBMemory.deleteNotificationByPackageName(packageName, sourceType);
    }

    public List<NotificationUnit> getNotificationByUserId(int sourceType) {
        return sDBMemory.getNotificationByUserId(sourceType);
    }

    public NotificationUnit getNotificationByDbId(int seq_num) {
        return sDBMemory.getNotificationByDbId(seq_num);
    }

    public List<Integer> getDBIDByNotificationIDAndPackage(int notiId, String packageName) {
        return sDBMemory.getDbIdByNotificationIdAndPackageName(notiId, packageName);
    }

    public NotificationUnit getNotificationbyWindowId(String windowId) {
        return sDBMemory.getNotificationByWindowId(windowId);
    }

    public int getMaxDbIdByPackageName(String packageName) {
        return sDBMemory.getMaxDbIdByPackageName(packageName);
    }

    public List<NotificationUnit> getNotificationsLargerThan(int sourceType, int seq_num) {
        return sDBMemory.getNotificationsLargerThan(seq_num);
    }

    public List<NotificationUnit> getNotificationsByStatus(Constants.NotificationSyncStatus status) {
        return sDBMemory.getNotificationsByStatus(status);
    }

    public List<NotificationUnit> getAllNotifications() {
        // Passes 0 as the sequence-number threshold to fetch the whole list from the in-memory
        // store.
        return sDBMemory.getNotificationsLargerThan(0);
    }

    public boolean getSentInfoExists(NotificationUnit unit) {
        return sDBMemory.getSentInfoExists(unit.getSequenceNumber());
    }

    public int updateNotificationStatus(int seq_num, Constants.NotificationSyncStatus Status) {
        return sDBMemory.updateNotificationStatus(seq_num, Status);
    }

    public int updateNotificationJsonString(int seq_num, String jsonString) {
        return sDBMemory.updateNotificationJsonString(seq_num, jsonString);
    }

    public boolean deleteNotificationBySequenceNumber(int seq_num) {
        return sDBMemory.deleteNotificationBySequenceNumber(seq_num);
    }

    public boolean checkDuplicationNotification(NotificationUnit notiKiiData) {
        return sDBMemory.checkDuplicationNotification(notiKiiData);
    }

    public void clearDataFromLightDB() {
        sDBMemory.clearDataFromDB();
    }

    public List<NotificationUnit> getNotificationsByPackageName(String packageName, int sourceType) {
        return sDBMemory.getNotificationsByPackageName(packageName, sourceType);
    }

    public HashMap<Integer, String> getSequencesByStatusForSync(Constants.NotificationSyncStatus status) {
        return sDBMemory.getSequencesByStatusForSync(status);
    }

    public static String getDBName() {
        return DATABASE_NAME;
    }

    public void addAppDataInfo(String app_id, String package_name, String thumbnail, Constants.NsProtocolVersions proto_version, String device_id) {
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in addAppDataInfo");
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("app_id", app_id);
            values.put("package_name", package_name);
            values.put("thumbnail", thumbnail);
            // The enum is stored as its numeric version, which the read methods later parse back
            // with Integer.parseInt.
            values.put("proto_version", proto_version.getVersion());
            values.put("device_id", device_id);

            // put to db
            NSLog.d(TAG, "Inserting Row in TABLE_NOTIFICATION_APPDATA");
            db.insert("NotificationAppDataDBProvider", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            NSLog.d(TAG, "error : " + e.getMessage());
        } finally {
            releaseLock(db);
        }
    }

    public AppData getAppDataObjectByAppIDAndDevID(String appID, String devID) {
        AppData data = null;

        SQLiteDatabase db = getReadableLock();
        Cursor cursor = null;
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getAppDataObjectByAppIDAndDevID");
            return null;
        }
        try {
            cursor = db.query("NotificationAppDataDBProvider", new String[]{"id", "app_id",
                            "package_name", "thumbnail",
                            "proto_version", "device_id"},
                    "app_id=? AND device_id=?", new String[]{appID, devID},
                    null, null, null, null);
            // When several rows match, only the first is returned.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Indices follow the projection above: 1 is app_id, 2 is package_name, 4 is
                // proto_version and 5 is device_id. id and thumbnail are not passed on, and a
                // non-numeric version lands in the catch so null is returned.
                data = new AppData(cursor.getString(1), cursor.getString(2), Integer.parseInt(cursor.getString(4)), cursor.getString(5));
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // closing the database connection
            releaseLock(db);
        }
        return data;
    }

    public List<NotificationUnit> getSentNotifications() {
        List<NotificationUnit> mList = getNotificationsByStatus(Constants.NotificationSyncStatus.SENT);
        // SENT entries come first and SENT_WITH_POPUP entries follow, and the addAll call needs
        // the first returned list to be modifiable.
        mList.addAll(getNotificationsByStatus(Constants.NotificationSyncStatus.SENT_WITH_POPUP));
        return mList;
    }

    public void deleteAppDataByPackageName(String packageName) {
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "deleteAppDataByPackageName", "Error getting DB");
            return;
        }
        String where = "package_name = ?";
        String whereArgs[] = {packageName};
        try {
            db.delete("NotificationAppDataDBProvider", where, whereArgs);
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }
    }

    public void deleteAppDataByDeviceId(String deviceId) {
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "deleteAppDataByDeviceId", "Error getting DB");
            return;
        }
        String where = "device_id = ?";
        String whereArgs[] = {deviceId};
        try {
            db.delete("NotificationAppDataDBProvider", where, whereArgs);
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }
    }

    public void deleteAppDataByDeviceIdAndAppId(String deviceId, String appId) {
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "deleteAppDataByDeviceIdAndAppId", "Error getting DB");
            return;
        }
        String where = "device_id = ? AND app_id=?";
        String whereArgs[] = {deviceId, appId};
        try {
            db.delete("NotificationAppDataDBProvider", where, whereArgs);
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }
    }

    public List<AppData> getAllAppData() {
        List<AppData> list = new ArrayList<AppData>();
        // Select All Query
        String selectQuery = "SELECT  * FROM NotificationAppDataDBProvider";

        SQLiteDatabase db = getReadableLock();
        if (db == null) {
            NSLog.e(TAG, "getAllAppData", "Error getting DB");
            // Returns null only when the database cannot be opened. No rows or a query error give
            // an empty list, and a failure partway through returns the rows read so far.
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    // appId, packageName, protocol version, device id
                    list.add(new AppData(cursor.getString(1), cursor.getString(2), Integer.parseInt(cursor.getString(4)), cursor.getString(5)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        return list;
    }

    public byte[] getCachedImageByUri(Uri imageUri) {
        List<String> paths = imageUri.getPathSegments();
        // The last path segment is used as the uri_id. A URI with no path segments throws here,
        // before any lock is taken.
        String id = paths.get(paths.size() - 1);
        SQLiteDatabase db = getReadableLock();

        if (db == null) {
            NSLog.e(TAG, "Error getting DB in getCachedImageByUri");
            return null;
        }

        Cursor cursor = null;

        // result is read into a byte array of capacity PacketFormatVersion(1),
        // ImageSize(4), Image
        try {
            cursor = db.query("NotificationImageCacheDBProvider", new String[]{"image"},
                    "uri_id=?", new String[]{id}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                byte[] image = cursor.getBlob(cursor.getColumnIndex("image"));
                NSLog.v(TAG, "Image URI : " + id + " image size : " + image.length);
                // Packet layout is 1 format byte, a 4-byte length, then the image. For a 1000-byte
                // blob, ret is 1005 bytes with the image starting at offset 5.
                byte[] ret = new byte[image.length + 1 + 4];
                ret[0] = 0; // PKtFmtVer
                // The 4-byte length is written by ConvertUtil.integerToByte, so its byte order is
                // whatever that helper produces.
                System.arraycopy(ConvertUtil.integerToByte(image.length), 0, ret, 1, 4);
                System.arraycopy(image, 0, ret, 5, image.length);
                return ret;
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }

        // we reached here -> exception happened or empty data set from any
        // query
        throw new IllegalStateException("No data for id " + id + " in image");
    }

    public void deleteExpiredImage() {
        // For example, if the current time is 100,000,000 ms, the limit is 13,600,000 and rows
        // stamped earlier than that are removed.
        final long timeLimit = System.currentTimeMillis() - EXPIRY_TIME;

        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in deleteExpiredImage");
            return;
        }

        try {
            // Only rows with attribute_type 6 or 4 expire by age, and rows of any other type are
            // left in place.
            final int deleteNum = db.delete("NotificationImageCacheDBProvider", "(attribute_type=? OR attribute_type=? ) AND time < ?", new String[]{String.valueOf(6), String.valueOf(4), Long.toString(timeLimit)});
            NSLog.d(TAG, "Deleted Expired Image, Number = " + deleteNum);
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }
    }

    /**
     * @return The uri id of the cached image. -1 if not cached or on error
     */
    public long isImageCached(String appId, String hash, int attrType, String title, int incrementalId) {
        long ret = -1;
        SQLiteDatabase db = getReadableLock();

        if (db == null) {
            NSLog.e(TAG, "Error getting DB in isImageCached");
            return ret;
        }

        Cursor cursor = null;
        try {
            // A cached image is reported only when app id, hash, title, attribute type and
            // incremental id all match, and the first match's uri_id is returned.
            cursor = db.query("NotificationImageCacheDBProvider", new String[]{"uri_id",},
                    "app_id=? AND hash=? AND title=? AND attribute_type=? AND incremental_id=?", new String[]{appId, hash, title, Integer.toString(attrType), Integer.toString(incrementalId)}, null,
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                ret = cursor.getLong(cursor.getColumnIndex("uri_id"));
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseLock(db);
        }
        return ret;
    }

    /**
     * @return the unique ID. -1 on error
     */
    public long addImageToCache(int incrementalID, String appID, int imageAttributeType, String imageHash, byte[] image, String imageTitle) {
        // Empty or null images are rejected before the lock is taken, so nothing needs releasing
        // on this path.
        if (image == null || image.length == 0) {
            NSLog.w(TAG, "addImageToCache image is null or empty.");
            return -1;

        }
        long ret = -1;
        SQLiteDatabase db = getWritableLock();
        if (db == null) {
            NSLog.e(TAG, "Error getting DB in addImageToCache");
            return ret;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("incremental_id", incrementalID);
            values.put("app_id", appID);
            values.put("attribute_type", imageAttributeType);
            values.put("hash", imageHash);
            values.put("title", imageTitle);
            values.put("image", image);
            // Stored as a numeric epoch-millisecond value, which the time < ? comparison in
            // deleteExpiredImage relies on.
            values.put("time", System.currentTimeMillis());

            // put to db
            ret = db.insert("NotificationImageCacheDBProvider", null, values);
            if (ret == -1) {
                NSLog.d(TAG, "Failed to cache image");
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
        } finally {
            releaseLock(db);
        }
        return ret;
    }

}
