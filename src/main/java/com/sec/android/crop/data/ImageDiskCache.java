/*
 * Stores image data in up to four blob cache files, choosing the file by image type. Entries are
 * looked up by a 64-bit CRC of the full key bytes. Each record stores the key bytes before the
 * value, so a read can confirm that a CRC hit belongs to the same key, since different keys can
 * share a CRC. Calls into a cache are synchronized on that cache object.
 */
package com.sec.android.crop.data;

import android.content.Context;

import com.samsung.android.gearoplugin.util.Log;
import com.sec.android.crop.common.BlobCache;
import com.sec.android.crop.common.Utils;
import com.sec.android.crop.util.CacheManager;

import java.io.IOException;
import java.nio.ByteBuffer;

class ImageDiskCache implements ImageCachable {

    private static final String TAG = "ImageDiskCache";
    private BlobCache mCache;

    private BlobCache mCacheMicro;

    private BlobCache mCacheMini;

    private BlobCache mCacheAttribute;

    // Picks the cache file for an image type, falling back to the main cache
    private BlobCache getCache(int type) {
        // Any type other than 2, 3 or 6, and any of those whose own cache is null, uses mCache;
        // that can be null too, which both callers check.
        if (type == 2 && mCacheMicro != null)
            return mCacheMicro;
        if (type == 3 && mCacheMini != null)
            return mCacheMini;
        if (type == 6 && mCacheAttribute != null)
            return mCacheAttribute;
        return mCache;
    }

    private static final String IMAGE_CACHE_FILE = "imgcache";
    private static final String IMAGE_CACHE_MICRO = "micro";
    private static final String IMAGE_CACHE_MINIMICRO = "mini";
    private static final String IMAGE_CACHE_ATTRIBUTE = "attributecache";

    private static final int IMAGE_CACHE_MAX_ENTRIES = 5000;
    private static final int IMAGE_CACHE_MAX_BYTES = 200 * 1024 * 1024;
    private static final int IMAGE_CACHE_VERSION = 7;
    private static final int ATTRIBUTE_CACHE_MAX_BYTES = 128 * 1024;

    public ImageDiskCache(Context context) {
        mCache = CacheManager.getCache(context, IMAGE_CACHE_FILE,
                IMAGE_CACHE_MAX_ENTRIES, IMAGE_CACHE_MAX_BYTES, IMAGE_CACHE_VERSION);
        mCacheMicro = CacheManager.getCache(context, IMAGE_CACHE_MICRO,
                IMAGE_CACHE_MAX_ENTRIES, IMAGE_CACHE_MAX_BYTES, IMAGE_CACHE_VERSION);
        mCacheMini = CacheManager.getCache(context, IMAGE_CACHE_MINIMICRO,
                IMAGE_CACHE_MAX_ENTRIES, IMAGE_CACHE_MAX_BYTES, IMAGE_CACHE_VERSION);
        mCacheAttribute = CacheManager.getCache(context, IMAGE_CACHE_ATTRIBUTE,
                IMAGE_CACHE_MAX_ENTRIES, ATTRIBUTE_CACHE_MAX_BYTES, IMAGE_CACHE_VERSION);
    }

    @Override
    public boolean getImageData(byte[] key, int type, BytesBufferPool.BytesBuffer buf) {
        BlobCache cache = getCache(type);
        if (cache == null) {
            Log.w(TAG, "BlobCache is null");
            return false;
        }
        long cacheKey = Utils.crc64Long(key);
        try {
            BlobCache.LookupRequest request = new BlobCache.LookupRequest();
            request.key = cacheKey;
            request.buffer = buf.data;
            // Only the lookup holds the cache lock; the key check afterwards works on the
            // request's own buffer.
            synchronized (cache) {
                if (!cache.lookup(request))
                    return false;
            }
            if (isSameKey(key, request.buffer)) {
                buf.data = request.buffer;
                buf.offset = key.length;
                buf.length = request.length - buf.offset;
                return true;
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    @Override
    public void putImageData(byte[] key, int type, byte[] value) {
        BlobCache cache = getCache(type);
        if (cache == null)
            return;
        long cacheKey = Utils.crc64Long(key);
        ByteBuffer buf = ByteBuffer.allocate(key.length + value.length);
        buf.put(key);
        buf.put(value);
        synchronized (cache) {
            try {
                cache.insert(cacheKey, buf.array());
            } catch (IOException e) {
            }
        }
    }

    private static boolean isSameKey(byte[] key, byte[] buffer) {
        int n = key.length;
        // A buffer shorter than the key cannot hold it, so the key check fails at once rather than
        // reading past the end.
        if (buffer.length < n) {
            return false;
        }
        for (int i = 0; i < n; ++i) {
            if (key[i] != buffer[i]) {
                return false;
            }
        }
        return true;
    }

}
