package com.samsung.accessory.goproviders.shealthproviders.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.shealthproviders.util.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PedoClockSettingsTest {
    private static final String START = "com.samsung.accessory.goproviders.shealthproviders.START_SETTING";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        GoProviderApplication.init(app);
    }

    /** The screen that the start action leads to, as IntroActivity starts it. */
    private Intent routed(Intent start) {
        assertEquals(IntroActivity.class.getName(), app.getPackageManager().resolveActivity(start, 0).activityInfo.name);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, start).create().get();
        assertTrue(intro.isFinishing());
        return shadowOf(intro).getNextStartedActivity();
    }

    /** From the clocks, the start action opens the pedometer clock's settings; its row saves the show-date choice. */
    @Test
    public void clockSettingsFromTheClocksSaveTheDateChoice() {
        Intent next = routed(new Intent(START).putExtra("FROM_CLOCKS", true));
        assertEquals(GMShealthProvidersClockActivity.class.getName(), next.getComponent().getClassName());
        GMShealthProvidersClockActivity clock = Robolectric.buildActivity(GMShealthProvidersClockActivity.class, next).setup().get();
        CheckBox showDate = clock.findViewById(R.id.show_checkbox);
        assertTrue(showDate.isChecked());

        clock.findViewById(R.id.pedoShowlayout).performClick();
        assertFalse(showDate.isChecked());
        assertFalse(SharedPreferencesHelper.getSharedHelper().getShowDate());
    }

    /** The colour list and the stored value are inverted: the first item stores 1, and the summary shows it. */
    @Test
    public void firstTextColourIsStoredAsOne() {
        GMShealthProvidersClockActivity clock = Robolectric.buildActivity(GMShealthProvidersClockActivity.class).setup().get();
        assertEquals("Black", ((TextView) clock.findViewById(R.id.sub_title_text)).getText().toString());

        clock.findViewById(R.id.pedoClockTextLayout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        assertEquals(1, SharedPreferencesHelper.getSharedHelper().getTextColour());
        assertEquals("White", ((TextView) clock.findViewById(R.id.sub_title_text)).getText().toString());
    }

    /** Without the clocks' extra, the start action opens the health providers' settings screen. */
    @Test
    public void startActionOpensTheSettingsScreen() {
        assertEquals(GMShealthProvidersSettingActivity.class.getName(), routed(new Intent(START)).getComponent().getClassName());
    }
}
