/*
 * Bridges the accessory agent connection and the phone's messaging stores through a lazily created
 * singleton. Outgoing models go one of two ways: retry-tracked types are written as rows to the
 * pending-queue provider, resent on alarms until a matching ack arrives, and other types wait in
 * an in-memory list until a flush. Incoming JSON strings are queued, then dispatched by the action
 * text after the last "action": key. Sending needs a bound agent that reports itself connected and
 * a status value of 1 from SASapStatusManager, so onAgentAvailable and onConnected are where the
 * queues drain. Attach events set feature flags, the sync start time and the per-type
 * last-message-id preferences that decide which messages count as new.
 */
package com.samsung.accessory.saproviders.samessage.sync;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.apps.messaging.externalapi.sdk.MessagingServiceClient;
import com.google.common.collect.ImmutableList;
import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SAFTService;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.SATelephonyChangedService;
import com.samsung.accessory.saproviders.samessage.SAWatchRelay;
import com.samsung.accessory.saproviders.samessage.datamodel.SAFileTransferModel;
import com.samsung.accessory.saproviders.samessage.datamodel.SAGearMessageSettingModel;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageNotiSyncModel;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageRcsFtModel;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageStoreItemModel;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageTransactionDataModel;
import com.samsung.accessory.saproviders.samessage.datamodel.SAModel;
import com.samsung.accessory.saproviders.samessage.db.SAAccessoryDbHelper;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.db.SAStopAlertDbUtils;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.event.SAEventType;
import com.samsung.accessory.saproviders.samessage.providers.SAPendingQueueProvider;
import com.samsung.accessory.saproviders.samessage.providers.SASettingsProvider;
import com.samsung.accessory.saproviders.samessage.providers.SASmsProvider;
import com.samsung.accessory.saproviders.samessage.receiver.SARetryAlarmReceiver;
import com.samsung.accessory.saproviders.samessage.setting.SAMessageSetting;
import com.samsung.accessory.saproviders.samessage.transaction.SAFreeMessageSender;
import com.samsung.accessory.saproviders.samessage.transaction.SASmsMessageSender;
import com.samsung.accessory.saproviders.samessage.transaction.SASmsReceiver;
import com.samsung.accessory.saproviders.samessage.utils.SAAccessoryPreference;
import com.samsung.accessory.saproviders.samessage.utils.SAAmMessagePreference;
import com.samsung.accessory.saproviders.samessage.utils.SAMessageDefaultChecker;
import com.samsung.accessory.saproviders.samessage.utils.SAMessagePermissionCheck;
import com.samsung.accessory.saproviders.samessage.utils.SAMethodReflector;
import com.samsung.accessory.saproviders.samessage.utils.SAMiniMsgUtils;
import com.samsung.accessory.saproviders.samessage.utils.SAOsUtil;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SAReservedMessagePreference;
import com.samsung.accessory.saproviders.samessage.utils.SAStoreMessageToPhone;
import com.samsung.accessory.saproviders.samessage.utils.SASyncUtils;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyDbUtils;
import com.samsung.android.app.watchmanager.plugin.libfactory.connectivitymanager.ConnectivityManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.devicepolicy.DevicePolicyManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.service.ServiceHelper;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Receives channel data, channel errors and connection loss as the socket's data reader, and
 * onConnected, onDisconnected and onConnectionFailed as a status listener. The private constructor
 * registers this object for the status events, so the listener exists from the first getInstance
 * call.
 */
