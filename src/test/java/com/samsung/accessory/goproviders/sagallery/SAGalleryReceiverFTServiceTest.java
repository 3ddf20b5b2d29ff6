package com.samsung.accessory.goproviders.sagallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.samsung.accessory.goproviders.sagallery.fragment.SAGalleryTransferMainFragment;
import com.samsung.accessory.goproviders.sagallery.service.SAGalleryReceiverFTService;
import com.samsung.accessory.goproviders.samusictransfer.ui.TransferMainActivity;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SAGalleryReceiverFTServiceTest {

    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Application app;
    private SAAgentV2 agent;
    private FakeWatch watch;

    private FakeWatch.Link connect() {
        app = RuntimeEnvironment.getApplication();
        HMApplication.init(app);
        watch = FakeWatch.attach("Watch", "peer-1");
        AtomicReference<SAAgentV2> available = new AtomicReference<>();
        SAAgentV2.requestAgent(app, SAGalleryReceiverFTService.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 a) {
                available.set(a);
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        idle();
        agent = available.get();
        FakeWatch.Link link = watch.connect(agent);
        idle();
        return link;
    }

    /** Replies go out on the agent's socket thread. */
    private static JSONObject reply(FakeWatch.Link link) throws Exception {
        for (int i = 0; i < 100; i++) {
            idle();
            FakeWatch.Packet packet = link.read();
            if (packet != null) {
                return new JSONObject(packet.text());
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no reply");
    }

    /** Offers a file from the watch and waits until the phone saved or rejected it. */
    private FakeWatch.Offer offer(String fileName, byte[] data) throws Exception {
        FakeWatch.Offer offer = watch.offerFile(agent, fileName, data);
        for (int i = 0; i < 100 && offer.savedPath() == null && !offer.isRejected(); i++) {
            idle();
            Thread.sleep(20);
        }
        return offer;
    }

    /** The watch opens the phone's send screen, the transfer screen's gallery entry with its settings. */
    @Test
    public void watchOpensThePhoneSendScreenAndIsAnswered() throws Exception {
        FakeWatch.Link link = connect();
        link.send(4444, "{\"msgId\":\"gallerytransfer-cmd-req\",\"tID\":3,\"key\":\"open-dialog-send-media\"}");
        JSONObject reply = reply(link);
        assertEquals("gallerytransfer-cmd-res", reply.getString("msgId"));
        assertEquals(3, reply.getInt("tID"));
        assertEquals("open-dialog-send-media", reply.getString("key"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TransferMainActivity.class.getName(), opened.getComponent().getClassName());
        TransferMainActivity screen = Robolectric.buildActivity(TransferMainActivity.class, opened).setup().get();
        assertTrue(screen.getFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof SAGalleryTransferMainFragment);
    }

    /** A photo from the watch is saved and reported. */
    @Test
    public void photoFromTheWatchIsSavedAndReported() throws Exception {
        FakeWatch.Link link = connect();
        link.send(4444, "{\"msgId\":\"sacamera-transfer-cnt\",\"tID\":5,\"transfer_count\":1}");
        assertEquals(5, reply(link).getInt("tID"));

        FakeWatch.Offer offer = watch.offerFile(agent, "/opt/usr/media/DCIM/photo.jpg", new byte[] {1, 2, 3});
        for (int i = 0; i < 100 && offer.savedPath() == null && !offer.isRejected(); i++) {
            idle();
            Thread.sleep(20);
        }
        File saved = new File(offer.savedPath());
        assertEquals("photo.jpg", saved.getName());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(saved.toPath()));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    /** A second photo of the same name without an extension from a Gear is saved beside the first, not over it. */
    @Test
    public void samePhotoNameWithoutExtensionKeepsTheFirstFile() throws Exception {
        connect();
        Settings.System.putString(app, "last_connnected_device_type", "Gear S2");
        File first = new File(offer("/opt/usr/media/DCIM/photo", new byte[] {9}).savedPath());
        File second = new File(offer("/opt/usr/media/DCIM/photo", new byte[] {1, 2, 3}).savedPath());
        assertEquals("photo(0)", second.getName());
        assertArrayEquals(new byte[] {9}, Files.readAllBytes(first.toPath()));
    }
}
