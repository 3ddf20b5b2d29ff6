package com.samsung.accessory.goproviders.savoicerecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.speech.RecognitionService;
import android.widget.ListView;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SAVoiceRecorderProviderTest {
    private Application app;
    private FakeWatch watch;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GoProviderApplication.init(app);
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        watch = FakeWatch.attach("Gear S3", "peer-1");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SAAgentV2 agent() {
        AtomicReference<SAAgentV2> agent = new AtomicReference<>();
        SAAgentV2.requestAgent(app, SAVoiceRecorderProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 available) {
                agent.set(available);
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        idle();
        return agent.get();
    }

    private static JSONObject read(FakeWatch.Link link) throws Exception {
        FakeWatch.Packet packet = link.read();
        assertNotNull(packet);
        assertEquals(2738, packet.channelId);
        return new JSONObject(packet.text());
    }

    /** "transfer now" reaches the watch, which sends a memo with its speech-to-text; both are saved. */
    @Test
    public void transferNowReceivesTheWatchMemo() throws Exception {
        app.sendBroadcast(new Intent("intent.action.voice.memo.transfer.now").setPackage(app.getPackageName()));
        idle();
        SAAgentV2 agent = agent();
        FakeWatch.Link link = watch.link(agent);
        assertEquals("voicememo-transfernow-req", read(link).getString("msgId"));

        link.send(2738, "{\"msgId\":\"voicememo-autotransfer_filesize-req\",\"transferFileSize\":4,\"transferFilePath\":\"memo.m4a\",\"sttData\":\"buy milk\"}");
        idle();
        JSONObject space = read(link);
        assertEquals("voicememo-autotransfer_filesize-rsp", space.getString("msgId"));
        assertEquals("memo.m4a", space.getString("transferFilePath"));
        assertTrue(space.getLong("availableMemory") > 0);
        link.send(2738, "{\"msgId\":\"voicememo-autotransfer_cnt-rsp\",\"transferFileCount\":1}");
        idle();
        assertEquals("voicememo-autotransfer_ok-req", read(link).getString("msgId"));

        byte[] memo = {1, 2, 3, 4};
        File saved = new File(Environment.getExternalStorageDirectory(), "Music/Gear/memo.m4a");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(saved.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        FakeWatch.Offer offer = watch.offerFile(agent, "memo.m4a", memo);
        idle();
        assertEquals(saved.getPath(), offer.savedPath());
        assertArrayEquals(memo, Files.readAllBytes(saved.toPath()));
        assertEquals("buy milk\n", new String(Files.readAllBytes(new File(saved.getParent(), "memo.txt").toPath())));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(SAVoiceRecorderNotificationController.VOICE_RECORDER_NOTIFICATION_ID));
    }

    /** A queued speech-to-text goes to the watch once connected; the idle provider then lets the link go. */
    @Test
    public void idleProviderLetsGoAfterSendingAText() throws Exception {
        File text = new File(app.getFilesDir(), "memo.txt");
        Files.write(text.toPath(), "buy milk".getBytes());
        SAVoiceRecorderDB.get(app);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("voice_converter.db").getPath(), null, 0);
        db.execSQL("INSERT INTO text_sending_queue_table (_data, insertion_time) VALUES (?, 1)", new Object[] {text.getPath()});
        db.close();
        FakeWatch.Link link = watch.connect(agent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        FakeWatch.Packet sent = link.read();
        assertEquals(SAVoiceRecorderProviderImpl.VOICETEXT_CHANNEL_ID, sent.channelId);
        assertEquals("buy milk", new JSONObject(sent.text()).getString("textData"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertFalse(link.isConnected());
    }

    /** Auto transfer set on the settings screen is what the watch is told when it asks. */
    @Test
    public void autoTransferSettingGoesToTheWatch() throws Exception {
        SAVoiceRecorderSubSettingActivity screen = Robolectric.buildActivity(SAVoiceRecorderSubSettingActivity.class).setup().get();
        SAVoiceRecorderSettingAutoTransferFragment fragment = (SAVoiceRecorderSettingAutoTransferFragment)
                screen.getFragmentManager().findFragmentById(android.R.id.content);
        fragment.onCheckedChanged(null, true);
        ListView rows = fragment.getListView();
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        app.sendBroadcast(new Intent("intent.action.voice.memo.auto.transfer").setPackage(app.getPackageName()));
        idle();
        FakeWatch.Link link = watch.link(agent());
        JSONObject answer = read(link);
        assertEquals("voicememo-autotransfer-rsp", answer.getString("msgId"));
        assertEquals(SAVoiceRecorderSettings.AUTO_TRANSFER_ONLY_CHARGING, answer.getInt("autoTransfer"));
    }

    /** Tapping the received-memo notification opens the recording in the voice recorder. */
    @Test
    public void notificationTapOpensTheRecorder() {
        app.sendBroadcast(new Intent("com.sec.android.app.voicerecorderprovider4h.start.voicerecorder").setPackage(app.getPackageName()));
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("voicenote.intent.action.suggest", opened.getAction());
        assertEquals("com.sec.android.app.voicenote", opened.getComponent().getPackageName());
    }

    /** Agreeing to the speech-to-text policy is stored and returned to the caller. */
    @Test
    public void policyConsentIsStored() {
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        recognizer.serviceInfo.packageName = "speech.service";
        recognizer.serviceInfo.name = "speech.service.Recognizer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
        SAVoiceRecorderPolicyActivity policy = Robolectric.buildActivity(SAVoiceRecorderPolicyActivity.class).setup().get();
        policy.findViewById(com.samsung.accessory.goproviders.R.id.button_agree).performClick();

        assertEquals(true, SAVoiceRecorderSettings.getBooleanSettings(SAVoiceRecorderSettings.KEY_STT_POLICY));
        assertEquals(true, shadowOf(policy).getResultIntent().getBooleanExtra("RESULT_OK", false));
    }

    /** Opened for the first time without the storage permission, the settings screen asks with the system prompt. */
    @Test
    public void firstOpeningWithoutStorageAsksWithTheSystemPrompt() {
        shadowOf(app).denyPermissions("android.permission.READ_EXTERNAL_STORAGE");
        SAVoiceRecorderSettingActivity screen = Robolectric.buildActivity(SAVoiceRecorderSettingActivity.class).setup().get();
        assertArrayEquals(new String[] {"android.permission.READ_EXTERNAL_STORAGE"},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }
}
