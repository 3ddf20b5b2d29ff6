package com.samsung.android.bixbywatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.bixbywatch.data.domain.appupdate.usecase.GetUpdateAppVersion;
import com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase.GetCapsules;
import com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase.GetLinkState;
import com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase.GetOauthAccount;
import com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase.v2.GrantServicePermissionV2;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase.GetBixbyClientInfo;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase.GetBixbyOnBoardingStatus;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase.GetSummaryList;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase.SetOnBoardingStatus;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase.UpdateSettingValue;
import com.samsung.android.bixbywatch.data.domain.sainfo.remoteusecase.GetSaProfile;
import com.samsung.android.bixbywatch.data.repository.AssistantHomeRepository;
import com.samsung.android.bixbywatch.data.repository.EventUseCase;
import com.samsung.android.bixbywatch.entity.SettingValue;
import com.samsung.android.bixbywatch.presentation.settings.settingdetail.languagevoicestyle.languagelist.LanguageListActivity;
import com.samsung.android.bixbywatch.presentation.settings.settingdetail.personalization.PersonalizationActivity;
import com.samsung.android.bixbywatch.presentation.settings.settingdetail.privacy.AudioData.AudioDataActivity;
import com.samsung.android.bixbywatch.presentation.settings.settingdetail.privacy.PrivacyActivity;
import com.samsung.android.bixbywatch.sap.SAPConnectionManager;
import com.samsung.android.bixbywatch.util.SimpleUtil;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Bixby settings: screens and use cases against an assistant-home server on this machine and a
 * watch on the accessory stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BixbyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new HashMap<>();
    private FakeWatch watch;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = answers.get(request.getPath());
                return body == null ? new MockResponse().setResponseCode(204) : new MockResponse().setBody(body);
            }
        });
        server.start();
        app.getSharedPreferences(SimpleUtil.PREF_NAME, 0).edit()
                .putString(SimpleUtil.KEY_PROVISIONING_END_POINT_URL, server.url("").toString().replaceAll("/$", "")).commit();
        Injection.init(app);
        watch = FakeWatch.attach("Watch", "peer-1");
    }

    @After
    public void tearDown() throws Exception {
        watch.detach(); // reset alone leaves the connection open
        FakeWatch.reset();
        server.shutdown();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** The next request to the server with this method and path (others are skipped). */
    private RecordedRequest request(String method, String path) throws InterruptedException {
        for (RecordedRequest r; (r = server.takeRequest(5, TimeUnit.SECONDS)) != null; ) {
            if (r.getMethod().equals(method) && r.getPath().equals(path)) {
                return r;
            }
        }
        throw new AssertionError("no " + method + " " + path);
    }

    /** The watch's end of the connection that the program made (or that request makes). */
    private FakeWatch.Link connectWatch(boolean request) throws InterruptedException {
        SAAgentV2[] agent = new SAAgentV2[1];
        if (request) {
            SAPConnectionManager.getInstance().requestAgent(app, null);
        }
        SAAgentV2.requestAgent(app, SAPConnectionManager.BixbyAgent.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 a) {
                agent[0] = a;
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        await(() -> agent[0] != null && watch.link(agent[0]) != null);
        return watch.link(agent[0]);
    }

    /** Reads the watch's next command, checks its uri and answers it with answer (if any). */
    private JSONObject command(FakeWatch.Link link, String uri, String answer) throws Exception {
        await(() -> true);
        FakeWatch.Packet packet = link.read();
        assertNotNull(packet);
        JSONObject command = new JSONObject(packet.text());
        assertEquals("/bixby/bixbyvoice/" + uri, command.getString("uri"));
        if (answer != null) {
            link.send(SAPConnectionManager.CHANNEL_ID, "{\"uri\":\"/bixby/bixbyvoice/" + uri + "\"," + answer + "}");
            await(() -> true);
        }
        return command;
    }

    private static class Result<P> implements EventUseCase.Listener<P> {
        P response;
        Exception error;

        @Override
        public void onResponse(P response) {
            this.response = response;
        }

        @Override
        public void onError(Exception e) {
            error = e;
        }
    }

    @Test
    public void btAliasBroadcastConnectsAndStoresAliasOnWatch() throws Exception {
        new BixbyBroadcastReceiver().onReceive(app, new Intent("com.samsung.android.hostmanager.action.ACTION_WEARABLE_BT_ALIAS_RES")
                .putExtra("BTALiasName", "My Watch"));
        JSONObject command = command(connectWatch(false), "btAliasName", null);
        assertEquals("POST", command.getString("type"));
        assertEquals("My Watch", command.getJSONObject("attributes").getString("x.com.samsung.btAliasName"));
    }

    @Test
    public void privacyScreenShowsServerStateAndRevokesSystemPermission() throws Exception {
        answers.put("/permissions/system", "true");
        answers.put("/permissions/audioData", "false");
        answers.put("/permissions/services", "[{\"mPermissionCode\":1001,\"capsuleId\":\"c1\",\"displayName\":\"Weather\"},"
                + "{\"mPermissionCode\":7,\"capsuleId\":\"c2\",\"displayName\":\"Music\"}]");
        answers.put("/permissions/services/c1", "{\"capsuleId\":\"c1\",\"displayName\":\"Weather\",\"permissions\":[\"Location\"]}");
        Activity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        Switch userData = activity.findViewById(R.id.allow_user_data_view).findViewById(R.id.item_switch);
        RecyclerView services = activity.findViewById(R.id.service_privacy_recycler_view);
        await(() -> userData.isChecked() && services.getAdapter().getItemCount() == 1);
        Toolbar bar = activity.findViewById(R.id.app_bar_tool_bar);
        assertEquals("Privacy", ((TextView) bar.findViewById(R.id.app_bar_title)).getText().toString());
        assertNull(bar.getTitle()); // the title shows once, in the screen's own bar

        activity.findViewById(R.id.allow_user_data_view).performClick();
        request("DELETE", "/permissions/system/101");
        assertFalse(userData.isChecked());
    }

    @Test
    public void audioDataSwitchGrantsReviewOnServer() throws Exception {
        Activity activity = Robolectric.buildActivity(AudioDataActivity.class,
                new Intent(app, AudioDataActivity.class).putExtra("AUDIO_DATA_STATUS", false)).setup().get();
        activity.findViewById(R.id.allow_audio_review_data_on_off_switch).performClick();
        String body = request("POST", "/permissions/audioData/grant").getBody().readUtf8();
        assertEquals("{\"optionalTncList\":[{\"isAgreed\":true,\"type\":\"AudioSaving\"}]}", body);
    }

    @Test
    public void personalizationShowsInverseOfBlockAndAllowsIt() throws Exception {
        answers.put("/personalization/block", "true");
        Activity activity = Robolectric.buildActivity(PersonalizationActivity.class).setup().get();
        request("GET", "/personalization/block");
        await(() -> activity.findViewById(R.id.loading_circle).getVisibility() != android.view.View.VISIBLE);
        assertFalse(((Switch) activity.findViewById(R.id.item_switch)).isChecked());

        activity.findViewById(R.id.detail_personalization_view).performClick();
        request("DELETE", "/personalization/block");
        assertEquals("1", app.getSharedPreferences("bixby_sa_status", 0).getString("5445", null));
    }

    @Test
    public void closedSettingsScreensStopObservingServerState() {
        Robolectric.buildActivity(PrivacyActivity.class).setup().destroy();
        Robolectric.buildActivity(PersonalizationActivity.class).setup().destroy();
        Robolectric.buildActivity(AudioDataActivity.class,
                new Intent(app, AudioDataActivity.class).putExtra("AUDIO_DATA_STATUS", false)).setup().destroy();
        AssistantHomeRepository home = Injection.provideAssistantHomeRepository();
        assertFalse(home.getCurrentSystemPermissionStatusFromRemote().hasObservers());
        assertFalse(home.getBlockUsingPersonalizationDataStatusFromRemote().hasObservers());
        assertFalse(home.getAudioDataStatusFromRemote().hasObservers());
    }

    @Test
    public void mainScreenLoadsWatchLanguagesAndLanguageListSetsOne() throws Exception {
        Robolectric.buildActivity(BixbyMainActivity.class).setup();
        FakeWatch.Link link = connectWatch(false);
        command(link, "onBoarding", "\"attributes\":{\"appId\":\"app1\",\"languageSpeaking\":{\"languages\":["
                + "{\"code\":\"en-US\",\"name\":\"English\"},{\"code\":\"ko-KR\",\"name\":\"Korean\"}]}}");
        command(link, "settingValue", "\"attributes\":{\"language\":\"en-US\"}");

        LanguageListActivity activity = Robolectric.buildActivity(LanguageListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.language_list_recycler_view);
        await(() -> list.getAdapter().getItemCount() == 2);
        activity.updateCurrentLanguage("ko-KR");
        JSONObject command = command(link, "settingValue", null);
        assertEquals("ko-KR", command.getJSONObject("attributes").getString("language"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void errorAndResetDialogsLeadBackToMainScreen() {
        for (Class<? extends Activity> screen : new Class[] {ErrorMessageActivity.class, AccountResetCompleteActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(BixbyMainActivity.class.getName(), next.getComponent().getClassName());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void errorAndResetDialogsCloseWithTheirScreen() {
        for (Class<? extends Activity> screen : new Class[] {ErrorMessageActivity.class, AccountResetCompleteActivity.class}) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            Dialog dialog = ShadowDialog.getLatestDialog();
            controller.destroy();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void onBoardingStatusGoesToWatchAndErrorsComeBack() throws Exception {
        FakeWatch.Link link = connectWatch(true);
        new SetOnBoardingStatus(Injection.provideBixbyConfigRepository()).execute(new SetOnBoardingStatus.RequestValues(true, null));
        assertEquals("true", command(link, "onboardingFinished", null).getJSONObject("attributes")
                .getString("x.com.samsung.onboardingFinished"));

        GetBixbyOnBoardingStatus getStatus = new GetBixbyOnBoardingStatus(Injection.provideBixbyConfigRepository());
        Result<GetBixbyOnBoardingStatus.ResponseValues> result = new Result<>();
        getStatus.addListener(result);
        getStatus.execute(new GetBixbyOnBoardingStatus.RequestValues());
        command(link, "onboardingFinished", "\"error\":\"not provisioned\"");
        assertEquals("not provisioned", result.error.getMessage());
    }

    @Test
    public void watchCommandsFailAtOnceWithoutConnection() {
        GetBixbyClientInfo getClientInfo = new GetBixbyClientInfo(Injection.provideBixbyConfigRepository());
        Result<GetBixbyClientInfo.ResponseValue> result = new Result<>();
        getClientInfo.addListener(result);
        getClientInfo.execute(new GetBixbyClientInfo.RequestValues());
        assertNotNull(result.error);
    }

    @Test
    public void summariesAndSettingValuesTravelOverTheWatchLink() throws Exception {
        FakeWatch.Link link = connectWatch(true);
        GetSummaryList summaries = new GetSummaryList(Injection.provideBixbyConfigRepository());
        Result<GetSummaryList.ResponseValue> result = new Result<>();
        summaries.addListener(result);
        summaries.execute(new GetSummaryList.RequestValues());
        command(link, "summary", "\"attributes\":[{},{}]");
        assertEquals(2, result.response.getSummaryList().size());

        SettingValue value = new SettingValue();
        value.setAudioDataReview(true);
        new UpdateSettingValue(Injection.provideBixbyConfigRepository()).execute(new UpdateSettingValue.RequestValues(value));
        assertTrue(command(link, "settingValue", null).getJSONObject("attributes").getBoolean("audioDataReview"));
    }

    @Test
    public void capsulesLoadAndServicePermissionIsGranted() throws Exception {
        answers.put("/capsules", "[{},{},{}]");
        new GetCapsules(Injection.provideAssistantHomeRepository()).execute(new GetCapsules.RequestValues(GetCapsules.RequestValues.Type.ALL));
        await(() -> Injection.provideAssistantHomeRepository().getCurrentCapsuleListFromRemote().getValue() != null);
        assertEquals(3, Injection.provideAssistantHomeRepository().getCurrentCapsuleListFromRemote().getValue().size());

        new GrantServicePermissionV2(Injection.provideAssistantHomeRepository()).execute(new GrantServicePermissionV2.RequestValues("c1", 1001));
        request("PUT", "/permissions/services/c1/1001");
    }

    @Test
    public void oauthAccountLinkStateFollowsSamsungAccountLinking() throws Exception {
        answers.put("/oauth/account?packageName=c1", "{\"capsuleId\":\"c1\",\"providerId\":\"p1\"}");
        answers.put("/oauth/authUrl?clientId=c1&timingMode=p1", "\"https://us.account.samsung.com/oauth/disclaimer?samsung_client_id=abc\"");
        answers.put("/accountLinking?providerId=abc&accountId=acc", "true");
        GetOauthAccount getAccount = new GetOauthAccount(Injection.provideAssistantHomeRepository());
        Result<GetOauthAccount.ResponseValue> account = new Result<>();
        getAccount.addListener(account);
        getAccount.execute(new GetOauthAccount.RequestValues("c1"));
        await(() -> account.response != null);

        GetLinkState getLinkState = new GetLinkState(Injection.provideAssistantHomeRepository(), Injection.provideAccountRepository());
        Result<GetLinkState.ResponseValue> linkState = new Result<>();
        getLinkState.addListener(linkState);
        getLinkState.execute(new GetLinkState.RequestValues(account.response.getOauthAccount(), "acc", true));
        await(() -> linkState.response != null);
        assertTrue(linkState.response.getOauthAccount().isLinked());
    }

    @Test
    public void appUpdateVersionComesFromServer() throws Exception {
        answers.put("/appVersion?packageName=com.example.bixby", "\"2.0.1\"");
        new GetSaProfile(app, Injection.provideAccountRepository()).execute(new GetSaProfile.RequestValues());
        new GetUpdateAppVersion(Injection.provideAccountRepository()).execute(new GetUpdateAppVersion.RequestValues("com.example.bixby"));
        await(() -> "2.0.1".equals(Injection.provideAccountRepository().getUpdateAppVersion().getValue()));
    }
}
