/*
 * Runs SMS sending for a paired accessory on one background thread: each start intent is handed to
 * ServiceHandler, which dispatches by action to boot, service-state, send-request and sent-result
 * handlers. Queued rows (status 6) are sent one at a time in ascending _id order, and the mSending
 * flag blocks a new send until handleSmsSent receives the result of the current one. Each sent
 * result updates the row's status, and the outcome is reported through SASapServiceManager as a
 * RespondMessageStatusModel. getMsgInfo loads the current message's address, body, accessory id
 * and correlation data into fields, so it must run before sendStatusToConsumer,
 * messageFailedToSend and updateRelatedCmc read them. Every handled start id is released through
 * SASmsReceiver.finishStartingService, even when its handler throws.
 */
package com.samsung.accessory.saproviders.samessage.transaction;

import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Telephony;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageTransactionDataModel;
import com.samsung.accessory.saproviders.samessage.db.SAAccessoryDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.providers.SASmsProvider;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.accessory.saproviders.samessage.utils.SAMessagePermissionCheck;
import com.samsung.accessory.saproviders.samessage.utils.SAMethodReflector;
import com.samsung.accessory.saproviders.samessage.utils.SAMiniMsgUtils;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyDbUtils;

import java.lang.reflect.Method;

public class SASmsReceiverService extends Service {
    private static final String ACTION_MSG_SEND_NOTIFY = "com.samsung.android.messaging.ACTION_MSG_SEND_NOTIFY";

    private static final String ACTION_RESPONSE_INDICATION = "com.samsung.android.communicationservice.ACTION_RESPONSE_INDICATION";

    public static final String ACTION_SEND_INACTIVE_MESSAGE =
        "com.android.mms.transaction.SEND_INACTIVE_MESSAGE";

    public static final String ACTION_SEND_MESSAGE =
        "com.android.mms.transaction.SEND_MESSAGE";

    private static final String ACTION_SERVICE_STATE_CHANGED = "android.intent.action.SERVICE_STATE";

    private static final String EXTRA_ADDRESS = "extra_address";

    private static final String EXTRA_AMBS_TYPE = "extra_ambs_type";

    private static final String EXTRA_BODY = "extra_body";

    public static final String EXTRA_MESSAGE_SENT_SEND_NEXT ="SendNextMsg";

    private static final String EXTRA_MESSAGE_URI = "extra_msg_uri";

    private static final String EXTRA_NOTIFICATION_TYPE = "extra_notification_type";

    /**
     * Holds the value 47; sendIntentForMsgServerSync puts that same number literally as the
     * notification type.
     */
    private static final int MESSAGE_AMBS_EVENT_NOTI = 47;

    public static final String MESSAGE_SENT_ACTION =
        "com.android.mms.transaction.MESSAGE_SENT";

    private static final String MSG_TYPE_SMS = "sms";

    private static final String PERMISSION_BROADCAST_NOTIFICATION = "com.samsung.android.communicationservice.permission.BROADCAST_NOTIFICATION";

    /**
     * Raw sent-result code that handleSmsSent treats as an FDN failure; translateResultCode logs 6
     * under that name.
     */
    private static final int RESULT_ERROR_FDN_CHECK_FAILURE = 6;

    private static final int RESULT_ERROR_LIMIT_EXCEEDED = 5;

    /**
     * Columns read by position in sendStatusToConsumer: 0 is the item id, 1 the date, 2 the
     * address.
     */
    private static final String[] SMS_PROJECTION = new String[] {
            "_id", "date", "address"};

    private static final String TAG = "GM/SmsReceiverService";

    /**
     * The SENT_RESULT_* values are written as row status by SATelephonyDbUtils.updateSmsStatus and
     * passed to the accessory as the message status; 2 means sent and 5 failed.
     */
    public static final int SENT_RESULT_ERROR_FDN_CHECK_FAILURE = 9;

    public static final int SENT_RESULT_ERROR_NO_SERVICE = 8;

    public static final int SENT_RESULT_ERROR_RADIO_OFF = 7;

    public static final int SENT_RESULT_MESSAGE_TYPE_FAILED = 5;

    public static final int SENT_RESULT_MESSAGE_TYPE_SENT = 2;

    /**
     * Accessory-side message id for the current message; getMsgInfo resets it to 0 and reloads it,
     * and every status report carries it.
     */
    private int mAccMsgId;

    private String mAddress;

