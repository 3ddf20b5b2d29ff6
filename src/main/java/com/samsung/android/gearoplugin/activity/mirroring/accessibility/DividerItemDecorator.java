/*
 * Draws a horizontal divider under each RecyclerView row except the first and last, inset on both
 * sides by the dashboard divider margin.
 */
package com.samsung.android.gearoplugin.activity.mirroring.accessibility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;

/**
 * Draws Dividers
 */
public class DividerItemDecorator extends RecyclerView.ItemDecoration {
    private int mRightPadding;
    private int mLeftPadding;
    private Drawable mDivider;

    public DividerItemDecorator(Context context, Drawable divider) {
        mRightPadding = context.getResources().getDimensionPixelSize(R.dimen.dashboard_divider_margin);
        mLeftPadding = context.getResources().getDimensionPixelSize(R.dimen.dashboard_divider_margin);
        mDivider = divider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Both insets use the same dimension, so the divider spans the parent's width minus that
        // margin on each side.
        int left = mRightPadding;
        int right = parent.getWidth() - mLeftPadding;

        // Children are the views currently laid out, so with 5 attached rows dividers are drawn
        // under children 1, 2 and 3.
        int childCount = parent.getChildCount();
        /* skip the first child (header) and the last child (footer) */
        for (int i = 1; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Each divider starts just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
