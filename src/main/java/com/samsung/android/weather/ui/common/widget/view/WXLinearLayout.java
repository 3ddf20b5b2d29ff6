/*
 * Draws rounded corners over a LinearLayout with a SeslRoundedCorner helper, set up from the
 * WXRoundedCorner XML attributes for mode, color and stroke. setRoundMode updates the existing
 * helper in place. A stroke change builds a new helper, because the stroke flag is only passed to
 * the helper's constructor.
 */
package com.samsung.android.weather.ui.common.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.util.SeslRoundedCorner;
import androidx.core.content.ContextCompat;

import com.samsung.android.weather.ui.common.R;

public class WXLinearLayout extends LinearLayout {

    private SeslRoundedCorner mSeslRoundedCorner;
    private int mRoundMode;
    private int mRoundColor;
    private boolean mIsStrokeRoundedCorner;

    public WXLinearLayout(Context context) {
        this(context, null);
    }

    public WXLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WXLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WXRoundedCorner);
        mRoundMode = a.getInt(R.styleable.WXRoundedCorner_roundMode, 0);
        // If the layout gives no roundColor, the common background color is used.
        mRoundColor = a.getColor(R.styleable.WXRoundedCorner_roundColor, ContextCompat.getColor(context, R.color.col_common_bg_color));
        mIsStrokeRoundedCorner = a.getBoolean(R.styleable.WXRoundedCorner_stroke, false);
        a.recycle();

        // The corner helper is built here on the UI thread, so it is ready before the first draw;
        // without a context it stays null and dispatchDraw and setRoundMode skip it.
        initRoundedCorner(context);
    }

    private void initRoundedCorner(Context context) {
        if (context != null) {
            mSeslRoundedCorner = new SeslRoundedCorner(context, mIsStrokeRoundedCorner);
            mSeslRoundedCorner.setRoundedCorners(mRoundMode);
            // A rebuilt helper gets the saved mode and color again, so a setRoundMode call made
            // earlier is kept.
            mSeslRoundedCorner.setRoundedCornerColor(SeslRoundedCorner.ROUNDED_CORNER_ALL, mRoundColor);
        }
    }

    public void setRoundMode(int roundMode) {
        mRoundMode = roundMode;
        if (mSeslRoundedCorner != null) mSeslRoundedCorner.setRoundedCorners(mRoundMode);
    }

    public void setStrokeEnabled(boolean strokeEnabled) {
        // The comparison must run before the assignment; afterwards it would always be false and
        // the helper would never be rebuilt.
        boolean isChanged = mIsStrokeRoundedCorner != strokeEnabled;
        mIsStrokeRoundedCorner = strokeEnabled;

        if (isChanged) {
            initRoundedCorner(getContext());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the corners are painted on top of them.
        super.dispatchDraw(canvas);
        if (mSeslRoundedCorner != null) mSeslRoundedCorner.drawRoundedCorner(canvas);
    }
}
