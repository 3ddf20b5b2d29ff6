/*
 * Supplies the cells of a watch-face grid, mapping each position to a package name through an
 * ordered list, and that package name to a ClocksSetup and a preview Bitmap held in two maps.
 * getView inflates a cell or reuses one through a ViewHolder tag. It then binds the name, image,
 * selection highlight and accessibility text, and forwards clicks, long clicks and drags to an
 * optional OnUIEventListener and to the parent grid. No cells appear until an order list is
 * present, given either by the reorder constructor or by setWatchFaceOrderList. setSelectedClock
 * picks the highlighted cell, and clear() empties the shared collections and drops the Context.
 */
package com.samsung.android.gearoplugin.watchface.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.DragEvent;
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
import com.samsung.android.gearoplugin.activity.clocks.ClockGridView;
import com.samsung.android.gearoplugin.activity.clocks.util.RecyclingImageView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Has two display modes chosen by mIsCreateMenu: the normal picker with selection, drag and the
 * create entry, or a plain name-and-image grid.
 */
public class WfListSettingAdapter extends BaseAdapter {

    private static final String TAG = "WfListSettingAdapter";
    private Context mContext = null;
    private String mDeviceId = null;

    /**
     * Defines the grid order: entry i gives the package name used as the key into both maps for
     * position i.
     */
    private ArrayList<ClocksOrderSetup> mClocksOrderSetupList = null;

    /**
     * When true, getView binds only the name and bitmap, with no selection highlight, drag
     * listener or create-entry styling.
     */
    private boolean mIsCreateMenu = false;

    private LayoutInflater mLayoutInflater = null;
    private boolean mIsWatchAODHelpPopupShown;


    /**
     * Both maps are keyed by package name and are the caller's objects, not copies; getView
     * refuses to bind while their sizes differ.
     */
    private LinkedHashMap<String, ClocksSetup> mWatchFaceMap = null;
    private LinkedHashMap<String, Bitmap> mBitmapMap = null;

    /**
     * Matched against cells by package name only, so a different ClocksSetup instance for the same
     * package still highlights.
     */
    private ClocksSetup mSelectedClock = null;

    private OnUIEventListener mOnUIEventListener = null;

    private boolean mIsClockItemClicked;

    private boolean mIsSortbyRecent;
    /**
     * While false, layout of the cell at the last map index reports onSetUiDisabled to the
     * listener.
     */
    private boolean mIsEnable;

    /**
     * Callbacks receive the cell view and its adapter position; onUiDrag's return value becomes
     * the drag listener's result.
     */
    public interface OnUIEventListener {
        void onUiClicked(View view, int position);

        void onUiLongClicked(View view, int position);

        boolean onUiDrag(View view, DragEvent event);
        void onSetUiDisabled();
    }

    private int counter;
    /**
     * Leaves the order list null, so getCount returns 0 until setWatchFaceOrderList supplies one.
     */
    public WfListSettingAdapter(Context c, LinkedHashMap<String, ClocksSetup> watchfaceMap, LinkedHashMap<String, Bitmap> bitmapMap, boolean isCreateMenu) {
        WFLog.i(TAG, "ClockFragmentAdapter() - Constructor, no support clock reorder.");
        counter=0;
        mContext = c;
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);

