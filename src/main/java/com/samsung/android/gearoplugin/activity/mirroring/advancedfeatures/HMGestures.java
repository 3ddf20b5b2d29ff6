package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

/**
 * The watch's gestures: a switch for each gesture that the watch reports (wake-up gesture, and the
 * smart gestures: easy mute, answer calls, open the camera), sent to the watch. Opened with
 * "open" = "easy_mute_call", the easy mute switch is highlighted.
 */
public class HMGestures extends AdvancedFragment {
    private ScrollView mScrollView;
    private LinearLayout mList;
    private AdvancedFeatures mAdvancedFeatures;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mScrollView = new ScrollView(getActivity());
        mList = new LinearLayout(getActivity());
        mList.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mList);
        return mScrollView;
    }

    @Override
    public void onStart() {
        super.onStart();
        initActionBar(getString(R.string.gestures_title));
        setUpButtonListener("230");
        addSettingHandler("advancedfeatures");
    }

    @Override
    protected void updateSettingValue() {
        mAdvancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        if (mAdvancedFeatures != null && getActivity() != null) {
            updateUI();
        } else if (mAdvancedFeatures == null) {
            HostManagerInterface.getInstance().settingSync(25, null, null, "fullsync");
        }
    }

    @Override
    protected void updateUI() {
        mList.removeAllViews();
        addSwitch(R.string.wake_up_gesture_title, "isWakeupGesture", mAdvancedFeatures.getIsWakeupGesture());
        Switch easyMute = addSwitch(R.string.easy_mute_title, "smartGestureEasyMute", mAdvancedFeatures.getSmartGestureEasyMute());
        addSwitch(R.string.smart_gesture_phone_title, "smartGesturePhone", mAdvancedFeatures.getSmartGesturePhone());
        addSwitch(R.string.smart_gesture_camera_title, "smartGestureCamera", mAdvancedFeatures.getSmartGestureCamera());
        if (easyMute != null && "easy_mute_call".equals(getActivity().getIntent().getStringExtra("open"))) {
            getActivity().getIntent().removeExtra("open");
            HostManagerUtils.highlight(getActivity(), mScrollView, easyMute);
        }
    }

    /** A switch for a gesture that the watch reports (value not null); null for one it does not. */
    private Switch addSwitch(int title, String key, String value) {
        if (value == null) {
            return null;
        }
        Switch gesture = new Switch(getActivity());
        gesture.setText(title);
        gesture.setChecked(Boolean.parseBoolean(value));
        gesture.setOnCheckedChangeListener((button, isChecked) ->
                HostManagerInterface.getInstance().settingSync(21, key, "advancedFeatures", String.valueOf(isChecked)));
        mList.addView(gesture);
        return gesture;
    }
}
