package com.samsung.android.gearoplugin.activity.clocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** actA-6 / actA-7: the manage screen hides faces on the watch; the uninstall screen removes faces. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class ManageWatchfacesTest {
    public static final String WATCH = "00:00:00:00:00:22";
    private final Application app = RuntimeEnvironment.getApplication();
    private final HostManagerInterface hmi = HostManagerInterface.getInstance();

    /** The host manager started and bound, the watch connected with three faces, com.face.a shown. */
    public static void connectWatchWithFaces(Application app) {
        Robolectric.buildService(HostManager.class).create();
        Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, "HostManager"), IUHostManager.getInstance());
        HostManagerInterface.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle(); // bound: the watch's folder is known from here on
        WearableDeviceFactory.getInstance().onConnected(WATCH, "Gear", 1);
        HostManagerUtils.setCurrentDeviceID(WATCH);
        WatchFaceUtil.writeFile(app, WATCH, "clocklist.xml", "<Clock>" + face("com.face.a", true, true)
                + face("com.face.b", false, false) + face("com.face.c", false, false) + "</Clock>");
        ClockUtils.initWatchfaceFilePath();
        ClockUtils.resetClockDataList();
        // the faces' pictures that the watch sent earlier
        HostManagerInterface.getInstance().setPreferenceWithFilename(WATCH, "FileLoadedStatus", "Gear_" + WATCH + "_isFileLoaded", "1");
        String folder = ClockUtils.getGMDeviceFolderFullPath(app);
        new File(folder, "clock_preview").mkdirs();
        for (String face : new String[] {"com.face.a", "com.face.b", "com.face.c"}) {
            try (FileOutputStream out = new FileOutputStream(folder + face + ".png")) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String face(String packageName, boolean shown, boolean preloaded) {
        return "<item><AppName>" + packageName + "</AppName><PackageName>" + packageName + "</PackageName>"
                + "<ClassName>" + packageName + "</ClassName><ImageFileName>" + packageName + ".png</ImageFileName><SettingFileName>null</SettingFileName>"
                + "<PreLoad>" + preloaded + "</PreLoad><ClockType>pre-watchface</ClockType><IsShown>" + shown + "</IsShown></item>";
    }

    /** Runs the main and the background loopers (the screens load faces off the main thread). */
    public static void idle() {
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }

    public static void disconnectWatch() {
        HostManagerInterface.getInstance().setUninstallClockHandler(null);
        WearableDeviceFactory.getInstance().onDisconnected(WATCH);
        HostManagerUtils.setCurrentDeviceID(null);
        ClockUtils.resetClockDataList();
    }

    @Before
    public void setUp() {
        connectWatchWithFaces(app);
    }

    @After
    public void tearDown() {
        disconnectWatch();
    }

    private HMSecondFragmentActivity open(Class<?> screen, int type) {
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, screen, intent -> intent.putExtra("type", type))).setup().get();
        idle();
        return activity;
    }

    private static void clickAction(RecyclerView grid, int position) {
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.clock_action_button_area).performClick();
    }

    private static List<String> names(List<ClocksOrderSetup> order) {
        List<String> names = new ArrayList<>();
        for (ClocksOrderSetup face : order) {
            names.add(face.getPackageName());
        }
        return names;
    }

    /** actA-6: a face hidden on the manage screen is stored as hidden when the screen is left. */
    @Test
    public void hiddenFaceStoredOnBack() {
        HMSecondFragmentActivity activity = open(ManageWatchfacesFragment.class, 0);

        clickAction(activity.findViewById(R.id.shown_clock_gridview), 1);
        activity.onBackPressed();

        assertEquals(List.of("com.face.a", "com.face.c"), names(hmi.getClocksOrderSetup(WATCH)));
        assertEquals(List.of("com.face.b"), names(hmi.getHiddenClocksOrderSetup(WATCH)));
    }

    /** actA-7: the checked downloaded faces go to the watch's removal after the confirmation. */
    @Test
    public void checkedFacesUninstalled() {
        HMSecondFragmentActivity activity = open(WatchfaceActionsListFragment.class, WatchfaceActionsListFragment.TYPE_UNINSTALL);

        clickAction(activity.findViewById(R.id.shown_clock_gridview), 0);
        activity.findViewById(R.id.uninstall_button).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(hmi.getValue(12));
    }
}
