package com.samsung.android.gearoplugin.cards.home.setting;

import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.CardsPriority;

/**
 * Home settings card of the watch's notifications, apps and widgets.
 */
public class SettingsCard1 extends SettingsCard {
    @Override
    protected String getId() {
        return CardsName.SETTING_CARD1;
    }

    @Override
    protected int getPriority() {
        return CardsPriority.SETTINGS_CARD1;
    }

    @Override
    protected Settings[] getSettings() {
        return new Settings[]{Settings.NOTIFICATIONS, Settings.APPS, Settings.WIDGETS};
    }
}
