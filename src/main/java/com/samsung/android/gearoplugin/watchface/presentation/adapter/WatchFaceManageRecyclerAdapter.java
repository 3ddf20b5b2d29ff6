/*
 * Shows the watch faces installed on the device as a grid and forwards taps to a listener. The
 * item count and the order of cells come from mClocksOrderSetupList. Each cell finds its
 * ClocksSetup and thumbnail by package name, and mClocksSetupList and mWatchFaceBitmaps share one
 * index. The clock set through setSelectedClock gets a selection overlay and, if it is editable,
 * an edit badge whose click goes to AdapterActionButtonListener. The setters replace the lists but
 * never call a notify method, so the caller must refresh the adapter after changing data.
 */
package com.samsung.android.gearoplugin.watchface.presentation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.watchfacecategory.CategoryUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Recycler adapter class for managing the watchfaces on the device
 */
public class WatchFaceManageRecyclerAdapter extends RecyclerView.Adapter<WatchFaceManageRecyclerAdapter.ViewHolder> {

    private String TAG = WatchFaceManageRecyclerAdapter.class.getSimpleName();

    /**
     * Alpha given to the edit badge when the connection type is anything other than 1.
     */
    private static float DIM_60 = 0.6f;
    private static float FULL_BRIGHTNESS = 1.0f;

    Context mContext;
    /**
     * Pixel diameter of the watch face circle. onCreateViewHolder adds or subtracts the border
     * sizes from it, so a change through setItemWidth only affects view holders created
     * afterwards.
     */
    private int mItemWidth = 0;
    /**
     * Set to the selected clock's package each time that clock's cell is bound.
     */
    private String idleWatchFacePackageName;

    /**
     * Thumbnails in the same order as mClocksSetupList, so one index selects both a setup and its
     * bitmap.
     */
    List<Bitmap> mWatchFaceBitmaps;
    /**
     * When true, an adapter position indexes mClocksSetupList directly and the order list plays no
     * part in the lookup.
     */
    private boolean mIsWC1 = false;
    List<ClocksSetup> mClocksSetupList;
    List<ClocksOrderSetup> mClocksOrderSetupList;
    /**
     * Keyed by package name. getClockSetupListPosition turns a key's position in this map's
     * iteration order into an index for mClocksSetupList, so the map must iterate in the same
     * order as that list.
     */
    Map<String, ClocksSetup> mClocksSetupMap;
    AdapterActionButtonListener mAdapterActionButtonListener;

    /**
     * Private mutable source behind the read-only onWatchFaceListOrderChanged that observers see.
     */
    private MutableLiveData<List<ClocksOrderSetup>> _onWatchFaceListOrderChanged = new MutableLiveData<List<ClocksOrderSetup>>();
    public LiveData<List<ClocksOrderSetup>> onWatchFaceListOrderChanged = _onWatchFaceListOrderChanged;

    /**
     * The watch face marked as selected; null means no cell shows the overlay or edit badge.
     */
    ClocksSetup mSelectedClock;

    /**
     * setClocksSetupList runs before mClocksSetupMap is assigned, so at construction the map is
     * not rebuilt and the clocksSetupMap passed in is used exactly as given.
     */
    public WatchFaceManageRecyclerAdapter(Context context, List<Bitmap> watchfaceThumbnailList,
                                          List<ClocksSetup> clocksSetupList,
                                          Map<String, ClocksSetup> clocksSetupMap, List<ClocksOrderSetup> clocksOrderSetupList,
                                          int widthOfItem) {
        this.mContext = context;
        this.mItemWidth = widthOfItem;
        setClocksSetupList(clocksSetupList);
        setClocksBitmaps(watchfaceThumbnailList);
        this.mClocksOrderSetupList = clocksOrderSetupList;
        this.mClocksSetupMap = clocksSetupMap;
        this.mIsWC1 = ClockUtils.isWC1(context);

        // Logs how many order entries the adapter starts with, using 0 when the order list is
        // null.
        SALogUtil.registerPrefDetailSALog(context, "1603",
                String.valueOf((mClocksOrderSetupList == null) ? 0 : mClocksOrderSetupList.size()));
    }

