package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

/**
 * The watch's advanced features: a row for each feature that the watch reports (do not disturb, water lock,
 * theater mode, screen capture) opening its screen, and the touch bezel switch, sent to the watch.
 */
public class HMAdvancedFeaturesFragment extends AdvancedFragment {
    private LinearLayout mList;
    private AdvancedFeatures mAdvancedFeatures;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new LinearLayout(getActivity());
        mList.setOrientation(LinearLayout.VERTICAL);
        return mList;
    }

    @Override
    public void onStart() {
        super.onStart();
        initActionBar(getString(R.string.advanced_settings_title));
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
        if (mAdvancedFeatures.getIsDndScheduledEnabled() != null || mAdvancedFeatures.getIsTurnOnNowEnabled() != null) {
            addRow(R.string.do_not_disturb_title_text, HMDnDModeFragment.class);
        }
        if (mAdvancedFeatures.isWaterLockMode() != null) {
            addRow(R.string.water_lock_mode_title_text, HMWaterLockFragment.class);
        }
        if (mAdvancedFeatures.getIsTheaterMode() != null) {
            addRow(R.string.theater_mode_title_text, HMTheaterMode.class);
        }
        if (mAdvancedFeatures.isScreenCapture() != null) {
            addRow(R.string.screen_capture_title_text, HMScreenCaptureFragment.class);
        }
        if (mAdvancedFeatures.getTouchBezel() != null) {
            Switch bezel = new Switch(getActivity());
            bezel.setText(R.string.touch_bezel_title);
            bezel.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getTouchBezel()));
            bezel.setOnCheckedChangeListener((button, isChecked) -> {
                mAdvancedFeatures.setTouchBezel(String.valueOf(isChecked));
                HostManagerInterface.getInstance().settingSync(21, "touchBezel", "advancedFeatures", String.valueOf(isChecked));
            });
            addPadded(bezel);
        }
    }

    private void addRow(int title, Class<? extends Fragment> screen) {
        TextView row = new TextView(getActivity());
        row.setText(title);
        row.setOnClickListener(v -> Navigator.startSecondLvlFragment(getActivity(), screen));
        addPadded(row);
    }

    /** A row of the list, with room to read and tap it. */
    private void addPadded(TextView row) {
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(16);
        mList.addView(row);
    }
}
