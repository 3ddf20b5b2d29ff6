/*
 * Makes a downscaled copy of an image in a temporary folder under the app's files directory, and
 * reports where it went and by what factor. resizeImage first reads the image bounds. It then
 * picks a power-of-two sample size and a matrix scale so that the long side reaches 720 pixels, or
 * the short side 360 pixels for images more than twice as long as they are wide. It writes the
 * copy as PNG or JPEG and copies selected EXIF tags back for non-PNG output. Each call resets
 * mResizedImagePath and mScaledRate, so their getters must be read after a call and before the
 * next. deleteTempFile and deleteTempDir remove the copies.
 */
package com.samsung.accessory.goproviders.sagallery.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SAGalleryResizeUtil {
    private static final int PANORAMA_RESIZE_WIDTH_HEIGHT = 360;
    private static final int RESIZE_WIDTH_HEIGHT = 720;
    private static final String TAG;
    private static final String TEMP_DIR_NAME = "/sagallery_resize_image_tmp/";
    Context mContext;
    /**
     * Path of the last result: the original path on failure, the written copy on success.
     */
    private String mResizedImagePath = "";
    /**
     * Overall factor from original pixels to output pixels, sample size included; 1.0 when no
     * resize happened.
     */
    private float mScaledRate = 1.0f;

    /**
     * Holds the date, orientation and GPS tags of the source file, read before decoding so they
     * can be copied onto the resized JPEG.
     */
    private static class ExifInformation {
        String dateTime;
        String gpsAltitude;
        String gpsAltitudeRef;
        String gpsDateStamp;
        String gpsLatitude;
        String gpsLatitudeRef;
        String gpsLongitude;
        String gpsLongitudeRef;
        String gpsProcessMethod;
        String gpsTimeStamp;
        String orientation;

        public ExifInformation(String path) {
            try {
                ExifInterface exif = new ExifInterface(path);
                this.dateTime = exif.getAttribute("DateTime");
                this.orientation = exif.getAttribute("Orientation");
                this.gpsAltitude = exif.getAttribute("GPSAltitude");
                this.gpsAltitudeRef = exif.getAttribute("GPSAltitudeRef");
                this.gpsDateStamp = exif.getAttribute("GPSDateStamp");
                this.gpsLatitude = exif.getAttribute("GPSLatitude");
                this.gpsLatitudeRef = exif.getAttribute("GPSLatitudeRef");
                this.gpsLongitude = exif.getAttribute("GPSLongitude");
                this.gpsLongitudeRef = exif.getAttribute("GPSLongitudeRef");
                this.gpsProcessMethod = exif.getAttribute("GPSProcessingMethod");
                this.gpsTimeStamp = exif.getAttribute("GPSTimeStamp");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static {
        TAG = SAGalleryResizeUtil.class.getSimpleName();
    }

    public SAGalleryResizeUtil(Context context) {
        this.mContext = context;
    }

    public String getResizedImagePath() {
        return this.mResizedImagePath;
    }

    public float getmScaledRate() {
        return this.mScaledRate;
    }

    public boolean resizeImage(String filePath, long dateTaken) {
        FileOutputStream out = null;
        SAGallerySameNameCheckUtil sameNameCheckerUtil = new SAGallerySameNameCheckUtil(this.mContext);
        File file = new File(filePath);
        Bitmap srcBtimap = null;
        Bitmap newBtimap = null;
        boolean isResized = false;
        // Defaults are set up front so that each early return leaves the original path and a rate
        // of 1.
        this.mResizedImagePath = filePath;
        this.mScaledRate = 1.0f;
        if (!SAGalleryAppFeatures.isSupoorResize() || !file.exists()) {
            Log.i(TAG, "Failed resize - resize not support or file not exist : " + filePath);
            return false;
        }
        try {
            String name = file.getName();
            // A name without a dot makes lastIndexOf return -1 and substring throw; the catch
            // below turns that into a false result.
            String fileName = name.substring(0, name.lastIndexOf("."));
            String fileExt = name.substring(name.lastIndexOf(".") + 1, name.length());
            // GIFs are skipped, and the method returns false with the original path.
            if ("gif".equalsIgnoreCase(fileExt)) {
                Log.i(TAG, "Failed resize - gif image : " + filePath);
            } else {
                // jpg, jpeg, png and heic keep their extension, and any other extension becomes
                // png, which also skips the EXIF copy. heic, not being png, is compressed as JPEG
                // below.
                if (!("jpg".equalsIgnoreCase(fileExt) || "jpeg".equalsIgnoreCase(fileExt) || "png".equalsIgnoreCase(fileExt))) {
                    if (!"heic".equalsIgnoreCase(fileExt)) {
                        fileExt = "png";
                    }
                }
                ExifInformation exifData = new ExifInformation(filePath);
                String resizedDir = this.mContext.getFilesDir().toString() + TEMP_DIR_NAME;
                // For example, IMG_1.jpg with dateTaken 1500 becomes the files dir plus
                // "/sagallery_resize_image_tmp/IMG_1_1500.jpg".
                String resizedPath = resizedDir + fileName + "_" + dateTaken + "." + fileExt;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                int srcWidth = options.outWidth;
                int srcHeight = options.outHeight;
                float dstSize;
                // Panorama case: the short side is brought down to 360. For example, 8000x2000
                // halves twice to 2000x500 with sample size 4, the ratio 360/500 = 0.72 gives
                // about 1440x360, and mScaledRate is 0.72/4 = 0.18.
                if (isSimilarPanorama(srcWidth, srcHeight)) {
                    int resizeRate = 1;
                    // A short side of 370 or less is not resized, for either orientation.
                    if (srcWidth > srcHeight && srcHeight > 370) {
                        // Halving continues only while the next half would still exceed 360, so
                        // the decoded short side ends between 361 and 721 and the matrix only
                        // shrinks it.
                        while (srcHeight / 2 > 360) {
                            srcWidth /= 2;
                            srcHeight /= 2;
                            resizeRate *= 2;
                        }
                        dstSize = (float) srcHeight;
                    } else if (srcWidth >= srcHeight || srcWidth <= 370) {
                        Log.i(TAG, "Failed resize - image size is small : " + filePath);
                        return false;
                    } else {
                        while (srcWidth / 2 > 360) {
                            srcWidth /= 2;
                            srcHeight /= 2;
                            resizeRate *= 2;
                        }
                        dstSize = (float) srcWidth;
                    }
                    float resizeRatio = ((float) 360) / dstSize;
                    options.inJustDecodeBounds = false;
                    options.inDither = false;
                    // inSampleSize is the power of two built by the halvings above, so the decoder
                    // subsamples to about srcWidth x srcHeight.
                    options.inSampleSize = resizeRate;
                    // inScaled false keeps density scaling from changing the decoded size that the
                    // ratio was computed for.
                    options.inScaled = false;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    srcBtimap = BitmapFactory.decodeFile(filePath, options);
                    if (srcBtimap == null) {
                        Log.i(TAG, "Failed resize - srcBtimap is null. : " + filePath);
                        return false;
                    }
                    Matrix resize = new Matrix();
                    resize.postScale(resizeRatio, resizeRatio);
                    // Combined factor: the matrix ratio divided by the sample size, so an original
                    // coordinate times mScaledRate gives the output coordinate.
                    this.mScaledRate = resizeRatio / ((float) resizeRate);
                    newBtimap = Bitmap.createBitmap(srcBtimap, 0, 0, srcBtimap.getWidth(), srcBtimap.getHeight(), resize, true);
                } else if (srcWidth <= 730 && srcHeight <= 730) {
                    Log.i(TAG, "Failed resize - image size is small : " + filePath);
                    return false;
                } else {
                    // For example, 4000x3000 halves twice to 1000x750 with sample size 4, the
                    // ratio 720/1000 = 0.72 gives 720x540, and mScaledRate is 0.18.
                    int resizeRate = 1;
                    if (srcWidth >= srcHeight) {
                        while (srcWidth / 2 > 720) {
                            srcWidth /= 2;
                            srcHeight /= 2;
                            resizeRate *= 2;
                        }
                        dstSize = (float) srcWidth;
                    } else {
                        while (srcHeight / 2 > 720) {
                            srcWidth /= 2;
                            srcHeight /= 2;
                            resizeRate *= 2;
                        }
                        dstSize = (float) srcHeight;
                    }
                    float resizeRatio2 = ((float) 720) / dstSize;
                    options.inJustDecodeBounds = false;
                    options.inDither = false;
                    options.inSampleSize = resizeRate;
                    options.inScaled = false;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    srcBtimap = BitmapFactory.decodeFile(filePath, options);
                    if (srcBtimap == null) {
                        Log.i(TAG, "Failed resize - srcBtimap is null. : " + filePath);
                        return false;
                    }
                    Matrix resize2 = new Matrix();
                    resize2.postScale(resizeRatio2, resizeRatio2);
                    this.mScaledRate = resizeRatio2 / ((float) resizeRate);
                    newBtimap = Bitmap.createBitmap(srcBtimap, 0, 0, srcBtimap.getWidth(), srcBtimap.getHeight(), resize2, true);
                }
                File temp = new File(resizedDir);
                // The temp folder is created on first use.
                if (!temp.isDirectory()) {
                    temp.mkdirs();
                }
                out = new FileOutputStream(resizedPath);
                // Both formats get quality 100; PNG is lossless and ignores that value.
                if ("png".equalsIgnoreCase(fileExt)) {
                    newBtimap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } else {
                    newBtimap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                // The stream is closed before saveImageInfo reopens the file to rewrite its EXIF.
                out.close();
                // The path returned by checkSameName, not resizedPath, is the one EXIF is written
                // to and the one getResizedImagePath returns.
                String finalPath = sameNameCheckerUtil.checkSameName(resizedPath);
                if (!"png".equalsIgnoreCase(fileExt)) {
                    saveImageInfo(finalPath, exifData);
                }
                this.mResizedImagePath = finalPath;
                isResized = true;
                Log.i(TAG, "Success resize : " + finalPath);
            }
        } catch (Exception e) {
            this.mScaledRate = 1.0f;
            Log.i(TAG, "Failed resize - exception occurred : " + filePath);
            e.printStackTrace();
        } finally {
            // Both bitmaps are recycled on every exit path, including early returns, since the
            // file on disk is the only result kept.
            if (srcBtimap != null && !srcBtimap.isRecycled()) {
                srcBtimap.recycle();
            }
            if (newBtimap != null && !newBtimap.isRecycled()) {
                newBtimap.recycle();
            }
        }
        return isResized;
    }

    /**
     * Only paths inside the temp folder are deleted. Passing an original image path, as returned
     * after a failed resize, does nothing and returns false.
     */
    public boolean deleteTempFile(String filePath) {
        Log.i(TAG, "deleteTempFile : " + filePath);
        if (filePath != null) {
            if (filePath.contains(this.mContext.getFilesDir().toString() + TEMP_DIR_NAME)) {
                return new File(filePath).delete();
            }
        }
        return false;
    }

    public boolean deleteTempDir() {
        Log.i(TAG, "deleteTempDir");
        return deleteDir(this.mContext.getFilesDir().toString() + TEMP_DIR_NAME);
    }

    /**
     * Depth-first: contents are removed before the folder itself. The result reports only whether
     * the top folder was deleted, and is false if it did not exist.
     */
    public boolean deleteDir(String absolutePath) {
        File file = new File(absolutePath);
        File[] childs = file.listFiles();
        if (childs != null) {
            for (File child : childs) {
                if (child.isDirectory()) {
                    deleteDir(child.getAbsolutePath());
                } else {
                    child.delete();
                }
            }
        }
        return file.delete();
    }

    /**
     * Copies only the tags that were present in the source, then rewrites the file once with
     * saveAttributes. Any failure propagates to resizeImage, which then returns false.
     */
    private void saveImageInfo(String mResultImagePath, ExifInformation exifData) throws Exception {
        ExifInterface exif = new ExifInterface(mResultImagePath);
        if (exifData.dateTime != null) {
            exif.setAttribute("DateTime", exifData.dateTime);
        }
        if (exifData.orientation != null) {
            exif.setAttribute("Orientation", exifData.orientation);
        }
        if (exifData.gpsAltitude != null) {
            exif.setAttribute("GPSAltitude", exifData.gpsAltitude);
        }
        if (exifData.gpsAltitudeRef != null) {
            exif.setAttribute("GPSAltitudeRef", exifData.gpsAltitudeRef);
        }
        if (exifData.gpsDateStamp != null) {
            exif.setAttribute("GPSDateStamp", exifData.gpsDateStamp);
        }
        if (exifData.gpsLatitude != null) {
            exif.setAttribute("GPSLatitude", exifData.gpsLatitude);
        }
        if (exifData.gpsLatitudeRef != null) {
            exif.setAttribute("GPSLatitudeRef", exifData.gpsLatitudeRef);
        }
        if (exifData.gpsLongitude != null) {
            exif.setAttribute("GPSLongitude", exifData.gpsLongitude);
        }
        if (exifData.gpsLongitudeRef != null) {
            exif.setAttribute("GPSLongitudeRef", exifData.gpsLongitudeRef);
        }
        if (exifData.gpsProcessMethod != null) {
            exif.setAttribute("GPSProcessingMethod", exifData.gpsProcessMethod);
        }
        if (exifData.gpsTimeStamp != null) {
            exif.setAttribute("GPSTimeStamp", exifData.gpsTimeStamp);
        }
        exif.saveAttributes();
    }

    /**
     * True only when one side is strictly more than twice the other; exactly 2:1, for example
     * 4000x2000, counts as a normal image.
     */
    private boolean isSimilarPanorama(int srcWidth, int srcHeight) {
        if (((double) srcWidth) > 2.0d * ((double) srcHeight)) {
            return true;
        }
        if (((double) srcHeight) > 2.0d * ((double) srcWidth)) {
            return true;
        }
        return false;
    }
}
