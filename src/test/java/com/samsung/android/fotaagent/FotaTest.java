package com.samsung.android.fotaagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.accessory.fotaprovider.AccessoryController;
import com.samsung.accessory.fotaprovider.FotaProviderEventHandler;
import com.samsung.accessory.fotaprovider.controller.SAPConsumerInfo;
import com.samsung.accessory.fotaprovider.controller.sap.SapUtil;
import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSAAgentController;
import com.samsung.android.fotaagent.polling.PollingInfo;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.samsung.android.fotaprovider.appstate.FotaProviderState;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FakePushService;
import com.google.firebase.messaging.RemoteMessage;
import com.samsung.android.pushHandler.FCMListenerService;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.welveza.db.file.AccessoryInfoAdapter;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.file.XDBPollingAdp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The watch update jobs, with the watch on the accessory stand-in and the FOTA server as an HTTPS
 * server on 127.0.0.1 that the setting fotaagent.osp.server points at.
 */
@RunWith(RobolectricTestRunner.class)
public class FotaTest {
    /** What the server answers by path, and the bodies it was sent. */
    private static final Map<String, String> answers = new ConcurrentHashMap<>();
    private static final Map<String, String> posted = new ConcurrentHashMap<>();
    private static HttpsServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private FakeWatch watch;
    private FakeWatch.Link link;
    private FakeWatch.Packet packet;

    @Before
    public void setUp() throws Exception {
        FotaProviderApplication.init(app);
        watch = FakeWatch.attach("Watch", "peer-1");
        answers.clear();
        posted.clear();
        if (server == null) {
            startServer();
        }
    }

    @After
    public void tearDown() throws Exception {
        try {
            await(() -> !AccessoryController.getInstance().getRequestController().isInProgress());
        } finally {
            AccessoryController.getInstance().getConnectionController().releaseConnection();
            FakeWatch.reset();
        }
    }

