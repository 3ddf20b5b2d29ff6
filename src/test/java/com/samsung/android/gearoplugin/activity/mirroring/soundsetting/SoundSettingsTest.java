package com.samsung.android.gearoplugin.activity.mirroring.soundsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The system sounds screen shows the watch's synced sound settings and sends a toggled one to the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class SoundSettingsTest {
    private final ConnectedWatch mWatch = new ConnectedWatch();

    @After
    public void tearDown() {
        mWatch.close();
    }

    @Test
    public void touchSoundToggleGoesToTheWatch() throws Exception {
        mWatch.send("{\"msgId\":\"gear_setting_mirroring_sync_req\",\"sound\":{\"touchSound\":\"true\",\"hourlyChime\":\"false\"}}");
        HMSecondFragmentActivity screen = ConnectedWatch.open(HMSystemSounds.class, null);
        SettingSingleTextWithSwitchItem touch = screen.findViewById(R.id.touch_sound);
        assertTrue(touch.isChecked());
        assertFalse(((SettingSingleTextWithSwitchItem) screen.findViewById(R.id.hourly_chime)).isChecked());

        screen.findViewById(R.id.touch_sound).performClick();
        ConnectedWatch.idle();
        JSONObject set = mWatch.last("host_setting_mirroring_sync_req");
        assertEquals("soundSetting", set.getString("item"));
        assertEquals("touchSound", set.getString("key"));
        assertEquals("false", set.getString("value"));
    }
}
