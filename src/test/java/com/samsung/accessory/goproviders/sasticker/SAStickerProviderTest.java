package com.samsung.accessory.goproviders.sasticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.samsung.accessory.goproviders.sasticker.bitmoji.emojiutils.BitmojiUtils;
import com.samsung.accessory.goproviders.sasticker.provider.SAStickerProvider;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class SAStickerProviderTest {
    private static final String NOTI = "com.samsung.accessory.goproviders.sasticker.notification.";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        HMApplication.init(app);
    }

    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Replies go out on the agent's socket thread. */
    private static JSONObject reply(FakeWatch.Link link) throws Exception {
        for (int i = 0; i < 100; i++) {
            idle();
            FakeWatch.Packet packet = link.read();
            if (packet != null) {
                return new JSONObject(packet.text());
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no reply");
    }

    /** The watch's sticker feature query is answered; its AR sticker sync start is refused without the sticker app. */
    @Test
    public void watchAsksFeaturesAndSyncOnAPhoneWithoutStickerApps() throws Exception {
        FakeWatch watch = FakeWatch.attach("Watch", "peer-1");
        AtomicReference<SAAgentV2> agent = new AtomicReference<>();
        SAAgentV2.requestAgent(app, SAStickerProvider.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 a) {
                agent.set(a);
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        idle();
        FakeWatch.Link link = watch.connect(agent.get());
        idle();

        link.send(107, "{\"msgId\":\"sticker-sync-feature-req\"}");
        JSONObject features = reply(link);
        assertEquals("sticker-sync-feature-rsp", features.getString("msgId"));
        assertTrue(features.toString().contains("notSupport"));

        link.send(107, "{\"msgId\":\"sticker-sync-start-req\",\"mode\":\"manual\",\"category\":\"arsticker\",\"type\":\"input\"}");
        JSONObject start = reply(link);
        assertEquals("sticker-sync-start-rsp", start.getString("msgId"));
        assertTrue(start.toString().contains("1001"));
    }

    /** The sticker-update notification shows; Later blocks it for a day. */
    @Test
    public void updateNotificationShowsAndLaterBlocksItForADay() {
        app.sendBroadcast(new Intent(NOTI + "notificationshow").setPackage(app.getPackageName()));
        idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(2, shown.actions.length);

        app.sendBroadcast(new Intent(NOTI + "notificationblock").setPackage(app.getPackageName()));
        idle();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertTrue(app.getSharedPreferences("package_name_sticker_pref", 0).getBoolean("sticker_is_later_clicked", false));
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    /** On a Samsung phone with the Bitmoji app ready, the watch's Bitmoji sync gets the app's stickers as files. */
    @Test
    public void bitmojiStickersAreSentToTheWatch() throws Exception {
        bitmojiStickersAreSent(false);
    }

    /** The watch's disconnect is followed at once by a new connection, on which the sync still sends the files. */
    @Test
    public void bitmojiStickersAreSentAfterTheWatchReconnects() throws Exception {
        bitmojiStickersAreSent(true);
    }

    private void bitmojiStickersAreSent(boolean reconnect) throws Exception {
        ShadowBuild.setManufacturer("samsung");
        Robolectric.setupContentProvider(BitmojiAppDouble.class, "com.bitstrips.imoji.provider");
        // the stickers are built in the app's fixed cache path (/data/data/<package>/cache/bitmoji)
        File cache = new File(BitmojiUtils.getBitmojiStoragePath()).getParentFile();
        File made = cache;
        while (!made.getParentFile().exists()) {
            made = made.getParentFile();
        }
        if (!cache.mkdirs()) {
            made = null;
        }
        try {
            syncBitmoji(reconnect);
        } finally {
            if (made != null) {
                try (Stream<Path> files = Files.walk(made.toPath())) {
                    files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
                }
            }
        }
    }

    private void syncBitmoji(boolean reconnect) throws Exception {
        FakeWatch watch = FakeWatch.attach("Watch", "peer-1");
        AtomicReference<SAAgentV2> agent = new AtomicReference<>();
        SAAgentV2.requestAgent(app, SAStickerProvider.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 a) {
                agent.set(a);
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        idle();
        FakeWatch.Link link = watch.connect(agent.get());
        idle();
        if (reconnect) {
            link.send(107, "{\"msgId\":\"sticker-send-disconnect-req\"}");
            idle();
            link = watch.connect(agent.get());
            idle();
        }
        link.send(107, "{\"msgId\":\"sticker-sync-start-req\",\"mode\":\"manual\",\"category\":\"bitmoji\",\"type\":\"input\"}");
        JSONObject offer = reply(link);
        while (!"sticker-send-start-req".equals(offer.getString("msgId"))) {
            offer = reply(link);
        }
        assertEquals(4, offer.getJSONArray("list").getJSONObject(0).getInt("size"));
        link.send(107, "{\"msgId\":\"sticker-send-start-rsp\",\"result\":\"success\"}");
        for (int i = 0; i < 200 && watch.files.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(1, watch.files.size());
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, watch.files.values().iterator().next());
    }
}
