package com.samsung.android.gearoplugin.activity.setting.sos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.utils.SOSUtil;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.HostManager;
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

import java.util.Collections;

/** The SOS screens with a watch connected to the started host manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class SosScreensTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private FakeWatch mWatch;
    private FakeWatch.Link mLink;

    @Before
    public void setUp() {
        Robolectric.buildService(HostManager.class).create();
        idle();
        final SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(mApp, HMSAPProviderService.class.getName(), new SAAgentV2.RequestAgentCallback() {
            public void onAgentAvailable(SAAgentV2 a) { agent[0] = a; }
            public void onError(int errorCode, String message) { }
        });
        mWatch = FakeWatch.attach("Galaxy Watch", "peer-1");
        idle();
        mLink = mWatch.connect(agent[0]);
        idle();
        HostManagerUtils.setCurrentDeviceID(mWatch.address);
        while (mLink.read() != null) { }
    }

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
        FakeWatch.reset();
    }

    private static void idle() {
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) { // loopers of earlier tests may have quit
                    try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
                }
            }
        }
    }

    /** The data of the request with this id that the phone sent the watch, or null. */
    private String request(int requestId) throws Exception {
        for (FakeWatch.Packet p = mLink.read(); p != null; p = mLink.read()) {
            JSONObject json = new JSONObject(p.text());
            if (requestId == json.optInt("requestid")) {
                return json.getString("data");
            }
        }
        return null;
    }

    /** The watch's SOS set-up request, as the host hands it to the home screen, opens the SOS screen and is answered; turning SOS on there asks to agree to the map service's terms. */
    @Test
    public void watchsSosSetUpOpensTheSosScreen() throws Exception {
        Intent launcher = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName())
                .putExtra("deviceid", mWatch.address).putExtra("pref_initialize_sos_from_watch", 1);
        ShadowActivity home = shadowOf(Robolectric.buildActivity(MainInfoActivity.class, launcher).setup().get());
        idle();
        assertEquals("success", request(5070));
        Intent opened = null;
        for (Intent next = home.getNextStartedActivity(); next != null; next = home.getNextStartedActivity()) {
            if (HMSettingSendSOSesFragment.class.getName().equals(next.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA))
                    && next.getBooleanExtra("INITIALIZE_SOS_FROM_WATCH", false)) {
                opened = next;
            }
        }
        // turning SOS on shows the map service's terms, with their two links
        HMSecondFragmentActivity sos = Robolectric.buildActivity(HMSecondFragmentActivity.class, opened).setup().get();
        idle();
        assertEquals(sos.getString(R.string.make_sos_call_to),
                ((TextView) sos.findViewById(R.id.SettingSilentCall).findViewById(R.id.text)).getText().toString());
        sos.findViewById(R.id.main_switch_container).performClick();
        idle();
        TextView terms = ShadowDialog.getLatestDialog().findViewById(R.id.popup_message_textview);
        assertEquals(2, ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class).length);
    }

    /** The emergency contacts screen asks the watch for its contacts when shown. */
    @Test
    public void contactsScreenAsksTheWatch() throws Exception {
        Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(mApp, HMSettingSafetyNSContact.class, null)).setup();
        idle();
        assertEquals("0", request(5044));
    }

    /** Adding an emergency contact by picking a number from the phone's contacts keeps it. */
    @Test
    public void contactPickedFromThePhoneIsAdded() throws Exception {
        HMSecondFragmentActivity screen = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(mApp, HMSettingSafetyNSContact.class, null)).setup().get();
        idle();
        if (screen.getFragmentManager().findFragmentByTag("dialog") == null) {
            screen.findViewById(R.id.cancel_btn).performClick(); // the Add button
            idle();
        }
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choose).clickOnItem(1); // select from contacts
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7")));
        idle();
        assertEquals(Collections.singletonList("7"), SOSUtil.getSOSContact_Ids(screen));
    }
}
