/*
 * Shows watch faces in a grid, in the order given by a list of ClocksOrderSetup entries, each
 * looked up by package name in a map of ClocksSetup details. For each row, onBindViewHolder loads
 * the watch face image and title, then sets the selection overlay and action button from the
 * entry's shown state, the subTAG and the shuffle flag. Taps on a row or on its action button go
 * to a single listener with the row's adapter position. The order list and the shuffle flag can be
 * replaced after construction; setClockOrderList does not itself notify the RecyclerView of the
 * change.
 */
package com.samsung.android.gearoplugin.watchface.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class WfManageRecyclerAdapter extends RecyclerView.Adapter<WfManageRecyclerAdapter.ViewHolder> {

    /**
     * Callback for item taps; the method has an empty default body, so a subclass overrides it
     * only when it needs it, and taps on the whole row use it too.
     */
    public static abstract class AdapterActionButtonListener {

        public void onActionButtonClick(int position) {
        }
    }

    private static final String TAG = "WfManageRecyclerAdapter";
    private String subTAG;
    private AdapterActionButtonListener mAdapterActionButtonListener;
    /**
     * Keyed by package name; a package in the order list with no entry here is bound as a blank,
     * unclickable row.
     */
    private LinkedHashMap<String, ClocksSetup> mClocksSetupMap;
    private Drawable actionButtonImage;
    private ArrayList<ClocksOrderSetup> clocksOrderSetupList;

    private Context mContext;
    /**
     * Defaults to false, so the lock on small shuffle lists stays off until
     * setIsCurrentWFShuffle(true) is called.
     */
    private boolean iscurrentWFShuffle = false;

    public WfManageRecyclerAdapter(Context context, String subTAG,
                                   ArrayList<ClocksOrderSetup> clocksOrderSetupList,
                                   LinkedHashMap<String, ClocksSetup> clocksSetupMap,
                                   Drawable actionButtonImage) {
        mContext = context;
        this.subTAG = subTAG;
        this.clocksOrderSetupList = clocksOrderSetupList;
        mClocksSetupMap = clocksSetupMap;
        this.actionButtonImage = actionButtonImage;
    }

    public void setIsCurrentWFShuffle(boolean isCurrentWf_shuffle) {
        iscurrentWFShuffle = isCurrentWf_shuffle;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_clock_gridview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        String packageName = null;

        WFLog.i(TAG, subTAG + " onBindViewHolder " + position + " , " + clocksOrderSetupList);

        // Returns 0 for a null list, so a null list counts as empty.
        if (clocksOrderSetupList != null && clocksOrderSetupList.size() > 0) {
            packageName = clocksOrderSetupList.get(position).getPackageName();
        }

        WFLog.i(TAG, subTAG + " onBindViewHolder " + packageName + " mClocksSetupMap " + mClocksSetupMap.size());

        // On the early return for a null package the holder keeps the image, title and
        // visibilities from its previous bind.
        if (packageName == null) {
            WFLog.e(TAG, subTAG + " onBindViewHolder package is null!!!");
            return;
        }

        ClocksSetup clocksSetup = mClocksSetupMap.get(packageName);
        if (clocksSetup == null) {
            WFLog.e(TAG, subTAG + " onBindViewHolder - " + packageName + "   is not include in mClocksSetupMap!!");
            // Clears any image or pending Glide load left on the recycled holder, so a missing
            // entry does not show another watch face's picture.
            Glide.with(mContext).clear(viewHolder.watchface);
            viewHolder.watchface_title.setText("");
            viewHolder.itemselected.setVisibility(View.INVISIBLE);
            viewHolder.actionButton.setVisibility(View.INVISIBLE);
            viewHolder.enableClick = false;
            return;
        }

        // The image path is the device folder path with the image name appended directly. The
        // signature from WatchfaceUtils becomes part of Glide's cache key, so a changed signature
        // for the same path loads the file again instead of reusing the cached image.
        final String imagePath = WatchfaceUtils.getGMDeviceFolderFullPath(mContext) + clocksSetup.getClockImageName();
        WFLog.i(TAG, "onBindViewHolder - " + imagePath);

        //use Glide to display image!
        Glide.with(mContext).load(imagePath).signature(WatchfaceUtils.getSignature(imagePath)).apply(RequestOptions.circleCropTransform()).into(viewHolder.watchface);

        viewHolder.watchface_title.setText(clocksSetup.getClockName());

        // For example, a shown entry under "share" gets both the overlay and the button, and under
        // any other subTAG the overlay only. An entry that is not shown gets the button only.
        if (clocksSetup.getShownState()) {
            viewHolder.itemselected.setVisibility(View.VISIBLE);
            if ("share".equals(subTAG)) {
                viewHolder.actionButton.setVisibility(View.VISIBLE);
            } else
                viewHolder.actionButton.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.itemselected.setVisibility(View.INVISIBLE);
            viewHolder.actionButton.setVisibility(View.VISIBLE);
        }

        viewHolder.enableClick = true;
        // For example, with shuffle on and a "shown" list of two faces, both rows lose their
        // button and ignore taps. A list of one face is handled the same way.
        if (iscurrentWFShuffle){
            if (getItemCount() <= 2){
                if ("shown".equals(subTAG)){
                    viewHolder.actionButton.setVisibility(View.INVISIBLE);
                    viewHolder.enableClick = false;
                }
            }
        }
        // Loads the button image on every bind, even when the button was just made invisible.
        Glide.with(mContext).load(actionButtonImage).into(viewHolder.actionButton);
    }

    @Override
    public int getItemCount() {
        return clocksOrderSetupList != null ? clocksOrderSetupList.size() : 0;
    }

    public void setActionButtonListener(AdapterActionButtonListener adapterActionButtonListener) {
        mAdapterActionButtonListener = adapterActionButtonListener;
   }

    public void setClockOrderList(ArrayList<ClocksOrderSetup> clocksOrderSetupList) {
        this.clocksOrderSetupList = clocksOrderSetupList;
    }

    /**
     * The row and its action button share this click handler, so a tap on either reports the same
     * position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView watchface_title;
        private ImageView itemselected;
        private ImageView watchface;
        private RecyclingImageView actionButton;

        private boolean enableClick;  //this flag is used to disable any click on this item from now on for shuffle wf

        public ViewHolder(View convertView) {
            super(convertView);
            watchface_title = (TextView) convertView.findViewById(R.id.clock_grid_item_textview);
            itemselected = (ImageView) convertView.findViewById(R.id.clock_grid_item_imageview_overlay);
            watchface = (ImageView) convertView.findViewById(R.id.clock_grid_item_imageview);

            convertView.setOnClickListener(this);

            actionButton = (RecyclingImageView) convertView.
                    findViewById(R.id.clock_action_button_area);

            actionButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (!enableClick) {
                return;
            }

            // getAdapterPosition is negative (NO_POSITION) while the holder is being removed or
            // the adapter data is pending layout, so such taps are dropped.
            int position = getAdapterPosition();
            if (position < 0) {
                WFLog.e(TAG, "Invalid Position :" + position);
                return;
            }

            if (mAdapterActionButtonListener != null) {
                mAdapterActionButtonListener.onActionButtonClick(position);
            }
        }
    }

}
