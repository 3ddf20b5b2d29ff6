/*
 * Sizes an inner container against this scroll view's measured height. Three styled attributes are
 * read once at construction: a non-scroll height, an extra compare height, and the container's id.
 * Every measure pass then either gives the container the remaining height or lets it match its
 * parent, and records which case applied in mSmall, which isSmall reports.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.samsung.android.gearoplugin.R;

/**
 * Custom ScrollView widget.
 * <p>
 * When the measured height of this widget is larger than the non-scroll height plus the extra compare height,
 * the inner scroll view container gets the measured height minus the non-scroll height.
 * Otherwise, the inner scroll view container matches its parent.
 */
public class ClockMainScrollView extends ScrollView {
    public static final String TAG = ClockMainScrollView.class.getSimpleName();
    /**
     * Holds the packed complex dimension from TypedValue.data, not pixels; onMeasure converts it
     * using the current display metrics.
     */
    private int mNonscrollHeightData;
    private int mInnerScrollViewContainerId;
    private int mExtraCompareHeightData;
    private boolean mSmall;

    public ClockMainScrollView(Context context) {
        this(context, null);
    }

    public ClockMainScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts in the small state, so the first measure that picks the large branch logs the
        // change.
        mSmall = true;
        mNonscrollHeightData = 0;
        mExtraCompareHeightData = 0;
        mInnerScrollViewContainerId = -1;

        getAttrs(attrs, 0, 0);
    }

    public ClockMainScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSmall = true;
        mNonscrollHeightData = 0;
        mExtraCompareHeightData = 0;
        mInnerScrollViewContainerId = -1;

        getAttrs(attrs, defStyleAttr, 0);
    }

    public ClockMainScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mSmall = true;
        mNonscrollHeightData = 0;
        mExtraCompareHeightData = 0;
        mInnerScrollViewContainerId = -1;

        getAttrs(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Attributes that are absent leave the zero defaults, and the container id defaults to -1. The
     * TypedArray is recycled in finally even if a read throws.
     */
    private void getAttrs(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = getContext().obtainStyledAttributes(
                attrs, R.styleable.ClockMainScrollView, defStyleAttr, defStyleRes);
        WFLog.d(TAG, "setTypedArray()");

        try {
            TypedValue value = new TypedValue();
            if (array.getValue(R.styleable.ClockMainScrollView_clockNonScrollHeight, value))
                mNonscrollHeightData = value.data;
            if (array.getValue(R.styleable.ClockMainScrollView_clockExtraCompareHeight, value))
                mExtraCompareHeightData = value.data;
            mInnerScrollViewContainerId
                    = array.getResourceId(R.styleable.ClockMainScrollView_clockInnerScrollViewContainer, -1);
        } finally {
            array.recycle();
        }
    }

    public boolean isSmall() {
        return mSmall;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With the default id of -1 (View.NO_ID), no container is found and each measure only logs
        // an error.
        View scroller = findViewById(mInnerScrollViewContainerId);

        if (scroller != null) {
            int height = getMeasuredHeight();
            int standard = TypedValue.complexToDimensionPixelSize(mNonscrollHeightData, getResources().getDisplayMetrics());
            // Example: measured height 1000 px, non-scroll 400 px, extra 200 px. Since 1000 > 600,
            // the container gets 1000 - 400 = 600 px and the view counts as large. At 550 px, the
            // container matches its parent instead.
            if (height > standard + TypedValue.complexToDimensionPixelSize(mExtraCompareHeightData, getResources().getDisplayMetrics())) {
                Object lp = scroller.getLayoutParams();
                ((ViewGroup.LayoutParams) lp).height = height - standard;

                if (mSmall) {
                    WFLog.d(TAG, "onMeasure() - changed to large size screen.");
                    mSmall = false;
                }
            } else {
                Object lp = scroller.getLayoutParams();
                ((ViewGroup.LayoutParams) lp).height = ViewGroup.LayoutParams.MATCH_PARENT;

                if (!mSmall) {
                    WFLog.d(TAG, "onMeasure() - changed to small size screen.");
                    mSmall = true;
                }
            }
            // The new layout height takes effect only after the container is laid out again, so a
            // relayout is requested on each pass.
            scroller.requestLayout();
        } else {
            WFLog.e(TAG, "onMeasure() - cannot find scrollview.");
        }
    }
}
