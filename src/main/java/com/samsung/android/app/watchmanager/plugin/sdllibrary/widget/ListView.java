/*
 * Switches a list view's go-to-top feature on or off by invoking setGoToTopEnabled by name through
 * ReflectUtil, so the method is bound only at run time.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.widget;

import com.samsung.android.app.watchmanager.plugin.libinterface.widget.ListViewInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.reflectwrapper.ReflectUtil;

@SuppressWarnings("JniMissingFunction")
public class ListView implements ListViewInterface {

    @Override
    public void setGoToTopEnabled(android.widget.ListView listView, boolean isGoToTopEnabled)
            throws NoSuchMethodException {
        ReflectUtil.callMethod(listView, "setGoToTopEnabled", isGoToTopEnabled);
    }
}
