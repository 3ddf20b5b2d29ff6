/*
 * Stores per-package lists of image names in SQLite, with one table per package whose name is the
 * package name with every dot removed. Each row carries the image name plus the integer flags
 * sync_with_gear, sync_with_stick and is_deleted, and tables are sorted by an id column where
 * order matters. The single wrapper instance shares one static helper, which createDatabase sets
 * or most methods lazily build from the Context they receive. Readers first look the table up in
 * sqlite_master and return an empty result when it is missing. Removal is split: rows with
 * sync_with_gear = 0 are deleted outright, while rows with sync_with_gear = 1 are only flagged
 * is_deleted = 1 so getDeletedImageNamesFromPackageName can later report them as "package@image".
 */
package com.samsung.accessory.goproviders.sasticker.ardata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sasticker.arutils.ArEmojiUtil;
import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;

import java.util.ArrayList;

/**
 * Every caller obtains the object through getInstance, which creates it on first use; all database
 * state lives in the static helper, not in the instance.
 */
public class ArEmojiDatabaseWrapper {
    private static final String TAG = "ArEmojiDatabaseWrapper";
    /**
     * Shared by all methods; stays null until createDatabase runs or the first Context-taking
     * method builds one with the single-argument constructor, and createDatabase replaces whatever
     * helper was there before.
     */
    private static ArEmojiDatabaseHelper databaseHelper = null;

    private static ArEmojiDatabaseWrapper instance = null;

    private ArEmojiDatabaseWrapper() {
        // Once instance is set, any further construction throws, so getInstance's object remains
        // the only one.
        if (instance != null) {
            throw new RuntimeException(TAG + "() Use getInstance() method to get the single instance of this class.");
        }
    }

    public static ArEmojiDatabaseWrapper getInstance() {
        if (instance == null) {
            instance = new ArEmojiDatabaseWrapper();
        }
        return instance;
    }

    /**
     * Unlike the lazy paths elsewhere, this always builds a new helper from the package list,
     * discarding any earlier helper.
     */
    public void createDatabase(Context context, ArrayList<String> packageNameList) {
        databaseHelper = new ArEmojiDatabaseHelper(context, packageNameList);
    }