    /**
     * A null list is ignored and the previous list is kept. Otherwise, if a map exists, it is
     * cleared and refilled by package name in list order. Duplicate package names collapse to the
     * last setup, so the map can end up smaller than the list.
     */
    public void setClocksSetupList(List<ClocksSetup> clocksSetupList) {
        if (clocksSetupList == null) {
            WFLog.e(TAG, "setClocksSetupList() clocksSetupList is null");
            return;
        }

        WFLog.i(TAG, "setClocksSetupList() -> size() : " + clocksSetupList.size());
        this.mClocksSetupList = clocksSetupList;

        if (null != mClocksSetupMap) {
            mClocksSetupMap.clear();
            for (ClocksSetup setup : this.mClocksSetupList) {
                mClocksSetupMap.put(setup.getPackageName(), setup);
            }
        }
    }

    /**
     * A null list is ignored and the previous thumbnails are kept.
     */
    public void setClocksBitmaps(List<Bitmap> watchfaceThumbnailList) {
        if (watchfaceThumbnailList == null) {
            WFLog.e(TAG, "bitmaps is null");
            return;
        }

        this.mWatchFaceBitmaps = watchfaceThumbnailList;
        WFLog.i(TAG, "setClocksBitmaps() -> Size : " + watchfaceThumbnailList.size());
    }

