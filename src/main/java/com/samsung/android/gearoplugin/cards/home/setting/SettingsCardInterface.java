package com.samsung.android.gearoplugin.cards.home.setting;

/**
 * The home settings cards' presenter: the watch's connection state that decides which settings
 * each card shows.
 */
public interface SettingsCardInterface {
    interface Presenter {
        /** Reads the watch's connection and power saving state again. */
        void initConnectedValue();

        void setDeviceId(String deviceId);

        void onDestroy();

        /** 0 not connected, 1 on Bluetooth, 2 connected remotely. */
        int getConnectedType();

        boolean isUPSMode();
    }
}
