package com.sec.android.crop.glrenderer;

import android.graphics.Bitmap;

/**
 * A texture whose pixels come from a bitmap. The canvas uploads it on first draw and keeps its GL
 * id until the texture is yielded (the bitmap is loaded again when next drawn) or recycled.
 */
public abstract class BasicTexture {
    private int mId;
    private int mWidth = -1;
    private int mHeight = -1;
    private boolean mLoaded;
    private GLCanvas mCanvas;

    /** The bitmap to upload; handed back through onFreeBitmap once uploaded. */
    protected abstract Bitmap onGetBitmap();

    protected abstract void onFreeBitmap(Bitmap bitmap);

    /** Only the size, without keeping pixels; subclasses that know it early override this. */
    protected void onMeasure() {
        Bitmap bitmap = onGetBitmap();
        if (bitmap != null) {
            setSize(bitmap.getWidth(), bitmap.getHeight());
            onFreeBitmap(bitmap);
        }
    }

    protected void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        if (mWidth == -1) {
            onMeasure();
        }
        return mWidth;
    }

    public int getHeight() {
        if (mHeight == -1) {
            onMeasure();
        }
        return mHeight;
    }

    public int getId() {
        return mId;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /** Called by the canvas once the pixels are in the GL texture id. */
    void setLoaded(GLCanvas canvas, int id) {
        mCanvas = canvas;
        mId = id;
        mLoaded = id != 0;
    }

    public void draw(GLCanvas canvas, int x, int y) {
        canvas.drawTexture(this, x, y, getWidth(), getHeight());
    }

    public void draw(GLCanvas canvas, int x, int y, int width, int height) {
        canvas.drawTexture(this, x, y, width, height);
    }

    /** Forgets the upload; the pixels are loaded again the next time the texture is drawn. */
    public void yield() {
        mLoaded = false;
        mId = 0;
    }

    /** Frees the GL texture. */
    public void recycle() {
        if (mCanvas != null && mLoaded) {
            mCanvas.deleteTexture(this);
        }
        mLoaded = false;
        mId = 0;
    }
}
