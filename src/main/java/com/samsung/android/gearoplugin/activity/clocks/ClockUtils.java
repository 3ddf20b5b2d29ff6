/*
 * Static helpers for the watch-face screens of a phone-side plugin: they build and cache
 * per-device storage paths, parse colour and number strings, copy, decode and crop image files,
 * choose localized or variant preview images, and hold the clock lists of the connected watch. The
 * clock state lives in static fields; initClocksSetupList loads the installed clocks and the shown
 * and hidden order lists from HostManagerInterface, reconciles their sizes and asks the watch to
 * resend when they disagree, and the getters call it lazily when the list is empty. Every folder
 * getter derives its path from getGMDeviceFolderFullPath and caches it until the device name
 * changes or initWatchfaceFilePath clears it. Changes to which face is shown are written back
 * through HostManagerInterface, which stores the order lists and sends a message to the watch.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.CategoryList;
import com.samsung.android.hostmanager.aidl.CategoryLists;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * ClockUtils class.
 */
public class ClockUtils {
    // Identification for each clock client package.
    public static final String CREATE_CLOCK_PACKAGE_NAME = "com.samsung.create-clock";

    // Folder of the default clock info.
    private static final String CLOCK_DEFAULT_INFO_FOLDER = "Layout" + File.separator + "watchlist";

    // Galery Folder Name
    public static final String GALLERY_FOLDER_NAME = "Gallery";

    /**
     * The gallery folder name wrapped in separators, so it can be placed between two path parts as
     * "/Gallery/".
     */
    public static final String GALLERY_FOLDER =
            File.separator + GALLERY_FOLDER_NAME + File.separator;
    /**
     * The name helpers below (removeExtension, addPostFix, removePostFix and the image-variant
     * getters) recognize only this extension; a name with any other extension makes them return
     * null or the input unchanged.
     */
    public static final String GALLERY_EXTENSION = ".png";

    // Debug tag.
    private static final String TAG = ClockUtils.class.getSimpleName();
    /**
     * Chunk size in bytes for the stream copy in copyFileFromXML.
     */
    private static final int BUFFER = 1024;

    public static final int DEVICE_LAYOUT_SW585 = 530;
    public static final String CREATE_CLOCK_UNUSED = "unused";
    public static final String COMPLICATION_POSITION_CENTER = "center";
    public static final String COMPLICATION_POSITION_TOP = "top";
    public static final String COMPLICATION_POSITION_BOTTOM = "bottom";
    public static final String COMPLICATION_POSITION_ALL = "all";

    public static final int MAX_GRID_NUM = 3;

    public static final int MAX_GRID_NUM_COMPLI = 4;

    public static final int WALLPAPERS = 1;
    public static final int GALLERY = 2;

    public static final String DIGITAL_COMP_NONE = "none";
    public static final String DIGITAL_COMP_BATTERY = "modern_digital_battery";
    public static final String DIGITAL_COMP_NOTI = "modern_digital_notification";
    public static final String DIGITAL_COMP_PEDOMETER = "modern_digital_pedometer";
    public static final String DIGITAL_COMP_ALARM = "modern_digital_alarm";
    public static final String DIGITAL_COMP_HEARTRATE = "modern_digital_heartrate";
    public static final String DIGITAL_COMP_CAFFEINE = "modern_digital_caffeine";
    public static final String DIGITAL_COMP_WATER = "modern_digital_water";
    public static final String DIGITAL_COMP_SPEED = "modern_digital_speed";
    public static final String DIGITAL_COMP_WEATHER = "modern_digital_weather";
    public static final String DIGITAL_COMP_DUAL = "modern_digital_dual";
    public static final String DIGITAL_COMP_SHORTCUT = "modern_digital_shortcut";
    public static final String DIGITAL_COMP_EVENT = "modern_digital_event";


    public static final String CLOCK_COMPLI_BATTERY = "analog_luxury_battery";
    public static final String CLOCK_COMPLI_DUAL = "analog_luxury_dual";
    public static final String CLOCK_COMPLI_EVENT = "analog_luxury_event";
    public static final String CLOCK_COMPLI_PEDOMETER = "analog_luxury_pedometer";
    public static final String CLOCK_COMPLI_GC = "analog_luxury_gc";
    public static final String CLOCK_COMPLI_DYNAMIC = "analog_luxury_dynamic";
    public static final String WORLDCLOCK_COMPLI = "world_time";
    public static final String WORLDCLOCK_COMPLI_2CITIES = "world_time_2cities";
    public static final String WORLDCLOCK_COMPLI_3CITIES = "world_time_3cities";
    public static final String WORLDCLOCK_COMPLI_4CITIES = "world_time_4cities";

    /**
     * The watch-side folder prefixes (this one and PREFIX_PHOTO) pair with the phone-side ones
     * below; convertGalleryPath swaps one for the other and keeps the file name from
     * CLOCK_EXTENDED_BG_PREFIX onward.
     */
    private static final String PREFIX_DIGITAL = "Backgrounds/";
    private static final String PREFIX_DIGITAL_PHONE = "Gallery/digital/";
    private static final String PREFIX_PHOTO = "GalleryBackgrounds/";
    private static final String PREFIX_MYPHOTO_PHONE = "Gallery/photo/";
    public static final String MYPHOTO_DEFAULT_IMAGE_PATH = "Digital/My photo/myphoto_wallpaper_default.png";
    public static final String HISTORYBG_LIST_FILENAME = "HomeBackground_Gallery.xml";

    public static final String CLOCK_PREVIEW_TYPE_ANALOG = "analog";
    public static final String CLOCK_PREVIEW_TYPE_DYNAMIC_DIGITAL = "dynamic_digital";
    public static final String CLOCK_PREVIEW_TYPE_STATIC = "static";
    public static final String CLOCK_PREVIEW_TYPE_STATIC2 = "static2";

    // Flag variable to represent Gear's local path.
    public static final boolean LOCAL_PATH = false;
    // Flag variable to represent folder format(gallery, background).
    public static final boolean GEAR_FORMAT = true;

    /**
     * Marks background images kept directly in the device folder rather than under clock_preview;
     * getBitmapFromFile picks the folder by it, getGalleryFileName cuts a path at its first
     * occurrence, and isHistoryBGFile tests for it.
     */
    public static final String CLOCK_EXTENDED_BG_PREFIX = "extended_wallpaper_";

    /**
     * Subfolder of the clock_preview folder from which getBezelImageForWatch reads watch-frame
     * images.
     */
    private static final String BEZEL_RESOURCE_FOLDER = "GM_complication_select";

    public static boolean isNewView = true;
    /**
     * Minimum spacing, in seconds, between the clock-list requests that initClocksSetupList sends
     * when the installed list comes back empty.
     */
    private static final long WATCHFACE_REQUEST_INTERVAL_SECOND = 60;

    private static final String MY_PHOTO_CLOCK_NAME = "photo";
    private static final String DIGITAL_CLOCK_NAME = "digital";

    public static final String TYPEFACE_SAMSUNG_ONE_HOUR = "fonts/SamsungOneNum-R_20150313.ttf";
    public static final String TYPEFACE_SAMSUNG_ONE_MIN = "fonts/SamsungOneNum-XL_20150316.ttf";
    public static final String TYPEFACE_SAMSUNG_CONDENSE = "fonts/SAMSUNGCONDENSED_LT_0.TTF";
    public static final String TYPEFACE_SAMSUNG_FLUID_HOUR = "fonts/SamsungOneFluid-R_20150313.ttf";
    public static final String TYPEFACE_SAMSUNG_FLUID_MIN = "fonts/SamsungOneFluid-XL_20150316.ttf";
    public static final String TYPEFACE_SAMSUNG_SANS_HOUR = "fonts/SamsungSansNum-4L_20150313.ttf";
    public static final String TYPEFACE_SAMSUNG_SANS_MIN = "fonts/SamsungSansNum-3T_20150313.ttf";
    public static final String TYPEFACE_SAMSUNG_SNUM_3R = "fonts/SNum-3R.ttf";

    // Postfixes of background image file names.
    public static final String BACKGROUND_COM_OFF_VI_OFF = "_com_off_vi_off";
    /**
     * Paired with BACKGROUND_COM_OFF_VI_OFF; removeBackgroundPostFix strips either one so that
     * getBackgroundImageFileName can append the other.
     */
    public static final String BACKGROUND_COM_ON_VI_OFF = "_com_on_vi_off";


    /**
     * Lazily built path caches, each filled by its own getter on first use; initWatchfaceFilePath
     * nulls every one except the cache-folder path, which is rebuilt only by its own device-name
     * check.
     */
    private static String GM_FOLDER_FULL_PATH = null;
    private static String GM_DEVICE_FOLDER_FULL_PATH = null;
    private static String CLOCK_RESOURCE_FOLDER_FULL_PATH = null;
    private static String CLOCK_RESOURCE_CACHE_FOLDER_FULL_PATH = null;
    private static String CLOCK_DEFAULT_INFO_FOLDER_FULL_PATH = null;

    /**
     * Shared clock state for the current device: the order lists of faces shown and hidden on the
     * watch and the installed-clock list. initClocksSetupList replaces them, and several public
     * getters return these same list objects, so changes made by callers alter the shared state.
     */
    private static ArrayList<ClocksOrderSetup> mClocksOrderSetupList = null;
    private static ArrayList<ClocksOrderSetup> mHiddenClocksOrderSetupList = null;
    private static ClockArrayList<ClocksSetup> mClocksSetupList = null;
    /**
     * Package name to display name, rebuilt from the installed list on each non-WC1 pass of
     * initClocksSetupList and read by getWatchfaceNameByPackageName.
     */
    private static HashMap<String,String> mWatchfaceNameHashMap = new HashMap<>();
    /**
     * Packages whose preview image verifyClocksData has already requested from the watch; an entry
     * blocks a repeat request until removeClockfromClockImageRequestedList drops it.
     */
    public static ArrayList<String> clockImageRequestedList = null;
    /**
     * Cache from package name to category title key; only found titles are stored, so a miss
     * rereads the category XML.
     */
    private static HashMap<String,String> watchfaceCategoryMap = new HashMap<>();

    /**
     * Counts resend requests made after a size mismatch; capped at three and reset once the sizes
     * agree.
     */
    private static int clockInfoMismtachRetryCount = 0;
    /**
     * Wall-clock millis of the last request sent for an empty list; zero means none yet, which
     * makes the first interval check pass.
     */
    private static long lastWatchfaceListRequestTime = 0;
    /**
     * Gets the full path of folder to save resources such as images for
     * register Gear Manager and locally used.
     *
     * @param context the context
     * @return full path for GM of folder
     */
    private static String getGMFolderFullPath(final Context context) {
        // Built once and then reused, even if a different context is passed later; only
        // initWatchfaceFilePath clears it. The value is the files directory of the encryption
        // context, a separator, then what HostManagerUtils.getAddressPath returns, with no
        // separator added after it.
        if (GM_FOLDER_FULL_PATH == null) {
            StringBuilder fullpath = new StringBuilder();
            fullpath.append(FileEncryptionUtils.getEncryptionContext(context).getFilesDir() + File.separator);
            fullpath.append(HostManagerUtils.getAddressPath(context, true));
            GM_FOLDER_FULL_PATH = fullpath.toString();
        }
        return GM_FOLDER_FULL_PATH;
    }

    /**
     * Gets the full path of folder to save resources. Such as images for
     * connected Gear and loaded from Gear.
     *
     * @param context the context
     * @return full path for GM of folder which is used to connected device
     */
    public static String getGMDeviceFolderFullPath(final Context context) {
        // The device name comes from the device-type lookup first, then from the
        // "connectedDevicesByType" preference file keyed by the same id.
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        String deviceName = HostManagerUtils.getDeviceType(deviceId);

        if (deviceName == null) {
            deviceName = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "connectedDevicesByType", deviceId);
        }

        // With no name at all nothing is rebuilt, and the previously cached path, which may be
        // null or built for another device, is returned.
        if (deviceName == null) {
            WFLog.e(TAG, "HostManagerUtils.getDeviceType() is null" + " / getCurrentDeviceID : "
                    + deviceId);
        } else if (GM_DEVICE_FOLDER_FULL_PATH == null
                || !GM_DEVICE_FOLDER_FULL_PATH.contains(deviceName)
                || !GM_DEVICE_FOLDER_FULL_PATH.contains(deviceId)) {
            // The cache is rebuilt whenever it lacks the current name or id, so switching watches
            // yields a new folder of the form GM folder + device name + separator; the id is only
            // checked here, not appended.
            StringBuilder fullpath = new StringBuilder();
            fullpath.append(getGMFolderFullPath(context) + deviceName + File.separator);
            GM_DEVICE_FOLDER_FULL_PATH = fullpath.toString();
            WFLog.w(TAG, "GM_DEVICE_FOLDER_FULL_PATH:"+GM_DEVICE_FOLDER_FULL_PATH);
        }

