package com.samsung.android.gearoplugin.cards.home.setting;

import android.os.Message;
import android.widget.TextView;

import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.CardsPriority;

/**
 * Home settings card of the watch's mobile network: its operator, eSIM, multi SIM and call forwarding.
 */
public class SettingsCard5 extends SettingsCard {
    @Override
    protected String getId() {
        return CardsName.SETTING_CARD5;
    }

    @Override
    protected int getPriority() {
        return CardsPriority.SETTINGS_CARD5;
    }

    @Override
    protected Settings[] getSettings() {
        return new Settings[]{Settings.MOBILE_NETWORKS, Settings.REGISTER_ESIM, Settings.MULTI_SIM, Settings.CALL_FORWARDING};
    }

    /** The operator of the watch's network is known (its name in the message's obj): the mobile networks entry names it. */
    public void handleOperatorInfoDetailsAvailable(Message msg) {
        TextView row = getRow(Settings.MOBILE_NETWORKS);
        if (row != null) {
            row.setText(msg.obj instanceof String
                    ? getTitle(Settings.MOBILE_NETWORKS) + "\n" + msg.obj : getTitle(Settings.MOBILE_NETWORKS));
        }
        updateVisibility();
    }

    /** No operator information (the watch is not connected): the entry shows its plain title. */
    public void handleOperatorInfoNotAvailable() {
        TextView row = getRow(Settings.MOBILE_NETWORKS);
        if (row != null) {
            row.setText(getTitle(Settings.MOBILE_NETWORKS));
        }
        updateVisibility();
    }

    public void setMenuVisibility() {
        updateVisibility();
    }
}
