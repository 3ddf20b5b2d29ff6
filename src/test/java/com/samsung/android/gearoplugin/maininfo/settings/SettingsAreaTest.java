package com.samsung.android.gearoplugin.maininfo.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.findwearable.HMFindMyWearableActivity;
import com.samsung.android.gearoplugin.activity.tutorial.HMTipsFragment;
import com.samsung.android.gearoplugin.fragment.settings.SettingsListFragment;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.sdk.accessory.FakeWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The home screen's settings tiles open watch settings, find my watch, tips and the Galaxy Store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class SettingsAreaTest {
    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    @Test
    public void tilesOpenTheirScreens() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        launcher.putExtra("deviceid", FakeWatch.attach("Galaxy Watch", "peer-1").address);
        MainInfoActivity activity = Robolectric.buildActivity(MainInfoActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        while (shadow.getNextStartedActivity() != null) { }
        RecyclerView tiles = activity.findViewById(R.id.settings_recycler_view);
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1000, 2000);

        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertScreen(SettingsListFragment.class, shadow.getNextStartedActivity());
        tiles.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertScreen(HMFindMyWearableActivity.class, shadow.getNextStartedActivity());
        tiles.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertScreen(HMTipsFragment.class, shadow.getNextStartedActivity());
        tiles.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent store = shadow.getNextStartedActivity();
        assertEquals("com.sec.android.app.samsungapps", store.getPackage());
        assertEquals(5, store.getIntExtra("type", -1));
    }

    private static void assertScreen(Class<?> fragment, Intent started) {
        assertEquals(HMSecondFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(fragment.getName(), started.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
    }
}
