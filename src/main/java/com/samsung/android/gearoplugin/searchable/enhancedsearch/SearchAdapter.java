package com.samsung.android.gearoplugin.searchable.enhancedsearch;

/**
 * Gives the text of an item that a fuzzy search compares with the query.
 */
public interface SearchAdapter<T> {
    String convertToString(T item);
}
