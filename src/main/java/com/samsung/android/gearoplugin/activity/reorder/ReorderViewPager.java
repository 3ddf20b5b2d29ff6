/*
 * Adds a switch that turns off the pager's swipe handling: when it is off, the pager neither
 * intercepts child touches nor handles its own, so swiping no longer changes pages while children
 * still receive events.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ReorderViewPager extends ViewPager {
    private boolean scrollEnabled = true;

    public ReorderViewPager(Context context) {
        super(context);
    }

    public ReorderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false without calling super keeps the pager's drag detection from starting
        // while scrolling is off.
        if (!scrollEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnabled) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void enableScroll(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    public boolean isEnabledScroll() {
        return this.scrollEnabled;
    }
}
