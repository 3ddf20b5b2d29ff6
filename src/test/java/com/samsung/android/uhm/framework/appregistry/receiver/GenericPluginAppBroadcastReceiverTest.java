package com.samsung.android.uhm.framework.appregistry.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host app's package-information request, sent as a broadcast, is answered with this app's name. */
@RunWith(RobolectricTestRunner.class)
public class GenericPluginAppBroadcastReceiverTest {
    @Test
    public void answersThePackageInformationRequest() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.samsung.uhm.request.package.information"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent answer = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.samsung.uhm.send.package.information".equals(sent.getAction())) {
                answer = sent;
            }
        }
        assertNotNull(answer);
        assertEquals(app.getPackageName(), answer.getStringExtra("package_name"));
        assertEquals(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString(),
                answer.getStringExtra("application_name"));
    }
}
