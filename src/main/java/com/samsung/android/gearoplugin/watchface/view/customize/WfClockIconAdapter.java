/*
 * Feeds the choices of one settings item to an AdapterView, choosing the item layout from the
 * setting type: "layer_bigicon" gives an icon, "layer_smallicon_text" an icon with a label, and
 * any other type a tinted color chip. getView reuses convertView and stores the current position
 * in the tagged holder. It then decides whether the choice is among the selected ones and passes
 * the view to the content method for the type. loadLayout and setViewContents must test the type
 * the same way, since each layout fills only the holder views its content method uses. Clicks
 * report the stored position to the OnClickListener, then call notifyDataSetChanged so visible
 * items recompute their selected state.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.ColorTables;
import com.samsung.android.hostmanager.aidl.DisplayContent;
import com.samsung.android.hostmanager.aidl.ISelection;
import com.samsung.android.hostmanager.aidl.Selections;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;

import java.util.ArrayList;

public class WfClockIconAdapter extends BaseAdapter {
    private static final String TAG = WfClockIconAdapter.class.getSimpleName();
    /**
     * May be null; getCount then returns 0, but getItem and getView would throw if called.
     */
    private final Selections mSelections;
    private final OnClickListener mOnClickListener;
    private final ColorTables mColorTable;
    private final SettingsItemInfo mSettingsItemInfo;
    /**
     * Fixed per adapter, so every recycled view has the layout, and holder fields, that
     * setViewContents expects.
     */
    private final String mType;
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;

    /**
     * Create icon adapter for digital WF; the layout depends on the setting type of the item.
     */
    public WfClockIconAdapter(Context context, SettingsItemInfo itemInfo,
                              ColorTables colorTables, OnClickListener clickListener) {
        mContext = context;
        mLayoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSettingsItemInfo = itemInfo;
        mSelections = itemInfo.getSelections();
        mType = itemInfo.getSettingType();
        if (mSelections == null) {
            WFLog.e(TAG, "SettingsClockIconAdapter() - wrong selections");
        }
        mOnClickListener = clickListener;
        mColorTable = colorTables;
    }

    public interface OnClickListener {
        void onClick(WfClockIconAdapter adapter, SettingsItemInfo itemInfo, int position);
    }

    @Override
    public int getCount() {
        if(mSelections != null) {
            return mSelections.size();
        }
        WFLog.i(TAG, "getCount selection is NULL !");
        return 0;
    }

    @Override
    public ISelection getItem(int position) {
        WFLog.i(TAG, "getItem() - position : " + position);
        return mSelections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private View loadLayout(final int position) {
        View view;
        ViewHolder holder = new ViewHolder();
        // equalsIgnoreCase on the literal makes a null type fall through to the color chip layout.
        if ("layer_bigicon".equalsIgnoreCase(mType)) {
            view = mLayoutInflater.inflate(R.layout.item_clock_hand_style,null);
            holder.itemImage = view.findViewById(R.id.clock_hand_style_imageview);
            holder.itemSelected = view.findViewById(R.id.clock_hand_style_imageview_overlay);
        } else if ("layer_smallicon_text".equalsIgnoreCase(mType)) {
            view = mLayoutInflater.inflate(R.layout.item_clock_dial_style_complication,null);
            holder.itemImage = view.findViewById(R.id.dial_style_complication);
            holder.itemSelected = view.findViewById(R.id.dial_style_complication_overlay);
            holder.itemText = view.findViewById(R.id.complication_grid_item_textview);
        } else {
            view = mLayoutInflater.inflate(R.layout.item_clock_color_chip,null);
            holder.itemImage = view.findViewById(R.id.clock_color_chip_image);
            // The chip drawable is set once at inflation; only its tint changes per bind.
            holder.itemImage.setImageResource(R.drawable.gearmanager_watch_font_chip);
            holder.itemSelected = view.findViewById(R.id.clock_color_chip_image_overlay);
        }
        view.setTag(holder);
        // The position comes from the tag at click time, not from the parameter, because getView
        // rewrites it whenever the view is recycled for another row. notifyDataSetChanged runs
        // after the callback so items redraw with whatever selection the listener has stored.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = ((ViewHolder) view.getTag()).position;
                WFLog.d(TAG, "convertView::OnClick() - position: " + position);
                mOnClickListener.onClick(WfClockIconAdapter.this, mSettingsItemInfo, position);
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Requires a non-null color table holding an entry for every icon color name; a lookup that
     * returns null throws. A null value clears the tint.
     */
    private void setColorContents(ViewHolder vh, ISelection selection, boolean isSelected) {
        if (isSelected) {
            vh.itemSelected.setVisibility(ViewGroup.VISIBLE);
        } else {
            vh.itemSelected.setVisibility(ViewGroup.INVISIBLE);
        }

        String colorName = selection.getIconColor();
        if (colorName != null) {
            Integer colorInt = mColorTable.getColor(colorName).getValue();
            if (colorInt != null) {
                vh.itemImage.setColorFilter(colorInt);
            } else {
                vh.itemImage.setColorFilter(null);
            }
        } else {
            vh.itemImage.setColorFilter(null);
            WFLog.e(TAG, "setColorContents() - color is null. selection id : " + selection.getId());
        }
    }

    /**
     * Sets the icon first, then colors the label by selection state; null text becomes "" so a
     * recycled view does not keep the previous label.
     */
    private void setIconTextContents(ViewHolder vh, ISelection selection, boolean isSelected) {
        setIconContents(vh, selection, isSelected);

        if (isSelected) {
            vh.itemText.setTextColor(ContextCompat.getColor(mContext, R.color.dialog_cursor_color));
        } else {
            vh.itemText.setTextColor(ContextCompat.getColor(mContext, R.color.popup_title_text));
        }

        String text = selection.getText();
        if (text != null) {
            vh.itemText.setText(text);
        } else {
            vh.itemText.setText("");
        }
    }

    /**
     * Two sources: a preload content names a drawable resource in this package, looked up by name,
     * where getIdentifier returns 0 if absent. Otherwise a country-specific image path is joined
     * to the clock resource folder and loaded with Glide, circle-cropped and resized.
     */
    private void setIconContents(ViewHolder vh, ISelection selection, boolean isSelected) {
        if (isSelected) {
            vh.itemSelected.setVisibility(ViewGroup.VISIBLE);
        } else {
            vh.itemSelected.setVisibility(ViewGroup.INVISIBLE);
        }
        DisplayContent content =
                selection.getDisplayContent(DisplayContent.Type.ICON_IMAGE_PRELOAD);
        if (content != null) {
            if (content.getContent() == null) {
                WFLog.e(TAG, "setIconContents() - wrong preload DisplayContent : " + content);
                vh.itemImage.setImageDrawable(null);
                return;
            }
            int resUid = mContext.getResources().getIdentifier(content.getContent(),
                    "drawable", mContext.getPackageName());
            if (resUid != 0) {
                vh.itemImage.setImageResource(resUid);
            } else {
                vh.itemImage.setImageDrawable(null);
                WFLog.e(TAG, "setIconContents() - can't find preload : " + content);
            }
            return;
        }
        // get resource path for clock
        String iconPath = WatchfaceUtils.getCountryImageFilepath(mContext, selection.getIconImage());
        String path = iconPath == null ? null : WatchfaceUtils.getClockRscFolderFullPath(mContext) +
                iconPath;
        WFLog.e(TAG, "setIconContents() - path : " + path);
        if (path != null) {
            // getDimension returns pixels as a float; the cast truncates, so 120.6 becomes 120.
            int imageSize = (int) mContext.getResources().getDimension(R.dimen.clocks_setting_gridview_item_size);
            Glide.with(mContext).load(path)
                    .apply(RequestOptions.circleCropTransform())
                    .override(imageSize,imageSize)
                    .into(vh.itemImage);
        } else {
            // Clearing cancels any pending load into this recycled view and removes its previous
            // image.
            Glide.with(mContext).clear(vh.itemImage);
            WFLog.e(TAG, "setIconContents() - path is null. selection id : " + selection.getId());
        }
    }

    private void setViewContents(ViewHolder vh, ISelection selection, boolean isSelected) {
        if ("layer_bigicon".equalsIgnoreCase(mType)) {
            setIconContents(vh, selection, isSelected);
        } else if ("layer_smallicon_text".equalsIgnoreCase(mType)) {
            setIconTextContents(vh, selection, isSelected);
        } else {
            setColorContents(vh, selection, isSelected);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = loadLayout(position);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        // Stored so the click handler reports the position this view currently shows.
        vh.position = position;
        ISelection selection = mSelections.get(position);
        boolean isSelected = false;
        ArrayList<ISelection> selections = mSelections.getSelected();

        // Selected when the selected list contains this choice by equals, or when it has exactly
        // one entry with the same id, which covers a different instance of the same choice. With
        // two or more entries only equals counts.
        if (selections != null && (selections.contains(selection) || (selections.size() == 1 &&
                selection.getId().equals(selections.get(0).getId())))) {
            isSelected = true;
        }
        setViewContents(vh, selection, isSelected);

        if(isSelected) {
            convertView.requestFocus();
        }

        return convertView;
    }

    private static class ViewHolder {
        private ImageView itemImage;
        private ImageView itemSelected;
        private TextView itemText;
        /**
         * Written by getView on every bind and read by the click handler; itemText is set only for
         * the icon-with-text layout and stays null otherwise.
         */
        private int position;
    }
}
