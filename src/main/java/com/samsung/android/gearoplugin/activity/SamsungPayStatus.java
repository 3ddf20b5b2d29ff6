package com.samsung.android.gearoplugin.activity;

import java.util.HashMap;

/**
 * Contract of the Samsung Pay status card: the presenter fetches the watch's pay status and last
 * transaction, the view shows them.
 */
public interface SamsungPayStatus {
    enum Status {
        InProgress, NeedToInstall, LastTransaction, NoTransactionData, NoSamsungPayUser, NoCard, Exception
    }

    interface View {
        void setPresenter(Presenter presenter);

        void setStatusAndData(Status status, HashMap<String, String> data);

        /** The watch connected or disconnected. */
        void deviceConnected();

        void deviceDisconnected();
    }

    interface Presenter {
        void start();

        void getSamsungPayStatus();

        void onDestroy();
    }
}
