package com.samsung.android.gearoplugin.activity.mirroring.quicksettings;

import android.content.ClipData;
import android.view.View;

/**
 * Long press on an available quick setting: hands the item to the fragment's drag handler, which needs it
 * before the drag starts, and starts a drag whose clip label is the tag (where the drag came from).
 */
public class QuickPanelLongClickHandler implements View.OnLongClickListener {
    private final QuickPanelFragment fragment;
    private final QuickSetting item;
    private final String tag;

    public QuickPanelLongClickHandler(QuickPanelFragment fragment, QuickSetting item, String tag) {
        this.fragment = fragment;
        this.item = item;
        this.tag = tag;
    }

    @Override
    public boolean onLongClick(View v) {
        QuickPanelDragAndDropHandler handler = fragment.getDragAndDropHandler();
        if (handler == null) {
            return false;
        }
        handler.setDraggingQuickSettings(item);
        ClipData data = ClipData.newPlainText(tag, item.getName());
        return v.startDragAndDrop(data, new View.DragShadowBuilder(v), item, 0);
    }
}
