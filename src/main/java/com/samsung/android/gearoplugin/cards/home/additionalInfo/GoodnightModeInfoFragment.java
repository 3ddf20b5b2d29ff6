/*
 * Fills the shared additional-info screen for goodnight mode and lets the user switch that mode
 * off. initView sets the icon and hides description4. It also hides description5 when sound isn't
 * supported. onResume hides the subtitle unless all three availability checks pass. turnOffMode
 * logs an analytics event, syncs the goodNightMode setting to false under advancedFeatures, and
 * then fires the turned-off callback.
 */
package com.samsung.android.gearoplugin.cards.home.additionalInfo;

import android.util.Log;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;

public class GoodnightModeInfoFragment extends AdditionalInfoFragment {

    private static final String TAG = GoodnightModeInfoFragment.class.getSimpleName();

    @Override
    public void onResume() {
        super.onResume();
        // The subtitle stays visible only when Runes tone is available, the customization service is on
        // and goodnight mode is turned on in the customization service.
        if (isRunesToneAvailable() && isTurnOnCustomizationService() &&
                isGoodnightModeTurnOnInCustomizationService(HostManagerUtils.getCurrentDeviceID(getActivity()))) {
            // All three checks passed, so the subtitle's visibility is left untouched and only a
            // debug line is written.
            Log.d(TAG, "onResume: conditions satisfy!");
        } else {
            subTitleView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void turnOffMode() {
        SALogUtil.insertSALog("102", 1903L, "AdditionalInfo_Goodnight_TurnOff");
        // String.valueOf(false) sends the text "false", so the setting value always travels as a
        // string.
        HostManagerInterface.getInstance().settingSync(21, "goodNightMode", "advancedFeatures", String.valueOf(false));
        sendModeTurnedOffCallback();
    }

    @Override
    protected String getModeToDisplay() {
        return getResources().getString(R.string.gn_mode);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void initView() {
        modeIcon.setImageResource(R.drawable.moment_bar_ic_goodnight);

        if(!isSoundSupported())
            description5.setVisibility(View.GONE);

        description4.setVisibility(View.GONE);
    }

    @Override
    protected String getMode() {
        // This is a fixed key, separate from the localized label that getModeToDisplay returns.
        return "gn_mode";
    }

}
