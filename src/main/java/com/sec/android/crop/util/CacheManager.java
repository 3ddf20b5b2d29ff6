/*
 * Hands out one BlobCache per file name, kept in a process-wide map and stored under the app's
 * external cache directory. The first getCache call in a process compares two markers in the
 * default shared preferences with the running SDK level. If they are missing or differ, the
 * markers are rewritten and every cache this process opens afterwards is created reset. The map
 * and both flags are read and written only while holding the lock on sCacheMap.
 */
package com.sec.android.crop.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.sec.android.crop.common.BlobCache;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class CacheManager {

    private final static String KEY_CACHE_UP_TO_DATE = "cache-up-to-date";
    private final static String KEY_SDK_VERSION = "android-sdk-version";

    private static HashMap<String, BlobCache> sCacheMap = new HashMap<String, BlobCache>();
    private static boolean sOldCheckDone = false;
    // Set when the check finds the caches out of date: each cache this process opens starts empty.
    private static boolean sRemoveOld = false;

    public static BlobCache getCache(Context context, String filename,
                                     int maxEntries, int maxBytes, int version) {
        synchronized (sCacheMap) {
            if (!sOldCheckDone) {
                removeOldFilesIfNecessary(context);
                sOldCheckDone = true;
            }

            // A cached instance is returned as is, so maxEntries, maxBytes and version passed in
            // later calls for the same name have no effect.
            BlobCache cache = sCacheMap.get(filename);
            if (cache != null) return cache;

            File dir = context.getExternalCacheDir();
            // Returns null when there is no external cache directory. An IOException from
            // BlobCache also yields null. Neither outcome is stored, so the next call for that
            // name tries again.
            if (dir == null) return null;
            String path = dir.getAbsolutePath() + "/" + filename;
            try {
                cache = new BlobCache(path, maxEntries, maxBytes, sRemoveOld, version);
            } catch (IOException e) {
                return cache;
            }
            sCacheMap.put(filename, cache);
            return cache;
        }
    }

    private static void removeOldFilesIfNecessary(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int n = 0;
        int version = 0;
        try {
            n = pref.getInt(KEY_CACHE_UP_TO_DATE, 0);
            version = pref.getInt(KEY_SDK_VERSION, 0);
        } catch (Throwable t) {
        }
        // The reset is skipped only when both markers are stored and the SDK level matches. For
        // example, a stored 30 on a device now at 33 forces a reset. A failed read leaves both
        // values at 0 and also forces one.
        if (n != 0 && version == Build.VERSION.SDK_INT) return;
        sRemoveOld = true;
        pref.edit().putInt(KEY_CACHE_UP_TO_DATE, 1).apply();
        pref.edit().putInt(KEY_SDK_VERSION, Build.VERSION.SDK_INT).apply();

        File dir = GalleryUtils.getExternalCacheDir(context);
        if (dir == null) return;
        String prefix = dir.getAbsolutePath() + "/";
        for (String file : sCacheMap.keySet()) {
            BlobCache.deleteFiles(prefix + file);
        }
    }

}
