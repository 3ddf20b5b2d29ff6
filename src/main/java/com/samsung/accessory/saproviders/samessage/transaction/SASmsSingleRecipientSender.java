/*
 * Sends one stored SMS to a single recipient, optionally on a chosen SIM. sendMessage picks an
 * SmsManager from the SIM slot and platform level, splits the text into parts, updates the stored
 * row's status through SASmsProvider, then passes every part to sendMultipartTextMessage with one
 * sent PendingIntent per part aimed at SASmsReceiver. The status update must match a row before
 * anything is sent, so a missing row aborts the send.
 */
package com.samsung.accessory.saproviders.samessage.transaction;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.providers.SASmsProvider;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyUtils;

import java.util.ArrayList;

public class SASmsSingleRecipientSender extends SASmsMessageSender {
    private static final String TAG = "GM/SmsSingleRecipientSender";
    private String mDest;
    private final boolean mRequestDeliveryReport;
    private Uri mUri;
    private int mSimId;

    /**
     * Leaves mSimId at its default 0, so on a multi-SIM device sends go through the slot-0
     * manager.
     */
    public SASmsSingleRecipientSender(Context context, String dest,
                                      String msgText, long threadId, boolean requestDeliveryReport,
                                      Uri uri) {
        // Passes null for the destination list; the one recipient is kept in mDest instead.
        super(context, null, msgText, threadId);
        mRequestDeliveryReport = requestDeliveryReport;
        mDest = dest;
        mUri = uri;
    }

    public SASmsSingleRecipientSender(Context context, String dest,
            String msgText, long threadId, boolean requestDeliveryReport,
            Uri uri, int simId) {
        super(context, null, msgText, threadId);
        mRequestDeliveryReport = requestDeliveryReport;
        mDest = dest;
        mUri = uri;
        mSimId = simId;
    }

    @Override
    public boolean sendMessage(long token) throws Exception {
        Log.i(TAG, "sendMessage token: " + token);

        // Check for null message body.
        if (mMessageText == null) {
            throw new Exception("Null message body or have multiple destinations.");
        }
        SmsManager smsManager;
        // Only slots 0 and 1 get a per-SIM manager; inside the isOverLollipopDevice branch, API 22
        // and later resolve it through the slot's subscription id, otherwise by slot number.
        if(SAAccessoryConfig.isMultiSimDevice() && (mSimId == 0 || mSimId == 1)) {
            if (SAAccessoryConfig.isOverLollipopDevice()) {
                if(Build.VERSION.SDK_INT >= 22){
                    smsManager = SAAccessoryConfig.getSmsManagerForSubscriptionId(SATelephonyUtils.getSubscriptionId(mContext, mSimId));
                } else {
                    smsManager = SAAccessoryConfig.getSmsManagerGetDefault(mSimId);
                }
            } else {
                smsManager = SAAccessoryConfig.getMultiSimSmsGetDefault(mSimId);
            }
            if (smsManager == null) {
                smsManager = SmsManager.getDefault();
            }
        } else {
            smsManager = SmsManager.getDefault();
        }

        // Splits the text into parts that each fit one SMS; an empty result is treated as an error
        // below.
        ArrayList<String> messages = smsManager.divideMessage(mMessageText);
        // Removes separators from the number, e.g. "555-0100" becomes "5550100".
        mDest = PhoneNumberUtils.stripSeparators(mDest);
        int messageCount = messages.size();

        if (messageCount == 0) {
            throw new Exception("SmsMessageSender.sendMessage: divideMessage returned "
                    + "empty messages. Original message is \"" + mMessageText + "\"");
        }

        // Move the message to the outbox (status 4)
        ContentValues values = new ContentValues(1);
        values.put("status", Integer.valueOf(4));

        SASmsProvider smsProvider = new SASmsProvider(mContext);
        // The first path segment must be a numeric row id: a uri whose path is /17 gives the
        // selection _id=17, while a non-numeric segment throws NumberFormatException before
        // anything is sent.
        int rowCount = smsProvider.update(values, "_id=" + Integer.parseInt(mUri.getPathSegments().get(0)), null);

        if (rowCount == 0) {
            throw new Exception("SmsMessageSender.sendMessage: "
                    + "couldn't move message to outbox: " + mUri);
        }

        Log.d(TAG, "sendMessage mRequestDeliveryReport: " + mRequestDeliveryReport);
        ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>(messageCount);
        ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(messageCount);
        // Both lists hold exactly one entry per part in part order; every delivery entry is null,
        // so no delivery PendingIntent is registered for any part.
        for (int i = 0; i < messageCount; i++) {
            deliveryIntents.add(null);
            // Only the last part carries the flag, e.g. three parts give false, false, true.
            sentIntents.add(getSendPendingIntent((i == messageCount-1)));
        }

        try {
            smsManager.sendMultipartTextMessage(mDest, mServiceCenter, messages, sentIntents, deliveryIntents);
        } catch (Exception e) {
            Log.e(TAG, "SmsMessageSender.sendMessage: caught", e);
            throw new Exception("SmsMessageSender.sendMessage: caught "
                    + e + " from MSimSmsManager.sendTextMessage()");
        }

        log("sendMessage: threadId=" + mThreadId + ", uri=" + mUri + ", msgs.count=" + messageCount);
        return false;
    }

    private PendingIntent getSendPendingIntent(boolean sendNextMsg) {
        Intent intent = new Intent("com.android.mms.transaction.MESSAGE_SENT",
                mUri, mContext, SASmsReceiver.class);
        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        // getBroadcast matches existing PendingIntents by action, data and component but not
        // extras, and flag 0 returns an existing match unchanged; request code 1 keeps the last
        // part's SendNextMsg extra from being absorbed into the shared code-0 intent used by
        // earlier parts.
        int requestCode = 0;
        if (sendNextMsg) {
            intent.putExtra("SendNextMsg", true);
            requestCode = 1;
        }
        Log.d(TAG, "sendIntent: " + intent);
        // From API 31 a mutability flag must be given when creating a PendingIntent; mutable lets
        // the platform fill in the intent when it fires.
        if (Build.VERSION.SDK_INT >= 31) {
            return PendingIntent.getBroadcast(mContext, requestCode, intent,
                    PendingIntent.FLAG_MUTABLE);
        } else {
            return PendingIntent.getBroadcast(mContext, requestCode, intent, 0);
        }
    }

    private void log(String msg) {
        Log.i(TAG, "[SmsSingleRecipientSender] " + msg);
    }
}
