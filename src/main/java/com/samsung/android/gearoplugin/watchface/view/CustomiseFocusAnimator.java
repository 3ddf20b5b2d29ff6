/*
 * Plays a highlight animation inside a FrameLayout. startFocusAnimation stores a focus image path
 * and an optional dim image path. dimFocusAnimatorStart adds an ImageView for each image to the
 * layout, and createAnimators inflates an AnimatorSet for the focus view and builds a fade for the
 * dim view. When the set ends the first time, its listener replays it once and starts the delayed
 * dim fade, or clears at once when there is no dim image. clearAnimationView resets the state and
 * empties the layout, and cancelCurrentAnimation stops both animations before clearing.
 */
package com.samsung.android.gearoplugin.watchface.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;

public class CustomiseFocusAnimator {
    private static final String TAG = "CustomiseFocusAnimator";

    private Context mContext = null;
    private FrameLayout mRootLayout = null;

    private AnimatorSet animatorSet = null;

    // Fade animation for the dim image.
    private AlphaAnimation dimAnimator = null;

    private String mDimResPath = null;
    private String mFocusResPath = null;

    private ImageView imageViewDim = null;
    private ImageView imageViewFocus = null;

    /**
     * 0 means idle, 1 means the first run of the set and 2 means the replay; the end listener acts
     * only at 1, so the set plays at most twice.
     */
    private int animatorCounter = 0;
    /**
     * Clearing the views and state waits for the dim fade to finish.
     */
    Animation.AnimationListener dimAnimatorListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            WFLog.d(TAG, "dimAnimator, onAnimationStart");
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            WFLog.d(TAG, "dimAnimator onAnimationEnd");
            clearAnimationView();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animator) {
            WFLog.d(TAG, "animatorSet1 :onAnimationStart");
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            WFLog.d(TAG, "AnimatorSet1 onAnimationEnd");
            // after the first run, play once more and then fade out the dim image
            if (animatorCounter == 1) {
                animatorCounter++;
                imageViewFocus.setVisibility(View.VISIBLE);
                // The replay starts 100 ms after the first run ends, and the dim fade starts 500
                // ms after that point and lasts 200 ms.
                animatorSet.setStartDelay(100);
                animatorSet.start();

                if (mDimResPath != null) {
                    dimAnimator.setStartOffset(500);
                    imageViewDim.startAnimation(dimAnimator);
                } else {
                    clearAnimationView();
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
            WFLog.d(TAG, "animatorSet1: onAnimationRepeat");
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }
    };

   /**
    * The layout may be null; dimFocusAnimatorStart checks it and then does nothing.
    */
   CustomiseFocusAnimator(FrameLayout layout, Context context) {
        mContext = context;
        mRootLayout = layout;
    }

    public void cancelCurrentAnimation() {
        WFLog.d(TAG, "cancelCurrentAnimation");
        if (animatorSet != null) {
            // Reset before end(): end() fires the end listener, and a counter still at 1 would
            // restart the set.
            animatorCounter = 0;
            animatorSet.end();
            animatorSet = null;
            WFLog.d(TAG, "animatorSet ended");
        }

        if (dimAnimator != null) {
            dimAnimator.cancel();
            dimAnimator = null;
            WFLog.d(TAG, "dimAnimator ended");
        }
        clearAnimationView();
    }

    private void dimFocusAnimatorStart() {
        WFLog.d(TAG, "dimFocusAnimatorStart");
        if (mRootLayout == null) {
            WFLog.e(TAG, "mRootLayout is null!!");
            return;
        }
        if (mFocusResPath == null) {
            WFLog.e(TAG, "mFocusResPath is -1!!");
            return;
        }

        // The dim view is always created but added only when a dim path exists; the end listener
        // checks the same path before fading it.
        imageViewDim = new ImageView(mContext);

        if (mDimResPath != null) {
            WFLog.e(TAG, "dimResId != -1!!");
            imageViewDim.setImageBitmap(
                    WatchfaceUtils.getScaledBitmap(mContext,
                                WatchfaceUtils.getDrawableFromFile(mContext,
                                                                    mDimResPath)));
            // Added before the focus view, so the FrameLayout draws the focus image on top.
            mRootLayout.addView(imageViewDim);
        }

        imageViewFocus = new ImageView(mContext);
        imageViewFocus.setImageBitmap(
                WatchfaceUtils.getScaledBitmap(mContext,
                            WatchfaceUtils.getDrawableFromFile(mContext,
                                                                mFocusResPath)));
        mRootLayout.addView(imageViewFocus);
        createAnimators();
    }

    private void createAnimators() {
        // Create fade animation.
        dimAnimator = new AlphaAnimation(1, 0);
        dimAnimator.setDuration(200);
        dimAnimator.setAnimationListener(dimAnimatorListener);

        animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(
                                        mContext,
                R.animator.customise_focus_highlight_animator);
        animatorSet.setTarget(imageViewFocus);
        animatorSet.addListener(animatorListener);
        // Must be 1 before start() so the end listener performs exactly one replay.
        animatorCounter = 1;
        animatorSet.start();
    }

    private void clearAnimationView() {
        WFLog.d(TAG, "clearAnimationView");
        animatorSet = null;
        dimAnimator = null;
        mFocusResPath = null;
        mDimResPath = null;
        imageViewDim = null;
        animatorCounter = 0;
        if (mRootLayout != null) {
            // Removes every child of the layout, not only the two image views added here.
            mRootLayout.removeAllViews();
            // For next usage.
            mRootLayout.setBackgroundResource(R.drawable.customize_preview_bg_circle);
        }
        WFLog.d(TAG, "clearAnimationView ended");
    }

    /**
     * Does not cancel an earlier run itself; a null focus path makes the start return without
     * adding views.
     */
    public void startFocusAnimation(String focusImage, String dimImage) {
        WFLog.d(TAG, "startFocusAnimation");
        mFocusResPath = focusImage;
        mDimResPath = dimImage;

        dimFocusAnimatorStart();
    }
}
