package com.samsung.android.hostmanager.watchface.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

/**
 * Watch-face file and value helpers.
 */
public class WatchFaceUtil {
    private static final String TAG = "WatchFaceUtil";

    /** Whether the watch takes the new watch-face model; the screens' WatchfaceUtils keeps the same flag. */
    public static boolean isNewWatchfaceSupport = false;

    /** The number in the text, or null when it is none. */
    public static Float toFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NullPointerException | NumberFormatException e) {
            WFLog.e(TAG, "toFloat() - not a float value : " + value);
            return null;
        }
    }

    /** Cuts a background name at its complication postfix: "bg01_com_on_vi_off_2" gives "bg01". */
    public static String removeBackgroundPostFix(String filePath) {
        if (filePath.contains("_com_off_vi_off")) {
            return filePath.split("_com_off_vi_off")[0];
        } else if (filePath.contains("_com_on_vi_off")) {
            return filePath.split("_com_on_vi_off")[0];
        }
        return filePath;
    }

    /** Lowest version of the V2 preview and result format. */
    private static final float MIN_V2_VERSION = 1.5f;

    public static boolean matchVersion(float version) {
        return MIN_V2_VERSION <= version;
    }

    public static boolean isShuffleWatchface(String packageName) {
        return "com.samsung.watchface-common-shuffle".equals(packageName);
    }

    /**
     * The watch's data folder, "<encrypted files dir>/<device id>/<device type>/"; the model name
     * stands for the type of a watch that is not connected.
     */
    public static String getGMDeviceFolderFullPath(Context context, String deviceId) {
        String type = StatusUtils.getDeviceType(deviceId);
        if (type == null || type.isEmpty()) {
            type = CommonUtils.getGearModelName(deviceId);
        }
        return FileEncryptionUtils.getEncryptionContext(context).getFilesDir() + File.separator
                + deviceId + File.separator + type + File.separator;
    }

    /** The file in the folder; the folder is made when it is missing. */
    public static File getFile(String folder, String name) {
        File dir = new File(folder);
        dir.mkdirs();
        return new File(dir, name);
    }

    /** Writes the text as the file of the watch's data folder. */
    public static void writeFile(Context context, String deviceId, String fileName, String content) {
        try (OutputStream out = new FileOutputStream(getFile(getGMDeviceFolderFullPath(context, deviceId), fileName))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            WFLog.e(TAG, "writeFile() " + fileName + " : " + e);
        }
    }

    public static boolean copyFile(String source, String destination) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            WFLog.e(TAG, "copyFile() " + source + " : " + e);
            return false;
        }
    }

    /**
     * Whether the bytes differ from the file of the watch's data folder; they are written when
     * they do.
     */
    public static boolean writeFileWithCompare(Context context, String deviceId, String fileName, byte[] content) {
        File file = getFile(getGMDeviceFolderFullPath(context, deviceId), fileName);
        try {
            if (file.exists() && Arrays.equals(Files.readAllBytes(file.toPath()), content)) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(content);
            }
        } catch (IOException e) {
            WFLog.e(TAG, "writeFileWithCompare() " + fileName + " : " + e);
        }
        return true;
    }

    /** The text of the file of the watch's data folder, or null when it cannot be read. */
    public static String readFile(Context context, String fileName, String deviceId) {
        File file = new File(getGMDeviceFolderFullPath(context, deviceId), fileName);
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            WFLog.e(TAG, "readFile() " + fileName + " : " + e);
            return null;
        }
    }

    /** The watch-face preferences of one watch: "<gear model>_<device id>_watchfacePref". */
    public static String getWatchfacePrefFileName(String deviceId) {
        // the screens' name for the file (ClockUtils.getWatchfacePrefFileName): the watch's model as the store knows it
        return com.samsung.android.hostmanager.utils.PrefUtils.getPreferenceWithFilename(com.samsung.android.hostmanager.HMApplication.getAppContext(), deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME") + "_" + deviceId + "_watchfacePref";
    }

    /** Hands a watch-face event to the screens, as the setup handler does for its own. */
    public static void sendMessageToUILayer(int what, Bundle data) {
        Message message = HMSetupHandler.getInstance().obtainMessage(what);
        message.setData(data);
        HMSetupHandler.getInstance().sendMessage(message);
    }

    private static com.google.gson.Gson sInterfaceGson;

    /**
     * Gson for the watch-face models that the screens and the host hand over as JSON: a field of an
     * interface type (Selections, ISelection) is written with its class name and read back as that
     * class (InterfaceAdapter).
     */
    public static synchronized com.google.gson.Gson getInterfaceGson() {
        if (sInterfaceGson == null) {
            sInterfaceGson = new com.google.gson.GsonBuilder()
                    .registerTypeAdapter(com.samsung.android.hostmanager.aidl.Selections.class, new InterfaceAdapter())
                    .registerTypeAdapter(com.samsung.android.hostmanager.aidl.ISelection.class, new InterfaceAdapter())
                    .create();
        }
        return sInterfaceGson;
    }

    private static String getClockRscFolderFullPath(Context context, String deviceId) {
        return getGMDeviceFolderFullPath(context, deviceId) + "clock_preview" + File.separator;
    }

    /** The image of the watch's clock_preview folder, or null when it cannot be read. */
    public static BitmapDrawable getDrawableFromFile(Context context, String fileName, String deviceId) {
        if (fileName == null || fileName.isEmpty()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(getClockRscFolderFullPath(context, deviceId) + fileName);
        if (bitmap == null) {
            WFLog.e(TAG, "getDrawableFromFile() - no file " + fileName);
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * The image name for the phone's language ("time.png" gives "time_kr.png" in Korean) when the watch sent
     * that file; else the name itself, or its "_en" form when the language has no images of its own.
     */
    public static String getCountryImageFilepath(Context context, String filePath, String deviceId) {
        Locale locale = context.getResources().getConfiguration().locale;
        String country = Locale.getDefault().getCountry();
        String postFix;
        switch (locale.getLanguage()) {
            case "ja": postFix = "_jp"; break;
            case "ko": postFix = "_kr"; break;
            case "en": postFix = "GB".equals(country) ? null : "_en"; break;
            case "zh": postFix = "HK".equals(country) ? "_hk" : "TW".equals(country) ? "_tw" : "_cn"; break;
            default: postFix = null; break;
        }
        String newFilePath = ClockUtils.addPostFix(filePath, postFix == null ? "" : postFix);
        if (newFilePath == null) {
            return filePath;
        }
        if (new File(getClockRscFolderFullPath(context, deviceId) + newFilePath).exists()) {
            return newFilePath;
        }
        return postFix == null ? ClockUtils.addPostFix(filePath, "_en") : filePath;
    }

    /**
     * Whether the watch-face resources of the watch are to be fetched again: none loaded yet, or the watch's
     * resource file ("resource_<version>.zip") has another version than the loaded one, or an old watch that
     * names no version and whose last transfer did not succeed.
     */
    public static boolean isRequiredToUpdateWatchfaceResources(Context context, String deviceId) {
        Context storage = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences deviceInfo = storage.getSharedPreferences("bnr_deviceinfo", 0);
        SharedPreferences loaded = storage.getSharedPreferences("FileLoadedStatus", 0);
        boolean noId = deviceId == null || deviceId.isEmpty();
        String deviceType = StatusUtils.getDeviceType(deviceId);
        if (deviceType == null || deviceType.isEmpty()) {
            deviceType = deviceInfo.getString("MODEL", "");
        }
        String gearFile = new File(deviceInfo.getString((noId ? "" : deviceId) + "_WATCHFACE_VERSION", "")).getName();
        String gearVersion = gearFile.startsWith("resource_") && gearFile.endsWith(".zip") && gearFile.length() > 14
                ? gearFile.substring(9, gearFile.length() - 4) : "";
        String currentVersion = loaded.getString(deviceType + (noId ? "" : "_" + deviceId) + "_isFileLoaded", "");
        if (!gearVersion.isEmpty() && !gearVersion.equals(currentVersion)) {
            return true;
        }
        return gearVersion.isEmpty() && !"success".equalsIgnoreCase(loaded.getString(deviceId + "_isFileLoadedStatus", ""));
    }
}
