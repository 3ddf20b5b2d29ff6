package com.samsung.android.hostmanager.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.appinstallation.aidl.IAppInstallationInterface;
import com.samsung.android.hostmanager.appinstallation.aidl.ICheckAppInstallStateCallback;
import com.samsung.android.hostmanager.appinstallation.aidl.ICheckAppUnInstallStateCallback;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HMWatchAppInstallServiceTest {
    private Application mApp;
    private FakeWatch mWatch;
    private FakeWatch.Link mLink;
    private org.robolectric.android.controller.ServiceController<HMWatchAppInstallService> mService;

    /** What an app's callback heard: the package and the return code. */
    static class Result {
        volatile String packageName;
        volatile int code;
        volatile boolean heard;

        void hear(String packageName, int code) {
            this.packageName = packageName;
            this.code = code;
            heard = true;
        }
    }

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        HMApplication.init(mApp);
    }

    @After
    public void tearDown() {
        if (mService != null) {
            mService.destroy();
        }
        if (mWatch != null) {
            mWatch.detach();
            idle();
        }
        FakeWatch.reset();
    }

    private static void idle() {
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) { // loopers of earlier tests may have quit
                    try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
                }
            }
        }
    }

    /** Idles until the callback was heard (requests run on threads of their own). */
    private static void await(Result result) throws InterruptedException {
        for (int i = 0; i < 200 && !result.heard; i++) {
            idle();
            Thread.sleep(10);
        }
    }

    private IAppInstallationInterface bind() {
        mService = Robolectric.buildService(HMWatchAppInstallService.class).create();
        return IAppInstallationInterface.Stub.asInterface(mService.get().onBind(new Intent()));
    }

    private void connectWatch() {
        Robolectric.buildService(HostManager.class).create();
        idle();
        final SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(mApp, HMSAPProviderService.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 a) {
                agent[0] = a;
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        mWatch = FakeWatch.attach("Watch", "peer-1");
        idle();
        mLink = mWatch.connect(agent[0]);
        idle();
    }

    private static ICheckAppInstallStateCallback installCallback(Result result) {
        return new ICheckAppInstallStateCallback.Stub() {
            @Override
            public void onPackageInstalled(String packageName, int returnCode) {
                result.hear(packageName, returnCode);
            }
        };
    }

    /** Another app binds the install service and installs its watch app on the connected watch. */
    @Test
    public void anAppOfThePhoneIsInstalledOnTheConnectedWatch() throws Exception {
        connectWatch();
        IAppInstallationInterface installer = bind();
        File wgt = new File(mApp.getCacheDir(), "clock.wgt");
        Files.write(wgt.toPath(), new byte[] {1, 2, 3});
        Result result = new Result();

        installer.requestInstall("com.watch.clock", Uri.fromFile(wgt), installCallback(result));
        for (int i = 0; i < 50; i++) { // the file goes to the watch
            idle();
            Thread.sleep(10);
        }
        assertArrayEquals(new byte[] {1, 2, 3}, mWatch.files.get("clock.wgt"));
        assertFalse(result.heard); // installed when the watch says so
        mLink.send(104, "{\"msgId\":\"mgr_wapp_install_res\",\"packageName\":\"com.watch.clock\",\"result\":0}");
        await(result);

        assertEquals("com.watch.clock", result.packageName);
        assertEquals(0, result.code);
        assertTrue(installer.isWatchConnected());
        assertEquals(mWatch.address, installer.getWearableInfo(2008));
        // what the watch reports about itself: CSC, model, software version, serial, OS version
        mLink.send(104, "{\"msgId\":\"mgr_watch_info_res\",\"sales_code\":\"XAR\",\"model_number\":\"SM-R800\","
                + "\"software_version\":\"R800XXU1\",\"serial\":\"RF1\",\"android_version\":\"5.5.0.1\"}");
        idle();
        assertEquals("XAR SM-R800 R800XXU1 RF1 5.5.0.1", installer.getWearableInfo(2001) + " " + installer.getWearableInfo(2002)
                + " " + installer.getWearableInfo(2003) + " " + installer.getWearableInfo(2004) + " " + installer.getWearableInfo(2005));

        // the current watch face is the one that the watch's clock list shows
        File clockList = new File(WatchFaceUtil.getGMDeviceFolderFullPath(mApp, mWatch.address), "clocklist.xml");
        clockList.getParentFile().mkdirs();
        Files.write(clockList.toPath(), ("<Clock><item><PackageName>com.face.a</PackageName><IsShown>false</IsShown></item>"
                + "<item><PackageName>com.face.b</PackageName><IsShown>true</IsShown></item></Clock>").getBytes());
        assertEquals("com.face.b", installer.getWearableInfo(2009));
    }

    /** Two apps install at once: each app's callback hears its own result. */
    @Test
    public void eachOfTwoInstallsAnswersItsOwnApp() throws Exception {
        connectWatch();
        IAppInstallationInterface installer = bind();
        File clock = new File(mApp.getCacheDir(), "clock.wgt");
        File timer = new File(mApp.getCacheDir(), "timer.wgt");
        Files.write(clock.toPath(), new byte[] {1});
        Files.write(timer.toPath(), new byte[] {2});
        Result clockResult = new Result();
        Result timerResult = new Result();

        installer.requestInstall("com.watch.clock", Uri.fromFile(clock), installCallback(clockResult));
        installer.requestInstall("com.watch.timer", Uri.fromFile(timer), installCallback(timerResult));
        Thread.sleep(100);
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(10);
        }
        mLink.send(104, "{\"msgId\":\"mgr_wapp_install_res\",\"packageName\":\"com.watch.clock\",\"result\":0}");
        await(clockResult);
        mLink.send(104, "{\"msgId\":\"mgr_wapp_install_res\",\"packageName\":\"com.watch.timer\",\"result\":0}");
        await(timerResult);

        assertEquals("com.watch.clock", clockResult.packageName);
        assertEquals("com.watch.timer", timerResult.packageName);
    }

    @Test
    public void withoutAWatchInstallAndRemovalAreRefused() throws Exception {
        IAppInstallationInterface installer = bind();
        Result installed = new Result();
        installer.requestInstall("com.watch.clock", null, installCallback(installed));
        await(installed);
        assertEquals(-1002, installed.code);

        Result removed = new Result();
        installer.requestRemove("com.watch.clock", new ICheckAppUnInstallStateCallback.Stub() {
            @Override
            public void onPackageUnInstalled(String packageName, int returnCode) {
                removed.hear(packageName, returnCode);
            }
        });
        assertEquals(-2001, removed.code);
        assertFalse(installer.isWatchConnected());
        assertTrue(installer.isSupportedFeature(1007));
        assertFalse(installer.isSupportedFeature(2001));
    }

    @Test
    public void aFileThatCannotBeReadFailsTheInstall() throws Exception {
        connectWatch();
        Result result = new Result();
        bind().requestInstall("com.watch.clock", Uri.fromFile(new File(mApp.getCacheDir(), "none.wgt")), installCallback(result));
        await(result);
        assertEquals(-1, result.code);
        assertTrue(mWatch.files.isEmpty());
    }

    @Test
    public void aSecondLaunchWaitsForTheFirstOrFiveSeconds() throws Exception {
        IAppInstallationInterface installer = bind();
        assertTrue(installer.requestExecute("com.watch.clock"));
        assertFalse(installer.requestExecute("com.watch.clock"));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(installer.requestExecute("com.watch.clock"));

        connectWatch();
        installer = bind();
        assertTrue(installer.requestExecute("com.watch.clock"));
        idle();
        assertFalse(installer.requestExecute("com.watch.clock"));
        mLink.send(104, "{\"msgId\":\"mgr_wapp_execute_res\",\"packageName\":\"com.watch.clock\",\"result\":0}");
        idle();
        assertTrue(installer.requestExecute("com.watch.clock"));
    }
}
