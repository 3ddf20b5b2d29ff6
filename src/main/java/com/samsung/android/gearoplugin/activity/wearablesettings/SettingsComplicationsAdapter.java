/*
 * Grid adapter listing the complications that can be placed at one location of a clock preview. It
 * keeps the full list and a filtered copy. setLocation rebuilds the copy without the entries that
 * list the location among their hide locations, and records each kept row's index in the full
 * list. getView works with that global index: it loads the image from the bitmap storage by that
 * index and reports clicks to the parent grid with it, so callers see positions in the unfiltered
 * list. The entry whose id matches the complication currently set at the location is marked and
 * focused. setLocation must run before getView, because it creates the global index list.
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
import com.samsung.android.gearoplugin.activity.clocks.ExpandableGridView;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockExtraInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Complication;

import java.util.ArrayList;

public class SettingsComplicationsAdapter extends BaseAdapter {
    private static final String TAG = SettingsComplicationsAdapter.class.getSimpleName();
    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    private ArrayList<ClockExtraInfo> mClockExtraInfoList = null; // Filtered ArrayList
    private ArrayList<ClockExtraInfo> mFullClockExtraInfoList = null; // Unfiltered ArrayList
    private SettingsClockBitmapStorage mCompliBitmapList = null;
    /**
     * While this is null or empty, getView marks no entry as selected.
     */
    private String mLocation = "";
    /**
     * Maps each filtered row to its index in the full list; it is null until setLocation runs.
     */
    private ArrayList<Integer> mGlobalPositionList;

    private static class ViewHolder {
        private ImageView mComplicationItemImage;
        private ImageView mComplicaitionItemSelected;
        private TextView mComplicationItemName;
    }

    public SettingsComplicationsAdapter(Context context, ArrayList<ClockExtraInfo> clockExtraInfoList, SettingsClockBitmapStorage complbitmaplist) {
        WFLog.i(TAG, "SettingsComplicationsAdapter() - Constructor");
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // ArrayList.clone copies only the list, so later changes to the caller's list don't alter
        // either list here, while the ClockExtraInfo objects themselves are shared.
        mClockExtraInfoList = (ArrayList<ClockExtraInfo>) clockExtraInfoList.clone();
        mFullClockExtraInfoList = (ArrayList<ClockExtraInfo>) clockExtraInfoList.clone();
        mCompliBitmapList = complbitmaplist;
    }

    public int getCount() {
        return mClockExtraInfoList == null ? 0 : mClockExtraInfoList.size();
    }

    @Override
    public ClockExtraInfo getItem(int position) {
        WFLog.i(TAG, "getItem(" + position+ ") : " + mClockExtraInfoList.get(position));
        return mClockExtraInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        ClockExtraInfo clockExtraInfo = mClockExtraInfoList.get(position);

        final int globalPosition = mGlobalPositionList.get(position);
        // A world_time row uses a layout without a name view, so mComplicationItemName stays null
        // for it, and a recycled view of the other layout is inflated anew.
        if (v == null || (((ViewHolder) v.getTag()).mComplicationItemName == null)
                != clockExtraInfo.getID().contains("world_time")) {
            if (!clockExtraInfo.getID().contains("world_time")) {
                v = mLayoutInflater.inflate(R.layout.item_clock_dial_style_complication, null);

                holder = new ViewHolder();
                holder.mComplicationItemImage = v.findViewById(R.id.dial_style_complication);
                holder.mComplicaitionItemSelected = v.findViewById(R.id.dial_style_complication_overlay);
                holder.mComplicationItemName = v.findViewById(R.id.complication_grid_item_textview);
            } else {
                v = mLayoutInflater.inflate(R.layout.item_clock_worldtime_style_complication, null);

                holder = new ViewHolder();
                holder.mComplicationItemImage = v.findViewById(R.id.clock_worldtime_style_complication_imageview);
                holder.mComplicaitionItemSelected = v.findViewById(R.id.clock_worldtime_style_complication_imageview_overlay);
            }

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // The parent is cast to ExpandableGridView and given the global position, so the grid's
        // item click listener receives an index into the full list rather than the filtered row.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WFLog.d(TAG, "convertView setOnClickListener position: " + position + " / Global position : " + globalPosition);
                ((ExpandableGridView) v.getParent()).performItemClick(v, globalPosition, v.getId());
            }
        });

        // Cleared on every bind because views are recycled; only the matching entry turns the mark
        // back on below.
        holder.mComplicaitionItemSelected.setVisibility(View.INVISIBLE);

        WFLog.i(TAG, "clockExtraInfo.getDisplayName()): " + clockExtraInfo.getDisplayName());
        // Example: with full list A, B, C and B hidden at this location, row 1 shows C and loads
        // bitmap 2.
        holder.mComplicationItemImage.setImageBitmap(mCompliBitmapList.getCompliBitmap(globalPosition));

        if (!clockExtraInfo.getID().contains("world_time")) {
            holder.mComplicationItemName.setText(clockExtraInfo.getDisplayName());
            // The default label color is set on each bind so a recycled view doesn't keep the
            // selected color.
            holder.mComplicationItemName.setTextColor(ContextCompat.getColor(mContext,
                    R.color.popup_title_text));
        }

        if (mLocation != null && !mLocation.isEmpty()) {
            // Looks up the complication now placed at this location in the shared parser's preview
            // info and compares its id with this row's.
            final Complication info = SettingsParser.getInstance().getSettingsClockPreviewInfo().getCurrentComplication(mLocation);
            if (info.getID().equals(mClockExtraInfoList.get(position).getID())) {
                holder.mComplicaitionItemSelected.setVisibility(View.VISIBLE);
                v.requestFocus();
                if (!clockExtraInfo.getID().contains("world_time")) {
                    holder.mComplicationItemName.setTextColor(ContextCompat.getColor(mContext,
                            R.color.dialog_cursor_color));
                }
            }
        }

        return v;
    }

    /**
     * Reset mClockExtraInfoList reflect location
     * @param location -> Click Location of Complication Preview
     */
    public void setLocation(String location) {
        // Each call filters the full list again, and global positions are numbered from it.
        mLocation = location;
        // Starting from a fresh copy of the full list brings back entries that were hidden for an
        // earlier location.
        mClockExtraInfoList = (ArrayList<ClockExtraInfo>) mFullClockExtraInfoList.clone();

        int numElements = mClockExtraInfoList.size();
        mGlobalPositionList = new ArrayList<Integer>();
        for (int i = 0; i < numElements; i++) {
            mGlobalPositionList.add(i);
        }

        // Removes entries from the copy as it goes and steps i back, so the entry that shifts into
        // slot i is checked next, while numElements shrinks with the list. Example: full list A,
        // B, C with B hidden: at i=1 B is removed, i returns to 1 and C is checked, leaving rows
        // A, C with global positions 0, 2.
        for (int i = 0 ; i < numElements ; i++) {
            boolean visible = true;
            ArrayList<String> hideLocations = mClockExtraInfoList.get(i).getHideLocations();
            if (hideLocations != null) {
                for (String locationString : hideLocations) {
                    // Null entries in a hide list are skipped, and a null location matches no
                    // entry.
                    if (locationString != null && locationString.equals(mLocation)) {
                        visible = false;
                        break;
                    }
                }
            }

            if (!visible) {
                mClockExtraInfoList.remove(i);
                mGlobalPositionList.remove(i);
                numElements--;
                i--;
            }
        }
    }
}
