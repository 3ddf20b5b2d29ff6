package com.samsung.android.gearoplugin.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinning circle shown on a watch-face customize item while the watch applies the choice.
 */
public class ProgressCircle extends ProgressBar {
    public ProgressCircle(Context context) {
        this(context, null);
    }

    public ProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleSmall);
        setIndeterminate(true);
    }
}
