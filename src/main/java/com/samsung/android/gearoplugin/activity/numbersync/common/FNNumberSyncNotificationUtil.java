/*
 * Keeps an ongoing status-bar notification that lists the watches linked through number sync.
 * saveConnectedDeviceInfo turns TwinningRelation records into ConnectedDeviceInfo entries and
 * stores them as Gson JSON in encrypted SharedPreferences named per device ID.
 * showFNNumberSyncNotification reads that list back, builds an inbox-style notification that opens
 * the synced watch list screen, posts it under a fixed ID and records a visible flag in a second
 * preference file. cancelFNNumberSyncNotification acts only while that flag is set and removes the
 * notification, the stored list and the flag together, so a save must come before a show, and
 * after a cancel nothing is shown until the next save.
 */
package com.samsung.android.gearoplugin.activity.numbersync.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.numbersync.NumberSyncUtil;
import com.samsung.android.gearoplugin.activity.numbersync.fragment.MobilePlanSyncedWatchListFragment;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.numbersync.common.NSLog;
import com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels.TwinningRelation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FNNumberSyncNotificationUtil {

    private static final String TAG = FNNumberSyncNotificationUtil.class.getSimpleName();
    /**
     * Filled from HMApplication, or from HostManagerApplication when that returns null; used for
     * preferences, resources and the pending intent.
     */
    private Context mContext = null;
    private NotificationManagerCompat notificationManager = null;

    /**
     * The channel name is what the system shows for this channel in notification settings on API
     * 26 and later.
     */
    private String NotificationChannelName  = "FirstNetNumberSync";
    /**
     * One fixed ID, so every show replaces the previous notification and cancel removes it.
     */
    private int NotificationID  = 9991;

    /**
     * Serialized by Gson under these field names, so renaming a field changes the JSON keys and
     * entries stored earlier would lose that value when read back.
     */
    class ConnectedDeviceInfo {
       String connectedDeviceName;
       String connectedDeviceClientID;
       boolean isTwinningStatusOn;

       public ConnectedDeviceInfo(String connectedDeviceName, String connectedDeviceClientID, boolean isTwinningStatusOn) {
          this.connectedDeviceName = connectedDeviceName;
          this.connectedDeviceClientID = connectedDeviceClientID;
          this.isTwinningStatusOn = isTwinningStatusOn;
       }
    }

    /**
     * Only the name of On is used, compared as text against the relation's status.
     */
    private enum TwiningRelationStatus{On,Off,Pending}

    public FNNumberSyncNotificationUtil() {
       NSLog.i(TAG, "FNNumberSyncNotificationUtil contructor", ">> Enter");
       mContext = HMApplication.getAppContext();
       if (mContext == null) {
           mContext = HostManagerApplication.getAppContext();
       }
       notificationManager = NotificationManagerCompat.from(mContext);
       NSLog.i(TAG, "FNNumberSyncNotificationUtil contructor", ">> Complete <<");
    }

    private void initiateNotificationManager() {
         NSLog.i(TAG, "initiateNotificationManager", ">> Enter");
         // The constructor already sets the manager; this only recreates it if it is null before
         // use.
         if (notificationManager == null) {
             notificationManager = NotificationManagerCompat.from(mContext);
         }
         NSLog.i(TAG, "initiateNotificationManager", ">> Complete <<");
    }

    private void createNotificationChannel() {
        NSLog.i(TAG, "createNotificationChannel", ">> Enter");
        // Notification channels exist only from API 26; the ID here must match the one passed to
        // the builder or the notification has no channel on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                 "n.FIRST_NET_NUMBERSYNC_CHANNEL_ID",NotificationChannelName,
                 NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        NSLog.i(TAG, "createNotificationChannel", ">> Complete <<");
    }

    private PendingIntent createPendingIntent() {
        NSLog.i(TAG, "createPendingIntent", ">> Enter");
        Intent intent = new Intent(mContext,HMSecondFragmentActivity.class);
        String fragmentName = MobilePlanSyncedWatchListFragment.class.getName();
        intent.putExtra("class", fragmentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent and
        // refresh its extras; FLAG_IMMUTABLE stops the receiver from changing the intent.
        return PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private Notification createNotification(PendingIntent pendingIntent, ArrayList<ConnectedDeviceInfo> connectedDeviceInfoList) {
        NSLog.i(TAG, "createNotification", ">> Enter");
        // Ongoing keeps the notification until it is cancelled, and only-alert-once lets a repost
        // under the same ID update it without a new sound or vibration.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "n.FIRST_NET_NUMBERSYNC_CHANNEL_ID")
                .setSmallIcon(R.drawable.ns_icon_att_enable_number_sync)
                .setContentTitle(getNotificationTitle(connectedDeviceInfoList))
                .setContentText(getFirstItemForNotificationContentText(connectedDeviceInfoList))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setStyle(getInboxStyle(connectedDeviceInfoList));
        NSLog.i(TAG, "createNotification", ">> Complete <<");
        return builder.build();
    }

    private String getNotificationTitle(ArrayList<ConnectedDeviceInfo> connectedDeviceInfoList) {
        NSLog.i(TAG, "getNotificationTitle", ">> Enter");
        int syncedWatchSize = connectedDeviceInfoList.size();
        NSLog.i(TAG, "getNotificationTitle", "syncedWatchSize: " + syncedWatchSize);
        // The count is both the plural selector and the format argument, e.g. 3 devices picks the
        // form for 3 and inserts 3.
        String title = mContext.getResources().getQuantityString(
                R.plurals.fn_numbersync_synced_watch_notification_title, syncedWatchSize, syncedWatchSize);
        NSLog.i(TAG, "getNotificationTitle", "returning title: " + title);
        return title;
    }

    private String getFirstItemForNotificationContentText(ArrayList<ConnectedDeviceInfo> connectedDeviceInfoList) {
        NSLog.i(TAG, "getFirstItemForNotificationContentText", "connectedDeviceInfoList size: " + connectedDeviceInfoList.size());
        // Needs a non-empty list; saveConnectedDeviceInfo never stores an empty one, so lists read
        // back from storage have at least one entry.
        ConnectedDeviceInfo firstConnectedDeviceInfo  = connectedDeviceInfoList.get(0);
        StringBuilder firstItemText = new StringBuilder();
        firstItemText.append(firstConnectedDeviceInfo.connectedDeviceName);
        firstItemText.append(" (");
        firstItemText.append(firstConnectedDeviceInfo.connectedDeviceClientID);
        firstItemText.append(")");
        NSLog.i(TAG, "getFirstItemForNotificationContentText", "returning firstItemText: " + firstItemText.toString());
        return firstItemText.toString();
    }

    private NotificationCompat.InboxStyle getInboxStyle(ArrayList<ConnectedDeviceInfo> connectedDeviceInfoList) {
        NSLog.i(TAG, "getInboxStyle", "connectedDeviceInfoList size: " + connectedDeviceInfoList.size());
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        // Adds one line per device, e.g. name Watch with ID 42 gives "Watch (42)", or that text
        // placed in the off-state template when twinning is not On.
        for(int i = 0; i < connectedDeviceInfoList.size(); i++) {
            ConnectedDeviceInfo connectedDeviceInfo = connectedDeviceInfoList.get(i);
            String inboxText = connectedDeviceInfo.connectedDeviceName + " (" + connectedDeviceInfo.connectedDeviceClientID + ")";
            if(!connectedDeviceInfo.isTwinningStatusOn) {
                inboxStyle.addLine(String.format(mContext.getResources().getString(R.string.fn_numbersync_notification_text_for_devices_in_twinning_off_state), inboxText));
            }
            else {
                inboxStyle.addLine(inboxText);
            }
        }
        // A fixed footer line is added after all device lines.
        String notificationConnectedViaNumberSyncText = mContext.getResources().getString(R.string.fn_numbersync_notification_connected_via_numbersync_text);
        inboxStyle.addLine(notificationConnectedViaNumberSyncText);
        NSLog.i(TAG, "getInboxStyle", ">> Complete <<");
        return inboxStyle;
    }

    private ArrayList<ConnectedDeviceInfo> getConnectedDeviceInfoList(List<TwinningRelation> connectedDeviceList) {
        NSLog.i(TAG, "getConnectedDeviceInfoList", ">> Enter");
        ArrayList<ConnectedDeviceInfo> connectedDeviceInfoList = new ArrayList<>();
        for(TwinningRelation numberSyncTwinningRelation : connectedDeviceList) {
            String deviceName = numberSyncTwinningRelation.getName();
            // The secondary address is shown as the device's client ID in brackets.
            String deviceClientID = numberSyncTwinningRelation.getSecondaryAddress();
            String twinningStatus = numberSyncTwinningRelation.getStatus();
            // Only a status exactly equal to On counts as on; Off, Pending or any other text gives
            // false, and the status must not be null.
            boolean  currentTwinningStatus = twinningStatus.equals(TwiningRelationStatus.On.toString());
            NSLog.i(TAG, "getConnectedDeviceInfoList", "status: "+ numberSyncTwinningRelation.getStatus() + "currentTwinningStatus: " + currentTwinningStatus);
            connectedDeviceInfoList.add(new ConnectedDeviceInfo(deviceName, deviceClientID, currentTwinningStatus));
        }
        NSLog.i(TAG, "saveConnectedDeviceInfo", "returning connectedDeviceInfoList, size: " + connectedDeviceInfoList.size());
        return connectedDeviceInfoList;
    }

    private void saveConnectedDeviceInfoInSharedPreference(ArrayList<ConnectedDeviceInfo> connectedDeviceInfoList) {

        NSLog.i(TAG, "saveConnectedDeviceInfoInSharedPreference", ">> Enter");
        String deviceID = NumberSyncUtil.getDeviceId(mContext);
        // The device ID is part of the file name, so each device keeps its own stored list.
        String preferenceFileName = "FnNumberSyncDeviceInfo" + " " + deviceID;
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        // The whole stored list is replaced; apply writes the change in the background.
        editor.remove("FnNumberSyncDeviceInfoList");
        Gson gson = new Gson();
        String ConnectedDeviceInfoJson = gson.toJson(connectedDeviceInfoList);
        editor.putString("FnNumberSyncDeviceInfoList", ConnectedDeviceInfoJson);
        editor.apply();
        NSLog.i(TAG, "saveConnectedDeviceInfoInSharedPreference", "saved in shared pref: ConnectedDeviceInfoJson: " + ConnectedDeviceInfoJson);
    }

    private void deleteConnctedDeviceInfoInSharedPreference() {

        NSLog.i(TAG, "deleteConnctedDeviceInfoInSharedPreference", ">> Enter");
        String deviceID = NumberSyncUtil.getDeviceId(mContext);
        String preferenceFileName = "FnNumberSyncDeviceInfo" + " " + deviceID;
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.remove("FnNumberSyncDeviceInfoList");
        editor.apply();
        NSLog.i(TAG, "deleteConnctedDeviceInfoInSharedPreference", ">> Complete <<");
    }

    public void saveConnectedDeviceInfo(List<TwinningRelation> connectedDeviceList) {
        NSLog.i(TAG, "saveConnectedDeviceInfo", ">> Enter");
        if (connectedDeviceList == null) {
            NSLog.i(TAG, "saveConnectedDeviceInfo", "connectedDeviceList is null, no device connetected via numbersync");
        } else if (connectedDeviceList.size() == 0) {
            NSLog.i(TAG, "saveConnectedDeviceInfo", "connectedDeviceList size is zero, no device connetected via numbersync");
        }

        // Null or empty input is only logged above, and any list stored earlier stays as it was.
        if (connectedDeviceList != null && connectedDeviceList.size() != 0) {
            NSLog.i(TAG, "saveConnectedDeviceInfo", "saving notification data");
            saveConnectedDeviceInfoInSharedPreference(getConnectedDeviceInfoList(connectedDeviceList));
        }
        NSLog.i(TAG, "saveConnectedDeviceInfo", ">> Complete <<");
    }

    private ArrayList<ConnectedDeviceInfo> getConnectedDeviceInfo() {
        NSLog.i(TAG, "getConnectedDeviceInfo", ">> Enter");
        ArrayList<ConnectedDeviceInfo> connectedDeviceInfoList = new ArrayList<>();

        String deviceID = NumberSyncUtil.getDeviceId(mContext);
        String preferenceFileName = "FnNumberSyncDeviceInfo" + " " + deviceID;
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);

        // With no stored list the JSON is null and Gson returns null, replacing the empty list
        // made above, so callers must check for null.
        String ConnectedDeviceInfoJson = pref.getString("FnNumberSyncDeviceInfoList", null);
        Gson gson = new Gson();
        // The TypeToken keeps the generic element type so Gson builds ConnectedDeviceInfo entries
        // rather than plain maps.
        Type type = new TypeToken<List<ConnectedDeviceInfo>>(){}.getType();
        connectedDeviceInfoList = gson.fromJson(ConnectedDeviceInfoJson, type);
        NSLog.i(TAG, "getConnectedDeviceInfo", "returning connectedDeviceInfoList: " + connectedDeviceInfoList);
        return connectedDeviceInfoList;
    }

    private void saveNotificaitonVisibilityStatus(boolean isVisible) {
        NSLog.i(TAG, "saveNotificaitonVisibilityStatus", ">> Enter");
        String deviceID = NumberSyncUtil.getDeviceId(mContext);
        // The visibility flag lives in a separate file from the device list, also named per device
        // ID.
        String preferenceFileName = "FnNumberSyncNotificationVisibilityStatus" + " " + deviceID;
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("FnNumberSyncIsNotificationVisible", isVisible);
        editor.apply();
        NSLog.i(TAG, "saveNotificaitonVisibilityStatus", ">> Complete <<");
    }

    private boolean getNumberSyncNotificationVisibilityStatus() {
        NSLog.i(TAG, "getNumberSyncNotificationVisibilityStatus", ">> Enter");
        String deviceID = NumberSyncUtil.getDeviceId(mContext);
        String preferenceFileName = "FnNumberSyncNotificationVisibilityStatus" + " " + deviceID;

        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        // Defaults to false when the flag was never saved or the file is new.
        boolean isNotificationVisible = pref.getBoolean("FnNumberSyncIsNotificationVisible", false);

        NSLog.i(TAG, "getNumberSyncNotificationVisibilityStatus", "returning isNotificationVisible: " + isNotificationVisible);
        return isNotificationVisible;
    }

    private boolean isNotificationVisible() {
        NSLog.i(TAG, "isNotificationVisible", ">> Enter");
        boolean isNotificationVisible = getNumberSyncNotificationVisibilityStatus();
        NSLog.i(TAG, "isNotificationVisible", "returning isNotificationVisible: " + isNotificationVisible);
        return isNotificationVisible;
    }

    public void showFNNumberSyncNotification() {
         NSLog.i(TAG, "showFNNumberSyncNotification", ">> Enter");
         ArrayList<ConnectedDeviceInfo> connectedDeviceInfoList = getConnectedDeviceInfo();
         if(connectedDeviceInfoList == null) {
             NSLog.i(TAG, "showFNNumberSyncNotification", "getConnectedDeviceInfo() returned null");
         }
         else {
             NSLog.i(TAG, "showFNNumberSyncNotification", "creating numbersync notificaiton");
             initiateNotificationManager();
             // The channel is created only while the flag is false, i.e. on the first show and on
             // the first show after a cancel.
             if(!isNotificationVisible()) {
                 createNotificationChannel();
             }
             PendingIntent pendingIntent = createPendingIntent();
             Notification notification = createNotification(pendingIntent, connectedDeviceInfoList);
             // Posting under the fixed ID replaces any earlier notification instead of adding a
             // second one.
             notificationManager.notify(NotificationID, notification);
             // Set only after posting, so a failure while building leaves the flag unchanged.
             saveNotificaitonVisibilityStatus(true);
         }

        NSLog.i(TAG, "showFNNumberSyncNotification", ">> Complete <<");
    }

    public void cancelFNNumberSyncNotification() {
        NSLog.i(TAG, "cancelNotification", ">> Enter");
        // When the flag is false this does nothing, so the stored list is kept.
        if(isNotificationVisible()) {
            NSLog.i(TAG, "cancelNotification", "canceling numbersync notification");
            initiateNotificationManager();
            notificationManager.cancel(NotificationID);
            // The stored list is deleted, so a later show finds null and posts nothing until new
            // data is saved.
            deleteConnctedDeviceInfoInSharedPreference();
            saveNotificaitonVisibilityStatus(false);
        }
        NSLog.i(TAG, "cancelNotification", ">> Complete <<");
    }
}
