/*
 * Shows a hardware tutorial page with a Lottie animation and up to five text views, and uses a
 * Handler to change their colours so one section is highlighted at a time. startVideo resets the
 * page counter, starts the animation and posts the first focus message. MyHandler then calls
 * setTextFocus on the fragment from getInstance and posts the next message with a delay from
 * PAGE_DURATIION, until it reaches the last section. The handler, the page counter and the
 * instance are static, so all instances share them and the most recently constructed fragment
 * replaces them. stopVideoPlay, which onDestroy also runs, pauses the animation, dims all text and
 * drops pending messages.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tutorial;

import android.app.Activity;
import android.content.Context;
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

public class TutorialHWSpecFragment extends Fragment {
    private static final String TAG = TutorialHWSpecFragment.class.getSimpleName();

    private TextView mSubTitle_1;
    private TextView mSubTitle_2;
    private LargeSizeTextView mTitle;

    private TextView mDescription_1;
    private TextView mDescription_2;
    private TextView mDescription_3;

    private static final int TEXT_FOCUS = 0;
    /**
     * The constructor sets this as well as getInstance, so it points to the latest constructed
     * fragment; onDestroy clears it only while it still points to the destroyed one.
     */
    protected static volatile TutorialHWSpecFragment mTutorialHWSpecFragment = null;
    /**
     * All instances share this handler and each constructor replaces it; stopVideoPlay and
     * startTextAnimation clear messages only on the current one.
     */
    public static Handler handler = null;
    /**
     * Delays in milliseconds after focus states 0, 1 and 2. The handler indexes this with the page
     * number modulo the reduced state count, so the index stays between 0 and 2.
     */
    public static int[] PAGE_DURATIION = new int[]{1000, 2400, 2100};

    private LottieAnimationView mAnimationView;
    /**
     * Counts focus steps since the last startVideo or stopVideoPlay. The handler takes it modulo 3
     * or 4 to get the focus state, and it is static so the handler can read it without holding the
     * fragment.
     */
    public static int mPageNumber = 0;

    /**
     * Double-checked lazy creation under the class lock. The constructor also assigns the field,
     * so once the framework has built the fragment, this returns that instance instead of making a
     * new one.
     */
    public static TutorialHWSpecFragment getInstance() {
        if (mTutorialHWSpecFragment == null || !(mTutorialHWSpecFragment instanceof TutorialHWSpecFragment)) {
            synchronized (TutorialHWSpecFragment.class) {
                if (mTutorialHWSpecFragment == null || !(mTutorialHWSpecFragment instanceof TutorialHWSpecFragment)) {
                    mTutorialHWSpecFragment = new TutorialHWSpecFragment();
                }
            }
        }
        return mTutorialHWSpecFragment;
    }

    /**
     * The handler looks up the activity through getInstance() on every message, so it does not
     * rely on the context passed in here.
     */
    public TutorialHWSpecFragment() {
        handler = new MyHandler(getActivity());
        mTutorialHWSpecFragment = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() starts");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tutorial_hw_spec, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated()");

        mAnimationView = view.findViewById(R.id.tutorial_video_view);

        mTitle = view.findViewById(R.id.popup_title_textview);
        mDescription_1 = view.findViewById(R.id.description_1);
        mDescription_2 = view.findViewById(R.id.description_2);
        mDescription_3 = view.findViewById(R.id.description_3);
        mSubTitle_1 = view.findViewById(R.id.sub_title_1);
        mSubTitle_2  = view.findViewById(R.id.sub_title_2);
        // Starts with every section dimmed. setTextFocus does nothing until all five views have
        // been found, so this is the first call that takes effect.
        setTextFocus(TEXT_FOCUS);
        setTextRTL();

        // With power-off key type 2, the third description is hidden and the handler stops one
        // step earlier, so it never highlights that description.
        if (HostManagerUtils.getPowerOffKeyType(getActivity()) == 2) {
            mDescription_3.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        stopVideoPlay();
        // Another instance may already have replaced the singleton; clearing it only when it is
        // this one keeps getInstance returning the live fragment.
        if (mTutorialHWSpecFragment == this) {
            mTutorialHWSpecFragment = null;
        }
    }

    public void startVideo() {
        Log.d(TAG, "startVideo()");
        // Resetting the counter restarts the highlight sequence at state 0, with the 1000 ms first
        // delay.
        mPageNumber = 0;
        setTextFocus(TEXT_FOCUS);

        if(mAnimationView != null && !mAnimationView.isAnimating()) {
            mAnimationView.playAnimation();
        }
        startTextAnimation();
    }

    public void stopVideoPlay() {
        Log.d(TAG, "stopVideoPlay()");
        // Dims every section and resets the counter, so a later startTextAnimation begins again
        // from the first step.
        setTextFocus(TEXT_FOCUS);
        mPageNumber = 0;
        if (mAnimationView != null) {
            mAnimationView.pauseAnimation();
        }
        if (handler != null) {
            handler.removeMessages(TEXT_FOCUS);
        }
    }

    /**
     * Removing pending messages before posting leaves a single focus chain on this handler. The
     * first message is handled right away and applies state mPageNumber modulo the state count.
     */
    public void startTextAnimation() {
        Log.d(TAG, "startTextAnimation()");
        if (handler != null) {
            handler.removeMessages(TEXT_FOCUS);
            handler.sendEmptyMessage(TEXT_FOCUS);
        }
    }

    /**
     * Maps a focus state to colours: 0 dims everything, 1 highlights the first subtitle and
     * description, 2 the second subtitle and second description, and 3 the second subtitle and
     * third description. It returns early until the activity and all five views exist, and any
     * other position leaves the colours unchanged.
     */
    public void setTextFocus(int position) {
        Activity activity = getActivity();

        if (activity == null || mDescription_1 == null || mDescription_2 == null || mDescription_3 == null || mSubTitle_1 == null || mSubTitle_2 == null) {
            return;
        }

        switch(position) {
            case 0:
                mSubTitle_1.setTextColor(activity.getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_1.setTextColor(activity.getResources().getColor(R.color.tutorial_dim_text_color));
                mSubTitle_2.setTextColor(activity.getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_2.setTextColor(activity.getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_3.setTextColor(activity.getResources().getColor(R.color.tutorial_dim_text_color));
                break;

            case 1:
                mSubTitle_1.setTextColor(activity.getResources().getColor(R.color.tutorial_normal_text_color));
                mDescription_1.setTextColor(activity.getResources().getColor(R.color.tutorial_normal_text_color));
                mSubTitle_2.setTextColor(activity.getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_2.setTextColor(activity.getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_3.setTextColor(activity.getResources().getColor(R.color.tutorial_dim_text_color));
                break;

            case 2:
                mSubTitle_1.setTextColor(activity.getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_1.setTextColor(activity.getResources().getColor(R.color.tutorial_dim_text_color));
                mSubTitle_2.setTextColor(activity.getResources().getColor(R.color.tutorial_normal_text_color));
                mDescription_2.setTextColor(activity.getResources().getColor(R.color.tutorial_normal_text_color));
                mDescription_3.setTextColor(activity.getResources().getColor(R.color.tutorial_dim_text_color));
                break;

            case 3:
                mSubTitle_1.setTextColor(activity.getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_1.setTextColor(activity.getResources().getColor(R.color.tutorial_dim_text_color));
                mSubTitle_2.setTextColor(activity.getResources().getColor(R.color.tutorial_normal_text_color));
                mDescription_2.setTextColor(activity.getResources().getColor(R.color.tutorial_dim_text_color));
                mDescription_3.setTextColor(activity.getResources().getColor(R.color.tutorial_normal_text_color));
                break;
        }
    }

    /**
     * Each TEXT_FOCUS message applies the current state and posts the next one after that state's
     * delay; the chain ends once the last state has been shown.
     */
    private static class MyHandler extends Handler {
        Context context;
        public MyHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context context = getInstance().getActivity();
            if (context == null) {
                return;
            }
            // Number of focus states: 0 through 3, or 0 through 2 when the third description is
            // hidden.
            int pageCountPlusOne = HostManagerUtils.getPowerOffKeyType(context) == 2 ? 3 : 4;

            if (msg.what == TEXT_FOCUS) {
                Log.d(TAG, "handler()"+ "mPageNumber = " + (mPageNumber % pageCountPlusOne));
                getInstance().setTextFocus(mPageNumber % pageCountPlusOne);
                // the count is decremented here and the smaller value is used for the delay index below
                if (mPageNumber % pageCountPlusOne == --pageCountPlusOne) {
                    handler.removeMessages(TEXT_FOCUS);
                    // After the last state the counter sits at the state count until startVideo or
                    // stopVideoPlay resets it.
                    mPageNumber++;
                    return;
                }
                if (handler != null) {
                    handler.removeMessages(TEXT_FOCUS);
                    // The index uses the decremented count, so it stays within the three entries
                    // of PAGE_DURATIION.
                    handler.sendEmptyMessageDelayed(TEXT_FOCUS, PAGE_DURATIION[mPageNumber % pageCountPlusOne]);
                    mPageNumber++;
                }
            }
        }
    }

    /**
     * Right-aligns the title, descriptions and subtitles when HostManagerUtils reports a
     * right-to-left layout.
     */
    private void setTextRTL() {
        if (HostManagerUtils.isRTL(getActivity())) {
            mTitle.setGravity(Gravity.RIGHT);
            mDescription_1.setGravity(Gravity.RIGHT);
            mDescription_2.setGravity(Gravity.RIGHT);
            mDescription_3.setGravity(Gravity.RIGHT);
            mSubTitle_1.setGravity(Gravity.RIGHT);
            mSubTitle_2.setGravity(Gravity.RIGHT);
        }
    }
}
