/*
 * Sets up ItemTouchHelper for the card list: cards whose view type is not one of the fixed
 * CardsAdapter types can be dragged after a long press, and swipe gestures are off. During a drag,
 * onMove passes each step to the adapter and records the first source and latest target positions.
 * When the gesture ends, clearView hands those two positions to drop and then resets them. Divider
 * lines are kept as rectangles in a static list; onSelectedChanged and chooseDropTarget fill it,
 * and onChildDraw draws it on each drag frame. Custom target choice, edge auto-scroll speed and
 * settle durations replace the library defaults.
 */
package com.samsung.android.gearoplugin.activity.infocards.adapter.helper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.activity.infocards.adapter.CardsAdapter;

import java.util.ArrayList;
import java.util.List;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private static final float ALPHA_FULL = 1.0f;
    private final ItemTouchHelperAdapter mAdapter;
    /**
     * First and last adapter positions of the current drag. -1 means no move has happened yet, and
     * clearView resets both to -1.
     */
    private int dragFrom = -1;
    private int dragTo = -1;

    /**
     * Static, so every instance of this callback shares it. Each Rect holds the two end points of
     * a divider line rather than an area.
     */
    private static final List<Rect> mDividerLocation = new ArrayList<>();
    private static final Paint mPaint = new Paint();

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
        // Stroke width 4 also sets the height of the strips computed in onSelectedChanged.
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStrokeWidth(4.0f);
        mPaint.setAntiAlias(true);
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
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {

        int dragFlags = 0;
        int swipeFlags = 0;

        // Grids allow dragging in four directions. Lists allow vertical drag and declare END
        // swipe, but swiping by gesture is off because isItemViewSwipeEnabled returns false.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.END;
        }
        // Cards of the four fixed CardsAdapter types cannot be dragged; only cards with view type
        // -1 keep their drag flags.
        if (viewHolder.getItemViewType() == CardsAdapter.TYPE_INLINECUE_CARD ||
                viewHolder.getItemViewType() == CardsAdapter.TYPE_SETTINGS_CARD||
                viewHolder.getItemViewType() ==  CardsAdapter.Type_Info_Card ||
                viewHolder.getItemViewType() == CardsAdapter.TYPE_DISCOVER_CARD) {
            dragFlags = 0;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }


    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // Refusing moves across view types keeps draggable cards from trading places with the
        // fixed cards.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Only the first onMove of a gesture sets dragFrom, while dragTo follows every step. A
        // drag from 2 through 3 to 4 leaves dragFrom 2 and dragTo 4.
        if(dragFrom == -1) {
            dragFrom = fromPosition;
        }
        dragTo = toPosition;

        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Reached only for swipe gestures; the adapter removes the card.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        // Lines are drawn only in the drag state, onto the canvas before super.onChildDraw draws
        // the translated card.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG){
            for (Rect r:mDividerLocation) {
                c.drawLine(r.left, r.top, r.right, r.bottom, mPaint);
            }
        }

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
                isCurrentlyActive);
    }
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && null != viewHolder) {
            // Cast without a check, so every holder reaching this point must implement
            // ItemTouchHelperViewHolder, as CardsAdapter.ViewHolder does.
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemSelected();
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                mDividerLocation.clear();
                View view = viewHolder.itemView;
                // Two strips as tall as the stroke width lie along the bottom and top edges of the
                // picked-up card. For a view with top 100 and bottom 300, they span 296 to 300 and
                // 100 to 104. onChildDraw draws each from corner to corner.
                int topUpdate = view.getBottom() - (int)mPaint.getStrokeWidth();
                int bottomUpdate = view.getBottom();

                int topUpdate2 = view.getTop();
                int bottomUpdate2 = view.getTop() + (int)mPaint.getStrokeWidth();
                mDividerLocation.add(new Rect(view.getLeft(), topUpdate, view.getRight(), bottomUpdate));
                mDividerLocation.add(new Rect(view.getLeft(), topUpdate2, view.getRight(), bottomUpdate2));
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Restores full opacity and empties the dividers, so later frames draw none.
        viewHolder.itemView.setAlpha(ALPHA_FULL);
        mDividerLocation.clear();
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
        // drop runs only if onMove fired at least once, so a long press without a move saves
        // nothing.
        if (dragFrom != -1 && dragTo != -1)
            mAdapter.drop(dragFrom, dragTo);

        dragTo = -1;
        dragFrom = -1;
    }

    @Override
    public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selected,
                                                    List<RecyclerView.ViewHolder> dropTargets,
                                                    int curX,
                                                    int curY) {
        // right and bottom are where the dragged view's edges would be at curX, curY. dx and dy
        // are its offset from its laid-out position, and their signs pick which of the checks
        // below apply.
        final int right = curX + selected.itemView.getWidth();
        final int bottom = curY + selected.itemView.getHeight();
        final int dx = curX - selected.itemView.getLeft();
        final int dy = curY - selected.itemView.getTop();
        int suitableTarget = -1;
        RecyclerView.ViewHolder suitableTargetView = null;
        final int targetsSize = dropTargets.size();
        // Among qualifying targets, the one with the largest distance wins. suitableTarget starts
        // at -1, so the first qualifying target is always taken.
        for (int i = 0; i < targetsSize; i++) {
            final RecyclerView.ViewHolder target = dropTargets.get(i);

            final int centerY = target.itemView.getHeight()/2;

            // check if selected is right to target
            if (dx > 0) {
                // The horizontal checks change only the chosen target, not the divider lines.
                int diff = target.itemView.getRight() - right;
                if (diff < 0 &&
                        target.itemView.getRight() > selected.itemView.getRight()) {
                    final int absDiff = Math.abs(diff);
                    if (absDiff > suitableTarget) {
                        suitableTarget = absDiff;
                        suitableTargetView = target;
                    }
                }
            }

            // check if selected is left to target

            if (dx < 0) {
                int diff = target.itemView.getLeft() - curX;
                if (diff > 0 &&
                        target.itemView.getLeft() < selected.itemView.getLeft()) {
                    final int absDiff = Math.abs(diff);
                    if (absDiff > suitableTarget) {
                        suitableTarget = absDiff;
                        suitableTargetView = target;
                    }
                }
            }

            // check if selected is up to target

            if (dy < 0) {
                // Upward moves need the target above the dragged card, with curY at most half a
                // target height below the target's top. Example: target top 100, height 100, curY
                // 140 gives diff -40 > -50, so it qualifies with distance 40.
                int diff = target.itemView.getTop() - curY;
                if (diff > -centerY &&
                        target.itemView.getTop() < selected.itemView.getTop()) {
                    final int absDiff = Math.abs(diff);
                    if (absDiff > suitableTarget) {
                        suitableTarget = absDiff;
                        suitableTargetView = target;
                        mDividerLocation.clear();

                        View view = target.itemView;
                        // The dividers mark the gap the card would fill: the target's top, and
                        // that line plus the dragged card's height.
                        int topUpdate = view.getTop() + selected.itemView.getHeight();
                        mDividerLocation.add(new Rect(view.getLeft(), topUpdate, view.getRight(), topUpdate));

                        int topUpdate2 = view.getTop();
                        mDividerLocation.add(new Rect(view.getLeft(), topUpdate2, view.getRight(), topUpdate2));
                    }
                }
            }

            // check if selected is down to target

            if (dy > 0) {
                // Downward moves mirror the upward case using bottom edges: diff must be under
                // half a target height. The dividers mark the target's bottom and that line minus
                // the dragged card's height.
                int diff = target.itemView.getBottom() - bottom;

                if (diff < centerY &&
                        target.itemView.getBottom() > selected.itemView.getBottom()) {
                    final int absDiff = Math.abs(diff);
                    if (absDiff > suitableTarget) {

                        suitableTarget = absDiff;
                        suitableTargetView = target;
                        mDividerLocation.clear();

                        View view = target.itemView;
                        int bottomUpdate = view.getBottom();
                        mDividerLocation.add(new Rect(view.getLeft(), bottomUpdate, view.getRight(), bottomUpdate));

                        int bottomUpdate2 = view.getBottom() - selected.itemView.getHeight();
                        mDividerLocation.add(new Rect(view.getLeft(), bottomUpdate2, view.getRight(), bottomUpdate2));
                    }
                }
            }
        }
        // Null means no target qualified, so ItemTouchHelper makes no move for this frame.
        return suitableTargetView;

    }
    private static final long DRAG_SCROLL_ACCELERATION_LIMIT_TIME_MS = 0;
    /**
     * Computes 1 + (t-1)^5, which rises steeply near 0 and flattens toward 1.
     */
    private static final Interpolator sDragViewScrollCapInterpolator = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };
    private static final Interpolator sDragScrollInterpolator = new Interpolator() {
        public float getInterpolation(float t) {
            return t * t * t * t * t;
        }
    };
    @Override
    public int interpolateOutOfBoundsScroll(RecyclerView recyclerView,
                                            int viewSize,
                                            int viewSizeOutOfBounds,
                                            int totalSize,
                                            long msSinceStartScroll) {
        // Speed depends on how far the dragged view is past the edge. With viewSize 200 and 50 px
        // outside, the ratio is 0.25 and the cap curve gives 1 + (-0.75)^5 ≈ 0.763, so
        // cappedScroll is (int)(20 × 0.763) = 15 px. The ratio is capped at 1, so the speed never
        // exceeds 20 px.
        final int direction = (int) Math.signum(viewSizeOutOfBounds);
        float outOfBoundsRatio = Math.min(1f,
                1f * Math.abs(viewSizeOutOfBounds) / viewSize);
        final int cappedScroll = (int) (direction * 20 * sDragViewScrollCapInterpolator
                .getInterpolation(outOfBoundsRatio));
        final float timeRatio;
        // With a limit of 0, any positive elapsed time gives timeRatio 1, so full speed applies at
        // once instead of ramping up.
        if (msSinceStartScroll > DRAG_SCROLL_ACCELERATION_LIMIT_TIME_MS) {
            timeRatio = 1f;
        } else {
            timeRatio = msSinceStartScroll / (float) DRAG_SCROLL_ACCELERATION_LIMIT_TIME_MS;
        }
        final int value = (int) (cappedScroll * sDragScrollInterpolator
                .getInterpolation(timeRatio));
        // A zero result would stop the auto-scroll, so at least one pixel in the out-of-bounds
        // direction is returned.
        if (value == 0) {
            return viewSizeOutOfBounds > 0 ? 1 : -1;
        }
        return value;
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // A released dragged card settles in 200 ms; all other animation types take 250 ms.
        if (animationType == ItemTouchHelper.ANIMATION_TYPE_DRAG) {
            return  200;
        }
        return 250;
    }
}
