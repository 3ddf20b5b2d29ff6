/*
 * Each GlObject is a node in a tree of OpenGL quads that draws itself as a flat fill or as one or
 * two canvas textures. Its position is the sum of up to five offset slots, turned into a model
 * matrix when setPositionsInter marks it changed. draw combines that matrix and the alpha with the
 * parent's inherited values, so a parent must be drawn before its children in each pass.
 * checkPosIn projects the last display matrix to a screen rectangle. dispatchTouchEvent uses that
 * rectangle to hit-test and shift touches into local coordinates before passing them to the
 * movement detector.
 */
package com.sec.android.crop.glcore;

import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.samsung.android.gearoplugin.util.Log;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL11;

class GlObject {
    private static final String TAG = GlObject.class.getSimpleName();

    private static final int BLEND_TYPE_SRC_ONE = 0;
    static final int BLEND_TYPE_SRC_ALPHA = 1;
    private static final int BLEND_TYPE_DEFAULT = BLEND_TYPE_SRC_ONE;

    private static final int MAX_POS_COUNT = 5;
    private static final int MAX_ALPHA_COUNT = 5;
    private static final int DEF_CHILD_COUNT = 8;

    /**
     * Lifecycle values stored in mState. Objects start in STATE_CREATED.
     */
    static int STATE_DESTROYED = 3;
    static int STATE_DESTROYING = 2;
    static final int STATE_CREATED = 1;

    GlRootView.GlState mGlState;

    GlRootView mGlRoot = null;
    GlCanvas mGlCanvas = null;
    private GlCanvas mGlCanvasSub = null;
    boolean mUseClipping;
    boolean mPostDraw;
    int mState = STATE_CREATED;
    GlObject mParent = null;
    GlObject mChild[] = null;
    int mChildCount = 0;
    private int mChildMax = 0;
    private boolean mNeedLayout = false;
    boolean mVisible = true;
    private boolean mCanvasSubVisibility = true;
    private int mPosMaxUsed = 0;

    /**
     * The position slot arrays are indexed together. A slot adds to the position only while its
     * mPosUsed entry is true and its index is below mPosMaxUsed.
     */
    private boolean[] mPosUsed;
    private float[] mCx;
    private float[] mCy;
    private float[] mCz;
    private float mx;
    private float my;
    private float mz;

    private float mAlpha = 1f;
    private float[] mAlphaEx = new float[MAX_ALPHA_COUNT];
    private float[] mDimEx = new float[MAX_ALPHA_COUNT];
    private float mAlphaInh = 1f;

    /**
     * Field initializers run in order, so the channel fields below see this color. Each channel is
     * 16.16 fixed point for glColor4x. The sign-extended shift gives (0xffff2f2f & 0xff00) =
     * 0x2f00 for red, and green and blue also come out as 0x2f00.
     */
    private int mEmptyFillColor = 0xff2f2f2f;
    private int mEmptyFillRed = (mEmptyFillColor >> 8) & 0xff00;
    private int mEmptyFillGreen = (mEmptyFillColor & 0xff) << 8;
    private int mEmptyFillBlue = (mEmptyFillColor & 0xff00);

    /**
     * mMatrixVal is translate-then-scale by width and height. mMatrixValInh is the translation
     * alone. mMatrixValEx is that translation composed with the parent's, so children inherit
     * placement but not this object's size. mMatrixDisp is what is loaded for drawing and
     * hit-testing.
     */
    private float[] mMatrixVal;
    private float[] mMatrixValInh;
    private float[] mMatrixValEx;
    private float[] mMatrixDisp;
    private float mWidth;
    private float mHeight;

    boolean mPosChanged;
    private boolean mExtChanged;

    private RectF mTextCoords;
    private RectF mTextCoordSub;
    private boolean mReqTexCoord;
    private boolean mReqTexCoordSub;
    private FloatBuffer mCustomTexCoord;
    private FloatBuffer mCustomTexCoordSub;

