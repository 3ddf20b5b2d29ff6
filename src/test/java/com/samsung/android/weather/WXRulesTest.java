package com.samsung.android.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.samsung.android.weather.app.common.resource.impl.WXACIndexProviderImpl;
import com.samsung.android.weather.app.common.usecase.WXUAppUpdate;
import com.samsung.android.weather.domain.entity.condition.WXIndex;
import com.samsung.android.weather.domain.usecase.WXUSetting;
import com.samsung.android.weather.gear.provider.app.WXGProvider;
import com.samsung.android.weather.gear.provider.app.notification.WXGNotiManager;
import com.samsung.android.weather.gear.provider.entity.WXGDeviceEntity;
import com.samsung.android.weather.persistence.source.remote.retrofit.WXNetworkErrorHandler;
import com.samsung.android.weather.ui.common.content.WeatherContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Rules of the weather module that its jobs rest on: notification reports to the watch, the app
 * update check, the index texts and the network error codes.
 */
@RunWith(RobolectricTestRunner.class)
public class WXRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        WXGProvider.initialize(app, new WXGDeviceEntity("", false), true);
    }

    @Test
    public void notificationTypeIsReportedOnce() {
        // an alert is reported, then held back for five minutes; a removal is reported once
        WXGNotiManager.register(app, WXGNotiManager.Type.ADD);
        assertEquals(WXGNotiManager.Type.ADD, WXGNotiManager.getType(app));
        assertEquals(WXGNotiManager.Type.NONE, WXGNotiManager.getType(app));
        WXGNotiManager.register(app, WXGNotiManager.Type.REMOVE);
        assertEquals(WXGNotiManager.Type.REMOVE, WXGNotiManager.getType(app));
        assertEquals(WXGNotiManager.Type.NONE, WXGNotiManager.getType(app));
    }

    private int lastBadge() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1).getIntExtra("badge_count", -1);
    }

    /** The app-update check (rule only: the weather app's screens that call the check are not in the tree). */
    @Test
    public void appUpdateCheckKeepsTheStoresAnswerForAnHour() {
        // without the store there is nothing to check
        assertEquals(0, (int) WXUAppUpdate.check(app, false).blockingGet());
        assertEquals(0, lastBadge());

        installStore();
        // checked just now: the kept answer (an update must be installed) stands and badges the icon
        WXUSetting.get().setValue("FORCED_UPDATE", 3);
        assertEquals(3, (int) WXUAppUpdate.check(app, false).blockingGet());
        assertEquals(1, lastBadge());
    }

    private void installStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.sec.android.app.samsungapps";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        store.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(store);
    }

    /** Lets time pass for the update check: its stored check time moves back by the given minutes. */
    private void minutesPass(int minutes) {
        SharedPreferences prefs = app.getSharedPreferences(WXUAppUpdate.PREF_KEY_APP_UPDATE_CHECK_CONFIG, 0);
        long checked = prefs.getLong(WXUAppUpdate.PREF_KEY_APP_UPDATE_CHECK_TIME, 0);
        prefs.edit().putLong(WXUAppUpdate.PREF_KEY_APP_UPDATE_CHECK_TIME, checked - minutes * 60_000L).commit();
    }

    @Test
    public void appUpdateCheckAsksTheStoreAnHourAfterItsLastAnswer() {
        WXUAppUpdate.check(app, false).blockingGet();
        installStore();
        WXUSetting.get().setValue("FORCED_UPDATE", 3);
        // a kept answer inside the hour does not put off the next question to the store
        minutesPass(59);
        assertEquals(3, (int) WXUAppUpdate.check(app, false).blockingGet());
        minutesPass(2);
        // the store is asked again (it is not served here, so the check fails)
        assertThrows(RuntimeException.class, () -> WXUAppUpdate.check(app, false).blockingGet());
    }

    @Test
    public void indexTextsShowLevelAndValue() {
        WXACIndexProviderImpl texts = new WXACIndexProviderImpl();
        assertEquals("Moderate (42)", texts.getIndexText(app, new WXIndex(1, 42.8f, 1, ""), 0, false));
        assertEquals(" High", texts.getIndexText(app, new WXIndex(19, 3f, 2, ""), 0, true));
        assertEquals("Low (-)", texts.getIndexText(app, new WXIndex(16, 999f, 0, ""), 0, false));
        assertEquals("12 mph", texts.getIndexText(app, new WXIndex(18, 20f, 0, ""), 0, false));
    }

    @Test
    public void unservedForecastRequestIsANetworkError() {
        Throwable error = null;
        try {
            WeatherContext.getInjection().provideRemoteRepository().getLocalWeather("A1").blockingGet();
        } catch (RuntimeException e) {
            error = e;
        }
        assertEquals(WXNetworkErrorHandler.NO_NETWORK, new WXNetworkErrorHandler().handleError(error));
        assertEquals(-1, new WXNetworkErrorHandler().handleError(new IllegalStateException()));
    }
}
