/*
 * Holds one row of the locations list and drives its selection, drag and action-mode animations.
 * The constructor wires the row binding to the view model, a listener that forwards clicks and
 * long clicks to the list listener and updates the accessibility text on check changes, and an
 * icon helper. bind() then attaches the entity, its position and a reorder-handle touch handler
 * that starts a drag through the ItemTouchHelper. startAnimation slides the info layout in and
 * fades in the reorder handle and checkbox. endActionModeAnimation reverses this and, when the
 * slide finishes, calls back into the LocationViewHolderListener.
 */
package com.samsung.android.weather.app.locations.adapter.viewHolder;

import android.content.Context;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.weather.app.common.databinding.WxLocationsListItemBinding;
import com.samsung.android.weather.app.locations.binder.WXLocationsItemActionsListener;
import com.samsung.android.weather.app.locations.binder.WXLocationsListListener;
import com.samsung.android.weather.app.locations.entity.WXLocationsEntity;
import com.samsung.android.weather.app.locations.resource.WXLocationsIcon;
import com.samsung.android.weather.app.locations.view.WXCheckableConstraintLayout;
import com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel;
import com.samsung.android.weather.infrastructure.analytics.Tracking.WXLocationsTracking;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.widget.vi.SineInOut90;
import com.samsung.android.weather.ui.common.widget.vi.SineOut90;

