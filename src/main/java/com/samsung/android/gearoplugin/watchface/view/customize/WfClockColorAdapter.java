/*
 * Shows a grid of round color chips and marks the one that matches a selected ColorItem. One
 * constructor parses the colors from the font_color string array. The other converts a list of
 * ColorItem RGB values. Both store the colors as packed ints in mColors. getView recycles chip
 * views through a ViewHolder and tints each chip with its color. It forwards taps to the parent
 * GridView's item-click handling and shows the overlay on the chip whose value equals the selected
 * item. setSelectedItem only replaces the stored item, so the overlay moves on the next getView
 * pass.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.util.RecyclingImageView;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.ColorItem;

import java.util.ArrayList;

public class WfClockColorAdapter extends BaseAdapter {
    private static final String TAG = WfClockColorAdapter.class.getSimpleName();

    /**
     * One packed color int per chip, in display order; getCount, getView and getSelectedColor all
     * index into this array by grid position.
     */
    private int[] mColors;
    private LayoutInflater mLayoutInflater = null;
    /**
     * May be null, in which case getView shows no overlay on any chip.
     */
    private ColorItem mSelectedItem;

    public static final int MODE_FONT_COLOR = 0;
    public static final int MODE_COLOR_TABLE = 1;

    /**
     * Each font_color entry goes through Color.parseColor, so an entry it cannot parse makes this
     * constructor throw IllegalArgumentException.
     */
    public WfClockColorAdapter(Context context, int mode, ColorItem initItem) {
        mSelectedItem = initItem;
        WFLog.i(TAG, "ClockColorAdapter()");
        String[] colorStrings = context.getResources().getStringArray(R.array.font_color);
        int colorCount = colorStrings.length;
        mColors = new int[colorCount];
        for (int i = 0; i < colorCount; i++) {
            mColors[i] = Color.parseColor(colorStrings[i]);
        }
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Chip order follows the list order; an empty list gives a grid with zero chips.
     */
    public WfClockColorAdapter(Context context, ArrayList<ColorItem> colors, ColorItem selectedItem) {
        mSelectedItem = selectedItem;
        WFLog.i(TAG, "ClockColorAdapter()");
        int colorCount = colors.size();
        mColors = new int[colorCount];
        int index = 0;
        for (ColorItem color : colors) {
            mColors[index++] = WatchfaceUtils.rgbtoint(color.getR(), color.getG(), color.getB());
        }
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mColors.length;
    }

    /**
     * Always null, so callers read a chip's color through getSelectedColor(position) instead.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WFLog.d(TAG, "getView - position: " + position);
        final ViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_clock_color_chip, parent, false);
            holder = new ViewHolder();
            holder.mColorChip = (RecyclingImageView) convertView.findViewById(R.id.clock_color_chip_image);
            holder.mColorChipSelected = (RecyclingImageView) convertView.findViewById(R.id.clock_color_chip_image_overlay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is set on every bind because it captures the current position. A clickable
        // item view handles the tap itself, so performItemClick re-raises it on the grid. This
        // needs the item's parent to be a GridView, or the cast throws.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WFLog.d(TAG, "convertView.setOnClickListener() - position: " + position);
                ((GridView) v.getParent()).performItemClick(v, position, v.getId());
            }
        });

        // Reset first because a recycled view may still show the overlay from the chip it showed
        // before.
        holder.mColorChipSelected.setVisibility(View.INVISIBLE);
        int colorValue = getSelectedColor(position);
        // Near-white chips use their own drawable with no tint. clearColorFilter removes a tint
        // left on a recycled view by an earlier colored chip.
        if (isWhiteColor(colorValue)) {
            holder.mColorChip.setImageResource(R.drawable.gearmanager_watch_dial_chip_ffffff);
            holder.mColorChip.clearColorFilter();
        } else {
            holder.mColorChip.setImageResource(R.drawable.gearmanager_watch_font_chip);
            holder.mColorChip.setColorFilter(getSelectedColor(position));
        }
        // -1 is the int for opaque white: Color.parseColor("#FFFFFF") gives 0xFFFFFFFF, which is
        // -1. The null check on the next condition keeps a null selection from matching such a
        // chip.
        int selectedColorValue = -1;
        if (mSelectedItem != null) {
            selectedColorValue = WatchfaceUtils.rgbtoint(mSelectedItem.getR(), mSelectedItem.getG(), mSelectedItem.getB());
        }
        if (mSelectedItem != null && selectedColorValue == colorValue) {
            holder.mColorChipSelected.setVisibility(View.VISIBLE);
            // Gives focus to the selected chip's view so that the chip is the focused item.
            convertView.requestFocus();
        }
        return convertView;
    }

    /**
     * No bounds check: a position outside 0 to getCount() minus 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getSelectedColor(int position) {
        return mColors[position];
    }

    /**
     * Exact match against three light gray levels. For example, 250,250,250 is not in the list, so
     * it gets the tinted chip.
     */
    private boolean isWhiteColor(int selectedColor) {
        return (selectedColor == WatchfaceUtils.rgbtoint("249", "249", "249"))
                || (selectedColor == WatchfaceUtils.rgbtoint("242", "242", "242"))
                || (selectedColor == WatchfaceUtils.rgbtoint("255", "255", "255"));
    }

    /**
     * Does not refresh any views; the overlay moves only when the grid next calls getView.
     */
    public void setSelectedItem(ColorItem selectedItem) {
        mSelectedItem = selectedItem;
    }

    /**
     * Stored as the item view's tag so that a recycled view skips the findViewById lookups.
     */
    private static class ViewHolder {
        private RecyclingImageView mColorChip;
        private RecyclingImageView mColorChipSelected;
    }
}
