package com.samsung.accessory.goproviders.samusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;

import com.samsung.accessory.goproviders.samusic.util.SMediaDeviceHelper;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SAMusicProviderImplTest {
    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The watch hears the playing session's track and its play command reaches that session. */
    @Test
    public void watchSeesActiveSessionAndControlsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(NotificationManager.class))
                .setNotificationListenerAccessGranted(SMediaDeviceHelper.getComponentName(app), true);
        MediaController controller = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        shadowOf(controller).setPackageName("com.example.player");
        shadowOf(controller).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song").build());
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder()
                .setState(PlaybackState.STATE_PAUSED, 0, 1f).build());
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(controller);

        FakeWatch watch = FakeWatch.attach("Watch", "peer-1");
        AtomicReference<SAAgentV2> agent = new AtomicReference<>();
        SAAgentV2.requestAgent(app, SAMusicProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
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

        FakeWatch.Packet info = link.read();
        assertNotNull(info);
        JSONObject json = new JSONObject(info.text());
        assertEquals("music-info-ind", json.getString("msgId"));
        assertEquals("com.example.player", json.getString("package"));
        assertEquals("Song", json.getString("title"));
        assertEquals(PlaybackState.STATE_PAUSED, json.getInt("state"));

        link.send(104, "{\"msgId\":\"music-command-req\",\"command\":\"play\"}");
        idle();
        assertEquals(PlaybackState.ACTION_PLAY,
                shadowOf(controller.getTransportControls()).getLastPerformedAction());
        agent.get().releaseAgent();
    }
}
