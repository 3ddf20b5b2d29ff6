package com.samsung.android.gearoplugin.commonui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The unknown-source install question answers the host manager with the user's choice.
 * The shared dialog (CommonDialog) that it shows carries the choice through its buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class UnknownSourceInstallDialogTest {
    @Test
    public void confirmedInstallIsBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        Intent ask = new Intent(app, UnknownSourceInstallDialog.class)
                .putExtra(UnknownSourceInstallDialog.H_PACKAGE_NAME, "com.example.watchapp")
                .putExtra(UnknownSourceInstallDialog.DEVICE_ID, "00:00:00:00:00:30");
        assertEquals(UnknownSourceInstallDialog.class.getName(), app.getPackageManager().resolveActivity(ask, 0).activityInfo.name);
        ActivityController<UnknownSourceInstallDialog> controller = Robolectric.buildActivity(UnknownSourceInstallDialog.class, ask).setup();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent result = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.samsung.android.hostmanager.UNKNOWN_SOURCE_RESULT", result.getAction());
        assertEquals("com.example.watchapp", result.getStringExtra("h_packageName"));
        assertEquals(1, result.getIntExtra("result", -1));
        assertTrue(controller.get().isFinishing());
    }
}
