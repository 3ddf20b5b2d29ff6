/*
 * Drives drag-and-drop reordering and swipe-to-dismiss on the watch-face list through
 * ItemTouchHelper, forwarding each step to the supplied adapter. Both gestures stay off until
 * setDraggable(true) is called. During a drag, onMove reports every hop to the adapter and
 * remembers the first source and last target positions. clearView then reports the whole move once
 * through drop. onSelectedChanged and clearView switch the row between its dragged look and its
 * idle look.
 */
package com.samsung.android.gearoplugin.watchface.helper.uiHelper;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.infocards.adapter.helper.ItemTouchHelperViewHolder;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.view.mywflist.ItemTouchHelperAdapter;

public class WatchFaceItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private static final String TAG = "WatchFaceItemTouchHelperCallback";

    //mainAdapter
    private final ItemTouchHelperAdapter mAdapter;

    //flag to check some items had position changed
    Boolean orderChanged = false;
    /**
     * These hold the start and end positions of the current drag and are -1 when no drag is in
     * progress. onMove sets them, and clearView consumes and resets them.
     */
    private int dragFrom = -1;
    private int dragTo = -1;

    //flag lock to enable drag & swipe
    private Boolean draggableFlag = false;

    //constructor
    public WatchFaceItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        WFLog.i(TAG, TAG + ((adapter == null) ? "adapter not exist" : "adapter exist"));
        mAdapter = adapter;
    }

    //enable long press drag of viewHolders
    @Override
    public boolean isLongPressDragEnabled() {
        return draggableFlag;
    }

    //enable swipe left or right on viewHolders
    @Override
    public boolean isItemViewSwipeEnabled() {
        return draggableFlag;
    }

    //Let the user can swipe or drag-drop the viewHolders
    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        // A grid layout gets all four drag directions and no swipe. Any other layout drags only
        // vertically and swipes toward start or end.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

    }

    //call when drag is ready to move the item
    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {

        // Rows of different view types never swap; returning false leaves both items in place.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        int sourceAdapterPosition = source.getAdapterPosition();
        int targetAdapterPosition = target.getAdapterPosition();
        // Only the first hop of a gesture sets dragFrom, while dragTo follows every hop. Dragging
        // row 2 over row 3 and then row 4 leaves dragFrom 2 and dragTo 4.
        if (dragFrom == -1) dragFrom = sourceAdapterPosition;
        dragTo = targetAdapterPosition;
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // This flag is read when the selection returns to idle, so the adapter is told once that
        // the order changed.
        orderChanged = true;
        return true;
    }

    //call when swiped
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    //lock setter -> lock-drag && lock-swipe
    public void setDraggable(Boolean flag) {
        WFLog.i(TAG, "setDraggable: " + flag);
        draggableFlag = flag;
    }

    //call when view dragged or swiped
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ((ItemTouchHelper.ACTION_STATE_SWIPE))) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else if (actionState == (ItemTouchHelper.ACTION_STATE_DRAG)) {
            // Reports the raw drag offsets to the adapter before the default drawing moves the
            // row.
            mAdapter.onItemDrag(dX, dY);
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Undoes the translucency and drag background that onSelectedChanged applied when the drag
        // began.
        viewHolder.itemView.setAlpha(1.0f);
        viewHolder.itemView.setBackgroundResource(R.drawable.wf_common_ripple_effect);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            // Tell the view holder it's time to restore the idle state
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
        // Both positions are set only if onMove accepted at least one hop, so a drag that never
        // moved produces no drop. Resetting them readies the next gesture.
        if (dragFrom != -1 && dragTo != -1) {
            if (mAdapter != null) {
                mAdapter.drop(dragFrom, dragTo);
            }
            dragFrom = -1;
            dragTo = -1;
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                // Let the view holder know that this item is being
                // moved or dragged and use to item selected.
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);

        // On release after a reorder, the flag is cleared first so the adapter hears about the
        // finished drag only once.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && orderChanged) {
            //dragging drop
            orderChanged = false;
            mAdapter.onSelectedChanged (viewHolder, actionState);
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            // Marks the picked-up row at 60 percent opacity with the drag background until
            // clearView restores it.
            viewHolder.itemView.setAlpha(0.6f);
            viewHolder.itemView.setBackgroundResource(R.drawable.drag_drop_ripple_effect);
            mAdapter.onSelectedChanged (viewHolder, actionState);
        }
    }
}
