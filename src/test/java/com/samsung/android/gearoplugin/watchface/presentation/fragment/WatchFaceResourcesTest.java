package com.samsung.android.gearoplugin.watchface.presentation.fragment;

import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.face;
import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.idle;
import static org.junit.Assert.assertTrue;


import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch;
import com.samsung.android.gearoplugin.watchface.presentation.activity.WatchFaceMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The hub asks the watch for the face resources (pictures) that the phone lacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class WatchFaceResourcesTest {
    private WatchFaceTestWatch watch;

    @After
    public void tearDown() {
        watch.disconnect();
    }

    /** With no resources of the watch on the phone, the preview's Customize asks the watch for them. */
    @Test
    public void missingResourcesRequestedFromTheWatch() throws Exception {
        watch = new WatchFaceTestWatch(face("com.face.a", true));
        WatchFaceMainActivity activity = watch.openHub();
        watch.sent();
        activity.findViewById(R.id.clockEditTextView).performClick();
        idle();
        assertTrue(watch.sent().contains("mgr_watch_face_resource_send_req"));
    }
}
