package com.samsung.android.app.watchmanager.plugin.libfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.appsoperation.AppOpsManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothAdapterFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothDeviceFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.devicepolicy.DevicePolicyManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.knox.PersonaManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PackageManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.sim.MultiSimManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.app.watchmanager.plugin.libfactory.wifi.WifiP2pManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libinterface.appsoperation.AppOpsInterface;
import com.samsung.android.app.watchmanager.plugin.libinterface.sim.MultiSimManagerInterface;
import com.samsung.android.app.watchmanager.plugin.libinterface.systemproperty.AndroidSystemInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.sim.MultiSimManagerUnderL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class PlatformLibraryTest {
    private static final String FEATURE_SEP = "com.samsung.feature.samsung_experience_mobile";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void startOffTheVendorPlatform() {
        shadowOf(context.getPackageManager()).setSystemFeature(FEATURE_SEP, false);
        FeatureUtil.init(context);
    }

    @Test
    public void directBootStateOnAnEncryptedDevice() {
        shadowOf(context.getSystemService(DevicePolicyManager.class))
                .setStorageEncryptionStatus(DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER);
        shadowOf(context.getSystemService(UserManager.class)).setUserUnlocked(false);
        assertTrue(FileEncryptionUtils.isFBEDevice(context));
        assertFalse(FileEncryptionUtils.isUserUnlockedAllType(context));
        // not a Samsung build: credential storage stays in use and the plain check reports unlocked
        assertSame(context, FileEncryptionUtils.getEncryptionContext(context));
        assertTrue(FileEncryptionUtils.isUserUnlocked(context));
    }

    @Test
    public void systemPropertiesReadThroughTheLibraryThatFitsThePlatform() {
        SystemProperties.set("ro.csc.sales_code", "XAA");
        AndroidSystemInterface sdl = SystemPropertyFactory.getAndroidSystemProperty();
        assertEquals("XAA", sdl.get("ro.csc.sales_code"));
        assertEquals("ETC", sdl.get("ro.csc.absent", "ETC"));

        shadowOf(context.getPackageManager()).setSystemFeature(FEATURE_SEP, true);
        FeatureUtil.init(context);
        AndroidSystemInterface se = SystemPropertyFactory.getAndroidSystemProperty();
        assertTrue(se instanceof com.samsung.android.app.watchmanager.plugin.selibrary.systemproperty.AndroidSystemProperties);
        assertEquals("XAA", se.get("ro.csc.sales_code"));
    }

    @Test
    public void multiSimFactsComeFromTelephony() {
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        shadowOf(tm).setPhoneCount(2);
        shadowOf(tm).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        MultiSimManagerInterface multiSim = MultiSimManagerFactory.get();
        assertEquals(2, multiSim.getSimSlotCount(tm));
        assertTrue(multiSim.isMultiSimSlot(tm));
        assertEquals(TelephonyManager.SIM_STATE_ABSENT, multiSim.getSimState(tm, 1));
        assertFalse(multiSim.hasIccCard(tm, 1));
    }

    @Test
    public void multiSimFallsBackToDefaultsWithoutTheVendorCalls() {
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        // below Lollipop without the platform's multi-SIM classes
        assertEquals(0, new MultiSimManagerUnderL().getSimSlotCount(tm));

        shadowOf(context.getPackageManager()).setSystemFeature(FEATURE_SEP, true);
        FeatureUtil.init(context);
        assertEquals("NOTSET", MultiSimManagerFactory.get().getTelephonyProperty("ril.ICC_TYPE", 0, "NOTSET"));
    }

    @Test
    public void simOperatorKeepsTheLeadingZeroOfTheMnc() {
        SubscriptionManager sm = context.getSystemService(SubscriptionManager.class);
        shadowOf(sm).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(3).setMcc("450").setMnc("05").buildSubscriptionInfo());
        shadowOf(context.getPackageManager()).setSystemFeature(FEATURE_SEP, true);
        FeatureUtil.init(context);
        assertEquals("45005", MultiSimManagerFactory.get().getSimOperator(sm, 3));
    }

    @Test
    public void hotspotReadsAsOffUnlessItIsEnabled() {
        WifiManager wifi = context.getSystemService(WifiManager.class);
        assertFalse(WifiP2pManagerFactory.get().isWifiAPEnabled(wifi));

        shadowOf(context.getPackageManager()).setSystemFeature(FEATURE_SEP, true);
        FeatureUtil.init(context);
        assertFalse(WifiP2pManagerFactory.get().isWifiAPEnabled(wifi));
    }

    @Test
    public void settingsKeysAndScreenReaderState() {
        ContentResolver resolver = context.getContentResolver();
        Settings.Secure.putString(resolver, SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS(), "a/b.Listener");
        assertEquals("a/b.Listener", Settings.Secure.getString(resolver, Settings.Secure.ENABLED_NOTIFICATION_LISTENERS));
        AccessibilityManager accessibility = context.getSystemService(AccessibilityManager.class);
        shadowOf(accessibility).setTouchExplorationEnabled(true);
        assertTrue(SystemSettingsFactory.get().isScreenReaderEnabled(accessibility));
    }

    @Test
    public void keyguardDismissalWithoutTheVendorCallLeavesCallersRunning() {
        WindowManagerFactory.get().dismissKeyguard(context.getSystemService(KeyguardManager.class));
        assertThrows(IllegalAccessError.class, () -> WindowManagerFactory.get().dismissKeyguard());
    }

    @Test
    public void userAndPackageQueriesAnswerForTheGivenUser() {
        assertEquals(10, UserHandleFactory.get().getIdentifier(UserHandle.of(10)));
        assertEquals(UserHandle.myUserId(), UserHandleFactory.get().myId());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.app";
        info.activityInfo.name = "com.example.app.Main";
        PackageManager pm = context.getPackageManager();
        shadowOf(pm).addResolveInfoForIntent(launcher, info);
        assertEquals("com.example.app", PackageManagerFactory.get()
                .queryIntentActivitiesAsUser(pm, launcher, 0, 0).get(0).activityInfo.packageName);
        assertTrue(PersonaManagerFactory.get().isKnoxUser(100));
        assertFalse(PersonaManagerFactory.get().isKnoxUser(160));
    }

    @Test
    public void bluetoothAndWifiExtrasUseThePlatformCalls() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setAlias("Galaxy Watch");
        assertEquals("Galaxy Watch", BluetoothDeviceFactory.get().getAliasName(device));
        // callers catch this to tell a platform without the vendor shutdown
        assertThrows(NoSuchMethodException.class, () -> BluetoothAdapterFactory.get().shutdown(adapter));
        WifiConfiguration config = new WifiConfiguration();
        ProxyInfo proxy = ProxyInfo.buildDirectProxy("proxy.example", 8080);
        config.setHttpProxy(proxy);
        assertEquals(proxy, WifiP2pManagerFactory.get().getHttpProxy(config));
    }

    @Test
    public void appOpsAndPolicyChecksAnswerFromThePlatform() {
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        AppOpsInterface ops = AppOpsManagerFactory.get();
        ops.setModeWriteSms(appOps, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(AppOpsManager.MODE_IGNORED, appOps.unsafeCheckOpNoThrow(
                AppOpsManager.opToPublicName(AppOpsManager.OP_WRITE_SMS), Process.myUid(), context.getPackageName()));
        assertTrue(DevicePolicyManagerFactory.get()
                .getAllowTextMessaging(context.getSystemService(DevicePolicyManager.class), null));
    }
}
