package com.samsung.accessory.saproviders.salbsserver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.os.SystemClock;

import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.sun.net.httpserver.HttpServer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SALbsServerProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SALbsServerProviderImpl agent;
    private FakeWatch watch;
    private FakeWatch.Link link;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SAAgentV2[] found = new SAAgentV2[1];
        SAAgentV2.requestAgent(app, SALbsServerProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 available) {
                found[0] = available;
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        shadowOf(getMainLooper()).idle();
        agent = (SALbsServerProviderImpl) found[0];
        watch = FakeWatch.attach("Watch", "peer-1");
        link = watch.connect(agent);
        // the agent starts its handler thread on the connection
        for (int i = 0; i < 200 && ReflectionHelpers.getField(agent, "mNtpTimeService") == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() {
        agent.releaseAgent();
        FakeWatch.reset();
    }

    /** The next message of that kind to the watch, after the location state reports (the agent answers from its own threads). */
    private JSONObject next(String msgId, int result) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(getMainLooper()).idle();
            FakeWatch.Packet packet = link.read();
            if (packet != null) {
                assertEquals(SALbsServerProviderImpl.LBSSERVER_CHANNEL_ID, packet.channelId);
                JSONObject json = new JSONObject(packet.text());
                if (json.getString("msgId").equals(msgId) && json.getInt("result") == result) {
                    return json;
                }
            } else {
                Thread.sleep(10);
            }
        }
        return null;
    }

    /** The phone's location is sent to the watch. */
    @Test
    public void phoneLocationIsSentToWatch() throws Exception {
        link.send(169, "{\"msgId\":\"lbs-tracking-location-req\",\"method\":1,\"cmd\":1,\"interval\":1}");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5);
        fix.setLongitude(127.0);
        fix.setTime(1000L);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        JSONObject rsp = null;
        for (int i = 0; i < 50 && rsp == null; i++) {
            shadowOf(locationManager).simulateLocation(fix);
            rsp = next("lbs-tracking-location-rsp", 1);
        }
        assertNotNull(rsp);
        assertEquals(37.5, rsp.getDouble("latitude"), 1e-9);
    }

    /** Network time is sent to the watch. */
    @Test
    public void networkTimeIsSentToWatch() throws Exception {
        try (DatagramSocket server = new DatagramSocket(0)) {
            app.getSharedPreferences("SALbsServerSettings", Context.MODE_PRIVATE).edit()
                    .putString("ntp_server", "127.0.0.1:" + server.getLocalPort()).commit();
            Thread ntp = new Thread(() -> {
                try {
                    byte[] buffer = new byte[48];
                    DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                    server.receive(request);
                    long seconds = 1_700_000_000L + 2_208_988_800L; // 2023-11-14T22:13:20Z in NTP seconds
                    for (int i = 0; i < 4; i++) {
                        buffer[32 + i] = buffer[40 + i] = (byte) (seconds >> (24 - 8 * i));
                    }
                    server.send(new DatagramPacket(buffer, buffer.length, request.getSocketAddress()));
                } catch (Exception ignored) {
                    // the test fails on the missing answer
                }
            });
            ntp.start();
            link.send(169, "{\"msgId\":\"lbs-ntp-time-req\",\"method\":1,\"timeout\":5000}");
            JSONObject rsp = next("lbs-ntp-time-rsp", 1);
            assertEquals(1_700_000_000_000L, rsp.getLong("ntptime"), 5_000);
        }
    }

    /** A time request of another method does not keep the CPU awake after it. */
    @Test
    public void otherTimeRequestReleasesWakeLock() throws Exception {
        PowerManager.WakeLock wakeLock = ReflectionHelpers.getStaticField(SALbsServerProviderImpl.class, "mWakeLock");
        link.send(169, "{\"msgId\":\"lbs-ntp-time-req\",\"method\":2,\"timeout\":5000}");
        for (int i = 0; i < 300 && (shadowOf(wakeLock).getTimesHeld() == 0 || wakeLock.isHeld()); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, shadowOf(wakeLock).getTimesHeld());
        assertFalse(wakeLock.isHeld());
    }

    /** Serves the bytes at /file on this machine, names that server in the setting, and returns what the watch was sent. */
    private byte[] download(String setting, String request, String response, String fileName) throws Exception {
        byte[] data = {1, 2, 3, 4};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            exchange.sendResponseHeaders(200, data.length);
            exchange.getResponseBody().write(data);
            exchange.close();
        });
        server.start();
        try {
            app.getSharedPreferences("SALbsServerSettings", Context.MODE_PRIVATE).edit()
                    .putString(setting, "http://127.0.0.1:" + server.getAddress().getPort() + "/file").commit();
            link.send(169, request);
            assertNotNull(next(response, 1));
            java.io.File sent = new java.io.File(app.getFilesDir(), fileName);
            for (int i = 0; i < 300 && (!watch.files.containsKey(fileName) || sent.exists()); i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(!sent.exists()); // deleted once the watch has it
            assertArrayEquals(data, watch.files.get(fileName));
            return watch.files.get(fileName);
        } finally {
            server.stop(0);
        }
    }

    /** GPS assistance data is downloaded and sent to the watch. */
    @Test
    public void gpsAssistanceDataIsSentToWatch() throws Exception {
        download("gps_plus_server_1", "{\"msgId\":\"lbs-gps-plus-req\",\"method\":1,\"timeout\":30}", "lbs-gps-plus-rsp", "gpsPlus.dat");
    }

    /** A static map image is fetched for the watch. */
    @Test
    public void mapImageIsSentToWatch() throws Exception {
        download("here_map_server", "{\"msgId\":\"lbs-here-map-req\",\"appId\":\"a\",\"appCode\":\"c\",\"width\":320,"
                + "\"height\":320,\"centerLatitude\":37.5,\"centerLongitude\":127.0,\"zoomLevel\":15,\"timeout\":30}",
                "lbs-here-map-rsp", "map.jpg");
    }

    /** Exercise tracking with phone GPS. */
    @Test
    public void exerciseInfoIsSentToWatch() throws Exception {
        link.send(169, "{\"msgId\":\"lbs-exercise-info-req\",\"cmd\":1,\"exerciseType\":3,\"height\":\"170\",\"weight\":\"70\","
                + "\"pserviceType\":0,\"basePressure\":\"1013\",\"interval\":2}");
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        JSONObject rsp = null;
        for (int i = 0; i < 50 && rsp == null; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(37.5 + i * 0.001);
            fix.setLongitude(127.0);
            fix.setTime(1000L * (i + 1));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(fix);
            rsp = next("lbs-exercise-info-rsp", 1);
        }
        assertNotNull(rsp);
        // two samples: the first fix, and one 0.001 degree (about 111 m) further north
        assertEquals(2, rsp.getJSONArray("exerciseInfo").length());
        assertEquals(111, rsp.getJSONArray("exerciseInfo").getJSONObject(1).getDouble("totalDistance"), 1);
    }
}
