package com.samsung.android.gearoplugin.cards.home.setting;

import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.CardsPriority;

/**
 * Home settings card of the phone apps that work with the watch.
 */
public class SettingsCard8 extends SettingsCard {
    @Override
    protected String getId() {
        return CardsName.SETTING_CARD8;
    }

    @Override
    protected int getPriority() {
        return CardsPriority.SETTINGS_CARD8;
    }

    @Override
    protected Settings[] getSettings() {
        return new Settings[]{Settings.GALAXY_STORE, Settings.S_HEALTH, Settings.S_PAY, Settings.BIXBY, Settings.SMART_THINGS};
    }
}
