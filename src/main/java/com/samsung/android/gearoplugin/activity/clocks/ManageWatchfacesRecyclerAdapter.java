/*
 * Binds watch-face entries to grid cards, each with a preview bitmap, a name, a shown-state
 * overlay and an action button. The constructor picks one of two modes. One takes a
 * ClocksOrderSetup list and a fixed action icon. The other takes a list of package names plus a
 * checked-state map that drives checkbox icons. In both modes the package name is the key into the
 * shared bitmap and setup maps, and button taps are passed by position to the listener from
 * setActionButtonListener.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.util.RecyclingImageView;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ManageWatchfacesRecyclerAdapter extends RecyclerView.Adapter<ManageWatchfacesRecyclerAdapter.ViewHolder> {

    LinkedHashMap<String, Bitmap> watchfaceBitmaps;
    ArrayList<ClocksOrderSetup> clocksOrderSetupList;
    ArrayList<String> uninstallClocksOrderSetupList;
    LinkedHashMap<String, ClocksSetup> mClocksSetupMap;
    LinkedHashMap<String, Boolean> mCheckedSatusMap;
    ManageWatchfacesFragment.AdapterActionButtonListener adapterActionButtonListener;

    Drawable actionButtonImage;
    Context mContext;

    /**
     * Order-list mode: mContext and the checked map stay null, so every card shows the given
     * drawable. The list is held by reference; the caller changes it and calls notify.
     */
    public ManageWatchfacesRecyclerAdapter(LinkedHashMap<String, Bitmap> watchfaceBitmaps,
                                           ArrayList<ClocksOrderSetup> clocksOrderSetupList,
                                           LinkedHashMap<String, ClocksSetup> mClocksSetupMap,
                                           Drawable actionButtonImage) {
        this.watchfaceBitmaps = watchfaceBitmaps;
        this.clocksOrderSetupList = clocksOrderSetupList;
        this.mClocksSetupMap = mClocksSetupMap;
        this.actionButtonImage = actionButtonImage;
    }

    /**
     * Checkbox mode: clocksOrderSetupList stays null, so binding and counting use the package-name
     * list. The checked map must hold an entry for every listed package, since onBindViewHolder
     * unboxes its value.
     */
    public ManageWatchfacesRecyclerAdapter(Context context, LinkedHashMap<String, Bitmap> watchfaceBitmaps,
                                           ArrayList<String> clocksOrderSetupList,
                                           LinkedHashMap<String, ClocksSetup> mClocksSetupMap,
                                           LinkedHashMap<String, Boolean> mCheckedSatusMap) {
        this.watchfaceBitmaps = watchfaceBitmaps;
        this.uninstallClocksOrderSetupList = clocksOrderSetupList;
        this.mClocksSetupMap = mClocksSetupMap;
        this.mContext = context;
        this.mCheckedSatusMap = mCheckedSatusMap;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_clock_gridview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final String packageName;
        // The order list, when set, takes precedence over the package-name list, matching
        // getItemCount.
        if (clocksOrderSetupList != null) {
            packageName = clocksOrderSetupList.get(position).getPackageName();
        } else {
            packageName = uninstallClocksOrderSetupList.get(position);
        }
        holder.watchface.setImageBitmap(watchfaceBitmaps.get(packageName));
        boolean isShown = false;
        // A package missing from the setup map gets an empty title and no overlay; a missing
        // bitmap passes null and clears the image.
        ClocksSetup clocksSetup = mClocksSetupMap.get(packageName);
        if (clocksSetup != null) {
            holder.watchface_title.setText(clocksSetup.getClockName());
            isShown = clocksSetup.getShownState();
        } else {
            holder.watchface_title.setText("");
        }
        if (isShown == true) { // is shown
            holder.itemselected.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the overlay's space, so cards keep the same layout
            // whether shown or not.
            holder.itemselected.setVisibility(View.INVISIBLE);
        }
        // Visibility and icon are set on every bind because holders are recycled between items.
        holder.actionButton.setVisibility(View.VISIBLE);
        if (mCheckedSatusMap == null) {
            holder.actionButton.setImageDrawable(actionButtonImage);
        } else {
            if (mCheckedSatusMap.get(packageName)) {
                holder.actionButton.setImageDrawable(mContext.getDrawable(R.drawable.checkbox_on));
            } else {
                holder.actionButton.setImageDrawable(mContext.getDrawable(R.drawable.checkbox_off));
            }
        }
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In checkbox mode the stored state is flipped and only this item is redrawn. The
                // listener is then called in both modes, so it must be set before any tap; the
                // position is the one captured at bind time.
                if (mCheckedSatusMap != null) {
                    mCheckedSatusMap.put(packageName, !mCheckedSatusMap.get(packageName));
                    ManageWatchfacesRecyclerAdapter.this.notifyItemChanged(position);
                }
                adapterActionButtonListener.onActionButtonClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Follows the same precedence as binding and gives 0 when neither list is set.
        if (clocksOrderSetupList != null)
            return clocksOrderSetupList.size();
        else {
            if (uninstallClocksOrderSetupList != null) {
                return uninstallClocksOrderSetupList.size();
            } else {
                return 0;
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView watchface_title;
        public ImageView itemselected;
        public ImageView watchface;
        public RecyclingImageView actionButton;
        /**
         * Holds the item's root view alongside the child views found once per holder.
         */
        public View convertView;

        public ViewHolder(View itemView) {
            super(itemView);
            watchface_title = itemView.findViewById(R.id.clock_grid_item_textview);
            itemselected = itemView.findViewById(R.id.clock_grid_item_imageview_overlay);
            watchface = itemView.findViewById(R.id.clock_grid_item_imageview);
            actionButton = itemView.findViewById(R.id.clock_action_button_area);
            convertView = itemView;
        }
    }

    public void setActionButtonListener(ManageWatchfacesFragment.AdapterActionButtonListener listener) {
        this.adapterActionButtonListener = listener;
    }

    /**
     * Swaps only the reference and does not refresh anything; the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setClockOrderList(ArrayList<ClocksOrderSetup> clocksOrderSetupList) {
        this.clocksOrderSetupList = clocksOrderSetupList;
    }
}
