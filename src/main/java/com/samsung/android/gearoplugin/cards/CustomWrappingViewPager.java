/*
 * A ViewPager that sizes its height to the banner image on the current page and animates height
 * changes. Each measure pass finds the current page's tagged banner and measures its natural
 * height. If that differs from what the parent imposes, the layout height is animated over one
 * second. Selecting a page forces a new layout. Scroll duration works as in CustomViewPager.
 */
package com.samsung.android.gearoplugin.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/*
 * A custom view pager sets the given page view size
 * and handles the scrolling animation.
 */
public class CustomWrappingViewPager extends ViewPager {

    private static final String TAG = CustomWrappingViewPager.class.getSimpleName();
    private ScrollController mScrollController = null;

    /**
     * While this is true, onMeasure skips recomputing, so the layout requests made on each
     * animation frame do not start new animations.
     */
    private Boolean mAnimStarted = false;

    public CustomWrappingViewPager(Context con) {
        super(con);
        initViewPager();
        initPageChangeListener();
    }

    public CustomWrappingViewPager(Context con, AttributeSet atts) {
        super(con, atts);
        initViewPager();
        initPageChangeListener();
    }
    @Override
    protected void onMeasure(int widthMesureSpec,int heightMeasureSpec) {

        if(!mAnimStarted && getAdapter() != null) {
            int finalHeight = 0;
            final int baseMeasureSpec = heightMeasureSpec;

            // For example, the third page (index 2) must tag its banner BIG_BANNER_IMAGE_VIEW2.
            // With no such view, the target height stays 0.
            View child = findViewWithTag("BIG_BANNER_IMAGE_VIEW" + this.getCurrentItem());
            if (child != null) {
                child.measure(widthMesureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                finalHeight = child.getMeasuredHeight();
            }

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY);
            // With a layout height of 0, the exact target spec is applied at once and nothing is
            // animated.
            if (getLayoutParams().height != 0 && baseMeasureSpec != heightMeasureSpec) {

                final int currentHeight = getLayoutParams().height;
                final int heightChange = finalHeight - currentHeight;
                final int baseTargetHeight = finalHeight;

                // animates the height towards the expected height
                Animation anim = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // Example: going from 300 to 500 px, heightChange is 200, so the height is
                        // 400 at time 0.5; the last frame sets exactly 500 so the int cast cannot
                        // leave it short.
                        if (interpolatedTime >= 1) {
                            getLayoutParams().height = baseTargetHeight;
                        } else {
                            int stepHeight = (int) (heightChange * interpolatedTime);
                            getLayoutParams().height = currentHeight + stepHeight;
                        }
                        requestLayout();
                    }

                    @Override public boolean willChangeBounds() {
                        return true;
                    }
                };

                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation Anim) {
                        mAnimStarted = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation Anim) {
                        mAnimStarted = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation Anim) {}
                });

                anim.setDuration(1000);
                startAnimation(anim);
                // Also set here, because onAnimationStart is only called once the first frame
                // draws, and measure passes before that must not start a second animation.
                mAnimStarted = true;
                heightMeasureSpec = baseMeasureSpec;
                // use the previous height, then updated after the completed animation.
            }
        }
        super.onMeasure(widthMesureSpec,heightMeasureSpec);
    }

    private void initViewPager() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            DecelerateInterpolator sInterpolator = new DecelerateInterpolator();
            mScrollController = new ScrollController(this.getContext(), sInterpolator);
            scrollerField.set(this, mScrollController);
        } catch (Exception e) {
            Log.i(TAG, "initViewPager: Error: " + e);
        }
    }

    private void initPageChangeListener() {
        this.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Remeasures so the pager resizes to the newly selected page's banner.
                requestLayout();
            }
        });
    }

    /**
     * Has no effect unless initViewPager succeeded, since mScrollController is otherwise null.
     */
    public void setScrollSpeed(double speedValue) {
        if (mScrollController != null) {
            mScrollController.setScrollSpeed(speedValue);
        }
    }

    public static class ScrollController extends Scroller {
        private double speed = 1.0;

        public ScrollController(Context con, Interpolator sInterpolator) {
            super(con, sInterpolator);
        }

        public void setScrollSpeed(double speedValue) {
            speed = speedValue;
        }

        /**
         * The duration argument is ignored here too; the stored value, truncated, is the duration
         * in milliseconds.
         */
        public void startScroll(int startX, int startY, int dx, int dy, int durationValue) {
            super.startScroll(startX, startY, dx, dy, (int) speed);
        }
    }
}
