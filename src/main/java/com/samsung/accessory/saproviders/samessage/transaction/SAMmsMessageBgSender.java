/*
 * Sends MMS rows queued in the local provider's "mms" table one at a time through a bound
 * background-sender service, and reports each outcome back over SASapServiceManager.
 * sendMmsMessage(Context, SAMmsMessageSender) stores the context, builds a provider and handler
 * thread, then binds a sender service and a callback service, or sends at once if either is
 * already connected. Once the sender service connects, the oldest row with status 6 is handed to
 * the service and marked 4. The callback's onResponse posts a RECEIVE_MESSAGE to the handler
 * thread, which records the result, notifies the accessory, deletes the row's json file and then
 * sends the next queued row or unbinds. All of this shares the singleton's fields, so calls must
 * go through getInstance().
 */
package com.samsung.accessory.saproviders.samessage.transaction;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.mms.transaction.IMessageBackgroundSender;
import com.android.mms.transaction.ISnsRemoteService;
import com.android.mms.transaction.ISnsRemoteServiceCallback;
import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageTransactionDataModel;
import com.samsung.accessory.saproviders.samessage.db.SAAccessoryDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.providers.SASmsProvider;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Process-wide singleton; its binder fields, connection flags, provider and handler are replaced
 * or reused across send sessions rather than held per message.
 */
public class SAMmsMessageBgSender {
    private static final String TAG = "GM" + "/SAMmsMessageBgSender";

    /**
     * Result value the remote service reports for a successful send; any other value is treated as
     * failure.
     */
    private static final int RESULT_SENDING_SUCCESS = 1;
    /**
     * Success and failure codes stored in the table's status column and sent to the accessory;
     * rows waiting to be sent carry 6 and rows in flight carry 4.
     */
    private static final int RESULT_GEAR_SENDING_SUCCESS = 2;
    private static final int RESULT_GEAR_SENDING_FAIL = 5;
    private static final int RECEIVE_MESSAGE = 100;

    /**
     * Action of the intent passed to the sender service's sendMessage.
     */
    public static final String BACK_GROUND_MSG_SENDING = "com.android.mms.transaction.Send.BACKGROUND_MSG";

    private static SAMmsMessageBgSender sInstance;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; sendMmsMessage() does
     * nothing while it is null.
     */
    private IMessageBackgroundSender mServiceBinder = null;
    private boolean mIsServiceConnected = false;
    public static final int REQUEST_APP_ID = 100609;

    /**
     * Callback-service binder and its flag, managed by mCallbackConn the same way as the sender
     * pair.
     */
    private ISnsRemoteService mCallbackBinder;
    private boolean mCallbackConnected;

    /**
     * Looper of mThreadHandler; all RECEIVE_MESSAGE handling runs on this single thread, so
     * results are processed one at a time.
     */
    private Looper mServiceLooper;
    private MsgSenderHandler mMsgSenderHandler;

    private HandlerThread mThreadHandler;

    private Context mContext;
    /**
     * Recreated on every sendMmsMessage(Context, SAMmsMessageSender) call and used for every read
     * and write of the local "mms" table.
     */
    SASmsProvider mSmsProvider;
    SAMmsMessageSender mMmsSender;

