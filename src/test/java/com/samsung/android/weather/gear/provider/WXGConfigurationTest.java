package com.samsung.android.weather.gear.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.samsung.android.weather.domain.content.resource.WXConfiguration;
import com.samsung.android.weather.gear.provider.app.WXGProvider;
import com.samsung.android.weather.gear.provider.entity.WXGDeviceEntity;
import com.samsung.android.weather.gear.provider.util.WXDaemonManager;
import com.samsung.android.weather.infrastructure.debug.WXDevOpts;
import com.samsung.android.weather.infrastructure.debug.entity.WXDevOptsEntity;
import com.samsung.android.weather.ui.common.content.WeatherContext;
import com.sec.android.daemonapp.WeatherAppProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The module starts with the configurator of the device and picks the
 * forecast provider and the data mode.
 */
@RunWith(RobolectricTestRunner.class)
public class WXGConfigurationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowBuild.setManufacturer("samsung");
    }

    @After
    public void tearDown() {
        WXDevOpts.setEntity(null);
    }

    private WXConfiguration start(String salesCode) {
        WXGProvider.initialize(app, new WXGDeviceEntity(salesCode, false), true);
        return WeatherContext.getConfiguration();
    }

    @Test
    public void otherPhonesPickTheProviderBySalesCode() {
        ShadowBuild.setManufacturer("google");
        WXConfiguration configuration = start("CHC");
        assertEquals("HUA", configuration.getActiveCp());
        assertEquals("CHC", configuration.getSalesCode());
        assertEquals(1, new com.samsung.android.weather.ui.common.app.gear.WXGDataModeProvider(configuration).getMode(app));
    }

    @Test
    public void dataShareModeTakesTheWeatherAppsProvider() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.samsung.android.weather";
        shadowOf(app.getPackageManager()).installPackage(info);
        Robolectric.buildContentProvider(WeatherAppProvider.class).create(WeatherAppProvider.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put("INITIAL_CP_TYPE", "CMA");
        app.getContentResolver().update(Uri.parse("content://" + WeatherAppProvider.AUTHORITY + "/setting"), values, null, null);
        ShadowSystemProperties.override("ro.csc.weather.cp_type", "KOR");
        WXConfiguration configuration = start("");
        assertEquals("CMA", configuration.getActiveCp());
        assertEquals("KOR", configuration.getConfigCP());
    }

    @Test
    public void developerOptionsReplaceTheDevicesValues() {
        WXDevOptsEntity entity = new WXDevOptsEntity();
        entity.setForecastProvider("KOR");
        entity.setSalesCode("SKC");
        entity.setSepVersion(2700);
        entity.setAndroidVersion(28);
        WXDevOpts.setEntity(entity);
        WXConfiguration configuration = start("XAR");
        assertEquals("KOR", configuration.getActiveCp());
        assertEquals("SKC", configuration.getSalesCode());
        // the remote API version follows the platform version in data-share mode
        assertEquals(3, WXDaemonManager.getRemoteApiVersion(app, "JPN_V4"));
        assertEquals(2, WXDaemonManager.getRemoteApiVersion(app, "WCN"));
        assertEquals(1, WXDaemonManager.getRemoteApiVersion(app, "HUA"));
        assertEquals(28, configuration.getAndroidVersion());
    }
}
