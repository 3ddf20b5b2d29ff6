package com.samsung.android.gearoplugin.esim.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.HMeSIMHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The watch's list of eSIM profiles shows on the mobile plans screen; a profile opens its info screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class MultipleProfileActivityTest {
    private static final String WATCH = "00:00:00:00:00:39";

    @Test
    public void watchProfileOpensItsInfo() {
        Message list = HMeSIMHandler.getInstance().obtainMessage(6125);
        Bundle data = new Bundle();
        data.putString("deviceId", WATCH);
        data.putInt("count", 1);
        data.putString("list", "[{\"profileId\":\"8982\",\"profileName\":\"Plan\",\"providerName\":\"Carrier\","
                + "\"plmn\":\"45005\",\"enabled\":\"true\",\"ppr\":0}]");
        list.setData(data);
        list.sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();

        Activity screen = Robolectric.buildActivity(HMSecondFragmentActivity.class, Navigator.getSecondLvlIntent(
                RuntimeEnvironment.getApplication(), MultipleProfileActivity.class, intent -> intent.putExtra("deviceid", WATCH)))
                .setup().get();
        ListView profiles = screen.findViewById(R.id.profile_list);
        profiles.measure(0, 0);
        profiles.layout(0, 0, 1000, 2000);
        // row 0 is the list's header
        profiles.getChildAt(1).findViewById(R.id.profile_name_layout).performClick();

        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProfileInfoActivity.class.getName(), info.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
        assertEquals("8982", info.getStringExtra("profile_id"));
    }

    @Test
    public void simSelectedOnTheWatchIsKeptAndTheScreenCloses() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.samsung.android.hostmanager.service.IUHostManager")
                .setPackage(app.getPackageName()), new ComponentName(app, "HostManager"), IUHostManager.getInstance());
        HostManagerInterface.getInstance().init(app);
        String prefs = eSIMUtil.getSharedPreferenceFileName(WATCH, "esim_activation");
        HostManagerInterface.getInstance().setPreferenceStringToCe(prefs, "esim_selected_sim_slot", "0");
        Activity screen = Robolectric.buildActivity(HMSecondFragmentActivity.class, Navigator.getSecondLvlIntent(
                app, MultipleProfileActivity.class, intent -> intent.putExtra("deviceid", WATCH)))
                .setup().get();

        IUHostManager.getInstance().sendWearableRequestToAppWithStringData(WATCH, 6109, "1");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1", HostManagerInterface.getInstance().getPreferenceStringFromCe(prefs, "esim_selected_sim_slot"));
        assertTrue(screen.isFinishing());
        HostManagerInterface.getInstance().disconnect(app);
    }
}
