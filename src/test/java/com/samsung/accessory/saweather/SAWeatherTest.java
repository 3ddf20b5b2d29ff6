package com.samsung.accessory.saweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.weather.gear.provider.WXGInjectionImpl;
import com.google.gson.Gson;
import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.condition.WXCondition;
import com.samsung.android.weather.domain.entity.condition.WXIndex;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.entity.location.WXTime;
import com.samsung.android.weather.domain.entity.observation.WXCurrentObservation;
import com.samsung.android.weather.domain.entity.observation.WXDailyObservation;
import com.samsung.android.weather.domain.entity.observation.WXHourlyObservation;
import com.samsung.android.weather.domain.usecase.WXUForecast;
import com.samsung.android.weather.domain.usecase.WXUSetting;
import com.samsung.android.weather.gear.provider.app.notification.WXGNotiManager;
import com.samsung.android.weather.ui.common.content.uri.WXContentUri;
import com.sec.android.daemonapp.WeatherAppProvider;

import org.json.JSONObject;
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
 * The watch weather chain: phone events through the receiver, service, controller and agent, and
 * watch requests through the socket, to the weather module's actions, over the accessory stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SAWeatherTest {
    private static final Uri SETTING = Uri.parse("content://" + WeatherAppProvider.AUTHORITY + "/setting");

    private final Application app = RuntimeEnvironment.getApplication();
    private FakeWatch.Link link;

    @Before
    public void setUp() {
        WXGInjectionImpl.clearInstance();
        WXUForecast.clearInstance();
        // JobIntentService keeps each service's enqueuer, with an earlier test's JobScheduler, in a static map
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(
                androidx.core.app.JobIntentService.class, "sClassWorkEnqueuer").clear();
    }

    /** The agent starts the weather module and a watch connects to it. */
    private JSONObject connect() throws Exception {
        SAWeatherAgent[] agent = new SAWeatherAgent[1];
        SAAgentV2.requestAgent(app, SAWeatherAgent.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 available) {
                agent[0] = (SAWeatherAgent) available;
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        idle();
        link = FakeWatch.attach("Watch", "peer-1").connect(agent[0]);
        idle();
        // a connected watch gets the weather settings at once
        JSONObject connected = reply();
        assertEquals(0, connected.getInt("WEATHER_PUBLISH_TYPE"));
        return connected.getJSONObject("WEATHER_DATA");
    }

    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject reply() throws Exception {
        FakeWatch.Packet packet = link.read();
        assertNotNull("nothing sent to the watch", packet);
        return new JSONObject(packet.text());
    }

    private void watchAsks(String action, int sequence) throws Exception {
        link.send(105, new JSONObject().put("WEATHER_ACTION", action).put("WEATHER_ACK_SEQ", sequence).toString());
        idle();
    }

    private void installWeatherApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.samsung.android.weather";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Data-share mode: a Samsung phone on Android 9 or later, with the weather app's settings. */
    private void dataShareMode() {
        ShadowBuild.setManufacturer("samsung");
        installWeatherApp();
        Robolectric.buildContentProvider(WeatherAppProvider.class).create(WeatherAppProvider.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put("INITIAL_CP_TYPE", "CMA");
        values.put("TEMP_SCALE", 0);
        values.put("LOCATION_SERVICES", 1);
        values.put("PRIVACY_POLICY_AGREEMENT", 0);
        app.getContentResolver().update(SETTING, values, null, null);
    }

    /** The weather app saves a city with its forecast: 20 degrees Celsius now, six days, one hour. */
    private void weatherAppSavesSeoul() {
        WXTime time = new WXTime("Asia/Seoul", 1700000000000L, 1700000000000L, false, 1, 0, 0);
        WXCondition now = new WXCondition(20f, 25f, 15f, 19f, 1, 2, "Sunny").addIndex(new WXIndex(27, 55f, 0, ""))
                .addIndex(new WXIndex(26, 80f, 1, ""));
        List<WXDailyObservation> days = new ArrayList<>();
        for (int day = 0; day < 6; day++) {
            days.add(new WXDailyObservation(time, now, now));
        }
        Weather seoul = new Weather(new WXLocation("A1", "Seoul", "Seoul"), new WXCurrentObservation(time, now),
                List.of(new WXHourlyObservation(time, now)), days);
        ContentValues city = new ContentValues();
        city.put("KEY", "A1");
        city.put("NAME", "Seoul");
        city.put("WEATHER", new Gson().toJson(seoul));
        app.getContentResolver().insert(Uri.parse("content://" + WeatherAppProvider.AUTHORITY + "/weatherinfo"), city);
    }

    private void weatherAppChanges(String key, int value, Uri notified) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        app.getContentResolver().update(SETTING, values, null, null);
        app.getContentResolver().notifyChange(notified, null);
        idle();
    }

    @Test
    public void watchFollowsTheWeatherAppsData() throws Exception {
        // The settings of the weather app reach the watch on connection
        // and again on each change
        dataShareMode();
        weatherAppSavesSeoul();
        JSONObject data = connect();
        JSONObject seoul = data.getJSONArray("CITIES").getJSONObject(0);
        assertEquals("Seoul", seoul.getString("CITY_NAME"));
        assertEquals(68.0, seoul.getDouble("CITY_TODAY_TEMP"), 0);
        assertEquals(55.0, seoul.getDouble("CITY_TODAY_HUMIDITY"), 0);
        assertEquals(6, seoul.getInt("DAY_INFO_SIZE"));
        assertEquals(1, seoul.getInt("HOUR_INFO_SIZE"));
        assertEquals(0, data.getInt("SETTING_TEMP_SCALE"));
        assertEquals("cmaweather", data.getString("SETTING_CP_TYPE"));
        assertEquals(1, data.getInt("SETTING_LOCATION_ON"));
        assertEquals(3, data.getInt("SETTING_GEAR_WEATHER_MODE"));
        weatherAppChanges("TEMP_SCALE", 1, WXContentUri.getTempScaleUri());
        JSONObject changed = reply().getJSONObject("WEATHER_DATA");
        assertEquals(1, changed.getInt("SETTING_TEMP_SCALE"));
        assertEquals(20.0, changed.getJSONArray("CITIES").getJSONObject(0).getDouble("CITY_TODAY_TEMP"), 0);

        // after the watch disconnects, changes are no longer followed
        service().onHandleWork(new Intent("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED"));
        idle();
        weatherAppChanges("TEMP_SCALE", 0, WXContentUri.getTempScaleUri());
        assertNull(link.read());
    }

    @Test
    public void hourlyHighAndLowGoInTheWatchsScale() throws Exception {
        // the hour's 25 and 15 degrees Celsius reach a watch set to Fahrenheit as 77 and 59
        dataShareMode();
        weatherAppSavesSeoul();
        JSONObject hour = connect().getJSONArray("CITIES").getJSONObject(0).getJSONArray("HOUR").getJSONObject(0);
        assertEquals(77.0, hour.getDouble("HOUR_INFO_HIGH_TEMP"), 0);
        assertEquals(59.0, hour.getDouble("HOUR_INFO_LOW_TEMP"), 0);
    }

    @Test
    public void chinaAirQualityReachesTheWatchAsANumber() throws Exception {
        // the weather app's provider is CMA, whose air quality index goes out as GEO_PM10_INDEX
        dataShareMode();
        weatherAppSavesSeoul();
        assertEquals(80.0, connect().getJSONArray("CITIES").getJSONObject(0).getDouble("GEO_PM10_INDEX"), 0);
    }

    @Test
    public void currentLocationIsAskedOfTheWeatherApp() throws Exception {
        // The privacy agreement is given and the weather app finds the location
        dataShareMode();
        connect();
        watchAsks("gear_provider_gear_request_current_location", 4);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.weather.daemon.REQUEST_LOCATION_WEATHER_DATA", request.getAction());
        assertEquals("com.samsung.android.weather", request.getPackage());
        assertEquals(1, WXUSetting.get().getRxValue("PRIVACY_POLICY_AGREEMENT").blockingGet());
        assertEquals(4, reply().getInt("WEATHER_ACK_SEQ"));
    }

    /** The module's own forecast fetch for the watch's location (no server here) fails to the watch. */
    @Test
    public void standAloneCurrentLocationFailureReachesTheWatch() throws Exception {
        // On other phones: the module fetches the location's weather itself, and no
        // forecast server is configured here, so the watch hears of the failure
        connect();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.5);
        here.setLongitude(127.0);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        watchAsks("gear_provider_gear_request_current_location", 5);
        JSONObject failure = reply();
        assertEquals(1, failure.getInt("WEATHER_PUBLISH_TYPE"));
        assertEquals(1, failure.getInt("WEATHER_PUBLISH_ERROR"));
        assertEquals(5, reply().getInt("WEATHER_ACK_SEQ"));
    }

    private SAWeatherBackService service() {
        return Robolectric.setupService(SAWeatherBackService.class);
    }

    /** The notification helper keeps the weather packages' notification items for the watch. */
    @Test
    public void phoneWeatherEventsReachTheWatch() throws Exception {
        connect();
        // The weather app's broadcast goes through the receiver to the job service
        new SAWeatherReceiver().onReceive(app, new Intent("com.samsung.android.weather.gear.internal.SEND_INFO_TO_CLOCK"));
        assertEquals(1003, app.getSystemService(android.app.job.JobScheduler.class).getAllPendingJobs().get(0).getId());
        SAWeatherBackService service = service();
        service.onHandleWork(new Intent("com.samsung.android.weather.gear.internal.SEND_INFO_TO_CLOCK"));
        service.onHandleWork(new Intent("com.samsung.android.providers.weather.saweather.ACTION_SEND_ERROR_MESSAGE_TO_CLOCK"));
        idle();
        JSONObject info = reply();
        assertEquals(0, info.getInt("WEATHER_PUBLISH_TYPE"));
        assertEquals(0, info.getInt("WEATHER_PUBLISH_ERROR"));
        assertEquals(1, reply().getInt("WEATHER_PUBLISH_ERROR"));

        // notification items of weather packages only are kept for the watch: 2 check, 1 alert
        service.onHandleWork(new Intent("com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM")
                .putExtra("NOTIFICATION_PACKAGE_NAME", "com.samsung.android.weather"));
        assertEquals(WXGNotiManager.Type.REMOVE, WXGNotiManager.getType(app));
        service.onHandleWork(new Intent("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM")
                .putExtra("NOTIFICATION_PACKAGE_NAME", "com.example.mail"));
        assertEquals(WXGNotiManager.Type.NONE, WXGNotiManager.getType(app));
    }

    @Test
    public void watchRequestIsRunAndAcknowledged() throws Exception {
        connect();
        // The detail screen of the weather app opens for the current city
        installWeatherApp();
        watchAsks("gear_provider_gear_request_launch_detail", 7);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.weather.intent.action.DETAIL", detail.getAction());
        assertEquals("com.samsung.android.weather", detail.getPackage());
        assertEquals("cityId:current", detail.getStringExtra("location_key"));
        assertEquals(7, reply().getInt("WEATHER_ACK_SEQ"));

        // stand-alone mode (not a Samsung phone): search opens this module's own screen
        watchAsks("gear_provider_gear_request_launch_search", 8);
        assertEquals("com.samsung.android.weather.gear.intent.action.internal.SEARCH",
                shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(8, reply().getInt("WEATHER_ACK_SEQ"));
        watchAsks("gear_provider_gear_request_launch_locations", 9);
        assertEquals("com.samsung.android.weather.gear.intent.action.internal.LOCATIONS",
                shadowOf(app).getNextStartedActivity().getAction());
        // Asked over a BLE link: this module's settings screen opens
        watchAsks("gear_provider_gear_request_ble_current_location", 10);
        assertEquals("com.samsung.android.weather.gear.intent.action.internal.SETTINGS",
                shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void requestWithoutActionClosesTheConnection() throws Exception {
        connect();
        link.send(105, "{\"WEATHER_ACK_SEQ\":3}");
        idle();
        assertNull(link.read());
        assertFalse(link.isConnected());
    }

    @Test
    public void refreshGoesToTheWeatherAppsReceivers() throws Exception {
        // In data-share mode
        dataShareMode();
        connect();
        ComponentName receiver = new ComponentName("com.samsung.android.weather", "WeatherRefreshReceiver");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver,
                new IntentFilter("com.samsung.android.weather.daemon.REQUEST_LOCATION_WEATHER_DATA_REFRESH"));
        watchAsks("gear_provider_gear_request_refresh", 1);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent refresh = sent.get(sent.size() - 1);
        assertEquals("com.samsung.android.weather.daemon.REQUEST_LOCATION_WEATHER_DATA_REFRESH", refresh.getAction());
        assertEquals("com.samsung.android.weather", refresh.getPackage());
        assertEquals(264, refresh.getIntExtra("externalFrom", 0));
    }

    @Test
    public void removedNotificationIsToldToTheWeatherApp() throws Exception {
        connect();
        // Without the weather app, the older daemon app hears of it
        watchAsks("gear_provider_gear_request_remove_notification", 2);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent removed = sent.get(sent.size() - 1);
        assertEquals("com.samsung.android.weather.intent.action.REMOVED_NOTIFICATION_FROM_GEAR", removed.getAction());
        assertEquals("com.sec.android.daemonapp", removed.getPackage());
        assertTrue(link.isConnected());
    }
}
