/*
 * Sends a chat message through a bound remote background-sender service and reports the outcome to
 * the accessory. A caller obtains the single instance and calls init() with the message fields,
 * which also starts a background HandlerThread, and then calls sendMessage(). If the service is
 * not bound, sendMessage() binds it and returns; onServiceConnected registers the callback and
 * calls sendMessage() again. That second call stores an "im" row and passes its id to the service.
 * The service answers through onResponse, which posts to FreeSenderHandler; the handler deletes
 * the row, resolves the conversation id and sends a RespondMessageStatusModel. All message fields
 * live on the one instance, so each init() replaces the message that the handler later reports on.
 */
package com.samsung.accessory.saproviders.samessage.transaction;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;

import com.android.mms.freemessage.IFreeMessageBackgroundSender;
import com.android.mms.freemessage.IFreeRemoteCallback;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageTransactionDataModel;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.providers.SASmsProvider;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;

import java.util.List;

public class SAFreeMessageSender {
    private static final String TAG = "GM/SAFreeMessageSender";

    private static final String ACTION_FREE_MESSAGE_BACKGROUND_SENDER = "com.samsung.mms.freemessage.IFreeMessageBackgroundSender";
    /**
     * bindSenderService() tries this action first and uses ACTION_FREE_MESSAGE_BACKGROUND_SENDER
     * only when no service resolves for it.
     */
    private static final String ACTION_FREE_MESSAGE_BACKGROUND_SENDER_ZERO = "com.android.mms.freemessage.IFreeMessageBackgroundSender";
    private static final String APPLICATION_MSG_TYPE_CHAT = "chat";
    /**
     * This is the only message code FreeSenderHandler handles; arg1 carries the result and arg2
     * the message id.
     */
    private static final int RECEIVE_MESSAGE = 100;
    private static final int RESULT_SENDING_SUCCESS = 1;
    private static SAFreeMessageSender sInstance = null;
    private IFreeMessageBackgroundSender mServiceBinder = null;
    public static final Uri URI_INTEGRATED_CONVERSATIONS_IM_N_FT_ONLY = Uri.parse("content://mms-sms/integrated-conversations_imft");
    private Context mContext;
    private Looper mServiceLooper;
    private boolean mIsServiceConnected = false;
    /**
     * The same id tags each outgoing send, filters incoming callbacks and selects rows in the
     * conversation query.
     */
    public static final int REQUEST_APP_ID = 130115;
    private String mDest;
    private String mBody;
    private long mSendId;
    private int mAccMsgId;
    private long mThreadId;
    private String mSessionId;
    private HandlerThread mThreadHandler;
    private FreeSenderHandler mFreeSenderHandler;
    private SASmsProvider mSmsProvider;

    /**
     * Binder callbacks arrive off the handler thread, so the response is posted to
     * mFreeSenderHandler and processed on the HandlerThread. Responses with any other appId are
     * dropped.
     */
    private IFreeRemoteCallback mFreeRemoteCallback = new IFreeRemoteCallback.Stub() {
        @Override
        public void onResponse(int appId, int msgId, int res_val) throws RemoteException {
            Log.d(TAG, "onResponse(), appId = " + appId + ", msgId = " + msgId +
                    ", value = " + res_val);
            if (appId == REQUEST_APP_ID) {
                mFreeSenderHandler.sendMessage(mFreeSenderHandler.obtainMessage(RECEIVE_MESSAGE, res_val, msgId));
            }
        }
    };

