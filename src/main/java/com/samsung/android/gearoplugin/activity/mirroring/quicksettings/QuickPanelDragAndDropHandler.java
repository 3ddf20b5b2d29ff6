/*
 * Handles drag events for the panel's view pager (R.id.viewPager) and the available-items list
 * (R.id.rv_available_items). The dragged item must be set through setDraggingQuickSettings before
 * the drag starts, because the start handler looks it up by name. When a drag leaves the available
 * list, its slot is filled with a placeholder. While the drag moves over the pager, a gap opens at
 * the insert position and dropPosition records it, and a drop over the pager sets
 * isDroppedInPanel. When the drag ends, the pager branch adds the item and reports it. The list
 * branch removes the placeholder and puts the item back unless it landed in the panel. These steps
 * share the handler's fields, so one instance should serve both views for the same drag.
 */
package com.samsung.android.gearoplugin.activity.mirroring.quicksettings;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;

public class QuickPanelDragAndDropHandler implements View.OnDragListener {
    private static final String TAG = "QuickPanelDragAndDropHandler";
    private QuickPanelFragment fragment;
    private QuickPanelGridViewPager viewPager;
    private QuickPanelViewPagerAdapter viewPagerAdapter;
    private QuickPanelAvailableListAdapter availableListAdapter;
    /**
     * Set by a drop over the pager and reset at each drag start. Both drag-end branches read it to
     * choose between adding the item and restoring it.
     */
    private boolean isDroppedInPanel = false;
    /**
     * Throttle flag for pager swipes. It is cleared when a swipe fires and set again 400 ms later
     * on the main thread.
     */
    private boolean canScrollable = true;
    /**
     * Last pager insert index computed while dragging. -1 means the point is over no target, and
     * the item is then appended.
     */
    private int dropPosition = 0;
    /**
     * Placeholder of type Placeholder, so the available list draws it with the placeholder icon
     * and no long-click.
     */
    private QuickSetting fakeItem;
    /**
     * Item being dragged, supplied from outside. It is cleared after being added to the pager, so
     * a second drag-end cannot add it again.
     */
    private QuickSetting mDraggingQuickSettings;

