/*
 * Shows each entry of a settings item's selections as a tile in an adapter-backed view, one of
 * three tile layouts chosen by the item's setting type string. getView inflates a tile only when
 * no recycled view is passed, through loadLayout, which stores a ViewHolder as the view's tag. It
 * then records the row position in the holder, works out whether the selection is selected, and
 * fills the tile through setViewContents, which branches on the same type string as loadLayout. A
 * tap reads the holder's current position, hands it to the OnClickListener, then calls
 * notifyDataSetChanged so every tile's selected overlay is redrawn. Icons come from a preloaded
 * drawable or from the bitmap storage, and chip colors from the color table, so the constructor
 * used must match the type.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorTables;
import com.samsung.android.hostmanager.aidl.DisplayContent;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selections;

import java.util.ArrayList;

public class SettingsClockIconAdapter extends BaseAdapter {
    private static final String TAG = SettingsClockIconAdapter.class.getSimpleName();

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private final Selections mSelections;
    private final SettingsItemInfo mSettingsItemInfo;
    /**
     * Compared case-insensitively against "layer_bigicon" and "layer_smallicon_text"; any other
     * value, including null, gets the color chip layout and color filling.
     */
    private final String mType;
    private final OnClickListener mOnClickListener;
    /**
     * Set only by the constructor that takes bitmap storage; the other package constructor leaves
     * it null, and it is read only for icons that have no preload.
     */
    private final SettingsClockBitmapStorage mBitmapStorage;
    /**
     * Set only by the color-table constructor; setColorContents dereferences it whenever a
     * selection has an icon color name, so chip-type items need that constructor.
     */
    private final ColorTables mColorTable;

    public interface OnClickListener {
        void onClick(SettingsClockIconAdapter adapter, SettingsItemInfo settingsItemInfo, int position);
    }

    /**
     * Reads the Selections object and the type once, so later replacement of either on
     * settingsItemInfo is not seen, although the Selections contents are read live on every bind.
     * A null Selections is only logged, and getCount then reports zero tiles.
     */
    private SettingsClockIconAdapter(final Context context,
                                     final SettingsItemInfo settingsItemInfo,
                                     final SettingsClockBitmapStorage bitmapStorage,
                                     final ColorTables colorTable,
                                     final OnClickListener onClickListener) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mSettingsItemInfo = settingsItemInfo;
        mSelections = mSettingsItemInfo.getSelections();
        mType = mSettingsItemInfo.getSettingType();

        if (mSelections == null)
            WFLog.e(TAG, "SettingsClockIconAdapter() - wrong selections");

        mOnClickListener = onClickListener;
        mBitmapStorage = bitmapStorage;
        mColorTable = colorTable;
    }

    SettingsClockIconAdapter(final Context context,
                             final SettingsItemInfo settingsItemInfo,
                             final SettingsClockBitmapStorage bitmapStorage,
                             final OnClickListener onClickListener) {
        this(context, settingsItemInfo, bitmapStorage, null, onClickListener);
    }

    SettingsClockIconAdapter(final Context context,
                             final SettingsItemInfo settingsItemInfo,
                             final ColorTables colorTable,
                             final OnClickListener onClickListener) {
        this(context, settingsItemInfo, null, colorTable, onClickListener);
    }

    @Override
    public int getCount() {
        return mSelections == null ? 0 : mSelections.size();
    }

    @Override
    public Selection getItem(int position) {
        WFLog.i(TAG, "getItem() - position : " + position);
        return mSelections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not follow a selection if the list is
        // reordered.
        return position;
    }

    private static class ViewHolder {
        private ImageView itemImage;
        private ImageView itemSelected;
        private TextView itemText;
        /**
         * Rewritten on every bind, so a recycled view reports the row it currently shows rather
         * than the one it was inflated for.
         */
        private int position;
    }

    private View loadLayout(final int position) {
        ViewHolder viewHolder = new ViewHolder();
        LayoutInflater layoutInflater = mLayoutInflater;
        View convertView;
        if ("layer_bigicon".equalsIgnoreCase(mType)) {
            // Inflated with no parent, so the item layout's root layout parameters are not applied
            // from a parent here.
            convertView = layoutInflater.inflate(R.layout.item_clock_hand_style, null);
            viewHolder.itemImage = convertView.findViewById(R.id.clock_hand_style_imageview);
            viewHolder.itemSelected = convertView.findViewById(R.id.clock_hand_style_imageview_overlay);
        } else if ("layer_smallicon_text".equalsIgnoreCase(mType)) {
            convertView = layoutInflater.inflate(R.layout.item_clock_dial_style_complication, null);
            viewHolder.itemImage = convertView.findViewById(R.id.dial_style_complication);
            viewHolder.itemSelected = convertView.findViewById(R.id.dial_style_complication_overlay);
            viewHolder.itemText = convertView.findViewById(R.id.complication_grid_item_textview);
        } else {
            convertView = layoutInflater.inflate(R.layout.item_clock_color_chip, null);
            viewHolder.itemImage = convertView.findViewById(R.id.clock_color_chip_image);
            // The chip drawable is set once at inflation; each bind only changes its tint in
            // setColorContents.
            viewHolder.itemImage.setImageResource(R.drawable.gearmanager_watch_font_chip);
            viewHolder.itemSelected = convertView.findViewById(R.id.clock_color_chip_image_overlay);
        }

        // getView and the click listener both read the holder back through this tag, so every view
        // this adapter returns carries one.
        convertView.setTag(viewHolder);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position comes from the tag at tap time, not from the loadLayout parameter,
                // because the view may have been rebound to another row since inflation.
                int position = ((ViewHolder) v.getTag()).position;
                WFLog.d(TAG, "convertView::OnClick() - position: " + position);
                mOnClickListener.onClick(SettingsClockIconAdapter.this, mSettingsItemInfo, position);
                // Rebinding all tiles lets the overlay move to whatever the listener marked as
                // selected.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * z shows or hides the overlay. The chip is tinted with the value found in the color table for
     * the selection's color name, and a found item with no value clears the tint. When the name or
     * the table entry is missing, the tint is left as it was, which on a recycled view is the
     * previous row's.
     */
    private void setColorContents(ViewHolder viewHolder, Selection selection, boolean z) {
        if (z) {
            viewHolder.itemSelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemSelected.setVisibility(View.INVISIBLE);
        }

        String color = selection.getIconColor();
        if (color != null) {
            ColorItem colorItem = mColorTable.getColor(color);
            if (colorItem != null) {
                Integer colorValue = colorItem.getValue();
                if (colorValue != null)
                    viewHolder.itemImage.setColorFilter(colorValue.intValue());
                else
                    viewHolder.itemImage.setColorFilter(null);
            } else {
                WFLog.e(TAG, "colorItem is null!!");
            }
        } else {
            WFLog.e(TAG, "setColorContents() - color is null. selection id : " + selection.getId());
        }
    }

    /**
     * Draws the icon first, then colors the caption by selected state. A null text leaves the old
     * caption in place, and the fixed filter set last overrides any tint from earlier binds.
     */
    private void setIconTextContents(ViewHolder viewHolder, Selection selection, boolean z) {
        setIconContents(viewHolder, selection, z); // Add icon.
        if (z) {
            viewHolder.itemText.setTextColor(ContextCompat.getColor(mContext, R.color.dialog_cursor_color));
        } else {
            viewHolder.itemText.setTextColor(ContextCompat.getColor(mContext, R.color.popup_title_text));
        }

        String text = selection.getText();
        if (text != null)
            viewHolder.itemText.setText(text);
        int color = mContext.getResources().getColor(R.color.complications_resources_filter_color);
        viewHolder.itemImage.setColorFilter(color);
    }

    /**
     * A preload display content wins: its content is looked up as a drawable name in this app's
     * package, and getIdentifier returns 0 when no such drawable exists. Without a preload, the
     * icon image path is used as the key into the bitmap storage.
     */
    private void setIconContents(ViewHolder viewHolder, Selection selection, boolean z) {
        if (z) {
            viewHolder.itemSelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemSelected.setVisibility(View.INVISIBLE);
        }
        DisplayContent displayContent = selection.getDisplayContent(DisplayContent.Type.ICON_IMAGE_PRELOAD);
        if (displayContent != null) {
            if (displayContent.getContent() != null) {
                int icon = mContext.getResources().getIdentifier(displayContent.getContent(), "drawable", mContext.getPackageName());
                if (icon != 0) {
                    viewHolder.itemImage.setImageResource(icon);
                } else {
                    WFLog.e(TAG, "setIconContents() - can't find preload : " + displayContent);
                }
            } else {
                WFLog.e(TAG, "setIconContents() - wrong preload DisplayContent : " + displayContent);
            }
        } else {
            String iconImage = selection.getIconImage();
            if (iconImage != null) {
                viewHolder.itemImage.setImageBitmap(mBitmapStorage.getIconBitmap(iconImage));
            } else {
                WFLog.e(TAG, "setIconContents() - path is null. selection id : " + selection.getId());
            }
        }
    }

    /**
     * Uses the same type checks in the same order as loadLayout, so the holder fields a branch
     * uses, such as itemText, were filled at inflation.
     */
    private void setViewContents(ViewHolder viewHolder, Selection selection, boolean z) {
        if ("layer_bigicon".equalsIgnoreCase(mType)) {
            setIconContents(viewHolder, selection, z);
        } else if ("layer_smallicon_text".equalsIgnoreCase(mType)) {
            setIconTextContents(viewHolder, selection, z);
        } else {
            setColorContents(viewHolder, selection, z);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = loadLayout(position);
        }

        viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.position = position;
        Selection selection = mSelections.get(position);
        ArrayList<Selection> selectedItems = mSelections.getSelected();
        // A tile counts as selected if the selected list contains it by equals, or if exactly one
        // selection is selected and it has the same id. For example, a selected list holding one
        // separate object with id "a" still marks the tile whose id is "a"; with two selected,
        // only the contains check applies.
        boolean z = (selectedItems != null && selectedItems.contains(selection))
                || (selectedItems != null && selectedItems.size() == 1 && selection.getId().equals(selectedItems.get(0).getId()));

        setViewContents(viewHolder, selection, z);
        if (z) {
            // Moves focus to each selected tile as it is bound.
            convertView.requestFocus();
        }
        return convertView;
    }
}
