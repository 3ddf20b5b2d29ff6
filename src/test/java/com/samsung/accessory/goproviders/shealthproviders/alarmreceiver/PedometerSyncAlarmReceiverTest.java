package com.samsung.accessory.goproviders.shealthproviders.alarmreceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.shealthproviders.device.DeviceStatusMonitorInternal;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.wearableconnection.HealthSAgent;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.uhm.framework.appregistry.BaseContentProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PedometerSyncAlarmReceiverTest {
    @After
    public void tearDown() {
        FakeWatch.reset();
        GearTypeFinder.getInstance().resetConnectedGearType();
    }

    @Test
    public void timerAsksSHealthToSyncTheConnectedWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), "wmanager_connected", "1");
        // S Health is installed with this app's signature.
        Signature signature = new Signature("0102");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {signature};
        PackageInfo sHealth = new PackageInfo();
        sHealth.packageName = "com.sec.android.app.shealth";
        sHealth.signatures = new Signature[] {signature};
        sHealth.versionCode = 5000000;
        shadowOf(app.getPackageManager()).installPackage(sHealth);
        // The host manager's registry holds the connected watch.
        ContentValues device = new ContentValues();
        device.put("bt_id", "00:00:00:00:00:01");
        device.put("package_name", "com.samsung.android.gearnplugin");
        device.put("device_name", "Gear Fit2");
        device.put("device_fixed_name", "Gear Fit2");
        device.put("connected", 2);
        app.getContentResolver().insert(BaseContentProvider.DEVICE_CONTENT_URI, device);
        FakeWatch.attach("Gear Fit2", "peer-1");
        GoProviderApplication.init(app);
        // the monitor's singleton keeps the watch list read in an earlier test (DeviceStatusMonitorInternalTest's Gear S3)
        org.robolectric.util.ReflectionHelpers.setStaticField(DeviceStatusMonitorInternal.class, "mInstance",
                org.robolectric.util.ReflectionHelpers.callConstructor(DeviceStatusMonitorInternal.class));
        SAAgentV2.requestAgent(app, HealthSAgent.class.getName(), null);
        GearTypeFinder.getInstance().resetConnectedGearType();
        for (int i = 0; i < 100 && GearTypeFinder.getInstance().getWearableType() == -1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        new PedometerSyncAlarmReceiver().onReceive(app,
                new Intent("com.samsung.accessory.goproviders.sapedometersetting.intent.pedoAlarm"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> "com.samsung.android.shealth.GEAR_START_SERVICE".equals(sent.getAction())).findFirst().get();
        assertEquals("com.sec.android.app.shealth", request.getPackage());
        assertEquals(10035, request.getIntExtra("DEVICETYPE", 0));
    }
}
