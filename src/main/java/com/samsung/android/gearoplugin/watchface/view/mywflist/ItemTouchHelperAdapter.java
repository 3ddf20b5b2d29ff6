package com.samsung.android.gearoplugin.watchface.view.mywflist;

/**
 * Adapter side of the drag-to-reorder gesture of the watch-face list.
 */
public interface ItemTouchHelperAdapter {
    /** Whether a long press may start a drag now. */
    boolean getLongPressAble();

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    /** The dragged item was let go at toPosition after starting at fromPosition. */
    void drop(int fromPosition, int toPosition);
}
