package com.samsung.android.gearoplugin.cards.home.setting;

import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.CardsPriority;

/**
 * Home settings card of account, backup, phone settings sync and auto lock.
 */
public class SettingsCard6 extends SettingsCard {
    @Override
    protected String getId() {
        return CardsName.SETTING_CARD6;
    }

    @Override
    protected int getPriority() {
        return CardsPriority.SETTINGS_CARD6;
    }

    @Override
    protected Settings[] getSettings() {
        return new Settings[]{Settings.ACCOUNT_AND_BACKUP, Settings.SYNC_PHONE_SETTINGS, Settings.AUTO_LOCK, Settings.EMAIL, Settings.SOCIAL_NETWORK};
    }
}
