package com.sec.android.crop.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.sec.android.crop.decoder.RegionDecoder;

/**
 * A large picture as a TileSource: a screen nail for the whole picture, and tiles decoded from
 * the file by a region decoder, subsampled by 2 per level.
 */
public class TileImageViewAdapter implements TileImageView.TileSource {
    private static final int TILE_SIZE = 256;

    private BitmapScreenNail mScreenNail;
    private RegionDecoder mRegionDecoder;
    private int mImageWidth;
    private int mImageHeight;
    private int mLevelCount;

    /** width and height are the full picture's, of which the screen nail is a smaller copy. */
    public synchronized void setScreenNail(BitmapScreenNail screenNail, int width, int height) {
        mScreenNail = screenNail;
        mImageWidth = width;
        mImageHeight = height;
        mLevelCount = levelCount();
    }

    public synchronized void setRegionDecoder(RegionDecoder decoder) {
        mRegionDecoder = decoder;
        mImageWidth = decoder.getWidth();
        mImageHeight = decoder.getHeight();
        mLevelCount = levelCount();
    }

    /** Tiles are needed down to the level where the picture is no bigger than its screen nail. */
    private int levelCount() {
        int nail = mScreenNail == null ? 0 : Math.max(mScreenNail.getWidth(), mScreenNail.getHeight());
        int size = Math.max(mImageWidth, mImageHeight);
        int levels = 0;
        while (nail > 0 && (size >> levels) > nail) {
            levels++;
        }
        return nail > 0 ? levels : 1;
    }

    @Override
    public synchronized int getImageWidth() {
        return mImageWidth;
    }

    @Override
    public synchronized int getImageHeight() {
        return mImageHeight;
    }

    @Override
    public int getTileSize() {
        return TILE_SIZE;
    }

    @Override
    public synchronized int getLevelCount() {
        return mLevelCount;
    }

    @Override
    public synchronized BitmapScreenNail getScreenNail() {
        return mScreenNail;
    }

    @Override
    public Bitmap getTile(int level, int x, int y, int tileSize) {
        RegionDecoder decoder;
        synchronized (this) {
            decoder = mRegionDecoder;
        }
        if (decoder == null) {
            return null;
        }
        int length = tileSize << level;
        Rect rect = new Rect(x, y, Math.min(x + length, mImageWidth), Math.min(y + length, mImageHeight));
        if (rect.isEmpty()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 1 << level;
        return decoder.decodeRegion(rect, options);
    }
}
