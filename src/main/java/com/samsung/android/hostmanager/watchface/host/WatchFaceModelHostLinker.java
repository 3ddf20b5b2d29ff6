package com.samsung.android.hostmanager.watchface.host;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClockCustomSettingByteData;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ResultDataAll;
import com.samsung.android.hostmanager.aidl.ResultExtraInfo;
import com.samsung.android.hostmanager.aidl.SettingItems;
import com.samsung.android.hostmanager.aidl.SettingsAppInfo;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.watchface.messenger.OnReceiveClockDataJsonListener;
import com.samsung.android.hostmanager.watchface.model.datafile.DataFileManager;
import com.samsung.android.hostmanager.watchface.model.parcer.ClockListOrderParser;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.jsoncontroller.WatchFaceJSONReceiver;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.watchface.common.WFLog;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;
import com.samsung.android.hostmanager.watchface.model.database.DbConstants;
import com.samsung.android.hostmanager.watchface.model.database.DbHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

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

    /**
     * Each face's setting file stays named as the watch names it: every screen reads it from the watch's data
     * folder (ClockUtils.getGMDeviceFolderFullPath + the name), where the face's file now is.
     */
    public synchronized void saveClockSettingList() {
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

    /* The screens' watch-face model (HostManagerInterface forwards here): order lists, custom settings, gallery. */

    private static String folder(String deviceId) {
        return WatchFaceUtil.getGMDeviceFolderFullPath(context(), deviceId);
    }

    /**
     * The faces' order on the watch (hidden: the faces hidden from it), from clocklist_order.xml;
     * before the watch or a screen has written one, the shown faces are those of the clock list in
     * its order and none is hidden.
     */
    public synchronized ArrayList<ClocksOrderSetup> getOrderList(String deviceId, boolean hidden) {
        ArrayList<ClocksOrderSetup> shown = new ArrayList<>();
        ArrayList<ClocksOrderSetup> hiddenList = new ArrayList<>();
        if (!new ClockListOrderParser(context()).parse(shown, hiddenList, new File(folder(deviceId), "clocklist_order.xml"))
                && !hidden) {
            try {
                for (ClocksSetup clock : IUHostManager.getInstance().getClocksSetup(deviceId)) {
                    shown.add(new ClocksOrderSetup(clock.getPackageName()));
                }
            } catch (android.os.RemoteException e) {
                WFLog.e(TAG, "getOrderList: " + e);
            }
        }
        return hidden ? hiddenList : shown;
    }

    /** Stores the order (hidden null: the hidden faces stay as stored); false when the shown list is empty. */
    public synchronized boolean setOrderList(String deviceId, List<ClocksOrderSetup> shown, List<ClocksOrderSetup> hidden) {
        try {
            return new DataFileManager(context()).writeWatchFaceOrderListXML(shown == null ? null : new ArrayList<>(shown),
                    hidden == null ? getOrderList(deviceId, true) : new ArrayList<>(hidden), deviceId);
        } catch (Exception e) {
            WFLog.e(TAG, "setOrderList: " + e);
            return false;
        }
    }

    /**
     * A face's customised settings as the screens stored them (updateDBAndResultXML): each part as
     * compressed JSON; null when the face has no row.
     */
    public synchronized ClockCustomSettingByteData getClockCustomSettingByteData(String packageName) {
        try (Cursor c = db().query(DbConstants.DB_TABLE_WATCHFACE, DbConstants.WatchFaceClockCustomSettingsContent(),
                DbConstants.PACKAGE + "=?", new String[] {packageName}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            String appInfo = c.getString(1);
            SettingsAppInfo info = null;
            if (appInfo != null && appInfo.startsWith("{")) {
                info = new Gson().fromJson(appInfo, SettingsAppInfo.class);
            }
            return new ClockCustomSettingByteData(c.getBlob(4), info, c.getBlob(2), c.getBlob(3), c.getBlob(5));
        }
    }

    /**
     * Keeps a face's customised settings in its row (compressed JSON as the screens made them) and
     * writes the face's result file (<package>_result.xml) that goes to the watch.
     */
    public synchronized void updateDBAndResultXML(ResultDataAll data, String packageName, String deviceId) {
        ContentValues values = new ContentValues();
        values.put(DbConstants.RESULT_APP_INFO, new Gson().toJson(data.getSettingsResultAppInfo()));
        values.put(DbConstants.RESULT_CLOCK_PREVIEW_INFO, data.getSettingPreviewInfoByteArray());
        values.put(DbConstants.RESULT_ITEM_INFO_LIST, data.getSettingInfoListByteArray());
        values.put(DbConstants.SETTINGS_SAMPLER, data.getSamplerData());
        values.put(DbConstants.EXTRA_INFO, data.getResultExtraInfoData());
        if (db().update(DbConstants.DB_TABLE_WATCHFACE, values, DbConstants.PACKAGE + "=?", new String[] {packageName}) == 0) {
            values.put(DbConstants.PACKAGE, packageName);
            db().insert(DbConstants.DB_TABLE_WATCHFACE, null, values);
        }
        SettingsClockPreviewInfo preview = data.getSettingPreviewInfoByteArray() == null ? null
                : new Gson().fromJson(inflate(data.getSettingPreviewInfoByteArray()), SettingsClockPreviewInfo.class);
        SettingItems items = data.getSettingInfoListByteArray() == null ? null
                : WatchFaceUtil.getInterfaceGson().fromJson(inflate(data.getSettingInfoListByteArray()), SettingItems.class);
        ResultExtraInfo extra = data.getResultExtraInfoData() == null ? null
                : WatchFaceUtil.getInterfaceGson().fromJson(inflate(data.getResultExtraInfoData()), ResultExtraInfo.class);
        if (preview != null && items != null && data.getSettingsResultAppInfo() != null) {
            new DataFileManager(context()).writeResultXML(items.getItemList(), preview, data.getSettingsResultAppInfo(), extra,
                    packageName, deviceId);
        }
        IUHostManager.getInstance().onDBAndResultXMLUpdated();
    }

    /** The text of zlib-compressed UTF-8 bytes (the screens' compressed JSON). */
    static String inflate(byte[] data) {
        try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            WFLog.e(TAG, "inflate: " + e);
            return null;
        }
    }

    static byte[] deflate(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            WFLog.e(TAG, "deflate: " + e);
        }
        return out.toByteArray();
    }

    /** The images that the phone gave a face as its background, in "Gallery/<face>/" of the watch's folder. */
    private static File galleryFolder(String deviceId, String clockName) {
        return new File(folder(deviceId) + "Gallery" + File.separator + clockName);
    }

    /** The names of the files in a folder of the watch's data folder (relative, e.g. "/Gallery/<face>/"); null when none. */
    public String[] getFileNames(String deviceId, String relativeFolder) {
        return new File(folder(deviceId) + relativeFolder).list();
    }

    /** Copies the cropped image at imagePath into the face's gallery as imageName. */
    public boolean addGalleryImage(String deviceId, String clockName, String imageName, String imagePath) {
        File dir = galleryFolder(deviceId, clockName);
        dir.mkdirs();
        return WatchFaceUtil.copyFile(imagePath, new File(dir, new File(imageName).getName()).getPath());
    }

    /** Deletes the named images (names or paths) from the face's gallery. */
    public void deleteGalleryImages(String deviceId, String clockName, List<String> images) {
        for (String image : images) {
            if (image != null && !new File(galleryFolder(deviceId, clockName), new File(image).getName()).delete()) {
                WFLog.e(TAG, "deleteGalleryImages: no " + image);
            }
        }
    }

    private final Map<String, String> mStyleSettings = new ConcurrentHashMap<>();
    private final Map<String, Boolean> mConditionalComplications = new ConcurrentHashMap<>();

    /** A third-party face's custom settings that the watch sent when its customising began, compressed; null before. */
    public byte[] getStyleSettingBytes(String packageName) {
        String json = packageName == null ? null : mStyleSettings.get(packageName);
        return json == null ? null : deflate(json);
    }

    /** Which conditional complication contents the watch supports, as it last reported them. */
    public HashMap<String, Boolean> getConditionalComplicationTable() {
        return new HashMap<>(mConditionalComplications);
    }

    /**
     * The watch's face list (clocklist.xml and the database) after a change on the watch: the face
     * packageName installed (label given; the package when the watch gives none) or removed (label
     * null), or the face shown now (idle; else the shown face stays); the screens are told as of a
     * face that the watch changed (1002).
     */
    private synchronized void updateClockList(String packageName, String label, String idle) {
        String deviceId = IUHostManager.getInstance().getConnectedDeviceId();
        ClocksSetup shown = getIdleWatchFace();
        try {
            ArrayList<ClocksSetup> list = new ArrayList<>(IUHostManager.getInstance().getClocksSetup(deviceId));
            boolean listed = list.removeIf(clock -> clock.getPackageName().equals(packageName) && label == null);
            if (label != null && list.stream().noneMatch(clock -> clock.getPackageName().equals(packageName))) {
                list.add(new ClocksSetup(label, packageName, packageName, packageName + ".png", null, false, null, false,
                        null, null, false, false));
            } else if (idle == null && !listed) {
                return;
            }
            if (new DataFileManager(context()).writeClockListXML(list, idle != null ? idle
                    : shown == null ? null : shown.getPackageName(), deviceId)) {
                setClockListDB();
                // as for a face installed or changed by the watch: the hub's list and preview re-read it
                android.os.Bundle data = new android.os.Bundle();
                data.putString("deviceId", deviceId);
                data.putString("pkgName", packageName != null ? packageName : idle);
                WatchFaceUtil.sendMessageToUILayer(1002, data);
            }
        } catch (android.os.RemoteException | RuntimeException e) {
            WFLog.e(TAG, "updateClockList: " + e);
        }
    }

    /**
     * The watch's watch-face reports that the model keeps: its faces' order, the faces installed,
     * removed and shown on it, the supported conditional complications and a third-party face's
     * custom settings (ClockDataJsonMessenger hands them in; the other reports reach the screens
     * through the setup handler).
     */
    public final OnReceiveClockDataJsonListener mClockDataListener = new OnReceiveClockDataJsonListener() {
        @Override public void onReceiveClockOrderList(String message) {
            String deviceId = IUHostManager.getInstance().getConnectedDeviceId();
            if (message != null && deviceId != null) {
                WatchFaceUtil.writeFile(context(), deviceId, "clocklist_order.xml", message);
                // the screens reload the order ("reordered on the watch")
                android.os.Bundle data = new android.os.Bundle();
                data.putString("deviceId", deviceId);
                WatchFaceUtil.sendMessageToUILayer(1007, data);
            }
        }
        @Override public void onReceiveConditionalComplicationData(String message) {
            try {
                JSONObject table = new JSONObject(message);
                for (java.util.Iterator<String> keys = table.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    mConditionalComplications.put(key, table.optBoolean(key));
                }
            } catch (JSONException | NullPointerException e) {
                WFLog.e(TAG, "onReceiveConditionalComplicationData: " + e);
            }
        }
        @Override public void onReceiveWatchFaceStyleBeginRes(String clockId, String commandStyleBeginRes) {
            if (clockId != null && commandStyleBeginRes != null) {
                mStyleSettings.put(clockId, commandStyleBeginRes);
                IUHostManager.getInstance().on3rdWatchFaceStylizeItemReceived(clockId);
            }
        }
        @Override public void onReceiveClockSetWidgetRequest(String message) { }
        @Override public void onReceiveClockSetIdleRes(String message) {
            updateClockList(null, null, message);
        }
        @Override public void onReceiveNewAppInstalledRes(String message) {
            updateClockList(message, message, null);
        }
        @Override public void onReceiveNotifyWatchFaceSetting() { }
        @Override public void onReceiveUninstallWatchFaceReq(String message) {
            updateClockList(message, null, null);
        }
        @Override public void onReceiveUninstallWatchFaceRes(String message) { }
        @Override public void onReceiveClockListForRecover(String message) { }
        @Override public void onReceiveShuffleCurrentWatchface(String message) { }
        @Override public void onSetSendProviderListRequestEnable() { }
        @Override public boolean onReceiveWatchFaceIconUpdateReq(String reqType, String data) {
            return false;
        }
        @Override public void onReceiveScreenshotReceived(byte[] screenShot) {
            IUHostManager.getInstance().onScreenshotReceived(screenShot);
        }
        @Override public void onReceiveUniqueClockSettingReq(String message, String packageName) { }
        @Override public void onReceiveWatchFaceModifyReq(String commandModifyReq, String clockId, String commandDataModifyReq) { }
        @Override public void onReceiveWatchFaceInstallReq(String commandWatchfaceReq, String packageName, String commandDataWatchreq) {
            // ClockDataJsonMessenger hands in the face's package, its label and its result data
            updateClockList(commandWatchfaceReq, packageName, null);
        }
        @Override public void onReceiveClockOrderSyncInitRes(boolean result) { }
        @Override public void onReceiveClockOrderTypeInfoData(boolean result) { }
        @Override public void onReceiveUniqueClockAddReq(String message) { }
        @Override public void onReceiveUniqueClockDelReq(String message) { }
        @Override public void onReceiveTimeString(String timeString) { }
        @Override public void onReceive3rdCompProviderResourceUpdate(JSONObject obj, String id) { }
    };
}
