/*
 * Gets a user photo from either a gallery pick or a camera capture, picks a cache output path, and
 * hands the source and output URIs to a listener that starts a crop step. The gallery flow is
 * launchGallery and then handleGalleryResult, which rewrites the returned URI through updateUri
 * before notifying. The camera flow is processLaunchCameraActivity, which creates a temp JPEG and
 * scans it to get a media URI before starting capture. handleCameraResult then rotates that file
 * by its EXIF orientation, rescans it and notifies. The fields carry state from each launch call
 * to its result call, so the same instance must handle both, and a context must be set first or
 * the caught exception only gets logged.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class UiControlImageModel {
    private static final String TAG = UiControlImageModel.class.getSimpleName();

    private static final String JPEG_FILE_SUFFIX = ".jpg";

    /**
     * Receives the picked or captured source URI, the cache file to crop into, and the request
     * code the caller passed in unchanged.
     */
    public interface ImageModelEventListener {
        void onRequestLaunchCropActivity(Uri fileUri, Uri outputUri, int galleryCrop);
    }

    /**
     * Bare file name of the crop output, set by both result handlers.
     */
    private String mPhotoFile = null;
    /**
     * Set to the camera temp file path at launch, then overwritten with the cache output path by
     * either result handler.
     */
    private String mPhotoPath = null;
    private Context mContext = null;
    /**
     * Camera temp file URI, replaced inside the scan callback by the URI the media scanner
     * returns.
     */
    private Uri mPhotoUri = null;
    /**
     * Set only in the launch scan callback, and read later by handleCameraResult and rotateImage.
     */
    private Uri mCameraPhoto = null;
    private String mCameraPhotoPath = null;

    ImageModelEventListener mListener = null;


    public UiControlImageModel(ImageModelEventListener listener) {
        this.mListener = listener;
    }

    /**
     * Leaves mContext and mListener in place, so the instance can still launch again afterwards.
     */
    public void destroy() {
        mPhotoFile = null;
        mPhotoPath = null;
        mPhotoUri = null;
        mCameraPhoto = null;
        mCameraPhotoPath = null;
    }

    public String getPhotoFile() {
        return mPhotoFile;
    }

    public String getPhotoPath() {
        return mPhotoPath;
    }

    public Uri getCameraPhoto() {
        return mCameraPhoto;
    }

    public String getCameraPhotoPath() {
        return mCameraPhotoPath;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Returns null when no context is set.
     */
    private String getAlbumName() {
        if (mContext != null) {
            return mContext.getString(R.string.samsung_gear);
        } else {
            return null;
        }
    }

    /**
     * Returns the named album folder under the public Pictures directory and creates it if needed,
     * or null when storage is not mounted or the folder can't be made.
     */
    private File getAlbumDir() {
        File storageDir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getAlbumName());

            if (storageDir != null) {
                // mkdirs also returns false when the folder already exists, so existence is
                // checked before treating it as a failure.
                if (!storageDir.mkdirs()) {
                    if (!storageDir.exists()) {
                        WFLog.d(TAG, "failed to create directory");
                        return null;
                    }
                }
            }
        } else {
            WFLog.e(TAG, "External storage is not mounted READ/WRITE.");
        }

        return storageDir;
    }

    private void setCameraPhotoUri(String photoPath, Uri photoUri) {
        mCameraPhotoPath = photoPath;
        mCameraPhoto = photoUri;
    }

    /**
     * On Samsung devices the pick is pinned to one gallery package and to local items only. If no
     * activity can start, the error is logged and swallowed, so the caller gets no result.
     */
    public void launchGallery(Fragment targetUi, int requestCode) {
        WFLog.d(TAG, "launchGallery() - requestCode : " + requestCode);
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        if (SharedCommonUtils.isSamsungDevice()) {
            intent.setPackage("com.sec.android.gallery3d");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }

        try {
            WFLog.d(TAG, "launchGallery() starting activity");
            targetUi.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            WFLog.d(TAG, "launchGallery() exception e:" + e);
        }
    }

    public void processLaunchCameraActivity(final Fragment targetUi, final int requestCode) {
        try {
            WFLog.d(TAG, "launchCameraActivity() starting activity");

            // createTempFile inserts random characters between prefix and suffix. A null album
            // directory makes it use the default temp directory.
            File photoFile = File.createTempFile("extended_wallpaper_" + System.currentTimeMillis(), JPEG_FILE_SUFFIX, getAlbumDir());

            mPhotoPath = photoFile.getAbsoluteFile().getPath();
            // Both branches keep the plain absolute path in getPath(), which is what the scan
            // below needs. The N-and-later branch just has no file scheme.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                mPhotoUri = Uri.fromFile(photoFile.getAbsoluteFile());
            }else{
                mPhotoUri = Uri.parse(photoFile.getAbsoluteFile().getPath());
            }

            // Capture is started only after the scan finishes, so EXTRA_OUTPUT carries the
            // scanner's media URI instead of a raw path.
            MediaScannerConnection.scanFile(mContext, new String[] {
                    mPhotoUri.getPath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    WFLog.i(TAG, "launchCameraActivity:onScanCompleted() - uri : " + uri + ", path : " + mPhotoPath);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    mPhotoUri = uri;

                    setCameraPhotoUri(mPhotoPath, uri);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                    targetUi.startActivityForResult(intent, requestCode);
                }
            });
        } catch (Exception e) {
            WFLog.d(TAG, "launchCameraActivity() exception e:" + e);
        }
    }

    /**
     * Queries the resolver and reads the "_data" column of the first row. On a null cursor, an
     * empty result or a missing column, the exception is caught and null is returned.
     */
    public static String getPathFromUri(Uri uri, Context c) {
        String path = null;
        Cursor cursor = null;

        try {
            try {
                cursor = c.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    cursor.moveToNext();
                    path = cursor.getString(cursor.getColumnIndex("_data"));
                    WFLog.d(TAG, "path : " + path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            } else {
                WFLog.e(TAG, " cursor is null.");
            }
        }
        return path;
    }

    /**
     * Skips the "external/images/media/" prefix (22 characters) from lastIndex and returns the
     * index of the next '/' after it, or -1. Example: with "x/external/images/media/42/y" and
     * lastIndex 2, the scan starts at 24 and returns 26.
     */
    public static int getURIEndIndex(String str, int lastIndex) {
        int newIndex = lastIndex + "external/images/media/".length();
        String seperator  = "/";
        int strLength = str.length();
        WFLog.d(TAG, "getURIEndIndex() - lastIndex : " + newIndex + ", strLength : " + strLength);
        for (int i = newIndex; i < strLength; i++) {
            String cac = "" + str.charAt(i);
            if (seperator.contains(cac)) {
                return i;
            }
        }
        return -1;
    }

    private Uri updateUri(Uri fileUri) {
        WFLog.d(TAG, "dataUri : "+fileUri);

        String strUri = fileUri.toString();
        boolean isNeedUri = strUri.contains("%3A") || strUri.contains("%2F");
        if (isNeedUri) {
            WFLog.d(TAG, "It needs to make URI");
            if (WatchfaceUtils.isGooglePhoto(fileUri)) {
                WFLog.d(TAG, "google photo");
                return WatchfaceUtils.getImageUrlWithAuthority(mContext, fileUri);
            } else if (strUri.contains("com.miui.gallery.open")) { /* xiaomi */
                WFLog.d(TAG, "MI photo");
            } else {
                WFLog.d(TAG, "other photo application");
            }
            String path = getPathFromUri(fileUri, mContext);
            Uri newUri = WatchfaceUtils.makeImageNewUri(path, mContext);
            // An empty string counts as a failure, the same as null.
            if (newUri == null || (newUri.toString() != null && newUri.toString().equals(""))) {
                WFLog.d(TAG, "newUri is null or empty");
                String unusablePath = fileUri.getPath();
                WFLog.d(TAG, "unusablePath : " + unusablePath);
                int startIndex = unusablePath.indexOf("external/");
                int endIndex = getURIEndIndex(unusablePath, startIndex);
                WFLog.d(TAG, "startIndex : " + startIndex + ", endIndex : " + endIndex);
                // Following the example above, this gives "external/images/media/42". If either
                // index is -1, substring throws, and handleGalleryResult catches it, so the
                // listener is not called.
                String embeddedPath = unusablePath.substring(startIndex, endIndex);
                WFLog.d(TAG, "embeddedPath : " + embeddedPath);

                Uri.Builder newUriBuild = fileUri.buildUpon();
                newUriBuild.path(embeddedPath);
                newUriBuild.authority("media");
                fileUri = newUriBuild.build();
            } else {
                fileUri = newUri;
            }
            WFLog.d(TAG, "newUri : " + fileUri);
        } else if (strUri.contains("file:///")) {
            fileUri = WatchfaceUtils.makeImageNewUri(Uri.parse(strUri).getPath(), mContext);
            WFLog.d(TAG, "newUri : " + fileUri);
        }
        return fileUri;
    }

    /**
     * The output is a file named by timestamp, with no extension, in the app's external cache dir.
     * Without a listener the name and path fields are still updated, but the URI is not rewritten
     * and nothing is requested.
     */
    public void handleGalleryResult(final int galleryCrop, Uri dataUri) {
        String outputPath = "";
        try {
            mPhotoFile = getNewGalleryFileName();
            outputPath = mContext.getExternalCacheDir() + "/" + mPhotoFile;
            mPhotoPath = outputPath;

            WFLog.d(TAG, "handleGalleryResult() - dataUri : " + dataUri + "mPhotoFile : " + mPhotoFile
                    + ", mPhotoPath : " + mPhotoPath + ", cropRequestCode : " + galleryCrop);
            Uri outputUri = Uri.fromFile(new File(outputPath));                 // file:///<external cache>/extended_wallpaper_<time>

            if (mListener != null) {
                dataUri = updateUri(dataUri);
                mListener.onRequestLaunchCropActivity(dataUri, outputUri, galleryCrop);
            }
        } catch(Exception e) {
            WFLog.e(TAG, "handleGalleryResult() - exception occured : " + e + "\n" + WatchfaceUtils.getStackTrace(e));
        }

    }

    /**
     * Two calls within the same millisecond return the same name.
     */
    private String getNewGalleryFileName() {
        long newIndex = System.currentTimeMillis();
        WFLog.i(TAG, "getNewGalleryFileName() - newIndex : " + newIndex);
        return ("extended_wallpaper_" + newIndex);
    }

    public void handleCameraResult(final int cropRequestCode) {
        try {
            // Rotates the capture in place first, so the crop step sees an upright image.
            rotateImage(mCameraPhoto);

            mPhotoFile = getNewGalleryFileName();
            String outputPath = mContext.getExternalCacheDir() + "/" + mPhotoFile;
            mPhotoPath = outputPath;
            WFLog.d(TAG, "handleCameraResult() - mPhotoFile : " + mPhotoFile + ", mPhotoPath : " + mPhotoPath
                    + ", cameraPhoto : " + mCameraPhoto + ", cropRequestCode : " + cropRequestCode);
            final Uri outputUri = Uri.fromFile(new File(outputPath)); // file:///<external cache>/extended_wallpaper_<time>

            // Rescans the rewritten file so the media store matches it. The crop is requested only
            // when the scan returns a URI.
            MediaScannerConnection.scanFile(mContext, new String[] { mCameraPhotoPath }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            WFLog.i(TAG, "onScanCompleted() " + uri);
                            if (null != mListener && null != uri) {
                                mListener.onRequestLaunchCropActivity(uri, outputUri, cropRequestCode);
                            }
                        }
                    });
        } catch (Exception e) {
            WFLog.e(TAG, e.getMessage() + "\n" + WatchfaceUtils.getStackTrace(e));
        }
    }

    /**
     * Does nothing if no camera path was recorded at launch. The file is decoded at half size,
     * rotated, and written back over itself as JPEG quality 95, even when the rotation is 0.
     */
    private void rotateImage(Uri filePath) {
        try {
            if (TextUtils.isEmpty(mCameraPhotoPath)) {
                return;
            }
            File imgFile = new File(mCameraPhotoPath);
            ExifInterface exif = null;
            int rotation = 0, exifOrientation = ExifInterface.ORIENTATION_NORMAL;

            exif = new ExifInterface(imgFile.getPath());
            exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Orientation values other than these three, such as flips, leave the rotation at 0.
            if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation = 90;
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation = 180;
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation = 270;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            BitmapFactory.Options calOption = new BitmapFactory.Options();
            // Example: a 4000x3000 photo decodes to 2000x1500, and a 90-degree rotation then gives
            // 1500x2000.
            calOption.inSampleSize = 2;
            Bitmap myBitmap;
            try (FileInputStream fIn = new FileInputStream(imgFile)) {
                myBitmap =  BitmapFactory.decodeStream(fIn, null, calOption);
            }
            // An undecodable file is left untouched.
            if(myBitmap == null){
                return;
            }
            Bitmap resizedBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);

            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(imgFile.getPath());
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fOut);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fOut != null) {
                    fOut.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            WFLog.e(TAG, "-- Error in setting image");
        } catch (OutOfMemoryError oom) {
            WFLog.e(TAG, "-- OOM Error in setting image");
        }
    }
}
