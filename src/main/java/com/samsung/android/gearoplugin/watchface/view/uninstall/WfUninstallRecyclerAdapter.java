/*
 * Binds an ordered list of watch-face package names to grid cells, using a map of setup data and a
 * map of checked flags keyed by the same names. Each cell shows a round preview image, the name,
 * an overlay when the face is in its shown state, and a checkbox image. A tap on a cell or its
 * checkbox flips that package's flag, rebinds the cell and then reports the position to the
 * listener. The constructor stores the caller's list and maps without copying, so the caller sees
 * every toggle directly.
 */
package com.samsung.android.gearoplugin.watchface.view.uninstall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.util.RecyclingImageView;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class WfUninstallRecyclerAdapter extends RecyclerView.Adapter<WfUninstallRecyclerAdapter.ViewHolder> {

    private static final String TAG = WfUninstallRecyclerAdapter.class.getSimpleName();

    private Context mContext;
    private ArrayList<String> uninstallClocksOrderSetupList;
    private LinkedHashMap<String, ClocksSetup> mClocksSetupMap;
    private AdapterActionButtonListener mAdapterActionButtonListener;
    /**
     * Must hold an entry for every package in the order list, because binding and clicks read
     * entries without a null check.
     */
    private LinkedHashMap<String, Boolean> mCheckedSatusMap;

    public WfUninstallRecyclerAdapter(Context context, ArrayList<String> orderSetupList, LinkedHashMap<String, ClocksSetup> clocksSetupMap, LinkedHashMap<String, Boolean> checkedSatusMap) {
        uninstallClocksOrderSetupList = orderSetupList;
        mClocksSetupMap = clocksSetupMap;
        mContext = context;
        mCheckedSatusMap = checkedSatusMap;
    }

    /**
     * The default method does nothing, so a subclass overrides it only when it cares about clicks.
     */
    public static abstract class AdapterActionButtonListener {
        public void onActionButtonClick(int position) {
        }
    }

    public WfUninstallRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clock_gridview, parent, false);
        return new WfUninstallRecyclerAdapter.ViewHolder(view);
    }

    public void onBindViewHolder(final WfUninstallRecyclerAdapter.ViewHolder viewHolder, final int position) {
        WFLog.i(TAG, " onBindViewHolder " + position);
        // Every package name in the list is expected to exist as a key in both maps.
        final String packagename = getPositionPackageName(position);
        WFLog.i(TAG, " onBindViewHolder " + packagename + " mClocksSetupMap " + mClocksSetupMap.size());
        if (packagename == null) {
            WFLog.i(TAG, " onBindViewHolder package is null");
            return;
        }
        final ClocksSetup clocksSetup = mClocksSetupMap.get(packagename);
        // The preview path is the device folder joined with the clock's image file name.
        final String imageName = WatchfaceUtils.getGMDeviceFolderFullPath(mContext) + clocksSetup.getClockImageName();
        WFLog.i(TAG, "onBindViewHolder - " + imageName);

        Glide.with(mContext).load(imageName).signature(WatchfaceUtils.getSignature(imageName)).apply(RequestOptions.circleCropTransform()).into(viewHolder.watchface);
        WFLog.i(TAG, " onBindViewHolder " + clocksSetup.toString());
        viewHolder.watchface_title.setText(clocksSetup.getClockName());
        if (clocksSetup.getShownState() == true) {
            viewHolder.itemselected.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the overlay's space in the layout, so cells stay the same size
            // whether or not they are shown.
            viewHolder.itemselected.setVisibility(View.INVISIBLE);
        }
        viewHolder.actionButton.setVisibility(View.VISIBLE);

        // The checkbox image is redrawn from the map on every bind, so the map is the only record
        // of the selection.
        if (mCheckedSatusMap.get(packagename).booleanValue()) {
            Glide.with(mContext).load(R.drawable.checkbox_on).into(viewHolder.actionButton);
        } else {
            Glide.with(mContext).load(R.drawable.checkbox_off).into(viewHolder.actionButton);
        }
    }

    /**
     * Returns null only when the list is null or empty. A position outside the list makes
     * ArrayList.get throw.
     */
    public String getPositionPackageName(int position) {
        String pkgName;
        if (uninstallClocksOrderSetupList != null && uninstallClocksOrderSetupList.size() > 0) {
            pkgName = uninstallClocksOrderSetupList.get(position);
        } else {
            pkgName = null;
        }
        return pkgName;
    }

    public int getItemCount() {
        return uninstallClocksOrderSetupList != null ? uninstallClocksOrderSetupList.size() : 0;
    }

    public void setActionButtonListener(AdapterActionButtonListener adapterActionButtonListener) {
        mAdapterActionButtonListener = adapterActionButtonListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView watchface_title;
        private ImageView itemselected;
        private ImageView watchface;
        private RecyclingImageView actionButton;

        public ViewHolder(View itemView) {
            super(itemView);
            this.watchface_title = itemView.findViewById(R.id.clock_grid_item_textview);
            this.itemselected = itemView.findViewById(R.id.clock_grid_item_imageview_overlay);
            this.watchface = itemView.findViewById(R.id.clock_grid_item_imageview);
            // Both the whole cell and the checkbox area send their clicks to onClick below, so
            // either one toggles the item.
            itemView.setOnClickListener(this);

            actionButton = itemView.findViewById(R.id.clock_action_button_area);
            actionButton.setOnClickListener(this);
        }

        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition returns a negative value (NO_POSITION) while the holder is being
            // removed or rebound, so such clicks are dropped.
            if (position < 0) {
                return;
            }

            String pinnedPackageName = getPositionPackageName(position);

            if (mCheckedSatusMap != null) {
                // Flips the flag in the shared map. Example: false becomes true, then
                // notifyItemChanged rebinds the cell to checkbox_on.
                mCheckedSatusMap.put(pinnedPackageName, !mCheckedSatusMap.get(pinnedPackageName));
                notifyItemChanged(position);
            }

            // Runs after the toggle, so the listener already sees the new checked state when it
            // recounts.
            if (mAdapterActionButtonListener != null) {
                mAdapterActionButtonListener.onActionButtonClick(position);
            }
        }
    }
}
