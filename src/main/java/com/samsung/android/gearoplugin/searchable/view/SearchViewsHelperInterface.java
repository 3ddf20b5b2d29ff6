package com.samsung.android.gearoplugin.searchable.view;

import android.content.Context;

/**
 * What a search result section asks of the search screen: keep the query that led to a tap, open
 * the screen behind a setting, hide the keyboard on touch.
 */
public interface SearchViewsHelperInterface {
    void saveSearchQuery(String query);

    void openRootActivityItem(Context context, String fragmentName, int menuID, String clickId);

    void onTouchListener();
}
