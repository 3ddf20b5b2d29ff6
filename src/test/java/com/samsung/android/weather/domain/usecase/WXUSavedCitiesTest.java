package com.samsung.android.weather.domain.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.samsung.accessory.saweather.SAWeatherAgent;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.gear.provider.WXGInjectionImpl;
import com.sec.android.daemonapp.WeatherAppProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved cities of the weather app, read, counted and deleted through the module
 * that the watch agent starts.
 */
@RunWith(RobolectricTestRunner.class)
public class WXUSavedCitiesTest {
    private static final String AUTHORITY = "content://" + WeatherAppProvider.AUTHORITY;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        WXGInjectionImpl.clearInstance();
        WXUForecast.clearInstance();
        WXUDelete.clearInstance();
        ShadowBuild.setManufacturer("samsung");
        PackageInfo info = new PackageInfo();
        info.packageName = "com.samsung.android.weather";
        shadowOf(app.getPackageManager()).installPackage(info);
        Robolectric.buildContentProvider(WeatherAppProvider.class).create(WeatherAppProvider.AUTHORITY);
        for (String[] city : new String[][]{{"A1", "Seoul"}, {"cityId:current", "Here"}, {"B2", "Paris"}}) {
            ContentValues values = new ContentValues();
            values.put("KEY", city[0]);
            values.put("NAME", city[1]);
            app.getContentResolver().insert(Uri.parse(AUTHORITY + "/weatherinfo"), values);
        }
        ContentValues settings = new ContentValues();
        settings.put("PRIVACY_POLICY_AGREEMENT", 1);
        settings.put("LAST_SEL_LOCATION", "A1");
        app.getContentResolver().update(Uri.parse(AUTHORITY + "/setting"), settings, null, null);
        SAAgentV2.requestAgent(app, SAWeatherAgent.class.getName(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    private static List<String> keys(List<Weather> weathers) {
        List<String> keys = new ArrayList<>();
        for (Weather weather : weathers) {
            keys.add(weather.getLocation().getKey());
        }
        return keys;
    }

    @Test
    public void citiesAreReadCountedAndDeleted() {
        // the current location leads the list while the privacy agreement is given
        assertEquals(List.of("cityId:current", "A1", "B2"), keys(WXUForecast.get().getInfos().blockingGet()));
        assertEquals(3, WXUForecast.get().getCount());
        assertFalse(WXUForecast.get().isFull());
        assertEquals("Seoul", WXUForecast.get().getLastSelected().blockingGet().getLocation().getCityName());

        // deleting the current location withdraws the agreement
        WXUDelete.get().delete("cityId:current").blockingGet();
        assertEquals(0, WXUSetting.get().getValue("PRIVACY_POLICY_AGREEMENT"));
        assertEquals(List.of("A1", "B2"), keys(WXUForecast.get().getInfos().blockingGet()));

        // deleting the selected city selects the first one left
        WXUDelete.get().delete("A1").blockingGet();
        assertEquals("B2", WXUSetting.get().getValue("LAST_SEL_LOCATION"));
    }

    @Test
    public void deleteAllClearsTheSelection() {
        WXUDelete.get().deleteAll().blockingGet();
        assertEquals(0, WXUForecast.get().getInfos().blockingGet().size());
        assertEquals(0, WXUSetting.get().getValue("PRIVACY_POLICY_AGREEMENT"));
        assertNull(WXUSetting.get().getValue("LAST_SEL_LOCATION"));
    }
}
