/*
 * Spreads grid items evenly across the screen width minus both side margins, setting only left and
 * right offsets. The gap is computed once in the constructor and shared out per column in
 * getItemOffsets.
 */
package com.sec.android.crop.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

public class ColorCentricItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int mSpanCount;
    private float mItemSize;

    public ColorCentricItemDecoration(Context con, int spanCount, int itemSize) {
        mSpanCount = spanCount;
        mItemSize = itemSize;
        int leftMargin = HostManagerUtils.measureWidthMargin(con);
        int lcd_width = con.getResources().getDisplayMetrics().widthPixels - leftMargin * 2;
        // mItemSize is a float, so the subtraction is done in float and truncated before the
        // integer division; e.g. 1000 px usable and 4 items of 200 give (1000 - 800) / 5 = 40.
        spacing = (int) (lcd_width - (mItemSize * mSpanCount)) / (mSpanCount + 1);
        Log.d("wfcropview",  "config - " + leftMargin + " " + lcd_width + " "+ spacing);
    }
    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        final int position = parent.getChildLayoutPosition(view);
        int column = position % mSpanCount; // item column
        // The outer edges get the whole gap, and each inner gap is the right share of one column
        // plus the left share of the next, adding up to spacing.
        outRect.left = spacing - column * spacing / mSpanCount;
        outRect.right = (column + 1) * spacing / mSpanCount;
    }
}
