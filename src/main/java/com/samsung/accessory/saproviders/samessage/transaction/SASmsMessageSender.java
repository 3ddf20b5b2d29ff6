/*
 * Queues an outgoing SMS in the message provider, one row per destination, and then triggers the
 * actual sending. Construction copies the destinations and looks up a service center from the
 * newest inbox message of the thread. sendMessage inserts the rows, adding MDC fields when
 * enabled. It then either starts SASmsMessageBgSender as a service or broadcasts the send action
 * to SASmsReceiver, depending on device and default SMS app checks.
 */
package com.samsung.accessory.saproviders.samessage.transaction;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.provider.Telephony;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.providers.SASmsProvider;
import com.samsung.accessory.saproviders.samessage.utils.SAMessageDefaultChecker;
import com.samsung.android.hostmanager.service.ServiceHelper;

/**
 * SMS message sender.
 */
public class SASmsMessageSender implements SAMessageSender {
    private static final String TAG = "GM/SmsMessageSender";

    protected final Context mContext;
    /**
     * Null unless the newest inbox message in the thread has its reply path flag set; see
     * getOutgoingServiceCenter.
     */
    protected final String mServiceCenter;
    protected final String mMessageText;
    protected final long mThreadId;

    /**
     * Stays -1 unless the constructor taking subId set it; it is stored in each row as given.
     */
    private int mSimId;

    private SASmsProvider mSmsProvider;
    /** Number of dests passed to constructor.  Will be 0 if mDests is null. */
    protected final int mNumberOfDests;

    /**
     * A copy of the array given to the constructor, so later changes by the caller do not reach
     * the queued rows.
     */
    private final String[] mDests;
    protected long mSendId;
    private int mAccMsgId;
    private String mCorrelationTag;
    private String mObjectId;
    private String mCreator;

    /**
     * Column indices into SERVICE_CENTER_PROJECTION; they must follow its order.
     */
    private static final int COLUMN_REPLY_PATH_PRESENT = 0;
    private static final int COLUMN_SERVICE_CENTER = 1;

    private final String[] SERVICE_CENTER_PROJECTION = new String[] {
        Telephony.Sms.Inbox.REPLY_PATH_PRESENT,
        Telephony.Sms.Inbox.SERVICE_CENTER, };


    /**
     * A null destination array gives zero destinations, which queueMessage rejects with an
     * exception. The service center query runs last, after mThreadId is set, because it filters by
     * that id.
     */
    public SASmsMessageSender(Context context, String[] dests, String msgText, long threadId) {
        mSimId = -1;
        // Formalize the possibly empty destination list.
        mContext = context;
        mMessageText = msgText;
        if (dests != null) {
            mNumberOfDests = dests.length;
            mDests = new String[mNumberOfDests];
            System.arraycopy(dests, 0, mDests, 0, mNumberOfDests);
        } else {
            mNumberOfDests = 0;
            mDests = null;
        }
        mThreadId = threadId;
        mServiceCenter = getOutgoingServiceCenter(mThreadId);
    }

    /**
     * Leaves mSimId at -1.
     */
    public SASmsMessageSender(Context context, String[] dests, String msgText, long threadId,
                              long sendId, int accMsgId, String correlationTag,
                              String objectId, String creator) {

        this(context, dests, msgText, threadId);
        mSendId = sendId;
        mAccMsgId = accMsgId;
        mCorrelationTag = correlationTag;
        mObjectId = objectId;
        mCreator = creator;
    }

    public SASmsMessageSender(Context context, String[] dests, String msgText, long threadId,
                                long sendId, int accMsgId, int subId, String correlationTag,
                                String objectId, String creator) {

        this(context, dests, msgText, threadId);
        mSendId = sendId;
        mAccMsgId = accMsgId;
        mSimId = subId;
        mCorrelationTag = correlationTag;
        mObjectId = objectId;
        mCreator = creator;
    }

    /**
     * Always returns false, because queueMessage does; only its null-body and no-destination check
     * throws.
     */
    @Override
    public boolean sendMessage(long token) throws Exception {
        // Queue the message in the database.
        return queueMessage(token);
    }

    private boolean queueMessage(long token) throws Exception {
        if (mMessageText == null || mNumberOfDests == 0) {
            throw new Exception("Null message body or dest.");
        }

        // The default SMS package is read once, before the inserts, and used afterwards to choose
        // how sending is triggered.
        String defaultSmsPackage = SAMessageDefaultChecker.getInstance(mContext).getDefaultSmsPackage();

        mSmsProvider = new SASmsProvider(mContext);

        for (int i = 0; i < mNumberOfDests; i++) {
            // A SQLiteException for one destination is logged and the loop moves on, so the other
            // destinations are still queued.
            try {
                Log.i(TAG, "queueMessage mThreadId: " + mThreadId + " mSimId: " + mSimId + " accMsgId: " +mAccMsgId);

                ContentValues values = mSmsProvider.createSmsDefaultValue(mDests[i],mMessageText,mSendId, mAccMsgId, mSimId);

                if (SAAccessoryConfig.getEnableMDC()) {
                    Log.d(TAG, "queueMessage correlationTag : "+mCorrelationTag);
                    mSmsProvider.putMdcValue(values, mCorrelationTag, mObjectId, mCreator);
                }
                mSmsProvider.InsertSms(values);
            } catch (SQLiteException e) {
                Log.e(TAG, "queueMessage SQLiteException", e);
            }
        }

        boolean isSamsungMessageDefault = SAMessageDefaultChecker.getInstance(mContext).isSamsungMessageDefault(defaultSmsPackage);

        // The background service is started only when isSecDevice, isOverPeaceDevice and
        // isSamsungMessageDefault all hold. In every other case the send action is broadcast to
        // SASmsReceiver.
        if(SAAccessoryConfig.isSecDevice() && SAAccessoryConfig.isOverPeaceDevice() && isSamsungMessageDefault){
            Intent intent = new Intent();
            intent.setClass(mContext, SASmsMessageBgSender.class);
            intent.setAction("com.android.mms.transaction.SEND_MESSAGE");
            ServiceHelper.startService(mContext, intent);
        } else {
            //broadcast
            mContext.sendBroadcast(new Intent("com.android.mms.transaction.SEND_MESSAGE", null, mContext, SASmsReceiver.class));
        }

        return false;
    }

    /**
     * Look up the ServiceCenter for a thread id.  Returns null if no service center found or
     * error.
     */
    private String getOutgoingServiceCenter(long threadId) {
        String serviceCenter = null;
        Cursor cursor = null;
        try {
            // Sorted by date descending, so only the newest inbox message counts: if it has
            // reply_path_present 0, the result is null even when older messages have 1.
            cursor = mContext.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, SERVICE_CENTER_PROJECTION,
                    "thread_id = " + threadId, null, "date DESC");
            if (cursor != null && cursor.moveToFirst()) {
                boolean replyPathPresent =
                        (cursor.getInt(COLUMN_REPLY_PATH_PRESENT) == 1);
                if (replyPathPresent) {
                    serviceCenter = cursor.getString(COLUMN_SERVICE_CENTER);
                }
            }
        } catch (SecurityException e) {
            // A SecurityException from the query yields null rather than failing construction.
            Log.e(TAG, "getOutgoingServiceCenter SecurityException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return serviceCenter;
    }
}
