package com.samsung.android.gearoplugin.searchable.model;

/**
 * A search the user made, as kept in the saved_queries table, or (view type 1005, no query) the
 * "see all" row that ends a history list. A saved query's view type is 1001.
 */
public class SavedQueryItem {
    private final String mQueryString;
    private final long mTimestamp;
    private final int mViewType;

    public SavedQueryItem(int viewType) {
        this(null, 0, viewType);
    }

    public SavedQueryItem(String queryString, long timestamp) {
        this(queryString, timestamp, 1001);
    }

    private SavedQueryItem(String queryString, long timestamp, int viewType) {
        mQueryString = queryString;
        mTimestamp = timestamp;
        mViewType = viewType;
    }

    public String getQueryString() {
        return mQueryString;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public int getViewType() {
        return mViewType;
    }
}
