/*
 * Collects static display and media helpers for the crop code. initialize reads the default
 * display's metrics and passes them to MediaItem's thumbnail sizing and TileImageView's display
 * size. The WVGA checks cache the display's pixel count on first use. The other helpers are
 * independent checks on images, screen sizes and coordinates, plus the cache-directory lookup that
 * CacheManager uses when clearing stale caches.
 */
package com.sec.android.crop.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.sec.android.crop.data.LocalImage;
import com.sec.android.crop.data.MediaItem;
import com.sec.android.crop.ui.TileImageView;

import java.io.File;

public class GalleryUtils {
    public static final float PANORAMA_RATIO = 2.7f;
    private static final int WVGA_PIXELS = 800 * 480;
    private static final int WQHD_HEIGHT_PIXELS = 2560;
    private static int mDisplayPixels = -1;
    private static boolean mIsDisplayPixelsInited = false;

    public static void initialize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        initializeThumbnailSizes(metrics);
    }

    private static void initializeThumbnailSizes(DisplayMetrics metrics) {
        // The longer side is passed, so thumbnail sizing is the same in either orientation.
        int maxPixels = Math.max(metrics.heightPixels, metrics.widthPixels);
        MediaItem.setThumbnailSizes(maxPixels, metrics.density);
        TileImageView.setDisplaySize(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Writes each char as two bytes, low byte first (UTF-16LE with no byte-order mark); e.g. "A"
     * gives {0x41, 0x00}, and the array is always twice the string length.
     */
    public static byte[] getBytes(String in) {
        byte[] result = new byte[in.length() * 2];
        int output = 0;
        for (char ch : in.toCharArray()) {
            result[output++] = (byte) (ch & 0xFF);
            result[output++] = (byte) (ch >> 8);
        }
        return result;
    }

    public static boolean isPanorama(MediaItem mediaItem) {
        if ( mediaItem == null ) {
            return false;
        }
        float arcWidth = 0.0f;
        float arcHeight = 0.0f;
        float ratio = 0.0f;
        boolean isPanoramaContents = false;

        // Only LocalImage carries arc dimensions; any other item keeps both at zero and is never
        // reported as a panorama.
        if ( mediaItem instanceof LocalImage ) {
            LocalImage localImage = (LocalImage) mediaItem;
            arcWidth = (float) localImage.getArcWidth();
            arcHeight = (float) localImage.getArcHeight();
        }

        if ( arcWidth != 0.0f && arcHeight != 0.0f ) {
            // The ratio is the longer side over the shorter, so portrait and landscape count
            // alike; e.g. 270 by 100 gives 2.7, which passes.
            if (arcWidth > arcHeight) {
                ratio = arcWidth / arcHeight;
            } else {
                ratio = arcHeight / arcWidth;
            }
            if (ratio >= PANORAMA_RATIO) {
                isPanoramaContents = true;
            }
        }

        return isPanoramaContents;
    }

    public static boolean isWvga(Context context) {
        // This is an exact match of 800 * 480 = 384000 pixels, in either orientation.
        return (getDisplayPixels(context) == WVGA_PIXELS);
    }

    public static boolean isUnderWvga(Context context) {
        return (getDisplayPixels(context) < WVGA_PIXELS);
    }

    public static boolean isOverWQHD(int height) {
        return height >= WQHD_HEIGHT_PIXELS;
    }

    private static int getDisplayPixels(Context context) {
        // The product is computed once and reused, so later display changes are not seen; width
        // times height is the same in both orientations.
        if (mIsDisplayPixelsInited && mDisplayPixels > 0) {
            return mDisplayPixels;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        mDisplayPixels = metrics.widthPixels * metrics.heightPixels;
        mIsDisplayPixelsInited = true;

        return mDisplayPixels;
    }

    public static Rect getLcdRect(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Rect appRect = new Rect();
        int width = 0;
        int height = 0;

        try {
            DisplayMetrics metrics = new DisplayMetrics();

            // Real metrics give the full display size; if the call throws, the rect stays 0 by 0.
            display.getRealMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        appRect.set(0, 0, width, height);

        return appRect;
    }

    public static boolean isValidLocation(double latitude, double longitude) {
        // (0, 0) is treated as no location; any other pair passes, even one with a single zero
        // coordinate.
        return (latitude != 0f || longitude != 0f);
    }

    static File getExternalCacheDir(Context context) {
        // Can be null when external storage is unavailable, and CacheManager then skips its file
        // cleanup.
        return context.getExternalCacheDir();
    }
}
