package com.samsung.accessory.goproviders.sacallhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.samsung.accessory.goproviders.sacallhandler.model.SACallPendingDataRepository;
import com.samsung.accessory.goproviders.sacallhandler.model.SACallServiceConnectionRepository;
import com.samsung.accessory.saproviders.HostManagerDouble;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SACallHandlerServiceTest.RecordingTelecomManager.class)
public class SACallHandlerServiceTest {
    /** Counts what the phone's telecom service was asked to do with the ringing call. */
    @Implements(TelecomManager.class)
    public static class RecordingTelecomManager extends ShadowTelecomManager {
        static int accepted;
        static int ended;

        @Implementation
        protected void acceptRingingCall() {
            accepted++;
        }

        @Implementation
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    private Application app;
    private FakeWatch watch;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS);
        HostManagerDouble.bind("device-1", Collections.singletonList("device-1"));
        RecordingTelecomManager.accepted = 0;
        RecordingTelecomManager.ended = 0;
        watch = FakeWatch.attach("Watch", "peer-1");
    }

    @After
    public void tearDown() {
        FakeWatch.reset();
        SACallServiceConnectionRepository.tearDown();
        SACallPendingDataRepository.getInstance().clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SAAgentV2 agent() {
        AtomicReference<SAAgentV2> agent = new AtomicReference<>();
        SAAgentV2.requestAgent(app, SACallHandlerService.class.getName(), new SAAgentV2.RequestAgentCallback() {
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

    /** The next message with this identifier that the watch gets; the agent sends from a thread. */
    private static JSONObject awaitMessage(FakeWatch.Link link, String identifier) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            FakeWatch.Packet packet = link.read();
            if (packet == null) {
                Thread.sleep(10);
            } else {
                assertEquals(104, packet.channelId);
                JSONObject message = new JSONObject(packet.text());
                if (identifier.equals(message.getString("identifier"))) {
                    return message;
                }
            }
        }
        throw new AssertionError("no " + identifier);
    }

    /** A call rings: the call state broadcast starts the agent, whose phone listener finds the watch. */
    private FakeWatch.Link ring() {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "01055556666");
        idle();
        FakeWatch.Link link = watch.link(agent());
        assertNotNull(link);
        return link;
    }

    /** An incoming call goes to the watch, which answers or rejects it. */
    @Test
    public void incomingCallGoesToTheWatchWhichAnswersOrRejectsIt() throws Exception {
        FakeWatch.Link link = ring();
        JSONObject state = awaitMessage(link, "identifier_call_state_change");
        assertEquals("ringing", state.getString("call_state_change"));
        assertEquals("01055556666", state.getString("call_state_change_number"));
        assertEquals(true, state.getBoolean("acceptable"));

        link.send(104, "{\"identifier\":\"identifier_call_control_command\",\"call_control_command\":\"answer_call\"}");
        idle();
        assertEquals(1, RecordingTelecomManager.accepted);

        link.send(104, "{\"identifier\":\"identifier_reject_call\",\"reject_call_number\":\"01055556666\"}");
        idle();
        assertEquals(1, RecordingTelecomManager.ended);
    }

    /** The watch places a call. */
    @Test
    public void watchPlacesACall() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        FakeWatch.Link link = ring();
        link.send(104, "{\"identifier\":\"identifier_request_call\",\"request_call_number\":\"0212345678\"}");
        idle();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0212345678", call.getDataString());
    }

    /** The "answer on which device" popup is shown on the watch. */
    @Test
    public void phoneAsksTheWatchWhichDeviceAnswers() throws Exception {
        FakeWatch.Link link = ring();
        awaitMessage(link, "identifier_call_state_change");
        // The phone app holds the permission that the popup receiver asks of its senders.
        shadowOf(app).grantPermissions("com.samsung.accessory.goproviders.permission.ACCESS_UNIFIED_HOST_MANAGER");
        app.sendBroadcast(new Intent("com.android.phone.ACTION_RAD_POPUP"));
        idle();
        JSONObject popup = awaitMessage(link, "general_command_id");
        while (!"LAUNCH_RAD_POPUP".equals(popup.getString("general_command"))) { // other commands, such as PHONE_TYPE, may come first
            popup = awaitMessage(link, "general_command_id");
        }
    }

    /** An in-call command from the watch (mute). */
    @Test
    public void watchMutesTheCallOnThePhone() throws Exception {
        FakeWatch.Link link = ring();
        awaitMessage(link, "identifier_call_state_change");
        link.send(104, "{\"identifier\":\"general_command_id\",\"general_command\":\"MUTE_BUTTON_STATUS\",\"general_command_extra\":\"true\"}");
        idle();
        Intent mute = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.samsung.incallui.ACTION_CALL_MUTE_EXPORTED", mute.getAction());
        assertEquals(1, mute.getIntExtra("EXTRA_CALL_MUTE", 0));
    }

    /** Voicemail goes to the watch. */
    @Test
    public void voicemailGoesToTheWatchOnceThePhoneIsPutAway() throws Exception {
        FakeWatch.Link link = ring();
        awaitMessage(link, "identifier_call_state_change");
        app.sendBroadcast(new Intent("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM").putExtra("NOTIFICATION_ID", 3)
                .putExtra("NOTIFICATION_VM_COUNT", 2).putExtra("NOTIFICATION_VM_NUMBER", "0123456789"));
        // The host manager holds notifications while the phone is in use: it goes out when the screen goes off.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        JSONObject voicemail = awaitMessage(link, "voicemail_request");
        assertEquals(2, voicemail.getInt("voicemail_count"));
    }
}
