package com.samsung.android.uhm.framework.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The set-up wizard, opened for a watch that is already connected, launches the plug-in's main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class PluginLaunchTest {
    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    private static void idle() {
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) { // loopers of earlier tests may have quit
                    try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
                }
            }
        }
    }

    private static FakeWatch connectWatch(HostManagerApplication app) {
        Robolectric.buildService(HostManager.class).create();
        final SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(app, HMSAPProviderService.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 a) {
                agent[0] = a;
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        FakeWatch watch = FakeWatch.attach("Galaxy Watch", "peer-1");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true); // the phone's Bluetooth names the watch
        shadowOf(adapter.getRemoteDevice(watch.address)).setName("Galaxy Watch");
        shadowOf(adapter.getRemoteDevice(watch.address)).setAlias("Galaxy Watch");
        idle();
        watch.connect(agent[0]);
        idle();
        return watch;
    }

    @Test
    public void connectedWatchLaunchesTheMainScreenInANewTask() {
        HostManagerApplication app = (HostManagerApplication) RuntimeEnvironment.getApplication();
        FakeWatch watch = connectWatch(app);

        Robolectric.buildActivity(HMLaunchActivity.class, new Intent(app, HMLaunchActivity.class)
                .putExtra("deviceid", watch.address)).setup();
        idle();

        Intent launch = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if ("com.samsung.uhm.action.STEALTH_MODE".equals(next.getAction())) {
                launch = next;
            }
        }
        assertEquals(MainInfoActivity.class.getName(), app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        assertEquals(1000, launch.getIntExtra("launch_mode", -1));
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(watch.address, launch.getStringExtra("deviceid"));
        assertEquals(1, new RegistryDbManagerWithProvider().queryDevicebyDeviceIdRegistryData(watch.address, app).size());
    }

    /** The phone's unlock after boot records the connected watch in the registry of paired watches. */
    @Test
    public void unlockAfterBootRegistersTheConnectedWatch() {
        HostManagerApplication app = (HostManagerApplication) RuntimeEnvironment.getApplication();
        FakeWatch watch = connectWatch(app);
        shadowOf(app.getSystemService(DevicePolicyManager.class))
                .setStorageEncryptionStatus(DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER);
        RegistryDbManagerWithProvider registry = new RegistryDbManagerWithProvider();
        assertEquals(0, registry.queryDevicebyDeviceIdRegistryData(watch.address, app).size());

        app.sendBroadcast(new Intent(Intent.ACTION_USER_UNLOCKED));
        idle();

        List<DeviceRegistryData> rows = registry.queryDevicebyDeviceIdRegistryData(watch.address, app);
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).isConnected);
    }
}
