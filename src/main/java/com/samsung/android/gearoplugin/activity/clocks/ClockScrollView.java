/*
 * Records the coordinates of each drag event this scroll view dispatches, before normal dispatch,
 * so other code can read the latest drag point as whole pixels through getTouchPoint.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.widget.ScrollView;

/**
 * Custom ScrollView widget.
 * <p>
 * This widget records the position of the latest drag event it dispatches.
 */
public class ClockScrollView extends ScrollView {
    public static final String TAG = ClockScrollView.class.getSimpleName();
    /**
     * Public and updated on every dispatched drag event; both coordinates read 0 until the first
     * one.
     */
    public float x = 0.f;
    public float y = 0.f;

    public ClockScrollView(Context context) {
        this(context, null);
    }

    public ClockScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClockScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ClockScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public Point getTouchPoint() {
        // Rounds each coordinate to the nearest integer, with halves rounding up, so (10.5, 20.4)
        // gives (11, 20).
        return new Point(Math.round(x), Math.round(y));
    }

    @Override
    public boolean dispatchDragEvent(DragEvent event) {
        x = event.getX();
        y = event.getY();
        return super.dispatchDragEvent(event);
    }
}
