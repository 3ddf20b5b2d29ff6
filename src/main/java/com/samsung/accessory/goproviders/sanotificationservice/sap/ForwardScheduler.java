package com.samsung.accessory.goproviders.sanotificationservice.sap;

import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.samsung.accessory.goproviders.sanotificationservice.define.structure.SBNInformation;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.event.ActionEvent;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.event.NotificationEvent;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.event.ScheduleEvent;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.pending.PendingManager;
import com.samsung.accessory.goproviders.sanotificationservice.sap.service.NotiSAPService;
import com.samsung.accessory.goproviders.sanotificationservice.sap.util.PacketConstructor;
import com.samsung.accessory.goproviders.sanotificationservice.util.NotificationUnitBuilder;
import com.samsung.accessory.goproviders.sanotificationservice.wearable.WearableManager;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * The subscriber of the notification service's events while a watch is connected: turns phone
 * notifications into units (NotificationUnitBuilder), hands them to the ForwardManager, writes the
 * resulting packets to the watch's socket, and carries out what the watch asked for. Events are
 * handled one at a time on EventBus's background thread, in the order they were posted.
 */
public class ForwardScheduler {
    private static final String TAG = "ForwardScheduler";
    /** The channel of the notification service on the watch link. */
    public static final int CHANNEL_ID = 103;

    private final Context mContext;
    private final NotiSAPService.NotificationSapSocket mSapSocket;
    private final PendingManager mPendingManager;
    private final ForwardManager mForwardManager;
    private final NotificationUnitBuilder mUnitBuilder;

    public ForwardScheduler(Context context, NotiSAPService.NotificationSapSocket socket, WearableManager wearableManager,
            PendingManager pendingManager) {
        mContext = context;
        mSapSocket = socket;
        mPendingManager = pendingManager;
        mForwardManager = new ForwardManager(context, socket, wearableManager, pendingManager);
        mUnitBuilder = new NotificationUnitBuilder(context, wearableManager, pendingManager);
        EventBus.getDefault().register(this);
    }

    public void stopScheduler() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNotificationEvent(NotificationEvent event) {
        NSLog.d(TAG, "onNotificationEvent", String.valueOf(event.getEventType()));
        switch (event.getEventType()) {
            case FORWARD_NOTIFICATION:
                mUnitBuilder.createNotificationData(event.getSBNInformation(), false);
                break;
            case FORWARD_NOTIFICATION_WITH_WEB_PREVIEW:
                mUnitBuilder.createNotificationData(event.getSBNInformation(), false, true);
                break;
            case FORWARD_PENDING_NOTIFICATION:
                if (event.getSBNList() != null) {
                    for (StatusBarNotification sbn : event.getSBNList()) {
                        mUnitBuilder.createNotificationData(new SBNInformation(sbn, null), false);
                    }
                } else if (mPendingManager.isMutePendingSyncStatus()) {
                    ArrayList<SBNInformation> held = new ArrayList<>(mPendingManager.values());
                    mPendingManager.clear();
                    for (SBNInformation information : held) {
                        mUnitBuilder.createNotificationData(information, true);
                    }
                }
                break;
            case REMOVE_NOTIFICATION:
                mForwardManager.processRemoveNotificationOnPhone(event.getNotificationUnit());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onScheduleEvent(ScheduleEvent event) {
        NSLog.d(TAG, "onScheduleEvent", String.valueOf(event.getEventType()));
        switch (event.getEventType()) {
            case PARSE_AND_SEND:
                mForwardManager.forwardNotification(event.getNotificationUnit());
                break;
            case SEND_NOTIFICATION:
            case SEND_REMOVE_NOTIFICATION:
            case SEND_ACK:
            case SEND_APP_DATA:
                send(PacketConstructor.createPacket(mContext, event.getNotificationUnit(), event.getComponent()));
                break;
            case SEND_WATCH_INIT_PACKET:
                mForwardManager.syncWatchPanelToPhone(new ArrayList<>(PacketParser.sUnreadGearNotiSeqNumList),
                        new ArrayList<>(PacketParser.sClearNotiList), new ArrayList<>(PacketParser.sClearPackageNameList),
                        PacketParser.sClearAll, PacketParser.sLastSequenceNumber);
                mForwardManager.blockAppsOnWatchWhileDisconnected(new ArrayList<>(PacketParser.sBlockAppList));
                mForwardManager.syncStatusBarNotificationToWatch();
                break;
            case HANDLE_SAP_CONNECTION:
                mForwardManager.syncStatusBarNotificationToWatch();
                break;
            case RECEIVE_REMOVE_NOTIFICATION:
                mForwardManager.receiveRemoveNotification(event.getSequenceNumber(), true);
                break;
            case RECEIVE_CLEAR_ALL:
                mForwardManager.clearAll();
                break;
            case REQUEST_SET_ACTIVE_NOTIFICATION_FLAG:
                mPendingManager.requestSetActiveFlag(true);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onActionEvent(ActionEvent event) {
        NSLog.d(TAG, "onActionEvent", String.valueOf(event.getActionType()));
        switch (event.getActionType()) {
            case ACTION_REQUEST:
                try {
                    mForwardManager.executeActionReq(event.getNotificationUnit(), event.getCategoryId(), event.getBundle());
                } catch (JSONException e) {
                    NSLog.e(TAG, "onActionEvent", e.getMessage());
                }
                break;
            case BLOCK_APP_REQUEST:
                mForwardManager.executeBlockApp(event.getBundle());
                break;
        }
    }

    private void send(byte[] packet) {
        if (packet == null) {
            return;
        }
        try {
            mSapSocket.send(CHANNEL_ID, packet);
        } catch (IOException e) {
            NSLog.e(TAG, "send", e.getMessage());
        }
    }
}
