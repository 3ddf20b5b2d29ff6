/*
 * Feeds a RecyclerView grid for choosing watch faces to uninstall, with a checkbox on each cell.
 * Each row is one ClocksOrderSetup, whose package name is the key both into the ClocksSetup map,
 * for image, title and shown state, and into mCheckedStatusMap, for the check mark. A tap on a
 * cell's frame flips that package's flag in the checked map, rebinds the row so the checkbox
 * drawable follows, and then tells the AdapterActionButtonListener. Because the map reference is
 * kept rather than copied here, the flips are written into the map the caller passed in.
 * setClockFirstPosition reorders the same list that the grid reads.
 */
package com.samsung.android.gearoplugin.watchface.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.MapCompat;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.Map;

public class WatchFaceUninstallRecyclerAdapter extends RecyclerView.Adapter<WatchFaceUninstallRecyclerAdapter.ViewHolder> {

    private String TAG = WatchFaceUninstallRecyclerAdapter.class.getSimpleName();
    private int mItemWidth = 0;
    private Context mContext;
    private Map<String, ClocksSetup> mClocksSetupMap;
    private ArrayList<ClocksOrderSetup> mClocksOrderSetupList;
    /**
     * Holds package name to checked flag; a package with no entry is read with false as the
     * default. While this map is null, checkbox drawables are not set and taps do not toggle
     * anything.
     */
    private Map<String, Boolean> mCheckedStatusMap;
    private AdapterActionButtonListener mListener;

    public WatchFaceUninstallRecyclerAdapter(Context context,
                                             Map<String, ClocksSetup> clocksSetupMap,
                                             ArrayList<ClocksOrderSetup> clocksOrderSetupList,
                                             Map<String, Boolean> checkedStatusMap,
                                             int itemWidth) {

        mContext = context;
        mItemWidth = itemWidth;
        mClocksSetupMap = clocksSetupMap;
        mClocksOrderSetupList = clocksOrderSetupList;
        mCheckedStatusMap = checkedStatusMap;

        // Passes the number of rows as a string to SALogUtil under the constant "1603", with "0"
        // when the list is null.
        SALogUtil.registerPrefDetailSALog(context, "1603",
                (clocksOrderSetupList == null) ? "0" : Integer.toString(clocksOrderSetupList.size()));
    }

