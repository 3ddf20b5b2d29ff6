package com.samsung.android.hostmanager.notification.util;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.hostmanager.aidl.NotificationApp;

import java.util.HashMap;

/**
 * Queues the app list's database work on the device's notification handler, so it runs in order
 * after the map changes that caused it. A backup runnable, when given, is (re)scheduled after the
 * work; several changes in a row then make one Smart Switch backup.
 */
public class MessageHandlerUtil {
    public static final int MSG_READ_APP_DATA = 1;
    public static final int MSG_ADD_APP_DATA = 2;
    public static final int MSG_REMOVE_APP = 3;
    public static final int MSG_UPDATE_MARKED = 4;
    public static final int MSG_UPDATE_MARK_FOR_ALL = 5;
    public static final int MSG_SAVE_ALL_APP_LIST = 6;
    public static final int MSG_REMOVE_DB_FILE = 7;

    /** Waiting time before a backup, so that a burst of changes is backed up once. */
    public static final long BACKUP_DELAY_MS = 3000L;

    public static void sendMessageReadAppData(Handler handler, int type, int pairingId, HashMap<NotificationApp.Key, NotificationApp> map) {
        handler.sendMessage(Message.obtain(handler, MSG_READ_APP_DATA, type, pairingId, map));
    }

    public static void sendMessageAddAppData(Handler handler, NotificationApp app, Runnable backup) {
        handler.sendMessage(Message.obtain(handler, MSG_ADD_APP_DATA, app));
        sendDelayedMessageForBackup(handler, backup);
    }

    public static void sendMessageRemoveApp(Handler handler, NotificationApp app, Runnable backup) {
        handler.sendMessage(Message.obtain(handler, MSG_REMOVE_APP, app));
        sendDelayedMessageForBackup(handler, backup);
    }

    public static void sendMessageUpdateMarked(Handler handler, NotificationApp app, Runnable backup) {
        handler.sendMessage(Message.obtain(handler, MSG_UPDATE_MARKED, app));
        sendDelayedMessageForBackup(handler, backup);
    }

    public static void sendMessageUpdateMarkForAll(Handler handler, int marked, String lastUpdateTime, Runnable backup) {
        handler.sendMessage(Message.obtain(handler, MSG_UPDATE_MARK_FOR_ALL, marked, 0, lastUpdateTime));
        sendDelayedMessageForBackup(handler, backup);
    }

    public static void sendMessageSaveAllAppList(Handler handler, int type, HashMap<NotificationApp.Key, NotificationApp> map, Runnable backup) {
        handler.sendMessage(Message.obtain(handler, MSG_SAVE_ALL_APP_LIST, type, 0, new HashMap<>(map)));
        sendDelayedMessageForBackup(handler, backup);
    }

    public static void sendMessageRemoveDbFile(Handler handler) {
        handler.sendMessage(Message.obtain(handler, MSG_REMOVE_DB_FILE));
    }

    public static void sendDelayedMessageForBackup(Handler handler, Runnable backup) {
        if (backup != null) {
            handler.removeCallbacks(backup);
            handler.postDelayed(backup, BACKUP_DELAY_MS);
        }
    }
}
