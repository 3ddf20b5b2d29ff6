package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.sdk.accessory.FakeWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The voice service terms row of the legal information asks the terms server for the terms' address and opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class VoiceTermsLinkTest {
    private HttpServer mServer;
    private String mDeviceId;

    @After
    public void tearDown() {
        System.clearProperty("svoice.terms.url");
        if (mServer != null) {
            mServer.stop(0);
        }
        StatusUtils.changeWearableDeviceFeature(mDeviceId, "support.bixby", false);
        HostManagerUtils.setCurrentDeviceID(null);
        WearableDeviceFactory.getInstance().onDisconnected(mDeviceId);
        FakeWatch.reset();
    }

    @Test
    public void voiceTermsOpenTheServersSecondTerm() throws Exception {
        final String[] query = new String[1];
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/getTermsVersion", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            byte[] body = "{\"terms\":[{\"url\":\"http://localhost/privacy\"},{\"url\":\"http://localhost/terms\"}]}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
        System.setProperty("svoice.terms.url", "http://localhost:" + mServer.getAddress().getPort()
                + "/getTermsVersion?countryCode=%s&cultureCode=%s&deviceModel=%s");

        android.app.Application app = RuntimeEnvironment.getApplication(); // the app's own binding of the host manager
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.samsung.android.hostmanager.service.IUHostManager")
                .setPackage(app.getPackageName()), new android.content.ComponentName(app, "HostManager"), IUHostManager.getInstance());
        HostManagerInterface.getInstance().init(app);
        ConnectedWatch watch = new ConnectedWatch();
        mDeviceId = watch.watch.address;
        watch.send("{\"msgId\":\"mgr_feature_change_req\",\"feature\":\"support.bixby\",\"value\":true}");
        watch.send("{\"msgId\":\"mgr_watch_info_res\",\"model_number\":\"SM-R800\"}");
        Activity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, Navigator.getSecondLvlIntent(
                RuntimeEnvironment.getApplication(), HMSettingLegalInformation.class, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        findVoiceRow(activity).performClick();
        Intent opened = null;
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://localhost/terms", opened.getDataString());
        assertEquals(java.util.Locale.getDefault().getCountry(), query[0].split("&")[0].substring("countryCode=".length()));
        assertEquals("deviceModel=SM-R800", query[0].split("&")[2]);
    }

    private static android.view.View findVoiceRow(Activity activity) {
        String title = activity.getString(com.samsung.android.gearoplugin.R.string.legal_information_voice_service);
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, title, android.view.View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
