package com.samsung.android.hostmanager.sharedlib.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemAlertPermissionTest {
    /** Without the overlay permission the warning is posted with the application's icon, which a phone requires. */
    @Test
    public void theOverlayWarningCarriesTheAppIcon() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(SystemAlertPermission.checkAndRequestPermissionViaNoti(app));

        Notification warning = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertNotEquals(0, app.getApplicationInfo().icon);
        assertEquals(app.getApplicationInfo().icon, warning.getSmallIcon().getResId());
    }
}
