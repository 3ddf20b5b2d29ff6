package com.samsung.android.gearoplugin.watchface.view.clockview;

import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.clocks.ClockPreviewFragment;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMain;
import com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.presentation.activity.WatchFaceMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


/** The customize screen of an older watch draws a Samsung face's preview on the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class SamsungFacePreviewTest {
    private static final String FACE = "com.face.layers";
    private static final String SETTINGS = "<Application type=\"clock\"><PackageName>" + FACE + "</PackageName>"
            + "<DisplayName>Layers</DisplayName><ClockType>pre-watchface</ClockType><ClockPreviewType>static2</ClockPreviewType>"
            + "<Settings><Item id=\"hands\" name=\"hands\" title_type=\"title\" setting_type=\"layer_bigicon\"><Title>Hands</Title>"
            + "<Selection id=\"h1\" default=\"true\"><DisplayName>Classic</DisplayName></Selection></Item>"
            + "</Settings><Preview version=\"2.0\"/></Application>";
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    private WatchFaceTestWatch watch;
    private ActivityController<HMSecondFragmentActivity> customize;

    @After
    public void tearDown() {
        if (customize != null) {
            customize.pause().stop().destroy();
        }
        WatchfaceUtils.isNewWatchfaceSupport = true;
        watch.disconnect();
    }

    /** Customize on the hub's preview (a watch before Tizen 5.5) shows the face drawn by the phone's layered view. */
    @Test
    public void customizeShowsThePhoneDrawnPreview() throws Exception {
        watch = new WatchFaceTestWatch();
        String item = "<item><AppName>Layers</AppName><PackageName>" + FACE + "</PackageName><ClassName>" + FACE
                + "</ClassName><ImageFileName>" + FACE + ".png</ImageFileName><SettingFileName>" + FACE
                + "_settings.xml</SettingFileName><ClockType>pre-watchface</ClockType><IsShown>true</IsShown></item>";
        watch.link.send(104, new JSONObject().put("msgId", "mgr_clocks_list_req").put("clocklist", "<Clock>" + item + "</Clock>")
                .put("setting_name", new JSONArray().put(FACE + "_settings.xml")).put("setting_data", new JSONArray().put(SETTINGS))
                .put("image_name", new JSONArray().put(FACE + ".png")).put("image_data", new JSONArray().put(PNG)).toString());
        idle();
        ClockUtils.resetClockDataList();
        watch.sendsResources("01");
        WatchfaceUtils.isNewWatchfaceSupport = false; // a watch before Tizen 5.5

        WatchFaceMainActivity hub = watch.openHub();
        hub.findViewById(R.id.clockEditTextView).performClick();
        idle();
        Intent settings = shadowOf(hub).getNextStartedActivity();
        assertEquals(SettingsMain.class.getName(), settings.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
        customize = Robolectric.buildActivity(HMSecondFragmentActivity.class, settings).setup();
        idle();

        Fragment main = customize.get().getSupportFragmentManager().findFragmentById(R.id.general_layout);
        ClockPreviewFragment preview = (ClockPreviewFragment) main.getChildFragmentManager()
                .findFragmentById(R.id.detail_setting_clock_preview_fragment);
        WfDynamicDigitalClockView clock = preview.getWFDynamicDigitalClock();
        assertSame(clock, preview.getCurrentView());
        assertTrue(clock.getChildAt(0) instanceof WfStaticClockView2);
    }
}
