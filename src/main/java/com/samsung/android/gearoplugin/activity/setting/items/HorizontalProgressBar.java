package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SeslProgressBar;

import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

/**
 * Horizontal progress wrapper, the flat sibling of CircleProgressBar: it holds a SeslProgressBar
 * where isSupportSeslProgressBar is true, else a platform ProgressBar; getProgress returns it.
 */
public class HorizontalProgressBar extends FrameLayout {
    private final View mProgress;

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isSupportSeslProgressBar()) {
            mProgress = new SeslProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        } else {
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        }
        addView(mProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean isSupportSeslProgressBar() {
        return (Build.VERSION.SDK_INT >= 23) && SharedCommonUtils.isSamsungDevice();
    }

    public View getProgress() {
        return mProgress;
    }
}
