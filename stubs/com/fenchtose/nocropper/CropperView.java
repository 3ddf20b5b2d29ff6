/*
 * Stand-in for the nocropper library (com.fenchtose.nocropper, published only on JCenter, which no registry here
 * serves): a square view that shows a picture which the user drags and pinches; the part of the picture inside
 * the view is the crop.
 */
package com.fenchtose.nocropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class CropperView extends ImageView {
    /** Told when a drag or pinch starts and ends. */
    public interface GridCallback {
        boolean onGestureStarted();

        boolean onGestureCompleted();
    }

    private final ScaleGestureDetector mScaleDetector;
    private Bitmap mBitmap;
    private float mScale = 1f;
    private float mXTrans;
    private float mYTrans;
    private float mLastX;
    private float mLastY;
    private boolean mGestureEnabled = true;
    private boolean mInGesture;
    private GridCallback mGridCallback;

    public CropperView(Context context) {
        this(context, null);
    }

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Zooms about the pinch's focus, which stays over the same picture point.
                mXTrans = detector.getFocusX() - (detector.getFocusX() - mXTrans) * factor;
                mYTrans = detector.getFocusY() - (detector.getFocusY() - mYTrans) * factor;
                mScale *= factor;
                applyMatrix();
                return true;
            }
        });
    }

    /** Shows the picture scaled so that its shorter side fills the view, centred. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        super.setImageBitmap(bitmap);
        if (bitmap != null && getCropperWidth() > 0) {
            int size = getCropperWidth();
            mScale = (float) size / Math.min(bitmap.getWidth(), bitmap.getHeight());
            mXTrans = (size - bitmap.getWidth() * mScale) / 2f;
            mYTrans = (size - bitmap.getHeight() * mScale) / 2f;
        }
        applyMatrix();
    }

    /** Shows another picture of the same size (a filtered copy) where the picture is. */
    public void replaceBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        super.setImageBitmap(bitmap);
        applyMatrix();
    }

    public void setGestureEnabled(boolean enabled) {
        mGestureEnabled = enabled;
    }

    public boolean isGestureEnabled() {
        return mGestureEnabled;
    }

    public void setGridCallback(GridCallback callback) {
        mGridCallback = callback;
    }

    public int getCropperWidth() {
        return getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : getWidth();
    }

    public CropMatrix getCropMatrix() {
        return new CropMatrix(mScale, mXTrans, mYTrans);
    }

    public void setCropMatrix(CropMatrix matrix, boolean animate) {
        mScale = matrix.getScale();
        mXTrans = matrix.getXTrans();
        mYTrans = matrix.getYTrans();
        applyMatrix();
    }

    private void applyMatrix() {
        Matrix matrix = new Matrix();
        matrix.setScale(mScale, mScale);
        matrix.postTranslate(mXTrans, mYTrans);
        setImageMatrix(matrix);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mGestureEnabled || mBitmap == null) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInGesture = true;
                mLastX = event.getX();
                mLastY = event.getY();
                if (mGridCallback != null) {
                    mGridCallback.onGestureStarted();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mXTrans += event.getX() - mLastX;
                    mYTrans += event.getY() - mLastY;
                    applyMatrix();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mInGesture = false;
                if (mGridCallback != null) {
                    mGridCallback.onGestureCompleted();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Crops the part of the picture inside the view, at the picture's own resolution, on a worker
     * thread; the callback runs on the main thread. Nothing is cropped while a gesture runs.
     */
    public CropState getCroppedBitmapAsync(final CropperCallback callback) {
        if (mInGesture) {
            return CropState.FAILURE_GESTURE_IN_PROCESS;
        }
        final Bitmap source = mBitmap;
        final float scale = mScale;
        final float xTrans = mXTrans;
        final float yTrans = mYTrans;
        final int size = getCropperWidth();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                int side = Math.max(1, Math.round(size / scale));
                Bitmap cropped = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
                if (source != null) {
                    new Canvas(cropped).drawBitmap(source, xTrans / scale, yTrans / scale, null);
                }
                main.post(() -> callback.onCropped(cropped));
            } catch (OutOfMemoryError e) {
                main.post(callback::onOutOfMemoryError);
            }
        }).start();
        return CropState.STARTED;
    }
}
