package com.samsung.accessory.goproviders.sanotificationservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.samsung.accessory.goproviders.sanotificationservice.eventhandler.EventHandler;
import com.samsung.accessory.goproviders.sanotificationservice.sap.ForwardScheduler;
import com.samsung.accessory.goproviders.sanotificationservice.sap.service.NotiSAPService;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.NSHostManagerInterface;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationMirroringTest {
    private static final String CHAT = "com.example.chat";
    /** The notification service keeps what it sent in a process-wide store: each test posts another id. */
    private static int sNextId = 7;

    private FakeWatch.Link link;
    /** The apps that the host manager was told to mark, as "appId=marked". */
    private final List<String> markedApps = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws InterruptedException {
        awaitEventBus();
        if (link != null) {
            link.drop();
            idle();
        }
        FakeWatch.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until EventBus's background thread has handled what the main thread posted before: a notification
     * still being forwarded when its watch goes would otherwise reach the next test's watch.
     */
    private static void awaitEventBus() throws InterruptedException {
        CountDownLatch handled = new CountDownLatch(1);
        Marker marker = new Marker();
        EventBus.getDefault().register(marker);
        EventBus.getDefault().post(handled);
        handled.await(10, TimeUnit.SECONDS);
        EventBus.getDefault().unregister(marker);
    }

    /** Public: EventBus calls no method of an anonymous class. */
    public static class Marker {
        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void onEvent(CountDownLatch latch) {
            latch.countDown();
        }
    }

    /** The host manager's notification settings: the chat app is on for the watch at this address. */
    private void bindNotificationSettings(Application app, String deviceId) {
        Binder binder = new Binder();
        NotificationApp chat = new NotificationApp(0, CHAT, "Chat", 301, 2, 4096, true, "", "");
        settings = new NotificationSettings();
        settings.setShowOnlyWhileWearing(false);
        settings.setShowWhileUsingPhone(true);
        Object hostManager = Proxy.newProxyInstance(NSHostManagerInterface.class.getClassLoader(),
                new Class<?>[] {NSHostManagerInterface.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isListCreated":
                        case "isNotificationEnabled":
                        case "getGearWearOnOffStatus":
                            return true;
                        case "getNotificationApp":
                            return CHAT.equals(args[2]) ? chat : null;
                        case "getNotificationAppByAppId":
                            return chat;
                        case "getNotificationInfo":
                            return CHAT.equals(args[1]) ? new NotificationInfo(deviceId, 301, 4096, true, true, null) : null;
                        case "getNotificationSettings":
                            return settings;
                        case "setMarkedApp":
                            markedApps.add(args[2] + "=" + args[3]);
                            return true;
                        case "asBinder":
                            return binder;
                        default:
                            return method.getReturnType() == boolean.class ? Boolean.FALSE
                                    : method.getReturnType() == int.class ? 0 : null;
                    }
                });
        binder.attachInterface((NSHostManagerInterface) hostManager, "com.samsung.android.hostmanager.aidl.NSHostManagerInterface");
        Intent intent = new Intent("com.samsung.android.hostmanager.service.NSHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, "NSHostManager"), binder);
    }

    /** The low 18 bits of the three bytes after the packet's first byte. */
    private static int sequenceNumber(FakeWatch.Packet packet) {
        return (packet.data[1] & 0x03) << 16 | (packet.data[2] & 0xff) << 8 | (packet.data[3] & 0xff);
    }

    /** The next packet that the watch gets; the forward scheduler sends from EventBus's thread. */
    private FakeWatch.Packet awaitPacket() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            FakeWatch.Packet packet = link.read();
            if (packet != null) {
                return packet;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the watch got nothing");
    }

    /** The last broadcast with this action that the app sent, waiting for it up to five seconds. */
    private static Intent awaitBroadcast(String action) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            for (int j = sent.size() - 1; j >= 0; j--) {
                if (action.equals(sent.get(j).getAction())) {
                    return sent.get(j);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no broadcast " + action);
    }

    private NotificationListener listener;
    private SAAgentV2 agent;
    private NotificationSettings settings;
    private String watchAddress;
    private StatusBarNotification sbn;

    /** A watch is connected, and the phone gets a chat message that the listener forwards. */
    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FakeWatch watch = FakeWatch.attach("Watch", "peer-1");
        watchAddress = watch.address;
        bindNotificationSettings(app, watch.address);

        // The event handler registers its receivers once, on the application it first gets: each test has another.
        Field eventHandler = EventHandler.class.getDeclaredField("sEventHandler");
        eventHandler.setAccessible(true);
        eventHandler.set(null, null);
        listener = Robolectric.setupService(NotificationListener.class);
        listener.onListenerConnected();
        idle();
        AtomicReference<SAAgentV2> agent = new AtomicReference<>();
        SAAgentV2.requestAgent(app, NotiSAPService.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 available) {
                agent.set(available);
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        idle();
        // The watch's web preview level (title and description), as the hidden notification settings screen stores it.
        FileEncryptionUtils.getEncryptionContext(app).getSharedPreferences("notification_service", 0).edit()
                .putInt("web_preview_value", 2).commit();
        awaitEventBus();
        link = watch.connect(this.agent = agent.get());
        idle();

        Notification notification = new Notification.Builder(app, "chat")
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle("Anna")
                .setContentText("Lunch at noon?")
                .setContentIntent(PendingIntent.getActivity(app, 0, new Intent("com.example.chat.OPEN"), PendingIntent.FLAG_IMMUTABLE))
                .addAction(new Notification.Action.Builder(null, "Mark read",
                        PendingIntent.getBroadcast(app, 0, new Intent("com.example.chat.MARK_READ"), PendingIntent.FLAG_IMMUTABLE)).build())
                .build();
        sbn = new StatusBarNotification(CHAT, CHAT, sNextId++, null, 10123, 0, 0, notification,
                Process.myUserHandle(), System.currentTimeMillis());
        shadowOf(listener).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
    }

    /** A client binding to the notification agent gets its messenger's binder. */
    @Test
    public void clientBindingToTheAgentGetsItsBinder() {
        assertNotNull(((NotiSAPService) agent).onBind());
    }

    /** A phone notification goes to the watch; read there, it is cleared on the phone. */
    @Test
    public void phoneNotificationGoesToTheWatchAndTheWatchClearsItOnThePhone() throws Exception {
        FakeWatch.Packet packet = awaitPacket();
        assertEquals(ForwardScheduler.CHANNEL_ID, packet.channelId);
        assertEquals(1, (packet.data[0] & 0xf0) >> 4); // B3 protocol
        assertTrue((packet.data[0] & 0x0f) <= 1); // a new notification, with or without popup
        assertTrue(new String(packet.data, StandardCharsets.UTF_8).contains("Lunch at noon?"));

        // The user reads it on the watch: the watch reports its sequence number, the phone clears it.
        byte[] read = {0x12, packet.data[1], packet.data[2], packet.data[3]};
        link.send(ForwardScheduler.CHANNEL_ID, read);
        for (int i = 0; i < 500 && listener.getActiveNotifications().length > 0; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(0, listener.getActiveNotifications().length);
    }

    /** A notification removed on the phone is removed on the watch. */
    @Test
    public void notificationRemovedOnThePhoneIsRemovedOnTheWatch() throws Exception {
        FakeWatch.Packet sent = awaitPacket();
        listener.onNotificationRemoved(sbn);

        FakeWatch.Packet removed = awaitPacket();
        assertEquals(0x12, removed.data[0] & 0xff); // B3 protocol, read
        assertEquals(sequenceNumber(sent), sequenceNumber(removed));
    }

    /** The watch blocks the app's notifications. */
    @Test
    public void watchBlocksTheAppAndThePhoneClearsItsNotifications() throws Exception {
        FakeWatch.Packet sent = awaitPacket();
        // BLOCK_APP for app 301 (the chat app): sequence number, app id, category 0, no attributes.
        link.send(ForwardScheduler.CHANNEL_ID, new byte[] {0x19, sent.data[1], sent.data[2], sent.data[3], 0x01, 0x2d, 0, 0});

        FakeWatch.Packet ack = awaitPacket();
        assertEquals(0x19, ack.data[0] & 0xff);
        assertEquals(Collections.singletonList("301=false"), markedApps);
        assertEquals(0, listener.getActiveNotifications().length);
    }

    /** A forwarded notification is recorded in the history. */
    @Test
    public void forwardedNotificationIsRecordedInTheHistory() throws Exception {
        awaitPacket();
        Intent history = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.samsung.android.hostmanager.notification.ACTION_INSERT_RECEIVED_NOTIFICATION_HISTORY".equals(intent.getAction())) {
                history = intent;
            }
        }
        assertEquals(CHAT, history.getStringExtra("packageName"));
    }

    /** The watch opens the notification on the phone. */
    @Test
    public void watchOpensTheNotificationOnThePhone() throws Exception {
        FakeWatch.Packet sent = awaitPacket();
        // SHOW_ON_DEVICE for the notification of app 301: sequence number, app id, category 0, no attributes.
        link.send(ForwardScheduler.CHANNEL_ID, new byte[] {0x14, sent.data[1], sent.data[2], sent.data[3], 0x01, 0x2d, 0, 0});

        Intent opened = null;
        for (int i = 0; i < 500 && opened == null; i++) {
            idle();
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals("com.example.chat.OPEN", opened.getAction());
    }

    /** The watch runs a notification action on the phone. */
    @Test
    public void watchRunsANotificationActionOnThePhone() throws Exception {
        FakeWatch.Packet sent = awaitPacket();
        byte[] request = "{\"action_id\":0}".getBytes(StandardCharsets.UTF_8);
        // ACTION_REQUEST for app 301, category 0, one ACTION_REQUEST attribute (38) holding the action id.
        byte[] packet = new byte[12 + request.length];
        System.arraycopy(new byte[] {0x17, sent.data[1], sent.data[2], sent.data[3], 0x01, 0x2d, 0, 1, 38, 0, 0, (byte) request.length},
                0, packet, 0, 12);
        System.arraycopy(request, 0, packet, 12, request.length);
        link.send(ForwardScheduler.CHANNEL_ID, packet);

        awaitBroadcast("com.example.chat.MARK_READ");
        assertEquals(0x18, awaitPacket().data[0] & 0xff); // B3 protocol, action ack
    }

    /** The watch reconnects having cleared all; the phone clears too. */
    @Test
    public void watchReconnectsHavingClearedAllAndThePhoneClearsToo() throws Exception {
        FakeWatch.Packet sent = awaitPacket();
        // INIT: last sequence number, no unread, one cleared type (1: all), panel sequence, no blocked apps.
        link.send(ForwardScheduler.CHANNEL_ID, new byte[] {0x20, sent.data[1], sent.data[2], sent.data[3],
                0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0});
        for (int i = 0; i < 500 && listener.getActiveNotifications().length > 0; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(0, listener.getActiveNotifications().length);
    }

    /** A watch without notifications points the user at the phone settings. */
    @Test
    public void watchWithoutNotificationsPointsTheUserAtThePhoneSettings() throws Exception {
        awaitPacket();
        link.send(ForwardScheduler.CHANNEL_ID, new byte[] {0x30, 0, 0, 0}); // ADDITIONAL: NO_NOTIFICATION_INTRODUCE
        Intent launch = awaitBroadcast("com.samsung.android.gearoplugin.ACTION_LAUNCH_NOTIFICATION");
        assertEquals(watchAddress, launch.getStringExtra("deviceid"));
    }

    /** A lost listener binding is recovered. */
    @Test
    public void lostListenerBindingIsRecoveredByTogglingTheComponent() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(app, NotificationListener.class);
        android.provider.Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", component.flattenToString());
        listener.onListenerDisconnected();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        assertEquals(android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(component));
    }

    /** A player's notification is relayed to the music provider. */
    @Test
    public void playerNotificationIsRelayedToTheMusicProvider() throws Exception {
        Notification playing = new Notification.Builder(RuntimeEnvironment.getApplication(), "music")
                .setSmallIcon(android.R.drawable.ic_media_play).setContentTitle("Song").setContentText("Band").build();
        listener.onNotificationPosted(new StatusBarNotification("com.sonyericsson.music", "com.sonyericsson.music", 1, null,
                10124, 0, 0, playing, Process.myUserHandle(), System.currentTimeMillis()));

        Intent meta = awaitBroadcast("com.samsung.accessory.goproviders.samusic.metachanged");
        assertEquals("Song", meta.getStringExtra("title"));
        assertEquals("Band", meta.getStringExtra("artist"));
    }

    @Test
    public void mediaSessionTrackIsRelayedToTheMusicProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A player whose session handles transport controls, the one that the listener's controller follows.
        ISessionController player = (ISessionController) Proxy.newProxyInstance(ISessionController.class.getClassLoader(),
                new Class<?>[] {ISessionController.class}, (proxy, method, args) ->
                        "getFlags".equals(method.getName()) ? (long) MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS
                                : method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        MediaController controller = new MediaController(app, new MediaSession.Token(Process.myUid(), player));
        shadowOf(controller).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Night").putString(MediaMetadata.METADATA_KEY_ARTIST, "Choir").build());
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(controller);

        Intent meta = awaitBroadcast("com.samsung.accessory.goproviders.samusic.metachanged");
        assertEquals("Night", meta.getStringExtra("title"));
        assertEquals("Choir", meta.getStringExtra("artist"));
    }

    /** After the listener reconnects, a player's track is relayed to the music provider once. */
    @Test
    public void mediaSessionTrackIsRelayedOnceAfterTheListenerReconnects() throws Exception {
        listener.onListenerDisconnected();
        listener.onListenerConnected();
        idle();
        Application app = RuntimeEnvironment.getApplication();
        ISessionController player = (ISessionController) Proxy.newProxyInstance(ISessionController.class.getClassLoader(),
                new Class<?>[] {ISessionController.class}, (proxy, method, args) ->
                        "getFlags".equals(method.getName()) ? (long) MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS
                                : method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        MediaController controller = new MediaController(app, new MediaSession.Token(Process.myUid(), player));
        shadowOf(controller).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Night").putString(MediaMetadata.METADATA_KEY_ARTIST, "Choir").build());
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(controller);

        awaitBroadcast("com.samsung.accessory.goproviders.samusic.metachanged");
        Thread.sleep(500);
        idle();
        long relayed = shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> "com.samsung.accessory.goproviders.samusic.metachanged".equals(intent.getAction())).count();
        assertEquals(1, relayed);
    }

    /** The mute-phone-alerts option mutes the phone. */
    @Test
    public void mutePhoneAlertsOptionMutesThePhoneWhileTheWatchIsWorn() throws Exception {
        awaitPacket();
        settings.setMuteConnectedPhone(true);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("android.intent.hostmanager.action.NOTIFICATION_SILENT_PHONE_ALERT_OPTION"));
        for (int i = 0; i < 500 && listener.getCurrentListenerHints() == 0; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(android.service.notification.NotificationListenerService.HINT_HOST_DISABLE_NOTIFICATION_EFFECTS,
                listener.getCurrentListenerHints());
    }

    /** A message holding a link reaches the watch with the linked page's title and description before it. */
    @Test
    public void messageWithALinkGetsThePagesPreview() throws Exception {
        String[] urlAndText = linkedMessageText("<html><head><title>Noon menu special</title><meta name=\"description\" content=\"Soup of the day\">"
                + "</head><body></body></html>", "text/html; charset=utf-8");
        String text = urlAndText[1];
        assertTrue(text, text.contains("Noon menu special") && text.contains("Soup of the day") && text.contains(urlAndText[0]));
    }

    /** Posts a message holding a link to a page served here with the given content type: the link and what the watch got. */
    private String[] linkedMessageText(String html, String contentType) throws Exception {
        awaitPacket();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/menu", exchange -> {
            byte[] page = html.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", contentType);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/menu";
            android.app.Person anna = new android.app.Person.Builder().setName("Anna").build();
            Notification message = new Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.ic_dialog_email)
                    .setStyle(new Notification.MessagingStyle(anna).addMessage(url, System.currentTimeMillis(), anna)).build();
            StatusBarNotification linked = new StatusBarNotification(CHAT, CHAT, sNextId++, null, 10123, 0, 0, message,
                    Process.myUserHandle(), System.currentTimeMillis());
            shadowOf(listener).addActiveNotification(linked);
            listener.onNotificationPosted(linked);
            return new String[] {url, new String(awaitPacket().data, StandardCharsets.UTF_8)};
        } finally {
            server.stop(0);
        }
    }

    /** A message longer than the watch takes is cut at a character boundary, not inside a two-byte character. */
    @Test
    public void longMessageIsCutAtACharacterBoundary() throws Exception {
        awaitPacket();
        Application app = RuntimeEnvironment.getApplication();
        Notification message = new Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle("Anna").setContentText("\u00e9".repeat(3000))
                .setStyle(new Notification.BigTextStyle().bigText("\u00e9".repeat(3000))).build();
        StatusBarNotification longer = new StatusBarNotification(CHAT, CHAT, sNextId++, null, 10123, 0, 0, message,
                Process.myUserHandle(), System.currentTimeMillis());
        shadowOf(listener).addActiveNotification(longer);
        listener.onNotificationPosted(longer);

        // The text and the big text (two-byte characters) do not both fit in the watch's 4096 bytes: the big text is cut.
        String text = new String(awaitPacket().data, StandardCharsets.UTF_8);
        assertTrue(text.contains("\u00e9\u00e9\u00e9"));
        assertFalse(text.contains("\u00e9\ufffd"));
    }

    /** A page that the app adds for wearables reaches the watch with its title. */
    @Test
    public void wearablePageReachesTheWatchWithItsTitle() throws Exception {
        awaitPacket();
        Application app = RuntimeEnvironment.getApplication();
        Notification page = new Notification.Builder(app, "chat").setContentTitle("Menu of the day").build();
        Notification message = new Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle("Anna").setContentText("See the menu")
                .extend(new Notification.WearableExtender().addPage(page)).build();
        StatusBarNotification paged = new StatusBarNotification(CHAT, CHAT, sNextId++, null, 10123, 0, 0, message,
                Process.myUserHandle(), System.currentTimeMillis());
        shadowOf(listener).addActiveNotification(paged);
        listener.onNotificationPosted(paged);

        String text = new String(awaitPacket().data, StandardCharsets.UTF_8);
        assertTrue(text, text.contains("Menu of the day"));
    }

    /** A page that names its charset only in an unquoted meta tag still gives its preview. */
    @Test
    public void pageThatNamesItsCharsetOnlyInAnUnquotedMetaTagGetsItsPreview() throws Exception {
        String[] urlAndText = linkedMessageText("<html><head><meta charset=utf-8><title>Noon menu special</title>"
                + "<meta name=\"description\" content=\"Soup of the day\"></head><body></body></html>", "text/html");
        String text = urlAndText[1];
        assertTrue(text, text.contains("Noon menu special") && text.contains(urlAndText[0]));
    }
}
