package com.samsung.android.gearoplugin.activity.pm.apprating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRatingSettingsTest {
    private boolean ask(Activity activity) {
        return AppRatingSettings.showDialogPopup(activity, AppRatingSettings.getLastImpactValue(activity));
    }

    @Test
    public void asksOnceAfterEnoughImpactMomentsWithoutCrash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppRatingSettings.addCount(activity, AppRatingSettings.COUNT_TO_ASK - 1, true);
        assertFalse(ask(activity));
        AppRatingSettings.addCount(activity, 1, false);
        assertFalse(ask(activity));
        AppRatingSettings.setAppCrashFlag(activity, true);
        AppRatingSettings.addCount(activity, 1, true);
        assertFalse(ask(activity));
        AppRatingSettings.setAppCrashFlag(activity, false);
        assertTrue(ask(activity));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        AppRatingSettings.addCount(activity, 1, true);
        assertFalse(ask(activity));
    }

    @Test
    public void countOlderThan30DaysStartsAnew() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppRatingSettings.addCount(activity, AppRatingSettings.COUNT_TO_ASK, true);
        activity.getSharedPreferences("app_rating", Context.MODE_PRIVATE).edit()
                .putLong("first_count_time", System.currentTimeMillis() - AppRatingSettings.COUNT_PERIOD_MS - 1).commit();
        AppRatingSettings.deleteAppRatingCountIfOver30Days(activity);
        assertFalse(ask(activity));
        assertEquals(0, activity.getSharedPreferences("app_rating", Context.MODE_PRIVATE).getInt("count", 0));
    }
}
