package com.samsung.android.gearoplugin.cards.discover.featured;

import android.content.Context;

import com.samsung.android.hostmanager.aidl.WatchFacePromotion;

/**
 * The featured watch faces' presenter for the watch-face category card: FeaturedWatchPresenter,
 * made with the card's list type (0, the featured watch faces).
 */
public class FeaturedPresenter extends FeaturedWatchPresenter {
    public FeaturedPresenter(FeaturedInterface.View<WatchFacePromotion> view, Context context, int type) {
        super(view, context);
    }
}
