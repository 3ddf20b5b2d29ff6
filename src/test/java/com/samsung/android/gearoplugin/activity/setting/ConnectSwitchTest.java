package com.samsung.android.gearoplugin.activity.setting;

import static com.samsung.android.gearoplugin.activity.ConnectedWatch.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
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

/** A launch intent that asks for the connection connects the watch; the drawer's connection switch disconnects it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class ConnectSwitchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainInfoActivity> mScreen;

    @After
    public void tearDown() {
        mScreen.destroy();
        FakeWatch.reset();
        HostManagerInterface.getInstance().disconnect(app);
    }

    @Test
    public void launchConnectsAndSwitchDisconnects() {
        String watch = FakeWatch.attach("Galaxy Watch", "peer-1").address;
        RegistryDbManagerWithProvider registry = new RegistryDbManagerWithProvider();
        registry.addDeviceRegistryData(new DeviceRegistryData(app.getPackageName(), "Watch", "Watch", watch, 1, 1, "SM-R800", 0), app);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true); // the phone's Bluetooth is on and the watch is paired
        shadowOf(adapter).setBondedDevices(java.util.Collections.singleton(adapter.getRemoteDevice(watch)));
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, "HostManager"), IUHostManager.getInstance());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("deviceid", watch).putExtra("launch_mode", 1003);
        mScreen = Robolectric.buildActivity(MainInfoActivity.class, launch).setup();
        MainInfoActivity activity = mScreen.get();
        idle();
        assertTrue(HostManagerInterface.getInstance().isConnected(watch));

        registry.updateDeviceConnectionState(watch, 2, app); // the host app's record of the connection
        ListView devices = activity.findViewById(R.id.device_list);
        devices.getAdapter().getView(0, null, devices).findViewById(R.id.connection_btn).performClick();
        idle();
        assertFalse(HostManagerInterface.getInstance().isConnected(watch));
    }
}
