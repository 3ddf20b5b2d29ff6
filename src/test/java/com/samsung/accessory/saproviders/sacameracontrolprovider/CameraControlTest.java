package com.samsung.accessory.saproviders.sacameracontrolprovider;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidl;
import com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback;
import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraControlTest {
    private static final int CHANNEL = 104;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SemFloatingFeature.getInstance().put("SEC_FLOATING_FEATURE_CAMERA_SUPPORT_CONTROLLING_WATCH", "true");
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(home));
    }

    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    /** The camera control agent, as the accessory framework hands it out. */
    private SAAgentV2 requestAgent() {
        SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(app, ProviderServiceImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 available) {
                agent[0] = available;
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        shadowOf(getMainLooper()).idle();
        return agent[0];
    }

    /** The watch starts the phone camera as its remote control. */
    @Test
    public void watchStartsPhoneCamera() throws Exception {
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        SAAgentV2 agent = requestAgent();
        FakeWatch.Link link = FakeWatch.attach("Watch", "peer-1").connect(agent);
        shadowOf(getMainLooper()).idle();

        link.send(CHANNEL, new JSONObject().put("msgId", "request-camera-start")
                .put("value", "{\"MAC\":\"00:00:00:00:00:01\",\"closeReopenPopup\":0}").toString());
        shadowOf(getMainLooper()).idle();

        List<String> sent = new ArrayList<>();
        for (FakeWatch.Packet packet = link.read(); packet != null; packet = link.read()) {
            assertEquals(CHANNEL, packet.channelId);
            sent.add(new JSONObject(packet.text()).getString("msgId"));
        }
        assertTrue(sent.toString(), sent.contains("screen-unlocked"));
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals("com.sec.android.app.camera.Camera", camera.getComponent().getClassName());
        assertTrue(camera.getBooleanExtra("from_watch", false));
    }

    /** The camera unbinds and binds again, keeping its first binder; after the watch reconnects, each still reaches the other. */
    @Test
    public void cameraReachesWatchAfterRebindAndReconnect() throws Exception {
        SAAgentV2 agent = requestAgent();
        FakeWatch watch = FakeWatch.attach("Watch", "peer-1");
        FakeWatch.Link link = watch.connect(agent);
        shadowOf(getMainLooper()).idle();
        link.send(CHANNEL, new JSONObject().put("msgId", "notify-camera-controller-app-launched")
                .put("value", "00:00:00:00:00:01").toString());
        shadowOf(getMainLooper()).idle();

        ProviderService service = Robolectric.buildService(ProviderService.class).create().get();
        Intent bind = new Intent(app, ProviderService.class);
        ICameraControlAidl camera = ICameraControlAidl.Stub.asInterface(service.onBind(bind));
        List<String> heard = new ArrayList<>();
        Binder callbackBinder = new Binder();
        camera.registerCallback(new ICameraControlAidlCallback.Default() {
            @Override
            public IBinder asBinder() {
                return callbackBinder;
            }

            @Override
            public void requestTakePicture() {
                heard.add("take-picture");
            }
        });
        // Android keeps the first bind's binder for the next client; onRebind runs only when onUnbind asks for it
        if (service.onUnbind(bind)) {
            service.onRebind(bind);
        }
        link.drop();
        shadowOf(getMainLooper()).idle();
        link = watch.connect(agent);
        shadowOf(getMainLooper()).idle();
        camera.onPictureTaken("/sdcard/DCIM/Camera/1.jpg");
        link.send(CHANNEL, new JSONObject().put("msgId", "request-take-picture").toString());
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("take-picture"), heard);

        List<String> sent = new ArrayList<>();
        for (FakeWatch.Packet packet = link.read(); packet != null; packet = link.read()) {
            sent.add(new JSONObject(packet.text()).getString("msgId"));
        }
        assertTrue(sent.toString(), sent.contains("on-picture-taken"));
    }
}
