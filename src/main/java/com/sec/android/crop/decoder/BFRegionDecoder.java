/*
 * Wraps a platform BitmapRegionDecoder opened from a file path and forwards region decoding, size
 * queries and recycling to it. Instances come only from newInstance, which returns null when the
 * decoder cannot be opened, so a returned object always holds a decoder.
 */
package com.sec.android.crop.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.io.IOException;

class BFRegionDecoder {
    private BitmapRegionDecoder mBitmapRegionDecoder;

    Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) {
        return this.mBitmapRegionDecoder.decodeRegion(rect, options);
    }

    /**
     * Reports 0 instead of the real height once the decoder has been recycled; getWidth does the
     * same for the width.
     */
    public int getHeight() {
        if (this.mBitmapRegionDecoder.isRecycled()) {
            return 0;
        }
        return this.mBitmapRegionDecoder.getHeight();
    }

    public int getWidth() {
        if (this.mBitmapRegionDecoder.isRecycled()) {
            return 0;
        }
        return this.mBitmapRegionDecoder.getWidth();
    }

    public final boolean isRecycled() {
        return this.mBitmapRegionDecoder.isRecycled();
    }

    static BFRegionDecoder newInstance(String pathName, boolean isShareable) {
        BFRegionDecoder decoder = new BFRegionDecoder();
        try {
            decoder.mBitmapRegionDecoder = BitmapRegionDecoder.newInstance(pathName, isShareable);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (decoder.mBitmapRegionDecoder != null) {
            return decoder;
        }
        return null;
    }

    void recycle() {
        this.mBitmapRegionDecoder.recycle();
    }
}
