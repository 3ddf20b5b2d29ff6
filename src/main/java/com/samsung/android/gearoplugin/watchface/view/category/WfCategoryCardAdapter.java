/*
 * Feeds a RecyclerView of category cards, each holding a grid of watch faces drawn by a
 * WfCategoryContentsAdapter, plus one trailing promotion card once updatePromotionData has
 * supplied one. The constructor and setData build a map from package name to update flag out of
 * the clock list, and every category grid shares that map. Binding stores the holder in
 * mViewHolder before calling updateTitle and enableCategoryCardLayout, which act on that field. A
 * grid tap finds its item through the row the holder recorded and reports it to the listener, with
 * the promotion card reported under CATEGORY_OTHERS_POSITION. The refresh button either reports a
 * network error or swaps itself for the progress bar.
 */
package com.samsung.android.gearoplugin.watchface.view.category;

import com.samsung.android.gearoplugin.activity.clocks.watchfacecategory.ExpandableHeightGridView;
import com.samsung.android.gearoplugin.activity.clocks.watchfacecategory.ParallaxImageView;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.hostmanager.aidl.CategoryList;
import com.samsung.android.hostmanager.aidl.CategoryLists;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Outer list of category cards. Positions below the number of categories are categories; the
 * position after them is the promotion card.
 */
