/*
 * Turns drag blocking on or off for a list view by calling semSetDragBlockEnabled reflectively,
 * and ignores whatever the call returns.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.widget;

import com.samsung.android.app.watchmanager.plugin.libinterface.widget.IAbsListViewInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

/**
 * @hide
 */
public class AbsListView implements IAbsListViewInterface {
    @Override
    public void setDragBlockEnabled(android.widget.AbsListView v, boolean enabled) {
        ReflectUtil.callMethod(v, "semSetDragBlockEnabled", enabled);
    }
}
