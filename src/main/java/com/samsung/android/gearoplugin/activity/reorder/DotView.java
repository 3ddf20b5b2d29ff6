/*
 * Draws page indicator dots on an arc centred on the top of the circle, using a larger radius and
 * a highlight colour for the current page. setPageCount and updateView store their values and
 * invalidate, so the next onDraw repaints with them. With no pages set, nothing is drawn.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class DotView extends View {

    private static final String TAG = "Reorder:" + DotView.class.getSimpleName();

    private boolean editMode = false;
    private int pageCount = 0;
    private int pageNumber = 0;
    int strokeColor;
    int fillColor;
    int strokeWidth;

    public DotView(Context context) {
        super(context);
        init();
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DotView(Context context, AttributeSet attrs, int defStyle, int defaultStyle) {
        super(context, attrs, defStyle, defaultStyle);
        init();
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        invalidate();
    }


    private void init() {
        strokeColor = ContextCompat.getColor(getContext(), R.color.reorder_circle_border);
        fillColor = ContextCompat.getColor(getContext(), R.color.reorder_drag_highlight);
        // Two dp are converted to pixels here so the width matches the screen density.
        strokeWidth = SharedCommonUtils.convertDpToPixel(2, getContext());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void updateView(int pageNumber, boolean editMode) {
        this.editMode = editMode;
        this.pageNumber = pageNumber;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicatorDots(canvas);
    }

    public void drawIndicatorDots(Canvas canvas) {
        Log.i(TAG, "start drawIndicatorDots");
        if (pageCount == 0) {
            return;
        }
        Log.i(TAG, "start drawIndicatorDots page count = " + pageCount);
        // Dots are 6° (π/30) apart, and rangeAngle spans all of them. Example with 3 pages: the
        // range is 12°, so dot 0 sits 6° left of the top, dot 1 straight up and dot 2 6° right,
        // because each alpha is measured from baseAngle below zero.
        double rangeAngle = Math.PI / 30 * (pageCount - 1);
        double baseAngle = Math.PI / 2 + rangeAngle / 2;
        // The arc radius scales with the width at 130/312; a view 312 pixels wide gets a radius of
        // 130.
        double radius = getWidth() / 312f * 130;
        int dotSize = getResources().getDimensionPixelSize(R.dimen.reorder_dot_size_edit_mode);
        int dotSizeSelected = getResources().getDimensionPixelSize(R.dimen.reorder_dot_selected_size_edit_mode);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        int dimPaint = ContextCompat.getColor(getContext(), R.color.reorder_dot_dim);
        int shinningPaint = ContextCompat.getColor(getContext(), R.color.reorder_dot_highlight);
        for (int i = 0; i < pageCount; i++) {
            double alpha = Math.PI / 30 * i - baseAngle;
            float x = (float) (getWidth() / 2 + radius * Math.cos(alpha));
            float y = (float) (getHeight() / 2 + radius * Math.sin(alpha));
            // The selected page is drawn with the larger selected-size dimension as the circle's
            // radius; all others use the smaller size.
            if (pageNumber == i) {
                paint.setColor(shinningPaint);
                canvas.drawCircle(x, y, dotSizeSelected, paint);
            } else {
                paint.setColor(dimPaint);
                canvas.drawCircle(x, y, dotSize, paint);
            }
        }
    }

}
