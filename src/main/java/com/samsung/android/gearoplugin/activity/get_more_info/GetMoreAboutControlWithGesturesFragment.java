/*
 * Info fragment for gesture controls that sets fixed title and description texts and assigns no
 * video URI. On each resume it reads AdvancedFeatures from HostManagerInterface. It shows the
 * try-it button only when at least one of the easy-mute and phone gesture values is present and
 * not "true". Clicking the button logs an event and opens HMGestures as a second-level screen. It
 * adds an open extra unless the hosting activity's intent already carries one.
 */
package com.samsung.android.gearoplugin.activity.get_more_info;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures.HMGestures;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

public class GetMoreAboutControlWithGesturesFragment extends BaseGetMoreInfoFragment {
    private static final String TAG = GetMoreAboutControlWithGesturesFragment.class.getSimpleName();

    public static GetMoreAboutControlWithGesturesFragment getInstance() {
        return new GetMoreAboutControlWithGesturesFragment();
    }

    @Override
    void initViews(TextView title, TextView multiLineTextView) {
        if (getActivity() == null) {
            return;
        }

        title.setText(getResources().getString(R.string.get_more_info_title_control_gesture));
        multiLineTextView.setText(getResources().getString(R.string.get_more_info_control_with_gestures));
    }

    @Override
    public void onResume() {
        super.onResume();
        setTryItButtonListener();
    }

    private void setTryItButtonListener() {
        AdvancedFeatures advancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        // The button is hidden when the features or the activity are missing, or when both gesture
        // values are null or "true". Example: easy mute "true" makes the first group true, but
        // phone "false" makes the second group false, so the button is shown.
        if ((advancedFeatures == null) || (getActivity() == null) ||
                (((advancedFeatures.getSmartGestureEasyMute() == null) ||
                        (Boolean.parseBoolean(advancedFeatures.getSmartGestureEasyMute())))
                        && ((advancedFeatures.getSmartGesturePhone() == null) ||
                        (Boolean.parseBoolean(advancedFeatures.getSmartGesturePhone()))))) {
            Log.i(TAG, "getAdvancedFeatures().getSmartGestureEasyMute() == null ");
            mTryIt.setVisibility(View.GONE);
            return;
        }

        mTryIt.setVisibility(View.VISIBLE);
        // Enabled only while Bluetooth is connected; a disabled button is drawn at 40% opacity.
        mTryIt.setEnabled(HostManagerUtils.isBTConnected(getActivity()));
        mTryIt.setAlpha(mTryIt.isEnabled() ? 1 : 0.4f);

        mTryIt.setOnClickListener((view) -> {
            onTryItClick();
        });
    }

    @Override
    void setVideoUri() {
        // Only checks the activity and assigns no URI, so mUri stays null and setVideoView shows
        // no video.
        if (getActivity() == null) {
            return;
        }
    }

    private void onTryItClick() {
        SALogUtil.insertSALog("901", 9011L, "Try it");
        // The lambda edits the intent that opens HMGestures. It sets open to easy_mute_call only
        // when the current activity's intent has no open extra of its own.
        Navigator.startSecondLvlFragment(getActivity(), HMGestures.class, intent -> {
            if (getActivity() != null && getActivity().getIntent() != null) {
                String value = getActivity().getIntent().getStringExtra("open");
                if (value == null) {
                    Log.i(TAG, "actionSmartGesturesMenuClick()");
                    intent.putExtra("open", "easy_mute_call");
                }
            }
        });
    }

    @Override
    int setLayoutResource() {
        return R.layout.get_more_info_gestures;
    }
}
