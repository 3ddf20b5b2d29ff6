/*
 * Drives one progress notification for voice-recorder file transfers, held in a lazily created
 * singleton. Callers go through onInit, then onReady with the file count, then onProgressing for
 * each progress report, and finally onCompleted or onCanceled. setContentText later turns the same
 * notification into a tappable one that names the finished file. Progress is counted in hundredths
 * of a file: mMax is 100 per expected file and mCompletedFileCnt counts finished files, and the
 * bar, the "done/total" text and the percent are all derived from these two. Each update changes
 * one shared NotificationCompat.Builder and reposts it under VOICE_RECORDER_NOTIFICATION_ID.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.R;

public class SAVoiceRecorderNotificationController {
    private static final String TAG = SAVoiceRecorderNotificationController.class.getSimpleName();

    /**
     * Every post and cancel in this class uses this id, so each call replaces or removes the same
     * single notification.
     */
    public static int VOICE_RECORDER_NOTIFICATION_ID = 3001;
    private static int REQUEST_CODE = 117506049;

    /**
     * Created on the first getInstance call and reused after that; the static entry points all
     * work on this one object.
     */
    private static SAVoiceRecorderNotificationController _instance = null;

    private NotificationManager mNotifyManager = null;
    /**
     * Keeps its title, icon, text, ongoing flag and content intent between calls until onInit
     * drops it.
     */
    private NotificationCompat.Builder mBuilder = null;
    /**
     * Counts 100 per expected file; 0 means no transfer is being tracked.
     */
    private int mMax = 0;
    private int mCompletedFileCnt = 0;
    private boolean mIndeterminate = true;

    private SAVoiceRecorderNotificationController() {
    }

    public static SAVoiceRecorderNotificationController getInstance() {
        if (_instance == null) {
            _instance = new SAVoiceRecorderNotificationController();
        }

        return _instance;
    }

    public static void onInit() {
        Log.v(TAG, "onInit()");

        SAVoiceRecorderNotificationController controller = getInstance();
        NotificationManager notifyManager = controller.mNotifyManager;
        // Dropping the builder makes the next getBuilder call create a fresh one, so text and the
        // tap intent from an earlier transfer do not carry over.
        controller.mBuilder = null;

        controller.mMax = 0;
        controller.mCompletedFileCnt = 0;
        controller.mIndeterminate = true;
    }

    public static void onReady(int totalFileCnt) {
        Log.v(TAG, "onReady()");
        // A count below 1 leaves all state as it was, and no ongoing notification is prepared.
        if (totalFileCnt < 1) {
            return;
        }

        SAVoiceRecorderNotificationController controller = getInstance();
        // setFileCount first cancels whatever is shown, such as a finished-file notification, and
        // then resets the counters.
        controller.setFileCount(totalFileCnt);
        controller.getBuilder().setWhen(System.currentTimeMillis());
        // The builder is only prepared here and nothing is posted, so the notification first
        // appears on the first progress report; the null intent makes a tap do nothing while the
        // transfer runs.
        controller.setOnGoingNotif(true);
        controller.getBuilder().setContentIntent(null);
    }

    public static void onProgressing(long progress) {
        Log.v(TAG, "onProgressing()");

        SAVoiceRecorderNotificationController controller = getInstance();
        // addProgress calls onCompleted itself when the last expected file reaches 100.
        controller.addProgress(progress);
        controller.setOnGoingNotif(true);
        controller.getBuilder().setContentIntent(null);
        controller.notifyProgress();
    }

    public static void onCompleted() {
        Log.v(TAG, "onCompleted()");

        SAVoiceRecorderNotificationController controller = getInstance();
        // mMax is read before it is reset, so the summary shows the full amount: with mMax 300 and
        // 3 files done, the texts are "3/3" and "100%".
        controller.setContent(controller.mMax);
        controller.mMax = 0;
        controller.mCompletedFileCnt = 0;
        // A zero max with no indeterminate state removes the bar, and because max is not above 0,
        // setProgress leaves the text just set alone.
        controller.setProgress(0, 0, false);
        controller.setOnGoingNotif(false);
        controller.getBuilder().setWhen(System.currentTimeMillis());
        controller.notifyProgress();
    }

    public static void onCanceled() {
        Log.v(TAG, "onCanceled()");

        SAVoiceRecorderNotificationController controller = getInstance();
        // If no file has finished, the notification is simply removed.
        if (controller.mCompletedFileCnt < 1) {
            try {
                controller.getNotificationManager().cancel(VOICE_RECORDER_NOTIFICATION_ID);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            return;
        }

        // Otherwise the total shrinks to the finished files, so the summary reads as complete: 2
        // of 5 done gives mMax 200, then "2/2" and "100%".
        controller.mMax = 100 * controller.mCompletedFileCnt;

        controller.setContent(controller.mMax);
        controller.mMax = 0;
        controller.mCompletedFileCnt = 0;
        controller.setProgress(0, 0, false);
        controller.setOnGoingNotif(false);
        controller.getBuilder().setWhen(System.currentTimeMillis());
        controller.notifyProgress();
    }

    private NotificationManager getNotificationManager() {
        if (mNotifyManager == null) {
            mNotifyManager = (NotificationManager) GoProviderApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return mNotifyManager;
    }

    /**
     * The title resource takes effect only when the builder is first created.
     */
    private NotificationCompat.Builder getBuilder() {
        getBuilder(R.string.voicerecorder_setting_app_name);
        return mBuilder;
    }

    private NotificationCompat.Builder getBuilder(int textId) {
        if (mBuilder == null) {
            Context appContext = GoProviderApplication.getAppContext();
            String contentTitle = appContext.getString(textId);
            mBuilder = new NotificationCompat.Builder(appContext);

            mBuilder.setSmallIcon(R.drawable.b_home_screen_voice_memo_90x90);
            mBuilder.setContentTitle(contentTitle);
            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(null);
            mBuilder.setOnlyAlertOnce(true);
            // From API 26 a notification needs a channel id to be shown.
            if (Build.VERSION.SDK_INT >= 26 && mBuilder != null) {
                mBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
            }
        }

        return mBuilder;
    }

    /**
     * The value uses the same hundredths as mMax. With mMax 300, 1 file done and value 150, it
     * gives "1/3" and 150 * 100 / 300 = 50, so "50%"; the int cast truncates any fraction. When
     * mMax is 0 it shows "100%" and "n/n" with the done count.
     */
    private void setContent(int value) {
        StringBuilder text = new StringBuilder();
        StringBuilder progress = new StringBuilder();

        if (mMax > 0) {
            int fileCnt = mMax / 100;
            progress.append(String.valueOf(mCompletedFileCnt)).append("/").append(fileCnt);

            float progressVal = value * 100.0f / mMax;
            int progressInt = (int)progressVal;
            text.append(progressInt).append("%");
        } else {
            text.append(100).append("%");
            progress.append(String.valueOf(mCompletedFileCnt)).append("/").append(mCompletedFileCnt);
        }

        // The count string is the first argument, which the two-string overload puts in the
        // content text; the percentage goes to content info.
        setContent(progress.toString(), text.toString());
    }

    /**
     * The first argument becomes the content text and the second the content info.
     */
    private void setContent(String text, String progress) {
        try {
            getBuilder().setContentText(text);
            getBuilder().setContentInfo(progress);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void notifyProgress() {
        try {
            getNotificationManager().notify(VOICE_RECORDER_NOTIFICATION_ID, getBuilder().build());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void setProgress(int max, int progress, boolean indeterminate) {
        try {
            getBuilder().setProgress(max, progress, indeterminate);
            // The text is refreshed only for a positive max, so clearing the bar with max 0 keeps
            // the final summary text.
            if (max > 0) {
                setContent(progress);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void setFileCount(int max) {
        try {
            getNotificationManager().cancel(VOICE_RECORDER_NOTIFICATION_ID);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        mMax = 100 * max;
        mCompletedFileCnt = 0;
        mIndeterminate = true;
    }

    /**
     * The value is the percent of the current file, 0 to 100, and values of 100 or more mark that
     * file as done.
     */
    private void addProgress(long value) {
        int total = 0;

        // Start of the current file in hundredths; total is that start plus the file's own
        // percent.
        long progress = 100L * mCompletedFileCnt;
        total = (int) (progress + value);
        if (value >= 100) {
            mCompletedFileCnt++;
            progress = 100L * mCompletedFileCnt;
        }
        Log.v(TAG, "max[" + mMax + "], completed[" + mCompletedFileCnt + "], addProgress[" + value + "], total[" + total + "]");

        mIndeterminate = false;
        // Example: mMax 300, 2 done, value 100 gives total 300, then 3 done and progress 300 equal
        // to mMax, so onCompleted runs. If more files finish than expected, progress passes mMax
        // and mMax grows by one file: 4 done against mMax 300 gives mMax 400.
        if (progress < mMax) {
            setProgress(mMax, total, false);
        } else if (progress > mMax) {
            mMax += 100;
            setProgress(mMax, total, false);
        } else {
            onCompleted();
        }
    }

    private void setOnGoingNotif(boolean onGoingNotif) {
        try {
            getBuilder().setOngoing(onGoingNotif);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the finished file, which opens it when tapped. A path without '/' is used whole, since lastIndexOf returns -1. A null path is caught as
     * NullPointerException, after the cancel has already run.
     */
    public static void setContentText(Context ctx, String filePath) {
        Log.v(TAG, "setContentText()");

        SAVoiceRecorderNotificationController controller = getInstance();
        // Cancelling first makes the later notify post the notification anew instead of updating
        // the progress one in place.
        controller.getNotificationManager().cancel(VOICE_RECORDER_NOTIFICATION_ID);
        try {
            String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);

            controller.getBuilder().setContentText(fileName);
            controller.getBuilder().setOngoing(false);
            // Clearing the info removes the percentage left over from progress updates.
            controller.getBuilder().setContentInfo(null);

            // A tap broadcasts this action to
            // SAVoiceRecorderSAPServiceConnectionBroadcastReceiver, which passes it on to
            // SAVoiceRecorderProviderImpl.
            Intent intent = new Intent("com.sec.android.app.voicerecorderprovider4h.start.voicerecorder");
            intent.setPackage(ctx.getPackageName());
            intent.setClass(ctx, SAVoiceRecorderSAPServiceConnectionBroadcastReceiver.class);

            PendingIntent pendingIntent = null;
            // From API 31 a pending intent must state its mutability, so FLAG_MUTABLE is given
            // there and 0 on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getBroadcast(ctx, REQUEST_CODE, intent, PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(ctx, REQUEST_CODE, intent, 0);
            }

            controller.getBuilder().setContentIntent(pendingIntent);

            if (Build.VERSION.SDK_INT >= 26 && controller.getBuilder() != null) {
                controller.getBuilder().setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
            }
            // The path is saved before posting, while the notification text keeps only the name
            // after the last '/'.
            SAVoiceRecorderVRUtils.saveNotificationFilePath(filePath);
            controller.notifyProgress();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
