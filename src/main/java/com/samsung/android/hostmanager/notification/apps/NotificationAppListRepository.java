/*
 * Holds the notification app list for one paired watch in memory, in four maps keyed by user id
 * and package name (alert, more, normal and watch app), plus a map from a watch package name to
 * the phone app whose meta data names it. loadAppListFromDb empties everything and asks the
 * NotificationHandler to fill each map object, and prepare then pushes marked status and alert
 * settings out to the watch. Add, remove, update and save requests go to the same handler, each
 * carrying backupRunnable. Per-app alert settings live in NotificationAlertSettingsRepository, and
 * the email, call and number-sync methods move, add or grey out entries across the types.
 */
package com.samsung.android.hostmanager.notification.apps;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.NotificationHandler;
import com.samsung.android.hostmanager.notification.apps.util.CloneUtil;
import com.samsung.android.hostmanager.notification.apps.util.NotificationAppListUtil;
import com.samsung.android.hostmanager.notification.database.history.HistoryRoomDataBase;
import com.samsung.android.hostmanager.notification.database.history.recentlyInstalled.RecentlyInstalledHistory;
import com.samsung.android.hostmanager.notification.define.NSConstants;
import com.samsung.android.hostmanager.notification.define.PredefineAppList;
import com.samsung.android.hostmanager.notification.util.BackUpAndRestoreUtil;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;
import com.samsung.android.hostmanager.notification.util.CscUtil;
import com.samsung.android.hostmanager.notification.util.MessageHandlerUtil;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.PackageUtil;
import com.samsung.android.hostmanager.notification.util.PredefineAppUtil;
import com.samsung.android.hostmanager.notification.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class NotificationAppListRepository {

    private static final String TAG = "NotificationAppListRepository";

    private Context context;
    private NotificationHandler handler;
    private NotificationAlertSettingsRepository alertSettingsRepository;
    private NotificationAppListManagerInterface managerInterface;
    /**
     * Id of the watch this list belongs to; passed on to CSC lookup, number-sync checks and every
     * JSON send.
     */
    private String deviceId;

    /**
     * Type 1 entries; like the other three type maps it is keyed by (userId, packageName), so a
     * package appears at most once per user in each map.
     */
    private HashMap<NotificationApp.Key, NotificationApp> alertAppMap = new HashMap<>();
    private HashMap<NotificationApp.Key, NotificationApp> normalAppMap = new HashMap<>();
    private HashMap<NotificationApp.Key, NotificationApp> moreAppMap = new HashMap<>();
    private HashMap<NotificationApp.Key, NotificationApp> watchAppMap = new HashMap<>();
    /**
     * Keyed by the watch package name read from a phone app's meta data, holding the first phone
     * app seen declaring it; filled by isInstalledWatchAppWithPermission and read by checkEmailApp
     * and replacePermissionApp.
     */
    private HashMap<String, NotificationApp> metaDataAppMap = new HashMap<>();

    /**
     * Packages that start marked on when first added, whatever getTurnOnForNewApps says; computed
     * once in the constructor from the first-connection MCC and the watch CSC code.
     */
    private ArrayList<String> defaultOnList;

    /**
     * One shared instance handed with each add, remove, update and save message, so a Smart Switch
     * backup can follow the change.
     */
    private BackupSmartSwitchRunnable backupRunnable = new BackupSmartSwitchRunnable();

    NotificationAppListRepository(Context context, NotificationHandler handler, NotificationAppListManagerInterface managerInterface, String deviceId) {
        this.context = context;
        this.handler = handler;
        this.managerInterface = managerInterface;
        this.deviceId = deviceId;

        this.alertSettingsRepository = new NotificationAlertSettingsRepository(context, handler);

        // The manager interface must already answer getMccOnFirstConnection here, because the
        // default-on list is fixed at construction and never recomputed.
        defaultOnList = NotificationAppListUtil.getDefaultOnPackageList(managerInterface.getMccOnFirstConnection(), CscUtil.getWatchCscCode(context, deviceId));
    }

    NotificationAlertSettingsRepository getAlertSettingsRepository() {
        return alertSettingsRepository;
    }

    /**
     * Clears first so stale entries from an earlier load can't survive, then sends one read
     * request per type with the live map object for the handler to fill. The alert-settings check
     * is posted to the handler rather than run now, so it is queued behind those requests; 15 is
     * 1|2|4|8, i.e. all four maps.
     */
    void loadAppListFromDb(int pairingId) {
        NSLog.d(TAG, "loadAppListFromDb", ">>> Hit <<<");
        clear();

        for (int type : NSConstants.NotificationTypes) {
            MessageHandlerUtil.sendMessageReadAppData(handler, type, pairingId, getMapByType(type));
        }

        alertSettingsRepository.loadDataFromDb();

        handler.post(() -> alertSettingsRepository.checkAllAlertSettingsApps(getAppList(15, false)));
    }

    /**
     * Only reads the current maps, so it acts on whatever loadAppListFromDb has loaded by the time
     * it runs; grey-out state is applied before the marked status is sent.
     */
    void prepare() {
        checkNumberSyncFeature();
        sendAllAppMarkedStatusAndAllAlertSettings();
    }

    /**
     * Does nothing unless the watch supports number sync. Registered and on: call packages are
     * greyed and the number-sync normal and third-party message packages are restored. Registered
     * but off: every listed package gets grey-out false. Not registered: every listed package is
     * restored.
     */
    void checkNumberSyncFeature() {
        if (Utils.isSupportNumberSync(context, deviceId)) {
            boolean isNumberSyncRegistered = Utils.isNumberSyncRegistered(deviceId);
            boolean isNumberSyncOnOff = Utils.isNumberSyncOnOff(deviceId);

            NSLog.i(TAG, "checkNumberSyncFeature", "NumberSyncRegister : " + isNumberSyncRegistered + ", NumberSyncOnOff : " + isNumberSyncOnOff);

            if (isNumberSyncRegistered) {
                if (isNumberSyncOnOff) {
                    setGreyOutForTurnOnNumberSync();
                } else {
                    workGreyOutApp(true, false);
                }
            } else {
                workGreyOutApp(false, false);
            }
        }
    }

    /**
     * Alert and normal apps get their JSON sent; more apps get nothing here, and watch apps are
     * broadcast instead. Both loops walk copies of the map values.
     */
    private void sendAllAppMarkedStatusAndAllAlertSettings() {
        ArrayList<NotificationApp> appList = new ArrayList<>(alertAppMap.values());
        appList.addAll(normalAppMap.values());

        for (NotificationApp notification : appList) {
            NotificationAppListUtil.checkAndSendJson(notification, deviceId);
        }

        for (NotificationApp watchApp : new ArrayList<>(watchAppMap.values())) {
            BroadcastUtil.sendBroadcastMarkedWatchApp(context, watchApp);
        }

        getAlertSettingsRepository().sendAllAppAlertSettings();
    }

    // Types: 1 alert, 2 more, 4 normal, 8 watch app
    HashMap<NotificationApp.Key, NotificationApp> getMapByType(int type) {
        // Any value other than a single type, such as 15, returns null, so callers that use the
        // result directly must pass one of 1, 2, 4 or 8.
        switch (type) {
            case 1:
                return alertAppMap;

            case 4:
                return normalAppMap;

            case 2:
                return moreAppMap;

            case 8:
                return watchAppMap;

            default:
                return null;
        }
    }

    /**
     * typeFlag is a bit mask of the types: 5 (1|4) gives alert then normal apps, 15 gives all
     * four. Before sorting, the order is alert, normal, more, watch, each in HashMap order. The
     * list is new but holds the same NotificationApp objects, so changing them changes the maps.
     */
    ArrayList<NotificationApp> getAppList(int typeFlag, boolean isNeedToSort) {
        ArrayList<NotificationApp> appList = new ArrayList<>();

        if ((typeFlag & 1) == 1) {
            appList.addAll(alertAppMap.values());
        }

        if ((typeFlag & 4) == 4) {
            appList.addAll(normalAppMap.values());
        }

        if ((typeFlag & 2) == 2) {
            appList.addAll(moreAppMap.values());
        }

        if ((typeFlag & 8) == 8) {
            appList.addAll(watchAppMap.values());
        }

        return isNeedToSort ? NotificationAppListUtil.sortingAppList(appList) : appList;
    }

    /**
     * Returns the first type in NSConstants.NotificationTypes whose map holds (userId,
     * packageName), or -1 when none does.
     */
    public int getType(int userId, String packageName) {
        for (int type : NSConstants.NotificationTypes) {
            if (isExistApp(type, userId, packageName)) {
                return type;
            }
        }
        return -1;
    }

    /**
     * Linear scan over every map comparing app ids; -1 when no entry carries appId.
     */
    public int getType(int appId) {
        for (int type : NSConstants.NotificationTypes) {
            for (NotificationApp app : getMapByType(type).values()) {
                if (appId == app.getAppId()) {
                    return type;
                }
            }
        }
        return -1;
    }

    /**
     * Entries such as "email" and "call" are keyed by a virtual name, so for user 0 a miss is
     * retried under the virtual name PredefineAppUtil gives. If it gives none, the same lookup
     * repeats and still returns null.
     */
    NotificationApp getNotificationApp(int userId, String packageName) {
        int type = getType(userId, packageName);

        if (type != -1) {
            return getNotificationApp(type, userId, packageName);
        }

        if (userId == 0) {
            String virtualPackageName = PredefineAppUtil.convertToVirtualPackageName(context, packageName);

            if (!TextUtils.isEmpty(virtualPackageName)) {
                packageName = virtualPackageName;
            }

            type = getType(userId, packageName);

            if (type != -1) {
                return getNotificationApp(type, userId, packageName);
            }
        }

        return null;
    }

    /**
     * Null for an unknown type as well as for a missing key.
     */
    private NotificationApp getNotificationApp(int type, int userId, String packageName) {
        HashMap<NotificationApp.Key, NotificationApp> map = getMapByType(type);

        return map != null ? map.get(new NotificationApp.Key(userId, packageName)) : null;
    }

    boolean isExistApp(int type, int userId, String packageName) {
        HashMap<NotificationApp.Key, NotificationApp> map = getMapByType(type);

        return map != null ? map.containsKey(new NotificationApp.Key(userId, packageName)) : false;
    }

    boolean isExistApp(int type, NotificationApp notification) {
        return isExistApp(type, notification.getUserId(), notification.getPackageName());
    }

    /**
     * Same check as the public overloads, for callers that already hold a key.
     */
    private boolean isExistApp(int type, NotificationApp.Key key) {
        HashMap<NotificationApp.Key, NotificationApp> map = getMapByType(type);

        return map != null ? map.containsKey(key) : false;
    }

    /**
     * Rejects null, apps without a launcher intent (only when checkLauncher is set), and phone
     * apps whose declared watch package is already in the watch map. The last check may record the
     * app in metaDataAppMap as a side effect.
     */
    boolean isCanAddApp(Context context, NotificationApp notification, boolean checkLauncher) {
        if (notification == null) {
            NSLog.e(TAG, "isCanAddApp", "app is null");
            return false;
        }

        if (checkLauncher && !PackageUtil.hasLauncherIntent(context, notification.getUserId(), notification.getPackageName())) {
            NSLog.w(TAG, "isCanAddApp", notification.getPackageName() + " is not launcher app");

            return false;
        }

        return !isInstalledWatchAppWithPermission(notification);
    }

    /**
     * Re-runs email placement for the phone app recorded against watchPackageName, with fromWhere
     * 7.
     */
    void checkEmailApp(String watchPackageName) {
        if (metaDataAppMap.containsKey(watchPackageName)) {
            NotificationApp installedApp = metaDataAppMap.get(watchPackageName);

            if (installedApp != null) {
                categorizeEmailAppType(installedApp.getPackageName(), 7);
            }
        } else {
            NSLog.w(TAG, "checkEmailApp", "not contain meta data");
        }
    }

    /**
     * Places an email app by permission: if the phone app names a watch package that is in the
     * watch map, the virtual "email" entry belongs in normal; otherwise the real package belongs
     * in more. A wrongly placed entry is moved, a missing one is added, and when placement is
     * already right nothing changes and false is returned.
     */
    boolean categorizeEmailAppType(String packageName, int fromWhere) {
        NSLog.d(TAG, "categorizeEmailAppType", "packageName: " + packageName + ", fromWhere: " + fromWhere);
        boolean result = false;

        // Both keys use user 0, matching isInstalledWatchAppWithPermission, which returns false
        // for any other user.
        NotificationApp.Key originalKey = new NotificationApp.Key(0, packageName);
        NotificationApp.Key virtualKey = new NotificationApp.Key(0, "email");

        String label = Utils.emptyIfNull(PackageUtil.getPackageLabel(context, packageName));
        // Fresh object used for the permission test and, if nothing is found, as the entry to add;
        // convertVirtualApp copies it for the normal case.
        NotificationApp installedApp = new NotificationApp(0, packageName, label);

        if (isInstalledWatchAppWithPermission(installedApp)) { // Permission Email
            if (isExistApp(2, originalKey)) { // Need to Permission Email
                result = updateDataForEmailTypeChange(2, 4, originalKey, fromWhere);

            } else if (!isExistApp(4, virtualKey)) { // Need to Move Virtual Email in Normal type
                result = addToMap(4, convertVirtualApp(installedApp), fromWhere);

            } else {
                NSLog.v(TAG, "categorizeEmailAppType", "already existed on normal");
            }

        } else { // Not Permission Email
            if (isExistApp(4, virtualKey)) { // Need to Not Permission Email
                result = updateDataForEmailTypeChange(4, 2, virtualKey, fromWhere);

            } else if (!isExistApp(2, originalKey)) { // Need to Move Original Email in More type
                result = addToMap(2, installedApp, fromWhere);

            } else {
                NSLog.v(TAG, "categorizeEmailAppType", "already existed on more");
            }
        }

        NSLog.d(TAG, "categorizeEmailAppType", "result: " + result);
        return result;
    }

    /**
     * Moves the same object between maps: the handler first gets a remove message with a clone of
     * the old state, then the app is retyped, given a new id and stamped, and an add message with
     * a clone of the new state follows. The clones keep each message at its own state. Returns
     * false when fromKey isn't in the source map.
     */
    private boolean updateDataForEmailTypeChange(int fromType, int toType, NotificationApp.Key fromKey, int fromWhere) {
        NSLog.d(TAG, "updateDataForEmailTypeChange", "fromType: " + fromType + ", toType: " + toType +
                ", " + fromKey.toString() + ", fromWhere: " + fromWhere);

        NotificationApp app = getMapByType(fromType).remove(fromKey);

        if (app != null) {
            MessageHandlerUtil.sendMessageRemoveApp(handler, CloneUtil.clone(app), backupRunnable);

            app.setAppType(toType);
            // The id is computed after setAppType and while the app sits in neither map, so
            // getAppId neither sees the old type nor finds the app itself among the existing
            // entries.
            app.setAppId(getAppId(app));
            app.setLastUpdateTime(fromWhere);

            // toKey is built after this, so it uses whatever getPackageName returns once the
            // "email" virtual name is set (normal) or removed (more).
            if (toType == 2) {
                app.removeVirtualPackageName();
            } else if (toType == 4) {
                app.setVirtualPackageName("email");
            }

            NotificationApp.Key toKey = new NotificationApp.Key(app.getUserId(), app.getPackageName());

            getMapByType(toType).put(toKey, app);

            MessageHandlerUtil.sendMessageAddAppData(handler, CloneUtil.clone(app), backupRunnable);

            NSLog.v(TAG, "updateDataForEmailTypeChange", "result: " + app.toString());
            return true;
        } else {
            NSLog.e(TAG, "updateDataForEmailTypeChange", "cannot found.");
        }

        return false;
    }

    /**
     * True only for user 0 apps whose meta data names a watch package present in the watch map.
     * Even when it isn't there, the first app seen for that watch package is kept in
     * metaDataAppMap, so replacePermissionApp can later remove it from more or put it back.
     */
    private boolean isInstalledWatchAppWithPermission(NotificationApp notification) {
        if (notification.getUserId() != 0) {
            return false;
        }

        String watchPackageName = PackageUtil.getPermissionFromMetaData(context, notification.getPackageName());

        if (watchPackageName != null) {
            NSLog.d(TAG, "isInstalledWatchAppWithPermission", "packageName: " + notification.getPackageName() + ", watchPackageName: " + watchPackageName);

            if (!metaDataAppMap.containsKey(watchPackageName)) {
                metaDataAppMap.put(watchPackageName, notification);
            }

            if (isExistApp(8, notification.getUserId(), watchPackageName)) {
                NSLog.e(TAG, "isInstalledWatchAppWithPermission", "do not add to more");
                return true;
            }
        }
        return false;
    }

    /**
     * The id is first normalized by PackageUtil.convertCallAppId. An exception-case package, if
     * found, is returned without searching the maps; otherwise the first map in NotificationTypes
     * order that holds the id supplies the app, or null.
     */
    NotificationApp getNotificationAppByAppId(int appId) {
        NSLog.d(TAG, "getNotificationAppByAppId", "appId: " + appId);
        appId = PackageUtil.convertCallAppId(appId);

        NotificationApp exceptionCasePackage = NotificationAppListUtil.findExceptionCasePackage(context, appId);

        if (exceptionCasePackage == null) {
            for (int type : NSConstants.NotificationTypes) {
                NotificationApp notificationApp = NotificationAppListUtil.getNotificationAppByAppId(getMapByType(type), appId);

                if (notificationApp != null) {
                    return notificationApp;
                }
            }
        }

        return exceptionCasePackage;
    }

    /**
     * Only alert and normal entries are relabelled; more and watch entries keep their labels.
     */
    void updateVirtualAppName() {
        NSLog.d(TAG, "updateVirtualAppName", ">>> Enter <<<");

        NotificationAppListUtil.updateAppName(context, alertAppMap);
        NotificationAppListUtil.updateAppName(context, normalAppMap);
    }

    /**
     * Rules in order: watch apps get Utils.generateWatchAppID; user 0 apps with a predefined id
     * (anything but -1) use it; anything else gets an id generated against alert, normal and more
     * combined. Watch entries are left out of that combined map, and a key found in several maps
     * keeps the later map's entry.
     */
    private int getAppId(NotificationApp notification) {
        if (notification.isWatchApp()) {
            return Utils.generateWatchAppID(notification);
        }

        int appId = -1;

        if (notification.getUserId() == 0) {
            appId = NotificationAppListUtil.getPredefinedAppId(notification.getPackageName());
        }

        if (appId != -1) {
            return appId;
        }

        HashMap<NotificationApp.Key, NotificationApp> newMap = new HashMap<>(alertAppMap);
        newMap.putAll(normalAppMap);
        newMap.putAll(moreAppMap);

        return NotificationAppListUtil.generateAppID(notification, newMap);
    }

    /**
     * Adds only when the key is absent; an existing entry is left untouched and false is returned,
     * as for an unknown type or any thrown exception. The passed object itself is stored and sent.
     * Mark, alert settings (non-watch only), type and id are all set before the put, so the entry
     * is complete when the add message is queued.
     */
    boolean addToMap(int type, NotificationApp notification, int fromWhere) {
        try {
            HashMap<NotificationApp.Key, NotificationApp> map = getMapByType(type);

            if (map != null) {
                NotificationApp.Key key = new NotificationApp.Key(notification.getUserId(), notification.getPackageName());

                NotificationApp existedApp = map.get(key);

                if (existedApp == null) {
                    if (NotificationAppListUtil.isDefaultOnApp(defaultOnList, notification.getPackageName())) {
                        NSLog.d(TAG, "addToMap", notification.getPackageName() + " is default on app.");
                        notification.setMark(true, fromWhere);
                    } else {
                        notification.setMark(managerInterface.getTurnOnForNewApps(), fromWhere);
                    }

                    if (type != 8) {
                        alertSettingsRepository.checkAlertSettings(notification);
                    }

                    notification.setAppType(type);
                    notification.setAppId(getAppId(notification));

                    map.put(key, notification);

                    MessageHandlerUtil.sendMessageAddAppData(handler, notification, backupRunnable);
                    NSLog.d(TAG, "addToMap", "[" + notification.getUserId() + "  /  " + notification.getPackageName() + "] to " + NSConstants.getTypeString(type));
                    return true;
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, "addToMap", "fail: " + notification.getPackageName() + ", " + e.toString());
        }

        return false;
    }

    private void removeApp(int type, NotificationApp notification) {
        removeApp(type, notification.getUserId(), notification.getPackageName());
    }

    /**
     * Besides the map entry and the remove message, this drops the user from the app's alert
     * settings and deletes its recently-installed and received-notification history; a miss only
     * logs a warning.
     */
    void removeApp(int type, int userId, String packageName) {
        HashMap<NotificationApp.Key, NotificationApp> map = getMapByType(type);

        if (map != null) {
            NotificationApp notification = map.remove(new NotificationApp.Key(userId, packageName));

            if (notification != null) {
                NSLog.d(TAG, "removeApp", "userId: " + userId + ", packageName: " + packageName);

                MessageHandlerUtil.sendMessageRemoveApp(handler, notification, backupRunnable);

                removeAlertSettings(notification);
                removeInstalledAppHistoryData(userId, packageName);

                return;
            }
        }

        NSLog.w(TAG, "removeApp", "Remove fail, packageName: " + packageName);
    }

    /**
     * Alert settings carry a list of installed users. This user is taken off that list; if no
     * users remain the settings are deleted, and if one remains its alerts are turned on. E.g. an
     * app installed for users 0 and 10, removed for 10, leaves a count of 1 and alerts set on.
     */
    private void removeAlertSettings(NotificationApp notification) {
        int userId = notification.getUserId();

        AlertSettings alertSettings = alertSettingsRepository.getAlertSettings(notification);

        if (alertSettings != null) {
            if (hasUserId(alertSettings.getInstalledUserList(), userId)) {
                alertSettingsRepository.removeUserId(notification);
                AlertSettings updatedAlertSettings = alertSettingsRepository.getAlertSettings(notification);

                if (updatedAlertSettings.getInstalledUserCount() == 0) {
                    alertSettingsRepository.removeAlertSettings(notification);

                } else if (updatedAlertSettings.getInstalledUserCount() == 1) {
                    alertSettingsRepository.setAppIsOnOff(updatedAlertSettings.getPackageName(), true);
                    NSLog.d(TAG, "removeAlertSettings", "update AlertOnOff to true about " + updatedAlertSettings.getPackageName());
                }
            } else {
                NSLog.w(TAG, "removeAlertSettings", "cannot found userId(" + userId + ")");
            }
        }
    }

    /**
     * False for a null or empty list; each Integer is unboxed for the comparison.
     */
    private boolean hasUserId(ArrayList<Integer> installedUserList, int userId) {
        if (installedUserList != null && installedUserList.size() > 0) {
            for (Integer integer : installedUserList) {
                if (integer == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Iterates a snapshot of all four types, so removeApp can change the maps mid-loop; each
     * matching package is removed from every type, and types without it only log a warning.
     */
    void removeAllAppsOfUserId(int userId) {
        NSLog.d(TAG, "removeAllAppsOfUserId", "userId: " + userId);

        for (NotificationApp notification : getAppList(15, false)) {
            if (notification.getUserId() == userId) {

                for (int type : NSConstants.NotificationTypes) {
                    removeApp(type, userId, notification.getPackageName());
                }
            }
        }
    }

    /**
     * Uses the two-argument constructor, so the source's user id isn't copied over. The virtual
     * package name is set only when PredefineAppUtil returns a non-empty one, and the max byte
     * value only when the manifest gives a non-negative number.
     */
    NotificationApp convertVirtualApp(NotificationApp notification) {
        NSLog.d(TAG, "convertVirtualApp", notification.getPackageName());
        NotificationApp virtualApp = new NotificationApp(notification.getPackageName(), notification.getLabel());

        String virtualPackageName = PredefineAppUtil.convertToVirtualPackageName(context, virtualApp.getPackageName());

        if (!TextUtils.isEmpty(virtualPackageName)) {
            NSLog.i(TAG, "convertVirtualApp", "set virtual package name: " + virtualPackageName);
            virtualApp.setVirtualPackageName(virtualPackageName);
        }

        int maxByte = PackageUtil.hasNotificationMaxByteInManifest(context, virtualApp.getPackageName());

        if (maxByte >= 0) {
            virtualApp.setMaxByte(maxByte);
        }

        return virtualApp;
    }

    /**
     * Skips apps with notifications disabled in settings and invisible predefined apps. Only apps
     * whose mark actually changes get a JSON send or watch broadcast, but alert on/off is set for
     * every app not skipped. A single update-all message follows, carrying the last changed app's
     * update time, or "" when nothing changed.
     */
    void setMarkedAllApps(boolean isChecked) {
        String lastUpdateTime = "";
        for (NotificationApp notification : getAppList(15, false)) {
            String packageName = notification.getPackageName();

            if (!Utils.isNotificationEnabledFromSettings(context, notification) || PredefineAppUtil.isInvisibleApp(packageName)) {
                continue;
            }

            if (notification.getMark() != isChecked) {
                notification.setMark(isChecked, 1);

                lastUpdateTime = notification.getLastUpdateTime();

                if (!notification.isWatchApp()) {
                    NotificationAppListUtil.checkAndSendJson(notification, deviceId);
                } else {
                    BroadcastUtil.sendBroadcastMarkedWatchApp(context, notification);
                }
            }

            alertSettingsRepository.setAppIsOnOff(notification, isChecked);
        }

        MessageHandlerUtil.sendMessageUpdateMarkForAll(handler, isChecked ? 1 : 0, lastUpdateTime, backupRunnable);
    }

    private void setMarkedApp(NotificationApp notification, boolean isChecked, int fromWhere) {
        setMarkedApp(notification.getAppType(), notification.getAppId(), isChecked, fromWhere);
    }

    /**
     * A type of -1 means find the type from appId first. Only the first entry with that id is
     * changed. Watch apps are broadcast; for others, alert on/off follows the mark only when one
     * user has the package installed, then the JSON is sent. A fromWhere of 0 also sends a
     * list-updated broadcast.
     */
    void setMarkedApp(int type, int appId, boolean isChecked, int fromWhere) {
        if (type == -1) {
            type = getType(appId);
        }

        if (type != -1) {
            for (NotificationApp notification : getMapByType(type).values()) {
                if (appId == notification.getAppId()) {
                    NSLog.d(TAG, "setMarkedApp", "packageName: " + notification.getPackageName() + ", " + notification.getMark() + " -> " + isChecked + ", fromWhere: " + fromWhere);

                    notification.setMark(isChecked, fromWhere);

                    if (type == 8) {
                        BroadcastUtil.sendBroadcastMarkedWatchApp(context, notification);
                    } else {
                        AlertSettings alertSettings = alertSettingsRepository.getAlertSettings(notification);

                        if (alertSettings != null && alertSettings.getInstalledUserCount() == 1) {
                            alertSettingsRepository.setAppIsOnOff(alertSettings.getPackageName(), isChecked);
                        }

                        NotificationAppListUtil.checkAndSendJson(notification, deviceId);
                    }

                    if (fromWhere == 0) {
                        BroadcastUtil.notifyListUpdated(context);
                    }

                    MessageHandlerUtil.sendMessageUpdateMarked(handler, notification, backupRunnable);
                    break;
                }
            }
        }
    }

    /**
     * Matches on trimmed package names on both sides and marks with fromWhere 0; false when no
     * watch app matches. No marked-watch-app broadcast is sent here, unlike setMarkedApp.
     */
    boolean setMarkedWatchApp(String watchAppManagerPackageName, boolean isChecked) {
        watchAppManagerPackageName = watchAppManagerPackageName.trim();
        for (NotificationApp watchAppItem : watchAppMap.values()) {
            if (watchAppItem.getPackageName().trim().equals(watchAppManagerPackageName)) {
                NSLog.d(TAG, "setMarkedWatchApp", "packageName: " + watchAppItem.getPackageName()
                        + watchAppItem.getMark() + " -> " + isChecked);
                watchAppItem.setMark(isChecked, 0);

                BroadcastUtil.notifyListUpdated(context);

                MessageHandlerUtil.sendMessageUpdateMarked(handler, watchAppItem, backupRunnable);

                return true;
            }
        }

        return false;
    }

    /**
     * Drops normal entries whose package PackageUtil.isNormalApp rejects, removing through the
     * iterator so the walk stays valid. No remove message, alert-settings or history cleanup is
     * done for them, and an exception ends the pass with earlier removals kept.
     */
    void reorganizeNormalApp() {
        NSLog.d(TAG, "reorganizeNormalApp", ">>> Enter <<<");
        HashMap<NotificationApp.Key, NotificationApp> normalMap = getMapByType(4);

        if (normalMap != null) {
            Iterator<NotificationApp> iterator;
            try {
                iterator = normalMap.values().iterator();
                while (iterator.hasNext()) {
                    NotificationApp app = iterator.next();
                    String packageName = app.getPackageName();

                    if (!PackageUtil.isNormalApp(app.getPackageName())) {
                        NSLog.w(TAG, "reorganizeNormalApp", "app is not exist: " + packageName);
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                NSLog.e(TAG, "reorganizeNormalApp", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts on the phone app remembered for watchPackageName, and only while it is still installed.
     * A watch-app add takes it out of more; a watch-app removal puts it back with fromWhere 5,
     * which addToMap ignores if it is already there.
     */
    void replacePermissionApp(String watchPackageName, boolean isWatch) {
        NSLog.d(TAG, "replacePermissionApp", "watchAppName: " + watchPackageName + ", fromWatchAppAdded: " + isWatch);

        NotificationApp moreApp = metaDataAppMap.get(watchPackageName);

        if (moreApp != null) {
            if (PackageUtil.isInstalledApp(context, moreApp)) {
                if (isWatch) {
                    // Watch App exists. Need to remove duplicated app on more list
                    removeApp(2, moreApp.getUserId(), moreApp.getPackageName());

                } else {
                    // Watch App does not exist. Need to move the app back to more list
                    addToMap(2, moreApp, 5);

                }
            } else {
                NSLog.w(TAG, "replacePermissionApp", "App that contains meta data is not installed.");
            }
        }
    }

    void checkCallApps() {
        NSLog.i(TAG, "checkCallApps", ">>> Enter <<<");

        // Only Samsung devices go on: a virtual "call" alert entry over the phone package is added
        // when CMC is on and none exists, then the packages in NEED_COMBINE_WITH_CALL_PACKAGES are
        // taken out of normal.
        if (Utils.isSamsungDevice()) {
            // If CMC is enabled but there is no "call" virtual package on the alert tab, insert it
            if (Utils.isCMCEnabled(context) && !isExistApp(1, 0, "call")) {
                NSLog.w(TAG, "checkCallApps", "Call is not exist.");
                NotificationApp notification = NotificationAppListUtil.createVirtualApp(context,
                        "com.android.phone", "call");
                addToMap(1, notification, 4);
            }
            combineMissedCallAndVoiceMailToCall();
        }
    }

    /**
     * Non-Samsung devices keep a virtual "call" entry in more instead. On creation its mark is
     * taken from getMarkedStatusForCallApps before the individual call apps are removed, so their
     * marks still count; if it already exists, only its real package is brought up to date with
     * the current default call app.
     */
    void checkCallAppForNonSamsung() {
        if (!Utils.isSamsungDevice()) {
            if (!isExistApp(2, 0, "call")) {
                NSLog.w(TAG, "checkCallAppForNonSamsung", "Call is not exist.");
                NotificationApp notification = NotificationAppListUtil.createVirtualApp(context,
                        PackageUtil.getDefaultCallPackage(context), "call");
                addToMap(2, notification, 4);

                setMarkedApp(notification, getMarkedStatusForCallApps(), 4);
                removeCallAppsForCombine();
            } else {
                updateDefaultCallPackageForNonSamsung(PackageUtil.getDefaultCallPackage(context), false);
            }
        }
    }

    /**
     * Compares case-insensitively and updates the real package and label in place; no handler
     * message is sent, and the list-updated broadcast goes out only when refresh is set.
     */
    void updateDefaultCallPackageForNonSamsung(String newDefaultCallPackage, boolean refresh) {
        NotificationApp callNotificationApp = getNotificationApp(2, 0, "call");

        if (callNotificationApp != null) {
            if (!callNotificationApp.getRealPackageName().equalsIgnoreCase(newDefaultCallPackage)) {
                String label = PackageUtil.getPackageLabel(context, newDefaultCallPackage);

                NSLog.d(TAG, "updateDefaultCallPackageForNonSamsung", "DefaultCallPackage is changed. "
                        + callNotificationApp.getRealPackageName() + " to " + newDefaultCallPackage + "(" + label + ")");

                callNotificationApp.setRealPackageName(newDefaultCallPackage);
                callNotificationApp.setLabel(label);

                if (refresh) {
                    BroadcastUtil.notifyListUpdated(context);
                }
            }
        } else {
            NSLog.e(TAG, "updateDefaultCallPackageForNonSamsung", "Call is not exist.");
        }
    }

    /**
     * True as soon as any installed call package is marked; false when at least one installed
     * package exists and none is marked; true when none are installed. E.g. A unmarked then B
     * marked returns true at B; A unmarked alone returns false.
     */
    private boolean getMarkedStatusForCallApps() {
        boolean allTrue = true;
        for (String packageName : PackageUtil.getCallPackageListForNonSamsung(context)) {
            NotificationApp notification = getNotificationApp(0, packageName);

            if (notification != null) {
                if (notification.getMark()) {
                    NSLog.d(TAG, "getMarkedStatusForCallApps", packageName + " is true");
                    return true;
                } else {
                    NSLog.v(TAG, "getMarkedStatusForCallApps", packageName + " is false");
                    allTrue = false;
                }
            } else {
                NSLog.v(TAG, "getMarkedStatusForCallApps", packageName + " is not installed");
            }
        }
        return allTrue;
    }

    /**
     * Each installed call package is removed from the type stored on its own entry.
     */
    private void removeCallAppsForCombine() {
        for (String packageName : PackageUtil.getCallPackageListForNonSamsung(context)) {
            NotificationApp notification = getNotificationApp(0, packageName);

            if (notification != null) {
                removeApp(notification.getAppType(), notification);
            }
        }
    }

    private void combineMissedCallAndVoiceMailToCall() {
        for (String packageName : PredefineAppList.NEED_COMBINE_WITH_CALL_PACKAGES) {
            if (isExistApp(4, 0, packageName)) {
                NSLog.w(TAG, "combineMissedCallAndVoiceMailToCall", packageName + " have to be removed");
                removeApp(4, 0, packageName);
            }
        }
    }

    /**
     * One save request per type, with the live map and backupRunnable.
     */
    void saveAllAppList() {
        for (int type : NSConstants.NotificationTypes) {
            MessageHandlerUtil.sendMessageSaveAllAppList(handler, type, getMapByType(type), backupRunnable);
        }
    }

    void insertInstalledAppHistoryData(int userId, String packageName, long dateTime) {
        HistoryRoomDataBase.getDatabase(context).insertRecentlyInstalledHistory(context, new RecentlyInstalledHistory(userId, packageName, dateTime));
    }

    /**
     * Both recently-installed and received-notification history are deleted for this user and
     * package.
     */
    void removeInstalledAppHistoryData(int userId, String packageName) {
        HistoryRoomDataBase db = HistoryRoomDataBase.getDatabase(context);

        db.removeRecentlyInstalledHistory(context, userId, packageName);
        db.removeReceivedNotificationHistory(context, userId, packageName);
    }

    /**
     * Greys out the incoming-call packages and restores the number-sync normal and third-party
     * message packages; getNotificationApp returns null for packages not in the list, and that
     * value is passed on as is.
     */
    private void setGreyOutForTurnOnNumberSync() {
        for (String packageName : PredefineAppList.INCOMING_CALL_PACKAGES) {
            NotificationAppListUtil.setGreyOut(getNotificationApp(0, packageName), true, deviceId);
        }

        ArrayList<String> thirdPartyList = new ArrayList<>(PredefineAppList.NUMBER_SYNC_NORMAL_PACKAGE);
        thirdPartyList.addAll(PredefineAppList.getThirdPartyMessagePackages());

        for (String packageName : thirdPartyList) {
            NotificationAppListUtil.restoreGreyOut(getNotificationApp(0, packageName), deviceId);
        }
    }

    /**
     * enableDisable true sets grey-out false on all three package groups; false restores each one
     * instead. The list-updated broadcast is sent only when refreshUI is set.
     */
    void workGreyOutApp(boolean enableDisable, boolean refreshUI) {
        ArrayList<String> packages = new ArrayList<>(PredefineAppList.INCOMING_CALL_PACKAGES);
        packages.addAll(PredefineAppList.NUMBER_SYNC_NORMAL_PACKAGE);
        packages.addAll(PredefineAppList.getThirdPartyMessagePackages());

        for (String packageName : packages) {
            NotificationApp notification = getNotificationApp(0, packageName);

            if (enableDisable) {
                NotificationAppListUtil.setGreyOut(notification, false, deviceId);
            } else {
                NotificationAppListUtil.restoreGreyOut(notification, deviceId);
            }

        }

        if (refreshUI) {
            BroadcastUtil.notifyListUpdated(context);
        }
    }

    /**
     * Empties the four type maps, the alert settings and metaDataAppMap, but keeps the map
     * objects, which loadAppListFromDb hands to the handler right after.
     */
    void clear() {
        for (int type : NSConstants.NotificationTypes) {
            HashMap<NotificationApp.Key, NotificationApp> map = getMapByType(type);

            if (map != null) {
                map.clear();
            }
        }

        alertSettingsRepository.clear();
        metaDataAppMap.clear();
    }

    /**
     * Passed along with list-change messages; when run, it backs up the app list for Smart Switch
     * for this deviceId.
     */
    class BackupSmartSwitchRunnable implements Runnable {

        @Override
        public void run() {
            BackUpAndRestoreUtil.appListBackupForSmartSwitch(context, deviceId, true);
        }
    }
}
