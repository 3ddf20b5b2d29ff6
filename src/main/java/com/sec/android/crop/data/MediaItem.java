package com.sec.android.crop.data;

import android.graphics.Bitmap;

import com.sec.android.crop.decoder.RegionDecoder;
import com.sec.android.crop.util.ThreadPool;

/**
 * A picture the crop screens can load: its file, type and rotation, attribute flags and the jobs
 * that decode it. Registers itself as its path's object.
 */
public abstract class MediaItem {
    /** Image types of requestImage: 1 thumbnail, 2 micro thumbnail, 3 mini thumbnail. */
    public static final int TYPE_THUMBNAIL = 1;
    public static final int TYPE_MICROTHUMBNAIL = 2;
    public static final int TYPE_MINIMICROTHUMBNAIL = 3;

    private static final int BYTESBUFFE_POOL_SIZE = 4;
    private static final int BYTESBUFFER_SIZE = 200 * 1024;

    private static int sThumbnailTargetSize = 640;
    private static int sMicrothumbnailTargetSize = 200;
    private static int sMiniMicrothumbnailTargetSize = 100;
    private static final BytesBufferPool sMicroThumbBufferPool =
            new BytesBufferPool(BYTESBUFFE_POOL_SIZE, BYTESBUFFER_SIZE);

    private static long sVersionSerial = 0;

    protected final Path mPath;
    protected long mDataVersion;
    private long mAttributes;
    private boolean mBroken;

    protected MediaItem(Path path, long version) {
        mPath = path;
        mDataVersion = version;
        path.setObject(this);
    }

    public static synchronized long nextVersionNumber() {
        return ++sVersionSerial;
    }

    public Path getPath() {
        return mPath;
    }

    public abstract String getMimeType();

    public abstract String getFilePath();

    public abstract ThreadPool.Job<Bitmap> requestImage(int type);

    public abstract ThreadPool.Job<RegionDecoder> requestLargeImage();

    public long getSupportedOperations() {
        return 0;
    }

    public int getRotation() {
        return 0;
    }

    public int getFullImageRotation() {
        return getRotation();
    }

    public boolean isGolf() {
        return false;
    }

    public synchronized boolean hasAttribute(long attribute) {
        return (mAttributes & attribute) != 0;
    }

    public synchronized void setAttribute(long attribute, boolean on) {
        if (on) {
            mAttributes |= attribute;
        } else {
            mAttributes &= ~attribute;
        }
    }

    public boolean isBroken() {
        return mBroken;
    }

    public void setBroken(boolean broken) {
        mBroken = broken;
    }

    public static int getTargetSize(int type) {
        switch (type) {
            case TYPE_MICROTHUMBNAIL:
                return sMicrothumbnailTargetSize;
            case TYPE_MINIMICROTHUMBNAIL:
                return sMiniMicrothumbnailTargetSize;
            default:
                return sThumbnailTargetSize;
        }
    }

    static BytesBufferPool getBytesBufferPool() {
        return sMicroThumbBufferPool;
    }

    /** Thumbnails fit the screen's longer side; micro thumbnails follow the screen density. */
    public static void setThumbnailSizes(int size, float density) {
        sThumbnailTargetSize = size;
        sMicrothumbnailTargetSize = Math.round(200 * density);
        sMiniMicrothumbnailTargetSize = Math.round(100 * density);
    }
}
