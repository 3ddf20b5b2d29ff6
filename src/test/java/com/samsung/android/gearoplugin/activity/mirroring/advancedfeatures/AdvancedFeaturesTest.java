package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The advanced features list the watch's features; water lock turned on goes to the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class AdvancedFeaturesTest {
    private final ConnectedWatch mWatch = new ConnectedWatch();

    @After
    public void tearDown() {
        mWatch.close();
    }

    @Test
    public void waterLockRowOpensItsScreenWhichTurnsItOn() throws Exception {
        mWatch.send("{\"msgId\":\"gear_setting_mirroring_sync_req\",\"advancedFeatures\":{\"waterLockMode\":\"false\"}}");
        HMSecondFragmentActivity list = ConnectedWatch.open(HMAdvancedFeaturesFragment.class, null);
        View row = ((ViewGroup) ConnectedWatch.content(list)).getChildAt(0);
        row.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(HMWaterLockFragment.class.getName(), next.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));

        HMSecondFragmentActivity waterLock = ConnectedWatch.open(HMWaterLockFragment.class, null);
        assertEquals(View.VISIBLE, waterLock.findViewById(R.id.button_container).getVisibility());
        waterLock.findViewById(R.id.turn_on_now_btn).performClick();
        ConnectedWatch.idle();
        JSONObject set = mWatch.last("host_setting_mirroring_sync_req");
        assertEquals("waterLockMode", set.getString("key"));
        assertEquals("true", set.getString("value"));
    }

    /** Theater mode's durations read "For 1 hour" to "For 4 hours"; a pick goes to the watch and words the row. */
    @Test
    public void theaterModeDurationsAreWordedAndThePickGoesToTheWatch() throws Exception {
        mWatch.send("{\"msgId\":\"gear_setting_mirroring_sync_req\",\"advancedFeatures\":{\"isTheaterMode\":\"false\",\"theaterModeIndex\":1}}");
        HMSecondFragmentActivity theater = ConnectedWatch.open(HMTheaterMode.class, null);
        SettingDoubleTextItem duration = theater.findViewById(R.id.duration);
        assertEquals("For 1 hour", duration.getSubText());
        duration.performClick();
        PopupWindow popup = ReflectionHelpers.getField(theater.getSupportFragmentManager().findFragmentById(R.id.general_layout), "mPopupWindow");
        ListView list = (ListView) popup.getContentView();
        assertEquals("For 1 hour", list.getAdapter().getItem(0));
        assertEquals("For 4 hours", list.getAdapter().getItem(3));

        list.performItemClick(null, 1, 1);
        ConnectedWatch.idle();
        assertEquals("For 2 hours", duration.getSubText());
        JSONObject set = mWatch.last("host_setting_mirroring_sync_req");
        assertEquals("theaterMode.index", set.getString("key"));
        assertEquals("2", set.getString("value"));
    }

    /** With settings version 1.0, a duration picked while theater mode is off also turns it on, and the row stays on. */
    @Test
    public void durationPickedWhileOffTurnsTheaterModeOn() throws Exception {
        mWatch.send("{\"msgId\":\"gear_setting_mirroring_sync_req\",\"advancedFeatures\":{\"version\":\"1.0\",\"isTheaterMode\":\"false\",\"theaterModeIndex\":1}}");
        HMSecondFragmentActivity theater = ConnectedWatch.open(HMTheaterMode.class, null);
        SettingDoubleTextWithSwitchItem turnOnNow = theater.findViewById(R.id.turn_on_now);
        assertFalse(turnOnNow.isChecked());
        theater.findViewById(R.id.duration).performClick();
        PopupWindow popup = ReflectionHelpers.getField(theater.getSupportFragmentManager().findFragmentById(R.id.general_layout), "mPopupWindow");

        ((ListView) popup.getContentView()).performItemClick(null, 2, 2);
        ConnectedWatch.idle();
        assertTrue(turnOnNow.isChecked());
    }

    /** Screen capture switched before the watch sent its advanced features still goes to the watch. */
    @Test
    public void screenCaptureSwitchedBeforeTheFeaturesArriveGoesToTheWatch() throws Exception {
        HMSecondFragmentActivity capture = ConnectedWatch.open(HMScreenCaptureFragment.class, null);
        mWatch.sent();
        capture.findViewById(R.id.switch_container).performClick();
        ConnectedWatch.idle();
        String keys = "";
        for (JSONObject sent : mWatch.sent()) {
            keys += sent.optString("key") + " ";
        }
        assertTrue(keys, keys.contains("screenCapture"));
    }
}
