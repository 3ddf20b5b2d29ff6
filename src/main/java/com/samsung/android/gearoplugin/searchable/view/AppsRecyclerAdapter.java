/*
 * Shows app search results in a RecyclerView as a growing window over the full result list, with
 * an arrow footer row that expands or collapses the list. The constructor and each footer click
 * call addItemsInShowList. That method rebuilds mAppsItemDataShow as a prefix of mAppsItemData
 * and, when expansion is possible, appends a placeholder footer item of view type 1005. Clicking
 * an app row saves the app name as a search query and opens the app info screen for its package.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.watchapps.HMGearAppInfo;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;

import java.util.ArrayList;

class AppsRecyclerAdapter extends RecyclerView.Adapter {
    private static final String TAG = "AppsRecyclerAdapter";
    /**
     * Full list from the caller. addItemsInShowList never shows its last entry, so totalCount
     * counts one more entry than the apps that can appear.
     */
    private final ArrayList<AppsItemData> mAppsItemData;
    /**
     * Rows currently on screen; getItemCount and getItemViewType read only this list.
     */
    private final ArrayList<AppsItemData> mAppsItemDataShow;

    private final Context mContext;
    private final String mDeviceId;
    private final String query;
    /**
     * Set once the shown list holds as many rows as the full list, so the next footer click
     * collapses the list instead of expanding it.
     */
    private boolean isExpandedCompletely;
    /**
     * Cleared only when the first page fits in four entries and never set back to true, so such an
     * adapter never shows a footer.
     */
    private boolean showExpandIcon;
    private final SearchViewsHelperInterface saveSearchListener;
    public AppsRecyclerAdapter(Context context, String deviceId, SearchViewsHelperInterface saveSearchListener,
                               ArrayList<AppsItemData> itemData, String query) {
        this.mContext = context;
        this.mDeviceId = deviceId;
        this.query = query;
        this.mAppsItemDataShow = new ArrayList<>();
        this.mAppsItemData = itemData;
        isExpandedCompletely = false;
        showExpandIcon = true;
        this.saveSearchListener = saveSearchListener;

        // The shown list is still empty here, so this takes the first-page path.
        addItemsInShowList();

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView;
        // Every other type, which getItemViewType returns as 1005, gets the footer layout.
        if(viewType == 1001) {
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchable_apps_item, parent, false);
            return (new AppsMainItemViewHolder(mView));
        }
        /* If the itemView is last one then its Footer View*/
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchable_apps_item_footer, parent, false);
        return (new AppsFooterViewHolder(mView));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchLog.i(TAG,"onBindViewHolder: position: " + position);
        // Text and image come from mAppsItemData while the click handler reads mAppsItemDataShow.
        // Both agree at this position because the shown list is a prefix of the full list, apart
        // from its appended footer.
        if(holder instanceof AppsMainItemViewHolder) {
            // The first item does not show the divider line
            if(position == 0) ((AppsMainItemViewHolder) holder).dividerView.setVisibility(View.INVISIBLE);
            else ((AppsMainItemViewHolder) holder).dividerView.setVisibility(View.VISIBLE);

            ((AppsMainItemViewHolder) holder).appsTextView.setText(SearchUtil.highlightText(mContext,
                    query, mAppsItemData.get(position).appName));
            ((AppsMainItemViewHolder) holder).appsImageView.setImageBitmap(mAppsItemData.get(position).imageBitmap);

            ((AppsMainItemViewHolder) holder).appsParentLayout.setOnClickListener(v -> {
                SALogUtil.insertSALog("799", 1309L,
                        "SearchAppsSelected", mAppsItemDataShow.get(position).appName);

                int code = SearchUtil.getConnectedTypeForSearch(mContext, mDeviceId);
                // A non-zero connection code stops the click before the query is saved or any
                // screen opens; SearchUtil.showMessage reports the code instead.
                if (code != 0) {
                    SearchUtil.showMessage(mContext, code);
                    return;
                }

                String name = mAppsItemDataShow.get(position).appName;
                if(saveSearchListener != null) saveSearchListener.saveSearchQuery(name);

                String packageName = mAppsItemDataShow.get(position).packageName;
                SearchLog.iw(TAG,"item clicked position: "+position + " invoked package name: " + packageName);
                // Opens HMGearAppInfo with request code 9001 and passes the clicked package under
                // the "packagename" extra.
                Navigator.startActivityFromResult(mContext, HMGearAppInfo.class, intent -> {
                    if(mAppsItemDataShow != null && mAppsItemDataShow.get(position) != null) {
                        intent.putExtra("packagename", packageName);
                    }
                }, 9001);
            });
            ((AppsMainItemViewHolder) holder).appsParentLayout.setOnTouchListener((v, event) -> {
                if(saveSearchListener != null) saveSearchListener.onTouchListener();

                // Returning false leaves the touch unconsumed, so the click listener above still
                // fires.
                return false;
            });
        } else if(holder instanceof AppsFooterViewHolder) {
            // The arrow points up when fully expanded, meaning the next click collapses the list,
            // and down otherwise.
            if(isExpandedCompletely) {
                ((AppsFooterViewHolder) holder).appsArrowImage.setImageDrawable(mContext.getDrawable(R.drawable.up));
            } else {
                ((AppsFooterViewHolder) holder).appsArrowImage.setImageDrawable(mContext.getDrawable(R.drawable.down));
            }

            ((AppsFooterViewHolder) holder).appsParentLayout.setOnClickListener(v -> {
                SALogUtil.insertSALog("799", 1310L,
                        "SearchResultsAppsExpanded");
                SearchLog.i(TAG,"Footer arrow item clicked.");

                // Clearing first makes addItemsInShowList see an empty list and rebuild the
                // three-item first page, which is how the list collapses.
                if(isExpandedCompletely) {
                    mAppsItemDataShow.clear();
                    isExpandedCompletely = false;
                }
                addItemsInShowList();

                // Rebinds every row, which also redraws the footer arrow from the new
                // isExpandedCompletely value.
                notifyDataSetChanged();
            });
            ((AppsFooterViewHolder) holder).appsParentLayout.setOnTouchListener((v, event) -> {
                if(saveSearchListener != null) saveSearchListener.onTouchListener();

                return false;
            });
        }
    }

    @Override
    public int getItemCount() {
        return mAppsItemDataShow.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only entries with viewType 1005 become footers; any other value maps to the app row type
        // 1001.
        if(mAppsItemDataShow.get(position).viewType == 1005) {
            return 1005;
        }
        return 1001;
    }

    public class AppsFooterViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout appsParentLayout;
        private final ImageView appsArrowImage;
        public AppsFooterViewHolder(@NonNull View itemView) {
            super(itemView);
            SearchLog.d(TAG,"MainItemViewHolder Creation");
            appsParentLayout = itemView.findViewById(R.id.apps_item_footer_parent);
            appsArrowImage = itemView.findViewById(R.id.arrow_image);
        }
    }

    public class AppsMainItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView appsTextView;
        private final ImageView dividerView;
        private final ImageView appsImageView;
        private final RelativeLayout appsParentLayout;
        public AppsMainItemViewHolder(@NonNull View itemView) {
            super(itemView);
            SearchLog.d(TAG,"MainItemViewHolder Creation");
            appsTextView = itemView.findViewById(R.id.app_name);
            appsImageView = itemView.findViewById(R.id.app_image);
            appsParentLayout = itemView.findViewById(R.id.apps_parent);
            dividerView = itemView.findViewById(R.id.divider_view);
        }
    }

    /**
     * Worked example with 20 entries in the full list. The first call shows items 0 to 2 plus a
     * footer, 4 rows. A click gives 4+10=14, which is at most 20, so it shows 13 items plus the
     * footer, 14 rows. The next click gives 24, which exceeds 20, so it shows 19 items plus the
     * footer, 20 rows. That equals the total and marks the list fully expanded.
     */
    private void addItemsInShowList() {
        SearchLog.i(TAG,"addItemsInShowList: count: " + mAppsItemDataShow.size() +
                " Total count: "+mAppsItemData.size() + " showExpandIcon: " + showExpandIcon +
                 " isExpandedCompletely: " + isExpandedCompletely);
        // The count is read before clearing because it includes the previous footer row and sets
        // the size of the next page.
        int showListCount = mAppsItemDataShow.size(), totalCount = mAppsItemData.size();
        mAppsItemDataShow.clear();
        if (showListCount == 0) {
            // We are showing list for the first time.
            if (totalCount <= 4) {
                // With at most four entries, all but the last are shown and no footer is added;
                // for example, 4 entries give 3 app rows.
                for (int i = 0; i < mAppsItemData.size(); i++) mAppsItemDataShow.add(mAppsItemData.get(i));
                showExpandIcon = false;
                mAppsItemDataShow.remove(mAppsItemDataShow.size()-1);
            } else {
                for (int i = 0; i < 3; i++) mAppsItemDataShow.add(mAppsItemData.get(i));
            }
        } else {
            // Each expansion adds ten rows to the previous count. One slot stays reserved for the
            // footer, hence the minus one in both loops below.
            showListCount += 10;
            if (showListCount <= totalCount) {
                for (int i = 0; i < showListCount - 1; i++) mAppsItemDataShow.add(mAppsItemData.get(i));
            } else {
                for (int i = 0; i < totalCount - 1; i++) mAppsItemDataShow.add(mAppsItemData.get(i));
            }
        }
        // The footer is a placeholder whose only meaningful field is view type 1005.
        if (showExpandIcon) {
            mAppsItemDataShow.add(new AppsItemData("random", "random",
                    null, 1005));
        }

        // The count includes the footer row, so equality means every entry except the full list's
        // last is on screen.
        if (mAppsItemDataShow.size() == totalCount) {
            SearchLog.i(TAG,"addItemsInShowList: Expanded to the fullest");
            isExpandedCompletely = true;
        }
    }
}
