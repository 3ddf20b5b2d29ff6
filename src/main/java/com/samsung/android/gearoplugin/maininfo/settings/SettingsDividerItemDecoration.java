/*
 * Draws a divider drawable along the bottom edge of every visible RecyclerView row except the
 * last. The divider is inset from the left and right by margins read from dimension resources.
 * Both constructors load the same drawable; the second takes the dimension resource ids to use as
 * margins.
 */
package com.samsung.android.gearoplugin.maininfo.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;

public class SettingsDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDrawable;
    private int mLeftPadding;
    private int mRightPadding;

    public SettingsDividerItemDecoration(Context context) {
        mLeftPadding = context.getResources().getDimensionPixelSize(R.dimen.settings_item_divider_start_margin);
        mRightPadding = context.getResources().getDimensionPixelSize(R.dimen.settings_item_divider_end_margin);
        mDrawable = context.getResources().getDrawable(R.drawable.settings_item_divider_drawable, null);
    }

    /**
     * leftPadding and rightPadding are dimension resource ids, not pixel values; they are
     * converted to pixels here.
     */
    public SettingsDividerItemDecoration(Context context, int leftPadding, int rightPadding) {
        mLeftPadding = context.getResources().getDimensionPixelSize(leftPadding);
        mRightPadding = context.getResources().getDimensionPixelSize(rightPadding);
        mDrawable = context.getResources().getDrawable(R.drawable.settings_item_divider_drawable, null);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Saving and restoring keeps any canvas state changes from affecting other drawing.
        c.save();

        final int right = parent.getWidth() - mRightPadding;

        int childCount = parent.getChildCount();
        // Stopping at childCount - 1 leaves the last visible row without a line; with zero or one
        // child nothing is drawn.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            Rect bounds = new Rect();

            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Adding translationY keeps the line on its row while an animation moves it. Example:
            // bounds.bottom 200, translation 10.4 and intrinsic height 2 give bottom 210 and top
            // 208.
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - mDrawable.getIntrinsicHeight();
            mDrawable.setBounds(mLeftPadding, top, right, bottom);
            mDrawable.draw(c);
        }
        c.restore();
    }
}
