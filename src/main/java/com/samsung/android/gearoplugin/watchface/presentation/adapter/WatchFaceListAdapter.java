/*
 * Binds a grid of watch faces for a RecyclerView, taking the row count from the order list and the
 * row content from the setup list and a parallel bitmap list. Unless mIsWC1 is set, each row
 * position is turned into a package name through the order list, and that name into a setup-list
 * index through mClocksSetupMap, whose key order follows the setup list. Clicks go through a
 * listener set on each bind, which checks isClickable and forwards the bound position to the
 * registered onItemClick callback. The setters only swap or reorder references and never call a
 * notify method, so shown rows change only when they are next bound.
 */
package com.samsung.android.gearoplugin.watchface.presentation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.watchfacecategory.CategoryUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.presentation.fragment.WatchFaceListFragment;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds references to the caller's lists, not copies, so changes made here are seen by the caller
 * and changes made by the caller are seen here.
 */
public class WatchFaceListAdapter extends RecyclerView.Adapter<WatchFaceListAdapter.ViewHolder> {
    private String TAG = WatchFaceListAdapter.class.getSimpleName();

    private boolean isClickable = true;
    //list of available watch faces
    private List<ClocksSetup> mClocksSetupList = null;
    /**
     * Indexed like mClocksSetupList: the thumbnail for setup entry i is at index i, and may be
     * absent if this list is shorter.
     */
    private List<Bitmap> mBitmapList = null;
    /**
     * When set, a row position is used directly as a setup-list index and the order list only sets
     * the row count.
     */
    private boolean mIsWC1;

    /**
     * Maps package name to setup entry; LinkedHashMap keeps insertion order so a key's position in
     * keySet equals its index in the setup list, as long as every package name is distinct.
     */
    private LinkedHashMap<String, ClocksSetup> mClocksSetupMap;
    private List<ClocksOrderSetup> mClocksOrderSetupList;
    /**
     * Overrides the idle clock from ClockUtils when choosing which row gets the selected mark;
     * null means use the idle clock.
     */
    private ClocksSetup mSelectedClock = null;
    private WatchFaceListFragment mWatchFaceListFragment;
    private LayoutInflater mLayoutInflater;
    private Context context;
    public interface onItemClick {
        void onClick(View view, int position);
    }

    private onItemClick itemClick;
    private boolean mIsCreateMenu;

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView watchFaceTitle;
        ImageView watchFaceImageView;
        TextView watchFaceUpdateIcon;
        ImageView watchFaceNewIcon;
        ImageView watchFaceSelectedImg;

