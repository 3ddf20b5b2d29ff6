package com.samsung.android.app.watchmanager.plugin.libinterface.widget;

import android.widget.AbsListView;

/**
 * Turns drag blocking of a list on or off.
 */
public interface IAbsListViewInterface {
    void setDragBlockEnabled(AbsListView absListView, boolean enabled);
}
