package com.sec.android.crop.glcore;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL11;

/**
 * Texture of a GlObject on the root view's object path: a subclass draws its content into the
 * bitmap that onGetBitmap hands over, and setTexture uploads it into the texture id.
 */
abstract class TextureBase {
    final GlRootView mGlRootView;
    int mWidth;
    int mHeight;
    int mTextureId;
    boolean mContentValid;
    private Bitmap mBitmap;

    TextureBase(GlRootView glRootView) {
        mGlRootView = glRootView;
    }

    protected abstract Bitmap onGetBitmap();

    public abstract void onFreeBitmap();

    /** Takes the bitmap of the content; with force it is taken again even if one is held. */
    void prepare(boolean force) {
        if (mBitmap == null || force) {
            mBitmap = onGetBitmap();
        }
    }

    /** Uploads the prepared bitmap and hands it back; the content is then valid. */
    void setTexture(GL11 gl) {
        if (mBitmap == null) {
            prepare(false);
        }
        if (mBitmap == null) {
            return;
        }
        if (mTextureId == 0) {
            int[] ids = new int[1];
            gl.glGenTextures(1, ids, 0);
            mTextureId = ids[0];
        }
        gl.glBindTexture(GL11.GL_TEXTURE_2D, mTextureId);
        GLUtils.texImage2D(GL11.GL_TEXTURE_2D, 0, mBitmap, 0);
        gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        mBitmap = null;
        onFreeBitmap();
        mContentValid = true;
    }

    public void recycle() {
        mBitmap = null;
        onFreeBitmap();
        mContentValid = false;
    }
}
