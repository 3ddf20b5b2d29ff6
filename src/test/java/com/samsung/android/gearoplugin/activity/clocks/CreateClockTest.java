package com.samsung.android.gearoplugin.activity.clocks;

import static com.samsung.android.gearoplugin.activity.clocks.ManageWatchfacesTest.WATCH;
import static com.samsung.android.gearoplugin.activity.clocks.ManageWatchfacesTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.widget.GridView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** "create clock" (a Gear S2) lists the watch's templates; the picked one joins the faces. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class CreateClockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ManageWatchfacesTest.disconnectWatch();
    }

    @Test
    public void pickedTemplateJoinsTheFaces() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter.getRemoteDevice(WATCH)).setName("Gear S2");
        ManageWatchfacesTest.connectWatchWithFaces(app);
        WatchFaceUtil.writeFile(app, WATCH, "create_clocklist.xml", "<Clock><item><AppName>Modern</AppName>"
                + "<PackageName>com.face.modern</PackageName><ClassName>com.face.modern</ClassName>"
                + "<ImageFileName>modern.png</ImageFileName><SettingFileName>modern_settings.xml</SettingFileName>"
                + "<AppCategory>clock</AppCategory><ClockType>pre-unique</ClockType></item></Clock>");
        ClocksSetup newFace = new ClocksSetup("New", "-uuid", "-uuid", "-uuid.png", "-uuid_settings.xml",
                false, "1", false, "clock", "pre-watchface", false, false);
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, ClockTypeFragment.class, intent -> intent
                        .putExtra("previousSelectedClock", "com.face.a").putExtra("idle clock", newFace))).setup().get();
        idle();

        GridView templates = activity.findViewById(R.id.clock_type_gridview);
        assertEquals(1, templates.getAdapter().getCount());
        templates.performItemClick(null, 0, 0);
        idle();

        ClocksSetup created = ClockUtils.getClockSetupList(app).get(3);
        assertEquals("com.face.modern", created.getPackageName());
        assertEquals("Modern", created.getClockName());
    }
}
