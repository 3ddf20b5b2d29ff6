/*
 * Keeps the accessory's record of messages in step with the phone's message stores. The
 * constructor builds one SAEvent per supported type. All of them go into mEventList, and those
 * that also track sent items go into mSentEventList. dbSync runs an incremental pass and dbReSync
 * a full pass; both walk these lists and compare provider messages with stored events to find
 * read, new, sent and deleted items. They send the results through each event or
 * SASapServiceManager and then update the stored events. Progress is kept as per-type id cursors
 * in the AccessoryPreferences shared preferences, which are read before each query and advanced
 * after sending.
 */
package com.samsung.accessory.saproviders.samessage;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.data.ComparableMessageData;
import com.samsung.accessory.saproviders.samessage.data.SAMessageData;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageNotiSyncModel;
import com.samsung.accessory.saproviders.samessage.db.SAAccessoryDbHelper;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.event.SAAmChatEvent;
import com.samsung.accessory.saproviders.samessage.event.SAAmFtEvent;
import com.samsung.accessory.saproviders.samessage.event.SABotChatEvent;
import com.samsung.accessory.saproviders.samessage.event.SABotFtEvent;
import com.samsung.accessory.saproviders.samessage.event.SACbEvent;
import com.samsung.accessory.saproviders.samessage.event.SAChatEvent;
import com.samsung.accessory.saproviders.samessage.event.SACmasEvent;
import com.samsung.accessory.saproviders.samessage.event.SADdmEvent;
import com.samsung.accessory.saproviders.samessage.event.SAEvent;
import com.samsung.accessory.saproviders.samessage.event.SAEventType;
import com.samsung.accessory.saproviders.samessage.event.SAFtEvent;
import com.samsung.accessory.saproviders.samessage.event.SAMmsEvent;
import com.samsung.accessory.saproviders.samessage.event.SAMsgItem;
import com.samsung.accessory.saproviders.samessage.event.SANewMsgItem;
import com.samsung.accessory.saproviders.samessage.event.SASmsEvent;
import com.samsung.accessory.saproviders.samessage.event.SAWapEvent;
import com.samsung.accessory.saproviders.samessage.sync.SASapNotificationCheckManager;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.accessory.saproviders.samessage.utils.SAAmMessagePreference;
import com.samsung.accessory.saproviders.samessage.utils.SACmcUtils;
import com.samsung.accessory.saproviders.samessage.utils.SAMessageDefaultChecker;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SASyncUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Both sync entry points are synchronized on the instance, so passes through one SASyncMsg never
 * overlap; two instances would not be serialized against each other although they share the same
 * preference cursors.
 */
public class SASyncMsg {

    private static final String TAG = "GM/SyncMsg";
    /**
     * Used for preference access and for the database-replacement check; the sync queries
     * themselves use the context passed to each call.
     */
    private Context mContext = null;

    /**
     * Values passed as requestSyncReason. dbReSync and updateReadItem compare against the literals
     * 2 and 5 rather than these names, so those two values (REASON_ATTACH and
     * REASON_MSSI_CHANNEL_CHANGED) unlock the forced read sending and the done notification.
     */
    public static final int REASON_DATACHANGED = 0;
    public static final int REASON_SCREEN_OFF = 1;
    public static final int REASON_ATTACH = 2;
    public final static int REASON_MSSI_CHANNEL_CHANGED = 5;
    public final static int REASON_GEAR_WEAR_ON = 6;
    public static final int REASON_STOP_SERVICE = 10;

    /**
     * mEventList holds every supported event type; mSentEventList holds the supported subset whose
     * sent messages are also scanned (types 0, 1, 7, 8, 11 and 12 as built below).
     */
    ArrayList<SAEvent> mEventList = null;
    ArrayList<SAEvent> mSentEventList = null;

    private static final String ACCESSORY_PREFERENCES = "AccessoryPreferences";

    /**
     * Orders newest first by id, so after sorting, index 0 holds the largest id; for example ids
     * 5, 9, 7 become 9, 7, 5. Used by updateRecvId.
     */
    private static Comparator<SANewMsgItem> sMsgIdComparatorDESC = new Comparator<SANewMsgItem>() {
        @Override
        public int compare(SANewMsgItem msg1, SANewMsgItem msg2) {
            // Long.compare is used instead of subtracting, which could overflow for far-apart long
            // ids.
            return Long.compare(msg2.mMsgId, msg1.mMsgId);
        }
    };
    /**
     * Same descending order for plain SAMsgItem lists, used by getLastMsgId to pick the highest
     * sent id.
     */
    private static Comparator<SAMsgItem> sMsgItemIdComparatorDESC = new Comparator<SAMsgItem>() {
        @Override
        public int compare(SAMsgItem msg1, SAMsgItem msg2) {
            return Long.compare(msg2.mMsgId, msg1.mMsgId);
        }
    };