    /**
     * Every view holder shares the one cell layout, so viewType only appears in the log.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        WFLog.i(TAG, "onCreateViewHolder : viewType: " + viewType);
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_clock_gridview_manage_wf, parent, false);

        int borderSelectedSize = mContext.getResources().getDimensionPixelOffset(R.dimen.wf_managewatchface_item_selected_border);
        int borderRegularSize = mContext.getResources().getDimensionPixelOffset(R.dimen.wf_managewatchface_item_regular_border);

        // Each border is drawn on both sides of the circle, so its width counts twice. For
        // example, mItemWidth 200 with a 4 px selected border and a 2 px regular border gives a
        // 208 px frame and overlay, a 200 px background circle and a 196 px watch face image.
        borderSelectedSize *= 2;
        borderRegularSize *= 2;

        View clockGridItemFrame = v.findViewById(R.id.clockGridItemFrame);
        View clockGridItemOverLay = v.findViewById(R.id.gridOverLay);
        View clockGridItemImageviewOverlay = v.findViewById(R.id.clockGridItemImageviewOverlay);
        View clockImageArea = v.findViewById(R.id.clockImageArea);
        View clockGridItemImageviewBgCircle = v.findViewById(R.id.clockGridItemImageviewBgCircle);
        View clockGridItemImageviewWf = v.findViewById(R.id.clockGridItemImageview);
        View clockGridItemTextview = v.findViewById(R.id.clockGridItemTextview);

        clockGridItemFrame.getLayoutParams().width = mItemWidth + borderSelectedSize;
        clockGridItemOverLay.getLayoutParams().width = mItemWidth + borderSelectedSize;
        clockGridItemImageviewOverlay.getLayoutParams().width = mItemWidth + borderSelectedSize;
        clockGridItemImageviewOverlay.getLayoutParams().height = mItemWidth + borderSelectedSize;
        clockImageArea.getLayoutParams().width = mItemWidth + borderSelectedSize;
        clockImageArea.getLayoutParams().height = mItemWidth + borderSelectedSize;
        clockGridItemImageviewBgCircle.getLayoutParams().width = mItemWidth;
        clockGridItemImageviewBgCircle.getLayoutParams().height = mItemWidth;
        clockGridItemImageviewWf.getLayoutParams().width = mItemWidth - borderRegularSize;
        clockGridItemImageviewWf.getLayoutParams().height = mItemWidth - borderRegularSize;
        clockGridItemTextview.getLayoutParams().width = mItemWidth;

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        WFLog.i(TAG, "onBindViewHolder  position: " + position);
        if(position<0){
            return;
        }
        if (null == viewHolder) {
            WFLog.e(TAG, "viewHolder is NULL");
            return;
        }

        if (null == mWatchFaceBitmaps) {
            WFLog.e(TAG, "mWatchFaceBitmaps is null");
            return;
        }

        Bitmap wfBitmap = null;
        ClocksSetup clocksSetup = null;

        // An empty or null setup list leaves clocksSetup null, and the cell is then shown blank.
        if (this.mClocksSetupList != null && !this.mClocksSetupList.isEmpty()) {
            if (this.mIsWC1) {
                // In this mode the position must be less than the setup list size, because get()
                // here has no bounds check.
                clocksSetup = this.mClocksSetupList.get(position);

                if (position < mWatchFaceBitmaps.size()) {
                    wfBitmap = mWatchFaceBitmaps.get(position);
                }
            } else {
                // Turns the display position into a setup index through the order list's package
                // name. An unknown package gives -1 and a blank cell.
                int index = getClockSetupListPosition(position);

                if (index != -1) {
                    clocksSetup = this.mClocksSetupList.get(index);

                    // A missing thumbnail still shows the title, with no image.
                    if (index < mWatchFaceBitmaps.size()) {
                        wfBitmap = mWatchFaceBitmaps.get(index);
                    } else {
                        WFLog.i(TAG, "index >= mBitmapList.size(), index:" + index + " mBitmapList.size(): " + mWatchFaceBitmaps.size());
                    }
                }
            }
        }

        // View holders are recycled, so every badge, text and image is reset here before the
        // current clock's data is applied.
        viewHolder.itemView.setVisibility(View.VISIBLE);
        viewHolder.watchFaceImageView.setVisibility(View.VISIBLE);
        viewHolder.itemSelected.setVisibility(View.GONE);
        viewHolder.watchFaceEditAndNewIcon.setVisibility(View.INVISIBLE);
        viewHolder.watchFaceTitle.setText(null);
        viewHolder.watchFaceImageView.setImageBitmap(null);
        viewHolder.watchFaceUpdateIcon.setVisibility(View.INVISIBLE);

        if (null != clocksSetup) {
            viewHolder.watchFaceTitle.setText(clocksSetup.getClockName());
            viewHolder.watchFaceImageView.setImageBitmap(wfBitmap);

            boolean newClock = CategoryUtils.isNewClock(mContext, clocksSetup.getPackageName());
            // The badge defaults to the "new" icon at 17 dp and is not clickable. The selected
            // editable clock later swaps in the edit icon at 32 dp.
            viewHolder.watchFaceEditAndNewIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.gw_common_ic_badge_n));
            viewHolder.watchFaceEditAndNewIcon.setAlpha(FULL_BRIGHTNESS);
            viewHolder.watchFaceEditAndNewIcon.setOnClickListener(null);
            viewHolder.watchFaceEditAndNewIcon.setClickable(false);
            // Converts 17 dp to pixels for the current density. For example, a density of 2.0
            // gives 34 px.
            int defaultWHDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, mContext.getResources().getDisplayMetrics());
            viewHolder.watchFaceEditAndNewIcon.getLayoutParams().width = defaultWHDp;
            viewHolder.watchFaceEditAndNewIcon.getLayoutParams().height = defaultWHDp;
            viewHolder.watchFaceEditAndNewIcon.setVisibility(newClock ? View.VISIBLE : View.INVISIBLE);

            boolean updateEnable = clocksSetup.getUpdateEnable();
            viewHolder.watchFaceUpdateIcon.setVisibility(updateEnable ? View.VISIBLE : View.INVISIBLE);

            // Only the cell whose position equals the last setup index registers this listener. It
            // logs once after the next layout pass and then removes itself.
            if (this.mClocksSetupList != null && !this.mClocksSetupList.isEmpty()
                    && position == this.mClocksSetupList.size() - 1) {
                WFLog.i(TAG, "getView() - enable layouts position : " + position);
                ImageView imageView = viewHolder.watchFaceImageView;
                imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        WFLog.i(TAG, "enable layouts onGlobalLayout() - mMyWatchFaceThumbnailListFragment");
                        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }

            if (null == mSelectedClock) {
                WFLog.e(TAG, "mSelectedClock is null");
            }

            String packageName = clocksSetup.getPackageName();
            // Cells are matched to the selected clock by exact package name.
            if (null != mSelectedClock && mSelectedClock.getPackageName().equals(packageName)) {
                idleWatchFacePackageName = mSelectedClock.getPackageName();
                viewHolder.itemSelected.setVisibility(View.VISIBLE);

                // Only the selected cell can show the edit badge, and only when its clock is
                // editable.
                if (WatchfaceUtils.isEditableWatchface(mContext, mSelectedClock)) {
                    viewHolder.watchFaceEditAndNewIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.gw_common_ic_watchface_edit));
                    int defaultWH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, mContext.getResources().getDisplayMetrics());
                    viewHolder.watchFaceEditAndNewIcon.getLayoutParams().width = defaultWH;
                    viewHolder.watchFaceEditAndNewIcon.getLayoutParams().height = defaultWH;
                    viewHolder.watchFaceEditAndNewIcon.setVisibility(View.VISIBLE);

                    int connectedType = HostManagerUtils.getConnectedType(HostManagerUtils.getCurrentDeviceID(mContext));
                    WFLog.i(TAG, "connectedType = " + connectedType);
                    // full brightness only while connected (type 1)
                    if (connectedType == 1) {
                        viewHolder.watchFaceEditAndNewIcon.setAlpha(FULL_BRIGHTNESS);
                    } else {
                        viewHolder.watchFaceEditAndNewIcon.setAlpha(DIM_60);
                    }
                    // Reads mSelectedClock when the click happens, not when the cell was bound.
                    // mAdapterActionButtonListener must be set before the user can tap.
                    viewHolder.watchFaceEditAndNewIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAdapterActionButtonListener.onEditButtonClick(mSelectedClock);
                        }
                    });
                }
            }
        }

        // The lambdas capture the position from bind time, so the listener receives that index
        // until the cell is bound again.
        viewHolder.convertView.setOnClickListener((view) -> {
            WFLog.i(TAG, "Single Tap");
            mAdapterActionButtonListener.onActionButtonClick(position);
        });

        viewHolder.convertView.setOnLongClickListener((view) -> {
            WFLog.i(TAG, "Long Tap");
            mAdapterActionButtonListener.onActionButtonLongClick(position);
            // Returning true consumes the long press, so no single tap follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the order list, not the setup list, so the two lists can differ in
        // length.
        return (null == mClocksOrderSetupList) ? 0 : mClocksOrderSetupList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View convertView;
        public TextView watchFaceTitle;
        public ImageView watchFaceImageView;
        public ImageView itemSelected;
        public ImageView watchFaceEditAndNewIcon;
        public TextView watchFaceUpdateIcon;

        public ViewHolder(View v) {
            super(v);
            watchFaceTitle = (TextView) v.findViewById(R.id.clockGridItemTextview);
            watchFaceImageView = (ImageView) v.findViewById(R.id.clockGridItemImageview);
            itemSelected = (ImageView) v.findViewById(R.id.clockGridItemImageviewOverlay);
            watchFaceEditAndNewIcon = (ImageView) v.findViewById(R.id.editAndNewClockItemBadge);
            watchFaceUpdateIcon = (TextView) itemView.findViewById(R.id.updateClockItemBadge);
            convertView = v;
        }
    }

    /**
     * Maps a display position to an index in mClocksSetupList. The order list supplies the package
     * name at that position, and the index is the position of that package among the map's keys.
     * For example, if the order is [B, A] and the map iterates A, B, then position 0 gives package
     * B and returns 1. A negative position, an empty order list or an unknown package returns -1.
     */
    public int getClockSetupListPosition(int position) {
        WFLog.i(TAG, "getClockSetupListPosition() - position : " + position);
        if (position < 0) {
            return -1;
        }

        int index = -1;
        String pkgName = null;
        if (this.mClocksOrderSetupList != null
                && !this.mClocksOrderSetupList.isEmpty()) {
            // If the position is past the end of the order list, pkgName stays null and all order
            // packages are logged for diagnosis.
            try {
                pkgName = this.mClocksOrderSetupList.get(position).getPackageName();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                int size = mClocksOrderSetupList.size();
                for (int i = 0; i < size; i++) {
                    WFLog.i(TAG, "mClocksOrderSetupList.get(" + i + ").getPackageName() : " +
                            this.mClocksOrderSetupList.get(i).getPackageName());
                }
            }

            if (this.mClocksSetupList != null && this.mClocksSetupMap != null) {
                if (this.mClocksSetupMap.containsKey(pkgName)) {
                    // Builds a new list of keys on every call, so each lookup costs time linear in
                    // the map size.
                    index = new ArrayList<String>(this.mClocksSetupMap.keySet()).indexOf(pkgName);
                }
            }
        } else {
            WFLog.e(TAG, "getClockSetupListPosition() - mClocksOrderSetupList is null or empty");
        }

        WFLog.i(TAG, "getClockSetupListPosition() - index : " + index);

        return index;
    }