    /**
     * Slot in the available list where the drag began, or -1 when the name lookup failed.
     */
    private int dragStartPositionQP = -1;
    private int dragEndedPositionQP = -1;
    private int dragDroppedPositionQP = -1;
    NestedScrollView scrollView = null;
    private QuickSetting draggedItem;
    private final DragCallbacks listener;
    /**
     * The adapter passed in is stored, but the drag-end branch reads the adapter from the
     * RecyclerView itself.
     */
    public QuickPanelDragAndDropHandler(QuickPanelFragment fragment,
                                        QuickPanelGridViewPager viewPager,
                                        QuickPanelViewPagerAdapter viePagerAdapter,
                                        QuickPanelAvailableListAdapter availableListAdapter,
                                        DragCallbacks listener) {
        this.fragment = fragment;
        this.viewPager = viewPager;
        this.viewPagerAdapter = viePagerAdapter;
        this.availableListAdapter = availableListAdapter;
        this.listener = listener;
        fakeItem = new QuickSetting( QuickSetting.Type.Placeholder, "", null, "", "", true);
        this.scrollView = scrollView;
    }
    /**
     * Dispatches each drag action to its handler.
     * @return always true
     */

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for every action, ACTION_DRAG_STARTED included, keeps this view receiving
        // the rest of the drag's events.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                handleDragStarted(v, event);
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                handleDragEntered(v, event);
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                handleDragLocation(v, event);
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                handleDragExited(v, event);
                break;
            case DragEvent.ACTION_DROP:
                handleDragDropped(v, event);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                handleDragEnded(v, event);
                break;
        }
        return true;
    }

    private QuickPanelAvailableListAdapter getAvailableListAdapter(View v, DragEvent event) {
        RecyclerView recyclerView = (RecyclerView) v;
        return (QuickPanelAvailableListAdapter) recyclerView.getAdapter();
    }

    private void handleDragLocation(View dropView, DragEvent event) {

        Log.i(TAG,"handleDragLocation");
        // The fragment scrolls the screen first, so the positions computed below use the view's
        // current placement.
        fragment.scrollIfNeeded(dropView, event);

        if (dropView.getId() == R.id.viewPager) {
            Log.i(TAG ,"in viewPager");
            // The pager maps the touch point to an insert index, and also to an edge that
            // triggerSwipe uses to change pages.
            int insertPosition = viewPager.getActualTargetByXY((int) event.getX(), (int) event.getY());
            dropPosition = insertPosition;
            int edgePosition = viewPager.getEdgeByXY((int) event.getX(), (int) event.getY());
            Log.i(TAG,"edge : " + edgePosition);

            if (insertPosition != -1) {
                viewPager.animateGapForAdd(insertPosition);
            } else {
                // When no target is found on the last page, the placeholder is removed. It is then
                // moved to the last child and the animation refreshed.
                if ((viewPager.getCurrentItem() + 1) == viewPager.getPageCount()) {
                    viewPager.removePlaceHolder();
                    viewPager.refreshAnimation();
                }
            }
            if (insertPosition== -1) {
                viewPager.movePlaceHolder(viewPager.getChildCount() - 1, true);
                viewPager.refreshAnimation();
            }

            // swipe at most once per 400 ms
            if (canScrollable) {
                // Location events arriving during the 400 ms wait skip triggerSwipe because the
                // flag is already false.
                viewPager.triggerSwipe(edgePosition);
                canScrollable = false;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canScrollable = true;
                    }
                }, 400);
            }
            Log.i(TAG, "position  :" + insertPosition);
        }
    }

    private void handleDragDropped(View v, DragEvent event) {
        Log.i(TAG, "handleDragDropped");

        if (v.getId() == R.id.viewPager) {
            /* if available item is moved from AVAIL list to this viewpager */
            isDroppedInPanel = true;
        }


        if (v.getId() == R.id.rv_available_items) {
            // get item at that point
            int destPosition = getDragItemAdapterPositionInRecyclerView(v, event);
            // Adapter position of the child under the drop point in the available list.
            dragDroppedPositionQP = destPosition;
        }
    }


    /**
     * Called when the drag ends.
     */
    private void handleDragEnded(View v, DragEvent event) {
        Log.i(TAG, "handleDragEnded - " + isDroppedInPanel);

        // The pager placeholder is removed on every drag end, whichever view gets the event.
        viewPager.removePlaceHolder();
        if (v.getId() == R.id.viewPager) {
            if (this.isDroppedInPanel) {
                Log.i(TAG, "dropPosition  :" + dropPosition);
                // With no target, the item is appended: if the pager has 5 children, it goes in at
                // index 5.
                if (dropPosition != -1) {
                    Log.i(TAG, "insert position  :" + dropPosition);

                    viewPagerAdapter.handleAddItem(dropPosition, this.mDraggingQuickSettings);

                } else {
                    Log.i(TAG, "insert position  :" + viewPager.getChildCount());
                    viewPagerAdapter.handleAddItem(viewPager.getChildCount(), this.mDraggingQuickSettings);
                }

                viewPager.refreshAnimation();
                viewPager.setMoveDescription(dropPosition);
                viewPager.setChanged(true);

                if(mDraggingQuickSettings != null){
                    // Tells the listener the item now lives in the panel so it can be taken off
                    // the available side.
                    listener.onRemoveOnAddList(mDraggingQuickSettings);
                }
                mDraggingQuickSettings = null;
            }
        }

        if (v.getId() == R.id.rv_available_items) {
            Log.i(TAG,"qp2 Available item onCancel() - ");


            QuickPanelAvailableListAdapter adapter = this.getAvailableListAdapter(v, event);

            // The bounds check covers a failed lookup (-1) and a list that shrank. Only then is
            // the placeholder at the start slot removed.
            if (this.dragStartPositionQP >= 0 && this.dragStartPositionQP <  adapter.getItemCount()) {
                adapter.removeItem(this.dragStartPositionQP);

                adapter.notifyItemRemoved(this.dragStartPositionQP);
                // If the item was not dropped in the panel, draggedItem goes back into its
                // original slot and the listener hears onCancel.
                if (!isDroppedInPanel) {
                    adapter.addItem(this.dragStartPositionQP, this.draggedItem);
                    listener.onCancel();
                }
                adapter.notifyDataSetChanged();
            }
        }

        // Sent on every drag end, whether the item was added, restored or neither.
        listener.onFinishDrag();
    }


    private void handleDragEntered(View v, DragEvent event) {
        Log.i(TAG, "handleDragEntered");
        viewPager.refreshAnimation();
    }

    private void handleDragExited(View v, DragEvent event) {
        Log.i(TAG, "handleDragExited");
        viewPager.removePlaceHolder();
        viewPager.refreshAnimation();
    }

    private void handleDragStarted(View v, DragEvent event) {
        Log.i(TAG,"handleDragStarted");


        // Cleared here so a drop flag left over from an earlier drag cannot affect this one.
        this.isDroppedInPanel = false;

        if (v.getId() == R.id.viewPager) {
            Log.i(TAG, "qp2 drag started from viewPager ");
        }

        if (v.getId() == R.id.rv_available_items) {
            Log.i(TAG, "drag started from Available item");

            QuickPanelAvailableListAdapter adapter = (QuickPanelAvailableListAdapter) ((RecyclerView ) v).getAdapter();

            // setDraggingQuickSettings must already have been called, because its name is what
            // locates the row.
            int itemPosition = adapter.getItemPositionByName(mDraggingQuickSettings.getName());
            this.dragStartPositionQP = itemPosition;
            if(this.dragStartPositionQP == -1){
                Log.e(TAG, "invalid position for drag");
                // This early return also skips listener.startDrag for this view.
                return;
            }
            this.draggedItem = adapter.getItem(itemPosition);

            // replace the dragged item with a placeholder
            adapter.removeItem(itemPosition);
            adapter.notifyItemRemoved(itemPosition);
            adapter.addItem(itemPosition, fakeItem);
            // Placeholder inserted at the same index, so the list keeps its length and the slot
            // stays visibly reserved.
            adapter.notifyItemInserted(itemPosition);
            adapter.notifyDataSetChanged();
        }


        // Called for drags starting from either view.
        listener.startDrag(v);
    }

    private void handleDragAvail2Curr(View v, DragEvent event) {
        // recycler view to viewPager
    }

    private void handleDragCurr2Curr(View v, DragEvent event) {
        // viewPager to viewPager
    }

    /**
     * Maps the event's x and y to the child view under that point, then to that child's adapter
     * position.
     */
    private int getDragItemAdapterPositionInRecyclerView(View v, DragEvent event) {
        RecyclerView recyclerView = (RecyclerView) v;
        return recyclerView.getChildAdapterPosition(recyclerView.findChildViewUnder(event.getX(), event.getY()));
    }

    /**
     * Must be called before the drag begins; handleDragStarted and handleDragEnded both read this
     * item.
     */
    public void setDraggingQuickSettings(QuickSetting item) {
        this.mDraggingQuickSettings = item;
    }

    /**
     * Callbacks through which the handler reports drag start, an item moved into the panel, a
     * restored cancel, and the end of each drag.
     */
    interface DragCallbacks{

        void startDrag(View v);

        void onRemoveOnAddList(QuickSetting item);

        void onAdded();

        void onFinishDrag();

        void onCancel();
    }
}
