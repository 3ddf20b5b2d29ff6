package com.samsung.android.gearoplugin.activity.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The auto switch screen's device list: the registered devices that take part in auto switch. */
@RunWith(RobolectricTestRunner.class)
public class AutoSwitchItemModelTest {

    @Test
    public void listsAutoSwitchDevicesAsWatchOrBandWithTheirConnection() {
        Application app = RuntimeEnvironment.getApplication();
        RegistryDbManagerWithProvider registry = new RegistryDbManagerWithProvider();
        registry.addDeviceRegistryData(new DeviceRegistryData(app.getPackageName(), "My watch", "Galaxy Watch4 (A1B2)",
                "00:11:22:33:44:01", 1, 2, "SM-R870", 1), app);
        registry.addDeviceRegistryData(new DeviceRegistryData(app.getPackageName(), "My band", "Galaxy Fit2",
                "00:11:22:33:44:02", 0, 1, "SM-R220", 1), app);
        registry.addDeviceRegistryData(new DeviceRegistryData(app.getPackageName(), "Old watch", "Gear S3",
                "00:11:22:33:44:03", 0, 1, "SM-R760", 2), app);

        AutoSwitchItemModel.INSTANCE.initModel(app);
        AutoSwitchItemModel.INSTANCE.initModel(app);

        assertEquals(2, AutoSwitchItemModel.INSTANCE.getMItems().size());
        AutoSwitchListViewAdapter.AutoSwitchItem watch = AutoSwitchItemModel.INSTANCE.getMItems().get(0);
        AutoSwitchListViewAdapter.AutoSwitchItem band = AutoSwitchItemModel.INSTANCE.getMItems().get(1);
        assertEquals("My watch", watch.getMName());
        assertTrue(watch.getMConnected());
        assertEquals(AutoSwitchListViewAdapter.DeviceType.WATCH, watch.getDeviceType());
        assertFalse(band.getMConnected());
        assertEquals(AutoSwitchListViewAdapter.DeviceType.FIT, band.getDeviceType());
    }
}
