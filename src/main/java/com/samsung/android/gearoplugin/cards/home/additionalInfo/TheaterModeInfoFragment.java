/*
 * Fills the shared additional-info screen for theater mode and lets the user switch it off.
 * initView sets the icon and a wake-up subtitle, and hides description5 when sound isn't
 * supported. onResume puts the mode's end time from getAdvancedFeatures into the subtitle when
 * those features are available. turnOffMode logs an analytics event, syncs theaterMode to false
 * under advancedFeatures, and then fires the turned-off callback.
 */
package com.samsung.android.gearoplugin.cards.home.additionalInfo;

import android.util.Log;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

public class TheaterModeInfoFragment extends AdditionalInfoFragment {

    private static final String TAG = TheaterModeInfoFragment.class.getSimpleName();

    @Override
    protected void turnOffMode() {
        SALogUtil.insertSALog("102", 1904L, "AdditionalInfo_Theater_TurnOff");
        HostManagerInterface.getInstance().settingSync(21, "theaterMode", "advancedFeatures", String.valueOf(false));
        sendModeTurnedOffCallback();
    }


    @Override
    public void onResume() {
        super.onResume();

        AdvancedFeatures advancedFeatures = getAdvancedFeatures();
        // When the features are null, the subtitle text is not changed and only a debug line is
        // logged.
        if (advancedFeatures != null) {
            String theaterModeEndTime = advancedFeatures.getTheaterModeEndTime();
            // The end time string is shown exactly as returned, with no formatting applied here.
            subTitleView.setText(theaterModeEndTime);
        } else {
            Log.d(TAG, "onResume: advancedFeatures null!");
        }

    }

    @Override
    protected String getModeToDisplay() {
        return getResources().getString(R.string.theater_mode);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void initView() {
        modeIcon.setImageResource(R.drawable.moment_bar_ic_theatermode);
        subTitleView.setText(getResources().getString(R.string.until_wake_up_detected));
        if(!isSoundSupported())
            description5.setVisibility(View.GONE);
    }

    @Override
    protected String getMode() {
        return "theater_mode";
    }

}
