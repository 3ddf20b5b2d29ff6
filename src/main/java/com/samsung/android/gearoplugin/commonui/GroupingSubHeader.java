/*
 * Draws a dotted divider: one row of round points of fixed size and spacing along the bottom edge,
 * inset by left and right padding taken from dimension resources, in the settings divider color.
 * It is marked as not important for accessibility, so accessibility services skip it.
 */
package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.android.gearoplugin.R;

public class GroupingSubHeader extends View {
    private RectF mRectF;
    private int mPointSize;
    private int mPointSpacing;
    private Paint mPaint;

    public GroupingSubHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        int paddingFromResources = getResources().getDimensionPixelSize(R.dimen.grouping_sub_header_left_right_padding);
        setPadding(getResources().getDimensionPixelSize(R.dimen.grouping_sub_header_left_right_padding), 0, paddingFromResources, 0);
        this.mPointSize = getResources().getDimensionPixelSize(R.dimen.grouping_sub_header_point_size);
        this.mPointSpacing = getResources().getDimensionPixelSize(R.dimen.grouping_sub_header_point_spacing);
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setDither(true);
        this.mPaint.setColor(getContext().getResources().getColor(R.color.settings_divider_color));
        // One bounding box at the origin serves for every point, because drawing moves the canvas
        // rather than the rectangle.
        this.mRectF = new RectF(new Rect(0, 0, this.mPointSize, this.mPointSize));
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int allItemWidth = canvas.getWidth();
        int startXPadding = getPaddingLeft();
        int endXPadding = getPaddingRight();
        int availableAreaWidth = (allItemWidth - startXPadding) - endXPadding;
        int onePointWidth = this.mPointSize + this.mPointSpacing;
        // Integer division drops any partial point. For example, a width of 1005, padding of 20 on
        // each side, a size of 4 and a spacing of 6 leave 965 available. That fits 96 points using
        // 960 with 5 left over, so the row starts at 20 + 2 = 22.
        int numberOfPoint = availableAreaWidth / onePointWidth;
        // Center the row of points by splitting the leftover width evenly
        startXPadding += (availableAreaWidth - (numberOfPoint * onePointWidth)) / 2;
        // The vertical shift is the height minus one point size, which puts the points against the
        // bottom edge.
        canvas.translate((float) startXPadding, (float) (canvas.getHeight() - this.mPointSize));
        for (int i = 0; i < numberOfPoint; i++) {
            canvas.drawOval(this.mRectF, this.mPaint);
            canvas.translate((float) onePointWidth, 0.0f);
        }
    }
}
