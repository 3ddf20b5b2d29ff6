/*
 * Adds a fixed right margin to every grid item and a fixed top margin to every item outside the
 * first row, with columns taken as the grid's span count; left and bottom offsets are not set
 * here.
 */
package com.sec.android.crop.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ClockSettingRecyclerItemDecoration extends RecyclerView.ItemDecoration {
    private int  vertical_margin;
    private int  horizontal_margin;
    private int  columns;

    public ClockSettingRecyclerItemDecoration(final int hor_margin, final int ver_margin, final int column) {
        this.horizontal_margin = hor_margin;
        this.vertical_margin = ver_margin;
        this.columns = column;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        final int position = parent.getChildLayoutPosition(view);
        outRect.right = horizontal_margin;

        // Layout positions 0 to columns - 1 form the first row, e.g. with 3 columns, positions 0
        // to 2 get no top margin.
        if (position >= columns) {
            outRect.top = vertical_margin;
        }
    }
}
