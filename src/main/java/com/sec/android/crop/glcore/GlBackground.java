/*
 * Draws a full-screen background that is either a plain buffer clear or a textured quad, and
 * cross-fades between two texture slots when a new image arrives. The inner Transitioner, run from
 * the root view's GL idle callback, flips mCurrent, uploads the pending bitmap into the newly
 * current slot through setBitmapTexture, and sets mDelta. drawInter then steps mConvRatio toward
 * the new slot on each frame, mixing both textures through bindMixed until the ratio reaches 0 or
 * 1. When blending is enabled, uploads first pass through load, which shrinks the image, crops it
 * to the 256 by 128 target shape and blurs it with a fading right edge.
 */
package com.sec.android.crop.glcore;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.samsung.android.gearoplugin.util.Log;
import com.sec.android.crop.glrenderer.GLCanvas;
import com.sec.android.crop.ui.GLRoot;

import javax.microedition.khronos.opengles.GL11;

class GlBackground {
    private static final int BLUE_MASK = 255;
    private static final float DEF_DELTA = 0.01f;
    private static final int GREEN_MASK = 65280;
    private static final int GREEN_MASK_SHIFT = 8;
    private static final int KERNEL_SIZE;
    private static final int MAX_COLOR_VALUE = 255;
    private static final int NUM_COLORS = 256;
    private static final int[] NORM_BOX_BLUR;
    private static final int RADIUS = 4;
    private static final int RED_MASK = 16711680;
    private static final int RED_MASK_SHIFT = 16;
    private static final int START_FADE_X = 96;
    private static final String TAG = "GlBackground";
    private static final int THUMBNAIL_MAX_X = 128;
    static {
        int i;
        KERNEL_SIZE = (RADIUS * 2) + 1;
        // Lookup table that replaces division by the kernel size: entry s holds s / 9, covering
        // every sum of nine 8-bit channel values (at most 9 * 255 = 2295, below the 2304 entries).
        // For example, a window sum of 1000 maps to 111.
        NORM_BOX_BLUR = new int[(NUM_COLORS * KERNEL_SIZE)];
        for (i = NORM_BOX_BLUR.length - 1; i >= 0; i--) {
            NORM_BOX_BLUR[i] = i / KERNEL_SIZE;
        }
    }
    /**
     * Index (0 or 1) of the texture slot that holds, or is about to hold, the newest image;
     * Transitioner flips it.
     */
    private int mCurrent = 0;
    private final GlRootView mGlRootView;
    private int mHeight;
    private Bitmap mBitmap = null;
    private GL11 mGL;
    /**
     * Mix factor between slot 0 (at 0.0) and slot 1 (at 1.0), used by drawInter.
     */
    private float mConvRatio = 0.0f;
    /**
     * Per-frame step added to mConvRatio: +0.01 fades toward slot 1, -0.01 fades back to slot 0,
     * and 0 means no fade is running. At 0.01, a full fade takes about 100 frames.
     */
    private float mDelta = 0.0f;
    /**
     * Asks the next idle callback to swap in mBitmap or mRsrcID; that callback clears it.
     */
    private boolean mNeedTransition = false;
    private int mRsrcID = 0;
    private final Transitioner mTransitor;
    /**
     * True by default, so draw only clears the buffers until this is turned off.
     */
    private boolean mUseClearColor = true;
    /**
     * When true, setBitmapTexture routes each bitmap through load's crop and blur.
     */
    private boolean mUseTransitioner = false;
    private int[] mTextureActive = new int[2];
    private int[] mTextureID = new int[3];
    private int mWidth;

    private class Transitioner implements GLRoot.OnGLIdleListener {
        private Transitioner() {
        }

