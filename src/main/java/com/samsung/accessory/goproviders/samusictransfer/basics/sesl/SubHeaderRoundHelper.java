package com.samsung.accessory.goproviders.samusictransfer.basics.sesl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/** Rounds the chosen corners of one list row, such as a sub-header, where it lies in the list. */
public class SubHeaderRoundHelper extends RoundCornersWrapper {
    private final Rect mBounds = new Rect();

    public SubHeaderRoundHelper(Context context) {
        super(context);
    }

    public void draw(Canvas canvas, View view) {
        mBounds.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        draw(canvas, mBounds);
    }
}
