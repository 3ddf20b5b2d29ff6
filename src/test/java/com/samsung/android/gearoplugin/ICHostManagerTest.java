package com.samsung.android.gearoplugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The screens' door to the host manager's IC service answers from the host manager's settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class ICHostManagerTest {
    @Test
    public void queriesReachTheHostManagersService() {
        Application app = RuntimeEnvironment.getApplication();
        String watch = "AA:BB:CC:DD:EE:01";
        PrefUtils.setPreferenceWithFilename(app, watch, "PrefSettings", "number_sync_state", "true");
        // the manifest's host manager service answers the IC action with its binder
        Intent bind = new Intent(HostManager.ACTION_ICHOSTMANAGER).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, HostManager.class), Robolectric.buildService(HostManager.class, bind).get().onBind(bind));

        // unbound at the start (nothing answered the start's binding): the call rebinds
        ICHostManager.getInstance().isNumbersyncOn(watch);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ICHostManager.getInstance().isNumbersyncOn(watch));
    }
}
