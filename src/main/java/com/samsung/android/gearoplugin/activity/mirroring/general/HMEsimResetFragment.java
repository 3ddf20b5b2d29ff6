package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

/**
 * The reset screen of a watch with an eSIM profile: the plain reset screen with a switch that also resets the
 * watch's mobile plans (eSIM profile reset request) when the reset goes ahead.
 */
public class HMEsimResetFragment extends HMResetFragment {
    private Switch mResetProfiles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        mResetProfiles = new Switch(getActivity());
        mResetProfiles.setText(R.string.esim_reset_dialog_body);
        layout.addView(mResetProfiles);
        layout.addView(super.onCreateView(inflater, layout, savedInstanceState));
        return layout;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_container && mResetProfiles.isChecked()) {
            eSIMUtil.sendResetProfileRequest(HostManagerUtils.getCurrentDeviceID(getActivity()), false);
        }
        super.onClick(v);
    }
}