    /**
     * Event order in the lists is the order of construction here, which is also the order in which
     * the sync passes process types.
     */
    public SASyncMsg(Context context) {
        mContext = context;
        mEventList = new ArrayList<>();
        mSentEventList = new ArrayList<>();

        // The second argument is the event's type code; the rest of this class keys preferences,
        // SAEventType.NAME and SAEventType.URI by getType(), with 1 paired to the sms preference
        // keys.
        SASmsEvent smsEvent = new SASmsEvent(context, 1);
        // isSupport gates inclusion, so an unsupported type is never queried, sent or stored by
        // either sync pass.
        if (smsEvent.isSupport()) {
            mEventList.add(smsEvent);
            mSentEventList.add(smsEvent);
        }

        SAMmsEvent mmsEvent = new SAMmsEvent(context, 0);
        if (mmsEvent.isSupport()) {
            mEventList.add(mmsEvent);
            mSentEventList.add(mmsEvent);
        }

        // WAP, CMAS, CB and DDM events go only into mEventList, so no sent-message scan or sent
        // cursor exists for them.
        SAWapEvent wapEvent = new SAWapEvent(context, 2);
        if (wapEvent.isSupport()) {
            mEventList.add(wapEvent);
        }

        SACmasEvent cmasEvent = new SACmasEvent(context, 3);
        if (cmasEvent.isSupport()) {
            mEventList.add(cmasEvent);
        }

        SACbEvent cbEvent = new SACbEvent(context, 4);
        if (cbEvent.isSupport()) {
            mEventList.add(cbEvent);
        }

        SADdmEvent ddmEvent = new SADdmEvent(context, 5);
        if (ddmEvent.isSupport()) {
            mEventList.add(ddmEvent);
        }

        // Chat and file-transfer events take part in both the received and the sent scans.
        SAChatEvent chatEvent = new SAChatEvent(context, 7);
        if (chatEvent.isSupport()) {
            mEventList.add(chatEvent);
            mSentEventList.add(chatEvent);
        }

        SAFtEvent ftEvent = new SAFtEvent(context, 8);
        if (ftEvent.isSupport()) {
            mEventList.add(ftEvent);
            mSentEventList.add(ftEvent);
        }

        // Bot events are receive-only here, and their type codes 9 and 10 are among those
        // syncDeletedMsg skips.
        SABotChatEvent botChatEvent = new SABotChatEvent(context, 9);
        if (botChatEvent.isSupport()) {
            mEventList.add(botChatEvent);
        }

        SABotFtEvent botFtEvent = new SABotFtEvent(context, 10);
        if (botFtEvent.isSupport()) {
            mEventList.add(botFtEvent);
        }

        // The AM chat and AM file-transfer events are scanned for sent messages as well, with
        // their own am_chat_id and am_ft_id cursors.
        SAAmChatEvent amChatEvent = new SAAmChatEvent(context, 11);
        if (amChatEvent.isSupport()) {
            mEventList.add(amChatEvent);
            mSentEventList.add(amChatEvent);
        }

        SAAmFtEvent amFtEvent = new SAAmFtEvent(context, 12);
        if (amFtEvent.isSupport()) {
            mEventList.add(amFtEvent);
            mSentEventList.add(amFtEvent);
        }
    }

    /**
     * Gates read sending, the local read-flag update and deleted-message sync: true when the
     * transport type is 0 or the one-number service is on, false otherwise.
     */
    private boolean isEnableReadDeleteSync() {
        if (SAAccessoryConfig.getTransportType() == 0) {
            return true;
        }
        if (SASyncStateManager.isOneNumberServiceOn()) {
            return true;
        }
        return false;
    }

