package com.samsung.accessory.saproviders.saemail;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.samsung.accessory.saproviders.HostManagerDouble;
import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailProviderImpl;
import com.samsung.accessory.saproviders.saemail.setting.SAEmailAccountInfoXml;
import com.samsung.accessory.saproviders.saemail.setting.activity.SAEmailSettingActivity;
import com.samsung.android.email.provider.EmailProvider;
import com.samsung.android.sdk.accessory.FakeWatch;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SAEmailProviderTest {
    private static final String EMAIL = "content://" + EmailProvider.AUTHORITY + "/";
    private static final String EMAIL_PERMISSION = "com.samsung.android.email.permission.ACCESS_PROVIDER";
    private static final String DOM = "javax.xml.parsers.DocumentBuilderFactory";
    private static final String DOWNLOAD_REQ =
            "{\"msgId\":\"email-attachment-download-req\",\"seqId\":4,\"param\":{\"attachmentId\":7,\"originalMsgId\":20}}";
    private final Application app = RuntimeEnvironment.getApplication();
    private SAEmailProviderImpl agent;
    private FakeWatch.Link link;

    @Before
    public void setUp() {
        // the provider runs only on the maker's phones; the flag is read once, when the e-mail classes load
        ShadowBuild.setManufacturer("samsung");
        // the phone's DOM, whose getElementById finds the "id" attributes of AccountInfo.xml
        System.setProperty(DOM, "org.apache.harmony.xml.parsers.DocumentBuilderFactoryImpl");
        PackageInfo emailApp = new PackageInfo();
        emailApp.packageName = EmailProvider.AUTHORITY;
        shadowOf(app.getPackageManager()).installPackage(emailApp);
        Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
        insert("account", "_id", 1, "displayName", "me@example.com", "emailAddress", "me@example.com", "hostAuthKeyRecv", 0);
        HostManagerDouble.bind("watch-1", Collections.singletonList("watch-1"));
        shadowOf(app).grantPermissions(EMAIL_PERMISSION);

        FakeWatch watch = FakeWatch.attach("Watch", "peer-1");
        app.sendBroadcast(new Intent("com.samsung.accessory.action.REGISTER_AGENT"));
        shadowOf(getMainLooper()).idle();
        agent = SAEmailProviderImpl.getInstance();
        assertNotNull(agent);
        link = watch.connect(agent);
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        agent.releaseAgent();
        FakeWatch.reset();
        System.clearProperty(DOM);
        // the mail broadcasts also reach the message provider's receiver, which makes this singleton with no app
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.samsung.accessory.saproviders.samessage.sync.SASapNotificationCheckManager.class, "instance", null);
    }

    private void insert(String table, Object... columns) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columns.length; i += 2) {
            values.put((String) columns[i], String.valueOf(columns[i + 1]));
        }
        app.getContentResolver().insert(Uri.parse(EMAIL + table), values);
    }

    /** The next message to the watch whose msgId contains the given text, skipping others. */
    private JSONObject awaitMessage(String msgId) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(getMainLooper()).idle();
            FakeWatch.Packet packet = link.read();
            if (packet == null) {
                Thread.sleep(20);
            } else if (new JSONObject(packet.text()).optString("msgId").contains(msgId)) {
                assertEquals(100, packet.channelId);
                return new JSONObject(packet.text());
            }
        }
        throw new AssertionError("no " + msgId);
    }

    private Intent awaitBroadcast(String action) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(getMainLooper()).idle();
            List<Intent> sent = new ArrayList<>(shadowOf(app).getBroadcastIntents());
            for (Intent intent : sent) {
                if (action.equals(intent.getAction())) {
                    return intent;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no broadcast " + action);
    }

    @Test
    public void initRequestIsAckedAndAnsweredWithTheAccounts() throws Exception {
        link.send(100, "{\"msgId\":\"email-init-req\",\"seqId\":5,\"param\":{}}");
        assertEquals(5, awaitMessage("email-ack").getInt("seqId"));
        JSONObject accounts = awaitMessage("email-account");
        assertTrue(accounts.toString(), accounts.toString().contains("me@example.com"));
    }

    @Test
    public void newMailAlertMakesTheWatchAskForMailAfterItsTimestampAndGetsTheNewMail() throws Exception {
        insert("mailbox", "_id", 1, "type", 0);
        insert("message", "_id", 20, "accountKey", 1, "mailboxKey", 1, "flagLoaded", 1, "subject", "Lunch?",
                "fromList", "friend@example.com", "timeStamp", System.currentTimeMillis(), "flagRead", 0);
        insert("body", "messageKey", 20, "textContent", "At noon", "htmlContent", "<p>At noon</p>");
        shadowOf(app).grantPermissions("com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
        app.sendBroadcast(new Intent("android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE").putExtra("value", 0));
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        link.send(100, "{\"msgId\":\"email-init-req\",\"seqId\":1,\"param\":{\"full-sync-support\":true}}");
        awaitMessage("email-latest-timestamp-req");

        app.sendBroadcast(new Intent("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM")
                .addCategory("android.intent.category.APP_EMAIL")
                .putExtra("NOTIFICATION_PACKAGE_NAME", EmailProvider.AUTHORITY)
                .putExtra("NOTIFICATION_ID", SAEmailProviderImpl.NOTIFICATION_ID_BASE + 1)
                .putExtra("NOTIFICATION_ITEM_ID", new int[] {20}));
        assertEquals(1, awaitMessage("email-latest-timestamp-req").getInt("accountId"));
        link.send(100, "{\"msgId\":\"email-latest-timestamp-res\",\"seqId\":2,\"isScreenOff\":false,\"isInitialSync\":false,"
                + "\"accounts\":[{\"id\":1,\"timestamp\":1}]}");
        String received = awaitMessage("email-received-ind").toString();
        assertTrue(received, received.contains("Lunch?") && received.contains("At noon"));
    }

    @Test
    public void replyFromTheWatchGoesToTheEmailAppAndItsResultBackToTheWatch() throws Exception {
        String reply = "{\"msgId\":\"email-reply-req\",\"seqId\":3,\"param\":{\"originalMsgId\":20,\"body\":\"OK\"}}";
        link.send(100, reply);
        Intent toEmailApp = awaitBroadcast("com.samsung.android.email.intent.action.REPLY_BACKGROUND");
        assertEquals(reply, toEmailApp.getStringExtra("data"));

        app.sendBroadcast(new Intent("com.samsung.android.email.intent.action.REPLY_BACKGROUND_SENT")
                .addCategory("android.intent.category.APP_EMAIL")
                .putExtra("account-id", "me@example.com").putExtra("originalMsgId", 20L));
        String response = awaitMessage("email-reply-res").toString();
        assertTrue(response, response.contains("me@example.com") && response.contains("20"));
    }

    @Test
    public void downloadedAttachmentIsSentToTheWatchAsAFile() throws Exception {
        File report = new File(app.getCacheDir(), "report.pdf");
        Files.write(report.toPath(), "PDF".getBytes(StandardCharsets.UTF_8));
        insert("attachment", "_id", 7, "messageKey", 20, "fileName", "report.pdf", "mimeType", "application/pdf",
                "size", 3, "contentUri", Uri.fromFile(report));
        link.send(100, DOWNLOAD_REQ);
        awaitMessage("email-attachment-download-res");
        for (int i = 0; i < 100 && link.peer() != null && FakeWatch.of(link.peer()).files.isEmpty(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("PDF", new String(FakeWatch.of(link.peer()).files.get("7_report.pdf"), StandardCharsets.UTF_8));
    }

    @Test
    public void attachmentWhoseFileCannotBeReadIsRefusedWithoutAFile() throws Exception {
        File gone = new File(app.getCacheDir(), "gone.pdf");
        insert("attachment", "_id", 7, "messageKey", 20, "fileName", "gone.pdf", "mimeType", "application/pdf",
                "size", 3, "contentUri", Uri.fromFile(gone));
        link.send(100, DOWNLOAD_REQ);
        assertFalse(awaitMessage("email-attachment-download-res").getJSONObject("param").getBoolean("result"));
        shadowOf(getMainLooper()).idle();
        assertTrue(FakeWatch.of(link.peer()).files.isEmpty());
    }

    @Test
    public void attachmentThatTheAccountPolicyBlocksIsRefusedWithoutAFile() throws Exception {
        insert("message", "_id", 20, "accountKey", 1);
        insert("policies", "account_id", 1, "name", "AttachmentsEnabled", "value", "false");
        link.send(100, DOWNLOAD_REQ);
        JSONObject param = awaitMessage("email-attachment-download-res").getJSONObject("param");
        assertFalse(param.getBoolean("result"));
        assertFalse(param.getBoolean("AttachmentsEnabled"));
        assertTrue(FakeWatch.of(link.peer()).files.isEmpty());
    }

    @Test
    public void mailReadOnTheWatchIsMarkedReadInTheEmailApp() throws Exception {
        link.send(100, "{\"msgId\":\"email-mail-state-ind\",\"seqId\":6,\"param\":{\"readItems\":{\"itemId\":[20]}}}");
        Intent toEmailApp = awaitBroadcast("com.samsung.android.email.intent.action.READ_EMAIL_ITEM_FROM_OHTER_DEVICE");
        assertEquals(20L, toEmailApp.getLongArrayExtra("MESSAGE_ITEM_ID")[0]);
    }

    @Test
    public void accountTurnedOffInSettingsIsUncheckedOnceTheWatchAgrees() throws Exception {
        link.send(100, "{\"msgId\":\"email-init-req\",\"seqId\":1,\"param\":{\"sync-off-support\":true}}");
        awaitMessage("email-account");
        SAEmailSettingActivity activity = Robolectric.buildActivity(SAEmailSettingActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.account_settings_list);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("me@example.com", ((TextView) row.findViewById(R.id.account_address)).getText().toString());
        row.findViewById(R.id.account_settings_item_layout).performClick();
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(1, awaitMessage("email-sync-off-req").getInt("accountId"));
        assertTrue(SAEmailAccountInfoXml.isXmlAccountChecked(1, app));
        link.send(100, "{\"msgId\":\"email-sync-off-res\",\"seqId\":2,\"accountId\":1}");
        awaitBroadcast("com.samsung.android.email.intent.action.ACTION_EMAIL_SYNC_OFF_RES_FROM_GEAR");
        SwitchCompat checkBox = row.findViewById(R.id.check_box);
        for (int i = 0; i < 100 && checkBox.isChecked(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(checkBox.isChecked());
        assertFalse(SAEmailAccountInfoXml.isXmlAccountChecked(1, app));
    }

    /** A color asked for an account id that the email app does not have gets the first color, as a negative id does. */
    @Test
    public void accountMissingFromTheEmailAppGetsTheFirstColor() {
        SAEmailResourceHelper colors = SAEmailResourceHelper.getInstance(app);
        assertEquals(colors.getAccountColor(-1), colors.getAccountColor(99));
    }

    /** Settings opened again while the first screen still asks to turn the account off: turning it off there asks the watch. */
    @Test
    public void accountTurnedOffOnASecondSettingsScreenWhileTheFirstStillAsks() throws Exception {
        link.send(100, "{\"msgId\":\"email-init-req\",\"seqId\":1,\"param\":{\"sync-off-support\":true}}");
        awaitMessage("email-account");
        ActivityController<SAEmailSettingActivity> screen = Robolectric.buildActivity(SAEmailSettingActivity.class).setup();
        for (int n = 0; n < 2; n++) {
            if (n == 1) {
                screen.pause().stop();
                screen = Robolectric.buildActivity(SAEmailSettingActivity.class).setup();
            }
            ListView list = screen.get().findViewById(R.id.account_settings_list);
            for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(20);
            }
            list.getAdapter().getView(0, null, list).findViewById(R.id.account_settings_item_layout).performClick();
            shadowOf(getMainLooper()).idle();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, awaitMessage("email-sync-off-req").getInt("accountId"));
    }

    @Test
    public void remoteWipeFromTheEmailAppGoesToTheWatchAndIsConfirmed() throws Exception {
        app.sendBroadcast(new Intent("com.samsung.android.email.intent.action.ACTION_ACCESSORY_REMOTE_WIPE")
                .addCategory("android.intent.category.APP_EMAIL"));
        assertNotNull(awaitMessage("wipe"));
        assertNotNull(awaitBroadcast("com.samsung.android.email.intent.action.ACTION_ACCESSORY_REMOTE_WIPE_WAS_SENT"));
    }
}