        @Override
        public boolean onGLIdle(GLCanvas canvas, boolean renderRequested) {
            // When a render is requested, it returns true without touching any state.
            if (renderRequested) {
                return true;
            }
            Log.d(GlBackground.TAG, "onGLIdle Transition = " + GlBackground.this.mNeedTransition);
            if (!GlBackground.this.mNeedTransition) {
                return false;
            }
            GlBackground.this.mNeedTransition = false;
            // With no resource id, a missing or recycled bitmap aborts the transition. The request
            // flag has already been cleared, so the request is dropped rather than retried.
            if (GlBackground.this.mRsrcID == 0) {
                if (GlBackground.this.mBitmap == null) {
                    return false;
                }
                if (GlBackground.this.mBitmap.isRecycled()) {
                    return false;
                }
            }
            // Switching slots before the upload makes setBitmapTexture write into the slot not
            // currently shown, and the sign of the delta then fades toward that slot.
            if (GlBackground.this.mCurrent == 0) {
                GlBackground.this.mCurrent = 1;
            } else {
                GlBackground.this.mCurrent = 0;
            }
            if (GlBackground.this.mCurrent == 1) {
                GlBackground.this.mDelta = GlBackground.DEF_DELTA;
            } else {
                GlBackground.this.mDelta = -0.01f;
            }
            if (GlBackground.this.mBitmap != null) {
                // The 256 and 128 become mWidth and mHeight, the target shape that load crops to.
                GlBackground.this.setBitmapTexture(GlBackground.this.mBitmap, GlBackground.NUM_COLORS, GlBackground.THUMBNAIL_MAX_X);
            }
            // Pending inputs are cleared and a layout is requested so that the next frames run
            // drawInter's fade.
            GlBackground.this.mRsrcID = 0;
            GlBackground.this.mBitmap = null;
            GlBackground.this.mGlRootView.requestLayout();
            return false;
        }

        public void destroy() {
            GlBackground.this.mRsrcID = 0;
            GlBackground.this.mBitmap = null;
        }
    }

    GlBackground(GL11 gl, GlRootView root) {
        this.mGL = gl;
        this.mGlRootView = root;
        // Texture names are taken from the root view's GL utility instead of being generated here.
        this.mTextureID[0] = this.mGlRootView.getGLUtilInstance().getBase(0);
        this.mTextureID[1] = this.mGlRootView.getGLUtilInstance().getBase(1);
        this.mTextureID[2] = this.mGlRootView.getGLUtilInstance().getBase(2);
        this.mTextureActive[0] = GL11.GL_TEXTURE0;
        this.mTextureActive[1] = 33985;
        this.mTransitor = new Transitioner();
    }

    /**
     * Drops any pending image and detaches the transitioner from the root view's idle listeners,
     * so no later idle pass can upload.
     */
    public void destroy() {
        this.mRsrcID = 0;
        this.mBitmap = null;
        this.mTransitor.destroy();
        this.mGlRootView.removeOnGLIdleListener(this.mTransitor);
    }

    private void drawInter() {
        boolean mixApplied = false;
        this.mGL.glActiveTexture(GL11.GL_TEXTURE0);
        // With no fade running and the ratio at either end, only the current slot's texture is
        // drawn. The exact float comparison works because the clamping below sets the ratio to
        // exactly 0 or 1 when a fade ends.
        if (this.mDelta == 0.0f && (((double) this.mConvRatio) == 0.0d || ((double) this.mConvRatio) == 1.0d)) {
            this.mGL.glBindTexture(3553, this.mTextureID[this.mCurrent]);
        } else {
            mixApplied = true;
            this.mGL.glBindTexture(3553, this.mTextureID[0]);
            // A ratio of 0.995 plus 0.01 exceeds 1, so it is pinned to 1 and the delta is stopped.
            // Inside the range, another layout is requested to draw the next step.
            this.mConvRatio += this.mDelta;
            if (((double) this.mConvRatio) > 1.0d) {
                this.mConvRatio = 1.0f;
                this.mDelta = 0.0f;
            } else if (((double) this.mConvRatio) < 0.0d) {
                this.mConvRatio = 0.0f;
                this.mDelta = 0.0f;
            } else {
                this.mGlRootView.requestLayout();
            }
            bindMixed(this.mConvRatio);
        }
        this.mGL.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        // Uses a doubled modelview scale and an identity projection, then draws four vertices from
        // the vertex arrays already bound on the context.
        this.mGL.glMatrixMode(5888);
        this.mGL.glLoadIdentity();
        this.mGL.glScalef(2.0f, 2.0f, 1.0f);
        this.mGL.glMatrixMode(5889);
        this.mGL.glLoadIdentity();
        this.mGL.glDrawArrays(6, 0, 4);
        // After a mix, texturing is turned off on the unit that bindMixed enabled and unit 0 is
        // made active again, so later drawing starts from a single texture.
        if (mixApplied) {
            this.mGL.glDisable(3553);
            this.mGL.glActiveTexture(GL11.GL_TEXTURE0);
        }
    }

