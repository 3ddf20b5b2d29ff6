package com.samsung.android.gearoplugin.activity.pm.apprating;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
    public void countLast30DaysAgoStartsAnew() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppRatingSettings.addCount(activity, AppRatingSettings.COUNT_TO_ASK, true);
        // the last count was 31 days ago
        activity.getSharedPreferences("app_rating_count_pref", Context.MODE_PRIVATE).edit().putString("app_rating_last_counting_date",
                new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000))).commit();
        AppRatingSettings.deleteAppRatingCountIfOver30Days(activity);
        assertFalse(ask(activity));
        assertNull(activity.getSharedPreferences("app_rating_count_pref", Context.MODE_PRIVATE).getString("app_rating_count", null));
    }
}
