package com.samsung.android.uhm.framework.appregistry.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** The system's data-cleared broadcast of the host manager makes this app remove its own recent task. */
@RunWith(RobolectricTestRunner.class)
public class DataClearAppBroadcastReceiverTest {

    /** Removal attempts: the hidden removeTask is absent from android-all, so ReflectUtil logs each attempt. */
    private static long removeTaskCalls() {
        return ShadowLog.getLogsForTag("ReflectUtil").stream()
                .filter(item -> item.msg.matches("no method (removeTask|semRemoveTask)")).count();
    }

    /**
     * As the system does: resolves the manifest receivers of the intent and calls each. (Robolectric's sendBroadcast
     * registers manifest receivers by action only, so it never matches an intent that carries package: data.)
     */
    private static void deliver(Application app, Intent intent) throws Exception {
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app, intent);
        }
    }

    /** Another package's data-cleared broadcast leaves the tasks alone; the host manager's removes ours. */
    @Test
    public void hostManagersDataClearedRemovesOwnTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RecentTaskInfo other = new ActivityManager.RecentTaskInfo();
        other.baseIntent = new Intent().setComponent(new ComponentName("com.example.other", "com.example.other.Main"));
        ActivityManager.RecentTaskInfo own = new ActivityManager.RecentTaskInfo();
        own.baseIntent = new Intent().setComponent(new ComponentName(app.getPackageName(), "Main"));
        own.persistentId = 7;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(Arrays.asList(other, own));

        deliver(app, new Intent(Intent.ACTION_PACKAGE_DATA_CLEARED, Uri.parse("package:com.example.other")));
        assertEquals(0, removeTaskCalls());

        deliver(app, new Intent(Intent.ACTION_PACKAGE_DATA_CLEARED, Uri.parse("package:com.samsung.android.hostmanager")));
        assertEquals(1, removeTaskCalls());
    }
}
