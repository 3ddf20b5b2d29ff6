package com.samsung.android.gearoplugin.esim.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.service.samsungaccount.SALoginHelper;
import com.samsung.android.hostmanager.service.IUHostManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The carrier (MNO) app screen, opened as ActivityLauncher opens it for a China operator's SIM. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class MobileNetworkMnoAppHandleActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, "HostManager"), IUHostManager.getInstance());
        HostManagerInterface.getInstance().init(app);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        HostManagerInterface.getInstance().setESimActivationSetupListener(null);
        HostManagerInterface.getInstance().disconnect(app);
    }

    private MobileNetworkMnoAppHandleActivity open() {
        MobileNetworkMnoAppHandleActivity activity = Robolectric.buildActivity(MobileNetworkMnoAppHandleActivity.class,
                new Intent(app, MobileNetworkMnoAppHandleActivity.class).putExtra("deviceid", "AA:BB").putExtra("from", "setting"))
                .setup().get();
        // the watch's battery is high enough
        IUHostManager.getInstance().sendWearableRequestToAppWithIntData("AA:BB", 6131, 80);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The carrier's eSIM manager app is on the phone: the screen hands over to it (asking it to check for an update). */
    @Test
    public void installedCarrierAppGetsTheHandOver() {
        PackageInfo carrierApp = new PackageInfo();
        carrierApp.packageName = "com.samsung.android.esimmanager.app";
        carrierApp.versionCode = 170000034;
        shadowOf(app.getPackageManager()).installPackage(carrierApp);
        ComponentName launch = new ComponentName(carrierApp.packageName, "com.samsung.android.esimmanager.app.activity.MnoLaunchActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launch);

        Intent started = shadowOf(open()).getNextStartedActivity();

        assertEquals(launch, started.getComponent());
        assertEquals("0", started.getStringExtra("simid"));
        assertTrue(started.getBooleanExtra("checkUpdate", false));
    }

    /**
     * The app is missing and a Samsung account is on the phone: its token is asked for the store download; with no
     * token kept, the Samsung account sign-in page opens (the web one on this phone), signs the account in and hands
     * its token over: the download of the carrier app is offered.
     */
    @Test
    public void missingTokenSignsInTheAccountAndOffersTheDownload() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));

        Intent started = shadowOf(open()).getNextStartedActivity();
        assertEquals(SAWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("galaxystore.openapi", started.getStringExtra("intent_data_scope_key"));
        Robolectric.buildActivity(SAWebViewActivity.class, started).create();
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.popup_title_textview);
        assertEquals(app.getString(R.string.install_activation_app_dilog_title), title.getText().toString());

        // signed in now: the next request takes the kept token, with no sign-in page
        assertTrue(SALoginHelper.isSignedIn(app));
        assertNull(shadowOf(open()).getNextStartedActivity());
        assertNotSame(title, ShadowDialog.getLatestDialog().findViewById(R.id.popup_title_textview));
    }

    /** Below Android 13 the web sign-in page's result is taken only from holders of the app's own permission, and signs in. */
    @Test
    public void webSignInBelowAndroid13() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            Intent started = shadowOf(open()).getNextStartedActivity();
            String permission = "none";
            for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
                if (w.intentFilter.hasAction("com.samsung.android.app.watchmanager.ACTION_SA_WEBVIEW_LOGIN_SUCCESS")) {
                    permission = w.broadcastPermission;
                }
            }
            assertEquals("com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", permission);
            Robolectric.buildActivity(SAWebViewActivity.class, started).create();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(SALoginHelper.isSignedIn(app));
            assertEquals(app.getString(R.string.install_activation_app_dilog_title), ((TextView) ShadowDialog.getLatestDialog()
                    .findViewById(R.id.popup_title_textview)).getText().toString());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    /** With no account on the phone the sign-in page is left unsigned: the caller hears it and offers the app anyway. */
    @Test
    public void noAccountEndsTheSignInWithoutAToken() {
        Intent started = shadowOf(open()).getNextStartedActivity();
        Robolectric.buildActivity(SAWebViewActivity.class, started).create();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SALoginHelper.isSignedIn(app));
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.popup_title_textview);
        assertEquals(app.getString(R.string.install_activation_app_dilog_title), title.getText().toString());
    }
}