    /**
     * Indexes mClocksSetupList directly with no bounds or null check.
     */
    public ClocksSetup getItem(int position) {
        WFLog.i(TAG, "getItem(" + position + ") : " + mClocksSetupList.get(position));
        return mClocksSetupList.get(position);
    }

    /**
     * Inverse of getClockSetupListPosition. It takes the setup at index and returns the first
     * order position whose package matches, ignoring case. Null lists, an index at or past the
     * setup list size, or a setup with no package name return -1. For example, setup "com.x.a"
     * with order [com.x.b, COM.X.A] returns 1.
     */
    public int getClocksOrderSetupListPosition(int index) {

        WFLog.i(TAG, "getClocksOrderSetupListPosition() - index : " + index);
        if (mClocksOrderSetupList == null || this.mClocksSetupList == null
                || this.mClocksSetupList.size() <= index) {
            WFLog.i(TAG, "getClocksOrderSetupListPosition() - wrong variable : " + mClocksOrderSetupList
                    + " / " + this.mClocksSetupList);
            return -1;
        }

        String packageName = this.mClocksSetupList.get(index).getPackageName();
        if (packageName == null) {
            WFLog.e(TAG, "getClocksOrderSetupListPosition() - target package name is null");
            return -1;
        }

        for (int i = 0; i < mClocksOrderSetupList.size(); i++) {
            if (packageName.equalsIgnoreCase(mClocksOrderSetupList.get(i).getPackageName())) {
                return i;
            }
        }

        WFLog.i(TAG, "getClocksOrderSetupListPosition() - cannot found packagename : " + packageName);
        return -1;
    }

