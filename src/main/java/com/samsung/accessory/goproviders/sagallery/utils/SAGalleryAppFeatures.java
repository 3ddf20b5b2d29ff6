/*
 * Static helpers that decide when automatic image sync to a connected watch may run and that start
 * or stop it, plus device, storage and layout queries. startAutoSync checks three things: the
 * auto-sync preference, a Bluetooth connection read from the device content provider, and the
 * power-saving flag. It then requests the SAGalleryTransferFTService agent. The agent callback
 * sends the start broadcast using the context and flag that startAutoSync stored in static fields.
 * stoptAutoSync sends its stop broadcast directly. Bucket-id constants are computed at class load
 * from hashes of lower-cased paths, and the two package-presence checks cache their answer in
 * static Boolean fields for the life of the process.
 */
package com.samsung.accessory.goproviders.sagallery.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Window;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.sagallery.data.SAGallerySettings;
import com.samsung.accessory.goproviders.sagallery.service.SAGalleryTransferFTService;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.storagemanager.StorageManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.sdk.accessory.SAAgentV2;

public class SAGalleryAppFeatures {

    public static final String TAG = SAGalleryAppFeatures.class.getSimpleName();
    /**
     * Read by the agent callback to decide whether the start broadcast carries the
     * needStartAutoSyncAfterCompleted extra. Holds the value from the latest startAutoSync call
     * that passed its checks.
     */
    private static boolean mNeedStartAutoSyncAfterCompleted = false;
    /**
     * Context kept from the latest startAutoSync call that passed its checks. The agent callback
     * builds and sends the start broadcast with it, so it must be set before the agent request is
     * made.
     */
    private static Context mContext;

    /**
     * Values compared against ICHostManager.getConnectedType; only CONNECT_TYPE_BT lets
     * isBTConnected return true.
     */
    public static interface DeviceConnectType {
        int CONNECT_TYPE_NONE = -1;
        int CONNECT_TYPE_BT = 1;
        int CONNECT_TYPE_SCS = 2;
    }

    /**
     * Values of the connected column in the device provider rows; only BT_CONNECTED is treated as
     * connected.
     */
    public static interface DeviceBTState {
        int BT_UNPAIRED = 0;
        int BT_DISCONNECTED = 1;
        int BT_CONNECTED = 2;
    }

    /**
     * Provider URI and column names of the device table that isBTConnected and
     * getConntectedDeviceName query.
     */
    public static interface DeviceInfo {
        static final String AUTHORITY =
                "com.samsung.android.uhm.framework.appregistry.BaseContentProvider.provider";
        static final Uri DEVICE_CONTENT_URI =
                Uri.parse("content://" + AUTHORITY + "/Device");
        static final String DEVICE_FIXED_NAME = "device_fixed_name";
        static final String DEVICE_BT_ID = "bt_id";
        static final String DEVICE_CONNECTED = "connected";
    }

    /**
     * Returns true only when some row is marked BT_CONNECTED and the host manager reports that
     * device's connection type as Bluetooth. The scan stops at the first connected row, so btId
     * belongs to that row. A null cursor or an empty table gives false without calling the host
     * manager.
     */
    public static boolean isBTConnected(Context context) {
        Cursor cursor = context.getContentResolver().query(
                DeviceInfo.DEVICE_CONTENT_URI, null, null, null, null);
        boolean result = false;
        String btId = null;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int isConnected = cursor.getInt(cursor.getColumnIndex(DeviceInfo.DEVICE_CONNECTED));
                btId = cursor.getString(cursor.getColumnIndex(DeviceInfo.DEVICE_BT_ID));
                Log.i(TAG, "Connection status. isConnected = " + isConnected);
                if (isConnected == SAGalleryAppFeatures.DeviceBTState.BT_CONNECTED) {
                    result = true;
                    break;
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // A device linked by another transport, for example CONNECT_TYPE_SCS, turns the result
        // false even though its row says connected.
        if (result) {
            int connectType = ICHostManager.getInstance().getConnectedType(btId);
            Log.i(TAG, "Connection type = " + connectType);
            if (connectType != SAGalleryAppFeatures.DeviceConnectType.CONNECT_TYPE_BT) {
                result = false;
            }
        }
        return result;
    }

    public static boolean isSupoorResize() {
        return true;
    }

    /**
     * Reads the locked auto-sync flag from the album settings kept in the PREFS_NAME shared
     * preferences.
     */
    public static boolean isAutoOn(Context context) {
        if (!isSupoortAutoSync()) {
            return false;
        }
        return SAGallerySettings.getAlbumSettings(context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE)).readAutoSyncLocked();
    }

