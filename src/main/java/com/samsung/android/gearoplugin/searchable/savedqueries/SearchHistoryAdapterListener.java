package com.samsung.android.gearoplugin.searchable.savedqueries;

import com.samsung.android.gearoplugin.searchable.model.SavedQueryItem;

import java.util.List;

/**
 * Receives the saved search queries once they are loaded, newest first.
 */
public interface SearchHistoryAdapterListener {
    void displaySavedQuery(List<SavedQueryItem> savedQueryItems);
}
