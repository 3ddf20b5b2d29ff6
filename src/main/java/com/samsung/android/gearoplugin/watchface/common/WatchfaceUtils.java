/*
 * Static helpers for the phone-side watch face screens: building file paths, loading and reshaping
 * preview images, converting gallery background names between the phone's and the watch's folder
 * layouts, and reading or writing per-device preferences. Folder paths build on each other:
 * getGMFolderFullPath gives the encrypted files root plus the device address path,
 * getGMDeviceFolderFullPath adds the model name, and the clock_preview and Gallery folders sit
 * under that. Most image lookups therefore depend on the current device ID resolved through
 * HostManagerUtils. Two pieces of static state are shared: the mutable isNewWatchfaceSupport flag,
 * which checkTizenOSAboveFiveDotFive can only turn on, and the clock resource folder cached in
 * WfConst. The gallery import path decodes a file, crops its centre square to the watch screen
 * size, clips it to a circle, applies the EXIF rotation, then writes a PNG.
 */
package com.samsung.android.gearoplugin.watchface.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.snackbar.Snackbar;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.BackgroundImageSelections;
import com.samsung.android.hostmanager.aidl.ClockCustomSettingData;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.ISelection;
import com.samsung.android.hostmanager.aidl.ResultExtraInfo;
import com.samsung.android.hostmanager.aidl.Selections;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.samsung.android.hostmanager.aidl.SubItem;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.sec.android.crop.common.Utils;
import com.sec.android.crop.util.InterruptableOutputStream;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * All members are static, and instances hold no state; the only mutable state declared here is the
 * isNewWatchfaceSupport flag below.
 */
public class WatchfaceUtils {
    public static final String CHARSET_NAME_UTF8 = "UTF-8";
    public static final String GALLERY_FOLDER_NAME = "Gallery";
    /**
     * Marks gallery background files. getNewGalleryFileName builds names from it, isHistoryBGFile
     * looks for it anywhere in a name, and getGalleryFileName keeps the text starting at the same
     * literal, so a name passed to that cut must contain it.
     */
    public static final String CLOCK_EXTENDED_BG_PREFIX = "extended_wallpaper_";
    private static final String PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_SHOWN_KEY = "isWatchAodHelpBubbleShown";
    private static final String PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_FILE = "watchface_aod_help_bubble_pref";
    private static final String TAG = "WatchfaceUtils";
    private static final String WATCH_PREVIEW_IMAGE_FILE_1 = "gearmanager_preview_watch_1.jpg";
    private static final String WATCH_PREVIEW_IMAGE_FILE_2 = "gearmanager_preview_watch_2.jpg";
    public static final String WF_CUSTOMIZE_COMMON_PREVIEW_FULL_FOCUS_IMAGE_PATH = "Common_focus/gw_watch_focus_whole.png";
    /**
     * Shared, mutable switch read by both isNewWatchfaceSupport overloads. It starts true, and the
     * only writer in this class is checkTizenOSAboveFiveDotFive, which can set it to true but
     * never back to false. While it is true, the version checks below are skipped entirely.
     */
    public static boolean isNewWatchfaceSupport = true;
    public static final String THIRD_PARTY_WATCH_PKG_NAME = "com.samsung.watchface-test";
    public static final String LUXURY_HANDS_BLUE = "luxury_hands_blue";

    /**
     * Returns true when the flag is set. Otherwise it works out the watch OS version for the
     * current device and answers true for 5.5 or higher, without storing that answer in the flag,
     * so the lookup repeats on every call. A missing application context returns false.
     */
    public static boolean isNewWatchfaceSupport() {
        Float fOSversion = 0.0f;
        if (!isNewWatchfaceSupport) {
            Context context = HostManagerApplication.getAppContext();
            if (context == null) {
                WFLog.d(TAG, "HostManagerApplication.getAppContext() = null");
                return false;
            }
            String deviceID = HostManagerUtils.getCurrentDeviceID(context);
            String gearPlatformVersion = HostManagerUtils.getGearOSVersion(deviceID);
            WFLog.dw(TAG, "isNewWatchfaceSupport() : gearPlatformVersion : " + gearPlatformVersion);
            // Versions shorter than three characters fall back to the value saved in preferences
            // for this device. Otherwise only the first three characters are parsed, so "5.5.0"
            // becomes 5.5 and "6.0" stays 6.0, while text such as "x.y" makes parseFloat throw
            // NumberFormatException.
            if (TextUtils.isEmpty(gearPlatformVersion) || gearPlatformVersion.length() < 3) {
                fOSversion = SharedCommonUtils.getSavedTizenOSVersionPref(HostManagerApplication.getAppContext(), deviceID);
            } else {
                fOSversion = Float.parseFloat(gearPlatformVersion.substring(0, 3));
                WFLog.dw(TAG, "isNewWatchfaceSupport() : gearPlatformVersion : " + gearPlatformVersion + "   fOSversion : " + fOSversion);
            }
            if (fOSversion.floatValue() >= 5.5f) {
                return true;
            }
        }
        return isNewWatchfaceSupport;
    }

    /**
     * Same test as the no-argument overload, but for a caller-supplied device ID instead of the
     * current one. The version is fetched and logged before the flag short-circuits to true.
     */
    public static boolean isNewWatchfaceSupport(String deviceID) {
        Float fOSversion = Float.valueOf(0.0f);
        String gearPlatformVersion = HostManagerUtils.getGearOSVersion(deviceID);
        WFLog.dw(TAG, "isNewWatchfaceSupport() : gearPlatformVersion : " + gearPlatformVersion);
        if (isNewWatchfaceSupport) {
            return true;
        }
        if (TextUtils.isEmpty(gearPlatformVersion) || gearPlatformVersion.length() < 3) {
            fOSversion = Float.valueOf(SharedCommonUtils.getSavedTizenOSVersionPref(HostManagerApplication.getAppContext(), deviceID));
        } else {
            fOSversion = Float.valueOf(Float.parseFloat(gearPlatformVersion.substring(0, 3)));
            WFLog.dw(TAG, "isNewWatchfaceSupport() : gearPlatformVersion : " + gearPlatformVersion + "   fOSversion : " + fOSversion);
        }
        if (fOSversion.floatValue() >= 5.5f) {
            return true;
        }
        return false;
    }

    /**
     * Compares the device's Bluetooth name with one fixed name. When the live name is null, the
     * name stored for deviceID is used instead. If both are null, equals on the literal gives
     * false rather than throwing.
     */
    public static boolean isRenaissance(Context context, String deviceID) {
        String btname1 = HostManagerUtils.getBTName(context);
        WFLog.d(TAG, "btname1 = " + btname1 + " deviceID =" + deviceID);
        if (btname1 == null) {
            btname1 = HostManagerUtils.getBTNameOnDisconnectedCase(context, deviceID);
        }
        WFLog.d(TAG, "btname2 = " + btname1);
        boolean result = "Galaxy Watch Active2".equals(btname1);
        WFLog.d(TAG, "Renaissance() - result : " + result);
        return result;
    }

