/*
 * Shows the watch's screen capture setting and lets the user change it. onStart looks up the views
 * and makes the row container flip the switch. The switch's checked listener writes the value into
 * the cached AdvancedFeatures, syncs it when FROM_WHERE is 0, logs the transition and then
 * re-reads the settings. updateSettingValue fetches the current AdvancedFeatures and either
 * redraws the switch and its On/Off text through updateUI or, when no snapshot exists, requests a
 * full sync.
 */
package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

public class HMScreenCaptureFragment extends AdvancedFragment {
    private static final String TAG = HMScreenCaptureFragment.class.getSimpleName();
    private SettingSingleTextWithSwitchItem mScreenCapture;
    private CustomSwitch mMasterSwitch;
    private FrameLayout mSwitchLayout;
    private AdvancedFeatures mAdvancedFeatures = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_capture, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The views are looked up on the activity rather than on the inflated root, so this must
        // run after the fragment's layout is attached, which it is by onStart.
        mScreenCapture = (SettingSingleTextWithSwitchItem)
                getActivity().findViewById(R.id.screen_capture_switch);
        mSwitchLayout = (FrameLayout) getActivity().findViewById(R.id.switch_container);
        mMasterSwitch = (CustomSwitch) getActivity().findViewById(R.id.switch_btn);
        // Tapping anywhere in the container flips the switch, which then goes through the same
        // checked listener as a direct tap.
        mSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMasterSwitch.setChecked(!mMasterSwitch.isChecked());
            }
        });
        mMasterSwitch.setClickable(true);
        mMasterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value written and synced is read from the screen capture item, not from the
                // isChecked argument; the cached features are updated only when a snapshot is
                // already loaded.
                if (mAdvancedFeatures != null) {
                    mAdvancedFeatures.setScreenCapture(String.valueOf(mScreenCapture.isChecked()));
                }
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(21,
                            "screenCapture",
                            "advancedFeatures", String.valueOf(mScreenCapture.isChecked()));
                }
                // The log wording follows the new state, so unchecked is recorded as going from on
                // to off.
                if (!mScreenCapture.isChecked()) {
                    SALogUtil.insertSALog("235", 2195L, "Screen capture_Switch", "On->Off");
                } else {
                    SALogUtil.insertSALog("235", 2195L, "Screen capture_Switch", "Off->On");
                }
                // Re-reads the features from HostManagerInterface so the switch and text match the
                // stored value.
                updateSettingValue();
            }
        });
        initActionBar(getString(R.string.screen_capture_title_text));
        setUpButtonListener("235");
        addSettingHandler("advancedfeatures");
    }

    @Override
    protected void updateSettingValue() {
        mAdvancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        // When features exist but the fragment has no activity, nothing is redrawn; only a missing
        // snapshot triggers the full-sync request.
        if (mAdvancedFeatures != null && getActivity() != null) {
            updateUI();
        } else if (mAdvancedFeatures == null) {
            HostManagerInterface.getInstance().settingSync(25,
                    null, null, "fullsync");
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        // The stored value is a string; Boolean.parseBoolean treats null or anything other than
        // "true" (ignoring case) as off.
        mMasterSwitch.setChecked(Boolean.parseBoolean(mAdvancedFeatures.isScreenCapture()));
        if (mMasterSwitch.isChecked()) {
            mScreenCapture.setText(R.string.on_text);
        } else {
            mScreenCapture.setText(R.string.off_text);
        }
    }
}
