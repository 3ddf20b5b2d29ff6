/*
 * A horizontal progress bar with two modes: progress mode shows normal progress, and loading mode
 * also draws a small rounded bar that slides back and forth. startLoadAnimation switches to
 * loading mode. Once the view has a measured height, loadAnimation chains one ValueAnimator per
 * sweep, and each sweep flips direction when it ends. If loading was requested before the first
 * measure, onMeasure starts the chain. stopLoadAnimation and setProgressAnimation return to
 * progress mode, and the running sweep cancels itself on its next frame because it checks type and
 * mLoadAnimator.
 */
package com.samsung.android.gearoplugin.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.github.mikephil.charting.animation.Easing;
import com.samsung.android.gearoplugin.R;

public class CustomProgressBar extends ProgressBar {

    private static final int TYPE_PROGRESS = 0;
    private static final int TYPE_LOADING = 1;

    private int type;
    private int mMaxWidth;
    private int mMaxHeight;
    private float mAnimBarWidth;
    private float mAnimBarRadius;
    /**
     * Left edge of the sliding bar in pixels; the sweep animator writes it and onDraw reads it.
     */
    private float mAnimBarPosition = 0f;
    private static String TAG = "CustomProgressBar";

    private Paint mAnimBarPaint;
    private boolean mIsReverse = false;
    public static final int ANIM_BAR_MOVE_DURATION = 1000;
    /**
     * Set when loading was requested while the view had no height yet, so onMeasure knows to start
     * the sweep later.
     */
    private boolean mIsWaitSearchAnim = false;
    /**
     * The current sweep animator; older animators compare themselves against it and stop once they
     * have been replaced.
     */
    private ValueAnimator mLoadAnimator;

    public CustomProgressBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        init();
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        init();
    }

    /**
     * defStyleAttr is not passed on; every constructor forces the horizontal progress bar style.
     */
    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        init();
    }

    private void init() {
        type = TYPE_PROGRESS;
        mAnimBarWidth = this.getResources().getDimension(R.dimen.progress_anim_bar_width);
        mAnimBarRadius = this.getResources().getDimension(R.dimen.progress_anim_bar_radius);
        mAnimBarPaint = new Paint();
        mAnimBarPaint.setStyle(Paint.Style.FILL);
        mAnimBarPaint.setColor(getResources().getColor(R.color.about_gear_progress_bar_color));
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMaxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        mMaxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // Starts the deferred sweep as soon as a positive height arrives. The flag is cleared
        // first, so later measures do not start a second chain.
        if (mMaxHeight > 0 && mIsWaitSearchAnim) {
            mIsWaitSearchAnim = false;
            loadAnimation();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void startLoadAnimation() {
        // The flag is set before the type check, so a repeated call while the view is still
        // unmeasured keeps the deferred start pending.
        mIsWaitSearchAnim = (mMaxHeight <= 0) ? true : false;
        if (type == TYPE_LOADING) {
            return;
        }
        type = TYPE_LOADING;
        mIsReverse = false;
        if (mMaxHeight > 0) {
            loadAnimation();
        }
    }

    public void stopLoadAnimation() {
        type = TYPE_PROGRESS;
        invalidate();
    }

    public void setProgressAnimation(int progress) {
        // Animates from the current progress to the target, rounding each frame to an int;
        // onAnimationEnd then sets the exact target so the bar ends on it.
        ValueAnimator progressAnimation = ValueAnimator.ofFloat(getProgress(), (float) progress);
        progressAnimation.setInterpolator(new LinearInterpolator());
        progressAnimation.setRepeatMode(ValueAnimator.REVERSE);
        progressAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animProgress = Math.round((float) animation.getAnimatedValue());
                setProgress(animProgress);
            }
        });
        progressAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setProgress(progress);
            }
        });
        progressAnimation.start();
        // Leaving loading mode here stops any sweep, because its next update sees the changed type
        // and cancels.
        stopLoadAnimation();
    }

    private void loadAnimation() {
        if (type != TYPE_LOADING) {
            return;
        }
        setProgress(0);

        // The bar travels between 3 bar widths from the left edge and 4 from the right. Example:
        // bar width 10 and view width 300 give a sweep from 30 to 260, run backwards on every
        // other pass.
        float startPos = 3 * mAnimBarWidth;
        float endPos = mMaxWidth - 4 * mAnimBarWidth;
        ValueAnimator progressAnimation;
        if (!mIsReverse) {
            progressAnimation = ValueAnimator.ofFloat(startPos, endPos);
        } else {
            progressAnimation = ValueAnimator.ofFloat(endPos, startPos);
        }
        progressAnimation.setDuration(ANIM_BAR_MOVE_DURATION);
        progressAnimation.setInterpolator(new SineInOut90());
        progressAnimation.setRepeatMode(ValueAnimator.REVERSE);
        ValueAnimator loadAnim = progressAnimation;
        mLoadAnimator = progressAnimation;
        progressAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Cancels this animator if loading has ended or a newer sweep has replaced it, so
                // only the current animator writes the bar position.
                if (loadAnim.isRunning() && (type != TYPE_LOADING || mLoadAnimator != loadAnim)) {
                    loadAnim.cancel();
                    return;
                }
                mAnimBarPosition = Math.round((float) animation.getAnimatedValue());
                invalidate();
            }
        });
        progressAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled or replaced animator still receives onAnimationEnd, and this check
                // stops it from starting another pass. When loading simply stopped, the type check
                // at the top of loadAnimation ends the chain instead.
                if (mLoadAnimator != loadAnim) {
                    return;
                }
                // Bounce: run the next pass in the opposite direction
                mIsReverse = !mIsReverse;
                loadAnimation();
            }
        });
        progressAnimation.start();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (type == TYPE_LOADING) {
            // Drawn on top of the standard progress drawing only in loading mode, spanning
            // mAnimBarWidth pixels to the right of mAnimBarPosition.
            RectF rect = new RectF(mAnimBarPosition,
                    mMaxHeight - mAnimBarWidth, mAnimBarPosition + mAnimBarWidth, mAnimBarWidth);
            canvas.drawRoundRect(rect, mAnimBarRadius, mAnimBarRadius, mAnimBarPaint);
        }
    }

    /**
     * Eases along a cubic Bezier with control points (0.33, 0) and (0.10, 1), which gives a flat
     * start, a fast middle and a long settle. The single getInterpolation serves both the Android
     * Interpolator and the chart library's easing interface.
     */
    static class SineInOut90 implements Interpolator, Easing.EasingFunction {
        Interpolator cubic;

        SineInOut90() {
            float[] data = {0.33f, 0f, 0.10f, 1f};
            cubic = toInterpolator(data);
        }

        @Override
        public float getInterpolation(float input) {
            return cubic.getInterpolation(input);
        }

        private Interpolator toInterpolator(float[] data) {
            float x1 = data[0];
            float y1 = data[1];
            float x2 = data[2];
            float y2 = data[3];
            return PathInterpolatorCompat.create(x1, y1, x2, y2);
        }
    }
}
