/*
 * Represents one MediaStore image row as a media item. It loads the row's columns by id, hands out
 * jobs that produce cached thumbnails or a region decoder for the file, and reports its supported
 * operations and displayed size. Thumbnail jobs run through ImageCacheRequest, keyed by the row's
 * modification time, and mark the item broken when decoding fails. The width and height columns
 * are queried only where the platform has them; otherwise literal "0" columns yield 0, and the
 * size is later read from the file header.
 */
package com.sec.android.crop.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.android.gearoplugin.util.Log;
import com.sec.android.crop.app.GalleryApp;
import com.sec.android.crop.common.ApiHelper;
import com.sec.android.crop.common.BitmapUtils;
import com.sec.android.crop.common.Utils;
import com.sec.android.crop.decoder.RegionDecoder;
import com.sec.android.crop.util.GalleryUtils;
import com.sec.android.crop.util.ThreadPool;

public class LocalImage extends LocalMediaItem {

    private static final String TAG = "LocalImage";

    static final Path ITEM_PATH = Path.fromString("/local/image/item");

    /**
     * Each index must match the column's position in PROJECTION; loadFromCursor reads by these
     * numbers.
     */
    private static final int INDEX_ID = 0;

    private static final int INDEX_CAPTION = 1;

    private static final int INDEX_MIME_TYPE = 2;

    private static final int INDEX_LATITUDE = 3;

    private static final int INDEX_LONGITUDE = 4;

    private static final int INDEX_DATE_TAKEN = 5;

    private static final int INDEX_DATE_ADDED = 6;

    private static final int INDEX_DATE_MODIFIED = 7;

    private static final int INDEX_DATA = 8;

    private static final int INDEX_ORIENTATION = 9;

    private static final int INDEX_BUCKET_ID = 10;

    private static final int INDEX_SIZE = 11;

    private static final int INDEX_WIDTH = 12;

    private static final int INDEX_HEIGHT = 13;

    /**
     * The last two entries are literal "0" placeholders that the static block replaces with the
     * width and height column names when available, so indices 12 and 13 always exist.
     */
    private static String[] PROJECTION = new String[] {
            MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.TITLE,
            MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.LATITUDE,
            MediaStore.Images.ImageColumns.LONGITUDE, MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.SIZE,
            "0", "0"
    };

    private static void updateWidthAndHeightProjection() {
        if (ApiHelper.HAS_MEDIA_COLUMNS_WIDTH_AND_HEIGHT) {
            PROJECTION[INDEX_WIDTH] = MediaStore.Images.ImageColumns.WIDTH;
            PROJECTION[INDEX_HEIGHT] = MediaStore.Images.ImageColumns.HEIGHT;
        }
    }

    static {
        updateWidthAndHeightProjection();
    }

    private boolean rotationSupportedInitialized = false;
    private boolean regionDecoderSupportedInitialized = false;
    private boolean isRotationSupported;
    private boolean isSupportedByRegionDecoder;
    private int rotation;
    private int mArcWidth = 0;
    private int mArcHeight = 0;

    /**
     * Queries the single row with this id. Any exception, including the one thrown when no row is
     * found, is only printed, so the object is still built with default fields, such as a null
     * filePath and zero size.
     */
    LocalImage(Path path, GalleryApp application, int id) {
        super(path, nextVersionNumber(), application);
        ContentResolver resolver = mApplication.getContentResolver();
        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            cursor = ContentResolverDelegate.query(resolver, baseUri, PROJECTION, "_id=?",
                    new String[] { String.valueOf(id) }, null);
            if (cursor != null && cursor.moveToNext()) {
                loadFromCursor(cursor);
            } else {
                throw new RuntimeException("cursor invalid : " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utils.closeSilently(cursor);
        }
    }

    /**
     * Fills the fields from a cursor already positioned on a row; this constructor neither moves
     * nor closes the cursor.
     */
    private LocalImage(Path path, GalleryApp application, Cursor cursor) {
        super(path, nextVersionNumber(), application);
        loadFromCursor(cursor);
    }

    /**
     * mArcWidth and mArcHeight start as the MediaStore size; a 0 in either one makes getArcWidth
     * and getArcHeight read the file header instead.
     */
    private void loadFromCursor(Cursor cursor) {
        id = cursor.getInt(INDEX_ID);
        caption = cursor.getString(INDEX_CAPTION);
        mimeType = cursor.getString(INDEX_MIME_TYPE);
        latitude = cursor.getDouble(INDEX_LATITUDE);
        longitude = cursor.getDouble(INDEX_LONGITUDE);
        dateTakenInMs = cursor.getLong(INDEX_DATE_TAKEN);
        dateAddedInSec = cursor.getLong(INDEX_DATE_ADDED);
        dateModifiedInSec = cursor.getLong(INDEX_DATE_MODIFIED);
        filePath = cursor.getString(INDEX_DATA);
        rotation = cursor.getInt(INDEX_ORIENTATION);
        bucketId = cursor.getInt(INDEX_BUCKET_ID);
        fileSize = cursor.getLong(INDEX_SIZE);
        width = cursor.getInt(INDEX_WIDTH);
        height = cursor.getInt(INDEX_HEIGHT);
        mArcWidth = width;
        mArcHeight = height;
    }

    /**
     * Job that opens a region decoder on the file path; it returns null when no application was
     * supplied and does not check cancellation.
     */
    private static class LocalLargeImageRequest implements ThreadPool.Job<RegionDecoder> {
        private String mLocalFilePath;
        private GalleryApp mApplication;

        public LocalLargeImageRequest(String localFilePath, GalleryApp application) {
            mLocalFilePath = localFilePath;
            mApplication = application;
        }

        @Override
        public RegionDecoder run(ThreadPool.JobContext jc) {
            if (mApplication == null)
                return null;
            return DecodeUtils.createBitmapRegionDecoder(mLocalFilePath, false);
        }
    }

    @Override
    public ThreadPool.Job<Bitmap> requestImage(int type) {
        String localFilePath = filePath;
        // type 4 is served from the micro thumbnail (type 2)
        if (type == 4)
            type = 2;

        // dateModifiedInSec becomes part of the cache key, so a new modification time misses old
        // entries. filePath is captured as it is when the request is made.
        return new LocalImageRequest(mApplication, mPath, dateModifiedInSec, type, localFilePath);
    }

    /**
     * Passes needBitmap as true, so cache hits are decoded, and uses MediaItem.getTargetSize(type)
     * as the resize target.
     */
    private static class LocalImageRequest extends ImageCacheRequest {

        private String mLocalFilePath;
        private int mType;
        private Path mPath;
        private MediaItem mMediaItem;

        public LocalImageRequest(GalleryApp application, Path path, long timeModified, int type,
                String localFilePath) {
            super(application, path, timeModified, type, MediaItem.getTargetSize(type), true);
            mType = type;
            mLocalFilePath = localFilePath;
            mPath = path;
            mMediaItem = (MediaItem) mPath.getObject();
        }

        @Override
        public Bitmap onDecodeOriginal(ThreadPool.JobContext jc, final int type) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            int targetSize = MediaItem.getTargetSize(type);
            if (mLocalFilePath == null) {
                Log.e(TAG, "mLocalFilePath is null");
                return null;
            }
            return DecodeUtils.decodeThumbnail(jc, mLocalFilePath, options, targetSize, type);
        }

        @Override
        public Bitmap run(ThreadPool.JobContext jc) {
            Bitmap bitmap = super.run(jc);
            if (bitmap == null && !jc.isCancelled()) {
                if (mMediaItem != null)
                    mMediaItem.setBroken(true);
            } else {
                if (mMediaItem != null) {
                    if (mMediaItem.isBroken() && mType != 3) {
                        mMediaItem.setBroken(false);
                    }
                    boolean isPanorama = GalleryUtils.isPanorama(mMediaItem);
                    mMediaItem.setAttribute(4L, isPanorama);
                }
            }
            return bitmap;
        }
    }

