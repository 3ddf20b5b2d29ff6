package com.samsung.android.hostmanager.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.room.Room;

import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.notification.apps.NotificationAppListManager;
import com.samsung.android.hostmanager.notification.apps.NotificationAppListManagerInterface;
import com.samsung.android.hostmanager.notification.database.appData.AppDetailRoomDataBase;
import com.samsung.android.hostmanager.notification.database.appData.NotificationAppDetail;
import com.samsung.android.hostmanager.notification.database.appData.NotificationAppDetailDao;
import com.samsung.android.hostmanager.notification.database.history.HistoryRoomDataBase;
import com.samsung.android.hostmanager.notification.database.history.receivedNotification.ReceivedNotificationHistory;
import com.samsung.android.hostmanager.notification.database.util.NotificationDbUtil;
import com.samsung.android.hostmanager.notification.settings.NotificationSettingsManager;
import com.samsung.android.hostmanager.notification.util.BackUpAndRestoreUtil;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;
import com.samsung.android.hostmanager.notification.util.MessageHandlerUtil;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.PathUtil;
import com.samsung.android.hostmanager.notification.util.Utils;

import java.util.HashMap;

/**
 * The notification manager of one watch: its app list, its settings and the phone's notification
 * history. Database work of the app list runs here, on the handler's own thread, in the order the
 * list changed.
 */
public class NotificationHandler extends Handler implements NotificationAppListManagerInterface {
    private static final String TAG = "NotificationHandler";
    public static final String ACTION_INSERT_RECEIVED_NOTIFICATION_HISTORY =
            "com.samsung.android.hostmanager.notification.ACTION_INSERT_RECEIVED_NOTIFICATION_HISTORY";

    private final Context context;
    private final String deviceId;
    private final NotificationSettingsManager settingsManager;
    private final NotificationAppListManager appListManager;
    private AppDetailRoomDataBase appDataBase;

