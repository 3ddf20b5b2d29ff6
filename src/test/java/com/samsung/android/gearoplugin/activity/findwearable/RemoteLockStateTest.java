package com.samsung.android.gearoplugin.activity.findwearable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.CompoundButton;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.status.StatusUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The watch's answer to a remote lock (4034 "success") is kept as its lock state, which the lock screens read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class RemoteLockStateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ConnectedWatch mWatch;
    private org.robolectric.android.controller.ActivityController<HMSecondFragmentActivity> mScreen;

    @Before
    public void setUp() {
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, "HostManager"), IUHostManager.getInstance());
        mWatch = new ConnectedWatch();
    }

    @After
    public void tearDown() {
        if (mScreen != null) {
            mScreen.pause().stop().destroy(); // it stops taking the watch's answers
        }
        mWatch.close();
    }

    @Test
    public void lockAnswerKeptAsTheWatchsLockState() throws Exception {
        StatusUtils.changeWearableDeviceFeature(mWatch.watch.address, "support.fmg.remoteunlock", true);
        mScreen = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, HMLockGearFromFMG.class, null)).setup();
        Activity screen = mScreen.get();
        ConnectedWatch.idle();
        screen.findViewById(R.id.switch_container).performClick();
        ConnectedWatch.idle();
        mWatch.sent();

        mWatch.send(new JSONObject().put("msgId", "mgr_json_data_to_app").put("requestid", 4034).put("data", "success").toString());
        assertEquals("gearLock", HostManagerInterface.getInstance().getPreferenceWithFilename(mWatch.watch.address, "screenlock", "screenlock_key"));
        assertTrue(((CompoundButton) screen.findViewById(R.id.switch_btn)).isChecked());
    }
}
