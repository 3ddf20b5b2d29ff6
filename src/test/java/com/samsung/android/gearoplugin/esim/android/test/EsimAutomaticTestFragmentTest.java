package com.samsung.android.gearoplugin.esim.android.test;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The eSIM engineering test screen (opened from the hidden eSIM test page) gives the screens fixed test profiles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class EsimAutomaticTestFragmentTest {
    private static final String WATCH = "00:00:00:00:00:40";

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
    }

    @Test
    public void testProfilesReplaceTheWatchs() {
        HostManagerUtils.setCurrentDeviceID(WATCH);
        Activity screen = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(RuntimeEnvironment.getApplication(), EsimAutomaticTestFragment.class, null)).setup().get();

        screen.findViewById(R.id.btn_two_profile).performClick();
        assertEquals(2, eSIMUtil.getEsimProfileList(WATCH).size());
    }

    @Test
    public void noProfileButtonEmptiesTheTestProfiles() {
        HostManagerUtils.setCurrentDeviceID(WATCH);
        Activity screen = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(RuntimeEnvironment.getApplication(), EsimAutomaticTestFragment.class, null)).setup().get();

        screen.findViewById(R.id.btn_two_profile).performClick();
        screen.findViewById(R.id.btn_no_profile).performClick();
        assertEquals(0, eSIMUtil.getESIMProfileCount(WATCH));
    }

    /** The UI test page of an exception opened with no delta value shows the plain exception. */
    @Test
    public void exceptionPageOpensWithoutADeltaValue() {
        Activity page = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(RuntimeEnvironment.getApplication(), EsimUiTestFragment.class,
                        intent -> intent.putExtra("selectUiPage", "eSIM Exception"))).setup().get();

        assertEquals(View.VISIBLE, page.findViewById(R.id.esimtest_done).getVisibility());
    }
}
