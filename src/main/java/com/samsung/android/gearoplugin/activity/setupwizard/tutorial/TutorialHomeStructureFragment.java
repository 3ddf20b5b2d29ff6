/*
 * Shows the home-structure tutorial page: a Lottie animation and three descriptions that a Handler
 * highlights one at a time in an endless cycle. startVideo resets the page counter, starts the
 * animation and posts the first focus message. MyHandler applies state mPageNumber % 3 to the
 * fragment from getInstance and posts the next message with the matching PAGE_DURATIION delay. The
 * handler, counter and instance are static and shared, and each constructor replaces the handler
 * and the instance. stopVideoPlay, which onDestroy also runs, puts focus back on the first
 * description, pauses the animation and drops pending messages.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tutorial;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

public class TutorialHomeStructureFragment extends Fragment {
    private static final String TAG = TutorialHomeStructureFragment.class.getSimpleName();

    private TextView mDescription_1;
    private TextView mDescription_2;
    private TextView mDescription_3;
    private LargeSizeTextView mTitle;

    private static final int TEXT_FOCUS = 0;
    /**
     * The constructor also assigns this field, so it holds the most recently created fragment.
     */
    protected static volatile TutorialHomeStructureFragment mTutorialHomeStructureFragment = null;
    public static Handler handler = null;
    /**
     * Milliseconds spent on descriptions 1, 2 and 3 before moving on to the next one.
     */
    public static int[] PAGE_DURATIION = new int[]{1000, 6000, 4920};
    private LottieAnimationView mAnimationView;

    /**
     * Shared step counter; the focus state is its value modulo 3. Only startVideo resets it;
     * stopVideoPlay does not.
     */
    public static int mPageNumber = 0;

    /**
     * Double-checked lazy creation; it returns the framework-created fragment once the constructor
     * has stored it.
     */
    public static TutorialHomeStructureFragment getInstance() {
        if (mTutorialHomeStructureFragment == null || !(mTutorialHomeStructureFragment instanceof TutorialHomeStructureFragment)) {
            synchronized (TutorialHWSpecFragment.class) {
                if (mTutorialHomeStructureFragment == null || !(mTutorialHomeStructureFragment instanceof TutorialHomeStructureFragment)) {
                    mTutorialHomeStructureFragment = new TutorialHomeStructureFragment();
                }
            }
        }
        return mTutorialHomeStructureFragment;
    }

    public TutorialHomeStructureFragment() {
        handler = new MyHandler();
        mTutorialHomeStructureFragment = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "TT::onResume() starts");
        // Resumes the animation when the page comes back; before onViewCreated the view is null
        // and nothing happens.
        if (mAnimationView != null && !mAnimationView.isAnimating()) {
            mAnimationView.playAnimation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tutorial_home_structure, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated() starts");

        mTitle = view.findViewById(R.id.popup_title_textview);
        mAnimationView = view.findViewById(R.id.tutorial_video_view);
        mDescription_1 = view.findViewById(R.id.description_1);
        mDescription_2 = view.findViewById(R.id.description_2);
        mDescription_3 = view.findViewById(R.id.description_3);
        // State 0 highlights the first description, so the page opens with it in focus before the
        // cycle starts.
        setTextFocus(TEXT_FOCUS);
        setTextRTL();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG,"onPause()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        stopVideoPlay();
    }

    public void startVideo() {
        Log.d(TAG, "startVideo()");
        // Restarts the cycle at description 1: the first message is handled right away and the
        // next follows after 1000 ms.
        mPageNumber = 0;
        setTextFocus(TEXT_FOCUS);

        if(mAnimationView != null && !mAnimationView.isAnimating()) {
            mAnimationView.playAnimation();
        }
        startTextAnimation();
    }

    public void stopVideoPlay() {
        Log.d(TAG, "stopVideoPlay()");
        // Returns focus to description 1 but leaves mPageNumber unchanged; startVideo resets it.
        setTextFocus(TEXT_FOCUS);
        if (mAnimationView != null) {
            mAnimationView.pauseAnimation();
        }
        if (handler != null) {
            handler.removeMessages(TEXT_FOCUS);
        }
    }

    public void startTextAnimation() {
        if (handler != null) {
            // Clearing first leaves one pending focus message on this handler, so repeated calls
            // do not run two cycles at once.
            handler.removeMessages(TEXT_FOCUS);
            handler.sendEmptyMessage(TEXT_FOCUS);
        }
    }

    /**
     * States 0, 1 and 2 highlight descriptions 1, 2 and 3 and dim the others. Any other value
     * changes nothing, and the method returns early until the activity and views exist.
     */
    private void setTextFocus(int position) {
        Activity activity = getActivity();

        if (activity == null || mDescription_1 == null || mDescription_2 == null || mDescription_3 == null) {
            return;
        }

        switch(position) {
            case 0:
                mDescription_1.setTextColor(activity.getResources().getColor(R.color.tutorial_normal_text_color));
                mDescription_2.setTextColor(activity.getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_3.setTextColor(activity.getResources().getColor(R.color.tutorial_dim_text_color));
                break;

            case 1:
                mDescription_1.setTextColor(activity.getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_2.setTextColor(activity.getResources().getColor(R.color.tutorial_normal_text_color));
                mDescription_3.setTextColor(activity.getResources().getColor(R.color.tutorial_dim_text_color));
                break;

            case 2:
                mDescription_1.setTextColor(activity.getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_2.setTextColor(activity.getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_3.setTextColor(activity.getResources().getColor(R.color.tutorial_normal_text_color));
                break;
        }
    }

    /**
     * Unlike the hardware tutorial's handler, this one has no end state and keeps cycling until
     * stopVideoPlay removes its messages.
     */
    private static class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TEXT_FOCUS) {
                Log.d(TAG, "TT::handler()"+ "mPageNumber = " + (mPageNumber % 3));
                // Trace: page 0 shows description 1 for 1000 ms, page 1 shows description 2 for
                // 6000 ms, page 2 shows description 3 for 4920 ms, and page 3 wraps back to
                // description 1.
                getInstance().setTextFocus(mPageNumber % 3);

                if (handler != null) {
                    handler.removeMessages(TEXT_FOCUS);
                    handler.sendEmptyMessageDelayed(TEXT_FOCUS, PAGE_DURATIION[mPageNumber % 3]);
                    mPageNumber++;
                }
            }
        }
    }

    /**
     * Right-aligns the title and descriptions when HostManagerUtils reports a right-to-left
     * layout.
     */
    private void setTextRTL() {
        if (HostManagerUtils.isRTL(getActivity())) {
            mTitle.setGravity(Gravity.RIGHT);
            mDescription_1.setGravity(Gravity.RIGHT);
            mDescription_2.setGravity(Gravity.RIGHT);
            mDescription_3.setGravity(Gravity.RIGHT);
        }
    }
}
