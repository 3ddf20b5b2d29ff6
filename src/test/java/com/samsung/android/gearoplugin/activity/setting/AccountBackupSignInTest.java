package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.backuprestore.HMAutoBackupHelpFragment;
import com.samsung.android.gearoplugin.activity.backuprestore.HMBackupCloudActivity;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The account and backup screen, with a watch connected, on a phone without the Samsung account app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class AccountBackupSignInTest {
    private FakeWatch mWatch;
    private FakeWatch.Link mLink;

    @Before
    public void setUp() throws Exception {
        setBNRStatus(0); // an earlier test's backup or restore state must not block the backup item
        Application app = RuntimeEnvironment.getApplication();
        HostManager hostManager = Robolectric.buildService(HostManager.class).create().get();
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, HostManager.class), hostManager.onBind(bind));
        idle();
        final SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(app, HMSAPProviderService.class.getName(), new SAAgentV2.RequestAgentCallback() {
            public void onAgentAvailable(SAAgentV2 a) { agent[0] = a; }
            public void onError(int errorCode, String message) { }
        });
        mWatch = FakeWatch.attach("Galaxy Watch", "peer-1");
        idle();
        mLink = mWatch.connect(agent[0]);
        idle();
        HostManagerUtils.setCurrentDeviceID(mWatch.address);
    }

    @After
    public void tearDown() throws Exception {
        setBNRStatus(0);
        StatusUtils.changeWearableDeviceFeature(mWatch.address, "support.scloudbackup.phase2", false);
        HostManagerUtils.setCurrentDeviceID(null);
        HostManagerInterface.getInstance().disconnect(RuntimeEnvironment.getApplication());
        FakeWatch.reset();
    }

    /** The host interface keeps the last backup or restore request for the whole process. */
    private static void setBNRStatus(int status) throws Exception {
        java.lang.reflect.Field field = HostManagerInterface.class.getDeclaredField("mCurrentBNRStatus");
        field.setAccessible(true);
        field.setInt(HostManagerInterface.getInstance(), status);
    }

    private static void idle() {
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) {
                    try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
                }
            }
        }
    }

    /** The account and backup screen of a watch that backs up to the cloud. */
    private Activity open() {
        StatusUtils.changeWearableDeviceFeature(mWatch.address, "support.scloudbackup.phase2", true);
        Activity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, Navigator.getSecondLvlIntent(
                RuntimeEnvironment.getApplication(), HMAccountAndBackupFragment.class, null)).setup().get();
        idle();
        return activity;
    }

    /** The same screen with its backup item tapped. */
    private Activity tapBackup() {
        Activity activity = open();
        activity.findViewById(R.id.backup_settings).performClick();
        idle();
        return activity;
    }

    /** Backing up needs the Samsung account: the web sign-in opens, and once signed in the backup page opens. */
    @Test
    public void backupSignsInThenOpensTheBackupPage() {
        Activity activity = tapBackup();
        ShadowActivity shadow = shadowOf(activity);
        Intent signIn = shadow.getNextStartedActivityForResult().intent;
        assertEquals(SAWebViewActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL, signIn.getSerializableExtra("requestMode"));

        shadow.getNextStartedActivity(); // the sign-in page itself
        shadow.receiveResult(signIn, Activity.RESULT_OK, null);
        idle();
        Intent page = shadow.getNextStartedActivity();
        assertEquals(HMBackupCloudActivity.class.getName(), page.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
    }

    /** Signed in, on a mobile network that is still connecting, the backup page first asks to connect via mobile networks, with its "Do not ask again" box. */
    @Test
    public void backupOnAConnectingMobileNetworkAsksFirst() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        Activity activity = tapBackup();
        ConnectedWatch.signIn(activity, shadowOf(activity).getNextStartedActivityForResult().intent);
        NetworkInfo connecting = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTING);
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(connecting);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, connecting);

        activity.findViewById(R.id.backup_settings).performClick();
        idle();
        View body = ShadowDialog.getLatestDialog().findViewById(R.id.popup_scroll_message_layout);
        CheckBox doNotAsk = body.findViewById(R.id.do_not_show_again_checkbox);
        assertTrue(doNotAsk.isShown());
        assertEquals("Do not ask again", doNotAsk.getText().toString());
    }

    /** A China watch asks for the backup agreement first: a worded sheet whose Agree works once its item is ticked, then the backup goes on. */
    @Test
    public void chinaWatchAgreesBeforeBackingUp() {
        mLink.send(104, "{\"msgId\":\"mgr_watch_info_res\",\"sales_code\":\"CHC\"}");
        idle();
        Activity activity = tapBackup();

        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup legal = sheet.findViewById(R.id.bnr_legal_pop_description_for_china);
        assertEquals(activity.getString(R.string.bnr_china_tnc_bnr_collection_details), ((TextView) legal.getChildAt(0)).getText().toString());
        TextView item = sheet.findViewById(R.id.bnr_agreement_text1);
        assertEquals(R.id.bnr_agreement_item_checkbox1, item.getLabelFor());
        assertEquals(activity.getString(R.string.bnr_china_tnc_collection_personal_information), item.getText().toString());
        CheckBox all = sheet.findViewById(R.id.bnr_agreement_all_item_checkbox);
        assertEquals(activity.getString(R.string.select_all_bnr), all.getText().toString());
        TextView agree = sheet.findViewById(R.id.bnr_agreement_dialog_agree_button);
        assertEquals(activity.getString(R.string.agree), agree.getText().toString());
        assertEquals(activity.getString(R.string.disagree),
                ((TextView) sheet.findViewById(R.id.bnr_agreement_dialog_disagree_button)).getText().toString());

        ConnectedWatch.touch(agree);
        assertTrue(sheet.isShowing());
        ConnectedWatch.touch(sheet.findViewById(R.id.bnr_agreement_item_checkbox1));
        assertTrue(all.isChecked());
        assertTrue(agree.isEnabled());
        ConnectedWatch.touch(agree);
        assertFalse(sheet.isShowing());
        assertTrue(HostManagerInterface.getInstance().isUserConfirmationAgreedForChinaModel(mWatch.address));
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SAWebViewActivity.class.getName(), signIn.getComponent().getClassName());
    }

    /** The China agreement's details, open while the screen turns (the activity is made again), show again with their title. */
    @Test
    public void chinaDetailsShowAgainWhenTheScreenTurns() {
        mLink.send(104, "{\"msgId\":\"mgr_watch_info_res\",\"sales_code\":\"CHC\"}");
        idle();
        Activity activity = tapBackup();
        TextView details = ShadowDialog.getLatestDialog().findViewById(R.id.bnr_agreement_details_item1);
        ((Spanned) details.getText()).getSpans(0, details.length(), ClickableSpan.class)[0].onClick(details);
        idle();

        activity.recreate();
        idle();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals(activity.getString(R.string.bnr_china_tnc_collection_personal_information), shadowOf(shown).getTitle().toString());
    }

    /** The msgIds of the screens' requests (mgr_json_data_from_app) that the phone sent the watch since the last call. */
    private List<String> sent() throws Exception {
        List<String> msgIds = new ArrayList<>();
        for (FakeWatch.Packet p = mLink.read(); p != null; p = mLink.read()) {
            JSONObject json = new JSONObject(p.text());
            if ("mgr_json_data_from_app".equals(json.optString("msgId"))) {
                msgIds.add(new JSONObject(json.getString("data")).optString("msgId"));
            }
        }
        return msgIds;
    }

    /** A touch on the Auto backup switch signs in, then switches auto backup on and off and tells the watch; a China watch
     *  agrees first; a touch on the row's name opens the auto backup page. */
    @Test
    public void autoBackupSwitchTurnsAutoBackupOnAndOff() throws Exception {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        Activity activity = open();
        SettingSingleTextWithSwitchItem row = activity.findViewById(R.id.auto_backup_layout);
        sent();
        ConnectedWatch.touch(row.getSwitch());
        ConnectedWatch.signIn(activity, shadowOf(activity).getNextStartedActivityForResult().intent);
        shadowOf(activity).getNextStartedActivity(); // the sign-in page itself
        assertTrue(row.isChecked());
        assertTrue(sent().contains("bnr_auto_backup_set_on"));
        ConnectedWatch.touch(row.getSwitch());
        assertFalse(row.isChecked());
        assertTrue(sent().contains("bnr_auto_backup_set_off"));

        ConnectedWatch.touch(row.getText());
        assertEquals(HMAutoBackupHelpFragment.class.getName(),
                shadowOf(activity).getNextStartedActivity().getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));

        mLink.send(104, "{\"msgId\":\"mgr_watch_info_res\",\"sales_code\":\"CHC\"}");
        idle();
        ConnectedWatch.touch(row.getSwitch());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ConnectedWatch.touch(sheet.findViewById(R.id.bnr_agreement_item_checkbox1));
        ConnectedWatch.touch(sheet.findViewById(R.id.bnr_agreement_dialog_agree_button));
        assertFalse(sheet.isShowing());
        assertTrue(row.isChecked());
        assertTrue(sent().contains("bnr_auto_backup_set_on"));
    }
}
