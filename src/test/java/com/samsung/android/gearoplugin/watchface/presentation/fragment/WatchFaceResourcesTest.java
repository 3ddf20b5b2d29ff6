package com.samsung.android.gearoplugin.watchface.presentation.fragment;

import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.face;
import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.idle;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch;
import com.samsung.android.gearoplugin.watchface.presentation.activity.WatchFaceMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** WF-22: the hub asks the watch for the face resources (pictures) that the phone lacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class WatchFaceResourcesTest {
    private WatchFaceTestWatch watch;

    @After
    public void tearDown() {
        watch.disconnect();
    }

    /** WF-22: with no resources of the watch on the phone, the preview's Customize asks the watch for them. */
    @Test
    public void missingResourcesRequestedFromTheWatch() throws Exception {
        watch = new WatchFaceTestWatch(face("com.face.a", true));
        MainInfoActivity home = Robolectric.buildActivity(MainInfoActivity.class, watch.launcher()).setup().get();
        idle();
        ShadowActivity shadow = shadowOf(home);
        while (shadow.getNextStartedActivity() != null) { }
        home.findViewById(R.id.customization_watchface_layout).performClick();
        Intent hub = shadow.getNextStartedActivity();
        WatchFaceMainActivity activity = Robolectric.buildActivity(WatchFaceMainActivity.class, hub).setup().get();
        idle();
        watch.sent();
        activity.findViewById(R.id.clockEditTextView).performClick();
        idle();
        assertTrue(watch.sent().contains("mgr_watch_face_resource_send_req"));
    }
}
