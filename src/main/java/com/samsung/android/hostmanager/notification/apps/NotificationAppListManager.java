/*
 * Builds and keeps the phone's list of apps whose notifications can go to a connected watch. The
 * lists live in the repository as maps keyed by an integer type: 8 for watch apps, 4 for apps
 * added through addVirtualApp, and 2 for the "more" apps. initAppList loads the stored list, then
 * on the handler builds the watch, default and more lists. A second posted step marks the list
 * created, registers per-user package and user receivers and a preference listener, and
 * broadcasts. Package and user callbacks then add or remove entries, dropping an app from the
 * competing map, and broadcast updates, while marking and alert-setting calls go to the
 * repository.
 */
package com.samsung.android.hostmanager.notification.apps;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.NotificationHandler;
import com.samsung.android.hostmanager.notification.apps.receiver.NotificationPackageReceiver;
import com.samsung.android.hostmanager.notification.apps.receiver.NotificationReceiver;
import com.samsung.android.hostmanager.notification.apps.receiver.NotificationUserReceiver;
import com.samsung.android.hostmanager.notification.apps.util.NotificationAppListUtil;
import com.samsung.android.hostmanager.notification.define.NSConstants;
import com.samsung.android.hostmanager.notification.util.BackUpAndRestoreUtil;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;
import com.samsung.android.hostmanager.notification.util.MessageHandlerUtil;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.PackageUtil;
import com.samsung.android.hostmanager.notification.util.PredefineAppUtil;
import com.samsung.android.hostmanager.notification.util.Utils;
import com.samsung.android.hostmanager.service.IUHostManager;

import java.util.ArrayList;
import java.util.List;

public class NotificationAppListManager implements NotificationUserReceiverInterface, NotificationPackageReceiverInterface {

    private static final String TAG = "NotificationAppListManager";

    /**
     * Shared with the repository; list building, most list-updated broadcasts and the remove-DB
     * message all go through it.
     */
    private NotificationHandler handler;
    private String deviceId;
    private Context context;
    private NotificationAppListRepository repository;

    /**
     * Set only at the end of createAppList, and read by the runnable that prepareAppList posts.
     */
    private boolean isListInitialized = false;
    /**
     * Becomes true only once receivers are set up and the list-created broadcast is sent; destroy
     * clears both flags.
     */
    private boolean isListCreated = false;

    /**
     * Keyed by user id and created lazily; an existing entry for an id stops a second receiver
     * from being registered for that user.
     */
    private SparseArray<NotificationReceiver> userReceiverSparseArray;
    private SparseArray<NotificationReceiver> packageReceiverSparseArray;
    /**
     * Kept so unregisterReceivers can remove the same listener instance; it stays null when number
     * sync is not supported.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener numberSyncListener;

    public NotificationAppListManager(Context context, NotificationHandler handler, String deviceId, NotificationAppListManagerInterface managerInterface) {
        this.context = context;
        this.deviceId = deviceId;
        this.handler = handler;
        repository = new NotificationAppListRepository(this.context, this.handler, managerInterface, this.deviceId);
    }

    public boolean isListCreated() {
        return isListCreated;
    }

    /**
     * loadAppListFromDb runs on the caller's thread, so only its failures and a failed post are
     * caught here; exceptions inside the posted runnable are not.
     */
    public void initAppList(int userId) {
        try {
            repository.loadAppListFromDb(userId);
            handler.post(() -> {
                NSLog.d(TAG, "initAppList", "Start CreateAppList runnable!");
                createAppList();
                // prepareAppList posts another runnable, so its check runs after this one finishes
                // and sees isListInitialized already set, unless createAppList threw first.
                prepareAppList();
            });
        } catch (Exception e) {
            NSLog.e(TAG, "initAppList", e.getMessage());
        }
    }

    private void createAppList() {
        NSLog.i(TAG, "createAppList", ">>> Enter <<<");

        // When icons are not yet saved the watch map stays empty here; onWatchPackageIconReceived
        // also runs createWatchAppList.
        if (Utils.isWatchAppIconSaved(context, deviceId)) {
            createWatchAppList();
        }

        // Order matters: addMoreApp, run second, removes a type 4 entry for the same app, so the
        // more list wins for any app reaching both.
        createDefaultAppList();
        createMoreAppList();

        // Called only after all three maps are filled; isListInitialized is set afterwards, so a
        // throw above leaves it false.
        repository.prepare();
        isListInitialized = true;
    }

