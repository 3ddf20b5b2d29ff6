/*
 * Places one page's icon views on a ring and handles drag-and-drop reordering within the page and
 * from other pages. Slots are spaced by the angle sweepAngle, clockwise from the top, and the top
 * position itself stays empty. childIndex maps each slot to a child view, so views can be permuted
 * after an animation without being removed and re-added; every slot-based access goes through this
 * map. The current drag index lives in the shared ReorderManager singleton. isSwitching stops a
 * second switch from starting during the 200 ms animation, and isCanceled holds a cancel that
 * arrives during the animation until it ends.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.SALogUtil;

public class CircleViewGroup extends ViewGroup {

    private static final String TAG = "Reorder:" + CircleViewGroup.class.getSimpleName();
    private ReorderManager mDraggableManager;
    /**
     * Angle between adjacent slots in radians; the circle is split into itemsPerPage + 1 parts so
     * that one part, at the top, holds no icon.
     */
    private double sweepAngle;
    private int iconSize;
    private ReorderActivity reorderActivity;
    private int itemsPerPage;
    private int cirleRadius;
    private int savedWidth;
    private int savedHeight;
    private int pageNumber;
    /**
     * When true, the next updateView moves every child to its slot; it is cleared once the last
     * child has been placed.
     */
    boolean layoutChanged = true;
    private boolean isSwitching = false;
    private boolean editMode = false;
    private boolean isCanceled = false;
    /**
     * Maps slot position to child index; it starts as the identity and is rotated by
     * switchChildView after each move.
     */
    private int[] childIndex;

    public CircleViewGroup(Context context) {
        super(context);
        init();
    }

    public CircleViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setActivity(ReorderActivity fragment) {
        reorderActivity = fragment;
        mDraggableManager = ReorderManager.getInstance(getContext());
        itemsPerPage = mDraggableManager.getItemsPerPage();
        // Example: 7 items per page gives 2π/8 = π/4, so slot 0 sits at 45° clockwise from the top
        // and slot 6 at 315°.
        sweepAngle = 2 * Math.PI / (itemsPerPage + 1);
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    private void init() {
        mDraggableManager = ReorderManager.getInstance(getContext());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Comparing against the last size lets a resize force the children to be repositioned,
        // even when updateView had already cleared layoutChanged.
        if (getWidth() != savedWidth || getHeight() != savedHeight) {
            layoutChanged = true;
        }
        savedWidth = getWidth();
        savedHeight = getHeight();
        // Design dimensions are scaled by the ratio of the actual width to the reference circle
        // size; a view exactly that wide gets ratio 1 and the icon and radius dimensions
        // unchanged.
        float ratio = (float) getWidth() / getResources().getDimensionPixelSize(R.dimen.reorder_cicle_app_size);
        iconSize = (int) (ratio * getResources().getDimensionPixelSize(R.dimen.reorder_icon_app_size_edit_mode));
        Log.d(TAG, "iconSize " + iconSize);
        cirleRadius = (int) (ratio * getResources().getDimensionPixelSize(R.dimen.reorder_radius_edit_mode));

        updateView();
        invalidate();
    }

    public void dimView(boolean dim) {
        // childIndex is created by the first updateView, so dimming before the first layout does
        // nothing.
        if (childIndex == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(childIndex[i]);
            childView.setAlpha(dim ? 0.3f : 1);
        }
    }

    public void updateView() {
        Log.i(TAG, "updateView " + pageNumber);
        if (childIndex == null) {
            childIndex = new int[getChildCount()];
            for (int i = 0; i < getChildCount(); i++) {
                childIndex[i] = i;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(childIndex[i]);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Log.i(TAG, "child id " + childView.getId());
                // Each slot's view is tied to the id of the previous slot's view; the first slot
                // gets -1, which is View.NO_ID.
                if (i > 0) {
                    childView.setAccessibilityTraversalBefore(getChildAt(childIndex[i - 1]).getId());
                } else {
                    childView.setAccessibilityTraversalBefore(-1);
                }
            }
            ImageView buttonImagView = (ImageView) childView;
            // The slot holding the item currently being dragged shows a placeholder instead of the
            // item's icon.
            if (mDraggableManager.getCurrentDragIndexAll() == mDraggableManager.getIndexInAllFromPage(pageNumber, i)) {
                buttonImagView.setImageResource(R.drawable.bg_reorder_placeholder);
            } else {
                ReorderDataItem item = ReorderManager.getInstance(getContext()).getReorderItemAt(pageNumber, i);
                Log.i(TAG, "drawable " + item.getDrawable(getContext()));
                buttonImagView.setImageDrawable(item.getDrawable(getContext()));
                // Only MOVE_LEFT and MOVE_RIGHT items respond to clicks, asking the activity to
                // move one tab left (-1) or right (+1); other items lose their listener.
                if (item.getType() == ReorderDataItem.ReorderDataType.MOVE_LEFT) {
                    childView.setOnClickListener(v -> reorderActivity.moveTab(-1));
                } else if (item.getType() == ReorderDataItem.ReorderDataType.MOVE_RIGHT) {
                    childView.setOnClickListener(v -> reorderActivity.moveTab(1));
                } else {
                    childView.setOnClickListener(null);
                    childView.setClickable(false);
                }
            }

            // Positions are applied both through layout() and through setX/setY, because the
            // switch animation moves views with setX/setY.
            if (layoutChanged) {
                Log.i(TAG, "onLayout updateMode view " + i);
                int x = getX(i);
                int y = getY(i);
                childView.layout(x, y, x + iconSize, y + iconSize);
                childView.setX(x);
                childView.setY(y);
            }
            if (i == getChildCount() - 1) {
                layoutChanged = false;
            }

        }
    }

    /**
     * Example: sweepAngle π/4 and pos 0 give alpha π/4, so cos(-π/4) puts the icon about 0.707
     * radius right of centre; iconSize/2 is subtracted so the icon's centre, not its corner, lies
     * on the ring.
     */
    private int getX(int pos) {
        double alpha = sweepAngle * (pos + 1);
        return (int) (Math.cos(alpha - Math.PI / 2) * cirleRadius) + getWidth() / 2 - iconSize / 2;
    }

    private int getY(int pos) {
        double alpha = sweepAngle * (pos + 1);
        return (int) (Math.sin(alpha - Math.PI / 2) * cirleRadius) + getHeight() / 2 - iconSize / 2;
    }

    /**
     * Compares in screen coordinates, because the drawing rect is shifted by the view's on-screen
     * location.
     */
    private boolean isViewInBounds(View view, int x, int y) {
        Rect outRect = new Rect();
        int[] location = new int[2];
        view.getDrawingRect(outRect);
        view.getLocationOnScreen(location);
        outRect.offset(location[0], location[1]);
        return outRect.contains(x, y);
    }

    /**
     * Returns the slot under the touch point, or -1. The item at global index 0 is skipped, so it
     * can never be picked up.
     */
    public int getCurrentItemOnLongPress(float x, float y) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(childIndex[i]);
            if (mDraggableManager.getIndexInAllFromPage(pageNumber, i) == 0) {
                // The first item of all can't be picked up
                continue;
            }
            if (isViewInBounds(childView, (int) x, (int) y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The point first has to fall within the ring, at a distance from the centre between the
     * radius minus and plus half the icon size. The angle is then measured clockwise from the top;
     * dy is flipped so that up is positive. A point straight above gives alpha 0, and one straight
     * right gives π/2.
     */
    public int getCurrentItemOnDrag(float x, float y) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        float centerX = location[0] + getWidth() / 2.0f;
        float centerY = location[1] + getHeight() / 2.0f;
        float dx = x - centerX;
        float dy = centerY - y;
        double dimen = Math.sqrt(dx * dx + dy * dy);
        Log.i(TAG, "getCurrentItemOnDrag() " + x + " - " + y + ", center: " + centerX + " - " + centerY + ", dimen: " + dimen);
        if (dimen > (cirleRadius + iconSize / 2.0) || dimen < (cirleRadius - iconSize / 2.0)) {
            return -1;
        }
        double alpha;
        if (dx >= 0) {
            alpha = Math.PI / 2 - Math.atan(dy / dx);
        } else {
            alpha = Math.PI * 3 / 2 - Math.atan(dy / dx);
        }
        // Angles within half a sweep of the top fall in the empty gap and match no slot.
        if (alpha < sweepAngle / 2 || alpha > 2 * Math.PI - sweepAngle / 2) {
            Log.i(TAG, "getCurrentItemOnDrag() alpha = " + alpha + ", ignored");
            return -1;
        }
        Log.i(TAG, "getCurrentItemOnDrag() after: " + alpha + ", for dx=" + dx + ", dy=" + dy);
        // Slot i is centred at (i+1)*sweepAngle. Example with sweepAngle π/4 and alpha π/2: (π/2 -
        // π/8) / (π/4) = 1.5, which floors to slot 1.
        return (int) Math.floor((alpha - sweepAngle / 2) / sweepAngle);
    }

    /**
     * Positions past the last child are clamped to the last child. Slot 0 of page 0 and any
     * negative position become -1, meaning no drop target.
     */
    public int getValidDragPosition(int positionDrag) {
        int position;
        if (positionDrag > getChildCount() - 1) {
            position = getChildCount() - 1;
            Log.i(TAG, "getValidDragPosition() out of list return: " + position + ", position = " + positionDrag);
        } else {
            position = positionDrag;
        }
        Log.i(TAG, "getValidDragPosition() return: " + position + ", position = " + positionDrag);

        if (pageNumber == 0 && position == 0) {
            // The first item of the first page is not a drop target
            position = -1;
        }
        if (position < 0) {
            position = -1;
        }
        return position;
    }

    /**
     * True only in add-more-button mode, on the last page, at the final slot of a full page.
     */
    public boolean isNextBtnAtEndedPage(int positionInPage) {
        return mDraggableManager.isAddMoreButtonMode && pageNumber == mDraggableManager.getNumOfPages() - 1 && positionInPage == itemsPerPage - 1;
    }

    /**
     * Records the slot's global index as the current drag in the shared manager and shows the
     * placeholder at that slot.
     */
    public void dragItem(int positionInPage) {
        int indexAll = mDraggableManager.getIndexInAllFromPage(pageNumber, positionInPage);
        mDraggableManager.setCurrentDragIndexAll(indexAll);
        ImageView btn = (ImageView) getChildAt(childIndex[positionInPage]);
        btn.setImageResource(R.drawable.bg_reorder_placeholder);
        invalidate();
    }

    /**
     * Leaving edit mode reloads the app icons at once unless a switch is animating; in that case
     * the reload happens when the animation ends.
     */
    public void updateMode(boolean isEditMode) {
        this.editMode = isEditMode;
        if (!isSwitching && !isEditMode) {
            for (int i = 0; i < getChildCount(); i++) {
                View btn = getChildAt(childIndex[i]);
                Drawable drawable = ReorderManager.getInstance(getContext()).getDrawableApp(getContext(), pageNumber, i);
                ((ImageView) btn).setImageDrawable(drawable);
            }
        }
    }

    /**
     * During an animation the cancel is only flagged and is applied at its end; otherwise the drag
     * index is cleared at once.
     */
    public void cancelDrag() {
        isCanceled = true;
        if (!isSwitching) {
            mDraggableManager.setCurrentDragIndexAll(-1);
            isCanceled = false;
        }
    }

    public void switchItems(final int positionEnd) {
        if (mDraggableManager == null || reorderActivity == null || !reorderActivity.isAdded()) {
            //activity is already destroyed
            Log.i(TAG, "switchItems Not attached with context. ignored!");
            return;
        }
        int endAllIndex = mDraggableManager.getIndexInAllFromPage(pageNumber, positionEnd);
        // A switch starts only when no other switch is running, a drag is active, and the target
        // is not global index 0 and holds a LINKED item.
        if (!isSwitching && mDraggableManager.getCurrentDragIndexAll() >= 0 && endAllIndex != 0 && mDraggableManager.getReorderItemAt(endAllIndex).getType() == ReorderDataItem.ReorderDataType.LINKED) {
            isSwitching = true;
            int dragPageNum = mDraggableManager.getDragPageNum();
            if (reorderActivity != null && dragPageNum == pageNumber) {
                // Drag and drop in the same page
                Log.i(TAG, "switch item in page from " + mDraggableManager.getDragPageIndex() + " to " + positionEnd);
                switchChildView(mDraggableManager.getDragPageIndex(), positionEnd);
                SALogUtil.insertSALog("292", 2921L, "Move app");
            } else {
                // Drag and drop from another page
                boolean isPushLeft = dragPageNum < pageNumber;
                Log.i(TAG, "isPushLeft " + isPushLeft);
                switchChildView(isPushLeft ? 0 : getChildCount() - 1, positionEnd);
                SALogUtil.insertSALog("292", 2922L, "Move app to other page");
            }
        }
    }

    private void switchChildView(final int pageIndexStart, final int pageIndexEnd) {
        Log.i(TAG, "pageIndexStart " + pageIndexStart + " pageIndexEnd " + pageIndexEnd);
        // Captured before dragItem, because dragItem overwrites the current drag index with the
        // start slot's index on this page.
        final int startIndex = mDraggableManager.getCurrentDragIndexAll();
        dragItem(pageIndexStart);

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float x;
                float y;

                // Each slot after the start, up to and including the end, slides one sweep back
                // toward the start as value runs from 0 to 1. Meanwhile the placeholder at the
                // start slot jumps straight to the end position.
                int step = pageIndexStart > pageIndexEnd ? -1 : 1;
                for (int i = pageIndexStart; i != pageIndexEnd; ) {
                    {
                        i += step;
                        double alpha = sweepAngle * (i + 1) - Math.PI / 2 - value * sweepAngle * step;
                        x = (float) (getWidth() / 2.0 + Math.cos(alpha) * cirleRadius - iconSize / 2.0);
                        y = (float) (getHeight() / 2.0 + Math.sin(alpha) * cirleRadius - iconSize / 2.0);
                        getChildAt(childIndex[i]).setX(x);
                        getChildAt(childIndex[i]).setY(y);
                    }
                }
                x = getX(pageIndexEnd);
                y = getY(pageIndexEnd);
                getChildAt(childIndex[pageIndexStart]).setX(x);
                getChildAt(childIndex[pageIndexStart]).setY(y);
                Log.i(TAG, "value " + value);

                // On the final frame childIndex is rotated by adjacent swaps. Example: [a,b,c,d]
                // with start 1 and end 3 becomes [a,c,d,b].
                if (value == 1.0f) {
                    for (int i = pageIndexStart; i != pageIndexEnd; ) {
                        int newIndex = i + step;
                        int tmp = childIndex[newIndex];
                        childIndex[newIndex] = childIndex[i];
                        childIndex[i] = tmp;
                        i = newIndex;
                    }
                    int endIndex = mDraggableManager.getIndexInAllFromPage(pageNumber, pageIndexEnd);
                    // The move is committed to the manager's data, and the activity is notified of
                    // a change only when that call reports a reorder.
                    boolean isReordered = mDraggableManager.switchInMyAppSetups(startIndex, endIndex);
                    // A cancel that came in during the animation clears the drag; otherwise the
                    // drag continues from the end slot.
                    mDraggableManager.setCurrentDragIndexAll(isCanceled ? -1 : endIndex);
                    isCanceled = false;
                    if (reorderActivity != null) {
                        if (isReordered) {
                            reorderActivity.onReorderChanged();
                        }
                        reorderActivity.updateView();
                    }
                    isSwitching = false;
                    if (!editMode) {
                        updateMode(false);
                    }
                }
            }
        });

        animator.start();
    }

}
