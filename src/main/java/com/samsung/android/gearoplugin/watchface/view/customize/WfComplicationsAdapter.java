/*
 * Feeds a grid of complication choices for one watch-face location. It keeps the full list from
 * the constructor, plus a filtered copy that setLocation rebuilds without the items hidden at that
 * location. A parallel list maps each filtered position back to its full-list index; that index
 * picks the preview bitmap and is the position reported on click. getView picks a dial-style or
 * world-time layout by item ID and highlights the item that matches the location's current
 * complication. setLocation must run before getView, because the position map is only created
 * there.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ExpandableGridView;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Complication;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.hostmanager.aidl.ClockExtraInfo;

import java.util.ArrayList;

public class WfComplicationsAdapter  extends BaseAdapter {
    private static final String TAG = WfComplicationsAdapter.class.getSimpleName();

    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    private ArrayList<ClockExtraInfo> mClockExtraInfoList = null;
    /**
     * Unfiltered copy of the constructor list, restored into mClockExtraInfoList by each
     * setLocation call.
     */
    private ArrayList<ClockExtraInfo> mFullClockExtraInfoList = null;
    /**
     * Preview bitmaps indexed by full-list position, not by filtered position.
     */
    private ArrayList<Bitmap> mCompliBitmapList;
    /**
     * Full-list index for each filtered position. It is null until setLocation runs.
     */
    private ArrayList<Integer> mGlobalPositionList;
    /**
     * An empty or null location disables the current-complication highlight.
     */
    private String mLocation = "";
    public WfComplicationsAdapter(Context context, ArrayList<ClockExtraInfo> clockExtraInfoList, ArrayList<Bitmap> complbitmaplist) {
        WFLog.i(TAG, "SettingsComplicationsAdapter() - Constructor");
        mContext = context;
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both lists are shallow clones, so filtering never changes the caller's list or the full
        // copy.
        mClockExtraInfoList = (ArrayList<ClockExtraInfo>)clockExtraInfoList.clone();
        mFullClockExtraInfoList = (ArrayList<ClockExtraInfo>)clockExtraInfoList.clone();
        mCompliBitmapList = complbitmaplist;
    }

    @Override
    public int getCount() {
        return mClockExtraInfoList == null ? 0 : mClockExtraInfoList.size();
    }

    @Override
    public ClockExtraInfo getItem(int position) {
        WFLog.i(TAG, "getItem(" + position + ") : " + mClockExtraInfoList.get(position));
        return mClockExtraInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Recycles every bitmap in the list held by reference from the constructor, so the caller's
     * bitmaps become unusable too.
     */
    public void clear() {
        for(Bitmap bmp: mCompliBitmapList){
            bmp.recycle();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ClockExtraInfo clockExtraInfo = mClockExtraInfoList.get(position);
        // Throws NullPointerException if setLocation has not yet built the map.
        final int globalPosition = mGlobalPositionList.get(position);
        ViewHolder holder;
        // The view is rebuilt when the recycled layout kind differs from the one this item needs.
        // For example, a dial-style view (name present, so false) offered for a world_time ID
        // (true) gives false != true, so a new view is inflated.
        if (view == null || (((ViewHolder) view.getTag()).mComplicationItemName == null)
                != clockExtraInfo.getID().contains("world_time")) {
            // IDs containing "world_time" use a layout with no name text, so the name view is only
            // set and coloured for other items, and a recycled view of the other layout is
            // inflated anew.
            if (clockExtraInfo.getID().contains("world_time") == false) {
                view = mLayoutInflater.inflate(R.layout.item_clock_dial_style_complication, null);
                holder = new ViewHolder();
                holder.mComplicationItemImage = (ImageView)view.findViewById(R.id.dial_style_complication);
                holder.mComplicaitionItemSelected = (ImageView)view.findViewById(R.id.dial_style_complication_overlay);
                holder.mComplicationItemName = (TextView)view.findViewById(R.id.complication_grid_item_textview);
            } else {
                view = mLayoutInflater.inflate(R.layout.item_clock_worldtime_style_complication, null);
                holder = new ViewHolder();
                holder.mComplicationItemImage = (ImageView)view.findViewById(R.id.clock_worldtime_style_complication_imageview);
                holder.mComplicaitionItemSelected = (ImageView)view.findViewById(R.id.clock_worldtime_style_complication_imageview_overlay);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The click is re-sent through the parent grid with the full-list index, so the grid's
        // item-click listener receives global positions. The cast requires the parent to be an
        // ExpandableGridView.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WFLog.d(TAG, "convertView setOnClickListener position: " + position + " / Global position : " + globalPosition);
                ((ExpandableGridView)view.getParent()).performItemClick(view, globalPosition, view.getId());
            }
        });

        // The overlay is reset on every call, because a recycled view may still show an earlier
        // selection.
        holder.mComplicaitionItemSelected.setVisibility(View.INVISIBLE);
        WFLog.i(TAG, "clockExtraInfo.getDisplayName()): " + clockExtraInfo.getDisplayName());
        // The index is the global one. With five bitmaps and item 1 hidden, filtered position 3
        // maps to global 4, which is still within range.
        if(mCompliBitmapList != null && mCompliBitmapList.size() > globalPosition) {
            holder.mComplicationItemImage.setImageBitmap(mCompliBitmapList.get(globalPosition));
        } else {
            WFLog.e(TAG, "mCompliBitmapList == null || mCompliBitmapList.size() < globalPosition :" + globalPosition);
        }
        if (clockExtraInfo.getID().contains("world_time") == false) {
            holder.mComplicationItemName.setText(clockExtraInfo.getDisplayName());
            holder.mComplicationItemName.setTextColor(ContextCompat.getColor(mContext, R.color.popup_title_text));
        }
        // Looks up the complication currently set at this location and marks the item whose ID
        // matches it. The match gets the overlay, focus, and a highlight colour on its name.
        if(mLocation != null && !mLocation.isEmpty()) {
            Complication compli = SettingsParser.getInstance().getSettingsClockPreviewInfo().getCurrentComplication(mLocation);
            if (compli != null && compli.getID().equals(mClockExtraInfoList.get(position).getID())) {
                holder.mComplicaitionItemSelected.setVisibility(View.VISIBLE);
                view.requestFocus();
                if (clockExtraInfo.getID().contains("world_time") == false) {
                    holder.mComplicationItemName.setTextColor(ContextCompat.getColor(mContext, R.color.dialog_cursor_color));
                }
            }
        }

        return view;
    }

    private static class ViewHolder {
        private ImageView mComplicationItemImage;
        private ImageView mComplicaitionItemSelected;
        private TextView mComplicationItemName;
    }

    /**
     * Rebuilds the filtered list and position map from the full list each time, so hidden items
     * from an earlier location come back.
     */
    public void setLocation(String location) {
        mLocation = location;
        mClockExtraInfoList = (ArrayList<ClockExtraInfo>)mFullClockExtraInfoList.clone();
        int size = mClockExtraInfoList.size();
        mGlobalPositionList = new ArrayList<>();
        for(int i = 0; i < size; i++) {
            mGlobalPositionList.add(i);
        }
        // Walks the list while removing items. When an item goes, both i and size step back so the
        // element shifted into slot i is checked next. For example, with [A, B, C] and B hidden, C
        // moves to index 1 and is checked on the next pass.
        for(int i=0; i< size; i++) {
            ArrayList<String> strLocation = mClockExtraInfoList.get(i).getHideLocations();
            boolean bHide = false;
            if (strLocation != null) {
                for (String strData : strLocation) {
                    if (strData != null && strData.equals(mLocation)) {
                        bHide = true;
                        break;
                    }
                }
            }
            if(bHide) {
                mClockExtraInfoList.remove(i);
                // remove(int) drops by index, keeping the position map aligned with the filtered
                // list.
                mGlobalPositionList.remove(i);
                size--;
                i--;
            }
        }
    }
}
