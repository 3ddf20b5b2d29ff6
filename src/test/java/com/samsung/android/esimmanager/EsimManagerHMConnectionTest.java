package com.samsung.android.esimmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FakePushService;
import com.google.gson.Gson;
import com.mno.entitlement.IEuiccProvisioningService;
import com.mno.entitlement.IResponseCallback;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.push.PushManager;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EapAkaTokenMessage;
import com.samsung.android.esimmanager.subscription.uimediator.UIMediator;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.samsung.android.esimmanager.subscription.util.StrUtils;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;
import com.samsung.android.gearoplugin.esim.android.setupwizard.SetupWizardMobileNetworkSetupActivity;
import com.samsung.android.gearoplugin.fragment.settings.SettingsListFragment;
import com.samsung.android.hostmanager.aidl.CheckEligibleOnlyResponse;
import com.samsung.android.hostmanager.aidl.CheckServiceStatusResponse;
import com.samsung.android.hostmanager.aidl.ICHostManagerListener;
import com.samsung.android.hostmanager.aidl.SetOperatorInfoResponse;
import com.samsung.android.hostmanager.aidl.RefreshPushTokenRequest;
import com.samsung.android.hostmanager.aidl.RefreshPushTokenResponse;
import com.samsung.android.hostmanager.aidl.StartSubscriptionResponse;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.IHostManagerListener;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.ServiceHelper;
import com.samsung.android.pushHandler.FCMListenerService;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The engine as the program drives it: the host manager started with a watch connected (which reports its model, IMEI and EID),
 * requests through the host manager's entries, answers at a listener of the screens' kind.
 */
@RunWith(RobolectricTestRunner.class)
public class EsimManagerHMConnectionTest {
    private Application mApp;
    private String mManufacturer;
    private final LinkedBlockingQueue<Object[]> mHostCalls = new LinkedBlockingQueue<>();
    private ConnectedWatch mWatch;
    private String mWatchId;

