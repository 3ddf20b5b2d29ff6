package com.sec.android.crop.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sec.android.crop.common.BitmapUtils;
import com.sec.android.crop.decoder.RegionDecoder;
import com.sec.android.crop.util.ThreadPool;

/**
 * Decoding helpers of the crop engine's image jobs. A cancelled job stops the running decode.
 */
class DecodeUtils {

    private static class DecodeCanceller implements ThreadPool.CancelListener {
        private final BitmapFactory.Options mOptions;

        DecodeCanceller(BitmapFactory.Options options) {
            mOptions = options;
        }

        @Override
        public void onCancel() {
            mOptions.requestCancelDecode();
        }
    }

    static Bitmap decodeUsingPool(ThreadPool.JobContext jc, byte[] data, int offset, int length,
                                  BitmapFactory.Options options) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        jc.setCancelListener(new DecodeCanceller(options));
        try {
            return BitmapFactory.decodeByteArray(data, offset, length, options);
        } finally {
            jc.setCancelListener(null);
        }
    }

    /** Decodes the file scaled down so that its longer side is about targetSize. */
    static Bitmap decodeThumbnail(ThreadPool.JobContext jc, String filePath, BitmapFactory.Options options,
                                  int targetSize, int type) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        jc.setCancelListener(new DecodeCanceller(options));
        try {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            if (jc.isCancelled() || options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inSampleSize = BitmapUtils.computeSampleSizeLarger(
                    (float) targetSize / Math.max(options.outWidth, options.outHeight));
            options.inJustDecodeBounds = false;
            Bitmap result = BitmapFactory.decodeFile(filePath, options);
            if (result == null || jc.isCancelled()) {
                return null;
            }
            return BitmapUtils.resizeDownBySideLength(result, targetSize, true);
        } finally {
            jc.setCancelListener(null);
        }
    }

    static RegionDecoder createBitmapRegionDecoder(String filePath, boolean shareable) {
        if (filePath == null) {
            return null;
        }
        return RegionDecoder.newInstance(filePath, shareable);
    }
}
