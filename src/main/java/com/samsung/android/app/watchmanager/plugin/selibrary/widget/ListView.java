/*
 * Turns the go-to-top control of a ListView on or off by calling semSetGoToTopEnabled through a
 * helper that declares NoSuchMethodException. This method passes that exception on to its caller.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.widget;

import com.samsung.android.app.watchmanager.plugin.libinterface.widget.ListViewInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

/**
 * @hide
 */
public class ListView implements ListViewInterface {

    @Override
    public void setGoToTopEnabled(android.widget.ListView listView, boolean enabled) throws NoSuchMethodException {
        ReflectUtil.callMethodThrowsException(listView, "semSetGoToTopEnabled", enabled);
    }
}
