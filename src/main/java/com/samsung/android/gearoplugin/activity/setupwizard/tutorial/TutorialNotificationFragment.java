/*
 * Shows the notification tutorial page: a Lottie animation and a button that opens the
 * notification settings screen. onViewCreated reads the OOBE flag from the launching intent and
 * subscribes to ConnectionManager. If the page is not part of OOBE and no wearable is connected,
 * it disables the button, and the connection listener enables it again when a device connects. A
 * click turns off the button's clickability until onResume, then starts the second-level settings
 * activity with the device address and OOBE flag. onDestroy pauses the animation and unsubscribes.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.notification.main.NotificationMainFragment;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;

public class TutorialNotificationFragment extends Fragment {

    private static final String TAG = TutorialNotificationFragment.class.getSimpleName();

    private LargeSizeTextView mTitle;

    private TextView mDescription_1;
    private RelativeLayout mManageNotificationButton;
    /**
     * The launching activity's intent, kept so the click handler can forward its device address.
     */
    private Intent mIntent;

    private LottieAnimationView mAnimationView;

    /**
     * Set from the is_oobe extra. It decides whether the button can stay enabled with no connected
     * device, and it is forwarded as the OOBE extra.
     */
    private boolean isFromOOBE = false;

    /**
     * The constructor stores itself here, so getInstance returns the framework-built fragment once
     * one exists.
     */
    protected static volatile TutorialNotificationFragment mTutorialNotificationFragment = null;

    public TutorialNotificationFragment(){
        mTutorialNotificationFragment = this;
    }

    public static TutorialNotificationFragment getInstance() {
        if (mTutorialNotificationFragment == null || !(mTutorialNotificationFragment instanceof TutorialNotificationFragment)){
            synchronized (TutorialNotificationFragment.class){
                if (mTutorialNotificationFragment == null || !(mTutorialNotificationFragment instanceof TutorialNotificationFragment)){
                    mTutorialNotificationFragment = new TutorialNotificationFragment();
                }
            }
        }
        return mTutorialNotificationFragment;
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.d(TAG, "onResume() starts");

        if (mManageNotificationButton != null) {
            // Re-enables the button after a click turned it off, so the user can tap it again
            // after returning from the settings screen.
            mManageNotificationButton.setClickable(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tutorial_notification, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated()");
        mIntent = getActivity().getIntent();
        // Subscribed here and removed in onDestroy; onConnected checks the button reference for
        // null before using it.
        ConnectionManager.getInstance().subscribe(mConnectionEvents);

        // Without the extra the flag keeps its false default.
        if (mIntent.hasExtra("is_oobe")) {
            isFromOOBE = mIntent.getBooleanExtra("is_oobe", false);
        }

        mAnimationView = view.findViewById(R.id.tutorial_video_view);

        mTitle = view.findViewById(R.id.popup_title_textview);
        mDescription_1 = view.findViewById(R.id.description_1);
        mManageNotificationButton = view.findViewById(R.id.button_container);
        mManageNotificationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // SA log
                SALogUtil.insertSALog("552", 5142L,
                        "Noti settings");
                // Stops repeated taps from starting several settings activities; onResume makes
                // the button clickable again.
                mManageNotificationButton.setClickable(false);

                if (getActivity() != null) {
                    // The settings screen receives the device address the tutorial was launched
                    // with and whether it is shown during OOBE.
                    Intent secondLvlIntent = Navigator.getSecondLvlIntent(
                            getActivity(), NotificationMainFragment.class, null);
                    secondLvlIntent.putExtra("device_address",
                            mIntent.getStringExtra("device_address"));
                    secondLvlIntent.putExtra("OOBE", isFromOOBE);
                    getActivity().startActivity(secondLvlIntent);
                } else {
                    Log.e(TAG, "Activity is null");
                }
                Log.d(TAG, "OOBE notification manage start");
            }
        });

        // Outside OOBE with no connected device ID, the button is disabled and half transparent
        // until onConnected restores it.
        if (!isFromOOBE &&
                HostManagerUtils.getConnectedWearableDeviceID(getActivity()) == null) {
            mManageNotificationButton.setEnabled(false);
            mManageNotificationButton.setAlpha(0.5f);
        }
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
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
    }

    /**
     * Starts the animation only if it is not already running; this page has no text highlight
     * cycle.
     */
    public void startVideo() {
        if(mAnimationView != null && !mAnimationView.isAnimating()) {
            mAnimationView.playAnimation();
        }
    }

    public void stopVideoPlay() {
        Log.d(TAG, "stopVideoPlay()");
        if (mAnimationView != null) {
            mAnimationView.pauseAnimation();
        }
    }

    private void setTextRTL() {
        if (HostManagerUtils.isRTL(getActivity())) {
            mTitle.setGravity(Gravity.RIGHT);
            mDescription_1.setGravity(Gravity.RIGHT);
        }
    }

    // ConnectionEvents
    private ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {

        @Override
        public void onReceived(Intent intent) {
        }

        @Override
        public void onDisconnected() {
        }

        // Enables the button and restores full opacity once a device connects. Received intents
        // and disconnects are ignored, so the button stays enabled after a later disconnect.
        @Override
        public void onConnected() {
            if(mManageNotificationButton != null) {
                mManageNotificationButton.setEnabled(true);
                mManageNotificationButton.setAlpha(1f);
            }
        }
    };
}
