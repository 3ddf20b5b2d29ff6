/*
 * Loads a bitmap for a path and image type: it looks in the image cache service first, and on a
 * miss it decodes the original through a subclass, resizes the result and writes it back to the
 * cache. run borrows a pooled buffer for the lookup and returns it to the pool in the finally
 * block before any original decode starts. On a cache hit, cached bytes are decoded only when the
 * caller asked for a bitmap; otherwise the hit returns null. Stored values are the compressed
 * bitmap followed by three one-byte flags describing the item.
 */
package com.sec.android.crop.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.samsung.android.gearoplugin.util.Log;
import com.sec.android.crop.app.GalleryApp;
import com.sec.android.crop.common.BitmapUtils;
import com.sec.android.crop.util.GalleryUtils;
import com.sec.android.crop.util.ThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

abstract class ImageCacheRequest implements ThreadPool.Job<Bitmap> {

    private static final String TAG = "ImageCacheRequest";
    private Path mPath;
    private long mTimeModified;
    private int mType;
    private int mTargetSize;
    private GalleryApp mApplication;
    private boolean mNeedBitmap;
    private MediaItem mMediaItem;

    private ImageCacheRequest(GalleryApp application, Path path, long timeModified,
            int type, int targetSize) {
        mApplication = application;
        mPath = path;
        mType = type;
        mTargetSize = targetSize;
        mTimeModified = timeModified;
    }

    /**
     * mMediaItem is resolved from the path once, here; it stays null when the path is null or its
     * object is null, which later disables the png/gif recolouring and the cache write.
     */
    ImageCacheRequest(GalleryApp application, Path path, long timeModified,
            int type, int targetSize, boolean needBitmap) {
        this(application, path, timeModified, type, targetSize);
        mTimeModified = timeModified;
        mNeedBitmap = needBitmap;
        if (mPath != null)
            mMediaItem = (MediaItem)mPath.getObject();
    }

    private String debugTag() {
        // type 1 is a thumbnail, type 2 a micro thumbnail
        return mPath + "," + mTimeModified + "," + ((mType == 1) ? "THUMB"
                : (mType == 2) ? "MICROTHUMB" : "?");
    }

    /**
     * Subclasses decode the source for the given type; a null result makes run log and return null
     * without writing to the cache.
     */
    public abstract Bitmap onDecodeOriginal(ThreadPool.JobContext jc, int type);