public class WXLocationsViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
    private static final String LOG_TAG = "LOCATIONS";

    /**
     * Callbacks into the owner: refreshList and, on request, actionModeOff come at the end of
     * endActionModeAnimation; createContextMenu comes from onCreateContextMenu with the adapter
     * position.
     */
    public interface LocationViewHolderListener {
        void actionModeOff(Context context);
        void refreshList();
        void createContextMenu(ContextMenu menu, View v, int index);
    }

    /**
     * Each holder gets its own interpolator instances, shared by all its animations.
     */
    private Interpolator SINE_IN_OUT_90 = new SineInOut90();
    private Interpolator SINE_OUT_90 = new SineOut90();

    private WxLocationsListItemBinding binding;
    private LocationViewHolderListener eventListener;

    public WXLocationsViewHolder(@NonNull WxLocationsListItemBinding binding,
                                 LocationViewHolderListener mEventListener,
                                 WXLocationsViewModel mViewModel,
                                 WXLocationsListListener mListener) {
        super(binding.getRoot());
        binding.setViewModel(mViewModel);
        binding.setListener(new WXLocationsItemActionsListener() {
            @Override
            public void onCheckedChanged(@NonNull WXCheckableConstraintLayout view, boolean isChecked, WXLocationsEntity entity) {
                SLog.d(LOG_TAG, "onCreateViewHolder_onCheckedChanged] Item Click!! position=" + entity.getPosition()
                        + ", isChecked=" + isChecked);
                // The description follows the new checked state, so screen readers announce
                // whether the row is selected.
                if(isChecked ) {
                    view.setContentDescription(entity.getTtsActionModeCheckOn());
                } else {
                    view.setContentDescription(entity.getTtsActionModeCheckOff());
                }
                // The tracking event carries 1 for a check and 0 for an uncheck.
                WXLocationsTracking.sendSelectClickEvent(isChecked ? 1 : 0);
            }

            @Override
            public void onClickListener(View v, WXLocationsEntity entity) {
                mListener.onClick(v, entity);
            }

            @Override
            public boolean onLongClickListener(View v, WXLocationsEntity entity) {
                return mListener.onLongClick(v, entity);
            }
        });
        binding.setIcon(new WXLocationsIcon(mViewModel.getApplication().getApplicationContext()));

        this.binding = binding;
        this.eventListener = mEventListener;
    }

    public void bind(RecyclerView.ViewHolder viewHolder, WXLocationsEntity entity, int position, ItemTouchHelper mItemTouchHelper) {
        binding.getRoot().setTag(entity.getTag());
        // The holder is its own context-menu listener, so long presses reach onCreateContextMenu
        // and from there eventListener.
        binding.getRoot().setOnCreateContextMenuListener(this);

        // Holders are recycled, so each bind replaces the previous touch listener with one bound
        // to the current ItemTouchHelper and holder.
        binding.locationsItemReorderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // Start a drag whenever the user touches / presses down the 'Reorder' icon.
                    // note: without this, 'reordering' will only work by long-click on the item.
                    viewHolder.itemView.setHapticFeedbackEnabled(false);
                    // The row is dimmed to 0.8 for the drag; onDnDClearView sets it back to 1.0.
                    // Haptic feedback on the item view is off only while startDrag runs and is
                    // then restored.
                    binding.locationsItemContainer.setAlpha(0.8f);
                    mItemTouchHelper.startDrag(viewHolder);
                    viewHolder.itemView.setHapticFeedbackEnabled(true);
                }

                // Returning false leaves the touch unconsumed, so the view's own handling of the
                // event still runs.
                return false;
            }
        });

        // The position is stored on the entity before binding, so later callbacks such as
        // onCheckedChanged can report it. executePendingBindings applies the new entity now rather
        // than on the next frame.
        entity.setPosition(position);
        binding.setEntity(entity);
        binding.executePendingBindings();
    }

    public void updateSelectedStatus(boolean isChecked) {
        SLog.d(LOG_TAG, "updateSelectedStatus] selected=" + isChecked);
        binding.locationsItemContainer.setChecked(isChecked);
    }

    public void toggleSelected() {
        binding.locationsItemContainer.toggle();
    }

    public void onDnDClearView() {
        // The null check guards against a holder whose binding was never set.
        if (binding != null) {
            binding.locationsItemContainer.setAlpha(1.0f);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v != null && eventListener != null) {
            eventListener.createContextMenu(menu, v, getAdapterPosition());
        } else {
            SLog.d(LOG_TAG,"onCreateContextMenu] check null");
        }
    }

    public void startAnimation(boolean isRtl, int viewWidth, int mLocationNum) {
        final View locationLayout = binding.locationsItemLocationInfoLayout;
        // Example: with viewWidth 1080 in LTR the layout starts at -1080 and slides to 0 in 300
        // ms; in RTL it starts at +1080.
        locationLayout.setTranslationX((isRtl?1:-1) * viewWidth);
        locationLayout.animate().setInterpolator(SINE_IN_OUT_90)
                .setDuration(300)
                .translationX(0);

        final View reorderView = binding.locationsItemReorderView;
        reorderView.setAlpha(0f);
        // With a single location the handle is INVISIBLE rather than GONE, so it still fades in
        // but keeps its space without showing.
        reorderView.setVisibility(mLocationNum == 1 ? View.INVISIBLE : View.VISIBLE);  // note : single location case
        reorderView.animate().setInterpolator(SINE_IN_OUT_90)
                .setDuration(400)
                .alpha(1f);
        final View checkbox = binding.locationsItemDeleteCheckbox;
        checkbox.setAlpha(0f);
        checkbox.setScaleX(.5f);
        checkbox.setScaleY(.5f);
        // The checkbox fades in and grows from half size after a 100 ms delay, finishing at 500
        // ms, 100 ms after the reorder handle.
        checkbox.animate().setInterpolator(SINE_IN_OUT_90)
                .setDuration(400)
                .setStartDelay(100)
                .alpha(1f).scaleX(1f).scaleY(1f);
    }

    public void endActionModeAnimation(boolean isRtl, boolean notifyActionModeOff, int viewWidth) {
        final View checkbox = binding.locationsItemDeleteCheckbox;
        // The checkbox fades out in 150 ms and is then hidden and unchecked, so the row does not
        // come back selected next time.
        checkbox.animate().setInterpolator(SINE_IN_OUT_90)
                .setDuration(150)
                .alpha(0f).withEndAction(() -> {
            checkbox.setVisibility(View.INVISIBLE);
            binding.locationsItemContainer.setChecked(false);
        });
        final View locationLayout = binding.locationsItemLocationInfoLayout;
        // After 100 ms the layout slides off toward the side it entered from, finishing at 400 ms.
        // It is then snapped back to 0 before refreshList runs, and actionModeOff follows only
        // when notifyActionModeOff is true.
        locationLayout.animate().setInterpolator(SINE_OUT_90)
                .setStartDelay(100)
                .setDuration(300)
                .translationX((isRtl ? 1 : -1) * viewWidth)
                .withEndAction(() -> {
                    locationLayout.setTranslationX(0);
                    eventListener.refreshList();
                    if (notifyActionModeOff) {
                        SLog.d(LOG_TAG, "ItemViewHolder_endActionModeAnimation] actionMode OFF!!");
                        eventListener.actionModeOff(binding.getRoot().getContext());
                    }
                });
        final View reorderView = binding.locationsItemReorderView;
        // The end action is set before alpha, but that order does not matter: both apply to the
        // same animation, which hides the handle once it has faded out.
        reorderView.animate().setInterpolator(SINE_IN_OUT_90)
                .setDuration(150)
                .withEndAction(() -> {
                    reorderView.setVisibility(View.INVISIBLE);
                })
                .alpha(0f);
    }
}
