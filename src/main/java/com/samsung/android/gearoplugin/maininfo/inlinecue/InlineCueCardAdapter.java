/*
 * Adapter for a list of at most one card that hosts an InlineCueView, together with the
 * InlineCueCardManager that chooses which cue the card shows. The one-entry list is the item
 * count: expand adds the entry back, and collapse removes it at the end of a shrinking animation.
 * The cue view reports visibility through inlineCueVisibilityListener, which drives expand or
 * collapse and the RecyclerView's bottom margin. Connection changes go through show. On first use
 * show builds the manager. Later, if the cue on screen no longer fits the connection state, show
 * resets and re-shows the manager after two seconds.
 */
package com.samsung.android.gearoplugin.maininfo.inlinecue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueCardManager;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;

import java.util.ArrayList;

public class InlineCueCardAdapter extends RecyclerView.Adapter<ViewHolder> {
    private static String TAG = "InlineCueCardAdapter";
    private Context mContext;
    private InlineCueCardManager mInlineCueCardManager;
    /**
     * The cue view from the most recently created holder. It is null until onCreateViewHolder
     * runs, and every method that uses the view skips it while it is null.
     */
    private InlineCueView mInlineCueView;
    /**
     * Backs getItemCount and holds zero or one entry; the stored value is never read.
     */
    private ArrayList<Integer> mInlineCueCardList;
    private String mDeviceId;
    private RecyclerView mRecyclerView;
    /**
     * Request to switch the cue to connecting-process content; transCueContentToConnectingProcess
     * reads it and clears it.
     */
    private Boolean isConnectingProcessShouldShow;
    /**
     * Last status given to setBTConnectStatus. It starts as true and is passed to show whenever a
     * card view is created.
     */
    private Boolean isBTConnected;
    private Boolean isCueShowing;

    public InlineCueCardAdapter(AppCompatActivity context, RecyclerView recyclerView, String mDeviceId) {
        this.mContext = context;
        mInlineCueCardList = new ArrayList<>();
        mInlineCueCardList.add(0);
        isBTConnected = true;
        this.mDeviceId = mDeviceId;
        isConnectingProcessShouldShow = false;
        isCueShowing = true;
        mRecyclerView = recyclerView;
    }

