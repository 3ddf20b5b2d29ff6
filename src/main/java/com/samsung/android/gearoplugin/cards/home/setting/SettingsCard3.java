package com.samsung.android.gearoplugin.cards.home.setting;

import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.CardsPriority;

/**
 * Home settings card of content, general and accessibility settings of the watch.
 */
public class SettingsCard3 extends SettingsCard {
    @Override
    protected String getId() {
        return CardsName.SETTING_CARD3;
    }

    @Override
    protected int getPriority() {
        return CardsPriority.SETTINGS_CARD3;
    }

    @Override
    protected Settings[] getSettings() {
        return new Settings[]{Settings.ADD_CONTENT_TO_YOUR_WATCH, Settings.GENERAL, Settings.ACCESSIBILITY};
    }

    /** The watch sent its settings again: its entries show as the new state allows. */
    public void setSettingMirroringMenuVisibility() {
        updateVisibility();
    }
}
