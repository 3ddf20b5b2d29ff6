package com.samsung.android.gearoplugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.hostmanager.service.HostManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** GPO-18: the screens' door to the host manager's notification service turns the watch's phone notifications off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class NSHostManagerTest {
    @Test
    public void notificationForwardingTurnsOff() {
        Application app = RuntimeEnvironment.getApplication();
        String watch = "AA:BB:CC:DD:EE:18";
        Intent bind = new Intent(HostManager.ACTION_NSHOSTMANAGER).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, HostManager.class), Robolectric.buildService(HostManager.class, bind).get().onBind(bind));
        NSHostManager ns = NSHostManager.getInstance();
        ns.isExistNotificationManager(watch);
        shadowOf(Looper.getMainLooper()).idle();

        ns.createNotificationManager(watch, "Gear");
        assertTrue(ns.isExistNotificationManager(watch));
        ns.setNotificationOnOff(watch, true);
        assertTrue(ns.getNotificationSettings(watch).isOn());
        ns.setNotificationOnOff(watch, false);
        assertFalse(ns.getNotificationSettings(watch).isOn());
    }
}
