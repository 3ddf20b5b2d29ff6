/*
 * Supplies the app list for the manage-notifications screen. It subscribes to the repository's
 * notify, all-apps, most-recent, most-frequent and new-apps LiveData with observeForever. When one
 * of them fires for the active filter, it re-reads the matching repository value and posts it to
 * appListLiveData for the screen to observe. currentFilter is shared state: loadAppList records
 * it, and the three sorted-list observers react only when it matches them. Allowed and Blocked are
 * derived from the all-apps list, and beforeData keeps the last such result; registerDataObservers
 * must be called before any updates arrive.
 */
package com.samsung.android.gearoplugin.activity.notification.manage;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants.AppListFilter;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.Utils;

import java.util.ArrayList;

public class ManageNotificationsViewModel extends AndroidViewModel {

    private static final String TAG = "ManageNotificationsViewModel";

    /**
     * Filter last passed to loadAppList; it starts as MostRecent, so most-recent updates are shown
     * before any explicit load.
     */
    AppListFilter currentFilter = AppListFilter.MostRecent;

    private MutableLiveData<ArrayList<AppData>> appListLiveData;
    private DataRepository dataRepository;
    /**
     * Result of the last Allowed/Blocked computation; while the filter stays the same, later
     * refreshes keep only apps whose package names appear here.
     */
    private ArrayList<AppData> beforeData = new ArrayList<>();
    private Observer<Object> notifyDataObserver;
    private Observer<Object> allAppsDataObserver;
    private Observer<Object> mostRecentAppsDataObserver;
    private Observer<Object> mostFrequentAppsDataObserver;
    private Observer<Object> newAppsDataObserver;

    public ManageNotificationsViewModel(Application application) {
        super(application);
        dataRepository = DataRepository.getInstance();
        appListLiveData = new MutableLiveData<>();
    }

    /**
     * observeForever is not tied to a lifecycle, so the previous listeners are removed first and
     * the current ones are removed again in onCleared.
     */
    void registerDataObservers() {
        removeDataObservers();
        // Only the blocked-from-watch action reloads the current filter; any other notify action
        // is just logged.
        dataRepository.getNotifyData().observeForever(notifyDataObserver = action -> {
            NSLog.d(TAG, "registerDataObservers::getNotifyData", String.valueOf(action));

            boolean loadAppList = "android.intent.action.GEAR_APP_BLOCKED_FROM_GEAR".equals(action);
            if (loadAppList) {
                loadAppList(currentFilter);
            }
        });

        // Any change to the all-apps data reloads whatever filter is current, because All, Allowed
        // and Blocked are all built from this list.
        dataRepository.getAllAppsData(false).observeForever(allAppsDataObserver = allAppsData -> {
            loadAppList(currentFilter);
        });

        dataRepository.getMostRecentAppsData(false).observeForever(mostRecentAppsDataObserver = allAppsData -> {
            if (currentFilter == AppListFilter.MostRecent) {
                loadAppList(AppListFilter.MostRecent);
            }
        });

        dataRepository.getMostFrequentAppsData(false).observeForever(mostFrequentAppsDataObserver = allAppsData -> {
            if (currentFilter == AppListFilter.MostFrequent) {
                loadAppList(AppListFilter.MostFrequent);
            }
        });

        dataRepository.getNewAppsData(false).observeForever(newAppsDataObserver = allAppsData -> {
            if (currentFilter == AppListFilter.RecentlyInstalled) {
                loadAppList(AppListFilter.RecentlyInstalled);
            }
        });
    }

    private void removeDataObservers() {
        // notifyDataObserver acts as the flag for the whole set: all five observers are registered
        // together, and nulling this one makes a repeated call do nothing.
        if (notifyDataObserver != null) {
            dataRepository.getNotifyData().removeObserver(notifyDataObserver);
            dataRepository.getAllAppsData(false).removeObserver(allAppsDataObserver);
            dataRepository.getMostRecentAppsData(false).removeObserver(mostRecentAppsDataObserver);
            dataRepository.getMostFrequentAppsData(false).removeObserver(mostFrequentAppsDataObserver);
            dataRepository.getNewAppsData(false).removeObserver(newAppsDataObserver);
            notifyDataObserver = null;
        }
    }

    @Override
    protected void onCleared() {
        removeDataObservers();
        super.onCleared();
    }

    MutableLiveData<ArrayList<AppData>> getAppList() {
        return appListLiveData;
    }

    void loadAppList(AppListFilter filter) {
        // changed is computed before currentFilter is overwritten; it tells the Allowed/Blocked
        // path whether to classify apps again or reuse beforeData.
        boolean changed = currentFilter != filter;
        currentFilter = filter;

        switch (currentFilter) {
            case MostRecent:
                loadRecentlyReceivedAppList();
                break;
            case MostFrequent:
                loadMostFrequentAppList();
                break;
            case RecentlyInstalled:
                loadRecentlyInstalledAppList();
                break;
            case Allowed:
            case Blocked:
                loadEnabledOrBlockedAppList(changed);
                break;
            case All:
            default:
                loadShowAllAppList();
        }
    }

