package com.samsung.android.gearoplugin.activity.notification.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a thin divider under each row of an app list but the last, starting the given number of
 * dp from the left edge (past the app icon).
 */
public class DividerAppListItemDecorator extends RecyclerView.ItemDecoration {
    private static final int DEFAULT_START_INSET_DP = 72;
    private static final int DIVIDER_COLOR = 0x1F000000;

    private final Paint mPaint = new Paint();
    private final int mStartInset;
    private final int mHeight;

    public DividerAppListItemDecorator(Context context) {
        this(context, DEFAULT_START_INSET_DP);
    }

    public DividerAppListItemDecorator(Context context, int startInsetDp) {
        float density = context.getResources().getDisplayMetrics().density;
        mStartInset = Math.round(startInsetDp * density);
        mHeight = Math.max(1, Math.round(density));
        mPaint.setColor(DIVIDER_COLOR);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mStartInset;
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            canvas.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
