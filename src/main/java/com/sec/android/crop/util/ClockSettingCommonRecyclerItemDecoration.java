/*
 * Spaces the items of a fixed-column grid evenly across the screen width, with a fixed top padding
 * on the first row and a fixed gap below every item. The constructor derives the horizontal gap
 * once from the display width, and getItemOffsets splits that gap between neighbouring items by
 * column.
 */
package com.sec.android.crop.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearnplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

public class ClockSettingCommonRecyclerItemDecoration extends RecyclerView.ItemDecoration {
    private final String TAG = "ClockSettingCommonRecyclerItemDecoration";
    private int hor_spacing;
    private int ver_spacing;
    private int mItemSize;
    private int mSpanCount;
    private Context context;

    public ClockSettingCommonRecyclerItemDecoration(Context con, int spanCount, int itemSize, int verticalSpacing) {
        mSpanCount = spanCount;
        int leftMargin = HostManagerUtils.measureWidthMargin(con);
        mItemSize = itemSize;
        // The width left after the items and both side margins is shared by spanCount + 1 gaps;
        // e.g. 1080 px wide, 3 items of 300, margin 20: (1080 - 900 - 40) / 4 = 35. spanCount must
        // be above zero.
        hor_spacing = (con.getResources().getDisplayMetrics().widthPixels - mItemSize * mSpanCount - leftMargin * 2) / (mSpanCount + 1);
        ver_spacing = verticalSpacing;
        context = con;
        Log.d(TAG, "hor_spacing:" + hor_spacing + " ver_spacing:" + ver_spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int column = position % mSpanCount; // item column
        // Column c gets left s - c*s/n and right (c+1)*s/n, so each inner gap adds up to s and
        // both outer edges get s. With s = 35 and n = 3, the columns get left/right 35/11, 24/23
        // and 12/35 after integer division.
        outRect.left = hor_spacing - column * hor_spacing / mSpanCount;
        outRect.right = (column + 1) * hor_spacing / mSpanCount;
        if (position < mSpanCount) { // top edge
            outRect.top = context.getResources().getDimensionPixelSize(R.dimen.wf_clock_commonrecycler_item_top_padding);
        }
        outRect.bottom = ver_spacing;
    }
}
