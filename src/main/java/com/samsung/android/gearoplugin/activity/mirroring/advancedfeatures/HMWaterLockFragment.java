/*
 * Shows water lock mode and lets the user turn it on. onStart finds the button and its container,
 * sets up the action bar and the bottom text, and wires the button. The button marks the cached
 * AdvancedFeatures as on, syncs that when FROM_WHERE is 0, re-reads the settings and logs the
 * change. updateSettingValue fetches the snapshot and redraws through updateUI or, when none
 * exists, requests a full sync. updateUI switches between showing the turn-on button and showing
 * the image and text, based on the stored state.
 */
package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

public class HMWaterLockFragment extends AdvancedFragment {
    private static final String TAG = HMWaterLockFragment.class.getSimpleName();
    private Button mButton;
    private RelativeLayout mButtonContainer;
    private AdvancedFeatures mAdvancedFeatures = null;
    private CommonDialog mCommonDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.waterlock_mode, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        mButton = (Button) getActivity().findViewById(R.id.turn_on_now_btn);
        mButtonContainer = (RelativeLayout) getActivity().findViewById(R.id.button_container);

        initActionBar(getString(R.string.water_lock_mode_title_text));
        // Passes the launching intent's "open" extra along with the screen's log id;
        // getStringExtra yields null when the extra is missing.
        setUpButtonListener(getActivity().getIntent().getStringExtra("open"), "230");
        // This screen only turns water lock on, so the listener always writes and syncs "true".
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdvancedFeatures != null) {
                    mAdvancedFeatures.setWaterLockMode(String.valueOf(true));
                }
                if (FROM_WHERE == 0) {
                    HostManagerInterface.getInstance().settingSync(
                            21,
                            "waterLockMode",
                            "advancedFeatures", String.valueOf(true));
                }
                // Re-fetching afterwards drives updateUI, which hides the button once the stored
                // state reads on.
                updateSettingValue();
                SALogUtil.insertSALog("230", 2184L, "Water lock_Switch", "Off->On");
            }
        });
        TextView waterExpulsion = (TextView) getActivity().findViewById(R.id.water_lock_subtext_4);
        // Quantity 2 selects the plural form, and 2 is also passed as the format argument.
        waterExpulsion.setText(getActivity().getResources()
                .getQuantityString(R.plurals.water_lock_bottom_text, 2, Integer.valueOf(2)));

        addSettingHandler("advancedfeatures");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void updateSettingValue() {
        mAdvancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        // When features exist but the activity is gone, nothing happens; a null snapshot triggers
        // a full-sync request.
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
        // When on, the button and its divider are hidden and the image and bottom text are shown;
        // when off, the reverse. parseBoolean treats null or any string other than "true" as off.
        if (Boolean.parseBoolean(mAdvancedFeatures.isWaterLockMode())) {
            mButtonContainer.setVisibility(View.GONE);
            getActivity().findViewById(R.id.turn_on_now_button_divider).setVisibility(View.GONE);
            getActivity().findViewById(R.id.image_container).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.water_lock_subtext_4).setVisibility(View.VISIBLE);
        } else {
            mButtonContainer.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.turn_on_now_button_divider).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.image_container).setVisibility(View.GONE);
            getActivity().findViewById(R.id.water_lock_subtext_4).setVisibility(View.GONE);
        }
    }
}
