package com.samsung.android.weather.app.common.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.gear.provider.app.WXGProvider;
import com.samsung.android.weather.gear.provider.entity.WXGDeviceEntity;
import com.samsung.android.weather.ui.common.content.WeatherContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help screen tells where the favourite location's weather shows. */
@RunWith(RobolectricTestRunner.class)
public class WXHelpActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        WXGProvider.initialize(app, new WXGDeviceEntity("", false), true);
    }

    private String shownText() {
        WXHelpActivity activity = Robolectric.buildActivity(WXHelpActivity.class,
                new Intent().putExtra("externalFrom", 264)).setup().get();
        return ((TextView) activity.findViewById(R.id.help_favorite_location_description)).getText().toString();
    }

    @Test
    public void textFollowsAlwaysOnDisplaySupport() {
        int expected = WeatherContext.getConfiguration().isSupportAOD()
                ? R.string.help_favorite_location_msg : R.string.help_favorite_location_without_aod_msg;
        assertEquals(app.getString(expected), shownText());
    }

    @Test
    public void liteDeviceLeavesOutCalendar() {
        shadowOf(app.getPackageManager()).setSystemFeature("com.samsung.feature.samsung_experience_mobile_lite", true);
        assertEquals(app.getString(R.string.help_favorite_location_without_aod_and_calendar_msg), shownText());
    }
}
