package com.samsung.android.gearoplugin.cards.discover.featured;

/**
 * The featured cards' name for the featured view/presenter pair: View and Presenter are those of
 * com.samsung.android.gearoplugin.activity.watchapps.featuredapps.FeaturedInterface.
 */
public interface FeaturedInterface extends com.samsung.android.gearoplugin.activity.watchapps.featuredapps.FeaturedInterface {
}
