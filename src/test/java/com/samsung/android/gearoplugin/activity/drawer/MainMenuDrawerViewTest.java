package com.samsung.android.gearoplugin.activity.drawer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.setting.HMAboutSamsungGear;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home screen's navigation drawer, with two paired watches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class MainMenuDrawerViewTest {
    private static final String OTHER = "00:00:00:00:00:38";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    private MainInfoActivity open() {
        String watch = FakeWatch.attach("Galaxy Watch", "peer-1").address;
        RegistryDbManagerWithProvider registry = new RegistryDbManagerWithProvider();
        for (String id : new String[] {watch, OTHER}) {
            registry.addDeviceRegistryData(new DeviceRegistryData(app.getPackageName(), "Watch " + id, "Watch", id, 1, 1, "SM-R800", 0), app);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("deviceid", watch);
        MainInfoActivity activity = Robolectric.buildActivity(MainInfoActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        return activity;
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** actA-38: the device list shows both watches and "add new device"; the other watch is opened in its plugin. */
    @Test
    public void otherWatchIsSwitchedTo() {
        MainInfoActivity activity = open();
        ListView devices = activity.findViewById(R.id.device_list);
        assertEquals(3, devices.getAdapter().getCount());

        click(devices, 1);

        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(HostManagerApplication.getTuhmPackageName(), other.getPackage());
        assertEquals(OTHER, other.getStringExtra("deviceid"));
        assertEquals(1006, other.getIntExtra("launch_mode", 0));
    }

    /** actA-39: the option list ends with "About", which opens the about screen. */
    @Test
    public void aboutOpensTheAboutScreen() {
        MainInfoActivity activity = open();
        ListView options = activity.findViewById(R.id.options_list);
        DrawerOptionListAdapter.DrawerItem last =
                (DrawerOptionListAdapter.DrawerItem) options.getAdapter().getItem(options.getAdapter().getCount() - 1);
        assertEquals(DrawerOptionListModel.OptionItemType.ABOUT_GALAXY_WEARABLE.getId(), last.getMId());

        click(options, options.getAdapter().getCount() - 1);

        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(HMSecondFragmentActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(HMAboutSamsungGear.class.getName(), about.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
    }
}
