package com.samsung.android.gearoplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.sdk.accessory.FakeWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The program starts as Android starts it and its launcher opens the watch's home screen, which asks a new install to agree to the privacy notice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class HostManagerApplicationTest {
    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    @Test
    public void startsTheModulesAndOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // onCreate ran in the main process: the plug-in's and the host manager's contexts are set
        assertTrue(app instanceof HostManagerApplication);
        assertSame(app, HostManagerApplication.getAppContext());
        assertSame(app, HMApplication.getAppContext());

        // the manifest's launcher, opened as the host app opens it (the watch's address as "deviceid")
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainInfoActivity.class.getName(), launcher.getComponent().getClassName());
        FakeWatch watch = FakeWatch.attach("Galaxy Watch", "peer-1");
        launcher.putExtra("deviceid", watch.address);
        ActivityController<MainInfoActivity> controller = Robolectric.buildActivity(MainInfoActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();

        MainInfoActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        TextView title = activity.findViewById(R.id.main_info_model_name);
        assertTrue(title.isShown());

        // a new install asks to agree to the privacy notice (a US phone's notice); the agreed version is the one its text names
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CustomDialog) {
                dialog.findViewById(R.id.btn_ok).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(" P03.03.02", HostManagerUtils.getPrivacyNoticeVersionSaved(app));
        controller.pause().stop().destroy();
    }
}
