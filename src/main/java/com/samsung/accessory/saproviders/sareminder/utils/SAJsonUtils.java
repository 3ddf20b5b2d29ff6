/*
 * Moves reminder JSON payloads through the app cache folder "reminder_temp" and rewrites fields
 * inside them. writeRepDataToCache stores bytes as a new file and returns its path.
 * readJsonRepDataFromCache later takes that path, reads the file, gunzips it when
 * SAGZipCompression reports compression, and deletes it, so each path can be read only once.
 * deleteOldCacheFile sweeps files older than ten minutes, and both cleanup paths remove the folder
 * once it is empty. changeFilePath and setCallNumber parse a JSON string, edit array elements in
 * place and return the re-serialized text.
 */
package com.samsung.accessory.saproviders.sareminder.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAJsonUtils {
    private static final String TAG = SAJsonUtils.class.getSimpleName();

    /**
     * Returns null instead of throwing when the text is not a valid JSON object, so callers must
     * null-check.
     */
    public static JSONObject createJsonObject(String jsonString) {
        try {
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            SALog.w(TAG, "[createJsonObject] e: " + e);
            return null;
        }
    }

    /**
     * A missing key or a value that cannot be read as a string gives a logged warning and null.
     */
    public static String getString(JSONObject jsonObject, String name) {
        try {
            return jsonObject.getString(name);
        } catch (JSONException e) {
            SALog.w(TAG, "[getString] jsonObject e: " + e);
        }
        return null;
    }

    /**
     * Parses the whole string on each call, so reading several keys this way reparses every time;
     * malformed JSON also yields null.
     */
    public static String getString(String jsonString, String name) {
        try {
            return new JSONObject(jsonString).getString(name);
        } catch (JSONException e) {
            SALog.w(TAG, "[getString] jsonString e: " + e);
        }
        return null;
    }

    /**
     * Returns 0 both for a missing or non-numeric key and for a stored 0, so callers cannot tell
     * these apart.
     */
    public static long getLong(JSONObject jsonObject, String name) {
        try {
            return jsonObject.getLong(name);
        } catch (JSONException e) {
            SALog.w(TAG, "[getLong] e: " + e);
        }
        return 0;
    }

    /**
     * Writes the bytes to a new file named from the current time in milliseconds and a unique
     * suffix, as in "temp_<millis>_<suffix>.dat", so two messages never share a file. Returns its
     * path, or null when the message is null or empty or the write fails.
     */
    public static String writeRepDataToCache(Context context, byte[] message) {
        FileOutputStream fs = null;
        String cachePath = null;

        // A null or empty message skips all file work and returns null.
        if(message != null && message.length > 0) {
            SALog.i(TAG, "writeRepDataToCache: message size is " + message.length);
            // The folder is created lazily here; if mkdir does not succeed, createTempFile below
            // fails with an IOException, which is caught, and the method returns null.
            File temp = new File(context.getCacheDir().getPath() + "/reminder_temp");
            if(!temp.exists()) {
                SALog.d(TAG, "writeRepDataToCache: intent temp folder doesn't exit, create");
                temp.mkdir();
            }
            try {
                File remFile = File.createTempFile("temp_" + System.currentTimeMillis() + "_", ".dat", temp);
                fs = new FileOutputStream(remFile);
                fs.write(message);
                // cachePath is set only after the write succeeds, so a failed write still returns
                // null.
                cachePath = remFile.getPath();
            } catch (IOException e) {
                SALog.e(TAG, "writeRepDataToCache: Create failed e: " + e);
            } finally {
                // Closing in finally releases the stream whether the write succeeded or threw.
                try {
                    if (fs != null) {
                        fs.close();
                    }
                } catch (Exception e) {
                    SALog.e(TAG, "[writeRepDataToCache] close e: " + e);
                }
            }
        }
        // In user builds only whether the path is empty is logged, not the path itself.
        SALog.i(TAG, "writeRepDataToCache path: " + (SALog.isUserBuildType() ? TextUtils.isEmpty(cachePath) : cachePath));

        return cachePath;
    }

    // Image paths are only rewritten for Reminder versions that support app paths
    public static String changeFilePath(Context context, String repInd, String fromPath, String toPath) throws JSONException {
        PackageInfo packageInf;
        PackageManager pm = context.getPackageManager();
        // Starts as the input so that every early exit and the package-not-found case return the
        // JSON unchanged.
        String verChangeInd = repInd;
        try {
            // Queries the installed Reminder package by name; NameNotFoundException is caught
            // below, so an absent app leaves the text untouched.
            packageInf = pm.getPackageInfo("com.samsung.android.app.reminder", 0);
            int verCode = packageInf.versionCode;
            SALog.d(TAG, "Reminder Version: " + verCode);

            final int VERSIONCODE_SUPPORTED_APP_PATH = 1000000000;
            if(verCode < VERSIONCODE_SUPPORTED_APP_PATH) {
                return verChangeInd;
            } else {
                // Two passes, web images and then app images; each pass reparses and re-serializes
                // the string. A JSONException from either pass propagates to the caller.
                verChangeInd = changePath(verChangeInd, fromPath, toPath, "web_image_list", "web_image");
                verChangeInd = changePath(verChangeInd, fromPath, toPath, "app_image_list", "app_image");
            }
        } catch (PackageManager.NameNotFoundException e) {
            SALog.e(TAG, "[changeFilePath] e: " + e);
        }

        return verChangeInd;
    }

    private static String changePath(String repInd, String fromPath, String toPath,
                                     String keyItem, String keyPath) throws JSONException {

        JSONObject jObject = new JSONObject(repInd);

        // Elements that are missing the key or have an empty path are left as they are; a
        // non-object element in the array makes getJSONObject throw.
        if (jObject.has(keyItem) == true) {
            JSONArray jArray = jObject.getJSONArray(keyItem);
            for (int itemIndex = 0; itemIndex < jArray.length(); itemIndex++) {

                JSONObject elemen = jArray.getJSONObject(itemIndex);
                if (elemen.has(keyPath) == true) {
                    String imgPath = elemen.getString(keyPath);
                    if (!TextUtils.isEmpty(imgPath)) {
                        // A literal replace of every occurrence, e.g. "/a/b/img.jpg" with fromPath
                        // "/a" and toPath "/c" becomes "/c/b/img.jpg".
                        String newPath = imgPath.replace(fromPath, toPath);

                        if (!TextUtils.isEmpty(newPath)) {
                            SALog.i(TAG, "changePath result: " + (SALog.isUserBuildType() ? "" : newPath));
                            elemen.put(keyPath, newPath);
                        }
                    }
                }
            }
        }
        //overwrite contents & return
        return jObject.toString();
    }

    /**
     * For every "list" element whose app_card_type is 4 and that has a content intent, pulls a
     * phone number out of the intent text and stores it under app_card_info_2. The JSON is
     * re-serialized even when nothing changed, and getInt throws if app_card_type is not numeric.
     */
    public static String setCallNumber(String repInd) throws JSONException {

        JSONObject jObject = new JSONObject(repInd);

        if (jObject.has("list")) {
            JSONArray jArray = jObject.getJSONArray("list");
            for (int itemIndex = 0; itemIndex < jArray.length(); itemIndex++) {

                JSONObject elemen = jArray.getJSONObject(itemIndex);
                if (elemen.has("app_card_type")) {
                    if (elemen.getInt("app_card_type") == 4 && elemen.has("app_card_content_intent")) {
                        String numIntent = elemen.getString("app_card_content_intent");

                        //Get call number from intent
                        if(!TextUtils.isEmpty(numIntent)) {
                            String callNumber = getCallNumberWithRegex(numIntent);
                            if (!TextUtils.isEmpty(callNumber)) {
                                SALog.i(TAG, "setCallNumber result: " + (SALog.isUserBuildType() ? "" : callNumber));
                                elemen.put("app_card_info_2", callNumber);
                            }
                        }
                    }
                }
            }
        }
        //overwrite contents & return
        return jObject.toString();
    }

    private static String getCallNumberWithRegex(String numIntent) {
        String callNumber = null;
        // "tel:" or "intent:", then the dot takes any one character, then any run of digits, '|',
        // '-' or '+', up to '#'. For example, "...tel:0123-456#..." matches "tel:0123-456#", which
        // the replacements below reduce to "0123-456".
        String pattern = "(tel:|intent:).[0-9|\\-|\\+]*#";

        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(numIntent);

        // Only the first match is used; with no match the method returns null and setCallNumber
        // leaves the element alone.
        if (m.find()) {
            int start = m.start();
            int end = m.end();
            String matchedNum = numIntent.substring(start, end);
            matchedNum = matchedNum.replace("tel:", "");
            matchedNum = matchedNum.replace("intent:", "");
            matchedNum = matchedNum.replace("#", "");

            SALog.i(TAG, "matchedString: " + (SALog.isUserBuildType() ? "" : matchedNum));
            callNumber = matchedNum;
        }

        return callNumber;
    }



    public static String readJsonRepDataFromCache(Context context, String msgPath) {

        SALog.i(TAG, " readJsonRepDataFromCache filePath: "
                + (SALog.isUserBuildType() ? TextUtils.isEmpty(msgPath) : msgPath));
        String json = null;
        // An empty path returns null at once, and a path to a missing file also returns null
        // without touching the folder.
        if(TextUtils.isEmpty(msgPath)) {
            return null;
        } else {
            File msgPathFile = new File(msgPath);

            if(msgPathFile.exists()) {

                // The buffer is sized from the file length cast to int, and the whole file is read
                // in one call.
                int length = (int) msgPathFile.length();
                byte[] buffer = new byte[length];
                BufferedInputStream bs = null;
                try {
                    bs = new BufferedInputStream(new FileInputStream(msgPathFile));
                    bs.read(buffer, 0, length);
                } catch (IOException e) {
                    SALog.e(TAG, "[readJsonRepDataFromCache] read e: " + e);
                } finally {
                    try {
                        if (bs != null) {
                            bs.close();
                        }
                    } catch (IOException e) {
                        SALog.e(TAG, "[readJsonRepDataFromCache] close e: " + e);
                    }
                }

                // SAGZipCompression decides from the bytes whether they are gzip data;
                // uncompressed bytes become a String with the platform default charset.
                if(SAGZipCompression.isCompressed(buffer)) {
                    try {
                        json = SAGZipCompression.decompress(buffer);
                    } catch (IOException e) {
                        SALog.e(TAG, "GZipCompression - decompress : " + e);
                    }
                } else {
                    json = new String(buffer);
                }
                if(json != null && json.length() != 0) {
                    SALog.e(TAG, "json not null and length " + json.length());
                }

                // The file is deleted after every read attempt, including when decompression
                // failed and json is null.
                deleteCacheFile(context, msgPath);
            }
        }

        SALog.i(TAG, "readJsonRepDataFromCache: json: "
                + (SALog.isUserBuildType() ? TextUtils.isEmpty(json) : json));
        return json;
    }

    /**
     * Meant to be called independently of the write/read pair, to clear files that were written
     * but never read.
     */
    public static void deleteOldCacheFile(Context context) {
        if (context.getCacheDir() == null) {
            return;
        }
        String cachePath = context.getCacheDir().getPath() + "/reminder_temp";
        File cacheFolder = new File(cachePath);

        if (cacheFolder.exists() && cacheFolder.isDirectory()) {
            File[] files = cacheFolder.listFiles();
            if(files == null) {
                return;
            }
            for (File file : files) {
                if (file != null) {
                    final long currentTime = System.currentTimeMillis();
                    long lastModifiedTime = file.lastModified();
                    // A lastModified of 0 is skipped, so such files are never deleted here.
                    if(lastModifiedTime > 0) {

                        Date dateLast = new Date(lastModifiedTime);
                        Date dateCurrent = new Date(currentTime);
                        long diffInMillies = dateCurrent.getTime() - dateLast.getTime();
                        // 600000 ms. For example, a file modified 11 minutes ago gives 660000 >
                        // 600000 and is deleted; one modified exactly 10 minutes ago is kept.
                        final long THRESHOLD_TEN_MINUTES = 1000 * 60 * 10;
                        if (diffInMillies > THRESHOLD_TEN_MINUTES) {
                            file.delete();
                        }
                    }
                }
            }
            // The folder is listed again after the deletions, so it is removed only when nothing
            // is left in it.
            File[] filesAgain = cacheFolder.listFiles();
            if(filesAgain != null && filesAgain.length == 0) {
                cacheFolder.delete();
            }
        }
    }

    private static void deleteCacheFile(Context context, String msgPath) {
        if (TextUtils.isEmpty(msgPath)) {
            return;
        }

        File msgPathFile = new File(msgPath);

        if (msgPathFile.exists()) {
            // The folder is checked for removal only when this delete succeeded and the cache
            // directory is available.
            boolean contentId = msgPathFile.delete();
            if(contentId && context.getCacheDir() != null) {
                String cachePath = context.getCacheDir().getPath() + "/reminder_temp";
                File cacheFolder = new File(cachePath);

                if (cacheFolder.exists() && cacheFolder.isDirectory()) {
                    File[] files = cacheFolder.listFiles();
                    if(files == null) {
                        return;
                    }
                    if (files.length == 0) {
                        cacheFolder.delete();
                    }
                }
            }
        }
    }
}