    void draw() {
        // Clears the buffers when clear mode is on; otherwise it draws the texture background.
        if (this.mUseClearColor) {
            this.mGL.glClear(16640);
        } else {
            drawInter();
        }
    }

    public void setClearByColor(boolean bUse) {
        this.mUseClearColor = bUse;
    }

    void enableBlending(boolean bUse) {
        this.mUseTransitioner = bUse;
    }

    /**
     * Uploads a bitmap into the current slot's texture and unit, and records maxX and maxY as the
     * target size for load. Whichever bitmap gets uploaded is then recycled, so with blending off
     * the caller's own bitmap is recycled here. For slot 1, the unit is disabled afterward and
     * unit 0 is reactivated, leaving slot 1 to be enabled only by bindMixed.
     */
    private void setBitmapTexture(Bitmap bitmap, int maxX, int maxY) {
        int textureId = this.mTextureID[this.mCurrent];
        int textureActive = this.mTextureActive[this.mCurrent];
        this.mGL.glActiveTexture(textureActive);
        this.mGL.glEnable(3553);
        this.mWidth = maxX;
        this.mHeight = maxY;
        Bitmap bitmapN = bitmap;
        if (this.mUseTransitioner) {
            bitmapN = load(bitmapN);
        }
        this.mGL.glBindTexture(3553, textureId);
        if (bitmapN != null) {
            GLUtils.texImage2D(3553, 0, bitmapN, 0);
            bitmapN.recycle();
        }
        this.mGL.glTexParameterf(3553, 10242, 33071.0f);
        this.mGL.glTexParameterf(3553, 10243, 33071.0f);
        this.mGL.glTexParameterf(3553, 10241, 9728.0f);
        this.mGL.glTexParameterf(3553, 10240, 9729.0f);
        if (this.mCurrent == 1) {
            this.mGL.glDisable(3553);
            this.mGL.glActiveTexture(GL11.GL_TEXTURE0);
        }
    }

