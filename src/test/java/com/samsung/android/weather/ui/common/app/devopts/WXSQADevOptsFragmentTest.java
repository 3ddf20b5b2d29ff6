package com.samsung.android.weather.ui.common.app.devopts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;

import com.samsung.android.weather.gear.provider.configuration.WXGDevOptsConfigurator;
import com.samsung.android.weather.infrastructure.debug.WXDevOpts;
import com.samsung.android.weather.ui.common.app.devopts.fragment.WXSQADevOptsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The QA screen turns the developer options on and off and saves what it sets. */
@RunWith(RobolectricTestRunner.class)
public class WXSQADevOptsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<AppCompatActivity> controller;
    private WXSQADevOptsFragment fragment;

    @Before
    public void setUp() {
        WXDevOpts.setEntity(null);
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        fragment = WXSQADevOptsFragment.newInstance(new WXGDevOptsConfigurator(app));
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private Preference preference(String key) {
        return fragment.findPreference(key);
    }

    @Test
    public void enabledOptionsAreInForceAndSaved() {
        assertFalse(preference("ForecastProviders").isVisible());
        assertTrue(preference("Init").callChangeListener(true));
        assertTrue(WXDevOpts.isEnabled());
        assertTrue(preference("ForecastProviders").isVisible());

        assertTrue(preference("ForecastProviders").callChangeListener("ACC"));
        assertEquals("ACC", WXDevOpts.getEntity().getForecastProvider());
        WXDevOptsPresenter reloaded = new WXDevOptsPresenter(app, null);
        reloaded.loadEntity(app);
        assertEquals("ACC", reloaded.getEntity().getForecastProvider());
    }

    @Test
    public void disabledOptionsLeaveTheDeviceValues() {
        preference("Init").callChangeListener(true);
        assertTrue(preference("Init").callChangeListener(false));
        assertFalse(WXDevOpts.isEnabled());
        assertFalse(preference("GalaxyStore").isVisible());
        assertFalse(preference("Init").callChangeListener(null));
    }

    @Test
    public void screenComesBackAfterRotation() {
        preference("Init").callChangeListener(true);
        controller.recreate();
        fragment = (WXSQADevOptsFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        assertTrue(preference("ForecastProviders").isVisible());
    }
}
