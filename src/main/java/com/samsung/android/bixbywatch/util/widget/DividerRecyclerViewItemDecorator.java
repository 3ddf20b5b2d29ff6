package com.samsung.android.bixbywatch.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-pixel divider under each list row but the last, inset from the start and the end.
 */
public class DividerRecyclerViewItemDecorator extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private int marginStart;
    private int marginEnd;

    public DividerRecyclerViewItemDecorator(Context context) {
        paint.setColor(Color.LTGRAY);
    }

    public void setLayoutMargin(int start, int end) {
        marginStart = start;
        marginEnd = end;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            canvas.drawRect(parent.getPaddingLeft() + marginStart, child.getBottom(),
                    parent.getWidth() - parent.getPaddingRight() - marginEnd, child.getBottom() + 1, paint);
        }
    }
}