    private String mCorrTag;

    private String mObjectId;

    private int mResultCode;

    /**
     * True from a successful sender.sendMessage call until handleSmsSent receives that message's
     * result, so only one queued message is in flight at a time.
     */
    private boolean mSending;

    /**
     * SIM slot of the last sent result; handleSmsSent sets it only on multi-SIM devices, and the
     * status reports read it.
     */
    private int mSentSimId;

    private ServiceHandler mServiceHandler;

    private Looper mServiceLooper;

    private String mTextBody;

    @Override
    public void onCreate() {
    	 super.onCreate();
         // Priority 10 is Android's background thread priority; all handlers then run serially on
         // this thread, off the main thread.
         HandlerThread mHandlerThread = new HandlerThread("GM/SmsReceiverService", 10);
         mHandlerThread.start();
         mServiceLooper = mHandlerThread.getLooper();
         mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    @Override
    public IBinder onBind(Intent intent) {
    	return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        int resultCode = 0;
        if (intent != null) {
            action = intent.getAction();
            if (MESSAGE_SENT_ACTION.equals(action)) {
                resultCode = intent.getIntExtra("result", 0);
            }
        }
        // A result code is read only for MESSAGE_SENT_ACTION, so other actions and successful zero
        // results skip this log line.
        if (resultCode != 0) {
            Log.i(TAG, (new StringBuilder()).append("onStart: #").append(startId).append(" mResultCode: ").append(resultCode).append(" = ").append(translateResultCode(resultCode)).append(", action = ").append(action).toString());
        }
        // The start id travels in arg1 so the handler can release exactly this start; a null
        // intent is still posted and only releases its start id.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
        // START_NOT_STICKY: if the process is killed, the service is not restarted unless new
        // intents arrive.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "stop sms receiver service");
        // Stops the handler thread's loop; messages still pending on it are not processed.
        mServiceLooper.quit();
    }

    private void handleServiceStateChanged(Intent intent) {
        // Builds the ServiceState from the broadcast extras through reflection on the static
        // newFromBundle method, which is why the receiver object passed to invoke is null.
        Method m = SAMethodReflector.getMethod(ServiceState.class, "newFromBundle", Bundle.class);
        ServiceState serviceState = (ServiceState) SAMethodReflector.invoke(null, m, intent.getExtras());
        int state = serviceState.getState();
        if (0 == state/*android.telephony.ServiceState.STATE_IN_SERVICE*/) {
            sendFirstQueuedMessage();
        }
    }

    private void handleSendMessage() {
        Log.d(TAG, (new StringBuilder()).append("handleSendMessage mSending =").append(mSending).toString());
        // While a send is in flight, this request is dropped; the queue advances when
        // handleSmsSent sees the result and sendNextMsg is set.
        if (!mSending) {
            sendFirstQueuedMessage();
        }
    }

    /*
     * Moves messages left in the outbox back to the queue and sends the first one.
     */
    private void handleSendInactiveMessage() {
        // Rows with status 4 are reset to status 6, so sendFirstQueuedMessage can pick them up
        // again as ordinary queued messages.
        moveOutboxMessagesToQueuedBox();
        sendFirstQueuedMessage();
    }

    public synchronized void sendFirstQueuedMessage() {
        Log.i(TAG, (new StringBuilder()).append("sendFirstQueuedMessage mSending = ").append(mSending).toString());
        // Synchronized together with this check, so two callers cannot both start a send.
        if (mSending) {
            Log.i(TAG, (new StringBuilder()).append("sendFirstQueuedMessage mSending True .just return.").toString());
            return;
        }
        boolean success = true;
        Cursor c = null;
        Uri queuedSms = null;
        int id = -1;
        String addr = null;
        String body = null;
        SASmsProvider smsProvider = new SASmsProvider(SASmsReceiverService.this.getApplicationContext());
        // Status 6 rows sorted by _id ascending, so the first row is the oldest queued message.
        c = smsProvider.query(null, "status=6", null, "_id ASC");
        try {
            if (c !=null && c.moveToFirst()) {
                id = c.getInt(0);
                addr = c.getString(1);
                body = c.getString(2);
                queuedSms = Uri.parse((new StringBuilder()).append("content://sms/").append(id).toString());
            }
            if (queuedSms != null) {
                SASmsMessageSender sender = null;
                if (SAAccessoryConfig.isMultiSimDevice()) {
                    int simId = c.getInt(7);
                    Log.d(TAG, "sendFirstQueuedMessage simId = " + simId);
                    // On Lollipop and later, a row with slot -1 is sent on the default call SIM
                    // slot; on older multi-SIM devices -1 is passed through unchanged.
                    if (SAAccessoryConfig.isOverLollipopDevice() && simId == -1) {
                        simId = SAAccessoryConfig.getCallDefaultSimSlot();
                    }
                    sender = new SASmsSingleRecipientSender(SASmsReceiverService.this, addr, body, 0, false, queuedSms, simId);
                    Log.d(TAG, "sendFirstQueuedMessage " + queuedSms + ", threadId: " + 0 + ", simId " + simId);
                } else {
                    sender = new SASmsSingleRecipientSender(SASmsReceiverService.this, addr, body, 0, false, queuedSms);
                    Log.i(TAG, "sendFirstQueuedMessage " + queuedSms + ", threadId: " + 0);
                }
                // mSending becomes true only after sendMessage returns without throwing; a
                // throwing send leaves it false so the queue is not blocked.
                try {
                	sender.sendMessage(-1L);
                	mSending = true;
                } catch (Exception e) {
                    Log.e(TAG, (new StringBuilder()).append("sendFirstQueuedMessage: failed to send message ").append(queuedSms).append(", caught ").toString(), e);
                    // getMsgInfo runs first because messageFailedToSend builds its report from the
                    // fields it loads; the row is marked failed with item id -1.
                    mSending = false;
                    getMsgInfo(getApplicationContext(), id, false);
                    messageFailedToSend(id, -1L);
                    // Explicit broadcast to SASmsReceiver with the send action, so that another
                    // attempt at the queue goes through the receiver instead of recursing here.
                    sendBroadcast(new Intent("com.android.mms.transaction.SEND_MESSAGE", null, this, SASmsReceiver.class));
                    success = false;
                }
            }
        } finally {
            if(c != null) {
            	c.close();
            }
        }
        // Service-state listening stops once the queue is empty or a send was dispatched; after a
        // send failure the registration is left as it is.
        if (success) {
            unRegisterForServiceStateChanges();
        }
    }

    private void handleSmsSent(Intent intent, int error) {
        long msg_id = -1L;
        // Stored in a field because later branches and translateResultCode logging read it; a
        // missing extra counts as 0.
        mResultCode = intent.getIntExtra("result", 0);
        Uri uri = intent.getData();
        // Without a data URI, the result cannot be tied to a row, and nothing changes: mSending
        // stays true.
        if (uri == null) {
            return;
        } else {
            String uri_str = null;
            if (SAAccessoryConfig.isSecDevice()) {
                uri_str = intent.getStringExtra("uri");
                updateSmsAppId(uri_str);
                if (!TextUtils.isEmpty(uri_str)) {
                    msg_id = Long.valueOf(Uri.parse(uri_str).getLastPathSegment());
                    Log.d(TAG, (new StringBuilder()).append("handleSmsSent itemId : ").append(msg_id).toString());
                }
            }
            String address;
            String message;
            // Cleared before any branch so that sendFirstQueuedMessage, called below or by a later
            // request, is not blocked by the send that just finished.
            mSending = false;
            boolean sendNextMsg = intent.getBooleanExtra(EXTRA_MESSAGE_SENT_SEND_NEXT ,false);
            int msgId = Integer.parseInt((String)uri.getPathSegments().get(0));
            // Loads mAddress, mTextBody, mAccMsgId, mCorrTag and mObjectId for this row;
            // updateRelatedCmc and every report below depend on them.
            getMsgInfo(getApplicationContext(), msgId, false);
            if (!TextUtils.isEmpty(uri_str) && SAAccessoryConfig.isSecDevice() && SAAccessoryConfig.isOverPeaceDevice()) {
                updateRelatedCmc(uri_str);
            }
            address =mAddress;
            message = mTextBody;
            if (!TextUtils.isEmpty(uri_str) && SAAccessoryConfig.getmStoreEnabled()) {
                sendIntentForMsgServerSync(getApplicationContext(), uri_str, address, message);
            }
            // Lollipop and later report the slot in "phone", older releases in "simSlot"; both
            // default to -1.
            if (SAAccessoryConfig.isMultiSimDevice()) {
                if (SAAccessoryConfig.isOverLollipopDevice()) {
                    mSentSimId = intent.getIntExtra("phone", -1);
                    Log.d(TAG, (new StringBuilder()).append("handleSmsSent mSentSimid getIntExtra phone").append(mSentSimId).toString());
                } else {
                    mSentSimId = intent.getIntExtra("simSlot", -1);
                }
                // A result on slot 0 with no SIM in slot 0 is attributed to slot 1.
                if (mSentSimId == 0 && !SAAccessoryConfig.isSimSlotInserted(mSentSimId)) {
                    Log.d(TAG, (new StringBuilder()).append("mSentSimId = ").append(mSentSimId).append(" is not inserted").toString());
                    mSentSimId = 1;
                }
                Log.d(TAG, (new StringBuilder()).append("mSentSimId: ").append(mSentSimId).toString());
            }
            Log.i(TAG, (new StringBuilder()).append("handleSmsSent uri: ").append(uri).append(" sendNextMsg: ").append(sendNextMsg).append(" mResultCode: ").append(mResultCode).append(" = ").append(translateResultCode(mResultCode)).append(" error: ").append(error).toString());
            // -1 is Activity.RESULT_OK, the success code of an SMS sent-result intent.
            if (mResultCode == -1) {
                Log.i(TAG, (new StringBuilder()).append("handleSmsSent move message to sent folder uri: ").append(uri).toString());
                int count = 0;
                if (SAAccessoryConfig.isMultiSimDevice()) {
                    count = SATelephonyDbUtils.updateSmsStatus(getApplicationContext(), msgId, SENT_RESULT_MESSAGE_TYPE_SENT, mSentSimId, msg_id);
                } else {
                    count = SATelephonyDbUtils.updateSmsStatus(getApplicationContext(), msgId, SENT_RESULT_MESSAGE_TYPE_SENT, msg_id);
                }
                // count is the number of rows updateSmsStatus changed; only exactly 1 leads to a
                // "sent" report to the accessory below.
                if (count == 0) {
                    Log.e(TAG, (new StringBuilder()).append("handleSmsSent: failed to move message ").append(uri).append(" to sent folder").toString());
                }
                // The next queued message is started before the status report, so it goes out
                // while this result is still being recorded.
                if (sendNextMsg && uri != null) {
                    sendFirstQueuedMessage();
                }
                // Below API 19, a copy of the sent text is also inserted into the system Sent box,
                // using the address and body loaded by getMsgInfo.
                if (Build.VERSION.SDK_INT < 19) {
                    forceInsertSentMsg(mAddress, mTextBody);
                }
                if (count == 1) {
                    Log.i(TAG, "need to send status to the consumer");
                    sendStatusToConsumer(getApplicationContext(), SENT_RESULT_MESSAGE_TYPE_SENT);
                } else {
                    Log.e(TAG, "invalid uri. cursor count is not 1.");
                }
                // Records the sent SMS in the history kept for SMS on these devices, when call-log
                // support is enabled.
                if (SAAccessoryConfig.isSecDevice() && SAAccessoryConfig.getEnableSupportCallLogs()) {
                    SAMiniMsgUtils.updateHistoryForSms(this, mAddress, mTextBody);
                }
            } else if (mResultCode == SmsManager.RESULT_ERROR_NO_SERVICE
                    || mResultCode == SmsManager.RESULT_ERROR_RADIO_OFF) {
                Log.i(TAG, (new StringBuilder()).append("handleSmsSent: no service, queuing message w/ uri: ").append(uri).toString());
                // On Lollipop MR1 and later, radio-off and no-service results fail the message at
                // once, instead of keeping it for a retry.
                if (SAAccessoryConfig.isOverLollipopMR1Device()) {
                    Log.d(TAG, "over LMR1 handle faile not queueing");
                    if (SAAccessoryConfig.isMultiSimDevice()) {
                        messageFailedToSend(msgId, mSentSimId, msg_id);
                    } else {
                        messageFailedToSend(msgId, msg_id);
                    }
                    if (sendNextMsg) {
                        sendFirstQueuedMessage();
                    }
                } else {
                    // status 6: queued
                    if (SAAccessoryConfig.isMultiSimDevice()) {
                        // Older releases put the row back to status 6 so it can be retried when
                        // service returns.
                        SATelephonyDbUtils.updateSmsStatus(getApplicationContext(), msgId, 6, mSentSimId, msg_id);
                    } else {
                        SATelephonyDbUtils.updateSmsStatus(getApplicationContext(), msgId, 6, msg_id);
                    }
                    // true makes getMsgInfo load the newest queued row instead of msgId, so the
                    // report below describes that row.
                    getMsgInfo(getApplicationContext(), msgId, true);
                    if (mResultCode == SmsManager.RESULT_ERROR_RADIO_OFF) {
                        sendStatusToConsumer(getApplicationContext(), SENT_RESULT_ERROR_RADIO_OFF);
                    } else if (mResultCode == SmsManager.RESULT_ERROR_NO_SERVICE) {
                        sendStatusToConsumer(getApplicationContext(), SENT_RESULT_ERROR_NO_SERVICE);
                        // Only the no-service case listens for service-state broadcasts;
                        // handleServiceStateChanged then resends the queue when the state becomes
                        // in-service. Radio off is reported without a listener.
                        registerForServiceStateChanges();
                    }
                }
            } else if (mResultCode == RESULT_ERROR_FDN_CHECK_FAILURE) {
                Log.i(TAG, (new StringBuilder()).append("handleSmsSent FDN Check Fail uri: ").append(uri).append(" error: ").append(error).toString());
                if (SAAccessoryConfig.isMultiSimDevice()) {
                    // Writes status 5, the same value as SENT_RESULT_MESSAGE_TYPE_FAILED, and
                    // reports code 9 to the accessory; the queue is not advanced here.
                    SATelephonyDbUtils.updateSmsStatus(getApplicationContext(), msgId, RESULT_ERROR_LIMIT_EXCEEDED, mSentSimId, msg_id);
                } else {
                    SATelephonyDbUtils.updateSmsStatus(getApplicationContext(), msgId, RESULT_ERROR_LIMIT_EXCEEDED, msg_id);
                }
                sendStatusToConsumer(getApplicationContext(), SENT_RESULT_ERROR_FDN_CHECK_FAILURE);
            } else {
                // Any other code, including generic failure, null PDU and limit exceeded, marks
                // the row failed and optionally moves on to the next queued message.
                Log.i(TAG, (new StringBuilder()).append("messageFailedToSend msg failed uri: ").append(uri).append(" error: ").append(error).toString());
                if (SAAccessoryConfig.isMultiSimDevice()) {
                    messageFailedToSend(msgId, mSentSimId, msg_id);
                } else {
                    messageFailedToSend(msgId, msg_id);
                }
                if (sendNextMsg) {
                    sendFirstQueuedMessage();
                }
            }
            return;
        }
    }

    /**
     * Inserts a Sent-box row stamped with the current time.
     */
    private void forceInsertSentMsg(String address, String body) {
        SATelephonyDbUtils.addMessageToUri(getApplicationContext().getContentResolver(),
                Telephony.Sms.Sent.CONTENT_URI, address, body, null,
                System.currentTimeMillis(), true, false, 0L);
    }

    /**
     * Single-SIM form: marks the row failed and, only when exactly one row changed, reports
     * failure with time 0 and the body loaded by getMsgInfo. The report still includes mSentSimId
     * when the device is multi-SIM.
     */
    private void messageFailedToSend(int msgId, long itemId) {
        int count = SATelephonyDbUtils.updateSmsStatus(getApplicationContext(), msgId,
                SENT_RESULT_MESSAGE_TYPE_FAILED, itemId);
        if (count == 1) {
            if (SAAccessoryConfig.isMultiSimDevice()) {
                SASapServiceManager.getInstance().sendData(
                        new SAMessageTransactionDataModel.RespondMessageStatusModel(mAccMsgId,
                                SENT_RESULT_MESSAGE_TYPE_FAILED, mTextBody, itemId, "sms", 0L, mSentSimId));
            } else {
                SASapServiceManager.getInstance().sendData(
                        new SAMessageTransactionDataModel.RespondMessageStatusModel(mAccMsgId,
                                SENT_RESULT_MESSAGE_TYPE_FAILED, mTextBody, itemId, "sms", 0L));
            }
        } else {
            Log.e(TAG, "invalid uri. cursor count is not 1.");
        }
    }

    /**
     * Multi-SIM form: the same as the overload above, but the status update is written with the
     * given SIM slot.
     */
    private void messageFailedToSend(int msgId, int simId, long itemId) {
        int count = SATelephonyDbUtils.updateSmsStatus(getApplicationContext(), msgId,
                SENT_RESULT_MESSAGE_TYPE_FAILED, simId, itemId);
        if (count == 1) {
            if (SAAccessoryConfig.isMultiSimDevice()) {
                SASapServiceManager.getInstance().sendData(
                        new SAMessageTransactionDataModel.RespondMessageStatusModel(mAccMsgId,
                                SENT_RESULT_MESSAGE_TYPE_FAILED, mTextBody, itemId, "sms", 0L, mSentSimId));
            } else {
                SASapServiceManager.getInstance().sendData(
                        new SAMessageTransactionDataModel.RespondMessageStatusModel(mAccMsgId,
                                SENT_RESULT_MESSAGE_TYPE_FAILED, mTextBody, itemId, "sms", 0L));
            }
        } else {
            Log.e(TAG, "invalid uri. cursor count is not 1.");
        }
    }

    /**
     * Loads the current message's fields for later reports; with isKeepLastEntry set, the newest
     * status 6 row replaces id before the lookup.
     */
    private void getMsgInfo(Context ctx, int id, boolean isKeepLastEntry) {
        // Reset first, so a row that is not found leaves 0 and nulls instead of values from a
        // previous message.
        mAccMsgId = 0;
        mTextBody = null;
        mAddress = null;
        mCorrTag = null;
        mObjectId = null;
        Cursor cursor = null;
        SASmsProvider smsProvider = new SASmsProvider(ctx);
        // If no queued row exists, id keeps the value passed in.
        if (isKeepLastEntry) {
            // use the most recently queued message instead of the given id
            cursor = smsProvider.query(null, "status=6", null, "_id DESC");
            try {
                if (cursor!= null && cursor.moveToFirst()) {
                    id = cursor.getInt(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        try {
            // Positions 1 to 3 of PROJECTION_FOR_RESPOND are read as address, body and accessory
            // id; the correlation tag and object id are looked up by column name.
            cursor = smsProvider.query(SASmsProvider.PROJECTION_FOR_RESPOND, new StringBuilder("_id=").append(id).toString(), null, null);
            if (cursor != null && cursor.moveToFirst()) {
                mAddress = cursor.getString(1);
                mTextBody = cursor.getString(2);
                mAccMsgId = cursor.getInt(3);
                mCorrTag = cursor.getString(cursor.getColumnIndex("correlationTag"));
                mObjectId = cursor.getString(cursor.getColumnIndex("objectId"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Finds the system telephony row matching mAddress and mTextBody to get its item id, date and
     * stored address, then sends the status to the accessory. When no row matches, or the query
     * throws SQLiteException, itemId stays -1, time 0 and the address mAddress.
     */
    private void sendStatusToConsumer(Context ctx, int messageStatus) {
        long time = 0;
        long itemId = -1L;
        String address = mAddress;
        Cursor c = null;
        try {
            c = SAMiniMsgUtils.getTelephonyCursor(ctx, ctx.getContentResolver(), SMS_PROJECTION, mAddress, mTextBody);
            if (c != null && c.moveToFirst()) {
                itemId = c.getLong(0);
                time = c.getLong(1);
                address = c.getString(2);
            }
        } catch (SQLiteException sqliteException) {
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        // A deleted-message sync record is added only for a successful send with a real item id
        // (greater than 0) on these devices, and only when that sync is enabled.
        if (SAAccessoryConfig.isSecDevice() && SAAccessoryConfig.getEnableDeletedMsgSync() && itemId > 0L
                && messageStatus == SENT_RESULT_MESSAGE_TYPE_SENT) {
            SAAccessoryDbHelper.insertMsgRequestByGear(ctx, 1, itemId, 2, address, time, null, null);
        }
        // Multi-SIM devices add mSentSimId to the report; otherwise the fields are identical.
        if (SAAccessoryConfig.isMultiSimDevice()) {
            SASapServiceManager.getInstance().sendData(
                    new SAMessageTransactionDataModel.RespondMessageStatusModel(mAccMsgId, messageStatus, mTextBody, itemId, "sms", time, mSentSimId));
        } else {
            SASapServiceManager.getInstance().sendData(
                    new SAMessageTransactionDataModel.RespondMessageStatusModel(mAccMsgId, messageStatus, mTextBody, itemId, "sms", time));
        }
    }

    /**
     * After boot, status 4 rows are marked as status 5 instead of being requeued, and only rows
     * already at status 6 are sent.
     */
    private void handleBootCompleted() {
        moveOutboxMessagesToFailedBox();
        sendFirstQueuedMessage();
    }

    /**
     * Rewrites every status 4 row to 6 in one update and returns the number of rows changed; 0
     * means nothing was waiting.
     */
    private int moveOutboxMessagesToQueuedBox() {
        int messageCount = 0;
        SASmsProvider smsProvider = new SASmsProvider(getApplicationContext());
        ContentValues values = new ContentValues(1);
        values.put("status", Integer.valueOf(6));
        messageCount = smsProvider.update(values, "status=4", null);
        Log.d(TAG, (new StringBuilder()).append("moveOutboxMessagesToQueuedBox messageCount: ").append(messageCount).toString());
        return messageCount;
    }

    /**
     * Same bulk update as moveOutboxMessagesToQueuedBox, but the target status is 5, the value
     * used for failed messages.
     */
    private int moveOutboxMessagesToFailedBox() {
        int messageCount = 0;
        SASmsProvider smsProvider = new SASmsProvider(getApplicationContext());
        ContentValues values = new ContentValues(1);
        values.put("status", Integer.valueOf(5));
        messageCount = smsProvider.update(values, "status=4", null);
        Log.d(TAG, (new StringBuilder()).append("moveOutboxMessagesToFailedBox messageCount: ").append(messageCount).toString());
        return messageCount;
    }

    private void registerForServiceStateChanges() {
        Context context = getApplicationContext();
        // Unregistering first keeps the shared receiver instance from being registered twice, when
        // no-service results repeat.
        unRegisterForServiceStateChanges();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SERVICE_STATE_CHANGED);
        Log.d(TAG, "registerForServiceStateChanges");
        context.registerReceiver(SASmsReceiver.getInstance(), intentFilter);
    }

    private void unRegisterForServiceStateChanges() {
        Log.d(TAG, "unRegisterForServiceStateChanges");
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // ignoring it lets callers unregister unconditionally.
        try {
            getApplicationContext().unregisterReceiver(SASmsReceiver.getInstance());
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Sets app_id to -1 on the row named by uri_str; it returns true only when the update reports
     * more than one row, so a single updated row gives false.
     */
    private boolean updateSmsAppId(String uri_str) {
        boolean success = false;
        ContentValues values = new ContentValues();
        if (uri_str == null) {
            Log.d(TAG, "updateSmsAppId uri is null");
            return success;
        } else {
            values.put("app_id", Integer.valueOf(-1));
            ContentResolver resolver = getContentResolver();
            Uri uri = Uri.parse(uri_str);
            int count = resolver.update(uri, values, null, null);
            // count > 1 is the success test, so a resolver result of exactly 1 is returned as
            // false.
            if (count > 1) {
                success = true;
            }
            Log.i(TAG, (new StringBuilder()).append("updateSmsAppId: ").append(count).toString());
            return success;
        }
    }

    /**
     * Copies mCorrTag and mObjectId, loaded by getMsgInfo, onto the row named by uri_str and tags
     * it with cmc_prop "relayAccessory". Any exception is logged and returns false; success again
     * needs more than one updated row.
     */
    private boolean updateRelatedCmc(String uri_str) {
        boolean success;
        int count;
        ContentValues values;
        success = false;
        count = 0;
        values = new ContentValues();
        if (uri_str == null) {
            Log.d(TAG, "updateSmsAppId uri is null");
            return success;
        }
        try {
            // Null values from a getMsgInfo lookup that found no row are written as nulls.
            values.put("correlation_tag", mCorrTag);
            values.put("object_id", mObjectId);
            values.put("cmc_prop", "relayAccessory");
            ContentResolver resolver = getContentResolver();
            Uri uri = Uri.parse(uri_str);
            count = resolver.update(uri, values, null,null);
            if (count > 1) {
                success = true;
            }
            Log.i(TAG, (new StringBuilder()).append("updateRelatedCmc: ").append(count).toString());
        } catch (Exception e) {
            Log.e(TAG, (new StringBuilder()).append("updateRelatedCmc e : ").append(e.getMessage()).toString());
        }
        return success;
    }

    /**
     * Tells the messaging app about the sent message, with its URI, address and body, through a
     * broadcast limited to that app's package.
     */
    private void sendIntentForMsgServerSync(Context context, String msgUri, String address, String body) {
        Log.d(TAG, (new StringBuilder()).append("sendIntentForMsgServerSync uri : ").append(msgUri).toString());
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_NOTIFICATION_TYPE, 47);
        bundle.putInt(EXTRA_AMBS_TYPE, 1);
        bundle.putString(EXTRA_MESSAGE_URI, msgUri);
        bundle.putString(EXTRA_ADDRESS, address);
        bundle.putString(EXTRA_BODY, body);
        // The installed messaging app decides the action; only the older action is sent with a
        // receiver permission, so only holders of PERMISSION_BROADCAST_NOTIFICATION receive it.
        boolean useNewMessageMethod = SAPackageInfo.isNewMessageInstalled(context);
        final String actionName = useNewMessageMethod ? ACTION_MSG_SEND_NOTIFY
                : ACTION_RESPONSE_INDICATION;
        Intent ambsIntent = new Intent(actionName);
        ambsIntent.setPackage(SAPackageInfo.getMessagePackageName());
        ambsIntent.putExtras(bundle);
        if (!useNewMessageMethod) {
            context.sendBroadcast(ambsIntent, PERMISSION_BROADCAST_NOTIFICATION);
        } else {
            context.sendBroadcast(ambsIntent);
        }
    }

    /**
     * Maps raw sent-result codes to names used only in log lines; -1 is Activity.RESULT_OK, and
     * codes outside -1 to 6 give "Unknown error code".
     */
    private static String translateResultCode(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            return "Activity.RESULT_OK";
        }
        if (resultCode == 1) {
            return "SmsManager.RESULT_ERROR_GENERIC_FAILURE";
        }
        if (resultCode == 2) {
            return "SmsManager.RESULT_ERROR_RADIO_OFF";
        }
        if (resultCode == 4) {
            return "SmsManager.RESULT_ERROR_NO_SERVICE";
        }
        if (resultCode == 5) {
            return "SmsManager.RESULT_ERROR_LIMIT_EXCEEDED";
        }
        if (resultCode == 3) {
            return "SmsManager.RESULT_ERROR_NULL_PDU";
        }
        if (resultCode == 6) {
            return "SmsManager.RESULT_ERROR_FDN_CHECK_FAILURE";
        }
        return "Unknown error code";
    }

    private final class ServiceHandler extends Handler {

        /**
         * Runs each start intent on the service's background looper, so handlers never overlap;
         * the finally block releases the start id on every path, including a null intent or
         * missing permission.
         */
        @Override
        public void handleMessage(Message msg) {
            int serviceId = msg.arg1;
            Intent intent = (Intent)msg.obj;
            Log.d(TAG, (new StringBuilder()).append("handleMessage serviceId: ").append(serviceId).append(" intent: ").append(intent).toString());
            try {
                if (intent != null) {
                    String action = intent.getAction();
                    // A missing "errorCode" extra counts as 0; it is only logged, passed to
                    // handleSmsSent for its log lines.
                    int error = intent.getIntExtra("errorCode", 0);
                    Log.i(TAG, (new StringBuilder()).append("handleMessage action: ").append(action).append(" error: ").append(error).toString());
                    // Without SMS read permission, no action is handled; the start id is still
                    // released.
                    if (!SAMessagePermissionCheck.hasSMSReadPermissionCheck()) {
                        Log.i(TAG, "handleMessage hasSMSReadPermission false");
                    } else if (SASmsReceiverService.MESSAGE_SENT_ACTION.equals(intent.getAction())) {
                        handleSmsSent(intent, error);
                    } else if ("android.intent.action.BOOT_COMPLETED".equals(action)) {
                        handleBootCompleted();
                    } else if (SASmsReceiverService.ACTION_SERVICE_STATE_CHANGED.equals(action)) {
                        handleServiceStateChanged(intent);
                    } else if (SASmsReceiverService.ACTION_SEND_MESSAGE.endsWith(action)) {
                        handleSendMessage();
                    } else if (SASmsReceiverService.ACTION_SEND_INACTIVE_MESSAGE.equals(action)) {
                        handleSendInactiveMessage();
                    }
                }
            } finally {
                // Called once per start id, after the work for that id has finished or thrown.
                SASmsReceiver.finishStartingService(SASmsReceiverService.this, serviceId);
            }
        }

        /**
         * The looper passed in is the HandlerThread's, so handleMessage runs off the main thread.
         */
        public ServiceHandler(Looper looper) {
            super(looper);
        }
    }
}