    @Before
    public void startWithWatch() throws Exception {
        // The engine's singletons outlive a test: each test starts them on its own application.
        ReflectionHelpers.setStaticField(UIMediator.class, "mUIMediator", null);
        ReflectionHelpers.setStaticField(PushManager.class, "sInstance", null);
        FlowManager.clearInfoManager();
        mApp = RuntimeEnvironment.getApplication();
        HMApplication.init(mApp);
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
        // the host manager's IC and IU binders, as Android hands them for the manifest's actions; a listener records the answers
        for (String action : new String[] {HostManager.ACTION_ICHOSTMANAGER, ServiceHelper.ACTION_IUHOSTMANAGER}) {
            Intent intent = new Intent(action).setPackage(mApp.getPackageName());
            shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(mApp, HostManager.class),
                    Robolectric.buildService(HostManager.class, intent).get().onBind(intent));
        }
        IUHostManager.getInstance().registerListener("esim-test", (IHostManagerListener) Proxy.newProxyInstance(
                IHostManagerListener.class.getClassLoader(), new Class<?>[] {IHostManagerListener.class}, (proxy, method, args) -> {
                    mHostCalls.add(new Object[] {method.getName(), args});
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setSimOperator("310260");
        mWatch = new ConnectedWatch();
        mWatchId = mWatch.watch.address;
        mWatch.send(new JSONObject().put("msgId", "mgr_watch_info_res").put("model_number", "SM-R900").put("software_version", "R900XXU1")
                .put("imei", "350000000000001").put("eID", "89049032000000000000000000000001").toString());
        // the set-up screen asks whether the eSIM manager is there: it is started and attaches itself
        ICHostManager.getInstance().getEsimManagerConnected();
        ConnectedWatch.idle();
        mWatch.sent();
    }

    @After
    public void unbind() {
        EsimManagerHMConnection.getInstance().unBindHMService(mApp);
        IUHostManager.getInstance().unRegisterListener("esim-test");
        mWatch.close();
        if (mManufacturer != null) {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", mManufacturer);
        }
    }

    /** A Samsung phone with a SIM: the engine takes the subscription and device ids from it. */
    private TelephonyManager samsungPhoneWithSim() {
        mManufacturer = Build.MANUFACTURER;
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        TelephonyManager telephony = mApp.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSubscriberId("310260123456789");
        shadowOf(telephony).setImei(0, "350000000000009");
        return telephony;
    }

    /** Waits for the host call, letting the main looper deliver service connections meanwhile. */
    private Object[] hostCall(String name) {
        try {
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Object[] call = mHostCalls.poll(50, TimeUnit.MILLISECONDS);
                if (call != null && call[0].equals(name)) {
                    return (Object[]) call[1];
                }
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("host not called: " + name);
    }

    private static String operator(String name, String vendorFields, String url) {
        return "{\"name\":\"" + name + "\",\"subscriptionPriority\":{\"online\":1},"
                + "\"supportedNetworkInfo\":[{}],\"entitlementUrl\":[\"" + url + "\"]," + vendorFields + "}";
    }

    /** The watch answers the host manager's operator lookup with this list (its security module's data). */
    private SetOperatorInfoResponse setOperatorInfo(String operatorList) throws Exception {
        mWatch.send(new JSONObject().put("msgId", "mgr_esim2sgcserver_res").put("data", operatorList).toString());
        return (SetOperatorInfoResponse) hostCall("sendOperatorInfoToApp")[0];
    }

    /** The engine's own listener, for its calls that no host entry makes. */
    private ICHostManagerListener engine() {
        Map<String, ICHostManagerListener> listeners = ReflectionHelpers.getField(ICHostManager.getInstance(), "mEsimListeners");
        return listeners.values().iterator().next();
    }

    /** The screens' question starts the engine; it attaches itself to the host manager, which announces it to the screens. */
    @Test
    public void attachRegistersListenerAndAnnouncesEngine() throws Exception {
        assertEquals(6100, hostCall("sendWearableRequestToApp")[1]);
        assertTrue(ICHostManager.getInstance().getEsimManagerConnected());
    }

    /** How many views with this id the user sees. */
    private static int shown(View view, int id) {
        int count = view.getId() == id && view.isShown() ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += shown(((ViewGroup) view).getChildAt(i), id);
        }
        return count;
    }

    /** The mobile-plan set-up, opened as the watch's settings open it. */
    private Activity openSetUp() {
        HostManagerInterface.getInstance().init(mApp);
        com.samsung.android.gearoplugin.ICHostManager.getInstance().init(mApp);
        ConnectedWatch.idle();
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.launchMobileNetworkActivity(settings, mWatchId, "setting");
        return Robolectric.buildActivity(SetupWizardMobileNetworkSetupActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /** A watch battery below the set-up's minimum (15%) stops the set-up at the low battery dialog. */
    @Test
    public void lowWatchBatteryStopsTheSetUp() throws Exception {
        openSetUp();
        try {
            mWatch.send(new JSONObject().put("msgId", "mgr_watch_battery_res").put("battery_level", 10).toString());
            assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            assertNull(mWatch.last("mgr_esim2sgcserver_req"));
        } finally {
            HostManagerInterface.getInstance().disconnect(mApp);
        }
    }

    /** The mobile-plan set-up asks for the operator: the watch hands the list, the engine's pick moves the set-up on. */
    @Test
    public void mobilePlanSetUpGetsTheOperator() throws Exception {
        Activity setUp = openSetUp();
        try {
            // the set-up asks the watch for its battery; high enough, it asks for the operator list of the phone's SIM
            assertNotNull(mWatch.last("mgr_watch_battery_req"));
            mWatch.send(new JSONObject().put("msgId", "mgr_watch_battery_res").put("battery_level", 80).toString());
            assertEquals("310", mWatch.last("mgr_esim2sgcserver_req").getString("mcc"));
            setOperatorInfo("[" + operator("Carrier", "\"targetModels\":[\"SM-R9\"]", "https://es.example/") + "]");
            ConnectedWatch.idle();
            MobileNetworksInfo info = ReflectionHelpers.getField(setUp, "mMobileNetworksInfo");
            assertEquals("Carrier", info.getOperatorName());
            assertEquals(UIStep.UI_SELECT_ACTIVATION_METHOD, info.getUIStep());
            // The online sign-up alone shows, once, with no other page of the set-up over it
            View root = setUp.getWindow().getDecorView();
            assertEquals(1, shown(root, com.samsung.android.gearoplugin.R.id.btn_delta_sign_up));
            assertEquals(0, shown(root, com.samsung.android.gearoplugin.R.id.layout_oda_basic) + shown(root, com.samsung.android.gearoplugin.R.id.btn_qr_code));
        } finally {
            HostManagerInterface.getInstance().disconnect(mApp);
        }
    }

    /** Mobile plans of the watch settings, with a phone SIM that no operator of the watch's list serves: the set-up runs for that SIM and tells that the phone is not compatible. */
    @Test
    public void mobilePlansRowSetsUpForThePhoneSim() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = mApp.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, telephony);
        shadowOf(mApp.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(ShadowSubscriptionManager.SubscriptionInfoBuilder
                .newBuilder().setId(1).setSimSlotIndex(0).setMcc("310").setMnc("260").setCarrierName("Phone Carrier").buildSubscriptionInfo());
        HostManagerInterface.getInstance().init(mApp);
        com.samsung.android.gearoplugin.ICHostManager.getInstance().init(mApp);
        ConnectedWatch.idle();
        HMSecondFragmentActivity settings = ConnectedWatch.open(SettingsListFragment.class, null);
        settings.findViewById(com.samsung.android.gearoplugin.R.id.menu_mobile_plans).performClick();
        Activity setUp = Robolectric.buildActivity(SetupWizardMobileNetworkSetupActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        try {
            mWatch.send(new JSONObject().put("msgId", "mgr_watch_battery_res").put("battery_level", 80).toString());
            assertEquals(0, mWatch.last("mgr_esim2sgcserver_req").getInt("simSlot"));
            setOperatorInfo("[" + operator("OtherWatch", "\"targetModels\":[\"SM-R5\"]", "https://es.example/") + "]");
            ConnectedWatch.idle();
            MobileNetworksInfo info = ReflectionHelpers.getField(setUp, "mMobileNetworksInfo");
            assertEquals(UIStep.UI_MOBILE_NETWORKS_EXCEPTIONS, info.getUIStep());
            assertEquals("Phone Carrier", info.getOperatorName());
            // no step before it had a PPR type: no consent check box shows
            assertEquals(0, shown(setUp.getWindow().getDecorView(), com.samsung.android.gearoplugin.R.id.ppr_info_checkbox_layout));
        } finally {
            HostManagerInterface.getInstance().disconnect(mApp);
        }
    }

    /**
     * Started as Android starts the program, on a phone with two SIMs of different carriers, Mobile plans asks which phone
     * SIM to use (a list only, no check box); the set-up then runs for the SIM touched: the watch is asked for SIM 2's slot and
     * operator, and the eSIM manager gets them.
     */
    @Test
    @Config(application = HostManagerApplication.class)
    public void mobilePlansOnTwoSimPhoneSetsUpThePickedSim() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager second = Shadow.newInstanceOf(TelephonyManager.class);
        shadowOf(second).setSimOperator("23415");
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setTelephonyManagerForSubscriptionId(2, second);
        shadowOf(mApp.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setMcc("310").setMnc("260").setCarrierName("First").buildSubscriptionInfo(),
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setMcc("234").setMnc("15").setCarrierName("Second").buildSubscriptionInfo());
        HostManagerInterface.getInstance().init(mApp);
        com.samsung.android.gearoplugin.ICHostManager.getInstance().init(mApp);
        ConnectedWatch.idle();
        HMSecondFragmentActivity settings = ConnectedWatch.open(SettingsListFragment.class, null);
        settings.findViewById(com.samsung.android.gearoplugin.R.id.menu_mobile_plans).performClick();
        ConnectedWatch.idle();
        View choice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView sims = choice.findViewById(com.samsung.android.gearoplugin.R.id.sim_list);
        assertEquals(2, sims.getChildCount());
        assertEquals(View.GONE, choice.findViewById(com.samsung.android.gearoplugin.R.id.checkbox_textview_layout).getVisibility());
        assertFalse(choice.findViewById(com.samsung.android.gearoplugin.R.id.do_not_show_again_checkbox).isShown());
        ConnectedWatch.touch(sims.getChildAt(1));
        Activity setUp = Robolectric.buildActivity(SetupWizardMobileNetworkSetupActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        try {
            mWatch.send(new JSONObject().put("msgId", "mgr_watch_battery_res").put("battery_level", 80).toString());
            JSONObject request = mWatch.last("mgr_esim2sgcserver_req");
            assertEquals(1, request.getInt("simSlot"));
            assertEquals("234", request.getString("mcc"));
            assertEquals("15", request.getString("mnc"));
            setOperatorInfo("[" + operator("Carrier", "\"targetModels\":[\"SM-R9\"]", "https://es.example/") + "]");
            assertEquals(1, FlowManager.getsInfoManager().getSlotIndex());
            assertEquals("23415", FlowManager.getsInfoManager().getPrimaryMccMnc());
        } finally {
            HostManagerInterface.getInstance().disconnect(mApp);
        }
    }

    /** The watch asks to download a plan that needs the carrier's PPR consent: the download step shows one consent check box. */
    @Test
    public void pprTypeShowsOneConsentBox() throws Exception {
        Activity setUp = openSetUp();
        try {
            mWatch.send(new JSONObject().put("msgId", "mgr_watch_battery_res").put("battery_level", 80).toString());
            setOperatorInfo("[" + operator("Carrier", "\"targetModels\":[\"SM-R9\"]", "https://es.example/") + "]");
            mWatch.send(new JSONObject().put("msgId", "mgr_esim2_profile_info_allow_req").put("carrier", "Carrier").put("extraRequestType", 3).toString());
            assertEquals(UIStep.UI_CONFIRM_DOWNLOAD_PROFILE, ((MobileNetworksInfo) ReflectionHelpers.getField(setUp, "mMobileNetworksInfo")).getUIStep());
            assertEquals(1, shown(setUp.getWindow().getDecorView(), com.samsung.android.gearoplugin.R.id.ppr_info_checkbox_layout));
        } finally {
            HostManagerInterface.getInstance().disconnect(mApp);
        }
    }

    /** The carrier for the watch is picked from the operator list by its model. */
    @Test
    public void setOperatorInfoPicksOperatorForWatchModel() throws Exception {
        SetOperatorInfoResponse noMatch = setOperatorInfo("[" + operator("OtherWatch", "\"targetModels\":[\"SM-R5\"]", "https://es.example/") + "]");
        assertEquals("FAIL", noMatch.getResult());
        assertEquals(5001, noMatch.getResultCode());

        SetOperatorInfoResponse match = setOperatorInfo("[" + operator("OtherWatch", "\"targetModels\":[\"SM-R5\"]", "https://es.example/") + ","
                + operator("Carrier", "\"targetModels\":[\"SM-R9\"]", "https://es.<MCC>.<MNC>.example/") + "]");
        assertEquals("SUCCESS", match.getResult());
        assertEquals(1000, match.getResultCode());
        assertEquals("Carrier", match.getOperatorName());
        assertEquals(Arrays.asList("https://es.310.260.example/"), match.getESAddress());
    }

    /** In the host manager's eSIM test mode, the watch's operator list is followed by the query of the operator that the engine matched. */
    @Test
    public void testModeQueriesTheMatchedOperator() throws Exception {
        mApp.getSharedPreferences(com.samsung.android.hostmanager.eSimManager.EsimUtil.getSharedPreferenceFileName("esim_activation"), 0)
                .edit().putString("automatic_test_mode", "on").commit();
        setOperatorInfo("[" + operator("OtherWatch", "\"targetModels\":[\"SM-R5\"]", "https://es.example/") + "]");
        assertEquals(5001, ((com.samsung.android.hostmanager.aidl.GetOperatorInfoResponse)
                hostCall("sendOperatorInfoToAppForTest")[0]).getResultCode());

        setOperatorInfo("[" + operator("Carrier", "\"targetModels\":[]", "https://es.example/") + "]");
        com.samsung.android.hostmanager.aidl.GetOperatorInfoResponse info =
                (com.samsung.android.hostmanager.aidl.GetOperatorInfoResponse) hostCall("sendOperatorInfoToAppForTest")[0];
        assertEquals("SUCCESS", info.getResult());
        assertEquals("Carrier", info.getOperatorName());
        assertTrue(info.getOnlineSupport());
        assertEquals("Carrier", ICHostManager.getInstance().eSIMTestFeature_GetOperatorInfo().getOperatorName());
    }

    /** Ericsson entitlement server stand-in: each request waits for the latch, then "esim" is entitled. */
    private HttpServer ericssonServer(CountDownLatch release, List<String> bodies) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/es", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (bodies) {
                bodies.add(body);
            }
            try {
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] answer = ("[{\"message-id\":1231,\"response-code\":1000,"
                    + "\"service-entitlements\":[{\"service-name\":\"esim\",\"entitlement-status\":1000}]}]").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/es";
        assertEquals(1000, setOperatorInfo("[" + operator("EE", "\"entitlementSupported\":true,\"entiltmentServer\":2", url) + "]").getResultCode());
        PreferenceHelper.putAuthToken(new Gson().toJson(new EapAkaTokenMessage("aka-1", 2, "0310260@nai", "device-1")));
        return server;
    }

    /** An eligibility-only check is answered from the entitlement status. */
    @Test
    public void eligibilityIsAnsweredFromEntitlementStatus() throws Exception {
        List<String> bodies = new ArrayList<>();
        HttpServer server = ericssonServer(new CountDownLatch(0), bodies);
        try {
            ICHostManager.getInstance().requestCheckEligibilityDaily(mWatchId);
            CheckEligibleOnlyResponse answer = (CheckEligibleOnlyResponse) hostCall("sendCheckEligibleOnlyToApp")[0];
            assertEquals("SUCCESS", answer.getResult());
            assertEquals(3011, answer.getResultCode());
            assertTrue(bodies.get(0).contains("aka-1") && bodies.get(0).contains("serviceEntitlementStatus"));
        } finally {
            server.stop(0);
        }
    }

    /** Cancelling drops the running request and frees the engine. */
    @Test
    public void cancelDropsRunningRequestAndFreesEngine() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        List<String> bodies = new ArrayList<>();
        HttpServer server = ericssonServer(release, bodies);
        try {
            ICHostManager.getInstance().requestSubscription(mWatchId);
            for (long end = System.currentTimeMillis() + 10000; bodies.isEmpty() && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            ICHostManager.getInstance().requestCheckEligibilityDaily(mWatchId);
            assertEquals(7000, ((CheckEligibleOnlyResponse) hostCall("sendCheckEligibleOnlyToApp")[0]).getResultCode());

            ICHostManager.getInstance().requestCancelSubscription();
            release.countDown();
            // The cancelled call's failure may still reach the flow, so only the acceptance is certain.
            ICHostManager.getInstance().requestCheckEligibilityDaily(mWatchId);
            assertNotEquals(7000, ((CheckEligibleOnlyResponse) hostCall("sendCheckEligibleOnlyToApp")[0]).getResultCode());
            assertNull("the cancelled subscription is not answered", mHostCalls.stream()
                    .filter(call -> call[0].equals("sendStartSubscriptionToApp")).findFirst().orElse(null));
        } finally {
            release.countDown();
            server.stop(0);
        }
    }

    /** The carrier page's token deletion (the screens' 7803) makes the engine forget the stored auth data. */
    @Test
    public void deleteTokenForgetsStoredAuthData() throws Exception {
        setOperatorInfo("[" + operator("Carrier", "\"targetModels\":[]", "https://es.example/") + "]");
        PreferenceHelper.putAuthToken("token-1");
        assertNotNull(PreferenceHelper.getAuthToken());
        IUHostManager.getInstance().sendJSONDataFromApp(mWatchId, 7803, "");
        for (long end = System.currentTimeMillis() + 10000; PreferenceHelper.getAuthToken() != null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertNull(PreferenceHelper.getAuthToken());
    }

    /** A push token refresh is refused without a registered subscription. */
    @Test
    public void pushTokenRefreshIsRefusedWithoutRegisteredSubscription() throws Exception {
        engine().requestPushTokenRefresh(new RefreshPushTokenRequest("350000000000001", "SM-R900", "R900XXU1", null, null, null, null));
        RefreshPushTokenResponse answer = (RefreshPushTokenResponse) hostCall("sendRefreshPushTokenResponseToApp")[0];
        assertEquals("FAIL", answer.getResult());
        assertEquals(5000, answer.getResultCode());
    }

    /** A new push token for the entitlement sender is registered with the server; a refresh is then answered. */
    @Test
    public void newPushTokenIsRegisteredWithEntitlementServer() throws Exception {
        samsungPhoneWithSim();
        FirebaseApp firebase = FakePushService.start(mApp, "es-sender", "es-push-1");
        List<String> bodies = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/es", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "[{\"message-id\":1200,\"response-code\":1000}]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            assertEquals(1000, setOperatorInfo("[" + operator("EE", "\"entitlementSupported\":true,\"entiltmentServer\":2,\"esSenderId\":\"es-sender\"",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/es") + "]").getResultCode());
            PreferenceHelper.putAuthToken(new Gson().toJson(new EapAkaTokenMessage("aka-1", 2, "0310260@nai", "device-1")));
            Robolectric.setupService(FCMListenerService.class).onNewToken("es-push-1");
            for (long end = System.currentTimeMillis() + 10000; PreferenceHelper.getPrevSubscriptionId() == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(bodies.get(0), bodies.get(0).contains("\"push-token\":\"es-push-1\""));
            engine().requestPushTokenRefresh(new RefreshPushTokenRequest("350000000000001", "SM-R900", "R900XXU1", null, null, null, null));
            RefreshPushTokenResponse answer = (RefreshPushTokenResponse) hostCall("sendRefreshPushTokenResponseToApp")[0];
            assertEquals("SUCCESS", answer.getResult());
            assertEquals(1000, answer.getResultCode());
        } finally {
            FakePushService.stop(firebase);
            server.stop(0);
        }
    }

    /** An entitlement push is broadcast to the UI. */
    @Test
    public void entitlementPushIsBroadcastToUi() throws Exception {
        setOperatorInfo("[" + operator("EE", "\"entitlementSupported\":true,\"entiltmentServer\":2,\"esSenderId\":\"es-sender\"", "https://es.example/") + "]");
        mApp.sendBroadcast(new Intent("MESSAGE_RECEIVED").putExtra("SENDERID_EXTRA", "es-sender"));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent push = shadowOf(mApp).getBroadcastIntents().stream()
                .filter(intent -> "com.samsung.android.geargplugin.esim.push".equals(intent.getAction())).findFirst().orElse(null);
        assertNotNull(push);
        assertEquals("ENTITLEMENT_CHANGED", push.getStringExtra("pushType"));
    }

    /** Samsung / TS.43 entitlement server stand-in: answers each query with the XML the function gives, or 200 and no body. */
    private HttpServer samsungServer(List<String> queries, Function<String, String> answers) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/es", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            synchronized (queries) {
                queries.add(query);
            }
            byte[] answer = answers.apply(query).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }

    private static final String DOWNLOAD_INFO = "<wap-provisioningdoc><characteristic type=\"APPLICATION\">"
            + "<parm name=\"SubscriptionResult\" value=\"2\"/><characteristic type=\"DownloadInfo\">"
            + "<parm name=\"ProfileSmdpAddress\" value=\"smdp.example\"/>"
            + "<parm name=\"ProfileActivationCode\" value=\"LPA:1$smdp.example$AC1\"/>"
            + "</characteristic></characteristic></wap-provisioningdoc>";

    private String samsungOperator(HttpServer server, String fields) {
        return "[" + operator("Carrier", "\"entitlementSupported\":true,\"entiltmentServer\":1," + fields,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/es") + "]";
    }

    /** Subscribing the watch to a carrier plan hands over the profile download info. */
    @Test
    public void samsungSubscriptionHandsOverProfileDownloadInfo() throws Exception {
        List<String> queries = new ArrayList<>();
        HttpServer server = samsungServer(queries, query -> DOWNLOAD_INFO);
        try {
            setOperatorInfo(samsungOperator(server, "\"entitlementVersion\":\"6.0\""));
            PreferenceHelper.putAuthToken("es-token");
            ICHostManager.getInstance().requestSubscription(mWatchId);
            StartSubscriptionResponse answer = (StartSubscriptionResponse) hostCall("sendStartSubscriptionToApp")[0];
            assertEquals("SUCCESS", answer.getResult());
            assertEquals("smdp.example", answer.getProfileSmdpAddress());
            assertEquals("LPA:1$smdp.example$AC1", answer.getActivationCode());
            String query = queries.get(0);
            assertTrue(query, query.contains("operation=ManageSubscription") && query.contains("token=es-token")
                    && query.contains("companion_terminal_eid=89049032000000000000000000000001") && !query.contains("&eid="));
        } finally {
            server.stop(0);
        }
    }

    /** A service status check lists the watch profiles. */
    @Test
    public void serviceStatusListsWatchProfiles() throws Exception {
        List<String> queries = new ArrayList<>();
        HttpServer server = samsungServer(queries, query -> "<wap-provisioningdoc><characteristic type=\"CompanionConfigurations\">"
                + "<characteristic type=\"CompanionConfiguration\"><parm name=\"ICCID\" value=\"8901260000000000001\"/>"
                + "<parm name=\"ServiceStatus\" value=\"1\"/></characteristic></characteristic></wap-provisioningdoc>");
        try {
            setOperatorInfo(samsungOperator(server, "\"entitlementVersion\":\"1.11\""));
            PreferenceHelper.putAuthToken("es-token");
            ICHostManager.getInstance().requestCheckServiceStatus(mWatchId, "CHECK_SERVICE_STATUS", "8901260000000000001");
            CheckServiceStatusResponse answer = (CheckServiceStatusResponse) hostCall("sendServiceStatusToApp")[0];
            assertEquals(1000, answer.getResultCode());
            assertEquals("8901260000000000001", answer.getCheckServiceDataList().get(0).getSecondaryDeviceIccid());
            assertEquals("ACTIVATED", answer.getCheckServiceDataList().get(0).getServiceStatus());
            assertTrue(queries.get(0), queries.get(0).contains("operation=ManageService"));
        } finally {
            server.stop(0);
        }
    }

    /** Changing (unsubscribing) a subscription runs ManageSubscription. */
    @Test
    public void unsubscribeRunsManageSubscription() throws Exception {
        List<String> queries = new ArrayList<>();
        HttpServer server = samsungServer(queries, query -> "<wap-provisioningdoc><characteristic type=\"APPLICATION\">"
                + "<parm name=\"SubscriptionResult\" value=\"3\"/></characteristic></wap-provisioningdoc>");
        try {
            setOperatorInfo(samsungOperator(server, "\"entitlementVersion\":\"1.11\""));
            PreferenceHelper.putAuthToken("es-token");
            ICHostManager.getInstance().requestChangeSubscription(mWatchId, 1);
            StartSubscriptionResponse answer = (StartSubscriptionResponse) hostCall("sendStartSubscriptionToApp")[0];
            assertEquals("SUCCESS", answer.getResult());
            assertTrue(queries.get(0), queries.get(0).contains("operation_type=1"));
        } finally {
            server.stop(0);
        }
    }

    /** A mobile-data-only operator needs mobile data. */
    @Test
    public void mobileDataOnlyOperatorNeedsMobileData() throws Exception {
        Settings.Secure.putInt(mApp.getContentResolver(), "mobile_data", 0);
        setOperatorInfo("[" + operator("Carrier", "\"entitlementSupported\":true,\"entiltmentServer\":1,"
                + "\"entitlementOptionalParam\":[{\"name\":\"mobileDataOnly\",\"value\":\"true\"}]", "https://es.example/") + "]");
        ICHostManager.getInstance().requestSubscription(mWatchId);
        StartSubscriptionResponse answer = (StartSubscriptionResponse) hostCall("sendStartSubscriptionToApp")[0];
        assertEquals("FAIL", answer.getResult());
        assertEquals(3002, answer.getResultCode());
    }

    /** Profile download info follows SMS OTP authentication. */
    @Test
    public void downloadInfoFollowsSmsOtpAuthentication() throws Exception {
        List<String> queries = new ArrayList<>();
        HttpServer server = samsungServer(queries, query -> query.contains("OTP=")
                ? "<wap-provisioningdoc><characteristic type=\"TOKEN\"><parm name=\"token\" value=\"otp-token\"/></characteristic></wap-provisioningdoc>"
                : query.contains("msisdn=") ? "" : DOWNLOAD_INFO);
        try {
            setOperatorInfo(samsungOperator(server, "\"entitlementVersion\":\"1.11\","
                    + "\"entitlementAuthentication\":[{\"index\":1,\"name\":\"SMS OTP\",\"value\":\"true\"}]"));
            PreferenceHelper.clearAuthData();
            ICHostManager.getInstance().requestSMSOTPAuth(mWatchId, "CHECK_DOWNLOAD_INFO", null, null);
            assertEquals(1008, ((StartSubscriptionResponse) hostCall("sendStartSubscriptionToApp")[0]).getResultCode());
            ICHostManager.getInstance().requestSMSOTPAuth(mWatchId, "CHECK_DOWNLOAD_INFO", "+15550001111", null);
            assertEquals(1009, ((StartSubscriptionResponse) hostCall("sendStartSubscriptionToApp")[0]).getResultCode());
            ICHostManager.getInstance().requestSMSOTPAuth(mWatchId, "CHECK_DOWNLOAD_INFO", null, "123456");
            StartSubscriptionResponse answer = (StartSubscriptionResponse) hostCall("sendStartSubscriptionToApp")[0];
            assertEquals("LPA:1$smdp.example$AC1", answer.getActivationCode());
            assertTrue(queries.get(2), queries.get(2).contains("token=otp-token"));
        } finally {
            server.stop(0);
        }
    }

    /** A carrier's own EPS app (MNO-E) answers eligibility. */
    @Test
    public void carrierEpsAppAnswersEligibility() throws Exception {
        ComponentName eps = new ComponentName("com.example.eps", "com.example.eps.EpsService");
        shadowOf(mApp.getPackageManager()).addServiceIfNotPresent(eps);
        shadowOf(mApp.getPackageManager()).addIntentFilterForService(eps, new IntentFilter(IEuiccProvisioningService.Stub.DESCRIPTOR));
        List<String> requests = new ArrayList<>();
        shadowOf(mApp).setComponentNameAndServiceForBindService(eps, new IEuiccProvisioningService.Stub() {
            @Override
            public void request(String requestJson, IResponseCallback callback) throws RemoteException {
                requests.add(requestJson);
                callback.onResponse("{\"result\":1000,\"companion_app_eligibility\":1}");
            }
        });
        setOperatorInfo("[" + operator("MOCK", "\"entitlementSupported\":true,\"entiltmentServer\":6", "https://es.example/") + "]");
        ICHostManager.getInstance().requestCheckEligibilityDaily(mWatchId);
        CheckEligibleOnlyResponse answer = (CheckEligibleOnlyResponse) hostCall("sendCheckEligibleOnlyToApp")[0];
        assertEquals(3011, answer.getResultCode());
        assertTrue(requests.get(0), requests.get(0).contains("\"operation\":\"CheckEligibility\"") && requests.get(0).contains("350000000000001"));
    }

    /** On a phone set to Turkish, an option whose name has a capital I still takes effect. */
    @Test
    public void operatorOptionAppliesOnTurkishPhone() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            setOperatorInfo("[" + operator("Carrier", "\"entitlementSupported\":true,\"entiltmentServer\":1,"
                    + "\"entitlementOptionalParam\":[{\"name\":\"noZeroPrefixImsiEap\",\"value\":\"true\"}]", "https://es.example/") + "]");
            assertTrue(FlowManager.getsInfoManager().isNoZeroPrefixImsiEap());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** A cookie that the server sets anew replaces the stored one, so only the new value is sent back. */
    @Test
    public void renewedCookieReplacesTheOldOne() throws Exception {
        List<String> cookies = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/es", exchange -> {
            synchronized (cookies) {
                cookies.add(exchange.getRequestHeaders().getFirst("Cookie"));
                exchange.getResponseHeaders().add("Set-Cookie", "session=" + cookies.size() + "; Path=/");
            }
            byte[] answer = DOWNLOAD_INFO.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            setOperatorInfo(samsungOperator(server, "\"entitlementVersion\":\"1.11\""));
            PreferenceHelper.putAuthToken("es-token");
            for (int i = 0; i < 3; i++) {
                ICHostManager.getInstance().requestSubscription(mWatchId);
                hostCall("sendStartSubscriptionToApp");
            }
            assertEquals("session=2", cookies.get(2));
        } finally {
            server.stop(0);
        }
    }

    /** The server's 511 (authentication needed) starts a new authentication instead of failing the subscription. */
    @Test
    public void status511StartsNewAuthentication() throws Exception {
        List<String> queries = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/es", exchange -> {
            synchronized (queries) {
                queries.add(exchange.getRequestURI().getQuery());
            }
            exchange.sendResponseHeaders(511, -1);
            exchange.close();
        });
        server.start();
        try {
            setOperatorInfo(samsungOperator(server, "\"entitlementVersion\":\"1.11\","
                    + "\"entitlementAuthentication\":[{\"index\":1,\"name\":\"SMS OTP\",\"value\":\"true\"}]"));
            PreferenceHelper.putAuthToken("old-token");
            ICHostManager.getInstance().requestSubscription(mWatchId);
            // SMS OTP, the operator's authentication, asks for the phone number
            assertEquals(1008, ((StartSubscriptionResponse) hostCall("sendStartSubscriptionToApp")[0]).getResultCode());
            assertNull(PreferenceHelper.getAuthToken());
        } finally {
            server.stop(0);
        }
    }