    private void loadRecentlyReceivedAppList() {
        // The sorted lists are posted exactly as the repository holds them, which is null if that
        // LiveData has no value yet; postValue delivers the value on the main thread.
        ArrayList<AppData> mostRecentArrayList = (ArrayList<AppData>) dataRepository.getMostRecentAppsData(false).getValue();
        appListLiveData.postValue(mostRecentArrayList);
    }

    private void loadMostFrequentAppList() {
        ArrayList<AppData> mostFrequentArrayList = (ArrayList<AppData>) dataRepository.getMostFrequentAppsData(false).getValue();
        appListLiveData.postValue(mostFrequentArrayList);
    }

    private void loadRecentlyInstalledAppList() {
        ArrayList<AppData> recentlyInstalledArrayList = (ArrayList<AppData>) dataRepository.getNewAppsData(false).getValue();
        appListLiveData.postValue(recentlyInstalledArrayList);
    }

    private void loadEnabledOrBlockedAppList(boolean changed) {
        ArrayList<AppData> sourceList = getEnabledOrBlockedAppList(changed);
        appListLiveData.postValue(sourceList);
    }

    private void loadShowAllAppList() {
        // Copying into a new list means the All filter never posts null, even when the repository
        // value is null or empty.
        ArrayList<AppData> sourceList = new ArrayList<>();
        ArrayList<AppData> appListAllAppsData = getAllAppsData();
        if (appListAllAppsData != null && appListAllAppsData.size() > 0) {
            sourceList.addAll(appListAllAppsData);
        }
        appListLiveData.postValue(sourceList);
    }

    /**
     * Returns true at the first watch app found; a null or empty list gives false.
     */
    boolean hasWatchApp(ArrayList<AppData> appDataList) {
        if (appDataList != null && appDataList.size() > 0) {
            for (AppData appData : appDataList) {
                if (appData.isWatchApp()) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean findApp(String packageName) {
        // Package names are compared ignoring case.
        if (beforeData.size() > 0) {
            for (AppData findAppData : beforeData) {
                if (findAppData.getPackageName().equalsIgnoreCase(packageName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Example: switching from All to Blocked sets changed, so every app is classified. A later
     * refresh while still on Blocked skips classification and keeps only apps already in
     * beforeData, so an app that was just allowed stays listed until the filter changes.
     */
    private ArrayList<AppData> getEnabledOrBlockedAppList(boolean changed) {
        ArrayList<AppData> sourceList = new ArrayList<>();
        boolean condition = currentFilter == AppListFilter.Allowed;

        ArrayList<AppData> allAppList = getAllAppsData();
        if (allAppList != null && allAppList.size() > 0) {
            if (changed || beforeData.size() == 0) {
                for (AppData appData : allAppList) {
                    // Apps that show an on/off status are matched on their alert-settings flag, so
                    // Allowed takes on and Blocked takes off.
                    if (appData.isNeedShowAppIsOnOffStatus()) {
                        boolean appIsOnOff = appData.getAlertSettings().isAppIsOnOff();
                        if (appIsOnOff == condition) {
                            sourceList.add(appData);
                        }
                    } else if (Utils.isNotificationEnabledFromSettings(getApplication(), appData.getApp().getAppData())) {
                        if (appData.getMark() == condition) {
                            sourceList.add(appData);
                        }
                    } else {
                        // Blocked from App's Notification Settings
                        if (currentFilter == AppListFilter.Blocked) {
                            sourceList.add(appData);
                        }
                    }
                }
            } else {
                for (AppData appData : allAppList) {
                    if (findApp(appData.getPackageName())) {
                        sourceList.add(appData);
                    }
                }
            }
        }
        // beforeData is replaced on every call; an empty result empties it, so the next call
        // classifies again.
        beforeData.clear();
        beforeData.addAll(sourceList);
        return sourceList;
    }

    public ArrayList<AppData> getAllAppsData() {
        try {
            // Any exception, for example a value that is not an ArrayList, is logged and replaced
            // by an empty list; a null value is still returned as null.
            return (ArrayList<AppData>) dataRepository.getAllAppsData(false).getValue();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    void setIsSearchMode(boolean value) {
        // Leaving search mode reloads the current filter; entering it changes nothing.
        if (!value) {
            loadAppList(currentFilter);
        }
    }

    boolean checkSelectAllSwitchStatus(Context context, ArrayList<AppData> appDataList) {
        int allAppCount = NotificationUtil.getTotalAppCount(context, appDataList);
        int markAppCount = NotificationUtil.getMarkAppCount(context, appDataList);
        NSLog.v(TAG, "checkSelectAllSwitchStatus", markAppCount + "/" + allAppCount);

        // The select-all switch is on only when every counted app is marked: 5 of 5 gives true, 4
        // of 5 gives false, and 0 of 0 also gives true.
        if (markAppCount == allAppCount) {
            return true;
        }
        return false;
    }
}