    private void createWatchAppList() {
        try {
            ArrayList<MyAppsSetup> watchAppList = NotificationAppListUtil.getWatchAppList(deviceId);
            for (MyAppsSetup setup : watchAppList) {
                // Null setups and setups without notification privilege are skipped.
                if (setup != null && setup.getNotiPrivilege()) {
                    // No broadcast during the initial build; prepareAppList sends the list-created
                    // broadcast once everything is in place.
                    addWatchApp(new NotificationApp(setup), 6, false);
                }
            }
            NSLog.d(TAG, "createWatchAppList", "size: " + repository.getMapByType(8).size());
        } catch (Exception e) {
            NSLog.e(TAG, "createWatchAppList", e.getMessage());
            e.printStackTrace();
        }
    }

    private void createDefaultAppList() {
        if (Utils.isSamsungDevice()) {
            repository.reorganizeNormalApp();

            ArrayList<PackageInfo> installedAppList = PackageUtil.getInstalledPackages(context);
            for (PackageInfo info : installedAppList) {
                // Only user 0 is checked here; other users' apps come from
                // createMoreAppListForMultiUsers.
                if (PackageUtil.isAlertOrNormalApp(context, 0, info.packageName)) {
                    addVirtualApp(info.packageName, 4, false);
                }
            }

            repository.checkCallApps();
            repository.updateVirtualAppName();
        } else {
            repository.checkCallAppForNonSamsung();
        }
        NSLog.d(TAG, "createDefaultAppList", "size: " + repository.getMapByType(4).size());
    }

    private void createMoreAppList() {
        NSLog.i(TAG, "createMoreAppList", ">>> Enter <<<");
        ArrayList<NotificationApp> appList = PackageUtil.getAppListFromPackageManager(context);
        for (NotificationApp app : appList) {
            // Excluded packages are dropped before the device check, on both paths.
            if (PackageUtil.isExcludeApp(app.getPackageName())) continue;
            if (Utils.isSamsungDevice()) {
                if (!PackageUtil.isAlertOrNormalApp(context, app)) {
                    addMoreApp(app, 6, false);
                }
            } else {
                if (PackageUtil.isCallPackageForNonSamsung(context, app.getPackageName())) {
                    NSLog.v(TAG, "createMoreAppList", app.getPackageName() + "is ignored because it is call package.");
                } else {
                    addMoreApp(app, 6, false);
                }
            }
        }

        // Each helper checks the device type itself, so exactly one of them does any work.
        createMoreAppListForMultiUsers();
        createMoreAppListForNonSamsung();
        NSLog.d(TAG, "createMoreAppList", "size: " + repository.getMapByType(2).size());
    }

    private void createMoreAppListForMultiUsers() {
        if (Utils.isSamsungDevice()) {
            ArrayList<Integer> userIds = Utils.getUserIds(context);
            NSLog.d(TAG, "createMoreAppListForMultiUsers", "count: " + userIds.size());
            for (int id : userIds) {
                ArrayList<NotificationApp> appListAsUser = PackageUtil.getAppListFromPackageManagerAsUser(context, id);
                for (NotificationApp app : appListAsUser) {
                    // Other users' apps pass a separate exclusion check, not isExcludeApp.
                    if (PackageUtil.isKnoxExcludeApp(app.getPackageName())) continue;
                    addMoreApp(app, 6, false);
                }
            }
        }
    }

    private void createMoreAppListForNonSamsung() {
        if (!Utils.isSamsungDevice()) {
            NotificationApp defaultMessageApp = PackageUtil.getDefaultMessageApp(context);
            if (defaultMessageApp != null) {
                NSLog.d(TAG, "createMoreAppListForNonSamsung", "add default message app : " + defaultMessageApp.getPackageName());
                // The only caller that passes false for checkAllowed; every other path uses the
                // three-argument overload, which passes true.
                addMoreApp(defaultMessageApp, 6, false, false);
            }
        }
    }

