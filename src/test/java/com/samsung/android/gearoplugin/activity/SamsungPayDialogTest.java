package com.samsung.android.gearoplugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.receiver.GearPayPluginReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The pay plug-in's show-dialog request opens the pay dialog screen, which shows its title and message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class SamsungPayDialogTest {
    @Test
    public void showDialogRequestShowsTheMessage() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(GearPayPluginReceiver.ACTION_SHOW_DIALOG).setPackage(app.getPackageName())
                .putExtra("title", "Samsung Pay").putExtra("msg", "Update needed"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(SamsungPayTransparentDialogActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(GearPayPluginReceiver.ACTION_SHOW_DIALOG, screen.getStringExtra("extra_data"));

        Robolectric.buildActivity(SamsungPayTransparentDialogActivity.class, screen).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), "Update needed"));
    }

    /** OK on the CA update question closes it, so the download check cannot be started again. */
    @Test
    public void updateCaOkClosesTheQuestion() {
        Application app = RuntimeEnvironment.getApplication();
        Intent screen = new Intent(app, SamsungPayTransparentDialogActivity.class)
                .putExtra("extra_data", GearPayPluginReceiver.ACTION_UPDATE_CA);
        Robolectric.buildActivity(SamsungPayTransparentDialogActivity.class, screen).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(com.samsung.android.gearoplugin.R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
