package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import static com.samsung.android.gearoplugin.activity.clocks.ManageWatchfacesTest.WATCH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.clocks.ManageWatchfacesTest;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The watch-face tab of the root screen: the watch's faces in a strip, refreshed from the watch; a tap applies one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class WatchFaceTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RecyclerView faces;

    @Before
    public void setUp() {
        ManageWatchfacesTest.connectWatchWithFaces(app);
        WatchfaceUtils.isNewWatchfaceSupport = false; // a watch before Tizen 5.5: the tab is the older watch-face screen
        HMRootActivity activity = Robolectric.buildActivity(HMRootActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(HMRootActivity.TAB_WATCHFACE);
        ManageWatchfacesTest.idle();
        faces = activity.findViewById(R.id.my_watch_face_thumbnail_list_recycler_view);
    }

    @After
    public void tearDown() {
        WatchfaceUtils.isNewWatchfaceSupport = true;
        ManageWatchfacesTest.disconnectWatch();
    }

    /** The tab shows the watch's faces. */
    @Test
    public void tabShowsTheWatchsFaces() {
        assertEquals(3, faces.getAdapter().getItemCount());
    }

    /** A changed face list from the watch (a face removed) refreshes the tab. */
    @Test
    public void changedFaceListRefreshesTheTab() {
        WatchFaceUtil.writeFile(app, WATCH, "clocklist.xml", "<Clock><item><AppName>A</AppName><PackageName>com.face.a</PackageName>"
                + "<ClassName>com.face.a</ClassName><ImageFileName>com.face.a.png</ImageFileName><PreLoad>true</PreLoad>"
                + "<ClockType>pre-watchface</ClockType><IsShown>true</IsShown></item></Clock>");
        IUHostManager.getInstance().sendWearableRequestToApp(WATCH, 1501);
        ManageWatchfacesTest.idle();

        assertEquals(1, faces.getAdapter().getItemCount());
    }

    /** A tapped face becomes the watch's shown face. */
    @Test
    public void tappedFaceApplied() {
        RecyclerView.ViewHolder second = faces.getAdapter().createViewHolder(faces, 0);
        faces.getAdapter().bindViewHolder(second, 1);
        second.itemView.performClick();
        ManageWatchfacesTest.idle();

        assertTrue(HostManagerInterface.getInstance().getClocksSetup(WATCH).get(1).getShownState());
    }
}
