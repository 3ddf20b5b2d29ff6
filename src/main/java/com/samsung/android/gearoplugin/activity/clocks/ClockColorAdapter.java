/*
 * Backs a GridView of color chips, one per color int, in one of two modes chosen by the
 * constructor. In mode 0 the colors come from the font_color string array; in mode 1 they come
 * from the RGB values of ColorItem objects. getView draws each chip, using a dedicated drawable
 * for white-like colors and a tinted drawable for the rest. It shows the selection overlay when
 * the chip matches the current color from SettingsParser, which is the font color in mode 0 and
 * the color table's current color in mode 1. Chip clicks are passed to the parent GridView as item
 * clicks.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.util.RecyclingImageView;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorItem;

import java.util.ArrayList;

public class ClockColorAdapter extends BaseAdapter {
    /**
     * mMode holds one of these two values; the code itself uses the literals 0 and 1.
     */
    private static final int MODE_COLOR_TABLE = 1;
    private static final int MODE_FONT_COLOR = 0;
    private static final String TAG = "ClockColorAdapter";
    private int[] mColors;
    private LayoutInflater mLayoutInflater = null;
    /**
     * Stays 0 unless the ColorItem-list constructor runs.
     */
    private int mMode = 0;

    public ClockColorAdapter(Context context) {
        // mMode is still 0 here, its field default.
        WFLog.i(TAG, "ClockColorAdapter() - mMode : " + this.mMode);
        String[] arrayColor = context.getResources().getStringArray(R.array.font_color);
        this.mColors = new int[arrayColor.length];
        for (int i = 0; i < arrayColor.length; i++) {
            // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB". An entry in another form throws
            // IllegalArgumentException, and the adapter is then not built.
            this.mColors[i] = Color.parseColor(arrayColor[i]);
        }
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ClockColorAdapter(Context context, ArrayList<ColorItem> colors) {
        this.mMode = 1;
        WFLog.i(TAG, "ClockColorAdapter() - mMode : " + this.mMode);
        this.mColors = new int[colors.size()];
        for (int i = 0; i < this.mColors.length; i++) {
            // Colors keep list order, so grid position i shows colors.get(i).
            this.mColors[i] = ClockUtils.rgbtoint(colors.get(i).getR(), colors.get(i).getG(), colors.get(i).getB());
        }
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.mColors.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0, so callers read a chip's color through
        // getSelectedColor(position).
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        WFLog.d(TAG, "getView - position: " + position);
        if (convertView == null) {
            convertView = this.mLayoutInflater.inflate(R.layout.item_clock_color_chip, parent, false);
            holder = new ViewHolder();
            holder.mColorChip = (RecyclingImageView) convertView.findViewById(R.id.clock_color_chip_image);
            holder.mColorChipSelected = (RecyclingImageView) convertView.findViewById(R.id.clock_color_chip_image_overlay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new listener is set on every bind, recycled views included, so the captured position
        // always matches the row shown. performItemClick casts the parent to GridView and passes
        // v.getId() as the item id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WFLog.d(ClockColorAdapter.TAG, "convertView.setOnClickListener() - position: " + position);
                ((GridView) v.getParent()).performItemClick(v, position, v.getId());
            }
        });
        // The overlay is hidden first because a recycled view may still show it from the row it
        // displayed before.
        holder.mColorChipSelected.setVisibility(View.INVISIBLE);
        // White-like colors get their own chip drawable with no color filter; every other color
        // tints the font chip drawable.
        if (isWhiteColor(getSelectedColor(position))) {
            holder.mColorChip.setImageResource(R.drawable.gearmanager_watch_dial_chip_ffffff);
            holder.mColorChip.clearColorFilter();
        } else {
            holder.mColorChip.setImageResource(R.drawable.gearmanager_watch_font_chip);
            holder.mColorChip.setColorFilter(getSelectedColor(position));
        }
        ColorItem color;
        if (this.mMode == 0) {
            color = SettingsParser.getInstance().getSettingsClockPreviewInfo().getFontInfo().getColor();
        } else {
            color = SettingsParser.getInstance().getSettingsClockPreviewInfo().getColorTable().getCurColor();
        }
        // Stays -1 when SettingsParser has no current color.
        int selectedColor = -1;
        if (color != null) {
            selectedColor = ClockUtils.rgbtoint(color.getR(), color.getG(), color.getB());
        }
        // The match is on the packed int, so a chip is marked only when R, G and B all equal the
        // current color. If mColors holds duplicates, every matching chip is marked.
        if (selectedColor == getSelectedColor(position)) {
            holder.mColorChipSelected.setVisibility(View.VISIBLE);
            convertView.requestFocus();
        }
        return convertView;
    }

    public int getSelectedColor(int position) {
        // There is no bounds check: position must be in 0..getCount()-1, or an
        // ArrayIndexOutOfBoundsException is thrown.
        return this.mColors[position];
    }

    private boolean isWhiteColor(int color) {
        // Three colors count as white: 249, 242 or 255 on all three channels.
        return color == ClockUtils.rgbtoint("249", "249", "249") || color == ClockUtils.rgbtoint("242", "242", "242") || color == ClockUtils.rgbtoint("255", "255", "255");
    }

    /**
     * Caches the chip and overlay views in the row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private RecyclingImageView mColorChip;
        private RecyclingImageView mColorChipSelected;
    }
}
