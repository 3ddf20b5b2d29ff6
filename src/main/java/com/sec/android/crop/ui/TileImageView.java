package com.sec.android.crop.ui;

import android.graphics.Bitmap;

import com.sec.android.crop.app.GalleryApp;
import com.sec.android.crop.glrenderer.BasicTexture;
import com.sec.android.crop.glrenderer.GLCanvas;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Tiled view of a large picture in the crop screen. The picture (a TileSource) is drawn around
 * a centre point in image pixels, at a scale and a rotation, from square tiles: at level L a tile
 * covers tileSize << L image pixels at tileSize pixels, and the level is the coarsest one that
 * still has a pixel per screen pixel. Levels beyond the source's count are drawn from its
 * screen nail alone.
 */
public class TileImageView extends GLView {
    private static int sDisplayWidth;
    private static int sDisplayHeight;

    /** A picture that can be drawn in tiles. */
    public interface TileSource {
        int getImageWidth();

        int getImageHeight();

        int getTileSize();

        /** Levels 0 .. count - 1 have tiles; coarser levels use the screen nail. */
        int getLevelCount();

        /** A small copy of the whole picture, or null. */
        BitmapScreenNail getScreenNail();

        /** The tile whose top left corner is (x, y) in image pixels, or null. */
        Bitmap getTile(int level, int x, int y, int tileSize);
    }

    private class Tile extends BasicTexture {
        private final int mLevel;
        private final int mX;
        private final int mY;

        Tile(int level, int x, int y) {
            mLevel = level;
            mX = x;
            mY = y;
        }

        @Override
        protected Bitmap onGetBitmap() {
            TileSource model = mModel;
            return model == null ? null : model.getTile(mLevel, mX, mY, model.getTileSize());
        }

        @Override
        protected void onFreeBitmap(Bitmap bitmap) {
            bitmap.recycle();
        }
    }

    private final HashMap<Long, Tile> mTiles = new HashMap<>();
    private TileSource mModel;
    private int mCenterX;
    private int mCenterY;
    private float mScale;
    private int mRotation;

    public TileImageView(GalleryApp app) {
    }

    public static void setDisplaySize(int width, int height) {
        sDisplayWidth = width;
        sDisplayHeight = height;
    }

    public void setModel(TileSource model) {
        freeTextures();
        mModel = model;
        invalidate();
    }

    public void setPosition(int centerX, int centerY, float scale, int rotation) {
        if (centerX == mCenterX && centerY == mCenterY && scale == mScale && rotation == mRotation) {
            return;
        }
        mCenterX = centerX;
        mCenterY = centerY;
        mScale = scale;
        mRotation = rotation;
        invalidate();
    }

    /** Tiles are loaded again as they are drawn. */
    public void prepareTextures() {
        invalidate();
    }

    public void freeTextures() {
        for (Tile tile : mTiles.values()) {
            tile.recycle();
        }
        mTiles.clear();
    }

    /** The coarsest level that keeps at least one image pixel per screen pixel at this scale. */
    static int levelForScale(float scale) {
        int level = 0;
        while (scale > 0 && scale * (2 << level) <= 1f) {
            level++;
        }
        return level;
    }

    @Override
    protected void renderBackground(GLCanvas canvas) {
        TileSource model = mModel;
        if (model == null || mScale <= 0) {
            return;
        }
        int imageWidth = model.getImageWidth();
        int imageHeight = model.getImageHeight();
        float scale = mScale;
        canvas.save(GLCanvas.SAVE_FLAG_MATRIX);
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.rotate(mRotation, 0, 0, 1);
        BitmapScreenNail screenNail = model.getScreenNail();
        if (screenNail != null) {
            screenNail.draw(canvas, Math.round(-mCenterX * scale), Math.round(-mCenterY * scale),
                    Math.round(imageWidth * scale), Math.round(imageHeight * scale));
        }
        int level = levelForScale(scale);
        if (level < model.getLevelCount()) {
            boolean swap = mRotation % 180 != 0;
            float halfWidth = (swap ? getHeight() : getWidth()) / 2f / scale;
            float halfHeight = (swap ? getWidth() : getHeight()) / 2f / scale;
            int length = model.getTileSize() << level;
            int left = Math.max(0, (int) (mCenterX - halfWidth)) / length * length;
            int top = Math.max(0, (int) (mCenterY - halfHeight)) / length * length;
            int right = Math.min(imageWidth, (int) Math.ceil(mCenterX + halfWidth));
            int bottom = Math.min(imageHeight, (int) Math.ceil(mCenterY + halfHeight));
            for (int y = top; y < bottom; y += length) {
                for (int x = left; x < right; x += length) {
                    long key = ((long) level << 56) | ((long) y << 28) | x;
                    Tile tile = mTiles.get(key);
                    if (tile == null) {
                        tile = new Tile(level, x, y);
                        mTiles.put(key, tile);
                    }
                    int x0 = Math.round((x - mCenterX) * scale);
                    int y0 = Math.round((y - mCenterY) * scale);
                    int x1 = Math.round((Math.min(x + length, imageWidth) - mCenterX) * scale);
                    int y1 = Math.round((Math.min(y + length, imageHeight) - mCenterY) * scale);
                    tile.draw(canvas, x0, y0, x1 - x0, y1 - y0);
                }
            }
            Iterator<Tile> it = mTiles.values().iterator();
            while (it.hasNext()) {
                Tile t = it.next();
                if (t.mLevel != level || t.mX < left || t.mX >= right
                        || t.mY < top || t.mY >= bottom) {
                    t.recycle();
                    it.remove();
                }
            }
        }
        canvas.restore();
    }
}
