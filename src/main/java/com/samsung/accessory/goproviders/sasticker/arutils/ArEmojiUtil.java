/*
 * Wraps the device's sticker content provider so AR emoji stickers can be listed, copied into this
 * app's files folder and turned into file URIs, and keeps the preference entries that track what
 * was synced to each watch. A support check must pass before the provider is queried: the device,
 * both packages, the provider authority, a test query and the platform version are checked in
 * turn. Package names come from getAllAREmojiPackageNames, and their sticker file names come from
 * getArrayListOfPreviewImagesFromPackageName. Each file is then copied by storeEmojiFiles into the
 * arsticker folder, and getUriImageList maps the same names to URIs in that folder. Two preference
 * files are shared by the static helpers: one holds the recent modified-package list and a
 * data-changed flag, the other holds values keyed by device id.
 */
package com.samsung.accessory.goproviders.sasticker.arutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArEmojiUtil {
    private static final String TAG = ArEmojiUtil.class.getSimpleName();
    /**
     * Absolute base folder that every stored sticker path is built from; the folder is fixed as a
     * literal rather than taken from the Context, so both sticker folders below hang off it.
     */
    private static final String mInternalDir = File.separator + "data" + File.separator + "data" + File.separator + "com.samsung.android.gearnplugin" + File.separator + "files" + File.separator;

    /**
     * Reports whether the package manager knows the package, with any failure of the lookup
     * reported as false rather than thrown.
     */
    private static boolean isPackageAvailable(Context context, String pkgName) {
        SAEmojiStickerLog.wi(TAG, "isPackageAvailable() Package name: " + pkgName);
        try {
            context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            SAEmojiStickerLog.wi(TAG, "isPackageAvailable() Package name found");
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            SAEmojiStickerLog.we(TAG, "isPackageAvailable() Cannot find a package name");
            e.printStackTrace();
        }
        return false;
    }

    private static final int ONE_UI_VERSION = 20500;
    /**
     * Works from the platform int after subtracting 90000; for example 110500 gives 20500 and
     * passes, while a framework without the field gives 0 - 90000 = -90000 and fails.
     */
    private static boolean isCheckOneUi() {
        int oneUi = getSemPlatformInt() - 90000;
        SAEmojiStickerLog.wi(TAG, "isCheckOneUi() Build.VERSION.SEM_PLATFORM_INT : " + getSemPlatformInt() + ", oneUI :  " + oneUi);
        return oneUi >= ONE_UI_VERSION;
    }

    /** The vendor's platform version field of Build.VERSION, 0 where the framework has none. */
    private static int getSemPlatformInt() {
        try {
            return Build.VERSION.class.getField("SEM_PLATFORM_INT").getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    /**
     * Folder for stickers copied by storeEmojiFiles; isEmojiFileExists, getUriImageList and
     * deleteARStickerFromStorage all resolve files against this same path.
     */
    private static String getAREmojiStoredDirectoryPath() {
        return mInternalDir + "Sticker" + File.separator + "arsticker";
    }

    /**
     * Separate folder used only by getFileSize, so size checks do not put files into the main
     * sticker folder.
     */
    public static String getTempAREmojiStoredDirectoryPath() {
        return mInternalDir + "Sticker" + File.separator + "temp";
    }

    /**
     * This method fetches the list of all the AR Emoji packge names via cursor
     *
     * @return - List of AR Emoji package names, else returns Empty list
     */
    public static ArrayList<String> getAllAREmojiPackageNames(Context context) {
        SAEmojiStickerLog.i(TAG, "getAllAREmojiPackageNames() inside");
        Cursor cursor = null;
        Uri uri = null;
        // The trailing wildcard asks the provider for every entry of this sticker type, one row
        // per package.
        uri = Uri.parse("content://com.samsung.android.stickercenter.provider/sticker/TypeB1/*");

        cursor = context.getContentResolver().query(uri, null, null, null, null);
        ArrayList<String> allEmojiFileNamesList = new ArrayList<>();

        // A null cursor and an empty cursor are treated the same, and both give an empty list.
        if (cursor == null || cursor.getCount() <= 0) {
            SAEmojiStickerLog.we(TAG, "getAllAREmojiPackageNames() Cursor is NULL");
        } else {
            // moveToFirst is safe here because the count was checked above; the do-while then
            // reads every row once.
            cursor.moveToFirst();
            do {
                String packageName = cursor.getString(cursor.getColumnIndex("PKG_NAME"));
                String extra_1 = cursor.getString(cursor.getColumnIndex("EXTRA_1"));
                SAEmojiStickerLog.wi(TAG, "getAllAREmojiPackageNames() Name: " + packageName + " Extra 1: " + extra_1);
                // Only rows tagged AVATAR or PRELOAD are kept, so stickers from other sources
                // never reach the caller.
                if ("AVATAR".equals(extra_1) || "PRELOAD".equals(extra_1)) {
                    allEmojiFileNamesList.add(packageName);
                } else {
                    SAEmojiStickerLog.w(TAG, "getAllAREmojiPackageNames() 3rd party sticker package... ignore");
                }
            } while (cursor.moveToNext());
        }
        // Closed outside the branches so the cursor is released whether or not rows were read; an
        // exception thrown by the query itself is not caught here.
        if (cursor != null) {
            cursor.close();
        }
        return allEmojiFileNamesList;
    }

    /**
     * This method fetches the preview image file name list via cursor
     * provided by content URI
     *
     * @param packageName - package name
     * @return - List of Image file names, else Empty list
     */
    public static ArrayList<String> getArrayListOfPreviewImagesFromPackageName(Context context, String packageName) {
        String tmp = "content://com.samsung.android.stickercenter.provider/sticker/TypeB1/%s/*";
        // The package name is inserted as one path segment ahead of the wildcard, so the query
        // lists that package's files only.
        String uriString = String.format(tmp, packageName);
        SAEmojiStickerLog.wi(TAG, "getArrayListOfPreviewImagesFromPackageName() uri: " + uriString);
        Uri uri = Uri.parse(uriString);

        Cursor cursor = null;
        ArrayList<String> imageFileNamesList = new ArrayList<>();

        try {
            SAEmojiStickerLog.i(TAG, "getArrayListOfPreviewImagesFromPackageName() cursor");
            cursor = context.getContentResolver().query(uri, null, null, null, null);

            if (cursor == null || cursor.getCount() <= 0) {
                SAEmojiStickerLog.we(TAG, "getArrayListOfPreviewImagesFromPackageName() Cursor is NULL");
            } else {
                cursor.moveToFirst();
                do {
                    String fileName = cursor.getString(cursor.getColumnIndex("FILE_NAME"));
                    String tag = cursor.getString(cursor.getColumnIndex("EXTRA_2"));
                    String extra_1 = cursor.getString(cursor.getColumnIndex("EXTRA_1"));
                    SAEmojiStickerLog.i(TAG, "getArrayListOfPreviewImagesFromPackageName() Extra 1: " + extra_1 + " Extra 2: " + tag);
                    // Rows whose EXTRA_2 is "promotion" are left out; every other row adds its
                    // FILE_NAME, including rows where EXTRA_2 is null.
                    if ("promotion".equals(tag)) {
                        SAEmojiStickerLog.w(TAG, "getArrayListOfPreviewImagesFromPackageName() Promotion sticker... Ignore");
                    } else {
                        imageFileNamesList.add(fileName);
                    }
                } while (cursor.moveToNext());
            }
        } catch (IllegalStateException e) {
            SAEmojiStickerLog.we(TAG, "getArrayListOfPreviewImagesFromPackageName() exception: " + e.getLocalizedMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return imageFileNamesList;
    }

    /**
     * Checks only the arsticker folder, not the temp folder, so a copy made by getFileSize does
     * not count as stored.
     */
    private static boolean isEmojiFileExists(String emojiFileName) {
        File dir = new File(ArEmojiUtil.getAREmojiStoredDirectoryPath());
        if (dir.exists()) {
            // The last four characters are swapped for ".gif", so "smile.png" looks for
            // "smile.gif"; names must be at least four characters long or substring throws.
            String filename = emojiFileName.substring(0, emojiFileName.length() - 4) + ".gif";
            File file = new File(ArEmojiUtil.getAREmojiStoredDirectoryPath(), filename);

            if (file.exists()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Copies the emoji file into the temp directory and returns the size of the copy.
     *
     * @return - File size, else -1
     */
    public static long getFileSize(Context context, String pkgName, String emojiFileName) {
        if (pkgName == null || emojiFileName == null) {
            SAEmojiStickerLog.wi(TAG, "getFileSize() File or avatar is null");
            return -1;
        }

        // The "#" before the file name is part of the request path; this exact pattern is also
        // used by storeEmojiFiles, so both methods read the same provider file.
        String REQUEST_FILE_URL_PATH = "content://com.samsung.android.stickercenter.provider/sticker/TypeB1/%s/LG/#%s";
        String tmp = String.format(REQUEST_FILE_URL_PATH, pkgName, emojiFileName);
        SAEmojiStickerLog.wi(TAG, "getFileSize() Creating EMOJI file URI: " + tmp);
        Uri uri = Uri.parse(tmp);

        ParcelFileDescriptor pfd = null;
        try {
            pfd = context.getContentResolver().openFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            SAEmojiStickerLog.we(TAG, "getFileSize() Exception: ) " + e.getLocalizedMessage());
            e.printStackTrace();
        }

        // A FileNotFoundException above is only logged, so this null check is what turns a missing
        // file into -1.
        if (pfd == null) {
            SAEmojiStickerLog.we(TAG, "getFileSize() ParcelFileDescriptor is null");
            return -1;
        }
        // The stream reads from the provider's descriptor; the descriptor itself is closed last in
        // the nested finally below.
        FileInputStream fis = new FileInputStream(pfd.getFileDescriptor());

        File dir = new File(getTempAREmojiStoredDirectoryPath());
        // Missing folders are created on demand; if mkdirs fails, the FileOutputStream below fails
        // and the method returns -1.
        if (!dir.exists()) {
            boolean makeDirectory = dir.mkdirs();
            SAEmojiStickerLog.i(TAG, "getFileSize() create directory res: " + makeDirectory);
        }
        // Same ".gif" renaming as isEmojiFileExists, so "smile.png" is copied to temp/smile.gif.
        String filename = emojiFileName.substring(0, emojiFileName.length() - 4) + ".gif";
        File file = new File(ArEmojiUtil.getTempAREmojiStoredDirectoryPath(), filename);
        SAEmojiStickerLog.wi(TAG, "getFileSize() FILE: " + file.getAbsolutePath());

        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            int read = 0;
            byte[] bytes = new byte[1024 * 4];
            // Copies in 4 KB blocks until read returns -1 at end of stream.
            while ((read = fis.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
            outputStream.flush();
        } catch (IOException e) {
            SAEmojiStickerLog.we(TAG, "getFileSize() IOException: " + e.getLocalizedMessage());
            e.printStackTrace();
            return -1;
        } finally {
            // Each close sits in its own nested finally, so a failure closing the output stream
            // still lets the input stream and then the descriptor be closed.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                SAEmojiStickerLog.we(TAG, "getFileSize() outputStream IOException: " + e.getLocalizedMessage());
                e.printStackTrace();
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        pfd.close();
                    } catch (IOException e) {
                        SAEmojiStickerLog.we(TAG, "getFileSize() descriptor IOException: " + e.getLocalizedMessage());
                    }
                }
            }
        }
        // The size comes from the copy on disk, not from the provider. If the copy fails,
        // -1 is returned instead.
        return file.length();
    }

    /**
     * This method stores the emoji files via cursor provided content URI
     *
     * @param pkgName       - Package name
     * @param emojiFileName - Emoji File name
     * @return - Upon success returns 1, else 0
     */
    public static int storeEmojiFiles(Context context, String pkgName, String emojiFileName, Handler handler) {
        // Stays 0 on every early return and failure path; only a finished copy or an already
        // stored file gives 1.
        int status = 0;
        if (emojiFileName == null || pkgName == null) {
            SAEmojiStickerLog.we(TAG, "storeEmojiFiles() EMOJI file or avatar is null.");
            return status;
        }

        // An existing ".gif" with the derived name is taken as complete, so the provider is not
        // asked again and the handler gets no message for it.
        if (isEmojiFileExists(emojiFileName)) {
            SAEmojiStickerLog.wi(TAG, "storeEmojiFiles() EMOJI file is there no need to store again.");
            return 1;
        }
        String REQUEST_FILE_URL_PATH = "content://com.samsung.android.stickercenter.provider/sticker/TypeB1/%s/LG/#%s";
        String tmp = String.format(REQUEST_FILE_URL_PATH, pkgName, emojiFileName);
        SAEmojiStickerLog.wi(TAG, "storeEmojiFiles() Creating EMOJI file URI: " + tmp);
        Uri uri = Uri.parse(tmp);

        InputStream inputStream = null;
        try {
            // openInputStream may throw or return null; both cases end in the null check below and
            // return 0.
            inputStream = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (inputStream == null) {
            SAEmojiStickerLog.we(TAG, "storeEmojiFiles() InputStream is null");
            return status;
        }

        // The folder is created before the first write, because FileOutputStream does not create
        // parent folders.
        File dir = new File(ArEmojiUtil.getAREmojiStoredDirectoryPath());
        if (!dir.exists()) {
            boolean makeDirectory = dir.mkdirs();
            SAEmojiStickerLog.i(TAG, "storeEmojiFiles() makeDirectory res: " + makeDirectory);
        }
        // Destination name is derived as in isEmojiFileExists, so a later call with the same
        // emojiFileName finds this file and returns 1 early.
        String filename = emojiFileName.substring(0, emojiFileName.length() - 4) + ".gif";
        File file = new File(ArEmojiUtil.getAREmojiStoredDirectoryPath(), filename);
        SAEmojiStickerLog.wi(TAG, "storeEmojiFiles() FILE: " + file.getAbsolutePath());

        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            int read = 0;
            byte[] bytes = new byte[1024 * 4];
            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
            // The message is sent only after every byte has been read and written, with what set
            // to 2 and a Bundle in obj holding the original file name under "imagename" and the
            // package under "packagename".
            if (handler != null) {
                Bundle msgBundle = new Bundle();
                msgBundle.putString("imagename", emojiFileName);
                msgBundle.putString("packagename", pkgName);
                Message message = new Message();
                message.what = 2;
                message.obj = msgBundle;
                handler.sendMessage(message);
            }
            outputStream.flush();
            // status becomes 1 only when the whole copy finishes. A failure returns 0 and removes
            // the incomplete file, so the next call downloads it again.
            status = 1;
        } catch (IOException e) {
            e.printStackTrace();
            // Runs on IOException from opening, reading or writing, so a partly written file is
            // not left behind to be taken for a complete one.
            boolean deleted = file.delete();
            SAEmojiStickerLog.we(TAG, "storeEmojiFiles() IOException, file deleted res: " + deleted);
        } finally {
            // The output stream is closed first, then the input stream in an inner finally, so the
            // input is released even if closing the output throws.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return status;
    }

    /**
     * This method returns the Uri of all the downloaded GIFs for the
     * provided EMOJI file list
     *
     * @param imageFileNameList - File name list
     * @return - List of Uri's
     */
    public static ArrayList<Uri> getUriImageList(ArrayList<String> imageFileNameList) {
        // Always returns a list, never null; an empty or null input gives an empty list.
        ArrayList<Uri> uriImageList = new ArrayList<>();

        if (imageFileNameList == null || imageFileNameList.size() <= 0) {
            return uriImageList;
        }

        for (String fileName : imageFileNameList) {
            // Null names are skipped, so the result can be shorter than the input and its
            // positions may not line up with it.
            if (fileName != null) {
                String filename = fileName.substring(0, fileName.length() - 4) + ".gif";
                File file = new File(ArEmojiUtil.getAREmojiStoredDirectoryPath() + File.separator + filename);
                SAEmojiStickerLog.wi(TAG, "getUriImageList() filename getAbsolutePath: " + file.getAbsolutePath());
                // A URI is built for every name without checking that the file exists, so callers
                // should store the files first with storeEmojiFiles.
                uriImageList.add(Uri.fromFile(file));
            }
        }
        return uriImageList;
    }

    public static boolean isAREmojiSupported(Context context) {
        SAEmojiStickerLog.wi(TAG, "isAREmojiSupported() inside");
        // The checks run in order and stop at the first false, so the provider query in
        // checkIfQueryIsValid runs only after both packages and the provider authority were found.
        return SharedCommonUtils.isSamsungDevice() &&
                isPackageAvailable(context, "com.samsung.android.aremoji") &&
                isPackageAvailable(context, "com.samsung.android.stickercenter") &&
                isAuthorityValid(context, "com.samsung.android.stickercenter.provider") &&
                checkIfQueryIsValid(context) &&
                isCheckOneUi();
    }

    private static boolean checkIfQueryIsValid(Context context) {
        SAEmojiStickerLog.wi(TAG, "checkIfQueryIsValid() inside");
        Uri uri = Uri.parse("content://com.samsung.android.stickercenter.provider/sticker/TypeB1/*");
        Cursor cursor = null;
        boolean result = false;

        try {
            SAEmojiStickerLog.wi(TAG, "checkIfQueryIsValid() cursor");
            // Only whether a cursor comes back is checked, not its row count, so a provider with
            // no stickers still counts as valid.
            cursor = context.getContentResolver().query(uri, null, null, null, null);

            if (cursor == null) {
                SAEmojiStickerLog.we(TAG, "checkIfQueryIsValid() cursor is null");
                result = false;
            } else {
                result = true;
                SAEmojiStickerLog.wi(TAG, "checkIfQueryIsValid() cursor is not null --> data access available");
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SAEmojiStickerLog.wi(TAG, "checkIfQueryIsValid() result " + result);
        }
        return result;
    }

    private static boolean isAuthorityValid(Context context, String authority) {
        SAEmojiStickerLog.wi(TAG, "isAuthorityValid() Authority " + authority);
        // Lists every installed package with its providers and looks only at the sticker center
        // package, returning true on the first provider whose authority matches.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        for (PackageInfo packageInfo : packages) {
            if (packageInfo != null) {
                if ("com.samsung.android.stickercenter".equals(packageInfo.packageName)) {
                    ProviderInfo[] providers = packageInfo.providers;
                    // A package with no providers, or with none matching, falls through to false.
                    if (providers != null) {
                        for (ProviderInfo provider : providers) {
                            if (provider != null && authority.equals(provider.authority)) {
                                SAEmojiStickerLog.wi(TAG, "isAuthorityValid() AR Emoji Authority found");
                                return true;
                            }
                        }
                        SAEmojiStickerLog.wi(TAG, "isAuthorityValid() AR Emoji Authority not found");
                    }
                }
            }
        }
        return false;
    }

    public static void deleteARStickerFromStorage(boolean tempFolder) {
        String dirPath = ArEmojiUtil.getAREmojiStoredDirectoryPath();
        // True selects the temp folder used by getFileSize, false selects the stored sticker
        // folder.
        if (tempFolder) {
            dirPath = ArEmojiUtil.getTempAREmojiStoredDirectoryPath();
        }
        File folder = new File(dirPath);

        if (!folder.exists()) {
            return;
        }

        if (folder.isDirectory()) {
            // Only direct children are deleted; a child folder that is not empty fails to delete,
            // and then the parent folder fails to delete too.
            File[] file = folder.listFiles();
            if (file == null || file.length <= 0) {
                // DO noting here as the folder is already empty
            } else {
                for (File fileChild : file) {
                    boolean deleted = fileChild.delete();
                    SAEmojiStickerLog.i(TAG, "deleteARStickerFromStorage() child deleted res: " + deleted);
                }
            }
        }
        // File.delete succeeds only for an empty folder, which is why the children are removed
        // first; the result is logged, not returned.
        boolean deleted = folder.delete();
        SAEmojiStickerLog.i(TAG, "deleteARStickerFromStorage() deleted res: " + deleted);
    }

    public static boolean getStatusOfArEmojiDataChangedAfterLastSync() {
        // Defaults to true when the key was never written, so the first check reports the data as
        // changed.
        boolean value = HMApplication.getAppContext().getSharedPreferences("package_name_sticker_pref", 0).getBoolean("is_ar_emoji_data_changed_after_last_sync", true);
        SAEmojiStickerLog.wi(TAG, "getStatusOfArEmojiDataChangedAfterLastSync: Value = " + value);
        return value;
    }

    public static void setStatusOfArEmojiDataChangedAfterLastSync(boolean value) {
        SharedPreferences.Editor editor = HMApplication.getAppContext().getSharedPreferences("package_name_sticker_pref", 0).edit();
        editor.putBoolean("is_ar_emoji_data_changed_after_last_sync", value);
        SAEmojiStickerLog.wi(TAG, "setStatusOfArEmojiDataChangedAfterLastSync: Value = " + value);
        // apply writes to disk in the background, so the new value is visible to later reads in
        // this process at once.
        editor.apply();
    }

    public static void insertSALog(String screenID, String eventID, String eventName) {
        SAEmojiStickerLog.wi(TAG, "screenID = " + screenID + " / eventID = " + eventID + " / eventName = " + eventName);
        // A null screenID means nothing is sent; eventID and eventName are passed through even
        // when null.
        if(screenID != null) {
            SamsungAnalytics.getInstance().sendLog(
                    new LogBuilders.EventBuilder().setScreenView(screenID)
                            .setEventId(eventID)
                            .setEventName(eventName)
                            .build());
        }
    }

    public static ArrayList<String> getModifiedPackagePrefValues(SharedPreferences preferences) {
        ArrayList<String> packageArrayList = new ArrayList<>();

        // Callers that already hold the preference file can pass it in; null falls back to the
        // same file opened from the application context.
        if (preferences == null) {
            preferences = HMApplication.getAppContext().getSharedPreferences("package_name_sticker_pref", 0);
        }
        // A missing key reads as "", which turns into an empty list below.
        String preferenceString = preferences.getString("sticker_latest_package_name", "");
        SAEmojiStickerLog.wi(TAG, "getModifiedPackagePrefValues() Value = " + preferenceString);

        packageArrayList = getArrayListFromPackageString(preferenceString);
        return packageArrayList;
    }

    public static ArrayList<String> getLastSyncedPackagesInWatch(String deviceId) {
        ArrayList<String> packageArrayList = new ArrayList<>();

        SharedPreferences preferences = HMApplication.getAppContext().getSharedPreferences("sticker_provider_transfer_pref", 0);
        // The key is prefixed with the device id, so each watch keeps its own last synced list in
        // the shared file.
        String lastSyncedPref = deviceId + "_sticker_last_synced_emoji_list";
        String preferenceString = preferences.getString(lastSyncedPref, "");
        SAEmojiStickerLog.wi(TAG, "getLastSyncedPackagesInWatch() DeviceId = " + maskDeviceId(deviceId) + " Value = " + preferenceString);

        packageArrayList = getArrayListFromPackageString(preferenceString);
        return packageArrayList;
    }

    public static void setLastSyncedPackagesInWatch(String deviceId, ArrayList<String> packageArrayList) {
        SharedPreferences preferences = HMApplication.getAppContext().getSharedPreferences("sticker_provider_transfer_pref", 0);
        String lastSyncedPref = deviceId + "_sticker_last_synced_emoji_list";
        // Entries are joined with ":" so getArrayListFromPackageString can split them back; a null
        // list stores an empty string.
        StringBuilder sbPackagePref = new StringBuilder();
        if (packageArrayList != null) {
            for (String packageUri : packageArrayList) {
                // The first entry starts the builder and later ones get a ":" separator, so
                // ["a","b","c"] is stored as "a:b:c".
                if (sbPackagePref.length() == 0) {
                    sbPackagePref = new StringBuilder(packageUri);
                } else {
                    sbPackagePref.append(":").append(packageUri);
                }
            }
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(lastSyncedPref, sbPackagePref.toString());
        SAEmojiStickerLog.wi(TAG, "setLastSyncedPackagesInWatch() DeviceId = " + maskDeviceId(deviceId) + " Value = " + sbPackagePref);
        editor.apply();
    }

    /**
     * @param preferenceString - String containing the package uri's stored in preference delimited by ":"
     * @return ArrayList of package uri's
     */
    public static ArrayList<String> getArrayListFromPackageString(String preferenceString) {
        ArrayList<String> packageArrayList = new ArrayList<>();

        if (!TextUtils.isEmpty(preferenceString)) {
            // split drops trailing empty pieces, so "a:b:" gives [a, b]; entries must not contain
            // ":" themselves, or they come back split into pieces.
            Collections.addAll(packageArrayList, preferenceString.split(":"));
        }
        return packageArrayList;
    }

    public static void addModifiedPackagePref(String modifiedPackageUri) {
        SharedPreferences preferences = HMApplication.getAppContext().getSharedPreferences("package_name_sticker_pref", 0);
        ArrayList<String> alStickerPackages = getModifiedPackagePrefValues(preferences);
        SharedPreferences.Editor editor = preferences.edit();

        // With no stored list, the value is written on its own as a list of one.
        if (alStickerPackages.size() == 0) {
            editor.putString("sticker_latest_package_name", modifiedPackageUri);
            SAEmojiStickerLog.wi(TAG, "addModifiedPackagePref() Value = " + modifiedPackageUri);
        } else {
            /**
             * Check if the list contains current package uri.
             * If exists then no need to add it again.
             */
            int totalPackages = alStickerPackages.size();
            boolean isPackageAlreadyPresent = false;

            // An exact match with a stored entry leaves the list unchanged, so a name already
            // present is not added twice.
            for (int i = 0; i < totalPackages; i++) {
                String packageUri = alStickerPackages.get(i);
                if (packageUri.equals(modifiedPackageUri)) {
                    isPackageAlreadyPresent = true;
                    break;
                }
            }

            /**
             * Add the modified package pref value if not already present
             */
            if (!isPackageAlreadyPresent) {
                /**
                 * There can be at max 3 packages in the list
                 * If there are already 3 then we shift and remove the oldest package
                 */
                if (totalPackages >= 3) {
                    alStickerPackages.set(0, alStickerPackages.get(1));
                    alStickerPackages.set(1, alStickerPackages.get(2));
                    alStickerPackages.set(2, modifiedPackageUri);
                } else {
                    alStickerPackages.add(modifiedPackageUri);
                    totalPackages++;
                }
            }

            // Rebuilds the stored string from the first totalPackages entries; totalPackages was
            // raised above when an entry was appended, so the new entry is included.
            StringBuilder sbPackagePref = new StringBuilder(alStickerPackages.get(0));
            for (int i = 1; i < totalPackages; i++) {
                sbPackagePref.append(":").append(alStickerPackages.get(i));
            }
            editor.putString("sticker_latest_package_name", sbPackagePref.toString());
            SAEmojiStickerLog.wi(TAG, "addModifiedPackagePref() Value = " + sbPackagePref);
        }
        editor.apply();
    }

    public static boolean isResetRequired(String deviceId) {
        SharedPreferences preferences = HMApplication.getAppContext().getSharedPreferences("sticker_provider_transfer_pref", 0);
        String resetAllPref = deviceId + "_sticker_reset_all_previous_emoji";
        // Defaults to true for a device id never seen before, so a new watch starts out needing a
        // full reset.
        boolean isResetAllNeeded = preferences.getBoolean(resetAllPref, true);
        SAEmojiStickerLog.wi(TAG, "isResetRequired() Deviceid = " + maskDeviceId(deviceId) + " Value = " + isResetAllNeeded);
        return isResetAllNeeded;
    }

    public static void setIsResetRequired(String deviceId, boolean isResetAllNeeded) {
        SAEmojiStickerLog.wi(TAG, "setIsResetRequired() Deviceid = " + maskDeviceId(deviceId) + " Value = " + isResetAllNeeded);
        SharedPreferences preferences = HMApplication.getAppContext().getSharedPreferences("sticker_provider_transfer_pref", 0);
        SharedPreferences.Editor editor = preferences.edit();
        String resetAllPref = deviceId + "_sticker_reset_all_previous_emoji";
        editor.putBoolean(resetAllPref, isResetAllNeeded);
        editor.apply();
    }

    public static String getLatestSyncedPackageInWatch(String deviceId) {
        SharedPreferences preferences = HMApplication.getAppContext().getSharedPreferences("sticker_provider_transfer_pref", 0);
        String latestSyncedPref = deviceId + "_sticker_latest_synced_emoji";
        // Returns "" when nothing was recorded for this device, never null.
        String packageUri = preferences.getString(latestSyncedPref, "");
        SAEmojiStickerLog.wi(TAG, "getLatestSyncedPackageInWatch() Deviceid = " + maskDeviceId(deviceId) + " Value = " + packageUri);
        return packageUri;
    }

    public static void setLatestSyncedPackageInWatch(String deviceId, String packageUri) {
        SAEmojiStickerLog.wi(TAG, "setLatestSyncedPackageInWatch() Deviceid = " + maskDeviceId(deviceId) + " Value = " + packageUri);
        SharedPreferences preferences = HMApplication.getAppContext().getSharedPreferences("sticker_provider_transfer_pref", 0);
        SharedPreferences.Editor editor = preferences.edit();
        String latestSyncedPref = deviceId + "_sticker_latest_synced_emoji";
        editor.putString(latestSyncedPref, packageUri);
        editor.apply();
    }

    /**
     * Used only to keep full device ids out of the log output.
     */
    private static String maskDeviceId(String deviceId) {
        StringBuilder maskedDeviceId = new StringBuilder();
        try {
            if (deviceId != null && deviceId.length() > 0) {
                // Every group except the last two is replaced by "##", so "AA:BB:CC:DD" is logged
                // as "##:##:CC:DD"; an id with no ":" is logged unchanged.
                String[] deviceIdArray = deviceId.split(":");
                for (int i = 0; i < deviceIdArray.length; i++) {
                    if (i < deviceIdArray.length - 2) {
                        maskedDeviceId.append("##");
                    } else {
                        maskedDeviceId.append(deviceIdArray[i]);
                    }
                    if (i < deviceIdArray.length - 1) {
                        maskedDeviceId.append(":");
                    }
                }
            }
        } catch (Exception e) {
            SAEmojiStickerLog.e(TAG, "maskDeviceId() exception: " + e.toString());
            e.printStackTrace();
        }
        return maskedDeviceId.toString();
    }
}
