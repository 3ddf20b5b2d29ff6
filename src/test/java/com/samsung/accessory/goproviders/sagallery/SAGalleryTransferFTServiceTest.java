package com.samsung.accessory.goproviders.sagallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImage;
import com.samsung.accessory.goproviders.sagallery.data.SAGallerySettings;
import com.samsung.accessory.goproviders.sagallery.service.SAGalleryTransferFTService;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.ui.TransferMainActivity;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.uhm.framework.appregistry.BaseContentProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SAGalleryTransferFTServiceTest {

    @After
    public void tearDown() {
        FakeWatch.reset();
        WearableDeviceFactory.getInstance().onDisconnected("00:00:00:00:00:01");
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

    /** A photo the user picked is sent to the watch. */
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

    /** Auto sync turned on in the gallery's settings (the transfer screen's gallery entry) offers the watch the chosen album's newest images. */
    @Test
    public void autoSyncOffersTheChosenAlbumsImages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HMApplication.init(app);
        ContentValues device = new ContentValues();
        device.put("bt_id", "00:00:00:00:00:01");
        device.put("connected", 2);
        app.getContentResolver().insert(BaseContentProvider.DEVICE_CONTENT_URI, device);
        WearableDeviceFactory.getInstance().onConnected("00:00:00:00:00:01", "Gear", 1);
        Robolectric.setupContentProvider(MediaStoreDouble.class, "media");
        for (String[] image : new String[][] {{"/sdcard/DCIM/a.jpg", "11"}, {"/sdcard/Pictures/b.jpg", "22"}}) {
            ContentValues row = new ContentValues();
            row.put("_data", image[0]);
            row.put("_size", 100);
            row.put("bucket_id", image[1]);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        SAGallerySettings settings = SAGallerySettings.getAlbumSettings(
                app.getSharedPreferences(SAGalleryAppFeatures.PREFS_NAME, Context.MODE_PRIVATE));
        settings.setAlbumEnabled("Camera:11", true);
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
        Intent entry = new Intent(app, TransferMainActivity.class)
                .putExtra(TransferMainActivity.EXTRA_CLICK_ID, TransferMainActivity.CLICK_ID_GALLERY);
        TransferMainActivity screen = Robolectric.buildActivity(TransferMainActivity.class, entry).setup().get();
        screen.findViewById(R.id.enable_image_autosync).performClick();
        assertTrue(settings.readAutoSyncLocked());
        FakeWatch.Link link = null;
        for (int i = 0; i < 150 && link == null; i++) {
            idle();
            link = watch.link(agent.get());
        }
        JSONObject start = next(link);
        assertEquals("gallerytransfer-start-ind", start.getString("msgId"));
        assertEquals(1, start.getJSONArray("list").length());
        assertEquals("/sdcard/DCIM/a.jpg", start.getJSONArray("list").getJSONObject(0).getString("filename"));
    }
}
