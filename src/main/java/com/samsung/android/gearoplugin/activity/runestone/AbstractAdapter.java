package com.samsung.android.gearoplugin.activity.runestone;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter over an item list for the customization-service screens. Subclasses bind the rows;
 * this keeps the items and the row layout helpers that they share.
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {
    /** Width in dp that a row keeps for its switch, paddings and the gap before the switch. */
    private static final int ROW_RESERVED_WIDTH_DP = 120;

    protected Context mContext;
    protected ArrayList<T> mItems;

    public AbstractAdapter(Context context, ArrayList<T> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Sets the view's margins, given in dp. */
    protected void setMargins(View view, int left, int top, int right, int bottom) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(dp(left), dp(top), dp(right), dp(bottom));
            view.requestLayout();
        }
    }

    /** The widest an app name may be: the screen width less the room kept for the switch. */
    protected int calcMaxWidthForAppName() {
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, screenWidth - dp(ROW_RESERVED_WIDTH_DP));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }
}
