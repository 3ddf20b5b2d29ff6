package com.samsung.android.gearoplugin.activity.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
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

/** With two paired watches, the home screen's drawer hands "Manage devices" over to the host app (tUHM). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class ManageDevicesTest {
    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    @Test
    public void manageDevicesOpensTheHostApp() {
        Application app = RuntimeEnvironment.getApplication();
        RegistryDbManagerWithProvider registry = new RegistryDbManagerWithProvider();
        for (String id : new String[] {"00:00:00:00:00:35", "00:00:00:00:00:36"}) {
            registry.addDeviceRegistryData(new DeviceRegistryData(app.getPackageName(), "Watch", "Watch", id, 1, 1, "SM-R800", 0), app);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launcher.putExtra("deviceid", FakeWatch.attach("Galaxy Watch", "peer-1").address);
        MainInfoActivity activity = Robolectric.buildActivity(MainInfoActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(activity).getNextStartedActivity() != null) { }

        ListView options = activity.findViewById(R.id.options_list);
        ListAdapter adapter = options.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((DrawerOptionListAdapter.DrawerItem) adapter.getItem(i)).getMId() == DrawerOptionListModel.OptionItemType.MANAGE_DEVICES.getId()) {
                options.performItemClick(adapter.getView(i, null, options), i, i);
            }
        }
        Intent handOver = shadowOf(activity).getNextStartedActivity();
        assertEquals(HostManagerApplication.getTuhmPackageName(), handOver.getPackage());
        assertTrue(handOver.getBooleanExtra("isManageDevice", false));
        assertTrue(handOver.getBooleanExtra("isFromPlugin", false));
    }
}
