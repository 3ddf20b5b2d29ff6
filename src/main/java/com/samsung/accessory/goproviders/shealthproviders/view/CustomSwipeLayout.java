/*
 * Wraps a swipe-to-refresh layout so that mostly horizontal drags are not taken over by the
 * refresh gesture. onInterceptTouchEvent records the X position on touch down and stops
 * intercepting once the finger has moved more than mDistance pixels sideways. A static switch can
 * turn interception off for every instance.
 */
package com.samsung.accessory.goproviders.shealthproviders.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class CustomSwipeLayout extends SwipeRefreshLayout {
    /**
     * This is the horizontal threshold in pixels, compared with the absolute X difference. For
     * example, a touch down at 50 followed by a move to 160 gives 110, which is over 100, so the
     * event is left to the child views.
     */
    private float mDistance = 100;
    private float mOldX;
    private float mNewX;
    /**
     * Static, so setRefreshEnabled changes every instance at once; while it is false,
     * onInterceptTouchEvent never intercepts.
     */
    private static boolean mRefreshEnabled = true;
    private static final String TAG = "SHealth_Provider - " + CustomSwipeLayout.class.getSimpleName();

    public CustomSwipeLayout(Context context) {
        super(context);
    }

    public CustomSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setRefreshEnabled(boolean isEnabled) {
        WLOG.i(TAG, "setRefreshEnabled() - isEnabled : " + isEnabled);
        mRefreshEnabled = isEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mRefreshEnabled) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mOldX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                mNewX = event.getX();
                if (Math.abs(mNewX - mOldX) > mDistance) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // ACTION_UP compares against mNewX from the last ACTION_MOVE, not against the
                // position where the finger was lifted.
                if (Math.abs(mNewX - mOldX) > mDistance) {
                    return false;
                }
                break;

        }
        return super.onInterceptTouchEvent(event);
    }

}
