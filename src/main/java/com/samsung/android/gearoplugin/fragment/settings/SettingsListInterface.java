package com.samsung.android.gearoplugin.fragment.settings;

import com.samsung.android.gearoplugin.cards.home.setting.Settings;

/**
 * The watch-settings list: its screen (View) and the presenter that tells it the watch's state.
 */
public interface SettingsListInterface {
    interface View {
        void deviceConnected();

        void deviceDisconnected();

        void upsModeOn();

        void scsModeOn();

        void onMirroringMenuVisibilityUpdate(Settings settings);
    }

    interface Presenter {
        void setDeviceId(String deviceId);

        void initConnectedValue();

        void onDestroy();

        void start(View view);

        boolean isConnectedWithDevice();

        void updateUPSMode();

        boolean getUPSMode();
    }
}
