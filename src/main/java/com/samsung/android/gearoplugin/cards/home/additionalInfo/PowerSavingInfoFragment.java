/*
 * Fills the shared additional-info screen for power-saving mode and lets the user switch it off.
 * initView sets the icon, centers the title vertically, and hides the subtitle and content view.
 * It also picks one of two content-title strings depending on CardUtils.isNoblesse(). turnOffMode
 * logs an analytics event, sends "off" with code 5049 to the current device, and then fires the
 * turned-off callback.
 */
package com.samsung.android.gearoplugin.cards.home.additionalInfo;

import android.view.Gravity;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;

public class PowerSavingInfoFragment extends AdditionalInfoFragment {

    private static final String TAG = PowerSavingInfoFragment.class.getSimpleName();

    @Override
    protected void turnOffMode() {
        SALogUtil.insertSALog("102", 1905L, "AdditionalInfo_PowerSaving_TurnOff");
        // The device ID is looked up on each call, so the message goes to whichever device is
        // current when the mode is turned off.
        HostManagerInterface.getInstance().sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(getContext()), 5049, "off");
        sendModeTurnedOffCallback();
    }

    @Override
    protected String getModeToDisplay() {
        return getResources().getString(R.string.ups_mode);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void initView() {
        modeIcon.setImageResource(R.drawable.moment_bar_ic_power_saving);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        subTitleView.setVisibility(View.GONE);
        if (CardUtils.isNoblesse()) {
            contentTitleView.setText(getResources().getString(R.string.ups_info_content_noblesse));
        } else {
            contentTitleView.setText(getResources().getString(R.string.ups_info_content));
        }
        contentView.setVisibility(View.GONE);
    }

    @Override
    protected String getMode() {
        return "ups_mode";
    }
}