        mIsCreateMenu = isCreateMenu;

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIsWatchAODHelpPopupShown = WatchfaceUtils.getAODPopUpShownValue(mContext);
        mWatchFaceMap = watchfaceMap;
        mBitmapMap = bitmapMap;
        mIsEnable = true;

    }

    public WfListSettingAdapter(Context c, LinkedHashMap<String, ClocksSetup> watchfaceMap,
                                LinkedHashMap<String, Bitmap> bitmapMap,
                                ArrayList<ClocksOrderSetup> clocksOrderSetupList, boolean isCreateMenu) {
        WFLog.i(TAG, "ClockFragmentAdapter() - Constructor, support clock reorder.");
        mContext = c;
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        mWatchFaceMap = watchfaceMap;
        mBitmapMap = bitmapMap;
        mClocksOrderSetupList = clocksOrderSetupList;
        mIsCreateMenu = isCreateMenu;

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIsWatchAODHelpPopupShown = WatchfaceUtils.getAODPopUpShownValue(mContext);
        mIsEnable = true;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller must refresh
     * the grid itself.
     */
    public void setWatchFaceModel(LinkedHashMap<String, ClocksSetup> watchfaceMap) {
        WFLog.i(TAG, "setWatchFaceModel() " + watchfaceMap);
        mWatchFaceMap = watchfaceMap;
    }

    public void setBitmapModel(LinkedHashMap<String, Bitmap> bitmapMap) {
        WFLog.i(TAG, "setBitmapModel() " + bitmapMap);
        mBitmapMap = bitmapMap;
    }

    /**
     * Calls clear() on the stored maps and list, which empties the caller's collections too, then
     * nulls the Context and inflater; nothing here reinitialises them, so call this only once the
     * adapter is finished with.
     */
    public void clear() {
        if (mWatchFaceMap != null) {
            mWatchFaceMap.clear();
            mWatchFaceMap = null;
        }
        if (mBitmapMap != null) {
            mBitmapMap.clear();
            mBitmapMap = null;
        }
        if (mClocksOrderSetupList != null) {
            mClocksOrderSetupList.clear();
            mClocksOrderSetupList = null;
        }
        mContext = null;
        mDeviceId = null;

        mLayoutInflater = null;

        if (mSelectedClock != null) {
            mSelectedClock.clear();
            mSelectedClock = null;
        }
    }

    public void setOnUIEventListener(OnUIEventListener listener){
        mOnUIEventListener = listener;
    }

    /**
     * Together with setSortbySupported, this only changes the selected cell's content description.
     */
    public void setClockItemClicked(boolean clicked) {
        mIsClockItemClicked = clicked;
    }

    public void setSortbySupported(boolean value) {
        mIsSortbyRecent = value;
    }


    public void setEnable(boolean isEnable) {
        mIsEnable = isEnable;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    /**
     * Both branches return the list size, so the count is the order list size whether or not the
     * last entry is the create-clock package. For example, five entries give 5, and a null or
     * empty list gives 0.
     */
    @Override
    public int getCount() {
        if (mClocksOrderSetupList != null && mClocksOrderSetupList.size() != 0) {
            int pos = mClocksOrderSetupList.size() - 1;
            String packageName = mClocksOrderSetupList.get(pos).getPackageName();
            if ("com.samsung.create-clock".equals(packageName)) {
                return mClocksOrderSetupList.size();
            }
        }
        if (mClocksOrderSetupList == null)
            return 0;

        return mClocksOrderSetupList.size() ;

    }

    /**
     * Returns the ClocksSetup for the package at this position, or null when getPackageName finds
     * none.
     */
    @Override
    public Object getItem(int position) {
        String packageName = getPackageName(position);
        if(packageName != null)
            return mWatchFaceMap.get(packageName);
        else
            return null;
    }

    /**
     * Every position reports id 0, so ids cannot tell items apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // The ViewHolder stored as the tag saves repeated findViewById calls when the grid
        // recycles a cell.
        if (convertView == null) {

            WFLog.d(TAG, "getView() - convertView is null position :" + position);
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

        // With, say, 6 bitmaps and 7 setups, the cell is returned without binding, so a recycled
        // cell keeps its previous content.
        if (mBitmapMap != null && mWatchFaceMap != null && mBitmapMap.size() != mWatchFaceMap.size()) {
            WFLog.e(TAG, "ERROR : Bitmap size : " + mBitmapMap.size() + " Clock setup list size : " + mWatchFaceMap.size());
            return convertView;
        }

        // The listener runs before the item click is forwarded; the cast requires the cell's
        // direct parent to be a ClockGridView.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WFLog.i(TAG, "onItemClickListener executed ");
                if(mOnUIEventListener != null){
                    mOnUIEventListener.onUiClicked(v, position);
                }
                ((ClockGridView) v.getParent()).performItemClick(v, position, v.getId());
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WFLog.i(TAG, "OnLongClickListener executed ");
                if (mOnUIEventListener != null) {
                    mOnUIEventListener.onUiLongClicked(v, position);

                }
                ((ClockGridView) v.getParent()).performItemClick(v, position, v.getId());
                // Returning true consumes the long press, after the listener and the
                // item-click forwarding have run.
                return true;
            }
        });

        // Either lookup may yield null; only a non-null ClocksSetup leads to binding below.
        String packageName = getPackageName(position);
        Bitmap bitmap = null;
        ClocksSetup clocksSetup = null;
        if (packageName != null && mWatchFaceMap != null && mBitmapMap != null) {
            clocksSetup = mWatchFaceMap.get(packageName);
            bitmap = mBitmapMap.get(packageName);
        }

        // Recycled cells may still carry the highlight, colour or visibility of an earlier item,
        // so these defaults are reset on every bind.
        viewHolder.mClockItemImage.setVisibility(View.VISIBLE);
        viewHolder.mClockItemName.setVisibility(View.VISIBLE);
        viewHolder.mClockItemSelected.setVisibility(View.INVISIBLE);
        viewHolder.mClockItemName.setTextColor(ContextCompat.getColor(mContext,R.color.clock_grid_item_textview_color));

        if (clocksSetup != null) {
            if (!mIsCreateMenu) {
                // The create entry is detected here by class name, whereas getCount checks the
                // last entry's package name.
                if (!"com.samsung.create-clock".equals(clocksSetup.getClassName())) {

                    viewHolder.mClockItemName.setText(clocksSetup.getClockName());
                    viewHolder.mClockItemName.setSelected(false);
                    viewHolder.mClockItemImage.setImageBitmap(bitmap);
                    viewHolder.mClockItemBG.setBackground(ContextCompat.getDrawable(mContext,R.drawable.xml_clock_listitem_selector));

                    // Compares against the map size: with 8 clocks, the cell at position 7 adds a
                    // one-shot layout listener that removes itself before notifying, so
                    // onSetUiDisabled fires once per bind.
                    if(position == mWatchFaceMap.size()-1 && !mIsEnable){
                        final ImageView imageView = viewHolder.mClockItemImage;
                        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                WFLog.d(TAG, "enable layouts onGlobalLayout() ");
                                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                if(mOnUIEventListener!= null)
                                    mOnUIEventListener.onSetUiDisabled();
                            }
                        });
                    }

                    // Highlights the selected clock with the overlay, cursor text colour and the
                    // selected state.
                    if (mSelectedClock != null && mSelectedClock.getPackageName().equals(clocksSetup.getPackageName())) {

                        viewHolder.mClockItemSelected.setVisibility(View.VISIBLE);
                        viewHolder.mClockItemName.setTextColor(ContextCompat.getColor(mContext,R.color.dialog_cursor_color));
                        viewHolder.mClockItemName.setSelected(true);

                        // The order list is non-null here because a non-null clocksSetup needs a
                        // package name read from it; the format gets 0 and the list size.
                        if(mIsClockItemClicked && mIsSortbyRecent)
                           viewHolder.mClockItemName.setContentDescription(String.format(mContext.getString(R.string.selected_wf_tb_string),0,mClocksOrderSetupList.size()));
                        else
                            viewHolder.mClockItemName.setContentDescription(mContext.getString(R.string.selcted_idle_wf_string));

                    } else {
                        viewHolder.mClockItemName.setContentDescription(clocksSetup.getClockName());
                    }

                    // Without a listener, returning false means the cell does not accept the drag.
                    viewHolder.mClockItemBG.setOnDragListener(new View.OnDragListener() {
                        @Override
                        public boolean onDrag(View view, DragEvent dragEvent) {
                            if(mOnUIEventListener != null)
                                return mOnUIEventListener.onUiDrag(view,dragEvent);
                            return false;
                        }
                    });

                } else {

                    // The create entry uses a fixed label and icon instead of a preview, and
                    // clears the content description left by a recycled cell.
                    viewHolder.mClockItemName.setText(R.string.menu_create_screen);
                    viewHolder.mClockItemName.setContentDescription(null);
                    viewHolder.mClockItemName.setTextColor(ContextCompat.getColor(mContext,R.color.clock_grid_item_create_textview_color));
                    viewHolder.mClockItemImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.gearmanager_watch_create));
                    viewHolder.mClockItemBG.setBackground(ContextCompat.getDrawable(mContext,R.drawable.xml_clock_listitem_selector));
                }
            } else {
                // Create-menu mode sets only the name and image, leaving the reset defaults for
                // everything else.
                viewHolder.mClockItemName.setText(clocksSetup.getClockName());
                viewHolder.mClockItemImage.setImageBitmap(bitmap);
            }

        }

        return convertView;
    }

    /**
     * Returns null for a negative position or a null or empty list. An index past the end is
     * caught: with 3 entries and position 5, the 3 package names are logged and null is returned.
     */
    public String getPackageName(int position) {

        String packageName = null;
        if (position >= 0 && mClocksOrderSetupList != null && !mClocksOrderSetupList.isEmpty()) {

            try {
                packageName = mClocksOrderSetupList.get(position).getPackageName();
            } catch (IndexOutOfBoundsException e) {

                e.printStackTrace();
                int size = mClocksOrderSetupList.size();
                for (int i = 0; i < size; i++) {
                    WFLog.e(TAG, "mClocksOrderSetupList.get(" + i + ").getPackageName() : "
                            + mClocksOrderSetupList.get(i).getPackageName());
                }
            }
        }
        return packageName;
    }

    /**
     * A null argument falls back to the idle watch face from WFModelManager; if that is also null,
     * the previous selection stays unchanged.
     */
    public void setSelectedClock(ClocksSetup clocks) {
        ClocksSetup selectedClock = clocks;
        if (selectedClock == null) {
            selectedClock = WFModelManager.getInstance().getIdleWatchFace();
            if (selectedClock == null) {
                WFLog.d(TAG, "setSelectedClock() IdleClock is not available");
                return;
            }
        }

        WFLog.i(TAG, "setSelectedClock() " + selectedClock);
        mSelectedClock = selectedClock;
    }

    /**
     * Replaces the ordering that getCount, getItem and getPackageName read; the grid must be
     * refreshed for the new order to show.
     */
    public void setWatchFaceOrderList(ArrayList<ClocksOrderSetup> orderList) {
        WFLog.i(TAG, "setWatchFaceOrderList()");
        mClocksOrderSetupList = orderList;
    }

    /**
     * Caches the subviews of one inflated cell; its fields are filled once, when the cell is
     * inflated.
     */
    private static class ViewHolder {
        private ImageView mClockItemImage;
        private ImageView mClockItemSelected;
        private TextView mClockItemName;
        private RecyclingImageView mClockAODStatusButton;
        private FrameLayout mClockItemBG ;
    }

}
