package com.samsung.android.hostmanager.watchface.host;

import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.face;
import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.idle;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch;
import com.samsung.android.gearoplugin.watchface.presentation.activity.WatchFaceMainActivity;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.service.IUHostManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Faces set, installed and removed on the watch, followed by the open hub and the face list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class FacesChangedOnTheWatchTest {
    private WatchFaceTestWatch watch;
    private WatchFaceMainActivity hub;

    @Before
    public void setUp() throws Exception {
        watch = new WatchFaceTestWatch(face("com.face.a", true), face("com.face.b", false));
        hub = watch.openHub();
    }

    @After
    public void tearDown() {
        watch.disconnect();
    }

    private String faces() throws Exception {
        StringBuilder faces = new StringBuilder();
        for (ClocksSetup clock : IUHostManager.getInstance().getClocksSetup(watch.watch.address)) {
            faces.append(clock.getClockName()).append(clock.getShownState() ? "*" : "").append(';');
        }
        return faces.toString();
    }

    @Test
    public void theOpenHubShowsTheFaceThatTheWatchConfirms() throws Exception {
        watch.link.send(104, "{\"msgId\":\"mgr_clock_set_idle_res\",\"pkgName\":\"com.face.b\"}");
        idle();
        assertEquals("com.face.b", ((TextView) hub.findViewById(R.id.clockNameTextView)).getText().toString());
    }

    @Test
    public void facesInstalledAndRemovedOnTheWatchChangeTheFaceList() throws Exception {
        watch.link.send(104, new JSONObject().put("msgId", "mgr_watchface_install_req").put("PackageName", "com.face.c")
                .put("label", "Photo face").put("data", "<result/>").toString());
        idle();
        assertEquals("com.face.a*;com.face.b;Photo face;", faces());
        assertEquals(3, ((RecyclerView) hub.findViewById(R.id.myWatchFacesRecyclerView)).getAdapter().getItemCount());

        watch.link.send(104, new JSONObject().put("msgId", "mgr_watchface_uninstall_req").put("PackageName", "com.face.b").toString());
        idle();
        assertEquals("com.face.a*;Photo face;", faces());
        assertEquals(2, ((RecyclerView) hub.findViewById(R.id.myWatchFacesRecyclerView)).getAdapter().getItemCount());

        // a face the phone does not list is no change
        watch.link.send(104, new JSONObject().put("msgId", "mgr_watchface_uninstall_req").put("PackageName", "com.face.x").toString());
        idle();
        assertEquals("com.face.a*;Photo face;", faces());
    }
}
