package com.samsung.accessory.goproviders.samusictransfer.basics.sesl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Rounds the chosen corners of an area by painting the window's background colour over what lies
 * outside each corner's arc. Corner flags: 1 top left, 2 top right, 4 bottom left, 8 bottom right.
 */
public class RoundCornersWrapper {
    private static final float RADIUS_DP = 26f;
    private final float mRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final Rect mClip = new Rect();
    private int mCorners;

    public RoundCornersWrapper(Context context) {
        mRadius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
        mPaint.setColor(a.getColor(0, 0xFFFFFFFF));
        a.recycle();
    }

    public void setRoundCorners(int corners) {
        mCorners = corners;
    }

    /** Rounds the corners of the canvas's drawing area. */
    public void draw(Canvas canvas) {
        if (canvas != null && canvas.getClipBounds(mClip)) {
            draw(canvas, mClip);
        }
    }

    protected void draw(Canvas canvas, Rect area) {
        float r = Math.min(mRadius, Math.min(area.width(), area.height()) / 2f);
        if ((mCorners & 1) != 0) {
            drawCorner(canvas, area.left, area.top, area.left + r, area.top + r, 180f);
        }
        if ((mCorners & 2) != 0) {
            drawCorner(canvas, area.right, area.top, area.right - r, area.top + r, 270f);
        }
        if ((mCorners & 4) != 0) {
            drawCorner(canvas, area.left, area.bottom, area.left + r, area.bottom - r, 90f);
        }
        if ((mCorners & 8) != 0) {
            drawCorner(canvas, area.right, area.bottom, area.right - r, area.bottom - r, 0f);
        }
    }

    /** Fills the square between the corner point and the arc's centre, outside the quarter arc. */
    private void drawCorner(Canvas canvas, float cornerX, float cornerY, float centerX, float centerY, float startAngle) {
        float r = Math.abs(centerX - cornerX);
        mPath.reset();
        mPath.moveTo(cornerX, cornerY);
        mPath.arcTo(new RectF(centerX - r, centerY - r, centerX + r, centerY + r), startAngle, 90f);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
