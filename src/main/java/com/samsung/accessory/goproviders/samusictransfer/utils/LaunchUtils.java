/*
 * Opens the send screen so that it sits above the transfer main screen. A helper scans running
 * tasks for the main screen on top; if found, only SendActivity is started, otherwise the main
 * screen is started first and SendActivity right after, both with the clear-top, single-top and
 * new-task flags.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.accessory.goproviders.samusictransfer.SendActivity;
import com.samsung.accessory.goproviders.samusictransfer.ui.TransferMainActivity;

import java.util.List;

public class LaunchUtils {

    private static final String TAG = LaunchUtils.class.getSimpleName();

    public static void launchTransferWithSend(final Context context) {
        Intent intent;
        if (hasTransferActivity(context)) {
            intent = new Intent(context, SendActivity.class);
        } else {
            intent = new Intent(context, TransferMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The main screen is started first, so the SendActivity intent built next, started
            // with the same flags, opens above it.
            context.startActivity(intent);
            intent = new Intent(context, SendActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static boolean hasTransferActivity(Context context) {
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top activity of each of at most 10 running tasks is checked, so a main screen
        // buried under another activity counts as absent.
        final List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(10);
        if (list == null) {
            Log.i(TAG, "hasTransferActivity : list is null");
            return result;
        }

        for (ActivityManager.RunningTaskInfo runningTaskInfo : list) {
            if (TransferMainActivity.class.getName().equals(runningTaskInfo.topActivity.getClassName())) {
                result = true;
                break;
            }
        }
        return result;
    }
}
