/*
 * Receives SMS broadcasts and hands the body of an incoming data SMS to an authentication Handler.
 * The constructor builds the IntentFilter that a caller registers this receiver with. onReceive
 * acts only on the data SMS action: it takes the first message from the intent and posts its text
 * as message 54, or posts empty message 56 if reading it throws a NullPointerException. Text SMS
 * broadcasts reach an empty branch and are dropped.
 */
package com.samsung.android.esimmanager.subscription.auth.smsotp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.nio.charset.Charset;

public class SmsReceiver extends BroadcastReceiver {

    /**
     * Target for every result this receiver posts; being private and assigned only in the
     * constructor, it is never replaced afterwards.
     */
    private Handler mAuthHandler;
    private IntentFilter mIntentFilter = null;
    private static final String TEXT_SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private static final String DATA_SMS_ACTION = "android.intent.action.DATA_SMS_RECEIVED";
    /**
     * Kept as a string because addDataAuthority takes the port as text.
     */
    private static final String SMS_DEST_PORT = "37273";


    public SmsReceiver(Handler authHandler) {
        SubsLog.d("SmsReceiver");
        mAuthHandler = authHandler;

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(DATA_SMS_ACTION);
        mIntentFilter.addAction(TEXT_SMS_ACTION);
        mIntentFilter.addDataScheme("sms");
        mIntentFilter.addDataAuthority("localhost", SMS_DEST_PORT);
    }

    public IntentFilter getIntentFilter(){
        return mIntentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DATA_SMS_ACTION.equals(intent.getAction())) {
            try {
                readMessageFromSMSIntent(intent);
            } catch (NullPointerException e) {
                // A NullPointerException while reading the message is reported as empty message 56
                // instead of escaping onReceive.
                SubsLog.d("SmsReceiver - OnReceive Fail : " + e.getMessage());
                mAuthHandler.sendEmptyMessage(56);
            }

        } else if (TEXT_SMS_ACTION.equals(intent.getAction())) {
            // text SMS is not handled
        }
    }

    private void readMessageFromSMSIntent(Intent intent) {
        // Telephony.Sms.Intents.getMessagesFromIntent exists from API 19, so on older releases
        // nothing is posted.
        if (Build.VERSION.SDK_INT >= 19) {
            SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            if (messages != null && messages[0] != null) {
                SmsMessage smsMessage = messages[0];

                // The display body can be null when the message carries binary user data; the raw
                // user data bytes are then decoded as UTF-16.
                String body = smsMessage.getDisplayMessageBody();
                if (body == null) {
                    body = new String(smsMessage.getUserData(), Charset.forName("UTF-16"));
                }

                mAuthHandler.obtainMessage(54, body)
                            .sendToTarget();
            }
        }
    }
}
