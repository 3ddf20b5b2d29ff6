package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The watch-face grid. It sits inside a scroll view (ClockScrollView), so it measures to the full
 * height of all its rows and leaves scrolling to its parent.
 */
public class ClockGridView extends GridView {

    public ClockGridView(Context context) {
        super(context);
    }

    public ClockGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClockGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
