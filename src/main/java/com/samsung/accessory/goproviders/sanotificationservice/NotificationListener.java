/*
 * Forwards phone notifications to a connected watch and keeps the watch's copy matched with the
 * phone's notification panel. Posted notifications that pass isSendableNotification go out on the
 * EventBus as FORWARD_NOTIFICATION events. Removals go out as REMOVE_NOTIFICATION events and are
 * also dropped from the SAP service's wearable manager. onListenerConnected sets up the event
 * handler, remote controller, storage registration, DB provider, SAP agent request and EventBus,
 * and onListenerDisconnected undoes part of this and schedules a permission recovery.
 * mHandler4Event runs the resync work, and mIsListenerConnected gates both that work and every
 * read of the active notifications.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;
import android.media.RemoteController;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.samsung.accessory.goproviders.sanotificationservice.data.DeviceStatus;
import com.samsung.accessory.goproviders.sanotificationservice.data.SharedPreferenceUtil;
import com.samsung.accessory.goproviders.sanotificationservice.database.DBProvider;
import com.samsung.accessory.goproviders.sanotificationservice.define.constant.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.define.constant.EventHandlerType;
import com.samsung.accessory.goproviders.sanotificationservice.define.constant.PackageList;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.SBNInformation;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.event.NotificationEvent;
import com.samsung.accessory.goproviders.sanotificationservice.eventhandler.EventHandler;
import com.samsung.accessory.goproviders.sanotificationservice.interfcae.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.sap.service.NotiSAPService;
import com.samsung.accessory.goproviders.sanotificationservice.storage.DBProviderStorage;
import com.samsung.accessory.goproviders.sanotificationservice.storage.NotificationListenerStorage;
import com.samsung.accessory.goproviders.sanotificationservice.util.BroadcastUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.DumpUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.PackageUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.SecurityUtils;
import com.samsung.accessory.goproviders.sanotificationservice.voip.VoIPManager;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.define.PackageName;
import com.samsung.android.hostmanager.service.ServiceHelper;
import com.samsung.android.hostmanager.sharedlib.log.LongLifeLogger;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NotificationListener extends NotificationListenerService implements RemoteController.OnClientUpdateListener {

    private static final String TAG = "NotificationListener";

    /**
     * Application context captured in onCreate; used for every helper call except the DB provider,
     * which gets an encryption context.
     */
    private Context mContext;
    /**
     * Set by the agent callback; stays null until onAgentAvailable runs and is reset to null by
     * onError and onDestroy, so every use checks for null first.
     */
    private NotiSAPService mNotiSAPService;
    /**
     * Assigned only in onListenerConnected; the music callbacks and sonyMusicController call it
     * without a null check, so they rely on the listener having connected.
     */
    private EventHandler mEventHandler = null;
    /**
     * Assigned only in onListenerConnected; every forward and remove path posts to it, so those
     * paths also depend on that method having run.
     */
    private EventBus mEventBus;

    /**
     * True from onListenerConnected until onListenerDisconnected; resync messages and
     * getSecureActiveNotifications do nothing while it is false.
     */
    private boolean mIsListenerConnected = false;

    /**
     * Registered with AudioManager on each connect and unregistered on disconnect or destroy; this
     * instance receives its onClient* callbacks.
     */
    private RemoteController mRemoteController = null;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, so
     * all resync work runs there one message at a time. EventHandler receives this handler in
     * onListenerConnected.
     */
    private Handler mHandler4Event = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                NSLog.d(TAG, "handleMessage", "msg: " + msg.what);
                switch (msg.what) {
                case 1001:
                    // A resync request that arrives while disconnected is dropped rather than
                    // queued.
                    if (mIsListenerConnected) {
                        syncCurrentNotiAfterEvent();
                    }
                    break;
                case 2001:
                    if (mIsListenerConnected) {
                        // msg.obj is passed through unchanged;
                        // syncRemovedNotiOnPhoneWhileDisconnected later casts it to a List of
                        // NotificationUnit.
                        syncPhonePanelToWatch(msg.obj);
                    }
                    break;
                case 1010:
                    // Unlike the other two cases, this one runs without checking the connection
                    // flag, because it is scheduled from onListenerDisconnected.
                    NotiPermissionManager.getInstance(mContext).checkAndRecoveryPermission();
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    private void setNotiSAPService(NotiSAPService notiSAPService) {
        this.mNotiSAPService = notiSAPService;
    }

    /**
     * Receives the result of the asynchronous requestAgent call made in bindToNotiSAPService.
     */
    private SAAgentV2.RequestAgentCallback mConnectionCallback = new SAAgentV2.RequestAgentCallback() {

        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            NSLog.i(TAG, "RequestAgentCallback::onAgentAvailable", ">>> Hit <<<");
            // The cast relies on the agent having been requested by NotiSAPService's class name.
            setNotiSAPService((NotiSAPService) agent);
        }

        @Override
        public void onError(int error, String errorMessage) {
            NSLog.e(TAG, "RequestAgentCallback::onError", errorMessage);
            setNotiSAPService(null);
        }
    };

    /**
     * Wraps the object in message 2001 so that syncPhonePanelToWatch runs on the handler thread
     * rather than on the caller's thread. Nothing is sent if the handler is null.
     */
    public void sendReceivedInitData(Object object) {
        NSLog.i(TAG, "sendReceivedInitData", ">>> Enter <<<");
        if (mHandler4Event != null) {
            Message msg = Message.obtain(mHandler4Event, 2001, object);
            mHandler4Event.sendMessage(msg);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NSLog.d(TAG, "onCreate", ">>> Enter <<<");

        mContext = this.getApplicationContext();

        // Registers the dump listener so that LongLifeLogger dumps include the pending-manager
        // state written by DumpUtil.
        NSLog.subscribeDumpListener(mDumpListener);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        NSLog.d(TAG, "onListenerConnected", ">>> Enter <<<");
        // The flag is set before any other setup, so handler messages that are processed from here
        // on are not dropped.
        mIsListenerConnected = true;
        DeviceStatus.getInstance().setLastConnectedTime(System.currentTimeMillis());

        // The encryption context is used only for the DBProvider created below.
        Context context = SecurityUtils.getEncryptionContext(mContext);
        mEventHandler = EventHandler.getInstance(mContext, mHandler4Event);
        // The music callbacks (onClient*) come from the media sessions through this controller.
        if (mRemoteController != null) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).unregisterRemoteController(mRemoteController);
        }
        // A new controller is built on every connect; the block above unregisters any earlier one,
        // so repeated connects leave only one registered.
        mRemoteController = new RemoteController(mContext, this);
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE))
                .registerRemoteController(mRemoteController);
        // Publishes this instance so other components can reach it, for example to call
        // clearNotificationFromPanel; it is cleared again on disconnect.
        NotificationListenerStorage.getInstance().setNotificationListener(this);
        DBProviderStorage.getInstance().setDbProvider(new DBProvider(context, DBProvider.getDBName()));

        // The foreground service is stopped while the listener is bound and restarted in
        // onListenerDisconnected.
        ServiceHelper.stopGearForegroundService(this.getApplicationContext());

        FeatureUtil.init(mContext);
        // The request is asynchronous, so mNotiSAPService may still be null for some time after
        // connect returns.
        bindToNotiSAPService();

        mEventBus = EventBus.getDefault();

        // Remember that the NotificationListenerService is bound
        SharedPreferenceUtil.setNotificationListenerState(mContext, true);
    }

    private void bindToNotiSAPService() {
        NSLog.i(TAG, "bindToNotiSAPService", ">>> Enter <<<");
        SAAgentV2.requestAgent(mContext, NotiSAPService.class.getName(), mConnectionCallback);
    }

    @Override
    public void onDestroy() {
        // Unregisters the remote controller and releases the SAP agent; the order matches the null
        // checks, so a missing controller or agent is simply skipped.
        super.onDestroy();
        if (mRemoteController != null) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).unregisterRemoteController(mRemoteController);
            mRemoteController = null;
        }
        if(mNotiSAPService != null){
            mNotiSAPService.releaseAgent();
        }

        // Clearing the field lets the dump listener and syncRemoveNotificationToWatch see that the
        // agent is gone.
        setNotiSAPService(null);
        NSLog.d(TAG, "onDestroy", ">>> Enter <<<");
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        NSLog.d(TAG, "onListenerDisconnected", ">>> Enter <<<");
        // Setting the flag first makes getSecureActiveNotifications return null and drops any 1001
        // or 2001 messages still queued.
        mIsListenerConnected = false;
        DeviceStatus.getInstance().setLastDisconnectedTime(System.currentTimeMillis());
        if (mRemoteController != null) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).unregisterRemoteController(mRemoteController);
            mRemoteController = null;
        }

        // Restarts the foreground service that was stopped on connect, while the listener is
        // unbound.
        ServiceHelper.startGearForegroundService(mContext);
        NotificationListenerStorage.getInstance().setNotificationListener(null);

        /*
         * NotificationListenerService Recovery
         */
        if (mHandler4Event != null) {
            NSLog.d(TAG, "onListenerDisconnected", "recovery NLS");
            // Removing pending 1010 messages first means repeated disconnects collapse into one
            // recovery, which runs 5000 ms after the most recent disconnect.
            mHandler4Event.removeMessages(1010);
            mHandler4Event.sendEmptyMessageDelayed(1010, 5000);
        }
        // Remember that the NotificationListenerService is disconnected
        SharedPreferenceUtil.setNotificationListenerState(mContext, false);
    }

    /*
     * Set listener for incoming notifications
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn != null) {
            // When the socket is unavailable, nothing is done for the notification, including the
            // music path below.
            if (DeviceStatus.getInstance().isSocketAvailable()) {
                // This is a substring match, so any package name that contains the constant
                // triggers it. It runs before and independently of the sendable check.
                if (sbn.getPackageName().contains(PackageName.ThirdParty.SONY_MUSIC)) {
                    sonyMusicController(sbn);
                }

                NSLog.i(TAG, "onNotificationPosted", sbn.getPackageName() + "[" + sbn.getUserId() + "/" + sbn.getId() + "]");

                if (isSendableNotification(sbn)) {
                    // The ranking is filled in from the current ranking map by the notification
                    // key, and SBNInformation carries it together with the notification.
                    Ranking ranking = new Ranking();
                    getCurrentRanking().getRanking(sbn.getKey(), ranking);
                    SBNInformation sbnInfo = new SBNInformation(sbn, ranking);
                    mEventBus.post(new NotificationEvent(Constants.NotificationEventType.FORWARD_NOTIFICATION, sbnInfo));
                } else if (VoIPManager.isOnGoingVoIPNotificationUpdated(sbn)) {
                    NSLog.w(TAG, "onNotificationPosted", "remove VoIP notification at noti updated case");
                    syncRemoveNotificationToWatch(new NotificationUnit(sbn.getPackageName(), sbn.getKey()));
                }
            } else {
                NSLog.w(TAG, "onNotificationPosted", "Socket is not available");
            }
        } else {
            NSLog.e(TAG, "onNotificationPosted", "sbn is null");
        }
    }

    /*
     * Set listener for removed notifications
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn != null) {
            NSLog.i(TAG, "onNotificationRemoved", sbn.getPackageName());

            // Packages on the ignore list are skipped, except a notification tagged low_battery,
            // which still goes through the broadcast and removal below.
            if (PackageUtil.isContainPackage(sbn.getPackageName(), PackageList.IGNORE_PACKAGES)) {
                if (!"low_battery".equals(sbn.getTag())) {
                    NSLog.i(TAG, "onNotificationRemoved", "This is an ignored package: " + sbn.getPackageName());
                    return;
                }
            }
            // The broadcast to provider apps is sent whether or not the socket is available; only
            // the watch sync depends on the socket.
            BroadcastUtil.sendIntent4ProviderApps(this, sbn);

            if (DeviceStatus.getInstance().isSocketAvailable()) {
                syncRemoveNotificationToWatch(new NotificationUnit(sbn.getPackageName(), sbn.getKey()));
            } else {
                NSLog.w(TAG, "onNotificationRemoved", "Socket is not available");
            }
        } else {
            NSLog.e(TAG, "onNotificationRemoved", "sbn is null");
        }
    }

    /**
     * Posts the removal event and also removes the entry from the wearable manager by window id,
     * if the SAP service and its manager exist. A null unit does nothing.
     */
    void syncRemoveNotificationToWatch(NotificationUnit unit) {
        NSLog.d(TAG, "syncRemoveNotificationToWatch", ">>> Enter <<<");

        if (unit != null) {
            mEventBus.post(new NotificationEvent(Constants.NotificationEventType.REMOVE_NOTIFICATION, unit));
            if (mNotiSAPService != null && mNotiSAPService.getWearableManager() != null) {
                mNotiSAPService.getWearableManager().remove(unit.getWindowId());
            }
        }
    }

    /**
     * Returns false unless the HM interface is connected, its app list has been built and the
     * notification is not ignored. The plugin package is then decided by its tag alone. Any other
     * package needs a known NotificationApp. Example: installed user count 2 and the app switched
     * off gives false, while a count of 1 skips that check. Type 2 with the mark set gives true.
     */
    private boolean isSendableNotification(StatusBarNotification sbn) {
        if (HMinterface.getInstance(mContext).isServiceConnected() && HMinterface.getInstance(mContext).isListCreated()
                && !PackageUtil.checkIgnoreCase(sbn)) {
            if ("com.samsung.android.gearnplugin".equals(sbn.getPackageName())) {
                return PackageUtil.checkNeedToForward(sbn.getTag());
            } else {
                NotificationApp app = getNotificationApp(sbn.getUserId(), sbn.getPackageName());
                if (app != null) {
                    NSLog.d(TAG, "isSendableNotification", app.toPrivacyString());
                    // History is recorded for every known app before the alert-settings check, so
                    // notifications that are later blocked are still recorded.
                    NotiUtil.insertNotificationHistoryData(mContext, app.getUserId(), app.getPackageName(), sbn.getPostTime());

                    // check alert settings per app
                    AlertSettings appAlertSettings = getAppAlertSettings(sbn.getUserId(), sbn.getPackageName());
                    if (appAlertSettings != null && appAlertSettings.getInstalledUserCount() > 1 && !appAlertSettings.isAppIsOnOff()) {
                        NSLog.d(TAG, "isSendableNotification", "App alert settings is off");
                        return false;
                    }

                    if (app.getAppType() == 2 && app.getMark()) {
                        return true;
                    } else if (NotiUtil.isMessageSupport4DirectBoot(sbn.getPackageName(), mContext)){
                        NSLog.d(TAG, "isSendableNotification", "[FBE] Message must be send to watch");
                        return true;
                    } else {
                        NSLog.d(TAG, "isSendableNotification", "Blocked or not MoreApp");
                        return false;
                    }
                } else {
                    NSLog.w(TAG, "isSendableNotification", "Not exist package. " + sbn.getUser() + ", packageName: " + sbn.getPackageName());
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Scans the active notifications and cancels the first one whose id and package both match;
     * the tag appears only in the log line. If the listener is disconnected, nothing is cancelled.
     */
    public void clearNotificationFromPanel(int id, String packageName, String tag) {
        NSLog.i(TAG, "clearNotificationFromPanel", ("id: " + id + ", PackageName: " + packageName + ", Tag: " + (tag == null ? "(NULL)" : tag) + ")"));

        StatusBarNotification[] sbns = getSecureActiveNotifications();
        if (sbns != null) {
            for (StatusBarNotification sbn : sbns) {
                if (sbn.getId() == id && sbn.getPackageName().equals(packageName)) {
                    this.cancelNotification(sbn.getKey());
                    return;
                }
            }
        }
    }

    public void clearNotificationFromPanel(int id, NotificationUnit unit) {
        NSLog.i(TAG, "clearNotificationFromPanel", ("id: " + id + ", PackageName: " + unit.getPackageName() + ", Tag: " + (unit.getTag() == null ? "(NULL)" : unit.getTag()) + ")"));

        // KK or Lower supported Noti ID
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later the window id is passed to the key-based cancel.
            this.cancelNotification(unit.getWindowId());
        } else {
            // Before API 21, cancelling uses package, tag and id, and both a null tag and the
            // placeholder string are passed as a null tag.
            if (unit.getTag() == null || unit.getTag().equals("#%_VALUE_NULL_%#")) {
                this.cancelNotification(unit.getPackageName(), null, id);
            } else {
                this.cancelNotification(unit.getPackageName(), unit.getTag(), id);
            }
        }
    }

    /**
     * Cancels by the notification's key without checking the panel first; sbn must be non-null
     * because it is logged before use.
     */
    public void clearNotificationFromPanel(final StatusBarNotification sbn) {
        NSLog.i(TAG, "clearNotificationFromPanel", sbn.toString());

        this.cancelNotification(sbn.getKey());
    }

    private void sonyMusicController(StatusBarNotification sbn) {
        // Passes the notification extras to the event handler as a MUSIC event with code 10003.
        mEventHandler.notifyEvent(EventHandlerType.Event.MUSIC.ordinal(), sbn.getNotification().extras, 10003, 0);
    }

    /**
     * The caller has already checked that sbns is non-null. Any stored unit that has no match on
     * the panel is sent as a removal.
     */
    private void syncRemovedNotiOnPhoneWhileDisconnected(StatusBarNotification[] sbns, Object object) {
        NSLog.i(TAG, "syncRemovedNotiOnPhoneWhileDisconnected", ">>> Start <<<");
        @SuppressWarnings("unchecked")
        List<NotificationUnit> dbList = (List<NotificationUnit>) object;
        boolean isNotiAvaiable = true;

        if (dbList == null) {
            NSLog.e(TAG, "syncRemovedNotiOnPhoneWhileDisconnected", "db list is null");
            return;
        }

        for (NotificationUnit sbnInfo : dbList) {
            NSLog.d(TAG, "syncRemovedNotiOnPhoneWhileDisconnected", "checking: " + sbnInfo.getWindowId() + " - " + sbnInfo.getTime());
            // Reset for each stored unit, so a match found for one unit does not carry over to the
            // next.
            isNotiAvaiable = false;

            for (StatusBarNotification sbn : sbns) {
                // Notifications from apps with notifications disabled cannot count as a match,
                // except those from the plugin package named in the literal below.
                if (!HMinterface.getInstance(mContext).isNotificationEnabled(sbn.getUserId(), sbn.getPackageName())) {
                    if ("com.samsung.android.gearnplugin".equals(sbn.getPackageName())) {
                        NSLog.d(TAG, "syncRemovedNotiOnPhoneWhileDisconnected", "com.samsung.android.gearnplugin");
                    } else {
                        continue;
                    }
                }

                // The first matching panel entry ends the search for this unit.
                if (NotiUtil.isExistOrUpdatedNoti(sbn, sbnInfo)) {
                    isNotiAvaiable = true;
                    NSLog.w(TAG, "syncRemovedNotiOnPhoneWhileDisconnected", "isExistOrUpdatedNoti : " + sbnInfo.getWindowId() + " - " + sbnInfo.getTime());
                    break;
                }
            }

            if (!isNotiAvaiable) {
                NSLog.e(TAG, "syncRemovedNotiOnPhoneWhileDisconnected", "Removed : " + sbnInfo.getWindowId() + " - "
                        + sbnInfo.getTime());
                syncRemoveNotificationToWatch(sbnInfo);
            }
        }
        NSLog.i(TAG, "syncRemovedNotiOnPhoneWhileDisconnected", ">>> Finish <<<");
    }

    private void sendStackedNotificationInPanel(StatusBarNotification[] sbns) {
        NSLog.i(TAG, "sendStackedNotificationInPannel", ">>> Enter <<<");
        // Collects the sendable notifications that are newer than the last receive time, so they
        // go out together as one pending event.
        ArrayList<StatusBarNotification> mList4PendingNotification = new ArrayList<StatusBarNotification>();
        Notification mNotificationUnit = null;

        for (StatusBarNotification sbn : sbns) {
            if (isSendableNotification(sbn)) {
                mNotificationUnit = sbn.getNotification();
                // A null Notification ends the whole method, and everything collected so far is
                // not sent.
                if (mNotificationUnit == null) {
                    NSLog.e(TAG, "sendStackedNotificationInPanel", "mNotificationUnit is null");
                    return;
                }

                // Example: with a last receive time of 1000, a when of 1500 is added and a when of
                // 900 is skipped.
                if (mNotificationUnit.when > DeviceStatus.getInstance().getLastNotificationReceiveTime()) {
                    NSLog.d(TAG, "sendStackedNotificationInPanel", "Initially getting SBN(" + sbn.getPackageName() + "), UserID : "
                            + sbn.getUserId());
                    mList4PendingNotification.add(sbn);
                }
            }
        }

        // No event is posted when nothing qualifies.
        if (!mList4PendingNotification.isEmpty()) {
            mEventBus.post(new NotificationEvent(Constants.NotificationEventType.FORWARD_PENDING_NOTIFICATION, mList4PendingNotification));
        }
    }

    /**
     * Removals are reconciled before the newer notifications are forwarded. Both steps are skipped
     * when no active notifications are available.
     */
    private void syncPhonePanelToWatch(Object object) {
        NSLog.i(TAG, "syncPhonePanelToWatch", ">>> Enter <<<");

        StatusBarNotification[] sbns = getSecureActiveNotifications();

        if (sbns != null) {
            syncRemovedNotiOnPhoneWhileDisconnected(sbns, object);
            sendStackedNotificationInPanel(sbns);
        }
    }

    /**
     * Like sendStackedNotificationInPanel but without the time filter, so every sendable active
     * notification is sent again. Any exception is caught and only its message is logged.
     */
    private void syncCurrentNotiAfterEvent() {
        try {
            NSLog.i(TAG, "syncCurrentNotiAfterEvent", ">>> Enter <<<");
            ArrayList<StatusBarNotification> mList4PendingNotification = new ArrayList<StatusBarNotification>();

            StatusBarNotification[] sbns = getSecureActiveNotifications();

            if (sbns != null) {
                for (StatusBarNotification sbn : sbns) {
                    if (isSendableNotification(sbn)) {
                        NSLog.i(TAG, "syncCurrentNotiAfterEvent", "Initially getting SBN(" + sbn.getPackageName() + "), UserID : "
                                + sbn.getUserId());
                        mList4PendingNotification.add(sbn);
                    }
                }
            }

            if (!mList4PendingNotification.isEmpty()) {
                mEventBus.post(new NotificationEvent(Constants.NotificationEventType.FORWARD_PENDING_NOTIFICATION, mList4PendingNotification));
            }

        } catch (Exception e) {
            NSLog.d(TAG, e.getMessage());
        }
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(fd, writer, args);
    }

    private LongLifeLogger.LongLifeLogListener mDumpListener = new LongLifeLogger.LongLifeLogListener() {

        @Override
        public void onDump(LongLifeLogger.Category category, LongLifeLogger.DumpType type, PrintWriter writer) {
            // A null writer is ignored; exceptions from DumpUtil are logged so that the dump does
            // not fail.
            if (writer == null) {
                return;
            }
            try {
                // Passes null for the pending manager while the SAP service is not bound.
                DumpUtil.writeDumpString(mNotiSAPService != null ? mNotiSAPService.getPendingManager() : null,
                        mContext, writer);
            } catch (Exception e) {
                NSLog.w(TAG, "onDump() : ", e);
            }
        }

        @Override
        public void onDump(LongLifeLogger.Category category, LongLifeLogger.DumpType type) {
        }
    };

    /**
     * Returns null while disconnected or when getActiveNotifications throws, so every caller
     * checks for null.
     */
    private StatusBarNotification[] getSecureActiveNotifications() {
        try {
            if (this.mIsListenerConnected) {
                return getActiveNotifications();
            }
        } catch (Exception e) {
            NSLog.e(TAG, "getSecureActiveNotifications", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    private NotificationApp getNotificationApp(int userId, String packageName) {
        return HMinterface.getInstance(mContext).getNotificationApp(userId, packageName);
    }

    private AlertSettings getAppAlertSettings(int userId, String packageName) {
        return HMinterface.getInstance(mContext).getAppAlertSettings(userId, packageName);
    }

    @Override
    public void onClientChange(boolean clearing) {

    }

    /**
     * Sends the playback state to the event handler as a MUSIC event with code 10001.
     */
    @Override
    public void onClientPlaybackStateUpdate(int state) {
        NSLog.d(TAG, "onClientPlaybackStateUpdate", "state: " + state);
        mEventHandler.notifyEvent(EventHandlerType.Event.MUSIC.ordinal(), state, 10001, 0);
    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        NSLog.d(TAG, "onClientPlaybackStateUpdate", "state: " + state);
        mEventHandler.notifyEvent(EventHandlerType.Event.MUSIC.ordinal(), state, 10001, 0);
    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditior) {
        NSLog.i(TAG, "onClientMetadataUpdate", ">>> Enter <<<");
        mEventHandler.notifyEvent(EventHandlerType.Event.MUSIC.ordinal(), metadataEditior, 10002,
                0);
    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {
    }

    /**
     * Exposes the connection flag so other components can check it before calling into this
     * listener.
     */
    public boolean isListenerConnected() {
        return mIsListenerConnected;
    }

    @Override
    public void onListenerHintsChanged(int hints) {
        // The name is used only for the log line. The three disable hints share one label, 0 logs
        // as a recover, and any other value logs an empty name.
        String hintName;
        switch (hints) {
        case HINT_HOST_DISABLE_CALL_EFFECTS:
            hintName = "HINT_HOST_DISABLE_EFFECTS";
            break;
        case HINT_HOST_DISABLE_NOTIFICATION_EFFECTS:
            hintName = "HINT_HOST_DISABLE_EFFECTS";
            break;
        case HINT_HOST_DISABLE_EFFECTS:
            hintName = "HINT_HOST_DISABLE_EFFECTS";
            break;
        case 0:
            hintName = "HINT_RECOVER_NORMAL";
            break;
        default:
            hintName = "";
            break;
        }

        NSLog.d(TAG, "onListenerHintsChanged : " + hintName + "(" + hints + ")");
        super.onListenerHintsChanged(hints);
    }
}
