package com.samsung.android.gearoplugin.searchable.view;

import android.content.Intent;

/**
 * The search screen and its presenter.
 */
public interface SearchResult {

    interface View {
        void setPresenter(Presenter presenter);

        void isInitialViewVisible(boolean isInitialViewVisible);

        void isHistoryViewVisible(boolean isHistoryViewVisible);

        void saveSearchQuery(String searchQuery);

        void setViewData(ViewData itemData, int priority);

        void removeView(int priority);

        void removeAllView();

        void setCandidateQuery(String searchQuery);

        void hideCandidateQueryView();

        void onRootActivityItemClick(Intent data);

        void onConditionalItemClick(Intent data);

        void onTouchListenerFromPresenter();

        void checkConditionAndShowEmptyResult();
    }

    interface Presenter {
        void start();

        void startSearch(String query);

        void destroy();
    }
}
