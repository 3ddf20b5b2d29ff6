package com.samsung.android.gearoplugin.maininfo.customization;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.watchapps.HMWatchAppsFragment;
import com.samsung.android.gearoplugin.activity.widgets.HMWidgetsFragment;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.watchface.presentation.activity.WatchFaceMainActivity;
import com.samsung.android.sdk.accessory.FakeWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The home screen's customization tiles open the watch faces, apps and widgets screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class CustomizationAreaTest {
    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    @Test
    public void tilesOpenTheCustomizationScreens() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        launcher.putExtra("deviceid", FakeWatch.attach("Galaxy Watch", "peer-1").address);
        MainInfoActivity activity = Robolectric.buildActivity(MainInfoActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        while (shadow.getNextStartedActivity() != null) { }

        activity.findViewById(R.id.customization_watchface_layout).performClick();
        assertEquals(WatchFaceMainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.customization_apps_layout).performClick();
        assertScreen(HMWatchAppsFragment.class, shadow.getNextStartedActivity());
        activity.findViewById(R.id.customization_widgets_layout).performClick();
        assertScreen(HMWidgetsFragment.class, shadow.getNextStartedActivity());
    }

    private static void assertScreen(Class<?> fragment, Intent started) {
        assertEquals(HMSecondFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(fragment.getName(), started.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
    }
}
