package com.samsung.android.gearoplugin.searchable.view;

/**
 * A search task run on the search thread; it is reused with the latest query.
 */
public abstract class SearchRunnable implements Runnable {
    protected String query;

    public abstract void setQuery(String query);
}
