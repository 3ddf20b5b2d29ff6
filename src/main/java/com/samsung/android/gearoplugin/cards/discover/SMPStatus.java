package com.samsung.android.gearoplugin.cards.discover;

import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;

/**
 * The marketing (SMP) card and its presenter, which follows the watch's connection.
 */
public interface SMPStatus {
    interface View extends BaseView<Presenter> {
        void deviceConnected();

        void deviceDisconnected();
    }

    interface Presenter extends BasePresenter {
        void onDestroy();
    }
}
