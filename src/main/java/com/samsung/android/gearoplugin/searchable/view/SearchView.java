package com.samsung.android.gearoplugin.searchable.view;

import android.view.View;

import java.util.List;

/**
 * One section of the search results (watch faces, settings, apps, store): it takes the matches,
 * then builds its view for the query and hands it to the screen.
 */
public interface SearchView {
    void setData(List data);

    void createData(String query);

    View createView();
}
