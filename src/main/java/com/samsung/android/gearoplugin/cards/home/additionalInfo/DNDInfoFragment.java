package com.samsung.android.gearoplugin.cards.home.additionalInfo;

import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

/**
 * Info page for Do not disturb: shows until when it is on, and turns "turn on now" off on the
 * watch as the other mode pages do.
 */
public class DNDInfoFragment extends AdditionalInfoFragment {
    private static final String TAG = DNDInfoFragment.class.getSimpleName();

    @Override
    protected void turnOffMode() {
        SALogUtil.insertSALog("102", 1902L, "AdditionalInfo_DND_TurnOff");
        HostManagerInterface.getInstance().settingSync(21, "turnOnNowEnabled", "advancedFeatures", String.valueOf(false));
        sendModeTurnedOffCallback();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdvancedFeatures advancedFeatures = getAdvancedFeatures();
        if (advancedFeatures != null && advancedFeatures.getEndTimeDisplay() != null) {
            subTitleView.setText(advancedFeatures.getEndTimeDisplay());
        }
    }

    @Override
    protected String getModeToDisplay() {
        return getResources().getString(R.string.dnd_mode);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void initView() {
        modeIcon.setImageResource(R.drawable.moment_bar_ic_dnd);
        subTitleView.setText(R.string.on_text);
        description4.setVisibility(View.GONE);
        if (!isSoundSupported()) {
            description5.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getMode() {
        return "dnd_mode";
    }
}
