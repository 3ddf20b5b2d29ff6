package com.samsung.android.gearoplugin.cards.home.setting;

import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.CardsPriority;

/**
 * Home settings card of the watch's own settings: sound, display and advanced features.
 */
public class SettingsCard2 extends SettingsCard {
    @Override
    protected String getId() {
        return CardsName.SETTING_CARD2;
    }

    @Override
    protected int getPriority() {
        return CardsPriority.SETTINGS_CARD2;
    }

    @Override
    protected Settings[] getSettings() {
        return new Settings[]{Settings.SOUND_AND_VIBRATION, Settings.VIBRATION, Settings.DISPLAY, Settings.ADVANCED};
    }

    /** The watch sent its settings again: its entries show as the new state allows. */
    public void setSettingMirroringMenuVisibility() {
        updateVisibility();
    }
}
