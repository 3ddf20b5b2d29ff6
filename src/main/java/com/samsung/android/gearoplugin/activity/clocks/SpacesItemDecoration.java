/*
 * Gives each item in a RecyclerView grid left and right offsets so that the columns are separated
 * by an even gap, and optionally by the same gap at the outer edges. Top and bottom offsets are
 * left as the superclass sets them.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int HorSpacing;
    private int spanCount;
    private boolean includeEdge;

    public SpacesItemDecoration(int Space, int numcolumns, boolean includeEdge) {
        this.spanCount = numcolumns;
        this.HorSpacing = Space;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view); // child view item position
        // Example with spacing 30 and 3 columns: with edges, columns 0, 1 and 2 get left/right
        // 30/10, 20/20 and 10/30; without edges they get 0/20, 10/10 and 20/0. In both cases each
        // gap between neighbours is 30. Integer division can drop a pixel when the spacing is not
        // a multiple of the column count.
        int column = position % spanCount; // item column
        if (includeEdge) {
            // the outer edges also get the full spacing
            outRect.left = HorSpacing - column * HorSpacing / spanCount;

            outRect.right = (column + 1) * HorSpacing / spanCount;
        } else {
            // no spacing at the outer edges
            outRect.left = column * HorSpacing / spanCount;
            outRect.right = HorSpacing - (column + 1) * HorSpacing / spanCount;

        }

    }
}
