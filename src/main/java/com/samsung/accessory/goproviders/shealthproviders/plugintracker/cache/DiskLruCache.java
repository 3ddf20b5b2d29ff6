/*
 * Stores string payloads as files in one cache directory and indexes them in a process-wide map
 * from key to file path. putActionMsg writes the file, records it, then trims the oldest entries;
 * getActionMsg looks up the path and parses the file back into an ActionMessage with Gson. The map
 * is static and ordered by access, so every instance shares one index, and "eldest" means least
 * recently read or written. The item and byte counters, however, belong to each instance.
 * containsKey can rebuild an index entry from a file that is already on disk.
 */
package com.samsung.accessory.goproviders.shealthproviders.plugintracker.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.ActionMessage;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiskLruCache {
    private static final String CACHE_FILENAME_PREFIX = "cache_";
    private static final int INITIAL_CAPACITY = 32;
    private static final int IO_BUFFER_SIZE = 4096;
    private static final int MAX_REMOVALS = 4;
    /**
     * Limits directory listings in clearCache to files named by createFilePath, so other files in
     * the directory are left alone.
     */
    private static final FilenameFilter cacheFileFilter = new FilenameFilter() {
        public boolean accept(File dir, String filename) {
            return filename.startsWith(CACHE_FILENAME_PREFIX);
        }
    };
    /**
     * The third constructor argument, true, makes iteration follow access order: get and put move
     * an entry to the end, and the first entry iterated is the next to evict. Compound steps lock
     * on this map.
     */
    private static final Map<String, String> mLinkedHashMap;
    private static final String TAG = "DiskLruCache";
    private final int maxCacheItemSize;
    /**
     * Running total of file lengths, added in put and subtracted in flushCache.
     */
    private int cacheByteSize;
    /**
     * Copied from the index size after each put or removal and compared against maxCacheItemSize.
     */
    private int cacheSize;
    private Bitmap.CompressFormat mCompressFormat;
    private int mCompressQuality;
    private final File mCacheDir;
    private long maxCacheByteSize;

    static {
        mLinkedHashMap = Collections
                .synchronizedMap(new LinkedHashMap<String, String>(INITIAL_CAPACITY, 0.75F, true));
    }

    {
        cacheSize = 0;
        cacheByteSize = 0;
        maxCacheItemSize = 64;
        maxCacheByteSize = 5 * 1024 * 1024;
        // Read only by writeBitmapToFile; setCompressParams replaces them.
        mCompressFormat = Bitmap.CompressFormat.JPEG;
        mCompressQuality = 70;
    }

    private DiskLruCache(File cacheDir, long maxByteSize) {
        mCacheDir = cacheDir;
        maxCacheByteSize = maxByteSize;
    }

    /**
     * Creates the directory if it is absent (one level, mkdir). Returns null unless the result is
     * a writable directory whose usable space exceeds maxByteSize, so callers must handle null.
     * Example: with 4 MB usable and maxByteSize 5 MB, the result is null.
     */
    public static DiskLruCache open(File cacheDir, long maxByteSize) {
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }

        if ((cacheDir.isDirectory()) && (cacheDir.canWrite()) && (cacheDir.getUsableSpace() > maxByteSize)) {
            return new DiskLruCache(cacheDir, maxByteSize);
        }

        return null;
    }

    public void putActionMsg(String key, String value) {
        synchronized (mLinkedHashMap) {
            // An existing key is left untouched, so the first value stored for a key wins until it
            // is evicted or cleared.
            if (mLinkedHashMap.get(key) == null) {
                String file = createFilePath(mCacheDir, key);

                try {
                    // The file is written before it is indexed, so an IOException leaves the index
                    // and counters unchanged.
                    writeStringToFile(value, file);
                    put(key, file);
                    flushCache();
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "Error in put: " + e.getMessage());
                } catch (IOException e) {
                    Log.e(TAG, "Error in put: " + e.getMessage());
                }
            }
        }
    }


    private void put(String name, String value) {
        Log.e(TAG, "private put(): key -> " + name + ", value -> " + value);
        mLinkedHashMap.put(name, value);
        cacheSize = mLinkedHashMap.size();
        cacheByteSize = (int) (cacheByteSize + new File(value).length());
    }

    /**
     * Evicts from the front of the access-ordered map until both limits hold, removing at most
     * MAX_REMOVALS (4) entries per call. Example: with 64 items allowed and a 65th just added, one
     * pass removes the least recently used entry and stops at 64.
     */
    private void flushCache() {
        int removals = 0;
        while (removals < MAX_REMOVALS && (cacheSize > maxCacheItemSize || cacheByteSize > maxCacheByteSize)) {
            Map.Entry eldestEntry = (Map.Entry) mLinkedHashMap.entrySet().iterator().next();
            File eldestFile = new File((String) eldestEntry.getValue());
            long eldestFileSize = eldestFile.length();

            mLinkedHashMap.remove(eldestEntry.getKey());
            eldestFile.delete();

            cacheSize = mLinkedHashMap.size();
            // Uses the length read before deletion, because a deleted file reports 0.
            cacheByteSize = (int) (cacheByteSize - eldestFileSize);

            ++removals;
        }
    }

    public ActionMessage getActionMsg(Context context, String key) {
        synchronized (mLinkedHashMap) {
            try {
                Log.d(TAG, "getActionMsg - key : " + key);
                // On this access-ordered map, get also marks the entry as most recently used.
                String file = mLinkedHashMap.get(key);
                Log.d(TAG, "getActionMsg - file : " + file);

                if (file != null) {
                    try (
                            FileInputStream fis = new FileInputStream(file);
                            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
                            BufferedReader br = new BufferedReader(isr)
                    ) {
                        String line;
                        StringBuilder data = new StringBuilder();

                        // readLine strips line terminators, so the lines are joined without them
                        // before Gson parses the text.
                        while ((line = br.readLine()) != null) {
                            data.append(line);
                        }

                        String dataStr = data.toString();
                        Log.d(TAG, "getActionMsg - " + data.toString());
                        ActionMessage message = new Gson().fromJson(dataStr, ActionMessage.class);
                        Log.d(TAG, "getActionMsg - " + message);
                        return message;
                    }
                }
            } catch (FileNotFoundException e) {
                // A missing file is only logged and falls through to the null return; its path
                // stays in the index.
                Log.e(TAG, "getActionMsg - " + e);
            } catch (UnsupportedEncodingException e) {
                return null;
            } catch (IOException e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Checks the index first. On a miss, it derives the path from the key and, if that file
     * exists, registers it through put, which also adds its length to the byte total.
     * LinkedHashMap.containsKey is not an access, so a hit leaves eviction order unchanged.
     */
    public boolean containsKey(String key) {
        if (mLinkedHashMap.containsKey(key)) {
            return true;
        } else {
            String file = createFilePath(mCacheDir, key);
            if ((new File(file)).exists()) {
                put(key, file);
                return true;
            } else {
                return false;
            }
        }

    }

    public void clearCache() {
        clearCache(mCacheDir);
    }

    public static void clearCache(Context context, String uniqueName) {
        clearCache(getDiskCacheDir(context, uniqueName));
    }

    /**
     * Deletes only "cache_" files and drops their index entries; the counters are not reset.
     */
    private static void clearCache(File cacheDir) {
        File[] files = cacheDir.listFiles(cacheFileFilter);
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; ++i) {
            files[i].delete();
            // removeAll on the values view drops every index entry whose path equals the deleted
            // file's absolute path.
            mLinkedHashMap.values().removeAll(Collections.singleton(files[i].getAbsolutePath()));
        }
    }

    /**
     * 디스크 캐시에서 cache file을 위한 위치를 얻습니다.
     * External 저장공간이 마운트되어 있거나 제거할 수 없으면 external cache를, 아니면 internal cache를 사용합니다.
     *
     * @param context    디스크 캐시가 필요한 컨텍스트
     * @param searchPath 캐시 디렉터리 아래의 이름
     */
    public static File getDiskCacheDir(Context context, String searchPath) {
        // Uses the external cache when external storage is mounted or not removable, and the
        // internal cache otherwise. If the chosen directory is null, the prefix is empty and the
        // result is the separator followed by searchPath.
        final String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir() != null) {
                cachePath = context.getExternalCacheDir().getPath();
            } else {
                cachePath = "";
            }
        } else {
            if (context.getCacheDir() != null) {
                cachePath = context.getCacheDir().getPath();
            } else {
                cachePath = "";
            }
        }

        return new File(cachePath + File.separator + searchPath);
    }

    /**
     * Builds cacheDir/cache_<key>: asterisks are removed, then the key is URL-encoded as UTF-8.
     * Example: key "a b*c" becomes "a bc", then "a+bc", giving the file name "cache_a+bc". Returns
     * null only if UTF-8 is reported as unsupported.
     */
    public static String createFilePath(File cacheDir, String imageUrl) {
        try {
            return cacheDir.getAbsolutePath() + File.separator + CACHE_FILENAME_PREFIX
                    + URLEncoder.encode(imageUrl.replace("*", ""), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "createFilePath - " + e);
            return null;
        }
    }

    public String createFilePath(String url) {
        return createFilePath(mCacheDir, url);
    }

    public void setCompressParams(Bitmap.CompressFormat compressFormat, int quality) {
        mCompressFormat = compressFormat;
        mCompressQuality = quality;
    }

    /**
     * Compresses with the current format and quality through a 4096-byte buffer and closes the
     * stream in finally; returns the result of Bitmap.compress.
     */
    private boolean writeBitmapToFile(Bitmap bitmap, String file) throws IOException, FileNotFoundException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file), IO_BUFFER_SIZE);
            return bitmap.compress(mCompressFormat, mCompressQuality, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Writes the whole string in one call and closes the stream in finally. FileNotFoundException
     * and IOException propagate to putActionMsg, which logs them.
     */
    private void writeStringToFile(String data, String file) throws IOException, FileNotFoundException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file), IO_BUFFER_SIZE);
            out.write(data.getBytes());
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
