package com.samsung.android.gearoplugin.activity.notification.repository;

/**
 * What the notification data repository is told by its broadcast receiver: which of the host's
 * notification data changed.
 */
public interface DataRepositoryInterface {
    void onAppListUpdated();

    void onHistoryUpdated();

    void onSettingsUpdated();

    void onPowerSavingModeUpdated(boolean isEnabled);

    /**
     * Any other watched broadcast, by its action.
     */
    void onNotified(String intentAction);

    /**
     * The repository is let go: it drops its observers and its device.
     */
    void onDestroyed();
}
