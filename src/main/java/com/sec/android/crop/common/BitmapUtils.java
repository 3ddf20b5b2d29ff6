package com.sec.android.crop.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;

/**
 * Sampling and resizing helpers of the crop engine. Every "recycle" argument frees the source
 * bitmap once a new one has been made from it.
 */
public class BitmapUtils {
    private static final int DEFAULT_JPEG_QUALITY = 90;
    public static final int UNCONSTRAINED = -1;

    /**
     * Power-of-two sample size so that the decoded picture has at most maxNumOfPixels pixels and
     * its shorter side stays at least minSideLength (each bound ignored when UNCONSTRAINED).
     */
    public static int computeSampleSize(int width, int height, int minSideLength, int maxNumOfPixels) {
        int sampleSize = 1;
        if (maxNumOfPixels != UNCONSTRAINED) {
            while ((long) (width / (sampleSize * 2)) * (height / (sampleSize * 2)) >= maxNumOfPixels
                    && width / (sampleSize * 2) > 0 && height / (sampleSize * 2) > 0) {
                sampleSize *= 2;
            }
            if ((long) (width / sampleSize) * (height / sampleSize) > maxNumOfPixels) {
                sampleSize *= 2;
            }
        }
        if (minSideLength != UNCONSTRAINED) {
            while (sampleSize > 1 && Math.min(width, height) / sampleSize < minSideLength) {
                sampleSize /= 2;
            }
        }
        return sampleSize;
    }

    /** Largest power-of-two sample size whose result is still at least scale times the source. */
    public static int computeSampleSizeLarger(float scale) {
        if (scale <= 0) {
            return 1;
        }
        int initialSize = (int) Math.floor(1f / scale);
        if (initialSize <= 1) {
            return 1;
        }
        return Integer.highestOneBit(initialSize);
    }

    private static Bitmap.Config getConfig(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        return config == null ? Bitmap.Config.ARGB_8888 : config;
    }

    private static Bitmap resizeBitmapByScale(Bitmap bitmap, float scale, boolean recycle) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
            return bitmap;
        }
        Bitmap target = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (recycle && target != bitmap) {
            bitmap.recycle();
        }
        return target;
    }

    public static Bitmap resizeDownToPixels(Bitmap bitmap, int targetPixels, boolean recycle) {
        int pixels = bitmap.getWidth() * bitmap.getHeight();
        if (pixels <= targetPixels) {
            return bitmap;
        }
        return resizeBitmapByScale(bitmap, (float) Math.sqrt((double) targetPixels / pixels), recycle);
    }

    public static Bitmap resizeDownBySideLength(Bitmap bitmap, int maxLength, boolean recycle) {
        float scale = Math.min((float) maxLength / bitmap.getWidth(), (float) maxLength / bitmap.getHeight());
        if (scale >= 1.0f) {
            return bitmap;
        }
        return resizeBitmapByScale(bitmap, scale, recycle);
    }

    /** Scales down so that the shorter side fits size; the picture keeps its shape. */
    public static Bitmap resizeDownAndFitToSize(Bitmap bitmap, int size, boolean recycle) {
        float scale = (float) size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1.0f) {
            return bitmap;
        }
        return resizeBitmapByScale(bitmap, scale, recycle);
    }

    /** Square of side size (or less for a small source) cut from the scaled-down centre. */
    public static Bitmap resizeDownAndCropCenter(Bitmap bitmap, int size, boolean recycle) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int minSide = Math.min(w, h);
        if (w == h && minSide <= size) {
            return bitmap;
        }
        size = Math.min(size, minSide);
        float scale = Math.max((float) size / w, (float) size / h);
        Bitmap target = Bitmap.createBitmap(size, size, getConfig(bitmap));
        int width = Math.round(scale * w);
        int height = Math.round(scale * h);
        Canvas canvas = new Canvas(target);
        canvas.translate((size - width) / 2f, (size - height) / 2f);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        if (recycle) {
            bitmap.recycle();
        }
        return target;
    }

    /** The picture drawn over a solid background, so transparent parts show that colour. */
    public static Bitmap setBGColor(Bitmap bitmap, int color, boolean recycle) {
        Bitmap target = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.drawColor(color);
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (recycle) {
            bitmap.recycle();
        }
        return target;
    }

    public static byte[] compressToBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(65536);
        bitmap.compress(Bitmap.CompressFormat.JPEG, DEFAULT_JPEG_QUALITY, baos);
        return baos.toByteArray();
    }

    /** The platform region decoder reads JPEG, PNG, WebP and HEIF. */
    public static boolean isSupportedByRegionDecoder(String mimeType) {
        if (mimeType == null) {
            return false;
        }
        mimeType = mimeType.toLowerCase();
        return mimeType.equals("image/jpeg") || mimeType.equals("image/png") || mimeType.equals("image/webp")
                || mimeType.equals("image/heif") || mimeType.equals("image/heic");
    }

    /** Only JPEG files carry an orientation that can be rewritten. */
    public static boolean isRotationSupported(String mimeType) {
        return mimeType != null && mimeType.toLowerCase().equals("image/jpeg");
    }
}
