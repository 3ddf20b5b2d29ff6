package com.sec.android.crop.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.sec.android.crop.util.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheServiceTest {
    @Test
    public void storedThumbnailIsFoundOnlyForTheSameModificationTime() {
        ImageCacheService service = new ImageCacheService(RuntimeEnvironment.getApplication());
        Path path = LocalImage.ITEM_PATH.getChild(7);
        byte[] jpeg = {1, 2, 3, 4, 5};
        service.putImageData(path, 1000L, 2, jpeg);

        BytesBufferPool.BytesBuffer buffer = MediaItem.getBytesBufferPool().get();
        assertTrue(service.getImageData(path, 1000L, 2, buffer));
        assertArrayEquals(jpeg, Arrays.copyOfRange(buffer.data, buffer.offset, buffer.offset + buffer.length));
        assertFalse(service.getImageData(path, 2000L, 2, buffer));
    }

    @Test
    public void thumbnailStoredBeforeAPlatformUpgradeIsDropped() {
        Context app = RuntimeEnvironment.getApplication();
        Path path = LocalImage.ITEM_PATH.getChild(8);
        BytesBufferPool.BytesBuffer buffer = MediaItem.getBytesBufferPool().get();
        startProcessWithCacheOutOfDate(app);
        ImageCacheService service = new ImageCacheService(app);
        service.putImageData(path, 1000L, 2, new byte[]{1, 2});
        assertTrue(service.getImageData(path, 1000L, 2, buffer));

        startProcessWithCacheOutOfDate(app);
        assertFalse(new ImageCacheService(app).getImageData(path, 1000L, 2, buffer));
    }

    /** As a new process after a platform upgrade: no cache open yet and the up-to-date flag unset. */
    private static void startProcessWithCacheOutOfDate(Context app) {
        ReflectionHelpers.setStaticField(CacheManager.class, "sOldCheckDone", false);
        ReflectionHelpers.<Map<?, ?>>getStaticField(CacheManager.class, "sCacheMap").clear();
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
    }
}