    @Override
    public void onPackageAdded(NotificationApp app, String action) {
        boolean result;

        // Watch apps are routed first on any device; only phone apps depend on the Samsung check.
        if (app.isWatchApp()) {
            // fromWhere is 2 for package events and 6 during the initial build; isUpdateRequired
            // is true so each add sends a broadcast.
            result = addWatchApp(app, 2, true);
        } else if (Utils.isSamsungDevice()) {
            if (PackageUtil.isAlertOrNormalApp(context, app)) {
                result = addVirtualApp(app.getPackageName(), 2, true);
            } else {
                result = addMoreApp(app, 2, true);
            }
        } else {
            if (PackageUtil.isCallPackageForNonSamsung(context, app.getPackageName())) {
                result = false;
                NSLog.v(TAG, "onPackageAdded", app.getPackageName() + "is ignored because it is call package.");
            } else {
                result = addMoreApp(app, 2, true);
            }
        }

        NSLog.d(TAG, "onPackageAdded", app.getPackageName() + " from " + action + ", result: " + result);

        // Install history is recorded only when the app was actually added and the action is
        // PACKAGE_ADDED or GEAR_APP_ADDED; other actions just update the list.
        if (result && (action.equals("android.intent.action.PACKAGE_ADDED") || action.equals("android.intent.action.GEAR_APP_ADDED"))) {
            repository.insertInstalledAppHistoryData(app.getUserId(), app.getPackageName(), System.currentTimeMillis());
        }
    }

    /**
     * Returns false when the label is empty, when the app already exists, or when the email path
     * declines it. Otherwise it converts the package to its virtual entry and adds it to the
     * normal or alert type map, then drops any type 2 copy. Existence is checked under user 0.
     */
    private boolean addVirtualApp(String packageName, int fromWhere, boolean isUpdateRequired) {
        NSLog.d(TAG, "addVirtualApp", "packageName: " + packageName + ", fromWhere: " + fromWhere);

        String label = PackageUtil.getPackageLabel(context, packageName);
        if (TextUtils.isEmpty(label)) {
            NSLog.e(TAG, "addVirtualApp", "Label is null");
            return false;
        }

        boolean result = false;
        NotificationApp newApp = new NotificationApp(packageName, label);
        newApp = repository.convertVirtualApp(newApp);

        // After conversion the name may be the virtual name "email", compared ignoring case; email
        // apps are sorted by the repository instead of added directly.
        if (newApp.getPackageName().equalsIgnoreCase("email")) {
            result = repository.categorizeEmailAppType(packageName, fromWhere);
        } else {
            int type = PackageUtil.getNormalOrAlertType(newApp.getPackageName());
            if (!repository.isExistApp(type, 0, newApp.getPackageName())) {
                result = repository.addToMap(type, newApp, fromWhere);
                if (repository.isExistApp(2, newApp)) {
                    repository.removeApp(2, 0, packageName);
                }
            } else {
                // An existing entry only has its name refreshed, and result stays false.
                NotificationAppListUtil.updateAppNameForNotificationApp(context, newApp);
            }
        }

        if (isUpdateRequired) {
            // The broadcast is posted to the handler rather than sent inline.
            handler.post(() -> BroadcastUtil.notifyListUpdated(context));
        }

        return result;
    }

    /**
     * Returns true only when a new type 2 entry was added. An existing entry gets a name refresh
     * and returns false but still triggers the broadcast. If isCanAddApp refuses, nothing happens
     * and no broadcast is sent.
     */
    private boolean addMoreApp(NotificationApp newApp, int fromWhere, boolean isUpdateRequired, boolean checkAllowed) {
        boolean result = false;

        if (repository.isCanAddApp(context, newApp, checkAllowed)) {
            if (!repository.isExistApp(2, newApp)) {
                NSLog.d(TAG, "addMoreApp", "packageName: " + newApp.getPackageName());
                repository.addToMap(2, newApp, fromWhere);

                if (repository.isExistApp(4, newApp)) {
                    // The type 4 entry is removed for the app's own user id, not only user 0.
                    repository.removeApp(4, newApp.getUserId(), newApp.getPackageName());
                }
                result = true;
            } else {
                NotificationAppListUtil.updateAppNameForNotificationApp(context, newApp);
            }

            if (isUpdateRequired) {
                handler.post(() -> BroadcastUtil.notifyListUpdated(context));
            }
        }

        return result;
    }

    private boolean addMoreApp(NotificationApp newApp, int fromWhere, boolean isUpdateRequired) {
        return addMoreApp(newApp, fromWhere, isUpdateRequired, true);
    }