    Rect mClipRect = null;

    /**
     * Screen-space bounds from the last projection in checkPosIn, ordered so that lt <= rb. The
     * left/top pair is also the local origin for touch events.
     */
    private float mXlt;
    private float mYlt;
    private float mXrb;
    private float mYrb;
    private boolean mProjMatrixUpdate;

    private float mDimFactor = 1f;

    private GlMovementDetector mMoveDetect = null;

    /**
     * The width and height scale the drawn quad. Slot 0 starts as the only used position slot, at
     * the origin.
     */
    GlObject(GlLayer layer, float width, float height) {
        mMatrixVal = new float[16];
        mMatrixValInh = new float[16];
        mMatrixValEx = new float[16];
        mMatrixDisp = new float[16];

        mUseClipping = false;
        mPostDraw = false;
        mTextCoords = new RectF();
        mTextCoordSub = new RectF();

        mReqTexCoord = false;
        mReqTexCoordSub = false;


        mWidth = width;
        mHeight = height;

        mCx = new float[MAX_POS_COUNT];
        mCy = new float[MAX_POS_COUNT];
        mCz = new float[MAX_POS_COUNT];
        boolean[] usage = new boolean[MAX_POS_COUNT];
        for (int i = 0; i < MAX_POS_COUNT; i++) {
            usage[i] = false;
        }
        mx = 0f;
        my = 0f;
        mz = 0f;
        mCx[0] = 0f;
        mCy[0] = 0f;
        mCz[0] = 0f;
        usage[0] = true;
        mPosUsed = usage;
        mPosMaxUsed = 1;
        mPosChanged = false;

        mAlphaEx[0] = 1f;

        mDimEx[0] = 1f;
        mExtChanged = false;

        mProjMatrixUpdate = false;

        // mGlRoot is read only after layer.addObject, so whatever root registration assigns is
        // what the detector and texture buffers use. Without a layer, mPosChanged stays false and
        // there is no detector.
        if (layer != null) {
            layer.addObject(this);
            mMoveDetect = GlMovementDetector.getInstance(mGlRoot);
            mPosChanged = true;
            if (mGlRoot != null) {
                // Both main and sub texture coordinates start on the same shared coordinate buffer
                // until setCustomTexCoord replaces one.
                mCustomTexCoordSub = mCustomTexCoord
                        = mGlRoot.getGLUtilInstance().mCoordBuffer;
            }
        }
    }

    /**
     * Appends object at the end and returns its index. An object already under another parent is
     * only detached, not moved to the root object. Re-adding an existing child removes it and
     * appends it again.
     */
    int addChild(GlObject object) {
        GlObject parent = object.mParent;
        if (parent != null) {
            // Object is only detached from its parent here, so it is not re-added to the root
            // object before it is added here.
            parent.removeChildFromRootObject(object);
        }
        int arrayLength = 0;
        if (mChild == null) {
            mChild = new GlObject[DEF_CHILD_COUNT];
            mChildMax = DEF_CHILD_COUNT;
        } else {
            arrayLength = mChildCount;
            if (arrayLength >= mChildMax) {
                // Grows capacity by half each time: 8, then 12, then 18. With 8 children, a ninth
                // copies all 8 slots into a 12-slot array and lands at index 8.
                int newMax = (int) (mChildMax * 1.5f);
                GlObject[] temp = new GlObject[newMax];
                System.arraycopy(mChild, 0, temp, 0, mChildMax);
                mChild = temp;
                arrayLength = mChildMax;
                mChildMax = newMax;
            }
        }

        mChild[arrayLength] = object;
        mChildCount++;
        object.mParent = this;

        return arrayLength;
    }

