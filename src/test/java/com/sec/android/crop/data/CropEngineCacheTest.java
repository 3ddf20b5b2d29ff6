package com.sec.android.crop.data;

import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.face;
import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.idle;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCropImage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The crop engine under the watch-face crop screen loads a gallery picture and keeps its thumbnail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class CropEngineCacheTest {
    private WatchFaceTestWatch watch;

    @After
    public void tearDown() {
        FakeMediaStore.reset();
        watch.disconnect();
    }

    /** A media-store picture opened on the crop screen is decoded on the engine's workers into its thumbnail cache. */
    @Test
    public void openedPictureKeptInTheThumbnailCache() throws Exception {
        assertTrue(openedAndCached(9, "image/png"));
    }

    /** A picture whose media-store row has no MIME type is cached the same way. */
    @Test
    public void pictureWithoutMimeTypeKeptInTheThumbnailCache() throws Exception {
        assertTrue(openedAndCached(10, null));
    }

    /** Opens the picture on the crop screen; whether its thumbnail reaches the cache, not empty. */
    private boolean openedAndCached(long id, String mimeType) throws Exception {
        watch = new WatchFaceTestWatch(face("com.samsung.watch-face-editor-digital-my-photo", true));
        // a picture id that no other test opens: the engine keeps each id's media item for the process (Path's object cache)
        Uri picture = FakeMediaStore.add(id, 300, mimeType);
        long modified = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture" + id + ".png").lastModified() / 1000;
        WfCropImage activity = Robolectric.buildActivity(WfCropImage.class,
                new Intent("com.android.gearmanager.action.WFCROP").setDataAndType(picture, "image/*")).setup().get();

        BytesBufferPool.BytesBuffer buffer = MediaItem.getBytesBufferPool().get();
        boolean cached = false;
        for (long end = System.currentTimeMillis() + 10000; !cached && System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            cached = activity.getImageCacheService().getImageData(LocalImage.ITEM_PATH.getChild(id), modified,
                    MediaItem.TYPE_THUMBNAIL, buffer);
        }
        return cached && buffer.length > 0;
    }
}
