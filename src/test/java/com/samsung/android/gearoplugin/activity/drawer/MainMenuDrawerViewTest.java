package com.samsung.android.gearoplugin.activity.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.ConnectionUtil;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.setting.HMAboutSamsungGear;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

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
        return open(1);
    }

    private MainInfoActivity open(int connected) {
        String watch = FakeWatch.attach("Galaxy Watch", "peer-1").address;
        RegistryDbManagerWithProvider registry = new RegistryDbManagerWithProvider();
        for (String id : new String[] {watch, OTHER}) {
            registry.addDeviceRegistryData(new DeviceRegistryData(app.getPackageName(), "Watch " + id, "Watch", id, 1, connected, "SM-R800", 0), app);
        }
        app.getSharedPreferences("pref_device_status", 0).edit()
                .putString(watch, "{\"battery_level\":\"50%\",\"last_time\":" + System.currentTimeMillis() + "}").commit();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("deviceid", watch);
        MainInfoActivity activity = Robolectric.buildActivity(MainInfoActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        return activity;
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The device list shows both watches and "add new device"; the other watch is opened in its plugin. */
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

    /**
     * With both watches connected, a fresh cached level of this watch does not stop the
     * battery request for the other watch, whose level the drawer's panel shows (a value set for one
     * device must not end the scan of the others).
     */
    @Test
    public void otherConnectedWatchIsAskedForItsBattery() {
        open(DrawerDeviceListPresenter.BT_CONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        boolean asked = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            asked |= "com.samsung.android.watchmanager.ACTION_PLUGIN_REQUEST".equals(sent.getAction())
                    && OTHER.equals(sent.getStringExtra(DrawerDeviceListPresenter.EXTRA_DEVICE_ADDRESS));
        }
        assertTrue(asked);
    }

    /** With both watches connected and no level cached, both watches are asked and both answers are kept. */
    @Test
    public void bothConnectedWatchesAnswerTheirBattery() {
        open(DrawerDeviceListPresenter.BT_CONNECTED);
        app.getSharedPreferences("pref_device_status", 0).edit().clear().commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        List<String> asked = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.samsung.android.watchmanager.ACTION_PLUGIN_REQUEST".equals(sent.getAction())) {
                asked.add(sent.getStringExtra(DrawerDeviceListPresenter.EXTRA_DEVICE_ADDRESS));
            }
        }
        assertEquals(2, asked.size());
        for (String id : asked) {
            app.sendBroadcast(new Intent("com.samsung.android.watchmanager.ACTION_PLUGIN_RESPONSE")
                    .putExtra(DrawerDeviceListPresenter.EXTRA_REQUEST_ACTION, DrawerDeviceListPresenter.ACTION_BATTERY_LEVEL)
                    .putExtra(DrawerDeviceListPresenter.EXTRA_DEVICE_ADDRESS, id)
                    .putExtra(DrawerDeviceListPresenter.EXTRA_RESULT, DrawerDeviceListPresenter.RESULT_SUCCESS)
                    .putExtra(DrawerDeviceListPresenter.EXTRA_DATA, "80"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (String id : asked) {
            assertTrue(id, app.getSharedPreferences("pref_device_status", 0).contains(id));
        }
    }

    /** With the watch connected, the option list starts with "Disconnect", which disconnects the watch. */
    @Test
    public void disconnectRowDisconnectsTheWatch() {
        String watch = FakeWatch.attach("Galaxy Watch", "peer-1").address;
        new RegistryDbManagerWithProvider().addDeviceRegistryData(
                new DeviceRegistryData(app.getPackageName(), "Watch", "Watch", watch, 1, 1, "SM-R800", 0), app);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(watch)));
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, "HostManager"), IUHostManager.getInstance());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("deviceid", watch).putExtra("launch_mode", 1003); // the launch that connects the watch
        ActivityController<MainInfoActivity> screen = Robolectric.buildActivity(MainInfoActivity.class, launch).setup();
        try {
            ConnectedWatch.idle();
            assertTrue(HostManagerInterface.getInstance().isConnected(watch));
            launch.removeExtra("launch_mode");
            MainInfoActivity again = Robolectric.buildActivity(MainInfoActivity.class, launch).setup().get();
            again.findViewById(R.id.navigation_icon_view).performClick(); // the drawer, opened as the user opens it
            ListView options = again.findViewById(R.id.options_list);
            DrawerOptionListAdapter.DrawerItem first = (DrawerOptionListAdapter.DrawerItem) options.getAdapter().getItem(0);
            assertEquals(app.getString(R.string.popupmenu_disconnect), first.getMDesc());

            click(options, 0);
            ConnectedWatch.idle();
            assertFalse(HostManagerInterface.getInstance().isConnected(watch));
        } finally {
            screen.destroy();
            HostManagerInterface.getInstance().disconnect(app);
        }
    }

    /**
     * The watch drops its link; the home screen hears of it and the first row reads "Connect", which connects
     * it again.
     */
    @Test
    public void connectRowConnectsTheWatchAfterItDrops() {
        ConnectedWatch watch = new ConnectedWatch();
        String id = watch.watch.address;
        new RegistryDbManagerWithProvider().addDeviceRegistryData(
                new DeviceRegistryData(app.getPackageName(), "Watch", "Watch", id, 1, 1, "SM-R800", 0), app);
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, "HostManager"), IUHostManager.getInstance());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("deviceid", id);
        ActivityController<MainInfoActivity> screen = Robolectric.buildActivity(MainInfoActivity.class, launch).setup();
        try {
            ConnectedWatch.idle();
            assertTrue(ConnectionManager.getInstance().getConnectionStatus());

            watch.link.drop();
            idleWhileDisconnected();
            assertFalse(ConnectionManager.getInstance().getConnectionStatus());
            screen.get().findViewById(R.id.navigation_icon_view).performClick();
            ListView options = screen.get().findViewById(R.id.options_list);
            assertEquals(app.getString(R.string.popupmenu_connect),
                    ((DrawerOptionListAdapter.DrawerItem) options.getAdapter().getItem(0)).getMDesc());

            click(options, 0);
            ConnectedWatch.idle();
            assertTrue(HostManagerInterface.getInstance().isConnected(id));
            assertTrue(ConnectionManager.getInstance().getConnectionStatus());

            // a disconnect from the phone reports "disconnected" (0) to its caller, not the 10 s time-out (1)
            List<Integer> status = new ArrayList<>();
            ConnectionUtil.disconnectDevice(id, new Handler(Looper.getMainLooper()) {
                public void handleMessage(Message msg) { status.add(msg.what); }
            }, app);
            idleWhileDisconnected();
            ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
            idleWhileDisconnected();
            assertEquals(Collections.singletonList(0), status);
        } finally {
            screen.destroy();
            HostManagerInterface.getInstance().disconnect(app);
            watch.close();
        }
    }

    /**
     * A face list left disabled by a disconnect lays itself out again on each pass (MyWatchFaceListAdapter's layout
     * listener), so the main looper never runs dry: it is run in bounded steps.
     */
    private static void idleWhileDisconnected() {
        for (int i = 0; i < 200; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) shadowOf(looper).idle();
            }
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** The option list ends with "About", which opens the about screen. */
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
