package com.samsung.android.gearoplugin.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.sdk.accessory.FakeWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The set-up wizard's connect step copies the legacy system settings into the plug-in's settings once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class SettingsDBRestoreUtilTest {
    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    @Test
    public void connectStepCopiesLegacySettings() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        android.provider.Settings.System.putString(resolver, "connected_wearable", "Galaxy Watch");
        android.provider.Settings.System.putInt(resolver, "safety_enable", 1);
        android.provider.Settings.System.putLong(resolver, "sms_deliveryReport_lastid", 5000000000L);
        android.provider.Settings.System.putInt(resolver, "wmanager_eula_agree", 1);

        FakeWatch watch = FakeWatch.attach("Galaxy Watch", "peer-1");
        WearableDeviceFactory.getInstance().onDisconnected(watch.address); // not yet connected, whatever an earlier test left
        Intent intent = new Intent(app, HMLaunchActivity.class).putExtra("deviceid", watch.address);
        Robolectric.buildActivity(HMLaunchActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Galaxy Watch", Settings.System.getString(app, "connected_wearable", null));
        assertEquals(1, Settings.System.getInt(app, "safety_enable", -1));
        assertEquals("5000000000", Settings.System.getString(app, "sms_deliveryReport_lastid", null));
        assertEquals(1, Settings.System.getInt(app, "wmanager_eula_agree", -1));
        assertEquals(1, Settings.System.getInt(app, "isDBRestored", -1));
        assertEquals(1, Settings.System.getInt(app, "isDBRestoredUnderMOS", -1));
    }
}
