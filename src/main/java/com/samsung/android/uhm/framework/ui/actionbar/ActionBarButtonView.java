package com.samsung.android.uhm.framework.ui.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that draws an optional icon in its centre and shifts the text right by half the icon
 * width.
 */
public class ActionBarButtonView extends Button {
    private final String TAG = "ActionBarButtonView";
    private Drawable mLeftDrawable ;
    public ActionBarButtonView(Context context) {
        super(context);

        // Clear the default minimum width
        setMinimumWidth(0);
        // View and TextView keep separate minimum widths, so both are cleared to leave no floor.
        setMinWidth(0);
    }

    public ActionBarButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Clear the default minimum width
        setMinimumWidth(0);
        setMinWidth(0);
    }

    public void setActionIcon(int iconResId) {

        // Ids of 0 or below are ignored and any earlier icon is kept. Nothing here re-measures or
        // redraws the view.
        if (iconResId <= 0) {
            return;
        }

        Drawable drawable = getResources().getDrawable(iconResId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mLeftDrawable = drawable;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLeftDrawable == null) {
            super.onDraw(canvas);
        } else {
            // Shift the text right by half the icon width
            canvas.save();
            canvas.translate((float) mLeftDrawable.getIntrinsicWidth() / 2, 0);

            super.onDraw(canvas);
            canvas.restore();

            // Draw the icon centred
            canvas.save();
            // The x offset uses integer division: a width of 201 with a 48px icon gives 100 - 24 =
            // 76.
            canvas.translate(getWidth() / 2 - mLeftDrawable.getIntrinsicWidth() / 2,
                    (getHeight() - mLeftDrawable.getIntrinsicHeight()) / 2.0F);
            mLeftDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mLeftDrawable == null) {
            return;
        }

        int measuredHeight = getMeasuredHeight();
        // here we show the icon over the text and if the icon height is bigger
        // we adjust the measuredHeight to fit this icon
        int calcHeight = mLeftDrawable.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom();
        // Only the height grows to fit the icon; the width keeps the text's measurement.
        measuredHeight = Math.max(measuredHeight, calcHeight);

        setMeasuredDimension(getMeasuredWidth(), measuredHeight);
    }
}
