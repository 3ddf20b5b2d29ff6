package com.samsung.accessory.goproviders.sagallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImage;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImageList;
import com.samsung.android.hostmanager.HMApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SAGalleryLocalImageListTest {

    /** The photos a picker returns become local images with the media store's path and size; videos are dropped. */
    @Test
    public void pickedPhotosBecomeLocalImages() {
        Application app = RuntimeEnvironment.getApplication();
        HMApplication.init(app);
        Robolectric.setupContentProvider(MediaStoreDouble.class, "media");
        ContentValues row = new ContentValues();
        row.put("_data", "/sdcard/DCIM/face.jpg");
        row.put("_display_name", "face.jpg");
        row.put("_size", 2048);
        Uri photo = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        ClipData picked = ClipData.newRawUri("photos", photo);
        picked.addItem(new ClipData.Item(Uri.parse("content://media/external/video/media/3")));
        Intent result = new Intent();
        result.setClipData(picked);

        List<SAGalleryLocalImage> images = SAGalleryLocalImageList.getLocalImageList(app, result);
        assertEquals(1, images.size());
        assertEquals("/sdcard/DCIM/face.jpg", images.get(0).path);
        assertEquals("face.jpg", images.get(0).title);
        assertEquals(2048, images.get(0).size);
    }

    /** A picker that returns without any photo gives no list instead of a crash. */
    @Test
    public void emptyPickerResultGivesNoImages() {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(SAGalleryLocalImageList.getLocalImageList(app, new Intent()));
    }
}