    /** The carrier's EPS app answering after the 60-second timeout gets no second answer to the host. */
    @Test
    public void lateEpsAnswerAfterTimeoutIsDropped() throws Exception {
        ComponentName eps = new ComponentName("com.example.eps", "com.example.eps.EpsService");
        shadowOf(mApp.getPackageManager()).addServiceIfNotPresent(eps);
        shadowOf(mApp.getPackageManager()).addIntentFilterForService(eps, new IntentFilter(IEuiccProvisioningService.Stub.DESCRIPTOR));
        LinkedBlockingQueue<IResponseCallback> callbacks = new LinkedBlockingQueue<>();
        shadowOf(mApp).setComponentNameAndServiceForBindService(eps, new IEuiccProvisioningService.Stub() {
            @Override
            public void request(String requestJson, IResponseCallback callback) {
                callbacks.add(callback);
            }
        });
        setOperatorInfo("[" + operator("MOCK", "\"entitlementSupported\":true,\"entiltmentServer\":6", "https://es.example/") + "]");
        ICHostManager.getInstance().requestCheckEligibilityDaily(mWatchId);
        for (long end = System.currentTimeMillis() + 10000; callbacks.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(4001, ((CheckEligibleOnlyResponse) hostCall("sendCheckEligibleOnlyToApp")[0]).getResultCode());
        callbacks.take().onResponse("{\"result\":1000,\"companion_app_eligibility\":1}");
        Looper engine = ((android.os.HandlerThread) ReflectionHelpers.getField(UIMediator.getInstance(mApp), "mEsServiceThread")).getLooper();
        shadowOf(engine).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no second answer", mHostCalls.stream().filter(call -> call[0].equals("sendCheckEligibleOnlyToApp")).findFirst().orElse(null));
    }

    /** A polled status check that the carrier's EPS app answers "not enabled", with its page, reaches the host. */
    @Test
    public void polledStatusNotEnabledReachesHost() throws Exception {
        ComponentName eps = new ComponentName("com.example.eps", "com.example.eps.EpsService");
        shadowOf(mApp.getPackageManager()).addServiceIfNotPresent(eps);
        shadowOf(mApp.getPackageManager()).addIntentFilterForService(eps, new IntentFilter(IEuiccProvisioningService.Stub.DESCRIPTOR));
        shadowOf(mApp).setComponentNameAndServiceForBindService(eps, new IEuiccProvisioningService.Stub() {
            @Override
            public void request(String requestJson, IResponseCallback callback) throws RemoteException {
                callback.onResponse("{\"result\":1000,\"companion_app_eligibility\":0,\"not_enabled_url\":\"https://carrier.example/enable\"}");
            }
        });
        setOperatorInfo("[" + operator("MOCK", "\"entitlementSupported\":true,\"entiltmentServer\":6", "https://es.example/") + "]");
        engine().checkServiceStatusForPolling(new com.samsung.android.hostmanager.aidl.CheckServiceStatusRequest("350000000000001",
                new ArrayList<>(Arrays.asList("8901260000000000001")), "89049032000000000000000000000001", "SM-R900", "R900XXU1",
                "SERVICE_CONFIG", null, null, null, null, null, null));
        CheckServiceStatusResponse answer = (CheckServiceStatusResponse) hostCall("sendServiceStatusToApp")[0];
        assertEquals(3010, answer.getResultCode());
        assertEquals("SERVICE_CONFIG", answer.getType());
        assertEquals("https://carrier.example/enable", answer.getURL());
    }

    /** EAP-AKA authentication answers the server challenge with the SIM response. */
    @Test
    public void eapAkaAnswersChallengeWithSimResponse() throws Exception {
        TelephonyManager telephony = samsungPhoneWithSim();
        // SIM answer: 0xDB, RES (8 x 0x11), CK (16 x 0x22), IK (16 x 0x33)
        shadowOf(telephony).setIccAuthentication(Base64.encodeToString(hex("DB08" + "11".repeat(8) + "10" + "22".repeat(16) + "10" + "33".repeat(16)), Base64.NO_WRAP));
        String challenge = Base64.encodeToString(hex("0101003017010000" + "01050000" + "AA".repeat(16) + "02050000" + "BB".repeat(16)), Base64.NO_WRAP);
        List<String> bodies = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/es", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            bodies.add(body);
            byte[] answer = (body.contains("aka-challenge-rsp") ? "[{\"message-id\":2,\"response-code\":1000,\"aka-token\":\"aka-9\"}]"
                    : body.contains("serviceEntitlementStatus") ? "[{\"message-id\":1231,\"response-code\":1000,"
                            + "\"service-entitlements\":[{\"service-name\":\"esim\",\"entitlement-status\":1000}]}]"
                    : "[{\"message-id\":1,\"response-code\":1003,\"aka-challenge\":\"" + challenge + "\"}]").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            setOperatorInfo("[" + operator("EE", "\"entitlementSupported\":true,\"entiltmentServer\":2,"
                    + "\"entitlementAuthentication\":[{\"index\":1,\"name\":\"EAP-AKA\",\"value\":\"true\"}]",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/es") + "]");
            PreferenceHelper.clearAuthData();
            ICHostManager.getInstance().requestCheckEligibilityDaily(mWatchId);
            assertEquals(3011, ((CheckEligibleOnlyResponse) hostCall("sendCheckEligibleOnlyToApp")[0]).getResultCode());
            assertTrue(bodies.get(0), bodies.get(0).contains("0310260123456789@nai.epc.mnc260.mcc310.3gppnetwork.org"));
            String response = bodies.get(1).replaceAll(".*\"aka-challenge-rsp\":\"([^\"]+)\".*", "$1").replace("\\u003d", "=");
            // EAP-Response/AKA-Challenge with identifier 1 and AT_RES carrying the SIM's RES
            assertTrue(StrUtils.bytesToHexString(Base64.decode(response, Base64.DEFAULT)).startsWith("02010028170100000303004011111111111111110B050000"));
            assertTrue(bodies.get(2).contains("aka-9"));
        } finally {
            server.stop(0);
        }
    }

    private static byte[] hex(String hex) {
        return StrUtils.hexStringToBytes(hex);
    }
}
