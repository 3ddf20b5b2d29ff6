package com.samsung.android.gearoplugin.activity.infocards.adapter.helper;

/**
 * An adapter whose items can be dragged (onItemMove while moving, drop once released) and swiped
 * away (onItemDismiss).
 */
public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    void drop(int fromPosition, int toPosition);
}