    @Override
    public WatchFaceUninstallRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_clock_gridview_n, parent, false);

        // Each border is doubled for both sides. With mItemWidth 200, a selected border of 4 px
        // and a regular border of 2 px, outer views get 208 px, the background circle 200 px and
        // the image 196 px.
        int addSelBorderSize = mContext.getResources().getDimensionPixelOffset
                (R.dimen.wf_managewatchface_item_selected_border) * 2;
        int regularBorderSize = mContext.getResources().getDimensionPixelOffset
                (R.dimen.wf_managewatchface_item_regular_border) * 2;

        v.findViewById(R.id.clockGridItemFrame).getLayoutParams().width = mItemWidth + addSelBorderSize;
        v.findViewById(R.id.gridOverLay).getLayoutParams().width = mItemWidth + addSelBorderSize;
        v.findViewById(R.id.clockGridItemImageviewOverlay).getLayoutParams().width = mItemWidth + addSelBorderSize;
        v.findViewById(R.id.clockGridItemImageviewOverlay).getLayoutParams().height = mItemWidth + addSelBorderSize;
        v.findViewById(R.id.clockImageArea).getLayoutParams().width = mItemWidth + addSelBorderSize;
        v.findViewById(R.id.clockImageArea).getLayoutParams().height = mItemWidth + addSelBorderSize;
        v.findViewById(R.id.clockGridItemImageviewBgCircle).getLayoutParams().width = mItemWidth;
        v.findViewById(R.id.clockGridItemImageviewBgCircle).getLayoutParams().height = mItemWidth;
        v.findViewById(R.id.clockGridItemImageview).getLayoutParams().width = mItemWidth - regularBorderSize;
        v.findViewById(R.id.clockGridItemImageview).getLayoutParams().height = mItemWidth - regularBorderSize;
        v.findViewById(R.id.clockGridItemTextview).getLayoutParams().width = mItemWidth;

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        WFLog.i(TAG,"onBindViewHolder  position: "+  position);

        // A negative position means the holder is not bound to any row, so nothing is drawn.
        if (position < 0) {
            return;
        }

        if (viewHolder == null) {
            WFLog.e(TAG,"viewHolder is NULL");
            return;
        }

        if (mClocksSetupMap == null) {
            WFLog.e(TAG, "mClocksSetupMap is NULL");
            return;
        }

        // Unlike the map check above, this guard also covers the list, so a null list cannot reach
        // the get call.
        if (mClocksOrderSetupList == null) {
            WFLog.e(TAG, "mClocksOrderSetupList is null");
            return;
        }

       String pkgName =  mClocksOrderSetupList.get(position).getPackageName();

        // An empty or null package name only logs. The cell keeps whatever the recycled holder
        // last showed.
        if (pkgName == null || (pkgName != null && pkgName.isEmpty())) {
            WFLog.e(TAG, "packageName = "+pkgName);
        } else {
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.watchFaceImageView.setVisibility(View.VISIBLE);
            // Resets the overlay before the lookup, so a row with no ClocksSetup does not keep the
            // previous row's overlay.
            viewHolder.itemSelected.setVisibility(View.INVISIBLE);
            viewHolder.actionButton.setVisibility(View.VISIBLE);

            ClocksSetup clocksSetup = mClocksSetupMap.get(pkgName);
            if (clocksSetup != null) {
                String clockImagePath = WatchfaceUtils.getGMDeviceFolderFullPath(mContext) +
                        clocksSetup.getClockImageName();
                WFLog.i(TAG, "onBindViewHolder - " +
                        clockImagePath);
                Glide.with(mContext)
                        .load(clockImagePath)
                        .signature(WatchfaceUtils.getSignature(clockImagePath))
                        .apply(RequestOptions.circleCropTransform())
                        .into(viewHolder.watchFaceImageView);
                viewHolder.watchFaceTitle.setText(clocksSetup.getClockName());
                // The overlay is visible only when getShownState() is true.
                viewHolder.itemSelected.setVisibility((!clocksSetup.getShownState())? View.INVISIBLE: View.VISIBLE);

                // The checkbox drawable is picked from the checked map on every bind. That is how
                // a notifyItemChanged after a tap makes the new state appear.
                if (mCheckedStatusMap != null) {
                    if (MapCompat.getOrDefault(mCheckedStatusMap, pkgName, false)) {
                        viewHolder.actionButton.setImageDrawable(mContext.getDrawable(R.drawable.gw_watchmanage_checkbox_on_thumb));
                    } else {
                        viewHolder.actionButton.setImageDrawable(mContext.getDrawable(R.drawable.gw_watchmanage_checkbox_off_thumb));
                    }
                }
            } else {
                WFLog.e(TAG, "clocksSetup is null");
            }
        }
    }

    @Override
    public int getItemCount() {
        return (mClocksOrderSetupList == null)? 0 : mClocksOrderSetupList.size();
    }

    /**
     * Moves the first entry whose package name equals pkgName to index 0 and shifts the earlier
     * entries down by one. For example, order A, B, C with pkgName "C" becomes C, A, B. If there
     * is no match, nothing changes. pkgName must not be null, since equals is called on it. The
     * grid is not notified here.
     */
    public void setClockFirstPosition(String pkgName) {
        WFLog.i(TAG, "setClockFirstPosition() - pkgName : " + pkgName);
        for (int i=0; i< mClocksOrderSetupList.size(); i++) {
            ClocksOrderSetup item = mClocksOrderSetupList.get(i);
            if (pkgName.equals(item.getPackageName())) {
                mClocksOrderSetupList.remove(i);
                mClocksOrderSetupList.add(0, item);
                return;
            }
        }
    }

    /**
     * These setters only replace references or the width. The caller has to notify the adapter for
     * the grid to redraw.
     */
    public void setClocksOrderSetupList(ArrayList<ClocksOrderSetup> clocksOrderSetupList) {
        WFLog.i(TAG, "setClocksOrderSetupList()");
        mClocksOrderSetupList = clocksOrderSetupList;
    }

    public void setActionButtonListener(AdapterActionButtonListener listener) {
        mListener = listener;
    }

    public void setCheckedStatusMap(Map<String, Boolean> checkedStatusMap) {
        mCheckedStatusMap = checkedStatusMap;
    }

    public void setClockSetupMap(Map<String, ClocksSetup> clocksSetupMap) {
        mClocksSetupMap = clocksSetupMap;
    }

    public void setItemWidth(int mItemWidth) {
        WFLog.i(TAG, "setItemWidth");
        this.mItemWidth = mItemWidth;
    }

    /**
     * The click listener is attached once per holder, not on each bind, so it reads the current
     * adapter position at tap time rather than a captured one.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {
        private FrameLayout clockGridItemFrame;
        public TextView watchFaceTitle;
        public ImageView watchFaceImageView;
        public ImageView itemSelected;
        public View convertView;
        public ImageView actionButton;
        public CheckBox itemSelectedBox;

        public ViewHolder(View v) {
            super(v);
            clockGridItemFrame = v.findViewById(R.id.clockGridItemFrame);
            watchFaceTitle = v.findViewById(R.id.clockGridItemTextview);
            watchFaceImageView = v.findViewById(R.id.clockGridItemImageview);
            itemSelected = v.findViewById(R.id.clockGridItemImageviewOverlay);
            actionButton = v.findViewById(R.id.clockActionButtonArea);
            convertView = v;
            // Only the frame is clickable here; the checkbox image itself has no listener of its
            // own.
            clockGridItemFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WFLog.i(TAG, "Clicked on watchface uninstall item");
                    onCLickEvent(v);
                }
            });
        }

        private void onCLickEvent(View v) {
            //get the position number
            int position = getAdapterPosition();

            // getAdapterPosition returns a negative value when the holder is not bound to a row,
            // so the tap is ignored.
            if (position < 0) {
                return;
            }

            //get the packagename of watchface tile
            String pkgName = mClocksOrderSetupList.get(position).getPackageName();

            // Flips the flag for this package. An absent entry counts as false and becomes true,
            // and an existing true becomes false. notifyItemChanged then rebinds only this row,
            // which redraws its checkbox.
            if (mCheckedStatusMap != null) {
                boolean selected = MapCompat.getOrDefault(mCheckedStatusMap, pkgName, false);
                if (selected) {
                    mCheckedStatusMap.put(pkgName, false);
                } else {
                    mCheckedStatusMap.put(pkgName, true);
                }
                notifyItemChanged(position);
            }
            //notify the action button listener
            if (mListener != null)
                mListener.onActionButtonClick(getAdapterPosition());

        }
    }

    /**
     * Called with the adapter position of the tapped cell after its checked state has changed.
     */
    public interface AdapterActionButtonListener {
        void onActionButtonClick(int position);
    }
}
