/*
 * Static helpers for the sticker provider, with no instance state shared between methods. One
 * group checks whether a watch is connected over Bluetooth by scanning a device content provider
 * and then asking the host manager for the connection type. Others read device facts (CSC sales
 * code, model, manufacturer, SDK level), tint two framework overscroll drawables, turn a file name
 * into a case-insensitive hash id, and read an ultra power saving flag from shared preferences.
 */
package com.samsung.accessory.goproviders.sasticker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.service.ICHostManager;

public class SAAREmojiFeatures {

    public static final String TAG = SAAREmojiFeatures.class.getSimpleName();

    public static final String PREFS_NAME = "SAStickerTransferPreference";

    /**
     * Values compared with the result of getConnectedType in isBTConnected; only CONNECT_TYPE_BT
     * keeps the connected result true.
     */
    public interface DeviceConnectType {
        int CONNECT_TYPE_NONE = -1;
        int CONNECT_TYPE_BT = 1;
        int CONNECT_TYPE_SCS = 2;
    }

    /**
     * Values of the "connected" column; isBTConnected only checks for BT_CONNECTED.
     */
    public interface DeviceBTState {
        int BT_CONNECTED = 2;
        int BT_DISCONNECTED = 1;
        int BT_UNPAIRED = 0;
    }

    /**
     * This interface has data for getting device info from UHM.
     */
    public interface DeviceInfo {

        String AUTHORITY =
                "com.samsung.android.uhm.framework.appregistry.BaseContentProvider.provider";

        /**
         * Content URI of UHM fw.
         */
        Uri DEVICE_CONTENT_URI
                = Uri.parse("content://" + AUTHORITY + "/Device");

        /*
         * Columns of device entity
         */
        String DEVICE_FIXED_NAME = "device_fixed_name";
        String DEVICE_CONNECTED = "connected";
        String DEVICE_BT_ID = "bt_id";
    }

    public static final String[] deviceNames = {"Gear O", "Gear S2",
            "Gear S3", "Gear A", "Gear C", "Gear POP", "Gear Sport", "Gear S4", "Galileo", "Galaxy Watch"};
    public static final String BNR_HM_SHARED_PREFERENCE = "bnr_hm_shared_preference";
    /**
     * Key for watch power saving mode intent
     */
    public static final String UPS_MODE = "com.samsung.android.gearoplugin.wearable.upsmode";
    /**
     * API level for Nougat, compared with SDK_INT in isOverNVersion.
     */
    private static final int N_VERSION = 24;

    /**
     * Get device connection status
     *
     * @param context Indicate context information
     * @return True if connected over BT.
     */
    public static boolean isBTConnected(Context context) {

        // Queries every row and column of the device table; the cursor may be null, which leaves
        // the result false.
        Cursor c = context.getContentResolver().query(DeviceInfo.DEVICE_CONTENT_URI, null, null, null, null);

        String deviceBtId = null;
        boolean isConnected = false;

        // Stops at the first row whose connected value is 2; deviceBtId then holds that row's
        // Bluetooth id and is only used when a connected row was found.
        if (c != null && c.moveToFirst()) {
            do {
                int connectedStatus = c.getInt(c.getColumnIndex(DeviceInfo.DEVICE_CONNECTED));
                deviceBtId = c.getString(c.getColumnIndex(DeviceInfo.DEVICE_BT_ID));

                Log.i(TAG, "Connection status. isConnected = " + connectedStatus);

                if (connectedStatus == DeviceBTState.BT_CONNECTED) {
                    isConnected = true;
                    break;
                }
            } while (c.moveToNext());
        }

        // The cursor is closed before the host manager call, so it is released on both the found
        // and not-found paths.
        if (c != null) {
            c.close();
        }

        if (isConnected) {
            // A device the provider reports as connected still yields false unless the host
            // manager says the link is Bluetooth; for example connected 2 with type 2 (SCS)
            // returns false.
            int connectedType = ICHostManager.getInstance().getConnectedType(deviceBtId);
            Log.i(TAG, "Connection type = " + connectedType);

            if (connectedType != DeviceConnectType.CONNECT_TYPE_BT) {
                isConnected = false;
            }
        }
        return isConnected;
    }