    /**
     * Starts sync only when Bluetooth is connected, auto-sync is on and ultra power saving is off;
     * otherwise it only logs. A null context returns at once.
     */
    public static void startAutoSync(Context context, boolean needStartAutoSyncAfterCompleted) {
        if (context == null) {
            return;
        }
        boolean isAutoOn = isAutoOn(context);
        boolean isBTConnected = isBTConnected(context);
        if (isBTConnected && isAutoOn && (!isUltraPowerSavingMode())) {
            // Stored before the agent request because the callback sends its broadcast with this
            // static context, not with an argument of its own.
            mContext = context;
            bindFTService(context);
            mNeedStartAutoSyncAfterCompleted = needStartAutoSyncAfterCompleted;
        } else {
            Log.i(TAG, "startAutoSync - isBTConnected :"
                    + isBTConnected + ", isAutoOn :" + isAutoOn);
        }
    }

    /**
     * Asks the accessory framework for the transfer service agent; the sync itself starts later in
     * mAgentCallback.onAgentAvailable.
     */
    private static void bindFTService(Context context) {
        Log.i(TAG, "bindFTService");
        SAAgentV2.requestAgent(context, SAGalleryTransferFTService.class.getName(),
                mAgentCallback);
    }

    /**
     * One callback shared by every bindFTService call. On success it broadcasts
     * ACTION_START_IMAGE_AUTO_SYNC locally, adding needStartAutoSyncAfterCompleted=true only when
     * the stored flag is set. On error it only logs, so no sync starts.
     */
    private static SAAgentV2.RequestAgentCallback mAgentCallback =
            new SAAgentV2.RequestAgentCallback() {

        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            Log.i(TAG, "RequestAgentCallback : onAgentAvailable");
            Intent syncIntent = new Intent(mContext, SAGalleryTransferFTService.class);
            syncIntent.setAction(SAGalleryAppFeatures.ACTION_START_IMAGE_AUTO_SYNC);
            if (mNeedStartAutoSyncAfterCompleted) {
                syncIntent.putExtra("needStartAutoSyncAfterCompleted", true);
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(syncIntent);
        }

        @Override
        public void onError(int errorcode, String message) {
            Log.e(TAG, "Agent initialization error: " + errorcode + ", ErrorMessage: " + message);
        }
    };

    public static boolean isSupoortAutoSync() {
        return true;
    }

    /**
     * Same as the three-argument form with selectedByUser false.
     */
    public static void stoptAutoSync(Context context, boolean isForce) {
        stoptAutoSync(context, isForce, false);
    }

