/*
 * A RecyclerView adapter that shows watch faces from the inherited clock order list as circular
 * thumbnails in a grid. The grid is either one collapsed row capped at mSpanList items, or the
 * full list with names shown. Each new cell has its nested views sized from itemSize and dep, and
 * onBindViewHolder fills the cell: it loads the thumbnail through Glide and marks the idle watch
 * face and new items. Drag reordering swaps list entries in onItemMove, and drop then hands the
 * whole reordered list to the listener. A click on a cell reports the clicked package name to
 * itemClick.
 */
package com.samsung.android.gearoplugin.watchface.view.mywflist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Takes the list, context, idle watch face and click callback from MyWfListAdapter, and takes
 * touch callbacks from ItemTouchHelperAdapter.
 */
public class N_MyWfListAdapter extends MyWfListAdapter implements ItemTouchHelperAdapter {
    private static final String TAG;

    public boolean longPressAble;

    private MyWFListAdapterListener mMyWFListAdapterListener;
    private N_WfListViewHolder mViewHolder;
    public boolean mExpandedList;

    /**
     * Item cap in collapsed mode; the constructor and setExpandedList replace it.
     */
    private int mSpanList = 4;
    /**
     * Cell edge in pixels. Cell sizes derive from it, and the Glide override size is this value
     * minus gap.
     */
    private int itemSize;
    private int gap;
    /**
     * Side margin dimension, used as the inset step between the nested circles of a cell.
     */
    private int dep;

    public interface MyWFListAdapterListener {
        void onRequestToSendClockOrderListToGear(ArrayList<ClocksOrderSetup> clocksOrderList);
    }

    static {
        TAG = "N_MyWfListAdapter";
    }

    public N_MyWfListAdapter(Context context, String idleWatchFace, ArrayList<ClocksOrderSetup> clocksOrderSetupList, int itemSize, int gap, int spanItem) {
        super(context, idleWatchFace, clocksOrderSetupList);
        this.mViewHolder = null;
        this.longPressAble = false;
        this.mExpandedList = false;
        this.mMyWFListAdapterListener = null;
        this.itemSize = 0;
        this.gap = 0;
        this.dep = 0;

        this.itemSize = itemSize;
        this.gap = gap;
        this.mSpanList = spanItem;
        // getDimension returns a float, and the cast truncates it, so 12.5 becomes 12.
        this.dep = (int)context.getResources().getDimension(R.dimen.my_watch_face_list_grid_layout_side_margin);
    }

    public ArrayList<ClocksOrderSetup> getClocksOrderList() {
        return this.mClocksOrderSetupList;
    }

