package com.samsung.android.gearoplugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.activity.notification.NotificationChannelSettingActivity;
import com.samsung.android.gearoplugin.activity.setting.HMAboutSamsungGear;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** Second-level screens host the fragment that Navigator names; the same screen opened again replaces the older one; Home closes them all. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class SecondLevelScreenTest {
    @Test
    public void screensAreStackedAndHomeClosesThemAll() {
        HMSecondFragmentActivity first = ConnectedWatch.open(NotificationChannelSettingActivity.class, null);
        assertTrue(first.getSupportFragmentManager().findFragmentById(com.samsung.android.gearoplugin.R.id.general_layout)
                instanceof NotificationChannelSettingActivity);
        HMSecondFragmentActivity about = ConnectedWatch.open(HMAboutSamsungGear.class, null);
        HMSecondFragmentActivity again = ConnectedWatch.open(NotificationChannelSettingActivity.class, null);
        assertTrue(first.isFinishing());
        assertFalse(about.isFinishing());

        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
        assertTrue(about.isFinishing());
        assertTrue(again.isFinishing());
        assertTrue(shadowOf(again).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.samsung.uhm.action.STEALTH_SHUTDOWN", sent.get(sent.size() - 1).getAction());
    }

    /** A fragment handed to a second-level screen while it is stopped (the host manager bound late) is there when the user returns. */
    @Test
    public void fragmentShownWhileStoppedIsThereOnReturn() {
        ActivityController<HMSecondFragmentActivity> screen = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(RuntimeEnvironment.getApplication(), NotificationChannelSettingActivity.class, null)).setup();
        screen.pause().stop();
        HMAboutSamsungGear about = new HMAboutSamsungGear();
        screen.get().showFragment(about);
        screen.restart().start().resume();
        ConnectedWatch.idle();
        assertSame(about, screen.get().getSupportFragmentManager().findFragmentById(com.samsung.android.gearoplugin.R.id.general_layout));
    }
}
