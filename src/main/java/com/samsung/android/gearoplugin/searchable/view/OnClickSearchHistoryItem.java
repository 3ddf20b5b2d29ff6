package com.samsung.android.gearoplugin.searchable.view;

/**
 * What the search history lists tell their screen.
 */
public interface OnClickSearchHistoryItem {
    void onClick(String queryString);

    void searchHistoryIsEmpty(boolean isEmpty);

    void removeFromHistory(String historyItem);

    void clearAllSearchHistory();

    void onTouchListener();

    void openAllSearchHistoryItems();
}
