/*
 * A RecyclerView for the locations list that sets up its adapter, decorations and selection
 * handling, and drives action (multi-select) mode. onCreateView has to run first: it stores the
 * view model, listener and type model, takes the adapter from the activity, adds the
 * rounded-outline and divider decorations, and subscribes to view-model events. Selection can come
 * from a long press, a drag multi-selection, shift-click ranges, or keys passed in through
 * onKeyListener, and changes are then pushed to the view model by updateSelectCountNActionMenu.
 * onDetachedFromWindow drops these references, so the methods guarded by null checks do nothing
 * after that.
 */
package com.samsung.android.weather.app.locations.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.util.SeslRoundedCorner;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.weather.app.locations.activity.WXLocationsActivity;
import com.samsung.android.weather.app.locations.adapter.AbsWXLocationsRecyclerAdapter;
import com.samsung.android.weather.app.locations.binder.WXLocationsListListener;
import com.samsung.android.weather.app.locations.entity.WXLocationsEntity;
import com.samsung.android.weather.app.locations.model.WXLocationsTypeModel;
import com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel;
import com.samsung.android.weather.infrastructure.analytics.Tracking.WXLocationsTracking;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.WXSystemFeature;
import com.samsung.android.weather.infrastructure.system.lib.WXBuildInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXDesktopInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXFloatingFeatureInterface;
import com.samsung.android.weather.ui.common.util.WXDialogBuilder;

import java.util.List;

public class WXLocationsRecyclerView extends RecyclerView {

    private static final String LOG_TAG = "LOCATIONS";

    private AbsWXLocationsRecyclerAdapter mAdapter;
    private WXLocationsViewModel mViewModel;
    private WXLocationsTypeModel mTypeModel;
    private WXLocationsListListener mListListener;
    private WXLocationsDividerItemDeco mDividerDecoration;
    /**
     * Created along with the field so it exists before onCreateView; it draws
     * mWholeOutLineStrokeCorner, which onCreateView builds.
     */
    private WholeOutLineStrokeCornerDecoration mWholeOutLineStrokeCornerDecoration =
            new WholeOutLineStrokeCornerDecoration();
    /**
     * Layout direction cached by checkRTLMode and passed to the adapter's action-mode animations.
     */
    private boolean isRTL = false;
    private SeslRoundedCorner mWholeOutLineStrokeCorner;

    public WXLocationsRecyclerView(Context context) {
        super(context);
    }

