/*
 * Turns settings-related search results into a vertical list. setData stores the raw SearchItem
 * list. createData converts each item into a SettingsItemData with a view type derived from its
 * control state, an optional icon resolved by drawable resource name, and a Controller from
 * ControllerFactory. It then appends one trailing row of type 1005 and posts message 3 on the
 * shared handler. createView reads the list built by createData, so it must follow it; it attaches
 * a SettingItemsRecyclerAdapter and shows the result count excluding that trailing row.
 * refreshSettingsView rebinds the adapter's rows once createView has run.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.searchable.command.Controller;
import com.samsung.android.gearoplugin.searchable.command.ControllerFactory;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.hostmanager.searchable.model.SearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to create list view for
 * Settings data
 */
public class SettingsView implements SearchView {
    private static final String TAG = SettingsView.class.getSimpleName();
    private final Context mContext;
    private final Handler mHandler;

    private TextView mTitleNumber;
    private RecyclerView mMenusRecyclerView;
    private View mMenusView;

    private SettingItemsRecyclerAdapter mMenusRecyclerAdapter;
    /**
     * Holds the raw results from setData. It stays null until setData runs, and in that case
     * createData builds no rows at all.
     */
    private List<SearchItem> searchResultList;
    /**
     * Rebuilt from scratch on each createData call, and the adapter receives this exact list.
     */
    private List<SettingsItemData> settingsViewData;
    private final SearchViewsHelperInterface saveSearchListener;
    private String query;

    public SettingsView(Context context, SearchViewsHelperInterface listener, Handler handler) {
        mContext = context;
        mHandler = handler;
        saveSearchListener = listener;
        init();
    }

    private void init() {
        SearchLog.d(TAG,"init");
        mMenusView = LayoutInflater.from(mContext).inflate(R.layout.searchable_menus, null);
        mTitleNumber = mMenusView.findViewById(R.id.title_setting_number);
        mMenusRecyclerView = mMenusView.findViewById(R.id.recycler_view);
    }

    @Override
    public void setData(List data) {
        searchResultList = data;
    }

    @Override
    public void createData(String searchQuery) {
        query = searchQuery;
        SearchLog.i(TAG, "createData: inside query: " + query);
        settingsViewData = new ArrayList<>();
        if (searchResultList != null) {
            for (SearchItem searchItem : searchResultList) {
                SearchLog.i(TAG, "createData: found the menu");

                Drawable drawable = null;
                // Control states 0 to 3 map to types 1001 to 1004, and any other state gives -1.
                int viewType = getViewTypeForSettingsItems(searchItem.getControlState());
                Controller controller = ControllerFactory.create(mContext, searchItem.getClickId());
                if(!TextUtils.isEmpty(searchItem.getIcon())) {
                    String item = "@drawable/" + SearchUtil.getIcon(searchItem);
                    // getIdentifier returns 0 when no drawable has that name, and the row is then
                    // built without an icon.
                    int image = mContext.getResources().getIdentifier(item, null, mContext.getPackageName());
                    if (image != 0) {
                        drawable = mContext.getResources().getDrawable(image);
                    }
                }
                if (drawable != null) {
                    settingsViewData.add(new SettingsItemData(searchItem.getTitle(),
                            searchItem.getSubtext(), searchItem.getPath(),
                            searchItem.getFragment(), drawable, viewType, searchItem.getState(),
                            searchItem.getMenuType(), searchItem.getMenuId(), searchItem.getClickId(),
                            searchItem.getDepth(), controller, searchItem.getCtrlAttr()));
                } else {
                    // This is the same row as above with a null icon, so every result still yields
                    // exactly one row.
                    settingsViewData.add(new SettingsItemData(searchItem.getTitle(),
                            searchItem.getSubtext(), searchItem.getPath(),
                            searchItem.getFragment(), null, viewType, searchItem.getState(),
                            searchItem.getMenuType(), searchItem.getMenuId(), searchItem.getClickId(),
                            searchItem.getDepth(), controller, searchItem.getCtrlAttr()));
                    SearchLog.e(TAG, "createData: image data is null so cannot add the data");
                }
            }
            // trailing placeholder item after the results
            settingsViewData.add(new SettingsItemData("Title",
                    "Subtitle", "Path", "", null,
                    1005, 0,
                    0, 0, "dummy", "0", null, ""));
        } else {
            SearchLog.w(TAG, "createData: appsSetupList is NULL");
        }
        // Dropping any pending message 3 before sending keeps at most one queued, so back-to-back
        // createData calls do not queue duplicates.
        mHandler.removeMessages(3);
        mHandler.sendEmptyMessage(3);
    }

    @Override
    public View createView() {
        SearchLog.d(TAG, "createView: inside");
        // A new adapter is built on each call, so a later createView replaces the previous adapter
        // with one over the current settingsViewData.
        mMenusRecyclerAdapter = new SettingItemsRecyclerAdapter(settingsViewData,
                saveSearchListener, query, mContext);
        mMenusRecyclerView.setAdapter(mMenusRecyclerAdapter);
        mMenusRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        try {
            // One is subtracted for the trailing row. For example, 3 results give 4 rows and show
            // 3, while a null result list gives no rows and max clamps -1 to 0.
            String tempStr = String.format("%d", Math.max(settingsViewData.size() - 1, 0));
            mTitleNumber.setText(tempStr);
        }catch (Exception e) {
            SearchLog.e(TAG, "SettingsView Exception in setting text " + e.getMessage());
        }
        return mMenusView;
    }

    /**
     * method to refresh the searchable view
     */
    public void refreshSettingsView(){
        // The adapter is null until createView has run, so earlier calls do nothing.
        if (mMenusRecyclerAdapter != null) {
            mMenusRecyclerAdapter.notifyDataSetChanged();
            SearchLog.i(TAG,"refreshSettingsView ");
        }
    }

    /**
     * Maps a SearchItem control state to an adapter view type; for example, state 2 yields 1003.
     */
    private int getViewTypeForSettingsItems(int state) {
        int viewType;
        switch (state) {
            case 0:
                viewType = 1001;
                break;
            case 1:
                viewType = 1002;
                break;
            case 2:
                viewType = 1003;
                break;
            case 3:
                viewType = 1004;
                break;
            default:
                viewType = -1;
        }
        return viewType;
    }
}