    /**
     * Binding to the sender service is what starts the send chain: startListening is called first,
     * then onConnected sends the first queued row.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.i(TAG, "onServiceConnected()");
            mServiceBinder = IMessageBackgroundSender.Stub.asInterface(service);
            mIsServiceConnected = true;
            try {
                if (mServiceBinder != null) {
                    mServiceBinder.startListening();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Runs even when startListening threw, so a send is still attempted.
            onConnected();
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.i(TAG, "onServiceDisconnected()");
            try {
                // Stops listening before the binder reference is dropped, since the connection is
                // gone after this callback.
                mServiceBinder.stopListening();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mServiceBinder = null;
            mIsServiceConnected = false;
        }
    };

    /**
     * Without this connection no results arrive, because mSnsCallback is registered only here.
     */
    public ServiceConnection mCallbackConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e(TAG, "callback onServiceConnected Called !!!!");
            mCallbackBinder = ISnsRemoteService.Stub.asInterface(service);
            mCallbackConnected = true;
            try {
                if (mCallbackBinder != null) {
                    // Registers mSnsCallback so onResponse receives the result for each
                    // sendMessage call.
                    mCallbackBinder.registerCallback(mSnsCallback);
                } else {
                    Log.i(TAG, "callback onServiceConnected mCallbackBinder is null");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "callback onServiceDisconnected Called !!!!");
            try {
                // Unregisters before the binder is cleared so the service stops delivering results
                // to this object.
                mCallbackBinder.unregisterCallback(mSnsCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mCallbackBinder = null;
            mCallbackConnected = false;
        }
    };

    /**
     * Runs on a binder thread; it only forwards the result to the handler thread, with the result
     * in arg1 and the row _id that was passed to sendMessage in arg2.
     */
    private ISnsRemoteServiceCallback mSnsCallback = new ISnsRemoteServiceCallback.Stub() {
        @Override
        public void onResponse(int appID, int msgID, int value) {
            if (appID == REQUEST_APP_ID) {
                Log.e(TAG, "onResponse from PIC Message service: appid[" + appID + "] msgID[" + msgID + "]" + "   valuse[" + value + "]" );
                mMsgSenderHandler.sendMessage(
                        mMsgSenderHandler.obtainMessage(RECEIVE_MESSAGE, value, msgID));
            }
        }
    };

    /**
     * Processes send results on the "SAMsgSender" thread; each message finishes one row and
     * decides whether to continue the chain.
     */
    public class MsgSenderHandler extends Handler {
        private Context mContext;

        private MsgSenderHandler(Context context, Looper looper) {
            super(looper);
            mContext = context;
        }

        @Override
        public void handleMessage(Message msg) {
            int msgResult = msg.arg1;
            int id = msg.arg2;

            switch (msg.what) {
                case RECEIVE_MESSAGE:
                    Log.i(TAG, "result = " + msgResult + ", msgId = " + id);
                    // For example a value of 1 becomes 2 (success), while 0 or any other value
                    // becomes 5 (failure).
                    int status = msgResult == RESULT_SENDING_SUCCESS
                            ? RESULT_GEAR_SENDING_SUCCESS
                            : RESULT_GEAR_SENDING_FAIL;
                    // Defaults used when a lookup finds nothing: itemId 0 skips the
                    // deleted-message insert, and empty strings go into the status model.
                    int accMessageId = -1;
                    String msgId = "";
                    String number = "";
                    int simId = 0;
                    String fileName = "";
                    long itemId = 0;
                    long sendTime = 0;
                    String transId = "";

                    // Reads the accessory message id, the json file path and the recipient number
                    // of the finished row by its _id.
                    try (Cursor c = mSmsProvider.query("mms", new String[] { "accMsgId, json_name, number" }, "_id = " + id , null, null)) {
                        if (c != null && c.moveToNext()) {
                            accMessageId = c.getInt(0);
                            fileName = c.getString(1);
                            number = c.getString(2);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }

                    // Fallback send time in seconds, used when the system MMS lookup is skipped or
                    // finds no row.
                    long time = System.currentTimeMillis();
                    sendTime = time / 1000;

                    // The system MMS store is queried after a success, or after any result below
                    // Android M.
                    if (status == RESULT_GEAR_SENDING_SUCCESS || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        Uri uri = Uri.parse("content://mms");
                        String selection = "app_id = " + SAMmsMessageBgSender.REQUEST_APP_ID + " AND msg_id = " + id;

                        // sim_slot is appended as column 4 only when the column exists, and the
                        // read below checks the same condition so the index always matches.
                        ArrayList<String> projectionList = new ArrayList<>(Arrays.asList("_id, date, m_id, tr_id"));
                        if (SAAccessoryConfig.getExistSimSlotColumn(0)) {
                            projectionList.add("sim_slot");
                        }
                        String[] projection = projectionList.toArray(new String[projectionList.size()]);

                        // Sorting by _id DESC with LIMIT 1 picks the newest matching system row if
                        // several match.
                        try (Cursor cur = mContext.getContentResolver().query(uri, projection, selection, null,"_id DESC LIMIT 1")) {
                            if (cur != null && cur.moveToNext()) {
                                itemId = cur.getLong(0);
                                // Replaces the fallback time; either value is multiplied by 1000
                                // when the model is built, so the accessory receives milliseconds.
                                sendTime = cur.getLong(1);
                                msgId = cur.getString(2);
                                transId = cur.getString(3);

                                if (SAAccessoryConfig.getExistSimSlotColumn(0)) {
                                    simId = cur.getInt(4);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "handleMessage exception = " + e.getMessage());
                        }
                    }

                    // Records the gear-requested item only when deleted-message sync is on and a
                    // system row was found.
                    if (SAAccessoryConfig.getEnableDeletedMsgSync() && itemId > 0) {
                        SAAccessoryDbHelper.insertMsgRequestByGear(this.mContext, 0, itemId,
                                2, number, sendTime, msgId, null);
                    }

                    // The four-argument overload stores the normalized status together with the
                    // SIM slot and the system item id.
                    updateMmsStatus(id, status, itemId, simId);
                    SASapServiceManager.getInstance().sendData(
                            new SAMessageTransactionDataModel.RespondMessageStatusModel(accMessageId, itemId, status, "mms", simId, sendTime*1000, msgId, transId));

                    // The json file is deleted only after the result has been stored and reported;
                    // a failed delete is only logged.
                    if (!TextUtils.isEmpty(fileName)) {
                        File file = new File(fileName);
                        if(file.exists()) {
                            Log.i(TAG, "sendMms finish.. delete file = " + fileName + "success " + file.delete());
                        }
                    }

                    // Continues only if a queued row with a larger _id exists; otherwise both
                    // services are unbound and the chain ends.
                    if (hasNextMms(id)) {
                        sendMmsMessage();
                    } else {
                        doUnbindService();
                    }
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Private so the single instance comes only from getInstance().
     */
    private SAMmsMessageBgSender() {
    }

    synchronized public static SAMmsMessageBgSender getInstance() {
        if (sInstance == null) {
            sInstance = new SAMmsMessageBgSender();
        }
        return sInstance;
    }

    /**
     * Returns null until getInstance() has been called once.
     */
    synchronized static public SAMmsMessageBgSender getInstanceIfExist() {
        return sInstance;
    }

    /**
     * Entry point for a send session; each call replaces the context, provider and handler before
     * binding or sending.
     */
    public void sendMmsMessage(Context context, SAMmsMessageSender mmsSender) {
        mContext = context;
        mMmsSender = mmsSender;
        mSmsProvider = new SASmsProvider(context);
        createHandler(context);
        startMmsSenderBindService();
    }

    /**
     * Reuses the existing thread while it is alive, but creates a new handler on its looper each
     * call; 10 is the thread priority passed to HandlerThread.
     */
    private void createHandler(Context context) {
        if (this.mThreadHandler == null || !this.mThreadHandler.isAlive()) {
            this.mThreadHandler = new HandlerThread("SAMsgSender", 10);
            this.mThreadHandler.start();
        }

        this.mServiceLooper = this.mThreadHandler.getLooper();
        this.mMsgSenderHandler = new MsgSenderHandler(context, this.mServiceLooper);
    }

    /**
     * Counts queued rows with status 6 whose _id is above excludeId. With excludeId 5, a queued
     * row 7 returns true, but a lone queued row 3 returns false even though sendMmsMessage() would
     * pick it.
     */
    private boolean hasNextMms(int excludeId) {
        String s = "status=6 AND _id>" + excludeId;

        try (Cursor cursor = mSmsProvider.query("mms", new String[] {"_id"}, s, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            Log.d(TAG, "hasNextMms e : " + e.getMessage());
        }
        return false;
    }

    /**
     * Resolves the sender service from the interface class name first and from the second action
     * name if nothing matches. The returned intent names the first resolved service and carries
     * whichever action matched.
     */
    public static Intent getExplicitIntentMsgSender(Context context) {
        String SAMessageIntentAction = IMessageBackgroundSender.class.getName();
        Intent intent = new Intent(SAMessageIntentAction);
        Intent intent_old = new Intent("com.samsung.mms.transaction.IMessageBackgroundSender");

        List<ResolveInfo> resolveInfos;
        PackageManager pm = context.getPackageManager();
        resolveInfos = pm.queryIntentServices(intent, 0);

        // Fall back to the alternative action when nothing handles the default one
        if (resolveInfos == null || resolveInfos.size() == 0) {
            SAMessageIntentAction = "com.samsung.mms.transaction.IMessageBackgroundSender";
            resolveInfos = pm.queryIntentServices(intent_old, 0);
        }

        if (resolveInfos != null && resolveInfos.size() > 0) {
            // When several services match, the first one returned by the package manager is used.
            ResolveInfo serviceInfo = resolveInfos.get(0);
            // Get component info and create ComponentName
            String packageName = serviceInfo.serviceInfo.packageName;
            String className = serviceInfo.serviceInfo.name;
            ComponentName component = new ComponentName(packageName, className);
            Intent newIntent = new Intent();
            // Set the component to be explicit
            newIntent.setComponent(component);
            newIntent.setAction(SAMessageIntentAction);
            return newIntent;
        } else {
            Log.i(TAG, "getExplicitIntentMsgSender fail. requery ");
            // A null return reaches bindService in bindSenderService, where any exception is
            // caught and logged.
            return null;
        }
    }

    /**
     * Same resolution as getExplicitIntentMsgSender, but for the callback service that delivers
     * send results.
     */
    public static Intent getExplicitIntentCallBack(Context context) {
        String SAMessageIntentAction = ISnsRemoteService.class.getName();
        Intent intent = new Intent(SAMessageIntentAction);
        Intent intent_old = new Intent("com.samsung.mms.transaction.ISnsRemoteService");

        List<ResolveInfo> resolveInfos;
        PackageManager pm = context.getPackageManager();
        resolveInfos = pm.queryIntentServices(intent, 0);

        // Fall back to the alternative action when nothing handles the default one
        if (resolveInfos == null || resolveInfos.size() == 0) {
            SAMessageIntentAction = "com.samsung.mms.transaction.ISnsRemoteService";
            resolveInfos = pm.queryIntentServices(intent_old, 0);
        }

        if (resolveInfos != null && resolveInfos.size() > 0) {
            ResolveInfo serviceInfo = resolveInfos.get(0);
            // Get component info and create ComponentName
            String packageName = serviceInfo.serviceInfo.packageName;
            String className = serviceInfo.serviceInfo.name;
            ComponentName component = new ComponentName(packageName, className);
            Intent newIntent = new Intent();
            // Set the component to be explicit
            newIntent.setComponent(component);
            newIntent.setAction(SAMessageIntentAction);
            return newIntent;
        } else {
            Log.i(TAG, "getExplicitIntentCallBack fail. requery ");
            return null;
        }
    }

    /**
     * Flag 1 is Context.BIND_AUTO_CREATE. Both binds share one try block, so if the first throws
     * the callback service is never bound.
     */
    private void bindSenderService() {
        Log.i(TAG, "bindSenderService()");

        try {
            Intent newIntent = getExplicitIntentMsgSender(mContext);
            mContext.bindService(newIntent, mServiceConn, 1);

            Intent newIntent_call = getExplicitIntentCallBack(mContext);
            mContext.bindService(newIntent_call, mCallbackConn, 1);
        } catch(Exception e) {
            Log.e(TAG, "bindSenderService fail : "+ e.getMessage());
        }
    }

    /**
     * Called after the sender service connects, which starts the first send of the session.
     */
    private void onConnected() {
        Log.i(TAG, "onConnected()");
        sendMmsMessage();
    }

    /**
     * If either service is already connected no new bind is made and the next row is sent
     * directly.
     */
    public void startMmsSenderBindService() {
        if (!mIsServiceConnected && !mCallbackConnected) {
            bindSenderService();
        } else {
            sendMmsMessage();
        }
    }

    /**
     * Sends only the oldest queued row; later rows are sent from the handler after each result. It
     * does nothing while mServiceBinder is null.
     */
    private void sendMmsMessage() {
        Log.i(TAG, "sendMmsMessage()");
        int accMsgId = -1;
        int simSlot = 0;
        try {
            if (mServiceBinder != null) {
                ContentValues cv = getSendMmsData();
                final int msgId = cv.getAsInteger("_id");
                // -1 is the default from getSendMmsData, meaning no row has status 6.
                if (msgId == -1) {
                    Log.i(TAG, "no queued mms");
                    return;
                }
                final String msgBody = cv.getAsString("msgbody");
                final String number = cv.getAsString("number");

                final String mediaUri = cv.getAsString("mediaUri");
                final String type = cv.getAsString("contentType");
                final String corrTag = cv.getAsString("correlationTag");
                final String objectId = cv.getAsString("objectId");
                accMsgId = cv.getAsInteger("accMsgId");
                simSlot = cv.getAsInteger("simId");

                final String[] recipients;
                if (number != null) {
                    // Recipients are separated by semicolons, so "111;222" becomes two entries.
                    recipients = number.split(";");
                } else {
                    recipients = null;
                }

                if (recipients == null) {
                    Log.e(TAG, "recipients is null");
                    // A row without a number is marked failed at once and the accessory is told,
                    // so the send is not attempted.
                    updateMmsStatus(msgId, RESULT_GEAR_SENDING_FAIL);
                    sendFailMessageStatus(accMsgId, simSlot);
                    return;
                }

                Intent intent = new Intent(BACK_GROUND_MSG_SENDING);
                intent.putExtra("recipients", recipients);
                intent.setType(type);
                intent.putExtra("message", msgBody);
                intent.putExtra("sim_slot", simSlot);
                Uri uri = Uri.parse(mediaUri);

                // Grants the message package read access to the media uri, so it can open the
                // attachment.
                if (SAPackageInfo.isNewMessageInstalled(mContext)) {
                    SAProvidersApp.getContext().grantUriPermission(
                            SAPackageInfo.getMessagePackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra("forcemms", true);

                // Extra correlation tags are added only on devices where isOverPeaceDevice() is
                // true.
                if (SAAccessoryConfig.isOverPeaceDevice()) {
                    //SAMessage for Peace
                    intent.putExtra("correlation_tag", corrTag);
                    intent.putExtra("object_id", objectId);
                    intent.putExtra("cmc_prop", "relayAccessory");
                }
                // msgId here comes back as onResponse's msgID, which links the result to this row.
                mServiceBinder.sendMessage(REQUEST_APP_ID, msgId, intent);
                // 4: sending
                updateMmsStatus(msgId, 4);
            }
        } catch (RemoteException e) {
            // The accessory is told the send failed. The row keeps its earlier status because the
            // update to 4 comes after the failing call.
            Log.e(TAG, "sendMessage e = " + e.getMessage());
            sendFailMessageStatus(accMsgId, simSlot);
        }
    }

    /**
     * Reads the oldest row with status 6 into ContentValues, or returns defaults (_id -1) when
     * there is none or the query throws.
     */
    private ContentValues getSendMmsData() {
        ContentValues cv = new ContentValues();

        int id = -1;
        String msgBody = "";
        String number = "";
        int accMsgId = -1;
        int simId = 0;
        String mediaUri = null;
        String contentType = null;
        String correlationTag = null;
        String objectId = null;

        try (Cursor cursor = mSmsProvider.query("mms", null, "status=6", null, "_id ASC LIMIT 1")) {
            if ( cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex("_id"));
                msgBody = cursor.getString(cursor.getColumnIndex("msgbody"));
                number = cursor.getString(cursor.getColumnIndex("number"));
                accMsgId = cursor.getInt(cursor.getColumnIndex("accMsgId"));
                // simId is read only on multi-SIM devices; from Lollipop on, -1 is replaced by the
                // default call SIM slot.
                if(SAAccessoryConfig.isMultiSimDevice()) {
                    simId = cursor.getInt(cursor.getColumnIndex("simId"));
                    if (SAAccessoryConfig.isOverLollipopDevice()) {
                        if (simId == -1) {
                            simId = SAAccessoryConfig.getCallDefaultSimSlot();
                        }
                    }
                }

                mediaUri = cursor.getString(cursor.getColumnIndex("mediaUri"));
                contentType = cursor.getString(cursor.getColumnIndex("contentType"));
                correlationTag = cursor.getString(cursor.getColumnIndex("correlationTag"));
                objectId = cursor.getString(cursor.getColumnIndex("objectId"));
            }
        } catch (Exception e) {
            Log.e(TAG, ""+e.getMessage());
        }

        cv.put("_id", id);
        cv.put("msgbody", msgBody);
        cv.put("number", number);
        cv.put("accMsgId", accMsgId);
        cv.put("simId", simId);
        cv.put("mediaUri", mediaUri);
        cv.put("contentType", contentType);
        cv.put("correlationTag", correlationTag);
        cv.put("objectId", objectId);

        return cv;
    }

    /**
     * Sends a failure status only for a positive accessory id, with item id -1, time 0 and "0"
     * ids.
     */
    void sendFailMessageStatus(int accMsgId, int simId) {
        Log.i(TAG, "sendFailMessageStatus accMsgId = " + accMsgId);
        if (accMsgId > 0) {
            SASapServiceManager.getInstance().sendData(
                    new SAMessageTransactionDataModel.RespondMessageStatusModel(accMsgId, -1L,
                            RESULT_GEAR_SENDING_FAIL, "mms", simId, 0L, "0", "0"));
        }
    }

    /**
     * Stores the status as given. Ids of zero or less are ignored, which also covers the -1 "no
     * row" marker.
     */
    private void updateMmsStatus(int id, int status) {
        if (id > 0) {
            ContentValues cv = new ContentValues();
            cv.put("status", status);
            String s = "_id=" + id;
            mSmsProvider.update("mms", cv, s, null);
        }
    }

    /**
     * Normalizes the status through getStatus and also stores the SIM slot and system item id; ids
     * of zero or less are ignored.
     */
    private void updateMmsStatus(int id, int status, long userData, int simId) {
        if (id > 0) {
            ContentValues cv = new ContentValues();
            cv.put("status", getStatus(status));
            cv.put("simId", simId);
            cv.put("itemId", userData);
            String s = "_id=" + id;
            mSmsProvider.update("mms", cv, s, null);
        }
    }

    /**
     * Each flag is cleared before unbindService, so it stays false even if the unbind throws. The
     * next startMmsSenderBindService then binds again.
     */
    public void doUnbindService() {
        Log.i(TAG, "unbind called");

        if (mContext != null) {
            if (mIsServiceConnected) {
                try {
                    mIsServiceConnected = false;
                    Log.i(TAG, "do unbind mServiceConn");
                    mContext.unbindService(mServiceConn);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            if (mCallbackConnected) {
                try {
                    mCallbackConnected = false;
                    Log.i(TAG, "do unbind mCallbackConn");
                    mContext.unbindService(mCallbackConn);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Stops the handler thread's looper and drops the thread, so the next createHandler starts a
     * new one.
     */
    public void quitThreadHanderLooper() {
        if (this.mThreadHandler != null) {
            this.mThreadHandler.getLooper().quit();
            this.mThreadHandler = null;
        }
    }

    /**
     * Anything other than 2 maps to 5; for example 2 stays 2, while 4 or 5 becomes 5.
     */
    private int getStatus(int msgStatus) {
        return msgStatus != RESULT_GEAR_SENDING_SUCCESS
                ? RESULT_GEAR_SENDING_FAIL  // fail
                : RESULT_GEAR_SENDING_SUCCESS; // success
    }
}
