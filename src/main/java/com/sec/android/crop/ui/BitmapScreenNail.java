package com.sec.android.crop.ui;

import android.graphics.Bitmap;

import com.sec.android.crop.glrenderer.BasicTexture;
import com.sec.android.crop.glrenderer.GLCanvas;

/**
 * A small copy of a whole picture, drawn stretched over the picture's place while (or instead
 * of) its full-resolution tiles.
 */
public class BitmapScreenNail {
    private Bitmap mBitmap;
    private final BasicTexture mTexture = new BasicTexture() {
        @Override
        protected Bitmap onGetBitmap() {
            return mBitmap;
        }

        @Override
        protected void onFreeBitmap(Bitmap bitmap) {
            // The bitmap stays with the screen nail until it is recycled.
        }
    };

    public BitmapScreenNail(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public int getWidth() {
        return mBitmap == null ? 0 : mBitmap.getWidth();
    }

    public int getHeight() {
        return mBitmap == null ? 0 : mBitmap.getHeight();
    }

    public void draw(GLCanvas canvas, int x, int y, int width, int height) {
        if (mBitmap != null) {
            mTexture.draw(canvas, x, y, width, height);
        }
    }

    public void recycle() {
        mTexture.recycle();
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
