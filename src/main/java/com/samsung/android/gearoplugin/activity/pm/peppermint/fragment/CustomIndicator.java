package com.samsung.android.gearoplugin.activity.pm.peppermint.fragment;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Page dots under a ViewPager: one dot a page in the given frame, the current page's dot selected
 * (and opaque), the others dimmed. Follows the pager's page changes until cleanup().
 */
public class CustomIndicator {
    private static final float ALPHA_SELECTED = 1.0f;
    private static final float ALPHA_NORMAL = 0.4f;

    private final Context mContext;
    private final ViewGroup mFrame;
    private final ViewPager mViewPager;
    private final int mDrawableRes;
    private int mPageCount;
    private int mSize = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mSpacing;
    private int mSelected;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setIndicatorAsSelected(position);
        }
    };

    public CustomIndicator(Context context, ViewGroup frame, ViewPager viewPager, int drawableRes) {
        mContext = context;
        mFrame = frame;
        mViewPager = viewPager;
        mDrawableRes = drawableRes;
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    /** Dot width and height, from a dimension resource. */
    public void setSize(int dimenRes) {
        mSize = mContext.getResources().getDimensionPixelSize(dimenRes);
    }

    /** Gap between dots, from a dimension resource. */
    public void setSpacingRes(int dimenRes) {
        mSpacing = mContext.getResources().getDimensionPixelSize(dimenRes);
    }

    public void setInitialPage(int page) {
        mSelected = page;
    }

    /** Draws the dots afresh and starts following the pager. */
    public void show() {
        mFrame.removeAllViews();
        for (int i = 0; i < mPageCount; i++) {
            ImageView dot = new ImageView(mContext);
            dot.setImageResource(mDrawableRes);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mSize, mSize);
            params.setMarginStart(i == 0 ? 0 : mSpacing);
            mFrame.addView(dot, params);
        }
        mViewPager.removeOnPageChangeListener(mPageChangeListener);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        setIndicatorAsSelected(mSelected);
    }

    public void setIndicatorAsSelected(int page) {
        mSelected = page;
        for (int i = 0; i < mFrame.getChildCount(); i++) {
            boolean selected = i == page;
            mFrame.getChildAt(i).setSelected(selected);
            mFrame.getChildAt(i).setAlpha(selected ? ALPHA_SELECTED : ALPHA_NORMAL);
        }
    }

    public void cleanup() {
        mViewPager.removeOnPageChangeListener(mPageChangeListener);
        mFrame.removeAllViews();
    }
}
