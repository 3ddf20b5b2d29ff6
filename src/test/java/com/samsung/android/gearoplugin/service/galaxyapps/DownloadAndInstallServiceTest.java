package com.samsung.android.gearoplugin.service.galaxyapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.gearoplugin.HostManagerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A Samsung Pay APK download: updating flag while it runs, its status broadcasts, the failed download's end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class DownloadAndInstallServiceTest {
    @Test
    public void unreachableApkEndsFailed() {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> statuses = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getIntExtra(DownloadAndInstallService.EXTRA_STATUS_ID, 0));
            }
        }, new IntentFilter(DownloadAndInstallService.ACTION_INSTALLING_STATUS));
        Intent request = DownloadAndInstallServiceHelper.createDownloadIntent(app, "Samsung Pay", "spay.apk",
                "http://localhost:1/spay.apk", 100, "sig", true, AppType.MP_FULL);

        DownloadAndInstallService service = Robolectric.buildService(DownloadAndInstallService.class, request).create().get();
        assertTrue(DownloadAndInstallServiceHelper.isUpdating(app));
        service.onHandleIntent(request);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(DownloadAndInstallService.STATUS_DOWNLOADING, DownloadAndInstallService.STATUS_FAIL), statuses);
        assertFalse(DownloadAndInstallServiceHelper.isUpdating(app));
        service.onDestroy();
    }
}