    /**
     * Existence is checked under user 0 only. Unlike the other add helpers, the broadcast is sent
     * inline rather than posted, and nothing is refreshed when the app already exists.
     */
    private boolean addWatchApp(NotificationApp newApp, int fromWhere, boolean isUpdateRequired) {
        if (!repository.isExistApp(8, 0, newApp.getPackageName())) {
            NSLog.d(TAG, "addWatchApp", "packageName: " + newApp.getPackageName());
            repository.addToMap(8, newApp, fromWhere);

            // The watch email package goes through checkEmailApp; every other watch app updates
            // permission state with true, and onPackageRemoved undoes this with false.
            if (newApp.getPackageName().equalsIgnoreCase("com.samsung.wemail")) {
                repository.checkEmailApp(newApp.getPackageName());
            } else {
                repository.replacePermissionApp(newApp.getPackageName(), true);
            }

            if (isUpdateRequired) {
                BroadcastUtil.notifyListUpdated(context);
            }
            return true;
        }
        return false;
    }

    private void prepareAppList() {
        handler.post(() -> {
            NSLog.d(TAG, "prepareAppList", "isListInitialized: " + isListInitialized);

            // If createAppList failed, or destroy reset the flag first, no receivers are
            // registered and the list is never marked created.
            if (isListInitialized) {
                isListCreated = true;
                setReceivers();
                BroadcastUtil.notifyListCreated(context);
                // A Smart Switch backup of the list is taken each time the list is prepared.
                BackUpAndRestoreUtil.appListBackupForSmartSwitch(context, deviceId, false);
            }
        });
    }

    private void setReceivers() {
        // Unregisters before registering, so a repeated call does not leave the preference
        // listener registered twice.
        unregisterReceivers();
        // User 0 is always registered, with a null handle.
        setUserReceiver(0, null);
        setPackageReceiver(0, null);
        setOtherWorkspaceReceivers();
        registerNumberSyncListener();
    }

    private void setOtherWorkspaceReceivers() {
        if (Utils.isSamsungDevice()) {
            List<UserHandle> handleList = Utils.getUserProfiles(context);
            for (UserHandle handle : handleList) {
                if (handle != null) {
                    int userId = UserHandleFactory.get().getIdentifier(handle);
                    // Only positive ids are handled here; user 0 is registered by setReceivers and
                    // negative ids are skipped.
                    if (userId > 0) {
                        setUserReceiver(userId, handle);
                        setPackageReceiver(userId, handle);
                    }
                }
            }
        }
    }

    private void setUserReceiver(int userId, UserHandle handle) {
        // Receivers for other users are added only when isSupportUserUnlocked is true; package
        // receivers have no such check.
        if (Utils.isSupportUserUnlocked() || userId == 0) {
            if (userReceiverSparseArray == null) {
                userReceiverSparseArray = new SparseArray<>();
            }

            // A repeated call for a registered id, for example from onUserUpdated, only logs.
            if (userReceiverSparseArray.get(userId) == null) {
                NotificationUserReceiver userReceiver = new NotificationUserReceiver(context, this);
                userReceiver.registerReceiver(handle, userId);
                userReceiverSparseArray.append(userId, userReceiver);
            } else {
                NSLog.v(TAG, "setUserReceiver", userId + " is already registered");
            }
        }
    }

    private void setPackageReceiver(int userId, UserHandle handle) {
        if (packageReceiverSparseArray == null) {
            packageReceiverSparseArray = new SparseArray<>();
        }

        if (packageReceiverSparseArray.get(userId) == null) {
            NotificationPackageReceiver packageReceiver = new NotificationPackageReceiver(context, this);
            packageReceiver.registerReceiver(handle, userId);
            packageReceiverSparseArray.append(userId, packageReceiver);
        } else {
            NSLog.v(TAG, "setPackageReceiver", userId + " is already registered");
        }
    }

    private void registerNumberSyncListener() {
        if (Utils.isSupportNumberSync(context, deviceId)) {
            numberSyncListener = (sharedPreferences, key) -> {
                NSLog.i(TAG, "onSharedPreferenceChanged", "key: " + key);
                // The first key is matched exactly and the second ignoring case; any other key is
                // ignored.
                if (key.equals("number_sync_register") || key.equalsIgnoreCase("number_sync_state")) {
                    repository.checkNumberSyncFeature();
                }
            };

            Utils.getPrefSettingPreferences(context).registerOnSharedPreferenceChangeListener(numberSyncListener);
        }
    }

    public boolean setMarkedWatchApp(String packageName, boolean isChecked) {
        boolean result = repository.setMarkedWatchApp(packageName, isChecked);
        // The broadcast is sent only when the repository reports a change.
        if (result) {
            BroadcastUtil.notifyWatchAppMarkStateUpdated(context, packageName, isChecked);
        }
        return result;
    }

    public void setMarkedAll(boolean isChecked) {
        NSLog.d(TAG, "setMarkedAll", "marked: " + isChecked);
        repository.setMarkedAllApps(isChecked);
    }

