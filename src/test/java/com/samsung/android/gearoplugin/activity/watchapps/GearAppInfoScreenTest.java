package com.samsung.android.gearoplugin.activity.watchapps;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.manager.ManagerUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The info screen of a watch app, opened as the battery screen opens it: the app's version and battery share. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class GearAppInfoScreenTest {
    private static final String WATCH = "00:00:00:00:00:34";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void showsTheWatchAppsVersionAndBatteryShare() {
        HostManagerUtils.setCurrentDeviceID(WATCH);
        ManagerUtils.getSetupMgr(WATCH).writeFileToDeviceDataFolder("wapplist.xml", "<apps><item><AppName>Timer</AppName>"
                + "<PackageName>com.timer</PackageName><ClassName>com.timer.main</ClassName><Version>1.2.0</Version></item></apps>");

        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, HMGearAppInfo.class, intent -> {
                    intent.putExtra("packagename", "com.timer");
                    intent.putExtra("BatteryRatio", 7);
                })).setup().get();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        StringBuilder shown = new StringBuilder();
        texts(activity.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.toString().contains("Version 1.2.0"));
        assertTrue(shown.toString(), shown.toString().contains("7% of battery used"));
    }
}
