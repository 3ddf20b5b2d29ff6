/*
 * Draws a black mask over the whole view with a circular hole of 156dp radius at its centre,
 * outlined by a 2dp ring in a resource colour, so content under the view shows only inside the
 * circle. Every constructor builds the paints once, and the path is reset and rebuilt on each
 * draw.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class ReorderMaskView extends View {
    private Paint mSemiBlackPaint;
    private Paint mTransparentPaint;
    /**
     * Reset and rebuilt in onDraw rather than allocated for each frame.
     */
    private Path mPath = new Path();
    private Paint mStrokePaint;

    public ReorderMaskView(Context context) {
        super(context);
        initPaints();
    }

    public ReorderMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ReorderMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        mTransparentPaint = new Paint();
        mTransparentPaint.setColor(Color.TRANSPARENT);
        mTransparentPaint.setStrokeWidth(10);
        mSemiBlackPaint = new Paint();
        mSemiBlackPaint.setColor(Color.BLACK);
        mSemiBlackPaint.setStrokeWidth(10);


        // 2dp is converted to pixels so the ring keeps the same physical width across screen
        // densities.
        int strokeWidth = (int) SharedCommonUtils.convertDpToPixel(2, getContext());
        int strokeColor = ContextCompat.getColor(getContext(),R.color.reorder_dot_dim);
        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(strokeWidth);
        mStrokePaint.setColor(strokeColor);
        mStrokePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int rad = (int) SharedCommonUtils.convertDpToPixel(156, getContext());
        // The ring is drawn first; the black fill that follows covers the part of the stroke
        // outside the radius, leaving the inner half of the ring visible.
        canvas.drawCircle(canvas.getWidth()/2f, canvas.getHeight()/2f, rad, mStrokePaint);
        mPath.reset();
        mPath.addCircle(canvas.getWidth()/2f, canvas.getHeight()/2f, rad, Path.Direction.CW);
        // Inverse even-odd fill covers everything outside the circle, turning the path into a mask
        // with a hole.
        mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        canvas.drawCircle(canvas.getWidth()/2f, canvas.getHeight()/2f, rad, mTransparentPaint);
        canvas.drawPath(mPath,mSemiBlackPaint);
        // Clipping to the same outside region makes drawColor paint black only around the circle,
        // leaving the inside as drawn.
        canvas.clipPath(mPath);
        canvas.drawColor(Color.BLACK);
    }
}
