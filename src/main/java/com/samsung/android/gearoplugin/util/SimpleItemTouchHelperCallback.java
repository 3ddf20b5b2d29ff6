/*
 * Decides how items in a RecyclerView may be dragged and where a dragged item is dropped, and
 * passes each move on to an ItemTouchHelperAdapter. ItemTouchHelper calls onMove for each step of
 * a drag, and the adapter reorders live through onItemMove. onMove also keeps the first source
 * position and the latest target position, and clearView hands that overall range to the adapter's
 * drop once the gesture ends. The static mDividerLocation list holds two line rectangles for the
 * current drag. It is filled when an item is picked up, replaced when chooseDropTarget picks a
 * vertical winner, and emptied in clearView.
 */
package com.samsung.android.gearoplugin.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.activity.infocards.adapter.helper.ItemTouchHelperAdapter;
import com.samsung.android.gearoplugin.activity.infocards.adapter.helper.ItemTouchHelperViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    /**
     * -1 means no accepted move yet. dragFrom keeps the source position of the first accepted
     * onMove of the current drag, and dragTo keeps the latest target.
     */
    private int dragFrom;
    private int dragTo;
    private static final float ALPHA_FULL = 1.0f;

    private final ItemTouchHelperAdapter mAdapter;

    private static final long DRAG_SCROLL_ACCELERATION_LIMIT_TIME_MS = 0L;
    /**
     * Ease-out quintic (t-1)^5+1, which maps 0 to 0 and 1 to 1; for example 0.5 gives 1 - 0.03125
     * = 0.96875, so the scroll speed nears its cap early.
     */
    private static final Interpolator sDragViewScrollCapInterpolator = new Interpolator() {
        public float getInterpolation(float t) {
            float t2 = t - 1.0f;
            return t2 * t2 * t2 * t2 * t2 + 1.0f;
        }
    };

    /**
     * Ease-in quintic t^5; for any positive elapsed scroll time it is evaluated at 1.0 and returns
     * 1.
     */
    private static final Interpolator sDragScrollInterplator = new Interpolator() {
        public float getInterpolation(float t) {
            return t * t * t * t * t;
        }
    };
    // Divider line
    private static final Paint mPaint = new Paint();
    //mDividerLocation is favorite card view's top line or bottom line
    private static final List<Rect> mDividerLocation = new ArrayList<Rect>();

    /**
     * The adapter is told about every step through onItemMove and about the whole gesture through
     * drop.
     */
    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
        this.dragFrom = -1;
        this.dragTo = -1;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // Drag animations take 200 ms; every other type, such as the settle after release, takes
        // 250 ms.
        if (animationType == ItemTouchHelper.ANIMATION_TYPE_DRAG) {
            return 200;
        }
        return 250;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        int dragFromPos = 0;
        final int dragFlags;
        final int swipeFlags;
        // Grid items can be reordered in all four directions, list items only vertically. The END
        // swipe flag for lists does not make touch swipes start, because isItemViewSwipeEnabled
        // returns false.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.END;
        }
        // The first item of view type 1 cannot be dragged
        if (viewHolder.getAdapterPosition() == dragFromPos && viewHolder.getItemViewType() == 1) {
            return makeMovementFlags(0, swipeFlags);
        } else {
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Refusing a move across view types keeps each item within items of its own type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        // Example: dragging from 2 through 3 and 4 to 5 gives onMove(2,3), (3,4) and (4,5), so
        // dragFrom stays 2 and dragTo ends as 5.
        if (dragFrom == -1) {
            dragFrom = fromPosition;
        }
        dragTo = toPosition;

        // The adapter reorders at every step, so the positions it receives stay in step with the
        // drag as it happens.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            if ((mDividerLocation.size() != 0) && (!mDividerLocation.isEmpty())) {
                for (Rect lines : mDividerLocation) {
                }
            }
        }
        // The superclass applies the dX/dY translation that makes the view follow the finger.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any holder selected for a drag or swipe must implement ItemTouchHelperViewHolder,
        // because the cast below has no type check.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder != null) {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    // Starts the divider list afresh with the picked-up view's bottom and top
                    // edges, each as thick as mPaint's stroke width.
                    mDividerLocation.clear();
                    View view = viewHolder.itemView;
                    Rect bottomLine = new Rect(view.getLeft(), view.getBottom() - (int) mPaint.getStrokeWidth(), view.getRight(), view.getBottom());
                    Rect topLine = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getTop() + (int) mPaint.getStrokeWidth());
                    mDividerLocation.add(bottomLine);
                    mDividerLocation.add(topLine);
                }
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The dragged view's alpha is set back to 1.0 after the superclass has cleared its own
        // state.
        viewHolder.itemView.setAlpha(ALPHA_FULL);
        mDividerLocation.clear();
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }

        // The adapter's drop runs only if at least one onMove was accepted, and then once with the
        // overall range, such as (2, 5).
        if (dragFrom != -1 && dragTo != -1) {
            mAdapter.drop(dragFrom, dragTo);
        }
        // Resetting both fields lets the next drag record its own first source position.
        dragFrom = dragTo = -1;
    }


    @Override
    public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selected, List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
        // right and bottom are where the dragged view's right and bottom edges now are. leftMost
        // is positive when the view has moved right of its original left edge, and rightMost is
        // positive when it has moved below its original top.
        int right = curX + selected.itemView.getWidth();
        int bottom = curY + selected.itemView.getHeight();
        int leftMost = curX - selected.itemView.getLeft();
        int rightMost = curY - selected.itemView.getTop();

        final int dropTargetsSize = dropTargets.size();
        // Because winner starts at -1, a qualifying target with offset 0 still wins. Across all
        // four direction checks the largest offset wins, and null means no target is chosen for
        // this step.
        int winner = -1;
        RecyclerView.ViewHolder winnerView = null;
        for (int i = 0; i < dropTargetsSize; i++) {
            final RecyclerView.ViewHolder dropTarget = dropTargets.get(i);
            final int halfHeight = dropTarget.itemView.getHeight() / 2;
            // Moving right: the target must end to the right of the selected view, with its right
            // edge left of the dragged right edge.
            if (leftMost > 0) {
                int left = dropTarget.itemView.getRight() - right;
                if (left < 0 && dropTarget.itemView.getRight() > selected.itemView.getRight()) {
                    int offset = Math.abs(left);
                    {
                        {
                            if (offset > winner) {
                                winner = offset;
                                winnerView = dropTarget;
                            }
                        }
                    }
                }
            }
            // Moving left: the target must start left of the selected view's original left edge,
            // with its left edge right of the dragged left edge.
            if (leftMost < 0) {
                int left = dropTarget.itemView.getLeft() - curX;
                if (left > 0 && dropTarget.itemView.getLeft() < selected.itemView.getLeft()) {
                    final int offset = Math.abs(left);
                    {
                        {
                            if (offset > winner) {
                                winner = offset;
                                winnerView = dropTarget;
                            }
                        }
                    }
                }
            }
            // Moving up. Example: selected top 100, curY 30, target top 40 and height 50 give up =
            // 10, which is above -25, and 40 < 100, so the offset is 10.
            if (rightMost < 0) {
                int up = dropTarget.itemView.getTop() - curY;
                if (up > -halfHeight && dropTarget.itemView.getTop() < selected.itemView.getTop()) {
                    int offset = Math.abs(up);
                    {
                        {
                            if (offset > winner) {
                                winner = offset;
                                winnerView = dropTarget;
                                {
                                    // The divider rectangles become the target's top edge and a
                                    // line one selected-item height below it.
                                    mDividerLocation.clear();
                                    View winnerOldView = dropTarget.itemView;
                                    Rect topLine = new Rect(winnerOldView.getLeft(), winnerOldView.getTop() + selected.itemView.getHeight(),
                                            winnerOldView.getRight(), winnerOldView.getTop() + selected.itemView.getHeight());
                                    Rect topLine2 = new Rect(winnerOldView.getLeft(), winnerOldView.getTop(), winnerOldView.getRight(), winnerOldView.getTop());

                                    mDividerLocation.add(topLine);
                                    mDividerLocation.add(topLine2);
                                }
                            }
                        }
                    }
                }
            }
            // Moving down. Example: selected top 100 and height 50, curY 180 gives bottom 230; a
            // target with bottom 250 and height 50 gives up = 20 < 25, and 250 > 150, so the
            // offset is 20.
            if (rightMost > 0) {
                int up = dropTarget.itemView.getBottom() - bottom;
                if (up < halfHeight && dropTarget.itemView.getBottom() > selected.itemView.getBottom()) {
                    final int offset = Math.abs(up);
                    {
                        {
                            if (offset > winner) {
                                winner = offset;
                                winnerView = dropTarget;
                                {
                                    // The divider rectangles become the target's bottom edge and a
                                    // line one selected-item height above it.
                                    mDividerLocation.clear();
                                    View winnerOldView = dropTarget.itemView;

                                    Rect bottomline = new Rect(winnerOldView.getLeft(), winnerOldView.getBottom(), winnerOldView.getRight(), winnerOldView.getBottom());
                                    Rect topLine = new Rect(winnerOldView.getLeft(), winnerOldView.getBottom() - selected.itemView.getHeight(), winnerOldView.getRight(), winnerOldView.getBottom() - selected.itemView.getHeight());
                                    mDividerLocation.add(bottomline);
                                    mDividerLocation.add(topLine);
                                }
                            }
                        }
                    }
                }
            }
        }
        return winnerView;
    }

    @Override
    public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds,
                                            int totalSize, long msSinceStartScroll) {
        float ratio;
        // Example: viewSize 100 and viewSizeOutOfBounds 50 give ratio 0.5 and a cap factor of
        // 0.96875, so cappedScroll = (int) 19.375 = 19. With positive elapsed time the time factor
        // is 1, so 19 pixels is returned.
        final int direction = (int) Math.signum(viewSizeOutOfBounds);
        ratio = Math.min(ALPHA_FULL, (1.0f * Math.abs(viewSizeOutOfBounds)) / viewSize);
        final int cappedScroll = (int) (direction * (20) * sDragViewScrollCapInterpolator.getInterpolation(ratio));
        float time = msSinceStartScroll <= 0 ? msSinceStartScroll / (float) DRAG_SCROLL_ACCELERATION_LIMIT_TIME_MS : ALPHA_FULL;
        int value = (int) (cappedScroll * sDragScrollInterplator.getInterpolation(time));
        // A zero result becomes 1 when viewSizeOutOfBounds is positive and -1 otherwise, so each
        // call scrolls by at least one pixel.
        if (value == 0) {
            value = viewSizeOutOfBounds > 0 ? 1 : -1;
        }
        return value;
    }
}