    /**
     * Tints the overscroll glow and edge drawables.
     */
    public static void brandGlowEffect(final Context context) {
        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when the named framework drawable does not exist, and
            // getDrawable(0) then throws the NotFoundException caught below, so a missing resource
            // only logs.
            resources.getDrawable(resources.getIdentifier("overscroll_glow", "drawable", "android"))
                    .setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);
            resources.getDrawable(resources.getIdentifier("overscroll_edge", "drawable", "android"))
                    .setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);
        } catch (Resources.NotFoundException e) {
            iLog.e(TAG, "brandGlowEffect - not found resources");
        }

    }

    /**
     * @return The CSC sales code of the device
     */
    public static String getSalesCode() {
        // Reads the "ro.csc.sales_code" system property through the plugin's system property
        // wrapper.
        return SystemPropertyFactory.getAndroidSystemProperty()
                .get("ro.csc.sales_code");
    }

    /**
     * @return True if the device is US model.
     */
    public static boolean isUSModel() {
        final String SalesCode = getSalesCode();
        Log.d(TAG, "Sales code = " + SalesCode);
        // Exact, case-sensitive match against a fixed set of 15 codes; a null sales code returns
        // false because each comparison calls equals on the literal.
        return "ATT".equals(SalesCode) || "VZW".equals(SalesCode) || "SPR".equals(SalesCode)
                || "TMB".equals(SalesCode) || "USC".equals(SalesCode) || "XAS".equals(SalesCode) ||
                "VMU".equals(SalesCode) || "MTR".equals(SalesCode) || "CRI".equals(SalesCode) || "XAR".equals(SalesCode) ||
                "CSP".equals(SalesCode)
                || "LRA".equals(SalesCode) || "AIO".equals(SalesCode) || "TFN".equals(SalesCode) || "BST".equals(SalesCode);
    }

    /**
     * @return True if the device is SamsungGED Model.
     */
    public static boolean isSamsungGEDModel() {
        String Model = Build.MODEL;
        // Substring match, so any model string containing either identifier counts, including
        // longer variant names.
        if (Model != null && (Model.contains("SM-G900FG") || Model.contains("GT-I9505G"))) {
            Log.d("TKCHO", "SamsungGEDModel : " + Model);
            return true;
        }
        return false;
    }

    /**
     * @return True if the device is samsung device.
     */
    public static boolean isSamsungDevice() {
        // Those two models report false even when the manufacturer is Samsung; the manufacturer
        // check ignores case.
        if (isSamsungGEDModel())
            return false;
        return Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG");
    }


    /**
     * check device version
     *
     * @return True if the device runs Lollipop or later
     */
    public static boolean isOverLollipopVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * CHECK DEVICE VERSION
     *
     * @return True if the device runs Nougat or later
     */
    public static boolean isOverNVersion() {
        return Build.VERSION.SDK_INT >= N_VERSION;
    }

    /**
     * @param fileName name to hash in lower case
     * @return HashCode
     */
    public static String getBucketId(String fileName) {
        // Lowercasing first gives "Photo.PNG" and "photo.png" the same id; the hash may be
        // negative, so the id can start with "-", and a null name throws.
        return String.valueOf(fileName.toLowerCase().hashCode());
    }

    public static boolean isUltraPowerSavingMode() {
        SharedPreferences sharedperference;
        sharedperference = HMApplication.getAppContext().getSharedPreferences(BNR_HM_SHARED_PREFERENCE,
                Context.MODE_PRIVATE);
        // The stored value is a string defaulting to "0"; a non-numeric value makes parseInt
        // throw, and only values of 2 or more count as power saving on.
        int state = Integer.parseInt(sharedperference.getString("ups_mode_status_pref", "0"));

        if (state > 1) {
            return true;
        }

        return false;
    }

}
