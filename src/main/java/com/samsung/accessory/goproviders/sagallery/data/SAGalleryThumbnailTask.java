/*
 * Loads small rounded thumbnails for ImageViews off the UI thread, with a shared LRU cache keyed
 * by file path. getThumbnailBitmap returns a cached bitmap at once. Otherwise it tags the view
 * with a ThumbnailDrawable that shows the default bitmap and weakly points to a new task, then
 * runs that task on a shared pool. In the background getThumbnail asks the media store for a
 * thumbnail, falls back to decoding the file itself (downsampled and then center-cropped to
 * 64x64), and rotates the result by the EXIF orientation. onPostExecute caches the result and
 * shows it only if the view still points to this task, so a reused view never gets another item's
 * image.
 */
package com.samsung.accessory.goproviders.sagallery.data;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;
import android.widget.ImageView;

import androidx.collection.LruCache;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SAGalleryThumbnailTask extends AsyncTask<Object, Void, Bitmap>{
    private static final String TAG = SAGalleryThumbnailTask.class.getSimpleName();
    private static final Uri AUTHORITY_URI = Uri.parse("content://secmedia/images/media");
    /**
     * 0 counts as no id in isThumbnailTaskRunning, and -1 makes getThumbnail decode the file
     * directly.
     */
    private long mThumbId = 0;
    private String mPath = null;
    private Context mContext = null;

    /**
     * Held weakly so a pending task does not keep a discarded view alive.
     */
    private WeakReference<ImageView> mThumbView = null;
    /**
     * The cache measures each entry by its bitmap's byte count, so this limit is in bytes, about
     * 30% of the maximum heap.
     */
    private static final int CACHE_SIZE = Math.round(Runtime.getRuntime().maxMemory() * 0.3f);
    private static LruCache<String, Bitmap> mThumbnailCache = new LruCache<String, Bitmap>(CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * Created lazily on the first request and shared by all tasks. With an unbounded queue,
     * ThreadPoolExecutor never starts more than its 8 core threads.
     */
    private static ThreadPoolExecutor mThreadPool = null;
    private Bitmap mDefaultBitmap = null;
    private static final float CACHE_PERCENTAGE = 0.3f;

    public SAGalleryThumbnailTask(Context context, ImageView thumbView, long thumbId, String path, Bitmap defaultBitmap) {
        mThumbView = new WeakReference<ImageView>(thumbView);
        mThumbId = thumbId;
        mPath = path;
        mDefaultBitmap = defaultBitmap;
        mContext = context;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        Thread.currentThread().setName("THR:SAGalleryThumbnailTask");
        // The params must be a Context, a Long and a String in that order, matching the
        // executeOnExecutor call in getThumbnailBitmap.
        return getThumbnail((Context)params[0], (long)params[1], (String)params[2]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (isCancelled()) {
            bitmap = null;
        }

        // A null result is cached as the default bitmap. Later requests for that path return the
        // default without retrying until clean() empties the cache.
        updateThumbnailtCache(mPath, bitmap);
        if (mThumbView != null && bitmap != null) {
            final ImageView thumbView = mThumbView.get();
            // This identity check rejects results for a view that has since been given a different
            // task or drawable.
            if (this == getThumbnailTask(thumbView) && thumbView != null) {
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
                if (roundedBitmapDrawable != null) {
                    float radius = mContext.getResources().getDimension(R.dimen.transfer_album_item_radius);
                    roundedBitmapDrawable.setCornerRadius(radius);
                    thumbView.setBackground(roundedBitmapDrawable);
                    // The thumbnail is shown as the background. Clearing the drawable also drops
                    // the ThumbnailDrawable, so getThumbnailTask for this view returns null
                    // afterwards.
                    thumbView.setImageDrawable(null);
                }
            }
        }
    }

    private void updateThumbnailtCache(String path, Bitmap bitmap) {
        // The first entry for a path wins and is never replaced here.
        if (mThumbnailCache.get(path) != null) {
            return;
        }

        if (bitmap == null) {
            bitmap = mDefaultBitmap;
        }
        // LruCache rejects null values, so defaultBitmap must be non-null whenever decoding can
        // fail.
        mThumbnailCache.put(path, bitmap);
    }

    private static SAGalleryThumbnailTask getThumbnailTask(ImageView thumbView) {
        if (thumbView != null) {
            Drawable drawable = thumbView.getDrawable();
            if (drawable instanceof ThumbnailDrawable) {
                ThumbnailDrawable thumbDrawable = (ThumbnailDrawable)drawable;
                return thumbDrawable.getThumbnailTask();
            }
        }
        return null;
    }

    /**
     * Returns null while loading, and the view shows the default bitmap meanwhile. A null path
     * returns null without starting a task. On a cache miss thumbView must be non-null, because
     * its drawable is set below.
     */
    public static Bitmap getThumbnailBitmap(Context context, ImageView thumbView, long thumbId, String path, Bitmap defaultBitmap) {
        if (path == null) {
            return null;
        }

        Bitmap bitmap = mThumbnailCache.get(path);
        if (bitmap != null) {
            return bitmap;
        }

        SAGalleryThumbnailTask task = getThumbnailTask(thumbView);
        // A task already loading the same non-zero id is left running. A task for any other id is
        // cancelled and replaced.
        if (!isThumbnailTaskRunning(task, thumbId)) {
            task = new SAGalleryThumbnailTask(context, thumbView, thumbId, path, defaultBitmap);
            ThumbnailDrawable thumbDrawable = new ThumbnailDrawable(context.getResources(), defaultBitmap, task);
            thumbView.setImageDrawable(thumbDrawable);
            if (mThreadPool == null) {
                mThreadPool = new ThreadPoolExecutor(8, 125, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            }
            task.executeOnExecutor(mThreadPool, context, thumbId, path);
        }

        return null;
    }

    private static boolean isThumbnailTaskRunning(SAGalleryThumbnailTask task, long thumbId) {
        if (task != null) {
            if (task.mThumbId != 0 && task.mThumbId == thumbId) {
                return true;
            }
            task.cancel(true);
        }
        return false;
    }

    private static Bitmap getThumbnail(Context context, long thumbId, String path) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // This requested size is used only by loadThumbnail on API 29 and later.
        Size size = new Size(96,96);
        File file = new File(path);
        Uri thumbUri = Uri.fromFile(file);
        if (SAGalleryAppFeatures.isSamsungDevice()) {
            if (Build.VERSION.SDK_INT > 28) {
                uri = AUTHORITY_URI;
            }
        }
        // The row id is appended to the chosen content URI so the thumbnail calls address this one
        // image.
        uri = ContentUris.withAppendedId(uri, thumbId);

        if (uri == null) {
            return null;
        }

        Bitmap bitmap = null;
        Log.i(TAG, "thumbId: " + thumbId);
        // An id of -1 decodes the file directly.
        if (thumbId == -1) {
            bitmap = getThumbnailFromLocal(path);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The sample size applies only to the older MICRO_KIND path below.
            options.inSampleSize = 4;
            if (Build.VERSION.SDK_INT >= 29) {
                try {
                    bitmap = context.getContentResolver().loadThumbnail(uri, size,null);
                } catch (IOException e) {
                    Log.i(TAG, e.getMessage());
                }
            } else {
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), thumbId, MediaStore.Images.Thumbnails.MICRO_KIND, options);
            }
            if (bitmap == null) {
                bitmap = getThumbnailFromLocal(path);
            } else {
                // The extension is the text after the last dot, and a path with no dot uses the
                // whole path. PNG files skip the EXIF read.
                String fileExtension = path.substring(path.lastIndexOf(".") + 1, path.length());
                int degree = 0;
                if(!"png".equalsIgnoreCase(fileExtension)) {
                    degree = getExifOrientation(path);
                }
                Log.i(TAG, "degree: " + degree);
                if (degree != 0) {
                    bitmap = rotate(bitmap, degree);
                }
            }
        }
        return bitmap;
    }

    private static Bitmap getThumbnailFromLocal(String path) {
        Matrix matrix = new Matrix();
        Bitmap bitmap = null;
        Bitmap originalThumbnail = null;
        try {
            // Decodes close to 256 pixels, four times the 64-pixel target, so the crop below has
            // enough detail.
            originalThumbnail = getSampleSizeBitmap(64 * 4, path);
            bitmap = transform(matrix, originalThumbnail, 64, 64);
            // transform recycles only its scaled copy, so the original decode is recycled here
            // unless it is itself the result.
            if (originalThumbnail != null && originalThumbnail != bitmap) {
                originalThumbnail.recycle();
            }
        } catch (Exception e) {
            if (originalThumbnail != null) {
                originalThumbnail.recycle();
            }
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void clean() {
        mThumbnailCache.evictAll();
    }

    private static Bitmap transform(Matrix scaler, Bitmap source, int targetWidth, int targetHeight) {
        if (source == null) {
            return null;
        }

        float scale;
        // Scaling by the shorter side keeps both sides at or above the target. For example,
        // 300x200 scales by 64/200 = 0.32 to 96x64. The crop then starts at x = 16 and gives
        // 64x64.
        if (source.getWidth() < source.getHeight()) {
            scale = targetWidth / (float) source.getWidth();
        } else {
            scale = targetHeight / (float) source.getHeight();
        }

        if (scaler != null) {
            scaler.setScale(scale, scale);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), scaler, true);
        }

        Bitmap result = null;
        if (source != null) {
            // These are half the excess on each axis, which centers the crop.
            int dx1 = Math.max(0, source.getWidth() - targetWidth);
            int dy1 = Math.max(0, source.getHeight() - targetHeight);
            result = Bitmap.createBitmap(source, dx1 / 2, dy1 / 2, targetWidth, targetHeight);
            // Only the scaled copy is recycled here, unless it is the result. The caller recycles its original.
            if (result != source) {
                source.recycle();
            }
        }
        return result;
    }

    private static Bitmap rotate(Bitmap b, int degrees) {
        if (degrees != 0
                && b != null) {
            Matrix m = new Matrix();
            // Rotates about the bitmap center, and createBitmap resizes the output to fit the
            // rotated bounds.
            m.setRotate(degrees, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
            try {
                Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                // The source is recycled only when a new bitmap was produced. On OutOfMemoryError
                // the unrotated original is returned.
                if (!b.equals(b2)) {
                    b.recycle();
                    b = b2;
                }
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
        }
        return b;
    }

    private static Bitmap getSampleSizeBitmap(int size, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap unConstrainedBitmap = null;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // A size of -1 decodes at full resolution.
        if (size != -1) {
            int w = options.outWidth;
            int h = options.outHeight;
            // The sample is reduced when it would shrink a side that exceeds the target below the
            // target. For example, 700x300 with size 256 gives max(2,1) = 2. Then 700/2 = 350
            // keeps the width, but 300/2 = 150 < 256 drops the sample to 1. An unreadable file
            // reports a negative width, so the sample becomes 1 and the decode returns null.
            int sampleSize = Math.max(w / size, h / size);
            if (sampleSize == 0) {
                sampleSize = 1;
            } else {
                if (sampleSize > 1) {
                    if (w > size) {
                        if (w / sampleSize < size) {
                            sampleSize--;
                        }
                    }
                }
                if (sampleSize > 1) {
                    if (h > size) {
                        if (h / sampleSize < size) {
                            sampleSize--;
                        }
                    }
                }
            }

            options.inSampleSize = sampleSize;
            unConstrainedBitmap = BitmapFactory.decodeFile(path, options);
        } else {
            unConstrainedBitmap = BitmapFactory.decodeFile(path);
        }

        int degree = 0;
        String fileExtension = path.substring(path.lastIndexOf(".") + 1, path.length());
        if(!"png".equalsIgnoreCase(fileExtension)) {
            degree = getExifOrientation(path);
        }
        if (degree != 0) {
            unConstrainedBitmap = rotate(unConstrainedBitmap, degree);
        }

        return unConstrainedBitmap;
    }


    private static int getExifOrientation(String filepath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ignore) {
            Log.e(TAG, "getExifOrientation - cannot read exif");
        }
        if (exif != null) {
            // A missing tag reads as -1. Only the three plain rotations map to degrees, and every
            // other orientation gives 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            Log.i(TAG, "orientation: " + orientation);
            if (orientation != -1) {
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    return 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    return 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    return 270;
                }
            }
        }
        return 0;
    }

    /**
     * Placeholder drawable that shows the default bitmap and weakly links the view to the task
     * loading it. getThumbnailTask uses that link to tell which task owns a view.
     */
    private static class ThumbnailDrawable extends BitmapDrawable {
        private final WeakReference<SAGalleryThumbnailTask> mThumbnailTask;

        public ThumbnailDrawable(Resources res, Bitmap bitmap, SAGalleryThumbnailTask task) {
            super(res, bitmap);
            mThumbnailTask = new WeakReference<SAGalleryThumbnailTask>(task);
        }

        public SAGalleryThumbnailTask getThumbnailTask() {
            return mThumbnailTask.get();
        }
    }
}
