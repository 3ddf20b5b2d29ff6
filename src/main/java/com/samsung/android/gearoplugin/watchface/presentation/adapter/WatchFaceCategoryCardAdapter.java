/*
 * Shows a vertical list of category cards, each holding a horizontal row of watch faces, and gives
 * every card a fresh WatchFaceCategoryContentsRecycleAdapter each time it is bound. The card
 * adapter builds a package-name-to-update-flag map from the watchface list and passes that same
 * map to every inner adapter. It also keeps a map from card position to the inner adapter last
 * bound there, so that setData, setIdleWatchface, setIdleWatchfacePkgName and refreshAllCategory
 * can push changes into cards already created. A click on an inner item arrives through that inner
 * adapter's LiveData, is filtered and enriched in the card's ViewHolder, and is reposted as a
 * SelectedItem on onWatchFaceItemsSelected. The Context must also be a LifecycleOwner, because it
 * is cast to one for observing.
 */
package com.samsung.android.gearoplugin.watchface.presentation.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.clocks.watchfacecategory.LinearLayoutManagerWithSmoothScroller;
import com.samsung.android.hostmanager.aidl.CategoryList;
import com.samsung.android.hostmanager.aidl.CategoryLists;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchFaceCategoryCardAdapter extends RecyclerView.Adapter<WatchFaceCategoryCardAdapter.ViewHolder> {
    private String TAG = WatchFaceCategoryCardAdapter.class.getSimpleName();
    private Context mContext = null;
    private List<CategoryLists> mCategoryLists = null;
    private List<ClocksSetup> mWatchfaceList;
    /**
     * Maps package name to its update-enabled flag. Entries are only added or overwritten, never
     * removed. Because inner adapters hold this same instance, flags merged in by setData reach
     * them without being passed again.
     */
    private HashMap<String, Boolean> mWatchfaceBadge;
    private ClocksSetup mIdleWatchface = null;
    /**
     * Holds the most recently bound holder. updateTitle writes into it, so onBindViewHolder must
     * assign it before calling updateTitle.
     */
    private ViewHolder viewHolder = null;
    private String mIdleWatchfacePkgName;
    /**
     * Holds the inner adapter created by the latest full bind.
     * ViewHolder.observeWatchFaceItemSelected reads this field rather than the holder's own
     * adapter.
     */
    WatchFaceCategoryContentsRecycleAdapter contentsRecycleAdapter;
    /**
     * Keyed by card position. A rebind at the same position replaces the earlier entry.
     */
    Map<Integer, WatchFaceCategoryContentsRecycleAdapter> contentsRecycleAdapterMap;
    /**
     * The private mutable source; outside code observes only the read-only LiveData below.
     */
    private MutableLiveData<SelectedItem> _onWatchFaceItemsSelected = new MutableLiveData<>();
    public LiveData<SelectedItem> onWatchFaceItemsSelected = _onWatchFaceItemsSelected;

    public WatchFaceCategoryCardAdapter(Context context, List<CategoryLists> categories,
                                        ClocksSetup idleWatchfaceName, List<ClocksSetup> watchfaceList) {
        this.mContext = context;
        this.mCategoryLists = categories;
        this.mIdleWatchface = idleWatchfaceName;
        this.mWatchfaceList = watchfaceList;
        mWatchfaceBadge = new HashMap<>();
        // When two entries share a package name, the later entry's flag wins.
        if (mWatchfaceList != null && !mWatchfaceList.isEmpty()) {
            for (ClocksSetup watchface : mWatchfaceList) {
                mWatchfaceBadge.put(watchface.getPackageName(), watchface.getUpdateEnable());
            }
        }

        // A null idle face leaves mIdleWatchfacePkgName null, and the click observer then drops
        // every selection until setIdleWatchfacePkgName supplies a name.
        if (idleWatchfaceName != null) {
            mIdleWatchfacePkgName = idleWatchfaceName.getPackageName();
        }
        contentsRecycleAdapterMap = new HashMap<>();
    }

    /**
     * Payload posted when a watch face is picked. position is the card (category) position, not
     * the item's index in the row. isUpdated falls back to false when the package has no badge
     * entry.
     */
    public static class SelectedItem {
        public String packageName;
        public String appName;
        public Integer position;
        public Boolean isUpdated;
        public Boolean isDownloaded;
        public SelectedItem(String packageName, String appName, Integer position, Boolean isUpdated, Boolean isDownloaded) {
            this.packageName = packageName;
            this.appName = appName;
            this.position = position;
            this.isUpdated = isUpdated;
            this.isDownloaded = isDownloaded;
        }
    }

    // Creates a new views
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wf_category_cardview, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replaces the contents of a view
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position, final List<Object> payloads) {
        WFLog.i(TAG, "onBindViewHolder()");
        viewHolder = holder;

        if (holder == null) {
            WFLog.e(TAG, "onBindViewHolder() : holder is null");
            return;
        }

        // Stored so the click observer can report which card the pick came from.
        holder.setCategoryPos(position);
        holder.recyclerView.setVisibility(View.VISIBLE);

        if (mCategoryLists == null) {
            WFLog.e(TAG, "onBindViewHolder() : categoryLists is null");
            return;
        }

        // Runs before the inner adapter is created and relies on viewHolder having been set just
        // above.
        updateTitle(mCategoryLists.get(position));
        // A recycled holder may still carry the inner adapter from its previous position. Removing
        // that adapter's observers stops it from posting selections tagged with this holder's new
        // categoryPos.
        if (holder.recyclerView.getAdapter() instanceof WatchFaceCategoryContentsRecycleAdapter) {
            ((WatchFaceCategoryContentsRecycleAdapter) holder.recyclerView.getAdapter()).onWatchFaceItemSelected.removeObservers((LifecycleOwner) mContext);
        }
        // Builds a new inner adapter on every bind. It receives the shared badge map, the current
        // idle face and this card's position.
        contentsRecycleAdapter = new WatchFaceCategoryContentsRecycleAdapter(mContext, mCategoryLists.get(position).getCategoryContentList(),
                mWatchfaceBadge, mIdleWatchface, position, holder.itemSize);
        holder.recyclerView.setAdapter(contentsRecycleAdapter);
        holder.observeWatchFaceItemSelected();
        contentsRecycleAdapterMap.put(position, contentsRecycleAdapter);
    }

    // Replaces the contents of a view
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        WFLog.i(TAG, "onBindViewHolder()");
        viewHolder = holder;
    }

    @Override
    public int getItemCount() {
        // With no category list, the card list is empty.
        if (mCategoryLists == null) {
            WFLog.e(TAG, "mCategoryLists is null");
            return 0;
        }
        return mCategoryLists.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Stays -1 until the first bind sets it.
         */
        private int categoryPos = -1;
        private RelativeLayout cardRelativeLayout;
        private ImageView bgImage;
        private TextView categoryTitleTxt;
        private RecyclerView recyclerView;
        private int itemSize = 0;

        public ViewHolder(View v) {
            super(v);
            cardRelativeLayout = v.findViewById(R.id.titleBackground);
            bgImage = v.findViewById(R.id.layoutBg);
            categoryTitleTxt = v.findViewById(R.id.categoryTitleTxt);
            recyclerView = v.findViewById(R.id.categoryContentsGridview);
            bgImage.setVisibility(View.GONE);
            recyclerView.setHasFixedSize(true);
            // Each card's row scrolls horizontally in forward (non-reversed) order.
            LinearLayoutManagerWithSmoothScroller linearLayoutManagerWithSmoothScroller =
                    new LinearLayoutManagerWithSmoothScroller(mContext, RecyclerView.HORIZONTAL, false);
            linearLayoutManagerWithSmoothScroller.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(linearLayoutManagerWithSmoothScroller);
            final int margin = mContext.getResources().getDimensionPixelOffset(R.dimen.my_wf_list_clocks_grid_item_margin);
            final int marginSide = mContext.getResources().getDimensionPixelOffset(R.dimen.my_wf_list_clocks_grid_item_side_margin);
            // Sets the horizontal spacing between row items. The first item gets marginSide on its
            // left. The last item gets marginSide on its right, and every other item gets margin
            // on its right. For example, with three items: item 0 gets left=marginSide and
            // right=margin, item 1 gets right=margin, and item 2 gets right=marginSide. A single
            // item gets marginSide on both sides.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int itemPosition = parent.getChildAdapterPosition(view);
                    int itemCount = state.getItemCount();
                    WFLog.i(TAG, "Position: " + itemPosition);
                    if (itemPosition == 0) {
                        outRect.left =  marginSide;
                    }
                    if (itemPosition == itemCount - 1) {
                        outRect.right = marginSide;
                    } else {
                        outRect.right = margin;
                    }
                }
            });
        }

        public void setCategoryPos(int position) {
            categoryPos = position;
        }


        private void observeWatchFaceItemSelected() {
            // Subscribes with the Context as lifecycle owner, so the observer lives until that
            // owner is destroyed or the next bind of this holder removes it.
            contentsRecycleAdapter.onWatchFaceItemSelected.observe((LifecycleOwner) mContext , valuePair -> {
                if (valuePair == null) {
                    WFLog.e(TAG, "observeWatchFaceItemSelected() : valuePair is null");
                    return;
                }

                CategoryList categoryList = valuePair.first;
                if (categoryList == null) {
                    WFLog.e(TAG, "observeWatchFaceItemSelected() : categoryList is null");
                    return;
                }

                String appName = categoryList.getAppName();
                String appId = categoryList.getAppId();

                // Without a current watch face package name, no selection is forwarded.
                if(mIdleWatchfacePkgName == null) {
                    WFLog.e(TAG, "observeWatchFaceItemSelected() : mIdleWatchfacePkgName is null");
                    return;
                }

                // A tap on the current watch face posts nothing. The comparison ignores case.
                if(!mIdleWatchfacePkgName.equalsIgnoreCase(appId)) {
                    boolean isDownloaded = categoryList.getDownloadWatchFace();
                    // A package missing from the badge map counts as having no update.
                    Boolean isUpdateAvailable = mWatchfaceBadge.get(appId);
                    if (isUpdateAvailable == null) {
                        isUpdateAvailable = false;
                    }

                    WFLog.i(TAG, "===================================================");
                    WFLog.i(TAG, "| Category Position :: " + categoryPos);
                    WFLog.i(TAG, "| App Name :: " + appName);
                    WFLog.i(TAG, "| Package Name :: " + appId);
                    WFLog.i(TAG, "| Downloaded :: " + categoryList.getDownloadWatchFace());
                    WFLog.i(TAG, "| Update Available :: " + isUpdateAvailable);
                    WFLog.i(TAG, "===================================================");

                    // postValue delivers on the main thread. Several posts made before delivery
                    // collapse into the last one.
                    _onWatchFaceItemsSelected.postValue(new SelectedItem(appId, appName, categoryPos, isUpdateAvailable, isDownloaded));

                }
            });
        }
    }

    /**
     * Replaces the category and watchface lists and merges the new update flags into the existing
     * badge map; old packages keep their flags. It then hands each stored inner adapter its
     * category's new content list and the new idle face. Neither adapter is notified here, so
     * callers must trigger a redraw, for example with refreshAllCategory. Returns this for
     * chaining.
     */
    public WatchFaceCategoryCardAdapter setData(List<CategoryLists> categoryLists, ClocksSetup idleWatchface, List<ClocksSetup> watchfaceList) {
        mCategoryLists = categoryLists;
        mIdleWatchface = idleWatchface;
        mWatchfaceList = watchfaceList;
        if (watchfaceList != null && !watchfaceList.isEmpty()) {
            for (ClocksSetup watchface : mWatchfaceList) {
                mWatchfaceBadge.put(watchface.getPackageName(), watchface.getUpdateEnable());
            }
        }

        if(mCategoryLists != null && !mCategoryLists.isEmpty()) {
            // Stored positions beyond the new category list are skipped.
            for (int categoryPos : contentsRecycleAdapterMap.keySet()) {
                WatchFaceCategoryContentsRecycleAdapter contentsRecycleAdapter = contentsRecycleAdapterMap.get(categoryPos);
                // A null stored adapter is skipped.
                if(contentsRecycleAdapter == null || categoryPos >= mCategoryLists.size()) {
                    continue;
                }

                contentsRecycleAdapter.setData(mCategoryLists.get(categoryPos).getCategoryContentList()).
                        setIdleWatchface(mIdleWatchface);
            }
        }

        return this;
    }

    /**
     * Also refreshes each inner adapter's own package name, because the inner setIdleWatchface
     * derives it from the face. The click filter's mIdleWatchfacePkgName is not changed here.
     * Returns this.
     */
    public WatchFaceCategoryCardAdapter setIdleWatchface(ClocksSetup idleWatchface) {
        mIdleWatchface = idleWatchface;
        for (int categoryPos : contentsRecycleAdapterMap.keySet()) {
            WatchFaceCategoryContentsRecycleAdapter contentsRecycleAdapter = contentsRecycleAdapterMap.get(categoryPos);
            if(contentsRecycleAdapter == null) {
                continue;
            }

            contentsRecycleAdapter.setIdleWatchface(mIdleWatchface);
        }
        return this;
    }

    /**
     * This name drives both the click filter in this adapter and each inner adapter's highlight of
     * the current face. Returns this.
     */
    public WatchFaceCategoryCardAdapter setIdleWatchfacePkgName(String idleWatchfacePkgName) {
        mIdleWatchfacePkgName = idleWatchfacePkgName;
        for (int categoryPos : contentsRecycleAdapterMap.keySet()) {
            WatchFaceCategoryContentsRecycleAdapter contentsRecycleAdapter = contentsRecycleAdapterMap.get(categoryPos);
            if(contentsRecycleAdapter == null) {
                continue;
            }

            contentsRecycleAdapter.setIdleWatchfacePkgName(mIdleWatchfacePkgName);
        }
        return this;
    }

    /**
     * Redraws only the inner rows that have been bound. The card list itself is not notified, so
     * card titles are not refreshed.
     */
    public void refreshAllCategory() {
        WFLog.i(TAG, "refreshAllCategory()");
        for (int categoryPos : contentsRecycleAdapterMap.keySet()) {
            WatchFaceCategoryContentsRecycleAdapter contentsRecycleAdapter = contentsRecycleAdapterMap.get(categoryPos);
            if(contentsRecycleAdapter == null) {
                continue;
            }

            contentsRecycleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When the item has no explicit title or background, each falls back to a value ClockUtils
     * derives from the category name. The title is then looked up as a string resource name in the
     * app package.
     */
    private void updateTitle(CategoryLists item) {
        String categoryTitle = item.getCategoryTitle();
        if (categoryTitle == null) {
            categoryTitle = ClockUtils.getTitleFromName(item.getCategoryName());
        }

        String categoryBG = item.getCategoryBG();
        if (categoryBG == null) {
            categoryBG = ClockUtils.getBgFromName(item.getCategoryName());
        }
        int categoryLabel = mContext.getResources().getIdentifier(categoryTitle, "string", mContext.getPackageName());
        mContext.getResources().getIdentifier(categoryBG,"drawable", mContext.getPackageName());

        // Writes into the most recently bound holder, not into a holder passed to this method.
        if (viewHolder != null) {
            viewHolder.categoryTitleTxt.setText(categoryLabel);
        }
    }
}
