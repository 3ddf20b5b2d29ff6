package com.samsung.android.gearoplugin.activity.wearablesettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.watchapps.HMWatchAppsFragment;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.sdk.accessory.FakeWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** An app's settings row on the watch apps screen opens its settings the way its settings XML asks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class SettingsTypeDecisionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
        HostManagerInterface.getInstance().disconnect(app);
        FakeWatch.reset();
    }

    /** The screens' binding to the host manager's service of this process. */
    static void bindHostManager(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.samsung.android.hostmanager.service.IUHostManager")
                .setPackage(app.getPackageName()), new ComponentName(app, "HostManager"), IUHostManager.getInstance());
        HostManagerInterface.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsOpenAsTheirXmlAsks() {
        String watch = new ConnectedWatch().watch.address;
        bindHostManager(app);
        ClockUtils.initWatchfaceFilePath();
        ManagerUtils.getSetupMgr(watch).writeFileToDeviceDataFolder("wapplist.xml", "<apps>"
                + "<item><AppName>Timer</AppName><PackageName>com.timer</PackageName><ClassName>com.timer.main</ClassName><ImageFileName>timer.png</ImageFileName>"
                + "<SettingFileName>timer_setting.xml</SettingFileName></item>"
                + "<item><AppName>Alarm</AppName><PackageName>com.alarm</PackageName><ClassName>com.alarm.main</ClassName><ImageFileName>alarm.png</ImageFileName>"
                + "<SettingFileName>alarm_setting.xml</SettingFileName></item></apps>");
        HostManagerInterface.getInstance().pushResultFileToHM(watch, "timer_setting.xml", "<AppSetting>"
                + "<MotherPackageName>com.timer</MotherPackageName><MotherActivity>com.timer.Settings</MotherActivity>"
                + "<MotherExtra><Key>from</Key><Value>gear</Value></MotherExtra></AppSetting>");
        HostManagerInterface.getInstance().pushResultFileToHM(watch, "alarm_setting.xml", "<AppSetting><Item/></AppSetting>");
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, HMWatchAppsFragment.class, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView apps = activity.findViewById(R.id.setting_apps_list);
        apps.measure(0, 0);
        apps.layout(0, 0, 1000, 2000);
        ShadowActivity shadow = shadowOf(activity);

        // the app's own settings screen (its "mother" activity)
        apps.getChildAt(0).performClick();
        Intent mother = shadow.getNextStartedActivity();
        assertEquals(new ComponentName("com.timer", "com.timer.Settings"), mother.getComponent());
        assertEquals("gear", mother.getStringExtra("from"));

        // the settings the XML lists, on the settings screen (request 2911)
        apps.getChildAt(1).performClick();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(2911, settings.requestCode);
        assertEquals("Alarm", settings.intent.getStringExtra("AppName"));
    }
}
