/*
 * Feeds a RecyclerView grid of watch-face thumbnails. The item count and adapter positions follow
 * the ClocksOrderSetup list. When mIsWC1 is false, each position is turned into an index into the
 * ClocksSetup list and its parallel bitmap list by matching package names through a LinkedHashMap,
 * which is rebuilt whenever the setup list is replaced. When mIsWC1 is true, positions index those
 * lists directly. Binding shows a new badge, marks the selected or idle clock, uses a create-entry
 * drawable for one class name, and on the last item asks the fragment to enable its layout once
 * layout finishes. Clicks go to an optional onItemClick callback and are gated by a clickable
 * flag.
 */
package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MyWatchFaceListAdapter extends RecyclerView.Adapter<MyWatchFaceListAdapter.ViewHolder> {
    private static final String TAG = MyWatchFaceListAdapter.class.getSimpleName();

    private LayoutInflater mLayoutInflater;
    /**
     * Clock details, kept parallel to mBitmapList: bitmap i is the thumbnail of clock i.
     */
    private ArrayList<ClocksSetup> mClocksSetupList = null;
    private ArrayList<Bitmap> mBitmapList = null;
    /**
     * Display order. Its size is the item count and its indices are the adapter positions.
     */
    private ArrayList<ClocksOrderSetup> mClocksOrderSetupList = null;
    /**
     * Maps package name to clock and is rebuilt in setClocksSetupList. The order of its keys gives
     * the index into mClocksSetupList.
     */
    private LinkedHashMap<String, ClocksSetup> mClocksSetupMap = null;

    /**
     * Decides which item shows the selection overlay. When null, binding falls back to
     * ClockUtils.getIdleClockSetup.
     */
    private ClocksSetup mSelectedClock = null;

    /**
     * When true, adapter positions index the setup and bitmap lists directly, with no package-name
     * lookup.
     */
    private boolean mIsWC1 = false;
    /**
     * When true, binding sets only the thumbnail and badge: no selection overlay, no create entry
     * and no layout enabling.
     */
    private boolean mIsCreateMenu = false;
    private Context context = null;
    private MyWatchFaceListFragment mMyWatchFaceListFragment = null;

    /**
     * Read when binding, to set the view's clickable state, and again inside onClick, so items
     * bound earlier also ignore clicks while it is false.
     */
    private boolean isClickable = true;

    private onItemClick itemClick;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View mClockItemBG;
        private ImageView mClockItemSelected;
        private ImageView mClockItemImage;
        private ImageView mClockItemNewBadge;

        public ViewHolder(View itemView) {
            super(itemView);
            mClockItemBG = itemView.findViewById(R.id.my_watch_face_grid_item_frame_layout);
            mClockItemSelected = itemView.findViewById(R.id.my_watch_face_grid_item_imageview_overlay);
            mClockItemImage = itemView.findViewById(R.id.my_watch_face_grid_item_imageview);
            mClockItemNewBadge = itemView.findViewById(R.id.my_watch_face_item_new_clock_badge);
        }
    }

    public MyWatchFaceListAdapter(Context context, ArrayList<ClocksSetup> clocksSetupList, ArrayList<Bitmap> clocksBitmaps, ArrayList<ClocksOrderSetup> clocksOrderSetupList, boolean isCreateMenu, MyWatchFaceListFragment fragment) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mClocksOrderSetupList = clocksOrderSetupList;
        // The map must exist before setClocksSetupList runs, because that method fills the map
        // only when it is non-null; reordering these lines would leave the map empty.
        this.mClocksSetupMap = new LinkedHashMap<String, ClocksSetup>();
        this.mIsCreateMenu = isCreateMenu;

        setClocksSetupList(clocksSetupList);
        setClocksBitmaps(clocksBitmaps);

        this.mIsWC1 = ClockUtils.isWC1(context);
        this.context = context;
        this.mMyWatchFaceListFragment = fragment;
        // Passes the number of ordered clocks as a string, or "0" when there is no order list.
        SALogUtil.registerPrefDetailSALog(context, "1603", mClocksOrderSetupList == null ? "0" : Integer.toString(mClocksOrderSetupList.size()));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.item_my_watch_face_thumbnail_recycler_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listener keeps the position from bind time, which is an order-list position and not
        // an index into mClocksSetupList.
        holder.itemView.setOnClickListener(new onItemOnClickListener(position));
        holder.itemView.setClickable(isClickable);

        ClocksSetup clocksSetup = null;
        Bitmap clockImage = null;
        if (mClocksSetupList != null && !mClocksSetupList.isEmpty()) {
            if (mIsWC1) {
                clocksSetup = mClocksSetupList.get(position);
                // A position past the end of the bitmap list leaves the image null, so the
                // thumbnail is blank.
                clockImage = (position < mBitmapList.size()) ? mBitmapList.get(position) : clockImage;
            } else {

                // For example, with setup list [A, B, C] and order list [C, A, B], position 0
                // names C, whose map key is third, so index is 2 and both clock and bitmap come
                // from index 2.
                int index = getClockSetupListPosition(position);
                if (index != -1) {
                    clocksSetup = mClocksSetupList.get(index);
                    if (index < mBitmapList.size()) {
                        clockImage = mBitmapList.get(index);
                    } else {
                        WFLog.d(TAG, "index >= mBitmapList.size(), index:" + index
                                + " mBitmapList.size(): " + mBitmapList.size());
                    }
                }

            }
        }
        // Holders are recycled, so every view state is reset here before this item's data is
        // applied.
        holder.itemView.setVisibility(View.VISIBLE);
        holder.mClockItemImage.setVisibility(View.VISIBLE);
        holder.mClockItemSelected.setVisibility(View.INVISIBLE);
        holder.mClockItemImage.setImageDrawable(null);
        holder.mClockItemNewBadge.setVisibility(View.INVISIBLE);
        if (clocksSetup != null) {
            boolean isNewClock = CategoryUtils.isNewClock(context, clocksSetup.getPackageName());
            holder.mClockItemNewBadge.setVisibility(isNewClock ? View.VISIBLE : View.INVISIBLE);

            if (!mIsCreateMenu) {
                if (!clocksSetup.getClassName().equals("com.samsung.create-clock")) {
                    holder.mClockItemImage.setImageBitmap(clockImage);
                    holder.mClockItemBG.setBackground(ContextCompat.getDrawable(context, R.drawable.xml_clock_listitem_selector));
                    if (mClocksSetupList != null && !mClocksSetupList.isEmpty()) {
                        if (mMyWatchFaceListFragment != null &&
                                position == mClocksSetupList.size() - 1 && !MyWatchFaceListFragment.isWFTabEnabled) {
                            WFLog.d(TAG, "getView() - enable layouts position : " + position
                                    + ", mMyWatchFaceThumbnailListFragment.isWFTabEnabled: "
                                    + MyWatchFaceListFragment.isWFTabEnabled);
                            final ImageView imageView = holder.mClockItemImage;
                            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    WFLog.d(TAG, "enable layouts onGlobalLayout() - mMyWatchFaceThumbnailListFragment: "
                                            + mMyWatchFaceListFragment);
                                    // The listener removes itself on the first layout pass, so
                                    // enableMyWatchFaceListLayout runs once for each registration.
                                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    if (mMyWatchFaceListFragment != null) {
                                        mMyWatchFaceListFragment.enableMyWatchFaceListLayout(MyWatchFaceListFragment.isWFTabEnabled);
                                    }
                                }
                            });
                        }
                    }

                    // An explicitly selected clock wins over the idle clock. Items are matched on
                    // package name only.
                    ClocksSetup selectedClock =
                            (mSelectedClock != null) ? mSelectedClock : ClockUtils.getIdleClockSetup(context);
                    if (selectedClock != null && selectedClock.getPackageName().equals(clocksSetup.getPackageName())) {
                        holder.mClockItemSelected.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The entry with this class name shows the create drawable in place of its
                    // bitmap and never gets the selection overlay.
                    holder.mClockItemImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gearmanager_watch_create));
                    holder.mClockItemBG.setBackground(ContextCompat.getDrawable(context, R.drawable.xml_clock_listitem_selector));
                }
            } else {
                // In create-menu mode only the bitmap is set; the badge was already handled above.
                holder.mClockItemImage.setImageBitmap(clockImage);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mClocksOrderSetupList == null ? 0 : mClocksOrderSetupList.size();
    }

    /**
     * Takes an index into the setup list, not an adapter position; for an adapter position, map it
     * first with getClockSetupListPosition.
     */
    public ClocksSetup getItem(int position) {
        WFLog.i(TAG, "getItem(" + position + ") : " + mClocksSetupList.get(position));
        return mClocksSetupList.get(position);
    }

    /**
     * The reverse of getClockSetupListPosition. It compares package names case-insensitively and
     * returns the first matching order index, or -1 when an input is missing, the index is out of
     * range, the name is null or nothing matches.
     */
    public int getClocksOrderSetupListPosition(int clocksSetupsPosition) {
        WFLog.i(TAG, "getClocksOrderSetupListPosition() - index : " + clocksSetupsPosition);
        if (mClocksOrderSetupList != null && mClocksSetupList != null && mClocksSetupList.size() > clocksSetupsPosition) {
            String targetPackageName = mClocksSetupList.get(clocksSetupsPosition).getPackageName();
            if (targetPackageName != null) {
                for (int i = 0; i < mClocksOrderSetupList.size(); i++) {
                    if (targetPackageName.equalsIgnoreCase(mClocksOrderSetupList.get(i).getPackageName())) {
                        return i;
                    }
                }
                WFLog.d(TAG, "getClocksOrderSetupListPosition() - cannot found packagename : " + targetPackageName);
            } else {
                WFLog.e(TAG, "getClocksOrderSetupListPosition() - target package name is null");
            }
        } else {
            WFLog.e(TAG, "getClocksOrderSetupListPosition() - wrong variable : " + mClocksOrderSetupList + " / " + mClocksSetupList);
        }

        return -1;
    }

    public int getClockSetupListPosition(int clockOrderSetupListPosition) {
        int index = -1;
        WFLog.d(TAG, "getClockSetupListPosition() - position : " + clockOrderSetupListPosition);
        // Negative positions return -1 at once, before any list access.
        if (clockOrderSetupListPosition < 0) {
            return -1;
        }
        if (mClocksOrderSetupList == null || mClocksOrderSetupList.isEmpty()) {
            WFLog.e(TAG, "getClockSetupListPosition() - mClocksOrderSetupList is null or empty");
        } else {
            String packageName = null;
            try {
                // If the position is past the end of the order list, packageName stays null, every
                // ordered package name is logged, and the lookup below normally finds nothing,
                // giving -1.
                packageName = mClocksOrderSetupList.get(clockOrderSetupListPosition).getPackageName();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();

                int size = mClocksOrderSetupList.size();
                for (int i = 0; i < size; i++) {
                    WFLog.e(TAG, "mClocksOrderSetupList.get(" + i + ").getPackageName() : " +
                            mClocksOrderSetupList.get(i).getPackageName());
                }
            }

            // This lookup is case-sensitive, unlike getClocksOrderSetupListPosition.
            if (mClocksSetupList != null && mClocksSetupMap != null && mClocksSetupMap.containsKey(packageName)) {
                // Copies the key set on every call, so each bind costs time linear in the number
                // of clocks. The key position equals the list index only while package names in
                // the setup list are unique.
                index = new ArrayList<>(mClocksSetupMap.keySet()).indexOf(packageName);
            }
        }

        WFLog.i(TAG, "getClockSetupListPosition() - index : " + index);
        return index;
    }

    public void setClocksSetupList(ArrayList<ClocksSetup> clocksSetupList) {
        // A null argument keeps the previous list and map unchanged.
        if (clocksSetupList != null) {
            WFLog.i(TAG, "setClocksSetupList() -> size() : " + clocksSetupList.size());
            this.mClocksSetupList = clocksSetupList;
            if (mClocksSetupMap != null) {
                mClocksSetupMap.clear();
                for (ClocksSetup clocksSetup : this.mClocksSetupList) {
                    // If a package name repeats, the later clock replaces the value but the key
                    // keeps its first position.
                    mClocksSetupMap.put(clocksSetup.getPackageName(), clocksSetup);
                }
            }
        } else {
            WFLog.d(TAG, "setClocksSetupList() clocksSetupList is null");
        }
    }

    public void setClocksBitmaps(ArrayList<Bitmap> bitmaps) {
        // Replaces the bitmap list wholesale. Indices must line up with mClocksSetupList for
        // thumbnails to match.
        this.mBitmapList = bitmaps;
        WFLog.i(TAG, "setClocksBitmaps() -> Size : " + bitmaps.size());
    }

    public void setSelectedClock(ClocksSetup selectedClock) {
        this.mSelectedClock = selectedClock;
    }

    /**
     * Moves the first order entry whose package name equals selectedPkgName to index 0 and shifts
     * the earlier entries down, e.g. [A, B, C] with "C" becomes [C, A, B]. Nothing here notifies
     * the RecyclerView of the move.
     */
    public void setClockFirstPosition(String selectedPkgName) {
        WFLog.i(TAG,"setClockFirstPosition() - pkgName : " + selectedPkgName);
        for (int i = 0; i < mClocksOrderSetupList.size(); i++) {
            ClocksOrderSetup clockSetup = mClocksOrderSetupList.get(i);
            if (selectedPkgName.equals(clockSetup.getPackageName())) {
                mClocksOrderSetupList.remove(i);
                mClocksOrderSetupList.add(0, clockSetup);
                break;
            }
        }
    }

    public void setClocksOrderSetupList(ArrayList<ClocksOrderSetup> clocksOrderSetupList) {
        WFLog.i(TAG, "setClocksOrderSetupList()");
        // The package map is keyed by the setup list, so it does not need rebuilding here.
        this.mClocksOrderSetupList = clocksOrderSetupList;
    }

    public void setClickable(boolean isClickable) {
        WFLog.d(TAG, "setClickable :: " + isClickable);
        this.isClickable = isClickable;
    }

    private class onItemOnClickListener implements View.OnClickListener {

        /**
         * The order-list position captured at bind time.
         */
        int position = 0;

        public onItemOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Checked at click time because the flag may have changed since this item was bound.
            if (!isClickable) {
                WFLog.d(TAG, "onItemOnClickListener isClickable is false");
                return;
            }
            WFLog.d(TAG, "onItemOnClickListener onClicked");
            if (itemClick != null) {
                itemClick.onClick(v, position);
            }
        }

    }

    public void setItemClick(onItemClick itemClick) {
        WFLog.d(TAG, "setItemClick : " + itemClick);
        this.itemClick = itemClick;
    }

    /**
     * Receives the clicked view and its bind-time order-list position.
     */
    public interface onItemClick {
        void onClick(View view, int position);
    }

}
