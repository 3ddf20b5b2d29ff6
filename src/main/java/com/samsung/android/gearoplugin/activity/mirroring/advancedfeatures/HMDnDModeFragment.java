package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

/**
 * The watch's do not disturb: on now, or on a schedule (the watch's start and end times). Each switch sends its
 * value to the watch (setting group "advancedFeatures").
 */
public class HMDnDModeFragment extends AdvancedFragment {
    private AdvancedFeatures mAdvancedFeatures;
    private Switch mTurnOnNow;
    private Switch mScheduled;
    private TextView mSchedule;
    private boolean mUpdating;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        mTurnOnNow = new Switch(getActivity());
        mTurnOnNow.setText(R.string.do_not_disturb_title_text);
        mTurnOnNow.setOnCheckedChangeListener((button, isChecked) -> send("turnOnNowEnabled", isChecked));
        list.addView(mTurnOnNow);
        mScheduled = new Switch(getActivity());
        mScheduled.setText(R.string.dnd_mode);
        mScheduled.setOnCheckedChangeListener((button, isChecked) -> send("dndScheduledEnabled", isChecked));
        list.addView(mScheduled);
        mSchedule = new TextView(getActivity());
        list.addView(mSchedule);
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        initActionBar(getString(R.string.do_not_disturb_title_text));
        setUpButtonListener("214");
        addSettingHandler("advancedfeatures");
    }

    private void send(String key, boolean value) {
        if (mUpdating || mAdvancedFeatures == null) {
            return;
        }
        if (FROM_WHERE == 0) {
            HostManagerInterface.getInstance().settingSync(21, key, "advancedFeatures", String.valueOf(value));
        }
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
        mUpdating = true;
        mTurnOnNow.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getIsTurnOnNowEnabled()));
        mScheduled.setChecked(Boolean.parseBoolean(mAdvancedFeatures.getIsDndScheduledEnabled()));
        mSchedule.setText(mAdvancedFeatures.getDNDStartTime() == null ? ""
                : mAdvancedFeatures.getDNDStartTime() + " - " + mAdvancedFeatures.getDNDEndTime());
        mUpdating = false;
    }
}
