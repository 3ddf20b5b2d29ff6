package com.samsung.android.gearoplugin.cards.home.setting;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * One home settings card (SettingsCard1..9): a column of the settings entries that the card holds.
 * An entry shows in the watch's current state as the Settings list says: when the watch is not
 * connected, connected remotely or in power saving mode only the entries meant for that state.
 */
abstract class SettingsCard extends GearCardCollection {
    private final Map<Settings, TextView> mRows = new EnumMap<>(Settings.class);

    /** The card's id (a CardsName) and its place among the cards (a CardsPriority). */
    protected abstract String getId();

    protected abstract int getPriority();

    protected abstract Settings[] getSettings();

    @Override
    public Set<GearCard> onCreateView(Context context) {
        setCardName(getId());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mRows.clear();
        for (Settings setting : getSettings()) {
            TextView row = new TextView(context);
            row.setText(getTitle(setting));
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(setting.getIconRes(), 0, 0, 0);
            row.setCompoundDrawablePadding(24);
            row.setPadding(48, 32, 48, 32);
            layout.addView(row);
            mRows.put(setting, row);
        }
        GearCard card = new GearCard(getId(), getPriority());
        card.cardView = layout;
        updateVisibility();
        Set<GearCard> cards = new HashSet<>();
        cards.add(card);
        return cards;
    }

    static String getTitle(Settings setting) {
        String words = setting.name().replace('_', ' ').toLowerCase(Locale.ROOT);
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    /** Whether the entry shows in the watch's state: 0 not connected, 2 remote, power saving. */
    static boolean isShown(Settings setting, int connectedType, boolean upsMode) {
        if (connectedType == 0) {
            return setting.shouldDisplayWhenDisconnected();
        }
        if (connectedType == 2) {
            return setting.shouldDisplayWhenRemotelyConnected();
        }
        return !upsMode || setting.shouldDisplayInUPSMode();
    }

    /** Shows the entries that fit the watch's current state and hides the rest. */
    protected void updateVisibility() {
        SettingsCardInterface.Presenter presenter = getSettingsCardPresenter();
        if (presenter == null) {
            return;
        }
        presenter.initConnectedValue();
        for (Map.Entry<Settings, TextView> row : mRows.entrySet()) {
            boolean shown = isShown(row.getKey(), presenter.getConnectedType(), presenter.isUPSMode());
            row.getValue().setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    protected TextView getRow(Settings setting) {
        return mRows.get(setting);
    }
}
