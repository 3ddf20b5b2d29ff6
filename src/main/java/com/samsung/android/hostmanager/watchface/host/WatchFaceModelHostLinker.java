package com.samsung.android.hostmanager.watchface.host;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.jsoncontroller.WatchFaceJSONReceiver;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.watchface.common.WFLog;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;
import com.samsung.android.hostmanager.watchface.model.database.DbConstants;
import com.samsung.android.hostmanager.watchface.model.database.DbHelper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The host side of the watch-face model: the connected watch's faces, as its clocklist.xml lists
 * them (one "item" a face; IsShown marks the face on the watch now), in the watch-face database,
 * with the paths of the faces' setting files and the texts of their result files.
 */
public class WatchFaceModelHostLinker {
    private static final String TAG = "WatchFaceModelHostLinker";
    private static WatchFaceModelHostLinker sInstance;

    public static synchronized WatchFaceModelHostLinker getInstance() {
        if (sInstance == null) {
            sInstance = new WatchFaceModelHostLinker();
        }
        return sInstance;
    }

    private static Context context() {
        return HMApplication.getAppContext();
    }

    private static String folder() {
        return WatchFaceUtil.getGMDeviceFolderFullPath(context(), IUHostManager.getInstance().getConnectedDeviceId());
    }

    private static SQLiteDatabase db() {
        return DbHelper.getInstance(context(), "").getWritableDatabase();
    }

    /** Replaces the rows of the database with the faces of the watch's clocklist.xml. */
    public synchronized void setClockListDB() {
        NodeList items;
        try {
            items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(folder(), "clocklist.xml")).getElementsByTagName("item");
        } catch (Exception e) {
            WFLog.e(TAG, "setClockListDB: " + e);
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.delete(DbConstants.DB_TABLE_WATCHFACE, null, null);
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                ContentValues row = new ContentValues();
                row.put(DbConstants.ORDER, i);
                row.put(DbConstants.NAME, text(item, "AppName"));
                row.put(DbConstants.PACKAGE, text(item, "PackageName"));
                row.put(DbConstants.CLASS, text(item, "ClassName"));
                row.put(DbConstants.PREVIEW_IMG_FILE_PATH, text(item, "ImageFileName"));
                row.put(DbConstants.SETTING_FILE_PATH, text(item, "SettingFileName"));
                row.put(DbConstants.PRELOAD, text(item, "PreLoad"));
                row.put(DbConstants.VERSION, text(item, "Version"));
                row.put(DbConstants.SHOWN, text(item, "IsShown"));
                row.put(DbConstants.APP_CATEGORY, text(item, "AppCategory"));
                row.put(DbConstants.CLOCK_TYPE, text(item, "ClockType"));
                row.put(DbConstants.AOD, text(item, "supportAOD"));
                db.insert(DbConstants.DB_TABLE_WATCHFACE, null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static String text(Element item, String tag) {
        NodeList nodes = item.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    /** Points each face's setting file at the watch's data folder, where the face's file now is. */
    public synchronized void saveClockSettingList() {
        String folder = folder();
        try (Cursor c = db().query(DbConstants.DB_TABLE_WATCHFACE, new String[] {DbConstants.PRIMARY_NUMBER,
                DbConstants.SETTING_FILE_PATH}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                String name = c.getString(1);
                if (name != null && !name.startsWith(folder) && new File(folder, name).exists()) {
                    update(c.getLong(0), DbConstants.SETTING_FILE_PATH, folder + name);
                }
            }
        }
    }

    /** Also takes each face's result file (<package>_result.xml) into the database. */
    public synchronized void saveClockSettingNResultList() {
        saveClockSettingList();
        File folder = new File(folder());
        try (Cursor c = db().query(DbConstants.DB_TABLE_WATCHFACE, new String[] {DbConstants.PRIMARY_NUMBER,
                DbConstants.PACKAGE}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                File result = new File(folder, c.getString(1) + "_result.xml");
                if (result.isFile()) {
                    try {
                        update(c.getLong(0), DbConstants.RESULT_APP_INFO,
                                new String(Files.readAllBytes(result.toPath()), StandardCharsets.UTF_8));
                    } catch (java.io.IOException e) {
                        WFLog.e(TAG, "saveClockSettingNResultList: " + e);
                    }
                }
            }
        }
    }

    private static void update(long id, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        db().update(DbConstants.DB_TABLE_WATCHFACE, values, DbConstants.PRIMARY_NUMBER + "=?",
                new String[] {String.valueOf(id)});
    }

    /** The face shown on the watch now, or null when the list marks none. */
    public synchronized ClocksSetup getIdleWatchFace() {
        try (Cursor c = db().query(DbConstants.DB_TABLE_WATCHFACE, new String[] {DbConstants.NAME, DbConstants.PACKAGE,
                DbConstants.CLASS, DbConstants.PREVIEW_IMG_FILE_PATH, DbConstants.SETTING_FILE_PATH, DbConstants.PRELOAD,
                DbConstants.VERSION, DbConstants.APP_CATEGORY, DbConstants.CLOCK_TYPE, DbConstants.AOD},
                DbConstants.SHOWN + "=?", new String[] {"true"}, null, null, DbConstants.ORDER)) {
            if (!c.moveToFirst()) {
                return null;
            }
            return new ClocksSetup(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                    "true".equals(c.getString(5)), c.getString(6), true, c.getString(7), c.getString(8), false,
                    "true".equals(c.getString(9)));
        }
    }

    /** Asks the watch for its watch faces' resources, when they are due. */
    public void sendRequestWatchFaceResource(String deviceId) {
        WatchFaceJSONReceiver.getInstance().sendRequestWatchFaceResource(deviceId);
    }
}
