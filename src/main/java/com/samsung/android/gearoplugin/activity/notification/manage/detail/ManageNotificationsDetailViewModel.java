package com.samsung.android.gearoplugin.activity.notification.manage.detail;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.PredefineAppUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This is the ManageNotificationsDetailViewModel class
 */
public class ManageNotificationsDetailViewModel extends AndroidViewModel {
    private static final String TAG = "ManageNotificationsDetailViewModel";
    private MutableLiveData<AppData> appDataLiveData;
    private DataRepository dataRepository;
    private String packageName;
    private Runnable removeAppsObserver;

    /**
     * Constructor of the ManageNotificationsDetailViewModel class
     * @param application application
     */
    public ManageNotificationsDetailViewModel(Application application) {
        super(application);

        dataRepository = DataRepository.getInstance();
        appDataLiveData = new MutableLiveData<>();
    }

    /**
     * Set package name
     * @param packageName package name
     */
    void setPackageName(String packageName) {
        // Call this before any setter that uses packageName. Each call replaces the previous
        // repository observer.
        this.packageName = packageName;
        registerDataObservers();
    }

    /**
     * Watches the repository's full app list with no lifecycle owner. On each change it posts the
     * first entry whose original package equals packageName, ignoring case. If nothing matches,
     * appDataLiveData keeps its previous value.
     */
    private void registerDataObservers() {
        if (removeAppsObserver != null) {
            removeAppsObserver.run();
        }
        removeAppsObserver = observeAppsForever(dataRepository.getAllAppsData(false),
                appDataList -> {
                    if (appDataList != null) {
                        for (AppData appData : appDataList) {
                            NotificationApp notificationApp = appData.getApp().getAppData();

                            // Virtual apps are matched by their real package name, so a detail
                            // page opened for a package also finds its virtual entry.
                            String originPackageName = (notificationApp.isVirtualApp()) ?
                                    notificationApp.getRealPackageName() : notificationApp.getPackageName();

                            // A null packageName never matches here, because
                            // equalsIgnoreCase(null) returns false.
                            if (originPackageName.equalsIgnoreCase(packageName)) {
                                // postValue may be called from any thread. Observers receive the
                                // value later on the main thread.
                                appDataLiveData.postValue(appData);
                                // Returns from the lambda only, which stops the scan at the first
                                // match.
                                return;
                            }
                        }
                    }
                });
    }

    private <T> Runnable observeAppsForever(LiveData<T> liveData, Observer<T> observer) {
        liveData.observeForever(observer);
        return () -> liveData.removeObserver(observer);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (removeAppsObserver != null) {
            removeAppsObserver.run();
            removeAppsObserver = null;
        }
    }

    /**
     * Get the app data live data
     *
     * @return app data live data
     */
    MutableLiveData<AppData> getAppData() {
        return appDataLiveData;
    }

    /**
     * Set the notification style
     *
     * @param isOpenStyle True if the notification style is open, False otherwise
     */
    void setNotificationStyleOnWatch(boolean isOpenStyle) {
        DataRepository.getInstance().setNotificationStyleOnWatch(packageName, isOpenStyle);
    }

    /**
     * set the app alert style
     *
     * @param alertStyle alert style
     */
    void setAppAlertStyle(int alertStyle) {
        DataRepository.getInstance().setAppAlertStyle(packageName, alertStyle);
    }

    /**
     * set the app alert on/off
     *
     * @param isOn True if it's on, False otherwise
     */
    void setAppAlertOnOff(String packageName, boolean isOn) {
        // Uses the packageName argument, not the one stored by setPackageName.
        DataRepository.getInstance().setAppAlertOnOff(packageName, isOn, true);
    }

    /**
     * set the app alert sound
     *
     * @param selectedIndex selected index
     */
    void setAppAlertSound(int selectedIndex) {
        DataRepository.getInstance().setAppAlertSound(packageName, selectedIndex);
    }

    /**
     * set the app alert vibration
     *
     * @param selectedIndex selected index
     */
    void setAppAlertVibration(int selectedIndex) {
        DataRepository.getInstance().setAppAlertVibration(packageName, selectedIndex);
    }

    /**
     * set the marked app
     *
     * @param appData app data
     * @param isOn On/Off
     */
    void setAppMarked(AppData appData, boolean isOn) {
        DataRepository.getInstance().setMarkedApp(appData.getApp().getAppData(),
                isOn, true);
    }

    private ArrayList<String> getItemListFromHostManager(Context context, int type) {
        return HostManagerUtils.getListItem(context, type);
    }

    /**
     * get the sound item list
     *
     * @param context context
     * @param isDetailPage True: Detail page, False: AppList page
     * @return sound item list
     */
    ArrayList<String> getSoundItemList(Context context, boolean isDetailPage) {
        ArrayList<String> itemList = new ArrayList<>();
        ArrayList<String> soundArray = getItemListFromHostManager(context, 4);

        // The detail page shows a plain default label. The app-list page names the sound currently
        // chosen in the global sound setting.
        if (isDetailPage) {
            itemList.add(context.getString(R.string.alert_style_default_notification_sound));
        } else {
            int selectedIndex = 0;
            try {
                // If the stored value is missing or not a number, the index falls back to 0 and
                // the error is logged.
                selectedIndex = Integer.parseInt(getSoundSettings().getNotificationSound());
            } catch (Exception e) {
                NSLog.e(TAG, "getSoundItemList", e.getMessage());
            }
            itemList.add(context.getString(R.string.alert_style_default_notification_sound_ps,
                    soundArray.get(selectedIndex)));
        }

        // The result is the default entry followed by every sound. List position i + 1 therefore
        // maps to sound index i, so three sounds give four items.
        itemList.addAll(soundArray);
        return itemList;
    }

    /**
     * get the vibration item list
     *
     * @param context context
     * @param isDetailPage True: Detail page, False: AppList page
     * @return vibration item list
     */
    ArrayList<String> getVibrationItemList(Context context, boolean isDetailPage) {
        ArrayList<String> itemList = new ArrayList<>();
        ArrayList<String> vibrationArray = HostManagerUtils.getNotificationVibrationFromHostManager(context);

        if (isDetailPage) {
            itemList.add(context.getString(R.string.alert_style_default_notification_vibration));
        } else {
            int selectedIndex = 0;
            try {
                // If the setting cannot be read, the index falls back to 0 and the error is
                // logged.
                selectedIndex = getSoundSettings().getNotificationVibration().getSelectedIndex();
            } catch (Exception e) {
                NSLog.e(TAG, "getVibrationItemList", e.getMessage());
            }
            itemList.add(context.getString(R.string.alert_style_default_notification_vibration_ps,
                    vibrationArray.get(selectedIndex)));
        }

        // Same layout as the sound list: the default entry comes first, so vibration index i sits
        // at position i + 1.
        itemList.addAll(vibrationArray);
        return itemList;
    }

    /**
     * check if alert settings is supported
     *
     * @return True if it is, False otherwise
     */
    boolean isSupportAlertSettings(String pkgName) {
        // Both conditions must hold: the repository's version check and the predefined-app check
        // for this package.
        return dataRepository.isOverTizen5point5() &&
                PredefineAppUtil.isSupportAlertSettingsApp(pkgName);
    }

    private SoundSetting getSoundSettings() {
        return HostManagerInterface.getInstance().getSoundSetting();
    }

    /**
     * check if the speaker is supported
     *
     * @param context context
     * @return True: supports speaker / False: not
     */
    boolean isSupportSpeaker(Context context) {
        return Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(context),
                "speaker");
    }
}