    public void setMarkedApp(int type, int id, boolean isChecked, int appLocation) {
        NSLog.d(TAG, "setMarkedApp", "type: " + type + ", appId: " + id + ", marked: " + isChecked + ", fromWhere: " + appLocation);
        // The app id goes through convertCallAppId before the repository uses it.
        repository.setMarkedApp(type, PackageUtil.convertCallAppId(id), isChecked, appLocation);
    }

    @Override
    public void onPackageRemoved(int userId, String packageName, String action) {

        // -1 means the user and package pair is in no map.
        int type = repository.getType(userId, packageName);

        if (type == -1) {
            // For user 0 the lookup is retried with the virtual name, mirroring addVirtualApp, and
            // packageName is replaced so removal and history use that name. A null conversion
            // becomes the empty string, which normally gives -1 again.
            if (userId == 0) {
                String virtualName = PredefineAppUtil.convertToVirtualPackageName(context, packageName);
                virtualName = Utils.emptyIfNull(virtualName);
                type = repository.getType(userId, virtualName);
                packageName = virtualName;
            }
        }

        NSLog.d(TAG, "onPackageRemoved", "type: " + type);

        if (type != -1 && repository.isExistApp(type, userId, packageName)) {
            repository.removeApp(type, userId, packageName);

            // Removing a watch app reverses addWatchApp: email goes through checkEmailApp, other
            // apps get permission state false.
            if (type == 8) {
                if (packageName.equalsIgnoreCase("com.samsung.wemail")) {
                    repository.checkEmailApp(packageName);
                } else {
                    repository.replacePermissionApp(packageName, false);
                }
            }

            BroadcastUtil.notifyListUpdated(context);

            // Install history is removed only for PACKAGE_REMOVED or GEAR_APP_REMOVED, matching
            // the two add actions in onPackageAdded.
            if (action.equals("android.intent.action.PACKAGE_REMOVED") || action.equals("android.intent.action.GEAR_APP_REMOVED")) {
                repository.removeInstalledAppHistoryData(userId, packageName);
            }
        }
    }

    @Override
    public void onChangedDefaultDialerPackage(String newDialerPackageName) {
        repository.updateDefaultCallPackageForNonSamsung(newDialerPackageName, true);
    }

    public ArrayList<NotificationApp> getNotificationList(int type, boolean isAddMarkedAll) {
        return repository.getAppList(type, isAddMarkedAll);
    }

    public NotificationApp getNotificationAppByAppId(int convertedId) {
        return repository.getNotificationAppByAppId(convertedId);
    }

    public NotificationApp getNotificationApp(int userId, String packageName) {
        NotificationApp app = repository.getNotificationApp(userId, packageName);
        // Logs the miss and returns null; getAppAlertSettings relies on this null.
        if (app == null) {
            NSLog.w(TAG, "getNotificationApp", "cannot found. userId: " + userId + ", packageName: " + packageName);
            return null;
        }
        return app;
    }

    public ArrayList<NotificationApp> getMarkedAppList() {
        ArrayList<NotificationApp> markedList = new ArrayList<>();
        // Marked apps are gathered type by type in the order of NSConstants.NotificationTypes.
        for (int type : NSConstants.NotificationTypes) {
            ArrayList<NotificationApp> list = NotificationAppListUtil.getMarkedAppList(repository.getMapByType(type));
            markedList.addAll(list);
        }
        return markedList;
    }

    public void notifyAllWatchAppMarkedStatus() {
        NSLog.i(TAG, "notifyAllWatchAppMarkedStatus", ">>> Hit <<<");
        // false leaves out the "marked all" entry, so only real watch apps are broadcast.
        ArrayList<NotificationApp> watchAppList = getNotificationList(8, false);
        for (NotificationApp app : watchAppList) {
            BroadcastUtil.notifyWatchAppMarkStateUpdated(context, app.getPackageName(), app.getMark());
        }
    }

    public ArrayList<AlertSettings> getAllAlertSettings() {
        return repository.getAlertSettingsRepository().getAllAlertSettings();
    }

    public ArrayList<AlertSettings> getAllAppsAlertSettingsForUi() {
        ArrayList<AlertSettings> allAlertSettings = new ArrayList<>();
        for (AlertSettings setting : getAllAlertSettings()) {
            // Keeps settings that support notification style or are installed for more than one
            // user; a setting with no style support and an installed user count of 2 is still
            // kept.
            if (setting.isSupportNotificationStyle() || setting.getInstalledUserCount() > 1) {
                allAlertSettings.add(setting);
            }
        }

        return allAlertSettings;
    }