    private boolean compareMessageData(SAMessageData pMessageData, SAMessageData aMessageData, int msgType) {
        switch (msgType) {
            case 0:
            case 7:
            case 8:
                if (pMessageData.getMessageId() != null && aMessageData.getMessageId() != null &&
                        !pMessageData.getMessageId().equals(aMessageData.getMessageId())) {
                    return false;
                }
                break;
            case 1:
                if ((pMessageData.getBoxType() != aMessageData.getBoxType())
                        || (pMessageData.getAddress() != null && !pMessageData.getAddress().equals(aMessageData.getAddress()))
                        || (pMessageData.getBoxType() == 1 && (pMessageData.getDate() != aMessageData.getDate()))) {
                    return false;
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Samples random stored messages and looks up the same ids in the provider for types 0, 1, 7
     * and 8, returning true on the first valid pair that differs. An empty sample returns false at
     * once. Ids the provider lacks and invalid pairs are skipped rather than counted, and the
     * first valid matching pair ends the check for that type, so one match per type is enough to
     * pass it.
     */
    private boolean isMsgDatabaseChanged(Context context) {
        Set<ComparableMessageData> randomDataSet = SAAccessoryDbHelper.getRandomMessageData(context);
        if (randomDataSet.size() == 0) {
            return false;
        }

        // CHECK_MSG_TYPE_ARRAY is an instance field declared further down; instance initialisers
        // run before any method can be called, so it is already set here.
        for (int msgType : CHECK_MSG_TYPE_ARRAY) {
            Map<Long, ComparableMessageData> localRandomIdMap = getRandomIdMapByType(randomDataSet, msgType);
            // All sampled ids of one type go to the provider in a single lookup, returned as a map
            // keyed by the same id.
            Map<Long, ComparableMessageData> remoteDataMap = SAMsgDbHelper.getComparableMessageDataByRemoteId(mContext, msgType,
                    localRandomIdMap.keySet());

            for (Map.Entry<Long, ComparableMessageData> entry : localRandomIdMap.entrySet()) {
                ComparableMessageData localMessageData = entry.getValue();
                ComparableMessageData remoteMessageData = remoteDataMap.get(entry.getKey());

                // A sampled id missing from the provider is logged and skipped, so a deleted
                // message alone never reports a replaced database.
                if (remoteMessageData == null) {
                    Log.e(TAG, "Remote data is null");
                    continue;
                }

                if (!localMessageData.isValid() || !remoteMessageData.isValid()) {
                    Log.e(TAG, " Invalid data!! local : " + localMessageData.log());
                    Log.e(TAG, " Invalid data!! remote : " + remoteMessageData.log());
                    continue;
                }

                if (localMessageData.isEqualWith(msgType, remoteMessageData)) {
                    Log.v(TAG, SAEventType.NAME[msgType] + " is PASS!!");
                    break;
                }

                Log.e(TAG, "DB was replaced!, "
                        + "msgType : " + SAEventType.NAME[msgType]
                        + " remoteId : " + entry.getKey());

                // Callers react to true by sending ResetMsgReq to the peer.
                return true;
            }
        }

        return false;
    }

    /**
     * Filters the sample down to one type and keys it by message id for lookup; if two sampled
     * items share an id within a type, the one iterated last wins.
     */
    private Map<Long, ComparableMessageData> getRandomIdMapByType(Set<ComparableMessageData> randomDataSet, int msgType) {
        // Rearrange data to map for seek
        Map<Long, ComparableMessageData> idMap = new HashMap<Long, ComparableMessageData>();
        for (ComparableMessageData localData : randomDataSet) {
            if (localData.getMsgType() == msgType) {
                idMap.put(localData.getMsgId(), localData);
            }
        }

        return idMap;
    }

    /**
     * Types checked by isMsgDatabaseChanged.
     */
    private final Integer[] CHECK_MSG_TYPE_ARRAY = {0, 1, 7, 8};

    private boolean isMessageDatabaseChanged(Context context) {
        boolean isChanged = false;
        for (int msgType = 0; msgType < 11; msgType++) {
            if (msgType == 0 || msgType == 1 || msgType == 7 || msgType == 8) {
                long minId = SAAccessoryDbHelper.getMinMessageId(context, msgType);
                long maxId = SAAccessoryDbHelper.getMaxMessageId(context, msgType);

                if (minId > 0 && maxId > 0) {
                    long itemId = maxId;
                    long lastCheckedId = 0;
                    SAMessageData pMessageData = null, aMessageData = null;
                    while (itemId >= minId) {
                        pMessageData = SAMsgDbHelper.getMessageDataById(context, msgType, itemId);
                        if (pMessageData != null) {
                            aMessageData = SAAccessoryDbHelper.getMessageDataByItemId(context, msgType, itemId);
                            if (aMessageData != null) {
                                isChanged = !compareMessageData(pMessageData, aMessageData, msgType);
                                break;
                            }
                        }
                        lastCheckedId = itemId;
                        itemId--;
                    }
                    if (itemId < minId) {
                        // nothing comparable was found from the top, keep the last checked id
                        itemId = lastCheckedId;
                    }
                    if (isChanged) {
                        Log.d(TAG, "do reset db, msgType : " + msgType + " itemId : " + itemId);
                        return isChanged;
                    }
                    if (itemId != 0 && itemId <= minId) {
                        Log.d(TAG, " itemId : " + itemId + ", maxId : " + maxId + ", isChanged : " + isChanged);
                        continue;
                    }

                    itemId = minId;
                    while (itemId < maxId) {
                        pMessageData = SAMsgDbHelper.getMessageDataById(context, msgType, itemId);
                        if (pMessageData != null) {
                            aMessageData = SAAccessoryDbHelper.getMessageDataByItemId(context, msgType, itemId);
                            if (aMessageData != null) {
                                isChanged = !compareMessageData(pMessageData, aMessageData, msgType);
                                break;
                            }
                        }

                        itemId++;
                    }
                    if (isChanged) {
                        Log.d(TAG, "do reset db, msgType : " + msgType + " itemId : " + itemId);
                        return isChanged;
                    }
                }
            }
        }

        return isChanged;
    }

    /**
     * Incremental pass. Per event it derives read items, optionally deleted items and new received
     * items; then it syncs sent items, group SMS, and finally checks for a replaced database.
     * requestSyncReason is passed down to every send.
     */
    public synchronized void dbSync(Context context, boolean needSyncConversationRead, int requestSyncReason) {
        Log.d(TAG, "dbSync using Device = " + SASyncStateManager.isUsingDevice(context));
        // Returning when detached leaves every cursor and stored event untouched, so the same
        // messages are found on a later pass.
        if (!SASyncStateManager.getAttachedState()) {
            Log.i(TAG, "dbSync isAttached false");
            return;
        }

        // isChangeDb is false here; dbReSync passes its own flag to the same check.
        boolean samsungPlatformAPIs = SASyncStateManager.getSyncState(context, requestSyncReason, false);
        boolean isAttached = SASyncStateManager.getAttachedState();
        boolean isDefaultApp = SAMessageDefaultChecker.getInstance(SAProvidersApp.getContext()).isDefaultSmsApp();
        boolean protocolSupport = SASapNotificationCheckManager.getInstance().isSupport("Messaging/ProtocolVer", 3);
        int mssiStatus = SASyncStateManager.MssiChannel.getMssiStatus();
        boolean isSyncOn = SASyncUtils.isSyncOptionOn();
        boolean blockSyncUnderMdec = SASyncStateManager.getBlockSyncUnderMdec();

        // Read and delete sync need attachment, no block under MDEC, and an MSSI status other than
        // MSSI_DISABLESYNC.
        boolean needReadSync = isAttached && !blockSyncUnderMdec && (mssiStatus != SASyncStateManager.MssiChannel.MSSI_DISABLESYNC);

        // Date stored under sms_date, 0 if it was never written; convertTime turns it into a
        // per-type start date for the provider queries.
        long firstDate = getFirstLaunchDate();

        for (SAEvent event : mEventList) {
            // Only provider messages after this received-id cursor are read, so each pass scans
            // just the new range.
            long lastRecvIdWithUnread = getLastSyncedRecvId(event);
            long unreadStartDate = SASyncUtils.convertTime(event.getType(), firstDate);
            // Provider unread messages newer than the cursor and start date, with the event's
            // stored entries (argument 0) and its replied entries (argument 2) fetched for
            // comparison.
            ArrayList<SAMsgItem> unreadArray = event.getUnreadMsg(context, lastRecvIdWithUnread, unreadStartDate);
            ArrayList<SAMsgItem> receivedArray = event.getUnreadEvent(context, 0);
            ArrayList<SAMsgItem> repliedArray = event.getEvent(context, 2);

            // findReadItem compares the provider's unread list with the stored entries to yield
            // the items to report as read.
            ArrayList<SAMsgItem> readArray = event.findReadItem(unreadArray, receivedArray);
            // replied items are left out of the read notification
            ArrayList<SAMsgItem> unrepliedReadArray = event.minus(readArray, repliedArray);

            // The resync flag is raised whenever read items exist, even if neither sending gate
            // below passes, so a later dbReSync still reports them.
            if (readArray != null && readArray.size() > 0) {
                SASyncUtils.setIsReSyncNeed(true);
                // Sending uses the replied-free list, while the local flag update below uses the
                // full readArray.
                if (samsungPlatformAPIs || needReadSync) {
                    updateReadItem(context, needSyncConversationRead, requestSyncReason, event, unrepliedReadArray);
                }
                if (isEnableReadDeleteSync()) {
                    // Update READ flag
                    updateReadUnsyncedItem(context, event, readArray, 1);
                }
            }

            // This block sits inside the event loop, so deleted-message sync and the old-event
            // cleanup for type codes 0 to 12 run once per supported event in each pass.
            if (needReadSync && isEnableReadDeleteSync() && SAAccessoryConfig.getEnableDeletedMsgSync()) {
                syncDeletedMsg(context);

                for(int i = 0; i < 13; i++) {
                    SAAccessoryDbHelper.deleteOldEvent(context, i);
                }
            }

            // When the app is not the default, no new received item is stored and the received
            // cursor does not move.
            if (isDefaultApp) {
                if (!isSyncOn) {
                    Log.d(TAG, "do not save any new event on message noti off");
                    // With sync off the received cursor is not advanced, so these messages are
                    // found again once sync is on.
                    SASyncUtils.setIsReSyncNeed(true);
                } else {
                    // New items are provider received messages after the cursor that have no
                    // stored received event (argument 0), converted with target 1.
                    ArrayList<SAMsgItem> localReceivedItem = event.getEvent(context, 0);
                    ArrayList<SAMsgItem> providerReceivedItem = event.getReceivedMsg(context, lastRecvIdWithUnread, unreadStartDate);
                    ArrayList<SAMsgItem> addedArrayOrigin = event.findAddedItem(providerReceivedItem, localReceivedItem);
                    ArrayList<SANewMsgItem> addedArray = event.convertToNewMsgItem(addedArrayOrigin, 1);
                    // The cursor advances before sending is decided, so when platform sync is
                    // unavailable the items are handed to updateNewItemDuringUnableToSync once and
                    // not fetched again.
                    updateRecvId(event, addedArray);
                    if (addedArray != null && addedArray.size() > 0) {
                        SASyncUtils.setIsReSyncNeed(true);
                        if (samsungPlatformAPIs) {
                            updateNewItem(context, event, addedArray, requestSyncReason, needSyncConversationRead, true, 1);
                            // With protocol version 3 support, read events not yet synced are sent
                            // as well, with target 2.
                            if (protocolSupport) {
                                ArrayList<SAMsgItem> synedReadEvent = event.getUnsyncedReadEvent(context);
                                addedArray = event.convertToNewMsgItem(synedReadEvent, 2);
                                updateNewItem(context, event, addedArray, requestSyncReason, true, false, 2);

                                // DDM and bot read events, and all of them when deleted-message
                                // sync is off, are removed after sending; otherwise they stay so
                                // later deletions can be matched.
                                if (event instanceof SADdmEvent || event instanceof SABotChatEvent || event instanceof SABotFtEvent || !SAAccessoryConfig.getEnableDeletedMsgSync()) {
                                    event.deleteEvents(context, synedReadEvent);
                                }
                            }
                        } else {
                            updateNewItemDuringUnableToSync(context, requestSyncReason, event, addedArray);
                        }
                    }
                }
            } else {
                Log.e(TAG, "ignore sync by default application settings.");
            }
        }

        // Sent messages are scanned only when the app is default, platform sync is allowed and
        // sync is on; otherwise only the pending check below runs.
        if (isDefaultApp && samsungPlatformAPIs && isSyncOn) {
            for (SAEvent event : mSentEventList) {
                long unreplyStartDate = SASyncUtils.convertTime(event.getType(), firstDate);
                long lastIdWithReply = getLastSyncedId(event);
                // Sent messages after the per-type sent cursor and the start date.
                ArrayList<SAMsgItem> repliedArrayOrigin = event.getSentMsg(context, lastIdWithReply, unreplyStartDate);
                // Taken before filterReservedMessage, so the cursor moves past the highest fetched
                // id whatever the filter changes; getLastMsgId also sorts the list newest first.
                long lastId = getLastMsgId(repliedArrayOrigin);

                event.filterReservedMessage(context, event.getType(), repliedArrayOrigin);

                // Target 3 marks these as sent items; updateNewItem stores them only when
                // deleted-message sync is on.
                updateNewItem(context, event, event.convertToNewMsgItem(repliedArrayOrigin, 3), requestSyncReason,
                        true, false, 3);
                // updateId ignores the -1 returned for an empty list, leaving the cursor where it
                // was.
                updateId(event, lastId);
                deleteAmSentMsgIdPref(context, event, lastId);
                syncSentReservedMsg(context, event, requestSyncReason);
            }

            // Group SMS has its own cursor and runs once per pass after all sent events.
            syncGroupSMS(context, requestSyncReason, firstDate);
        } else {
            // When sent messages cannot be synced now, the resync flag records that some are
            // pending.
            if (existSentMessage(context)) {
                SASyncUtils.setIsReSyncNeed(true);
            }
        }

        // The reset check is skipped when the AM app is preloaded.
        if (SAAccessoryConfig.getEnableResetMsg() && !SAPackageInfo.isAmPreloaded()) {
            if (isMsgDatabaseChanged(mContext)) {
                SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.ResetMsgReq(true));
            }
        }
    }

    /**
     * Returns true as soon as any sent event's provider holds a sent message newer than its
     * cursor. Type 0 filters on msg_box = 2, others on type = 2. For example, a cursor of 40 and a
     * newest provider id of 42 gives true; an empty sent list gives false.
     */
    private boolean existSentMessage(Context context) {
        for (SAEvent event : mSentEventList) {
            long lastId = getLastSyncedId(event);
            String where = (event.getType() == 0) ? "msg_box" : "type";
            String selection = where + "= 2";
            android.net.Uri uri = SAEventType.URI[event.getType()];
            long lastProviderId = SAMsgDbHelper.getLastMessageId(context, uri, selection);
            if (lastProviderId > lastId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only when the AM app is preloaded and lastId is positive: prunes the AM sent-id lists at or
     * below lastId for types 1 and 0; other types are left alone.
     */
    private void deleteAmSentMsgIdPref(Context context, SAEvent event, long lastId) {
        if (SAPackageInfo.isAmPreloaded()) {
            if (lastId > 0) {
                if (event.getType() == 1) {
                    SAAmMessagePreference.deleteSentMsgUnderId(context, "sent_sms_list", lastId);
                } else if (event.getType() == 0) {
                    SAAmMessagePreference.deleteSentMsgUnderId(context, "sent_mms_list", lastId);
                }
            }
        }
    }

    /**
     * Sends reserved sent messages with target 3 for types that have sent-message events; these
     * are not covered by the sent cursor.
     */
    private void syncSentReservedMsg(Context context, SAEvent event, int requestSyncReason) {
        if (SASyncUtils.hasSentMsgEventType(event.getType())) {
            ArrayList<SAMsgItem> repliedArrayOrigin = event.getSentReservedMsg(context);
            ArrayList<SANewMsgItem> repliedArray = event.convertToNewMsgItem(repliedArrayOrigin, 3);
            updateNewItem(context, event, repliedArray, requestSyncReason, true, false, 3);
        }
    }

    /**
     * Uses a fresh SASmsEvent of type 1 rather than the one in mSentEventList, with the
     * group_sms_id cursor and the given start date.
     */
    private void syncGroupSMS(Context context, int requestSyncReason, long moveFirstDate) {
        long lastIdWithReply = getGroupSmsMsgId();
        SASmsEvent event = new SASmsEvent(context, 1);
        ArrayList<SAMsgItem> repliedArrayOrigin = event.getSentSMSGroupMsg(context, lastIdWithReply, moveFirstDate);
        // Computed before filtering, as in dbSync, so the group cursor moves past every fetched
        // item.
        long lastId = getLastMsgId(repliedArrayOrigin);

        event.filterReservedMessage(context, 1, repliedArrayOrigin);

        updateNewItem(context, event, event.convertToNewMsgItem(repliedArrayOrigin, 3), requestSyncReason,
                true, false, 3);
        updateGroupSmsMsgId(lastId);
    }

    /**
     * Full pass, run independently of the incremental cursors' gating: it resends unsynced read
     * events, read items, replied events, sent and received items, then handles CMC, deletions,
     * the done notification and the reset check before clearing the resync flag.
     */
    public synchronized void dbReSync(Context context, boolean needSyncConversationRead, int requestSyncReason, boolean isChangeDb) {
        Log.d(TAG, "dbReSync");
        // When sync is not allowed, reason 2 still marks the sync done and sends NotifyReSyncDone
        // before returning.
        if(!SASyncStateManager.getSyncState(context, requestSyncReason, isChangeDb)) {
            Log.e(TAG, "dbReSync : not sync status ignore Re-Sync");
            if (2 == requestSyncReason) {
                SASyncUtils.setDbSyncDone(true);
                SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.NotifyReSyncDone(true));
            }
            return;
        }

        boolean isDefaultApp = SAMessageDefaultChecker.getInstance(SAProvidersApp.getContext()).isDefaultSmsApp();
        boolean protocolSupport = SASapNotificationCheckManager.getInstance().isSupport("Messaging/ProtocolVer", 3);

        boolean isSyncOn = SASyncUtils.isSyncOptionOn();

        long firstDate = getFirstLaunchDate();

        for (SAEvent event : mEventList) {
            long unreceivedStartTime = SASyncUtils.convertTime(event.getType(), firstDate);
            // Unsynced read events are sent first with target 2, then removed under the same rule
            // as in dbSync.
            if (protocolSupport) {
                ArrayList<SAMsgItem> synedReadEvent = event.getUnsyncedReadEvent(context);
                ArrayList<SANewMsgItem> addedArray = event.convertToNewMsgItem(synedReadEvent, 2);
                updateNewItem(context, event, addedArray, requestSyncReason, true, false, 2);

                if (event instanceof SADdmEvent || event instanceof SABotChatEvent || event instanceof SABotFtEvent || !SAAccessoryConfig.getEnableDeletedMsgSync()) {
                    event.deleteEvents(context, synedReadEvent);
                }
            }
            long lastSyncedRecvId = getLastSyncedRecvId(event);
            ArrayList<SAMsgItem> unreadItems = event.getUnreadMsg(context, lastSyncedRecvId, unreceivedStartTime);
            // Argument 1 here, where dbSync passes 0, selects a different set of stored entries
            // for the read comparison.
            ArrayList<SAMsgItem> gearItems = event.getUnreadEvent(context, 1);
            ArrayList<SAMsgItem> readArray = event.findReadItem(unreadItems, gearItems);

            // Unlike dbSync, read items are passed on without the platform or read-sync gate;
            // updateReadItem still applies its own reason check.
            updateReadItem(context, needSyncConversationRead, requestSyncReason, event, readArray);
            updateReadUnsyncedItem(context, event, readArray, 1); // isRead = 1

            // Stored replied events (argument 2) are resent with target 1 and needInsert false, so
            // the stored entries are updated rather than inserted again.
            ArrayList<SANewMsgItem> repliedArray = event.convertToNewMsgItem(event.getEvent(context, 2), 1);
            updateNewItem(context, event, repliedArray, requestSyncReason, needSyncConversationRead, false, 1);

            // Here sent messages are synced per event inside the loop, and group SMS only
            // alongside the type 1 event, using that event's start time.
            if (isDefaultApp) {
                if (SASyncUtils.hasSentMsgEventType(event.getType())) {
                    ArrayList<SAMsgItem> repliedArrayOrigin = event.getSentMsg(context, getLastSyncedId(event), unreceivedStartTime);
                    long lastId = getLastMsgId(repliedArrayOrigin);

                    event.filterReservedMessage(context, event.getType(), repliedArrayOrigin);

                    updateNewItem(context,
                            event,
                            event.convertToNewMsgItem(repliedArrayOrigin, 3),
                            requestSyncReason,
                            true,
                            false,
                            3);
                    updateId(event, lastId);
                    deleteAmSentMsgIdPref(context, event, lastId);

                    syncSentReservedMsg(context, event, requestSyncReason);
                }
                if (event.getType() == 1) {
                    syncGroupSMS(context, requestSyncReason, unreceivedStartTime);
                }
            }

            // Same added-item derivation as dbSync, but with needInsert true and
            // needSyncConversationRead false.
            if (isDefaultApp) {
                ArrayList<SAMsgItem> localReceivedItem = event.getEvent(context, 0);
                ArrayList<SAMsgItem> providerReceivedItem = event.getReceivedMsg(context, lastSyncedRecvId, unreceivedStartTime);
                ArrayList<SAMsgItem> addedArrayOrigin = event.findAddedItem(providerReceivedItem, localReceivedItem);
                ArrayList<SANewMsgItem> addedArray = event.convertToNewMsgItem(addedArrayOrigin, 1);
                // With sync off the receive cursor stays put, as in dbSync, so these messages
                // are picked up once sync is on.
                if (isSyncOn) {
                    updateRecvId(event, addedArray);
                    updateNewItem(context, event, addedArray, requestSyncReason, false, true, 1);
                }
            }
            // With deleted-message sync off, already-synced read events are no longer needed for
            // matching and are removed.
            if (protocolSupport && !SAAccessoryConfig.getEnableDeletedMsgSync()) {
                event.deleteEvents(context, event.getSyncedReadEvent(context));
            }
        }

        // CMC messages from the provider are sent on reason 2 or before the first sync has
        // completed, only with protocol support, MDEC support and not CMC phase 2.
        if (protocolSupport && SASyncStateManager.isMdecSupported() && !SASyncUtils.isCMCPhase2()) {
            if (2 == requestSyncReason || !SASyncUtils.isDbSyncDone()) {
                SACmcUtils.sendMessageFromMessageProvider(context);
            }
        }

        // Here deleted-message sync runs once per pass, after the event loop, and old-event
        // cleanup covers type codes 0 to 10.
        if (SAAccessoryConfig.getEnableDeletedMsgSync() && isEnableReadDeleteSync()) {
            syncDeletedMsg(context);

            for(int i = 0; i < 11; i++) {
                SAAccessoryDbHelper.deleteOldEvent(context, i);
            }
        }

        // The done notification goes out on reasons 2 and 5, or on the first completed resync.
        if (2 == requestSyncReason
                || 5 == requestSyncReason
                || !SASyncUtils.isDbSyncDone()) {
            SASyncUtils.setDbSyncDone(true);
            SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.NotifyReSyncDone(true));
        }
        // Checked only for reasons 2 and above; a detected replacement sends ResetMsgReq and
        // returns, skipping the reserved-id update and leaving the resync flag set.
        if (SAAccessoryConfig.getEnableResetMsg() && requestSyncReason >= 2 &&
                !SAPackageInfo.isAmPreloaded()) {
            if (isMsgDatabaseChanged(mContext)) {
                SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.ResetMsgReq(true));
                return;
            }
        }

        // On reason 2 each sent event refreshes its reserved-message ids.
        if (2 == requestSyncReason) {
            for (SAEvent event : mSentEventList) {
                event.updateReservedMsgIds(context);
            }
        }

        // Cleared last, so any early return above leaves the flag as it was.
        SASyncUtils.setIsReSyncNeed(false);
    }

    /**
     * Compares each type's stored event ids with the ids still in the provider, collects the
     * missing ones per type into one DeletedMessageListInd, and deletes those stored events. A
     * single message is sent for all types, and only when at least one list was added.
     */
    private void syncDeletedMsg(Context context) {
        SAMessageNotiSyncModel.DeletedMessageListInd deletedListSet = new SAMessageNotiSyncModel.DeletedMessageListInd();
        for(int msgType = 0; msgType < 13; msgType++) {
            // Codes 5, 9 and 10 are the notification-only types (DDM and bot events in the
            // constructor) and are never checked for deletions.
            if(msgType == 5 || msgType == 9 || msgType == 10) continue;

            ArrayList<Long> eventList = SAAccessoryDbHelper.getAllEvent(context, msgType);
            if (eventList != null && eventList.size() > 0) {
                ArrayList<Long> allProviderMsgList = SAMsgDbHelper.getAllMsgByIds(context, msgType, eventList);
                ArrayList<Long> deleteIds = findDeletedItem(msgType, allProviderMsgList, eventList);
                // The list sent may differ from the one deleted locally: for types 7 and 8 with
                // the AM app preloaded, getRcsPduIds maps the ids before sending, while local
                // deletion still uses deleteIds.
                ArrayList<Long> sendIds = deleteIds;

                if (SAPackageInfo.isAmPreloaded()) {
                    if (msgType == 7 || msgType == 8) {
                        sendIds = SAAccessoryDbHelper.getRcsPduIds(context, msgType, deleteIds);
                    }
                }

                if (sendIds != null && sendIds.size() > 0) {
                    Log.d(TAG, "msgType : " + msgType + ", deleteIds size : " + sendIds.size());

                    // The boxed list is copied into a primitive array for DeletedList.
                    long msgIds[] = new long[sendIds.size()];
                    for (int i = 0; i < sendIds.size(); i++) {
                        msgIds[i] = sendIds.get(i);
                    }
                    deletedListSet.setDeletedMessageList(new SAMessageNotiSyncModel.DeletedList(SAEventType.NAME[msgType], msgIds));
                    // Local events are removed only when ids were reported for this type.
                    SAAccessoryDbHelper.deleteEventByMsgId(context, msgType, deleteIds);
                }
            }

        }

        // A type with no deletions adds no list, so cnt 0 means nothing is sent.
        int cnt = deletedListSet.getDeleteMessageListSize();
        if (cnt > 0) {
            deletedListSet.setDeletedListCnt(cnt);
            SASapServiceManager.getInstance().sendData(deletedListSet);
        }
    }
    /**
     * Returns the ids in eventList that are absent from allProviderMsgList. A null provider list
     * returns eventList itself, treating every stored id as deleted; a null eventList returns
     * null; equal sizes return null, treated as no deletions. Example: stored [3, 5, 8] and
     * provider [3, 8] leave [5].
     */
    public ArrayList<Long> findDeletedItem(int type, ArrayList<Long> allProviderMsgList, ArrayList<Long> eventList) {
        ArrayList<Long> deleteIds = null;
        if (allProviderMsgList == null) {
            return eventList;
        }

        if (eventList == null) {
            return null;
        } else if (allProviderMsgList.size() == eventList.size()) {
            return null;
        } else {
            // Works on a copy so the caller's eventList is unchanged.
            ArrayList<Long> cloneEventList = (ArrayList<Long>) eventList.clone();

            for(int i = 0; i < allProviderMsgList.size(); i++) {
                long id = allProviderMsgList.get(i);

                for(int j = 0; j < cloneEventList.size(); j++) {
                    // The Long from the list is unboxed to compare with the primitive id, so
                    // values, not references, are compared; only the first match is removed, so
                    // duplicate stored ids each need their own provider match.
                    if (cloneEventList.get(j) == id) {
                        cloneEventList.remove(j);
                        break;
                    }
                }
            }
            deleteIds = cloneEventList;
        }
        return deleteIds;
    }

    /**
     * True for type codes 5, 9 and 10, the DDM and bot types in the constructor.
     */
    private boolean isSyncTypeNotification(SAEvent event) {
        return (event.getType() == 5 || event.getType() == 9 || event.getType() == 10);
    }

    /**
     * Handles new items when platform sync is unavailable. Notification types are sent only while
     * attached and worn and are never stored. CMAS events are stored and sent while attached.
     * Everything else is only stored, with false as the third argument instead of true.
     */
    private void updateNewItemDuringUnableToSync(Context context, int requestSyncReason, SAEvent event, ArrayList<SANewMsgItem> addedArray) {
        if (addedArray != null && addedArray.size() > 0) {
            Log.d(TAG, "updateNewItemDuringUnableToSync count = " + addedArray.size());

            if (SASyncStateManager.getAttachedState() && isSyncTypeNotification(event)) {
                if (SASyncStateManager.getGearWearState(context)) {
                    // When the gear is not worn, the items are dropped; dbSync has already moved
                    // the received cursor past them.
                    event.sendAddedItem(context, addedArray, false, requestSyncReason, 0, 0);
                } else {
                    Log.d(TAG, "updateNewItemDuringUnableToSync() gearWear is false");
                }
            } else if (SASyncStateManager.getAttachedState() && event instanceof SACmasEvent) {
                event.insertEvents(context, addedArray, true);
                event.sendAddedItem(context, addedArray, false, requestSyncReason, -1, -1);
            } else {
                event.insertEvents(context, addedArray, false);
            }
        }
    }

    /**
     * Writes the isRead value onto the stored events; null or empty lists are ignored.
     */
    private void updateReadUnsyncedItem(Context context, SAEvent event, ArrayList<SAMsgItem> readArray, int isRead) {
        if(readArray != null && readArray.size() > 0) {
            event.updateEvent(context, readArray, isRead);
        }
    }
    /**
     * MMS and FT events go through their notification-aware paths regardless of reason. Others are
     * sent only on reason 2 or 5 or when read-delete sync is enabled, and their stored events are
     * then removed if deleted-message sync is off.
     */
    private void updateReadItem(Context context, boolean needSyncConversationRead, int requestSyncReason, SAEvent event, ArrayList<SAMsgItem> readArray) {
        if (readArray != null && readArray.size() > 0) {
            if (event instanceof SAMmsEvent) {
                checkMmsNotiMsg(context, needSyncConversationRead, requestSyncReason, event, readArray);
            } else if (event instanceof SAFtEvent) {
                checkFtMsg(context, needSyncConversationRead, requestSyncReason, event, readArray);
            } else if(2 == requestSyncReason || 5 == requestSyncReason
                    || isEnableReadDeleteSync()) {
                event.sendReadItem(readArray, needSyncConversationRead, requestSyncReason);

                if(!SAAccessoryConfig.getEnableDeletedMsgSync()) {
                    event.deleteEvents(context, readArray);
                }
            }
        }
    }

    /**
     * Splits the read list into MMS notification items and notification items deleted from the
     * provider. Reads exclude the deleted items, deleted items are reported separately, surviving
     * notification entries are updated, and the remaining read entries are removed when
     * deleted-message sync is off.
     */
    private void checkMmsNotiMsg(Context context, boolean needSyncConversationRead, int requestSyncReason, SAEvent event, ArrayList<SAMsgItem> readArray) {
        ArrayList<SAMsgItem> notiArray = event.getMmsNoti(readArray);
        ArrayList<SAMsgItem> deletedArray = event.getDeletedMmsNoti(notiArray);
        notiArray = event.minus(notiArray, deletedArray);
        ArrayList<SAMsgItem> realReadArray = event.minus(readArray, deletedArray);
        if(2 == requestSyncReason || 5 == requestSyncReason
                || isEnableReadDeleteSync()) {
            event.sendReadItem(realReadArray, needSyncConversationRead, requestSyncReason);
        }

        // Unlike the read and update steps, the deleted report is not gated by reason or
        // read-delete sync.
        event.sendDeletedItem(deletedArray, needSyncConversationRead, requestSyncReason);

        // Now the read items that are not live notifications, which includes the deleted ones, so
        // deletion below removes both.
        realReadArray = event.minus(readArray, notiArray);
        if(2 == requestSyncReason || 5 == requestSyncReason
                || isEnableReadDeleteSync()) {
            event.updateEvent(context, notiArray, true, true);
            if(!SAAccessoryConfig.getEnableDeletedMsgSync()) {
                event.deleteEvents(context, realReadArray);
            }
        }
    }

    /**
     * Same split as checkMmsNotiMsg for FT events, with no reason gate, and read items that match
     * stored read notification events are also left out of the read report.
     */
    private void checkFtMsg(Context context, boolean needSyncConversationRead, int requestSyncReason, SAEvent event, ArrayList<SAMsgItem> readArray) {
        ArrayList<SAMsgItem> notiArray = event.getFtNoti(readArray);
        ArrayList<SAMsgItem> deletedArray = event.getDeletedFtNoti(notiArray);
        notiArray = event.minus(notiArray, deletedArray);
        ArrayList<SAMsgItem> realReadArray = event.minus(readArray, deletedArray);
        ArrayList<SAMsgItem> deltedNotiArray = event.getReadNotiEvent(context);
        realReadArray = event.minus(realReadArray, deltedNotiArray);

        event.sendReadItem(realReadArray, needSyncConversationRead, requestSyncReason);
        event.sendDeletedItem(deletedArray, needSyncConversationRead, requestSyncReason);

        realReadArray = event.minus(readArray, notiArray);
        event.updateEvent(context, notiArray, true, true);
        if (!SAAccessoryConfig.getEnableDeletedMsgSync()) {
            event.deleteEvents(context, realReadArray);
        }
    }

    /**
     * Sends new items and records them. Bot events send with needSyncConversationRead false and -1
     * arguments; DDM with 0 arguments. Neither is stored here. Other events send, then insert or
     * update for targets 1 and 2 according to needInsert. Target 3 (sent) items are inserted only
     * when deleted-message sync is on, so their deletion can be tracked later.
     */
    private void updateNewItem(Context context, SAEvent event, ArrayList<SANewMsgItem> addedArray, int requestSyncReason,
                                      boolean needSyncConversationRead, boolean needInsert, int targetSending) {
        if (addedArray != null && addedArray.size() > 0) {
            if (event instanceof SABotChatEvent || event instanceof SABotFtEvent) {
                event.sendAddedItem(context, addedArray, false, requestSyncReason, -1, -1);
            } else if (event instanceof SADdmEvent) {
                event.sendAddedItem(context, addedArray, false, requestSyncReason, 0, 0);
            } else {
                event.sendAddedItem(context, addedArray, needSyncConversationRead, requestSyncReason, -1, -1);
                if (targetSending != 3) {
                    if (needInsert) {
                        event.insertEvents(context, addedArray, true);
                    } else {
                        event.updateEvent(context, addedArray, true);
                    }
                } else if (SAAccessoryConfig.getEnableDeletedMsgSync()) {
                    event.insertEvents(context, addedArray, true);
                }
            }
        }
    }

    /**
     * Reads the per-type received cursor. Types are matched by code, bot events by class, and any
     * other type gets 0, which makes the provider query start from the beginning.
     */
    private long getLastSyncedRecvId(SAEvent event) {
        SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        long lastId = 0;
        if (event.getType() == 1) {
            lastId = prefs.getLong("recv_sms_id", 0);
        } else if (event.getType() == 0) {
            lastId = prefs.getLong("recv_mms_id", 0);
        } else if (event.getType() == 2) {
            lastId = prefs.getLong("recv_wap_id", 0);
        } else if (event.getType() == 3) {
            lastId = prefs.getLong("recv_cmas_id", 0);
        } else if (event.getType() == 4) {
            lastId = prefs.getLong("recv_cb_id", 0);
        } else if (event.getType() == 7) {
            lastId = prefs.getLong("recv_chat_id", 0);
        } else if (event.getType() == 8) {
            lastId = prefs.getLong("recv_ft_id", 0);
        } else if (event.getType() == 11) {
            lastId = prefs.getLong("recv_am_chat_id", 0);
        } else if (event.getType() == 12) {
            lastId = prefs.getLong("recv_am_ft_id", 0);
        } else if (event instanceof SABotChatEvent) {
            lastId = prefs.getLong("recv_bot_chat_id", 0);
        } else if (event instanceof SABotFtEvent) {
            lastId = prefs.getLong("recv_bot_ft_id", 0);
        }

        Log.i(TAG, "type = " + event.getType() + " Last synced received Id = " + lastId);
        return lastId;
    }

    /**
     * Reads the sent cursor for the six types that have one; any other type gets 0.
     */
    private long getLastSyncedId(SAEvent event) {
        SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        long lastId = 0;

        if (event.getType() == 1) {
            lastId = prefs.getLong("sms_id", 0);
        } else if (event.getType() == 0) {
            lastId = prefs.getLong("mms_id", 0);
        } else if (event.getType() == 7) {
            lastId = prefs.getLong("chat_id", 0);
        } else if (event.getType() == 8) {
            lastId = prefs.getLong("ft_id", 0);
        } else if (event.getType() == 11) {
            lastId = prefs.getLong("am_chat_id", 0);
        } else if (event.getType() == 12) {
            lastId = prefs.getLong("am_ft_id", 0);
        }

        Log.i(TAG, "type = " + event.getType() + " Last synced Id = " + lastId);
        return lastId;
    }

    /**
     * Returns 0 when sms_date was never stored.
     */
    private long getFirstLaunchDate() {
        SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        long lastDate = prefs.getLong("sms_date", 0);

        Log.d(TAG, "first launch date = " + lastDate);
        return lastDate;
    }

    /**
     * Returns -1 for null or empty, otherwise the highest mMsgId. It sorts the caller's list in
     * place, so the list is newest first afterwards; for example ids 12, 15, 13 return 15 and
     * become 15, 13, 12.
     */
    private long getLastMsgId(ArrayList<SAMsgItem> addedItems) {
        if (addedItems == null || addedItems.size() == 0) {
            return -1;
        }
        Collections.sort(addedItems, sMsgItemIdComparatorDESC);
        return addedItems.get(0).mMsgId;
    }

    /**
     * Negative ids, such as the -1 for an empty fetch, leave the cursor unchanged; types without
     * sent-message events are skipped.
     */
    private void updateId(SAEvent event, long id) {
        if (id < 0) {
            return;
        }
        Log.d(TAG, "type = " + SAEventType.NAME[event.getType()] + " updateId id = " + id);

        if (SASyncUtils.hasSentMsgEventType(event.getType())) {
            SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            if (event.getType() == 1) {
                editor.putLong("sms_id", id);
            } else if (event.getType() == 0) {
                editor.putLong("mms_id", id);
            } else if (event.getType() == 7) {
                editor.putLong("chat_id", id);
            } else if (event.getType() == 8) {
                editor.putLong("ft_id", id);
            } else if (event.getType() == 11) {
                editor.putLong("am_chat_id", id);
            } else if (event.getType() == 12) {
                editor.putLong("am_ft_id", id);
            }
            // commit writes synchronously, so the new cursor is in place before the next query
            // reads it.
            editor.commit();
        }
    }

    /**
     * Stores the highest id of the added items as the type's received cursor; empty or null lists
     * leave it unchanged.
     */
    private void updateRecvId(SAEvent event, ArrayList<SANewMsgItem> addedItems) {
        if (addedItems == null || addedItems.size() == 0) {
            return;
        }
        SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);

        // Sorts the caller's list in place, so the items are later sent and stored newest first.
        Collections.sort(addedItems, sMsgIdComparatorDESC);

        // Example: added ids 21, 24, 22 store 24, and the next pass queries ids after 24.
        long recId = addedItems.get(0).mMsgId;
        Log.d(TAG, "type = " + SAEventType.NAME[event.getType()] + " updateRecvId id = " + recId);

        SharedPreferences.Editor editor = prefs.edit();
        // The key is chosen by class rather than type code; an event matching no branch commits
        // without a change.
        if (event instanceof SASmsEvent) {
            editor.putLong("recv_sms_id", recId);
        } else if (event instanceof SAMmsEvent) {
            editor.putLong("recv_mms_id", recId);
        } else if (event instanceof SAWapEvent) {
            editor.putLong("recv_wap_id", recId);
        } else if (event instanceof SACmasEvent) {
            editor.putLong("recv_cmas_id", recId);
        } else if (event instanceof SACbEvent) {
            editor.putLong("recv_cb_id", recId);
        } else if (event instanceof SAChatEvent) {
            editor.putLong("recv_chat_id", recId);
        } else if (event instanceof SAFtEvent) {
            editor.putLong("recv_ft_id", recId);
        } else if (event instanceof SAAmChatEvent) {
            editor.putLong("recv_am_chat_id", recId);
        } else if (event instanceof SAAmFtEvent) {
            editor.putLong("recv_am_ft_id", recId);
        } else if (event instanceof SABotChatEvent) {
            editor.putLong("recv_bot_chat_id", recId);
        } else if (event instanceof SABotFtEvent) {
            editor.putLong("recv_bot_ft_id", recId);
        } else {
            Log.d(TAG, "pass update PREF_RECV ID");
        }
        editor.commit();
    }

    /**
     * Returns 0 until a group SMS id has been stored.
     */
    private long getGroupSmsMsgId() {
        SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        long lastId = 0;

        lastId = prefs.getLong("group_sms_id", 0);

        Log.d(TAG, "getGroupSmsMsgId = " + lastId);
        return lastId;
    }

    /**
     * Ignores negative ids, so an empty fetch keeps the previous group cursor.
     */
    private void updateGroupSmsMsgId(long id) {
        if (id < 0) {
            return;
        }
        SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        Log.d(TAG, "updateGroupSmsMsgId updateId id = " + id);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("group_sms_id", id);
        editor.commit();
    }
}
