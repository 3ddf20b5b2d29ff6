package com.samsung.android.gearoplugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.hostmanager.service.HostManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The screens' door to the host manager's notification service turns the watch's phone notifications off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class NSHostManagerTest {
    @After
    public void tearDown() {
        // the host's notification managers outlive the test's application
        com.samsung.android.hostmanager.manager.ManagerUtils.destroyNotificationManager("AA:BB:CC:DD:EE:18");
    }

    @Test
    public void notificationForwardingTurnsOff() {
        Application app = RuntimeEnvironment.getApplication();
        String watch = "AA:BB:CC:DD:EE:18";
        Intent bind = new Intent(HostManager.ACTION_NSHOSTMANAGER).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, HostManager.class), Robolectric.buildService(HostManager.class, bind).get().onBind(bind));
        NSHostManager ns = NSHostManager.getInstance();
        // the singleton keeps the binding of the test that made it
        org.robolectric.util.ReflectionHelpers.setField(ns, "mNSHostManagerInterface", null);
        ns.isExistNotificationManager(watch);
        shadowOf(Looper.getMainLooper()).idle();

        ns.createNotificationManager(watch, "Gear");
        for (Looper looper : org.robolectric.shadows.ShadowLooper.getAllLoopers()) { // the manager loads its settings on its thread
            if (looper.getThread().isAlive()) {
                try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
            }
        }
        assertTrue(ns.isExistNotificationManager(watch));
        ns.setNotificationOnOff(watch, true);
        assertTrue(ns.getNotificationSettings(watch).isOn());
        ns.setNotificationOnOff(watch, false);
        assertFalse(ns.getNotificationSettings(watch).isOn());
    }
}
