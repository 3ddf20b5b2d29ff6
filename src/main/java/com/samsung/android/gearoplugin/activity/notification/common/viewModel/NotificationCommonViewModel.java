/*
 * Keeps the latest notification settings, power-saving status and two app lists from the
 * DataRepository singleton for notification screens. Callers start the feeds with
 * registerDataObservers (settings and power saving) and registerAppListDataObserver (new and
 * most-recent apps); until then the output fields hold no value. App lists are cut to their first
 * five entries and their sizes logged before posting. The cached values also drive the synchronous
 * helpers, such as getHints, whose buttons depend on the last delivered power-saving status.
 */
package com.samsung.android.gearoplugin.activity.notification.common.viewModel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures.HMDnDModeFragment;
import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.gearoplugin.activity.setting.items.HintButtonInfo;
import com.samsung.android.gearoplugin.activity.setting.textinput.SAQuickMessageListActivity;
import com.samsung.android.gearoplugin.watchface.view.WfWatchfacesSettingsFragment;
import com.samsung.android.hostmanager.aidl.NotificationSettings;

import java.util.ArrayList;

/**
 * Mirrors repository LiveData into this ViewModel's own LiveData, so screens observe these fields
 * and not the repository. Observers added here with observeForever are removed in onCleared.
 */
public class NotificationCommonViewModel extends AndroidViewModel {

    /**
     * Fetched once in the constructor; all four source LiveData objects and the version check in
     * isSupportNotificationIndicatorInWatchFaceMenu come from it.
     */
    private DataRepository dataRepository;

    /**
     * Output fields are written only through postValue, so a new value reaches the main thread
     * later and getValue can still return the previous value just after a source changes.
     */
    private MutableLiveData<Boolean> powerSavingModeStatusLiveData;

    private MutableLiveData<NotificationSettings> settingsLiveData;

    private MutableLiveData<ArrayList<AppData>> newAppsLiveData;
    private MutableLiveData<ArrayList<AppData>> recentReceivedAppLiveData;

    /**
     * These hold the repository LiveData each observer is attached to, so that exact instance can
     * be detached when the observer is registered again and in onCleared. Each stays null until
     * its register method runs.
     */
    private LiveData<NotificationSettings> settingsSource;
    private LiveData<ArrayList<AppData>> newAppsSource;
    private LiveData<ArrayList<AppData>> mostRecentAppsSource;
    private LiveData<Boolean> powerSavingModeStatusSource;

    /**
     * Observers are kept in final fields so the same instance goes to observeForever and to
     * removeObserver; a new lambda on each call could never be removed. Settings are passed
     * through unchanged.
     */
    private final Observer<NotificationSettings> settingsObserver =
            notificationSettings -> settingsLiveData.postValue(notificationSettings);
    private final Observer<ArrayList<AppData>> newAppsObserver = this::loadNewAppsData;
    private final Observer<ArrayList<AppData>> mostRecentAppsObserver = this::loadRecentReceivedAppsData;
    /**
     * A null status is posted as false, so this path never posts null into
     * powerSavingModeStatusLiveData.
     */
    private final Observer<Boolean> powerSavingModeStatusObserver = powerSavingModeStatus ->
            powerSavingModeStatusLiveData.postValue(powerSavingModeStatus != null ? powerSavingModeStatus : false);

    public NotificationCommonViewModel(Application application) {
        super(application);
        this.dataRepository = DataRepository.getInstance();
        this.powerSavingModeStatusLiveData = new MutableLiveData<>();
        this.settingsLiveData = new MutableLiveData<>();
        this.newAppsLiveData = new MutableLiveData<>();
        this.recentReceivedAppLiveData = new MutableLiveData<>();
    }

    /**
     * Covers only settings and power saving; the app-list feeds need registerAppListDataObserver.
     * Calling it again, for example on every resume, is allowed because each register method first
     * detaches its previous source.
     */
    public void registerDataObservers() {
        registerSettingsDataObserver();
        registerPowerSavingModeStatusDataObserver();
    }

    private void registerSettingsDataObserver() {
        // observeForever has no lifecycle owner, so the previous observer is removed here and
        // the current one in onCleared.
        if (settingsSource != null) {
            settingsSource.removeObserver(settingsObserver);
        }
        settingsSource = dataRepository.getSettingsData(false);
        settingsSource.observeForever(settingsObserver);
    }

    public void registerAppListDataObserver() {
        registerNewAppsDataObserver();
        registerMostRecentAppsDataObserver();
    }

    private void registerNewAppsDataObserver() {
        if (newAppsSource != null) {
            newAppsSource.removeObserver(newAppsObserver);
        }
        newAppsSource = dataRepository.getNewAppsData(false);
        newAppsSource.observeForever(newAppsObserver);
    }

    private void registerMostRecentAppsDataObserver() {
        if (mostRecentAppsSource != null) {
            mostRecentAppsSource.removeObserver(mostRecentAppsObserver);
        }
        mostRecentAppsSource = dataRepository.getMostRecentAppsData(false);
        mostRecentAppsSource.observeForever(mostRecentAppsObserver);
    }

    private void registerPowerSavingModeStatusDataObserver() {
        if (powerSavingModeStatusSource != null) {
            powerSavingModeStatusSource.removeObserver(powerSavingModeStatusObserver);
        }
        // Passes true to the repository where the other three sources pass false.
        powerSavingModeStatusSource = dataRepository.getPowerSavingModeStatusData(true);
        powerSavingModeStatusSource.observeForever(powerSavingModeStatusObserver);
    }

