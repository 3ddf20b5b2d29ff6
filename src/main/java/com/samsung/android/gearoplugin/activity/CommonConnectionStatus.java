package com.samsung.android.gearoplugin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Window;

/**
 * Contract of the watch status card: the presenter follows the watch's connection, battery and
 * reset state; the view shows them and the connect button.
 */
public interface CommonConnectionStatus {
    interface View {
        Context getViewContext();

        Window getViewWindow();

        void setPresenter(Presenter presenter);

        void showConnectedStatus();

        void showDisconnectedStatus();

        void showFullSyncStatus();

        void setBatteryData(String batteryData);

        void setDeviceStatusIcon(Bitmap icon);

        void showGearResetPopup();

        void showFirstConnectionPopup();

        void showFotaProgressDialog();

        void restartActivity(String deviceId);

        void startActivity(Intent intent);

        void startActivityForResult(Intent intent, int reqId);

        /**
         * A watch mode shown on the card (e.g. "ups_mode") changed.
         */
        void settingValueChanged(String modeChanged);
    }

    interface Presenter {
        void prepare();

        void start();

        void cleanup();

        void destroy();

        void connect(int requestType);

        void connectAfterGearReset();

        void resetGear();

        void cancelResetGear();

        void getBatteryUsageData();

        boolean getUPSMode();
    }
}
