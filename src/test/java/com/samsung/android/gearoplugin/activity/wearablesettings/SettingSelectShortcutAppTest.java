package com.samsung.android.gearoplugin.activity.wearablesettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.manager.ManagerUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The shortcut app picker, opened as the face customizing screen opens it (request 2912), returns the chosen app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class SettingSelectShortcutAppTest {
    private static final String WATCH = "00:00:00:00:00:34";

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
    }

    /** The shortcut app picker of the face's top shortcut (now Alarm), for a watch whose app list is this XML. */
    private static HMSecondFragmentActivity openPicker(String apps) {
        HostManagerUtils.setCurrentDeviceID(WATCH);
        ManagerUtils.getSetupMgr(WATCH).writeFileToDeviceDataFolder("wapplist.xml", apps);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HMSecondFragmentActivity.class)
                .putExtra("class", SettingSelectShortcutApp.class.getName())
                .putExtra("currentShortcutAppClassName", "com.alarm.main").putExtra("location", "top");
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void chosenAppGoesBackToTheFace() {
        HMSecondFragmentActivity activity = openPicker("<apps>"
                + "<item><AppName>Timer</AppName><PackageName>com.timer</PackageName><ClassName>com.timer.main</ClassName></item>"
                + "<item><AppName>Alarm</AppName><PackageName>com.alarm</PackageName><ClassName>com.alarm.main</ClassName></item></apps>");
        ListView list = activity.findViewById(R.id.setting_select_shortcut_app_listview);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        list.getChildAt(1).findViewById(R.id.settings_listview_item_layout).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(8, shadow.getResultCode());
        assertEquals("com.timer.main", shadow.getResultIntent().getStringExtra("className"));
        assertEquals("Timer", shadow.getResultIntent().getStringExtra("chosenApp"));
        assertEquals("top", shadow.getResultIntent().getStringExtra("location"));
    }

    @Test
    public void appsTheWatchDoesNotDisplayAreNotOffered() {
        HMSecondFragmentActivity activity = openPicker("<apps>"
                + "<item><AppName>Timer</AppName><PackageName>com.timer</PackageName><ClassName>com.timer.main</ClassName></item>"
                + "<item><AppName>Backup</AppName><PackageName>com.backup</PackageName><ClassName>com.backup.main</ClassName><NoDisplay>true</NoDisplay></item>"
                + "<item><AppName>Setup</AppName><PackageName>com.setup</PackageName><ClassName>com.setup.main</ClassName><NoDisplay>true</NoDisplay></item>"
                + "<item><AppName>Alarm</AppName><PackageName>com.alarm</PackageName><ClassName>com.alarm.main</ClassName></item></apps>");
        ListView list = activity.findViewById(R.id.setting_select_shortcut_app_listview);

        assertEquals(2, list.getAdapter().getCount());
    }
}