    public void setItemWidth(int width) {
        this.mItemWidth = width;
    }

    public void setSelectedClock(ClocksSetup clock) {
        mSelectedClock = clock;
    }

    /**
     * Moves the first order entry with this package to the front and leaves the others in their
     * relative order. pkgName must not be null, and the order list must be non-null and mutable.
     * An unknown package changes nothing.
     */
    public void setClockFirstPosition(String pkgName) {
        WFLog.i(TAG, "setClockFirstPosition() - pkgName : " + pkgName);
        for (int i = 0; i < mClocksOrderSetupList.size(); i++) {
            ClocksOrderSetup orderSetup = mClocksOrderSetupList.get(i);
            if (pkgName.equals(orderSetup.getPackageName())) {
                mClocksOrderSetupList.remove(i);
                mClocksOrderSetupList.add(0, orderSetup);
                return;
            }
        }
    }

    /**
     * Stores the caller's list without copying it, so later changes by the caller, and reorders by
     * setClockFirstPosition, act on that same list.
     */
    public void setClocksOrderSetupList(List<ClocksOrderSetup> orderSetupList) {
        WFLog.i(TAG, "setClocksOrderSetupList()");
        this.mClocksOrderSetupList = orderSetupList;
    }

    public void setActionButtonListener(AdapterActionButtonListener listener) {
        mAdapterActionButtonListener = listener;
    }

    /**
     * Click callbacks: the cell and long-press callbacks receive the adapter position, and the
     * edit callback receives the selected clock.
     */
    public interface AdapterActionButtonListener {
        public void onActionButtonClick(int position);

        public void onActionButtonLongClick(int position);

        public void onEditButtonClick(ClocksSetup selectedClock);
    }
}