    /**
     * Searches from the end, closes the gap and clears the freed slot so the array holds no stale
     * reference. Unless this is the root object, the child is re-added under mGlRoot.mRootObject,
     * so this requires mGlRoot to be set.
     */
    private void removeChild(GlObject object) {
        int index = -1;
        for (int i = mChildCount - 1; i >= 0; i--) {
            if (mChild[i] == object) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            for (int i = index; i < mChildCount - 1; i++) {
                mChild[i] = mChild[i + 1];
            }
            mChildCount--;
            mChild[mChildCount] = null;

            object.mParent = null;

            if (this != mGlRoot.mRootObject) {
                mGlRoot.mRootObject.addChild(object);
            }
        } else {
            Log.e(TAG, "removeChild = " + object + "(count = " + mChildCount + ") isn't exist !!");
        }
    }

    /**
     * Detaches object only when this is its recorded parent. Otherwise, or when there are no
     * children, nothing changes. Unlike removeChild, the object is left parentless.
     */
    void removeChildFromRootObject(GlObject object) {
        if (mChild == null || mChildCount == 0) {
            return;
        }

        if (object.mParent == this) {
            int index = -1;
            for (int i = 0; i < mChildCount; i++) {
                if (mChild[i] == object) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                for (int i = index; i < mChildCount - 1; i++) {
                    mChild[i] = mChild[i + 1];
                }
                mChildCount--;
                mChild[mChildCount] = null;

                object.mParent = null;
            } else {
                Log.e(TAG, "removeChildFromRootObject = " + object + "(count = "
                        + mChildCount + ") isn't exist !!");
            }

        }

    }

