/*
 * Shows a horizontal list of color chips, one per entry of an int color array that the constructor
 * builds either from the font_color string array resource or from the R, G, B values of a
 * ColorItem list. Binding tints each chip and compares its color with the RGB of the current
 * selected ColorItem. On a match the row shows the selection overlay, or a progress view with
 * dimmed alpha while selectionProgess is true, and that position becomes the selected index.
 * Callers change the selected item or the progress flag through setters; rows show the change only
 * after they are rebound.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.ColorItem;

import java.util.ArrayList;

public class WfClockColorRecyclerAdapter extends RecyclerView.Adapter<WfClockColorRecyclerAdapter.ViewHolder> {
    private static final String TAG = WfClockColorRecyclerAdapter.class.getSimpleName();
    private final OnClickListener mOnClickListener;
    /**
     * When true, every chip is disabled and dimmed to 0.7 alpha, and the matching chip shows the
     * progress view instead of the overlay; read only during binding.
     */
    public boolean selectionProgess = false;
    private LayoutInflater mLayoutInflater = null;
    public static final int MODE_FONT_COLOR = 0;
    public static final int MODE_COLOR_TABLE = 1;
    private int[] mColors;
    private ColorItem mSelectedItem = null;
    /**
     * Starts at 0, so it reports position 0 until a matching row is bound or a chip is clicked.
     */
    private int selectedItemIndex = 0;

    /**
     * Create font color adapter for digital WF; the colors always come from the font_color array.
     */
    public WfClockColorRecyclerAdapter(Context context, int mode, ColorItem selectedColor,
                                       OnClickListener clickListener) {
        mSelectedItem = selectedColor;
        mOnClickListener = clickListener;
        WFLog.i(TAG, "WfClockColorRecyclerAdapter()");
        int length;
        String colorString[] = context.getResources().getStringArray(R.array.font_color);
        length = colorString.length;
        mColors = new int[length];
        for (int index = 0; index < length; index++) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; an entry it cannot
            // parse throws IllegalArgumentException and construction fails.
            mColors[index] = Color.parseColor(colorString[index]);
        }
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public WfClockColorRecyclerAdapter(Context context, ArrayList<ColorItem> colorTables, ColorItem selectedColor,
                                       OnClickListener clickListener) {
        mSelectedItem = selectedColor;
        mOnClickListener = clickListener;
        WFLog.i(TAG, "WfClockColorRecyclerAdapter()");
        int length = colorTables.size();
        mColors = new int[length];
        for (int index = 0; index < length; index++) {
            // Both this table and mSelectedItem in onBindViewHolder go through the same rgbtoint
            // conversion, so a table entry with the same R, G and B as the selected item compares
            // equal.
            mColors[index] = WatchfaceUtils.rgbtoint(colorTables.get(index).getR(),
                    colorTables.get(index).getG(), colorTables.get(index).getB());
        }
        mLayoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public interface OnClickListener {
        void onClick(WfClockColorRecyclerAdapter adapter, int position);
    }

    public int getSelectedItemIndex() {
        return selectedItemIndex;
    }

    public void setSelectedItemIndex(int selectedItemIndex) {
        this.selectedItemIndex = selectedItemIndex;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        WFLog.d(TAG, "onCreateViewHolder, position" + viewType);
        View view = mLayoutInflater.inflate(R.layout.wf_item_clock_color_chip, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {
        WFLog.d(TAG, "onBindViewHolder, position" + position);
        // Each bind installs a new listener that captures this bind's position. The callback runs
        // before setSelectedItemIndex, so inside onClick getSelectedItemIndex still returns the
        // previous index.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WFLog.d(TAG, "convertView.setOnClickListener() - position: " + position);
                mOnClickListener.onClick(WfClockColorRecyclerAdapter.this, position);
                setSelectedItemIndex(position);
            }
        });
        // Holders are recycled, so both indicators are hidden first; otherwise a chip that last
        // showed the selection would keep its overlay or progress view.
        vh.mColorChipSelected.setVisibility(ViewGroup.INVISIBLE);
        vh.itemSelectionProgress.setVisibility(ViewGroup.INVISIBLE);
        vh.mColorChip.setColorFilter(getSelectedColor(position));
        int mSelectedItemColor;
        if (mSelectedItem != null) {
            mSelectedItemColor = WatchfaceUtils.rgbtoint(mSelectedItem.getR(),
                    mSelectedItem.getG(), mSelectedItem.getB());
        } else {
            // The -1 placeholder never causes a match, even for a chip whose int is -1
            // (0xFFFFFFFF), because the next check also requires mSelectedItem to be non-null.
            mSelectedItemColor = -1;
        }
        int color = getSelectedColor(position);
        if (mSelectedItem != null && mSelectedItemColor == color) {
            if (selectionProgess) {
                vh.itemSelectionProgress.setVisibility(ViewGroup.VISIBLE);
                vh.itemView.setAlpha(0.7f);
                vh.itemSelectionProgress.bringToFront();
            } else {
                vh.itemSelectionProgress.setVisibility(ViewGroup.INVISIBLE);
                vh.mColorChipSelected.setVisibility(ViewGroup.VISIBLE);
                vh.itemView.setAlpha(1.0f);
                vh.itemView.requestFocus();
            }
            // The index follows the last matching row to be bound; if two chips share a color,
            // whichever binds later wins.
            setSelectedItemIndex(position);
        }
        // colorView is the whole item view, so during progress every row is disabled and a
        // disabled view performs no click, blocking new selections.
        vh.colorView.setEnabled(selectionProgess ? false : true);
        vh.colorView.setAlpha(selectionProgess ? 0.7f : 1.0f);
    }

    @Override
    public int getItemCount() {
        return mColors.length;
    }

    /**
     * Returns the color at any position, not only the selected one; an out-of-range position
     * throws ArrayIndexOutOfBoundsException.
     */
    public int getSelectedColor(int position) {
        return mColors[position];
    }

    /**
     * Only stores the item; the caller must notify the adapter for rows to redraw. A null argument
     * throws NullPointerException at the log call.
     */
    public void setSelectedItem(ColorItem selectedItem) {
        mSelectedItem = selectedItem;
        WFLog.d(TAG, "setSelectedItem: " + mSelectedItem.getColorName());
    }

    public void setSelectionProgess(boolean status) {
        selectionProgess = status;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the chip, overlay and progress views so binding does no view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private View colorView;
        private ImageView mColorChip;
        private ImageView mColorChipSelected;
        private RelativeLayout itemSelectionProgress;

        public ViewHolder(View itemView) {
            super(itemView);
            this.colorView = itemView;
            mColorChip = itemView.findViewById(R.id.clock_color_chip_image);
            mColorChipSelected = itemView.findViewById(R.id.clock_color_chip_image_overlay);
            itemSelectionProgress = itemView.findViewById(R.id.clock_color_chip_progressbar);
        }
    }
}
