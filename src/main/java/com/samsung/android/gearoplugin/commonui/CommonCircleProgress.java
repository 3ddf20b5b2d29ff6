package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The screens' round progress indicator.
 */
public class CommonCircleProgress extends ProgressBar {

    public CommonCircleProgress(Context context) {
        super(context);
    }

    public CommonCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
