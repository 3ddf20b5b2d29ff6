/*
 * Backs a grid of watch faces. Each cell pairs an entry of mClocksSetupList with the bitmap at the
 * same index of mBitmapList. When isWC1 reports false, the display order comes from
 * mClocksOrderSetupList: each grid position's package name is looked up in mClocksSetupMap, which
 * mirrors the setup list's order, and the resulting index selects both setup and bitmap. getView
 * binds name, image, selection highlight, drag listener and click handlers, and forwards clicks to
 * the parent ClockGridView. The setters replace these lists between refreshes, and the setup list
 * and bitmap list must have equal sizes or cells are returned unbound.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.util.RecyclingImageView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ClockFragmentAdapter extends BaseAdapter {

    public enum ActionMenuTYPE {
        SORT_BY, DEFAULT
    }

    private static final String TAG = ClockFragmentAdapter.class.getSimpleName();
    /**
     * Static, so a value set through setCurrentActionMenuType is shared by every adapter instance.
     */
    private static ActionMenuTYPE currentActionMenuType = ActionMenuTYPE.DEFAULT;
    /**
     * Static and reloaded from ClockUtils by each constructor when isWC1 reports false, so the
     * latest adapter's read applies to all instances.
     */
    private static boolean mIsWatchAODHelpPopupShown = false;

    private Context mContext = null;
    private String mDeviceId = null;
    private boolean mIsWC1 = false;
    private ArrayList<ClocksSetup> mClocksSetupList = null;
    private ArrayList<Bitmap> mBitmapList = null;
    //this is the list corresponds to the order present in the Watch
    private ArrayList<ClocksOrderSetup> mClocksOrderSetupList = null;

    private boolean mIsCreateMenu = false;
    private LayoutInflater mLayoutInflater = null;
    private ClockListFragment mClockListFragment = null;
    private boolean isSortbySupported = false;
    /**
     * Keyed by package name in setup-list order. A key's position equals its list index only while
     * package names are unique: re-putting an existing key keeps its first slot, so [A,B,A,C]
     * yields keys [A,B,C] and C maps to 2 instead of 3.
     */
    private LinkedHashMap<String, ClocksSetup> mClocksSetupMap = null;
    /**
     * When null, getView falls back to ClockUtils.getIdleClockSetup to decide which cell is
     * highlighted.
     */
    private ClocksSetup mSelectedClock = null;
    private int counter;

    private static class ViewHolder {
        private FrameLayout mClockItemBG;
        private ImageView mClockItemImage;
        private RecyclingImageView mClockAODStatusButton;
        private TextView mClockItemName;
        private ImageView mClockItemSelected;

    }

    /**
     * Reorder-capable constructor: receives the order list and the owning fragment.
     * clocksBitmapsList must not be null, because setClocksBitmaps logs its size.
     */
    public ClockFragmentAdapter(Context c, ArrayList<ClocksSetup> clocksSetupList, ArrayList<Bitmap> clocksBitmapsList,
                                ArrayList<ClocksOrderSetup> clocksOrderSetupList, boolean isCreateMenu, ClockListFragment clockListFragment) {
        WFLog.i(TAG, "ClockFragmentAdapter() - Constructor, support clock reorder.");
        mContext = c;
        mDeviceId = HostManagerUtils.getCurrentDeviceID(c);
        mIsWC1 = ClockUtils.isWC1(mContext);
        isSortbySupported = ClockUtils.isSortbyRecentFeatureSupported(c, mDeviceId);

        // The map must exist before setClocksSetupList runs, since that method skips building it
        // when the map is null.
        mClocksSetupMap = new LinkedHashMap<>();
        setClocksSetupList (clocksSetupList);
        setClocksBitmaps (clocksBitmapsList);

        mClocksOrderSetupList = clocksOrderSetupList;
        mIsCreateMenu = isCreateMenu;

        mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mClockListFragment = clockListFragment;

        if (!mIsWC1) {
            mIsWatchAODHelpPopupShown = ClockUtils.getAODPopUpShownValue(mContext);
        }
    }

    /**
     * Leaves mClocksOrderSetupList and mClockListFragment null, so when isWC1 reports false
     * getCount returns 0 until setClocksOrderSetupList supplies an order. The fragment-dependent
     * steps in getView (layout callback, selected descriptions, drag listener) are also skipped.
     */
    public ClockFragmentAdapter(Context c, ArrayList<ClocksSetup> clocksSetupList, ArrayList<Bitmap> clocksBitmapsList, boolean isCreateMenu) {
        WFLog.i(TAG, "ClockFragmentAdapter() - Constructor, no support clock reorder.");
        counter = 0;
        mContext = c;
        mDeviceId = HostManagerUtils.getCurrentDeviceID(c);
        mIsWC1 = ClockUtils.isWC1(mContext);
        isSortbySupported = ClockUtils.isSortbyRecentFeatureSupported(c, mDeviceId);

        mClocksSetupMap = new LinkedHashMap<>();
        setClocksSetupList (clocksSetupList);
        setClocksBitmaps (clocksBitmapsList);

        mIsCreateMenu = isCreateMenu;

        mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (!mIsWC1) {
            mIsWatchAODHelpPopupShown = ClockUtils.getAODPopUpShownValue(mContext);
        }
    }


    /**
     * Counts the setup list when isWC1 reports true and the order list otherwise, so the watch's
     * order list decides how many cells are shown. A null list gives 0.
     */
    @Override
    public int getCount() {
        int count = 0;

        if (mIsWC1) {
            count = (mClocksSetupList != null) ? mClocksSetupList.size() : count;
        } else {
            count = (mClocksOrderSetupList != null) ? mClocksOrderSetupList.size() : count;
        }
        WFLog.i(TAG, "getCount:" + count);
        return count;
    }

    @Override
    public ClocksSetup getItem(int position) {
        // Indexes mClocksSetupList by position as given; the order-list mapping used in getView is
        // not applied here.
        WFLog.i(TAG, "getItem(" + position + ") : " + mClocksSetupList.get(position));
        return mClocksSetupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    private ActionMenuTYPE getCurrentActionMenuType() {
        return currentActionMenuType;
    }

    public static void setCurrentActionMenuType(ActionMenuTYPE mactionType) {
        currentActionMenuType = mactionType;
    }
    //the logic taken is,
    //mClocksSetupMap is generated from mClocksSetupList and links the packagename to the clocksetup,
    //keeping the order of mClocksSetupList (since linkedhashmap maintains the order)
    //Now in getview (when not WC1),
    //we take the packagename of the element of mClocksOrderSetupList at the given position,
    //then we find the index of this packagename in mClocksSetupMap
    //and use that index for both mClocksSetupList and the bitmap list
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        ClocksSetup cs = null;
        Bitmap bm = null;
        // Inflates and caches child views in a ViewHolder only for new cells; recycled cells reuse
        // the holder stored in the tag.
        if (convertView == null) {
            WFLog.w(TAG, "getView() - convertView is null position :" + position);
            convertView = mLayoutInflater.inflate(R.layout.item_clock_gridview, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mClockItemBG = (FrameLayout) convertView.findViewById(R.id.clock_grid_item_frame_layout);
            viewHolder.mClockItemSelected = (ImageView) convertView.findViewById(R.id.clock_grid_item_imageview_overlay);
            viewHolder.mClockItemImage = (ImageView) convertView.findViewById(R.id.clock_grid_item_imageview);
            viewHolder.mClockItemName = (TextView) convertView.findViewById(R.id.clock_grid_item_textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // If bitmaps and setups differ in count, index pairing is impossible, so the cell is
        // returned as inflated or recycled, without binding.
        if (mBitmapList != null && mClocksSetupList != null && mBitmapList.size() != mClocksSetupList.size()) {
            WFLog.e(TAG, "ERROR : Bitmap size : " + mBitmapList.size() + " Clock setup list size : " + mClocksSetupList.size());
            return convertView;
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WFLog.i(TAG, "onItemClickListener executed ");
                // The static flags are set before performItemClick so the fragment's item-click
                // handling can tell a tap from a long press. The cast requires the parent to be a
                // ClockGridView.
                ClockListFragment.isLongClickOnItem = false;
                ClockListFragment.isClickOnItem = true;
                ((ClockGridView) view.getParent()).performItemClick(view, position, view.getId());
            }
        });

        if (!mIsWC1) {
            // Returning true consumes the long click, so no click follows on release.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    WFLog.i(TAG, "OnLongClickListener executed ");
                    ClockListFragment.isLongClickOnItem = true;
                    ((ClockGridView) view.getParent()).performItemClick(view, position, view.getId());
                    return true;
                }
            });
        }

        // Example for the ordered case: setup list [A,B], order list [B,A]. Position 0 reads
        // package B, B's key index is 1, so cs and bm come from index 1. An index of -1 leaves cs
        // null and the cell's content unbound.
        if (mBitmapList!=null && mClocksSetupList!=null &&!mClocksSetupList.isEmpty()) {
            if (mIsWC1) {
                cs = mClocksSetupList.get(position);
                bm = mBitmapList.get(position);
            } else {
                int packagePriority = getClockSetupListPosition(position);
                if (packagePriority != -1)  {
                    cs = mClocksSetupList.get(packagePriority);
                    bm = mBitmapList.get(packagePriority);
                }
            }
        }

        if (cs != null) {
            WFLog.w(TAG, "getView() - position :" + position + ", Clock info:" + cs.getPackageName() + ", Bitmap : " + bm);
        } else {
            WFLog.w(TAG, "getView() - position :" + position + ", null clocksSetup, Bitmap : " + bm);
        }

        // Resets visibility, overlay and text colour on every bind, because a recycled cell may
        // still carry the highlight of its previous clock.
        viewHolder.mClockItemImage.setVisibility(View.VISIBLE);
        viewHolder.mClockItemName.setVisibility(View.VISIBLE);
        viewHolder.mClockItemSelected.setVisibility(View.INVISIBLE);
        viewHolder.mClockItemName.setTextColor(ContextCompat.getColor(mContext, R.color.clock_grid_item_textview_color));

        if (cs != null) {
            if (!mIsCreateMenu) {
                // An entry with this class name is shown as the create tile, using a fixed label
                // and drawable instead of its own name and bitmap.
                if (!cs.getClassName().equals("com.samsung.create-clock")) {
                    viewHolder.mClockItemName.setText(cs.getClockName());
                    viewHolder.mClockItemName.setSelected(false);
                    viewHolder.mClockItemImage.setImageBitmap(bm);
                    viewHolder.mClockItemBG.setBackground(ContextCompat.getDrawable(mContext, R.drawable.xml_clock_listitem_selector));

                    if (mClocksSetupList != null  && !mClocksSetupList.isEmpty() && mClockListFragment != null) {
                        // Only the cell whose position equals the last setup-list index registers
                        // a one-shot global-layout callback. The callback removes itself first, so
                        // it fires once per bind, and then applies disableClockGridViewChildren
                        // with the current isWFTabEnabled after layout.
                        if  (position == (mClocksSetupList.size() - 1) && !ClockListFragment.isWFTabEnabled ) {
                            WFLog.w(TAG, "getView() - enable layouts position : " + position + ", mClockListFragment.isWFTabEnabled: " + ClockListFragment.isWFTabEnabled);
                            final ImageView imageView = viewHolder.mClockItemImage;
                            ViewTreeObserver vto = imageView.getViewTreeObserver();
                            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    WFLog.w(TAG, "enable layouts onGlobalLayout() - mClockListFragment: " + mClockListFragment);
                                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                     if (mClockListFragment != null) {
                                        mClockListFragment.disableClockGridViewChildren(ClockListFragment.isWFTabEnabled);
                                    }

                                }
                            });
                        }
                    }

                    cs.isSupportAOD();
                    // Highlights the cell whose package name matches the explicitly selected clock
                    // or, if none was set, the idle clock reported by ClockUtils.
                    ClocksSetup currentClockItem = (mSelectedClock != null) ? mSelectedClock : ClockUtils.getIdleClockSetup(mContext);
                    if (currentClockItem != null && currentClockItem.getPackageName().equals(cs.getPackageName())) {
                        viewHolder.mClockItemSelected.setVisibility(View.VISIBLE);
                        viewHolder.mClockItemName.setTextColor(ContextCompat.getColor(mContext, R.color.dialog_cursor_color));
                        viewHolder.mClockItemName.setSelected(true);
                        if (mClockListFragment != null) {
                            if (mClockListFragment.mIsClockItemClicked && mClockListFragment.isSortbyRecent()) {
                                // After an item click with sort-by-recent active, the selected
                                // cell's description is formatted with 0 and the order-list size;
                                // otherwise it uses the selected-idle string.
                                viewHolder.mClockItemName.setContentDescription(
                                        String.format(mContext.getString(R.string.selected_wf_tb_string), 0, mClocksOrderSetupList.size()));
                            } else {
                                viewHolder.mClockItemName.setContentDescription(mContext.getString(R.string.selcted_idle_wf_string));
                            }
                        }
                    } else {
                        viewHolder.mClockItemName.setContentDescription(cs.getClockName());
                    }

                    if (mClockListFragment != null) {
                        // Attaches the fragment's drag listener to every regular clock cell, but
                        // not to the create tile.
                        viewHolder.mClockItemBG.setOnDragListener(mClockListFragment.mOnGridItemDragListener);
                    }
                } else {
                    viewHolder.mClockItemName.setText(R.string.menu_create_screen);
                    viewHolder.mClockItemName.setContentDescription(null);
                    viewHolder.mClockItemName.setTextColor(ContextCompat.getColor(mContext, R.color.clock_grid_item_create_textview_color));
                    viewHolder.mClockItemImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.gearmanager_watch_create));
                    viewHolder.mClockItemBG.setBackground(ContextCompat.getDrawable(mContext, R.drawable.xml_clock_listitem_selector));
                }
            } else {
                // In create-menu mode, only the name and bitmap are bound; selection, click
                // descriptions and drag handling are left as reset above.
                viewHolder.mClockItemName.setText(cs.getClockName());
                viewHolder.mClockItemImage.setImageBitmap(bm);
            }
        }

        return convertView;
    }
    //returns the position in mClocksOrderSetupList of the package at the given index of mClocksSetupList, or -1
    public int getClocksOrderSetupListPosition(int index) {
        WFLog.i(TAG, "getClocksOrderSetupListPosition() - index : " + index);

        String tempPackagename = null;
        int position = -1;

        if (mClocksOrderSetupList == null || mClocksSetupList == null || mClocksSetupList.size() <= index) {
            WFLog.e(TAG, "getClocksOrderSetupListPosition() - wrong variable : "
                    + mClocksOrderSetupList + " / " + mClocksSetupList);
            return position;
        }

        tempPackagename = mClocksSetupList.get(index).getPackageName();
        if (tempPackagename == null) {
            WFLog.e(TAG, "getClocksOrderSetupListPosition() - target package name is null");
            return position;
        }

        for (int i = 0; i < mClocksOrderSetupList.size(); i++) {
            if (tempPackagename.equalsIgnoreCase(mClocksOrderSetupList.get(i).getPackageName())) {
                position = i;
                // Stops at the first match, so if a package name repeats in the order list, its
                // earliest position is returned.
                break;
            }
        }

        if (position == -1) {
            WFLog.w(TAG, "getClocksOrderSetupListPosition() - cannot found packagename : " + tempPackagename);
        }

        return position;
    }

    /**
     * Maps a grid position to an index into mClocksSetupList and mBitmapList, as in the getView
     * example. A negative position, an empty or null order list, or a package absent from the map
     * yields -1.
     */
    public int getClockSetupListPosition(int position) {
        WFLog.w(TAG, "getClockSetupListPosition() - position : " + position);
        int index = -1;

        //getPackagename of mClocksOrderSetupList according to position. Then search it in mClocksSetupMap and return the index of that item in mClocksSetupMap. return -1 if no match or error
        if (position < 0) {
            return index;
        }

        String tempPackagename = null;

        if (mClocksOrderSetupList == null || mClocksOrderSetupList.isEmpty()) {
            WFLog.e(TAG, "getClockSetupListPosition() - mClocksOrderSetupList is null or empty");
        } else {
            // An out-of-range position is caught and the whole order list is logged for diagnosis,
            // leaving the package name null.
            try {
                tempPackagename = mClocksOrderSetupList.get(position).getPackageName();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                for (int i = 0; i < mClocksOrderSetupList.size(); i++) {
                    WFLog.e(TAG, "mClocksOrderSetupList.get(" + i + ").getPackageName() : "
                            + mClocksOrderSetupList.get(i).getPackageName());
                }
            }

            if (mClocksSetupList != null && mClocksSetupMap != null && mClocksSetupMap.containsKey(tempPackagename)) {
                // Copies the key set into a list to get a key's insertion-order index, which costs
                // O(n) on every call and thus on every getView.
                index = new ArrayList<String>(mClocksSetupMap.keySet()).indexOf(tempPackagename);
            }
        }

        WFLog.i(TAG, "getClockSetupListPosition() - index : " + index);
        return index;
    }

    /**
     * A null argument is ignored and the previous list is kept. Otherwise the list reference is
     * stored and the map is rebuilt from it, so the two stay consistent only if later changes go
     * through this method.
     */
    public void setClocksSetupList(ArrayList<ClocksSetup> clocksSetupList) {
        if (clocksSetupList == null) {
            WFLog.w(TAG, "setClocksSetupList() clocksSetupList is null");
            return;
        }
        WFLog.i(TAG, "setClocksSetupList() -> size() : " + clocksSetupList.size());
        mClocksSetupList = clocksSetupList;
        if (mClocksSetupMap == null) {
            return;
        }
        //setting the map based on the clocksetuplist from arraylist to map
        mClocksSetupMap.clear();
        for(ClocksSetup cs : mClocksSetupList) {
            //If the same key is there it will be override that value
            mClocksSetupMap.put(cs.getPackageName(),cs);
        }
    }

    /**
     * Stores the caller's list itself. Its indices must match the setup list for getView to bind
     * cells, and a null argument throws when its size is logged.
     */
    public void setClocksBitmaps(ArrayList<Bitmap> clocksBitmaps) {
        mBitmapList = clocksBitmaps;
        WFLog.i(TAG, "setClocksBitmaps() -> Size : " + clocksBitmaps.size());
    }

    public void setSelectedClock(ClocksSetup selectClock) {
        mSelectedClock = selectClock;
    }

    /**
     * Moves the first order-list entry whose package name equals pkgName to the front and shifts
     * the others back. For example, [A,B,C] with "C" becomes [C,A,B]. No match leaves the order
     * unchanged. pkgName and the order list must be non-null. The break is required because the
     * list was just modified.
     */
    public void setClockFirstPosition(String pkgName) {
        WFLog.i(TAG, "setClockFirstPosition() - pkgName : " + pkgName);
        ClocksOrderSetup tmp = null;

        for (int i = 0; i < mClocksOrderSetupList.size(); i++) {
            tmp = mClocksOrderSetupList.get(i);
            if (pkgName.equals(tmp.getPackageName())) {
                mClocksOrderSetupList.remove(i);
                mClocksOrderSetupList.add(0, tmp);
                break;
            }
        }
    }

    /**
     * The parameter shadows the field, hence the explicit this. The caller's list is stored, so
     * setClockFirstPosition later reorders that same list.
     */
    public void setClocksOrderSetupList(ArrayList<ClocksOrderSetup> mClocksOrderSetupList) {
        WFLog.i(TAG, "setClocksOrderSetupList()");
        this.mClocksOrderSetupList = mClocksOrderSetupList;
    }
}