    @Override
    public ThreadPool.Job<RegionDecoder> requestLargeImage() {
        return new LocalLargeImageRequest(filePath, mApplication);
    }

    @Override
    public long getSupportedOperations() {
        long operation;
        // items with attribute 32 lose one operation bit
        if (!hasAttribute(32L))
            operation = 8104299004279391789L;
        else
            operation = 8104298999984424493L;

        // isHideBlockedItem is true for SD card paths, so items there do not get this bit.
        if (!isHideBlockedItem())
            operation |= 0x4000000000000L;

        if (isRotationSupported())
            operation |= 2L;

        // Only a positive groupId adds the two group bits; 0 or a negative value adds neither.
        if (groupId > 0) {
            operation |= 0x100000000000L;
            operation |= 0x200000000L;
        }

        // A golf item gets neither this bit group nor the next one; a broken non-golf item gets
        // only the next one.
        if (!isGolf() && !isBroken()) {
            operation |= 0x2810000000L;
        }

        if (!isGolf())
            operation |= 0x8000000000000000L;

        if (isSupportedByRegionDecoder()) {
            operation |= 0x40L;
        }

        if (GalleryUtils.isValidLocation(latitude, longitude))
            operation |= 0x10L;

        return operation;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    private boolean isSupportedByRegionDecoder() {
        // Computed once from mimeType on first use and then reused, even if mimeType changes
        // later.
        if (!regionDecoderSupportedInitialized) {
            isSupportedByRegionDecoder = BitmapUtils.isSupportedByRegionDecoder(mimeType);
            regionDecoderSupportedInitialized = true;
        }
        return isSupportedByRegionDecoder;
    }

    private boolean isRotationSupported() {
        if (!rotationSupportedInitialized) {
            isRotationSupported = BitmapUtils.isRotationSupported(mimeType);
            rotationSupportedInitialized = true;
        }
        return isRotationSupported;
    }

    @Override
    public boolean isGolf() {
        // An exact, case-sensitive match; a null mimeType counts as not golf.
        return (mimeType != null && mimeType.equals("image/golf")) ? true : false;
    }

    public int getArcWidth() {
        if (mArcWidth == 0 || mArcHeight == 0) {
            getFileInfo();
        }
        // Returns the width as displayed: for rotation 90 or 270 the stored height is used. For
        // example, a 4000x3000 file with rotation 90 gives arc width 3000 and arc height 4000.
        return (this.rotation == 90 || this.rotation == 270) ? mArcHeight : mArcWidth;
    }

    public int getArcHeight() {
        if (mArcWidth == 0 || mArcHeight == 0) {
            getFileInfo();
        }
        return (this.rotation == 90 || this.rotation == 270) ? mArcWidth : mArcHeight;
    }

    /**
     * Decodes only the bounds via inJustDecodeBounds and also overwrites width and height. If the
     * file still reports a 0 dimension, every later getArcWidth or getArcHeight call decodes the
     * bounds again.
     */
    private void getFileInfo() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opt);
        mArcWidth = opt.outWidth;
        mArcHeight = opt.outHeight;
        width = mArcWidth;
        height = mArcHeight;
    }
}
