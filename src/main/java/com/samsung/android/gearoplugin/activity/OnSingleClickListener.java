package com.samsung.android.gearoplugin.activity;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that passes on only the first of several quick taps: a click within
 * MIN_CLICK_INTERVAL ms of the last one passed on is dropped.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 600;
    private long mLastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        mLastClickTime = now;
        onSingleClick(v);
    }
}