    /**
     * Shrinks the bitmap so its longer side is at most 128, cuts the largest centred piece with
     * the mWidth:mHeight shape, and blurs it. With a 256x128 target, a 500x1000 image becomes
     * 64x128 and the ratios are 0.25 and 1.0. So height = 128 * 0.25 = 32 and top = (128 - 32) / 2
     * = 48, which gives a 64x32 crop.
     */
    private Bitmap load(Bitmap bitmap) {
        int left;
        int top;
        Bitmap resize = resizeBitmap(bitmap, THUMBNAIL_MAX_X);
        int width = resize.getWidth();
        int height = resize.getHeight();
        float aspectRatioX = ((float) width) / ((float) this.mWidth);
        float aspectRatioY = ((float) height) / ((float) this.mHeight);
        if (aspectRatioX >= aspectRatioY) {
            int aspectWidth = (int) (((float) this.mWidth) * aspectRatioY);
            int left2 = (width - aspectWidth) / 2;
            width = aspectWidth;
            top = 0;
            left = left2;
        } else {
            int aspectHeight = (int) (((float) this.mHeight) * aspectRatioX);
            top = (height - aspectHeight) / 2;
            height = aspectHeight;
            left = 0;
        }
        int[] pixels = new int[(width * height)];
        int[] outPixels = new int[pixels.length];
        // The crop width also serves as the row stride, so pixels holds the crop tightly packed.
        resize.getPixels(pixels, 0, width, left, top, width, height);
        // Each pass blurs along rows and writes its result transposed. The second pass, with
        // swapped dimensions, therefore blurs the other direction and restores the original
        // orientation. Only the second pass fades, over the final image's columns from 96 on. The
        // first pass passes the row length as its fade start, which fades only when there are more
        // rows than that.
        boxBlurFilter(pixels, outPixels, width, height, width);
        boxBlurFilter(outPixels, pixels, height, width, START_FADE_X);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Box blur of radius 4 along each row, using a running sum. The window is primed with pixels
     * -4..4, with edge pixels repeated through clamp. After each output pixel, the pixel entering
     * at x+5 is added and the one leaving at x-4 is subtracted. Output index y + x*height
     * transposes the image. Input alpha is ignored. Rows at or past startFadeX get alpha falling
     * linearly to 0: with 128 rows and a start of 96, row 96 gets 31*255/32 = 247 and row 127 gets
     * 0.
     */
    private static void boxBlurFilter(int[] in, int[] out, int width, int height, int startFadeX) {
        int widthMinus1 = width - 1;
        int radius = RADIUS;
        int inIndex = 0;
        for (int y = 0; y < height; y++) {
            int outIndex = y;
            int ta = 255;
            int tr = 0;
            int tg = 0;
            int tb = 0;
            for (int i = -radius; i <= radius; i++) {
                int rgb = in[clamp(i, 0, widthMinus1) + inIndex];
                tr += (RED_MASK & rgb) >> 16;
                tg += (GREEN_MASK & rgb) >> 8;
                tb += rgb & 255;
            }
            if (y >= startFadeX) {
                ta = ((height - y) - 1) * 255 / (height - startFadeX);
            }
            for (int x = 0; x != width; x++) {
                out[outIndex] = (NORM_BOX_BLUR[tg] << GREEN_MASK_SHIFT) | (ta << 24) | (NORM_BOX_BLUR[tr] << RED_MASK_SHIFT) | NORM_BOX_BLUR[tb];
                outIndex += height;
                int i1 = clamp(x - radius, 0, widthMinus1);
                int i2 = clamp(x + radius + 1, 0, widthMinus1);
                tr += ((in[i2 + inIndex] & RED_MASK) - (in[i1 + inIndex] & RED_MASK)) >> 16;
                tg += ((in[i2 + inIndex] & GREEN_MASK) - (in[i1 + inIndex] & GREEN_MASK)) >> GREEN_MASK_SHIFT;
                tb += (in[i2 + inIndex] & BLUE_MASK) - (in[i1 + inIndex] & BLUE_MASK);
            }
            inIndex += width;
        }
    }

    /**
     * Scales the bitmap so its longer side is at most maxX, keeping the aspect ratio with integer
     * division; for example, 1000x500 with maxX 128 becomes 128x64. Square images take the height
     * branch. Bitmaps already small enough are returned as they are.
     */
    private static Bitmap resizeBitmap(Bitmap bitmap, int maxX) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newHeight = height;
        int newWidth = width;
        boolean resized = false;
        if (width > height) {
            if (width > maxX) {
                newHeight = (height * maxX) / width;
                newWidth = maxX;
                resized = true;
            }
        } else if (height > maxX) {
            newWidth = (width * maxX) / height;
            newHeight = maxX;
            resized = true;
        }
        if (resized) {
            return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }
        return bitmap;
    }

    /**
     * Enables texturing with slot 1's texture on a second unit and sets that unit's texture
     * environment, passing alpha as the fourth value of a four-float environment parameter.
     * drawInter calls it with mConvRatio, so the mix follows the ratio.
     */
    private void bindMixed(float alpha) {
        GL11 gl = this.mGL;
        gl.glActiveTexture(33985);
        this.mGL.glEnable(3553);
        this.mGL.glBindTexture(3553, this.mTextureID[1]);
        gl.glTexEnvf(8960, 8704, 34160.0f);
        gl.glTexEnvf(8960, 34161, 34165.0f);
        gl.glTexEnvf(8960, 34162, 34165.0f);
        gl.glTexEnvfv(8960, 8705, new float[]{1.0f, 1.0f, 1.0f, alpha}, 0);
        gl.glTexEnvf(8960, 34178, 34166.0f);
        gl.glTexEnvf(8960, 34194, 770.0f);
        gl.glTexEnvf(8960, 34186, 34166.0f);
        gl.glTexEnvf(8960, 34202, 770.0f);
    }

    private static int clamp(int x, int a, int b) {
        if (x < a) {
            return a;
        }
        if (x > b) {
            return b;
        }
        return x;
    }
}
