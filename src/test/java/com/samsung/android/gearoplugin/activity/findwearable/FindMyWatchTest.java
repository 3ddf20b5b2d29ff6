package com.samsung.android.gearoplugin.activity.findwearable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;

/** Find My Watch's screens, opened as the home screen's tile and the security page open them, with a watch connected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class FindMyWatchTest {
    private FakeWatch mWatch;
    private FakeWatch.Link mLink;
    /** The screens opened, closed after each test so that they stop taking the watch's answers. */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<HMSecondFragmentActivity>> OPENED =
            new java.util.ArrayList<>();

    @Before
    public void setUp() {
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RuntimeEnvironment.getApplication(), "HostManager"), IUHostManager.getInstance());
        Robolectric.buildService(HostManager.class).create();
        idle();
        final SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(RuntimeEnvironment.getApplication(), HMSAPProviderService.class.getName(),
                new SAAgentV2.RequestAgentCallback() {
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
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<HMSecondFragmentActivity> opened : OPENED) {
            opened.pause().stop().destroy();
        }
        OPENED.clear();
        HostManagerUtils.setCurrentDeviceID(null);
        FakeWatch.reset();
    }

    private static void idle() {
        for (int i = 0; i < 5; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) { // loopers of earlier tests may have quit
                    try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
                }
            }
        }
    }

    private static Activity open(Class<?> screen) {
        OPENED.add(Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(RuntimeEnvironment.getApplication(), screen, null)).setup());
        idle();
        return OPENED.get(OPENED.size() - 1).get();
    }

    /** The data of the last request with this id that the screens sent the watch, or null. */
    private String sent(int requestId) throws Exception {
        String data = null;
        for (FakeWatch.Packet p = mLink.read(); p != null; p = mLink.read()) {
            JSONObject json = p.text().startsWith("{") ? new JSONObject(p.text()) : new JSONObject();
            if (json.optInt("requestid") == requestId) {
                data = json.getString("data");
            }
        }
        return data;
    }

    /** The watch answers the screens' request: the screens' message id and its data (WearableRequestJSONReceiver). */
    private void reply(int id, Object data) throws Exception {
        mLink.send(104, new JSONObject().put("msgId", "mgr_json_data_to_app").put("requestid", id).put("data", data).toString());
        idle();
    }

    /** The watch answers that it cannot ring (4004), or that a call stopped it (4016): Start comes back. */
    @Test
    public void watchAnswersTheRing() throws Exception {
        StatusUtils.changeWearableDeviceFeature(mWatch.address, "voicecall", true);
        Activity activity = open(HMFindMyWearableActivity.class);
        activity.findViewById(R.id.new_start_btn_text).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_start).getVisibility());
        reply(4004, "failure");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_start).getVisibility());

        activity.findViewById(R.id.new_start_btn_text).performClick();
        reply(4016, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_start).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_stop).getVisibility());
    }

    /** Start makes the watch ring for three minutes; Stop silences it. */
    @Test
    public void startAndStopRinging() throws Exception {
        Activity activity = open(HMFindMyWearableActivity.class);
        activity.findViewById(R.id.new_start_btn_text).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        assertEquals("alertTime :180", sent(5007));
        assertTrue(activity.findViewById(R.id.fmw_desc).isShown());
        assertFalse(activity.findViewById(R.id.fmw_desc2).isShown());

        activity.findViewById(R.id.tv_stop_btn).performClick();
        idle();
        assertEquals("180", sent(5008));
    }

    /** A phone call while the watch rings stops the ringing. */
    @Test
    public void callStopsTheRinging() throws Exception {
        Activity activity = open(HMFindMyWearableActivity.class);
        activity.findViewById(R.id.new_start_btn_text).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        assertEquals("alertTime :180", sent(5007));

        shadowOf(activity.getSystemService(android.telephony.TelephonyManager.class))
                .setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertEquals("180", sent(5008));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_start).getVisibility());
    }

    /** With "control remotely" on, Locate asks the watch where it is. */
    @Test
    public void locateAsksTheWatch() throws Exception {
        StatusUtils.changeWearableDeviceFeature(mWatch.address, "gps", true);
        RuntimeEnvironment.getApplication().getSharedPreferences("findMyDeviceControlRemotelyPref", 0).edit()
                .putBoolean("findMyDeviceControlRemotelyPref", true).commit();
        Activity activity = open(HMRemoteContolActivity.class);
        activity.findViewById(R.id.remote_control_locate_gear).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals("request", sent(5018));

        // the watch's answer (6000): with no network for an address, its coordinates are shown
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        reply(6000, new JSONObject().put("result", 0).put("latitude", 37.5).put("longitude", 127.25));
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_message_textview)).getText().toString();
        assertTrue(shown, shown.contains("37.5") && shown.contains("127.25"));
    }

    /** Once the location permission is denied, Locate says so and asks the watch nothing; granted later, Locate asks. */
    @Test
    public void locateWaitsForTheLocationPermission() throws Exception {
        StatusUtils.changeWearableDeviceFeature(mWatch.address, "gps", true);
        RuntimeEnvironment.getApplication().getSharedPreferences("findMyDeviceControlRemotelyPref", 0).edit()
                .putBoolean("findMyDeviceControlRemotelyPref", true).commit();
        HMSecondFragmentActivity activity = (HMSecondFragmentActivity) open(HMRemoteContolActivity.class);
        for (androidx.fragment.app.Fragment screen : activity.getSupportFragmentManager().getFragments()) {
            screen.onRequestPermissionsResult(130, new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION},
                    new int[] {android.content.pm.PackageManager.PERMISSION_DENIED}); // the user denies it
        }
        sent(5018);
        activity.findViewById(R.id.remote_control_locate_gear).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertNull(sent(5018));
        assertEquals("Location Permission is disabled ", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        OPENED.get(OPENED.size() - 1).pause().resume(); // back from the app's settings with the permission on
        activity.findViewById(R.id.remote_control_locate_gear).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals("request", sent(5018));
    }

    /** The lock switch locks the watch and hands it the owner's contact text. */
    @Test
    public void lockSendsTheOwnerContact() throws Exception {
        StatusUtils.changeWearableDeviceFeature(mWatch.address, "support.fmg.remoteunlock", true);
        StatusUtils.changeWearableDeviceFeature(mWatch.address, "support.fmg.ownerinfo", true);
        RuntimeEnvironment.getApplication().getSharedPreferences("bnr_FMG_OWNER_CONTACT_INFO", 0).edit()
                .putString("contactInfo", "call 555").commit();
        Activity activity = open(HMLockGearFromFMG.class);
        activity.findViewById(R.id.switch_container).performClick();
        idle();
        JSONObject lock = new JSONObject(sent(4033));
        assertEquals("lock", lock.getString("lockInfo"));
        assertEquals("call 555", lock.getString("contactInfo"));
        assertFalse(activity.findViewById(R.id.switch_container).isClickable());
        reply(4034, "success");
        assertTrue(activity.findViewById(R.id.switch_container).isClickable());
    }

    /** A PIN lock asks the watch for a random value (4050) and locks with the PIN's hash salted by the watch's answer (4051). */
    @Test
    public void pinLockHashesTheWatchsRandom() throws Exception {
        Activity activity = lockWithPin("1234");
        assertNotNull(sent(4050));

        reply(4051, "5678");
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("12345678".getBytes("UTF-8"));
        assertEquals(String.format("%064x", new BigInteger(1, hash)), new JSONObject(sent(4033)).getString("pin"));
    }

    /** Opens the lock screen of a watch that takes a PIN, taps the switch and enters the PIN. */
    private Activity lockWithPin(String pin) throws Exception {
        StatusUtils.changeWearableDeviceFeature(mWatch.address, "support.fmg.remoteunlock", true);
        StatusUtils.changeWearableDeviceFeature(mWatch.address, "support.fmg.remotepinunlock", true);
        Activity activity = open(HMLockGearFromFMG.class);
        activity.findViewById(R.id.switch_container).performClick();
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_pin)).setText(pin);
        dialog.findViewById(R.id.ok_btn).performClick();
        idle();
        return activity;
    }

    /** The watch refuses the lock (4034 "fail"): the switch can be tapped again. */
    @Test
    public void refusedLockLetsTheSwitchBeTappedAgain() throws Exception {
        StatusUtils.changeWearableDeviceFeature(mWatch.address, "support.fmg.remoteunlock", true);
        Activity activity = open(HMLockGearFromFMG.class);
        activity.findViewById(R.id.switch_container).performClick();
        idle();
        assertEquals("lock", new JSONObject(sent(4033)).getString("lockInfo"));
        assertFalse(activity.findViewById(R.id.switch_container).isClickable());
        reply(4034, "fail");
        assertTrue(activity.findViewById(R.id.switch_container).isClickable());
    }

    /** The watch answers the random request (4051) but not the PIN lock: after 10 s the switch can be tapped again. */
    @Test
    public void unansweredPinLockTimesOut() throws Exception {
        Activity activity = lockWithPin("1234");
        reply(4051, "5678");
        assertNotNull(sent(4033));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(activity.findViewById(R.id.switch_container).isClickable());
    }

    /**
     * Turning on the reactivation lock signs in the Samsung account on the phone (the web sign-in here) and then
     * waits for the watch; with no account the sign-in is refused and nothing waits.
     */
    @Test
    public void reactivationLockSignsInTheAccountOnThePhone() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        Activity activity = open(HMReactivationLockActivity.class);
        activity.findViewById(R.id.switch_container).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(SAWebViewActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_LOCK, signIn.getSerializableExtra("requestMode"));

        ConnectedWatch.signIn(activity, signIn);

        TextView waiting = ShadowDialog.getLatestDialog().findViewById(R.id.circle_progress_message_textview);
        assertEquals(activity.getString(R.string.progressdialog_please_wait), waiting.getText().toString());
    }

    @Test
    public void reactivationLockWithNoAccountDoesNotWait() {
        Activity activity = open(HMReactivationLockActivity.class);
        activity.findViewById(R.id.switch_container).performClick();

        ConnectedWatch.signIn(activity, shadowOf(activity).getNextStartedActivity());

        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The "control remotely" screen, with the location permission that it asks for granted. */
    private static Activity openControlRemotely() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        return open(HMRemoteContolActivity.class);
    }

    /** Taps the "control remotely" switch; returns the sign-in page that it opens, if any. */
    private static Intent tapControlRemotely(Activity activity) {
        activity.findViewById(R.id.switch_container).performClick();
        idle();
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null;
                started = shadowOf(activity).getNextStartedActivity()) {
            if (started.getComponent() != null && SAWebViewActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /**
     * "control remotely" without an account token asks for the sign-in for remote connection; the account on the
     * phone signs in and turns the remote connection on, and the switch then turns on.
     */
    @Test
    public void controlRemotelyTurnsOnThroughSignIn() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        Activity activity = openControlRemotely();
        Intent signIn = tapControlRemotely(activity);
        assertEquals(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS, signIn.getSerializableExtra("requestMode"));

        ConnectedWatch.signIn(activity, signIn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the turn-on progress ends with the token's answer
        assertTrue(HostManagerInterface.getInstance().getThreeGSettingValue(mWatch.address));
        assertTrue(((android.widget.Switch) activity.findViewById(R.id.switch_btn)).isChecked()); // no second tap
    }

    /** With no account on the phone the sign-in is refused: the switch stays off and the next tap asks again. */
    @Test
    public void controlRemotelyStaysOffWithNoAccount() {
        Activity activity = openControlRemotely();
        ConnectedWatch.signIn(activity, tapControlRemotely(activity));

        assertNotNull(tapControlRemotely(activity));
        assertFalse(((android.widget.Switch) activity.findViewById(R.id.switch_btn)).isChecked());
    }
}