        public ViewHolder(View itemView) {
            super(itemView);
            watchFaceTitle = itemView.findViewById(R.id.clockGridItemTextview);
            watchFaceImageView = itemView.findViewById(R.id.clockGridItemImageview);
            watchFaceUpdateIcon = itemView.findViewById(R.id.updateClockItemBadge);
            watchFaceNewIcon = itemView.findViewById(R.id.newClockItemBadge);
            watchFaceSelectedImg = itemView.findViewById(R.id.clockGridItemSelectedImg);

            // onBindViewHolder sets a new click listener on every bind, so this one only logs, and
            // only for a view that has not yet been bound.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    WFLog.i(TAG, "selected position " + position);
                    String selectedClassName = mClocksSetupList.get(position).getClassName();
                    WFLog.i(TAG, "selectedClassName is " + selectedClassName);
                }
            });
        }
    }



    /**
     * Captures the position at bind time; if rows move without a rebind, the reported position is
     * the old one.
     */
    private class onItemOnClickListener implements View.OnClickListener {


        int position;
        public onItemOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Checked at click time as well as through setClickable at bind, so a later
            // setClickable(false) blocks clicks on rows that were already bound.
            if (!isClickable) {
                WFLog.i(TAG, "onItemOnClickListener isClickable is false");
                return;
            }

            WFLog.i(TAG, "onItemOnClickListener onClicked");
            if (itemClick != null) {
                itemClick.onClick(v, position);
            }
        }
    }

    public WatchFaceListAdapter(Context context, List<ClocksSetup> clocksSetupList, List<Bitmap> bitmapList, List<ClocksOrderSetup> clocksOrderSetupList,
                                boolean isCreateMenu, WatchFaceListFragment watchFaceListFragment) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mClocksOrderSetupList = clocksOrderSetupList;
        this.mClocksSetupMap = new LinkedHashMap<String, ClocksSetup>();
        this.mIsCreateMenu = isCreateMenu;

        setClocksSetupList(clocksSetupList);
        setClocksBitmaps(bitmapList);
        this.mIsWC1 = ClockUtils.isWC1(context);
        this.context = context;

        this.mWatchFaceListFragment = watchFaceListFragment;

        //log the number of watch faces
        String riList = mClocksOrderSetupList == null ? "0" : Integer.toString(mClocksOrderSetupList.size());
        // Records the order-list size as a string, or "0" when that list is null.
        SALogUtil.registerPrefDetailSALog(context, "1603", riList);
    }

    public void setClocksSetupList(List<ClocksSetup> clocksSetupList) {
        if (clocksSetupList == null) {
            WFLog.e(TAG, "setClocksSetupList() clocksSetupList is null");
            return;
        }

        WFLog.i(TAG, "setClocksSetupList() -> size() : " + clocksSetupList.size());
        this.mClocksSetupList = clocksSetupList;
        // The map is null only during construction before it is created; the constructor creates
        // it first, so the initial list is indexed too.
        if (this.mClocksSetupMap != null) {
            this.mClocksSetupMap.clear();
            for (ClocksSetup clocksSetup : this.mClocksSetupList) {
                this.mClocksSetupMap.put(clocksSetup.getPackageName(), clocksSetup);
            }
        }
    }

    public void setClocksBitmaps(List<Bitmap> bitmapList) {
        this.mBitmapList = bitmapList;
        // bitmapList must not be null, since its size is read for the log.
        WFLog.i(TAG, "setClocksBitmaps() -> Size : " + bitmapList.size());
    }

    @Override
    public  ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_watch_listview, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // A fresh listener per bind so the callback receives this row's current position.
        viewHolder.itemView.setOnClickListener(new onItemOnClickListener(position));
        viewHolder.itemView.setClickable(isClickable);
        ClocksSetup clocksSetup = null;
        Bitmap smallThumbnailBitmap = null;

        if ((mClocksSetupList == null) || (mClocksSetupList.isEmpty())) {
        } else if (mIsWC1) {
            clocksSetup = mClocksSetupList.get(position);
            if (position < mBitmapList.size()) {
                smallThumbnailBitmap = mBitmapList.get(position);
            }
        } else {
            // Example: setup list [A, B, C] and order list [C, A, B]; position 0 gives package C,
            // which is key index 2, so setup entry 2 and bitmap 2 are used.
            int index = getClockSetupListPosition(position);
            if (index != -1) {
                clocksSetup = mClocksSetupList.get(index);
                if (index < mBitmapList.size()) {
                    smallThumbnailBitmap = mBitmapList.get(index);
                } else {
                    WFLog.i(TAG, "index >= mBitmapList.size(), index:" + index + " mBitmapList.size(): " + mBitmapList.size());
                }
            }
        }

        // Views are recycled, so visibility left over from a previous binding is reset before
        // anything is decided.
        viewHolder.itemView.setVisibility(View.VISIBLE);
        viewHolder.watchFaceImageView.setVisibility(View.VISIBLE);
        viewHolder.watchFaceSelectedImg.setVisibility(View.INVISIBLE);
        if (clocksSetup != null) {
            //If update is enabled, show update icon
            boolean isUpdated = clocksSetup.getUpdateEnable();
            viewHolder.watchFaceUpdateIcon.setVisibility(isUpdated ? View.VISIBLE : View.INVISIBLE);

            //If it is a new clock, show new label
            boolean isNewClock = CategoryUtils.isNewClock(context, clocksSetup.getPackageName());
            viewHolder.watchFaceNewIcon.setVisibility(isNewClock ? View.VISIBLE : View.INVISIBLE);

            if (!mIsCreateMenu) {
                // The reserved create-clock class name shows a fixed create drawable; its title is
                // not set here, so it keeps whatever text the recycled view had.
                if (!clocksSetup.getClassName().equals("com.samsung.create-clock")) {
                    String clockName = clocksSetup.getClockName();
                    viewHolder.watchFaceTitle.setText(clockName);
                    viewHolder.watchFaceImageView.setImageBitmap(smallThumbnailBitmap);
                    if (mClocksSetupList != null && !mClocksSetupList.isEmpty()) {
                        // Only for the row whose position equals the last setup-list index: a
                        // one-shot global layout listener logs once and removes itself, so it
                        // never runs again for that layout pass or later ones.
                        if (mWatchFaceListFragment != null && position == mClocksSetupList.size() - 1) {
                            WFLog.i(TAG, "getView() - enable layouts position : " + position);
                            ImageView imageView = viewHolder.watchFaceImageView;
                            ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
                            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    WFLog.i(TAG, "enable layouts onGlobalLayout() - mMyWatchFaceThumbnailListFragment: " + mWatchFaceListFragment);
                                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });
                        }
                    }

                    // A clock is active when its package name equals that of mSelectedClock or, if
                    // none was set, of the idle clock; only that row gets the selected image,
                    // highlight color and the extra spoken label.
                    ClocksSetup activeClockSetup = mSelectedClock;
                    if (activeClockSetup == null) {
                        activeClockSetup = ClockUtils.getIdleClockSetup(context);
                    }
                    boolean isActiveClock = (activeClockSetup != null) && activeClockSetup.getPackageName().equals(clocksSetup.getPackageName());
                    if (isActiveClock) {
                        viewHolder.watchFaceSelectedImg.setVisibility(View.VISIBLE);
                        viewHolder.watchFaceTitle.setTextColor(context.getResources().getColor(R.color.my_wf_list_selected_clock_border_color));
                        viewHolder.watchFaceTitle.setContentDescription(clockName + ", " + context.getResources().getString(R.string.current_watchface));
                    } else {
                        viewHolder.watchFaceSelectedImg.setVisibility(View.INVISIBLE);
                        viewHolder.watchFaceTitle.setTextColor(context.getResources().getColor(R.color.my_wf_list_clocks_grid_text_color));
                        viewHolder.watchFaceTitle.setContentDescription(clockName);
                    }
                } else {
                    viewHolder.watchFaceImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gearmanager_watch_create));
                }
            } else {
                // In create-menu mode only the thumbnail is set; title, color and selected mark
                // are left as the reset above made them or as the recycled view had them.
                viewHolder.watchFaceImageView.setImageBitmap(smallThumbnailBitmap);
            }

        } else {
            // No setup entry could be found for this row, so every visible field is cleared so
            // that no stale data from the recycled view remains.
            viewHolder.watchFaceTitle.setText(null);
            viewHolder.watchFaceTitle.setContentDescription(null);
            viewHolder.watchFaceImageView.setImageBitmap(null);
            viewHolder.watchFaceUpdateIcon.setVisibility(View.INVISIBLE);
            viewHolder.watchFaceNewIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the order list, not the setup list; rows whose package is not in
        // the setup list are bound empty.
        return mClocksOrderSetupList == null ? 0 : mClocksOrderSetupList.size();
    }

    /**
     * Bitmap.recycle frees the pixel memory, so the bitmaps cannot be drawn afterwards; call this
     * only once no more binds will happen.
     */
    public void onDestroy() {
        //Clean up bitmap resources
        for (Bitmap bitmap : mBitmapList) {
            bitmap.recycle();
        }
    }

    /**
     * Returns the setup-list index for a row position, or -1 when the position is negative, the
     * order list is null or empty, or the package is not in the map.
     */
    public int getClockSetupListPosition(int position) {
        WFLog.i(TAG, "getClockSetupListPosition() - position : " + position);
        if (position < 0) {
            return -1;
        }
        int index;
        String packageName = null;
        if (mClocksOrderSetupList == null || mClocksOrderSetupList.isEmpty()) {
            WFLog.e(TAG, "getClockSetupListPosition() - mClocksOrderSetupList is null or empty");
            index = -1;
        } else {
            // An out-of-range position is caught and logged; packageName stays null, so the lookup
            // below finds nothing unless a null key was stored.
            try {
                packageName = mClocksOrderSetupList.get(position).getPackageName();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                for (int i = 0; i < mClocksOrderSetupList.size(); i++) {
                    WFLog.i(TAG, "mClocksOrderSetupList.get(" + i + ").getPackageName() : " + mClocksOrderSetupList.get(i).getPackageName());
                }
            }

            if ((mClocksSetupList == null) || (mClocksSetupMap == null) || (!mClocksSetupMap.containsKey(packageName)))
                index = -1;
            else {
                // The key set is copied to a list on each call, so the lookup costs time
                // proportional to the number of clocks.
                List<String> clocksSetupKey = new ArrayList<String>(mClocksSetupMap.keySet());
                index = clocksSetupKey.indexOf(packageName);
            }
        }
        WFLog.i(TAG, "getClockSetupListPosition() - index : " + index);
        return index;
    }

    public ClocksSetup getItem(int position) {
        WFLog.i(TAG,"getItem(" + position + ") : " + mClocksSetupList.get(position));
        return mClocksSetupList.get(position);
    }

    /**
     * Reverse of getClockSetupListPosition: takes a setup-list index and returns the first
     * order-list index whose package name matches ignoring case, or -1. Example: setup [A, B] and
     * order [b, a]; index 0 (A) matches order entry 1.
     */
    public int getClocksOrderSetupListPosition(int position) {
        WFLog.i(TAG, "getClocksOrderSetupListPosition() - index : " + position);
        if ((mClocksOrderSetupList != null) && (mClocksSetupList != null)
                && (mClocksSetupList.size() > position)) {
            String target = mClocksSetupList.get(position).getPackageName();
            if (target == null) {
                WFLog.e(TAG, "getClocksOrderSetupListPosition() - target package name is null");
                return -1;
            }
            for (int index = 0; index < mClocksOrderSetupList.size(); index++) {
                String current = mClocksOrderSetupList.get(index).getPackageName();
                if (target.equalsIgnoreCase(current)) {
                    return index;
                }
            }
            WFLog.i(TAG, "getClocksOrderSetupListPosition() - cannot found packagename : " + target);
        } else {
            WFLog.i(TAG, "getClocksOrderSetupListPosition() - wrong variable : " + mClocksOrderSetupList + " / " + mClocksSetupList);
        }
        return -1;
    }

    public void setSelectedClock( ClocksSetup clocksSetup) {
        mSelectedClock = clocksSetup;
    }

    /**
     * Moves only the first matching entry to the front, shifting the entries before it down by
     * one; if no entry matches, the list is left unchanged. pkgName must not be null.
     */
    public void setClockFirstPosition(String pkgName) {
        WFLog.i(TAG, "setClockFirstPosition() - pkgName : " + pkgName);
        for (int i = 0; i < mClocksOrderSetupList.size(); i++) {
            ClocksOrderSetup clocksOrderSetup = mClocksOrderSetupList.get(i);
            if (pkgName.equals(clocksOrderSetup.getPackageName())) {
                mClocksOrderSetupList.remove(i);
                mClocksOrderSetupList.add(0, clocksOrderSetup);
                return;
            }
        }
    }

    /**
     * The setup list and map are not touched, so entries are matched to the new order by package
     * name on the next bind.
     */
    public void setClocksOrderSetupList(List<ClocksOrderSetup> clocksOrderSetupList) {
        WFLog.i(TAG, "setClocksOrderSetupList()");
        this.mClocksOrderSetupList = clocksOrderSetupList;
    }

    /**
     * Takes effect on already-bound rows only through the check in the click listener, since
     * setClickable on the view runs again only at the next bind.
     */
    public void setClickable(boolean clickable) {
        WFLog.i(TAG,"setClickable :: " + clickable);
        this.isClickable = clickable;
    }

    public void setItemClick(onItemClick itemClick) {
        WFLog.i(TAG,"setItemClick : " + itemClick);
        this.itemClick = itemClick;
    }
}
