package com.samsung.android.hostmanager.fmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.hostmanager.fmm.receiver.FmmRequestReceiver;
import com.samsung.android.hostmanager.fmm.utils.FmmDataUtils;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;

/** Find My Mobile's requests (FmmRequestReceiver) to a set-up watch, answered with the watch's values. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class FindMyMobileTest {
    private Application mApp;
    private FakeWatch mWatch;
    private FakeWatch.Link mLink;
    private ConnectedWatch mConnected;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // the singletons keep the application of the test that made them
        ReflectionHelpers.setStaticField(FmmDataUtils.class, "sInstance", null);
        ReflectionHelpers.setStaticField(FmmDataWatcher.class, "sInstance", null);
        mConnected = new ConnectedWatch();
        mWatch = mConnected.watch;
        mLink = mConnected.link;
        new RegistryDbManagerWithProvider().addDeviceRegistryData(new DeviceRegistryData(mApp.getPackageName(),
                "Watch", "Watch", mWatch.address, 1, 2, "model", 0), mApp);
        IUHostManager.getInstance().updatePreference(mWatch.address, "FMD&FMG", "true");
        while (mLink.read() != null) {
        }
    }

    @After
    public void tearDown() {
        mConnected.close();
    }

    private static void idle() {
        for (int i = 0; i < 5; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) {
                    try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
                }
            }
        }
    }

    /** Find My Mobile's request, as its service sends it to the receiver that the responses name. */
    private void request(String operation, String... extras) {
        Intent intent = new Intent().setComponent(new ComponentName(mApp, FmmRequestReceiver.class))
                .putExtra("operation", operation).putExtra("uid", mWatch.address);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        mApp.sendBroadcast(intent);
        idle();
    }

    /** The data of the last request with this id that the watch was sent, or null. */
    private String sent(int requestId) throws Exception {
        String data = null;
        for (FakeWatch.Packet p = mLink.read(); p != null; p = mLink.read()) {
            JSONObject json = p.text().startsWith("{") ? new JSONObject(p.text()) : new JSONObject();
            if (json.optInt("requestid") == requestId) {
                data = json.getString("data");
            }
        }
        return data;
    }

    private void reply(int id, Object data) throws Exception {
        mLink.send(104, new JSONObject().put("msgId", "mgr_json_data_to_app").put("requestid", id).put("data", data).toString());
        idle();
    }

    /** The last response to Find My Mobile for the operation, or null. */
    private JSONObject response(String operation) throws Exception {
        JSONObject last = null;
        for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
            if (("com.samsung.android.fmm.action." + operation).equals(intent.getAction())) {
                assertEquals("com.samsung.android.fmm", intent.getPackage());
                last = new JSONObject(intent.getStringExtra("result"));
            }
        }
        return last;
    }

    @Test
    public void ringIsAnsweredByTheWatch() throws Exception {
        request("ring");
        assertEquals("alertTime :180", sent(5007));
        assertNull(response("RING"));
        reply(4016, 0);
        assertEquals("success", response("RING").getString("result"));

        // in a call the watch cannot ring
        request("ring");
        reply(4016, 1);
        assertEquals(SimpleResponse.RESULT_WATCH_FAIL, response("RING").getInt("result_code"));
    }

    /** The operation is matched the same way whatever the phone's language (a Turkish i upper-cases to a dotted I). */
    @Test
    @Config(qualifiers = "tr-rTR")
    public void ringOnATurkishPhoneIsAnsweredByTheWatch() throws Exception {
        request("ring");
        assertEquals("alertTime :180", sent(5007));
        reply(4016, 0);
        assertEquals("success", response("RING").getString("result"));
    }

    @Test
    public void pinLockIsSaltedByTheWatchsKeyAndAnswered() throws Exception {
        StatusUtils.changeWearableDeviceFeature(mWatch.address, "support.fmg.remotepinunlock", true);
        StatusUtils.changeWearableDeviceFeature(mWatch.address, "support.fmg.ownerinfo", true);
        request("lock", "passcode", "1234", "message", "call 555");
        assertEquals("mgr_lock_random_req", new JSONObject(sent(4050)).getString("msgId"));
        reply(4051, "5678");
        JSONObject lock = new JSONObject(sent(4033));
        assertEquals("lock", lock.getString("lockInfo"));
        assertEquals("call 555", lock.getString("contactInfo"));
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("12345678".getBytes("UTF-8"));
        assertEquals(String.format("%064x", new BigInteger(1, hash)), lock.getString("pin"));
        assertNull(response("LOCK"));
        reply(4034, "success");
        assertEquals("success", response("LOCK").getString("result"));

        // a passcode that is not 4 to 16 digits is refused before the watch is asked
        request("lock", "passcode", "12a");
        assertEquals(1001, response("LOCK").getInt("result_code"));
    }

    @Test
    public void locationIsTheWatchsAnswer() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StatusUtils.changeWearableDeviceFeature(mWatch.address, "gps", true);
        request("location");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        idle();
        assertEquals("request", sent(5018));
        reply(6000, new JSONObject().put("result", 0).put("latitude", 37.5).put("longitude", 127.25));
        JSONObject data = response("LOCATION").getJSONObject("data");
        assertEquals("success", response("LOCATION").getString("result"));
        assertEquals(37.5, data.getDouble("latitude"), 0);
        assertEquals(127.25, data.getDouble("longitude"), 0);
    }

    /** A watch without GPS is where the phone is: the phone's own fix answers. */
    @Test
    public void locationOfAWatchWithoutGpsIsThePhones() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = mApp.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        request("location");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.125);
        fix.setAccuracy(10);
        shadowOf(locations).simulateLocation(fix);
        idle();
        assertNull(sent(5018));
        JSONObject data = response("LOCATION").getJSONObject("data");
        assertEquals(51.5, data.getDouble("latitude"), 0);
        assertEquals("gps", data.getString("location_provider"));
    }
}