    ServiceConnection mServiceConn = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG,"onServiceConnected()");
            mServiceBinder = IFreeMessageBackgroundSender.Stub.asInterface(service);
            mIsServiceConnected = true;
            try {
                if (mServiceBinder != null){
                    mServiceBinder.startListening();
                    mServiceBinder.registerCallback(mFreeRemoteCallback);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // mServiceBinder is now set, so the sendMessage() call inside onConnected() takes the
            // send branch instead of binding again.
            onConnected();
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG,"onServiceDisconnected()");
            try {
                // This assumes mServiceBinder is still set from onServiceConnected; both fields
                // are cleared afterwards so a later sendMessage() binds again.
                mServiceBinder.stopListening();
                mServiceBinder.unregisterCallback(mFreeRemoteCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mServiceBinder = null;
            mIsServiceConnected = false;
        }
    };

    /**
     * Runs on the looper of the HandlerThread created in init(). It reads the outer instance's
     * mAccMsgId, mBody, mThreadId and mSessionId at handling time, not at send time.
     */
    public class FreeSenderHandler extends Handler {
        private Context mContext;

        private FreeSenderHandler(Context context, Looper serviceLooper) {
            super(serviceLooper);
            mContext = context;
        }

        @Override
        public void handleMessage(Message msg) {
            int result = msg.arg1;
            int msgId = msg.arg2;

            switch (msg.what) {
                case RECEIVE_MESSAGE:
                    // Delete the row of the 'im' table with this _id
                    Log.d(TAG, "result = " + result + ", msgId = " + msgId);
                    mSmsProvider = new SASmsProvider(mContext);
                    // msgId is the im row id that sendMessage() passed to the service, so this
                    // removes the row created for that send.
                    mSmsProvider.delete("im", "_id=" + msgId);
                    Cursor cur = null;
                    String[] projection = { "_id" };
                    // For example, msgId 42 gives "app_id = 130115 AND msg_id = 42".
                    String selection = "app_id = " + REQUEST_APP_ID + " AND "
                            +  "msg_id = " + msgId;

                    try {
                        // When a row matches in the integrated conversation for mThreadId, msgId
                        // is replaced by that row's _id. Otherwise, or if the query throws
                        // SQLiteException, the service's msgId is reported unchanged.
                        Uri uri = ContentUris.withAppendedId(URI_INTEGRATED_CONVERSATIONS_IM_N_FT_ONLY, mThreadId);
                        cur = mContext.getContentResolver().query(
                                uri, projection, selection, null, null);
                        if (cur != null) {
                            if (cur.moveToFirst()) {
                                msgId = cur.getInt(0);
                            }
                        }
                    } catch (SQLiteException e) {
                        Log.d(TAG, "SQLiteException " + e.toString());
                    } finally {
                        if (cur != null) {
                            cur.close();
                        }
                    }

                    SASapServiceManager.getInstance().sendData(new SAMessageTransactionDataModel.RespondMessageStatusModel(mAccMsgId, result, mBody, msgId, APPLICATION_MSG_TYPE_CHAT, mThreadId, mSessionId, SAAccessoryConfig.getEnableFreeMessage(mContext)));
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * The instance is created lazily on the first call and reused after that. The method is
     * synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized SAFreeMessageSender getInstance() {
        if (sInstance == null) {
            sInstance = new SAFreeMessageSender();
        }
        return sInstance;
    }

    /**
     * Returns null until getInstance() has been called.
     */
    public static synchronized SAFreeMessageSender getInstanceIfExist() {
        return sInstance;
    }

    /**
     * Must be called before sendMessage(), because bindSenderService and the send path both read
     * mContext and the message fields set here.
     */
    public synchronized void init(Context context, String dest, String body, long sendId, int accMsgId,
            long threadId, String sessionId) {
        this.mContext = context;
        this.mDest = dest;
        this.mBody = body;
        this.mSendId = sendId;
        this.mAccMsgId = accMsgId;
        this.mThreadId = threadId;
        this.mSessionId = sessionId;

        // An alive HandlerThread is reused. A new one is started only on the first call or after
        // quitThreadHanderLooper() has cleared it.
        if (mThreadHandler == null || mThreadHandler.isAlive() == false) {
            mThreadHandler = new HandlerThread("SAFreeMessageSender", Process.THREAD_PRIORITY_BACKGROUND);
            mThreadHandler.start();
        }
        // HandlerThread.getLooper() blocks until the started thread has prepared its looper, so
        // the handler below always gets a usable looper.
        mServiceLooper = mThreadHandler.getLooper();
        // A fresh handler is created on each call, and onResponse posts to whichever handler was
        // created last.
        mFreeSenderHandler = new FreeSenderHandler(context, mServiceLooper);
    }

    private void bindSenderService() {
        Log.d(TAG, "bindSenderService()");

        Intent oldIntent = new Intent(ACTION_FREE_MESSAGE_BACKGROUND_SENDER_ZERO);
        Intent newIntent = new Intent(ACTION_FREE_MESSAGE_BACKGROUND_SENDER);
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> infoList = pm.queryIntentServices(oldIntent, 0);
        List<ResolveInfo> newInfoList = pm.queryIntentServices(newIntent, 0);
        // If the first action resolves nothing, both the intent and the result list switch to the
        // second action.
        if (infoList == null || infoList.size() == 0) {
            oldIntent = newIntent;
            infoList = newInfoList;
        }

        if (infoList != null && infoList.size() > 0) {
            Log.d(TAG, "action : " + oldIntent.getAction());
            // Only the first resolved service is used. The intent is made explicit with its
            // package and class before binding.
            ResolveInfo resolveInfo = infoList.get(0);
            String pkg_name = resolveInfo.serviceInfo.packageName;
            String class_name = resolveInfo.serviceInfo.name;
            Intent intent = new Intent(oldIntent.getAction());
            intent.setComponent(new ComponentName(pkg_name, class_name));
            // The bind result is not checked; the send itself happens only when onServiceConnected
            // fires.
            mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
        } else {
            Log.d(TAG, "bindSenderService get ResolveInfo fail");
        }
    }

    private void onConnected() {
        Log.d(TAG, "onConnected()");
        sendMessage();
    }

    public void sendMessage() {
        Log.d(TAG, "sendMessage()");
        // The code binds only when there is no binder and no connection flag. Otherwise it sends
        // directly, and the remote call is skipped if the binder is null.
        if (mServiceBinder == null && !mIsServiceConnected) {
            bindSenderService();
        } else {
            mSmsProvider = new SASmsProvider(mContext);
            Uri imUri = mSmsProvider.createIm(mDest, mBody, mSendId, mAccMsgId, mThreadId, mSessionId);
            // The id passed to the service is the numeric last path segment of the created im row
            // URI, for example 17 for a URI ending in /17. The same value later comes back as arg2
            // in RECEIVE_MESSAGE.
            int imId = Integer.valueOf(imUri.getLastPathSegment());
            // intent extra data for the message
            Intent intent = new Intent();
            intent.putExtra("threadId", mThreadId);
            intent.putExtra("message", mBody);
            try {
                if (mServiceBinder != null)
                    mServiceBinder.sendMessage(REQUEST_APP_ID, imId, intent);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void doUnbindService() {
        Log.d(TAG, "unbind called");
        // Nothing happens unless a connection is recorded and init() has supplied a context.
        if (mIsServiceConnected && mContext != null) {
            try {
                // The flag is cleared before the remote calls so that a later sendMessage()
                // rebinds even if the steps below throw.
                mIsServiceConnected = false;
                Log.d(TAG, "do unbind");
                if (mServiceBinder != null) {
                    try {
                        mServiceBinder.stopListening();
                        mServiceBinder.unregisterCallback(mFreeRemoteCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    mServiceBinder = null;
                }
                mContext.unbindService(mServiceConn);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * Looper.quit() discards pending messages, so responses not yet handled are lost. Clearing the
     * field makes the next init() start a new thread.
     */
    public void quitThreadHanderLooper() {
        if (mThreadHandler != null) {
            mThreadHandler.getLooper().quit();
            mThreadHandler = null;
        }
    }
}
