/*
 * Shows the choices of one watch-face setting as a RecyclerView grid: large icons, icons with
 * text, or color chips, chosen by the setting type string. The constructors deep-copy the given
 * SettingsItemInfo, drop choices that the host's conditional table marks unsupported, and take the
 * starting selected index from the copy. onCreateViewHolder and ViewHolder pick a layout and its
 * view ids by mType. onBindViewHolder works out whether an item is selected and hands it to one of
 * three renderers through setViewContents. The shared selectionProgess flag dims items and swaps
 * the selection overlay for a progress view. Clicks and the update methods change only the
 * adapter's copy.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.ColorTables;
import com.samsung.android.hostmanager.aidl.DisplayContent;
import com.samsung.android.hostmanager.aidl.ISelection;
import com.samsung.android.hostmanager.aidl.Selections;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class WfClockIconRecyclerAdapter extends RecyclerView.Adapter<WfClockIconRecyclerAdapter.ViewHolder> {
    private static final String TAG = WfClockIconRecyclerAdapter.class.getSimpleName();
    /**
     * While true, binding dims every item to 0.7 alpha and disables it, and the selected item
     * shows the progress view instead of the overlay. Neither this field nor setSelectionProgess
     * triggers a redraw, so it only takes effect on the next bind.
     */
    public boolean selectionProgess = false;

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;

    private final String mType;
    private final Selections mSelections;
    private final SettingsItemInfo mSettingsItemInfo;

    private final OnClickListener mOnClickListener;
    private final OnEditClickListener mOnEditClickListener;

    private final ColorTables mColorTable;

    /**
     * Written at construction, on item click, when a selected item is bound, and by setSelected.
     * The adapter never reads it itself; it is exposed only through getSelectedItemIndex.
     */
    private int mSelectedItemIndex;

    /**
     * Variant without an edit listener, so mOnEditClickListener stays null here. This constructor
     * reads the type from the copy, while the other reads it from the argument.
     */
    public WfClockIconRecyclerAdapter(final Context context,
                                      final SettingsItemInfo selectionSettingItem,
                                      final ColorTables colorTable,
                                      final OnClickListener onClickListener) {

        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The copy comes first so that the removals in checkConditionalComplication and later
        // select calls change only this adapter's data, not the caller's SettingsItemInfo.
        mSettingsItemInfo = copySettingsItemInfo(selectionSettingItem);
        checkConditionalComplication(mSettingsItemInfo);

        this.mType = mSettingsItemInfo.getSettingType();
        this.mSelections = mSettingsItemInfo.getSelections();

        // Selections may be null. In that case getItemCount returns 0 and nothing is ever bound,
        // so the index keeps its default of 0.
        if (mSelections != null) {
            setSelectedItemIndex(mSelections.getSelectedIndex());
        }
        if (mSelections == null) {
            WFLog.e(TAG, "SettingsClockIconAdapter() - wrong selections");
        }
        this.mOnClickListener = onClickListener;
        this.mOnEditClickListener = null;
        this.mColorTable = colorTable;
    }

    public WfClockIconRecyclerAdapter(final Context context,
                                final SettingsItemInfo selectionSettingItem,
                                final ColorTables colorTable,
                                final OnClickListener onClickListener,
                                final OnEditClickListener onEditClickListener) {

        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mSettingsItemInfo = copySettingsItemInfo(selectionSettingItem);
        checkConditionalComplication(mSettingsItemInfo);

        this.mSelections = mSettingsItemInfo.getSelections();

        if (mSelections != null) {
            setSelectedItemIndex(mSelections.getSelectedIndex());
        }
        // Unlike the first constructor, the type is taken from the caller's original object rather
        // than the copy.
        this.mType = selectionSettingItem.getSettingType();
        if (mSelections == null) {
            WFLog.e(TAG, "SettingsClockIconAdapter() - wrong selections");
        }
        this.mOnClickListener = onClickListener;
        this.mOnEditClickListener = onEditClickListener;
        this.mColorTable = colorTable;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clear() {
        // Releases only the adapter's own copy, because the constructor never keeps the caller's
        // object.
        if (mSettingsItemInfo != null) {
            mSettingsItemInfo.destroy();
        }
    }

    // Deep copy through a JSON round trip
    SettingsItemInfo copySettingsItemInfo(SettingsItemInfo srcItemsInfo) {
        // Serializing to JSON and parsing back builds a new object graph. Later edits to the
        // result do not reach srcItemsInfo.
        Gson publicGson = WatchFaceUtil.getInterfaceGson();
        return publicGson.fromJson(publicGson.toJson(srcItemsInfo), SettingsItemInfo.class);
    }

    // Removes selections whose conditional content is marked as unsupported
    void checkConditionalComplication(SettingsItemInfo itemsInfo) {
        WFLog.i(TAG, "checkConditionalComplication");

        // The table maps a conditional content string to whether that content is supported. A null
        // table skips all filtering.
        HashMap<String, Boolean> resMap =
                HostManagerInterface.getInstance().getConditionalComplicationTable();
        WFLog.i(TAG, "checkConditionalComplication start - " + resMap);

        if (resMap != null) {
            DisplayContent dc = null;
            WFLog.i(TAG, "checkConditionalComplication itemsInfo : " + itemsInfo.getName());
            if (itemsInfo.getSelections() != null && itemsInfo.getSelections().size() > 0) {
                Selections itemSelections = itemsInfo.getSelections();
                int inx = 0;
                // The loop walks backwards so that removing index inx never shifts an element
                // still to be visited. For example, with three items, removing index 1 leaves
                // index 0 unchanged for the next step.
                for (inx = itemSelections.size() - 1; inx >= 0; inx--) {
                    ISelection itemSelection = itemSelections.get(inx);
                    dc = itemSelection.getDisplayContent(DisplayContent.Type.CONDITIONAL);
                    if (dc != null && dc.getContent() != null) {
                        Boolean current = resMap.get(dc.getContent());
                        WFLog.d(TAG, "checkConditionalComplication check : " + dc.getContent() + "   support : " + current);
                        // Only an explicit false removes the item. A missing key (null) or true
                        // keeps it, as does a selection with no conditional content.
                        if (current != null && !current) {
                            WFLog.e(TAG, dc.getContent() + " - itemSelection removed!!! ");
                            itemSelections.remove(inx);
                        }
                    }
                }
            }
        }
    }

    public int getSelectedItemIndex() {
        return mSelectedItemIndex;
    }

    public void setSelectedItemIndex(int selectedIndex) {
        this.mSelectedItemIndex = selectedIndex;
    }

    public ISelection getItem(int position) {
        WFLog.i(TAG, "getItem() - position : " + position);
        // This reads the filtered list, so positions match what the grid shows, not the caller's
        // original list.
        return mSelections.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        WFLog.d(TAG, "onCreateViewHolder, position: " + position);
        View convertView;
        if ("layer_bigicon".equalsIgnoreCase(mType)) {
            // Inflating with a null parent means the root layout parameters from the XML are not
            // applied to the item view.
            convertView = mLayoutInflater.inflate(R.layout.item_clock_hand_style, null);
        } else if ("layer_smallicon_text".equalsIgnoreCase(mType)) {
            convertView = mLayoutInflater.inflate(R.layout.item_clock_dial_style_complication, null);
        } else {
            convertView = mLayoutInflater.inflate(R.layout.wf_item_clock_color_chip, null);
        }
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        WFLog.d(TAG, "onBindViewHolder, position: " + position);
        // The listener captures the position of this bind. The caller's listener runs before the
        // index is updated, so during the callback getSelectedItemIndex still returns the previous
        // choice. notifyDataSetChanged then rebinds every item so the overlays move.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WFLog.d(TAG, "convertView::OnClick() - position: " + position);
                mOnClickListener.onClick(WfClockIconRecyclerAdapter.this, mSettingsItemInfo, position);
                setSelectedItemIndex(position);
                notifyDataSetChanged();
            }
        });
        ISelection selection = mSelections.get(position);
        boolean isSelected = false;
        ArrayList<ISelection> selected = mSelections.getSelected();
        if (selected != null) {
            // First test is list membership. The fallback also marks an item selected when exactly
            // one entry is selected and has the same id, which covers a different object carrying
            // the same id.
            isSelected = selected.contains(selection);

            if ((!isSelected)
                    && (selected.size() == 1)
                    && (selection.getId().equals(selected.get(0).getId()))) {
                isSelected = true;
            }
        }
        setViewContents(viewHolder, selection, isSelected, position);
        // A selected item takes focus and becomes the index when bound. If several are selected,
        // whichever is bound last decides the index.
        if (isSelected) {
            viewHolder.itemView.requestFocus();
            setSelectedItemIndex(position);
        }
        // This applies to the whole item view, on top of the image alpha set in
        // setVisibilityForIcon.
        viewHolder.iconView.setEnabled(!selectionProgess);
        viewHolder.iconView.setAlpha(selectionProgess ? 0.7f : 1.0f);
    }

    @Override
    public int getItemCount() {
        if (mSelections != null) {
            return mSelections.size();
        }
        WFLog.i(TAG, "getCount selection is NULL !");
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Which fields are found depends on mType. itemText and editButton are only set for
         * layer_smallicon_text and stay null for the other two layouts.
         */
        private View iconView;
        private ImageView itemImage;
        private ImageView itemSelected;
        private RelativeLayout itemSelectionProgress;
        private TextView itemText;
        private ImageView editButton;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView;
            if ("layer_bigicon".equalsIgnoreCase(mType)) {
                itemImage = itemView.findViewById(R.id.clock_hand_style_imageview);
                itemSelected = itemView.findViewById(R.id.clock_hand_style_imageview_overlay);
                itemSelectionProgress = itemView.findViewById(R.id.clock_hand_style_progressbar);
            } else if ("layer_smallicon_text".equalsIgnoreCase(mType)) {
                itemImage = itemView.findViewById(R.id.dial_style_complication);
                itemSelected = itemView.findViewById(R.id.dial_style_complication_overlay);
                itemText = itemView.findViewById(R.id.complication_grid_item_textview);
                itemSelectionProgress = itemView.findViewById(R.id.dial_style_progressbar);
                editButton = itemView.findViewById(R.id.complication_edit_button);
            } else {
                itemImage = itemView.findViewById(R.id.clock_color_chip_image);
                itemSelected = itemView.findViewById(R.id.clock_color_chip_image_overlay);
                itemSelectionProgress = itemView.findViewById(R.id.clock_color_chip_progressbar);
            }
        }
    }

    /**
     * A named color is looked up in mColorTable first. Otherwise the string is parsed directly, so
     * "#FF0000" not present in the table gives 0xFFFF0000 as the tint. Color.parseColor throws
     * IllegalArgumentException for strings it cannot parse.
     */
    private void setColorContents(ViewHolder viewHolder, ISelection selection, boolean isSelected) {
        WFLog.d(TAG, "setColorContents");
        setVisibilityForIcon(viewHolder, isSelected);

        String color = selection.getIconColor();
        WFLog.d(TAG, "color: " + color);

        if (color != null) {
            Integer colorValue = null;
            if (mColorTable != null && mColorTable.getColor(color) != null){
                colorValue = mColorTable.getColor(color).getValue();
            }else{
                colorValue = Color.parseColor(color);
            }
            WFLog.d(TAG, "colorValue: " + colorValue);
            // A null here can only come from the table entry's value, since parseColor always
            // returns a number.
            if (colorValue != null) {
				viewHolder.itemImage.setColorFilter(colorValue);
            } else {
                viewHolder.itemImage.setColorFilter(null);
            }
        } else {
            WFLog.e(TAG, "setColorContents() - checking for various color image ");
            // With no color, any earlier tint from a recycled holder is cleared, and the chip
            // falls back to a preload drawable named in the display content.
            viewHolder.itemImage.clearColorFilter();

            DisplayContent preloadDC = selection.getDisplayContent(DisplayContent.Type.ICON_IMAGE_PRELOAD);
            if (preloadDC != null) {
                if (preloadDC.getContent() == null) {
                    WFLog.e(TAG, "setColorContents() - wrong preload DisplayContent : "
                            + preloadDC);
                    // This return leaves the image that the recycled holder already showed; only
                    // the tint was reset.
                    return;
                }
                int res = mContext.getResources()
                        .getIdentifier(preloadDC.getContent(), "drawable", mContext.getPackageName());
                // getIdentifier returns 0 when no drawable with that name exists in this package,
                // so the image is emptied instead.
                if (res != 0) {
                    viewHolder.itemImage.setImageResource(res);
                } else {
                    viewHolder.itemImage.setImageDrawable(null);
                    WFLog.e(TAG, "setColorContents() - can't find preload : " + preloadDC);
                }
            } else {
                WFLog.e(TAG, "setColorContents() - color is null. selection id : "
                        + selection.getId());
            }
        }
    }

    /**
     * Renders the icon first, then sets the text color by selection state. It shows an edit button
     * only for selections whose getEditable is non-null.
     */
    private void setIconTextContents(ViewHolder viewHolder, ISelection selection, boolean isSelected, final int position) {
        setIconContents(viewHolder, selection, isSelected);
        if (isSelected) {
            viewHolder.itemText.setTextColor(ContextCompat.getColor(mContext, R.color.my_wf_list_selected_clock_border_color));
        } else {
            viewHolder.itemText.setTextColor(ContextCompat.getColor(mContext, R.color.popup_title_text));
        }

        String text = selection.getText();
        if (text != null) {
            viewHolder.itemText.setText(text);
        } else {
            // Empty text rather than nothing, so a recycled view never keeps another item's label.
            viewHolder.itemText.setText("");
        }
        if (selection.getEditable() != null) {
            viewHolder.editButton.setVisibility(View.VISIBLE);
            // The edit listener captures this bind's position and hands the adapter's copy to
            // mOnEditClickListener. It then redraws all items but, unlike the item click, leaves
            // the selected index unchanged.
            viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WFLog.d(TAG, "editButton::OnClick() - position: " + position);
                    mOnEditClickListener.onClick(WfClockIconRecyclerAdapter.this, mSettingsItemInfo, position);
                    notifyDataSetChanged();
                }
            });
        } else {
            viewHolder.editButton.setVisibility(View.GONE);
            viewHolder.editButton.setOnClickListener(null);
        }
        // Every icon in this layout gets the same tint, selected or not, applied after
        // setIconContents has set the image.
        int color = mContext.getResources().getColor(R.color.complications_resources_filter_color);
        viewHolder.itemImage.setColorFilter(color);
    }

    /**
     * Three states: selected while in progress shows the progress view, brought to front, with the
     * image at 0.7 alpha. Selected otherwise shows the overlay at full alpha. Not selected hides
     * both at full alpha.
     */
    private void setVisibilityForIcon(ViewHolder viewHolder, boolean isSelected) {
        if (isSelected) {
            if (selectionProgess) {
                viewHolder.itemSelectionProgress.setVisibility(View.VISIBLE);
                viewHolder.itemSelected.setVisibility(View.INVISIBLE);
                viewHolder.itemImage.setAlpha(0.7f);
                viewHolder.itemSelectionProgress.bringToFront();
            } else {
                viewHolder.itemSelectionProgress.setVisibility(View.INVISIBLE);
                viewHolder.itemSelected.setVisibility(View.VISIBLE);
                viewHolder.itemImage.setAlpha(1.0f);
            }
        } else {
            viewHolder.itemSelectionProgress.setVisibility(View.INVISIBLE);
            viewHolder.itemSelected.setVisibility(View.INVISIBLE);
            viewHolder.itemImage.setAlpha(1.0f);
        }
    }

    /**
     * Image sources are tried in order: preload drawable, then editable drawable, then a file
     * loaded with Glide. The first one present wins and returns.
     */
    private void setIconContents(ViewHolder viewHolder, ISelection selection, boolean isSelected) {

        WFLog.d(TAG, "setIconContents: " + "");
        setVisibilityForIcon(viewHolder, isSelected);

        DisplayContent preloadDC = selection.getDisplayContent(DisplayContent.Type.ICON_IMAGE_PRELOAD);
        if (preloadDC != null) {
            if (preloadDC.getContent() == null) {
                WFLog.e(TAG, "setIconContents() - wrong preload DisplayContent : " + preloadDC);
                viewHolder.itemImage.setImageDrawable(null);
                return;
            }
            int res = mContext.getResources().getIdentifier(preloadDC.getContent(), "drawable", mContext.getPackageName());
            if (res != 0) {
                viewHolder.itemImage.setImageResource(res);
            } else {
                viewHolder.itemImage.setImageDrawable(null);
                WFLog.e(TAG, "setIconContents() - can't find preload : " + preloadDC);
            }
            return;
        }
        DisplayContent editableDC = selection.getDisplayContent(DisplayContent.Type.EDITABLE);
        if (editableDC != null) {
            if (editableDC.getContent() == null) {
                WFLog.e(TAG, "setIconContents() - wrong preload DisplayContent : " + editableDC);
                return;
            }
            int res = mContext.getResources()
                    .getIdentifier(editableDC.getContent(), "drawable", mContext.getPackageName());
            viewHolder.itemImage.setImageResource(res);
            return;
        }
        // The file path is the clock resource folder joined with the country-specific relative
        // path for the selection's icon image. A null relative path leaves path null.
        String iconPath = WatchfaceUtils.getCountryImageFilepath(mContext, selection.getIconImage());
        String path = iconPath == null ? null : WatchfaceUtils.getClockRscFolderFullPath(mContext)
                + iconPath;
        WFLog.e(TAG, "setIconContents() - path : " + path);

        if (path != null) {
            int size = (int) mContext.getResources().getDimension(R.dimen.clocks_setting_gridview_item_size);
            // Loads with a circular crop, scaled to the grid item size in pixels, for both width
            // and height.
            Glide.with(mContext).load(path)
                    .apply(RequestOptions.circleCropTransform())
                    .override(size, size)
                    .into(viewHolder.itemImage);

        } else {
            // Clearing cancels any pending Glide load into this recycled view and removes its
            // previous image.
            Glide.with(mContext).clear(viewHolder.itemImage);
            WFLog.e(TAG, "setIconContents() - path is null. selection id : "
                    + selection.getId());
        }
    }

    /**
     * The type strings must match those in onCreateViewHolder and ViewHolder; otherwise a renderer
     * would touch views that were never found.
     */
    private void setViewContents(ViewHolder viewHolder, ISelection selection, boolean isSelected, int position) {
        WFLog.d(TAG, "setViewContents");
        if ("layer_bigicon".equalsIgnoreCase(mType)) {
            setIconContents(viewHolder, selection, isSelected);
        } else if ("layer_smallicon_text".equalsIgnoreCase(mType)) {
            setIconTextContents(viewHolder, selection, isSelected, position);
        } else {
            setColorContents(viewHolder, selection, isSelected);
        }
    }

    public void setSelectionProgess(boolean selectionProgess) {
        this.selectionProgess = selectionProgess;
    }

    /**
     * Marks the position as selected in the copy and returns the first selected entry, or null. It
     * neither updates mSelectedItemIndex nor redraws, so the caller must do both if needed.
     */
    public ISelection updateSelectionValue(int selectedPosition) {
        if (mSettingsItemInfo != null && mSettingsItemInfo.getSelections() != null) {
            mSettingsItemInfo.getSelections().select(selectedPosition);
            if (mSettingsItemInfo.getSelections().getSelected().size() > 0) {
                WFLog.d(TAG, "updateSelectionValue returning : " + mSettingsItemInfo.getSelections().getSelected().get(0).getId());
                return mSettingsItemInfo.getSelections().getSelected().get(0);
            }
        }
        WFLog.d(TAG, "updateSelectionValue returning null!!");
        return null;
    }

    public interface OnClickListener {
        /**
         * Receives the adapter's filtered copy, so position indexes into that copy's selections,
         * not the caller's original list.
         */
        void onClick(WfClockIconRecyclerAdapter adapter, SettingsItemInfo selectionSettingItem, int position);
    }

    public interface OnEditClickListener {
        void onClick(WfClockIconRecyclerAdapter adapter, SettingsItemInfo selectionSettingItem, int position);
    }

    /**
     * Selects by value in the copy and syncs the stored index from the copy's selected index. The
     * caller must notify the adapter for the grid to redraw.
     */
    public void setSelected(ISelection selectedCMW) {
        WFLog.d(TAG, "setSelected selected : " + selectedCMW);

        if (mSettingsItemInfo != null && mSettingsItemInfo.getSelections() != null) {
            mSettingsItemInfo.getSelections().selectByValue(selectedCMW);
            setSelectedItemIndex(mSettingsItemInfo.getSelections().getSelectedIndex());
        }
    }
}
