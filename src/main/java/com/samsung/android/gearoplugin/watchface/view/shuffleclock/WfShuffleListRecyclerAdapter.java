/*
 * Binds an ordered list of watch-face entries to grid cells, each with a thumbnail, a name and a
 * checkbox image. A position's package name is the key into mClocksSetupMap for the picture and
 * name, and into mCheckedSatusMap for the checked state. Tapping the image or the checkbox flips
 * that entry in the checked map, redraws the cell and notifies the action listener. The map is the
 * same object the caller passed in and gets back from getCheckedSatusMap, so the caller sees every
 * toggle.
 */
package com.samsung.android.gearoplugin.watchface.view.shuffleclock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.util.RecyclingImageView;
import com.samsung.android.gearoplugin.util.MapCompat;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class WfShuffleListRecyclerAdapter extends  RecyclerView.Adapter<WfShuffleListRecyclerAdapter.ViewHolder>{

    private static final String TAG = WfShuffleListRecyclerAdapter.class.getSimpleName();
    /**
     * Keyed by package name; a missing key counts as unchecked.
     */
    private Map<String, Boolean> mCheckedSatusMap;
    /**
     * The order of this list defines the adapter positions and the grid order.
     */
    private ArrayList<ClocksOrderSetup> shownClocksOrderSetupList;
    private LinkedHashMap<String, ClocksSetup> mClocksSetupMap;
    private AdapterActionButtonListener mAdapterActionButtonListener;
    private Context mContext;

    /**
     * Keeps references to the caller's list and maps rather than copies, so later changes by the
     * caller show on the next bind.
     */
    public WfShuffleListRecyclerAdapter(Context context, ArrayList<ClocksOrderSetup> shownClockList, LinkedHashMap<String, ClocksSetup> clocks, Map<String, Boolean> checkedSatusMap) {
        shownClocksOrderSetupList = shownClockList;
        mClocksSetupMap = clocks;
        mContext = context;
        mCheckedSatusMap = checkedSatusMap;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clock_gridview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        WFLog.i(TAG, " onBindViewHolder "+position);

        String packageName = getPositionPackageName(position);
        WFLog.i(TAG, " onBindViewHolder "+packageName+" mClocksSetupMap "+mClocksSetupMap.size());
        // Null comes back only when the order list is null or empty, in which case the cell is
        // left as inflated.
        if(packageName == null){
            WFLog.i(TAG, " onBindViewHolder package is null");
            return;
        }
        ClocksSetup clockSetup = mClocksSetupMap.get(packageName);

        // The thumbnail path is the device folder plus the image name, and the same path feeds the
        // Glide signature used for this load.
        String imagePath = WatchfaceUtils.getGMDeviceFolderFullPath(mContext) + clockSetup.getClockImageName();
        WFLog.i(TAG, "onBindViewHolder - " + imagePath);
        ((RequestBuilder) Glide.with(mContext)
                .load(imagePath)
                .signature(WatchfaceUtils.getSignature(imagePath)))
                .apply(RequestOptions.circleCropTransform())
                .into(holder.watchface);

        WFLog.i(TAG, " onBindViewHolder "+clockSetup.toString());
        holder.watchface_title.setText(clockSetup.getClockName());

        // Holders are recycled, so the visibility and the checkbox image are set on every bind
        // instead of relying on a previous state.
        holder.actionButton.setVisibility(View.VISIBLE);
        if (MapCompat.getOrDefault(mCheckedSatusMap, packageName, false)) {
            Glide.with(mContext).load(R.drawable.checkbox_on).into(holder.actionButton);
        } else {
            Glide.with(mContext).load(R.drawable.checkbox_off).into(holder.actionButton);
        }
    }

    @Override
    public int getItemCount() {
        return shownClocksOrderSetupList != null? shownClocksOrderSetupList.size():0;
    }

    /**
     * Only guards against a null or empty list; the position must still lie within the list.
     */
    public String getPositionPackageName(int position) {
        if(shownClocksOrderSetupList != null && shownClocksOrderSetupList.size() > 0){
            return shownClocksOrderSetupList.get(position).getPackageName();
        }
        return null;
    }
    public void setActionButtonListener(AdapterActionButtonListener adapterActionButtonListener) {
        mAdapterActionButtonListener = adapterActionButtonListener;
    }

    /**
     * An abstract class with an empty default body, so a subclass overrides it only when it needs
     * click notifications.
     */
    public static abstract class AdapterActionButtonListener {
        public void onActionButtonClick(int position) {
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView watchface;
        private RecyclingImageView actionButton;
        private TextView watchface_title;

        public ViewHolder(View convertView) {
            super(convertView);
            watchface_title = (TextView) convertView.findViewById(R.id.clock_grid_item_textview);
            watchface = (ImageView) convertView.findViewById(R.id.clock_grid_item_imageview);
            // The thumbnail and the action button share one click handler, so tapping either
            // toggles the same entry.
            watchface.setOnClickListener(this);
            actionButton = (RecyclingImageView) convertView.findViewById(R.id.clock_action_button_area);
            actionButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is negative while the holder has no current position, for example
            // during a pending update, and such taps are ignored.
            int position = getAdapterPosition();
            if (position < 0) return;

            // Toggle the checked state of the clicked watch face
            String packageName = getPositionPackageName(position);
            if (mCheckedSatusMap != null) {
                // Flips the stored value, with an absent key read as false; the first tap on an
                // unseen entry therefore stores true.
                mCheckedSatusMap.put(packageName, !MapCompat.getOrDefault(mCheckedSatusMap, packageName, false));
                // Rebinds only this cell, so its checkbox image reflects the new value.
                notifyItemChanged(position);
            }
            // Runs after the map update, so the listener already sees the toggled state.
            if (mAdapterActionButtonListener != null) mAdapterActionButtonListener.onActionButtonClick(position);
        }
    }

    /**
     * Returns the live map shared with the caller, not a snapshot.
     */
    public Map<String, Boolean> getCheckedSatusMap() {
        return mCheckedSatusMap;
    }
}