        return GM_DEVICE_FOLDER_FULL_PATH;
    }

    /**
     * Gets the full path of clock resource folder.
     * Such as images for clock loaded from Gear.
     *
     * @param context the context
     * @return full path for GM of clock resource folder
     */
    public static String getClockRscFolderFullPath(Context context) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        String deviceName = HostManagerUtils.getDeviceType(deviceId);

        // Rebuilt when empty or when a known device name is missing from it; an unknown (null)
        // name keeps the old value. The result is the device folder plus "clock_preview/".
        if (CLOCK_RESOURCE_FOLDER_FULL_PATH == null
                || (deviceName != null && !CLOCK_RESOURCE_FOLDER_FULL_PATH.contains(deviceName))) {
            String folderPath = getGMDeviceFolderFullPath(context);

            // If the device folder cannot be resolved, the old cached value, possibly null, is
            // returned unchanged.
            if (folderPath != null) {
                StringBuilder fullpath = new StringBuilder();
                fullpath.append(folderPath + "clock_preview" + File.separator);
                CLOCK_RESOURCE_FOLDER_FULL_PATH = fullpath.toString();
            }
        }

        return CLOCK_RESOURCE_FOLDER_FULL_PATH;
    }

    /**
     * Gets the full path of clock resource cache folder.
     * Such as images of cropped round background for clock loaded from Gear.
     *
     * @param context the context
     * @return full path for GM of clock resource cache folder
     */
    public static String getClockRscCacheFolderFullPath(Context context) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        String deviceName = HostManagerUtils.getDeviceType(deviceId);

        // Uses the same refresh rule as the clock_preview folder and yields the device folder plus
        // "cache/".
        if (CLOCK_RESOURCE_CACHE_FOLDER_FULL_PATH == null
                || (deviceName != null && !CLOCK_RESOURCE_CACHE_FOLDER_FULL_PATH.contains(deviceName))) {
            String folderPath = getGMDeviceFolderFullPath(context);

            if (folderPath != null) {
                StringBuilder fullpath = new StringBuilder();
                fullpath.append(folderPath + "cache" + File.separator);
                CLOCK_RESOURCE_CACHE_FOLDER_FULL_PATH = fullpath.toString();
            }
        }

        return CLOCK_RESOURCE_CACHE_FOLDER_FULL_PATH;
    }

    /**
     * Not cached: on every call it is built as the device folder plus "Gallery/", or it is null
     * when the device folder is unknown.
     */
    public static String getClockGalleryFolderFullPath(Context context) {
        String folderPath = getGMDeviceFolderFullPath(context);

        if (folderPath != null) {
            StringBuilder fullpath = new StringBuilder();
            fullpath.append(folderPath + GALLERY_FOLDER_NAME + File.separator);
            return fullpath.toString();
        }

        return null;
    }

    /**
     * Gets the full path of default clock info folder.
     * Such as resources for static and dynamic clock loaded from file system of plugin itself.
     *
     * @param context the context
     * @return full path for GM of default clock info folder
     */
    public static String getClockDefaultInfoFolderFullPath(Context context) {
        // Cached on the first call with no device check, so it keeps pointing at the first
        // device's folder until initWatchfaceFilePath clears it. The path is the device folder,
        // "clock_preview/", then "Layout/watchlist/".
        if (CLOCK_DEFAULT_INFO_FOLDER_FULL_PATH == null) {
            StringBuilder fullpath = new StringBuilder();
            fullpath.append(getGMDeviceFolderFullPath(context) + "clock_preview" + File.separator
                    + CLOCK_DEFAULT_INFO_FOLDER + File.separator);
            CLOCK_DEFAULT_INFO_FOLDER_FULL_PATH = fullpath.toString();
        }

        return CLOCK_DEFAULT_INFO_FOLDER_FULL_PATH;
    }

    /**
     * Get array with R,G,B values from long value.
     *
     * @param color that needs to be split to array.
     * @return array of values for RGB
     */
    public static int[] getRGB(final long color) {
        int[] returnColor = new int[3];
        WFLog.i(TAG, "getRGB color " + color);

        // Each mask picks out one byte: for 0x123456 the shifts give R = 0x12 (18), G = 0x34 (52)
        // and B = 0x56 (86). Bits above the low 24, such as an alpha byte, are dropped by the
        // masks.
        long tempColor = 0x0000FF0000 & color;
        returnColor[0] = (int) tempColor >> 16;
        tempColor = 0x00000FF00 & color;
        returnColor[1] = (int) tempColor >> 8;
        tempColor = 0x0000000FF & color;
        returnColor[2] = (int) tempColor;

        WFLog.i(TAG,
                "R = " + returnColor[0] + ", G = " + returnColor[1] + ", B = " + returnColor[2]);

        return returnColor;
    }

    /**
     * Converts R/G/B string data to float value from Gear data.
     *
     * @param colorR that needs to be parsed.
     * @param colorG that needs to be parsed.
     * @param colorB that needs to be parsed.
     * @return array which contains colored values
     */
    public static float[] inttorgb(String colorR, String colorG, String colorB) {
        int colorMask = 0xff;
        WFLog.i(TAG, "tryParse() - colorR : " + colorR + " , colorG : " + colorG + " , colorB : " + colorB);

        // Each channel keeps its low 8 bits and is divided by 255, so "255" gives 1.0, "128" about
        // 0.502 and "256" wraps to 0; alpha is fixed at 1.0. A null or non-numeric string throws
        // NumberFormatException.
        return new float[]{ // make it for GL
                (Integer.parseInt(colorR) & colorMask) / 255f,
                (Integer.parseInt(colorG) & colorMask) / 255f,
                (Integer.parseInt(colorB) & colorMask) / 255f, 1.0f, };
    }

    /**
     * Parses String to Integer value.
     *
     * @param str string value to be parsed.
     * @return integer value of parsed string or -1 if cannot be parsed.
     */
    public static int parseInteger(final String str) {
        WFLog.i(TAG, "tryParse() - string : " + str);

        // -1 is both the fallback and the valid parse of "-1", so callers cannot tell the two
        // apart.
        int retVal = -1;
        if (str != null && !str.isEmpty()) {
            try {
                retVal = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                WFLog.e(TAG, "parseInteger : " + e);
            }
        }

        return retVal;
    }

    /**
     * Parses String to Integer value.
     *
     * @param str string value to be parsed.
     * @param defaultVal default value which is used when the string value cannot be parsed.
     * @return parsed integer value
     */
    public static int tryParse(final String str, final int defaultVal) {
        int retVal;
        WFLog.i(TAG, "tryParse() - string : " + str + " , defaultInteger : "
                + defaultVal);

        // No explicit null check is needed here: Integer.parseInt(null) throws
        // NumberFormatException, which lands in the catch and yields defaultVal.
        try {
            retVal = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            WFLog.e(TAG, "tryParse : " + e);
            retVal = defaultVal;
        }

        return retVal;
    }

    /**
     * Parses String to Double value.
     *
     * @param str string value to be parsed.
     * @param defaultVal default value which is used when the string value cannot be parsed.
     * @return parsed double value
     */
    public static double tryParse(final String str, final double defaultVal) {
        double retVal;
        WFLog.i(TAG, "tryParse() - string : " + str + " , defaultDouble : "
                + defaultVal);

        // Null is handled up front because Double.parseDouble(null) throws NullPointerException,
        // which the catch below would not take.
        if (str == null) {
            retVal = defaultVal;
        } else {
            try {
                retVal = Double.parseDouble(str);
            } catch (NumberFormatException e) {
                WFLog.e(TAG, "tryParse : " + e);
                retVal = defaultVal;
            }
        }

        return retVal;
    }

    /**
     * Parses String to Float value.
     *
     * @param str string value to be parsed.
     * @param defaultVal default value which is used when the string value cannot be parsed.
     * @return parsed float value
     */
    public static float tryParse(final String str, final float defaultVal) {
        float retVal;
        WFLog.i(TAG, "tryParse() - string : " + str + " , defaultFloat : "
                + defaultVal);

        // Same reason as in the double overload: Float.parseFloat(null) throws
        // NullPointerException rather than NumberFormatException.
        if (str == null) {
            retVal = defaultVal;
        } else {
            try {
                retVal = Float.parseFloat(str);
            } catch (NumberFormatException e) {
                WFLog.e(TAG, "tryParse : " + e);
                retVal = defaultVal;
            }
        }

        return retVal;
    }

    /**
     * Converts R/G/B string value to integer value for Android.
     *
     * @param colorR that needs to be parsed.
     * @param colorG that needs to be parsed.
     * @param colorB that needs to be parsed.
     * @return integer value of parsed R/G/B value
     */
    public static int rgbtoint(String colorR, String colorG, String colorB) {
        // Opaque black is returned when any channel string is empty. A null string throws on
        // isEmpty, and a non-numeric one throws NumberFormatException from parseInt.
        int rgb = Color.rgb(0,0,0);
        WFLog.i(TAG, "rgbtoint() - colorR : " + colorR + " , colorG : " + colorG + " , colorB : " + colorB);

        if (!colorR.isEmpty() && !colorG.isEmpty() && !colorB.isEmpty()) {
            rgb = Color.rgb(Integer.parseInt(colorR), Integer.parseInt(colorG),
                    Integer.parseInt(colorB));
        }

        return rgb;
    }

    /**
     * Make a device ID.
     *
     * @return a random UUID followed by the current date and time.
     */
    public static String getDevicesUUID() {
        WFLog.i(TAG, "getDevicesUUID()");
        String uuid = UUID.randomUUID().toString();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int amPm = calendar.get(Calendar.AM_PM);
        // The suffix joins the clock fields with no separators or padding; Calendar.MONTH is
        // zero-based and AM_PM is 0 or 1, so the suffix length varies with the time of the call.
        String calTime = String.valueOf(year) + String.valueOf(month) + String.valueOf(dayOfMonth)
                + String.valueOf(hour) + String.valueOf(minute) + String.valueOf(second)
                + String.valueOf(amPm);

        uuid = uuid + "-" + calTime;
        return uuid;
    }

    /**
     * Copies src file to dst file inside the device folder.
     *
     * @param context the context
     * @param srcFileName path of original file relative to the device folder.
     * @param dstFileName path of destination file relative to the device folder.
     * @return false if a name is empty or copying failed, otherwise true.
     */
    public static boolean copyFileFromXML(Context context, String srcFileName, String dstFileName) {
        WFLog.i(TAG, "copyFileFromXML() - srcFileName : " + srcFileName + " / dstFileName : "
                + dstFileName);

        if (TextUtils.isEmpty(srcFileName)) {
            WFLog.e(TAG, "copyFileFromXML() - srcFileName is empty.");
            return false;
        }

        if (TextUtils.isEmpty(dstFileName)) {
            WFLog.e(TAG, "copyFileFromXML() - dstFileName is empty.");
            return false;
        }

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        boolean isSuccessed = false;
        // Both names are relative to the device folder; the prefix is added only after the empty
        // checks have passed.
        srcFileName = getGMDeviceFolderFullPath(context) + srcFileName;
        dstFileName = getGMDeviceFolderFullPath(context) + dstFileName;

        try {
            File srcFile = new File(srcFileName);

            // When the source is missing nothing is opened and the method still returns true,
            // because isSuccessed is set after this block.
            if (srcFile.exists()) {
                inputStream = new FileInputStream(srcFileName);
                outputStream = new FileOutputStream(dstFileName);

                byte[] buffer = new byte[BUFFER];
                int length = 0;
                while ((length = inputStream.read(buffer, 0, BUFFER)) != -1) {
                    // A zero-byte read is treated as end of data, so the loop cannot spin on a
                    // stream that keeps returning 0.
                    if (length == 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, length);
                }
            }

            isSuccessed = true;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the partly written destination is deleted, so a failed copy leaves no
            // truncated file behind.
            File dstFile = new File(dstFileName);
            dstFile.delete();
        } finally {
            // Both streams are closed in the finally whether the copy finished or threw; each
            // close has its own try so that one failure does not skip the other.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return isSuccessed;
    }


    public static String getGalleryFileName(String fileSrcPath){
        // Keeps the path from the first occurrence of the extended-wallpaper prefix to the end, so
        // "Gallery/digital/extended_wallpaper_7.png" gives "extended_wallpaper_7.png". The prefix
        // must be present: otherwise indexOf returns -1 and substring(-1) throws
        // StringIndexOutOfBoundsException.
        int pos = fileSrcPath.indexOf(CLOCK_EXTENDED_BG_PREFIX);
        String fileName = fileSrcPath.substring(pos);
        return fileName;
    }

    /**
     * Converts gallery file path to the absolute path depending on the format type.
     *
     * @param fileSrcPath file path that needs to be converted.
     * @param clockType clock type for the selected background image.
     * @param format flag value which can represent it is gear format or local format.
     * @return file path corresponding to format type or null if clock type is null
     */
    public static String convertGalleryPath(final String fileSrcPath, final String clockType,
            final boolean format) {
        WFLog.i(TAG, "convertGalleryPath() - fileName : " + fileSrcPath + ", clockType : "
                + clockType + ", state : " + format);
        String fileDstPath = null;
        String fileName = fileSrcPath;
        if (fileSrcPath == null) {
            WFLog.e(TAG, "file name is null");
            return null;
        }
        if (clockType == null) {
            WFLog.e(TAG, "clock type is null");
            return null;
        }

        // The gallery folder prefixes for photo-group clocks come from the parsed settings; either
        // one may be null, which turns off the prefix test that uses it.
        String localGalleryPath = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getLocalGalleryPath();
        String gearGalleryPath = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getGearGalleryPath();
        // Watch format: a phone-side path is cut down to its bare file name and given the watch
        // folder prefix. For example, on a digital photo clock
        // "Gallery/digital/extended_wallpaper_3.png" becomes
        // "Backgrounds/extended_wallpaper_3.png".
        if (format == GEAR_FORMAT) { // gear format
            if (fileSrcPath.contains(PREFIX_DIGITAL_PHONE) || fileSrcPath.contains(PREFIX_MYPHOTO_PHONE)
                    || (localGalleryPath != null && fileSrcPath.contains(localGalleryPath))) {
                fileName = getGalleryFileName(fileSrcPath);
                WFLog.w(TAG, " fileName for making gear format : " + fileName);
            }
            // The clock type decides the prefix; if the type is neither photo clock and the
            // settings are not in the photo group, fileDstPath stays null and null is returned.
            if (isDigitalPhotoClock(clockType)) {
                fileDstPath = PREFIX_DIGITAL + fileName;
            } else if(isMyPhotoClock(clockType)){
                fileDstPath = PREFIX_PHOTO + fileName;
            } else if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
                fileDstPath = gearGalleryPath + fileName;
            }
        } else { // local format
            // Local format mirrors the watch branch: on a digital photo clock
            // "Backgrounds/extended_wallpaper_3.png" becomes
            // "Gallery/digital/extended_wallpaper_3.png". A name with none of the known prefixes
            // is used as it is.
            if (fileSrcPath.contains(PREFIX_DIGITAL) || fileSrcPath.contains(PREFIX_PHOTO)
                    || (gearGalleryPath != null && fileSrcPath.contains(gearGalleryPath))) {
                fileName = getGalleryFileName(fileSrcPath);
                WFLog.w(TAG, " fileName for making local path : " + fileName);
            }
            if (isDigitalPhotoClock(clockType)) {
                fileDstPath = PREFIX_DIGITAL_PHONE + fileName;
            } else if(isMyPhotoClock(clockType)){
                fileDstPath = PREFIX_MYPHOTO_PHONE + fileName;
            } else if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
                fileDstPath = localGalleryPath + fileName;
            }
        }

        return fileDstPath;
    }

    /**
     * Gets bitmap from file.
     *
     * @param context the context
     * @param dvwv the digital clock view
     * @param fileName to draw bitmap.
     * @return bitmap for file or null
     */
    public static Bitmap getBitmapFromFile(Context context, DigitalClockView dvwv, final String fileName) {
        WFLog.i(TAG, "getBitmapFromFile() - fileName: " + fileName);
        Bitmap imageBitmap = null;
        if (fileName != null && !fileName.isEmpty()) {
            String imageFileFullPath;

            // Extended-wallpaper files sit directly in the device folder; every other name is
            // resolved under clock_preview.
            if(fileName.contains(CLOCK_EXTENDED_BG_PREFIX)){
                imageFileFullPath = getGMDeviceFolderFullPath(context) + fileName;
            } else {
                imageFileFullPath = getClockRscFolderFullPath(context) + fileName;
            }

            WFLog.i(TAG, "getBitmapFromFile() - imageFileFullPath : " + imageFileFullPath);
            // ARGB_8888 keeps an alpha channel, which the circular crop below needs for its
            // transparent corners.
            BitmapFactory.Options optionsnew = new BitmapFactory.Options();
            optionsnew.inPreferredConfig = Bitmap.Config.ARGB_8888;
            imageBitmap = BitmapFactory.decodeFile(imageFileFullPath, optionsnew);

            if (imageBitmap != null) {
                // Any name containing "wallpaper" is cut to the 360-pixel circle by
                // getCroppedBitmap, so that bitmap has a fixed size whatever the file's size.
                if (fileName.contains("wallpaper")) {
                    imageBitmap = getCroppedBitmap(imageBitmap);
                }
            } else {
                // A missing or undecodable file returns null; when a view is passed, its
                // background is reset as well.
                if (dvwv != null) {
                    dvwv.setBackground("", "", ""); // Set default image for background.
                    WFLog.e(TAG, "background file DOES NOT EXIST - " + fileName);
                }
            }
        }  else {
            WFLog.e(TAG, "getBitmapFromFile() - fileName is invalid.");
        }
        return imageBitmap;
    }

    public static BitmapDrawable getDrawableFromFile(Context context, final String fileName) {
        WFLog.i(TAG, "getBitmapFromFile() - fileName: " + fileName);
        Bitmap imageBitmap = null;
        BitmapDrawable drawable = null;
        if (fileName != null && !fileName.isEmpty()) {
            String imageFileFullPath;
            // Unlike getBitmapFromFile, every name is resolved under clock_preview,
            // extended-wallpaper names included, and a failed decode only logs and returns null.
            imageFileFullPath = getClockRscFolderFullPath(context) + fileName;
            WFLog.i(TAG, "getBitmapFromFile() - imageFileFullPath : " + imageFileFullPath);
            BitmapFactory.Options optionsnew = new BitmapFactory.Options();
            optionsnew.inPreferredConfig = Bitmap.Config.ARGB_8888;
            imageBitmap = BitmapFactory.decodeFile(imageFileFullPath, optionsnew);
            if (imageBitmap != null) {
                if (fileName.contains("wallpaper")) {
                    imageBitmap = getCroppedBitmap(imageBitmap);
                }
                drawable = new BitmapDrawable(imageBitmap);
            } else {
                WFLog.e(TAG, "background file DOES NOT EXIST - " + fileName);
            }
        } else {
            WFLog.e(TAG, "getBitmapFromFile() - fileName is invaild.");
        }
        return drawable;
    }


    /**
     * Returns cropped bitmap by eliminating the area out of round UI on watch.
     *
     * @param imageBitmap that needs to be cropped.
     * @return cropped bitmap or blank bitmap
     */
    public static Bitmap getCroppedBitmap(final Bitmap imageBitmap) {
        WFLog.i(TAG, "getCroppedBitmap()");
        final int returnRadius = 180;
        // The output is always a new 360 by 360 ARGB bitmap; for a null input it stays fully
        // transparent.
        Bitmap resBitmap = Bitmap.createBitmap(returnRadius * 2, returnRadius * 2,
                Bitmap.Config.ARGB_8888);
        Bitmap bitmap = imageBitmap;

        if (bitmap != null) {
            // Only images smaller than 360 in either dimension are scaled, then to exactly 360 by
            // 360 without filtering; larger images keep their size, and only their top-left 360 by
            // 360 region is drawn into the circle.
            if (bitmap.getWidth() < returnRadius * 2 || bitmap.getHeight() < returnRadius * 2) {
                bitmap = Bitmap.createScaledBitmap(bitmap, returnRadius * 2, returnRadius * 2,
                        false);
            }

            Path path = new Path();
            // Math.min(360, 180) is 180, so the clip circle is centred at (180, 180) and just
            // touches all four edges.
            path.addCircle(returnRadius, returnRadius, Math.min(returnRadius * 2, returnRadius),
                    Path.Direction.CCW);
            Canvas canvas = new Canvas(resBitmap);
            canvas.clipPath(path);
            canvas.drawBitmap(bitmap, 0, 0, null);
        } else {
            WFLog.e(TAG, "getCroppedBitmap bitmap is null");
        }

        return resBitmap;
    }

    /**
     * Verify Digital Photo Clock Type.
     *
     * @param clockType the clock type
     * @return true if clock type is digital photo clock or false if it is not digital photo clock.
     */
    public static boolean isDigitalPhotoClock(final String clockType) {
        // A substring test, so any type string that contains the id matches; the my-photo id does
        // not contain this one, so the two checks do not overlap.
        boolean result = clockType != null
                && clockType.contains("com.samsung.watch-face-editor-digital-photo");
        return result;
    }

    public static boolean isMyPhotoClock(final String clockType) {
        boolean result = clockType != null
                && clockType.contains("com.samsung.watch-face-editor-digital-my-photo");
        return result;
    }

    /**
     * Verify U3 Clock Type.
     *
     * @param clockType the clock type
     * @return true if clock type is U3 clock or false if it is not U3 clock.
     */
    public static boolean isU3Clock(final String clockType) {
        // Only the suffix is tested; null returns false.
        boolean result = clockType != null && clockType.endsWith("-u3");
        return result;
    }

    public static boolean isLargeClock(final String clockType) {
        // Three exact id matches, unlike the substring tests used by the other type checks.
        boolean result = clockType != null && ((clockType
                .equals("com.samsung.watch-face-editor-digital-large")) || clockType
                .equals("com.samsung.watchface-solis-u6") || clockType
                .equals("com.samsung.watchface-pop-u6"));
        return result;
    }

    public static boolean isU7Clock(final String clockType) {
        // This check and the ones after it use contains, so a type string that embeds the id with
        // extra text around it also matches.
        boolean result = clockType != null && ((clockType
                .contains("com.samsung.clock-fitsummary")));
        return result;
    }

    public static boolean isB2Clock(final String clockType) {
        boolean result = clockType != null && ((clockType
                .contains("com.samsung.watchface-pop-b2")));
        return result;
    }

    public static boolean isB3Clock(final String clockType) {
        boolean result = clockType != null && ((clockType
                .contains("com.samsung.watchface-pop-b3")));
        return result;
    }

    public static boolean isF1Clock(final String clockType) {
        boolean result = clockType != null && ((clockType
                .contains("com.samsung.watchface-pop-f1")));
        return result;
    }

    /**
     * Verifies activity racer's watchface.
     *
     * @param clockType package name from
     * @return true if clock is activity racer, false if not.
     */
    public static boolean isActivityRacerClock(final String clockType) {
        boolean result = clockType != null && ((clockType
                .contains("com.samsung.clock-activityracer")));
        return result;
    }

    public static boolean isHistoryBGFile(String backgroundName) {
        // History backgrounds are recognized only by the extended-wallpaper prefix appearing
        // anywhere in the name.
        boolean result = backgroundName != null && backgroundName.contains(CLOCK_EXTENDED_BG_PREFIX);
        return result;
    }
    /**
     * Gets the clock name.
     *
     * @param clockType clock type to get clock name
     * @return clock name
     */
    public static String getClockName(final String clockType) {
        WFLog.i(TAG, "getClockName()");
        String clockName = null;
        // The digital photo check runs before the my-photo check; otherwise the photo-group
        // gallery type from the settings is used, and null when neither applies.
        if (isDigitalPhotoClock(clockType)) {
            clockName = DIGITAL_CLOCK_NAME;
        } else if (isMyPhotoClock(clockType)) {
            clockName = MY_PHOTO_CLOCK_NAME;
        } else if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
            clockName = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getGalleryType();
        }
        return clockName;
    }

    /**
     * Gets the current background.
     *
     * @param history background history which contains each background item.
     * @return file path of background image or null if history is null or has no elements
     */
    public static String getCurBackground(ArrayList<String> history) {
        WFLog.i(TAG, "getCurBackground()");
        String backgroundPath = null;
        // The history list is read as newest first, so element 0 is taken as the current
        // background.
        if (history != null && history.size() > 0) {
            backgroundPath = history.get(0);
        }
        return backgroundPath;
    }

    /**
     * Copies from source to output file.
     *
     * @param inputFileContainerPath full path of files to be copied
     * @param outputFileContainerPath full path of files to be newly copied.
     * @return result whether copying is successful or not.
     */
    public static boolean copyToTargetPath(String inputFileContainerPath,
            String outputFileContainerPath) {
        WFLog.i(TAG, "inputFilePath : " + inputFileContainerPath + "    ..." + "outputFileContainerPath : "
                + outputFileContainerPath);

        boolean isSuccessed = false;

        // Null paths skip all work and return false; surrounding whitespace is trimmed before the
        // paths are used.
        if (inputFileContainerPath != null && outputFileContainerPath != null) {
            //remove whitespaces
            inputFileContainerPath = inputFileContainerPath.trim();
            outputFileContainerPath = outputFileContainerPath.trim();
            if (!inputFileContainerPath.isEmpty() && !outputFileContainerPath.isEmpty()) {
                File inputFileContainer = new File(inputFileContainerPath);

                // A missing input file falls through to return false without a log of its own.
                if (inputFileContainer.exists()) {
                    FileInputStream inputStream = null;
                    FileOutputStream outputStream = null;
                    FileChannel source = null;
                    FileChannel destination = null;

                    // Delete outputFileContainerPath for new file to be saved
                    File outputFileContainer = new File(outputFileContainerPath);
                    // The old output is deleted first; if that fails, the copy is skipped, the old
                    // file stays in place and false is returned.
                    boolean isDeleted = true;
                    if (outputFileContainer.exists()) {
                        isDeleted = outputFileContainer.delete();
                        if (!isDeleted) {
                            WFLog.w(TAG, "It could not delete previous file located at: " + outputFileContainerPath);
                        }
                    }

                    try {
                        if (isDeleted) {
                            outputFileContainer.setReadable(true);
                            inputStream = new FileInputStream(inputFileContainer);
                            outputStream = new FileOutputStream(outputFileContainer);

                            // An empty input still creates an empty output file but leaves the
                            // result false.
                            if(inputStream.available()>0) {
                                source = inputStream.getChannel();
                                destination = outputStream.getChannel();
                                // A single transferTo call copies from offset 0, and any positive
                                // byte count is reported as success.
                                long result = source.transferTo(0, source.size(), destination);
                                if (result>0) {
                                    isSuccessed = true;
                                    WFLog.i(TAG, "Output file size: " + outputFileContainer.length());
                                    WFLog.w(TAG, "Output file saved at: " + outputFileContainerPath);
                                }
                            }
                        }
                    } catch (IllegalArgumentException | NonReadableChannelException | ClosedChannelException
                            | NonWritableChannelException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Streams and channels are closed one by one, each in its own try so that
                        // one failure does not skip the rest; the output stream is flushed before
                        // it is closed.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (outputStream != null) {
                            try {
                                outputStream.flush();
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (source != null) {
                            try {
                                source.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (destination != null) {
                            try {
                                destination.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                // This log is reached when a trimmed path is empty, not when the input file is
                // absent.
                WFLog.w(TAG, "No such input file exists: " + inputFileContainerPath);
            }
        }

        WFLog.w(TAG, "copyToTargetPath(" + inputFileContainerPath + ", " + outputFileContainerPath + ")-->result = " + isSuccessed);

        return isSuccessed;
    }

    /**
     * Initialize the ClocksSetupList.
     *
     * @param context the context
     */
    public static synchronized void initClocksSetupList(Context context) {
        WFLog.i(TAG, "initClocksSetupList()");

        // Synchronized together with the list getters so that a reload cannot interleave with a
        // read through getClockSetupList or the order-list getters.
        if (context == null) {
            WFLog.e(TAG, "Failed to initialize mClocksSetupList!!!");
            return;
        }

        String deviceID = HostManagerUtils.getCurrentDeviceID(context);
        ArrayList<ClocksSetup> tempClockList = HostManagerInterface.getInstance().getClocksSetup(deviceID);

        // A null list from the host leaves all the previously cached lists untouched.
        if (tempClockList == null) {
            WFLog.e(TAG, "tempClockList null");
            return;
        }

        // The cached list is replaced by a copy before any check, so even an empty result discards
        // the old clocks.
        mClocksSetupList = new ClockArrayList<>(tempClockList);
        if((mClocksSetupList.size()==0)) {
            WFLog.i(TAG, "initClocksSetupList() - mClocksSetupList is null or 0 length.");
            // Elapsed whole seconds since the last empty-list request. A request 25 seconds ago
            // means no resend; a gap under one second (diff 0) or of 60 seconds or more sends
            // again. With no earlier request the base is 0, so the gap is huge and a request goes
            // out.
            long diff = (long) ((System.currentTimeMillis() - lastWatchfaceListRequestTime) / 1000.0);
            if(diff>0 && diff< WATCHFACE_REQUEST_INTERVAL_SECOND) {
                WFLog.i(TAG, "JSON_MESSAGE_WATCHFACE_GET_CLOCKLIST_MISMATCH_REQ_FROM_WEARABLE already requested "+diff+" seconds before");
            } else {
                // 1308: request the clock list from the wearable
                HostManagerInterface.getInstance().sendJSONDataFromApp(deviceID, 1308, null);
                lastWatchfaceListRequestTime = System.currentTimeMillis();
            }
        } else {
            // For WC1 watches the method stops here, so the name map and both order lists keep
            // their old contents.
            if (isWC1(context)) {
                return ;
            }

            int clocksSetupListSize = mClocksSetupList.size();
            int clocksOrderSetupListSize = 0;
            int FallenclocksOrderSetupListSize = 0;
            // The name map is rebuilt from scratch; if a package appears twice, the later clock
            // name wins.
            mWatchfaceNameHashMap.clear();
            for(ClocksSetup clockSetup : mClocksSetupList)  {
                mWatchfaceNameHashMap.put(clockSetup.getPackageName(),
                        clockSetup.getClockName());
            }
            mClocksOrderSetupList = HostManagerInterface.getInstance().getClocksOrderSetup(deviceID);
            if (mClocksOrderSetupList != null) {
                clocksOrderSetupListSize = mClocksOrderSetupList.size();
            }

            mHiddenClocksOrderSetupList = HostManagerInterface.getInstance().getHiddenClocksOrderSetup(deviceID);
            if (mHiddenClocksOrderSetupList !=null) {
                FallenclocksOrderSetupListSize = mHiddenClocksOrderSetupList.size();
            }

            WFLog.w(TAG, "clocksSetupList_size : " + clocksSetupListSize
                    + ", clocksOrderSetupList_size : " + clocksOrderSetupListSize);

            // Every installed clock is expected in exactly one of the two order lists. For
            // example, 10 installed against 7 shown plus 2 hidden makes 9, so missing packages are
            // appended to the shown list; 10 against 12 prunes unknown and duplicate entries
            // instead.
            if (clocksSetupListSize == (clocksOrderSetupListSize+FallenclocksOrderSetupListSize)) {
                clockInfoMismtachRetryCount = 0;
            } else {
                WFLog.e(TAG, "it does not match clocksOrderSetupList_size!!!");
                if (clocksSetupListSize < (clocksOrderSetupListSize+FallenclocksOrderSetupListSize)) {
                    removeExtraClocksFromOrderList(clocksSetupListSize);
                } else {
                   addExtraClockstoOrderList(clocksSetupListSize);
                }
                // At most three resend requests are made across calls; the count resets only on a
                // later call that finds the sizes equal.
                if (clockInfoMismtachRetryCount < 3) {
                    WFLog.w(TAG, "clock apps mismatch case: clockInfoMismtachRetryCount : "
                            + clockInfoMismtachRetryCount);
                    clockInfoMismtachRetryCount++;
                    HostManagerInterface.getInstance().sendJSONDataFromApp(deviceID,
                            1308,
                            null);
                }
            }
        }
    }

    private static void addExtraClockstoOrderList(int clocksSetupListSize) {
        // Expects mClocksSetupList to be loaded with at least clocksSetupListSize entries. A
        // missing shown list is created so that new entries have somewhere to go.
        if (mClocksOrderSetupList == null) {
            mClocksOrderSetupList = new ArrayList<ClocksOrderSetup>();
        }
        for (int i=0; i< clocksSetupListSize; i++ ) {
            ClocksSetup item = mClocksSetupList.get(i);
            if(item!=null) {
                String pkgName = item.getPackageName();
                WFLog.w(TAG, "clockSetup pkgName : "+pkgName);
                int pos = -1;
                // Each installed package is searched for in the shown list, then in the hidden
                // list; pos only records whether either search found it.
                for (ClocksOrderSetup clockOrderSetup : mClocksOrderSetupList) {
                    if (clockOrderSetup.getPackageName().equals(pkgName)) {
                        pos = mClocksOrderSetupList.indexOf(clockOrderSetup);
                        WFLog.w(TAG, "shown list pos : "+pos);
                        break;
                    }
                }
                if(mHiddenClocksOrderSetupList!=null) {
                    for (ClocksOrderSetup clockOrderSetup : mHiddenClocksOrderSetupList) {
                        if (clockOrderSetup.getPackageName().equals(pkgName)) {
                            pos = mHiddenClocksOrderSetupList.indexOf(clockOrderSetup);
                            WFLog.w(TAG, "hidden list pos : "+pos);
                            break;
                        }
                    }
                }
                // Only packages found in neither list are added, always at the end of the shown
                // list, so newly seen clocks become shown faces.
                if (pos==-1) {
                    mClocksOrderSetupList.add(new ClocksOrderSetup(item.getPackageName()));
                }
            }
        }
    }

    private static void removeExtraClocksFromOrderList(int clocksSetupListSize) {
        int i;
        // itemFound is indexed by a package's position in the installed list and marks the first
        // order entry kept for that package.
        boolean itemFound[] = new boolean[clocksSetupListSize];
        for (i=0; i< mClocksOrderSetupList.size(); i++ ) {
            int pos=-1;
            // A null entry keeps pos at -1 and is removed like an unknown package.
            if(mClocksOrderSetupList.get(i)!=null) {
                String pkgName = mClocksOrderSetupList.get(i).getPackageName();
                WFLog.w(TAG, "clocksOrderSetup pkgName: " + pkgName);
                // A linear search for each order entry, so the cost grows with order-list size
                // times installed-list size.
                for(ClocksSetup clockSetup : mClocksSetupList)  {
                    if(clockSetup.getPackageName().equals(pkgName)) {
                        pos=mClocksSetupList.indexOf(clockSetup);
                        break;
                    }
                }
            }
            WFLog.w(TAG, "pos : "+pos);
            // Entries for packages that are not installed, and repeats of a package already kept,
            // are removed; i is stepped back so the element that shifts into slot i is checked
            // next. For example, [A, X, A] with X not installed ends as [A].
            if(pos==-1) {
                mClocksOrderSetupList.remove(i);
                i--;
            } else if(itemFound[pos]) {
                mClocksOrderSetupList.remove(i);
                i--;
            } else {
                itemFound[pos]=true;
            }
        }
        if(mHiddenClocksOrderSetupList==null) {
            return;
        }
        // The hidden list is pruned with a fresh itemFound, so the two lists are checked
        // independently and a package present in both stays in both.
        itemFound = new boolean[clocksSetupListSize];
        for (i=0; i< mHiddenClocksOrderSetupList.size(); i++ ) {
            int pos=-1;
            if(mHiddenClocksOrderSetupList.get(i)!=null) {
                String pkgName = mHiddenClocksOrderSetupList.get(i).getPackageName();
                WFLog.w(TAG, "hiddenclocksOrderSetup pkgName: " + pkgName);
                for(ClocksSetup clockSetup : mClocksSetupList)  {
                    if(clockSetup.getPackageName().equals(pkgName)) {
                        pos=mClocksSetupList.indexOf(clockSetup);
                        break;
                    }
                }
            }
            WFLog.w(TAG, "pos : "+pos);
            if(pos==-1) {
                mHiddenClocksOrderSetupList.remove(i);
                i--;
            } else if(itemFound[pos]) {
                mHiddenClocksOrderSetupList.remove(i);
                i--;
            } else {
                itemFound[pos]=true;
            }
        }
    }

    /**
     * Gets the inShown state from ClocksSetupList.
     *
     * @param context the context
     * @return current clock setup info of inShown state or null
     */
    public static ClocksSetup getIdleClockSetup(Context context) {
        WFLog.i(TAG, "getIdleClockSetup()");

        // Loads the list lazily; the idle clock is the first entry whose shown state is set.
        if (mClocksSetupList == null || mClocksSetupList.isEmpty()) {
            initClocksSetupList(context);
        }

        if (mClocksSetupList != null) {
            for (ClocksSetup clockSetup : mClocksSetupList) {
                if (clockSetup.getShownState()) {
                    WFLog.w(TAG, "getIdleClockSetup() - idleClock is "
                            + clockSetup.getPackageName());
                    return clockSetup;
                }
            }
        }

        WFLog.e(TAG, "getIdleClockSetup() - Not exist idleClock in mClocksSetupList!!!");
        // With no shown entry, setDefaultIdleClock reloads the list and marks one entry shown,
        // then the scan runs once more; null means that recovery failed too.
        setDefaultIdleClock(context);
        if((mClocksSetupList != null) && (mClocksSetupList.size()!=0)) {
            for (ClocksSetup clockSetup : mClocksSetupList) {
                if (clockSetup.getShownState()) {
                    WFLog.w(TAG, "getIdleClockSetup() - idleClock is " + clockSetup.getPackageName());
                    return clockSetup;
                }
            }
        }

        WFLog.e(TAG, "getIdleClockSetup() - Failed to recovery idle clock info!!!");
        return null;
    }

    /**
     * Gets the MyPhoto clock setup from ClocksSetupList.
     *
     * @param context the context
     * @return clock setup info of the MyPhoto clock or null
     */
    public static ClocksSetup getMyPhotoClockSetup(Context context) {
        WFLog.i(TAG, "getIdleClockSetup()");

        if (mClocksSetupList == null || mClocksSetupList.isEmpty()) {
            initClocksSetupList(context);
        }

        if (mClocksSetupList != null) {
            for (ClocksSetup clockSetup : mClocksSetupList) {
                // Returns the first installed clock whose package passes isMyPhotoPackage, or null
                // if none does.
                if(!isMyPhotoPackage(clockSetup.getPackageName())) {
                    continue;
                }
                WFLog.w(TAG, "getIdleClockSetup() - idleClock is " + clockSetup.getPackageName());
                return clockSetup;
            }
        }

        return null;
    }

    public static boolean isMyPhotoPackage(String pckgname) {
        // Any package ending in "u1", or the exact my-photo editor id, counts; a null name throws
        // NullPointerException.
        if(pckgname.endsWith("u1")) {
            return true;
        }
        if(pckgname.equals("com.samsung.watch-face-editor-digital-my-photo")) {
            return true;
        }

        return false;
    }

    /**
     * Gets the clock setup list.
     *
     * @return list of mClockSetupList
     */
    public static synchronized ClockArrayList<ClocksSetup> getClockSetupList(Context context) {
        WFLog.i(TAG, "getClockSetupList()");

        // Returns the shared cached list itself, so changes made by a caller affect every later
        // reader; null when loading left it empty.
        if (mClocksSetupList == null || mClocksSetupList.isEmpty()) {
            initClocksSetupList(context);
        }

        if (mClocksSetupList == null || mClocksSetupList.isEmpty()) {
            WFLog.e(TAG, "mClocksSetupList is null or empty!!!");
            return null;
        }  else if (isWC1(context) && isExistCreateClockXml(context)) {
            addCreateClockTemplateToList(context);
        }

        return mClocksSetupList;
    }

    /**
     * Gets the clock order setup list.
     *
     * @return list of mClocksOderSetupList
     */
    public static synchronized ArrayList<ClocksOrderSetup> getClockOrderSetupList() {
        WFLog.i(TAG, "getClockOrderSetupList()");

        // Loads nothing; it only reports what initClocksSetupList last stored, and an empty list
        // is reported as null like a missing one.
        if (mClocksOrderSetupList == null || mClocksOrderSetupList.isEmpty()) {
            WFLog.e(TAG, "mClocksOrderSetupList is null or empty!!!!");
            return null;
        }

        return mClocksOrderSetupList;
    }


    public static LinkedHashMap<String, Bitmap> fillBitmapsMap(LinkedHashMap<String, Bitmap> map, ClockArrayList<ClocksSetup> clocksSetuplist, Context context) {
        Bitmap bitmap = null;
        // Each preview is decoded downsampled toward the grid image size in pixels, from the image
        // path stored for the clock under the device folder.
        int imageSize =  (int)context.getResources().getDimension(R.dimen.clocks_layout_grid_image_size);
        // A map passed in is cleared and refilled, so a caller can keep one instance across
        // refreshes; LinkedHashMap keeps the order of the installed list.
        if (map == null) {
            map = new LinkedHashMap<String, Bitmap>();
        } else {
            map.clear();
        }

        for (ClocksSetup item : clocksSetuplist) {
            bitmap = decodeSampledBitmapFromFile(getGMDeviceFolderFullPath(context) + item.getClockImageName(), imageSize, imageSize);
            // Preloaded previews are used as they are; all others are cropped to a circle.
            if(!item.getPreloadedState()) {
                bitmap = getCircularCroppedBitmap(bitmap);
            }
            WFLog.w(TAG, "Adding bit map : " + bitmap);
            // Clocks whose image could not be decoded are left out of the map.
            if (bitmap != null) {
                map.put(item.getPackageName(), bitmap);
            }
        }
        WFLog.w(TAG, "Bitmap size : " + map.size());
        return map;
    }

    public static LinkedHashMap<String, Bitmap> fillDeletableWFBitmapsMap(ClockArrayList<ClocksSetup> clocksSetuplist, Context context) {
        Bitmap bitmap = null;
        int imageSize =  (int)context.getResources().getDimension(R.dimen.clocks_layout_grid_image_size);

        LinkedHashMap<String, Bitmap> map = new LinkedHashMap<String, Bitmap>();
        boolean isWC1 = isWC1(context);
        String filePath = null;

        for (ClocksSetup item : clocksSetuplist)  {
            // The selection depends on the watch: on non-WC1 watches only non-preloaded clocks are
            // listed; on WC1 every clock except the create template and the face currently shown.
            // For example, on WC1 the list [template, shown A, B] yields only B.
            if(!isWC1 && (item.getPreloadedState()!=false)) {
                continue;
            } else if(isWC1 && ((item.getPackageName().equals(CREATE_CLOCK_PACKAGE_NAME))
                    || (item.getShownState() == true))) {
                continue;
            }
            filePath = getGMDeviceFolderFullPath(context) + item.getClockImageName();
            bitmap = decodeSampledBitmapFromFile(filePath, imageSize, imageSize);
            bitmap = getCircularCroppedBitmap(bitmap);
            WFLog.w(TAG, "Adding bit map : " + bitmap);
            // Unlike fillBitmapsMap, a failed decode still adds the package, with a null bitmap.
            map.put(item.getPackageName(), bitmap);
        }
        WFLog.w(TAG, "Bitmap size : " + map.size());
        return map;
    }

    /**
     * Gets the hidden clock order setup list.
     *
     * @return list of mHiddenClocksOrderSetupList
     */
    public static synchronized ArrayList<ClocksOrderSetup> getHiddenClockOrderSetupList() {
        WFLog.i(TAG, "getHiddenClockOrderSetupList()");

        // Never returns null: a missing list is replaced by an empty one that is kept, so faces
        // moved into it stay there.
        if (mHiddenClocksOrderSetupList == null) {
            WFLog.e(TAG, "mHiddenClocksOrderSetupList is null ");
            mHiddenClocksOrderSetupList = new ArrayList<ClocksOrderSetup>();
        }

        return mHiddenClocksOrderSetupList;
    }

    public static void addCreateClockTemplateToList (Context context) {
        WFLog.i(TAG, "addCreateClockTemplateToList()");

        // The template uses the create-clock package id for two of its fields and placeholder
        // "dummy" strings elsewhere.
        ClocksSetup createClockSetup = new ClocksSetup(
                context.getResources().getString(R.string.menu_create_screen),
                CREATE_CLOCK_PACKAGE_NAME, CREATE_CLOCK_PACKAGE_NAME,
                "dummy", "dummy", false, "dummy", false,
                "WATCH_CLOCK", "dummy",
                false, false);

        // Expects mClocksSetupList to be loaded; any older template is removed first, so repeated
        // calls keep a single copy.
        removeCreateClockTemplateToList(mClocksSetupList);
        mClocksSetupList.add(createClockSetup);
    }

    public static void removeCreateClockTemplateToList (ClockArrayList<ClocksSetup> clocksSetupList) {
        WFLog.i(TAG, "removeCreateClockTemplateToList()");

        if (clocksSetupList == null) {
            WFLog.e(TAG, "removeCreateClockTemplateToList() - clocksSetupList is null!!!");
            return;
        } else {
            Iterator<ClocksSetup> clockSetupIter = clocksSetupList.iterator();

            while (clockSetupIter.hasNext()) {
                ClocksSetup clockSetup = clockSetupIter.next();
                if (clockSetup.getPackageName().equals(CREATE_CLOCK_PACKAGE_NAME)) {
                    WFLog.w(TAG, "removeCreateClockTemplateToList() - remove \"add template\" item to list.");
                    // Removing through the list rather than the iterator is followed by an
                    // immediate return, so the iterator never advances after the change and no
                    // ConcurrentModificationException can arise; only the first template found is
                    // removed.
                    clocksSetupList.remove(clockSetup);
                    return;
                }
            }
        }
    }

    private static void setDefaultIdleClock(Context context) {
        WFLog.i(TAG, "setDefaultIdleClock()");

        // Reloads the lists first so the choice is made from the host's current data.
        initClocksSetupList(context);

        // With no shown order list, the first installed clock becomes the idle face, is moved into
        // the shown order list when face management is enabled, and the updated list is sent to
        // the host.
        if ((mClocksOrderSetupList==null) || (mClocksOrderSetupList.size()==0)) {
            if((mClocksSetupList==null) || (mClocksSetupList.size()==0)) {
                return;
            }
            String newIdleClock = mClocksSetupList.get(0).getPackageName();
            mClocksSetupList.get(0).setShownState(true);
            WFLog.w(TAG, "set new idle clock to " + newIdleClock);

            WFLog.i(TAG, "setDefaultIdleClock : mClocksSetupList:" + mClocksSetupList);
            if (isManageWFEnabled(context, HostManagerUtils.getCurrentDeviceID(context))) {
               handleShownStateOfWatchface(context, newIdleClock, true);
            }
            HostManagerInterface.getInstance().setClocksSetup(
                    HostManagerUtils.getCurrentDeviceID(context), mClocksSetupList,
                    newIdleClock, false
            );
            return;
        }

        // set new idle clock info in settings.
        String newIdleClock = mClocksOrderSetupList.get(0).getPackageName();
        for (ClocksSetup clockSetup : mClocksSetupList) {
            if (clockSetup.getPackageName().equals(newIdleClock)) {
                clockSetup.setShownState(true);
            }
        }

        WFLog.w(TAG, "set new idle clock to " + newIdleClock);
        HostManagerInterface.getInstance().setClocksSetup(
                HostManagerUtils.getCurrentDeviceID(context), mClocksSetupList,
                newIdleClock, false);
    }

    public static void deleteTempFiles(String originFile, String originTempFile, String gear_temp) {
        WFLog.i(TAG, "deleteTempFiles() - resultXmlPath : " + originFile + " / tempXmlPath - "
                + originTempFile);
        WFLog.i(TAG, "deleteTempFiles() - gearTempXmlPath : " + gear_temp);

        boolean isRenamed = false;
        boolean isDeleted = false;

        File origin = new File(originFile);
        File originTemp = new File(originTempFile);
        File originGearTemp = new File(gear_temp);

        // The watch temp file takes priority: when it and the result file both exist, it replaces
        // the result and the plain temp file is deleted. Otherwise the plain temp file replaces
        // the result and the watch temp file is deleted; when the result file is absent, nothing
        // changes.
        if (originGearTemp.exists() && origin.exists()) {
            WFLog.w(TAG, "Change result.xml to gear_temp.xml");
            // The result is deleted and the temp file is renamed onto its name; both outcomes are
            // only logged, so if the rename fails, no result file remains.
            isDeleted = origin.delete();
            isRenamed = originGearTemp.renameTo(new File(originFile));
            originTemp.delete();
        } else if (origin.exists() && originTemp.exists()) {
            WFLog.w(TAG, "Change result.xml to temp.xml");
            isDeleted = origin.delete();
            isRenamed = originTemp.renameTo(new File(originFile));
            originGearTemp.delete();
        }

        WFLog.i(TAG, "deleteTempFiles() - renamed : " + isRenamed + " / deleted : " + isDeleted);
    }

    public static boolean isExistCreateClockXml(Context context) {
        boolean isExistCreateClock = false;

        // Only the file's presence in the device folder is checked, not its content.
        File createClockList = new File(
                getGMDeviceFolderFullPath(context) + "create_clocklist.xml");
        if (createClockList.exists()) {
            WFLog.i(TAG, "isExistCreateClockXml() - true");
            isExistCreateClock = true;
        } else {
            WFLog.i(TAG, "isExistCreateClockXml() - false");
        }

        return isExistCreateClock;
    }

    public static boolean isWC1(Context context, String deviceId) {
        // The live Bluetooth name is preferred; when it is null, the name stored for this device
        // id while disconnected is used. The result is true only for one exact model name.
        String devicename = HostManagerUtils.getBTName(context);
        if(devicename == null) {
            devicename = HostManagerUtils.getBTNameOnDisconnectedCase(context, deviceId);
        }
        boolean isWC1 = "Gear S2".equals(devicename) ;
        WFLog.w(TAG, "isWC1() - result : " + isWC1);
        return isWC1;
    }

    public static boolean isWC1(Context context) {
        // Unlike the two-argument form, there is no fallback when the live Bluetooth name is null,
        // and the result is then false.
        String devicename = HostManagerUtils.getBTName(context);
        boolean isWC1 = "Gear S2".equals(devicename);
        WFLog.w(TAG, "isWC1() - result : " + isWC1);
        return isWC1;
    }

    public static boolean isSolis(Context context) {
        String devicename = HostManagerUtils.getBTName(context);
        // True for either of two exact model names, using only the live Bluetooth name.
        boolean isSolis = "Gear C".equals(devicename) || "Gear S3".equals(devicename);
        WFLog.w(TAG, "isSolis() - result : " + isSolis);
        return isSolis;
    }

    public static boolean isSolis(Context context, String deviceID) {
        // Same model test, with the stored disconnected-name fallback when the live name is null.
        String devicename = HostManagerUtils.getBTName(context);
        if(devicename == null) {
            devicename = HostManagerUtils.getBTNameOnDisconnectedCase(context, deviceID);
        }
        boolean isSolis = "Gear C".equals(devicename) || "Gear S3".equals(devicename);
        WFLog.w(TAG, "isSolis() - result : " + isSolis);
        return isSolis;
    }

    public static boolean isGearSport(Context context) {
        String devicename = HostManagerUtils.getBTName(context);
        boolean isGearSport = "Gear Sport".equals(devicename);
        WFLog.w(TAG, "isGearSport() - result : " + isGearSport);
        return isGearSport;
    }

    public static boolean isGearSport(Context context, String deviceId) {
        // Same model test as the one-argument form, with the disconnected-name fallback.
        String devicename = HostManagerUtils.getBTName(context);
        if(devicename == null) {
            devicename = HostManagerUtils.getBTNameOnDisconnectedCase(context, deviceId);
        }
        boolean isGearSport = "Gear Sport".equals(devicename);
        WFLog.w(TAG, "isGearSport() - result : " + isGearSport);
        return isGearSport;
    }

    public static boolean isGalileo(Context context, String deviceID) {
        String devicename = HostManagerUtils.getBTName(context);
        WFLog.i(TAG, "btname1 = "+devicename+" deviceID ="+deviceID);
        if(devicename == null) {
            devicename = HostManagerUtils.getBTNameOnDisconnectedCase(context, deviceID);
        }
        WFLog.i(TAG, "btname2 = "+devicename);
        // True for either of two exact model names, after the same disconnected-name fallback.
        boolean isGalileo = "Gear S4".equals(devicename)
                || "Galaxy Watch".equals(devicename) ;
        WFLog.w(TAG, "isGalileo : " + isGalileo);
        return isGalileo;
    }

    public static boolean isManageWFEnabled(Context context, String deviceId) {
        boolean isWatchfaceManageSupported = false;
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        // Reads a boolean flag from the per-device watchface preference file named by
        // getWatchfacePrefFileName; the context is not used.
        String preferenceFileName = getWatchfacePrefFileName(deviceId);
        isWatchfaceManageSupported = hostManagerInterface.getPreBooleanWithFilename(deviceId,preferenceFileName, GlobalConst.PREF_KEY_IS_MANAGE_WF_SUPPORTED);
        WFLog.w(TAG, "isManageWFEnabled:" + isWatchfaceManageSupported);
        return isWatchfaceManageSupported;
    }

    public static boolean isCategoryScreenSupported(Context context, String deviceID) {
        boolean support = false;
        String btName = HostManagerUtils.getBTName(context);
        if (btName == null) {
            btName = HostManagerUtils.getBTNameOnDisconnectedCase(context, deviceID);
        }

        WFLog.i(TAG, "btname1 = "+btName+" deviceID ="+deviceID);
        // The Bluetooth name fetched above only feeds the log; the answer is simply whether the
        // watch is not WC1.
        support = !isWC1(context, deviceID);
        WFLog.w(TAG, "isCategoryScreenSupported() " + support);
        return support;
    }

    public static boolean isSortbyRecentFeatureSupported(Context context, String deviceID) {
        boolean support = false;

        // True for one model matched by name, or for any watch that reports the
        // "support.sortbyrecents" feature.
        if (isGearSport(context, deviceID) || Utilities.isSupportFeatureWearable(deviceID,
                "support.sortbyrecents")) {
            support = true;
        }

        return support;
    }

    public static int getCategoryListVersion(Context context, String deviceID) {
        int version = -1;
        if(context == null) {
            return version;
        }
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(
                "preference_category", Context.MODE_PRIVATE);
        // The key carries the device id, so each watch keeps its own version; -1 means the value
        // was never stored or no context was given.
        version = prefs.getInt("preference_category.category_list_version"+deviceID, -1);
        WFLog.w(TAG, "getCategoryListVersion()::" + version);
        return version;
    }

    public static void setCategoryListVersion(Context context, int version, String deviceID) {
        WFLog.w(TAG, "setCategoryListVersion()::"+ version);
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(
                "preference_category", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("preference_category.category_list_version" + deviceID, version);
        // apply writes to disk asynchronously, but the shared preferences object holds the new
        // value in memory at once, so a later read in the same process sees it.
        editor.apply();
    }

    public static boolean isAodFeatureSupported(Context context, String deviceID) {
        boolean val = false;
        // Both arguments are ignored; support is inferred only from the host returning a watchface
        // setting object.
        if (HostManagerInterface.getInstance().getWatchfaceSetting() != null) {
            val = true;
        }
        return val;
    }

    /**
     * Gets the file name without extension.
     *
     * @param fileName file name to be removed extension.
     * @return file name without extension or null if no extension included
     */
    public static String removeExtension(String fileName) {
        String removedExtension = null;
        if(fileName!=null && !fileName.isEmpty()) {
            // Cuts at the first ".png", so "a.png.png" gives "a"; a name without ".png" returns
            // null, and a null or empty name also returns null through the initial value.
            int index = fileName.indexOf(GALLERY_EXTENSION);
            if(index<0) {
                return null;
            }
            removedExtension = fileName.substring(0, index);
        }
        return removedExtension;
    }

    /**
     * Gets the 24 hour format file path for the image.
     *
     * @param context the context
     * @param filePath that may need to be involved 24 hour format.
     * @return new file path containing "_24h" suffix or original file path
     */
    public static String get24HourImageFilePath(Context context, String filePath) {
        WFLog.i(TAG, "get24HourImageFilePath() - filePath" + filePath);
        String removedFileExtension = removeExtension(filePath);
        if (removedFileExtension == null) {
            WFLog.e(TAG, "removeExtension() is failed");
            return filePath;
        }
        // For "face.png" this probes "face_24h.png" under clock_preview and returns that relative
        // name if the file exists, or the original name if not.
        String newFilePath = removedFileExtension + "_24h" +GALLERY_EXTENSION;
        String newFileFullPath = getClockRscFolderFullPath(context) + newFilePath;

        if(isExistedFile(newFileFullPath)) {
            WFLog.w(TAG, "get24HourImageFilePath() - newFilePath" + newFilePath);
            return newFilePath;
        } else {
            WFLog.w(TAG, "24hour images is not existed.");
            return filePath;
        }
    }

    /**
     * Gets the country-based image file path.
     *
     * @param context the context
     * @param filePath that may need to be involved country format.
     * @return new file path containing "_??" suffix or original file path
     */
    public static String getCountryImageFilepath(Context context, String filePath) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale = config.locale;

        WFLog.w(TAG, "getCountryImageFilepath() - filePath : " + filePath
                +", getLanguage() : " + locale.getLanguage()
                + ", getCountry() : " + locale.getCountry());
        String removedFileExtension = removeExtension(filePath);
        if (removedFileExtension == null) {
            WFLog.e(TAG, "removeExtension() is failed");
            return filePath;
        }
        // The first pass maps the UI language to a language_country code; for zh and en the
        // country comes from the default locale rather than from the resource configuration. Other
        // languages pass through unchanged.
        String language = locale.getLanguage();
        switch (language) {
            case "ko":
                language = "ko_KR";
                break;
            case "zh":
                Locale cur = Locale.getDefault();
                if (cur.getCountry().equals("HK")) {
                    language = "zh_HK";
                } else if (cur.getCountry().equals("TW")) {
                    language = "zh_TW";
                } else {
                    language = "zh_CN";
                }
                break;
            case "ja":
                language = "ja_JP";
                break;
            case "en":
                Locale enCur = Locale.getDefault();
                if (enCur.getCountry().equals("GB")) {
                    language = "en_GB";
                } else {
                    language = "en_US";
                }
                break;
        }
        String newFilePath = filePath;

        // The second pass picks a suffix, so for "bg.png" in Korean it tries "bg_kr.png". en_GB
        // and languages not listed get no suffix, which leaves newFilePath equal to filePath.
        switch (language) {
            case "ko_KR":
                newFilePath = removedFileExtension + "_kr" + GALLERY_EXTENSION;
                break;
            case "en_US":
                newFilePath = removedFileExtension + "_en" + GALLERY_EXTENSION;
                break;
            case "ja_JP":
            case "ja":
                newFilePath = removedFileExtension + "_jp" + GALLERY_EXTENSION;
                break;
            case "zh_CN":
                newFilePath = removedFileExtension + "_cn" + GALLERY_EXTENSION;
                break;
            case "zh_TW":
                newFilePath = removedFileExtension + "_tw" + GALLERY_EXTENSION;
                break;
            case "zh_HK":
                newFilePath = removedFileExtension + "_hk" + GALLERY_EXTENSION;
                break;
        }
        String newFileFullPath = getClockRscFolderFullPath(context) + newFilePath;

        // An existing localized file wins; when it is missing, the original name is used. When no
        // suffix applied and the original file itself is missing, the English variant is returned
        // without checking that it exists.
        if (isExistedFile(newFileFullPath)) {
            return newFilePath;
        } else if (!filePath.equals(newFilePath)) {
            WFLog.e(TAG, "Country Image file doesn't existed.");
            newFilePath = filePath;
        } else { // set eng image name
            newFilePath = removedFileExtension + "_en" + GALLERY_EXTENSION;
        }
        return newFilePath;
    }

    public static String getClockListFilePath(Context context) {
        // The clock list XML sits directly in the device folder.
        return getGMDeviceFolderFullPath(context) + "clocklist.xml";
    }

    public static boolean verifyClocksData(Context context) {
        WFLog.w(TAG, "verifyClocksData()");
        if (mClocksSetupList == null || mClocksSetupList.isEmpty()) {
            initClocksSetupList(context);
        }

        if (mClocksSetupList == null || mClocksSetupList.isEmpty()) {
            WFLog.e(TAG, "verifyClocksData() - mClocksSetupList is null!!!");
            return false;
        }

        boolean isValid = true;
        String clockImage;

        // Every clock's preview image must exist in the device folder; image names equal to
        // "dummy" are placeholders and are skipped.
        for (int i=0; i<mClocksSetupList.size(); i++) {
            ClocksSetup clockSetup = mClocksSetupList.get(i);
            if(clockSetup.getClockImageName().equals("dummy")) {
                continue;
            }
            clockImage = getGMDeviceFolderFullPath(context) + clockSetup.getClockImageName();
            if (!isExistedFile(clockImage)) {
                String pack = clockSetup.getPackageName();
                if(clockImageRequestedList == null) {
                    clockImageRequestedList = new ArrayList<String>();
                }
                // Each missing package is requested from the watch at most once until
                // removeClockfromClockImageRequestedList clears it, but the result stays false as
                // long as any image is missing.
                if(!clockImageRequestedList.contains(pack)) {
                    WFLog.w(TAG, "request missing file to watch");
                    clockImageRequestedList.add(pack);
                    HostManagerInterface.getInstance().getWFImageByteArray(
                            HostManagerUtils.getCurrentDeviceID(context), pack, clockSetup.getClassName(), clockSetup.getClockType());
                }
                isValid = false;
            }
        }

        return isValid;
    }

    public static void removeClockfromClockImageRequestedList(String pckName) {
        WFLog.w(TAG, "removeClockfromClockImageRequestedList:"+pckName);
        if(clockImageRequestedList!=null && (clockImageRequestedList.size()>0)){
            // Removes the first matching entry, which lets verifyClocksData request that package's
            // image again.
            clockImageRequestedList.remove(pckName);
        }
    }

    public static String removeBackgroundPostFix(String backgroundFilePath) {
        String newFilePath = backgroundFilePath;
        WFLog.i(TAG, "removeBackgroundPostFix() - fileName : "+backgroundFilePath);
        // Keeps the text before the first postfix occurrence, so "bg_com_off_vi_off" gives "bg".
        // split takes a regular expression, which matches literally here because the postfixes
        // contain no special characters.
        if (backgroundFilePath.contains(BACKGROUND_COM_OFF_VI_OFF)) {
            newFilePath = backgroundFilePath.split(BACKGROUND_COM_OFF_VI_OFF)[0];
        } else if (backgroundFilePath.contains(BACKGROUND_COM_ON_VI_OFF)) {
            newFilePath = backgroundFilePath.split(BACKGROUND_COM_ON_VI_OFF)[0];
        }
        return newFilePath;
    }

    public static String getBackgroundImageFileName(Context context, String filePath, String postFix){
        WFLog.i(TAG, "getBackgroundImageFileName() - filePath : "+filePath);
        String removedFileExtension = removeExtension(filePath);
        if (removedFileExtension == null) {
            WFLog.e(TAG, "removeExtension() is failed");
            return filePath;
        }
        // Example: "bg_com_off_vi_off.png" with postfix "_com_on_vi_off" loses its extension, has
        // its old postfix stripped to "bg", and "bg_com_on_vi_off.png" is probed; the original is
        // returned if that file is absent or the name lacks ".png".
        String createdFilepath = removedFileExtension;
        String prefixFilePath = removeBackgroundPostFix(createdFilepath);
        WFLog.w(TAG, "prefixFilePath : "+prefixFilePath);
        String newFilePath = prefixFilePath + postFix + GALLERY_EXTENSION;
        String newFileFullPath = getClockRscFolderFullPath(context) + newFilePath;

        if(isExistedFile(newFileFullPath)) {
            WFLog.w(TAG, "getBackgroundImageFileName() - newFilePath" + newFilePath);
            return newFilePath;
        } else {
            WFLog.e(TAG, "getBackgroundImageFileName() - image is not existed.");
            return filePath;
        }
    }

    public static String removePostFix(String filePath, String imagePostFix){
        WFLog.i(TAG, "removePostFix() - fileName : "+filePath+", postFix: "+imagePostFix);
        if(filePath==null || filePath.isEmpty() || !filePath.contains(imagePostFix) || !filePath.contains(GALLERY_EXTENSION)) {
            WFLog.e(TAG, "removePostFix() - fileName : "+filePath);
            return null;
        }

        // Example: "bg_com_on_vi_off.png" with "_com_on_vi_off" gives "bg.png". Everything after
        // the first postfix is dropped and ".png" is added again; split treats the postfix as a
        // regular expression.
        String prefix = filePath.split(imagePostFix)[0]+GALLERY_EXTENSION;
        return prefix;
    }

    public static String addPostFix(String filePath, String imagePostFix){
        WFLog.i(TAG, "addPostFix() - fileName : "+filePath+", postFix: "+imagePostFix);
        if(filePath==null || filePath.isEmpty() || !filePath.contains(GALLERY_EXTENSION)) {
            WFLog.e(TAG, "addPostFix() - fileName : "+filePath);
            return null;
        }

        // Inserts the postfix before the first ".png", so "bg.png" with "_24h" gives "bg_24h.png";
        // an empty postfix returns the name up to and including that first ".png".
        String prefix = removeExtension(filePath);
        if (prefix == null) {
            return null;
        }
        String complication = prefix+imagePostFix+GALLERY_EXTENSION;
        return complication;
    }

    public static String getComplicatedImageFilepath(Context context, String filePath, String postFix) {
        WFLog.w(TAG, "getComplicatedImageFilepath() - fileName : "+filePath+", postFix: "+postFix);
        String is24Hour = "";
        if(DateFormat.is24HourFormat(context)){
            is24Hour = "_24h";
        }
        // Candidates are tried in order, each passed through getCountryImageFilepath, and the
        // first that exists under clock_preview is returned. With a 24-hour clock, "face.png" and
        // postfix "_c" try "face_24h_c.png", then "face_c.png", then "face_24h.png", and finally
        // the localized form of "face.png" without an existence check.
        String complication24Hour = addPostFix(filePath, is24Hour+postFix);
        String folder = getClockRscFolderFullPath(context);
        String newFileImage = getCountryImageFilepath(context, complication24Hour);
        String newFileFullPath = folder+newFileImage;
        if(isExistedFile(newFileFullPath)) {
            return newFileImage;
        }

        String complicationNo24Hour = addPostFix(filePath, postFix);
        newFileImage = getCountryImageFilepath(context, complicationNo24Hour);
        newFileFullPath = folder+newFileImage;
        if(isExistedFile(newFileFullPath)) {
            return newFileImage;
        }

        // With a 12-hour clock is24Hour is empty, so this third candidate is just "face.png".
        String complicationNo24HourNo = addPostFix(filePath, is24Hour);
        newFileImage = getCountryImageFilepath(context, complicationNo24HourNo);
        newFileFullPath = folder+newFileImage;
        if(isExistedFile(newFileFullPath)) {
            return newFileImage;
        }

        return getCountryImageFilepath(context, filePath);
    }

    public static String removeSpace(String filePath) {
        if( ( filePath == null ) || filePath.isEmpty() ) {
            return null;
        }
        String exportedFile = filePath;
        char remvspc[] = exportedFile.toCharArray();
        StringBuilder xxx = new StringBuilder();

        // Copies characters up to the first newline and drops the rest; spaces and other
        // whitespace are kept, and a name without a newline comes back unchanged.
        for (char raw:remvspc) {
            if(raw=='\n'){
                break;
            } else {
                xxx.append(raw);
            }
        }
        WFLog.w(TAG, "removeSpace() - fileName: "+filePath+", newFileName : "+xxx);
        return xxx.toString();
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        WFLog.i(TAG,"calculateInSampleSize() - options:" + options + ", reqWidth: " + reqWidth + ", reqHeight: " + reqHeight);
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;

        // Doubles the factor while both halved dimensions divided by it still meet the request, so
        // the decoded image stays at least as large as asked. Example: 1000 by 800 for 100 by 100
        // gives halves of 500 and 400; factors 2, 4 and 8 pass, 16 fails, so 8 is used and decodes
        // to about 125 by 100.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while ((halfHeight / inSampleSize >= reqHeight)
                    && (halfWidth / inSampleSize >= reqWidth)) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {
        WFLog.i(TAG,"decodeSampledBitmapFromFile() - imageFileName:" + filePath + ", reqWidth: " + reqWidth + ", reqHeight: " + reqHeight);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass with inJustDecodeBounds only fills outWidth and outHeight, without
        // allocating pixels; the second pass decodes with the computed sample size. A missing or
        // unreadable file gives null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

    public static String getFixedBezelImageName(Context context) {
        String deviceType =  HostManagerUtils.getDeviceType(HostManagerUtils.getCurrentDeviceID(context));
        if( deviceType == null ) {
            WFLog.w(TAG, "getFixedBezelImageName() - deviceType is null");
            return null;
        }

        // Device types are matched by substring; two groups map to two preview images, and any
        // other type returns null.
        if(deviceType.contains("815")||deviceType.contains("810") ) {
            WFLog.w(TAG, "getFixedBezelImageName() - image : gearmanager_preview_watch_1.jpg");
            return WATCH_PREVIEW_IMAGE_FILE_1;
        } else if (deviceType.contains("805") || deviceType.contains("800")) {
            WFLog.w(TAG, "getFixedBezelImageName() - image : gearmanager_preview_watch_2.jpg");
            return WATCH_PREVIEW_IMAGE_FILE_2;
        }
        WFLog.w(TAG, "getFixedBezelImageName() - it is not Galileo");
        return null;
    }

    private static final String WATCH_PREVIEW_IMAGE_FILE_1 = "gearmanager_preview_watch_1.jpg";
    private static final String WATCH_PREVIEW_IMAGE_FILE_2 = "gearmanager_preview_watch_2.jpg";


    public static Bitmap getBezelImageForWatch(Context context, String image) {
        if (TextUtils.isEmpty(image)) {
            WFLog.w(TAG, "getBezelImageForWatch() - no ImageName");
            return null;
        }

        Bitmap bitmap = null;
        String filePath = ClockUtils.getClockRscFolderFullPath(context)+BEZEL_RESOURCE_FOLDER+File.separator+image;
        File bezelImage = new File(filePath);
        if(bezelImage.exists()) {
            WFLog.w(TAG, "getBezelImageForWatch() - File exists : "+filePath);
            // The target height is a layout dimension in pixels, chosen by whether the new
            // watchface layout is supported.
            int targetHeight = context.getResources().getDimensionPixelSize(WatchfaceUtils.isNewWatchfaceSupport?R.dimen.clock_preview_n_layout_height:R.dimen.clock_preview_layout_height);
            int targetWidth = 0;
            // A required width of 0 means only the height limits the sample size, because every
            // halved width divided by the factor is at least 0.
            bitmap = decodeSampledBitmapFromFile(filePath, targetWidth, targetHeight);
            if(bitmap == null || bitmap.getHeight() <= 0) {
                return null;
            }
            // The width is scaled to keep the aspect ratio at the target height: an 800-high,
            // 400-wide decode with a 400-pixel target becomes 200 by 400. The zero-height check
            // above rules out a division by zero here.
            int scaledWidth = (bitmap.getWidth() * targetHeight) / bitmap.getHeight();
            bitmap = Bitmap.createScaledBitmap(bitmap,
                    scaledWidth, targetHeight, true);
            return bitmap;
        } else {
            WFLog.w(TAG, "getBezelImageForWatch() - Can't find file : "+filePath);
            return null;
        }

    }


    public static void initWatchfaceFilePath() {
        WFLog.i(TAG, "initWatchfaceFilePath()");

        // Clears the cached folders so the next getter call rebuilds them, for example after a
        // switch of watch; the cache-folder path is not among them.
        GM_FOLDER_FULL_PATH = null;
        GM_DEVICE_FOLDER_FULL_PATH = null;
        CLOCK_RESOURCE_FOLDER_FULL_PATH = null;
        CLOCK_DEFAULT_INFO_FOLDER_FULL_PATH = null;
    }

    public static boolean isTalkbackEnabled(Context context) {
        boolean result = false;
        String parsingString = "";
        String accesibilityService = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
        if (accesibilityService != null) {
            String talkbackPackageName = "com.samsung.android.app.talkback.TalkBackService";
            String googleTalkbackPackageName = "com.google.android.marvin.talkback.TalkBackService";
            // Wrapping the service name in ".*" makes matches act as a contains test over the
            // enabled-services string, and "(?i)" makes it case-insensitive; either of the two
            // service names counts.
            parsingString = ".*" + talkbackPackageName + ".*";
            if (accesibilityService.matches("(?i)" + parsingString)) {
                result = true;
            } else {
                parsingString = ".*" + googleTalkbackPackageName + ".*";
                if (accesibilityService.matches("(?i)" + parsingString)) {
                    result = true;
                } else {
                    result = false;
                }
            }
            WFLog.w(TAG, "isTalkbackEnable : " + result + ", accesibilityService : " + accesibilityService);
        } else {
            WFLog.w(TAG, "accessibilityService is null");
        }

        return result;
    }

    public static Bitmap getCircularCroppedBitmap(Bitmap imageBitmap) {
        Bitmap resBitmap = null;
        if (imageBitmap == null) {
            return imageBitmap;
        }
        try {
            int bitmapWidth = imageBitmap.getWidth();
            int bitmapHeight = imageBitmap.getHeight();

            // The output has the same size as the input; pixels outside the inscribed circle stay
            // transparent.
            resBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                    Bitmap.Config.ARGB_8888);

            Bitmap bitmap = imageBitmap;
            Canvas canvas = new Canvas(resBitmap);

            Path path = new Path();
            // The radius is half the shorter side and the centre is the middle of the pixel grid:
            // a 100 by 60 bitmap gives centre (49.5, 29.5) and radius 30, so the circle touches
            // the top and bottom edges.
            final float radius = Math.min(bitmapWidth, bitmapHeight) / 2.0f;
            final float x = (bitmapWidth - 1.0f) / 2;
            final float y = (bitmapHeight - 1.0f) / 2;
            path.addCircle(x, y, radius, Path.Direction.CCW);
            canvas.clipPath(path);

            canvas.drawBitmap(bitmap, 0, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resBitmap;
    }

    public static boolean getAODPopUpShownValue(Context context) {
        if (context == null) {
            return false;
        }
        boolean value = false;
        String modelname = null;
        String aodKey = null;
        final String PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_SHOWN_KEY = "isWatchAodHelpBubbleShown";
        final String PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_FILE = "watchface_aod_help_bubble_pref";
        // The flag is stored per watch model: the key is the fixed key name followed by the model
        // name read from another preference file, and a missing model name is appended as the text
        // "null".
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(
                "bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE);
        if (prefs != null) {
            modelname = prefs.getString("MODELNAME", null);
        } else {
            modelname = "";
        }
        aodKey = PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_SHOWN_KEY + modelname;

        WFLog.i(TAG, "getAODPopUpShownValue, model name = " + modelname +
                " aodKey = " + aodKey);
        prefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_FILE, Context.MODE_PRIVATE);
        if (prefs != null) {
            // Defaults to false when the flag was never set.
            value = prefs.getBoolean(aodKey, false);
        }

        WFLog.w(TAG, "getAODPopUpShownValue, pref value = " + value);

        return value;
    }

    public static void setAODPopUpShownValue(Context context, boolean value) {
        if (context == null) {
            return;
        }
        String modelname = null;
        String aodKey = null;
        final String PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_SHOWN_KEY = "isWatchAodHelpBubbleShown";
        final String PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_FILE = "watchface_aod_help_bubble_pref";
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(
                "bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE);

        if (prefs != null) {
            modelname = prefs.getString("MODELNAME", null);
        } else {
            modelname = "";
        }
        aodKey = PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_SHOWN_KEY + modelname;
        WFLog.i(TAG,
                "setAODPopUpShownValue, model name = " + modelname +
                        " aodKey = " + aodKey);
        // Builds the same model-specific key as getAODPopUpShownValue, so the two read and write
        // one entry; apply stores the value asynchronously.
        prefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(aodKey, value);
        editor.apply();
        WFLog.w(TAG, "setAODPopUpShownValue, aodKey set to " + value);
    }

    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static boolean isExistedFile(String filePath) {
        boolean isExisted = false;
        // A null path counts as a file that does not exist.
        if (filePath != null) {
            File connectFile = new File(filePath);
            isExisted = connectFile.exists();
        }
        WFLog.w(TAG, "isExistedFile() - filePath : " + filePath + ", existed : "
                + isExisted);
        return isExisted;
    }

    /**
     * Puts boolean value to Shared preference
     * @param context the context
     * @param isWatchfaceEnteredStylize whether the stylize screen was entered
     */
    public static void setIsStylizeEnteredPref(Context context, boolean isWatchfaceEnteredStylize) {
        WFLog.w(TAG, "setIsStylizeEnteredPref() - isStylizeEntered : "
                + isWatchfaceEnteredStylize);
        // Stored through the host in the per-device watchface preference file, under a fixed key.
        String deviceID = HostManagerUtils.getCurrentDeviceID(context);
        String preferenceFileName = getWatchfacePrefFileName(deviceID);
        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(deviceID,
                preferenceFileName, "isWatchfaceEnteredStylize", isWatchfaceEnteredStylize);
    }

    public static boolean canWFTabBeEnabled(final Context context) {
        boolean returnVal = true;
        String currentDeviceID = HostManagerUtils.getCurrentDeviceID(context);
        boolean isUPSMode = Utilities.isUltraPowerSavingMode(currentDeviceID);
            // The tab is enabled only when the current watch is connected over Bluetooth and is
            // not in ultra power saving mode.
            returnVal = (isDeviceConnectedByBT(context) && !(isUPSMode));
        WFLog.w(TAG, " isUPSMode="+isUPSMode);
        return returnVal;
    }

    public static boolean isDeviceConnectedByBT(final Context context) {
        String currentDeviceID = HostManagerUtils.getCurrentDeviceID(context);
        // The host's connected flag and the connection type must both agree.
        boolean isDeviceConnected = HostManagerInterface
                .getInstance().isConnected(currentDeviceID);
        int type =  HostManagerUtils.getConnectedType(currentDeviceID);
        WFLog.w(TAG, "isConnected: " + isDeviceConnected + " Type = " + type);
        // Connected type 1 is Bluetooth.
        return isDeviceConnected && (type == 1);
    }

    public static void copyUserSamplerResultFile(Context context, String resultXmlPath, String tempXmlPath) {
        // Both paths are relative to the device folder; the file is read and written as UTF-8
        // text, line by line.
        String folderPath = getGMDeviceFolderFullPath(context);
        File fromFile = new File(folderPath + resultXmlPath);
        File toFile = new File(folderPath + tempXmlPath);

        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(fromFile), "UTF-8"));
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                    toFile), "UTF-8"));
            String nextString = null;

            // Line endings become the platform separator, and the last line always ends with one.
            // A read error stops the copy and leaves a partial destination file.
            try {
                // readLine drops line terminators, so each line is written back with one.
                while ((nextString = reader.readLine()) != null) {
                    writer.write(nextString);
                    writer.newLine();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



    public static Bitmap getMaskedBitmap(final Bitmap dst, final Bitmap src, PorterDuff.Mode mode) {
        // Works on a mutable ARGB copy, so dst itself is left untouched; src is drawn at the
        // origin with the given Porter-Duff mode, so for example DST_IN keeps dst pixels only
        // where src is opaque.
        Bitmap result = dst.copy(Bitmap.Config.ARGB_8888, true);
        result.setHasAlpha(true);

        Canvas resultCanvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(mode));
        resultCanvas.drawBitmap(src, 0, 0, paint);

        return result;
    }

    public static void resetClockDataList() {
        // Drops the installed and shown lists so the next getter reloads them; the hidden list and
        // the name map keep their contents until a reload replaces them.
        mClocksSetupList = null;
        mClocksOrderSetupList = null;
    }

    public static String getWatchfacePrefFileName(String deviceid) {
        // The name is the model name, "_", the device id, then "_watchfacePref", giving one
        // preference file per watch.
        return HostManagerUtils.getGearModelName(deviceid) + "_"+ deviceid + "_watchfacePref" ;
    }

    public static boolean handleShownStateOfWatchface(Context context, String watchFacePackageName, boolean isNotHidden) {
        // Moves one face between the shown and hidden order lists: true moves it from hidden to
        // shown, false the other way.
        ArrayList<ClocksOrderSetup> shownList = getClockOrderSetupList();//what are shown in watch currently
        ArrayList<ClocksOrderSetup> hiddenApps = getHiddenClockOrderSetupList();//what are hidden in watch currently

        // With no shown order list (null or empty), a new empty one is used and cached.
        if (shownList == null) {
            shownList = new ArrayList<ClocksOrderSetup>();
            mClocksOrderSetupList = shownList;
        }
        boolean isItemMoved = false;
        if (isNotHidden) {
            isItemMoved = moveItemFromOneListToAnother(watchFacePackageName, hiddenApps, shownList);
        } else {
            isItemMoved = moveItemFromOneListToAnother(watchFacePackageName, shownList, hiddenApps);
        }
        // Only an actual move is stored by the host and announced to the watch; a package absent
        // from the source list changes nothing and returns false.
        if (isItemMoved) {
            String deviceID = HostManagerUtils.getCurrentDeviceID(context);
            HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
            hostManagerInterface.setClocksOrderSetup(deviceID, shownList, hiddenApps);
            // 1305: notify the wearable of the rearranged order
            hostManagerInterface.sendJSONDataFromApp(deviceID,
                    1305, null);
            return true;
        } else {
            return false;
        }

    }

    private static boolean moveItemFromOneListToAnother(String watchFacePackageName, ArrayList<ClocksOrderSetup> fromList, ArrayList<ClocksOrderSetup> toList) {

        for (ClocksOrderSetup setup : fromList) {
            // Package names are compared case-insensitively; only the first match moves, and it
            // goes to the end of the target list.
            if (watchFacePackageName.equalsIgnoreCase(setup.getPackageName())) {
                fromList.remove(setup);
                toList.add(setup);
                WFLog.i(TAG, watchFacePackageName + "moved successfully");
                // Returning right after the removal ends the for-each before it can advance and
                // throw ConcurrentModificationException.
                return true;
            }
        }

        WFLog.i(TAG, "Couldn't find the package name in the list");
        return false;
    }
    public static String getWatchfaceCategoryTitle(String packageName) {
        String title = watchfaceCategoryMap.get(packageName);
        if (title == null) {
            // On a cache miss the category XML in the device folder is parsed through the host
            // library and scanned list by list; the first category containing the package gives
            // the title key, which is then cached.
            String categoryListsPath = getGMDeviceFolderFullPath(HostManagerApplication.getAppContext()) + "CategoryLists.xml";
            try {
                ArrayList<CategoryLists> categoryList = com.samsung.android.hostmanager.utils.ClockUtils.readCategoryListXML(categoryListsPath);
                for (CategoryLists categoryLists : categoryList) {
                    ArrayList<CategoryList> categories = categoryLists.getCategoryContentList();
                    for (CategoryList categoryContent : categories) {
                        if (categoryContent.getAppId().equals(packageName)) {
                            title = getTitleFromName(categoryLists.getCategoryName());
                            watchfaceCategoryMap.put(packageName, getTitleFromName(categoryLists.getCategoryName()));
                            WFLog.d(TAG, "Package Name: " + packageName + " Category Title: " + title);
                            return title;
                        }
                    }
                }
            } catch (Exception e) {
                // Parse errors are swallowed and a miss returns null; misses are not cached, so
                // every later lookup parses the file again.
                e.printStackTrace();
            }
        }
        return title;
    }

    public static String getTitleFromName(String name) {
        // Maps the category codes "c1" to "c9" to title keys; an unknown code gives null, and a
        // null name throws NullPointerException, as a switch on a String does.
        switch (name) {
            case "c1":
                return "category_name_classic";
            case "c2":
                return "category_name_minimalist";
            case "c3":
                return "category_name_trendy";
            case "c4":
                return "category_name_informativie";
            case "c5":
                return "category_name_health";
            case "c6":
                return "category_name_wallpaper";
            case "c7":
                return "category_name_time_focused";
            case "c8":
                return "category_name_rings";
            case "c9":
                return "category_name_featured";
        }
        return null;
    }
    public static final String CATEGROY_BG_1 = "category_banner_01_classic";
    public static final String CATEGROY_BG_2 = "category_banner_02_minimalist";
    public static final String CATEGROY_BG_3 = "category_banner_03_trendy2";
    public static final String CATEGROY_BG_4 = "category_banner_04_informative";
    public static final String CATEGROY_BG_5 = "category_banner_05_heatlh";
    public static final String CATEGROY_BG_6 = "category_banner_06_wallpaper";
    public static final String CATEGROY_BG_7 = "category_banner_07_time_focused";
    public static final String CATEGROY_BG_8 = "category_banner_08_ring";
    public static final String CATEGROY_BG_9 = "category_banner_09_featured";

    public static String getBgFromName(String name ) {
        // Same codes as getTitleFromName, mapped to the banner image names above.
        switch (name) {
            case "c1":
                return CATEGROY_BG_1;
            case "c2":
                return CATEGROY_BG_2;
            case "c3":
                return CATEGROY_BG_3;
            case "c4":
                return CATEGROY_BG_4;
            case "c5":
                return CATEGROY_BG_5;
            case "c6":
                return CATEGROY_BG_6;
            case "c7":
                return CATEGROY_BG_7;
            case "c8":
                return CATEGROY_BG_8;
            case "c9":
                return CATEGROY_BG_9;
        }
        return null;
    }

    public static float getDisPlaySize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics lastDisplayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(lastDisplayMetrics);
        float wDP = (float) 0;
        // Screen width in density-independent pixels: 1080 pixels at density 3.0 gives 360.
        wDP = lastDisplayMetrics.widthPixels / lastDisplayMetrics.density;
        Log.i(TAG, "getDisPlaySize()::" + wDP);
        return wDP;
    }

    public static Uri makeImageNewUri(String gallery_path,Context context) {
        WFLog.i(TAG, "makeImageNewUri() - path : "+gallery_path);

        Cursor cursor = null;
        Uri uri = null;

        try {
            // Looks up the media store row whose _data column equals the given file path.
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data = ?",
                    new String[]{gallery_path}, null);
            if (cursor != null) {
                // The cursor is read after one moveToNext whose result is not checked; when no row
                // matches, the read throws, the catch logs it and null is returned.
                cursor.moveToNext();

                int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID));

                // The URI is the media collection URI with the row id appended.
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            } else {
                WFLog.e(TAG, "cursor is null-makeImageNewUri");
            }

        } catch (Exception e) {
            WFLog.e(TAG, "makeImageNewUri EXception:" + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            } else {
                WFLog.e(TAG, " cursor is null." );
            }
        }

        WFLog.w(TAG, "makeImageNewUri() - uri : "+uri);
        return uri;
    }

    public static HashMap<Uri, Boolean> getUriListFromData(Intent data, Context mcontext) {
        HashMap<Uri, Boolean> uriList = new HashMap<>();
        Uri uri;
        // Only ClipData items are read; an intent that carries a single URI only through getData
        // yields an empty map.
        if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
            ClipData clipData = data.getClipData();
            WFLog.w(TAG, "getUriListFromData() clipData length: " + clipData.getItemCount());
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uri = clipData.getItemAt(i).getUri();
                WFLog.w(TAG, "getUriListFromData()- uri: " + uri);

                // URIs from four providers, matched by substrings of the URI text, are first
                // copied into the media store; the map value true marks such a copy and false an
                // original URI. A failed copy puts a null key.
                if (isGooglePhoto(uri) || isWhatsAppPhoto(uri) || isFaceBookPhoto(uri) || isSamsungHealthPhoto(uri)) {
                    Uri uriWithAuthorites = null;
                    uriWithAuthorites = getImageUrlWithAuthority(mcontext, uri);
                    WFLog.w(TAG, "uriList for google photo: " + uriWithAuthorites);
                    uriList.put(uriWithAuthorites, true);
                } else {
                    uriList.put(uri, false);
                }
            }
        }
        return uriList;
    }

    private static boolean isSamsungHealthPhoto(Uri imageSUri) {
        WFLog.d(TAG, "isSamsungHealthPhoto : uri : " + imageSUri);
        return imageSUri.toString().contains("com.sec.android.app.shealth");
    }

    private static boolean isFaceBookPhoto(Uri imageSUri) {
        WFLog.w(TAG, "isFaceBookPhoto : uri : " + imageSUri);
        if(imageSUri.toString().contains("com.facebook")) {
            return true;
        }
        return false;
    }

    private static boolean isWhatsAppPhoto(Uri imageSUri) {
        WFLog.w(TAG, "isWhatsAppPhoto : uri : " + imageSUri);
        if(imageSUri.toString().contains("com.whatsapp.provider.media")) {
            return true;
        }
        return false;
    }
    public static boolean isGooglePhoto(Uri mUri) {
        if (mUri.toString().contains("com.google.android.apps")) {
            return true;
        }
        return false;
    }

    public static Uri getImageUrlWithAuthority(Context mContext, Uri uri) {
        InputStream is = null;
        // Only URIs with an authority are opened; the image is decoded fully into memory and
        // written back as a new media store entry, whose URI is returned.
        if (uri.getAuthority() != null) {
            Bitmap bmp = null;
            try {
                is = mContext.getContentResolver().openInputStream(uri);
                bmp = BitmapFactory.decodeStream(is);
                return writeToTempImageAndGetPathUri(mContext, bmp);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whatever happens; a missing source leaves the result null.
                try {
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;

    }

    private static Uri writeToTempImageAndGetPathUri(Context inContext, Bitmap inImage) {
        if (inImage == null) {
            WFLog.e(TAG, "writeToTempImageAndGetPathUri - bitmap is null");
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage adds the bitmap to the media store under a title made distinct by the
        // current millis and returns its URI as text, or null on failure.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title" + System.currentTimeMillis(), null);
        WFLog.i(TAG, "writeToTempImageAndGetPathUri - path : " + path);
        if (path == null) {
            return null;
        }
        return Uri.parse(path);
    }

    public static void setMarginsForListView(Context context, View listView) {
        float wDP = (float) 0;
        DisplayMetrics lastDisplayMetrics = context.getResources().getDisplayMetrics();

        wDP = lastDisplayMetrics.widthPixels / lastDisplayMetrics.density;

        // The dp width is only logged; both side margins come from
        // HostManagerUtils.measureWidthMargin. The view's layout params must be
        // MarginLayoutParams, or the cast throws ClassCastException.
        int measuredMargin = HostManagerUtils.measureWidthMargin(context);
        WFLog.w(TAG, " setMarginsForListView Display width: " + wDP+"Margins set:"+measuredMargin);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();

        mlp.setMarginStart(measuredMargin);
        mlp.setMarginEnd(measuredMargin);
        listView.setLayoutParams(mlp);
    }

    public static String getWatchfaceNameByPackageName(String packageName) {
        WFLog.i(TAG, "getWatchfaceNameByPackageName()");
        String watchfaceName = null;
        // The map is filled only by initClocksSetupList on non-WC1 watches, so it stays empty, and
        // null is returned, until such a load has run.
        if(mWatchfaceNameHashMap.isEmpty() || TextUtils.isEmpty(packageName)) {
            WFLog.e(TAG, "getWatchfaceNameByPackageName() list empty or packageName empty");
            return watchfaceName;
        }
        watchfaceName = mWatchfaceNameHashMap.get(packageName);
        return watchfaceName;
    }
}
