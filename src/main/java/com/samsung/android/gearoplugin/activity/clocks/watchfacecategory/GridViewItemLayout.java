package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.widget.LinearLayout;

/**
 * The item of a category grid. Each measured position records its natural height
 * (CategoryContentsAdapter.measureItems measures every position once), and every item then takes
 * the tallest height, so the rows of the grid line up.
 */
public class GridViewItemLayout extends LinearLayout {
    private static final SparseIntArray sItemHeights = new SparseIntArray();
    private static int sMaxHeight = 0;
    private int mPosition = -1;

    public GridViewItemLayout(Context context) {
        super(context);
    }

    public GridViewItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mPosition >= 0) {
            sItemHeights.put(mPosition, getMeasuredHeight());
            sMaxHeight = 0;
            for (int i = 0; i < sItemHeights.size(); i++) {
                sMaxHeight = Math.max(sMaxHeight, sItemHeights.valueAt(i));
            }
        }
        if (sMaxHeight > getMeasuredHeight()) {
            setMeasuredDimension(getMeasuredWidth(), sMaxHeight);
        }
    }
}
