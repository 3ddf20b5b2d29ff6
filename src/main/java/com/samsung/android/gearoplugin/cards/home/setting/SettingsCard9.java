package com.samsung.android.gearoplugin.cards.home.setting;

import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.CardsPriority;

/**
 * Home settings card about the watch: its information, software update and tips.
 */
public class SettingsCard9 extends SettingsCard {
    @Override
    protected String getId() {
        return CardsName.SETTING_CARD9;
    }

    @Override
    protected int getPriority() {
        return CardsPriority.SETTINGS_CARD9;
    }

    @Override
    protected Settings[] getSettings() {
        return new Settings[]{Settings.ABOUT_WATCH, Settings.UPDATE_WATCH_SOFTWARE, Settings.TIPS};
    }

    /** The watch sent its settings again: its entries show as the new state allows. */
    public void setSettingMirroringMenuVisibility() {
        updateVisibility();
    }
}
