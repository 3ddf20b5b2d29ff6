/*
 * Works out the item offsets for a RecyclerView grid. The constructor derives one horizontal gap
 * from the screen width, cell width and margins. getItemOffsets then splits that gap between
 * neighbouring columns, so a column's right offset plus the next column's left offset always
 * equals one gap. With edges included, the outer sides and the top and bottom also get the gap.
 * Without edges, the outer sides get nothing and only rows after the first get the top space.
 */
package com.samsung.android.gearoplugin.watchface.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.util.HostManagerUtils;

/**
 * Custom decoration for grid layout.
 * Exports grid interval space based on the view's width and item width.
 */
public class CustomGridItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpanCount;
    private int mSpacing;
    private int mTopSpace;
    Boolean mIncludeEdge;

    public CustomGridItemDecoration(Context context, int spanCount, int cellWidth, Boolean isIncludeEdge, int centerViewMargin, int spacing) {
        mSpanCount = spanCount;
        mIncludeEdge = isIncludeEdge;
        int measureWidthMargin;

        // The spacing argument only sets the top space used for later rows in the no-edge mode,
        // not the horizontal gap.
        mTopSpace = spacing;
        measureWidthMargin = HostManagerUtils.measureWidthMargin(context);
        // With a single column the divisor below would be zero, so the gap is forced to 0.
        if (spanCount > 1) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Example: a width of 1080, 3 cells of 300, a centre margin of 30 and a measured
            // margin of 15 give (1080-900-60-30)/2 = 45; integer division drops any remainder.
            mSpacing = (metrics.widthPixels - cellWidth * mSpanCount - 2 * centerViewMargin - 2 * measureWidthMargin) / (mSpanCount - 1);
        } else {
            mSpacing = 0;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column;

        if (position == RecyclerView.NO_POSITION) {
            // no adapter position, nothing to offset
            return;
        }

        column = position % mSpanCount; // item column

        if (mIncludeEdge) {
            // With a gap of 45 and 3 columns, column 1 gets left 45-15=30 and right 30, so each
            // edge and each inner gap receives the full 45.
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = (column + 1) * mSpacing / mSpanCount;

            if (position < mSpanCount) { // top edge
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing; // item bottom
        } else {
            // With a gap of 45 and 3 columns, the left/right pairs are 0/30, 15/15 and 30/0, so
            // the outer edges stay flush and each inner gap sums to 45.
            outRect.left = mSpacing * column / mSpanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
            if (position >= mSpanCount) {
                outRect.top = mTopSpace; // item top
            }
        }
    }
}
