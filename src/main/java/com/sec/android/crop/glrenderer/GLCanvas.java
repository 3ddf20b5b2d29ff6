package com.sec.android.crop.glrenderer;

import android.graphics.Rect;

/**
 * What the crop screen's views draw through on the GL thread: fills, outlines, textures and the
 * transform stack.
 */
public interface GLCanvas {
    int SAVE_FLAG_ALPHA = 1;
    int SAVE_FLAG_MATRIX = 2;
    int SAVE_FLAG_ALL = 0xFFFFFFFF;

    void setSize(int width, int height);

    void clearBuffer();

    void save(int saveFlags);

    void restore();

    void translate(float x, float y);

    void rotate(float angle, float x, float y, float z);

    void fillRect(float x, float y, float width, float height, int color);

    void drawRect(float x, float y, float width, float height, GLPaint paint);

    /**
     * Outlines the circle with paint; fill (optional) fills it first, clip (optional, in canvas
     * pixels) limits the drawing to that rectangle.
     */
    void drawCircle(float cx, float cy, float radius, GLPaint paint, GLPaint fill, Rect clip);

    void drawTexture(BasicTexture texture, int x, int y, int width, int height);

    void deleteTexture(BasicTexture texture);

    void yieldAllTextures();

    void invalidateAllTextures();

    void deleteRecycledResources();

    void resetUploadLimit();

    boolean uploadLimitReached();
}
