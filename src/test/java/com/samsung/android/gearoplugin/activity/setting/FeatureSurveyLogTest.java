package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Feature-usage log (the crash log is CrashLogTest's): a feature used on a screen is logged
 * to the context provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class FeatureSurveyLogTest {
    private ConnectedWatch mWatch;

    @After
    public void tearDown() {
        mWatch.close();
    }

    @Test
    public void openingLegalInformationIsLoggedToTheContextProvider() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.samsung.android.providers.context";
        provider.versionCode = 2;
        shadowOf(app.getPackageManager()).installPackage(provider);
        mWatch = new ConnectedWatch();

        HMSecondFragmentActivity about = ConnectedWatch.open(HMAboutDeviceActivity.class, null);
        about.findViewById(R.id.settingLegalInformationLinear).performClick();

        Intent log = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY".equals(sent.getAction())) {
                log = sent;
            }
        }
        assertEquals("com.samsung.android.providers.context", log.getPackage());
        ContentValues record = log.getParcelableExtra("data");
        assertEquals("H004", record.getAsString("feature"));
        assertEquals(app.getPackageName(), record.getAsString("app_id"));
    }
}
