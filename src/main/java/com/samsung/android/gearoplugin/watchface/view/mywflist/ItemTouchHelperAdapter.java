package com.samsung.android.gearoplugin.watchface.view.mywflist;

import androidx.recyclerview.widget.RecyclerView;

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

    /** The dragged item moved by dX, dY from where the drag started. */
    boolean onItemDrag(float dX, float dY);

    /** The item of viewHolder was picked up (ACTION_STATE_DRAG) or let go after a move (ACTION_STATE_IDLE). */
    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}
