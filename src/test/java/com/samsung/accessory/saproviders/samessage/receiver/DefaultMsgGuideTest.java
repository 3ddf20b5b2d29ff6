package com.samsung.accessory.saproviders.samessage.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.common.SalesCode;
import com.samsung.accessory.saproviders.samessage.thread.SAMessageThreadPool;
import com.samsung.accessory.saproviders.samessage.ui.DefaultMsgGuideActivity;
import com.samsung.accessory.saproviders.samessage.utils.SAMessageDefaultChecker;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.hostmanager.eSimManager.HMeSIMManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

/** From the program's start: on a T-Mobile phone whose default messages app is the preloaded Android Messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DefaultMsgGuideTest {
    private static final String WATCH = "00:00:00:00:00:25";
    private static final String MESSAGES = "com.google.android.apps.messaging";

    /** The phone's sales code and preloaded apps are read once per process: the next test has another phone. */
    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(SalesCode.class, "isTmoGroup", false);
        ReflectionHelpers.setStaticField(SAPackageInfo.class, "sIsAmPreloaded", false);
    }

    @Test
    public void enablingTheWatchsTMobileProfileAfterTheSetUpOpensTheGuideOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the phone: a Samsung phone of the T-Mobile group (its sales code, read once per process)
        ShadowBuild.setManufacturer("samsung");
        ReflectionHelpers.setStaticField(SalesCode.class, "isTmoGroup", true);
        ReflectionHelpers.setStaticField(SAMessageDefaultChecker.class, "sInstance", null);
        PackageInfo messages = new PackageInfo();
        messages.packageName = MESSAGES;
        messages.applicationInfo = new ApplicationInfo();
        messages.applicationInfo.packageName = MESSAGES;
        messages.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(messages);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(MESSAGES);
        SAProvidersApp.init(app); // the providers start on this phone
        shadowOf(Looper.getMainLooper()).idle();
        // the message provider's link with the watch
        SAAccessoryConfig.setCurrentConnectedDevice(WATCH);

        // the watch has a T-Mobile profile, not yet enabled
        Bundle list = new Bundle();
        list.putInt("count", 1);
        list.putString("list", "[{\"profileId\":\"p1\",\"profileName\":\"TMO\",\"plmn\":\"310260\",\"providerName\":\"T-Mobile\","
                + "\"enabled\":\"0\",\"ppr\":0}]");
        HMeSIMManager.getInstance().handleProfileListRes(WATCH, list);

        // the watch's set-up ends (as SetupWizardConnectFragment.launchNextActivity tells it)
        app.sendBroadcast(new Intent("com.samsung.android.hostmanager.FIRST_CONNECTION_COMPLETED").putExtra("deviceId", WATCH));
        shadowOf(Looper.getMainLooper()).idle();
        Intent guide = enableProfile(app);
        assertEquals(DefaultMsgGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertNull(enableProfile(app));

        DefaultMsgGuideActivity activity = Robolectric.buildActivity(DefaultMsgGuideActivity.class, guide).setup().get();
        View dialog = ((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(dialog.getWidth(), dialog.getHeight(), Bitmap.Config.ARGB_8888);
        dialog.draw(new Canvas(bitmap));
        File png = new File("target/noti/default_msg_guide.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.finish();
    }

    /** The watch answers that it enabled its T-Mobile profile; the guide that this opened, or null. */
    private static Intent enableProfile(Application app) throws Exception {
        Bundle answer = new Bundle();
        answer.putString("type", "enable");
        answer.putString("result", "success");
        answer.putString("profileId", "p1");
        answer.putString("providerName", "T-Mobile");
        answer.putString("enabled", "1");
        HMeSIMManager.getInstance().handleModifyProfile(WATCH, answer);
        // the receiver checks on the message provider's thread pool
        ThreadPoolExecutor pool = SAMessageThreadPool.getThreadPool();
        for (int i = 0; i < 300 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || i < 10); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return shadowOf(app).getNextStartedActivity();
    }
}
