/*
 * Public front for BFRegionDecoder: newInstance opens the package-private wrapper and returns null
 * when that fails, and the other methods forward to the wrapper.
 */
package com.sec.android.crop.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

public class RegionDecoder {
    private BFRegionDecoder mBFRegionDecoder;

    /**
     * Each accessor throws IllegalStateException when no wrapper is held, although newInstance
     * never builds an instance without one.
     */
    public Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) {
        if (this.mBFRegionDecoder == null) {
            throw new IllegalStateException();
        }
        return this.mBFRegionDecoder.decodeRegion(rect, options);
    }

    public int getHeight() {
        if (this.mBFRegionDecoder == null) {
            throw new IllegalStateException();
        }
        return this.mBFRegionDecoder.getHeight();
    }

    public int getWidth() {
        if (this.mBFRegionDecoder == null) {
            throw new IllegalStateException();
        }
        return this.mBFRegionDecoder.getWidth();
    }

    public static RegionDecoder newInstance(String pathName, boolean isShareable) {
        BFRegionDecoder bfDecoder = BFRegionDecoder.newInstance(pathName, isShareable);
        // The instance is created only on success, so callers must null-check the result.
        RegionDecoder decoder = null;
        if (bfDecoder != null) {
            decoder = new RegionDecoder();
            decoder.mBFRegionDecoder = bfDecoder;
        }
        return decoder;
    }

    /**
     * Unlike the accessors, recycle does nothing, rather than throwing, when no wrapper is held.
     */
    public void recycle() {
        BFRegionDecoder bfDecoder = this.mBFRegionDecoder;
        if (bfDecoder != null) {
            bfDecoder.recycle();
        }
    }
}
