package com.sec.android.crop.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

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
}