    private final BroadcastReceiver historyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getStringExtra("packageName");
            if (packageName == null) {
                return;
            }
            ReceivedNotificationHistory history = new ReceivedNotificationHistory(intent.getIntExtra("userId", 0), packageName,
                    TextUtils.isEmpty(intent.getStringExtra("reason")), intent.getStringExtra("reason"), intent.getLongExtra("postTime", System.currentTimeMillis()));
            post(() -> {
                getHistoryDataBase().insertReceivedNotificationHistory(context, history);
                BroadcastUtil.notifyHistoryUpdated(context);
            });
        }
    };

    public NotificationHandler(Context context, String deviceId, Looper looper) {
        super(looper);
        this.context = context;
        this.deviceId = deviceId;
        // A restored backup (Smart Switch's, or the one kept on the phone) is taken in before the app list reads the settings file.
        BackUpAndRestoreUtil.checkRestoreDataFromSmartSwitch(context, deviceId);
        if (BackUpAndRestoreUtil.isExistBackUpPreferenceFile(context)) {
            BackUpAndRestoreUtil.restorePreferenceFile(context, deviceId);
        }
        if (BackUpAndRestoreUtil.isExistBackUpDatabaseFile(context)) {
            BackUpAndRestoreUtil.restoreDatabaseFile(context, deviceId);
        }
        BackUpAndRestoreUtil.removeBackUpOrOldFiles(context, deviceId, context.getPackageName());
        settingsManager = new NotificationSettingsManager(context, this, deviceId);
        appListManager = new NotificationAppListManager(context, this, deviceId, this);
    }

    /** Loads the settings and the app list and starts taking history. */
    public void init(int connectedType) {
        NSLog.i(TAG, "init", "deviceId: " + deviceId + ", connectedType: " + connectedType);
        settingsManager.initSettings(connectedType);
        appListManager.initAppList(0);
        // The notification service of this app sends it.
        IntentFilter filter = new IntentFilter(ACTION_INSERT_RECEIVED_NOTIFICATION_HISTORY);
        String permission = "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(historyReceiver, filter, permission, this, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(historyReceiver, filter, permission, this);
        }
    }

    public void destroy() {
        try {
            context.unregisterReceiver(historyReceiver);
        } catch (IllegalArgumentException e) {
            NSLog.w(TAG, "destroy", "history receiver not registered");
        }
        appListManager.destroy();
        settingsManager.destroy();
        post(() -> {
            if (appDataBase != null) {
                appDataBase.close();
            }
        });
        getLooper().quitSafely();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public NotificationAppListManager getAppListManager() {
        return appListManager;
    }

    public NotificationSettingsManager getSettingsManager() {
        return settingsManager;
    }

    public NotificationSettings getSettingsValue() {
        return settingsManager.getSettingsValue();
    }

    public HistoryRoomDataBase getHistoryDataBase() {
        return HistoryRoomDataBase.getDatabase(context);
    }

    /** The watch's app list database; used on this handler's thread only. */
    public synchronized AppDetailRoomDataBase getAppDataBase() {
        if (appDataBase == null) {
            appDataBase = Room.databaseBuilder(Utils.getEncryptionContext(context), AppDetailRoomDataBase.class,
                    PathUtil.getAppListDatabaseFileName(deviceId)).allowMainThreadQueries().build();
        }
        return appDataBase;
    }

    public NotificationApp getApp(int userId, String packageName) {
        return appListManager.getNotificationApp(userId, packageName);
    }

    /** Whether notifications are on and this app is on for the watch. */
    public boolean isNotificationEnabled(int userId, String packageName) {
        NotificationApp app = getApp(userId, packageName);
        return getSettingsValue().isOn() && app != null && app.getMark();
    }

    /** How the app's notification goes to the watch, or null when the app is not listed. */
    public NotificationInfo getNotificationInfo(int userId, String packageName) {
        NotificationApp app = getApp(userId, packageName);
        if (app == null) {
            return null;
        }
        AlertSettings alertSettings = appListManager.getAppAlertSettings(userId, packageName);
        return Utils.makeNotificationInfo(context, deviceId, app, getSettingsValue(), alertSettings);
    }

    @Override
    public String getMccOnFirstConnection() {
        return settingsManager.getMccOnFirstConnection();
    }

    @Override
    public boolean getTurnOnForNewApps() {
        return getSettingsValue().getTurnOnForNewApps();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        try {
            NotificationAppDetailDao dao = getAppDataBase().appDetailDao();
            switch (msg.what) {
                case MessageHandlerUtil.MSG_READ_APP_DATA: {
                    HashMap<NotificationApp.Key, NotificationApp> map = (HashMap<NotificationApp.Key, NotificationApp>) msg.obj;
                    for (NotificationAppDetail row : dao.getAppListByType(String.valueOf(msg.arg1))) {
                        NotificationApp app = new NotificationApp(row.getUserId(), row.getPackageName(), row.getEntryName(), row.getAppId(),
                                row.getType(), (int) row.getMaxByte(), row.getMarked() == 1, row.getLastUpdateTime(), row.getGearIconFileName());
                        app.setGreyOut(row.isGreyOut());
                        map.put(new NotificationApp.Key(app.getUserId(), app.getPackageName()), app);
                    }
                    break;
                }
                case MessageHandlerUtil.MSG_ADD_APP_DATA:
                case MessageHandlerUtil.MSG_UPDATE_MARKED:
                    dao.insert(NotificationDbUtil.getContentValuesForInsertApp((NotificationApp) msg.obj));
                    break;
                case MessageHandlerUtil.MSG_REMOVE_APP: {
                    NotificationApp app = (NotificationApp) msg.obj;
                    dao.delete(app.getPackageName(), String.valueOf(app.getUserId()));
                    break;
                }
                case MessageHandlerUtil.MSG_UPDATE_MARK_FOR_ALL:
                    getAppDataBase().getOpenHelper().getWritableDatabase().execSQL(
                            "UPDATE NotificationAppEntry SET marked = ?, lastUpdateTime = ?", new Object[] {msg.arg1, msg.obj});
                    break;
                case MessageHandlerUtil.MSG_SAVE_ALL_APP_LIST: {
                    dao.deleteByType(String.valueOf(msg.arg1));
                    for (NotificationApp app : ((HashMap<NotificationApp.Key, NotificationApp>) msg.obj).values()) {
                        dao.insert(NotificationDbUtil.getContentValuesForInsertApp(app));
                    }
                    break;
                }
                case MessageHandlerUtil.MSG_REMOVE_DB_FILE:
                    getAppDataBase().close();
                    appDataBase = null;
                    Utils.getEncryptionContext(context).deleteDatabase(PathUtil.getAppListDatabaseFileName(deviceId));
                    break;
            }
        } catch (Exception e) {
            NSLog.e(TAG, "handleMessage", msg.what + ": " + e);
        }
    }
}
