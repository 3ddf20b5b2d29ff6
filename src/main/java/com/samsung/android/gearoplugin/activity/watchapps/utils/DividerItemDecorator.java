/*
 * A RecyclerView decoration that draws section header strips and row dividers. getItemOffsets
 * reserves mHeaderOffset pixels above each item that SectionCallback marks as the start of a
 * section. onDraw paints one shared header view into that gap, with its text set per section, and
 * draws dividers under rows. The header view is inflated and measured once, on the first draw,
 * against the RecyclerView's width.
 */
package com.samsung.android.gearoplugin.activity.watchapps.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;

public class DividerItemDecorator extends RecyclerView.ItemDecoration {
    private final SectionCallback mSectionCallback;
    private final int mHeaderOffset;

    private View mHeaderView;
    private TextView mHeader;
    private Drawable mDivider;
    private Context mContext;

    /**
     * Rows at positions below this count get a divider, unless the next row starts a section.
     */
    private int mAppsSize;

    public DividerItemDecorator(Context context, int headerHeight, Drawable divider, SectionCallback sectionCallback, int appsSize) {
        mHeaderOffset = headerHeight;
        mSectionCallback = sectionCallback;
        mDivider = divider;
        mAppsSize = appsSize;
        mContext = context;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Built on the first draw because measuring needs the parent's width; later width changes
        // do not measure it again.
        if (mHeaderView == null) {
            mHeaderView = inflateHeaderView(parent);
            mHeader = mHeaderView.findViewById(R.id.text);
            // In right-to-left layouts the header text is right-aligned with 32 raw pixels of
            // right padding.
            if (mContext.getApplicationContext().getResources().getConfiguration().getLayoutDirection() ==
                    View.LAYOUT_DIRECTION_RTL) {
                mHeader.setGravity(Gravity.RIGHT);
                mHeader.setPadding(0, 0, 32, 0);
            }
            fixLayoutSize(mHeaderView, parent);
        }

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            final int position = parent.getChildAdapterPosition(child);
            final int dividerLeft = parent.getPaddingLeft();
            final int dividerRight = parent.getWidth() - parent.getPaddingRight();
            // The divider band starts at the child's bottom, is as tall as the drawable's
            // intrinsic height and spans between the parent's horizontal padding.
            final int dividerTop = child.getBottom();
            final int dividerBottom = dividerTop + mDivider.getIntrinsicHeight();

            mDivider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            // The header view is shared, so its text is set just before each draw; drawing is
            // immediate, so later text changes do not affect headers already painted.
            if (mSectionCallback.isSection(position)) {
                CharSequence title = mSectionCallback.getSectionHeader(position);
                mHeader.setText(title);

                drawHeader(c, child, mHeaderView);

                mDivider.draw(c);
            } else if (position < mAppsSize && !mSectionCallback.isSection(position + 1)) {
                mDivider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        // This reserved top gap is where drawHeader paints the header above the item.
        if (mSectionCallback.isSection(position)) {
            outRect.top = mHeaderOffset;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    /**
     * Implemented by the list's owner to say which positions start a section and what each
     * section's title is.
     */
    public interface SectionCallback {
        boolean isSection(int position);

        CharSequence getSectionHeader(int position);
    }

    private View inflateHeaderView(RecyclerView parent) {
        // Inflating with the parent but not attaching gives the view layout params, which
        // fixLayoutSize reads.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.apps_layout_page_index_header, parent, false);

        return v;
    }

    private void drawHeader(Canvas c, View child, View headerView) {
        c.save();
        // Moves the canvas so the header's bottom edge meets the child's top, which is inside the
        // gap from getItemOffsets when the header height equals mHeaderOffset.
        c.translate(0, child.getTop() - headerView.getHeight());
        headerView.draw(c);
        // Restoring stops the translation from shifting any later drawing on this canvas.
        c.restore();
    }

    /**
     * The header is never attached to a window, so it is measured and laid out by hand: its width
     * is exact to the parent minus its horizontal padding, as its layout params allow, and its
     * height is unspecified so it takes its own natural height.
     */
    private void fixLayoutSize(View view, ViewGroup parent) {

        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);

        // Laid out at the origin so that the translation in drawHeader alone sets where it
        // appears.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
