package com.samsung.android.gearoplugin.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that ignores the touch events whose pointer it has lost track of (ViewPager throws
 * IllegalArgumentException for them) instead of crashing the screen.
 */
public class CustomViewPagerSafety extends ViewPager {

    public CustomViewPagerSafety(Context context) {
        super(context);
    }

    public CustomViewPagerSafety(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
