/*
 * Shows the choices of one SettingsItemInfo as RecyclerView items in one of three looks, picked by
 * its setting type: a large icon ("layer_bigicon"), an icon with text ("layer_smallicon_text"), or
 * a colour chip for any other type. onCreateViewHolder inflates the layout, ViewHolder finds that
 * layout's views, and onBindViewHolder works out whether the selection is chosen and passes it to
 * setViewContents for drawing. A progress flag, set from outside through setSelectionProgess, dims
 * and disables items and puts a progress overlay on the chosen icon item. Clicks go to the
 * caller's OnClickListener, and the adapter also remembers the last chosen or clicked position.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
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
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.DisplayContent;
import com.samsung.android.hostmanager.aidl.ISelection;
import com.samsung.android.hostmanager.aidl.Selections;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;

import java.util.ArrayList;

public class WfClockTypesAdapter extends RecyclerView.Adapter<WfClockTypesAdapter.ViewHolder> {
    private final static String TAG = WfClockTypesAdapter.class.getSimpleName();
    /**
     * Receives this adapter, its SettingsItemInfo and the position bound to the item; it runs
     * before the adapter stores that position as selected, so getSelectedItemIndex still returns
     * the previous value inside the callback.
     */
    public interface OnClickListener {
        void onClick(WfClockTypesAdapter adapter, SettingsItemInfo info, int position);
    }

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * While true, every item bound from then on is disabled and drawn at 0.7 alpha; items already
     * on screen change only when they are bound again.
     */
    private boolean selectionProgess = false;
    private final SettingsItemInfo mSettingsItemInfo;
    private final Selections mSelections;
    private final String mType;
    private final OnClickListener mOnClickListener;
    /**
     * Starts at 0 even when no item is selected; each bind of a selected item and each click
     * overwrites it, so with several selected items the last one bound wins.
     */
    private int selectedItemIndex = 0;

    public int getSelectedItemIndex() {
        return selectedItemIndex;
    }

    public void setSelectedItemIndex(int index) {
        selectedItemIndex = index;
    }

    /**
     * The setting type and the Selections object are read once here; a null Selections is only
     * logged.
     */
    public WfClockTypesAdapter(Context context, SettingsItemInfo info, OnClickListener listener) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSettingsItemInfo = info;
        mSelections = mSettingsItemInfo.getSelections();
        mType = mSettingsItemInfo.getSettingType();
        if (mSelections == null)
            WFLog.e(TAG, "SettingsClockTypesAdapter() - wrong selections");
        mOnClickListener = listener;
    }

    public ISelection getItem(int position) {
        WFLog.i(TAG, "getItem() - position : " + position);
        return mSelections.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;

        // Matching ignores case, and any other type, null included, falls through to the colour
        // chip layout; ViewHolder and setViewContents test the type the same way and must stay in
        // step with this.
        if ("layer_bigicon".equalsIgnoreCase(mType)) {
            itemView = mLayoutInflater.inflate(R.layout.wf_customize_basic_type_item_layout, null);
        } else if ("layer_smallicon_text".equalsIgnoreCase(mType)) {
            itemView = mLayoutInflater.inflate(R.layout.item_clock_dial_style_complication, null);

        } else {
            itemView = mLayoutInflater.inflate(R.layout.item_clock_color_chip, null);
        }

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Looks up the selection by the bound position. The click handler below uses the same
        // position captured at bind time.
        ISelection selection = mSelections.get(position);

        // An item counts as selected if the selected list contains it; failing that, when exactly
        // one item is selected, matching ids are enough, so a different object with the same id as
        // the single selected entry is still marked.
        ArrayList<ISelection> selected = mSelections.getSelected();
        boolean isSelected = false;
        if (selected != null) {
            if (selected.contains(selection)) {
                isSelected = true;
            } else if (selected.size() == 1 && selection.getId().equals(selected.get(0).getId())) { // for single selection
                isSelected = true;
            }
        }

        setViewContents(holder, selection, isSelected);
        // Focus and the stored index follow the selected item, so the remembered index is right
        // after a rebind even without a click.
        if (isSelected == true) {
            holder.itemView.requestFocus();
            setSelectedItemIndex(position);
        }
        // Applies to the whole item view in every layout type, not just to the icon.
        holder.iconView.setEnabled(!selectionProgess);
        holder.iconView.setAlpha(selectionProgess ? 0.7f : 1.0f);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WFLog.d(TAG, "convertView::OnClick() - position: " + position);
                // position is the value captured at bind time, as the comment above says.
                mOnClickListener.onClick(WfClockTypesAdapter.this, mSettingsItemInfo, position);
                setSelectedItemIndex(position);
            }
        });

    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever items shift.
        return position;
    }

    @Override
    public int getItemCount() {
        return mSelections.size();
    }

    private void setColorContents(ViewHolder holder, ISelection selection, boolean isSelected) {
        if (isSelected) {
            // INVISIBLE rather than GONE keeps the overlay's space, so the chip does not move when
            // selection changes.
            holder.itemSelected.setVisibility(View.VISIBLE);
        } else {
            holder.itemSelected.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Draws the icon the same way as the large-icon type, then colours the label by selection
     * state; a null text sets an empty string so a recycled holder does not keep the previous
     * label.
     */
    private void setIconTextContents(ViewHolder holder, ISelection selection, boolean isSelected) {
        setIconContents(holder, selection, isSelected);

        if (isSelected) {
            holder.itemText.setTextColor(ContextCompat.getColor(mContext, R.color.dialog_cursor_color));
        } else {
            holder.itemText.setTextColor(ContextCompat.getColor(mContext, R.color.popup_title_text));
        }

        String text = selection.getText();
        if(text != null) {
            holder.itemText.setText(text);
        } else {
            holder.itemText.setText("");
        }
    }

    private void setIconContents(ViewHolder holder, ISelection selection, boolean isSelected) {
        WFLog.e(TAG, "setIconContents() - start " + isSelected + " / " + selectionProgess);

        // Three states: selected while a change is in progress (progress overlay shown on top,
        // check overlay gone, image dimmed), selected (check overlay shown), and not selected
        // (both overlays hidden but still taking space).
        if (isSelected) {
            if (selectionProgess) {
                holder.itemSelectionProgress.setVisibility(RelativeLayout.VISIBLE);
                holder.itemSelectionProgress.bringToFront();
                holder.itemSelected.setVisibility(View.GONE);
                holder.itemImage.setAlpha(0.7f);
            } else {
                holder.itemSelectionProgress.setVisibility(RelativeLayout.GONE);
                holder.itemSelected.setVisibility(View.VISIBLE);
                holder.itemImage.setAlpha(1.0f);
            }
        } else {
            holder.itemSelected.setVisibility(View.INVISIBLE);
            holder.itemSelectionProgress.setVisibility(RelativeLayout.INVISIBLE);
            holder.itemImage.setAlpha(1.0f);
        }

        // update Icon.
        DisplayContent c = selection.getDisplayContent(DisplayContent.Type.ICON_IMAGE_PRELOAD);
        if (c != null) {
            if (c.getContent() == null) {
                WFLog.e(TAG, "setIconContents() - wrong preload DisplayContent : " + c);
                holder.itemImage.setImageDrawable(null);
            } else {
                int resId = mContext.getResources().getIdentifier(c.getContent(), "drawable", mContext.getPackageName());
                if (resId != 0) {
                    holder.itemImage.setImageResource(resId);
                } else {
                    holder.itemImage.setImageDrawable(null);
                    WFLog.e(TAG, "setIconContents() - can't find preload : " + c);
                }
            }
        } else {
            // Without a preload entry the icon is a file: the country-specific relative path is
            // added to the clock resource folder, and Glide loads it circle-cropped at the
            // not-selected icon size.
            String iconPath = WatchfaceUtils.getCountryImageFilepath(mContext, selection.getIconImage());
            String path = iconPath == null ? null : WatchfaceUtils.getClockRscFolderFullPath(mContext) +
                    iconPath;

            WFLog.e(TAG, "setIconContents() - path : " + path);
            if (path != null) {
                int dimen = (int) mContext.getResources()
                        .getDimension(R.dimen.wf_customize_basic_type_icon_size_not_selected);
                Glide.with(mContext)
                        .load(path)
                        .apply(RequestOptions.circleCropTransform())
                        .override(dimen, dimen)
                        .into(holder.itemImage);
            } else {
                // Clearing cancels any pending load and empties the view, so a recycled holder
                // does not show the previous item's icon.
                Glide.with(mContext).clear(holder.itemImage);
                WFLog.e(TAG, "setIconContents() - path is null. selection id : " + selection.getId());
            }
        }
    }

    /**
     * Colour-chip types only update the selected overlay per item here. Their chip image is set
     * once when the holder is created.
     */
    private void setViewContents(ViewHolder holder, ISelection selection, boolean isSelected) {
        if ("layer_bigicon".equalsIgnoreCase(mType)) {
            setIconContents(holder, selection, isSelected);
        } else if ("layer_smallicon_text".equalsIgnoreCase(mType)) {
            setIconTextContents(holder, selection, isSelected);
        } else {
            setColorContents(holder, selection, isSelected);
        }
    }

    /**
     * Only stores the flag; the caller has to notify the adapter so bound items redraw with the
     * new state.
     */
    public void setSelectionProgess(boolean selectionProgess) {
        this.selectionProgess = selectionProgess;
    }

    /**
     * Not static, so it can read the outer adapter's mType and look up the views of the layout
     * that onCreateViewHolder inflated for that type; only the icon-with-text type sets itemText.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemImage;
        private ImageView itemSelected;
        private RelativeLayout itemSelectionProgress;
        private TextView itemText;
        private View iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The whole item view; onBindViewHolder enables and dims it as a unit.
            iconView = itemView;

            if ("layer_bigicon".equalsIgnoreCase(mType)) {
                itemImage = (ImageView) itemView.findViewById(R.id.clock_hand_style_imageview);
                itemSelected = (ImageView) itemView.findViewById(R.id.clock_hand_style_imageview_overlay);
                itemSelectionProgress = (RelativeLayout) itemView.findViewById(R.id.clock_hand_style_progressbar);
            } else if ("layer_smallicon_text".equalsIgnoreCase(mType)) {
                itemImage = (ImageView) itemView.findViewById(R.id.dial_style_complication);
                itemSelected = (ImageView) itemView.findViewById(R.id.dial_style_complication_overlay);
                itemText = (TextView) itemView.findViewById(R.id.complication_grid_item_textview);
                itemSelectionProgress = (RelativeLayout) itemView.findViewById(R.id.dial_style_progressbar);
            } else {
                itemImage = (ImageView) itemView.findViewById(R.id.clock_color_chip_image);
                // The chip image is set once here per holder, so binding only switches the
                // overlay.
                itemImage.setImageResource(R.drawable.gearmanager_watch_font_chip);
                itemSelected = (ImageView) itemView.findViewById(R.id.clock_color_chip_image_overlay);
                itemSelectionProgress = (RelativeLayout) itemView.findViewById(R.id.clock_color_chip_progressbar);
            }
        }
    }
}