    @Override
    public Bitmap run(ThreadPool.JobContext jc) {
        ImageCacheService cacheService = mApplication.getImageCacheService();
        // getImageData may set buffer.data to the array the lookup used; recycle then keeps the
        // buffer only if that array still has the pool's size.
        BytesBufferPool.BytesBuffer buffer = MediaItem.getBytesBufferPool().get();
        try {
            boolean found = cacheService.getImageData(mPath, mTimeModified, mType, buffer);
            // Checking cancellation right after the lookup means a cancelled job neither decodes
            // cached bytes nor falls through to the original decode.
            if (jc.isCancelled())
                return null;
            if (found) {
                if (!mNeedBitmap)
                    return null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // Cached data starts at buffer.offset, just past the stored key, and its
                // buffer.length bytes also include the flag bytes appended by
                // writeBitmapToByteBuffer.
                Bitmap bitmap = DecodeUtils.decodeUsingPool(
                        jc, buffer.data, buffer.offset, buffer.length, options);
                if (bitmap == null && !jc.isCancelled())
                    Log.w(TAG, "decode cached failed " + debugTag());
                return bitmap;
            }
        } finally {
            MediaItem.getBytesBufferPool().recycle(buffer);
        }

        // Not cached: decode from the original and store the result
        Bitmap bitmap = onDecodeOriginal(jc, mType);
        if (jc.isCancelled())
            return null;
        if (bitmap == null) {
            Log.w(TAG, "decode orig failed ");
            return null;
        }
        // Types 2 and 3 are fitted into mTargetSize. Among the other types, only a panorama of
        // type 5 is center-cropped; any other type, for example type 1, is scaled down by side
        // length.
        if (mType != 3 && mType != 2) {
            if (GalleryUtils.isPanorama(mMediaItem)
                    && (mType == 3 || mType == 2 || mType == 5)) {
                bitmap = BitmapUtils.resizeDownAndCropCenter(bitmap, mTargetSize, true);
            } else {
                if (mType == 3) {
                    if (mMediaItem instanceof LocalImage)
                        bitmap = BitmapUtils.resizeDownAndCropCenter(bitmap, mTargetSize, true);
                } else
                    bitmap = BitmapUtils.resizeDownBySideLength(bitmap, mTargetSize, true);
            }
        } else {
            bitmap = BitmapUtils.resizeDownAndFitToSize(bitmap, mTargetSize, true);
        }
        if (bitmap == null) {
            Log.w(TAG, "bitmap is null!");
            return null;
        }
        if (jc.isCancelled()) {
            Log.w(TAG, "jc isCancelled!");
            return null;
        }
        // For PNG and GIF items, setBGColor puts the bitmap on a black background, and that
        // recoloured bitmap is both cached and returned.
        if (mMediaItem != null && mMediaItem.getMimeType() != null
                && (mMediaItem.getMimeType().contains("png") || mMediaItem.getMimeType().contains("gif")))
            bitmap = BitmapUtils.setBGColor(bitmap, Color.BLACK, true);
        ByteBuffer buf = writeBitmapToByteBuffer(bitmap);
        if (jc.isCancelled())
            return null;
        // buf is null only when mMediaItem is null; the cache write is then skipped, but the
        // bitmap is still returned.
        if (buf != null)
            cacheService.putImageData(mPath, mTimeModified, mType, buf.array());
        return bitmap;
    }

    /**
     * Builds the cache value: the compressed image bytes, then one byte per flag for sound, gif
     * and photo note, in that order. For example, 10,000 compressed bytes give a 10,003-byte
     * buffer. Returns null when there is no media item.
     */
    private ByteBuffer writeBitmapToByteBuffer(Bitmap bitmap) {
        byte[] byteArray = BitmapUtils.compressToBytes(bitmap);
        byte[] metaArray = null;
        if (mMediaItem == null)
            return null;
        boolean isSound = mMediaItem.hasAttribute(16L);
        boolean isGif = mMediaItem.getMimeType() != null && mMediaItem.getMimeType().contains("gif");

        ByteArrayOutputStream metaArrayStream = null;
        DataOutputStream metaDataStream = null;
        boolean isPhotoNote = mMediaItem.hasAttribute(524288L);

        try {
            metaArrayStream = new ByteArrayOutputStream();
            metaDataStream = new DataOutputStream(metaArrayStream);
            metaDataStream.writeBoolean(isSound);
            metaDataStream.writeBoolean(isGif);
            metaDataStream.writeBoolean(isPhotoNote);
            // The array is taken before closing; DataOutputStream writes straight through to the
            // byte stream, so all three flag bytes are already in it.
            metaArray = metaArrayStream.toByteArray();
            metaDataStream.close();
            metaArrayStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        int bitmapLength = byteArray.length;
        // If an IOException left metaArray null, metaLength is 0 and only the image bytes are
        // stored.
        int metaLength = (metaArray == null) ? 0 : metaArray.length;
        Log.v(TAG, "bitmaplength = " + bitmapLength + ", metadatalength = " + metaLength);
        Log.v(TAG, "isSound = " + isSound + ", isGif = " + isGif + ", isPhotoNote = " + isPhotoNote);
        // The buffer is allocated to the exact total, so the caller's buf.array() holds precisely
        // these bytes with no padding.
        ByteBuffer buf = ByteBuffer.allocate(bitmapLength + metaLength);
        buf.put(byteArray);
        if (metaArray != null)
            buf.put(metaArray);
        return buf;
    }
}
