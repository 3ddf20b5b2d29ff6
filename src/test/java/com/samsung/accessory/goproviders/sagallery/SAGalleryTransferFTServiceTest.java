package com.samsung.accessory.goproviders.sagallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImage;
import com.samsung.accessory.goproviders.sagallery.service.SAGalleryTransferFTService;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SAGalleryTransferFTServiceTest {

    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    /** The agent runs its queued commands and file steps after short delays. */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    private static JSONObject next(FakeWatch.Link link) throws Exception {
        for (int i = 0; i < 150; i++) {
            idle();
            FakeWatch.Packet packet = link.read();
            if (packet != null) {
                return new JSONObject(packet.text());
            }
        }
        throw new AssertionError("no message");
    }

    @Test
    public void pickedPhotoIsSentToTheWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HMApplication.init(app);
        File photo = new File(app.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SAGalleryLocalImage image = new SAGalleryLocalImage();
        image.title = "photo.jpg";
        image.path = photo.getPath();
        image.size = photo.length();
        FakeWatch watch = FakeWatch.attach("Watch", "peer-1");
        AtomicReference<SAAgentV2> agent = new AtomicReference<>();
        SAAgentV2.requestAgent(app, SAGalleryTransferFTService.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 a) {
                agent.set(a);
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        idle();
        ((SAGalleryTransferFTService) agent.get()).performManualSend(Collections.singletonList(image));
        idle();
        FakeWatch.Link link = watch.link(agent.get());
        assertNotNull(link);
        assertEquals("gallerytransfer-send-start-ind", next(link).getString("msgId"));
        for (int i = 0; i < 150 && watch.files.isEmpty(); i++) {
            idle();
        }
        assertEquals(1, watch.files.size());
        JSONObject message = next(link);
        while (!"gallerytransfer-manual-end-ind".equals(message.getString("msgId"))) {
            message = next(link);
        }
        assertEquals(1, message.getInt("count"));
    }
}
