/*
 * Builds a readable diagnostic report as a list of text lines and writes it to a PrintWriter or to
 * the log. getDumpString gathers settings, counters and pending notifications. It then hands its
 * list to getNotificationPermissionString, which returns a copy with listener and permission lines
 * appended. writeDumpString emits each line and finally has the database provider print its
 * records. All state is read from singletons such as NotificationData, DeviceStatus and the
 * storage classes.
 */
package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.content.Context;

import com.samsung.accessory.goproviders.sanotificationservice.NotificationListener;
import com.samsung.accessory.goproviders.sanotificationservice.data.DeviceStatus;
import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.SBNInformation;
import com.samsung.accessory.goproviders.sanotificationservice.interfcae.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.pending.PendingManager;
import com.samsung.accessory.goproviders.sanotificationservice.storage.DBProviderStorage;
import com.samsung.accessory.goproviders.sanotificationservice.storage.NotificationListenerStorage;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationPermissionUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

public class DumpUtil {
    private static final String TAG = "DumpUtil";

    /**
     * Sections come in a fixed order: settings, counters, pending notifications, then listener and
     * permission info. A null pendingManager is reported as its own line instead of being skipped.
     */
    public static ArrayList<String> getDumpString(PendingManager pendingManager, Context context) {
        ArrayList infoList = new ArrayList();

        // An exception from any settings query is swallowed. Lines added before the failure are
        // kept, and the rest of the report is still built.
        try {
            infoList.add("[Settings]");
            infoList.add(HMinterface.getInstance(context).getNotificationSettingsDebugInfo());
            // Prints true only when the wear status equals 1.
            infoList.add("*WearingState : " + (HMinterface.getInstance(context).getWatchWearOnOffStatus() == 1));
            infoList.add("*Device active : " + CommonUtil.isDeviceActive(context));
        } catch (Exception e) {
        }

        infoList.add("\nMutePendingCount : " + NotificationData.getInstance().getTotalCount());
        infoList.add("ReceivedAdditionalInfoCount : " + NotificationData.getInstance().getReceiveAdditionalInfoCount());
        if (pendingManager != null) {
            infoList.add("\n[Pending Notifications]");
            infoList.add("last sync time : " + CommonUtil.getTimeToStringFormat(pendingManager.getLastSyncTime()));
            infoList.add("pending notification size : " + pendingManager.size());
            Iterator iterator = pendingManager.values().iterator();

            // Adds one line per pending notification: its formatted post time, then its key.
            while (iterator.hasNext()) {
                SBNInformation sbnInfo = (SBNInformation) iterator.next();
                infoList.add(CommonUtil.getTimeToStringFormat(sbnInfo.getSBN().getNotification().when) + " : " + sbnInfo.getSBN().getKey());
            }
        } else {
            infoList.add("[pendingManager object is null]");
        }

        infoList = getNotificationPermissionString(infoList, context);
        return infoList;
    }

    /**
     * Works on a shallow clone so the caller's list is not changed. A null list starts an empty
     * one.
     */
    public static ArrayList<String> getNotificationPermissionString(ArrayList<String> debugInfo, Context context) {
        ArrayList infoList;
        if (debugInfo != null) {
            infoList = (ArrayList) debugInfo.clone();
        } else {
            infoList = new ArrayList();
        }

        // The listener counts as bound when storage holds a non-null instance. Connection state
        // and the connect and disconnect times are read only in that case, so isListenerConnected
        // is never called on null.
        NotificationListener notificationListener = NotificationListenerStorage.getInstance().getNotificationListener();
        boolean isNotificationListenerBinded = false;
        if (notificationListener != null) {
            isNotificationListenerBinded = true;
        }

        infoList.add("\n[NotificationListener info]");
        infoList.add("NLS binded- " + isNotificationListenerBinded);
        if (isNotificationListenerBinded) {
            infoList.add("NLS connected - " + notificationListener.isListenerConnected());
            infoList.add("NLS Connected Time - " + CommonUtil.getTimeToStringFormat(DeviceStatus.getInstance().getLastConnectedTime()));
            infoList.add("NLS Disconnected Time - " + CommonUtil.getTimeToStringFormat(DeviceStatus.getInstance().getLastDisconnectedTime()));
        }

        infoList.add("NotiPermissionManager - " + NotificationPermissionUtil.hasNotificationAccessPermission(context));
        return infoList;
    }

    /**
     * With a writer, the lines go to it. With a null writer, each line is logged as a warning
     * instead. The database records are printed last, after the report lines, using the same
     * writer argument.
     */
    public static void writeDumpString(PendingManager pendingManager, Context context, PrintWriter writer) {
        Iterator iterator;
        String comment;
        if (writer != null) {
            iterator = getDumpString(pendingManager, context).iterator();

            while (iterator.hasNext()) {
                comment = (String) iterator.next();
                writer.println(comment);
            }
        } else {
            iterator = getDumpString(pendingManager, context).iterator();

            while (iterator.hasNext()) {
                comment = (String) iterator.next();
                NSLog.w(TAG, comment);
            }
        }

        DBProviderStorage.getInstance().getDbProvider().printRecords(writer);
    }
}