    public void setMyWFListAdapterListener(MyWFListAdapterListener listener) {
        this.mMyWFListAdapterListener = listener;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_n_my_watch_face_thumbnail_recycler_view, parent, false);
        RecyclerView.ViewHolder vh = new N_WfListViewHolder(view);
        return vh;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Stored before the position check, so getTextViewHeight reads the last holder passed in.
        this.mViewHolder = (N_WfListViewHolder) holder;
        if (position < 0) {
            return;
        }
        // An empty or null list only logs an error, so the holder keeps whatever it showed before.
        if (this.mClocksOrderSetupList == null || this.mClocksOrderSetupList.isEmpty()) {
            WFLog.e(TAG, "onBindViewHolder - mClocksOrderSetupList empty : ");
        } else {
            ClocksOrderSetup clockOrder = this.mClocksOrderSetupList.get(position);
            if (clockOrder != null) {
                this.mViewHolder.itemView.setClickable(this.isClickable);
                this.mViewHolder.itemView.setFocusable(this.isFocusable);
                this.mViewHolder.itemView.setVisibility(View.VISIBLE);
                // Expanded mode shows the name and hides the margin container; collapsed mode does
                // the reverse.
                this.mViewHolder.mClockPackageName.setVisibility(this.mExpandedList ? View.VISIBLE : View.GONE);
                this.mViewHolder.mClockContainerMargin.setVisibility(this.mExpandedList ? View.GONE : View.VISIBLE);
                // 0 and 4 are View.VISIBLE and View.INVISIBLE, so a hidden badge still keeps its
                // space.
                this.mViewHolder.mClockItemNewBadge.setVisibility(clockOrder.isNew() ? 0 : 4);
                Drawable bgDrawable = ContextCompat.getDrawable(this.context, R.drawable.xml_clock_listitem_selector);
                this.mViewHolder.mClockItemBG.setBackground(bgDrawable);
                // The overlay shows only for the item whose package equals the idle watch face; a
                // null idle face marks none.
                if (this.mIdleWatchFace != null && this.mIdleWatchFace.equals(clockOrder.getPackageName())) {
                    WFLog.d(TAG, "onBindViewHolder - mIdleWatchFace : " + this.mIdleWatchFace);
                    this.mViewHolder.mClockItemSelected.setVisibility(View.VISIBLE);
                } else {
                    this.mViewHolder.mClockItemSelected.setVisibility(View.INVISIBLE);
                }
                // The folder path and image name are joined directly, with no separator added
                // here.
                String uri = WatchfaceUtils.getGMDeviceFolderFullPath(this.context) + clockOrder.getClockImageName();
                // The signature derived from the path becomes part of Glide's cache key for this
                // load.
                RequestBuilder<Drawable> req = Glide.with(this.context).load(uri).signature(WatchfaceUtils.getSignature(uri)).apply(RequestOptions.circleCropTransform());
                int i = this.itemSize;
                // Decode size is square, for example itemSize 200 with gap 20 gives 180 by 180.
                req = req.override(i - this.gap, i - this.gap);
                req.into(this.mViewHolder.mClockItemImage);
                this.mViewHolder.mClockPackageName.setText(clockOrder.getClockName());
                this.mViewHolder.mClockItemImage.setVisibility(View.VISIBLE);
            }
        }
    }

    public void destroy() {
        WFLog.i(TAG, "destroy");
    }

    public int getGridItemSize() {
        return this.itemSize;
    }

    /**
     * Returns 0 until some holder has been bound.
     */
    public int getTextViewHeight() {
        return this.mViewHolder != null ? this.mViewHolder.mClockPackageName.getLineHeight() : 0;
    }

    /**
     * Swaps in the caller's list reference and does not notify RecyclerView itself.
     */
    public void updateData(ArrayList<ClocksOrderSetup> clockOrders) {
        this.mClocksOrderSetupList = clockOrders;
        updateHashMap();
    }

    /**
     * Only stores the values; getItemCount and later binds read them, and nothing is redrawn here.
     */
    public void setExpandedList(boolean expanded, int spanList) {
        WFLog.i(TAG, "setExpandedList " + expanded + " / " + spanList);
        this.mSpanList = spanList;
        this.mExpandedList = expanded;
    }

    public void setLongPressAble(boolean longPressAble) {
        this.longPressAble = longPressAble;
    }

    public boolean getLongPressAble() {
        WFLog.i(TAG, "getLongPressAble " + this.longPressAble);
        return this.longPressAble;
    }

    public int getItemCount() {
        // With 10 items and span 4 this gives 4 collapsed and 10 expanded; a null list gives 0.
        return this.mClocksOrderSetupList == null ? 0 : this.mExpandedList ? this.mClocksOrderSetupList.size() : Math.min(this.mClocksOrderSetupList.size(), this.mSpanList);
    }

    /**
     * Moves one entry by adjacent swaps. Moving from 1 to 4 swaps (1,2), (2,3), (3,4), so the
     * moved item lands at 4 and the others shift back by one. Returning true accepts the move.
     */
    public boolean onItemMove(int fromPosition, int toPosition) {
        WFLog.i(TAG, "onItemMove()" + fromPosition + " / " + toPosition);
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(this.mClocksOrderSetupList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(this.mClocksOrderSetupList, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public void onItemDismiss(int position) {
    }

    /**
     * Rebinds all cells, then sends the full current order. It requires setMyWFListAdapterListener
     * to have been called first, since the listener is used without a null check.
     */
    public void drop(int fromPosition, int toPosition) {
        WFLog.i(TAG, "drop()" + fromPosition + " / " + toPosition);
        notifyDataSetChanged();
        this.mMyWFListAdapterListener.onRequestToSendClockOrderListToGear(this.mClocksOrderSetupList);
    }

    /**
     * Builds a map from package name to clock name; if a package appears twice, the later entry
     * wins. It then copies a name onto an order entry only when the name is non-empty and differs
     * ignoring case, so "Classic" does not replace "classic". The adapter is notified only if some
     * entry changed.
     */
    protected void updateName(ArrayList<ClocksSetup> clockList) {
        WFLog.d(TAG, "updateName");
        Map<String, String> clockMap = new HashMap<>();
        for (ClocksSetup clock : clockList) {
            clockMap.put(clock.getPackageName(), clock.getClockName());
        }
        boolean bChanged = false;
        for (int i = 0; i < this.mClocksOrderSetupList.size(); i++) {
            String clockName = clockMap.get(this.mClocksOrderSetupList.get(i).getPackageName());
            if (!TextUtils.isEmpty(clockName) && !clockName.equalsIgnoreCase(this.mClocksOrderSetupList.get(i).getClockName())) {
                this.mClocksOrderSetupList.get(i).setClockName(clockName);
                WFLog.d(TAG, "updateName find - " + clockName);
                bChanged = true;
            }
        }
        if (bChanged) {
            notifyDataSetChanged();
        }
    }

    public void onSelectedChanged(RecyclerView.ViewHolder myViewHolder, int actionState) {
    }

    public boolean onItemDrag(float lastDrag, float distance) {
        return false;
    }

    /**
     * Holds the views of one cell and sizes them once, when the holder is created.
     */
    public class N_WfListViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout mItemLayout;
        private final RelativeLayout mClockItemBG;
        private final ImageView mClockItemImage;
        private final ImageView mClockItemSelected;
        private final ImageView mClockItemNewBadge;
        private final ImageView mClockItemBGLine;
        private final TextView mClockPackageName;
        private final View mClockContainerMargin;

        /**
         * Sizes nest inward from itemSize. With itemSize 200 and dep 10: the frame is 200 wide
         * with wrap height, the layout 200 by 200, the overlay 200 by 190, the ring 180, and the
         * image 160, each centered where flagged.
         */
        public N_WfListViewHolder(View itemView) {
            super(itemView);
            mClockItemBG = itemView.findViewById(R.id.my_watch_face_grid_item_frame_layout);
            RelativeLayout.LayoutParams layoutParams = layoutParam(itemSize, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mClockItemBG.setLayoutParams(layoutParams);
            mItemLayout = itemView.findViewById(R.id.watchface_Item_layout);
            layoutParams = layoutParam(itemSize, itemSize, false);
            mItemLayout.setLayoutParams(layoutParams);
            mClockItemSelected = itemView.findViewById(R.id.my_watch_face_grid_item_imageview_overlay);
            layoutParams = layoutParam(itemSize, itemSize - dep, true);
            mClockItemSelected.setLayoutParams(layoutParams);
            mClockItemBGLine = itemView.findViewById(R.id.my_watch_face_grid_item_imageview_bg_circle);
            layoutParams = layoutParam(itemSize - (dep*2), itemSize - (dep*2), true);
            mClockItemBGLine.setLayoutParams(layoutParams);
            mClockItemImage = itemView.findViewById(R.id.my_watch_face_grid_item_imageview);
            layoutParams = layoutParam(itemSize - (dep*4), itemSize - (dep*4), true);
            mClockItemImage.setLayoutParams(layoutParams);
            mClockItemNewBadge = itemView.findViewById(R.id.my_watch_face_item_new_clock_badge);
            mClockPackageName = itemView.findViewById(R.id.my_watch_face_item_packageName);
            mClockContainerMargin = itemView.findViewById(R.id.my_watch_face_magin_container);
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Clicks are dropped while the adapter is not clickable, even though the item
                    // view itself may still be clickable.
                    if (!N_MyWfListAdapter.this.isClickable) {
                        WFLog.d(TAG, "onItemOnClickListener isClickable is false");
                        return;
                    }
                    int position = N_MyWfListAdapter.N_WfListViewHolder.this.getAdapterPosition();
                    // A negative position, such as RecyclerView's NO_POSITION of -1 for a holder
                    // being removed, is ignored.
                    if (position < 0) {
                    } else {
                        String packageName = N_MyWfListAdapter.this.mClocksOrderSetupList.get(position).getPackageName();
                        WFLog.d(TAG, "onItemOnClickListener onClicked - " + packageName);
                        // The analytics screen and event ids differ between expanded and collapsed
                        // mode.
                        if (mExpandedList) SALogUtil.insertSALog("162", 1631L, "Select watch face", packageName);
                        else SALogUtil.insertSALog("150", 1604L, "Select watch face_My watch faces", packageName);
                        if (itemClick != null) {
                            itemClick.onClick(packageName);
                        }
                    }
                }
            });
        }

        /**
         * Builds fixed-size params and adds CENTER_IN_PARENT only when center is true.
         */
        private RelativeLayout.LayoutParams layoutParam(int width, int height, boolean center) {
            RelativeLayout.LayoutParams layoutParameter = new RelativeLayout.LayoutParams(width, height);
            if (center) {
                layoutParameter.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            return layoutParameter;
        }
    }
}
