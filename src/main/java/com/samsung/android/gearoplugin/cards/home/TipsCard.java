package com.samsung.android.gearoplugin.cards.home;

/**
 * The home screen's tips: a tip view (TipView) tells its TipsVisibilitylistener when it shows or
 * closes, so that the card around it can show or hide.
 */
public final class TipsCard {
    private TipsCard() {
    }

    public interface TipsVisibilitylistener {
        void onVisibilityChanged(boolean visible);
    }
}
