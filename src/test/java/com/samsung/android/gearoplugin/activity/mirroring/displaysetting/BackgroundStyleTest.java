package com.samsung.android.gearoplugin.activity.mirroring.displaysetting;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.hostmanager.status.StatusUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The background style chosen on the display screen goes to the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class BackgroundStyleTest {
    private final ConnectedWatch mWatch = new ConnectedWatch();

    @After
    public void tearDown() {
        mWatch.close();
    }

    @Test
    public void chosenStyleGoesToTheWatch() throws Exception {
        mWatch.send("{\"msgId\":\"gear_setting_mirroring_sync_req\",\"display\":{\"backgroundStyle\":\"1\"}}");
        HMSecondFragmentActivity screen = ConnectedWatch.open(HMBackgroundStyleFragment.class, null);
        GridView styles = screen.findViewById(R.id.background_style_gridview);
        styles.performItemClick(null, 3, 3);
        ConnectedWatch.idle();
        JSONObject set = mWatch.last("host_setting_mirroring_sync_req");
        assertEquals("displaySetting", set.getString("item"));
        assertEquals("backgroundStyle", set.getString("key"));
        assertEquals("3", set.getString("value"));
    }

    /** A watch whose style images are stored on the phone, before any were sent, gets an empty style grid. */
    @Test
    public void storedStylesNotYetSentShowAnEmptyGrid() throws Exception {
        StatusUtils.changeWearableDeviceFeature(mWatch.watch.address, "support.setting.resource.ft", true);
        mWatch.send("{\"msgId\":\"gear_setting_mirroring_sync_req\",\"display\":{\"backgroundStyle\":\"1\"}}");
        HMSecondFragmentActivity screen = ConnectedWatch.open(HMBackgroundStyleFragment.class, null);
        GridView styles = screen.findViewById(R.id.background_style_gridview);
        assertEquals(0, styles.getAdapter().getCount());
    }
}
