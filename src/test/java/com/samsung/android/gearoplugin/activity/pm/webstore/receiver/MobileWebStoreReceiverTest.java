package com.samsung.android.gearoplugin.activity.pm.webstore.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gearoplugin.activity.pm.webstore.MobileWebStoreConfig;
import com.samsung.android.gearoplugin.activity.pm.webstore.activity.WebStoreWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The watch's request for the web store opens the mobile web store page of the app it names. */
@RunWith(RobolectricTestRunner.class)
public class MobileWebStoreReceiverTest {

    @Test
    public void webStoreRequestOpensTheStorePage() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.samsung.android.gearplugin.launch.WEB_STORE").setPackage(app.getPackageName())
                .putExtra("deviceId", "00:00:00:00:00:33").putExtra("appID", "app-7"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(WebStoreWebViewActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("app-7", store.getStringExtra("appID"));
        assertEquals("00:00:00:00:00:33", store.getStringExtra("mBTAddress"));
    }

    /** The store's test mode is on when its marker folder is in the app's own files folder, where a tester puts it. */
    @Test
    public void testModeMarkerIsInTheAppsOwnFolder() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new File(app.getExternalFilesDir(null), "test_web_store").mkdirs());
        assertTrue(new MobileWebStoreConfig(app).isTestMode());
    }
}
