package com.samsung.android.app.watchmanager.plugin.libinterface.widget;

import android.widget.ListView;

/**
 * Turns the go-to-top button of a list on or off.
 */
public interface ListViewInterface {
    void setGoToTopEnabled(ListView listView, boolean enabled) throws NoSuchMethodException;
}