    public ArEmojiDatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    /**
     * Inserts a row only when no row with this image name exists yet; the presence check also
     * calls the helper's createTable, so the table is set up before the insert. The new row is not
     * flagged deleted, and sync_with_stick is not put here, unlike resetEmoji.
     */
    public void insertEmoji(Context context, String packageName, String imageName, int isSynced) {
        SAEmojiStickerLog.wi(TAG, "insertEmoji() ADDING: " + packageName + " imageName: " + imageName);
        if (databaseHelper == null) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }
        // Presence matches on image_name alone, so a row already flagged is_deleted still counts
        // and blocks a second insert.
        boolean isEntryAlreadyPresent = isImageEntryAlreadyPresent(databaseHelper, packageName, imageName);
        if (!isEntryAlreadyPresent) {
            // Table name rule shared by every method, for example "a.b.c" becomes "abc".
            String tableName = packageName.replace(".", "");
            ContentValues emojiValues = new ContentValues();
            emojiValues.put("package_name", packageName);
            emojiValues.put("image_name", imageName);
            emojiValues.put("sync_with_gear", isSynced);
            emojiValues.put("is_deleted", 0);
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.insert(tableName, null, emojiValues);
        }
    }

    /**
     * Uses the helper passed in rather than the static field, and calls createTable for the
     * package before querying. Returns true when at least one row has this image name, whatever
     * its flags; duplicate rows also give true.
     */
    public boolean isImageEntryAlreadyPresent(ArEmojiDatabaseHelper databaseHelper, String packageName, String imageName) {
        boolean isPresent = false;
        Cursor cursor = null;
        databaseHelper.createTable(packageName);
        String tableName = packageName.replace(".", "");
        String selection = "image_name=?";
        String[] selectionArgs = {imageName};
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // A null column list selects every column; only the row count is used.
        cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            isPresent = true;
            SAEmojiStickerLog.wi(TAG, "isImageEntryAlreadyPresent() packageName: " + packageName +
                    " imageName: " + imageName + " RESULT: TRUE");
        } else {
            SAEmojiStickerLog.wi(TAG, "isImageEntryAlreadyPresent() packageName: " + packageName +
                    " imageName: " + imageName + " RESULT: FALSE");
        }
        // The cursor is closed on both branches before returning.
        if (cursor != null) {
            cursor.close();
        }
        return isPresent;
    }

    /**
     * If the image already has a row, every row with that name gets sync_with_stick,
     * sync_with_gear and is_deleted reset to 0. If it has none, a fresh row with all three flags
     * at 0 is inserted unless onlyMarkExisting is true, in which case nothing is written.
     */
    public void resetEmoji(Context context, String packageName, String imageName, boolean onlyMarkExisting) {
        SAEmojiStickerLog.wi(TAG, "resetEmoji() RESET: " + packageName + " imageName: " + imageName);
        if (databaseHelper == null) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }
        boolean isEntryAlreadyPresent = isImageEntryAlreadyPresent(databaseHelper, packageName, imageName);
        if (isEntryAlreadyPresent) {
            String tableName = packageName.replace(".", "");
            ContentValues syncWithStickerValues = new ContentValues();
            syncWithStickerValues.put("sync_with_stick", 0);
            syncWithStickerValues.put("sync_with_gear", 0);
            syncWithStickerValues.put("is_deleted", 0);
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            // The update is keyed on image_name only, so duplicate rows for one name are all
            // reset.
            db.update(tableName, syncWithStickerValues, "image_name = ?",
                    new String[]{imageName});
        } else {
            if (onlyMarkExisting == false) {
                String tableName = packageName.replace(".", "");
                ContentValues emojiValues = new ContentValues();
                emojiValues.put("package_name", packageName);
                emojiValues.put("image_name", imageName);
                emojiValues.put("sync_with_stick", 0);
                emojiValues.put("sync_with_gear", 0);
                emojiValues.put("is_deleted", 0);
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                db.insert(tableName, null, emojiValues);
            }
        }
    }

    /**
     * Returns package and image name pairs from the package table, filtered by sync_with_gear: 0
     * keeps only rows with 0, 1 keeps only rows with 1, and any other value such as -1 keeps every
     * row. is_deleted is not checked, so flagged rows are returned as well.
     */
    public ArrayList<ArEmojiItemData> getEmojiItemsDataFromPackageName(Context context, String packageName, int isSyncedWithGear) {
        SAEmojiStickerLog.wi(TAG, "getEmojiItemsDataFromPackageName() packageName: " + packageName +
                " Sycned type: " + isSyncedWithGear);

        if (databaseHelper == null) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }

        ArrayList<ArEmojiItemData> imageNamesList = new ArrayList<>();
        String packageNameNoDots = packageName.replace(".", "");
        // The existence check goes through sqlite_master, so a missing table yields an empty list
        // instead of a query on an unknown table.
        boolean tableExists = isTableExistsInDB(context, packageNameNoDots);
        if (!tableExists) {
            SAEmojiStickerLog.we(TAG, "getEmojiItemsDataFromPackageName() Table doesn't exist");
            return imageNamesList;
        }

        String columnNames[] = null;
        Cursor cursor = null;
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        cursor = db.query(packageNameNoDots, columnNames, null, null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The dump lists every row of the cursor in the log before the loop reads them.
            SAEmojiStickerLog.i(TAG, "getEmojiItemsDataFromPackageName() Cursor Values: " +
                    DatabaseUtils.dumpCursorToString(cursor));
            do {
                String imageFileName = cursor.getString(cursor.getColumnIndex("image_name"));
                // Inside do-while, continue jumps to the moveToNext condition, so only this row is
                // skipped and the loop goes on.
                if (imageFileName == null) {
                    SAEmojiStickerLog.we(TAG, "getEmojiItemsDataFromPackageName() fileName is null");
                    continue;
                }

                String packageNameFromDB = cursor.getString(cursor.getColumnIndex("package_name"));
                int isSynced = cursor.getInt(cursor.getColumnIndex("sync_with_gear"));
                SAEmojiStickerLog.wi(TAG, "getEmojiItemsDataFromPackageName() emojiName: " +
                        imageFileName + " isSynced: " + isSynced);

                // Example: rows with sync_with_gear values 0, 1, 0 give two items for argument 0,
                // one item for argument 1, and three items for argument 2.
                if (isSyncedWithGear == 0) {
                    if (isSynced == 0)
                        imageNamesList.add(new ArEmojiItemData(packageNameFromDB, imageFileName));
                } else if (isSyncedWithGear == 1) {
                    if (isSynced == 1)
                        imageNamesList.add(new ArEmojiItemData(packageNameFromDB, imageFileName));
                } else {
                    imageNamesList.add(new ArEmojiItemData(packageNameFromDB, imageFileName));
                }
            } while (cursor.moveToNext());
        } else {
            SAEmojiStickerLog.we(TAG, "getEmojiItemsDataFromPackageName() Cursor is either null or no values");
        }

        if (cursor != null) {
            cursor.close();
        }
        return imageNamesList;
    }

    /**
     * Linear scan over every table name; TextUtils.equals is an exact, case-sensitive match that
     * also treats two nulls as equal.
     */
    public boolean isTableExistsInDB(Context context, String tableName) {
        boolean isTableExists2 = false;
        ArrayList<String> allTableNames = getAllTableNamesInLocalDB(context);
        for (String currentTableName : allTableNames) {
            if (TextUtils.equals(currentTableName, tableName)) {
                isTableExists2 = true;
                break;
            }
        }
        return isTableExists2;
    }

    public ArrayList<String> getAllTableNamesInLocalDB(Context context) {
        // Lists only user tables, leaving out Android's metadata table and SQLite's autoincrement
        // bookkeeping table, sorted by name.
        String selectQuery
                = "SELECT name FROM sqlite_master WHERE type='table' AND name!='android_metadata' AND name!='sqlite_sequence' order by name";
        ArrayList<String> tableNamesList = new ArrayList<String>();
        if (databaseHelper == null) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // An empty database gives an empty list rather than null, so callers can iterate without
        // checks.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SAEmojiStickerLog.wi(TAG, "getAllTableNamesInLocalDB() tableName: " + cursor.getString(cursor.getColumnIndex("name")));
                    tableNamesList.add(cursor.getString(cursor.getColumnIndex("name")));
                    cursor.moveToNext();
                }
            }
        } else {
            SAEmojiStickerLog.we(TAG, "getAllTableNamesInLocalDB() Cursor is null or empty");
        }
        if (cursor != null) {
            cursor.close();
        }
        return tableNamesList;
    }

    /**
     * Picks up to fifteen image names from rows not flagged deleted, newest id first. With fifteen
     * or fewer such rows every non-null name is returned unchecked. With more, files of at least 1
     * MiB are taken first in id order, and smaller files fill any remaining slots.
     */
    public ArrayList<String> getFifteenImageNamesFromPackageName(Context context, String packageName) {
        SAEmojiStickerLog.wi(TAG, "getFifteenImageNamesFromPackageName() packageName: " + packageName);
        if (databaseHelper == null) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }
        ArrayList<String> imageNamesList = new ArrayList<>();
        String packageNameNoDots = packageName.replace(".", "");

        boolean tableExists = isTableExistsInDB(context, packageNameNoDots);
        if (!tableExists) {
            SAEmojiStickerLog.we(TAG, "getFifteenImageNamesFromPackageName() Table does not exist");
            return imageNamesList;
        }

        Cursor tableValues = null;
        // Counts the large files chosen so far and later the total picked; it stays 0 in the
        // fifteen-or-fewer path.
        int itemItteration = 0;
        ArrayList<String> backupEmojiList = new ArrayList<>();
        try {
            String selectionColumn = "is_deleted=?";
            // is_deleted is compared with the string "0" through the bound argument, so only rows
            // never flagged deleted are read.
            String[] selectionArgs = {Integer.toString(0)};
            String sortOrderColumn = "id DESC";
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            tableValues = db.query(packageNameNoDots, null, selectionColumn, selectionArgs, null, null, sortOrderColumn);

            if (tableValues != null && tableValues.getCount() > 0) {
                // The threshold uses the full cursor count, including rows whose name is null; 15
                // rows take this path, 16 do not.
                boolean lessThanFifteen = tableValues.getCount() <= 15 ? true : false;
                if (tableValues.moveToFirst()) {
                    itemItteration = 0;
                    do {
                        String fileName = tableValues.getString(tableValues.getColumnIndex("image_name"));
                        SAEmojiStickerLog.wi(TAG, "getFifteenImageNamesFromPackageName() fileName: " + fileName);
                        if (fileName != null) {
                            if (lessThanFifteen == true) {
                                imageNamesList.add(fileName);
                            } else {
                                // File size is looked up only when there are more than fifteen
                                // candidates, so the small-table path never touches the file
                                // system.
                                long fileSize =
                                        ArEmojiUtil.getFileSize(context, packageName, fileName);
                                SAEmojiStickerLog.wi(TAG, "getFifteenImageNamesFromPackageName() fileSize: " + fileSize);
                                // A size of -1 drops the row entirely; it is not kept as a backup
                                // either.
                                if (fileSize == -1) {
                                    SAEmojiStickerLog.w(TAG, "getFifteenImageNamesFromPackageName() fileSize: -1 continue");
                                    continue;
                                } else if (fileSize >= (1024 * 1024)) {
                                    // On meeting a sixteenth large file the scan stops; any rows
                                    // after it are never read, which only loses backups that would
                                    // not be needed anyway.
                                    if (itemItteration >= 15) {
                                        break;
                                    }
                                    imageNamesList.add(fileName);
                                    itemItteration++;
                                } else {
                                    backupEmojiList.add(fileName);
                                }
                            }
                        }
                    } while (tableValues.moveToNext());
                }
            } else {
                SAEmojiStickerLog.we(TAG, "getFifteenImageNamesFromPackageName() Cursor is either null or no values");
            }
        } catch (RuntimeException e) {
            SAEmojiStickerLog.we(TAG, "getFifteenImageNamesFromPackageName() Runtime exception in retrieving table values");
            e.printStackTrace();
        } finally {
            if (tableValues != null) {
                tableValues.close();
            }
        }

        // Example: 20 rows with 4 large files, 14 small ones and 2 of size -1 give 4 large names
        // plus the first 11 small ones, 15 in total.
        if (itemItteration < 15) {
            int sizeOfBackupList = backupEmojiList.size();
            // Both counters advance together, so the loop stops at fifteen names or when the
            // backups run out, whichever comes first.
            for (int itr = 0; itemItteration < 15 && itr < sizeOfBackupList; itr++, itemItteration++) {
                imageNamesList.add(backupEmojiList.get(itr));
                SAEmojiStickerLog.wi(TAG, "getFifteenImageNamesFromPackageName() added image from backupEmojiList: " + backupEmojiList.get(itr));
            }
        }

        SAEmojiStickerLog.wi(TAG, "getFifteenImageNamesFromPackageName final images: " + imageNamesList.toString());
        return imageNamesList;
    }

    /**
     * Same sync_with_gear filter as getEmojiItemsDataFromPackageName, 0 or 1 or anything else for
     * all rows, but returns only names, keeps null names and ignores is_deleted.
     */
    public ArrayList<String> getImageNamesFromPackageName(Context context, String packageName,
                                                          int isSyncedWithGear) {
        SAEmojiStickerLog.wi(TAG, "getImageNamesFromPackageName() packageName: " + packageName);
        if (databaseHelper == null) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }
        ArrayList<String> imageNamesList = new ArrayList<>();
        String packageNameNoDots = packageName.replace(".", "");

        boolean tableExists = isTableExistsInDB(context, packageNameNoDots);
        if (!tableExists) {
            SAEmojiStickerLog.we(TAG, "getImageNamesFromPackageName() Table does not exist");
            return imageNamesList;
        }

        Cursor tableValues = null;
        try {
            SAEmojiStickerLog.i(TAG, "getImageNamesFromPackageName() read db");
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            // Rows come back in the table's natural order; no sort is requested here, unlike the
            // fifteen-name query.
            tableValues = db.query(packageNameNoDots, null, null, null, null, null, null);
            if (tableValues != null && tableValues.getCount() > 0) {
                if (tableValues.moveToFirst()) {
                    do {
                        String fileName = tableValues.getString(tableValues.getColumnIndex("image_name"));
                        SAEmojiStickerLog.wi(TAG, "getImageNamesFromPackageName() fileName: " + fileName);
                        if (isSyncedWithGear == 0) {
                            if (tableValues.getInt(tableValues.getColumnIndex("sync_with_gear")) == 0) {
                                imageNamesList.add(fileName);
                            }
                        } else if (isSyncedWithGear == 1) {
                            if (tableValues.getInt(tableValues.getColumnIndex("sync_with_gear")) == 1) {
                                imageNamesList.add(fileName);
                            }
                        } else {
                            imageNamesList.add(fileName);
                        }
                    } while (tableValues.moveToNext());
                }
            } else {
                SAEmojiStickerLog.we(TAG, "getImageNamesFromPackageName() Cursor is either null or no values");
            }
        } catch (RuntimeException e) {
            SAEmojiStickerLog.we(TAG, "getImageNamesFromPackageName() Runtime exception in retrieving table values");
            e.printStackTrace();
        } finally {
            if (tableValues != null) {
                tableValues.close();
            }
        }
        SAEmojiStickerLog.wi(TAG, "getImageNamesFromPackageName() final images: " + imageNamesList.toString());
        return imageNamesList;
    }

    /**
     * Sets sync_with_gear on every row with this image name; a null or empty package name returns
     * before the helper is touched. The logged result is the number of rows changed, 0 when the
     * name is absent. No table existence check is made first.
     */
    public void setSyncedWithGear(Context context, String packageName, String imageName, int isSynced) {
        if (packageName == null || packageName.isEmpty()) {
            SAEmojiStickerLog.i(TAG, "setSyncedWithGear() PackageName is null... skip DB operation");
            return;
        }
        String packageNameNoDots = packageName.replace(".", "");
        if (databaseHelper == null) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }
        ContentValues syncWithGearValues = new ContentValues();
        syncWithGearValues.put("sync_with_gear", isSynced);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int result = db.update(packageNameNoDots, syncWithGearValues, "image_name = ?",
                new String[]{imageName});
        SAEmojiStickerLog.wi(TAG, "setSyncedWithGear() for Image Name: " + imageName +
                " sync Value: " + isSynced + " result: " + result);
    }

    /**
     * Writes the given value into sync_with_stick for every row with this image name and logs the
     * number of rows changed.
     */
    public void setSyncWithSticker(Context context, String packageName, String imageName, int isSynced) {
        SAEmojiStickerLog.wi(TAG, "setSyncWithSticker() inside");
        String packageNameNoDots = packageName.replace(".", "");
        if (databaseHelper == null) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }
        ContentValues syncWithGearValues = new ContentValues();
        syncWithGearValues.put("sync_with_stick", isSynced);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int result = db.update(packageNameNoDots, syncWithGearValues, "image_name = ?",
                new String[]{imageName});
        SAEmojiStickerLog.wi(TAG, "setSyncWithSticker() for Image Name: " + imageName +
                " sync Value: " + isSynced + " result: " + result);
    }

    /**
     * Applies the removal policy. With a null imageName the whole table is processed: unsynced
     * rows are deleted and synced rows are flagged is_deleted. With a name and forceDeleteTable,
     * every row with that name is deleted whatever its flags; without forceDeleteTable, the same
     * unsynced-delete and synced-flag split is applied to that name only. A table left with no
     * rows is then dropped.
     */
    public void setRowsAsDeleted(Context context, String packageName, String imageName, boolean forceDeleteTable) {
        SAEmojiStickerLog.wi(TAG, "setRowsAsDeleted() inside");
        int deleteResult = 0;
        int updateResult = 0;
        String packageNameNoDots = packageName.replace(".", "");
        if (databaseHelper == null) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }

        boolean tableExists = isTableExistsInDB(context, packageNameNoDots);
        if (!tableExists) {
            SAEmojiStickerLog.we(TAG, "setRowsAsDeleted() Table does not exist");
            return;
        }

        Cursor tableValues = null;
        try {
            String columnNames[] = null;
            // The first query only checks whether the table has rows; the cursor is closed at once
            // and nulled so the finally block does not close it a second time.
            tableValues = databaseHelper
                    .getReadableDatabase()
                    .query(packageNameNoDots, columnNames, null, null, null, null, null);
            boolean hasRows = tableValues != null && tableValues.getCount() > 0;
            if (tableValues != null) {
                tableValues.close();
            }
            tableValues = null;
            // A table that exists but is empty returns here without being dropped.
            if (!hasRows) {
                SAEmojiStickerLog.we(TAG, "setRowsAsDeleted() Table does not exist");
                return;
            }
            ContentValues markDeleteValues = new ContentValues();
            markDeleteValues.put("is_deleted", 1);
            // Delete runs before update; both are keyed on sync_with_gear, so a row is either
            // removed or flagged, never both.
            if (imageName == null) {
                deleteResult = databaseHelper.getWritableDatabase().delete(
                        packageNameNoDots,
                        "sync_with_gear = ?",
                        new String[]{String.valueOf(0)});

                updateResult = databaseHelper.getWritableDatabase().update(
                        packageNameNoDots,
                        markDeleteValues,
                        "sync_with_gear = ?",
                        new String[]{String.valueOf(1)});
                SAEmojiStickerLog.wi(TAG, "setRowsAsDeleted() imageName == null package:" +
                        " DeleteResult = " + deleteResult + " UpdateResult = " + updateResult);
            } else {
                if (forceDeleteTable) {
                    deleteResult = databaseHelper.getWritableDatabase().delete(
                            packageNameNoDots,
                            "image_name = ?",
                            new String[]{imageName});
                } else {
                    deleteResult = databaseHelper.getWritableDatabase().delete(
                            packageNameNoDots,
                            "image_name = ?"
                                    + " AND " +
                                    "sync_with_gear = ?",
                            new String[]{imageName, String.valueOf(0)});

                    // Only rows already synced are kept and flagged; is_deleted = 1 lets
                    // getDeletedImageNamesFromPackageName report them later.
                    updateResult = databaseHelper.getWritableDatabase().update(
                            packageNameNoDots,
                            markDeleteValues,
                            "image_name = ?"
                                    + " AND " +
                                    "sync_with_gear = ?",
                            new String[]{imageName, String.valueOf(1)});
                }

                SAEmojiStickerLog.wi(TAG, "setRowsAsDeleted() imageName != null and isForceDelete: "
                        + forceDeleteTable + " package: DeleteResult = " + deleteResult + " UpdateResult = " + updateResult);
            }

            // Re-counts after the writes. Flagged rows still count, so the table is dropped only
            // when every row was hard-deleted. dropTable receives the dotted package name, as
            // createTable does.
            tableValues = databaseHelper
                    .getReadableDatabase()
                    .query(packageNameNoDots, columnNames, null, null, null, null, null);
            if (tableValues == null || tableValues.getCount() <= 0) {
                SAEmojiStickerLog.wi(TAG, "setRowsAsDeleted() noImage available after delete "
                        + "dropping the table: " + packageNameNoDots);
                databaseHelper.dropTable(packageName);
            }

            SAEmojiStickerLog.wi(TAG, "setRowsAsDeleted() for Image Name: " + imageName +
                    " Update Result: " + updateResult + " Delete result: " + deleteResult);
        } catch (RuntimeException e) {
            SAEmojiStickerLog.we(TAG, "setRowsAsDeleted() Table does not exist");
            e.printStackTrace();
        } finally {
            if (tableValues != null) {
                tableValues.close();
            }
        }
    }

    /**
     * Writes the whole package table to the log; it changes nothing and returns early when the
     * table is missing.
     */
    public void printTableValues(Context context, String packageName) {
        SAEmojiStickerLog.i(TAG, "printTableValues() packageName: " + packageName);
        if (databaseHelper == null) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }
        String packageNameNoDots = packageName.replace(".", "");
        boolean tableExists = isTableExistsInDB(context, packageNameNoDots);
        if (!tableExists) {
            SAEmojiStickerLog.i(TAG, "printTableValues() Table does not exist");
            return;
        }

        Cursor tableValues = null;
        try {
            SAEmojiStickerLog.i(TAG, "printTableValues() inside");
            String columnsCount[] = null;
            tableValues = databaseHelper
                    .getReadableDatabase()
                    .query(packageNameNoDots, columnsCount, null, null, null, null, null);
            if (tableValues != null && tableValues.getCount() > 0) {
                // Positions the cursor on the first row before dumping every row to the log.
                tableValues.moveToFirst();
                SAEmojiStickerLog.i(TAG, "printTableValues() Table values: " +
                        DatabaseUtils.dumpCursorToString(tableValues));
            } else {
                SAEmojiStickerLog.w(TAG, "printTableValues() Cursor is null");
            }
        } catch (RuntimeException e) {
            SAEmojiStickerLog.e(TAG, "printTableValues() Table does not exist");
            e.printStackTrace();
        } finally {
            if (tableValues != null) {
                tableValues.close();
            }
        }
    }

    public ArrayList<String> getDeletedImageNamesFromPackageName(Context context,
                                                                 ArrayList<String> packageNames) {
        SAEmojiStickerLog.i(TAG, "getDeletedImageNamesFromPackageName() packageNames size: " + packageNames.size());
        if (databaseHelper == null) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }

        ArrayList<String> imageNamesList = new ArrayList<>();
        for (String packageName : packageNames) {
            String packageNameNoDots = packageName.replace(".", "");

            boolean tableExists = isTableExistsInDB(context, packageNameNoDots);
            if (!tableExists) {
                SAEmojiStickerLog.w(TAG, "getDeletedImageNamesFromPackageName() Table doesn't exist");
                continue;
            }

            String columnNames[] = null;
            Cursor cursor = null;
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            cursor = db.query(packageNameNoDots, columnNames, null, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                // getCount() > 0 was checked just above, so moveToFirst lands on a row before the
                // do-while reads it.
                cursor.moveToFirst();
                do {
                    String imageFileName = cursor.getString(cursor.getColumnIndex("image_name"));
                    SAEmojiStickerLog.i(TAG, "getDeletedImageNamesFromPackageName() fileName: " + imageFileName);
                    int isSynced = cursor.getInt(cursor.getColumnIndex("sync_with_gear"));
                    int isDeleted = cursor.getInt(cursor.getColumnIndex("is_deleted"));
                    // Unsynced rows never reach this state, because setRowsAsDeleted deletes them
                    // instead of flagging them.
                    if (isSynced == 1 && isDeleted == 1)
                        imageNamesList.add(packageName + "@" + imageFileName);
                } while (cursor.moveToNext());
            } else {
                SAEmojiStickerLog.e(TAG, "getDeletedImageNamesFromPackageName() Cursor is either null or no values");
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageNamesList;
    }

    /**
     * Hard-deletes every row with this image name, whatever its sync or deleted flags. No
     * existence check is made: a RuntimeException from the delete is caught and logged, and the
     * logged result then stays 0. Unlike setRowsAsDeleted, the table is kept even if it ends up
     * empty.
     */
    public void deleteImageNamesFromPackageName(Context context, String packageName, String imageName) {
        SAEmojiStickerLog.i(TAG, "deleteImageNamesFromPackageName() packageName: " + packageName + " ImageName : " + imageName);
        if (databaseHelper == null) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }

        int deleteResult = 0;
        String packageNameNoDots = packageName.replace(".", "");

        try {
            deleteResult = databaseHelper.getWritableDatabase().delete(packageNameNoDots,
                    "image_name = ?",
                    new String[]{imageName});

        } catch (RuntimeException e) {
            SAEmojiStickerLog.e(TAG, "deleteImageNamesFromPackageName() Issue in deleting row " + e.getMessage());
            e.printStackTrace();
        }

        SAEmojiStickerLog.i(TAG, "deleteImageNamesFromPackageName() Delete result: " + deleteResult);
    }

}
