package com.samsung.accessory.goproviders.shealthproviders.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.shealthproviders.wearableconnection.HealthSAgent;
import com.samsung.accessory.goproviders.shealthproviders.wearableconnection.HealthSAgentManager;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.healthconnectivity.FakeSamsungHealth;
import com.samsung.android.uhm.framework.appregistry.BaseContentProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceStatusMonitorInternalTest {
    @After
    public void tearDown() {
        FakeSamsungHealth.reset();
        FakeWatch.reset();
    }

    /** Installs Samsung Health (version 5.8) and starts its stand-in. */
    private static void startSamsungHealth(Application app) {
        PackageInfo health = new PackageInfo();
        health.packageName = "com.sec.android.app.shealth";
        health.versionCode = 5800000;
        shadowOf(app.getPackageManager()).installPackage(health);
        FakeSamsungHealth.start();
    }

    /**
     * A registered watch connects over the accessory link; Samsung Health, asking the manager,
     * learns that it is registered and connected.
     */
    @Test
    public void watchConnectionAndRegistrationReachSamsungHealth() {
        Application app = RuntimeEnvironment.getApplication();
        startSamsungHealth(app);
        ContentValues watchRow = new ContentValues();
        watchRow.put("bt_id", "00:00:00:00:06:06");
        watchRow.put("package_name", app.getPackageName());
        watchRow.put("device_name", "Gear S3 (0606)");
        watchRow.put("device_fixed_name", "Gear S3 (0606)");
        watchRow.put("connected", 2);
        app.getContentResolver().insert(BaseContentProvider.DEVICE_CONTENT_URI, watchRow);

        FakeWatch watch = FakeWatch.attach("Gear S3", "peer-6");
        watch.address = "00:00:00:00:06:06";
        GoProviderApplication.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        SAAgentV2.requestAgent(app, HealthSAgent.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 agent) {
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent("com.samsung.android.sdk.healthconnectivity.REQUEST_MANAGER_CAPABILITY").setPackage(app.getPackageName()));
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(FakeSamsungHealth.deviceStates.toString(), FakeSamsungHealth.deviceStates.contains("register 00:00:00:00:06:06 Gear S3 12"));
        assertTrue(FakeSamsungHealth.deviceStates.toString(), FakeSamsungHealth.deviceStates.contains("connection 00:00:00:00:06:06 2 0"));
    }

    /**
     * Two watches get registered while the manager runs, then the agent finds one of them: Samsung Health
     * learns that both are registered and that the one is connected.
     */
    @Test
    public void twoNewWatchesBothReachSamsungHealth() {
        Application app = RuntimeEnvironment.getApplication();
        startSamsungHealth(app);
        GoProviderApplication.init(app);
        shadowOf(Looper.getMainLooper()).idle();

        for (String id : new String[] {"07:07", "08:08"}) {
            ContentValues watchRow = new ContentValues();
            watchRow.put("bt_id", "00:00:00:00:" + id);
            watchRow.put("package_name", app.getPackageName());
            watchRow.put("device_name", "Gear S3 (" + id + ")");
            watchRow.put("device_fixed_name", "Gear S3 (" + id + ")");
            watchRow.put("connected", id.equals("07:07") ? 2 : 1);
            app.getContentResolver().insert(BaseContentProvider.DEVICE_CONTENT_URI, watchRow);
        }
        shadowOf(Looper.getMainLooper()).idle();
        FakeWatch watch = FakeWatch.attach("Gear S3", "peer-7");
        watch.address = "00:00:00:00:07:07";
        HealthSAgentManager.getInstance().requestAgent();
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(FakeSamsungHealth.deviceStates.toString(), FakeSamsungHealth.deviceStates.contains("register 00:00:00:00:07:07 Gear S3 12"));
        assertTrue(FakeSamsungHealth.deviceStates.toString(), FakeSamsungHealth.deviceStates.contains("register 00:00:00:00:08:08 Gear S3 12"));
        assertTrue(FakeSamsungHealth.deviceStates.toString(), FakeSamsungHealth.deviceStates.contains("connection 00:00:00:00:07:07 2 0"));
    }
}
