/*
 * An ItemTouchHelper callback that lets list items be dragged in any direction, with no swipe. It
 * draws a circle outline at the slot where the dragged item will land, and reports reordering to
 * an ItemTouchHelperAdapter. onMove keeps the first source position and the latest target and
 * forwards each step with onItemMove. clearView, at drag end, calls drop once with the overall
 * from and to positions and then resets. chooseDropTarget picks the slot and moves mRectF to it,
 * and onChildDraw draws the circle there. mRectF and mPaint are static, so every instance shares
 * them.
 */
package com.samsung.android.gearoplugin.watchface.view.mywflist;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.util.List;

public class MyWfListItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private static final String TAG = MyWfListItemTouchHelperCallback.class.getSimpleName();
    private final ItemTouchHelperAdapter mAdapter;
    /**
     * Never reassigned, so isItemViewSwipeEnabled returns true; no swipe happens because
     * getMovementFlags gives swipe flags of 0.
     */
    private boolean longPressAble = true;
    /**
     * Set when ItemTouchHelper asks for movement flags at drag start and cleared in clearView; it
     * gates the circle drawing.
     */
    private boolean isAnimation = false;
    private static final float DRAG_CIRCLE_STROKE = 2f;
    private static final float DRAG_CIRCLE_RADIUS = 60f;
    public static final int DRAG_CIRCLE_COLOR = 0xff404040;
    /**
     * The circle's bounds: empty between drags, filled on the first drag frame and then moved by
     * chooseDropTarget.
     */
    private static final RectF mRectF = new RectF();
    private static final Paint mPaint = new Paint();

    public MyWfListItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        WFLog.d(TAG,TAG+((adapter == null)?"adapter not exist" : "adapter exist"));
        mAdapter = adapter;
        // Each new instance sets up the shared paint again: a 2 dp anti-aliased outline.
        mPaint.setColor(DRAG_CIRCLE_COLOR);
        mPaint.setStrokeWidth(convertDpToPixel(DRAG_CIRCLE_STROKE));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // The adapter decides, on every query, whether a long press starts a drag.
        return mAdapter.getLongPressAble();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return longPressAble;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        isAnimation = true;
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Items of different view types are never swapped.
        if (source.getItemViewType() != target.getItemViewType())
            return false;
        int fromPos = source.getAdapterPosition();
        int toPos = target.getAdapterPosition();
        // Only the first move of a drag records the start; dragging from 2 over 3 then 4 gives
        // onItemMove(2,3) and (3,4), then drop(2,4) in clearView.
        if (dragFrom == -1) {
            dragFrom = fromPos;
        }
        dragTo = toPos;
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        WFLog.d(TAG, "clearView()");
        // Emptying the rect makes the next drag start its circle at the dragged item.
        mRectF.setEmpty();
        isAnimation = false;
        // drop fires only if at least one onMove happened, so releasing an item in place changes
        // nothing.
        if (dragFrom != -1 && dragTo != -1) {
            mAdapter.drop(dragFrom, dragTo);
        }
        dragFrom = -1;
        dragTo = -1;
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    private int dragFrom = -1;
    private int dragTo = -1;

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if(isAnimation && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            if(mRectF.isEmpty()) {
                // A square as wide as the item, from its top, so an item at left 0, top 0, right
                // 100 gives a circle centred at (50,50).
                mRectF.set(viewHolder.itemView.getLeft(), viewHolder.itemView.getTop(), viewHolder.itemView.getRight(), viewHolder.itemView.getTop() + viewHolder.itemView.getWidth());
            }
            // Radius is 30 dp turned into pixels.
            c.drawCircle(mRectF.centerX(), mRectF.centerY(), convertDpToPixel(DRAG_CIRCLE_RADIUS/2f), mPaint);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder current, List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
        // curX and curY are the dragged view's current left and top, so these are its current
        // right and bottom edges.
        int dragRightSide = curX+current.itemView.getWidth();
        int dragBottomSide = curY+current.itemView.getHeight();

        // The sign of each offset from the laid-out place gives the drag direction on each axis.
        int screenDiffX = curX-current.itemView.getLeft();
        int screenDiffY = curY-current.itemView.getTop();

        RecyclerView.ViewHolder newTarget = null;
        // distance is shared by all directions, so the target passed by the largest overlap on any
        // axis wins.
        int distance = -1;
        for(int i = 0; i < dropTargets.size(); i++) {
            RecyclerView.ViewHolder target = dropTargets.get(i);
            // if dragging right
            if(screenDiffX > 0) {
                // Negative when the dragged right edge is past the target's right edge; with
                // dragged right 230, a target at right 200 gives -30 and counts, one at right 300
                // does not.
                int right = target.itemView.getRight() - dragRightSide;
                if(right < 0 && target.itemView.getRight() > current.itemView.getRight()) {
                    int thisDistance = Math.abs(right);
                    if(thisDistance > distance) {
                        newTarget = target;
                        distance = thisDistance;
                        // The circle follows the chosen target, as a square of the target's width
                        // from its top.
                        mRectF.set(target.itemView.getLeft(), target.itemView.getTop(), target.itemView.getRight(), target.itemView.getTop() + (target.itemView.getRight() - target.itemView.getLeft()));
                    }
                }
            }
            // if dragging left
            if(screenDiffX < 0) {
                // Positive when the dragged left edge has crossed to the left of the target's left
                // edge.
                int left = target.itemView.getLeft() - curX;
                if(left > 0 && target.itemView.getLeft() < current.itemView.getLeft()) {
                    int thisDistance = Math.abs(left);
                    if(thisDistance > distance) {
                        newTarget = target;
                        distance = thisDistance;
                        mRectF.set(target.itemView.getLeft(), target.itemView.getTop(), target.itemView.getRight(), target.itemView.getTop() + (target.itemView.getRight() - target.itemView.getLeft()));
                    }
                }
            }
            // if dragging up
            if(screenDiffY < 0) {
                int top = target.itemView.getTop() - curY;
                if(top > 0 && target.itemView.getTop() < current.itemView.getTop()) {
                    int thisDistance = Math.abs(top);
                    if(thisDistance > distance) {
                        newTarget = target;
                        distance = thisDistance;
                        mRectF.set(target.itemView.getLeft(), target.itemView.getTop(), target.itemView.getRight(), target.itemView.getTop() + (target.itemView.getRight() - target.itemView.getLeft()));
                    }
                }
            }
            // if dragging down
            if(screenDiffY > 0) {
                int bottom = target.itemView.getBottom() - dragBottomSide;
                if(bottom < 0 && target.itemView.getBottom() > current.itemView.getBottom()) {
                    int thisDistance = Math.abs(bottom);
                    if(thisDistance > distance) {
                        newTarget = target;
                        distance = thisDistance;
                        mRectF.set(target.itemView.getLeft(), target.itemView.getTop(), target.itemView.getRight(), target.itemView.getTop() + (target.itemView.getRight() - target.itemView.getLeft()));
                    }
                }
            }
        }
        // null keeps the item where it is for this frame.
        return newTarget;
    }

    public float convertDpToPixel(float dp) {
        // Uses the system display metrics, so no Context is needed.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    @Override
    public int getBoundingBoxMargin() {
        // With no margin, only targets that overlap the dragged view's bounds are offered to
        // chooseDropTarget.
        final int margin = 0;
        return margin;
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy){
        // Every ItemTouchHelper animation type takes 100 ms.
        return 100;
    }

}
