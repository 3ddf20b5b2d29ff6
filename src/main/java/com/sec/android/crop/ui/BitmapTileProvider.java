package com.sec.android.crop.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A picture that is in memory as a whole, as a TileSource: tiles are cut from the bitmap and
 * scaled down by 2 per level, until one tile holds the whole picture.
 */
public class BitmapTileProvider implements TileImageView.TileSource {
    private final Bitmap mBitmap;
    private final int mTileSize;
    private final int mLevelCount;

    public BitmapTileProvider(Bitmap bitmap, int tileSize) {
        mBitmap = bitmap;
        mTileSize = tileSize;
        int size = Math.max(bitmap.getWidth(), bitmap.getHeight());
        int levels = 1;
        while ((tileSize << (levels - 1)) < size) {
            levels++;
        }
        mLevelCount = levels;
    }

    @Override
    public int getImageWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getImageHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public int getTileSize() {
        return mTileSize;
    }

    @Override
    public int getLevelCount() {
        return mLevelCount;
    }

    @Override
    public BitmapScreenNail getScreenNail() {
        return null;
    }

    @Override
    public Bitmap getTile(int level, int x, int y, int tileSize) {
        int length = tileSize << level;
        Rect src = new Rect(x, y, Math.min(x + length, mBitmap.getWidth()), Math.min(y + length, mBitmap.getHeight()));
        if (src.isEmpty()) {
            return null;
        }
        Bitmap tile = Bitmap.createBitmap(Math.max(1, src.width() >> level), Math.max(1, src.height() >> level),
                Bitmap.Config.ARGB_8888);
        new Canvas(tile).drawBitmap(mBitmap, src, new Rect(0, 0, tile.getWidth(), tile.getHeight()), null);
        return tile;
    }
}
