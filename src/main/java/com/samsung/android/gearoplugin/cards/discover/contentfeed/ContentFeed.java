package com.samsung.android.gearoplugin.cards.discover.contentfeed;

/**
 * A Discover content-feed card: ContentFeedHelper hands it its promotions, or tells it that they
 * are loading or could not be had.
 */
public interface ContentFeed {
    interface View<T> {
        void setAdapter(T promotions);

        void setLoadingCase();

        void setErrorCase(int errorType);
    }
}