public class WfCategoryCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = WfCategoryCardAdapter.class.getSimpleName();
    /**
     * Row index reported to the listener for taps on the promotion card, whatever that card's
     * adapter position is.
     */
    public static final int CATEGORY_OTHERS_POSITION = 8;
    /**
     * Null until the first bind.
     */
    protected CategoryRecyclerViewHolder mViewHolder;
    /**
     * While null, getItemCount adds no trailing card.
     */
    protected CategoryLists mPromitionCardItem = null;
    public Context mContext;
    protected ArrayList<CategoryLists> mCategoryLists;
    /**
     * Screen width in dp, set by getDisPlaySize on each onCreateViewHolder and compared against
     * DEVICE_LAYOUT_SW585 when binding.
     */
    protected float mWidth;
    protected WfCategoryAdapterListener mWfCategoryAdapterListener;
    /**
     * Applies to category cards only; the promotion card is always bound enabled and clickable.
     */
    protected boolean isClickable = true;
    /**
     * Package name of the current idle watch face; grid taps on it are ignored, and each new
     * category grid gets it to mark the selected item.
     */
    protected String mIdleWachfaceName = null;
    /**
     * Maps package name to update-available flag and is rebuilt by the constructor and setData.
     * The same instance goes to every category grid adapter, so clearing and refilling it changes
     * what those grids read on their next getView.
     */
    protected HashMap<String, Boolean> mWatchfaceBadge = new HashMap<>();
    protected ArrayList<ClocksSetup> mWatchfaceList;
    protected ClocksSetup mIdleWatchface;
    protected WfCategoryContentsAdapter mGridViewAdapter;
    /**
     * Decides whether category cards are drawn at full opacity and accept taps; it is read at each
     * bind, so a change shows only after the cards are rebound.
     */
    protected boolean isConnectedDevice = false;
    /**
     * Shared by every refresh button; the tapped holder is found through the view tag set during
     * binding.
     */
    View.OnClickListener refreshButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WFLog.d(TAG, "Clicked tap to refresh.");
            // Without a network, only the listener is told and the button stays visible.
            if (!HostManagerUtils.isConnectNetwork(mContext)) {
                if (mWfCategoryAdapterListener != null) {
                    mWfCategoryAdapterListener.onBannerNetworkError();
                }
            } else {
                // Acts on the holder whose button was tapped.
                CategoryRecyclerViewHolder tappedHolder = (CategoryRecyclerViewHolder) v.getTag();
                tappedHolder.mCategoryRefreshBtn.setVisibility(View.INVISIBLE);
                tappedHolder.mCategoryProgressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Keeps the given lists by reference. When package names repeat in the badge map, the last
     * clock's flag wins. mIdleWachfaceName stays null when idleClock is null and can be filled
     * later at bind time.
     */
    public WfCategoryCardAdapter(Context context, ArrayList<CategoryLists> categoryList, ClocksSetup idleClock, ArrayList<ClocksSetup> watchfaceList, WfCategoryAdapterListener listener) {
        this.mContext = context;
        this.mCategoryLists = categoryList;
        this.mIdleWatchface = idleClock;
        this.mWatchfaceList = watchfaceList;

        mWatchfaceBadge.clear();
        if (mWatchfaceList != null && !mWatchfaceList.isEmpty()) {
            for (ClocksSetup clock : mWatchfaceList) {
                mWatchfaceBadge.put(clock.getPackageName(), clock.getUpdateEnable());
            }
        }

        this.mWfCategoryAdapterListener = listener;
        if (mIdleWatchface != null) {
            mIdleWachfaceName = mIdleWatchface.getPackageName();
        }
    }

    /**
     * Replaces the data and rebuilds the badge map but notifies nothing, so cards change only once
     * the RecyclerView rebinds them. mIdleWachfaceName is left as it was; binding fills it only
     * while it is null.
     */
    public void setData(ArrayList<CategoryLists> categoryList, ClocksSetup idleClock, ArrayList<ClocksSetup> clockList) {
        this.mCategoryLists = categoryList;
        this.mIdleWatchface = idleClock;
        this.mWatchfaceList = clockList;

        mWatchfaceBadge.clear();
        if (mWatchfaceList != null && !mWatchfaceList.isEmpty()) {
            for (ClocksSetup clock : mWatchfaceList) {
                mWatchfaceBadge.put(clock.getPackageName(), clock.getUpdateEnable());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.wf_category_cardview, parent, false);
        // Refreshes mWidth before any bind reads it, so a holder created after a display change
        // binds with the new width.
        getDisPlaySize();

        return new CategoryRecyclerViewHolder(layout);
    }

    /**
     * All binding happens in the payload overload below, which RecyclerView calls in place of this
     * one.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A negative position binds nothing.
        if (position < 0) {
            return;
        }
        // updateTitle and enableCategoryCardLayout act on this field.
        // They therefore reach whichever holder was bound last, so this assignment must come
        // first.
        mViewHolder = (CategoryRecyclerViewHolder)holder;

        // -1 is GridView.AUTO_FIT, which fits as many columns as the width allows, while a width
        // of at least DEVICE_LAYOUT_SW585 dp fixes 4 columns. For example, 1080 px at density
        // 2.625 gives about 411 dp and auto-fit, and 1600 px at density 2 gives 800 dp and 4
        // columns.
        int numOfColumn = -1;
        if(mWidth >= DEVICE_LAYOUT_SW585) {
            numOfColumn = 4;
        }
        mViewHolder.mCategoryGridView.setNumColumns(numOfColumn);
        // Reset first because a recycled holder may come from the refresh state, where the grid
        // was hidden and the button shown.
        mViewHolder.mCategoryGridView.setVisibility(View.VISIBLE);
        mViewHolder.mCategoryRefreshBtn.setVisibility(View.GONE);
        // Fills the name only when none is set yet, for example after setData supplied an idle
        // clock the constructor lacked; an existing name is never replaced here.
        if (mIdleWachfaceName == null && mIdleWatchface != null) {
            mIdleWachfaceName = mIdleWatchface.getPackageName();
        }

        // The holder keeps its row so onItemClick picks the right list even after recycling.
        mViewHolder.setRowPosition(position);
        // A position past the categories binds the promotion card, or a refresh button when it has
        // no content.
        if (position < mCategoryLists.size()) {
            // Each bind makes a fresh grid adapter that captures the current idle name; the badge
            // map goes in by reference.
            mGridViewAdapter = new WfCategoryContentsAdapter(mContext, mCategoryLists.get(position).getCategoryContentList(), mWatchfaceBadge, mIdleWachfaceName);
            mViewHolder.mCategoryGridView.setAdapter(mGridViewAdapter);
            enableCategoryCardLayout(isConnectedDevice, isClickable);
            updateTitle(mCategoryLists.get(position).getCategoryTitle(), mCategoryLists.get(position).getCategoryBG());
        } else {
            if (mPromitionCardItem != null && mPromitionCardItem.getCategoryContentList().size() != 0) {
                // The promotion grid uses the two-argument constructor, so it gets no badge map
                // and no idle name.
                mGridViewAdapter = new WfCategoryContentsAdapter(mContext, mPromitionCardItem.getCategoryContentList());
                mViewHolder.mCategoryGridView.setAdapter(mGridViewAdapter);
                enableCategoryCardLayout(true, true);
                updateTitle(mPromitionCardItem.getCategoryTitle(), mPromitionCardItem.getCategoryBG());
                UIUtils.setColorFilter(mContext.getResources().getColor(R.color.gm_color_primary), mViewHolder.mCategoryProgressBar.getIndeterminateDrawable());
            } else {
                mViewHolder.mCategoryGridView.setVisibility(View.INVISIBLE);
                mViewHolder.mCategoryRefreshBtn.setVisibility(View.VISIBLE);
                // The holder is stored as the tag so the shared click listener knows which card to
                // change.
                mViewHolder.mCategoryRefreshBtn.setTag(mViewHolder);
                mViewHolder.mCategoryRefreshBtn.setOnClickListener(refreshButtonClickListener);
            }
        }

        mViewHolder.mCategoryTitleLayout.setParallaxStyles(new ParallaxImageView.VerticalMovingStyle());
    }

    public void refreshAllCategoryItemStatus() {
    }

    public void refreshCategoryItemStatus(int item) {
    }

    public void refreshPromotionItemStatus(){
    }

    /**
     * Resolves both names to resource ids in the app's own package; getIdentifier returns 0 when
     * no resource has that name. It writes to mViewHolder, so that field must already hold the
     * holder being bound.
     */
    protected void updateTitle(String text, String background) {
        int txt_res_id = mContext.getResources().getIdentifier(text, "string", mContext.getPackageName());
        int background_res_id = mContext.getResources().getIdentifier(background, "drawable", mContext.getPackageName());

        mViewHolder.mCategoryTitleTxt.setText(txt_res_id);
        mViewHolder.mCategoryTitleLayout.setImageResource(background_res_id);
    }

    public void setConnectedDevice(boolean state) {
        WFLog.d(TAG, "setConnectedDevice   connected : " + state);
        isConnectedDevice = state;
    }

    public boolean getConnectionStatusAdapater() {
        WFLog.d(TAG, "setConnectedDevice -  isConnectedDevice : " + isConnectedDevice);
        return isConnectedDevice;
    }

    /**
     * Takes effect at the next bind of each category card.
     */
    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }

    public class CategoryRecyclerViewHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemClickListener {
        public ParallaxImageView mCategoryTitleLayout;
        public TextView mCategoryTitleTxt;
        public ExpandableHeightGridView mCategoryGridView;
        public TextView mCategoryRefreshBtn;
        public ProgressBar mCategoryProgressBar;
        /**
         * Set by setRowPosition on every bind; -1 until the first one.
         */
        public int categoryPosition = -1;

        public CategoryRecyclerViewHolder(View v) {
            super(v);
            mCategoryTitleLayout = (ParallaxImageView)v.findViewById(R.id.title_background);
            mCategoryTitleTxt = (TextView)v.findViewById(R.id.category_title_txt);
            mCategoryGridView = (ExpandableHeightGridView)v.findViewById(R.id.category_contents_gridview);
            mCategoryRefreshBtn = (TextView) v.findViewById(R.id.category_refresh_btn);
            mCategoryProgressBar = (ProgressBar) v.findViewById(R.id.category_progress_bar);
            mCategoryGridView.setExpanded(true);
            // The holder itself handles grid taps, so each tap is resolved against the row stored
            // in categoryPosition.
            mCategoryGridView.setOnItemClickListener(this);
        }

        public void setRowPosition(int in_Position) {
            categoryPosition = in_Position;
        }

        /**
         * position indexes the tapped card's content list. For a promotion item appName stays
         * null.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            String pkgName;
            String appName = null;
            CategoryList item;
            if (categoryPosition < mCategoryLists.size()) {
                item = mCategoryLists.get(categoryPosition).getCategoryContentList().get(position);
                appName = item.getAppName();
            } else {
                // promotion card view
                item = mPromitionCardItem.getCategoryContentList().get(position);
            }
            pkgName = item.getAppId();

            // mIdleWachfaceName may be null here. Tapping the current idle watch face does
            // nothing.
            if (mIdleWachfaceName != null && mIdleWachfaceName.equalsIgnoreCase(pkgName)) {
                return;
            }

            // Tapping a downloaded face makes it the remembered idle face at once, so later taps
            // on it are ignored until another downloaded face is tapped or
            // changeIdleClockPackageName runs.
            boolean isDownloaded = item.getDownloadWatchFace();
            if (isDownloaded) {
                mIdleWachfaceName = pkgName;
            }

            // Faces missing from the badge map are reported as having no update.
            Boolean isUpdated = mWatchfaceBadge.get(pkgName);
            if (isUpdated == null) {
                isUpdated = false;
            }

            WFLog.i(TAG, "===================================================");
            WFLog.i(TAG, "| category Postion ::" + categoryPosition);
            WFLog.i(TAG, "| content Position ::" + position);
            WFLog.i(TAG, "| App Name ::" + appName);
            WFLog.i(TAG, "| Package Name ::" + pkgName);
            WFLog.i(TAG, "| Download ::" + item.getDownloadWatchFace());
            WFLog.i(TAG, "| Update ::" + isUpdated);
            WFLog.i(TAG, "===================================================");

            if (mWfCategoryAdapterListener != null) {
                // The listener knows the promotion card by CATEGORY_OTHERS_POSITION.
                mWfCategoryAdapterListener.onWFItemSelected(pkgName, appName, categoryPosition < mCategoryLists.size() ? categoryPosition : CATEGORY_OTHERS_POSITION, isUpdated, isDownloaded);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the categories plus one if a promotion card is set; for example, 8 categories and
        // a promotion give 9 items, with the promotion at position 8.
        int numOfItems = 0;

        if (mCategoryLists != null) {
            numOfItems = numOfItems + mCategoryLists.size();
        }

        if (mPromitionCardItem != null) {
            numOfItems = numOfItems + 1;
        }

        return numOfItems;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from title hash codes, so two cards with the same title share an id.
        if (position < mCategoryLists.size()) {
            return mCategoryLists.get(position).getCategoryTitle().hashCode();
        } else {
            return mPromitionCardItem.getCategoryTitle().hashCode();
        }
    }

    /**
     * Does not notify the RecyclerView; the extra card appears once the count is read again.
     */
    public void updatePromotionData(CategoryLists promotionCardItem) {
        mPromitionCardItem = promotionCardItem;
    }

    public interface WfCategoryAdapterListener {
        /**
         * listIndex is the category row, or CATEGORY_OTHERS_POSITION for the promotion card.
         */
        void onWFItemSelected(String pkgName, String appName, int listIndex, boolean isUpdate, boolean idDownload);

        void onBannerNetworkError();
    }

    /**
     * A null name keeps the current one. Grid adapters already made keep the name they got at
     * bind, so their selected marks change only at the next bind.
     */
    public void changeIdleClockPackageName(String pkgName) {
        if (pkgName != null) {
            mIdleWachfaceName = pkgName;
        }
        WFLog.i(TAG, "changeIdleClockPackageName ::" + mIdleWachfaceName);
    }

    /**
     * Get display size
     */
    protected void getDisPlaySize() {
        // Converts the default display's pixel width to dp by dividing by density.
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        mWidth = metrics.widthPixels / metrics.density;
    }

    public void enableCategoryCardLayout(boolean enable, boolean isClickable) {
        WFLog.d(TAG, "enableCategoryCardLayout enable:: " + enable + ", isClickable : " + isClickable);
        // Disabled cards show at half opacity. The grid takes taps and focus only when enable and
        // isClickable are both true, so enable true with isClickable false stays opaque but
        // ignores taps.
        mViewHolder.itemView.setAlpha(enable ? 1f : 0.5f);
        mViewHolder.mCategoryGridView.setEnabled(enable && isClickable);
        mViewHolder.mCategoryGridView.setFocusable(enable && isClickable);
        mViewHolder.mCategoryGridView.setClickable(enable && isClickable);
    }

    public void onDestroy() {
        // After this, grid taps and refresh-button network errors reach no listener.
        if (mWfCategoryAdapterListener != null) {
            mWfCategoryAdapterListener = null;
        }
    }

    /**
     * Minimum width in dp for the fixed 4-column grid, compared with mWidth in onBindViewHolder.
     */
    public static final int DEVICE_LAYOUT_SW585 = 530;
}
