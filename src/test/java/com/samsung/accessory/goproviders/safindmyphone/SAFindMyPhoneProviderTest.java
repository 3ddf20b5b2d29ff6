package com.samsung.accessory.goproviders.safindmyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.Looper;

import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SAFindMyPhoneProviderTest.OneAddressGeocoder.class)
public class SAFindMyPhoneProviderTest {
    /** The geocoding service: every place is in one street of Seoul. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.KOREA);
            address.setAddressLine(0, "1 Main Street");
            address.setLocality("Seoul");
            address.setCountryName("Korea");
            address.setCountryCode("KR");
            return Collections.singletonList(address);
        }
    }

    private Application app;
    private SAFindMyPhoneProviderImpl agent;
    private FakeWatch.Link link;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        FakeWatch watch = FakeWatch.attach("Watch", "peer-1");
        AtomicReference<SAAgentV2> available = new AtomicReference<>();
        SAAgentV2.requestAgent(app, SAFindMyPhoneProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 a) {
                available.set(a);
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        idle();
        agent = (SAFindMyPhoneProviderImpl) available.get();
        link = watch.connect(agent);
        idle();
    }

    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject ask(String request) throws Exception {
        link.send(107, request);
        idle();
        return reply();
    }

    private JSONObject reply() throws Exception {
        FakeWatch.Packet packet = link.read();
        assertNotNull(packet);
        assertEquals(107, packet.channelId);
        return new JSONObject(packet.text());
    }

    /** The watch rings the phone; the user stops it. */
    @Test
    public void watchRingsThePhoneAndTheUserStopsItOnThePhone() throws Exception {
        JSONObject response = ask("{\"msgId\":\"fmp-startalert-req\",\"time\":\"30\",\"callstate\":false}");
        assertEquals("fmp-startalert-rsp", response.getString("msgId"));
        assertEquals(0, response.getInt("result"));
        assertTrue(agent.isAlerting());

        // The stop button of the cover dialog.
        app.sendBroadcast(new Intent("AlarmStopAlert"));
        idle();
        assertFalse(agent.isAlerting());
        assertEquals("fmp-founddevice-req", reply().getString("msgId"));
    }

    @Test
    public void phoneDoesNotRingDuringACall() throws Exception {
        JSONObject response = ask("{\"msgId\":\"fmp-startalert-req\",\"time\":\"30\",\"callstate\":true}");
        assertEquals(1, response.getInt("result"));
        assertFalse(agent.isAlerting());
    }

    /** The phone's location is reported to the watch. */
    @Test
    public void watchGetsThePhonesLocation() throws Exception {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        link.send(107, "{\"msgId\":\"mgr_host_location_req\"}");
        idle();
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(37.5);
        location.setLongitude(127.0);
        location.setTime(1000L);
        shadowOf(locationManager).simulateLocation(location);
        idle();

        JSONObject response = reply();
        assertEquals("mgr_host_location_res", response.getString("msgId"));
        assertEquals(0, response.getInt("result"));
        assertEquals(127.0, response.getDouble("longitude"), 0.0);
        assertEquals("Seoul", response.getString("city"));
    }

    @Test
    public void watchIsToldWhenThePhoneHasNoLocationProvider() throws Exception {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        JSONObject response = ask("{\"msgId\":\"mgr_host_location_req\"}");
        assertEquals("mgr_host_location_res", response.getString("msgId"));
        assertEquals(1, response.getInt("result"));
    }

    @Test
    public void locationSearchEndsOnceTheLocationIsReported() throws Exception {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        link.send(107, "{\"msgId\":\"mgr_host_location_req\"}");
        idle();
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(37.5);
        location.setLongitude(127.0);
        shadowOf(locationManager).simulateLocation(location);
        idle();
        assertEquals(0, reply().getInt("result"));

        // Past both search timeouts: no GPS search starts and no late failure goes to the watch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(link.read());
    }

    /** The watch's find-my-phone settings query is answered. */
    @Test
    public void watchReadsThePhonesLocationSettings() throws Exception {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        JSONObject response = ask("{\"msgId\":\"mgr_location_setting_get_req\"}");
        assertEquals("mgr_location_setting_get_res", response.getString("msgId"));
        assertEquals(1, response.getInt("location"));
        assertEquals(0, response.getInt("highaccuracy"));
    }
}
