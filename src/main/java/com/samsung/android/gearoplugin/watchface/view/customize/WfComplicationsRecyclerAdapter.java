/*
 * RecyclerView counterpart of the grid complication adapter. It filters complications by location
 * in the same way, maps filtered positions to full-list indices for bitmaps, and picks the
 * dial-style or world-time layout by ID. Because the view type is the position, onCreateViewHolder
 * reads its item from the view-type argument and builds a holder fixed to that item's layout.
 * Clicks go to the supplied OnClickListener with the filtered position, and both clicks and a
 * match with the location's current complication update selectedItem. setLocation must run before
 * items are created or bound, since the position map starts as null.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Complication;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.hostmanager.aidl.ClockExtraInfo;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;

import java.util.ArrayList;

public class WfComplicationsRecyclerAdapter extends RecyclerView.Adapter<WfComplicationsRecyclerAdapter.ViewHolder> {
    private static final String TAG = WfComplicationsAdapter.class.getSimpleName();
    /**
     * Receives every item click. It is required, since the click handler calls it without a null
     * check.
     */
    private final OnClickListener mOnClickListener;

    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    private ArrayList<ClockExtraInfo> mClockExtraInfoList = null;
    private ArrayList<ClockExtraInfo> mFullClockExtraInfoList = null;
    private ArrayList<Bitmap> mCompliBitmapList;
    private ArrayList<Integer> mGlobalPositionList;
    private String mLocation = "";
    /**
     * Passed back unchanged with each click so the listener knows which setting the list belongs
     * to.
     */
    private SettingsItemInfo mSettingsItemInfo;

    /**
     * Filtered position last clicked, or last matched to the location's current complication. It
     * starts at 0.
     */
    private int selectedItem = 0;

    public WfComplicationsRecyclerAdapter(Context context, SettingsItemInfo settingsItemInfo, ArrayList<ClockExtraInfo> clockExtraInfoList, ArrayList<Bitmap> complbitmaplist, OnClickListener onClickListener) {
        WFLog.i(TAG, "SettingsComplicationsAdapter() - Constructor");
        mContext = context;
        mSettingsItemInfo = settingsItemInfo;
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Shallow clones keep the caller's list and the full copy untouched by filtering.
        mClockExtraInfoList = (ArrayList<ClockExtraInfo>)clockExtraInfoList.clone();
        mFullClockExtraInfoList = (ArrayList<ClockExtraInfo>)clockExtraInfoList.clone();
        mCompliBitmapList = complbitmaplist;
        mOnClickListener = onClickListener;
    }


    public int getSelectedItemIndex() {
        return selectedItem;
    }


    public void setSelectedItemIndex(int selectedItem) {
        this.selectedItem = selectedItem;
    }


    public ClockExtraInfo getItem(int position) {
        WFLog.i(TAG, "getItem(" + position + ") : " + mClockExtraInfoList.get(position));
        return mClockExtraInfoList.get(position);
    }


    @Override
    public int getItemViewType(int position) {
        // One view type per position, so each holder is created for exactly one item and its
        // layout.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int position) {
        View view = null;
        ClockExtraInfo clockExtraInfo = mClockExtraInfoList.get(position);
        final int globalPosition = mGlobalPositionList.get(position);
        ViewHolder holder;
        if (!clockExtraInfo.getID().contains("world_time")) {
            view = mLayoutInflater.inflate(R.layout.item_clock_dial_style_complication, null);
            holder = new ViewHolder(view, clockExtraInfo);
        } else {
            view = mLayoutInflater.inflate(R.layout.item_clock_worldtime_style_complication, null);
            holder = new ViewHolder(view, clockExtraInfo);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ClockExtraInfo clockExtraInfo = mClockExtraInfoList.get(position);
        final int globalPosition = mGlobalPositionList.get(position);
        View view = holder.itemView;
        // The listener gets the filtered position and the item itself, not the global index. The
        // selected index is stored after the callback returns.
        view.setOnClickListener(v -> {
            WFLog.d(TAG, "convertView setOnClickListener position: " + position);
            mOnClickListener.onClick(WfComplicationsRecyclerAdapter.this, mSettingsItemInfo, clockExtraInfo, position);
            setSelectedItemIndex(position);
        });

        // The overlay is cleared before the current-complication check sets it again.
        holder.mComplicaitionItemSelected.setVisibility(View.INVISIBLE);
        WFLog.i(TAG, "clockExtraInfo.getDisplayName()): " + clockExtraInfo.getDisplayName());
        // Bitmaps are indexed by full-list position. If item 0 is hidden, filtered position 0
        // reads bitmap 1.
        if(mCompliBitmapList != null && mCompliBitmapList.size() > globalPosition) {
            holder.mComplicationItemImage.setImageBitmap(mCompliBitmapList.get(globalPosition));
        } else {
            WFLog.e(TAG, "mCompliBitmapList == null || mCompliBitmapList.size() < globalPosition :" + globalPosition);
        }
        if (!clockExtraInfo.getID().contains("world_time")) {
            holder.mComplicationItemName.setText(clockExtraInfo.getDisplayName());
            holder.mComplicationItemName.setTextColor(ContextCompat.getColor(mContext, R.color.popup_title_text));
        }
        if(mLocation != null && !mLocation.isEmpty()) {
            // A matching current complication marks the item, focuses it, highlights its name, and
            // makes it the selected index, even without a click.
            Complication compli = SettingsParser.getInstance().getSettingsClockPreviewInfo().getCurrentComplication(mLocation);
            if (compli != null && compli.getID().equals(mClockExtraInfoList.get(position).getID())) {
                holder.mComplicaitionItemSelected.setVisibility(View.VISIBLE);
                view.requestFocus();
                setSelectedItemIndex(position);
                if (!clockExtraInfo.getID().contains("world_time")) {
                    holder.mComplicationItemName.setTextColor(ContextCompat.getColor(mContext, R.color.dialog_cursor_color));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mClockExtraInfoList == null ? 0 : mClockExtraInfoList.size();
    }

    /**
     * Recycles every bitmap in the caller's list, which the adapter holds by reference.
     */
    public void clear() {
        for(Bitmap bmp: mCompliBitmapList){
            bmp.recycle();
        }
    }

    /**
     * Restores the full list, then removes the items whose hide locations contain this location,
     * keeping each survivor's full-list index.
     */
    public void setLocation(String location) {
        mLocation = location;
        mClockExtraInfoList = (ArrayList<ClockExtraInfo>)mFullClockExtraInfoList.clone();
        int size = mClockExtraInfoList.size();
        mGlobalPositionList = new ArrayList<>();
        for(int i = 0; i < size; i++) {
            mGlobalPositionList.add(i);
        }
        // After a removal, both i and size step back so the element shifted into slot i is checked
        // too.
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
                // Both removals are by index, so the two lists stay the same length and aligned.
                mClockExtraInfoList.remove(i);
                mGlobalPositionList.remove(i);
                size--;
                i--;
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mComplicationItemImage;
        private ImageView mComplicaitionItemSelected;
        private TextView mComplicationItemName;

        /**
         * World-time layouts have no name view, so mComplicationItemName stays null there. Bind
         * only touches the name for other IDs.
         */
        public ViewHolder(View itemView, ClockExtraInfo clockExtraInfo) {
            super(itemView);
            if(!clockExtraInfo.getID().contains("world_time")) {
                mComplicationItemImage = (ImageView)itemView.findViewById(R.id.dial_style_complication);
                mComplicaitionItemSelected = (ImageView)itemView.findViewById(R.id.dial_style_complication_overlay);
                mComplicationItemName = (TextView)itemView.findViewById(R.id.complication_grid_item_textview);
            }
            else {
                mComplicationItemImage = (ImageView)itemView.findViewById(R.id.clock_worldtime_style_complication_imageview);
                mComplicaitionItemSelected = (ImageView)itemView.findViewById(R.id.clock_worldtime_style_complication_imageview_overlay);
            }
        }
    }

    /**
     * Reports a click with the adapter, its settings item, the clicked complication and its
     * filtered position.
     */
    public interface OnClickListener{
        void onClick(WfComplicationsRecyclerAdapter adapter, SettingsItemInfo settingsItemInfo, ClockExtraInfo selectedItem, int position);
    }
}
