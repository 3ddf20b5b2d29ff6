package com.samsung.accessory.goproviders.sagallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckedTextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.android.hostmanager.HMApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SAGalleryImageLimitActivityTest {

    /** The chosen number of images is kept for auto-sync. */
    @Test
    public void chosenLimitIsKeptForAutoSync() {
        HMApplication.init(RuntimeEnvironment.getApplication());
        ActivityController<SAGalleryImageLimitActivity> controller =
                Robolectric.buildActivity(SAGalleryImageLimitActivity.class).setup();
        SAGalleryImageLimitActivity activity = controller.get();
        CheckedTextView fifty = activity.findViewById(R.id.photos_limit_50);
        fifty.performClick();
        assertTrue(fifty.isChecked());
        assertEquals(50, activity.getSharedPreferences("SAGalleryTransferPreference", Context.MODE_PRIVATE)
                .getInt("Image limit number", 200));
        controller.destroy();
    }
}
