/*
 * Draws section headers and row dividers for a RecyclerView whose sections are decided by a
 * SectionCallback. getItemOffsets reserves mHeaderOffset pixels above the first item of each
 * section. onDraw paints one shared header view into that gap, rebinding its text for each
 * section, and then draws dividers under rows. The header view is inflated, measured and laid out
 * once, on the first draw, and reused for every section.
 */
package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;

/**
 * A {@link RecyclerView.ItemDecoration} implementation to set divider for sections.
 *
 */
public class PageDividerDecorator extends RecyclerView.ItemDecoration {
    private final
    SectionCallback mSectionCallback;
    private Drawable mDivider;
    private View mHeaderView;
    private TextView mHeader;
    private int mReorderSize;
    private final int mHeaderOffset;
    /**
     * Positions at or beyond this count get no divider unless they start a section.
     */
    private int mAppsSize;

    public PageDividerDecorator(int headerOffset, Drawable divider, SectionCallback sectionCallback, int reorderSize, int mAppsSize) {
        mHeaderOffset = headerOffset;
        mSectionCallback = sectionCallback;
        mDivider = divider;
        mReorderSize = reorderSize;
        this.mAppsSize = mAppsSize;

    }
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The header is created lazily because measuring it needs the parent's size, which is
        // known once drawing starts.
        if (mHeaderView == null) {
            mHeaderView = inflateHeaderView(parent);
            mHeader = (TextView) mHeaderView.findViewById(R.id.text);
            fixLayoutSize(mHeaderView, parent);
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            // The divider spans the padded width directly under the child and is as tall as the
            // drawable's intrinsic height.
            int top = child.getBottom();
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);

            // A section start gets its header drawn above it and always gets a divider below it.
            if (mSectionCallback.isSection(position)) {
                CharSequence headerText = mSectionCallback.getSectionHeader(position);
                mHeader.setText(headerText);
                drawHeader(c, child, mHeaderView);
                mDivider.draw(c);
            } else {
                // Other rows get a divider only when they lie within the first mAppsSize positions
                // and are not directly followed by a section start; for example, with sections at
                // 0 and 4, row 3 has no divider.
                if (position < mAppsSize && !mSectionCallback.isSection(position + 1)) {
                    mDivider.draw(c);
                }
            }

        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int position = parent.getChildAdapterPosition(view);
        // Only section starts get the extra top space; other rows keep the default offsets set by
        // super.
        if (mSectionCallback.isSection(position)) {
            outRect.top = mHeaderOffset;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    private View inflateHeaderView(RecyclerView parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.quick_setting_header, parent, false);
    }

    /**
     * Shifts the canvas so the header's bottom edge meets the child's top, draws the header, then
     * restores the canvas so later drawing is unaffected.
     */
    private void drawHeader(Canvas c, View child, View mHeaderView) {
        c.save();
        c.translate(0, (child.getTop()) - mHeaderView.getHeight());
        mHeaderView.draw(c);
        c.restore();
    }

    /**
     * The header is never added to the view hierarchy. It is measured at exactly the parent's
     * width less padding, with unbounded height, and then laid out at the origin so draw() has a
     * size to use.
     */
    private void fixLayoutSize(View view, ViewGroup parent) {

        // Specs for parent (RecyclerView)
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        // Specs for children (headers)
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

    }

    /**
     * Interface for the section headers.
     */
    public interface SectionCallback {
        /**
         * Reports whether an adapter position begins a section; the decorator asks this for each
         * visible position and, in onDraw, for the position after it.
         */
        boolean isSection(int position);

        /**
         * Called only for positions where isSection returned true.
         */
        CharSequence getSectionHeader(int position);
    }
}
