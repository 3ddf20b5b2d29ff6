/*
 * Feeds a RecyclerView grid of watch faces offered for sharing. Each row is one ClocksOrderSetup,
 * and its package name is the key into the ClocksSetup map, which supplies the image file name,
 * title and shown state. onCreateViewHolder sizes every inflated cell from mItemWidth, and
 * onBindViewHolder fills the cell and loads a circle-cropped image with Glide. A tap on the cell
 * or on its share icon hands the row position to the AdapterActionButtonListener. The list decides
 * order and count; a package missing from the map leaves its cell without image or title.
 */
package com.samsung.android.gearoplugin.watchface.presentation.adapter;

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
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class WatchFaceShareRecyclerAdapter extends RecyclerView.Adapter<WatchFaceShareRecyclerAdapter.ViewHolder> {

    private String TAG = WatchFaceShareRecyclerAdapter.class.getSimpleName();
    private int mItemWidth = 0;
    private Context mContext;
    private LinkedHashMap<String, ClocksSetup> mClocksSetupMap;
    /**
     * Drives getItemCount and the row order; position N in the grid is index N here.
     */
    private ArrayList<ClocksOrderSetup> mClocksOrderSetupList;
    private AdapterActionButtonListener mAdapterActionButtonListener;

    public WatchFaceShareRecyclerAdapter(Context context, LinkedHashMap<String,
            ClocksSetup> clocksSetupMap, ArrayList<ClocksOrderSetup> clocksOrderSetupList, int itemWidth) {

        mContext = context;
        mItemWidth = itemWidth;
        mClocksSetupMap = clocksSetupMap;
        mClocksOrderSetupList = clocksOrderSetupList;

        // Passes the number of rows as a string to SALogUtil under the constant "1603", with "0"
        // when the list is null, so construction works without a list.
        SALogUtil.registerPrefDetailSALog(context, "1603",  (clocksOrderSetupList == null) ?
                "0" : Integer.toString(clocksOrderSetupList.size()));
    }

    @Override
    public WatchFaceShareRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_clock_gridview_n, parent, false);

        // Each border dimension is doubled because it sits on both sides of the cell, so it adds
        // to the full width and height.
        int addSelBorderSize = mContext.getResources().getDimensionPixelOffset
                (R.dimen.wf_managewatchface_item_selected_border) * 2;
        int regularBorderSize = mContext.getResources().getDimensionPixelOffset
                (R.dimen.wf_managewatchface_item_regular_border) * 2;

        // Worked example with mItemWidth 200, a selected border of 4 px and a regular border of 2
        // px: the frame, overlay and image area become 208 px, the background circle 200 px, and
        // the image 196 px. Cells created before setItemWidth keep their old size, because sizing
        // happens only here.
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

        // RecyclerView can bind a holder whose position is negative, and such a holder is left
        // untouched.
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

       // The order list gives the package; the map lookup below gives that package's content.
       String pkgName =  mClocksOrderSetupList.get(position).getPackageName();

        WFLog.i(TAG, "Package Name: " + pkgName);

        if (pkgName == null || pkgName.isEmpty()) {
            WFLog.e(TAG, "mClocksSetupMap is null");
        } else {
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.watchFaceImageView.setVisibility(View.VISIBLE);
            // Resets the overlay first because holders are recycled, so a cell whose ClocksSetup
            // is missing does not keep the previous row's overlay.
            viewHolder.itemSelected.setVisibility(View.INVISIBLE);
            viewHolder.itemSelectedBox.setVisibility(View.VISIBLE);
            viewHolder.itemSelectedBox.setImageDrawable(mContext.getDrawable(R.drawable.gw_common_ic_watchface_share));

            ClocksSetup clocksSetup = mClocksSetupMap.get(pkgName);
            if (clocksSetup != null) {
                // The image file is expected in the device folder that WatchfaceUtils reports,
                // named by the ClocksSetup entry.
                String clockImagePath = WatchfaceUtils.getGMDeviceFolderFullPath(mContext) +
                        clocksSetup.getClockImageName();
                WFLog.i(TAG, "onBindViewHolder - " +
                        clockImagePath);
                // The signature is built from the path, which lets Glide tell cached images apart
                // for the same path.
                Glide.with(mContext)
                        .load(clockImagePath)
                        .signature(WatchfaceUtils.getSignature(clockImagePath))
                        .apply(RequestOptions.circleCropTransform())
                        .into(viewHolder.watchFaceImageView);
                viewHolder.watchFaceTitle.setText(clocksSetup.getClockName());
                // The overlay is visible only when getShownState() is true.
                viewHolder.itemSelected.setVisibility((!clocksSetup.getShownState())? View.INVISIBLE: View.VISIBLE);
            }
        }

        // Both listeners report the position captured at bind time. setActionButtonListener has to
        // be called before the first tap.
        viewHolder.convertView.setOnClickListener(v -> {
            WFLog.i(TAG, "Single Tap");
            mAdapterActionButtonListener.onActionButtonClick(position);
        });

        viewHolder.itemSelectedBox.setOnClickListener(v -> {
            WFLog.i(TAG, "Single Tap");
            mAdapterActionButtonListener.onActionButtonClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return (mClocksOrderSetupList == null)? 0 : mClocksOrderSetupList.size();
    }

    /**
     * These setters only swap the reference or width; nothing is redrawn until the caller notifies
     * the adapter.
     */
    public void setClockSetupMap(LinkedHashMap<String, ClocksSetup> mClocksSetupMap) {
        this.mClocksSetupMap = mClocksSetupMap;
    }

    public void setClocksOrderSetupList(ArrayList<ClocksOrderSetup> clocksOrderSetupList) {
        mClocksOrderSetupList = clocksOrderSetupList;
    }

    public void setItemWidth(int mItemWidth) {
        this.mItemWidth = mItemWidth;
    }

    public void setActionButtonListener(AdapterActionButtonListener listener) {
        mAdapterActionButtonListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {

        public TextView watchFaceTitle;
        public ImageView watchFaceImageView;
        public ImageView itemSelected;
        public View convertView;
        public ImageView itemSelectedBox;

        public ViewHolder(View v) {
            super(v);
            watchFaceTitle = v.findViewById(R.id.clockGridItemTextview);
            watchFaceImageView = v.findViewById(R.id.clockGridItemImageview);
            itemSelected = v.findViewById(R.id.clockGridItemImageviewOverlay);
            itemSelectedBox = v.findViewById(R.id.clockActionButtonArea);
            convertView = v;
        }
    }

    /**
     * Implemented by the screen that hosts the grid; it receives the bound row position for either
     * tap target.
     */
    public interface AdapterActionButtonListener {
        void onActionButtonClick(int position);
    }
}