    /**
     * Without these removals the repository LiveData would keep holding this ViewModel's observers
     * after it is cleared, and they would keep posting into its fields.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (settingsSource != null) {
            settingsSource.removeObserver(settingsObserver);
        }
        if (newAppsSource != null) {
            newAppsSource.removeObserver(newAppsObserver);
        }
        if (mostRecentAppsSource != null) {
            mostRecentAppsSource.removeObserver(mostRecentAppsObserver);
        }
        if (powerSavingModeStatusSource != null) {
            powerSavingModeStatusSource.removeObserver(powerSavingModeStatusObserver);
        }
    }

    public LiveData<NotificationSettings> getSettingsData() {
        return this.settingsLiveData;
    }

    /**
     * Unlike the other getters this exposes the mutable type, so callers can also set the value
     * directly.
     */
    public MutableLiveData<ArrayList<AppData>> getNewAppsData() {
        return this.newAppsLiveData;
    }

    public LiveData<ArrayList<AppData>> getRecentReceivedAppsData() {
        return this.recentReceivedAppLiveData;
    }

    public LiveData<Boolean> getPowerSavingModeStatusData() {
        return this.powerSavingModeStatusLiveData;
    }

    /**
     * Reads the last delivered value and returns false both before any status arrives and when
     * power saving is off.
     */
    public boolean isCurrentPowerSavingModeStatus() {
        return powerSavingModeStatusLiveData != null && powerSavingModeStatusLiveData.getValue() != null
                ? powerSavingModeStatusLiveData.getValue() : false;
    }

    /**
     * Copies apps in iteration order and stops at five. For example, 8 apps give a list of the
     * first 5 and log "5"; null or empty input posts an empty list, never null, and logs "0".
     */
    private void loadNewAppsData(ArrayList<AppData> newApps) {
        ArrayList<AppData> recentApps = new ArrayList<>();
        if (null != newApps && newApps.size() > 0) {
            for (AppData app : newApps) {
                recentApps.add(app);

                // keep at most 5 items
                if (recentApps.size() == 5) {
                    break;
                }
            }
        }

        // Logs the size of the trimmed list, not of the repository list.
        NotificationLoggingUtils.saveSALogForRecentlyInstalledApps(getApplication(), String.valueOf(recentApps.size()));

        newAppsLiveData.postValue(recentApps);
    }

    /**
     * Same five-item cut and empty-list rule as loadNewAppsData, applied to the most-recent list
     * and logged separately.
     */
    private void loadRecentReceivedAppsData(ArrayList<AppData> mostRecentApps) {
        ArrayList<AppData> recentApps = new ArrayList<>();
        if (null != mostRecentApps && mostRecentApps.size() > 0) {
            for (AppData app : mostRecentApps) {
                recentApps.add(app);

                // keep at most 5 items
                if (recentApps.size() == 5) {
                    break;
                }
            }
        }

        NotificationLoggingUtils.saveSALogForRecentlySentNotifications(getApplication(), String.valueOf(recentApps.size()));

        recentReceivedAppLiveData.postValue(recentApps);
    }

    /**
     * False until settings have been delivered; after that, the main on/off flag from
     * NotificationSettings.isOn.
     */
    public boolean getMainSettingValue() {
        return settingsLiveData != null && settingsLiveData.getValue() != null ? settingsLiveData.getValue().isOn() : false;
    }

    /**
     * 0 before the first delivery and at most 5 afterwards, because of the cut in loadNewAppsData.
     */
    public int getNewAppsDataSize() {
        return newAppsLiveData != null && newAppsLiveData.getValue() != null ? newAppsLiveData.getValue().size() : 0;
    }

    public int getRecentReceivedAppsDataSize() {
        return recentReceivedAppLiveData != null && recentReceivedAppLiveData.getValue() != null ? recentReceivedAppLiveData.getValue().size() : 0;
    }

    /**
     * The quick-responses hint is always first. Do not disturb and notification indicator are
     * added only when the cached power-saving status is not true, and the indicator also needs the
     * repository check. For example, power saving on gives 1 hint; off with the check passing
     * gives 3.
     */
    public ArrayList<HintButtonInfo> getHints() {
        ArrayList<HintButtonInfo> hintButtonInfos = new ArrayList<>();

        hintButtonInfos.add(new HintButtonInfo(getApplication().getString(R.string.setting_manage_quick_responses),
                SAQuickMessageListActivity.class, intent -> {
            intent.putExtra("quickMessageType", "text_template");
        }));

        if (!isCurrentPowerSavingModeStatus()) {
            hintButtonInfos.add(new HintButtonInfo(getApplication().getString(R.string.do_not_disturb_title_text),
                    HMDnDModeFragment.class, "214", 1120L, "RelativeLink_SoundVibration_to_DND", intent -> {
                intent.putExtra("open", "do_not_disturb");
            }));

            if (isNeedToAddNotificationIndicator()) {
                hintButtonInfos.add(new HintButtonInfo(getApplication().getString(R.string.setting_notification_indicator),
                        WfWatchfacesSettingsFragment.class, null));
            }
        }

        return hintButtonInfos;
    }

    public boolean isLockScreenDisabled() {
        return NotificationUtil.isLockScreenDisabled(getApplication());
    }

    private boolean isNeedToAddNotificationIndicator() {
        return isSupportNotificationIndicatorInWatchFaceMenu();
    }

    /**
     * Delegates entirely to the repository's isOverTizen5point5 result.
     */
    public boolean isSupportNotificationIndicatorInWatchFaceMenu() {
        return dataRepository.isOverTizen5point5();
    }
}
