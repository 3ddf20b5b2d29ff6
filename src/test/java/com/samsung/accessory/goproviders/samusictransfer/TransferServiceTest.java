package com.samsung.accessory.goproviders.samusictransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;

import com.samsung.accessory.goproviders.samusictransfer.service.AgentUtils;
import com.samsung.accessory.goproviders.samusictransfer.service.ServiceCommand;
import com.samsung.accessory.goproviders.samusictransfer.service.ServiceCommandAction;
import com.samsung.accessory.goproviders.samusictransfer.service.TransferService;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.sdk.accessory.FakeWatch;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TransferServiceTest {
    private Application app;
    private FakeWatch watch;
    private TransferService service;

    @Before
    public void setUp() throws Exception {
        // The program keeps these for the process; each test has a new application.
        for (Class<?> holder : new Class<?>[]{TransferPreferenceUtils.class, ServiceCommand.class}) {
            for (java.lang.reflect.Field field : holder.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == SharedPreferences.class
                        || field.getType() == ServiceCommand.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        app = RuntimeEnvironment.getApplication();
        watch = FakeWatch.attach("Watch", "peer-1");
        AgentUtils.getInstance(app);
        await(() -> AgentUtils.getInstance(app) != null);
        service = AgentUtils.getInstance(app);
    }

    @After
    public void tearDown() {
        AgentUtils.onDisConnected();
        FakeWatch.reset();
    }

    /** Runs the main looper while the service thread works, until the condition holds. */
    static void await(BooleanSupplier condition) {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 300 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    private FakeWatch.Packet next(FakeWatch.Link[] link) {
        FakeWatch.Packet[] packet = new FakeWatch.Packet[1];
        await(() -> (link[0] = watch.link(service)) != null && (packet[0] = link[0].read()) != null);
        return packet[0];
    }

    /** The phone's music library: one track, whatever the query. */
    public static class MediaProvider extends ContentProvider {
        static File track;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "_id": row[i] = 7L; break;
                    case "title": row[i] = "Song"; break;
                    case "_data": row[i] = track.getPath(); break;
                    case "_size": row[i] = track.length(); break;
                    default: row[i] = 1L; break;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Picked tracks are announced to the watch and, with no duplicates there, sent as files. */
    @Test
    public void pickedTracksReachWatch() throws Exception {
        FakeWatch.Link[] link = {startSend()};

        ServiceCommand.getInstance(app).sendFilesManual(new long[]{7});
        FakeWatch.Packet start = next(link);
        JSONObject json = new JSONObject(start.text());
        assertEquals("musictransfer-manual-start-ind", json.getString("msgId"));
        assertEquals("Song", json.getJSONArray("list").getJSONObject(0).getString("title"));

        link[0].send(start.channelId, "{\"msgId\":\"musictransfer-manual-start-rsp\",\"list\":[],\"sendDelay\":0}");
        await(() -> watch.files.containsKey(MediaProvider.track.getName()));
    }

    private FakeWatch.Link startSend() throws Exception {
        MediaProvider.track = File.createTempFile("song", ".mp3");
        Files.write(MediaProvider.track.toPath(), new byte[]{1, 2, 3});
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        FakeWatch.Link[] link = new FakeWatch.Link[1];
        next(link); // the free space request
        return link[0];
    }

    /** Asked by the watch, the phone lists the tracks to sync, then sends those the watch asks for. */
    @Test
    public void watchPullsAutoTransferTracks() throws Exception {
        FakeWatch.Link link = startSend();
        TransferPreferenceUtils.setAutoEnabled(app, true);
        link.send(1001, "{\"msgId\":\"musictransfer-start-req\"}");
        JSONObject start = new JSONObject(next(new FakeWatch.Link[1]).text());
        assertEquals("musictransfer-start-rsp", start.getString("msgId"));
        JSONObject track = start.getJSONArray("list").getJSONObject(0);
        assertEquals(MediaProvider.track.getPath(), track.getString("filename"));

        link.send(1001, "{\"msgId\":\"musictransfer-send-req\",\"result\":\"success\",\"sendDelay\":0,\"list\":["
                + track + "]}");
        await(() -> watch.files.containsKey(MediaProvider.track.getName()));
    }

    /** The watch cancels a running send; it hears the cancel back and the send state clears. */
    @Test
    public void watchCancelsSend() throws Exception {
        FakeWatch.Link[] link = {startSend()};
        ServiceCommand.getInstance(app).sendFilesManual(new long[]{7});
        next(link); // manual start
        assertEquals(1, TransferPreferenceUtils.getSendState(app));

        link[0].send(1001, "{\"msgId\":\"musictransfer-cancel-req\",\"reason\":\"user-cancel\"}");
        JSONObject cancel = new JSONObject(next(link).text());
        assertEquals("user-cancel", cancel.getString("reason"));
        assertEquals(0, TransferPreferenceUtils.getSendState(app));
    }

    /** The auto transfer setting follows the watch, and a change on the phone is told to it. */
    @Test
    public void autoTransferSettingSyncs() throws Exception {
        FakeWatch.Link[] link = {startSend()};
        link[0].send(1001, "{\"msgId\":\"musictransfer-setting-ind\",\"auto\":\"on\"}");
        await(() -> TransferPreferenceUtils.isAutoEnabled(app));

        TransferPreferenceUtils.setAutoEnabled(app, false);
        service.onStartCommand(new Intent(ServiceCommandAction.ACTION_CHANGE_AUTO_ENABLED));
        JSONObject setting = new JSONObject(next(link).text());
        assertEquals("musictransfer-setting-ind", setting.getString("msgId"));
        assertEquals("off", setting.getString("auto"));
    }

    /** Shares the track to SendActivity, with the watch connected over Bluetooth. */
    private void share() {
        Binder binder = new Binder();
        Object hostManager = Proxy.newProxyInstance(ICHostManagerInterface.class.getClassLoader(),
                new Class<?>[]{ICHostManagerInterface.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getConnectedWearableDeviceID": return Collections.singletonList("device-1");
                        case "getConnectedType": return 1;
                        case "asBinder": return binder;
                        default: return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        binder.attachInterface((ICHostManagerInterface) hostManager, ICHostManagerInterface.class.getName());
        Intent bind = new Intent("com.samsung.android.hostmanager.service.ICHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, "ICHostManager"), binder);

        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/audio/media/7"));
        Robolectric.buildActivity(SendActivity.class, share).setup();
    }

    /** Audio shared from another app goes to the connected watch. */
    @Test
    public void sharedAudioIsSent() throws Exception {
        FakeWatch.Link[] link = {startSend()};
        share();
        JSONObject start = new JSONObject(next(link).text());
        assertEquals("musictransfer-manual-start-ind", start.getString("msgId"));
        assertEquals("Song", start.getJSONArray("list").getJSONObject(0).getString("title"));
    }

    /** A track the watch already has is sent directly once the user asks to send it again. */
    @Test
    public void duplicateIsSentAgainOnRequest() throws Exception {
        FakeWatch.Link[] link = {startSend()};
        share();
        JSONObject start = new JSONObject(next(link).text());
        link[0].send(1001, "{\"msgId\":\"musictransfer-manual-start-rsp\",\"sendDelay\":0,\"list\":"
                + start.getJSONArray("list") + "}");
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertTrue(watch.files.isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> watch.files.containsKey(MediaProvider.track.getName()));
    }

    /** The service asks the watch for its free space and keeps the answer in MB. */
    @Test
    public void watchReportsFreeSpace() throws Exception {
        FakeWatch.Link[] link = new FakeWatch.Link[1];
        FakeWatch.Packet request = next(link);
        assertEquals("musictransfer-available-space-req", new JSONObject(request.text()).getString("msgId"));

        link[0].send(request.channelId, "{\"msgId\":\"musictransfer-available-space-rsp\",\"freeSpace\":5368709120}");
        await(() -> TransferPreferenceUtils.getFreeSpaceMb(app) == 5120);
    }

    /** A free space request that the watch left unanswered is sent again at the next check. */
    @Test
    public void unansweredFreeSpaceRequestIsSentAgain() throws Exception {
        FakeWatch.Link[] link = new FakeWatch.Link[1];
        next(link); // left unanswered
        service.onStartCommand(new Intent(ServiceCommandAction.ACTION_CHECK_FREE_SPACE));
        assertEquals("musictransfer-available-space-req", new JSONObject(next(link).text()).getString("msgId"));
    }

    /** A send that the file transfer SDK could not start reaches the watch when it is retried. */
    @Test
    public void retriedSendReachesWatch() throws Exception {
        startSend();
        FakeWatch.sdkUnsupported = 1;
        service.onStartCommand(new Intent(ServiceCommandAction.ACTION_SEND_DIRECT).putExtra("track_ids", new long[]{7}));
        await(() -> ShadowLog.getLogsForTag("MusicTransfer/FileTransferManager").stream()
                .anyMatch(log -> log.msg.startsWith("sendFileInternal - mCurrentId:-1")));

        FakeWatch.sdkUnsupported = -1;
        service.onStartCommand(new Intent(ServiceCommandAction.ACTION_RETRY));
        await(() -> watch.files.containsKey(MediaProvider.track.getName()));
    }
}
