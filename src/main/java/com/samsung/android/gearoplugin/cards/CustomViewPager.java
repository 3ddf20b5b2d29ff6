/*
 * A ViewPager with a settable page-scroll duration. On construction, reflection replaces the
 * pager's private mScroller with a ScrollController, and setScrollSpeed passes its value to that
 * controller. If the field cannot be found or set, the error is logged and the stock scroller
 * stays in place.
 */
package com.samsung.android.gearoplugin.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class CustomViewPager extends ViewPager {
    private static final String TAG = CustomViewPager.class.getSimpleName();
    private ScrollController mScrollController;

    public CustomViewPager(Context con) {
        super(con);
        initViewPager();
    }

    public CustomViewPager(Context con, AttributeSet atts) {
        super(con, atts);
        initViewPager();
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

    /**
     * Has no effect unless initViewPager succeeded, since mScrollController is otherwise null.
     */
    public void setScrollSpeed(double speedValue) {
        if (mScrollController != null) {
            mScrollController.setScrollSpeed(speedValue);
        }
    }

    public static class ScrollController extends Scroller {
        private double mSpeed = 1.0;

        public ScrollController(Context con, Interpolator sInterpolator) {
            super(con, sInterpolator);
        }

        public void setScrollSpeed(double speedValue) {
            mSpeed = speedValue;
        }

        /**
         * The duration argument is ignored. The stored value is truncated to int and used as the
         * duration in milliseconds. The default of 1.0 gives a 1 ms scroll, and
         * setScrollSpeed(600.7) gives 600 ms, so larger values scroll more slowly.
         */
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) mSpeed);
        }
    }
}
