package com.samsung.android.app.watchmanager.plugin.sdllibrary.widget;

import com.samsung.android.app.watchmanager.plugin.libinterface.widget.IAbsListViewInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.reflectwrapper.ReflectUtil;

@SuppressWarnings("JniMissingFunction")
public class AbsListView implements IAbsListViewInterface {
    @Override
    public void setDragBlockEnabled(android.widget.AbsListView absListView,
                                    boolean isBlockEnabled) {
        // Called by name, so a framework without setEnableDragBlock leaves the list as it is.
        ReflectUtil.callMethod(absListView, "setEnableDragBlock", isBlockEnabled);
    }

}