    /**
     * true applies the cue_main_info_bottom_margin dimension as the bottom margin; false sets it
     * to 0.
     */
    private void updateMargin(boolean shouldShow){
        Log.i(TAG, "mMarginUpdater() starts... " +shouldShow);
        if (mContext != null){
            setMargin(shouldShow ? mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.cue_main_info_bottom_margin) : 0);
        }
    }

    /**
     * Keeps the left, top and right margins and replaces only the bottom. The RecyclerView's
     * layout params must be MarginLayoutParams.
     */
    private void setMargin(int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottom);
        mRecyclerView.setLayoutParams(params);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Log.i(TAG, "onCreateViewHolder");
        View viewCard = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inlinecue_card, viewGroup, false);
        mInlineCueView = viewCard.findViewById(R.id.inlinecue);
        mInlineCueView.setInlineCueVisibilityListener(inlineCueVisibilityListener);
        mInlineCueView.setClickable(true);
        Log.d(TAG, "Connection status : " + HostManagerInterface.getInstance().isConnected(mDeviceId));
        show(isBTConnected);
        return new ViewHolder(viewCard);
    }

    public void setStatus(boolean status) {
        if (mInlineCueView != null) {
            mInlineCueView.setEnabled(status);
        }
    }

    /**
     * show runs before the field is updated, so it gets the new status as its argument. Views
     * created afterwards use the new value.
     */
    public void setBTConnectStatus(boolean status) {
        Log.d(TAG, "connection status changed : " + status);
        show(status);
        isBTConnected = status;
    }

    private void setVisibility(Boolean status) {
        Log.d(TAG,"setVisibility)");
        if (mInlineCueView != null) {
            Log.i(TAG, "setVisibility : " + status + " // cue is Shown ? " + mInlineCueView.isShown());
            if (status) {
                expand(mInlineCueView);
            } else {
                collapse(mInlineCueView);
            }
        }
    }

    /**
     * Acts only on a GONE view. It restores wrap-content height, because collapse shrinks the
     * height toward zero, and makes the view visible. Then it adds the list entry back if the list
     * is empty. Both notifications are posted to the current thread's looper, so they run after
     * this call returns.
     */
    private void expand(View v) {
        Log.i(TAG, "expand :");
        if (v.getVisibility() == View.GONE) {
            mInlineCueView.setEnabled(mInlineCueView.isEnabled());
            v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            v.setVisibility(View.VISIBLE);
            if (mInlineCueCardList.size() == 0) {
                mInlineCueCardList.add(0);
                new Handler().post(() -> {
                    Log.d(TAG,"notifyItemInserted");
                    notifyItemInserted(0);
                });
            } else {
                Log.d(TAG,"size is not 0");
                new Handler().post(() -> {
                    Log.d(TAG," notifyDataSetChanged()");
                    notifyDataSetChanged();
                });
            }
        }
    }

    /**
     * Shrinks the height linearly from its measured value. For example, with initialHeight 400 px
     * at interpolatedTime 0.25, height = 400 - 100 = 300. On the last frame (interpolatedTime ==
     * 1) the view becomes GONE and the single entry is removed, so getItemCount drops to 0.
     */
    private void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Log.i(TAG, "collapse - " + initialHeight + " v.getVisibility() : " + v.getVisibility());
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                    if (mInlineCueCardList.size() > 0) {
                        mInlineCueCardList.remove(0);
                        notifyItemRemoved(0);
                    }
                } else {
                    v.getLayoutParams().height = (int) (initialHeight - initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        try {
            // Duration in milliseconds equals the height in dp, so 400 px at density 2.0 gives 200
            // ms. If reading the display metrics throws, it uses 200 ms. The finally block starts
            // the animation in both cases.
            a.setDuration((long) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        } catch (Exception e) {
            a.setDuration(200);
        } finally {
            v.requestFocus();
            v.startAnimation(a);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        Log.i(TAG, "onBindViewHolder");
    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "getItemCount : " + mInlineCueCardList.size());
        return mInlineCueCardList.size();
    }

    /**
     * A visibility change expands or collapses the card and always restores the bottom margin,
     * even when shownStatus is false. Completion collapses the card and sets the margin to zero.
     */
    public InlineCueVisibilityListener inlineCueVisibilityListener = new InlineCueVisibilityListener(){
        /**
         * @param shownStatus true if the cue has been shown false otherwise.
         */

        @Override
        public void onVisibilityChanged(@NonNull Boolean shownStatus) {
            Log.i(TAG, "onVisibilityChanged()");
            setVisibility(shownStatus);
            updateMargin(true);
        }

        /**
         * every card has been displayed.
         */

        @Override
        public void onAllCardsDisplayingCompleted() {
            Log.i(TAG, "onCompleted: Destroying Tips Card since all the tips have been displayed.");
            setVisibility(false);
            updateMargin(false);
        }
    };

    public void setConnectingProcessShouldShow(Boolean isConnecting) {
        Log.d(TAG,"setConnectingProcessShouldShow : "+isConnecting);
        isConnectingProcessShouldShow = isConnecting;
    }

    /**
     * Acts only when the flag is true, and then needs mInlineCueCardManager to be non-null.
     * Clearing the flag afterwards makes each request take effect once.
     */
    public void transCueContentToConnectingProcess() {
        if (isConnectingProcessShouldShow == null) {
            Log.d(TAG,"connecting Process null");
            return;
        }

        if (isConnectingProcessShouldShow) {
            Log.d(TAG, "trans Process Showing");
            mInlineCueCardManager.transCueContentToConnectingProcess();
            isConnectingProcessShouldShow = false;
        }
    }

    void show(Boolean status) {
        Log.d(TAG,"is Watch Connected? : "+status);
        // Reset branch. It runs when the watch is connected while the disconnected cue's priority
        // is current, or when it is disconnected while a cue of another priority is showing. The
        // card collapses at once. After 2000 ms on the main looper, the disconnected cue's handler
        // is removed, the manager is reset and shown again, and any pending connecting-process
        // switch is applied.
        if (mInlineCueCardManager != null &&
                ((status && mInlineCueCardManager.getCurrentInlineCuePriority() == mInlineCueCardManager.getDisconnectedInlineCue().getPriority()) || (!status && mInlineCueCardManager.isShowingInlineCue() && mInlineCueCardManager.getCurrentInlineCuePriority() != mInlineCueCardManager.getDisconnectedInlineCue().getPriority()))) {
            Log.d(TAG, "InlineCue reset and re-show");
            setVisibility(false);
            new Handler(Looper.getMainLooper()).postDelayed(()->{
                mInlineCueCardManager.getDisconnectedInlineCue().removeHandler();
                mInlineCueCardManager.reset();
                mInlineCueCardManager.show();
                transCueContentToConnectingProcess();
            },2000);
        } else if (mInlineCueCardManager != null && !status && mInlineCueCardManager.isShowingInlineCue() && mInlineCueCardManager.getCurrentInlineCuePriority() == mInlineCueCardManager.getDisconnectedInlineCue().getPriority()) {
            Log.d(TAG, "Disconnect inlinecue in connecting process");
        } else {
            // Reached on the first call, and also by any later call that fits neither branch
            // above, such as connected while another cue shows. In those cases a new manager
            // replaces the old one. Here the pending switch is applied before show; in the delayed
            // branch it is applied after.
            if (mContext != null && mInlineCueView != null) {
                Log.d(TAG,"InlineCue First Show");
                mInlineCueCardManager = new InlineCueCardManager(mContext, mInlineCueView, mDeviceId);
                transCueContentToConnectingProcess();
                mInlineCueCardManager.show();
            } else{
                Log.i(TAG, "mContext is null || inlineCueView is null");
            }
        }

        // Every branch ends by enabling the cue view.
        if( mInlineCueView != null ) mInlineCueView.setEnabled(true);

    }

    /**
     * Callbacks that InlineCueView uses to report its shown state and the end of all cards.
     */
    public interface InlineCueVisibilityListener {

        /**
         * @param shownStatus true if the cue has been shown false otherwise.
         */
        void onVisibilityChanged(@NonNull Boolean shownStatus);

        /**
         * Called when every card has been displayed.
         */
        void onAllCardsDisplayingCompleted();
    }

}