    /** The server, with a key pair for 127.0.0.1 made by the JDK's keytool that the HTTPS client trusts. */
    private static void startServer() throws Exception {
        File store = File.createTempFile("fota", ".p12");
        store.delete();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
                "-storetype", "PKCS12", "-storepass", "secret", "-keyalg", "RSA", "-alias", "server", "-dname", "CN=localhost",
                "-ext", "SAN=ip:127.0.0.1", "-validity", "2").inheritIO().start().waitFor();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "secret".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            posted.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = answers.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answers.containsKey(path) ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("fotaagent.osp.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The next message that the FOTA agent sent the watch. */
    private JSONObject watchGets() throws Exception {
        await(() -> FotaSAAgentController.getInstance().isBackendAgentAvailable()
                && (link = watch.link(FotaSAAgentController.getInstance().getBackendAgent())) != null
                && (packet = link.read()) != null);
        assertEquals(125, packet.channelId);
        return new JSONObject(packet.text());
    }

    private void watchAnswers(String msgId) throws Exception {
        link.send(125, new JSONObject().put("msgId", msgId).put("resultCode", 200).put("deviceId", "watch-1")
                .put("modelName", "SM-R800").put("customerCode", "XAR").put("firmwareVersion", "V1")
                .put("batteryLevel", 80).put("freeSpace", 1L << 30).put("notificationSync", 1).toString());
    }

    /** The update check asks the watch for its details, which it gives. */
    private void updateCheck() throws Exception {
        FotaProviderEventHandler.softwareUpdate(app);
        assertEquals("fota-deviceinfo-req", watchGets().getString("msgId"));
        watchAnswers("fota-deviceinfo-rsp");
    }

    private String url(String path) {
        return "https://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    // The update check asks the watch, polls the server and mirrors the offer
    @Test
    public void softwareUpdateChecksWatchPollsServerAndMirrorsOffer() throws Exception {
        FotaProviderState.setDeviceRegisteredDB(true);
        XDBPollingAdp.xdbSetPollingInfo(new PollingInfo(url("/poll/"), "version.xml"));
        answers.put("/poll/XAR/SM-R800/version.xml", "<firmware><version>V2</version><deltaUrl>D</deltaUrl></firmware>");
        updateCheck();

        // the check runs on its own thread: the badge is set right after the update is stored
        await(() -> "1".equals(FotaProviderState.getPreferences().getString(FotaProviderState.KEY_BADGE_COUNT, null)));
        assertEquals(XDBFumoAdp.FUMO_STATUS_UPDATE_AVAILABLE, XDBFumoAdp.xdbGetFUMOStatus());
        assertEquals("V1", new AccessoryInfoAdapter().getFirmwareVersion());
        assertEquals("D", XDBFumoAdp.xdbGetFUMODeltaUrl());
        JSONObject notification = watchGets();
        assertEquals("fota-notification-req", notification.getString("msgId"));
        assertEquals("download", notification.getString("type"));
        watchAnswers("fota-notification-rsp");
    }

    /** A registered watch with battery and room is offered the package "123" (md5 "md5") from the server. */
    private void offerPackage() {
        FotaProviderState.setDeviceRegisteredDB(true);
        SAPConsumerInfo.setBatteryLevel(50);
        SAPConsumerInfo.setRemainedInternalMemory(1L << 30);
        answers.put("/delta.bin", "123");
        XDBFumoAdp.xdbSetFUMOUpdate(url("/delta.bin"), "md5");

        FotaProviderEventHandler.softwareUpdate(app);
    }

    // The offered package is downloaded, sent to the watch and installed there
    @Test
    public void offeredPackageIsSentToWatchAndInstalled() throws Exception {
        offerPackage();
        JSONObject request = watchGets();
        assertEquals("fota-sendpackage-req", request.getString("msgId"));
        assertEquals(3, request.getInt("fileSize"));
        assertEquals("md5", request.getString("md5"));
        watchAnswers("fota-sendpackage-rsp");
        await(() -> XDBFumoAdp.xdbGetFUMOStatus() == XDBFumoAdp.FUMO_STATUS_READY_TO_INSTALL);
        assertEquals("123", new String(watch.files.get("fota_delta.bin"), StandardCharsets.UTF_8));
        assertEquals("install", watchGets().getString("type"));
        watchAnswers("fota-notification-rsp");
        await(() -> !AccessoryController.getInstance().getRequestController().isInProgress());

        FotaProviderEventHandler.softwareUpdate(app);
        assertEquals("fota-installpackage-req", watchGets().getString("msgId"));
        watchAnswers("fota-installpackage-rsp");
        await(() -> XDBFumoAdp.xdbGetFUMOStatus() == XDBFumoAdp.FUMO_STATUS_UPDATE_IN_PROGRESS);
        assertEquals("clear", watchGets().getString("type"));
        watchAnswers("fota-notification-rsp");
    }

    // a watch that refuses the offered package ends the request with its answer, without a transfer
    @Test
    public void refusedPackageEndsRequest() throws Exception {
        offerPackage();
        assertEquals("fota-sendpackage-req", watchGets().getString("msgId"));
        link.send(125, new JSONObject().put("msgId", "fota-sendpackage-rsp").put("resultCode", 500).toString());
        await(() -> !AccessoryController.getInstance().getRequestController().isInProgress());
        assertNull(watch.files.get("fota_delta.bin"));
    }

    // The watch reports its update result; it is stored and answered with 200
    @Test
    public void watchUpdateReportIsStoredAndAnswered() throws Exception {
        FotaProviderState.setDeviceRegisteredDB(true);
        updateCheck();
        await(() -> !AccessoryController.getInstance().getRequestController().isInProgress());
        FotaProviderState.setBadgeCount(1);

        link.send(125, new JSONObject().put("msgId", "fota-updateresult-req").put("resultCode", 0).put("status", 2)
                .put("modelName", "SM-R800").put("customerCode", "XAR").put("firmwareVersion", "V2").toString());

        await(() -> (packet = link.read()) != null);
        JSONObject response = new JSONObject(packet.text());
        assertEquals("fota-updateresult-rsp", response.getString("msgId"));
        assertEquals(200, response.getInt("resultCode"));
        assertEquals("V2", new AccessoryInfoAdapter().getFirmwareVersion());
        assertEquals("0", FotaProviderState.getPreferences().getString(FotaProviderState.KEY_BADGE_COUNT, null));
    }

    // a report from another watch is answered but not stored
    @Test
    public void updateReportOfOtherWatchIsIgnored() throws Exception {
        FotaProviderState.setDeviceRegisteredDB(true);
        updateCheck();
        await(() -> !AccessoryController.getInstance().getRequestController().isInProgress());
        FotaProviderState.setBadgeCount(1);

        link.send(125, new JSONObject().put("msgId", "fota-updateresult-req").put("resultCode", 0).put("status", 2)
                .put("modelName", "SM-R900").put("customerCode", "XAR").put("firmwareVersion", "V2").toString());
        await(() -> (packet = link.read()) != null);
        assertEquals(200, new JSONObject(packet.text()).getInt("resultCode"));
        assertEquals("V1", new AccessoryInfoAdapter().getFirmwareVersion());
        assertEquals("1", FotaProviderState.getPreferences().getString(FotaProviderState.KEY_BADGE_COUNT, null));
    }

    // a watch that drops the link during a step ends the request instead of leaving it pending
    @Test
    public void droppedLinkEndsRequest() throws Exception {
        FotaProviderState.setDeviceRegisteredDB(true);
        FotaProviderEventHandler.softwareUpdate(app);
        assertEquals("fota-deviceinfo-req", watchGets().getString("msgId"));
        link.drop();
        await(() -> !AccessoryController.getInstance().getRequestController().isInProgress());
        assertEquals("", new AccessoryInfoAdapter().getModelNumber());
    }

    // Connecting starts the agent, the polling alarm and the update check; disconnecting stops them
    @Test
    public void watchConnectionStartsAndStopsFota() throws Exception {
        FotaProviderState.setDeviceRegisteredDB(true);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);

        FotaProviderEventHandler.deviceConnectionChanged(app, true);
        assertEquals("fota-deviceinfo-req", watchGets().getString("msgId"));
        watchAnswers("fota-deviceinfo-rsp");
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        await(() -> !AccessoryController.getInstance().getRequestController().isInProgress());

        FotaProviderEventHandler.deviceConnectionChanged(app, false);
        await(() -> !AccessoryController.getInstance().getConnectionController().isConnected());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    // A new push token from the push service is registered with the server as the push id
    @Test
    public void newPushTokenIsRegisteredAsPushId() throws Exception {
        FotaProviderState.setDeviceRegisteredDB(true);
        answers.put("/device/fumo/push/", "");
        FirebaseApp firebase = FakePushService.start(app, "YOUR_FCM_SENDER_ID", "push-1");
        try {
            Robolectric.setupService(FCMListenerService.class).onNewToken("push-1");
            await(() -> "push-1".equals(FotaProviderState.getPreferences().getString(FotaProviderState.KEY_PUSH_ID, null)));
        } finally {
            FakePushService.stop(firebase);
        }
        assertTrue(posted.get("/device/fumo/push/").contains("<pushId>push-1</pushId>"));
    }

    // an FCM message that the push handler relays starts the update check of a registered watch
    @Test
    public void pushMessageStartsUpdateCheck() throws Exception {
        FotaProviderState.setDeviceRegisteredDB(true);
        Bundle push = new Bundle();
        push.putString("from", "sender");
        push.putString("fota", "update");
        Robolectric.buildService(FCMListenerService.class).create().get().onMessageReceived(new RemoteMessage(push));
        assertEquals("fota-deviceinfo-req", watchGets().getString("msgId"));
        watchAnswers("fota-deviceinfo-rsp");
    }

    // Set-up registers the watch with the server, which names where to poll
    @Test
    public void setupRegistersDeviceWithServer() throws Exception {
        answers.put("/device/fumo/device/", "<device><preUrl>" + url("/poll/") + "</preUrl><versionFileName>v.xml</versionFileName></device>");
        FotaProviderEventHandler.setupWizardCompleted(app);
        assertEquals("fota-initdevice-req", watchGets().getString("msgId"));
        watchAnswers("fota-initdevice-rsp");

        await(FotaProviderState::isDeviceRegisteredDB);
        assertTrue(posted.get("/device/fumo/device/").contains("<modelNumber>SM-R800</modelNumber>"));
        assertEquals(url("/poll/"), XDBPollingAdp.xdbGetPollingInfo().getPreUrl());
        assertEquals("v.xml", XDBPollingAdp.xdbGetPollingInfo().getVersionFileName());
    }

    // the watch's readiness: battery from 15 %, free space strictly above max(2 x delta, 30 MB) to copy
    @Test
    public void watchReadinessThresholds() {
        SapUtil util = new SapUtil();
        SAPConsumerInfo.setBatteryLevel(15);
        assertTrue(util.isAvailableBatteryLevel());
        SAPConsumerInfo.setBatteryLevel(14);
        assertFalse(util.isAvailableBatteryLevel());
        SAPConsumerInfo.setRemainedInternalMemory(31457280L);
        assertFalse(util.isAvailableFreeSpaceForCopy(1));
        SAPConsumerInfo.setRemainedInternalMemory(40000001L);
        assertTrue(util.isAvailableFreeSpaceForCopy(20000000L));
        assertFalse(util.isAvailableFreeSpaceForCopy(20000001L));
    }
}
