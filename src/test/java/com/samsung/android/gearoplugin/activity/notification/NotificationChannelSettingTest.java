package com.samsung.android.gearoplugin.activity.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The plugin's notification channels, opened as the drawer opens them: a channel switched off is stored per watch; the master switch disables the rest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class NotificationChannelSettingTest {
    private static final String WATCH = "00:00:00:00:00:29";

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
    }

    @Test
    public void channelSwitchIsStoredAndMasterDisablesChannels() {
        HostManagerUtils.setCurrentDeviceID(WATCH);
        HMSecondFragmentActivity screen = Robolectric.buildActivity(HMSecondFragmentActivity.class, Navigator.getSecondLvlIntent(
                RuntimeEnvironment.getApplication(), NotificationChannelSettingActivity.class, null)).setup().get();
        SettingSingleTextWithSwitchItem update = screen.findViewById(R.id.software_update);
        // each channel's switch is labelled, and its row is laid out with room for the label
        TextView label = update.findViewById(R.id.switch_text);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notification_channel_software_updates), label.getText().toString());
        assertTrue(label.getHeight() > 0);
        update.performClick();
        assertEquals("false", HostManagerInterface.getInstance().getPreferenceWithFilename(WATCH, "notification_settings_channel", "key_software_updates"));

        screen.findViewById(R.id.switch_container).performClick();
        assertEquals("false", HostManagerInterface.getInstance().getPreferenceWithFilename(WATCH, "notification_settings_channel", "key_master"));
        assertFalse(screen.findViewById(R.id.general_notification).isEnabled());
    }

    /** The master switch, tapped on the switch itself rather than its row, is stored too. */
    @Test
    public void masterSwitchTappedItselfIsStored() {
        HostManagerUtils.setCurrentDeviceID(WATCH);
        HMSecondFragmentActivity screen = Robolectric.buildActivity(HMSecondFragmentActivity.class, Navigator.getSecondLvlIntent(
                RuntimeEnvironment.getApplication(), NotificationChannelSettingActivity.class, null)).setup().get();
        SettingSingleTextWithSwitchItem master = screen.findViewById(R.id.master_switch);
        master.getSwitch().performClick();
        assertEquals("false", HostManagerInterface.getInstance().getPreferenceWithFilename(WATCH, "notification_settings_channel", "key_master"));
        assertFalse(screen.findViewById(R.id.general_notification).isEnabled());
    }
}