    /**
     * Resizes the drawable's bitmap to half its pixel size multiplied by the screen density. For
     * example, a 200x100 image on a density 3.0 screen becomes 300x150. A null drawable yields
     * null.
     */
    public static Bitmap getScaledBitmap(Context context, BitmapDrawable bitmapDrawable) {
        WFLog.d(TAG, "getScaledBitmap()");
        float scaledWidth = context.getResources().getDisplayMetrics().density;
        WFLog.d(TAG, "scaledWidth: " + scaledWidth);
        Bitmap bitmap = null;
        if (bitmapDrawable != null) {
            bitmap = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), (int) ((bitmapDrawable.getBitmap().getWidth() / 2.0f) * scaledWidth), (int) ((bitmapDrawable.getBitmap().getHeight() / 2.0f) * scaledWidth), true);
        }
        return bitmap;
    }

    /**
     * Loads an image from the current device's clock_preview resource folder; fileName is relative
     * to that folder. Files whose name contains "wallpaper" are also clipped to a 360-pixel circle
     * through getCroppedBitmap. Returns null for a null or empty name and when decoding fails,
     * including when the file is absent.
     */
    public static BitmapDrawable getDrawableFromFile(Context context, String fileName) {
        BitmapDrawable drawable = null;
        WFLog.i(TAG, "getBitmapFromFile() - fileName: " + fileName);
        if (fileName == null || fileName.isEmpty()) {
            WFLog.e(TAG, "getBitmapFromFile() - fileName is invaild.");
            return null;
        }
        String imageFileFullPath = getClockRscFolderFullPath(context) + fileName;
        WFLog.i(TAG, "getBitmapFromFile() - imageFileFullPath : " + imageFileFullPath);
        BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
        bmpOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFileFullPath, bmpOptions);
        if (bitmap != null) {
            if (fileName.contains("wallpaper")) {
                bitmap = getCroppedBitmap(bitmap);
            }
            drawable = new BitmapDrawable(bitmap);
        } else {
            WFLog.e(TAG, "background file DOES NOT EXIST - " + fileName);
        }
        return drawable;
    }

    /**
     * Looks for a 24-hour variant beside a PNG resource: "hands.png" becomes "hands_24h.png",
     * returned only if that file exists in the clock resource folder. Names without ".png" and
     * missing variants both give back the input unchanged.
     */
    public static String get24HourImageFilePath(Context context, String filePath) {
        WFLog.d(TAG, "get24HourImageFilePath() - filePath" + filePath);
        String newFilePath = filePath;
        String prefixPath = removeExtension(filePath);
        if (prefixPath == null) {
            WFLog.e(TAG, "removeExtension() is failed");
            return newFilePath;
        }
        newFilePath = prefixPath + "_24h.png";
        if (isExistedFile(getClockRscFolderFullPath(context) + newFilePath)) {
            WFLog.d(TAG, "get24HourImageFilePath() - newFilePath" + newFilePath);
            return newFilePath;
        }
        WFLog.e(TAG, "24hour images is not existed.");
        return filePath;
    }

    /**
     * Picks a language-specific variant of a PNG resource by suffix. The language comes from the
     * resources configuration and the country from the default locale. For example, with language
     * "ko" and "dial.png", the result is "dial_kr.png" if that file exists, else "dial.png".
     */
    public static String getCountryImageFilepath(Context context, String filePath) {
        Locale currentLocale = context.getResources().getConfiguration().locale;
        WFLog.d(TAG, "getCountryImageFilepath() - filePath : " + filePath + ", getLanguage() : " + currentLocale.getLanguage() + ", getCountry() : " + currentLocale.getCountry());
        String newFilePath = filePath;
        String prefixPath = removeExtension(filePath);
        if (prefixPath == null) {
            WFLog.e(TAG, "removeExtension() is failed");
            return newFilePath;
        }
        String localeStr = currentLocale.getLanguage();
        // English and Chinese are refined by the default locale's country
        if (localeStr.equals("en")) {
            if (Locale.getDefault().getCountry().equals("GB")) {
                localeStr = "en_GB";
            } else {
                localeStr = "en_US";
            }
        } else if (localeStr.equals("zh")) {
            if (Locale.getDefault().getCountry().equals("HK")) {
                localeStr = "zh_HK";
            } else if (Locale.getDefault().getCountry().equals("TW")) {
                localeStr = "zh_TW";
            } else {
                localeStr = "zh_CN";
            }
        }
        // Only these keys get a suffix; any other language keeps the original name. English maps
        // to "_en" except in GB, where "en_GB" has no case and also keeps the original name.
        switch (localeStr) {
            case "ja":
            case "ja_JP":
                newFilePath = prefixPath + "_jp.png";
                break;
            case "ko":
            case "ko_KR":
                newFilePath = prefixPath + "_kr.png";
                break;
            case "en_US":
                newFilePath = prefixPath + "_en.png";
                break;
            case "zh_CN":
                newFilePath = prefixPath + "_cn.png";
                break;
            case "zh_HK":
                newFilePath = prefixPath + "_hk.png";
                break;
            case "zh_TW":
                newFilePath = prefixPath + "_tw.png";
                break;
            default:
                newFilePath = filePath;
                break;
        }
        // The chosen name is checked first, so an unchanged original name that exists is returned
        // as is.
        if (isExistedFile(getClockRscFolderFullPath(context) + newFilePath)) {
            return newFilePath;
        }
        // Reached when no suffix applied and the original file is missing. The English variant is
        // then returned without checking that it exists: with language "de" and a missing
        // "dial.png", the result is "dial_en.png".
        if (filePath.equals(newFilePath)) {
            return prefixPath + "_en.png";
        }
        WFLog.e(TAG, "Country Image file doesn't existed.");
        return filePath;
    }

    /**
     * Returns the current device's clock_preview folder, cached in
     * WfConst.CLOCK_RESOURCE_FOLDER_FULL_PATH. The cache is rebuilt when it is empty, or when the
     * current device type is known and does not appear in the cached path, so switching to a watch
     * of another model picks up a new folder. If the device folder cannot be built, the previous
     * cached value, possibly null, is returned.
     */
    public static String getClockRscFolderFullPath(Context context) {
        String currentDeviceID = HostManagerUtils.getCurrentDeviceID(context);
        String model_Name = HostManagerUtils.getDeviceType(currentDeviceID);
        if (WfConst.CLOCK_RESOURCE_FOLDER_FULL_PATH == null || (model_Name != null && !WfConst.CLOCK_RESOURCE_FOLDER_FULL_PATH.contains(model_Name))) {
            String GM_DEVICE_FOLDER_FULL_PATH = getGMDeviceFolderFullPath(context);
            if (GM_DEVICE_FOLDER_FULL_PATH != null) {
                WfConst.CLOCK_RESOURCE_FOLDER_FULL_PATH = GM_DEVICE_FOLDER_FULL_PATH + "clock_preview" + File.separator;
            }
        }
        return WfConst.CLOCK_RESOURCE_FOLDER_FULL_PATH;
    }

    // Copies the first file into the second one line by line; each line ends with a line break.
    public static void copyUserSamplerResultFile(Context context, String copyFile, String ResultFile) {
        BufferedReader br = null;
        BufferedWriter bw = null;
        String GM_DEVICE_FOLDER_FULL_PATH = getGMDeviceFolderFullPath(context);
        File to = new File(GM_DEVICE_FOLDER_FULL_PATH + copyFile);
        File from = new File(GM_DEVICE_FOLDER_FULL_PATH + ResultFile);
        try {
            // The reader opens the path named by copyFile (held in the variable to) and the writer
            // opens ResultFile (held in from); both live under the current device folder and use
            // UTF-8. IOExceptions are printed and swallowed, so a failure midway leaves whatever
            // was written so far.
            br = new BufferedReader(new InputStreamReader(new FileInputStream(to), CHARSET_NAME_UTF8));
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(from), CHARSET_NAME_UTF8));
            while (true) {
                String rs = br.readLine();
                if (rs == null) {
                    break;
                }
                bw.write(rs);
                bw.newLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when the host manager reports the current device as connected and its connection
     * type is 1. Any other type, or a disconnected device, gives false.
     */
    public static boolean isDeviceConnectedByBT(Context context) {
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        String deviceID = HostManagerUtils.getCurrentDeviceID(context);
        boolean isConnected = hostManagerInterface.isConnected(deviceID);
        int connectedType = HostManagerUtils.getConnectedType(deviceID);
        WFLog.d(TAG, "isConnected: " + isConnected + " Type = " + connectedType);
        if (!isConnected || connectedType != 1) {
            return false;
        }
        return true;
    }

    public static boolean isUPSMode(Context context) {
        boolean isUpsMode = Utilities.isUltraPowerSavingMode(HostManagerUtils.getCurrentDeviceID(context));
        WFLog.d(TAG, " isUPSMode=" + isUpsMode);
        return isUpsMode;
    }

    /**
     * The tab is allowed only when isDeviceConnectedByBT holds and the watch is not in ultra power
     * saving mode. The power mode is looked up here directly rather than through isUPSMode.
     */
    public static boolean canWFTabBeEnabled(Context context) {
        boolean isUpsMode = Utilities.isUltraPowerSavingMode(HostManagerUtils.getCurrentDeviceID(context));
        WFLog.d(TAG, " isUPSMode=" + isUpsMode);
        if (isDeviceConnectedByBT(context) && !isUpsMode) {
            return true;
        }
        return false;
    }

    /**
     * The package tests below match by substring, or by suffix where endsWith is used, and return
     * false for null. Neither the digital-photo literal nor the my-photo literal contains the
     * other, so a package name built from just one of them matches only one of isDigitalPhotoClock
     * and isMyPhotoClock.
     */
    public static boolean isDigitalPhotoClock(String packageName) {
        if (packageName == null || !packageName.contains("com.samsung.watch-face-editor-digital-photo")) {
            return false;
        }
        return true;
    }

    public static boolean isMyPhotoClock(String packageName) {
        if (packageName == null || !packageName.contains("com.samsung.watch-face-editor-digital-my-photo")) {
            return false;
        }
        return true;
    }

    /**
     * Suffix match, unlike the substring tests around it: only package names ending in "-u3"
     * count.
     */
    public static boolean isU3Clock(String packageName) {
        if (packageName == null || !packageName.endsWith("-u3")) {
            return false;
        }
        return true;
    }

    public static boolean isU7Clock(String packageName) {
        if (packageName == null || !packageName.contains("com.samsung.clock-fitsummary")) {
            return false;
        }
        return true;
    }

    public static boolean isB2Clock(String packageName) {
        if (packageName == null || !packageName.contains("com.samsung.watchface-pop-b2")) {
            return false;
        }
        return true;
    }

    public static boolean isB3Clock(String packageName) {
        if (packageName == null || !packageName.contains("com.samsung.watchface-pop-b3")) {
            return false;
        }
        return true;
    }

    public static boolean isF1Clock(String packageName) {
        if (packageName == null || !packageName.contains("com.samsung.watchface-pop-f1")) {
            return false;
        }
        return true;
    }

    public static boolean isActivityRacerClock(String packageName) {
        if (packageName == null || !packageName.contains("com.samsung.clock-activityracer")) {
            return false;
        }
        return true;
    }

    /**
     * True when the name contains the extended-wallpaper prefix anywhere, so full paths are
     * recognised as well as bare names.
     */
    public static boolean isHistoryBGFile(String imageName) {
        if (imageName == null || !imageName.contains(CLOCK_EXTENDED_BG_PREFIX)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the gallery subfolder key for a clock. "digital" and "photo" line up with the
     * Gallery/digital/ and Gallery/photo/ folders used by convertGalleryPath. For other packages
     * the answer comes from the SettingsParser singleton's currently parsed preview info, not from
     * packageName, so it reflects whichever clock was parsed last. Clocks outside a photo group
     * give null.
     */
    public static String getClockName(String packageName) {
        WFLog.i(TAG, "getClockName()");
        if (isDigitalPhotoClock(packageName)) {
            return "digital";
        }
        if (isMyPhotoClock(packageName)) {
            return "photo";
        }
        if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
            return SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getGalleryType();
        }
        return null;
    }

    /**
     * Builds <files dir of the encryption context>/<address path>. Returns null when
     * FileEncryptionUtils yields no encryption context, and getGMDeviceFolderFullPath then returns
     * null as well.
     */
    public static String getGMFolderFullPath(Context context) {
        StringBuilder gMfolderPath = new StringBuilder();
        if (FileEncryptionUtils.getEncryptionContext(context) == null) {
            return null;
        }
        gMfolderPath.append(FileEncryptionUtils.getEncryptionContext(context).getFilesDir()).append(File.separator);
        return gMfolderPath.toString() + HostManagerUtils.getAddressPath(context, true);
    }

    /**
     * Appends the model name and a separator to the root folder, giving <root><model>/. The model
     * comes from the device type, then from the connectedDevicesByType preference keyed by
     * deviceId, then from CommonUtils. If all three are empty, the path is still built and only an
     * error is logged.
     */
    public static String getGMDeviceFolderFullPath(Context context, String deviceId) {
        String GM_DEVICE_FOLDER_FULL_PATH = null;
        String model_Name = HostManagerUtils.getDeviceType(deviceId);
        if (TextUtils.isEmpty(model_Name)) {
            model_Name = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "connectedDevicesByType", deviceId);
            if (TextUtils.isEmpty(model_Name)) {
                model_Name = CommonUtils.getGearModelName(deviceId);
            }
        }
        StringBuilder gMdeviceFolderPath = new StringBuilder();
        if (getGMFolderFullPath(context) != null) {
            GM_DEVICE_FOLDER_FULL_PATH = getGMFolderFullPath(context);
            GM_DEVICE_FOLDER_FULL_PATH = gMdeviceFolderPath.append(GM_DEVICE_FOLDER_FULL_PATH).append(model_Name).append(File.separator).toString();
            if (TextUtils.isEmpty(model_Name)) {
                WFLog.e(TAG, "GM_DEVICE_FOLDER_FULL_PATH:" + GM_DEVICE_FOLDER_FULL_PATH);
            }
        }
        return GM_DEVICE_FOLDER_FULL_PATH;
    }

    /**
     * Same folder, for the device currently selected in HostManagerUtils.
     */
    public static String getGMDeviceFolderFullPath(Context context) {
        return getGMDeviceFolderFullPath(context, HostManagerUtils.getCurrentDeviceID(context));
    }

    /**
     * Variant for an explicit device: unlike the single-argument overload, it neither reads nor
     * updates the WfConst cache, so it can serve a device other than the current one.
     */
    public static String getClockRscFolderFullPath(Context context, String deviceId) {
        String CLOCK_RESOURCE_FOLDER_FULL_PATH = getGMDeviceFolderFullPath(context, deviceId) + "clock_preview" + File.separator;
        WFLog.d(TAG, "CLOCK_RESOURCE_FOLDER_FULL_PATH:" + CLOCK_RESOURCE_FOLDER_FULL_PATH);
        return CLOCK_RESOURCE_FOLDER_FULL_PATH;
    }

    /**
     * Returns a new 360x360 ARGB bitmap showing the source inside a circle of radius 180 centred
     * at (180,180). Sources smaller than 360 in either dimension are first stretched to exactly
     * 360x360. Larger ones are drawn unscaled from the origin, so only their top-left 360x360
     * region lands in the output. A null source gives a fully transparent 360x360 bitmap.
     */
    public static Bitmap getCroppedBitmap(Bitmap bitmap) {
        WFLog.i(TAG, "getCroppedBitmap()");
        Bitmap output = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            if (bitmap.getWidth() < 360 || bitmap.getHeight() < 360) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 360, 360, false);
            }
            Path path = new Path();
            path.addCircle(180.0f, 180.0f, 180.0f, Path.Direction.CCW);
            Canvas canvas = new Canvas(output);
            canvas.clipPath(path);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        } else {
            WFLog.e(TAG, "getCroppedBitmap bitmap is null");
        }
        return output;
    }

    /**
     * Decodes a file relative to the device folder itself, not clock_preview. An empty path
     * returns null, a null path throws at isEmpty, and a missing file makes BitmapFactory return
     * null.
     */
    public static Bitmap getBitmapFromFile_create(Context context, String filePath) {
        if (filePath.isEmpty()) {
            return null;
        }
        String imageFile = getGMDeviceFolderFullPath(context) + filePath;
        WFLog.i(TAG, "getBitmapFromFile_create : " + imageFile);
        BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
        bmpOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(imageFile, bmpOptions);
    }

    /**
     * Two-pass decode. The first pass, with inJustDecodeBounds, only fills outWidth and outHeight;
     * calculateInSampleSize turns these into a power-of-two sampling factor; the second pass
     * decodes the reduced image. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapFromFile(String imageFileName, int reqWidth, int reqHeight) {
        WFLog.i(TAG, "decodeSampledBitmapFromFile() - imageFileName:" + imageFileName + ", reqWidth: " + reqWidth + ", reqHeight: " + reqHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFileName, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imageFileName, options);
    }

    /**
     * Doubles the sample size while both halved dimensions, divided by it, still reach the
     * requested size. For a 2000x1500 image and 400x400, the halves are 1000 and 750. At 1 both
     * are at least 400, so the size becomes 2. At 2 the height gives 375, so the loop stops, 2 is
     * returned, and the image decodes at about 1000x750. An image already within bounds keeps 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        WFLog.i(TAG, "calculateInSampleSize() - options:" + options + ", reqWidth: " + reqWidth + ", reqHeight: " + reqHeight);
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * A null path gives false instead of throwing.
     */
    public static boolean isExistedFile(String filePath) {
        boolean isExisted = false;
        if (filePath != null) {
            isExisted = new File(filePath).exists();
        }
        WFLog.d(TAG, "isExistedFile() - filePath : " + filePath + ", existed : " + isExisted);
        return isExisted;
    }

    /**
     * Translates a background file name between the phone layout (isGear false: Gallery/digital/,
     * Gallery/photo/ or the local gallery path) and the watch layout (isGear true: Backgrounds/,
     * GalleryBackgrounds/ or the gear gallery path). Any null argument or missing background info
     * returns null, as does a clock that is neither a photo type nor in a photo group. Example:
     * "Gallery/digital/extended_wallpaper_5.png" for a digital-photo clock with isGear true
     * becomes "Backgrounds/extended_wallpaper_5.png".
     */
    public static String convertGalleryPath(String fileName, String pakageName, boolean isGear, SettingsClockPreviewInfo previewInfo) {
        WFLog.d(TAG, "convertGalleryPath() - fileName : " + fileName + ", clockType : " + pakageName + ", state : " + isGear);
        String convertedPath = null;
        if (fileName == null) {
            WFLog.e(TAG, "file name is null");
            return null;
        } else if (pakageName == null) {
            WFLog.e(TAG, "clock type is null");
            return null;
        } else if (previewInfo == null) {
            WFLog.e(TAG, "preview Info is null");
            return null;
        } else if (previewInfo.getBGInfo() == null) {
            WFLog.e(TAG, "Bg Info is null");
            return null;
        } else {
            String pathForTab = previewInfo.getBGInfo().getLocalGalleryPath();
            String pathForWatch = previewInfo.getBGInfo().getGearGalleryPath();
            if (isGear) {
                if (fileName.contains("Gallery/digital/") || fileName.contains("Gallery/photo/") || (pathForTab != null && fileName.contains(pathForTab))) {
                    // Drops the folder part by keeping the text from the extended-wallpaper prefix
                    // onward, so a name that matched these tests must contain that prefix or
                    // getGalleryFileName throws.
                    fileName = getGalleryFileName(fileName);
                    WFLog.d(TAG, " fileName for making gear format : " + fileName);
                }
                if (isDigitalPhotoClock(pakageName)) {
                    convertedPath = "Backgrounds/" + fileName;
                } else if (isMyPhotoClock(pakageName)) {
                    convertedPath = "GalleryBackgrounds/" + fileName;
                } else if (previewInfo.getBGInfo().isPhotoGroup()) {
                    convertedPath = pathForWatch + fileName;
                }
            } else {
                // Reverse direction: any watch-side folder is stripped before the phone folder is
                // added. "GalleryBackgrounds/" also contains "Backgrounds/", so the first test
                // already covers both.
                if (fileName.contains("Backgrounds/") || fileName.contains("GalleryBackgrounds/") || (pathForWatch != null && fileName.contains(pathForWatch))) {
                    fileName = getGalleryFileName(fileName);
                    WFLog.d(TAG, " fileName for making local path : " + fileName);
                }
                if (isDigitalPhotoClock(pakageName)) {
                    convertedPath = "Gallery/digital/" + fileName;
                } else if (isMyPhotoClock(pakageName)) {
                    convertedPath = "Gallery/photo/" + fileName;
                } else if (previewInfo.getBGInfo().isPhotoGroup()) {
                    convertedPath = pathForTab + fileName;
                }
            }
            return convertedPath;
        }
    }

    /**
     * Variant driven by BackgroundImageSelections that returns through getGalleryFilePath, so an
     * unmatched clock gives an empty string rather than null. With isGear true, the folder
     * stripped is getLocalGalleryPath and the output folder is getGearGalleryPath. With isGear
     * false the roles swap, whatever the local variable names suggest.
     */
    public static String convertGalleryPath(String fileName, String clockType, boolean isGear, BackgroundImageSelections bgData) {
        WFLog.d(TAG, "convertGalleryPath() - fileName : " + fileName + ", clockType : " + clockType + ", state : " + isGear);
        if (fileName == null || clockType == null) {
            WFLog.e(TAG, "file name or clockType is null : " + fileName + ", " + clockType);
            return null;
        }
        String pathForWatch = "";
        String pathForTab = "";
        boolean isPhotoGroup = false;
        // Without bgData both paths stay empty. Since every string contains the empty string, the
        // strip below then runs for any name, so the name must carry the extended-wallpaper
        // prefix.
        if (bgData != null) {
            pathForWatch = bgData.getLocalGalleryPath();
            pathForTab = bgData.getGearGalleryPath();
            isPhotoGroup = bgData.isPhotoGroup();
        }
        if (isGear) {
            if (fileName.contains("Gallery/digital/") || fileName.contains("Gallery/photo/") || (pathForWatch != null && fileName.contains(pathForWatch))) {
                fileName = getGalleryFileName(fileName);
                WFLog.d(TAG, " fileName for making gear format : " + fileName);
            }
            return getGalleryFilePath(fileName, pathForTab, "Backgrounds/", "GalleryBackgrounds/", clockType, isPhotoGroup);
        }
        if (fileName.contains("Backgrounds/") || fileName.contains("GalleryBackgrounds/") || (pathForTab != null && fileName.contains(pathForTab))) {
            fileName = getGalleryFileName(fileName);
            WFLog.d(TAG, " fileName for making gear format : " + fileName);
        }
        return getGalleryFilePath(fileName, pathForWatch, "Gallery/digital/", "Gallery/photo/", clockType, isPhotoGroup);
    }

    /**
     * Shared tail of the BackgroundImageSelections overload. The digital-photo test wins over the
     * my-photo test, then the photo-group folder applies, and anything else returns an empty
     * string.
     */
    public static String getGalleryFilePath(String fileName, String path, String prefixDigital, String prfixPhoto, String clockType, boolean isPhotoGroup) {
        if (isDigitalPhotoClock(clockType)) {
            return prefixDigital + fileName;
        }
        if (isMyPhotoClock(clockType)) {
            return prfixPhoto + fileName;
        }
        if (isPhotoGroup) {
            return path + fileName;
        }
        return "";
    }

    /**
     * Keeps the name from the first occurrence of the extended-wallpaper prefix, so
     * "Gallery/photo/extended_wallpaper_7.png" becomes "extended_wallpaper_7.png". A name without
     * the prefix makes indexOf return -1, and substring then throws
     * StringIndexOutOfBoundsException.
     */
    public static String getGalleryFileName(String fileName) {
        return fileName.substring(fileName.indexOf("extended_wallpaper_"));
    }

    /**
     * Copies the bitmap into a same-size ARGB bitmap clipped to the largest centred circle. For
     * 200x100, the circle is centred at (99.5, 49.5) with radius 50, so the areas outside it
     * become transparent. Null input gives null. If allocation or drawing throws, the exception is
     * printed and output is returned as it stands.
     */
    public static Bitmap getCircularCroppedBitmap(Bitmap bitmap) {
        Bitmap output = null;
        if (bitmap == null) {
            return null;
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Path clipPath = new Path();
            float widthF = width;
            float heightF = height;
            clipPath.addCircle((widthF - 1.0f) / 2.0f, (heightF - 1.0f) / 2.0f, Math.min(widthF, heightF) / 2.0f, Path.Direction.CCW);
            canvas.clipPath(clipPath);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Matches the connected device's Bluetooth name against one fixed name. Unlike isRenaissance,
     * there is no fallback for a disconnected watch, so a null name gives false.
     */
    public static boolean isWC1(Context context) {
        boolean result = "Gear S2".equals(HostManagerUtils.getBTName(context));
        WFLog.d(TAG, "isWC1() - result : " + result);
        return result;
    }

    /**
     * Builds preview bitmaps for the given clocks in list order, each decoded from the device
     * folder at roughly the grid cell size. Clocks that are not preloaded are clipped to a circle;
     * preloaded ones are used as decoded.
     */
    public static ArrayList<Bitmap> getClockBitmap(Context context, String deviceId, ArrayList<ClocksSetup> newinstalledList) {
        WFLog.i(TAG, "getClockBitmap");
        Bitmap bitmap = null;
        int gridSize = (int) context.getResources().getDimension(R.dimen.clocks_layout_grid_image_size);
        ArrayList<Bitmap> clockPreviewBitmaps = new ArrayList<>();
        String IMageAbsPath = getGMDeviceFolderFullPath(context, deviceId);
        for (ClocksSetup clocks : newinstalledList) {
            String clockPackage = clocks.getPackageName();
            String clockPreviewName = IMageAbsPath + clocks.getClockImageName();
            WFLog.i(TAG, "clock " + clockPackage + " " + clocks.getClockImageName());
            Bitmap disBitMap = decodeSampledBitmapFromFile(clockPreviewName, gridSize, gridSize);
            if (disBitMap != null) {
                if (!clocks.getPreloadedState()) {
                    bitmap = getCircularCroppedBitmap(disBitMap);
                } else {
                    bitmap = disBitMap;
                }
                WFLog.d(TAG, "Adding bit map : " + bitmap);
                clockPreviewBitmaps.add(bitmap);
            } else {
                // A missing or undecodable preview asks the watch for that clock's image,
                // addressed with the current device ID, and discards the bitmaps already built.
                // The caller receives null rather than a partial list.
                WFLog.d(TAG, "request missing file to watch ");
                HostManagerInterface.getInstance().getWFImageByteArray(HostManagerUtils.getCurrentDeviceID(context), clocks.getPackageName(), clocks.getClassName(), clocks.getClockType());
                clockPreviewBitmaps.clear();
                return null;
            }
        }
        WFLog.d(TAG, "Bitmap size : " + clockPreviewBitmaps.size());
        return clockPreviewBitmaps;
    }

    /**
     * Parses three decimal strings into an opaque color. Any empty component makes the whole
     * result opaque black, and non-numeric text throws NumberFormatException from parseInt.
     */
    public static int rgbtoint(String r, String g, String b) {
        WFLog.i(TAG, "rgbtoint() - colorR : " + r + " , colorG : " + g + " , colorB : " + b);
        if (r.isEmpty() || g.isEmpty() || b.isEmpty()) {
            return Color.rgb(0, 0, 0);
        }
        return Color.rgb(Integer.parseInt(r), Integer.parseInt(g), Integer.parseInt(b));
    }

    /**
     * Reads the enabled accessibility services setting and checks, case-insensitively, whether it
     * mentions either of two service class names; in the regex each dot matches any character. A
     * null setting means no services are enabled and returns false.
     */
    public static boolean isTalkbackEnabled(Context context) {
        String accesibilityService = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
        boolean isTalkbackEnable = false;
        if (accesibilityService != null) {
            if (accesibilityService.matches("(?i).*com.samsung.android.app.talkback.TalkBackService.*") || accesibilityService.matches("(?i).*com.google.android.marvin.talkback.TalkBackService.*")) {
                isTalkbackEnable = true;
            }
            WFLog.d(TAG, "isTalkbackEnable : " + isTalkbackEnable + ", accesibilityService : " + accesibilityService);
        } else {
            WFLog.d(TAG, "accessibilityService is null");
        }
        return isTalkbackEnable;
    }

    /**
     * Splits the low 24 bits of a color into channels by masking and shifting; alpha and any
     * higher bits are dropped. For 0x123456, red is 0x12 (18), green 0x34 (52) and blue 0x56 (86).
     */
    public static int[] getRGB(long color) {
        int[] rgb = new int[3];
        WFLog.w(TAG, "getRGB color " + color);
        rgb[0] = (int) ((16711680 & color) >> 16);
        rgb[1] = (int) ((65280 & color) >> 8);
        rgb[2] = (int) (color & 255);
        WFLog.i(TAG, "R = " + rgb[0] + ", G = " + rgb[1] + ", B = " + rgb[2]);
        return rgb;
    }

    /**
     * Screen width in density-independent pixels: 1080 pixels at density 2.625 gives about 411.4.
     */
    public static float getDisPlaySize(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        float dpWidth = ((float) dm.widthPixels) / dm.density;
        WFLog.i(TAG, "getDisPlaySize()::" + dpWidth);
        return dpWidth;
    }

    /**
     * Metrics come from the WindowManager's default display rather than from Resources, which
     * calculateSpanCount uses instead.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Swaps the background state suffix of a PNG resource: the extension and one known suffix are
     * removed, then type plus ".png" is appended. For "bg_com_on_vi_off.png" and type "_x", the
     * candidate is "bg_x.png", returned only if it exists in the clock resource folder. Otherwise,
     * or for names without ".png", the input comes back.
     */
    public static String getBackgroundImageFileName(Context context, String filePath, String type) {
        String newFilePath = filePath;
        WFLog.d(TAG, "getBackgroundImageFileName() - filePath : " + filePath);
        String prefixFilePath = removeExtension(filePath);
        if (prefixFilePath == null) {
            WFLog.e(TAG, "removeExtension() is failed");
            return newFilePath;
        }
        prefixFilePath = removeBackgroundPostFix(prefixFilePath);
        WFLog.d(TAG, "prefixFilePath : " + prefixFilePath);
        newFilePath = prefixFilePath + type + ".png";
        if (isExistedFile(getClockRscFolderFullPath(context) + newFilePath)) {
            WFLog.d(TAG, "getBackgroundImageFileName() - newFilePath" + newFilePath);
            return newFilePath;
        }
        WFLog.e(TAG, "getBackgroundImageFileName() - image is not existed.");
        return filePath;
    }

    /**
     * Cuts everything from the first known state suffix onward, so "bg_com_off_vi_off.png" gives
     * "bg", with the trailing extension removed too. Only one suffix is handled, "_com_off_vi_off"
     * taking precedence; names with neither suffix come back unchanged.
     */
    public static String removeBackgroundPostFix(String filePath) {
        WFLog.d(TAG, "removeBackgroundPostFix() - fileName : " + filePath);
        String[] token = null;
        if (filePath.contains("_com_off_vi_off")) {
            token = filePath.split("_com_off_vi_off");
            filePath = token[0];
        } else if (filePath.contains("_com_on_vi_off")) {
            token = filePath.split("_com_on_vi_off");
            filePath = token[0];
        }
        return filePath;
    }

    /**
     * Returns the text before the first ".png", or null when the path is null, empty or has no
     * ".png". Callers in this class treat null as a failed lookup and keep the original name.
     * Because the first occurrence is used, "a.png.png" gives "a".
     */
    public static String removeExtension(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return null;
        }
        int index = filePath.indexOf(".png");
        if (index < 0) {
            return null;
        }
        return filePath.substring(0, index);
    }

    /**
     * Columns that fit the screen width in raw pixels, by integer division: 1080 / 250 gives 4. An
     * image_width of 0 throws ArithmeticException.
     */
    public static int calculateSpanCountWithPixel(Context context, int image_width) {
        int noOfColumns = context.getResources().getDisplayMetrics().widthPixels / image_width;
        WFLog.d(TAG, "calculateSpanCount : noOfColumns :" + noOfColumns);
        return noOfColumns;
    }

    /**
     * Same idea in dp. A width of 1080 at density 2.625 is about 411.4 dp, so a 100 dp item gives
     * 4 columns after truncation. With float division, an image_width of 0 gives Infinity, which
     * the int cast turns into Integer.MAX_VALUE.
     */
    public static int calculateSpanCount(Context context, int image_width) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int noOfColumns = (int) ((((float) displayMetrics.widthPixels) / displayMetrics.density) / ((float) image_width));
        WFLog.d(TAG, "calculateSpanCount : noOfColumns :" + noOfColumns);
        return noOfColumns;
    }

    /**
     * The result is false only when isWC1 matches the connected device's name, and true otherwise.
     */
    public static boolean isCategoryScreenSupported(Context context, String deviceId) {
        String btname1 = HostManagerUtils.getBTName(context);
        if (btname1 == null) {
            btname1 = HostManagerUtils.getBTNameOnDisconnectedCase(context, deviceId);
        }
        WFLog.d(TAG, "btname1 = " + btname1 + " deviceID =" + deviceId);
        boolean result = true;
        if (isWC1(context)) {
            result = false;
        }
        WFLog.d(TAG, "isCategoryScreenSupported() " + result);
        return result;
    }

    /**
     * Exact match on one package name; null-safe because equals is called on the literal.
     */
    public static boolean isShuffleWatchface(String pageName) {
        if ("com.samsung.watchface-common-shuffle".equals(pageName)) {
            return true;
        }
        return false;
    }

    /**
     * Suffix test: any clock type ending in "t5" counts, and null gives false.
     */
    public static boolean isMyStyleWatchface(String clockType) {
        if (clockType == null || !clockType.endsWith("t5")) {
            return false;
        }
        return true;
    }

    /**
     * Reads whether the AOD help bubble was shown for the current model. The model name comes from
     * a backup preference file, and the lookup key is the key literal plus that name, so a missing
     * name produces a key ending in "null", which holds its own separate flag. Defaults to false;
     * a null context also gives false.
     */
    public static boolean getAODPopUpShownValue(Context con) {
        if (con == null) {
            return false;
        }
        String modelName = "";
        SharedPreferences bnrPV = FileEncryptionUtils.getEncryptionContext(con).getSharedPreferences("bnr_wearableinfoforsamsungapps", 0);
        if (bnrPV != null) {
            modelName = bnrPV.getString("MODELNAME", null);
        }
        String preferenceKey = "isWatchAodHelpBubbleShown" + modelName;
        WFLog.d(TAG, "getAODPopUpShownValue, model name = " + modelName + " aodKey = " + preferenceKey);
        boolean value = false;
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(con).getSharedPreferences(PREF_IS_WATCHFACE_AOD_HELP_BUBBLE_FILE, 0);
        if (pref != null) {
            value = pref.getBoolean(preferenceKey, false);
        }
        WFLog.d(TAG, "getAODPopUpShownValue, pref value = " + value);
        return value;
    }

    /**
     * Per-device preference file name in the form <model>_<deviceID>_watchfacePref. The
     * sort-by-recent and stylize-entered preferences share it, so each watch keeps its own values.
     */
    public static String getWatchfacePrefFileName(String deviceID) {
        return HostManagerUtils.getGearModelName(deviceID) + "_" + deviceID + "_" + "watchfacePref";
    }

    /**
     * Inflates zlib-deflated bytes, as produced by compress, and decodes the result as UTF-8. Data
     * is read in 8 KB chunks until read reports no more bytes. An IOException, such as one from
     * corrupt input, is rethrown as AssertionError instead of being turned into null.
     */
    public static String decompress(byte[] compressedData) {
        InflaterInputStream inputStream = new InflaterInputStream(new ByteArrayInputStream(compressedData));
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            byte[] data = new byte[8192];
            while (true) {
                int bytesread = inputStream.read(data);
                if (bytesread <= 0) {
                    return new String(outputStream.toByteArray(), CHARSET_NAME_UTF8);
                }
                outputStream.write(data, 0, bytesread);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new AssertionError(e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Deflates the UTF-8 bytes of str with default settings. Closing the DeflaterOutputStream
     * finishes the stream and writes the trailing compressed bytes, so it must come before
     * toByteArray. Returns null on failure; a null str throws.
     */
    public static byte[] compress(String str) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DeflaterOutputStream deflatorStream;
        try {
            deflatorStream = new DeflaterOutputStream(outputStream);
            deflatorStream.write(str.getBytes(CHARSET_NAME_UTF8));
            deflatorStream.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e2) {
            e2.printStackTrace();
            return null;
        }
        return outputStream.toByteArray();
    }

    /**
     * Looks up one feature value in the wearable's DeviceInfo feature map. Returns null when the
     * interface or device info is missing or the feature is absent.
     */
    public static String getSupportFeatureWearable(String deviceID, String featureName) {
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        WFLog.i(TAG, "ST::getSupportFeatureWearable() deviceID=[" + deviceID + "] feature=[" + featureName + "]");
        String supportFeature = null;
        if (hostManagerInterface != null) {
            supportFeature = getSupportFeatureByDeviceInfo(hostManagerInterface.getWearableStatus(deviceID), featureName);
        }
        WFLog.d(TAG, "ST::getSupportFeatureWearable::feature=[" + featureName + "] value=[" + supportFeature + "]");
        return supportFeature;
    }

    public static String getSupportFeatureByDeviceInfo(DeviceInfo deviceInfo, String name) {
        String ret = null;
        if (deviceInfo == null) {
            WFLog.e(TAG, "ST::getSupportFeatureByDeviceInfo deviceInfo is null");
            return null;
        }
        HashMap<String, String> supportFeatures = deviceInfo.getDeviceFeature();
        if (supportFeatures != null) {
            ret = supportFeatures.get(name);
        }
        return ret;
    }

    /**
     * Gallery/ under the device folder, or null when the device folder cannot be built.
     */
    public static String getClockGalleryFolderFullPath(Context context) {
        String GM_DEVICE_FOLDER_FULL_PATH = getGMDeviceFolderFullPath(context);
        if (GM_DEVICE_FOLDER_FULL_PATH != null) {
            return GM_DEVICE_FOLDER_FULL_PATH + GALLERY_FOLDER_NAME + File.separator;
        }
        return null;
    }

    /**
     * Decodes encoded image bytes and clips them to a centred circle, the same way
     * getCircularCroppedBitmap does. Bytes that fail to decode leave bmp null; the dereference
     * then throws inside the try, and null is returned after logging. A null array throws before
     * the try.
     */
    public static Bitmap getBitmapFromByteArray(byte[] image) {
        Bitmap output = null;
        WFLog.d(TAG, "Customize_POC :getDrawableImageFromByteArray : " + image.length);
        Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
        try {
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            WFLog.d(TAG, "Customize_POC :getDrawableImageFromByteArray : processing : width = " + width + "hegigt = " + height);
            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Path clipPath = new Path();
            float widthF = width;
            float heightF = height;
            clipPath.addCircle((widthF - 1.0f) / 2.0f, (heightF - 1.0f) / 2.0f, Math.min(widthF, heightF) / 2.0f, Path.Direction.CCW);
            canvas.clipPath(clipPath);
            canvas.drawBitmap(bmp, 0.0f, 0.0f, null);
        } catch (Exception e) {
            WFLog.d(TAG, "Customize_POC :getDrawableImageFromByteArray :  Failed");
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Writes the bitmap as <device folder><packageName>.png; PNG is lossless, so the quality value
     * has no effect. The bitmap is recycled in every case, so callers must not use it afterwards.
     * Returns false if opening or writing the file throws.
     */
    public static Boolean saveCapturedFromGear(Context context, Bitmap capturedImaged, String packageName) {
        String filePath = getGMDeviceFolderFullPath(context) + packageName + ".png";
        WFLog.d(TAG, "Customize_POC : saveBitmapAsFile() : filePath : " + filePath);
        File imageFile = new File(filePath);
        Boolean result = Boolean.valueOf(true);
        try {
            OutputStream fout = new FileOutputStream(imageFile);
            capturedImaged.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.close();
        } catch (Exception e) {
            WFLog.d(TAG, "Customize_POC : saveCapturedSampler() : Failed");
            e.printStackTrace();
            result = Boolean.valueOf(false);
        } finally {
            capturedImaged.recycle();
        }
        WFLog.d(TAG, "Customize_POC : saveCapturedSampler() : Succeed");
        return result;
    }

    /**
     * Promotes <packageName>_Captured.png to <packageName>.png in the device folder. It acts only
     * when both files exist, deletes the old file first, then renames. If the rename fails, the
     * old file is already gone and false is returned.
     */
    public static boolean replaceFileToCapturedFile(Context context, String packageName) {
        Boolean result = Boolean.valueOf(false);
        WFLog.e(TAG, "replaceFileToCapturedFile - " + packageName);
        try {
            File capturedFile = new File(getGMDeviceFolderFullPath(context) + packageName + "_Captured.png");
            File prevFile = new File(getGMDeviceFolderFullPath(context) + packageName + ".png");
            if (capturedFile.exists() && prevFile.exists() && prevFile.delete()) {
                result = Boolean.valueOf(capturedFile.renameTo(prevFile));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.booleanValue();
    }

    /**
     * Screen width read from the wearable's screen.width feature. Gives 0 when the feature is
     * absent and throws NumberFormatException for non-numeric text; getSquareCroppedImage uses it
     * as its output width.
     */
    public static int getCropImageWidth(String deviceId) {
        int clockWidth = 0;
        String supportFeatureWearable = Utilities.getSupportFeatureWearable(deviceId, "screen.width");
        if (supportFeatureWearable != null) {
            clockWidth = Integer.valueOf(supportFeatureWearable).intValue();
        }
        return clockWidth;
    }

    public static int getCropImageHeight(String deviceId) {
        int clockHeight = 0;
        String supportFeatureWearable = Utilities.getSupportFeatureWearable(deviceId, "screen.height");
        if (supportFeatureWearable != null) {
            clockHeight = Integer.valueOf(supportFeatureWearable).intValue();
        }
        return clockHeight;
    }

    /**
     * Maximum number of gallery images, from the support.moreimages.num feature; 0 when the
     * feature is absent.
     */
    public static int getMaxGallertImageSupportCount(String deviceId) {
        int maxCount = 0;
        String maxCountMsg = Utilities.getSupportFeatureWearable(deviceId, "support.moreimages.num");
        if (maxCountMsg != null) {
            maxCount = Integer.valueOf(maxCountMsg).intValue();
        }
        return maxCount;
    }

    /**
     * Names a new gallery background with the prefix followed by the current time in milliseconds.
     * Two calls within the same millisecond produce the same name.
     */
    public static String getNewGalleryFileName() {
        long newIndex = System.currentTimeMillis();
        WFLog.i(TAG, "getNewGalleryFileName() - newIndex : " + newIndex);
        return CLOCK_EXTENDED_BG_PREFIX + newIndex;
    }

    /**
     * Adds a zero-padded count after the timestamp so images named in one batch stay distinct:
     * count 3 appends "03", count 12 appends "12", and counts of 100 or more use three digits.
     */
    public static String getNewGalleryFileName(int newImageCount) {
        String newImageFileName = CLOCK_EXTENDED_BG_PREFIX + System.currentTimeMillis() + String.format("%02d", new Object[]{Integer.valueOf(newImageCount)});
        WFLog.i(TAG, "getNewGalleryFileName() - newImageFileName : " + newImageFileName);
        return newImageFileName;
    }

    /**
     * Gallery import pipeline: decode the file, crop its centre square and scale it to the watch
     * screen size, clip it to a circle, apply the EXIF rotation read from the same file, then
     * write a PNG to outputUri. Any exception along the chain, such as one from a file that cannot
     * be decoded, is printed and the method returns normally.
     */
    public static void getDefaultBitmapImage(String filePath, Uri outputUri, Context context) {
        try {
            saveBitmapToUri(rotateImageIfRequired(getCircularCroppedBitmap(getSquareCroppedImage(getBitmap(filePath).getBitmap(), context)), filePath), outputUri, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rotates according to the EXIF Orientation tag of the source file: 3 turns the image 180
     * degrees, 6 turns it 90 and 8 turns it 270; other values, including the default 1, leave it
     * unchanged. From API 24 the tag is read through the open stream, earlier through the path.
     * The input here is already square, so rotating keeps its size. An exception leaves img as it
     * was, and the stream is closed on each path.
     */
    private static Bitmap rotateImageIfRequired(Bitmap img, String selectedImage) {
        InputStream is = null;
        try {
            File f = new File(selectedImage);
            is = new FileInputStream(f);
            switch ((Build.VERSION.SDK_INT > 23 ? new ExifInterface(is) : new ExifInterface(selectedImage)).getAttributeInt("Orientation", 1)) {
                case 3:
                    img = rotateImage(img, 180);
                    break;
                case 6:
                    img = rotateImage(img, 90);
                    break;
                case 8:
                    img = rotateImage(img, 270);
                    break;
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e32) {
                    e32.printStackTrace();
                }
            }
            throw th;
        }
        return img;
    }

    /**
     * Returns a rotated copy and recycles the input, so the caller's reference to img must not be
     * used afterwards. Filtering is on, for smoother edges.
     */
    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate((float) degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        img.recycle();
        return rotatedImg;
    }

    /**
     * Decodes an absolute path into a drawable; null when decoding fails.
     */
    private static BitmapDrawable getBitmap(String fileName) {
        BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
        bmpOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(fileName, bmpOptions);
        BitmapDrawable drawable = null;
        if (bitmap != null) {
            drawable = new BitmapDrawable(bitmap);
        } else {
            WFLog.e("MyPhotoList", "background file DOES NOT EXIST - " + fileName);
        }
        return drawable;
    }

    /**
     * Crops the centred square of the bitmap and scales it into a new bitmap sized by the watch's
     * screen.width and screen.height features. For 400x300, the offset is |300-400|/2 = 50, so
     * columns 50 to 349 are kept; a square input is drawn whole because srcRect stays null. If
     * either feature is missing, the size is 0, createBitmap throws, and null is returned after
     * printing.
     */
    private static Bitmap getSquareCroppedImage(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return null;
        }
        String deviceID = HostManagerUtils.getCurrentDeviceID(context);
        Bitmap output = null;
        try {
            Bitmap squareCroppedBmp = bitmap;
            Rect srcRect = null;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int offset = Math.abs((Math.min(width, height) - Math.max(width, height)) / 2);
            if (width < height) {
                squareCroppedBmp = Bitmap.createBitmap(bitmap, 0, offset, width, width);
                srcRect = new Rect(0, 0, width, width);
            } else if (height < width) {
                srcRect = new Rect(0, 0, height, height);
                squareCroppedBmp = Bitmap.createBitmap(bitmap, offset, 0, height, height);
            }
            Rect dstRect = new Rect(0, 0, getCropImageWidth(deviceID), getCropImageHeight(deviceID));
            output = Bitmap.createBitmap(getCropImageWidth(deviceID), getCropImageHeight(deviceID), Bitmap.Config.ARGB_8888);
            new Canvas(output).drawBitmap(squareCroppedBmp, srcRect, dstRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Opens the content URI for writing and compresses the bitmap as PNG through an
     * InterruptableOutputStream wrapper. A URI that cannot be opened returns false, while a failed
     * compress is only logged and still returns true. Both streams are closed silently in finally
     * blocks, the wrapper first.
     */
    private static boolean saveBitmapToUri(Bitmap bitmap, Uri target, Context context) {
        OutputStream outputStream;
        try {
            outputStream = context.getContentResolver().openOutputStream(target);
        } catch (FileNotFoundException e) {
            WFLog.e(TAG, "cannot write output");
            e.printStackTrace();
            return false;
        }
        try {
            InterruptableOutputStream os = new InterruptableOutputStream(outputStream);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                    WFLog.e(TAG, "Bitmap write error!");
                }
            } finally {
                Utils.closeSilently(os);
            }
        } finally {
            Utils.closeSilently(outputStream);
        }
        return true;
    }

    /**
     * Finds the MediaStore content URI for a file path by querying the external images table on
     * its _data column and appending the row's _id. If no row matches, moveToNext leaves the
     * cursor past the end, getInt throws, and the catch returns null. A null cursor also yields
     * null, and the cursor is closed on each path.
     */
    public static Uri makeImageNewUri(String path, Context ac) {
        Cursor c = null;
        Uri res = null;
        Log.d(TAG, "makeImageNewUri() - path : " + path);
        try {
            // The path is bound as a selection argument, so quotes or other special characters in
            // it need no escaping.
            c = ac.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[]{path}, null);
            if (c != null) {
                c.moveToNext();
                res = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getInt(c.getColumnIndex("_id")));
            }
            if (c != null) {
                c.close();
                return res;
            }
            WFLog.e(TAG, " cursor is null.");
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            } else {
                WFLog.e(TAG, " cursor is null.");
            }
            return null;
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            } else {
                WFLog.e(TAG, " cursor is null.");
            }
            throw th;
        }
    }

    /**
     * Maps a settings item's type to a list view type number. Title rows (infoType "title") and
     * other rows use separate number sets, except "layer_smallicon_text", which maps to 17 in
     * both. An unknown type gives 0 for a title row and 1 otherwise; for example, "switch" gives 4
     * as a title and 5 otherwise.
     */
    public static int getItemViewType(String type, String infoType) {
        WFLog.d(TAG, "getItemViewType()");
        int viewType = 0;
        if ("title".equals(infoType)) {
            if ("checkbox".equals(type)) {
                viewType = 2;
            } else if ("switch".equals(type)) {
                viewType = 4;
            } else if ("inputbox".equals(type)) {
                viewType = 6;
            } else if ("category".equals(type)) {
                viewType = 9;
            } else if ("clock_font".equals(type)) {
                viewType = 12;
            } else if ("clock_hand".equals(type)) {
                viewType = 13;
            } else if ("clock_dial".equals(type)) {
                viewType = 11;
            } else if ("background".equals(type) || "layer_background".equals(type)) {
                viewType = 10;
            } else if ("sampler".equals(type)) {
                viewType = 14;
            } else if ("clock_table_color".equals(type)) {
                viewType = 15;
            } else if ("layer_bigicon".equals(type)) {
                viewType = 16;
            } else if ("layer_coloricon".equals(type)) {
                viewType = 18;
            } else if ("layer_colorpickingbackground".equals(type)) {
                viewType = 20;
            } else if ("layer_single_switch".equals(type)) {
                viewType = 21;
            } else if ("layer_radio_button".equals(type)) {
                viewType = 22;
            } else if ("layer_smallicon_text".equals(type)) {
                viewType = 17;
            } else if ("layer_radio_button_list".equals(type)) {
                viewType = 23;
            } else {
                viewType = 0;
            }
        } else if ("checkbox".equals(type)) {
            viewType = 3;
        } else if ("switch".equals(type)) {
            viewType = 5;
        } else if ("inputbox".equals(type)) {
            viewType = 7;
        } else if ("listbox".equals(type)) {
            viewType = 8;
        } else {
            if ("layer_smallicon_text".equals(type)) {
                viewType = 17;
            } else if ("layer_textlist".equals(type)) {
                viewType = 19;
            } else {
                viewType = 1;
            }
        }
        WFLog.d(TAG, "getItemViewType() type:" + viewType);
        return viewType;
    }

    /**
     * Chooses a fixed preview bezel image by substring of the current device type. Types
     * containing 815 or 810 get the first file and 805 or 800 the second; anything else, or an
     * unknown type, gives null.
     */
    public static String getFixedBezelImageName(Context context) {
        String type = HostManagerUtils.getDeviceType(HostManagerUtils.getCurrentDeviceID(context));
        if (type == null) {
            WFLog.d(TAG, "getFixedBezelImageName() - deviceType is null");
            return null;
        } else if (type.contains("815") || type.contains("810")) {
            WFLog.d(TAG, "getFixedBezelImageName() - image : gearmanager_preview_watch_1.jpg");
            return WATCH_PREVIEW_IMAGE_FILE_1;
        } else if (type.contains("805") || type.contains("800")) {
            WFLog.d(TAG, "getFixedBezelImageName() - image : gearmanager_preview_watch_2.jpg");
            return WATCH_PREVIEW_IMAGE_FILE_2;
        } else {
            WFLog.d(TAG, "getFixedBezelImageName() - it is not Galileo");
            return null;
        }
    }

    /**
     * Returns the inverse of the stored preference as 0 or 1: the XOR with 1 turns a stored true
     * into 0 and a stored false into 1.
     */
    public static int getSortByRecent(Context context) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        String recentSelectedPrefFileName = getWatchfacePrefFileName(deviceId);
        int isSortByRecentEnabled = HostManagerInterface.getInstance().getPreBooleanWithFilename(deviceId, recentSelectedPrefFileName, GlobalConst.PREF_IS_WATCHFACE_RECENTS_REORDER_SELECTED_KEY) ? 1 : 0;
        WFLog.d(TAG, "getSortByRecent() - " + (isSortByRecentEnabled != 0));
        return isSortByRecentEnabled ^ 1;
    }

    /**
     * Stores the choice in the per-device watchface preference file, then sends JSON message 1307,
     * with no payload, to the device.
     */
    public static void updateSortByRecent(Context context, boolean type) {
        WFLog.i(TAG, "updateSortByRecent " + type);
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        String recentSelectedPrefFileName = getWatchfacePrefFileName(deviceId);
        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(deviceId, recentSelectedPrefFileName, GlobalConst.PREF_IS_WATCHFACE_RECENTS_REORDER_SELECTED_KEY, type);
        HostManagerInterface.getInstance().sendJSONDataFromApp(deviceId, 1307, null);
    }

    /**
     * Finds where the currently selected background sits in the full list, adding galleryBtnCount
     * when gallery buttons occupy the leading slots. The first selected entry is matched in list
     * order, either exactly or when a list entry contains its name with the state suffix removed.
     * So "bg1_com_off_vi_off.png" matches "bg1.png" through "bg1", but an earlier "bg10.png" would
     * match first. No match returns 0, and an empty selected list throws.
     */
    public static int getWfSelectedBGIndex(ClockCustomSettingData customData, boolean isGalleryType, int galleryBtnCount) {
        ArrayList<String> bgList = customData.getSettingsClockPreviewInfo().getBGInfo().getAllBGList();
        ArrayList<String> selectedBGList = customData.getSettingsClockPreviewInfo().getBGInfo().getSelectedBGList();
        WFLog.d(TAG, "selectedBGList.get(0) : " + selectedBGList.get(0));
        int bgListSize = bgList.size();
        for (int i = 0; i < bgListSize; i++) {
            int position;
            if (bgList.get(i).equals(selectedBGList.get(0))) {
                if (isGalleryType) {
                    position = i + galleryBtnCount;
                } else {
                    position = i;
                }
                return position;
            } else if (bgList.get(i).contains(removeBackgroundPostFix(selectedBGList.get(0)))) {
                if (isGalleryType) {
                    position = i + galleryBtnCount;
                } else {
                    position = i;
                }
                return position;
            }
        }
        return 0;
    }

    /**
     * List-based variant of the search above that takes the selected name directly. A null bgList
     * returns 0, the same as a miss; a null selectedBG throws inside removeBackgroundPostFix once
     * the list is non-empty.
     */
    public static int getWfSelectedBGIndex(boolean isGalleryType, int galleryBtnCount, ArrayList<String> bgList, String selectedBG) {
        WFLog.d(TAG, "getWfSelectedBGIndex()- selectedBGList.get(0) : " + selectedBG);
        int i;
        if (bgList != null) {
            int position;
            int bgListSize = bgList.size();
            i = 0;
            while (i < bgListSize) {
                if (bgList.get(i).equals(selectedBG)) {
                    if (isGalleryType) {
                        position = i + galleryBtnCount;
                    } else {
                        position = i;
                    }
                    return position;
                } else if (bgList.get(i).contains(removeBackgroundPostFix(selectedBG))) {
                    if (isGalleryType) {
                        position = i + galleryBtnCount;
                    } else {
                        position = i;
                    }
                    return position;
                } else {
                    i++;
                }
            }
        }
        i = 0;
        return i;
    }

    /**
     * Renders the full stack trace, including causes, into a string for logging.
     */
    public static String getStackTrace(Throwable throwable) {
        StringWriter result = new StringWriter();
        throwable.printStackTrace(new PrintWriter(result));
        return result.toString();
    }

    /**
     * Photo package test, true for the suffix "u1" or one exact name; pkgName must not be null.
     */
    public static boolean isMyPhotoPackage(String pkgName) {
        if (pkgName.endsWith("u1")) {
            return true;
        }
        if (pkgName.equals("com.samsung.watch-face-editor-digital-my-photo")) {
            return true;
        }
        return false;
    }

    /**
     * Stores the stylize-entered flag in the same per-device file as the sort preference.
     */
    public static void setIsStylizeEnteredPref(Context context, boolean isStylizeEntered) {
        WFLog.d(TAG, "setIsStylizeEnteredPref() - isStylizeEntered : " + isStylizeEntered);
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        String recentSelectedPrefFileName = getWatchfacePrefFileName(deviceId);
        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(deviceId, recentSelectedPrefFileName, "isWatchfaceEnteredStylize", isStylizeEntered);
    }

    /**
     * Derives an ID from an image name: take the last path segment, then cut at the first ".png",
     * else at the gallery JPG extension, else at the GIF extension from WfConst, so
     * "a/b/clock1.png" gives "clock1". The two branches differ when no extension is found:
     * "a/b/clock1" gives an empty string, while a bare "clock1" is returned whole.
     */
    public static String getIdFromImageName(String imageName) {
        WFLog.d(TAG, "getIdFromImageName() imageName: " + imageName);
        String id = "";
        // split drops trailing empty strings, so "a/b/" uses "b" as the last segment.
        if (imageName.contains("/")) {
            String[] fullPath = imageName.split("/");
            int len = fullPath.length;
            WFLog.d(TAG, "getIdFromImageName() len: " + len);
            String newImageName = fullPath[len - 1];
            WFLog.d(TAG, "getIdFromImageName() newImageName: " + newImageName);
            int extensionIndex = -1;
            if (newImageName.contains(".png")) {
                extensionIndex = newImageName.indexOf(".png");
            } else if (newImageName.contains(WfConst.GALLERY_JPG_EXTENSION)) {
                extensionIndex = newImageName.indexOf(WfConst.GALLERY_JPG_EXTENSION);
            } else {
                extensionIndex = newImageName.indexOf(WfConst.GALLERY_GIF_EXTENSION);
            }
            if (extensionIndex >= 0) {
                id = newImageName.substring(0, extensionIndex);
            }
        } else {
            int extensionIndex = -1;
            if (imageName.contains(".png")) {
                extensionIndex = imageName.indexOf(".png");
            } else if (imageName.contains(WfConst.GALLERY_JPG_EXTENSION)) {
                extensionIndex = imageName.indexOf(WfConst.GALLERY_JPG_EXTENSION);
            } else {
                extensionIndex = imageName.indexOf(WfConst.GALLERY_GIF_EXTENSION);
            }
            if (extensionIndex >= 0) {
                id = imageName.substring(0, extensionIndex);
            } else {
                id = imageName;
            }
        }
        WFLog.d(TAG, "getIdFromImageName() id: " + id);
        return id;
    }

    /**
     * Collects images picked through ClipData; an intent carrying only getData gives an empty map.
     * Items whose URI string contains one of four provider names are decoded and re-saved into
     * MediaStore, keyed by the new URI with value true, and dropped if that fails. All other items
     * are kept as received, with value false.
     */
    public static HashMap<Uri, Boolean> getUriListFromData(Intent data, Context context) {
        HashMap<Uri, Boolean> uriList = new HashMap<>();
        if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
            ClipData clipData = data.getClipData();
            Log.d(TAG, "getUriListFromData() clipData length: " + clipData.getItemCount());
            for (int index = 0; index < clipData.getItemCount(); index++) {
                Uri dataUri = clipData.getItemAt(index).getUri();
                Log.d(TAG, "getUriListFromData()- uri: " + dataUri);
                if (isGooglePhoto(dataUri) || isWhatsAppPhoto(dataUri) || isFaceBookPhoto(dataUri) || isSamsungHealthPhoto(dataUri)) {
                    Uri uri = getImageUrlWithAuthority(context, dataUri);
                    Log.d(TAG, "uriList for google photo: " + uri);
                    if (uri != null) {
                        uriList.put(uri, Boolean.valueOf(true));
                    }
                } else {
                    uriList.put(dataUri, Boolean.valueOf(false));
                }
            }
        }
        return uriList;
    }

    /**
     * The provider tests compare substrings of the whole URI string, so a name can match in either
     * the authority or the path.
     */
    private static boolean isSamsungHealthPhoto(Uri uri) {
        WFLog.d(TAG, "isSamsungHealthPhoto : uri : " + uri);
        return uri.toString().contains("com.sec.android.app.shealth");
    }

    private static boolean isFaceBookPhoto(Uri uri) {
        WFLog.d(TAG, "isFaceBookPhoto : uri : " + uri);
        return uri.toString().contains("com.facebook");
    }

    private static boolean isWhatsAppPhoto(Uri uri) {
        WFLog.d(TAG, "isWhatsAppPhoto : uri : " + uri);
        return uri.toString().contains("com.whatsapp.provider.media");
    }

    public static boolean isGooglePhoto(Uri dataUri) {
        if (dataUri.toString().contains("com.google.android.apps")) {
            return true;
        }
        return false;
    }

    /**
     * Inserts the bitmap into MediaStore under a time-based title and parses the URI string that
     * insertImage returns.
     */
    private static Uri writeToTempImageAndGetPathUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String imageName = "MyPhotoShare" + System.currentTimeMillis();
        WFLog.d(TAG, "writeToTempImageAndGetPathUri :  imageName : " + imageName);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, imageName, null);
        WFLog.i(TAG, "writeToTempImageAndGetPathUri - path : " + path);
        return Uri.parse(path);
    }

    /**
     * Copies an image from another app's content provider into a new MediaStore entry, decoding
     * the whole image at full size. Returns null when the URI has no authority, the stream cannot
     * be opened, or decoding fails. The input stream is closed on each handled path.
     */
    public static Uri getImageUrlWithAuthority(Context context, Uri uri) {
        InputStream inputStream = null;
        Uri returnUri = null;
        if (uri.getAuthority() != null) {
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(inputStream);
                WFLog.d(TAG, "getImageUrlWithAuthority : bmp : " + bmp);
                if (bmp != null) {
                    returnUri = writeToTempImageAndGetPathUri(context, bmp);
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e3) {
                e3.printStackTrace();
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e22) {
                        e22.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e222) {
                        e222.printStackTrace();
                    }
                }
                throw th;
            }
        }
        return returnUri;
    }

    /**
     * Reads whether the customize tip should still be shown for this device and clock, under the
     * key deviceId followed by clockType; an unset key means show.
     */
    public static boolean showCustomizeTip(Context context, String clockType) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("watchface_show_customize_tip", 0);
        boolean show = prefs.getBoolean(deviceId + clockType, true);
        WFLog.d(TAG, "showCutomizeTip:" + show);
        return show;
    }

    /**
     * Writes the same key that showCustomizeTip reads; commit blocks until the value is written to
     * disk.
     */
    public static void updateShowCustomizeTipPref(boolean show, Context context, String clockType) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("watchface_show_customize_tip", 0).edit();
        editor.putBoolean(deviceId + clockType, show);
        WFLog.d(TAG, "updateShowCustomizeTipPref:" + show);
        editor.commit();
    }

    /**
     * Returns the tip text for my-style or shuffle clocks while their tip flag is still on,
     * otherwise null; my-style is checked first.
     */
    public static String getCustomizeTipStr(Context context, String clockType) {
        String msg = null;
        if (isMyStyleWatchface(clockType)) {
            if (showCustomizeTip(context, clockType)) {
                msg = context.getString(R.string.customize_tip_mystyle);
            }
        } else if (isShuffleWatchface(clockType) && showCustomizeTip(context, clockType)) {
            msg = context.getString(R.string.customize_tip_shuffle);
        }
        return msg;
    }

    /**
     * Records whether a clock's customization changed, keyed by clockType in a per-device file
     * named <deviceId>_customizeValuePref. A null context falls back to the application context,
     * and apply writes to disk asynchronously.
     */
    public static void updateCustomizeValuePref(String clockType, Context context, String deviceId, boolean isChanged) {
        WFLog.d(TAG, "updateCustomizeValuePref : packageName : " + clockType);
        if (context == null) {
            context = HostManagerApplication.getAppContext();
        }
        SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(deviceId + "_" + "customizeValuePref", 0).edit();
        editor.putBoolean(clockType, isChanged);
        editor.apply();
    }

    /**
     * Reads the flag written by updateCustomizeValuePref, defaulting to false.
     */
    public static boolean getCustomizedValue(String clockType, Context context, String deviceId) {
        if (context == null) {
            context = HostManagerApplication.getAppContext();
        }
        boolean isValueChanged = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(deviceId + "_" + "customizeValuePref", 0).getBoolean(clockType, false);
        WFLog.d(TAG, "getCustomizedValue : customizedValue : " + isValueChanged);
        return isValueChanged;
    }

    /**
     * Cache key for Glide. An existing file is keyed by its last-modified time, so replacing the
     * file on disk produces a new key and a fresh load; a missing file is keyed by its path
     * string.
     */
    public static ObjectKey getSignature(String path) {
        File file = new File(path);
        if (file.exists()) {
            return new ObjectKey(Long.valueOf(file.lastModified()));
        }
        return new ObjectKey(path);
    }

    /**
     * First day of the week for the default locale, as a Calendar constant (1 is Sunday, 2 is
     * Monday). Uses ICU from API 24 and java.util.Calendar before that.
     */
    public static int getFirstDayOfWeek() {
        int firstDayOfWeek;
        if (Build.VERSION.SDK_INT < 24) {
            firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
        } else {
            firstDayOfWeek = android.icu.util.Calendar.getInstance().getFirstDayOfWeek();
        }
        WFLog.d(TAG, "getFirstDayOfWeek:" + firstDayOfWeek);
        return firstDayOfWeek;
    }

    /**
     * Day on which the weekend ends, as a Calendar constant. From API 24, the ICU week data of the
     * default locale is used and curLcale is ignored. Before that a small table applies: the
     * Hebrew language codes or country DZ give 7 (Saturday), Persian gives 6 (Friday), and
     * everything else, including null, gives 1 (Sunday).
     */
    public static int getWeekendCease(Locale curLcale) {
        if (Build.VERSION.SDK_INT >= 24) {
            android.icu.util.Calendar cal = android.icu.util.Calendar.getInstance();
            android.icu.util.Calendar.WeekData weekData = cal.getWeekData();
            WFLog.d(TAG, "getWeekData:" + weekData.toString());
            return weekData.weekendCease;
        }
        if (curLcale != null) {
            String language = curLcale.getLanguage();
            WFLog.d(TAG, "getWeekendCease locale:" + curLcale.toString());
            if ("iw".equals(language) || "he".equals(language) || "DZ".equals(curLcale.getCountry())) {
                return 7;
            }
            if ("fa".equals(language)) {
                return 6;
            }
        }
        return 1;
    }

    /**
     * Sets the shared isNewWatchfaceSupport flag to true once the current device reports a version
     * of 5.5 or more. It uses the same three-character parse and saved-version fallback as
     * isNewWatchfaceSupport(). It only ever sets the flag, so an older watch connected afterwards
     * does not reset it.
     */
    public static void checkTizenOSAboveFiveDotFive(Context context) {
        if (!isNewWatchfaceSupport) {
            Float fOSversion = 0.0f;
            String deviceID = HostManagerUtils.getCurrentDeviceID(context);
            String gearPlatformVersion = HostManagerUtils.getGearOSVersion(deviceID);
            WFLog.dw(TAG, "checkTizenOSAboveFiveDotFive - gearPlatformVersion : " + gearPlatformVersion);
            if (TextUtils.isEmpty(gearPlatformVersion) || gearPlatformVersion.length() < 3) {
                fOSversion = SharedCommonUtils.getSavedTizenOSVersionPref(context, deviceID);
            } else {
                fOSversion = Float.parseFloat(gearPlatformVersion.substring(0, 3));
                WFLog.dw(TAG, "checkTizenOSAboveFiveDotFive - gearPlatformVersion : " + gearPlatformVersion + "   fOSversion : " + fOSversion);
            }
            if (fOSversion.floatValue() >= 5.5f) {
                isNewWatchfaceSupport = true;
            }
            WFLog.dw(TAG, "gearPlatformVersion(): " + deviceID + "  isNewWatchfaceSupport = " + isNewWatchfaceSupport);
        }
    }

    /**
     * Sends one analytics event for a saved customization; the shuffle package goes to
     * insertShuffleCustomizeSALog instead. Other clocks get a single string such as
     * "Packagename:<pkg>,color:red;hand:h2;", listing each item's name and the ID of its first
     * selection, skipping items with no selection. Exceptions are printed and swallowed.
     */
    public static void insertSALog(Context context, ClockCustomSettingData data, ClocksSetup clock, ArrayList<SettingsItemInfo> arrayList) {
        if ("com.samsung.watchface-common-shuffle".equals(clock.getPackageName())) {
            insertShuffleCustomizeSALog(context, data, arrayList);
            return;
        }
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("Packagename:");
            builder.append(clock.getPackageName()).append(",");
            for (SettingsItemInfo settings : data.getSettingsItemInfoList().getItemList()) {
                Selections selection = settings.getSelections();
                if (selection != null) {
                    ArrayList<ISelection> selectedList = selection.getSelected();
                    if (selectedList != null && selectedList.size() > 0) {
                        ISelection selected = selectedList.get(0);
                        builder.append(settings.getName()).append(":").append(selected.getId()).append(";");
                    }
                }
            }
            String salog = builder.toString();
            SALogUtil.insertSALog("161", 1613L, "Save", salog);
            WFLog.i(TAG, "salog save:" + salog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs shuffle settings item by item. The change_among tab records the selected source and a
     * count: the favourites list size when the source is favorites, otherwise the watch face order
     * list size. Other tabs record the selected ID, plus the comma-joined sub-item data when it is
     * weekly. A NullPointerException stops the loop at that item and is logged.
     */
    public static void insertShuffleCustomizeSALog(Context context, ClockCustomSettingData data, ArrayList<SettingsItemInfo> arrayList) {
        if (arrayList != null) {
            try {
                for (SettingsItemInfo settings : arrayList) {
                    ISelection selected = (ISelection) settings.getSelections().getSelected().get(0);
                    String selectedId = selected.getId();
                    String tabName = settings.getName();
                    WFLog.d(TAG, "salog tab:" + tabName + " selectedid:" + selectedId);
                    if (tabName.equals("change_among")) {
                        SALogUtil.registerPrefDetailSALog(context, "1652", selectedId);
                        if (selectedId.equals("favorites")) {
                            ResultExtraInfo result = data.getResultExtraInfo();
                            if (result != null) {
                                ArrayList<String> list = result.getFavouritesList();
                                if (list != null) {
                                    SALogUtil.registerPrefDetailSALog(context, "1653", list.size());
                                }
                            }
                        } else {
                            ArrayList<ClocksOrderSetup> list2 = WFModelManager.getInstance().getWatchFaceOrderList();
                            if (list2 != null) {
                                SALogUtil.registerPrefDetailSALog(context, "1653", list2.size());
                            }
                        }
                    } else {
                        SALogUtil.registerPrefDetailSALog(context, "1654", selectedId);
                        if (selectedId.equals("weekly")) {
                            ArrayList<SubItem> itemArray = selected.getResultSubItem();
                            if (itemArray != null && itemArray.size() > 0) {
                                StringBuilder builder = new StringBuilder();
                                for (SubItem item : itemArray) {
                                    builder.append(item.getData()).append(",");
                                }
                                SALogUtil.registerPrefDetailSALog(context, "1655", builder.toString());
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                WFLog.e(TAG, "insertShuffleCustomizeLog:" + e.getMessage());
            }
        }
    }

    /**
     * With new watch face support, editability depends on clock type alone: "3rd-edit" or
     * "pre-watchface", case-insensitively. Otherwise the clock's settings XML is parsed into the
     * SettingsParser singleton and its styleable flag is returned, which also replaces the parser
     * state that getClockName reads.
     */
    public static boolean isEditableWatchface(Context context, ClocksSetup clocks) {
        boolean isEditable = false;
        if (isNewWatchfaceSupport()) {
            if (clocks != null) {
                WFLog.dw(TAG, "isEditableWatchface - " + clocks.getPackageName() + "    " + clocks.getClockType());
                if ("3rd-edit".equalsIgnoreCase(clocks.getClockType()) || "pre-watchface".equalsIgnoreCase(clocks.getClockType())) {
                    isEditable = true;
                }
            } else {
                WFLog.e(TAG, "isEditableWatchface - null");
            }
            return isEditable;
        }
        SettingsParser.getInstance().parseXML(context, clocks);
        isEditable = SettingsParser.getInstance().isStyleable();
        WFLog.e(TAG, "isStyleable : " + isEditable);
        return isEditable;
    }

    /**
     * Item width in pixels such that spanCount items and spanCount-1 gaps fill the width left
     * after both start and both decoration margins, with item width to gap width in the ratio
     * iconWidthRatio to iconSpaceRatio. Example: width 1080, margins 20 and 10, 4 columns, space
     * ratio 1 and width ratio 4 give (1080-40-20)*4/(16+3) = 214. Ratios of zero or less are
     * treated as 1.
     */
    public static int getItemWidthAtPixelForDynamicWidth(DisplayMetrics outMetrics, int startMargin, int decorMargin, int spanCount, int iconSpaceRatio, int iconWidthRatio) {
        if (iconSpaceRatio <= 0) {
            iconSpaceRatio = 1;
        }
        if (iconWidthRatio <= 0) {
            iconWidthRatio = 1;
        }
        return ((outMetrics.widthPixels - (startMargin * 2)) - (decorMargin * 2)) * iconWidthRatio / ((iconWidthRatio * spanCount) + ((spanCount - 1) * iconSpaceRatio));
    }

    /**
     * Reports whether the watch face resources look loaded. The loaded-version preference must be
     * non-empty, the clock resource folder and clock list file from ClockUtils must exist, and
     * ClockUtils must verify the clock data. When no device ID is given, the preference key leaves
     * it out, so <model>_isFileLoaded is read instead of <model>_<deviceId>_isFileLoaded.
     */
    public static boolean checkWatchfaceResourceLoaded(Context context, String deviceId) {
        boolean isRscFileNotLoaded = false;
        String model_Name = HostManagerUtils.getDeviceType(deviceId);
        String loadedfileVersion;
        if (deviceId == null || deviceId.isEmpty()) {
            WFLog.w(TAG, "deviceId is null");
            loadedfileVersion = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "FileLoadedStatus", model_Name + "_" + "isFileLoaded");
        } else {
            loadedfileVersion = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "FileLoadedStatus", model_Name + "_" + deviceId + "_" + "isFileLoaded");
        }
        WFLog.i(TAG, "checkWatchfaceResourceLoaded() - loadedfileVersion : " + loadedfileVersion);
        if (loadedfileVersion == null || loadedfileVersion.isEmpty() || !HostManagerUtils.isExistedFile(ClockUtils.getClockRscFolderFullPath(context)) || !HostManagerUtils.isExistedFile(ClockUtils.getClockListFilePath(context)) || !ClockUtils.verifyClocksData(context)) {
            isRscFileNotLoaded = true;
        }
        WFLog.d(TAG, "isRscFileNotLoaded " + isRscFileNotLoaded);
        return !isRscFileNotLoaded;
    }

    /**
     * True when the configuration's layout direction is 1, the value of View.LAYOUT_DIRECTION_RTL;
     * a null context gives false.
     */
    public static boolean isRTLMode(Context context) {
        boolean isRTL = false;
        if (context == null) {
            return false;
        }
        if (context.getResources().getConfiguration().getLayoutDirection() == 1) {
            isRTL = true;
        }
        return isRTL;
    }

    /**
     * Renders a drawable into a new ARGB bitmap of the given size, stretching it to fit. setBounds
     * changes the drawable's own bounds, which persist after the call. Both sizes must be
     * positive, or createBitmap throws.
     */
    public static Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {
        Bitmap bitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, widthPixels, heightPixels);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Shows a short message: a Snackbar on the activity's content view from API 31, a Toast before
     * that. A null activity or message shows nothing.
     */
    public static void showMessage(Activity activity, String msg) {
        if (activity != null && msg != null) {
            if (isAndroidSorAbove()) {
                WFLog.d(TAG, "Android version SOS or avobe and snack bar is showing");
                Snackbar.make(activity.findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * API level 31 or higher.
     */
    public static boolean isAndroidSorAbove() {
        return Build.VERSION.SDK_INT > 30;
    }
}