public class SASapServiceManager implements SASapServiceSocket.IncomingDataReader,
        SASapStatusManager.SAPStateListener {

    private static final String TAG = "GM/SapServiceManager";
    /**
     * Created on the first getInstance call and never replaced afterwards, so every caller shares
     * the queues and retry state below.
     */
    private static SASapServiceManager instance = null;
    private Context mContext = null;
    /**
     * Set by the agent callback when the agent becomes available and cleared on agent error; most
     * send paths check it for null and ask for binding when it is missing.
     */
    private SAMessageProviderImpl mSAPConnService = null;
    /**
     * True only after onAgentAvailable; agent errors and doReleaseSapConnService set it false,
     * which makes the next doBindServiceToAccessoryService request a fresh agent.
     */
    boolean mIsBound = false;
    private SASmsProvider mSmsProvider;

    /**
     * Models that take no part in retry tracking. Appends happen under the lock on this, matching
     * the synchronized doProcessPendingWork that drains the list; a send that fails is appended
     * again at the end.
     */
    private final ArrayList<SAModel> mPendingSendingWork = new ArrayList<SAModel>();
    /**
     * Raw incoming JSON strings in arrival order; an entry is re-appended when processing returns
     * false, which happens only while the user is locked.
     */
    private final ArrayList<String> mPendingIncomingWork = new ArrayList<String>();
    /**
     * Static slots holding the item currently taken from each queue; both are reset to null after
     * each drain pass.
     */
    private static SAModel mProcessingSendingWork;
    private static String mProcessingIncominggWork;
    /**
     * Retry items in flight, keyed by send id alone, so two queue rows with the same send id but
     * different actions cannot both be in flight; the second is skipped until the first leaves the
     * map. Entries leave on a matching ack, on retry expiry, or when their action is purged.
     */
    private HashMap<Long, RetryDetails> mPendingRetryItems = new HashMap<Long, RetryDetails>();

    /**
     * Raw ack JSON strings not yet matched to an in-flight item; handleAcknowledge removes matched
     * entries and clears the list when nothing is in flight.
     */
    private final ArrayList<String> mRetryAcknowledge = new ArrayList<String>();
    /**
     * Starting retry count. Trace: the first send drops 3 to 2 and sets an alarm; the alarm at 2
     * resends and drops to 1; the alarm at 1 resends and drops to 0; the next alarm finds 0 and
     * runs the expiry handling. That is three sends in all.
     */
    private static final int RETRY_SENDING_CHANCES = 3;
    /**
     * Sentinel for notificationClearRequest meaning no clear type matched, so nothing is
     * cancelled.
     */
    public static final int NOTIFICATION_ID_INVALID = -1;

    /**
     * Key checked with SASapNotificationCheckManager.isSupport, together with one of the two
     * version numbers below, to choose which attach steps run.
     */
    public static final String MESSAGING_PROTOCOL_VER = "Messaging/ProtocolVer";
    public static final int PONTE_PROTOCOL_VER = 2;
    public static final int WC1_PROTOCOL_VER = 3;

    /**
     * Intent action for the telephony-change service, started when the channel status or the mdec
     * support value changes in a way that needs a resync.
     */
    public static final String ACTION_CHANGE_MMSI_CHANNEL = "com.samsung.accessory.saproviders.MMSI_CHANNEL_CHANGED";

    /**
     * Name of the private SharedPreferences file holding the sync start date and the per-type
     * last-message-id watermarks used by the methods below.
     */
    public static final String ACCESSORY_PREFERENCES = "AccessoryPreferences";
    /**
     * Of these date keys, this class writes only PREF_SMS_DATE, as the sync start time; the other
     * three are only removed, in initPrefMsgId's first-attach step.
     */
    public static final String PREF_MMS_DATE = "mms_date";
    public static final String PREF_SMS_DATE = "sms_date";
    public static final String PREF_CHAT_DATE = "chat_date";
    public static final String PREF_FT_DATE = "ft_date";

    /**
     * Sent-side watermarks: the last sent message id per store that counts as already known.
     */
    public static final String PREF_MMS_ID = "mms_id";
    public static final String PREF_SMS_ID = "sms_id";
    public static final String PREF_CHAT_ID = "chat_id";
    public static final String PREF_FT_ID = "ft_id";

    /**
     * Watermarks used only when the AM package is preloaded; they are seeded from and lowered with
     * the MMS ids.
     */
    public static final String PREF_AM_CHAT_ID = "am_chat_id";
    public static final String PREF_AM_FT_ID = "am_ft_id";
    public static final String PREF_GROUP_SMS_ID = "group_sms_id";

    /**
     * Received-side watermarks. CMAS, CB and the DDM key are all compared against SMS ids in
     * updatePrefMsgId, not against stores of their own.
     */
    public static final String PREF_RECV_MMS_ID = "recv_mms_id";
    public static final String PREF_RECV_AM_CHAT_ID = "recv_am_chat_id";
    public static final String PREF_RECV_AM_FT_ID = "recv_am_ft_id";
    public static final String PREF_RECV_BOT_CHAT_ID = "recv_bot_chat_id";
    public static final String PREF_RECV_BOT_FT_ID = "recv_bot_ft_id";
    public static final String PREF_RECV_SMS_ID = "recv_sms_id";
    public static final String PREF_RECV_SMS_DDM_ID = "recv_sms_ddm_id";
    public static final String PREF_RECV_CHAT_ID = "recv_chat_id";
    public static final String PREF_RECV_FT_ID = "recv_ft_id";
    public static final String PREF_RECV_WAP_ID = "recv_wap_id";
    public static final String PREF_RECV_CMAS_ID = "recv_cmas_id";
    public static final String PREF_RECV_CB_ID = "recv_cb_id";

    /**
     * One-shot flags for initPrefMsgId: the first removes the date keys, and the two install flags
     * make their seeding blocks run once each.
     */
    public static final String PREF_FIRST_ATTACH = "first_attach";
    public static final String PREF_INSTALL_ATTACH = "install_attach";
    public static final String PREF_INSTALL_ATTACH2 = "install_attach2";

    /**
     * Runnables deferred by takeAlarmWork once the running count is over the limit; the queue
     * object's monitor guards both the queue and mPendingAlarmCount.
     */
    private final Queue<Runnable> mPendingAlarmWork = new LinkedList<Runnable>();
    /**
     * takeAlarmWork runs work whenever the count is at most 300 and then increments it, so
     * deferral starts only once the count has gone past 300.
     */
    private static final int MAX_ALARM_COUNT = 300;
    private int mPendingAlarmCount = 0;

    // wait 40s for response
    private static final int ACKNOLEDGEMENT_WAIT_TIME = 40000;
    // retry timer is 60s
    private static final int NEXT_RETRY_WAIT_TIME = 60000;

    /**
     * Extras carried by the retry alarm intent; handleRetryAlarm reads them back to find the item
     * the alarm belongs to.
     */
    private static final String RETRY_ITEM_SEND_ID = "item_send_id";
    private static final String RETRY_ITEM_ACTION = "item_action";

    public static final int OREO = 26; // Build.VERSION_CODES.O;
    public static final int KITKAT = 19; // Build.VERSION_CODES.KITKAT;
    public static final int O_MR1 = 27; // Build.VERSION_CODES.O_MR1;
    public static final int LOLLIPOP_MR1 = 22; // Build.VERSION_CODES.LOLLIPOP_MR1;
    public static final int PEACE = 28; // Build.VERSION_CODES.P
    public static final int L = 21; // Build.VERSION_CODES.LOLLIPOP
    public static final int M = 23; // Build.VERSION_CODES.M
    public static final int Q = 29; // Build.VERSION_CODES.Q

    /**
     * Query parameter name for the IM thread-info lookup in isGroupChat.
     */
    public static final String NORMAL_THREAD_ID = "normal_thread_id";
    /**
     * im_type values compared in isGroupChat.
     */
    public static final int CLOSED_GROUPCHAT = 2;
    public static final int GROUPCHAT = 3;

    /**
     * Thread lookup URI; getThread adds createthread=false and one recipient parameter per
     * address.
     */
    private static final Uri THREAD_ID_CONTENT_URI = Uri.parse("content://mms-sms/threadID");
    /**
     * getThread reads only column 0 of the first row, which is this _id.
     */
    private static final String[] ID_PROJECTION = {"_id"};

    /**
     * Base URI for isGroupChat; the thread id goes in as the normal_thread_id query parameter.
     */
    public static final Uri URI_IM_THREAD_INFO_BY_THREAD_ID =
            Uri.parse("content://mms-sms/im-info-by-thread/");

    // Get singleton instance of SASapServiceManager.
    public synchronized static SASapServiceManager getInstance() {
        // The whole method is synchronized on the class, so concurrent first calls still build
        // only one instance, and with it only one status-listener registration.
        if (instance == null) {
            instance = new SASapServiceManager();
        }
        return instance;
    }

    /**
     * Uses the application context, so the singleton holds no activity or service context.
     */
    private SASapServiceManager() {
        Log.d(TAG, "SASapServiceManager created");
        this.mContext = SAProvidersApp.getApplication();
        SASapStatusManager.registerStateListener(this);
    }

    // Check consumer application is connected since service started
    public boolean isConnectedServiceAndConsumer() {
        // True only when an agent exists and reports itself connected; the bound flag is not
        // consulted here.
        Log.d(TAG, "isConnectedServiceAndConsumer");
        return mSAPConnService != null && mSAPConnService.isAlreadyConnected();
    }

    /**
     * Binding is asynchronous: requestAgent returns at once, and the callback later stores the
     * agent, registers this reader and drains queues if already connected. With an agent that is
     * bound, only the data listener is registered again, whether or not the peer is connected.
     */
    public void doBindServiceToAccessoryService() {
        Log.d(TAG, "doBindServiceToAccessoryService");
        if (mSAPConnService == null || !mIsBound) {
            Log.d(TAG, "doBindServiceToAccessoryService make service ");
            SAAgentV2.requestAgent(mContext, SAMessageProviderImpl.class.getName(), mAgentCallback);
        } else if (mSAPConnService != null) {
            if (!mSAPConnService.isAlreadyConnected()) {
                Log.d(TAG, "doBindServiceToAccessoryService make new connect");
            } else {
                Log.d(TAG, "doBindServiceToAccessoryService already connected");
            }
            mSAPConnService.registerDataListener(this);
        }
    }

    /**
     * Receives the agent requested by doBindServiceToAccessoryService and sendFileTransferReady.
     */
    private SAAgentV2.RequestAgentCallback mAgentCallback = new SAAgentV2.RequestAgentCallback() {
        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            Log.d(TAG, "onAgentAvailable() ");
            // The bound flag is set before the cast, so a failing cast is only logged inside the
            // try block.
            mIsBound = true;
            try {
                mSAPConnService = (SAMessageProviderImpl) agent;
                mSAPConnService.registerDataListener(SASapServiceManager.this);
                if (mSAPConnService.isAlreadyConnected()) {
                    // When the peer is already connected at this point, onConnected runs here
                    // directly so pending work drains without waiting for another status event.
                    onConnected();
                }
            } catch (Exception e) {
                Log.e(TAG, "mAgentCallback e : " + e.getMessage());
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            Log.e(TAG, "Agent init onError() errorCode : " + errorCode + ", message : " + message);
            // Clearing both fields makes the next bind attempt take the requestAgent branch.
            mIsBound = false;
            mSAPConnService = null;
        }
    };

    /**
     * The agent reference is kept, but the bound flag goes false, so
     * doBindServiceToAccessoryService requests a new agent next time and doProcessingSendingWork
     * skips sending.
     */
    private void doReleaseSapConnService() {
        Log.d(TAG, "doReleaseAgent");
        if (mSAPConnService != null) {
            mSAPConnService.unRegisterDataListener();
            mSAPConnService.releaseAgent();
        }
        mIsBound = false;
    }

    /**
     * Read-checked and deleted-list messages use retry tracking only while the read/delete ack
     * feature flag is on; otherwise they go through the plain in-memory list.
     */
    private boolean isRetrySupportReadDelete(SAModel model) {
        if (!SAAccessoryConfig.getSupportReadDeleteACK()) {
            return false;
        }
        return (model instanceof SAMessageNotiSyncModel.NotificationCheckedMessage
                || model instanceof SAMessageNotiSyncModel.DeletedMessageListInd);
    }

    /*
     * send data to Gear by way of SAP
     */
    public boolean sendData(SAModel model) {
        // Queues the model first and then tries to flush. Returns false for null, when binding had
        // to be requested, or when the status is not 1; in the last two cases the model stays
        // queued for a later flush. Returns true once a flush was attempted, not once delivery
        // succeeded.
        Log.d(TAG, "***************** sendData *********************");

        if (model == null) {
            return false;
        }
        Log.d(TAG, "action = " + model.getAction());

        // With SCS retry supported, five model types are always retry-tracked, and two more are
        // when isRetrySupportReadDelete allows; the rest use the in-memory list.
        if (SAAccessoryConfig.isScsRetrySupported()) {
            String msg = null;
            long send_id = 0L;
            if (model instanceof SAMessageNotiSyncModel.AlertNotificationItemMessage
                || model instanceof SAMessageTransactionDataModel.RespondMessageStatusModel
                || model instanceof SAMessageNotiSyncModel.SendMultiSimInfo
                || model instanceof SAMessageStoreItemModel.RespondStoreMessageItem
                || model instanceof SAMessageNotiSyncModel.ResetMsgReq) {
                // If serialization throws, msg stays null and the row is still inserted with it.
                try {
                    msg = model.toJSON().toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each retry-tracked type carries its own send id. RespondMessageStatusModel also
                // marks its sync state true here, when it enters the queue, not when it is
                // acknowledged.
                if(model instanceof SAMessageNotiSyncModel.AlertNotificationItemMessage) {
                    send_id = ((SAMessageNotiSyncModel.AlertNotificationItemMessage) model).getSendId();
                } else if(model instanceof SAMessageNotiSyncModel.SendMultiSimInfo) {
                    send_id = ((SAMessageNotiSyncModel.SendMultiSimInfo) model).getSendId();
                } else if (model instanceof SAMessageTransactionDataModel.RespondMessageStatusModel) {
                    send_id = ((SAMessageTransactionDataModel.RespondMessageStatusModel) model).getSendId();
                    SAMiniMsgUtils.updateSyncState(mContext,
                            ((SAMessageTransactionDataModel.RespondMessageStatusModel) model).getId(), true);
                } else if (model instanceof SAMessageStoreItemModel.RespondStoreMessageItem) {
                    send_id = ((SAMessageStoreItemModel.RespondStoreMessageItem) model).getSendId();
                } else if (model instanceof SAMessageNotiSyncModel.ResetMsgReq) {
                    send_id = ((SAMessageNotiSyncModel.ResetMsgReq) model).getSendId();
                }
                // Only the provider row is written here; the item enters mPendingRetryItems when
                // doProcessingPendingScsWork reloads the table.
                insertToPendingQueue(new RetryDetails(mContext, this, msg, send_id,
                        model.getAction()));
            } else if (isRetrySupportReadDelete(model)) {
                try {
                    msg = model.toJSON().toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (model instanceof SAMessageNotiSyncModel.NotificationCheckedMessage) {
                    send_id = ((SAMessageNotiSyncModel.NotificationCheckedMessage)model).getSendId();
                } else if (model instanceof SAMessageNotiSyncModel.DeletedMessageListInd) {
                    send_id = ((SAMessageNotiSyncModel.DeletedMessageListInd)model).getSendId();
                }
                insertToPendingQueue(new RetryDetails(mContext, this, msg, send_id,
                        model.getAction()));
            } else {
                // Locks on this to match the synchronized drain method, so an append never runs
                // during a drain pass.
                synchronized (this) {
                    mPendingSendingWork.add(model);
                }
                Log.d(TAG, "**first** add pending work. pending size = "
                        + mPendingSendingWork.size());
            }
        } else {
            synchronized (this) {
                mPendingSendingWork.add(model);
            }
            Log.d(TAG,
                    "**first** add pending work. pending size = " + mPendingSendingWork.size());
        }

        // checking connect state.
        if (mSAPConnService == null || (mSAPConnService != null && !mSAPConnService.isAlreadyConnected()) ) {
            Log.d(TAG,
                    "sendMessageReq mSAPConnService is null or is not connected. Do binding service..");
            // The model stays queued; once the agent callback or onConnected runs, the same queues
            // are drained.
            doBindServiceToAccessoryService();
            return false;
        }

        // checking status
        if (SASapStatusManager.getCurrentState() != 1) {
            // Any status other than 1 leaves the item queued for onConnected to flush.
            return false;
        }

        // Flushes by the same route used to enqueue: retry-tracked types drain the whole provider
        // table, and other types drain both in-memory lists.
        if (SAAccessoryConfig.isScsRetrySupported()) {
            if (model instanceof SAMessageNotiSyncModel.AlertNotificationItemMessage
                    || model instanceof SAMessageTransactionDataModel.RespondMessageStatusModel
                    || model instanceof SAMessageNotiSyncModel.SendMultiSimInfo
                    || model instanceof SAMessageStoreItemModel.RespondStoreMessageItem
                    || model instanceof SAMessageNotiSyncModel.ResetMsgReq) {
                doProcessingPendingScsWork();
            } else if (isRetrySupportReadDelete(model)) {
                doProcessingPendingScsWork();
            } else {
                doProcessPendingWork();
            }
        } else {
            doProcessPendingWork();
        }
        return true;
    }

    /**
     * Throttles work that sends and arms a retry alarm. The count is raised under the queue lock,
     * but the work runs outside it on the caller's thread, so a slow send does not block
     * releaseAlarmWork.
     */
    private void takeAlarmWork(Runnable work) {
        synchronized (mPendingAlarmWork) {
            Log.d(TAG, "takeAlarmWork(): alarmCount=" + mPendingAlarmCount + "/" + MAX_ALARM_COUNT);
            if (mPendingAlarmCount > MAX_ALARM_COUNT) {
                mPendingAlarmWork.add(work);
                return;
            } else {
                mPendingAlarmCount++;
            }
        }

        Log.d(TAG, "takeAlarmWork(): Run the work");
        work.run();
    }

    /**
     * Called once per alarm delivery and once per matched ack; lowers the count, not below zero,
     * and runs one deferred item. Example: count 301 with A queued; the release lowers it to 300
     * and polls A, takeAlarmWork sees 300, which is not over the limit, raises the count back to
     * 301 and runs A.
     */
    private void releaseAlarmWork() {
        Runnable work = null;
        synchronized (mPendingAlarmWork) {
            Log.d(TAG, "releaseAlarmWork(): alarmCount=" + mPendingAlarmCount + "/" + MAX_ALARM_COUNT + ", mPendingAlarmWork.size()=" + mPendingAlarmWork.size());
            mPendingAlarmCount = Math.max(0, mPendingAlarmCount - 1);
            if (mPendingAlarmWork.size() > 0) {
                work = mPendingAlarmWork.poll();
            }
        }

        if (work != null) {
            takeAlarmWork(work);
        }
    }

    /**
     * Send ids already in the map are skipped because they already have a send and an alarm
     * pending; this keeps repeated table reloads from sending the same row twice.
     */
    private void doProcessingSendingScsWork(ArrayList<RetryDetails> temp_map) {
        Log.d(TAG, "doProcessingSendingScsWork // SAPStatusManager.getCurrentState() = "
                + SASapStatusManager.getCurrentState());
        if (SASapStatusManager.getCurrentState() != 1) {
            return;
        }

        int size = temp_map.size();
        if (size > 0) {
            for (RetryDetails entry : temp_map) {
                RetryDetails item = mPendingRetryItems.get(entry.getSendId());
                if (item != null) {
                    continue;
                }
                synchronized (mPendingRetryItems) {
                    mPendingRetryItems.put(entry.getSendId(), entry);
                }
                item = mPendingRetryItems.get(entry.getSendId());
                // sendMessage hands the send to takeAlarmWork, so under heavy load it may be
                // deferred rather than run now.
                item.sendMessage();
            }
        }
    }

    /**
     * Reloads every row of the pending-queue table on each call and returns false only when the
     * table is empty. The stop-service branches only log.
     */
    private synchronized boolean doProcessingPendingScsWork() {
        ArrayList<RetryDetails> temp_map = new ArrayList<RetryDetails>();
        temp_map = (ArrayList<RetryDetails>) fillFromPendingQueueTable();
        // clone gives a shallow copy of the reloaded list; the RetryDetails objects are shared.
        temp_map = (ArrayList<RetryDetails>) temp_map.clone();
        if (temp_map.size() == 0) {
            Log.d(TAG, "There is no scs pending work just return.");
            if (mSAPConnService != null && mIsBound) {
                Log.d(TAG, "finish pending work call stop service");
            }
            return false;
        }

        doProcessingSendingScsWork(temp_map);

        if (mPendingRetryItems.size() == 0 && mSAPConnService != null && mIsBound) {
            Log.d(TAG, "finish scs pending work call stop service");
        }
        return true;
    }

    /**
     * Synchronized on this, like the appends in sendData and onDataAvailableonChannel. Called for
     * every incoming message, from sendData and from onConnected; returns false only when both
     * lists are empty.
     */
    private synchronized boolean doProcessPendingWork() {
        Log.d(TAG, "doProcessPendingWork // SAPStatusManager.getCurrentState() = "
                + SASapStatusManager.getCurrentState());
        if (mPendingSendingWork.size() == 0 && mPendingIncomingWork.size() == 0) {
            Log.d(TAG, "There is no pending work just return.");
            if (mSAPConnService != null && mIsBound) {
                Log.d(TAG, "finish pending work call stop service");
            }
            return false;
        }

        // Outgoing work is drained before incoming work, so replies queued by earlier handlers are
        // sent before new requests are handled.
        doProcessingSendingWork();
        doProcessingIncomingwork();

        if (mPendingSendingWork.size() == 0 && mSAPConnService != null && mIsBound) {
            Log.d(TAG, "finish pending work call stop service");
        }
        return true;
    }

    /**
     * Runs for each retry alarm. It finds the in-flight item whose send id and action match the
     * intent extras, then either resends it or, once its count reaches 0, handles expiry for its
     * action. Without a match the loop does nothing except release one alarm slot at the end.
     */
    public void handleRetryAlarm(Intent intent) {
        // An intent without the send id extra reads as 0.
        long receivedSendId = intent.getLongExtra(RETRY_ITEM_SEND_ID, 0L);
        String receivedAction = intent.getStringExtra(RETRY_ITEM_ACTION);
        Log.d(TAG, "handleRetryAlarm send_id = " + receivedSendId);

        for (Long key : mPendingRetryItems.keySet()) {
            final RetryDetails item = (RetryDetails) mPendingRetryItems.get(key);
            if (receivedSendId == item.getSendId() && receivedAction.equals(item.getModelAction())) {
                Log.d(TAG, "SCS retry remain count = " + item.getRetryCount());
                if (item.getRetryCount() > 0) {
                    Log.d(TAG, "takeAlarmWork for send retry JSON");
                    takeAlarmWork(new Runnable() {
                        @Override
                        public void run() {
                            if (SAAccessoryConfig.isEngBuild()) {
                                Log.v(TAG, "send retry JSON : " + item.getJsonString());
                            } else {
                                Log.v(TAG, "send retry action : " + item.getModelAction()
                                        + ", sendId : " + item.getSendId());
                            }
                            if (mSAPConnService != null) {
                                mSAPConnService.sendMessageToProvider(item.getJsonString());
                            }
                            // The retry time advances from its previous value, not from now.
                            // Example: an item built at time T is first sent with T+40000 set; the
                            // retries set T+80000 and then T+120000.
                            item.setTimerToRetryAt(
                                    item.getTimerToRetryAt() + ACKNOLEDGEMENT_WAIT_TIME);
                            item.startAlarmService();
                            item.setRetryCount(item.getRetryCount() - 1);
                            // The persisted count matches the in-memory one, so a reload after
                            // restart resumes with the remaining count.
                            updateRetryCountForPendingQueue(item.getSendId(), item.getRetryCount(), item.getModelAction());
                        }
                    });
                    break;
                } else {
                    // Expiry: an alert notification broadcasts its item ids through
                    // handleUpdateNotiAck, and a status response marks its sync state false. Both
                    // then fall through to row and map removal below.
                    if ("AlertNotificationItemMessage".equals(item.getModelAction())) {
                        try {
                            handleUpdateNotiAck(item.getJsonString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ("respond_message_status".equals(item.getModelAction())) {
                        SAMessageTransactionDataModel.RespondMessageStatusModel model = new SAMessageTransactionDataModel.RespondMessageStatusModel(
                                item.getJsonString());
                        SAMiniMsgUtils.updateSyncState(mContext, model.getId(), false);
                    } else if ("send_multisim_info".equals(item.getModelAction())) {
                        // remove saved pending MultiSimInfo msg if not connected
                        if (SASapStatusManager.getCurrentState() != 1) {
                            Log.d(TAG, "remove retry action : send_multisim_info");
                            // While disconnected the multi-SIM item is dropped: every row and map
                            // entry with that action is purged, and the loop exits before the
                            // iterator can see the changed map.
                            deleteFromPendingRetryItemAndPendingQueueTable(item.getModelAction());
                            break;
                        }
                        // keep trying to send MultiSimInfo until get response
                        Log.d(TAG, "takeAlarmWork for send_multisim_info");
                        takeAlarmWork(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG,
                                        "reset retry 3 times send_multisim_info, will restart after "
                                                + NEXT_RETRY_WAIT_TIME);
                                if (mSAPConnService != null) {
                                    mSAPConnService.sendMessageToProvider(item.getJsonString());
                                }
                                item.setTimerToRetryAt(
                                        item.getTimerToRetryAt() + NEXT_RETRY_WAIT_TIME);
                                item.startAlarmService();
                                // The count is reset to 3 and the retry time advanced by 60000 ms,
                                // so the multi-SIM info keeps cycling through three ack waits and
                                // then a longer wait for as long as the status stays 1.
                                item.setRetryCount(RETRY_SENDING_CHANCES);
                                updateRetryCountForPendingQueue(item.getSendId(), item.getRetryCount(), item.getModelAction());
                            }
                        });
                        break;
                    }

                    // Removing from the map inside a keySet loop needs the break that follows;
                    // another iteration would throw ConcurrentModificationException.
                    deleteFromPendingQueueTable(item.getSendId(), item.getModelAction());
                    synchronized (mPendingRetryItems) {
                        mPendingRetryItems.remove(key);
                    }
                    break;
                }
            }
        }

        // Balances the slot taken when this alarm was armed; a resend above takes a new slot
        // through takeAlarmWork.
        releaseAlarmWork();
    }

    /**
     * Matches stored acks against in-flight items by send id and action. A match cancels the
     * alarm, drops the map entry and table row, and frees one alarm slot. Acks without a match
     * stay listed for later calls, unless nothing is in flight, in which case the list is cleared.
     */
    private void handleAcknowledge(String ackAction) {
        if (mPendingRetryItems.size() == 0) {
            synchronized (mRetryAcknowledge) {
                mRetryAcknowledge.clear();
            }
            return;
        }

        if (mRetryAcknowledge.size() == 0) {
            return;
        }

        int size = mRetryAcknowledge.size();
        int ackedItems = 0;
        // Iterates a clone because matched strings are removed from the original inside the loop.
        ArrayList<String> temp_mRetryAcknowledge = (ArrayList<String>) mRetryAcknowledge.clone();

        for (int i = 0; i < size; i++) {
            long receivedSendId = 0;
            String msgString = null;
            SAMessageNotiSyncModel.NotiReceiveAck notiReceiveAck = new SAMessageNotiSyncModel.NotiReceiveAck();
            try {
                msgString = temp_mRetryAcknowledge.get(i);
                // If parsing fails, the ack keeps whatever defaults the model has and is compared
                // with those values.
                notiReceiveAck.fromJSON(msgString);
            } catch (final JSONException e1) {
                e1.printStackTrace();
            }
            receivedSendId = notiReceiveAck.getNotiAckSendId();
            String receivedAction = notiReceiveAck.getModelAction();
            // A reset response carries an action that differs from the request it answers, so it
            // is matched against items stored under ResetMsgReq.
            if ("ResetMsgRsp".equals(ackAction)) {
                receivedAction = "ResetMsgReq";
            }
            Log.d(TAG, "handleAcknowledge receivedSendId = " + receivedSendId + " action = " + receivedAction);

            for (Long key : mPendingRetryItems.keySet()) {
                RetryDetails item = mPendingRetryItems.get(key);
                if (receivedSendId == item.getSendId() && receivedAction.equals(item.getModelAction())) {
                    Log.d(TAG, "matched remove item");
                    // The alarm is cancelled before the map entry goes, so no retry alarm fires
                    // for an item already acknowledged.
                    item.cancelAlarm();
                    ackedItems++;

                    synchronized (mPendingRetryItems) {
                        mPendingRetryItems.remove(key);
                    }
                    deleteFromPendingQueueTable(receivedSendId, receivedAction);
                    synchronized (mRetryAcknowledge) {
                        mRetryAcknowledge.remove(msgString);
                    }
                    // Stops at the first match, both to avoid a ConcurrentModificationException
                    // after the removal and because one ack releases one item.
                    break;
                }
            }
        }

        // One release per matched item, balancing the slots those items held.
        for (int i = 0; i < ackedItems; i++) {
            releaseAlarmWork();
        }
    }

    /**
     * Returns the index of the first list entry's package among the first 11 names, or -1 when
     * none match. For indexes 7 and 8 with an IMDN id and the AM package preloaded, the accessory
     * DB may map the index to another value. Callers must pass a non-empty list.
     */
    private int getDetailType(List<SAMessageNotiSyncModel.AlertNotificationItemList> temp) {
        int detailType = -1;
        SAMessageNotiSyncModel.AlertNotificationItemList item = temp.get(0);
        String packageName = item.getPackage();

        for (int i = 0; i < 11; i++) {
            if (SAEventType.NAME[i].equals(packageName)) {
                detailType = i;
                break;
            }
        }

        if (SAPackageInfo.isAmPreloaded() && (detailType == 7
                || detailType == 8) && !TextUtils.isEmpty(item.getImdnMessageId())) {
            detailType = SAAccessoryDbHelper.getTypeWithImdnId(mContext, detailType,
                    item.getImdnMessageId());
            Log.i(TAG, "getTypeWithImdnId type : " + detailType);
        }
        return detailType;
    }

    /**
     * Runs when an alert notification exhausts its retries. It re-parses the stored JSON and
     * broadcasts the item DB ids with the detail type so the receiver can update them; null JSON
     * or an empty list sends nothing.
     */
    private void handleUpdateNotiAck(String jsonData) throws JSONException {
        if (jsonData == null) {
            return;
        }
        // field values are set in alertNotiItem.fromJSON()
        SAMessageNotiSyncModel.AlertNotificationItemMessage alertNotiItem = new SAMessageNotiSyncModel.AlertNotificationItemMessage();
        alertNotiItem.fromJSON(jsonData);

        List<SAMessageNotiSyncModel.AlertNotificationItemList> temp = alertNotiItem.getMsgAlertList();
        if (!temp.isEmpty()) {
            int type = getDetailType(temp);
            int length = temp.size();
            long[] itemID = new long[length];

            for (int i = 0; i < temp.size(); i++) {
                itemID[i] = temp.get(i).getItem_DB_ID();
            }

            if (length > 0) {
                Intent intent = new Intent(
                        "com.samsung.accessory.intent.action.UPDATE_NOTI_ACK");
                intent.putExtra("EXTRA_MESSAGE_TYPE", type);
                intent.putExtra("NOTIFICATION_ITEM_ID", itemID);
                BroadcastHelper.sendBroadcast(mContext, intent);
            }
        }
    }

    /**
     * Takes a snapshot of the size so that items re-appended after a failure are not retried in
     * the same pass. Example: with [A, B, C] where B fails, the list ends as [B]. Without a bound
     * agent each step continues without removing anything, so every item stays queued. An item
     * whose toJSON throws has already been removed and is dropped.
     */
    private void doProcessingSendingWork() {

        if (SASapStatusManager.getCurrentState() == 1) {
            int size = mPendingSendingWork.size();
            for (int i = 0; i < size; i++) {
                if (mSAPConnService == null || !mIsBound) {
                    continue;
                }

                mProcessingSendingWork = mPendingSendingWork.remove(0);
                if (mProcessingSendingWork == null) {
                    Log.d(TAG, "doProcessingSendingWork mProcessingSendingWork is null");
                    continue;
                }

                try {
                    printModelLogs(mProcessingSendingWork);

                    if (!mSAPConnService.sendMessageToProvider(mProcessingSendingWork
                            .toJSON().toString())) {
                        Log.d(TAG, "**sending fail** add pending work. pending size = "
                                + mPendingSendingWork.size());
                        mPendingSendingWork.add(mProcessingSendingWork);
                    } else {
                        // In this path a status response is marked synced only after
                        // sendMessageToProvider reports success.
                        if (mProcessingSendingWork instanceof SAMessageTransactionDataModel.RespondMessageStatusModel) {
                            SAMiniMsgUtils.updateSyncState(mContext,
                                    ((SAMessageTransactionDataModel.RespondMessageStatusModel) mProcessingSendingWork).getId(), true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mProcessingSendingWork = null;
        }
    }

    /**
     * Two types get a short summary log; any other model is logged as its full JSON at verbose
     * level.
     */
    private void printModelLogs(SAModel model) throws JSONException {
        if (model instanceof SAMessageNotiSyncModel.AlertNotificationItemMessage) {
            String action = model.getAction();
            SAMessageNotiSyncModel.AlertNotificationItemMessage alertMsg = (SAMessageNotiSyncModel.AlertNotificationItemMessage) model;
            Log.d(TAG, "doProcessingSendingWork JSON : " + action + " msgId : "
                    + alertMsg.getMsgId() + " msgcount : " + alertMsg.getMsgCount()
                    + " syncReason : " + alertMsg.getSyncReason()
                    + " notiStatus : " + alertMsg.getNotificationStatus()
                    + " aquainted : " + alertMsg.getAcquainted());
        } else if (model instanceof SAMessageTransactionDataModel.RespondMessageStatusModel) {
            String action = model.getAction();
            SAMessageTransactionDataModel.RespondMessageStatusModel statusModel = (SAMessageTransactionDataModel.RespondMessageStatusModel) model;
            Log.d(TAG, "doProcessingSendingWork JSON : " + action
                    + " id : " + statusModel.getId() + " sendId : " + statusModel.getSendId()
                    + " status : " + statusModel.getStatus()
                    + " itemId : " + statusModel.getItemId() + " msgType : " + statusModel.getMsgType());
        } else {
            Log.v(TAG, "doProcessingSendingWork JSON : " + model.toJSON().toString());
        }
    }

    /**
     * Same size snapshot as the sending drain. processsingIncommingWork returns false only while
     * the user is locked, so messages received then wait in order for a later call. Example: [X,
     * Y] while locked are removed and re-appended, ending as [X, Y].
     */
    private void doProcessingIncomingwork() {
        int size = mPendingIncomingWork.size();
        for (int i = 0; i < size; i++) {
            mProcessingIncominggWork = mPendingIncomingWork.remove(0);

            if (!processsingIncommingWork(mProcessingIncominggWork)) {
                Log.d(TAG,
                        "**incoming data handle fail** add pending work. pending size = "
                                + mPendingIncomingWork.size());
                mPendingIncomingWork.add(mProcessingIncominggWork);
            }
        }
        mProcessingIncominggWork = null;
    }

    /**
     * Fallback for when the last "action": segment belongs to a nested object. Example: for
     * {"action":"StoreGearItemMessage","list":[{"action":"x"}]} the last segment is "x"}]}, so the
     * contains test misses, but this pattern finds the first action key followed by the quoted
     * name.
     */
    private boolean isMatchAction(String msg, String exceptClass) {
        String pattern = "\"action\"+.*?:+.*?" + "\"" + exceptClass + "\"";
        Pattern reg = Pattern.compile(pattern);
        Matcher matcher = reg.matcher(msg);

        while (matcher.find()) {
            String find = matcher.group();
            if (find != null && find.contains(exceptClass)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false only while the user is locked, so the caller re-queues the message; every
     * other case returns true, including unknown actions and failed handlers. The tests are
     * substring matches tried in order and the first hit wins, so a new action whose name contains
     * an existing one must be tested before it.
     */
    private boolean processsingIncommingWork(String incommingWork) {

        if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
            Log.d(TAG, "processsingIncommingWork, Device is locked");
            return false;
        }

        // Example: {"id":1,"action":"send_message"} splits into two parts and the last is
        // "send_message"}, which the contains tests below examine.
        String[] sp = incommingWork.split("\"action\":");
        String actionValue = sp[sp.length - 1];

        if (actionValue.contains("send_message")) {
            parseJsonDataAndSend(incommingWork);
        } else if (actionValue.contains("default_sms_application_request")) {

            Log.d(TAG, "Gear Request - default app");
            SAMessageDefaultChecker.getInstance(mContext).sendDefaultSmsApplication();
        } else if (actionValue.contains("change_sms_application_request")) {
            // Changing the default app runs only on devices where isSecDevice holds and the SDK is
            // at least KITKAT; other devices ignore the request without replying.
            if (SAAccessoryConfig.isSecDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Log.d(TAG, "Gear Request -  change default app SDK version 18 or higher and sec device ... need to change the default sms app");
                boolean setDefaultResult = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Q and later the request is relayed and the method returns at once, so no
                    // response model is sent from here.
                    SAWatchRelay.requestChangeDefaultSmsApp(mContext);
                    return true;
                } else if (FeatureUtil.supportSem()) {
                    Intent intent = new Intent(
                            "android.provider.Telephony.ACTION_CHANGE_DEFAULT");
                    intent.setPackage("com.android.settings");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("package", "com.android.mms");
                    try {
                        mContext.startActivity(intent);
                        setDefaultResult = true;
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, intent.getAction() + " doesn't exist.");
                    }
                } else {
                    // Without the SEM feature, the internal SmsApplication class is called by
                    // reflection; a missing class or method leaves the result false and no
                    // response is sent.
                    Class smsApplicationClass = SAMethodReflector
                            .getClass("com.android.internal.telephony.SmsApplication");
                    if (smsApplicationClass != null) {
                        Method method = SAMethodReflector.getMethod(smsApplicationClass,
                                "setDefaultApplication", String.class, Context.class);
                        if (method != null) {
                            SAMethodReflector.invoke(null, method,
                                    SAPackageInfo.getMessagePackageName(), mContext);
                            setDefaultResult = true;
                        }
                    }
                }

                if (setDefaultResult) {
                    // A response goes out only when an attempt was made and the default app check
                    // now passes; on failure the method only logs.
                    if (SAMessageDefaultChecker.getInstance(mContext).isDefaultSmsApp()) {
                        Log.d(TAG, "default sms application is samsung's");
                        sendData(new SAGearMessageSettingModel.changeDefaultSmsApplicationResponse(
                                true));
                    } else {
                        Log.d(TAG, "failed to change default app");
                    }
                }
            }
        } else if (actionValue.contains("show_on_device_request")) {
            Log.d(TAG, "Gear Request - Show on Device");
            showOnDevice(incommingWork);
        } else if (actionValue.contains("NotificationUpdateParam")) {
            Log.i(TAG, "Gear Request - NOTIFICATION_CHECKED_IND");

            // field values are set in notiMsg.fromJSON()
            SAMessageNotiSyncModel.NotificationUpdateMessage notiMsg = new SAMessageNotiSyncModel.NotificationUpdateMessage();
            try {
                notiMsg.fromJSON(incommingWork);
            } catch (final JSONException e1) {
                e1.printStackTrace();
            }
            // The single parsed parameter is wrapped in a list because handleUpdateNoti takes a
            // batch.
            SAMessageNotiSyncModel.NotificationUpdateParam temp = (SAMessageNotiSyncModel.NotificationUpdateParam) notiMsg.getMsgNotiUpdateParam();
            List<SAMessageNotiSyncModel.NotificationUpdateParam> data = new ArrayList<SAMessageNotiSyncModel.NotificationUpdateParam>();
            data.add(temp);

            handleUpdateNoti(data);
        } else if (actionValue.contains("send_retry_message")) {
            Log.d(TAG, "Gear Request - send retry message");
            parseJsonDataAndRetrySend(incommingWork);
        } else if (actionValue.contains("NotificationUpdatedListMessageRequest")) {
            Log.d(TAG, "Gear Request - NotificationUpdatedListMessageRequest");
            parseResyncDBFromGear(incommingWork);
        } else if (actionValue.contains("peer_attached")
                || actionValue.contains("support_features")) {
            Log.d(TAG, "Gear Request - get attach event from Gear");
            parseAttachedEventRequest(incommingWork);
        } else if (actionValue.contains("notification_ack_status")) {
            Log.d(TAG, "Gear Request - got notification ack status from Gear");
            // The ack is stored and matched at once; if it does not match, it stays listed for a
            // later handleAcknowledge.
            synchronized (mRetryAcknowledge) {
                mRetryAcknowledge.add(incommingWork);
            }
            handleAcknowledge("notification_ack_status");

            // Stop alerts are checked only when the text after the last action key also names the
            // alert notification message.
            if (actionValue.contains("AlertNotificationItemMessage")) {
                checkStopAlert();
            }

        } else if (actionValue.contains("notification_file_transfer_req")) {
            Log.d(TAG, "Gear Request - File Transfer Request");
            processFileTransfer(incommingWork);
        } else if (actionValue.contains("noti_clear_update")) {
            Log.d(TAG, "Gear Request - Notification clear request received");
            notificationClearRequest(incommingWork);
        } else if (actionValue.contains("RequestGroupChatRecipients")) {
            Log.d(TAG, "Gear Request - Request Groupchat recipient list");
            sendGroupChatInfo(incommingWork);
        } else if (actionValue.contains("StoreGearItemMessage")
                || isMatchAction(incommingWork, "StoreGearItemMessage")) {
            Log.d(TAG, "Gear Request - Store Gear Message");
            storeGearItemMessage(incommingWork);
        } else if (actionValue.contains("notification_file_transfer_noti")) {
            Log.d(TAG, "Gear Request - Notification File Transfer");
            sendFileTransferReady(incommingWork);
        } else if (actionValue.contains("enabled_channel")
                || isMatchAction(incommingWork, "enabled_channel")) {
            Log.d(TAG, "Gear request - change MSSI channel");
            parseMssiChannelInformation(incommingWork);
        } else if (actionValue.contains("RequestGroupMessageEnable")) {
            Log.d(TAG, "Gear request - GroupMessage Enable");
            sendGroupMessageEnable();
        } else if (actionValue.contains("DeletedMessageListInd")) {
            Log.d(TAG, "Gear request - Delete Message List Noti");
            // The flag only affects logging here; parsing and deletion continue either way.
            if (!SAAccessoryConfig.getEnableDeletedMsgSync()) {
                Log.d(TAG, "dose not support delete message sync");
            }
            parseJsonDataAndDeleteMsg(incommingWork);
        } else if (actionValue.contains("ResetMsgRsp")) {
            Log.d(TAG, "Gear request : ResetMsgRsp");
            synchronized (mRetryAcknowledge) {
                mRetryAcknowledge.add(incommingWork);
            }
            // The reset response first clears the retried ResetMsgReq item, then
            // sendMesssageAfterReset wipes local sync state and starts a resync with the
            // screen-off action.
            handleAcknowledge("ResetMsgRsp");
            sendMesssageAfterReset(false);
        } else if (actionValue.contains("ResetMsgInd")) {
            Log.d(TAG, "Gear request : ResetMsgInd");
            // The peer's reset indication is answered with a retry-tracked reset request, so the
            // reset completes through the ResetMsgRsp branch.
            sendData(new SAMessageNotiSyncModel.ResetMsgReq(true));
        } else if (actionValue.contains("FilePathReq")) {
            Log.d(TAG, "Gear request : FilePathReq");
            parseFilePathReq(incommingWork);
        } else {
            Log.e(TAG, "***********************");
            Log.e(TAG, "received invalid action");
            Log.e(TAG, "***********************");
        }
        return true;
    }

    /**
     * Maps the clear type to a notification id through the REAL_NAME and NOTIFICATION_ID entries
     * at indexes 1, 3 and 5; index 3 uses 777 when isNewMessageInstalled holds. Any other type
     * leaves the invalid id and cancels nothing.
     */
    private void notificationClearRequest(String incommingWork) {
        SAMessageNotiSyncModel.NotiClearUpdate notiClearModel = new SAMessageNotiSyncModel.NotiClearUpdate();
        try {
            notiClearModel.fromJSON(incommingWork);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String clearType = notiClearModel.getNotiClearType();
        int notificationId = NOTIFICATION_ID_INVALID;
        if (SAEventType.REAL_NAME[1].equals(clearType)) {
            notificationId = SAEventType.NOTIFICATION_ID[1];
        } else if (SAEventType.REAL_NAME[3].equals(clearType)) {
            if (SAPackageInfo.isNewMessageInstalled(mContext)) {
                notificationId = 777;
            } else {
                notificationId = SAEventType.NOTIFICATION_ID[3];
            }
        } else if (SAEventType.REAL_NAME[5].equals(clearType)) {
            notificationId = SAEventType.NOTIFICATION_ID[5];
        }

        if (notificationId != NOTIFICATION_ID_INVALID) {
            SAMiniMsgUtils.cancelNotification(mContext, SAPackageInfo.getMessagePackageName(), notificationId);
            // When the sales code property equals "VZW", the same id is also cancelled for a
            // second package.
            if ("VZW".equals(SAMiniMsgUtils.getSalesCodeProperty())) {
                SAMiniMsgUtils.cancelNotification(mContext, "com.verizon.messaging.vzmsgs", notificationId);
            }
        }
        Log.d(TAG, "notificationClearRequest, notificationId = " + notificationId);
    }

    /**
     * The key is the device address followed by a fixed suffix. From M on, the value comes from
     * this app's settings provider with "false" as default, and earlier from system settings; only
     * the exact string "true" counts.
     */
    private boolean isInitDevice(Context context, String connectedDevice) {
        boolean isInit = false;
        String initKey = connectedDevice + "_is_initialed_watch";

        if (SAOsUtil.isAtLeastM()) {
            if ("true".equals(SASettingsProvider.System
                    .getString(context.getContentResolver(), initKey, "false"))) {
                isInit = true;
            }
        } else {
            if ("true".equals(Settings.System.getString(context.getContentResolver(), initKey))) {
                isInit = true;
            }
        }
        return isInit;
    }

    /**
     * Chooses the sync start time, stores it for the device and as PREF_SMS_DATE, sends it to the
     * peer and reports whether a reset is needed. An init device starts from now. Otherwise the
     * per-device time is used, or the global date is stored for the device when none exists.
     * Example: per-device time 0 and global 5000 store 5000 for the device and send 5000.
     */
    private boolean needResetAfterUpdateTime(Context context, String address, boolean isInit) {
        long firstLaunchDate = getFirstLaunchDate();
        boolean isNeedReset = false;

        if (isInit) {
            Log.d(TAG, "isInit set current time");
            firstLaunchDate = System.currentTimeMillis();
            SAAccessoryPreference.setMessageSyncTime(mContext, address, firstLaunchDate);
            updatePrefDate(context, firstLaunchDate);
        } else {
            long lastConnectTime = SAAccessoryPreference.getMessageSyncTime(mContext, address);
            if (lastConnectTime <= 0) {
                SAAccessoryPreference.setMessageSyncTime(mContext, address, firstLaunchDate);
            } else {
                updatePrefDate(context, lastConnectTime);
                firstLaunchDate = lastConnectTime;
            }

            long currentTime = System.currentTimeMillis();
            // Returns true only when the current clock is earlier than the chosen start time; both
            // stored times are then set to the current time.
            if (currentTime < firstLaunchDate) {
                SAAccessoryPreference.setMessageSyncTime(mContext, address, currentTime);
                updatePrefDate(context, currentTime);
                isNeedReset = true;
            }
        }

        sendData(new SAGearMessageSettingModel.InitialSyncTimeInd(firstLaunchDate));
        return isNeedReset;
    }

    /**
     * Handles an attach or feature report from the peer: stores feature flags, replies with the
     * phone's features, then picks one of three attach paths by comparing the connected device
     * with the last one recorded. JSON and SQLite errors while parsing are only logged, and
     * processing continues with whatever the model holds.
     */
    private void parseAttachedEventRequest(String jsonString) {
        boolean enableSingleChatSend = true;
        boolean enableGroupMms = false;
        boolean enableDeleteSync = false;
        boolean enableResetMsg = false;
        boolean enableReadDeleteACK = false;
        boolean enableRcsImage = false;
        boolean enableRcsBotMessage = false;
        int msgSyncWONotiState = -1;

        SAGearMessageSettingModel.attachEventRequest attachReq = new SAGearMessageSettingModel.attachEventRequest();
        try {
            attachReq.fromJSON(jsonString);
        } catch (final JSONException e1) {
            e1.printStackTrace();
        } catch (final SQLiteException e) {
            e.printStackTrace();
        }
        // Marks DB sync as not done before any attach path runs.
        SASyncUtils.setDbSyncDone(false);
        SAGearMessageSettingModel.SupportFeature supportFeature = attachReq.getSupportFeature();

        if (supportFeature != null) {
            // The new-noti-sync concept is reset to 0 before the loop, but the preference is
            // written again after the loop with -1, or 1 when MessageSyncWONotification was
            // reported.
            SASapNotificationCheckManager.getInstance().setNewNotiSyncConcept(0);
            SAAccessoryPreference.setNewNotiSyncConcept(this.mContext, 0);
            ArrayList<String> supportFeatureList = supportFeature.getSupportFeatureList();
            if (supportFeatureList.size() > 0) {
                // Each feature string sets at most one flag because the tests form an else-if
                // chain on substrings; delete sync and bot messages also need phone-side support.
                for (String feature : supportFeatureList) {
                    if (feature.contains("MessageSyncWONotification")) {
                        Log.d(TAG, "MessageSyncWONotification on");
                        SASapNotificationCheckManager.getInstance().setNewNotiSyncConcept(1);
                        msgSyncWONotiState = 1;
                    } else if (feature.contains("DisableSingleChatSend")) {
                        Log.d(TAG, "DisableSingleChatSend");
                        enableSingleChatSend = false;
                    } else if (feature.contains("GroupMessage")) {
                        Log.d(TAG, "GroupMessage");
                        enableGroupMms = true;
                    } else if (feature.contains("supportDeleteSync")
                            && SAAccessoryConfig.isSupportDeleteSync()) {
                        Log.d(TAG, "supportDeleteSync");
                        enableDeleteSync = true;
                    } else if (feature.contains("supportResetMsg")) {
                        Log.d(TAG, "supportResetMsg");
                        enableResetMsg = true;
                    } else if (feature.contains("supportReadAndDeleteAck")) {
                        Log.d(TAG, "supportReadAndDeleteAck");
                        enableReadDeleteACK = true;
                    } else if (feature.contains("supportRcsImage")) {
                        enableRcsImage = true;
                    } else if (feature.contains("supportRcsBotMessage")
                            && SAAccessoryConfig.isPhoneSupportRcsBotMessage()) {
                        Log.d(TAG, "supportRcsBotMessage");
                        enableRcsBotMessage = true;
                    }
                }
            } else {
                Log.d(TAG, "supportFeature empty");
            }

            SAAccessoryPreference.setNewNotiSyncConcept(this.mContext, msgSyncWONotiState);
            SAAccessoryConfig.setEnableSingleChatSend(this.mContext, enableSingleChatSend);
            SAAccessoryConfig.setEnableSupportGroupMMS(this.mContext, enableGroupMms);
            SAAccessoryConfig.setEnableDeletedMsgSync(this.mContext, enableDeleteSync);
            SAAccessoryConfig.setEnableResetMsg(this.mContext, enableResetMsg);
            SAAccessoryConfig.setSupportReadDeleteACK(this.mContext, enableReadDeleteACK);
            SAAccessoryConfig.setSupportRcsImage(this.mContext, enableRcsImage);
            SAAccessoryConfig.setSupportRcsBotMessage(this.mContext, enableRcsBotMessage);

            // The reply is built after the setters, so it reflects both sides. Example:
            // GroupMessage reported makes supportGroupMessage appear. supportDeleteSync depends
            // only on isSupportDeleteSync and not on the peer's report.
            boolean disableMms = SAAccessoryConfig.getDisableMms();
            ArrayList<String> phoneSupportFeatureList = new ArrayList<>();
            if (!disableMms) {
                phoneSupportFeatureList.add("supportMMS");
            }
            if (SAAccessoryConfig.getEnableSupportGroupMMS()) {
                phoneSupportFeatureList.add("supportGroupMessage");
            }
            if (SAAccessoryConfig.isSupportDeleteSync()) {
                phoneSupportFeatureList.add("supportDeleteSync");
            }
            if (SAAccessoryConfig.getSupportReadDeleteACK()) {
                phoneSupportFeatureList.add("supportReadAndDeleteAck");
            }
            if (SAAccessoryConfig.getSupportRcsImage()) {
                phoneSupportFeatureList.add("supportRcsImage");
            }
            if (SAAccessoryConfig.getSupportRcsBotMessage()) {
                phoneSupportFeatureList.add("supportRcsBotMessage");
            }
            sendData(new SAGearMessageSettingModel.SupportFeature(phoneSupportFeatureList));
        }
        SASyncUtils.updateCmcPhase(this.mContext);
        String connectedDevice = SAAccessoryConfig.getCurrentConnectedDevice();
        boolean isInitDevice = isInitDevice(mContext, connectedDevice);
        boolean isNeedReset = needResetAfterUpdateTime(mContext, connectedDevice, isInitDevice);
        String lastConnectDevice = SAAccessoryPreference.getLastConnectDevice(mContext);

        // The first device ever seen is recorded, and the method goes on to the normal attach
        // check.
        if (TextUtils.isEmpty(lastConnectDevice)) {
            SAAccessoryPreference.setLastConnectDevice(mContext, connectedDevice);
        } else if ((!isNeedReset)
                && (TextUtils.isEmpty(connectedDevice) || connectedDevice.equals(lastConnectDevice))) {
            // Same device and no reset needed: an init device gets the default-app info and a full
            // local reset and resend, then returns before the attach handling below.
            if (isInitDevice) {
                SAMessageDefaultChecker.getInstance(mContext).sendDefaultSmsApplication();
                sendMesssageAfterReset(true);
                return;
            }
        } else {
            // A different device, or a clock reset: the new device is recorded, and when reset
            // messaging is on for a device where isSecDevice holds, the reset flow replaces the
            // normal attach.
            SAAccessoryPreference.setLastConnectDevice(mContext, connectedDevice);
            if (SAAccessoryConfig.isSecDevice() && SAAccessoryConfig.getEnableResetMsg()) {
                handleNewAttachEvent();
                return;
            }
        }

        // Attach handling runs only for attach status 1; a plain feature report skips it.
        if (attachReq.getAttachStatus() == 1) {
            Log.d(TAG, "handle attach event");
            handleAttachEvent();
        }

        // Lowers any watermark above the DB's real last id, so messages deleted from the stores do
        // not hide new ones.
        updatePrefMsgId(mContext);
    }

    /**
     * Acks the resync request when read/delete acks are on, then marks the listed items read; a
     * count of 0 sends only the ack.
     */
    private void parseResyncDBFromGear(String jsonString) {
        SAMessageNotiSyncModel.NotificationUpdatedListMessageRequest notiList = new SAMessageNotiSyncModel.NotificationUpdatedListMessageRequest();
        try {
            notiList.fromJSON(jsonString);
        } catch (final JSONException e1) {
            e1.printStackTrace();
        } catch (final SQLiteException e) {
            e.printStackTrace();
        }
        if (SAAccessoryConfig.getSupportReadDeleteACK()) {
            long sendId = notiList.getSendId();
            String action = notiList.getAction();
            sendData(new SAMessageNotiSyncModel.NotiReceiveAck(sendId, action));
        }

        if (notiList.getMsgCount() > 0) {
            this.handleUpdateRead(notiList.getMsgUpdatedList());
        }
    }

    /**
     * Returns the type index and item id that read updates should use. With the preload app as
     * default, RCS types 7 and 8 collapse to type 0 with the id unchanged. With the AM package
     * preloaded, the accessory DB may remap both, and AM RCS types 11 and 12 then become 0.
     * Example: type 8, id 10, mapping (11, 55) gives (0, 55).
     */
    private Pair<Integer, Integer> getMsgTypeAndId(int msgType, int itemId) {
        int mappingMsgType = msgType;
        int mappingItemId = itemId;

        /*
         * If Google Messages is DEF, handling for chat and ft event msgType is not needed
         */
        if (SAMessageDefaultChecker.getInstance(mContext).isPreloadAndroidMessageDefault()
                && isRcsType(msgType)) {
            return Pair.create(0, mappingItemId);
        }

        /*
         * Handling exceptional msgType to be mapped to AccessoryDbHelper
         */
        if (SAPackageInfo.isAmPreloaded() && isRcsType(msgType)) {
            Pair<Integer, Integer> mappingInfo = SAAccessoryDbHelper
                    .getMsgTypeAndId(mContext, itemId);
            if (mappingInfo != null && mappingInfo.first != null) {
                mappingMsgType = mappingInfo.first.intValue();
            }
            if (mappingInfo != null && mappingInfo.second != null) {
                mappingItemId = mappingInfo.second.intValue();
            }
        }

        mappingMsgType = (SAPackageInfo.isAmPreloaded() && isAmRcsType(mappingMsgType))
                ? 0 : mappingMsgType;
        return Pair.create(mappingMsgType, mappingItemId);
    }

    public void handleUpdateRead(List<SAMessageNotiSyncModel.NotificationUpdatedList> updateNotiItemList) {
        Log.i(TAG, "handleUpdateRead");

        // Exits when isSecDevice is false on KITKAT or later.
        if (!SAAccessoryConfig.isSecDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.e(TAG, "this is not sec device. ignore read update");
            return;
        }

        if (updateNotiItemList.size() > 0) {
            // One bucket per type index 0 to 10, filled with ids and then sent as one request per
            // bucket.
            ArrayList<ArrayList<Integer>> markAsReadItemId = new ArrayList<ArrayList<Integer>>();
            for (int i = 0; i < 11; i++) {
                ArrayList<Integer> arrayList = new ArrayList<Integer>();
                markAsReadItemId.add(arrayList);
            }

            for (int i = 0; i < updateNotiItemList.size(); i++) {
                String pkgName = updateNotiItemList.get(i).getPkgName();

                for (int j = 0; j < 11; j++) {
                    if (SAEventType.NAME[j].equalsIgnoreCase(pkgName)) {
                        long[] itemID = updateNotiItemList.get(i).getItemID();
                        for (int k = 0; k < itemID.length; k++) {
                            // Ids of types 0 and 1 above 1073741823 are also added to bucket 8 or
                            // 7 after subtracting that value. Example: type 0 id 1073741900 puts
                            // 77 in bucket 8, and the mapping below still adds the full id to
                            // bucket 0.
                            if (j == 0 && (int) itemID[k] > 1073741823L) {
                                markAsReadItemId.get(8).add((int) itemID[k] - 1073741823);
                            }
                            if (j == 1 && (int) itemID[k] > 1073741823L) {
                                markAsReadItemId.get(7).add((int) itemID[k] - 1073741823);
                            }

                            // Every id also goes through getMsgTypeAndId, which picks the bucket
                            // and may change the id.
                            Pair<Integer, Integer> mappingInfo = getMsgTypeAndId(j, (int) itemID[k]);
                            if (mappingInfo != null && mappingInfo.first != null && mappingInfo.second != null) {
                                markAsReadItemId.get(mappingInfo.first.intValue()).add(mappingInfo.second);
                            }
                        }
                    }
                }
            }

            for (int i = 0; i < 11; i++) {
                ArrayList<Integer> temp = markAsReadItemId.get(i);
                // The default-app check decides per bucket whether to call the messaging service
                // client or send a broadcast; the Sm path skips empty buckets.
                boolean isDeFault = SAMessageDefaultChecker.getInstance(mContext).isPreloadAndroidMessageDefault();

                if (isDeFault) {
                    sendRequestMarkAsReadAm(temp, SAEventType.TYPE[i]);
                } else {
                    sendRequestMarkAsReadSm(temp, SAEventType.TYPE[i].toString());
                }
            }
        }
    }

    /**
     * Copies the ids into an int array and broadcasts them with the message package name and the
     * type URI string; an empty list sends nothing.
     */
    private void sendRequestMarkAsReadSm(ArrayList<Integer> temp, String uri) {
        int length = temp.size();
        int[] itemID = new int[length];
        for (int i = 0; i < temp.size(); i++) {
            itemID[i] = temp.get(i);
        }

        if (length > 0) {
            Intent intent = new Intent(
                    "com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM_GEAR");
            intent.putExtra("NOTIFICATION_PACKAGE_NAME", SAPackageInfo.getMessagePackageName());
            intent.putExtra("NOTIFICATION_ITEM_ID", itemID);
            intent.putExtra("NOTIFICATION_ITEM_URI", uri);
            BroadcastHelper.sendBroadcast(SAProvidersApp.getContext(), intent);
        }
    }

    /**
     * Builds one message URI per id under the type URI and asks the external messaging client to
     * mark them read; errors are logged. Without the API permission it returns at once, and an
     * empty list is still passed to the client.
     */
    private void sendRequestMarkAsReadAm(ArrayList<Integer> temp, Uri uri) {
        if (!SAMessagePermissionCheck.hasExternalMessagingApiPermissionCheck()) {
            return;
        }
        List<Uri> uriList = new ArrayList<Uri>();
        for (Integer itemId : temp) {
            Uri messageUri = Uri.withAppendedPath(uri, String.valueOf(itemId.intValue()));
            uriList.add(messageUri);
        }

        MessagingServiceClient client = MessagingServiceClient.get(SAProvidersApp.getApplication());
        try {
            ImmutableList<Uri> imUriList = ImmutableList.copyOf(uriList);
            client.markMessagesAsRead(imUriList);
            Log.i(TAG, "read UriList size : " + imUriList.size());
        } catch (Exception e) {
            Log.e(TAG, "am sendReadRequest e : " + e.getMessage());
        }
    }

    /**
     * Same bucketing as handleUpdateRead but without the split for high ids, and the gate checks
     * only isSecDevice, with no SDK test.
     */
    public void handleUpdateNoti(List<SAMessageNotiSyncModel.NotificationUpdateParam> updateNotiItemList) {
        Log.i(TAG, "handleUpdateNoti");

        if (!SAAccessoryConfig.isSecDevice()) {
            Log.e(TAG, "this is not sec device. ignore read update");
            return;
        }

        if (updateNotiItemList.size() > 0) {
            ArrayList<ArrayList<Integer>> markAsReadItemId = new ArrayList<ArrayList<Integer>>();
            for (int i = 0; i < 11; i++) {
                ArrayList<Integer> arrayList = new ArrayList<Integer>();
                markAsReadItemId.add(arrayList);
            }

            for (int i = 0; i < updateNotiItemList.size(); i++) {
                String pkgName = updateNotiItemList.get(i).getPkgName();

                for (int j = 0; j < 11; j++) {

                    if (SAEventType.NAME[j].equalsIgnoreCase(pkgName)) {
                        long[] itemID = updateNotiItemList.get(i).getItemID();
                        for (int k = 0; k < itemID.length; k++) {
                            Pair<Integer, Integer> mappingInfo = getMsgTypeAndId(j, (int) itemID[k]);
                            if (mappingInfo != null && mappingInfo.first != null && mappingInfo.second != null) {
                                markAsReadItemId.get(mappingInfo.first.intValue()).add(mappingInfo.second);
                            }
                        }
                    }
                }
            }

            for (int i = 0; i < 11; i++) {
                ArrayList<Integer> temp = markAsReadItemId.get(i);
                boolean isDeFault = SAMessageDefaultChecker.getInstance(mContext).isPreloadAndroidMessageDefault();

                if (isDeFault) {
                    sendRequestMarkAsReadAm(temp, SAEventType.TYPE[i]);
                } else {
                    sendRequestMarkAsReadSm(temp, SAEventType.TYPE[i].toString());
                }
            }
        }
    }

    @Override
    public void onDataAvailableonChannel(String message, String channelId,
                                         SASapServiceSocket socket) {
        // Only the text after the last action key is checked, to decide how much to log: send and
        // file-transfer requests are logged by name and not in full.
        String[] path = message.split("\"action\":");
        String actionValue = path[path.length - 1];

        if (actionValue.contains("send_message")) {
            Log.d(TAG, "onDataAvailableonChannel Action : SEND_MESSAGE");
        } else if (actionValue.contains("notification_file_transfer_req")) {
            Log.d(TAG, "onDataAvailableonChannel Action : ACTION_FILE_TRANSFER_REQUEST");
        } else {
            Log.v(TAG, "onDataAvailableonChannel onData(" + message + ") (" + message.length() + ")");
        }

        // The lock on this keeps the append from running during a drain pass.
        synchronized (this) {
            mPendingIncomingWork.add(message);
        }

        // Processing runs on the thread that delivered the data; handlers that send or query
        // providers start their own threads where they need to.
        doProcessPendingWork();
    }

    private void RetrySendSms(int id) {
        Log.d(TAG, "RetrySendSms, id = " + id);

        // Ids of 0 or less are ignored. Otherwise the SMS row gets status 6 and a SEND_MESSAGE
        // broadcast to SASmsReceiver starts sending it.
        if (id > 0) {
            mSmsProvider = new SASmsProvider(mContext);
            ContentValues values = new ContentValues();
            values.put("status", 6);
            mSmsProvider.update(values, "_id=" + id, null);

            Intent intent = new Intent("com.android.mms.transaction.SEND_MESSAGE", null,
                    mContext, SASmsReceiver.class);
            mContext.sendBroadcast(intent);
        }
    }

    private void parseJsonDataAndRetrySend(String incommingWork) {
        Log.d(TAG, "parseJsonDataAndRetrySend");
        final SAMessageTransactionDataModel.SendRetryMessageRequestModel sendRetryMsgObj = new SAMessageTransactionDataModel.SendRetryMessageRequestModel(
                incommingWork);
        // Runs on a separate thread so the provider update and broadcast do not block incoming
        // dispatch.
        Thread sendRetryMsg = new Thread(new Runnable() {
            @Override
            public void run() {
                RetrySendSms(sendRetryMsgObj.getId());
            }
        }, "retry_send_sms");
        sendRetryMsg.start();
    }

    private boolean isGroupReply(SAMessageTransactionDataModel.SendMessageRequestModel msgObj) {

        Log.d(TAG, "isGroupReply() - threadId = " + msgObj.getThreadId() + ", sessionId = " + msgObj.getSessionId());

        // A reply counts as a group reply only when it carries both a positive thread id and a
        // session id.
        if (msgObj.getThreadId() > 0L && msgObj.getSessionId() != null) {
            return true;
        }
        return false;
    }

    private boolean isDpmAllowTextMessaging(Context mContext) {
        DevicePolicyManager dpm = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Policy query through the factory with a null admin component, meaning the policy of no
        // particular admin.
        return DevicePolicyManagerFactory.get().getAllowTextMessaging(dpm, null);
    }

    /*
     * Free SMS total flow to send message: 0. Get Conversation threadId. 1. Check conversation sessionId is valid & data or wifi is available 2. valid, send chat 3. otherwise, send sms
     */
    private void parseJsonDataAndSend(String incommingWork) {
        Log.i(TAG, "parseJsonDataAndSend");
        final SAMessageTransactionDataModel.SendMessageRequestModel msgObj = new SAMessageTransactionDataModel.SendMessageRequestModel(
                incommingWork);

        // A request with no recipient is dropped with no ack.
        if (TextUtils.isEmpty(msgObj.getRecipient())) {
            return;
        }

        boolean isDuplicate = false;
        // Duplicates are detected by send id only while SCS is connected; a duplicate is dropped
        // after the permission check, with no ack.
        if (SAAccessoryConfig.isScsConnected()) {
            isDuplicate = checkDuplicateSendId(msgObj.getSendId());
        }

        if (!SAMessagePermissionCheck.hasSMSReadPermissionCheck()) {
            Log.i(TAG, "parseJsonDataAndSend hasSMSReadPermission false");
            return;
        }

        boolean isGroupMessage = false;
        long threadId = -1L;
        if (isDuplicate) {
            return;
        }

        // Sets threadId and isGroupMessage. Group replies resolve an IM thread from the session.
        // Single recipients use the IM path when single-chat send is enabled, or a plain thread
        // lookup when it is not. Devices where isSecDevice is false, or where free message is off,
        // always use the plain lookup.
        if (SAAccessoryConfig.isSecDevice() && SAAccessoryConfig.getEnableFreeMessage(mContext)) {
            if (isGroupReply(msgObj)) {
                threadId = SAMiniMsgUtils.getOrCreateThreadId(mContext, msgObj.getRecipient(),
                        msgObj.getSessionId(), null, false, false, "im");
                isGroupMessage = true;
            } else {
                String[] dest = TextUtils.split(msgObj.getRecipient(), ";");
                // Several recipients without a group reply are dropped with no ack.
                if (dest != null && dest.length > 1) {
                    Log.d(TAG,
                            "multiple recipients found even though it is not a group reply, so return");
                    return;
                }

                if (!SAAccessoryConfig.getEnableSingleChatSend()) {
                    dest = TextUtils.split(msgObj.getRecipient(), ";");
                    // With single-chat send disabled, isGroupMessage stays false, so no session is
                    // looked up and the message goes out as SMS.
                    threadId = SASapServiceManager.getOrCreateThreadId(mContext, dest);
                } else {
                    threadId = SAMiniMsgUtils.getOrCreateThreadId(mContext, msgObj.getRecipient(),
                            null, null, true, false, "normal");
                    isGroupMessage = true;
                }
            }
        } else {
            String[] dest = TextUtils.split(msgObj.getRecipient(), ";");
            threadId = SASapServiceManager.getOrCreateThreadId(mContext, dest);
            isGroupMessage = true;
        }

        String sessionId = null;
        boolean isMobileDataEnabled = false;
        boolean isWifiConnected = false;
        // A session is looked up only when free message is enabled and isGroupMessage is true; in
        // every other case sessionId stays null, which forces SMS.
        if (SAAccessoryConfig.getEnableFreeMessage(mContext) && isGroupMessage) {
            if (threadId > 0L) {
                sessionId = SAMiniMsgUtils.getSessionIdByThreadId(mContext, threadId);
                msgObj.setSessionId(sessionId);
                msgObj.setThreadId(threadId);
            } else {
                // When no thread was resolved, the session the peer supplied is kept only if it
                // equals the one stored for its thread.
                if (isGroupReply(msgObj)) {
                    String temp = SAMiniMsgUtils.getSessionIdByThreadId(mContext,
                            msgObj.getThreadId());
                    if (msgObj.getSessionId().equals(temp)) {
                        Log.d(TAG, "valid sessionId");
                        sessionId = msgObj.getSessionId();
                    }
                }
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            isMobileDataEnabled = ConnectivityManagerFactory.get().isMobileDataEnabled(mContext);
            NetworkInfo networkInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                isWifiConnected = networkInfo.isConnected();
            }
        }

        Log.d(TAG, "getEnableFreeMessage() = " + SAAccessoryConfig.getEnableFreeMessage(mContext)
                + ", sessionId = " + sessionId + ", isMobileDataEnabled = " + isMobileDataEnabled
                + ", isWifiConnected = " + isWifiConnected + ", threadId = " + threadId);
        // SMS is used when there is no session, or when both mobile data and Wi-Fi are off.
        // Example: session present, data off, Wi-Fi connected sends chat; an empty session sends
        // SMS whatever the network.
        if ((TextUtils.isEmpty(sessionId)) || (!isMobileDataEnabled && !isWifiConnected)) {

            Log.i(TAG, "Send SMS");
            long threadIdTemp = threadId;
            // A final copy, so the anonymous Runnable can read the resolved thread id.
            final long finalThreadId = threadIdTemp;
            // Create Another Thread to send sms
            Thread sendTread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The ack goes out before the policy check, so the peer is acknowledged even
                    // when policy then blocks the SMS.
                    sendAck(msgObj.getSendId());

                    if (SAAccessoryConfig.isSecDevice() && !isDpmAllowTextMessaging(mContext)) {
                        Log.i(TAG, "parseJsonDataAndSend isDpmAllowTextMessaging false");
                        return;
                    }

                    // Multi-SIM devices use the overload that passes the requested SIM id.
                    if (SAAccessoryConfig.isMultiSimDevice()) {
                        sendSms(msgObj.getRecipient(), msgObj.getMessage(),
                                msgObj.getSendId(), msgObj.getMsgId(), msgObj.getSimId(),
                                finalThreadId, msgObj.getCorrelationTag(),
                                msgObj.getObjectId(), msgObj.getCreator());
                    } else {
                        sendSms(msgObj.getRecipient(), msgObj.getMessage(),
                                msgObj.getSendId(), msgObj.getMsgId(), finalThreadId,
                                msgObj.getCorrelationTag(), msgObj.getObjectId(),
                                msgObj.getCreator());
                    }
                }
            }, "send_sms");
            sendTread.start();
        } else {
            Log.d(TAG, "Send chat");
            Thread sendChat = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The chat path sends the same ack but has no device-policy check.
                    sendAck(msgObj.getSendId());
                    sendChat(msgObj.getRecipient(), msgObj.getMessage(), msgObj.getSendId(),
                            msgObj.getMsgId(), msgObj.getThreadId(), msgObj.getSessionId());
                }
            }, "send_chat");
            sendChat.start();
        }
    }

    /**
     * Splits recipients on ";" and sends through SASmsMessageSender; exceptions are logged, not
     * thrown.
     */
    public void sendSms(String recipient_list, String msg, long sendId, int messageId,
                        long threadId, String tag, String objectId, String creator) {
        String[] phoneNumbers = TextUtils.split(recipient_list, ";");
        SASmsMessageSender sender = new SASmsMessageSender(mContext, phoneNumbers, msg, threadId,
                sendId, messageId, tag, objectId, creator);
        try {
            sender.sendMessage(threadId);
        } catch (Exception e) {
            Log.e(TAG, "Failed to send SMS message, threadId=" + threadId, e);
        }
    }

    /**
     * Same as the other overload, with the SIM id passed to the sender.
     */
    public void sendSms(String recipient_list, String msg, long sendId, int messageId, int simId,
                        long threadId, String tag, String objectId, String creator) {
        String[] phoneNumbers = TextUtils.split(recipient_list, ";");
        SASmsMessageSender sender = new SASmsMessageSender(mContext, phoneNumbers, msg, threadId,
                sendId, messageId, simId, tag, objectId, creator);
        try {
            sender.sendMessage(threadId);
        } catch (Exception e) {
            Log.e(TAG, "Failed to send SMS message, threadId=" + threadId, e);
        }
    }

    private void sendChat(String recipient_list, String msg, long sendId, int messageId,
                          long threadId, String sessionId) {
        // The shared sender instance is re-initialized with this message's fields before each
        // send.
        SAFreeMessageSender freeMessageSender = SAFreeMessageSender.getInstance();
        freeMessageSender.init(mContext, recipient_list, msg, sendId, messageId, threadId, sessionId);
        freeMessageSender.sendMessage();

    }

    /**
     * Drops null entries and duplicates through a HashSet, so the order of recipients in the
     * lookup is not the input order.
     */
    public static long getOrCreateThreadId(Context context, String[] dests) {
        HashSet<String> recipients = new HashSet<String>();

        for (String destination : dests) {
            if (destination != null) {
                recipients.add(destination);
            }
        }

        return getThread(context, recipients);
    }

    /**
     * Asks the thread provider with createthread=false and one recipient parameter each, email
     * addresses reduced to their addr-spec. Returns the first row's id, or -1 when there is no
     * cursor, no row, or a SecurityException.
     */
    public static long getThread(Context context, HashSet<String> recipients) {
        Uri.Builder uriBuilder = THREAD_ID_CONTENT_URI.buildUpon();
        uriBuilder.appendQueryParameter("createthread", "false");
        for (String recipient : recipients) {
            if (SAMiniMsgUtils.isEmailAddress(recipient)) {
                recipient = SAMiniMsgUtils.extractAddrSpec(recipient);
            }
            uriBuilder.appendQueryParameter("recipient", recipient);
        }

        Uri uri = uriBuilder.build();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, ID_PROJECTION, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getLong(0);
                    } else {
                        Log.d(TAG, "getOrCreateThreadId returned no rows!");
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (final SecurityException e) {
            Log.d(TAG, "SAMsgDdHelper getThread fail. permission issue");
        }
        return -1L;
    }

    @Override
    public void onError(int channelId, String errorString, int error, SASapServiceSocket socket) {
        // Channel errors are only logged; queues and retry state stay as they are.
        Log.d(TAG, "onError");
    }

    @Override
    public void onServiceConnectionLost(int reason, final SASapServiceSocket socket) {
        Log.d(TAG, "onServiceConnectionLost errorCode = " + reason);

        // While the user is locked, the loss is ignored.
        if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
            Log.d(TAG,
                    "onServiceConnectionLost - directboot : just return. do nothing");
            return;
        }

        // Detached from device
        if (reason == 521) {
            Log.d(TAG, "device detached kill service");
            doReleaseSapConnService();
        }
    }

    @Override
    public void onConnected() {
        Log.d(TAG, "onConnected");
        // The condition reduces to an agent that exists and reports itself connected; otherwise
        // binding is requested.
        if (mSAPConnService != null
                && (mSAPConnService == null || mSAPConnService.isAlreadyConnected())) {

            // Retry-tracked rows drain before the in-memory lists.
            doProcessingPendingScsWork();
            doProcessPendingWork();

            // With SCS connected, unsynced responses and the attached service start here;
            // handleAttachEvent does the same when SCS is not connected.
            if (SAAccessoryConfig.isScsConnected()) {
                SAMiniMsgUtils.getUnsyncResponseAndSend(SAProvidersApp.getContext());

                Intent intent = new Intent("com.samsung.accessory.saproviders.samessage.ACTION_ATTACHED");
                intent.setClass(SAProvidersApp.getContext(), SATelephonyChangedService.class);
                SATelephonyChangedServiceHandler.beginStartingService(SAProvidersApp.getContext(), intent);
            }

        } else {
            Log.d(TAG, "get connect event but no binding service, try new binding..");
            doBindServiceToAccessoryService();
        }
    }

    @Override
    public void onDisconnected() {
        Log.d(TAG, "onDisconnected");
        // Only stops the free-message sender's looper when one exists; the queues keep their items
        // for the next connection.
        SAFreeMessageSender freeMessageSender = SAFreeMessageSender.getInstanceIfExist();
        if (freeMessageSender != null) {
            freeMessageSender.quitThreadHanderLooper();
        }
    }

    @Override
    public void onConnectionFailed() {
        Log.d(TAG, "onConnectionFailed");
    }

    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // These flags turn the screen on and keep it bright; the 5000 ms timeout releases the lock
        // without an explicit release call.
        int flags = PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP;
        final String WAKELOCK_TAG = "message provider show on device LCD on";
        PowerManager.WakeLock wl = pm.newWakeLock(flags, WAKELOCK_TAG);
        wl.acquire(5000);
    }

    private void dismissKeyguard() {
        Log.d(TAG, "dismissKeyguard");
        KeyguardManager keyguardManager =
                (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        // Keyguard dismissal goes through the window manager factory.
        WindowManagerFactory.get().dismissKeyguard(keyguardManager);
    }

    /**
     * Generic way to open messaging. A positive thread id opens an sms: URI for the thread's
     * address, anything else the messaging category's main screen. The package is fixed when the
     * preload app is default, and launch errors are logged.
     */
    private void showOnDeviceDefault(long threadId) {
        dismissKeyguard();
        try {
            final Intent intent = new Intent();
            if (SAMessageDefaultChecker.getInstance(mContext).isPreloadAndroidMessageDefault()) {
                intent.setPackage("com.google.android.apps.messaging");
            }

            if (threadId > 0) {
                final String number = SAMiniMsgUtils.getAddressByThreadId(mContext, threadId);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.fromParts("sms", number, null));
                intent.putExtra("address", number);
            } else {
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_APP_MESSAGING);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Log.d(TAG, "showOnDevice exception : " + e.getMessage());
            e.printStackTrace();
        }
    }

    // Open the message requested by Gear on the phone
    private void showOnDevice(String incommingWork) {
        Log.d(TAG, "showOnDevice");
        // The screen is woken before the permission check, so it turns on even when nothing opens.
        acquireWakeLock();

        if (!SAMessagePermissionCheck.hasSMSReadPermissionCheck()) {
            Log.d(TAG, "showOnDevice fail");
            return;
        }

        final SAMessageNotiSyncModel.ShowOnDeviceRequest obj = new SAMessageNotiSyncModel.ShowOnDeviceRequest();
        try {
            obj.fromJSON(incommingWork);
        } catch (final JSONException e1) {
            e1.printStackTrace();
        } catch (final SQLiteException e) {
            e.printStackTrace();
        }

        Uri incomingMsgUri = null;
        long incomingId = obj.getShowOnDeviceMessgeId();
        String incomingType = obj.getShowOnDeviceMessageType();
        String number = obj.getShowOnDeviceNumber();
        long threadId = 0;

        // Some ids are converted; the type then changes from sms to chat or from mms to ft, so the
        // URI lookup uses the converted pair.
        if (SATelephonyDbUtils.needToUpdateMsgId(incomingId)) {
            incomingId = SATelephonyDbUtils.convertMsgIdIfNeeded(incomingId);
            if ("sms".equalsIgnoreCase(incomingType)) {
                incomingType = "chat";
            } else if ("mms".equalsIgnoreCase(incomingType)) {
                incomingType = "ft";
            }
        }

        incomingMsgUri = SATelephonyDbUtils.getMsgUri(incomingId, incomingType);

        // A null URI leaves threadId at 0, which later opens the conversation list.
        if (incomingMsgUri == null) {
            Log.d(TAG, "showOnDevice(): msgUri is null, open list");
        } else {
            threadId = SATelephonyDbUtils.getThreadId(mContext, incomingMsgUri, incomingType);
        }

        String defaultPkg = SAMessageDefaultChecker.getInstance(mContext).getDefaultSmsPackage();
        // With the preload app as default, the generic path runs before the number fallback below.
        if ("com.google.android.apps.messaging".equals(defaultPkg)) {
            showOnDeviceDefault(threadId);
            return;
        }

        // check DB message id
        if (incomingId <= 0 && !TextUtils.isEmpty(number)) {
            // With no usable id but a number, the thread is looked up by that number.
            String phoneNumbers[] = { number };
            threadId = SASapServiceManager.getOrCreateThreadId(mContext, phoneNumbers);
        }

        Intent intent = new Intent();
        if (threadId > 0) {
            intent.putExtra("thread_id", threadId);
        }

        // The cover path needs a valid message URI; without one the method returns without
        // launching anything.
        if (SASyncStateManager.isSupportSViewCoverMode()
                && SASyncStateManager.isSCoverClosed() && SAPackageInfo.isInstalledActivity(mContext,
                SAPackageInfo.getMessagePackageName(), "com.android.mms.cover.MissedMsgActivity")) {
            String incomingMsgUriString = incomingMsgUri != null ? incomingMsgUri.toString() : null;
            Log.d(TAG, "dismissKeyguardOnNextActivity not called");
            // launch the cover missed message activity
            if (incomingMsgUriString == null || incomingMsgUriString.length() < 1) {
                Log.d(TAG, "Invalid uri return");
                return;
            }
            // remove id from uri
            String keyguardId = incomingMsgUriString
                    .substring(0, incomingMsgUriString.lastIndexOf('/'));
            intent.setAction("com.android.mms.cover.MissedMsgActivity");
            intent.putExtra("msg_id", incomingId);
            intent.putExtra("NOTIFICATION_ITEM_URI", keyguardId);
        } else {
            // A positive thread id views that thread; otherwise the main action with thread id 0
            // is used.
            if (threadId > 0) {
                intent.setData(ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, threadId));
                intent.setAction(Intent.ACTION_VIEW);
            } else {
                intent.setData(ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, 0));
                intent.setAction(Intent.ACTION_MAIN);
            }

            String pkgName = SAPackageInfo.getMessagePackageName();
            // When the message package is the default and isSecDevice holds, the launch targets
            // its composer class directly.
            if (pkgName != null && pkgName.equals(defaultPkg) && SAAccessoryConfig.isSecDevice()) {
                intent.setClassName(pkgName,
                        "com.android.mms.ui.ConversationComposer");
            }
            dismissKeyguard();
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "showOnDevice ActivityNotFoundException");
            // If no activity handles the intent, the generic path is tried with the same thread
            // id.
            showOnDeviceDefault(threadId);
        } catch (Exception e) {
            Log.d(TAG, "showOnDevice exception : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Only the WC1 protocol seeds preference ids. Every attach sends the default-app info,
     * multi-SIM info goes out only with the Ponte protocol, and unsynced responses and the
     * attached service start here only when SCS is not connected.
     */
    private void handleAttachEvent() {
        boolean bIsPonte = SASapNotificationCheckManager.getInstance()
                .isSupport(MESSAGING_PROTOCOL_VER, PONTE_PROTOCOL_VER);
        boolean isWc1 = SASapNotificationCheckManager.getInstance()
                .isSupport(MESSAGING_PROTOCOL_VER, WC1_PROTOCOL_VER);
        Log.d(TAG, "do handle attach event, bIsPonte : " + bIsPonte + ", isWc1 : " + isWc1);

        if (isWc1) {
            this.initPrefMsgId();
        }

        SAMessageDefaultChecker.getInstance(mContext).sendDefaultSmsApplication();

        if (SAAccessoryConfig.isMultiSimDevice() && SAAccessoryConfig.getEnableSendMultiSimInfo()) {
            if (bIsPonte) {
                this.sendMultiSimInfo();
            }
        }

        // with SCS connected, unsent msgs are already synced on connect
        if (!SAAccessoryConfig.isScsConnected()) {
            SAMiniMsgUtils.getUnsyncResponseAndSend(SAProvidersApp.getContext());
            Intent intent = new Intent("com.samsung.accessory.saproviders.samessage.ACTION_ATTACHED");
            intent.setClass(SAProvidersApp.getContext(), SATelephonyChangedService.class);
            SATelephonyChangedServiceHandler.beginStartingService(SAProvidersApp.getContext(), intent);
        }

        SAAddressCache.init(true);
    }

    /**
     * The reset attach sends no preference seeding or unsynced responses. The peer is told to
     * clear its list first, then a retry-tracked reset request follows, and the peer's ResetMsgRsp
     * triggers the local reset and resync.
     */
    private void handleNewAttachEvent() {
        Log.d(TAG, "do handle new attach event");

        boolean bIsPonte = SASapNotificationCheckManager.getInstance()
                .isSupport(MESSAGING_PROTOCOL_VER, PONTE_PROTOCOL_VER);

        SAMessageDefaultChecker.getInstance(mContext).sendDefaultSmsApplication();

        if (SAAccessoryConfig.isMultiSimDevice() && SAAccessoryConfig.getEnableSendMultiSimInfo()) {
            if (bIsPonte) {
                this.sendMultiSimInfo();
            }
        }

        // reset msgList in Gear
        sendData(new SAMessageNotiSyncModel.NotifyReSyncDone(true));
        // request for resetting messages
        sendData(new SAMessageNotiSyncModel.ResetMsgReq(true));
    }

    /**
     * Needs SMS read permission and a device where isSecDevice holds. Each seeding block runs once
     * because its flag is committed with it; the group and AM ids are written only while they
     * still hold a negative value.
     */
    private void initPrefMsgId() {

        if (!SAMessagePermissionCheck.hasSMSReadPermissionCheck()) {
            Log.d(TAG, "initSentMsgId hasSMSReadPermission false");
            return;
        }

        if (!SAAccessoryConfig.isSecDevice()) {
            Log.d(TAG, "initPrefMsgId not isSecDevice just return.");
            return;
        }

        SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences(
                ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);

        // The first-attach flag makes the date keys and the flag itself get removed together.
        if (prefs.getBoolean(PREF_FIRST_ATTACH, false)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(PREF_SMS_DATE);
            editor.remove(PREF_MMS_DATE);
            editor.remove(PREF_CHAT_DATE);
            editor.remove(PREF_FT_DATE);
            editor.remove(PREF_FIRST_ATTACH);
            editor.commit();
        }

        // Seeds the sent-side watermarks from the newest ids, writing only positive ones, and
        // records now as the sync start date.
        if (!prefs.getBoolean(PREF_INSTALL_ATTACH, false)) {
            SharedPreferences.Editor editor = prefs.edit();
            long lastItemId = 0;

            lastItemId = SAMsgDbHelper.getLastMessageId(mContext, Telephony.Sms.Sent.CONTENT_URI, null);
            if (lastItemId > 0L) {
                editor.putLong(PREF_SMS_ID, lastItemId);
            }
            lastItemId = SAMsgDbHelper.getLastMessageId(mContext, Telephony.Mms.Sent.CONTENT_URI, null);
            if (lastItemId > 0L) {
                editor.putLong(PREF_MMS_ID, lastItemId);
            }
            lastItemId = SAMsgDbHelper.getLastMessageId(mContext, Uri.parse("content://im/chat/"), "type = 2");
            if (lastItemId > 0L) {
                editor.putLong(PREF_CHAT_ID, lastItemId);
            }
            lastItemId = SAMsgDbHelper.getLastMessageId(mContext, Uri.parse("content://im/ft/"), "type = 2");
            if (lastItemId > 0L) {
                editor.putLong(PREF_FT_ID, lastItemId);
            }

            editor.putLong(PREF_SMS_DATE, System.currentTimeMillis());
            editor.putBoolean(PREF_INSTALL_ATTACH, true);
            editor.commit();
        }

        // Received-side seeding. CMAS and CB take the SMS inbox id, and the DDM key copies
        // PREF_SMS_ID, which the block above has already committed.
        if (!prefs.getBoolean(PREF_INSTALL_ATTACH2, false)) {
            SharedPreferences.Editor editor = prefs.edit();
            long lastItemId = 0;

            lastItemId = SAMsgDbHelper.getLastMessageId(mContext, Telephony.Sms.Inbox.CONTENT_URI, null);
            if (lastItemId > 0) {
                editor.putLong(PREF_RECV_SMS_ID, lastItemId);
            }
            lastItemId = SAMsgDbHelper.getLastMessageId(mContext, Telephony.Mms.Inbox.CONTENT_URI, null);
            if (lastItemId > 0) {
                editor.putLong(PREF_RECV_MMS_ID, lastItemId);
            }
            lastItemId = SAMsgDbHelper.getLastMessageId(mContext,
                    Uri.withAppendedPath(Telephony.MmsSms.CONTENT_URI, "wap-push-messages"), null);
            if (lastItemId > 0) {
                editor.putLong(PREF_RECV_WAP_ID, lastItemId);
            }
            lastItemId = SAMsgDbHelper.getLastMessageId(mContext, Telephony.Sms.Inbox.CONTENT_URI, null);
            if (lastItemId > 0) {
                editor.putLong(PREF_RECV_CMAS_ID, lastItemId);
            }
            lastItemId = SAMsgDbHelper.getLastMessageId(mContext, Telephony.Sms.Inbox.CONTENT_URI, null);
            if (lastItemId > 0) {
                editor.putLong(PREF_RECV_CB_ID, lastItemId);
            }
            lastItemId = prefs.getLong(PREF_SMS_ID, 0);
            if (lastItemId > 0) {
                editor.putLong(PREF_RECV_SMS_DDM_ID, lastItemId);
            }
            lastItemId = SAMsgDbHelper.getLastMessageId(mContext, Uri.parse("content://im/chat/"), "type = 1");
            if (lastItemId > 0) {
                editor.putLong(PREF_RECV_CHAT_ID, lastItemId);
            }
            lastItemId = SAMsgDbHelper.getLastMessageId(mContext, Uri.parse("content://im/ft/"), "type = 1");
            if (lastItemId > 0) {
                editor.putLong(PREF_RECV_FT_ID, lastItemId);
            }

            editor.putBoolean(PREF_INSTALL_ATTACH2, true);
            editor.commit();
        }

        long groupId = prefs.getLong(PREF_GROUP_SMS_ID, -1L);
        // -1 marks the group id as not set; it is then seeded from the last sent SMS id, even when
        // that lookup returns 0 or less.
        if (groupId < 0L) {
            SharedPreferences.Editor editor = prefs.edit();
            long lastItemId = SAMsgDbHelper.getLastMessageId(mContext, Telephony.Sms.Sent.CONTENT_URI, null);
            editor.putLong(PREF_GROUP_SMS_ID, lastItemId);
            editor.commit();
        }

        // All four AM keys are seeded from the newest MMS id, each only when it still holds a
        // negative value.
        if (SAPackageInfo.isAmPreloaded()) {
            long mmsId = SAMsgDbHelper.getLastMessageId(mContext, Telephony.Mms.CONTENT_URI, null);

            if (prefs.getLong(PREF_AM_CHAT_ID, -1) < 0L) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(PREF_AM_CHAT_ID, mmsId);
                editor.commit();
            }

            if (prefs.getLong(PREF_RECV_AM_CHAT_ID, -1L) < 0L) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(PREF_RECV_AM_CHAT_ID, mmsId);
                editor.commit();
            }

            if (prefs.getLong(PREF_AM_FT_ID, -1) < 0L) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(PREF_AM_FT_ID, mmsId);
                editor.commit();
            }

            if (prefs.getLong(PREF_RECV_AM_FT_ID, -1L) < 0L) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(PREF_RECV_AM_FT_ID, mmsId);
                editor.commit();
            }
        }
        Log.d(TAG, "install time = " + prefs.getLong(PREF_SMS_DATE, 0));
    }

    /**
     * Writes the key that getFirstLaunchDate reads; sendMesssageAfterReset also reads it as the
     * sync start.
     */
    public static void updatePrefDate(Context context, long date) {
        Log.d(TAG, "update install time = " + date);
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(PREF_SMS_DATE, date);
        editor.commit();
    }

    private long getFirstLaunchDate() {
        SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences(
                ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        // 0 when no date has been stored yet.
        long firstSyncDate = prefs.getLong(PREF_SMS_DATE, 0);
        Log.d(TAG, "first launch date = " + firstSyncDate);
        return firstSyncDate;
    }

    /**
     * Lowers each stored watermark to the DB's newest id when the stored value is greater, and
     * never raises one. Example: stored 120 and newest 100 becomes 100; stored 80 and newest 100
     * stays 80. Needs SMS read permission and a device where isSecDevice holds.
     */
    public static void updatePrefMsgId(Context context) {

        if (!SAMessagePermissionCheck.hasSMSReadPermissionCheck()) {
            Log.d(TAG, "initSentMsgId hasSMSReadPermission false");
            return;
        }

        if (!SAAccessoryConfig.isSecDevice()) {
            Log.d(TAG, "initPrefMsgId not isSecDevice just return.");
            return;
        }

        long currentId = 0;
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        currentId = prefs.getLong(PREF_SMS_ID, 0);
        long realSmsId = SAMsgDbHelper.getLastMessageId(context, Telephony.Sms.Sent.CONTENT_URI, null);
        if (currentId > realSmsId) {
            Log.d(TAG, "update sentSMS id old : " + currentId + " currentId : " + realSmsId);
            editor.putLong(PREF_SMS_ID, realSmsId);
            editor.putLong(PREF_GROUP_SMS_ID, realSmsId);
        }

        currentId = prefs.getLong(PREF_RECV_SMS_DDM_ID, 0);
        // The DDM key is compared with the sent-SMS newest id from the previous step, not with its
        // own store.
        if (currentId > realSmsId) {
            Log.d(TAG, "update recv_sms_ddm_id old : " + currentId + " currentId : " + realSmsId);
            editor.putLong(PREF_RECV_SMS_DDM_ID, realSmsId);
        }

        currentId = prefs.getLong(PREF_MMS_ID, 0);
        realSmsId = SAMsgDbHelper.getLastMessageId(context, Telephony.Mms.Sent.CONTENT_URI, null);
        if (currentId > realSmsId) {
            Log.d(TAG, "update sentMMS id old : " + currentId + " currentId : " + realSmsId);
            editor.putLong(PREF_MMS_ID, realSmsId);
        }

        if (SAPackageInfo.isAmPreloaded()) {
            // The AM send keys reuse the MMS sent comparison, so they are lowered only when the
            // MMS sent id is.
            if (currentId > realSmsId) {
                Log.i(TAG, "update am chat/ft id old : " + currentId + " currentId : "
                        + realSmsId);
                editor.putLong(PREF_AM_CHAT_ID, realSmsId);
                editor.putLong(PREF_AM_FT_ID, realSmsId);
            }
        }

        currentId = prefs.getLong(PREF_CHAT_ID, 0);
        realSmsId = SAMsgDbHelper.getLastMessageId(context, Uri.parse("content://im/chat/"), "type = 2");
        if (currentId > realSmsId) {
            Log.d(TAG, "update sentChat id old : " + currentId + " currentId : " + realSmsId);
            editor.putLong(PREF_CHAT_ID, realSmsId);
        }

        currentId = prefs.getLong(PREF_FT_ID, 0);
        realSmsId = SAMsgDbHelper.getLastMessageId(context, Uri.parse("content://im/ft/"), "type = 2");
        if (currentId > realSmsId) {
            Log.d(TAG, "update sentFT id old : " + currentId + " currentId : " + realSmsId);
            editor.putLong(PREF_FT_ID, realSmsId);
        }

        currentId = prefs.getLong(PREF_RECV_SMS_ID, 0);
        realSmsId = SAMsgDbHelper.getLastMessageId(context, Telephony.Sms.Inbox.CONTENT_URI, null);
        if (currentId > realSmsId) {
            Log.d(TAG, "update receivedSms id old : " + currentId + " currentId : " + realSmsId);
            editor.putLong(PREF_RECV_SMS_ID, realSmsId);
        }

        currentId = prefs.getLong(PREF_RECV_MMS_ID, 0);
        realSmsId = SAMsgDbHelper.getLastMessageId(context, Telephony.Mms.Inbox.CONTENT_URI, null);
        if (currentId > realSmsId) {
            Log.d(TAG, "update receivedMms id old : " + currentId + " currentId : " + realSmsId);
            editor.putLong(PREF_RECV_MMS_ID, realSmsId);
        }

        if (SAPackageInfo.isAmPreloaded()) {
            // Likewise the AM receive keys follow the MMS inbox comparison.
            if (currentId > realSmsId) {
                Log.i(TAG, "update received am chat/ft id old : " + currentId + " currentId : "
                        + realSmsId);
                editor.putLong(PREF_RECV_AM_CHAT_ID, realSmsId);
                editor.putLong(PREF_RECV_AM_FT_ID, realSmsId);
            }
        }

        currentId = prefs.getLong(PREF_RECV_WAP_ID, 0);
        realSmsId = SAMsgDbHelper.getLastMessageId(context,
                Uri.withAppendedPath(Telephony.MmsSms.CONTENT_URI, "wap-push-messages"), null);
        if (currentId > realSmsId) {
            Log.d(TAG, "update receivedWap id old : " + currentId + " currentId : " + realSmsId);
            editor.putLong(PREF_RECV_WAP_ID, realSmsId);
        }

        currentId = prefs.getLong(PREF_RECV_CMAS_ID, 0);
        realSmsId = SAMsgDbHelper.getLastMessageId(context, Telephony.Sms.Inbox.CONTENT_URI, null);
        if (currentId > realSmsId) {
            Log.d(TAG, "update receivedCMAS id old : " + currentId + " currentId : " + realSmsId);
            editor.putLong(PREF_RECV_CMAS_ID, realSmsId);
        }

        currentId = prefs.getLong(PREF_RECV_CB_ID, 0);
        realSmsId = SAMsgDbHelper.getLastMessageId(context, Telephony.Sms.Inbox.CONTENT_URI, null);
        if (currentId > realSmsId) {
            Log.d(TAG, "update receivedCb id old : " + currentId + " currentId : " + realSmsId);
            editor.putLong(PREF_RECV_CB_ID, realSmsId);
        }

        currentId = prefs.getLong(PREF_RECV_CHAT_ID, 0);
        realSmsId = SAMsgDbHelper.getLastMessageId(context, Uri.parse("content://im/chat/"), "type = 1");
        if (currentId > realSmsId) {
            Log.d(TAG, "update receivedChat id old : " + currentId + " currentId : " + realSmsId);
            editor.putLong(PREF_RECV_CHAT_ID, realSmsId);
        }

        currentId = prefs.getLong(PREF_RECV_FT_ID, 0);
        realSmsId = SAMsgDbHelper.getLastMessageId(context, Uri.parse("content://im/ft/"), "type = 1");
        if (currentId > realSmsId) {
            Log.d(TAG, "update receivedFT id old : " + currentId + " currentId : " + realSmsId);
            editor.putLong(PREF_RECV_FT_ID, realSmsId);
        }

        editor.commit();
    }

    // Send multi SIM information to Gear when Phone and Gear are attached.
    private void sendMultiSimInfo() {
        // Only on devices where isSecDevice holds; the model is retry-tracked, and
        // insertToPendingQueue keeps only the newest such row.
        boolean isSecDevice = SAAccessoryConfig.isSecDevice();
        Log.d(TAG, "sendMultiSimInfo, isSecDevice = " + isSecDevice);
        if (isSecDevice) {
            getInstance().sendData(new SAMessageNotiSyncModel.SendMultiSimInfo());
        }
    }

    /**
     * With read/delete acks on, the ack names the send_message action so the peer can match it;
     * otherwise it carries only the send id.
     */
    private void sendAck(final long sendId) {
        Log.d(TAG, "Retry: sendAck sendID" + sendId);
        if (SAAccessoryConfig.getSupportReadDeleteACK()) {
            getInstance().sendData(new SAMessageNotiSyncModel.SmsSendAck(sendId, "send_message"));
        } else {
            getInstance().sendData(new SAMessageNotiSyncModel.SmsSendAck(sendId));
        }
    }

    /**
     * Any SMS row with this send_id counts as a duplicate; a fresh provider is used per call and
     * the field is reset to null afterwards.
     */
    private boolean checkDuplicateSendId(long send_id) {
        boolean isDuplicate = false;
        Cursor cursor = null;
        try {
            mSmsProvider = new SASmsProvider(mContext);
            cursor = mSmsProvider.query(SASmsProvider.PROJECTION,
                    "send_id=" + send_id, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                isDuplicate = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            mSmsProvider = null;
        }
        return isDuplicate;
    }

    /**
     * Sorts newest first by comparing rhs with lhs. Example: dates 5 and 9 give the order 9, 5.
     */
    public static class MessageSetDescComparator implements Comparator<MessageSet> {
        @Override
        public int compare(MessageSet lhs, MessageSet rhs) {
            return Long.compare(rhs.mDate, lhs.mDate);
        }
    }

    /**
     * One message found during a reset: its type index, item id and date; sendMesssageAfterReset
     * sorts these and keeps up to 300.
     */
    public static class MessageSet {
        public int mMsgType;
        public int mItemId;
        public long mDate;
    }

    /**
     * One retried message: the JSON to resend, absolute alarm time, remaining count, send id and
     * action. The retry time starts at construction time, so the first alarm is set 40000 ms after
     * that.
     */
    public static class RetryDetails {
        String mJsonString;
        long mRetryAt = System.currentTimeMillis();
        int mRetryCount = RETRY_SENDING_CHANCES;
        SASapServiceManager mServiceManager;
        Context context;
        long mSendId;
        String mModelAction;

        public RetryDetails(Context c, SASapServiceManager svMgr, String jsonstring, long send_id,
                String model_action) {
            this.mServiceManager = svMgr;
            this.context = c;
            this.mJsonString = jsonstring;
            this.mSendId = send_id;
            this.mModelAction = model_action;
        }

        /**
         * Used when rebuilding from the table, so the remaining count survives a restart.
         */
        public RetryDetails(Context c, SASapServiceManager svMgr, String jsonstring, long send_id,
                String model_action, int retrycount) {
            this(c, svMgr, jsonstring, send_id, model_action);
            this.setRetryCount(retrycount);
        }

        /**
         * First send of a retried item, run through takeAlarmWork with the same steps an alarm
         * retry uses: send, move the retry time forward, arm the alarm, lower the count and
         * persist it.
         */
        public void sendMessage() {
            if (SAAccessoryConfig.isEngBuild()) {
                Log.v(TAG, "send retry first Send JSON : " + getJsonString());
            } else {
                Log.v(TAG,
                        "send retry first Send action : " + getModelAction() + ", sendId : "
                                + getSendId());
            }

            if (this.mServiceManager == null) {
                Log.e(TAG, "sendMessage(), mServiceManager is null so return");
                return;
            }

            Log.v(TAG, "RetryDetails.sendMessage(): takeAlarmWork for send");
            mServiceManager.takeAlarmWork(new Runnable() {
                @Override
                public void run() {
                    if (mServiceManager.getSapService() != null) {
                        mServiceManager.getSapService().sendMessageToProvider(getJsonString());
                    }
                    setTimerToRetryAt(getTimerToRetryAt() + ACKNOLEDGEMENT_WAIT_TIME);
                    startAlarmService();
                    setRetryCount(getRetryCount() - 1);
                    mServiceManager.updateRetryCountForPendingQueue(getSendId(), getRetryCount(),
                            getModelAction());
                }
            });
        }

        /**
         * RTC alarms use wall-clock time and do not wake the device, so a retry may run late after
         * sleep. The send id, cast to int, is the request code, which pairs this alarm with
         * cancelAlarm.
         */
        public void startAlarmService() {
            Log.d(TAG, "startAlarmService");
            Intent intent = new Intent("com.samsung.accessory.saprovider.samessageprovicer.RETRY_ALARM_ACTION");
            intent.setClass(context, SARetryAlarmReceiver.class);
            intent.putExtra(RETRY_ITEM_SEND_ID, mSendId);
            intent.putExtra(RETRY_ITEM_ACTION, mModelAction);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    (int) mSendId,
                    intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC, mRetryAt, pendingIntent);
        }

        /**
         * Rebuilds an intent with the same action, class and request code so AlarmManager can
         * match the pending intent that startAlarmService set; extras play no part in that match.
         */
        public void cancelAlarm() {
            Log.d(TAG, "clear alarm for " + mSendId + " " + mModelAction);
            Intent intent = new Intent("com.samsung.accessory.saprovider.samessageprovicer.RETRY_ALARM_ACTION");
            intent.setClass(context, SARetryAlarmReceiver.class);
            intent.putExtra(RETRY_ITEM_SEND_ID, mSendId);
            intent.putExtra(RETRY_ITEM_ACTION, mModelAction);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    (int) mSendId,
                    intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }

        public String getJsonString() {
            return mJsonString;
        }

        public long getTimerToRetryAt() {
            return mRetryAt;
        }

        public int getRetryCount() {
            return mRetryCount;
        }

        public String getModelAction() {
            return mModelAction;
        }

        public void setTimerToRetryAt(long timeout) {
            this.mRetryAt = timeout;
        }

        public void setRetryCount(int retry_count) {
            this.mRetryCount = retry_count;
        }

        public long getSendId() {
            return this.mSendId;
        }
    }

    /**
     * Inserts one row with the JSON, send id, count and action. A multi-SIM row first purges older
     * rows and map entries with that action, so only the newest is kept.
     */
    private synchronized void insertToPendingQueue(RetryDetails retryDetails) {
        Log.v(TAG, "insertToPendingQueue()");

        ContentValues values = new ContentValues();
        values.put("data", retryDetails.getJsonString());
        values.put("send_id", retryDetails.getSendId());
        values.put("retry_count", retryDetails.getRetryCount());
        values.put("action", retryDetails.getModelAction());

        if ("send_multisim_info".equals(retryDetails.getModelAction())) {
            deleteFromPendingRetryItemAndPendingQueueTable(retryDetails.getModelAction());
        }
        mContext.getContentResolver().insert(SAPendingQueueProvider.CONTENT_URI, values);
    }

    /**
     * Reads every row through positional columns 1, 2, 3 and 5, which depend on the order of
     * PROJECTION. A row that runs out of memory is skipped, and any other exception ends the read
     * with the rows gathered so far.
     */
    public synchronized ArrayList<RetryDetails> fillFromPendingQueueTable() {
        Log.v(TAG, "fillFromPendingQueueTable()");

        Cursor c_pending = null;
        ArrayList<RetryDetails> temp_map = new ArrayList<RetryDetails>();
        try {
            c_pending = mContext.getContentResolver().query(SAPendingQueueProvider.CONTENT_URI,
                    SAPendingQueueProvider.PROJECTION, null, null, null);
            if (c_pending != null && c_pending.getCount() > 0) {
                if (c_pending.moveToFirst()) {
                    do {
                        try {
                            String jsonData = c_pending.getString(1);
                            if (SAAccessoryConfig.isEngBuild()) {
                                Log.v(TAG, "fillFromPendingQueueTable data : " + jsonData);
                            } else {
                                Log.v(TAG, "fillFromPendingQueueTable data");
                            }
                            long send_id = c_pending.getLong(2);
                            int retryCount = c_pending.getInt(3);
                            String model_action = c_pending.getString(5);

                            RetryDetails item = new RetryDetails(mContext, this, jsonData, send_id,
                                    model_action, retryCount);
                            temp_map.add(item);
                        } catch (OutOfMemoryError e) {
                            Log.e(TAG, "fillFromPendingQueueTable OOM : " + e.getMessage());
                        }
                    } while (c_pending.moveToNext() && c_pending.getPosition() < c_pending.getCount());
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "fillFromPendingQueueTable exception : " + e.getMessage());
        } finally {
            if (c_pending != null) {
                c_pending.close();
            }
        }
        return temp_map;
    }

    /**
     * Deletes every row with this action, whatever its send id.
     */
    private synchronized void deleteFromPendingQueueTable(String action) {
        int affectCount = mContext.getContentResolver().delete(SAPendingQueueProvider.CONTENT_URI,
                "action=?", new String[] {action});
        Log.d(TAG,"delete Pending Queue action = " + action + ", affectCount = " + affectCount);

        if (affectCount <= 0) {
            Log.d(TAG, "do not have action (" + action + ") item in the PendingQueueTable, deleteFromPendingQueueTable failed");
        }
    }

    /**
     * Deletes only the row that matches both send id and action.
     */
    private synchronized void deleteFromPendingQueueTable(long id, String action) {
        Log.d(TAG, "delete SCS Pending Queue id = " + id + " action = " + action);
        int affectCount = mContext.getContentResolver().delete(SAPendingQueueProvider.CONTENT_URI,
                "send_id=" + id + " AND action=?", new String[] {action});

        if (affectCount <= 0) {
            Log.d(TAG, "deleteFromPendingQueueTable failed");
        }
    }

    /**
     * Keeps the stored count in step after each send, so a reload resumes from the remaining
     * count.
     */
    private synchronized void updateRetryCountForPendingQueue(long id, int count, String action) {
        Log.d(TAG, "update SCS retry count id = " + id + " count = " + count + " action = " + action);
        ContentValues values = new ContentValues();
        values.put("retry_count", count);
        int affectCount = mContext.getContentResolver().update(SAPendingQueueProvider.CONTENT_URI, values,
                "send_id=" + id + " AND action=?", new String[] {action});
        if (affectCount <= 0) {
            Log.d(TAG, "update fail");
        }
    }

    // Parse the file transfer information and pass it to SAFTService to send the file.
    public void processFileTransfer(String incommingWork) {
        // Parse errors are logged, and the transfer starts with whatever fields were read.
        Log.v(TAG, "processFileTransfer");
        SAMessageNotiSyncModel.FileTransferRequest fileTransfer = new SAMessageNotiSyncModel.FileTransferRequest();
        try {
            fileTransfer.fromJSON(incommingWork);
        } catch (final JSONException e1) {
            e1.printStackTrace();
        } catch (final SQLiteException e) {
            e.printStackTrace();
        }
        long msgId = fileTransfer.getMsgId();
        String path = fileTransfer.getFilePath();
        String fileName = fileTransfer.getFileName();
        Log.d(TAG, "msgid " + msgId);
        this.sendFiles(path, fileName, msgId);
    }

    // Send files over SAP
    public boolean sendFiles(String path, String fileName, long msgid) {
        // Starts SAFTService only when the agent is connected; otherwise it asks for binding and
        // returns false, and the request is not queued.
        Log.v(TAG, "sendFiles");
        if (mSAPConnService != null
                && (mSAPConnService == null || mSAPConnService.isAlreadyConnected())) {

            Intent intent = new Intent(mContext, SAFTService.class);
            intent.putExtra(SAFTService.INTENT_EXTRA_PATH, path);
            intent.putExtra(SAFTService.INTENT_EXTRA_NAME, fileName);
            intent.putExtra(SAFTService.INTENT_EXTRA_MSG_ID, msgid);
            ServiceHelper.startService(mContext, intent);
            return true;
        } else {
            Log.d(TAG,
                    "sendMessageReq mSAPConnService is null or is not connected. Do binding service..");
            doBindServiceToAccessoryService();
            return false;
        }
    }

    public SAPeerAgent getPeerAgentFromService() {
        Log.v(TAG, "getPeerAgentFromService()");

        SAPeerAgent peerAgent = null;

        // Null when no agent has been obtained.
        if (mSAPConnService != null) {
            peerAgent = mSAPConnService.getPeerAgent();
        }

        return peerAgent;
    }

    public SAAgentV2 getSAAgent() {
        Log.v(TAG, "getSAAgent()");

        return mSAPConnService;
    }

    /**
     * Removes every table row and in-flight entry for the action, using iterator.remove so entries
     * can be dropped during iteration.
     */
    private synchronized void deleteFromPendingRetryItemAndPendingQueueTable(String action) {
        Log.d(TAG, "mPendingRetryItems.size = " + mPendingRetryItems.size());

        deleteFromPendingQueueTable(action);

        if (mPendingRetryItems.size() > 0) {
            synchronized (mPendingRetryItems) {
                Iterator<Long> iterator = mPendingRetryItems.keySet().iterator();
                while (iterator.hasNext()) {
                    RetryDetails item = mPendingRetryItems.get(iterator.next());

                    if (action.equals(item.getModelAction())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Used by RetryDetails to reach the agent when its send runs.
     */
    public SAMessageProviderImpl getSapService() {
        return mSAPConnService;
    }

    /**
     * Replies with the cached addresses for the thread; with nothing cached, it sends an empty
     * number list and reports chat as unavailable.
     */
    private void sendGroupChatInfo(String incommingWork) {
        Log.d(TAG, "getAddressFromThreadId");
        SAMessageNotiSyncModel.SyncGroupChatInfo model = new SAMessageNotiSyncModel.SyncGroupChatInfo();
        try {
            model.fromJSON(incommingWork);
        } catch (final JSONException e1) {
            e1.printStackTrace();
        } catch (final SQLiteException e) {
            e.printStackTrace();
        }
        long threadId = model.getThreadId();
        List<String> address = SAAddressCache.get(threadId);
        if (address == null) {
            model.setNumberList();
            model.setChatAvailable(false);
        } else {
            model.setNumberList(convertAddressesToNumberList(address));
            model.setChatAvailable(isGroupChat(mContext, threadId));
        }

        model.setThreadId(threadId);
        getInstance().sendData(model);
    }

    /**
     * Wraps each address as a number entry, keeping the input order.
     */
    public static List<SAMessageNotiSyncModel.PhoneNumberList> convertAddressesToNumberList(List<String> addresses) {
        List<SAMessageNotiSyncModel.PhoneNumberList> list = new ArrayList<>();
        for (String address : addresses) {
            list.add(new SAMessageNotiSyncModel.PhoneNumberList(address, "number"));
        }
        return list;
    }

    /**
     * Type 3 always counts as a group chat; type 2 counts only when free message is not supported.
     * Example: type 2 with support gives false, without support true. No row gives false.
     */
    public static boolean isGroupChat(Context context, long thread_id) {
        Uri.Builder uriBuilder = URI_IM_THREAD_INFO_BY_THREAD_ID.buildUpon();
        uriBuilder.appendQueryParameter(NORMAL_THREAD_ID, Long.toString(thread_id));
        Uri uri = uriBuilder.build();
        Cursor c = null;
        boolean result = false;

        try {
            c = context.getContentResolver().query(uri, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                int type = c.getInt(c.getColumnIndex("im_type"));
                if (type == GROUPCHAT) {
                    result = true;
                }

                // Closed group chat counts as group chat when free message is not supported
                if (type == CLOSED_GROUPCHAT && !SAAccessoryConfig.getSupportFreeMessage()) {
                    result = true;
                }
                Log.d(TAG,
                        "isGroupChat() normal_thread_id = " + thread_id + ", getEnableFreeMessage = "
                                + SAAccessoryConfig.getEnableFreeMessage(context)
                                + ", threadType = " + type + ", isGroupChat = " + result);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Acks the store request at once, even when permission or the default app then stops the
     * store. Only sms items are stored; other types get a response with an empty list.
     */
    private void storeGearItemMessage(String incommingWork) {
        Log.v(TAG, "storeGearItemMessage");
        SAMessageStoreItemModel.StoreMessageItemModel storeObj = new SAMessageStoreItemModel.StoreMessageItemModel();
        final ArrayList<SAMessageStoreItemModel.ResultRespondList> arrayList = new ArrayList<SAMessageStoreItemModel.ResultRespondList>();
        SAMessageStoreItemModel.RespondStoreMessageItem respondStoreMsgItem = new SAMessageStoreItemModel.RespondStoreMessageItem();

        try {
            storeObj.fromJSON(incommingWork);
            Log.v(TAG, "storeGearItemMessage storeMsg = " + storeObj.toJSON().toString());
        } catch (final JSONException e1) {
            e1.printStackTrace();
        }

        // Ends as the id of the last stored item, or -1 when nothing was stored, and is passed to
        // the store notification.
        long storeMsgId = -1L;
        SAMessageStoreItemModel.NotiStoreMessageItemAck ack = new SAMessageStoreItemModel.NotiStoreMessageItemAck(
                storeObj.getStoreItemSendId());
        sendData(ack);

        if (!SAMessagePermissionCheck.hasSMSReadPermissionCheck()) {
            Log.i(TAG, "storeGearItemMessage hasSMSReadPermission false");
            return;
        }

        if (SAMessageDefaultChecker.getInstance(mContext).isPreloadAndroidMessageDefault()) {
            Log.i(TAG, "storeGearItemMessage : Am not Supported");
            return;
        }

        String type = storeObj.getStoreItemMsgType();
        Log.v(TAG, "storeGearItemMessage msgType = " + type);
        if (type.equalsIgnoreCase("sms")) {

            List<SAMessageStoreItemModel.StoreMessageItemList> item = storeObj.getStoreGearItemList();
            if (item.size() > 0) {
                try {
                    Log.v(TAG, "storeGearItemMessage itemList = " + item.get(0).toJSON().toString()
                            + "itemListSize = " + item.size());
                } catch (JSONException e) {
                    Log.v(TAG, "storeGearItemMessage itemList toJSON error");
                }
            }
            SAMessageStoreItemModel.ResultRespondList resultItem;
            if (item.size() > 0) {
                for (int i = 0; i < item.size(); i++) {
                    SAMessageStoreItemModel.StoreMessageItemList obj = item.get(i);
                    storeMsgId = SAStoreMessageToPhone.StoreSmsMessage(mContext, obj);
                    resultItem = new SAMessageStoreItemModel.ResultRespondList(obj.getGearMsgId(),
                            storeMsgId, "sms");
                    try {
                        Log.v(TAG, "storeGearItemMessage ResultRespondList = "
                                + resultItem.toJSON().toString());
                    } catch (JSONException e) {
                        Log.v(TAG, "storeGearItemMessage ResultRespondList toJSON error");
                    }
                    arrayList.add(resultItem);
                }
            }
        }

        respondStoreMsgItem.setResultStoreMessageItemList(arrayList);
        try {
            Log.v(TAG, "storeGearItemMessage RespondStoreMessageItem = "
                    + respondStoreMsgItem.toJSON().toString());
        } catch (JSONException e) {
            Log.v(TAG, "storeGearItemMessage RespondStoreMessageItem toJSON error");
        }
        sendData(respondStoreMsgItem);

        SAStoreMessageToPhone.sendStoreMessageNotification(mContext, "sms", storeMsgId);
    }

    private void sendFileTransferReady(String incommingWork) {
        // Needs a connected agent, status 1 and SMS read permission; otherwise it returns without
        // replying.
        if (!isConnectedServiceAndConsumer()) {
            Log.d(TAG,
                    "getNotificationFileTransfer mSAPConnService is null or is not connected. Do binding service..");
            doBindServiceToAccessoryService();
            return;
        }

        if (SASapStatusManager.getCurrentState() != 1) {
            return;
        }

        if (!SAMessagePermissionCheck.hasSMSReadPermissionCheck()) {
            Log.d(TAG, "getNotificationFileTransfer for save mms hasSMSReadPermission false");
            return;
        }

        if (mSAPConnService != null) {
            // File transfer is recreated on the agent before the type is set and the ready reply
            // goes out.
            mSAPConnService.recreateFileTransfer();
        }

        if (mSAPConnService == null || !mSAPConnService.isAlreadyConnected() || !mIsBound) {
            Log.d(TAG, "getNotificationFileTransfer requestAgent");
            SAAgentV2.requestAgent(mContext, SAMessageProviderImpl.class.getName(), mAgentCallback);
        }

        SAFileTransferModel.NotificationFileTransfer fileTransferObj = new SAFileTransferModel.NotificationFileTransfer();
        try {
            fileTransferObj.fromJSON(incommingWork);
        } catch (final JSONException e1) {
            e1.printStackTrace();
        }
        String msgType = fileTransferObj.getType();
        // The agent stores the requested type for the file transfer that follows.
        mSAPConnService.setMessageProviderFtType(msgType);

        SAFileTransferModel.NotificationFileTransferReady notiFTReady = new SAFileTransferModel.NotificationFileTransferReady(
                fileTransferObj.getType(), fileTransferObj.getMsgId());
        try {
            Log.v(TAG, "NotificationFileTransferReady = " + notiFTReady.toJSON().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendData(notiFTReady);
    }

    /**
     * Records the old channel status and mdec value, stores what the peer reported, and starts the
     * telephony-change service when a resync is due. The new values are stored before the
     * connection check, so they are kept even while disconnected.
     */
    private void parseMssiChannelInformation(String incommingWork) {
        String mdecSupported = "NONE";
        int oldMssiStatus = SASyncStateManager.MssiChannel.getMssiStatus();
        String oldMdecSupport = SASyncStateManager.getMdecSupported();

        ArrayList<SAGearMessageSettingModel.MssiChannel> item = new ArrayList<SAGearMessageSettingModel.MssiChannel>();
        SAGearMessageSettingModel.MssiChannelList mssiChannelList = new SAGearMessageSettingModel.MssiChannelList();
        try {
            mssiChannelList.fromJSON(incommingWork);
            item = mssiChannelList.getChannelList();
            mdecSupported = mssiChannelList.getMdecSupported();
        } catch (final JSONException e1) {
            e1.printStackTrace();
            // A parse failure resets the mdec value to NONE, and the channel list stays as far as
            // it was filled.
            mdecSupported = "NONE";
        }
        SASyncStateManager.setMdecSupported(mdecSupported);
        Log.d(TAG, "oldMdecSupport = " + oldMdecSupport + " mdecSupported = " + mdecSupported);

        for (SAGearMessageSettingModel.MssiChannel mssiChannel : item) {

            if ("BT".equals(mssiChannel.getChannelName())) {
                boolean btConnection = mssiChannel.getConnection();
                Log.d(TAG, "MSSI btConnection = " + btConnection);
                SASyncStateManager.MssiChannel.setBtChannelEnabled(btConnection);
            } else if ("SCS".equals(mssiChannel.getChannelName())) {
                boolean scsConnection = mssiChannel.getConnection();
                Log.d(TAG, "MSSI scsConnection = " + scsConnection);
                SASyncStateManager.MssiChannel.setScsChannelEnabled(scsConnection);
            }
        }

        int newMssiStatus = SASyncStateManager.MssiChannel.getMssiStatus();
        Log.d(TAG, "old status = " + oldMssiStatus + " new status = " + newMssiStatus);

        if (!isConnectedServiceAndConsumer()) {
            Log.d(TAG,
                    "parseMssiChannelInformation mSAPConnService is null or is not connected. Do binding service..");
            doBindServiceToAccessoryService();
            return;
        }

        // checking status
        if (SASapStatusManager.getCurrentState() != 1) {
            return;
        }

        boolean sendMessageChange = false;

        // A resync is due when sync moves from disabled to enabled or none, or when mdec moves
        // from NOT_DECIDED to a decided value.
        if (newMssiStatus == SASyncStateManager.MssiChannel.MSSI_ENABLESYNC || newMssiStatus == SASyncStateManager.MssiChannel.MSSI_NONE) {
            if (oldMssiStatus == SASyncStateManager.MssiChannel.MSSI_DISABLESYNC) {
                sendMessageChange = true;
            }
        }
        if ("NOT_DECIDED".equals(oldMdecSupport)
                && ("SUPPORTED".equals(mdecSupported)
                || "NOT_SUPPORTED".equals(mdecSupported))) {
            sendMessageChange = true;
        }
        if (sendMessageChange) {
            Intent intent = new Intent(ACTION_CHANGE_MMSI_CHANNEL);
            intent.setClass(mContext, SATelephonyChangedService.class);
            SATelephonyChangedServiceHandler.beginStartingService(mContext, intent);
        }
    }

    private void sendGroupMessageEnable() {
        // Replies with the group MMS setting read for the current default SMS package, with false
        // as the default.
        String defaultApp = SAMessageDefaultChecker.getInstance(mContext).getDefaultSmsPackage();
        boolean isGroupMmsSupported = SAMessageSetting.getGroupMmsStatus(mContext, defaultApp, false);
        Log.i(TAG, "sendGroupMessageEnable : enable :  " + isGroupMmsSupported);
        sendData(new SAGearMessageSettingModel.ResponseGroupMmsEnable(isGroupMmsSupported));
    }

    /**
     * Acks the list when read/delete acks are on. Each group of deleted ids is removed from the
     * accessory DB and then from the messages, through the messaging client when the preload app
     * is default or from the telephony DB otherwise.
     */
    private void parseJsonDataAndDeleteMsg(String incommingWork) {
        final SAMessageNotiSyncModel.DeletedMessageListInd obj = new SAMessageNotiSyncModel.DeletedMessageListInd();
        try {
            obj.fromJSON(incommingWork);
        } catch (final JSONException e1) {
            e1.printStackTrace();
        } catch (final SQLiteException e) {
            e.printStackTrace();
        }
        if (SAAccessoryConfig.getSupportReadDeleteACK()) {
            long sendId = obj.getSendId();
            String action = obj.getAction();
            sendData(new SAMessageNotiSyncModel.NotiReceiveAck(sendId, action));
        }

        int cntMsgs = obj.getDeletedListCnt();
        Log.d(TAG, "deletedList cnt : " + cntMsgs);
        if (cntMsgs <= 0) {
            return;
        }

        ArrayList<SAMessageNotiSyncModel.DeletedList> deletedList = obj.getDeleteMessageList();
        int size = deletedList.size();
        for (int idx = 0; idx < size; idx++) {
            SAMessageNotiSyncModel.DeletedList deletedListItem = deletedList.get(idx);
            String application = deletedListItem.getApplication();
            long[] itemIds = deletedListItem.getDeletedItemId();

            if (itemIds == null || itemIds.length == 0) {
                Log.d(TAG, "empty itemIds");
                continue;
            }

            int msgType = 0;
            // An application name that matches no entry falls back to type index 0.
            for (int i = 0; i < 11; i++) {
                if (SAEventType.NAME[i].equalsIgnoreCase(application)) {
                    msgType = i;
                    break;
                }
            }

            List<Long> itemIdList = new ArrayList<>();
            for (int i = 0; i < itemIds.length; i++) {
                itemIdList.add(itemIds[i]);
            }
            Log.i(TAG, "Deleted ACC Msg msgType : " + application + " , deletedCnt : "
                    + SAAccessoryDbHelper.deleteEventByDeleteSync(mContext, msgType, itemIdList));

            if (SAMessageDefaultChecker.getInstance(mContext).isPreloadAndroidMessageDefault()) {
                requestDeleteMessage(msgType, itemIds);
            } else {
                Log.i(TAG, "Deleted TP Msg msgType : " + application + " , deletedCnt : "
                        + SATelephonyDbUtils.deleteMessage(mContext, msgType, itemIds));
            }
        }
    }

    /**
     * Deletes each id through the messaging client, which needs the external API permission. With
     * the preload app as default, RCS types 7 and 8 use the type-0 URI.
     */
    private void requestDeleteMessage(int msgType, long[] itemIds) {
        if (!SAMessagePermissionCheck.hasExternalMessagingApiPermissionCheck()) {
            return;
        }
        MessagingServiceClient client = MessagingServiceClient.get(SAProvidersApp.getApplication());
        boolean isDeFault = SAMessageDefaultChecker.getInstance(mContext).isPreloadAndroidMessageDefault();
        Uri type = SAEventType.URI[msgType];
        for (long itemId : itemIds) {
            if (isDeFault && (msgType == 7 || msgType == 8)) {
                type = SAEventType.URI[0];
            }
            client.deleteMessage(Uri.withAppendedPath(type, Long.toString(itemId)));
        }

    }

    /**
     * Wipes local sync state: provider rows, reserved ids, events, the pending-queue table, stop
     * alerts and AM sent ids. The in-memory retry map is not cleared. Devices where isSecDevice is
     * false stop after the wipe.
     */
    private void sendMesssageAfterReset(boolean isAttached) {
        Log.d(TAG, "sendMesssageAfterReset");

        Uri smsuri = Uri.parse("content://messageProvider.GearN/sms");
        mContext.getContentResolver().delete(smsuri, null, null);

        Uri mmsuri = Uri.parse("content://messageProvider.GearN/mms");
        mContext.getContentResolver().delete(mmsuri, null, null);
        Uri chatuir = Uri.parse("content://messageProvider.GearN/im");
        mContext.getContentResolver().delete(chatuir, null, null);

        SAReservedMessagePreference.deleteAllReservedMsgIds(mContext);
        SAAccessoryDbHelper.deleteAllEvents(mContext);
        mContext.getContentResolver().delete(SAPendingQueueProvider.CONTENT_URI, null, null);
        SAStopAlertDbUtils.deleteAllStopAlert(mContext);
        SAAmMessagePreference.deleteAllSentMsgIds(mContext);

        if (!SAAccessoryConfig.isSecDevice()) {
            Log.d(TAG, "non sec device, sendMesssageAfterReset return..");
            return;
        }

        // Thirteen types are scanned when the AM package is preloaded and eleven otherwise, each
        // from its converted sync start time.
        int typeCnt = SAPackageInfo.isAmPreloaded() ? 13 : 11;
        long firstLaunchDate = getFirstLaunchDate();
        ArrayList<MessageSet> latestList = new ArrayList<MessageSet>();
        for (int i = 0; i < typeCnt; i++) {
            long fromDate = SASyncUtils.convertTime(i, firstLaunchDate);
            ArrayList<MessageSet> temp = SAMsgDbHelper.getAllLatestMsg(mContext, i, fromDate);
            if (temp != null) {
                latestList.addAll(temp);
            }
        }

        Collections.sort(latestList, new MessageSetDescComparator());
        int size = latestList.size();
        // Keeps at most the 300 newest messages across all types.
        size = 300 > size ? size : 300;

        HashMap<Integer, Integer> idList = new HashMap<Integer, Integer>();
        for (int i = 0; i < size; i++) {
            MessageSet msg = latestList.get(i);
            int msgType = msg.mMsgType;
            int itemId = msg.mItemId;
            // Each later put for a type overwrites the earlier one, so the map holds the oldest id
            // kept for each type. Example: sorted (type 1, id 50), (0, 7), (1, 48) gives {1: 48,
            // 0: 7}.
            idList.put(msgType, itemId);
            Log.d(TAG, "msgType : " + msgType + ", itemId : " + itemId);
        }
        // Watermarks go just below those ids, so the kept messages count as new and are synced
        // again.
        updatePrefMsgId(mContext, idList);

        // The resync starts only when sync is not blocked under mdec; the action depends on
        // whether an attach or a reset response called this.
        if (!SASyncStateManager.getBlockSyncUnderMdec()) {
            Intent intent = new Intent();
            if (isAttached) {
                intent.setAction("com.samsung.accessory.saproviders.samessage.ACTION_ATTACHED");
            } else {
                intent.setAction("com.samsung.accessory.saproviders.SCREEN_OFF");
            }
            intent.setClass(SAProvidersApp.getContext(), SATelephonyChangedService.class);
            SATelephonyChangedServiceHandler.beginStartingService(SAProvidersApp.getContext(), intent);
        }

        SAAddressCache.init(true);
    }

    private long getMsgIdUpdatePref(Context context, int msgType, HashMap<Integer, Integer> idList) {
        long lastId = 0L;

        // Type 5 always takes the DB's newest id, so it is never resent. For other types the
        // watermark is one below the kept id, or the newest id when none was kept. Example: idList
        // {1: 48} gives 47 for type 1.
        if (msgType == 5) {
            lastId = SAMsgDbHelper.getLastMessageId(context, SAEventType.URI[msgType], null);
        } else {
            if (idList.containsKey(msgType)) {
                lastId = idList.get(msgType) - 1L;
            } else {
                lastId = SAMsgDbHelper.getLastMessageId(context, SAEventType.URI[msgType], null);
            }
        }
        Log.d(TAG, "updatePref msgType: " + msgType + ", id : " + lastId);
        return lastId;
    }

    /**
     * Writes every watermark from the computed ids, raising or lowering as needed, unlike the
     * clamp-only updatePrefMsgId. Type 0 sets MMS and AM keys, 1 sets SMS, group and received SMS,
     * 5 sets DDM, 2 WAP, 3 CMAS, 4 CB, 7 chat and 8 FT. A null map writes nothing.
     */
    public void updatePrefMsgId(Context context, HashMap<Integer, Integer> idList) {

        if (idList == null) {
            Log.d(TAG, "updatePrefMsgId idList is null");
            return;
        }

        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        long lastId = getMsgIdUpdatePref(context, 0, idList);
        Log.d(TAG, "updatePref mms id : " + lastId);
        editor.putLong(PREF_MMS_ID, lastId);
        editor.putLong(PREF_RECV_MMS_ID, lastId);

        if (SAPackageInfo.isAmPreloaded()) {
            editor.putLong(PREF_AM_CHAT_ID, lastId);
            editor.putLong(PREF_RECV_AM_CHAT_ID, lastId);
            editor.putLong(PREF_AM_FT_ID, lastId);
            editor.putLong(PREF_RECV_AM_FT_ID, lastId);
        }

        lastId = getMsgIdUpdatePref(context, 1, idList);
        Log.d(TAG, "updatePref sms id : " + lastId);
        editor.putLong(PREF_SMS_ID, lastId);
        editor.putLong(PREF_GROUP_SMS_ID, lastId);
        editor.putLong(PREF_RECV_SMS_ID, lastId);

        lastId = getMsgIdUpdatePref(context, 5, idList);
        Log.d(TAG, "updatePref smsddm id : " + lastId);
        editor.putLong(PREF_RECV_SMS_DDM_ID, lastId);

        lastId = getMsgIdUpdatePref(context, 2, idList);
        Log.d(TAG, "updatePref wap id : " + lastId);
        editor.putLong(PREF_RECV_WAP_ID, lastId);

        lastId = getMsgIdUpdatePref(context, 3, idList);
        Log.d(TAG, "updatePref cmas id : " + lastId);
        editor.putLong(PREF_RECV_CMAS_ID, lastId);

        lastId = getMsgIdUpdatePref(context, 4, idList);
        Log.d(TAG, "updatePref cb id : " + lastId);
        editor.putLong(PREF_RECV_CB_ID, lastId);

        lastId = getMsgIdUpdatePref(context, 7, idList);
        Log.d(TAG, "updatePref chat id : " + lastId);
        editor.putLong(PREF_CHAT_ID, lastId);
        editor.putLong(PREF_RECV_CHAT_ID, lastId);

        lastId = getMsgIdUpdatePref(context, 8, idList);
        Log.d(TAG, "updatePref ft id : " + lastId);
        editor.putLong(PREF_FT_ID, lastId);
        editor.putLong(PREF_RECV_FT_ID, lastId);

        editor.commit();
    }

    /**
     * Sends stop indications only for stop-listed CMAS ids that were already synced, then deletes
     * just those; ids not yet synced stay for a later call. Requires a device where isSecDevice
     * holds and an attached state.
     */
    public void checkStopAlert() {
        if (!SAAccessoryConfig.isSecDevice()) {
            return;
        }

        if (!SASyncStateManager.getAttachedState()) {
            return;
        }

        ArrayList<Integer> list = SAStopAlertDbUtils.getStopCmasAlert(mContext);
        if (list.size() <= 0) {
            return;
        }

        list = SAAccessoryDbHelper.getSyncedCmasMsgId(mContext, list);

        if (list.size() <= 0) {
            return;
        }

        int[] ids = new int[list.size()];
        int i = 0;
        for (Integer id : list) {
            ids[i++] = id;
        }
        getInstance().sendData(new SAMessageNotiSyncModel.StopCmasAlertInd(ids));
        SAStopAlertDbUtils.deleteStopCmasAlert(mContext, list);
    }

    /**
     * Builds cache/SAProviders/FileTransfer/NAME[type]/id/fileName. Example: type 8, id 12, a.jpg
     * gives that folder chain ending in 12/a.jpg.
     */
    private String getFtCopiedPath(Context context, String fileName, int msgType, long id) {
        StringBuffer path = new StringBuffer().append(context.getCacheDir().getAbsolutePath())
                .append(File.separatorChar).append("SAProviders")
                .append(File.separatorChar).append("FileTransfer")
                .append(File.separatorChar).append(SAEventType.NAME[msgType])
                .append(File.separatorChar).append(String.valueOf(id))
                .append(File.separatorChar).append(fileName);
        return path.toString();
    }

    /**
     * Answers only ft requests, and only when parsing succeeds. The first row alone is read;
     * status 3 fills name, thumbnail and cache path and marks the transfer complete. Any other
     * status, a missing row or a query error still sends a response with empty strings and
     * completed false.
     */
    private void parseFilePathReq(String incommingWork) {
        SAMessageRcsFtModel.FilePathReq rcsFtReq = new SAMessageRcsFtModel.FilePathReq();
        try {
            rcsFtReq.fromJSON(incommingWork);
        } catch (final JSONException | SQLiteException e) {
            Log.e(TAG, "parseFilePathReq e : " + e.getMessage());
            return;
        }

        String type = rcsFtReq.getType();
        if (!"ft".equals(type)) {
            Log.e(TAG, "filePathReq type is not ft");
            return;
        }

        long itemId = rcsFtReq.getItemId();
        String contentName = "";
        String thumbnailPath = "";
        String copiedPath = "";
        String contentType = "";

        boolean completed = false;

        // check ft status
        Cursor c = null;
        try {
            c = SATelephonyDbUtils.getFtThumbnailInfoById(mContext, itemId);
            if (c != null) {
                while (c.moveToNext()) {
                    int status = c.getInt(c.getColumnIndex("status"));
                    contentType = c.getString(c.getColumnIndex("content_type"));

                    if (status == 3) {
                        Log.d(TAG, "ft itemId : " + itemId + " completed");
                        contentName = c.getString(c.getColumnIndex("file_name"));
                        thumbnailPath = c.getString(c.getColumnIndex("thumbnail_path"));
                        copiedPath = getFtCopiedPath(mContext, contentName, 8, itemId);
                        completed = true;
                    }
                    break;
                }
            }
        } catch (final Exception e) {
            Log.e(TAG, "getFtThumbnailInfoById e : " + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        getInstance().sendData(new SAMessageRcsFtModel.FilePathRsp(itemId, type, contentName,
                thumbnailPath, copiedPath, contentType, completed));
    }

    /**
     * Type indexes that getMsgTypeAndId maps to 0 when the AM package is preloaded.
     */
    private boolean isAmRcsType(int msgType) {
        return (msgType == 11 || msgType == 12);
    }

    /**
     * Type indexes treated as RCS chat and file transfer for default-app and mapping decisions.
     */
    private boolean isRcsType(int msgType) {
        return (msgType == 7 || msgType == 8);
    }
}