    /**
     * flagBasic refreshes the matrices and inherited alpha, and flagDisp issues GL calls. Both
     * read the parent's mMatrixValEx and mAlphaInh as left by its latest draw.
     */
    void draw(GL11 gl, boolean flagBasic, boolean flagDisp) {
        if (flagBasic) {
            GlObject parent = mParent;
            // The local matrices are rebuilt only after setPositionsInter has flagged a change.
            // Otherwise the previous ones are reused.
            if (mExtChanged) {
                mExtChanged = false;
                Matrix.setIdentityM(mMatrixVal, 0);
                Matrix.translateM(mMatrixVal, 0, mx, my, mz);
                System.arraycopy(mMatrixVal, 0, mMatrixValInh, 0, 16);
                Matrix.scaleM(mMatrixVal, 0, mWidth, mHeight, 1.0f);
            }

            if (parent != null) {
                Matrix.multiplyMM(mMatrixDisp, 0, parent.mMatrixValEx, 0, mMatrixVal, 0);
                Matrix.multiplyMM(mMatrixValEx, 0, parent.mMatrixValEx, 0, mMatrixValInh, 0);
                // Alpha multiplies down the tree. A parent at 0.5 with a child at 0.5 gives the
                // child 0.25.
                mAlphaInh = parent.mAlphaInh * mAlpha;
            } else {
                System.arraycopy(mMatrixVal, 0, mMatrixDisp, 0, 16);
                System.arraycopy(mMatrixValInh, 0, mMatrixValEx, 0, 16);
                mAlphaInh = mAlpha;
            }
        }

        // Nothing is drawn for zero or negative size or before a GL state is attached.
        if (flagDisp && mWidth > 0 && mHeight > 0 && mGlState != null) {

            GlCanvas canvas = mGlCanvas;
            GlCanvas canvasSub = mGlCanvasSub;

            gl.glLoadMatrixf(mMatrixDisp, 0);

            if (canvas == null) {
                gl.glDisable(GL11.GL_TEXTURE_2D);
                // The blend type is changed only when it differs, avoiding redundant state calls.
                if (mGlState.mBlendType != BLEND_TYPE_SRC_ALPHA) {
                    mGlState.setBlendType(BLEND_TYPE_SRC_ALPHA);
                }
                // Alpha is 16.16 fixed point, so an inherited alpha of 1.0 gives 0xFFFF.
                gl.glColor4x(mEmptyFillRed, mEmptyFillGreen, mEmptyFillBlue,
                        (int) (mAlphaInh * 0xFFFF));
                gl.glDrawArrays(GL11.GL_TRIANGLE_FAN, 0, 4);
                // Texturing is turned back on because the textured path below expects it enabled.
                gl.glEnable(GL11.GL_TEXTURE_2D);
            } else {
                boolean drawEnable = true;
                if (canvas.mASyncRenderState != 0) {
                    drawEnable = onAsyncRender(gl);
                } else {
                    onRender(gl, canvas);
                }

                // The async path returns false while it has drawn the placeholder fill, and the
                // texture draw is skipped then.
                if (!drawEnable) {
                    return;
                }

                if (mGlState.mBlendType != BLEND_TYPE_SRC_ONE) {
                    mGlState.setBlendType(BLEND_TYPE_SRC_ONE);
                }
                if (mGlState.mVertexRotation != 0) {
                    mGlState.setVertexRotation(0);
                }

                // The colour components carry alpha and the dim factor, while the alpha component
                // carries alpha alone. With dim 1 and alpha 0.5 the color is (0.5, 0.5, 0.5, 0.5).
                float blend = mDimFactor * mAlphaInh * 1f;
                gl.glColor4f(blend, blend, blend, mAlphaInh * 1f);
                gl.glBindTexture(GL11.GL_TEXTURE_2D, canvas.mTextureId);

                // Texture coordinates are rebuilt from mTextCoords only when requested, against
                // the canvas size current at draw time. The flag is then cleared.
                if (mReqTexCoord) {
                    mReqTexCoord = false;
                    setCustomTexCoord(canvas.mWidth, canvas.mHeight, true);
                }

                gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, mCustomTexCoord);
                gl.glDrawArrays(GL11.GL_TRIANGLE_FAN, 0, 4);

                // The sub canvas is drawn over the main texture with the same matrix and color,
                // using its own texture coordinates.
                if (canvasSub != null && mCanvasSubVisibility) {
                    if (mGlState.mVertexRotation != 0) {
                        mGlState.setVertexRotation(0);
                    }

                    if (mReqTexCoordSub) {
                        mReqTexCoordSub = false;
                        setCustomTexCoord(canvasSub.mWidth, canvasSub.mHeight, false);
                    }

                    gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, mCustomTexCoordSub);
                    gl.glBindTexture(GL11.GL_TEXTURE_2D, canvasSub.mTextureId);
                    gl.glDrawArrays(GL11.GL_TRIANGLE_FAN, 0, 4);
                }

            }

        }
    }

    /**
     * Sums every used slot. Slot 0 at (10,0,0) plus slot 1 at (5,5,0) gives (15,5,0). Both flags
     * are set so that draw rebuilds the matrix and checkPosIn re-projects the bounds.
     */
    void setPositionsInter() {
        mx = 0f;
        my = 0f;
        mz = 0f;

        for (int i = 0; i < mPosMaxUsed; i++) {
            if (mPosUsed[i]) {
                mx += mCx[i];
                my += mCy[i];
                mz += mCz[i];
            }
        }

        mExtChanged = true;
        mProjMatrixUpdate = true;
    }

    protected void onDestroy() {
        mMoveDetect = null;
    }

    /**
     * These static scratch matrices are shared by all instances and overwritten on each
     * projection.
     */
    private static float[] mProjViewMatrix = new float[16];
    private static float[] mPosMatrix = new float[16];
    private static float[] mTempMatrix = new float[16];
    private boolean onTouch(MotionEvent event) {
        boolean out = false;

        if (mMoveDetect != null) {
            // The result stays false without a detector.
            out |= mMoveDetect.onTouch(event, mMDetectorListener);
        }

        return out;
    }

    /**
     * Rebuilds the bounds only when the position has been flagged. It uses mMatrixDisp, so it
     * reflects the last draw, and it tests inclusively against the stored rectangle.
     */
    boolean checkPosIn(int x, int y) {
        if (mProjMatrixUpdate) {

            TUtils entity = mGlRoot.getGLUtilInstance();
            GlConfig config = mGlRoot.getGlConfig();
            Matrix.multiplyMM(mProjViewMatrix, 0,
                    config.getProspectMatrix(), 0, mMatrixDisp, 0);
            Matrix.setIdentityM(mPosMatrix, 0);
            // With an identity matrix holding a vertex in its translation column, entries 12, 13
            // and 15 of the product are the projected x, y and w of that vertex.
            mPosMatrix[12] = entity.vertices[0];
            mPosMatrix[13] = entity.vertices[1];
            mPosMatrix[14] = entity.vertices[2];
            Matrix.multiplyMM(mTempMatrix, 0, mProjViewMatrix, 0, mPosMatrix, 0);

            if (mTempMatrix[15] != 0f) {
                // Divides by w and maps to pixels, flipping y. With half width 540 and x/w = 0.5
                // the left edge is at 540 + 270 = 810.
                mXlt = config.mHalfWidth + config.mHalfWidth
                        * mTempMatrix[12] / mTempMatrix[15];
                mYlt = config.mHalfHeight - config.mHalfHeight
                        * mTempMatrix[13] / mTempMatrix[15];
            } else {
                // A zero w cannot be divided, so the point is treated as outside.
                return false;
            }

            // A second vertex from the same table gives the opposite corner.
            mPosMatrix[12] = entity.vertices[6];
            mPosMatrix[13] = entity.vertices[7];
            mPosMatrix[14] = entity.vertices[8];
            Matrix.multiplyMM(mTempMatrix, 0,
                    mProjViewMatrix, 0, mPosMatrix, 0);

            if (mTempMatrix[15] != 0f) {
                mXrb = config.mHalfWidth + config.mHalfWidth
                        * mTempMatrix[12] / mTempMatrix[15];
                mYrb = config.mHalfHeight - config.mHalfHeight
                        * mTempMatrix[13] / mTempMatrix[15];
            } else {
                return false;
            }

            // Projection may flip the corners, so they are swapped to keep lt <= rb before the
            // range test.
            if (mXlt > mXrb) {
                float temp = mXlt;
                mXlt = mXrb;
                mXrb = temp;
            }
            if (mYlt > mYrb) {
                float temp = mYlt;
                mYlt = mYrb;
                mYrb = temp;
            }
        }

        if (mXlt <= x && x <= mXrb && mYlt <= y && y <= mYrb) {
            return true;
        }

        return false;
    }

    protected boolean dispatchTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        boolean result = false;

        // Down-type actions, including the listed numeric codes, start a gesture only inside the
        // bounds. All other actions go to the detector regardless, using the bounds from the last
        // check.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case 1000:
            case 1002:
            case 1003:
                if (checkPosIn(x, y)) {
                    // The event is shifted to the object's top-left and then shifted back, because
                    // the caller keeps using the same event. With mXlt 100, a touch at x 150
                    // arrives as 50.
                    event.offsetLocation(-mXlt, -mYlt);
                    result = onTouch(event);
                    event.offsetLocation(mXlt, mYlt);
                } else {
                    result = false;
                }
                break;
            default:
                event.offsetLocation(-mXlt, -mYlt);
                result = onTouch(event);
                event.offsetLocation(mXlt, mYlt);
                break;
        }

        return result;
    }

    /**
     * The canvas is re-prepared and uploaded when its content is invalid or a layout is pending.
     * mNeedLayout is cleared only after both canvases have seen it.
     */
    private void onRender(GL11 gl, GlCanvas canvas) {
        boolean layout = mNeedLayout;
        GlCanvas canvasSub = mGlCanvasSub;

        if (canvas.mContentValid == false || layout) {
            canvas.prepare(false);
            canvas.setTexture(gl);
        }

        if (canvasSub != null && mCanvasSubVisibility) {
            if (layout || canvasSub.mContentValid == false) {
                canvasSub.prepare(false);
                canvasSub.setTexture(gl);
            }
        }

        if (layout) {
            mNeedLayout = false;
        }
    }

    // Fills the object with the empty color while the texture isn't ready yet.
    private boolean onAsyncRender(GL11 gl) {
        boolean drawFlag = true;

        // State 2 uploads the prepared texture, moves to 3 and lets the texture draw this frame.
        // States 1 and 4 draw only the fill. Any other state draws normally.
        switch (mGlCanvas.mASyncRenderState) {
            case 2:
                mGlCanvas.setTexture(gl);
                mGlCanvas.mASyncRenderState = 3;
                break;
            case 1:
            case 4:
                gl.glDisable(GL11.GL_TEXTURE_2D);
                // The channels are taken differently from the constructor fields. Alpha comes from
                // the top byte, giving 0xff00, which is close to opaque regardless of mAlphaInh.
                gl.glColor4x(
                        (mEmptyFillColor >> 8) & 0xff00,
                        mEmptyFillColor & 0xff00,
                        (mEmptyFillColor & 0xff) << 8,
                        (mEmptyFillColor >> 16) & 0xff00);
                gl.glDrawArrays(GL11.GL_TRIANGLE_FAN, 0, 4);
                gl.glEnable(GL11.GL_TEXTURE_2D);
                drawFlag = false;
                break;
            case 3:
                drawFlag = true;
                break;
        }

        return drawFlag;
    }

    /**
     * Turns the source rectangle into normalized corners in order left-top, right-top,
     * right-bottom, left-bottom. A 0,0,50,100 rectangle on a 100x200 canvas ends at (0.5, 0.5).
     */
    private void setCustomTexCoord(float texWidth, float texHeight, boolean texCoord) {
        // This is a shared static scratch array, rebuilt on every call before being turned into a
        // buffer.
        float[] array = mTexCoordArray;
        RectF rect = (texCoord) ? mTextCoords : mTextCoordSub;

        array[0] = rect.left / texWidth;
        array[1] = rect.top / texHeight;
        array[2] = rect.right / texWidth;
        array[3] = rect.top / texHeight;
        array[4] = rect.right / texWidth;
        array[5] = rect.bottom / texHeight;
        array[6] = rect.left / texWidth;
        array[7] = rect.bottom / texHeight;

        if (texCoord) {
            mCustomTexCoord = TUtils.getFloatBufferFromFloatArray(array);
        } else {
            mCustomTexCoordSub = TUtils.getFloatBufferFromFloatArray(array);
        }

    }

    /**
     * As written, these handlers return false, so onTouch reports every event as unconsumed.
     */
    private boolean onPressed(int x, int y) {
        return false;
    }
    private boolean onMoved(int x, int y) {
        return false;
    }
    private boolean onReleased(int x, int y, int a, int b) {
        return false;
    }
    private boolean onClicked() {
        return false;
    }

    private static float[] mTexCoordArray = new float[8];

    private GlMovementDetector.GlMoveDetectorListener mMDetectorListener =
            new GlMovementDetector.GlMoveDetectorListener() {

                @Override
                public boolean onPress(int x, int y) {
                    return onPressed(x, y);
                }

                @Override
                public boolean onMove(int x, int y) {
                    return onMoved(x, y);
                }

                // A scroll is reported to onMoved using only its first point.
                @Override
                public boolean onScroll(int x1, int y1, int x2, int y2) {
                    return onMoved(x1, y1);
                }

                @Override
                public boolean onRelease(int x, int y, int a, int b) {
                    return onReleased(x, y, a, b);
                }

                @Override
                public boolean onClick() {
                    return onClicked();
                }

                @Override
                public boolean onGenericMotionTouch(int x, int y) {
                    return false;
                }

            };
}
