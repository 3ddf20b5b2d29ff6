/*
 * Provides the store section of the search results. createData records the query, and createView
 * inflates a layout. Tapping that layout records an SALogUtil event, saves the query through the
 * listener and launches the store search with the same query.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;

import java.util.List;

public class GalaxyStoreView implements SearchView {
    private final Context mContext;
    private View mGalaxyStoreView;
    private String query;
    private final SearchViewsHelperInterface saveSearchListener;
    public GalaxyStoreView(Context context, SearchViewsHelperInterface listener) {
        this.mContext = context;
        this.saveSearchListener = listener;
    }

    private void init() {
        mGalaxyStoreView = LayoutInflater.from(mContext).inflate(R.layout.searchable_galaxy_store_view, null);
        View storeView = mGalaxyStoreView.findViewById(R.id.store_view);
        // The listener reads the query field at tap time, so it uses the latest query passed to
        // createData, not the one present at inflation.
        storeView.setOnClickListener(v -> {
            SALogUtil.insertSALog("799", 1311L,
                    "SearchGalaxyStoreTapped");
            saveSearchListener.saveSearchQuery(query);
            SearchUtil.launchGalaxyStore(mContext, query);
        });
    }

    @Override
    public void setData(List data) {

    }

    @Override
    public void createData(String query) {
        this.query = query;
    }

    @Override
    public View createView() {
        // Each call inflates a fresh view and attaches a new click listener.
        init();
        return mGalaxyStoreView;
    }
}
