/*
 * Stand-in for SeslRoundedCorner of the vendor's SESL fork of androidx.appcompat (no public registry
 * serves the fork): paints the chosen corners of a view's canvas in a colour, as rounded masks.
 */
package androidx.appcompat.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class SeslRoundedCorner {
    public static final int ROUNDED_CORNER_ALL = 15;

    private final Paint[] mPaints = new Paint[4];
    private final float mRadius;
    private int mRoundedCorners = ROUNDED_CORNER_ALL;

    public SeslRoundedCorner(Context context, boolean isStrokeRoundedCorner) {
        mRadius = 26 * context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < mPaints.length; i++) {
            mPaints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaints[i].setStyle(isStrokeRoundedCorner ? Paint.Style.STROKE : Paint.Style.FILL);
        }
    }

    public void setRoundedCorners(int roundedCorners) {
        mRoundedCorners = roundedCorners;
    }

    public void setRoundedCornerColor(int corners, int color) {
        for (int i = 0; i < mPaints.length; i++) {
            if ((corners & (1 << i)) != 0) {
                mPaints[i].setColor(color);
            }
        }
    }

    public void drawRoundedCorner(Canvas canvas) {
        float w = canvas.getWidth();
        float h = canvas.getHeight();
        float[][] corners = {{0, 0}, {w - mRadius, 0}, {0, h - mRadius}, {w - mRadius, h - mRadius}};
        for (int i = 0; i < corners.length; i++) {
            if ((mRoundedCorners & (1 << i)) == 0) {
                continue;
            }
            float x = corners[i][0];
            float y = corners[i][1];
            RectF box = new RectF(x, y, x + mRadius, y + mRadius);
            Path mask = new Path();
            mask.addRect(box, Path.Direction.CW);
            Path round = new Path();
            round.addOval(new RectF(i % 2 == 0 ? x : x - mRadius, i < 2 ? y : y - mRadius,
                    i % 2 == 0 ? x + 2 * mRadius : x + mRadius, i < 2 ? y + 2 * mRadius : y + mRadius), Path.Direction.CW);
            mask.op(round, Path.Op.DIFFERENCE);
            canvas.drawPath(mask, mPaints[i]);
        }
    }
}
