/*
 * Builds a fixed, prioritized chain of three inline cues (recommendation, app update, Samsung
 * account) that share one InlineCueView, and wraps each in an InlineCueWrapper. The wrappers form
 * a parallel linked list whose head becomes the current cue. When a wrapper shows, it reports
 * itself to a listener, which updates currentInlineCue, so show, hide, priority and isShown
 * queries always act on the cue last asked to show. The firstShown flag is shared between the
 * wrappers and hide/reset, and it picks the argument passed to each cue's show. setVisibility
 * separately expands or animates the collapse of the shared view.
 */
package com.samsung.android.gearoplugin.activity.watchapps;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.samsung.android.gearoplugin.activity.inlinecue.BaseInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.AppUpdateInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.RecommendationInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.SamsungAccountCue;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;

public class CardInlineCueManager {
    private static final String TAG = CardInlineCueManager.class.getSimpleName();
    /**
     * Raw cues in priority order; index in this list becomes each cue's priority.
     */
    private ArrayList<InlineCueInterface> mInlineCueList = new ArrayList<>();
    private SamsungAccountCue samsungAccountCue;
    private Context mContext;
    private InlineCueInterface mInlineCue = null;
    /**
     * Head wrapper of the chain; reset rewinds currentInlineCue to it. Stays null if no context
     * was given, leaving the manager with no cues.
     */
    private InlineCueInterface mRoot;
    private InlineCueInterface currentInlineCue;

    private InlineCueView mInlineCueView;
    private AppUpdateInlineCue appUpdateInlineCue;
    private RecommendationInlineCue recommendationInlineCue;
    private HMWatchAppsFragment fragment;

    public CardInlineCueManager(final Context context, InlineCueView inlineCue) {
        Log.d(TAG, "init CardInlineCueManager");
        mInlineCueView = inlineCue;
        mContext = context;
        setInlineCue();

        if (mInlineCue == null) {
            // With a context, setInlineCue above has already filled the list, so this yields the
            // recommendation cue at index 0.
            mInlineCue = getInlineCue();
        }

        int index = 0;

        /* Wrap the all the client tips into wrapper and construct
         * the linked list of wrappers
         */
        InlineCueWrapper wrapper = null;
        InlineCueWrapper root = null;
        // Walks the raw chain from setInlineCue. For three linked cues it creates three wrappers
        // and logs 3, ending when getNext returns null.
        while (mInlineCue != null) {
            wrapper = new InlineCueWrapper(mInlineCue, inlineCueListener);
            if (root == null) {
                //---found root wrapper
                mRoot = wrapper;
                root = wrapper;
            } else {
                //---found node wrapper
                root.setNext(wrapper);
                root = wrapper;
            }
            //---got next client tip in chain
            mInlineCue = mInlineCue.getNext();
            index++;
            wrapper = root;
        }

        Log.d(TAG, "No of tips: " + index);

        //---this will be the first tip to display
        currentInlineCue = mRoot;
    }

    /**
     * Every wrapper gets this listener, so whichever wrapper last started show becomes the current
     * cue.
     */
    InlineCueListener inlineCueListener = new InlineCueListener() {

        @Override
        public void onChanged(InlineCueInterface inlineCue) {
            Log.d(TAG, "onChanged, [" + inlineCue + "]");
            currentInlineCue = inlineCue;
        }
    };

    /**
     * Returns null when there is no context, so the constructor builds no wrappers.
     */
    private InlineCueInterface getInlineCue() {
        if (mContext != null) {
            if (mInlineCueList.size() == 0) {
                setInlineCue();
            }

            mInlineCue = mInlineCueList.get(0);
        }

        return mInlineCue;
    }

    public void loginSuccess() {
        Log.d(TAG, "loginSuccess");
        // samsungAccountCue is assigned by setInlineCue, which the constructor always runs.
        samsungAccountCue.navigateToGalaxyApps();
    }

    private void setInlineCue() {
        Log.d(TAG, "setInlineCue");

        recommendationInlineCue = new RecommendationInlineCue(mInlineCueView);
        appUpdateInlineCue = new AppUpdateInlineCue(mInlineCueView);
        samsungAccountCue = new SamsungAccountCue(mInlineCueView);

        mInlineCueList.add(recommendationInlineCue);
        mInlineCueList.add(appUpdateInlineCue);
        mInlineCueList.add(samsungAccountCue);

        // Priority follows the position in the list
        for (InlineCueInterface ici : mInlineCueList) {
            // Gives recommendation 0, app update 1 and account 2.
            ici.setPriority(mInlineCueList.indexOf(ici));
        }

        // Append next client tip to head of current client tip to form chain
        for (int i = 0; i < mInlineCueList.size(); i++) {
            // The last cue gets no next, which ends the constructor's wrapping loop.
            if (i != mInlineCueList.size() - 1) {
                mInlineCueList.get(i).setNext(mInlineCueList.get(i + 1));
            }
        }
    }

    public void show() {
        Log.d(TAG, "show");
        if (currentInlineCue != null) {
            currentInlineCue.show();
        }
    }

