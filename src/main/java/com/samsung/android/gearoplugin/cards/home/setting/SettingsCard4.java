package com.samsung.android.gearoplugin.cards.home.setting;

import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.CardsPriority;
import com.samsung.android.hostmanager.utils.CommonUtils;

/**
 * Home settings card of safety: SOS requests and find my watch.
 */
public class SettingsCard4 extends SettingsCard {
    @Override
    protected String getId() {
        return CardsName.SETTING_CARD4;
    }

    @Override
    protected int getPriority() {
        return CardsPriority.SETTINGS_CARD4;
    }

    @Override
    protected Settings[] getSettings() {
        return new Settings[]{Settings.SOS, Settings.FIND_MY_WATCH};
    }

    /** Whether the watch detects falls, so that the SOS settings offer fall detection. */
    public static boolean isSupportFallDetectionFeature(String deviceId) {
        return CommonUtils.isSupportFallDetectionFeature(deviceId);
    }

    /** Back from a safety screen: the entries show as the watch's state allows now. */
    public void onActivityResult() {
        updateVisibility();
    }
}
