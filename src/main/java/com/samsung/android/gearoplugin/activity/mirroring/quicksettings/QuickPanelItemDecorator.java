package com.samsung.android.gearoplugin.activity.mirroring.quicksettings;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space around each item of the quick panel's list of available items, given in dp
 * (left, top, right, bottom).
 */
public class QuickPanelItemDecorator extends RecyclerView.ItemDecoration {
    private final int mLeft;
    private final int mTop;
    private final int mRight;
    private final int mBottom;

    public QuickPanelItemDecorator(Context context, int leftDp, int topDp, int rightDp, int bottomDp) {
        float density = context.getResources().getDisplayMetrics().density;
        mLeft = Math.round(leftDp * density);
        mTop = Math.round(topDp * density);
        mRight = Math.round(rightDp * density);
        mBottom = Math.round(bottomDp * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mLeft, mTop, mRight, mBottom);
    }
}