    /**
     * Sends ACTION_STOP_IMAGE_AUTO_SYNC with a byUser extra when Bluetooth is connected and either
     * isForce is set or auto-sync is off. For example, with auto-sync on and isForce false nothing
     * is sent. Unlike startAutoSync it ignores power-saving mode and needs no agent request.
     */
    public static void stoptAutoSync(Context context, boolean isForce, boolean selectedByUser) {
        if (context == null) {
            return;
        }
        boolean isAutoOn = isAutoOn(context);
        boolean isBTConnected = isBTConnected(context);
        if (isBTConnected && (isForce || (!isAutoOn))) {
            Intent syncIntent = new Intent(context, SAGalleryTransferFTService.class);
            syncIntent.setAction(SAGalleryAppFeatures.ACTION_STOP_IMAGE_AUTO_SYNC);
            syncIntent.putExtra("byUser", selectedByUser);
            LocalBroadcastManager.getInstance(context).sendBroadcast(syncIntent);
        } else {
            Log.i(TAG, "stoptAutoSync - isBTConnected :"
                    + isBTConnected + ", isAutoOn :" + isAutoOn + ". isForce : " + isForce);
        }
    }

    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is drawn into a new ARGB_8888
     * bitmap of its intrinsic size. The drawable therefore needs a positive intrinsic width and
     * height, because createBitmap rejects sizes of zero or less.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
                .getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Looks up the platform overscroll glow and edge drawables by name and applies the same colour
     * filter to each in SRC_IN mode, which tints the visible pixels and keeps their alpha.
     * getIdentifier returns 0 for an unknown name, and getDrawable then throws the
     * NotFoundException that is caught and logged here.
     */
    public static void brandGlowEffect(Context context) {
        try {
            Resources resources = context.getResources();
            int glowDrawableId = resources.getIdentifier(
                    "overscroll_glow", "drawable", "android");
            Drawable androidGlow = resources.getDrawable(glowDrawableId);
            androidGlow.setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);
    
            int edgeDrawableId = resources.getIdentifier(
                    "overscroll_edge", "drawable", "android");
            Drawable androidEdge = resources.getDrawable(edgeDrawableId);
            androidEdge.setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);
        } catch (Resources.NotFoundException e) {
            iLog.e(TAG, "brandGlowEffect - not found resources");
        }
    }

    /**
     * Reads the ro.csc.sales_code system property through the plugin factory.
     */
    public static String getSalesCode() {
        return SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
    }
    
    /**
     * True only when the sales code equals one of the listed codes exactly. A null code matches
     * none, since equals is called on the literals.
     */
    public static boolean isUSModel() {
        String salesCode = getSalesCode();
        Log.i(TAG, "Sales code = " + salesCode);

        boolean isUSModel = ("ATT".equals(salesCode) || "VZW".equals(salesCode)
                || "SPR".equals(salesCode) || "TMB".equals(salesCode)
                || "USC".equals(salesCode) || "XAS".equals(salesCode)
                || "VMU".equals(salesCode) || "MTR".equals(salesCode)
                || "CRI".equals(salesCode) || "XAR".equals(salesCode)
                || "CSP".equals(salesCode) || "LRA".equals(salesCode)
                || "AIO".equals(salesCode) || "TFN".equals(salesCode)
                || "BST".equals(salesCode));
        return isUSModel;
    }

    /**
     * Matches by substring of Build.MODEL, so longer model strings that contain either name also
     * count.
     */
    public static boolean isSamsungGEDModel() {
        String model = Build.MODEL;

        if (model != null && (model.contains("SM-G900FG") || model.contains("GT-I9505G"))) {
            Log.i("TKCHO", "SamsungGEDModel : " + model);
            return true;
        }

        return false;
    }

    /**
     * Models matched by isSamsungGEDModel are excluded even though their manufacturer is Samsung;
     * for all others the manufacturer name is compared case-insensitively.
     */
    public static boolean isSamsungDevice() {
        if (isSamsungGEDModel()) {
            return false;
        }

        return Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG");
    }

    public static boolean isOverLollipopVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * API level compared as a plain number rather than through a Build.VERSION_CODES constant.
     */
    private static final int N_VERSION = 24;

    public static boolean isOverNVersion() {
        return Build.VERSION.SDK_INT >= N_VERSION;
    }

    public static void enableStatusBarOpenByNotification(Window _window) {
        WindowManagerFactory.get().enableStatusBarOpenByNotification(_window);
    }

    /**
     * Evaluated once at class load, so every bucket id below depends on the primary external
     * storage path at that moment.
     */
    public static final String EXTERNAL_STORAGE_DIRECTORY = Environment.getExternalStorageDirectory().toString();

    public static final String CAMERA_IMAGE_BUCKET_NAME = EXTERNAL_STORAGE_DIRECTORY
            + "/DCIM/Camera";

    /**
     * Each id is getBucketId of a full path under external storage, so two paths that differ only
     * in letter case give the same id.
     */
    public static final String CAMERA_IMAGE_BUCKET_ID = getBucketId(CAMERA_IMAGE_BUCKET_NAME);

    public static final String COVER_CAMERA_IMAGE_BUCKET_ID = getBucketId(
            EXTERNAL_STORAGE_DIRECTORY + "/DCIM/CoverCamera");
    public static final String GEAR_IMAGE_BUCKET_ID = getBucketId(
            EXTERNAL_STORAGE_DIRECTORY + "/Pictures/Gear");
    public static final String GEAR_360_IMAGE_BUCKET_ID = getBucketId(
            EXTERNAL_STORAGE_DIRECTORY + "/DCIM/Gear 360");
    public static final String SCREENSHOT_IMAGE_BUCKET_ID = getBucketId(
            EXTERNAL_STORAGE_DIRECTORY + "/DCIM/Screenshots");

    public static final String DOWNLOAD_IMAGE_BUCKET_ID = getBucketId(
            EXTERNAL_STORAGE_DIRECTORY + "/Download");
    public static final String ANIMATED_IMAGE_BUCKET_ID = getBucketId(
            EXTERNAL_STORAGE_DIRECTORY + "/DCIM/Animated GIF");

    public static final String COLLAGE_IMAGE_BUCKET_ID = getBucketId(
            EXTERNAL_STORAGE_DIRECTORY + "/DCIM/Collage");

    public static final String FAVORITE_IMAGE_BUCKET_ID = getBucketId(
            EXTERNAL_STORAGE_DIRECTORY + "/GOProvider/SAGallery/Favorite");

    /**
     * Preference file that isUltraPowerSavingMode reads.
     */
    public static final String BNR_HM_SHARED_PREFERENCE = "bnr_hm_shared_preference";
    /**
     * null means not yet checked. After the first isUsedCMH or isUsedFACE call the answer is kept
     * for the rest of the process, so a later install or removal of the package is not seen.
     */
    private static Boolean IS_USED_CMH = null;
    private static Boolean IS_USED_FACE = null;
    private static final String PACKAGE_NAME_CMH = "com.samsung.cmh";
    private static final String PACKAGE_NAME_FACE = "com.sec.face";

    public static final String PREFS_NAME = "SAGalleryTransferPreference";
    public static final String SAMSUNG_FAVORITE = "is_favorite";

    public static final String ACTION_START_IMAGE_AUTO_SYNC =
            "com.samsung.accessory.goproviders.sagallery.start_image_auto_sync";
    public static final String ACTION_STOP_IMAGE_AUTO_SYNC =
            "com.samsung.accessory.goproviders.sagallery.stop_image_auto_sync";
    public static final String REPLACE_ONE =
            "com.samsung.accessory.goproviders.sagallery.replace_one";
    public static final String REPLACE_ALL =
            "com.samsung.accessory.goproviders.sagallery.replace_all";
    public static final String CANCEL_ONE =
            "com.samsung.accessory.goproviders.sagallery.cancel_one";
    public static final String CANCEL_ALL =
            "com.samsung.accessory.goproviders.sagallery.cancel_all";
    public static final String CANCEL_SEND =
            "com.samsung.accessory.goproviders.sagallery.cancel_send";

    private static Boolean IS_SENDING_STATUS = false;
    private static Boolean IS_SHOWING_REPLACE_DIALOG_STATUS = IS_SENDING_STATUS;

    /**
     * Prefixes accepted by isGearDevice. A fixed name counts if it starts with any entry, so a
     * name such as "Galaxy Watch (1A2B)" matches "Galaxy Watch".
     */
    public static final String[] deviceNames = new String[] {
            "Gear O", "Gear S2", "Gear S3", "Gear A", "Gear C", "Gear POP", "Gear Sport",
            "Gear S4", "Galileo", "Galaxy Watch"
    };

    /**
     * The id is the decimal String.hashCode of the lower-cased path. For example, "/a" gives
     * "1554". Longer paths can give negative values, and two paths can share an id.
     */
    public static String getBucketId(String path) {
        return String.valueOf(path.toLowerCase().hashCode());
    }

    /**
     * Returns the fixed name of the first connected device that passes isGearDevice, or null when
     * none does. A connected row with another name is cleared and the scan goes on. Only rows that
     * do not end the scan reach the log line.
     */
    public static String getConntectedDeviceName(Context context) {
        String deviceName = null;
        Cursor cursor = context.getContentResolver().query(DeviceInfo.DEVICE_CONTENT_URI,
                null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int isConnected = cursor.getInt(cursor.getColumnIndex(
                        DeviceInfo.DEVICE_CONNECTED));
                if (isConnected == DeviceBTState.BT_CONNECTED) {
                    deviceName = cursor.getString(cursor.getColumnIndex(
                            DeviceInfo.DEVICE_FIXED_NAME));
                    if (isGearDevice(deviceName)) {
                        break;
                    } else {
                        deviceName = null;
                    }
                }
                iLog.i(TAG, "getAutoEnabledDeviceName - device name : "
                        + cursor.getString(cursor.getColumnIndex(
                                DeviceInfo.DEVICE_FIXED_NAME)) + ",connected: " + isConnected);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return deviceName;
    }

    public static boolean isUsedCMH(Context context) {
        // Cached answer from an earlier call, a cached false included.
        if (IS_USED_CMH != null) {
            return IS_USED_CMH;
        }
        boolean isUsedCMH = false;
        PackageInfo packageinfo;
        try {
            // The package's presence alone decides the answer; NameNotFoundException means it is
            // absent.
            packageinfo = context.getPackageManager().getPackageInfo(PACKAGE_NAME_CMH, 0);
            if (packageinfo != null) {
                isUsedCMH = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, PACKAGE_NAME_CMH + " is not exist");
        }
        // Stored so later calls skip the package manager.
        IS_USED_CMH = isUsedCMH;
        return isUsedCMH;
    }

    /**
     * Same cached package check as isUsedCMH, here for com.sec.face.
     */
    public static boolean isUsedFACE(Context context) {
        if (IS_USED_FACE != null) {
            return IS_USED_FACE;
        }
        boolean isUsedFACE = false;
        PackageInfo packageinfo;
        try {
            packageinfo = context.getPackageManager().getPackageInfo(PACKAGE_NAME_FACE, 0);
            if (packageinfo != null) {
                isUsedFACE = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, PACKAGE_NAME_FACE + " is not exist");
        }
        IS_USED_FACE = isUsedFACE;
        return isUsedFACE;
    }

    public static final String UPS_MODE = "com.samsung.android.gearoplugin.wearable.upsmode";

    /**
     * Reads ups_mode_status_pref from the BNR_HM_SHARED_PREFERENCE file of the application
     * context, defaulting to "0". Only values above 1 count as ultra power saving, so "0" and "1"
     * both give false. A non-numeric stored value makes parseInt throw NumberFormatException.
     */
    public static boolean isUltraPowerSavingMode() {
        int ups_mode;
        String mode = HMApplication.getAppContext().getSharedPreferences(
                SAGalleryAppFeatures.BNR_HM_SHARED_PREFERENCE, Context.MODE_PRIVATE)
                .getString("ups_mode_status_pref", "0");
        ups_mode = Integer.parseInt(mode);
        if (ups_mode > 1) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Bucket id of the SD card camera folder. When the SD path lookup fails, the path hashed is
     * "/NoSdCard//DCIM/Camera".
     */
    public static String getSdCardCameraBucketId(Context mContext) {

        return getBucketId(getSdCardPath(mContext) + "/DCIM/Camera");
    }

    public static String getSdCardCoverCameraBucketId(Context mContext) {

        return getBucketId(getSdCardPath(mContext) + "/DCIM/CoverCamera");
    }

    /**
     * Any exception from the storage manager lookup is replaced by the fixed path "/NoSdCard/", so
     * callers get a string instead of an exception.
     */
    public static String getSdCardPath(Context mContext) {
        String sdcardPath;
        try {
            sdcardPath = StorageManagerFactory.get().getSdCardPath(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            sdcardPath = "/NoSdCard/";
        }
        return sdcardPath;

    }

    /**
     * Reads the last connected device type from host manager settings, defaulting to "Galaxy Watch
     * Active2" when none is set. Only the four exact names checked below give false; every other
     * value, the default included, gives true.
     */
    public static boolean isWatchStringDevice(Context context) {
        String device_type = Settings.System.getString(context, "last_connnected_device_type",
                "Galaxy Watch Active2");
        Log.i(TAG, "device_type = " + device_type);

        if ("Gear O".equals(device_type) || "Gear S2".equals(device_type) || "Gear".equals(device_type) || "Gear A".equals(device_type)) {
            Log.i(TAG, "not watch device ");
            return false;
        }

        return true;
    }

    /**
     * Prefix match against deviceNames; deviceFixedName must not be null.
     */
    public static boolean isGearDevice(String deviceFixedName) {
        for (String dn : deviceNames) {
            if (deviceFixedName.startsWith(dn)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the name of the folder that directly holds the file. For
     * "/storage/DCIM/Camera/a.jpg" the first step cuts the path to "/storage/DCIM/Camera" and the
     * second keeps "Camera". The input must contain a "/", or the first substring call throws.
     */
    public static String getTitleAlbum(String str) {
        str = str.substring(0, str.lastIndexOf("/"));
        str = str.substring(str.lastIndexOf("/") + 1, str.length());
        return str;
    }

    /**
     * Picks a content-width percentage from the screen width in dp and returns half of the
     * leftover width, in pixels, as a side margin. For example, 1000 dp gives 75%, so (1000 - 750)
     * / 2 = 125 dp before conversion. Widths from 589 dp up to 959 dp also need a height of at
     * least 411 dp; narrower screens, or those that fail the height check, get 0.
     */
    public static int measureWidthMargin(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        int width_dp = configuration.screenWidthDp;

        int height_dp = configuration.screenHeightDp;

        int percentage = 0;
        int marginWidth = 0;

        if (width_dp >= 1920) {
            percentage = 50;
        } else if (width_dp >= 960) {
            percentage = 75;
        } else if (width_dp >= 589) {
            if (height_dp >= 411) {
                percentage = 90;
            } else {
                percentage = 0;
            }
        } else {
            percentage = 0;
        }
        if (percentage > 0) {
            // Integer division truncates. For 600 dp at 90% this is (600 - 540) / 2 = 30 dp.
            marginWidth = (width_dp - (width_dp * percentage / 100)) / 2;
            marginWidth = SAGalleryAppFeatures.convertDpToPx(context, marginWidth);
        }
        return marginWidth;
    }

    /**
     * Scales dp by the display density and truncates toward zero. For example, 30 dp at density
     * 2.625 is 78.75, returned as 78.
     */
    public static int convertDpToPx(Context mContext, int dp) {
        Resources r = mContext.getResources();
        int px = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                r.getDisplayMetrics()));

        Log.i(TAG, "convertDpToPx() dp:" + dp + " px:" + px);

        return px;
    }

}