    public AlertSettings getAppAlertSettings(int userId, String packageName) {
        NotificationApp app = getNotificationApp(userId, packageName);

        if (app != null) {
            return repository.getAlertSettingsRepository().getAlertSettings(app);
        }

        return null;
    }

    public void setNotificationStyleOnWatch(String packageName, boolean isSupported) {
        repository.getAlertSettingsRepository().setNotificationStyleOnWatch(packageName, isSupported);
    }

    public void setAppAlertStyle(String packageName, int alertStyle) {
        repository.getAlertSettingsRepository().setAppAlertStyle(packageName, alertStyle);
    }

    public void setAppIsOnOff(String packageName, boolean isOn) {
        repository.getAlertSettingsRepository().setAppIsOnOff(packageName, isOn);
    }

    public void setAppAlertSound(String packageName, int soundValue) {
        repository.getAlertSettingsRepository().setAppAlertSound(packageName, soundValue);
    }

    public void setAppAlertVibration(String packageName, int vibrationValue) {
        repository.getAlertSettingsRepository().setAppAlertVibration(packageName, vibrationValue);
    }

    @Override
    public void onWatchPackageIconReceived() {
        // Posted so the rebuild is serialised with list creation on the handler.
        handler.post(() -> {
            NSLog.i(TAG, "onWatchPackageIconReceived", ">>> Start <<<");
            createWatchAppList();
            BroadcastUtil.notifyListUpdated(context);
        });
    }

    @Override
    public void onWatchPackageLocalUpdated() {
        NSLog.d(TAG, "onWatchPackageLocalUpdated", ">>> Enter <<<");

        try {
            for (int type : NSConstants.NotificationTypes) {
                if (type == 8) {
                    // Watch app names come from a copy of the host manager's MyAppsSetup list for
                    // this device; other types are renamed from the package manager.
                    ArrayList<MyAppsSetup> watchAppList = new ArrayList<>(IUHostManager.getInstance().getMyAppsSetup(deviceId));
                    NotificationAppListUtil.updateWatchAppName(repository.getMapByType(type), watchAppList);
                } else {
                    NotificationAppListUtil.updateAppName(context, repository.getMapByType(type));
                }
            }

            // Saving and the name broadcast happen only if every rename succeeds; an exception
            // skips both.
            repository.saveAllAppList();

            BroadcastUtil.notifyAppNameUpdated(context);
        } catch (Exception e) {
            NSLog.e(TAG, "onWatchPackageLocalUpdated", e.getMessage());
        }
    }

    @Override
    public void onUserUpdated(int id) {
        NSLog.d(TAG, "onUserUpdated", "userId: " + id);
        setOtherWorkspaceReceivers();
    }

    @Override
    public void onUserRemoved(int id) {
        NSLog.d(TAG, "onUserRemoved", "userId: " + id);
        // An id of -1 is ignored. Otherwise that user's apps are removed and its two receivers
        // unregistered and dropped, so a later onUserUpdated can register them again.
        if (id != -1) {
            repository.removeAllAppsOfUserId(id);
            NotificationReceiver userReceiver = userReceiverSparseArray.get(id);
            if (userReceiver != null) {
                userReceiver.unregisterReceiver();
                userReceiverSparseArray.remove(id);
            }
            NotificationReceiver packageReceiver = packageReceiverSparseArray.get(id);
            if (packageReceiver != null) {
                packageReceiver.unregisterReceiver();
                packageReceiverSparseArray.remove(id);
            }
        }
    }

    public void removeDb() {
        // Clears the in-memory lists, then the handler is asked to delete the database file.
        repository.clear();
        MessageHandlerUtil.sendMessageRemoveDbFile(handler);
    }

    public void destroy() {
        // Flags are reset first, so a prepareAppList runnable still queued finds isListInitialized
        // false and registers nothing.
        isListInitialized = false;
        isListCreated = false;

        try {
            unregisterReceivers();
            repository.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterReceivers() {
        // The listener exists only when number sync was supported when receivers were set.
        if (numberSyncListener != null) {
            Utils.getPrefSettingPreferences(context).unregisterOnSharedPreferenceChangeListener(numberSyncListener);
        }
        Utils.clearNotificationReceiver(userReceiverSparseArray);
        Utils.clearNotificationReceiver(packageReceiverSparseArray);
    }
}
