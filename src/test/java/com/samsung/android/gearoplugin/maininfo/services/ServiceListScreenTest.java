package com.samsung.android.gearoplugin.maininfo.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Services screen hides Samsung Pay unless allowed and opens the Galaxy Store's watch services. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class ServiceListScreenTest {
    @Test
    public void storeEntryOpensTheGalaxyStore() {
        Application app = RuntimeEnvironment.getApplication();
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, ServiceListFragment.class, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(R.id.menu_samsung_pay).getVisibility());
        assertEquals(app.getString(R.string.galaxy_store),
                ((TextView) activity.findViewById(R.id.menu_store).findViewById(R.id.settings_item_title)).getText().toString());
        activity.findViewById(R.id.menu_store).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sec.android.app.samsungapps", store.getPackage());
        assertEquals(15, store.getIntExtra("type", -1));
    }
}
