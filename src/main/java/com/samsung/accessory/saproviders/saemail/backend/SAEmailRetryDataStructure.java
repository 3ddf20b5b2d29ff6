/*
 * Holds one pending phone-to-gear payload: its JSON string, sequence id, remaining retry count and
 * due time. It schedules or cancels a one-shot broadcast alarm for that payload. The start and
 * cancel methods build the same intent and request code, so the PendingIntent passed to cancel
 * matches the one that was scheduled. The receiver can tell which payload is due from the "seqId"
 * extra.
 */
package com.samsung.accessory.saproviders.saemail.backend;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class SAEmailRetryDataStructure {


    private static final String TAG = "SAEmailRetryDataStructure";
    String mJsonString;
    long mSeqId;
    // Timer task structure
    long mRetryAt = System.currentTimeMillis();
    static final public String RETRY_ALGORITHM_ACTION =  "RETRY_ALGORITHM_PHONE_TO_GEAR";
    private static final String RETRY_ITEM_SEQ_ID = "seqId";

    private static final int RETRY_SENDING_CHANCES = 3;
    /**
     * Three chances by default; only the four-argument constructor overrides this.
     */
    int mRetryCount = RETRY_SENDING_CHANCES;

    Context context;

    public SAEmailRetryDataStructure(Context context, String jSonString, long seqId, int retry_cnt) {
        // Chains to the three-argument constructor first, then replaces the default count.
        this(context, jSonString, seqId);
        this.mRetryCount = retry_cnt;
    }

    public SAEmailRetryDataStructure(Context context, String jSonString, long seqId) {
        this.context = context;
        this.mJsonString = jSonString;
        this.mSeqId = seqId;
    }

    public void startAlarmService() {

        SAEmailNotiLogs.LogI(TAG, "startAlarmService");

        // Set alarm here.
        Intent intent;
        PendingIntent sender;

        intent = new Intent(RETRY_ALGORITHM_ACTION);
        intent.putExtra(RETRY_ITEM_SEQ_ID, mSeqId);
        // The request code is the sequence id cast to int, which keeps only its low 32 bits.
        // FLAG_ONE_SHOT lets the PendingIntent be sent only once.
        sender = PendingIntent.getBroadcast(context, (int) mSeqId, intent,
                PendingIntent.FLAG_ONE_SHOT |  PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // RTC does not wake the device. If the device sleeps past mRetryAt, the broadcast is
        // delivered when the device next wakes.
        am.set(AlarmManager.RTC, mRetryAt, sender);
    }

    public void cancelAlarm() {
        SAEmailNotiLogs.LogI(TAG, "clear alarm for " + mSeqId);
        Intent intent;
        PendingIntent sender;

        intent = new Intent(RETRY_ALGORITHM_ACTION);
        intent.putExtra(RETRY_ITEM_SEQ_ID, mSeqId);
        // Intent matching ignores extras. What must match the scheduled PendingIntent is the
        // action, the request code and the flags.
        sender = PendingIntent.getBroadcast(context, (int) mSeqId, intent,
                PendingIntent.FLAG_ONE_SHOT |  PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        am.cancel(sender);
    }

    public String getJsonString() {
        return mJsonString;
    }

    public void setJsonString(String jSonString) {
        this.mJsonString = jSonString;
    }

    public long getTimerToRetryAt() {
        return mRetryAt;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public void setTimerToRetryAt(long timerToRetryAt) {
        this.mRetryAt = timerToRetryAt;
    }

    public void setRetryCount(int retry_count) {
        this.mRetryCount = retry_count;
    }

    public long getSeqId() {
        return mSeqId;
    }

    public void setSeqId(long SeqId) {
        this.mSeqId = SeqId;
    }

    }
