package com.samsung.android.gearoplugin.activity;

import android.content.Context;

/**
 * Contract of the main screen's info tab: the presenter follows the watch connection and full
 * sync; the view shows the matching state.
 */
public interface InfoTab {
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

        void updateConnectionStatus();

        void initAfterHMConnected(Context context);
    }
}
