/*
 * Turns a path, a modification time and an image type into a byte key and passes cache reads and
 * writes to an ImageDiskCache. Because the time is part of the key, a changed modification time
 * looks up a different entry.
 */
package com.sec.android.crop.data;

import android.content.Context;

import com.sec.android.crop.util.GalleryUtils;

public class ImageCacheService {

    private final ImageCachable mDiskCache;

    public ImageCacheService(Context context) {
        mDiskCache = new ImageDiskCache(context);
    }

    boolean getImageData(Path path, long timeModified, int type, BytesBufferPool.BytesBuffer buffer) {
        byte[] key = makeKey(path, timeModified, type);
        return mDiskCache.getImageData(key, type, buffer);
    }

    void putImageData(Path path, long timeModified,
            int type, byte[] value) {
        byte[] key = makeKey(path, timeModified, type);
        mDiskCache.putImageData(key, type, value);
    }

    private byte[] makeKey(Path path, long timeModified, int type) {
        // For a path that prints as P, with time 1700 and type 1, the key string is "P+1700+1"
        // before it is converted to bytes.
        return GalleryUtils.getBytes(path.toString() + "+" + timeModified + "+" + type);
    }
}
