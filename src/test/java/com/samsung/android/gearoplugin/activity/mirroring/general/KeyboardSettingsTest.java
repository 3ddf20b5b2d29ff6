package com.samsung.android.gearoplugin.activity.mirroring.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The general screen shows the watch's keyboard and opens the keyboard list, whose choice goes to the watch; so does a voice of the TTS languages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class KeyboardSettingsTest {
    private final ConnectedWatch mWatch = new ConnectedWatch();

    @After
    public void tearDown() {
        mWatch.close();
    }

    @Test
    public void chosenKeyboardGoesToTheWatch() throws Exception {
        mWatch.send("{\"msgId\":\"input_settings_mirroring_sync_req\",\"samsungKeyboard\":{\"keyboardList\":{\"keyboardMenu\":true,"
                + "\"keyboard\":[{\"name\":\"Samsung\",\"uuid\":\"u1\",\"activate\":true},{\"name\":\"Gboard\",\"uuid\":\"u2\",\"activate\":false}]}}}");
        HMSecondFragmentActivity general = ConnectedWatch.open(HMGeneralFragment.class, null);
        SettingDoubleTextItem keyboard = general.findViewById(R.id.input_keyboard);
        assertEquals("Samsung", keyboard.getSubText());
        // the rows of the input and text-to-speech settings are labelled and laid out
        TextView keyboardSettings = general.findViewById(R.id.keyboard_setting);
        assertFalse(keyboardSettings.getText().toString().isEmpty());
        assertTrue(keyboardSettings.getHeight() > 0);
        keyboard.performClick();
        assertEquals(HMKeyboardListFragment.class.getName(),
                shadowOf(general).getNextStartedActivity().getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));

        ListView list = (ListView) ConnectedWatch.content(ConnectedWatch.open(HMKeyboardListFragment.class, null));
        list.getAdapter().getView(1, null, list).findViewById(R.id.layout_radiobutton).performClick();
        ConnectedWatch.idle();
        JSONObject set = mWatch.last("host_setting_mirroring_sync_req");
        assertEquals("keyboardList", set.getString("item"));
        assertEquals("keyboard.activate=true", set.getString("key"));
        assertEquals("u2", set.getString("value"));
    }

    @Test
    public void tappedVoiceGoesToTheWatch() throws Exception {
        mWatch.send("{\"msgId\":\"tts_setting_mirroring_sync_req\",\"ttsSettings\":{\"selectedIndex\":0,\"speechRate\":1,"
                + "\"availableTTSList\":[{\"gender\":1,\"name\":\"English\",\"code\":\"en_US\"},{\"updateable\":true,\"gender\":2,\"name\":\"Korean\",\"code\":\"ko_KR\"}],"
                + "\"downloadableTTSList\":[{\"gender\":2,\"name\":\"Deutsch\",\"code\":\"de_DE\"}]}}");
        HMSecondFragmentActivity languages = ConnectedWatch.open(HMTTSLanguages.class, null);
        // the row that is tapped is laid out and holds the voice's name and its update button
        View korean = ((ListView) languages.findViewById(R.id.available_listview)).getChildAt(1).findViewById(R.id.layout);
        assertTrue(korean.getHeight() > 0);
        assertEquals("Korean", ((TextView) korean.findViewById(R.id.text)).getText().toString());
        assertFalse(((TextView) korean.findViewById(R.id.update_text)).getText().toString().isEmpty());
        assertTrue(((ListView) languages.findViewById(R.id.downloadable_listview)).getChildAt(0).findViewById(R.id.exit_container).getHeight() > 0);
        korean.performClick();
        ConnectedWatch.idle();
        JSONObject set = mWatch.last("host_setting_mirroring_sync_req");
        assertEquals("ttsSettings", set.getString("item"));
        assertEquals("availableTTS.index", set.getString("key"));
        assertEquals("1", set.getString("value"));
    }

    /** The general screen opens when the watch's keyboard list holds no keyboards. */
    @Test
    public void generalScreenOpensWithAnEmptyKeyboardList() throws Exception {
        mWatch.send("{\"msgId\":\"input_settings_mirroring_sync_req\",\"samsungKeyboard\":{\"keyboardList\":{\"keyboardMenu\":true,\"keyboard\":[]}}}");
        HMSecondFragmentActivity general = ConnectedWatch.open(HMGeneralFragment.class, null);
        assertTrue(general.findViewById(R.id.input_keyboard).isShown());
    }
}
