package com.samsung.android.app.watchmanager.plugin.sdllibrary.widget;

import com.samsung.android.app.watchmanager.plugin.libinterface.widget.IAbsListViewInterface;

@SuppressWarnings("JniMissingFunction")
public class AbsListView implements IAbsListViewInterface {
    @Override
    public void setDragBlockEnabled(android.widget.AbsListView absListView,
                                    boolean isBlockEnabled) {
        // This is a direct call, so the linked framework must provide setEnableDragBlock.
        absListView.setEnableDragBlock(isBlockEnabled);
    }

}
