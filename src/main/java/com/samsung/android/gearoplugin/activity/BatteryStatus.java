package com.samsung.android.gearoplugin.activity;

/**
 * Contract of the watch battery indicator: the presenter follows the battery level, charging and
 * power saving broadcasts; the view draws them.
 */
public interface BatteryStatus {
    interface View {
        void setPresenter(Presenter presenter);

        void deviceConnected();

        void deviceDisconnected();

        void refreshBatteryStatus();

        void setBatteryIconImage(int batteryLevel, int isCharging);

        void showConnectedUPSStatus();
    }

    interface Presenter {
        void start();

        void getBatteryStatus();

        boolean getUPSMode();

        boolean getIsSupportBatteryUsage();

        void onDestroy();
    }
}
