package com.samsung.android.gearoplugin.activity.mirroring.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The accessibility screen shows the features on and opens hearing enhancements, whose switch goes to the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class AccessibilitySettingsTest {
    private final ConnectedWatch mWatch = new ConnectedWatch();

    @After
    public void tearDown() {
        mWatch.close();
    }

    @Test
    public void monoAudioTurnedOffGoesToTheWatch() throws Exception {
        mWatch.send("{\"msgId\":\"gear_setting_mirroring_sync_req\",\"accessibility\":{\"monoAudio\":\"true\"}}");
        HMSecondFragmentActivity screen = ConnectedWatch.open(HMAccessibilityFragment.class, null);
        ViewGroup list = (ViewGroup) ((ViewGroup) ConnectedWatch.content(screen)).getChildAt(0);
        assertEquals(View.VISIBLE, list.getChildAt(0).getVisibility());
        list.getChildAt(3).performClick();
        assertEquals(HMHearingEnhancements.class.getName(),
                shadowOf(screen).getNextStartedActivity().getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));

        Switch mono = (Switch) ((ViewGroup) ConnectedWatch.content(ConnectedWatch.open(HMHearingEnhancements.class, null))).getChildAt(0);
        assertTrue(mono.isChecked());
        mono.setChecked(false);
        ConnectedWatch.idle();
        JSONObject set = mWatch.last("host_setting_mirroring_sync_req");
        assertEquals("accessibilitySetting", set.getString("item"));
        assertEquals("monoAudio", set.getString("key"));
        assertEquals("false", set.getString("value"));
    }
}
