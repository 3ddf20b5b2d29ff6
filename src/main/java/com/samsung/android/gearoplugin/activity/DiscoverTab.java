package com.samsung.android.gearoplugin.activity;

import android.content.Context;

/**
 * Contract of the main screen's discover tab: the presenter follows the watch connection; the
 * view shows the matching state.
 */
public interface DiscoverTab {
    interface View {
        Context getViewContext();

        void setPresenter(Presenter presenter);

        void showConnectedStatus();

        void showConnectedUPSStatus();

        void showDisconnectedStatus();

        void showFullSyncStatus();
    }

    interface Presenter {
        void prepare();

        void start();

        void cleanup();

        void onDestroy();

        /**
         * The result of an activity the tab started.
         */
        void result(int requestCode, int resultCode);
    }
}