    public WXLocationsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WXLocationsRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Entry point that must run before the other methods, which rely on the adapter, view model
     * and type model stored here.
     */
    public void onCreateView(WXLocationsActivity activity
            , WXLocationsViewModel viewModel
            , WXLocationsListListener listener
            , WXLocationsTypeModel typeModel) {

        SLog.d(LOG_TAG, "onCreateView]");

        mViewModel = viewModel;
        mListListener = listener;
        mTypeModel = typeModel;
        Context context = getContext();

        // In desktop mode the scrollbars stay visible instead of fading out.
        if (WXDesktopInterface.get().isDesktopMode(context, WXFloatingFeatureInterface.get(), WXBuildInterface.get())) {
            this.setScrollbarFadingEnabled(false);
        }

        this.setLayoutManager(new LinearLayoutManager(context));

        // The built-in outline strokes are turned off; the rounded corner around the whole list is
        // drawn by WholeOutLineStrokeCornerDecoration instead.
        seslSetLastOutlineStrokeEnabled(false);
        seslSetOutlineStrokeEnabled(false);

        this.setHasFixedSize(false);

        mWholeOutLineStrokeCorner = new SeslRoundedCorner(context, true);
        mWholeOutLineStrokeCorner.setRoundedCorners(SeslRoundedCorner.ROUNDED_CORNER_ALL);

        mAdapter = activity.getRecyclerAdapter(mTypeModel, mListListener);

        // Index 0 puts the corner decoration ahead of the divider, which is added at index 1.
        this.addItemDecoration(mWholeOutLineStrokeCornerDecoration, 0);

        mDividerDecoration = new WXLocationsDividerItemDeco(context, DividerItemDecoration.VERTICAL, 0, 0);
        this.addItemDecoration(mDividerDecoration, 1);

        // Stable ids must be set before setAdapter, because RecyclerView throws if this changes
        // while the adapter has registered observers.
        mAdapter.setHasStableIds(true);
        this.setAdapter(mAdapter);

        if (mTypeModel != null) {
            if (mTypeModel.isSupportDragNDrop()) {
                mAdapter.getItemTouchHelper().attachToRecyclerView(this);
            }
        }

        checkRTLMode(context);

        subscribeEventObserver(activity, context);

        // The drag and long-press multi-selection listeners are registered only when the type
        // model supports multi-selection.
        if (mTypeModel.isSupportMultiSelection()) {
            registerMultiSelectionListener(context);
            registerLongPressMultiSelectionListener();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        SLog.d(LOG_TAG, "onDetachedFromWindow]");
        // Releases the decorations and the adapter, view model, type model and listener
        // references. Later calls such as setHeaderView or setActionMode then skip their work
        // through null checks, and delayed callbacks check mViewModel before using it.
        super.onDetachedFromWindow();

        if (mWholeOutLineStrokeCornerDecoration != null) {
            removeItemDecoration(mWholeOutLineStrokeCornerDecoration);
            mWholeOutLineStrokeCorner = null;
            mWholeOutLineStrokeCornerDecoration = null;
        }

        if (mDividerDecoration != null) {
            this.removeItemDecoration(mDividerDecoration);
            mDividerDecoration = null;
        }

        mAdapter = null;
        mViewModel = null;
        mTypeModel = null;
        mListListener = null;
    }


    public void setHeaderView(boolean headerAdd) {
        if (mAdapter != null) {
            mAdapter.setHeader(headerAdd);
        }
    }

    /**
     * Operation codes: 1 enters action mode, 2 leaves it, 3 deletes the selection, 4 selects all
     * and 5 deselects all. Any other value is ignored.
     */
    public void onActionModeEventListener(int operation) {

        if (operation == 1) {
            createActionMode();

        } else if (operation == 2) {
            setActionMode(false);
        } else if (operation == 3) {
            deleteSelectedItems();
        } else if (operation == 4 || operation == 5) {
            selectAllItems(operation == 4 ? true : false);
        }
    }

    private void createActionMode() {
        // When there is only one location, entering action mode selects it in advance.
        if (mAdapter != null && mAdapter.getLocationItemCount() == 1) {
            selectAllItems(true);
        }

        setActionMode(true);
    }

    private void setActionMode(boolean actionModeOn) {
        SLog.d(LOG_TAG, "setActionMode] actionModeOn=" + actionModeOn);

        if (mAdapter != null) {
            Context context = getContext();
            if (actionModeOn) {
                checkRTLMode(context);

                // Every adapter position, headers included, gets the animation call. A position
                // that is not laid out gives a null holder, which is passed to the adapter
                // unchanged.
                int startPosition = 0;
                int endPosition = mAdapter.getItemCount();
                for (int pos = startPosition; pos < endPosition; pos++) {
                    ViewHolder holder = findViewHolderForAdapterPosition(pos);
                    mAdapter.startActionModeAnimation(holder, isRTL, true, false);
                }

                this.seslStartLongPressMultiSelection();

                updateSelectCountNActionMenu();
            } else {
                int startPosition = 0;
                int endPosition = mAdapter.getItemCount();
                mAdapter.getLocationItemCount();

                LinearLayoutManager layoutManager = (LinearLayoutManager)getLayoutManager();
                layoutManager.findLastVisibleItemPosition();

                for (int pos = startPosition; pos < endPosition; pos++) {
                    ViewHolder holder = findViewHolderForAdapterPosition(pos);
                    mAdapter.startActionModeAnimation(holder, isRTL, false, true);
                }

                // The selection is cleared after the exit animations have been started for every
                // position.
                mAdapter.clearSelected();
            }
        }
    }

    /**
     * Handles a long press by selecting the pressed position and giving haptic feedback. It
     * returns false only when no adapter is set, and true otherwise.
     */
    public boolean checkItemLongClick(WXLocationsEntity entity) {
        if (mAdapter == null) {
            return false;
        }

        int position = entity.getPosition();

        this.jumpDrawablesToCurrentState();
        this.updateSelectedStatus(position, true);

        if (this.isHapticFeedbackEnabled()) {
            this.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
        return true;
    }

    private void deleteSelectedItems() {
        // Deletion is handed to the view model. Action mode finishes only after the running item
        // animations end, plus one move duration and one remove duration, so the list settles
        // first. For example, a move of 250 ms and a remove of 120 ms delay the finish event by
        // 370 ms after the animator reports it is idle.
        List<WXLocationsEntity> deleteList = mAdapter.getSelectedItems();

        if (deleteList != null) {
            SLog.d(LOG_TAG, "deleteSelectedItems] " + deleteList.size());

            WXLocationsTracking.sendDeleteEvent(deleteList.size());

            mViewModel.deleteLocations(getContext(), deleteList);

            // ItemAnimator.isRunning with a listener calls it back once the current animations
            // finish, or right away if none are running.
            getItemAnimator().isRunning(() -> {
                this.postDelayed(() -> {
                    // mViewModel may be cleared by onDetachedFromWindow while the delay is
                    // pending.
                    if (mViewModel != null) {
                        mViewModel.getFinishActionModeEvent().call();
                    }
                }, getItemAnimator().getMoveDuration() + getItemAnimator().getRemoveDuration());
            });
        }
    }

    /**
     * On devices that are not lite, a confirmation dialog shows the first selected city name, or
     * an empty string when nothing is selected. A positive answer updates the favorite, scrolls to
     * the top, and finishes action mode after the animations plus one move and one change
     * duration. Lite devices update at once, with no dialog and no finish event from here.
     */
    private void setFavoriteLocation(View view) {
        SLog.d(LOG_TAG, "setFavoriteLocation] ");

        List<WXLocationsEntity> setFavoriteList = mAdapter.getSelectedItems();

        if (!WXSystemFeature.isSepLiteDevice(getContext())) {
            WXDialogBuilder
                    .createSetFavoriteLocationDialog(
                            getContext()
                            , view
                            , ((setFavoriteList != null && setFavoriteList.size() > 0)
                                    ? ((WXLocationsEntity) mAdapter.getSelectedItems().get(0)).getCityName()
                                    : "")
                            , (dialog, which) -> {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    if (mAdapter != null) {
                                        mAdapter.updateFavoriteLocation();

                                        smoothScrollToPosition(0);

                                        this.getItemAnimator().isRunning(() -> {
                                            this.postDelayed(() -> {
                                                if (mViewModel != null) {
                                                    mViewModel.getFinishActionModeEvent().call();
                                                }
                                            }, this.getItemAnimator().getMoveDuration() + this.getItemAnimator().getChangeDuration());
                                        });

                                        WXLocationsTracking.sendSetFavoriteClickEvent();
                                    }
                                }
                            })
                    .show();
        } else {
            mAdapter.updateFavoriteLocation();
        }
    }

    /**
     * Reports the selected count, whether only the favorite or only the delete action applies, and
     * the count measured against location items rather than all adapter rows.
     */
    private void updateSelectCountNActionMenu() {
        if (mAdapter != null) {
            int selectCount = mAdapter.getSelectedItemsCount();
            mViewModel.updateActionItemStatus(selectCount
                    , mAdapter.isOnlySelectFavoriteLocation()
                    , mAdapter.isOnlyDeleteLocation());
            mViewModel.updateSelectedCount(selectCount, mAdapter.getLocationItemCount());
        }
    }

    /**
     * The holder is null for positions that are not laid out, and the adapter receives it as it
     * is.
     */
    public void toggleSelected(int position) {
        ViewHolder holder = this.findViewHolderForAdapterPosition(position);
        mAdapter.toggleSelected(position, holder);
    }

    public void updateSelectedStatus(int position, boolean isSelected) {
        ViewHolder holder = this.findViewHolderForAdapterPosition(position);
        mAdapter.updateSelected(position, holder, isSelected);
    }

    /**
     * Walks every adapter position, then notifyDataSetChanged rebinds all rows so rows without a
     * holder also show the change. Tracking sends 1 for select all and 0 for deselect all.
     */
    private void selectAllItems(boolean select) {
        int itemCount = mAdapter.getItemCount();

        for (int pos = 0; pos < itemCount; pos++) {
            ViewHolder holder = this.findViewHolderForAdapterPosition(pos);
            mAdapter.updateSelected(pos, holder, select);
        }

        mAdapter.notifyDataSetChanged();
        updateSelectCountNActionMenu();

        int trackValue = select ? 1 : 0;
        WXLocationsTracking.sendSelectAllClickEvent(trackValue);
    }

    /**
     * Header rows are recognized by their view tag and are skipped by drag and long-press
     * selection.
     */
    private boolean isHeaderView(View itemView) {
        return "CURRENT_LOCATION_HEADER".equals(itemView.getTag())
                || ("SUB_HEADER_FAVORITE_LOCATION").equals(itemView.getTag())
                || ("SUB_HEADER_OTHER_LOCATIONS").equals(itemView.getTag());
    }


    private void checkRTLMode(Context context) {
        if (context != null) {
            Configuration configuration = context.getResources().getConfiguration();
            if (configuration != null) {
                isRTL = (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
            }
        }
    }

    /**
     * Click and shift-click events are bound to the activity's lifecycle, while the favorite
     * dialog event uses the view model's own owner.
     */
    private void subscribeEventObserver(WXLocationsActivity activity, Context context) {
        mViewModel.getListItemClickEvent().observe(activity, (isSelected) -> {
            if (isSelected) {
                updateSelectCountNActionMenu();
            }
        });

        mViewModel.getShiftClickEntityEvent().observe(activity, (entity) -> {
            updateSelectItemsByShiftKey(context, entity);
        });

        mViewModel.showFavoriteHelpDialog().observe(mViewModel.getOwner() , (view) -> {
            setFavoriteLocation(view);
        });
    }

    /**
     * Outside action mode, the clicked row becomes the anchor, is selected, and action mode
     * starts. In action mode with no anchor (a negative start), every row is cleared and the
     * clicked row becomes the anchor. With an anchor, exactly the inclusive range between anchor
     * and click is selected: anchor 5 and click 2 select positions 2 to 5 and clear the rest.
     */
    private void updateSelectItemsByShiftKey(Context context, WXLocationsEntity entity) {
        int position = entity.getPosition();

        if (mViewModel.isInActionMode()) {
            if (mViewModel.getShiftStartPosition() < 0) {
                for (int pos = 0; pos < mAdapter.getItemCount(); pos++) {
                    updateSelectedStatus(pos, false);
                }
                mViewModel.setShiftStartPosition(position);
                updateSelectedStatus(position, true);
                mAdapter.notifyDataSetChanged();
                updateSelectCountNActionMenu();
            } else {
                int startPosition = Math.min(position, mViewModel.getShiftStartPosition());
                int endPosition = Math.max(position, mViewModel.getShiftStartPosition());
                for (int pos = 0; pos < mAdapter.getItemCount(); pos++) {
                    if (pos >= startPosition && pos <= endPosition) {
                        updateSelectedStatus(pos, true);
                    } else {
                        updateSelectedStatus(pos, false);
                    }
                }
                mAdapter.notifyDataSetChanged();
                updateSelectCountNActionMenu();
            }
        } else {
            jumpDrawablesToCurrentState();
            updateSelectedStatus(position, true);

            if (isHapticFeedbackEnabled()) {
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
            mViewModel.setShiftStartPosition(position);
            mViewModel.startActionMode(context);
        }
    }

    private void registerMultiSelectionListener(Context context) {
        seslSetOnMultiSelectedListener(new RecyclerView.SeslOnMultiSelectedListener() {

            // Both positions stay -1 until a drag starts; getChildLayoutPosition gives -1 when no
            // child is under the point.
            private int mSelectionStartPosition = -1;
            private int mSelectionEndPosition = -1;

            @Override
            public void onMultiSelectStart(int x, int y) {
                mSelectionStartPosition = getChildLayoutPosition(findChildViewUnder(x, y));
                if (mSelectionStartPosition == -1) { // but outside of item view
                    mSelectionStartPosition = getChildLayoutPosition(seslFindNearChildViewUnder(x, y));
                }
            }

            @Override
            public void onMultiSelectStop(int x, int y) {
                mSelectionEndPosition = getChildLayoutPosition(findChildViewUnder(x, y));
                if (mSelectionEndPosition == -1) { // but outside of item view
                    mSelectionEndPosition = getChildLayoutPosition(seslFindNearChildViewUnder(x, y));
                }

                // Ordering the ends makes upward drags work too: a start of 7 and an end of 3
                // iterate positions 3 to 7.
                int start = Math.min(mSelectionStartPosition, mSelectionEndPosition);
                int end = Math.max(mSelectionStartPosition, mSelectionEndPosition);

                if (mViewModel.isInActionMode()) {

                    // In action mode, each laid-out non-header row in the range is clicked so its
                    // own click handling toggles it. Rows without a holder are skipped.
                    for (int pos = start; pos <= end; pos++) {
                        ViewHolder holder = findViewHolderForAdapterPosition(pos);
                        View itemView = (holder != null) ? holder.itemView : null;
                        if ((itemView != null) && !isHeaderView(itemView)) {
                            itemView.performClick();
                        }
                    }

                } else {
                    // Outside action mode, a single location is selected through selectAllItems.
                    // Otherwise each laid-out non-header row in the range is selected, and then
                    // action mode starts.
                    if (mAdapter.getLocationItemCount() == 1) {
                        selectAllItems(true);
                    } else {
                        for (int pos = start; pos <= end; pos++) {
                            ViewHolder holder = findViewHolderForAdapterPosition(pos);
                            View itemView = (holder != null) ? holder.itemView : null;
                            if ((itemView != null) && !isHeaderView(itemView)) {
                                jumpDrawablesToCurrentState();
                                updateSelectedStatus(pos, true);
                            }
                        }
                    }

                    mViewModel.startActionMode(context);
                }
            }

            @Override
            public void onMultiSelected(RecyclerView view, android.view.View itemView, int position, long id) {
            }
        });
    }

    private void registerLongPressMultiSelectionListener() {
        seslSetLongPressMultiSelectionListener(new RecyclerView.SeslLongPressMultiSelectionListener() {
            @Override
            public void onItemSelected(RecyclerView view, android.view.View itemView, int position, long id) {

                if (isHeaderView(itemView)) {
                    return;
                }

                // The long-press drag toggles rows only while action mode is on.
                if (!mViewModel.isInActionMode()) {
                    return;
                }

                toggleSelected(position);
                updateSelectCountNActionMenu();

            }

            @Override
            public void onLongPressMultiSelectionStarted(int lastX, int lastY) {
                // Sets multi-select mode to 0 while the long-press drag is active, and to 1 once
                // it ends.
                mViewModel.setMultiSelectMode(0);
            }

            @Override
            public void onLongPressMultiSelectionEnded(int lastX, int lastY) {
                mViewModel.setMultiSelectMode(1);
            }
        });
    }

    /**
     * Tracks Shift and Ctrl on key down and key up. Ctrl+A, Ctrl+D, Delete and Forward Delete act
     * only in action mode and only on key up. It always returns false, so the event is never
     * reported as consumed.
     */
    public boolean onKeyListener(int keyCode, int action, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SHIFT_LEFT:
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                if (action == KeyEvent.ACTION_DOWN) {
                    mViewModel.setShiftPressed(true);
                }
                else if (action == KeyEvent.ACTION_UP) {
                    mViewModel.setShiftPressed(false);
                    // Releasing Shift drops the anchor, so the next shift-click starts a new
                    // range.
                    mViewModel.setShiftStartPosition(-1);
                }
                break;

            case KeyEvent.KEYCODE_CTRL_LEFT:
            case KeyEvent.KEYCODE_CTRL_RIGHT:
                if (action == KeyEvent.ACTION_DOWN) {
                    seslSetCtrlkeyPressed(true);
                }
                else if (action == KeyEvent.ACTION_UP) {
                    seslSetCtrlkeyPressed(false);
                }
                break;

            // Select All
            case KeyEvent.KEYCODE_A:
                if (mViewModel.isInActionMode() && keyEvent.isCtrlPressed() && action == KeyEvent.ACTION_UP) {
                    selectAllItems(true);
                }
                break;
            case KeyEvent.KEYCODE_D:
                if (mViewModel.isInActionMode() && keyEvent.isCtrlPressed() && action == KeyEvent.ACTION_UP) {
                    deleteSelectedItems();
                }
                break;
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_FORWARD_DEL:
                if (mViewModel.isInActionMode() && action == KeyEvent.ACTION_UP) {
                    deleteSelectedItems();
                }
                break;
        }

        return false;
    }

    /**
     * Draws the rounded corners over the whole list after the children are dispatched. It depends
     * on mWholeOutLineStrokeCorner, which onCreateView creates.
     */
    private class WholeOutLineStrokeCornerDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void seslOnDispatchDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.seslOnDispatchDraw(c, parent, state);
            mWholeOutLineStrokeCorner.drawRoundedCorner(c);
        }
    }
}
