package com.samsung.android.gearoplugin.activity.setupwizard.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardTutorialActivity;
import com.samsung.android.gearoplugin.activity.setupwizard.tutorial.TutorialHomeStructureFragment;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.sdk.accessory.FakeWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** The set-up wizard, started as the program starts it for a watch to set up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class SetupWizardConnectTest {
    private static final String WATCH = "00:00:00:00:00:41";
    private final Application app = RuntimeEnvironment.getApplication();
    private FragmentActivity wizard;

    @Before
    public void setUp() {
        Robolectric.buildService(HostManager.class).create();
        idle();
        HostManagerUtils.startSetupwizardWithAddress(app, WATCH, false);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(HMLaunchActivity.class.getName(), start.getComponent().getClassName());
        wizard = Robolectric.buildActivity(HMLaunchActivity.class, start).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        FakeWatch.reset();
    }

    private static void idle() {
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) { // loopers of earlier tests may have quit
                    try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
                }
            }
        }
    }

    /** The wizard connects the watch and, once the watch's apps are synced, opens the watch's main screen. */
    @Test
    public void connectsAndOpensTheMainScreen() {
        assertEquals(1, Settings.System.getInt(app, "isDBRestored", -1));
        // the connect page's link to the tips is laid out with room for its words
        assertTrue(((TextView) wizard.findViewById(R.id.tips_and_manual_button)).getHeight() > 0);
        app.getSharedPreferences("legal_agreement_pref", 0).edit().putString("eula_version", "1").commit();

        app.sendBroadcast(new Intent("MGR_APPS_ICON_RES"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        shadowOf((VideoView) wizard.findViewById(R.id.sync_waiting_video_view)).getOnCompletionListener().onCompletion(null);

        Intent main = shadowOf(wizard).getNextStartedActivity();
        assertEquals(MainInfoActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(WATCH, main.getStringExtra("deviceid"));
        assertEquals("true", HostManagerInterface.getInstance().getPreference(WATCH, "isSetupWizardComplete"));
    }

    /** "tips" on the connect page opens the watch tutorial pages. */
    @Test
    public void tipsOpenTheTutorialPages() {
        wizard.findViewById(R.id.tips_and_manual_button).performClick();
        Intent tips = shadowOf(wizard).getNextStartedActivity();
        assertEquals(SetupWizardTutorialActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals(WATCH, tips.getStringExtra("device_address"));
        FragmentActivity tutorial = Robolectric.buildActivity(SetupWizardTutorialActivity.class, tips).setup().get();
        idle();
        boolean homePage = false;
        for (androidx.fragment.app.Fragment f : tutorial.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment page : f.getChildFragmentManager().getFragments()) {
                homePage |= page instanceof TutorialHomeStructureFragment && page.getView() != null;
            }
        }
        assertTrue(homePage);
        // the tutorial's pages carry their titles
        assertFalse(((TextView) tutorial.findViewById(R.id.popup_title_textview)).getText().toString().isEmpty());
    }
}
