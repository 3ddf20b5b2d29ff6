/*
 * Adapter for a RecyclerView that shows the choices of one settings item as big icons,
 * icon-and-text cells or tinted color chips, picked by the item's setting type string. That string
 * chooses the layout in onCreateViewHolder, the views that ViewHolder looks up and the filler that
 * setViewContents calls, so these three branches must stay in step. Binding marks a cell as
 * selected when its Selection is in the Selections' selected list, or when exactly one entry is
 * selected and its id matches. A click passes the adapter, the item info and the position to the
 * listener, then redraws every cell so the selection marks follow the change.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorTables;
import com.samsung.android.hostmanager.aidl.DisplayContent;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selections;

import java.util.ArrayList;

public class SettingsClockTypesAdapter extends RecyclerView.Adapter<SettingsClockTypesAdapter.ViewHolder> {
    private static final String TAG = SettingsClockTypesAdapter.class.getSimpleName();

    private final Context mContext;

    private final LayoutInflater mLayoutInflater;
    /**
     * Read from the item info once at construction, so if setSelections later replaces the item's
     * selections object, this adapter keeps binding and counting the old one.
     */
    private final Selections mSelections;
    /**
     * Compared without regard to case against "layer_bigicon" and "layer_smallicon_text"; any
     * other value, null included, means color chips.
     */
    private final String mType;
    private final OnClickListener mOnClickListener;
    private final SettingsItemInfo mSettingsItemInfo;
    /**
     * Supplies bitmaps for icons given by path; it is null when the adapter is built through the
     * color-table constructor.
     */
    private final SettingsClockBitmapStorage mBitmapStorage;
    /**
     * Maps a selection's icon color name to a tint value; it is null when the adapter is built
     * through the bitmap-storage constructor.
     */
    private final ColorTables mColorTable;

    /**
     * Interface definition for callback to be invoked when the view is clicked.
     */
    public interface OnClickListener {
        /**
         * Receives the position the clicked cell was bound at; the adapter redraws all cells right
         * after this returns.
         */
        void onClick(SettingsClockTypesAdapter adapter, SettingsItemInfo info, int position);
    }

    /**
     * Both package-level constructors delegate here, each filling exactly one of bitmap storage
     * and color table and passing null for the other. A null selections object is only logged, and
     * construction still completes.
     */
    private SettingsClockTypesAdapter(final Context context, final SettingsItemInfo settingsItemInfo,
                                      final SettingsClockBitmapStorage bitmapStorage, final ColorTables colorTable,
                                      final OnClickListener listener) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSettingsItemInfo = settingsItemInfo;
        mSelections = mSettingsItemInfo.getSelections();
        mType = mSettingsItemInfo.getSettingType();
        if (mSelections == null) {
            WFLog.e(TAG, "SettingsClockTypesAdapter() - wrong selections");
        }
        mOnClickListener = listener;
        mBitmapStorage = bitmapStorage;
        mColorTable = colorTable;
    }

    /**
     * ClockTypesAdapter
     * @param context : callee context
     * @param settingsItemInfo : SettingsItemInfo
     * @param listener : listener
     */
    SettingsClockTypesAdapter(final Context context, final SettingsItemInfo settingsItemInfo,
                              final SettingsClockBitmapStorage bitmapStorage, final OnClickListener listener) {
        this(context, settingsItemInfo, bitmapStorage, null, listener);
    }

    /**
     * ClockTypesAdapter
     * @param context : callee context
     * @param settingsItemInfo : SettingsItemInfo
     * @param listener : listener
     */
    SettingsClockTypesAdapter(final Context context, final SettingsItemInfo settingsItemInfo,
                              final ColorTables colorTable, final OnClickListener listener) {
        this(context, settingsItemInfo, null, colorTable, listener);
    }

    /**
     * Indexes the same selections list that binding and getItemCount use, so a position from the
     * listener maps to the Selection shown in that cell.
     */
    public Selection getItem(final int position) {
        WFLog.i(TAG, "getItem() - position : " + position);

        return mSelections.get(position);
    }

    /**
     * Inflates with no parent, so layout params from the XML root are not applied; the view type
     * argument is not used because every cell of one adapter shares the type taken from the item
     * info.
     */
    @Override
    public SettingsClockTypesAdapter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        final View view;

        if ("layer_bigicon".equalsIgnoreCase(mType)) {
            view = mLayoutInflater.inflate(R.layout.item_clock_hand_style, null);
        } else if ("layer_smallicon_text".equalsIgnoreCase(mType)) {
            view = mLayoutInflater.inflate(R.layout.item_clock_dial_style_complication, null);
        } else {
            view = mLayoutInflater.inflate(R.layout.item_clock_color_chip, null);
        }

        return new ViewHolder(view);
    }
    /**
     * The position itself serves as the item id.
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }
    @Override
    public void onBindViewHolder(final SettingsClockTypesAdapter.ViewHolder holder, final int position) {
        // The listener keeps the position from bind time, and the full notifyDataSetChanged that
        // follows rebinds every cell, which refreshes both the selection marks and these captured
        // positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WFLog.d(TAG, "convertView::OnClick() - position: " + position);

                mOnClickListener.onClick(SettingsClockTypesAdapter.this, mSettingsItemInfo, position);
                SettingsClockTypesAdapter.this.notifyDataSetChanged();
            }
        });

        // Set View Contents
        final Selection selection = mSelections.get(holder.getAdapterPosition());

        // Example: the selected list holds one Selection with id "a" that contains does not find
        // equal to this cell's Selection, also id "a"; the size is 1, so the id comparison still
        // marks the cell. With two or more selected entries, only contains decides.
        boolean selected = false;
        final ArrayList<Selection> selections = mSelections.getSelected();
        if (selections != null) {
            selected = selections.contains(selection);

            if (!selected && (selections.size() == 1)) {
                selected = selection.getId().equals(selections.get(0).getId());
            }
        }
        setViewContents(holder, selection, selected);

        // set focus
        if (selected) {
            // Focus moves to the selected cell on each bind, so after a redraw the focused cell is
            // the one that is marked.
            holder.itemView.requestFocus();
        }
    }

    @Override
    public int getItemCount() {
        return mSelections.size();
    }

    /**
     * Shows the mark with INVISIBLE rather than GONE so the cell keeps its size. The chip image
     * that ViewHolder set is tinted with the value the color table gives for the selection's icon
     * color name.
     */
    private void setColorContents(final ViewHolder holder, final Selection selection, boolean selected) {
        if (selected) {
            holder.itemSelected.setVisibility(View.VISIBLE);
        } else {
            holder.itemSelected.setVisibility(View.INVISIBLE);
        }

        final String color = selection.getIconColor();
        if (color != null) {
            final Integer rgb = mColorTable.getColor(color).getValue();
            // A null value clears the tint this recycled holder may carry from an earlier bind.
            if (rgb != null) {
                holder.itemImage.setColorFilter(rgb);
            } else {
                holder.itemImage.setColorFilter(null);
            }
        } else {
            WFLog.e(TAG, "setColorContents() - color is null. selection id : " + selection.getId());
        }
    }

    /**
     * Sets the icon and mark as setIconContents does, then colors the label with the cursor color
     * when the cell is selected and the popup title color when it is not.
     */
    private void setIconTextContents(final ViewHolder holder, final Selection selection,
                                     boolean selected) {
        setIconContents(holder, selection, selected);

        if(selected) {
            holder.itemText.setTextColor(ContextCompat.getColor(mContext,
                    R.color.dialog_cursor_color));
        } else {
            holder.itemText.setTextColor(ContextCompat.getColor(mContext,
                    R.color.popup_title_text));
        }
        final String text = selection.getText();
        if (text != null) {
            holder.itemText.setText(text);
        }
    }

    /**
     * Prefers a preloaded drawable named by the ICON_IMAGE_PRELOAD display content; without one it
     * loads a bitmap from the bitmap storage by the selection's icon image path. The selection
     * mark is set before either branch.
     */
    private void setIconContents(final ViewHolder holder, final Selection selection,
                                 boolean selected) {
        if (selected) {
            holder.itemSelected.setVisibility(View.VISIBLE);
        } else {
            holder.itemSelected.setVisibility(View.INVISIBLE);
        }

        final DisplayContent preload = selection.getDisplayContent(DisplayContent.Type.ICON_IMAGE_PRELOAD);
        if (preload != null) {
            // Preloaded resource
            if (preload.getContent() == null) {
                WFLog.e(TAG, "setIconContents() - wrong preload DisplayContent : " + preload);
                return;
            }

            // Resolves the name to a drawable in this app's package; getIdentifier returns 0 when
            // no such drawable exists, and then the image is left as it was.
            final int identifier = mContext.getResources().getIdentifier(preload.getContent(),
                    "drawable", mContext.getPackageName());
            if (identifier != 0) {
                holder.itemImage.setImageResource(identifier);
            } else {
                WFLog.e(TAG, "setIconContents() - can't find preload : " + preload);
            }

        } else {
            // Get from path
            final String path = selection.getIconImage();
            if (path != null) {
                // This branch calls the bitmap storage, so it depends on the adapter having been
                // built with one.
                holder.itemImage.setImageBitmap(mBitmapStorage.getIconBitmap(path));
            } else {
                WFLog.e(TAG, "setIconContents() - path is null. selection id : " + selection.getId());
            }
        }
    }

    /**
     * Uses the same type test as onCreateViewHolder and ViewHolder, so each filler finds the views
     * it writes to.
     */
    private void setViewContents(final ViewHolder holder, final Selection selection, boolean selected) {
        if ("layer_bigicon".equalsIgnoreCase(mType)) {
            setIconContents(holder, selection, selected);
        } else if ("layer_smallicon_text".equalsIgnoreCase(mType)) {
            setIconTextContents(holder, selection, selected);
        } else {
            setColorContents(holder, selection, selected);
        }
    }

    /**
     * Inner, not static, so it can read mType; itemText is looked up only for the icon-and-text
     * type and stays null for the other two.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemImage;
        private ImageView itemSelected;
        private TextView itemText;

        public ViewHolder(View itemView) {
            super(itemView);

            if ("layer_bigicon".equalsIgnoreCase(mType)) {
                itemImage = itemView.findViewById(R.id.clock_hand_style_imageview);
                itemSelected = itemView.findViewById(R.id.clock_hand_style_imageview_overlay);
            } else if ("layer_smallicon_text".equalsIgnoreCase(mType)) {
                itemImage = itemView.findViewById(R.id.dial_style_complication);
                itemSelected = itemView.findViewById(R.id.dial_style_complication_overlay);
                itemText = itemView.findViewById(R.id.complication_grid_item_textview);
            } else {
                itemImage = itemView.findViewById(R.id.clock_color_chip_image);
                // The chip drawable is set once when the holder is created; binding changes only
                // its tint.
                itemImage.setImageResource(R.drawable.gearmanager_watch_font_chip);

                itemSelected = itemView.findViewById(R.id.clock_color_chip_image_overlay);
            }
        }
    }
}