    /**
     * true expands the shared cue view at once, false animates it down to GONE; with no view it
     * does nothing.
     */
    public void setVisibility(boolean isShown) {
        if (mInlineCueView != null) {
            Log.i(TAG, " :" + isShown + "// cue is shown ? " + mInlineCueView.isShown());

            if (isShown)
                expand(mInlineCueView);

            else {
                collapse(mInlineCueView);
            }
        }
    }

    private void expand(final View v) {
        Log.i(TAG, "expand : ");
        // Restores WRAP_CONTENT because collapse leaves a shrunken explicit height in the layout
        // params.
        v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        v.setVisibility(View.VISIBLE);
        v.requestLayout();
    }

    /**
     * Shrinks the view's height linearly from its measured height to zero, then hides it.
     */
    private void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Log.i(TAG, "collapse - " + initialHeight + "v.getVisibility() :" + v.getVisibility());
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the final frame the view is hidden instead of set to height zero;
                // onAnimationEnd sets GONE again as well.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Example: initialHeight 300 at interpolatedTime 0.25 gives 300 - 75 = 225
                    // pixels.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                android.util.Log.i(TAG, "onAnimationEnd");

                v.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Duration scales with the height in dp
        try {
            // Example: 300 px on a density 3.0 screen gives 100 ms, one millisecond per dp; if
            // reading the metrics throws, 200 ms is used.
            a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        } catch (Exception e) {
            a.setDuration(200);
        } finally {
            // Runs in finally, so the animation starts even when the duration lookup failed.
            v.requestFocus();
            v.startAnimation(a);
        }
    }

    /**
     * Set once any wrapper's show succeeds; cleared by hide and reset, so the next show after them
     * is treated as the first.
     */
    private boolean firstShown = false;

    public void hide() {
        Log.d(TAG, "hide");
        if (currentInlineCue != null) {
            // Hides only the current cue's view; the current position in the chain is kept.
            currentInlineCue.hide();
        }
        firstShown = false;
    }

    public void reset() {
        hide();
        // Rewinds so the next show starts again from the highest-priority cue.
        currentInlineCue = mRoot;
        firstShown = false;
    }

    /**
     * Returns 0 to 2 from the wrapped cue, or -1 when there is no current cue.
     */
    public int getCurrentInlineCuePriority() {
        if (currentInlineCue != null) {
            return currentInlineCue.getPriority();
        }

        return -1;
    }


    public InlineCueInterface getCurrentInlineCue() {
        if (currentInlineCue != null) {
            // Unwraps the wrapper and hands back the raw cue, never the wrapper itself.
            return currentInlineCue.getInstance();
        }
        return null;
    }

    public boolean isShowingInlineCue() {
        if (currentInlineCue != null) {
            Log.d(TAG, "CurrentTip : " + currentInlineCue.toString() + " , isShown : " + currentInlineCue.isShown());
            return currentInlineCue.isShown();
        }
        return false;
    }

    /**
     * Callback through which wrappers report which one is now current.
     */
    interface InlineCueListener {

        void onChanged(InlineCueInterface inlineCue);

    }


    // Wrapper that delegates to the wrapped inline cue and reports
    // the shown cue to the listener
    private class InlineCueWrapper extends BaseInlineCue {
        private final String TAG = InlineCueWrapper.class.getSimpleName();
        InlineCueInterface mInLineCue;
        InlineCueListener mListener;

        InlineCueWrapper(InlineCueInterface inlineCue, InlineCueListener listener) {
            Log.d(TAG, "constructor wrapper ");
            mInLineCue = inlineCue;
            mListener = listener;
        }

        @Override
        public void setNext(InlineCueInterface inlineCue) {
            Log.d(TAG, "set next");
            mInLineCue.setNext(inlineCue);
            super.setNext(inlineCue);
        }

        @Override
        public boolean show() {
            Log.d(TAG, "wrapper show starts");

            // Reports before showing, so this wrapper becomes current even when its show returns
            // false.
            if (mListener != null) {
                mListener.onChanged(this);
            }
            // 4 for the first shown cue, 2 for the following ones
            boolean result = mInLineCue.show((firstShown == false) ? 4 : 2);
            Log.d(TAG, "wrapper show result [" + result + "] for inlineCue [" + mInLineCue + "]");

            // Only a successful show flips firstShown; a failed first attempt leaves the next cue
            // still treated as first.
            if (result && !firstShown) {
                Log.d(TAG, "next inlineCue must be non first");
                firstShown = result;
            }

            Log.d(TAG, "show ends");
            return result;
        }


        @Override
        public void hide() {
            mInLineCue.hide();
        }


        @Override
        public int getPriority() {
            return mInLineCue.getPriority();
        }

        @Override
        public void setPriority(int number) {
            mInLineCue.setPriority(number);
        }


        @Override
        public InlineCueInterface getInstance() {
            return mInLineCue;
        }

        @Override
        public boolean isShown() {
            return mInLineCue.isShown();
        }

        @Override
        protected void onCompleted() {
        }

    }
}
