package com.samsung.android.gearoplugin.activity.connection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.uhm.framework.appregistry.SettingsDBProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The auto switch screen, as the drawer opens it, stores the master switch in the host app's settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class AutoSwitchSettingScreenTest {
    @Test
    public void masterSwitchIsStored() {
        Activity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, Navigator.getSecondLvlIntent(
                RuntimeEnvironment.getApplication(), AutoSwitchSettingActivity.class, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.switch_container).performClick();
        assertEquals("true", SettingsDBProvider.Helper.getString(activity.getContentResolver(), "auto_switch", "false"));
        activity.findViewById(R.id.switch_container).performClick();
        assertEquals("false", SettingsDBProvider.Helper.getString(activity.getContentResolver(), "auto_switch", "true"));
    }
}
