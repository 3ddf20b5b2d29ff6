package com.samsung.android.gearoplugin.activity.clocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.sdk.accessory.FakeWatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The manage screen hides faces on the watch; the uninstall screen removes faces. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class ManageWatchfacesTest {
    public static final String WATCH = "00:00:00:00:00:01"; // the address of WatchFaceTestWatch's watch
    private final Application app = RuntimeEnvironment.getApplication();
    private final HostManagerInterface hmi = HostManagerInterface.getInstance();
    private WatchFaceTestWatch watch;

    /** The host manager started and bound, the watch connected with three faces, com.face.a shown. */
    public static WatchFaceTestWatch connectWatch(Application app) {
        WatchFaceTestWatch watch;
        try {
            watch = new WatchFaceTestWatch(face("com.face.a", true, true), face("com.face.b", false, false), face("com.face.c", false, false));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // the faces' pictures that the watch sent earlier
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
        return watch;
    }

    /** As connectWatch, and the faces' resources came in by one transfer from the watch. */
    public static WatchFaceTestWatch connectWatchWithFaces(Application app) {
        WatchFaceTestWatch watch = connectWatch(app);
        try {
            watch.sendsResources("01");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        watch.sent();
        return watch;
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
                    try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
                }
            }
        }
    }

    public static void disconnectWatch() {
        HostManagerInterface.getInstance().setUninstallClockHandler(null);
        WearableDeviceFactory.getInstance().onDisconnected(WATCH);
        HostManagerUtils.setCurrentDeviceID(null);
        ClockUtils.resetClockDataList();
        FakeWatch.reset();
    }

    @Before
    public void setUp() {
        watch = connectWatch(app);
    }

    private final List<ActivityController<HMSecondFragmentActivity>> mOpened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<HMSecondFragmentActivity> opened : mOpened) {
            opened.pause().stop().destroy();
        }
        disconnectWatch();
    }

    private HMSecondFragmentActivity open(Class<?> screen, int type) {
        ActivityController<HMSecondFragmentActivity> controller = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, screen, intent -> intent.putExtra("type", type))).setup();
        mOpened.add(controller);
        HMSecondFragmentActivity activity = controller.get();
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

    /** A face hidden on the manage screen is stored as hidden when the screen is left. */
    @Test
    public void hiddenFaceStoredOnBack() {
        HMSecondFragmentActivity activity = open(ManageWatchfacesFragment.class, 0);

        clickAction(activity.findViewById(R.id.shown_clock_gridview), 1);
        activity.onBackPressed();

        assertEquals(List.of("com.face.a", "com.face.c"), names(hmi.getClocksOrderSetup(WATCH)));
        assertEquals(List.of("com.face.b"), names(hmi.getHiddenClocksOrderSetup(WATCH)));
    }

    /** The checked downloaded faces go to the watch's removal after the confirmation. */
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

    /** The watch could not remove the checked face: the screen says so, and closes once that is read. */
    @Test
    public void failedUninstallShown() throws Exception {
        HMSecondFragmentActivity activity = open(WatchfaceActionsListFragment.class, WatchfaceActionsListFragment.TYPE_UNINSTALL);
        clickAction(activity.findViewById(R.id.shown_clock_gridview), 0);
        activity.findViewById(R.id.uninstall_button).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle();

        // the watch could not remove com.face.b, the face checked (reason 2); it removed com.face.c, which the cases
        // before may have left waiting in the host manager
        watch.link.send(104, new JSONObject().put("msgId", "mgr_watchface_uninstall_res").put("reason", 1).put("result", "com.face.c").toString());
        watch.link.send(104, new JSONObject().put("msgId", "mgr_watchface_uninstall_res").put("reason", 2).put("result", "com.face.b").toString());
        idle();

        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertEquals(app.getResources().getQuantityString(R.plurals.uninstall_multiple_watchfaces_failed, 1, 1),
                ((TextView) failed.findViewById(R.id.popup_message_textview)).getText().toString());
        assertFalse(activity.isFinishing());
        failed.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** The shown face checked, then another face: the watch is asked to show a face that stays before the removal. */
    @Test
    public void shownFaceSwitchedBeforeUninstall() {
        HMSecondFragmentActivity activity = openUninstallWhileFaceBIsShown();

        RecyclerView shown = activity.findViewById(R.id.shown_clock_gridview);
        clickAction(shown, 0); // com.face.b, the shown face
        clickAction(shown, 1);
        assertShownFaceSwitchedBeforeUninstall(activity);
    }

    /** Select all while the shown face is a downloaded one: the watch is asked to show a face that stays first. */
    @Test
    public void selectAllSwitchesShownFaceFirst() {
        HMSecondFragmentActivity activity = openUninstallWhileFaceBIsShown();

        activity.getSupportActionBar().getCustomView().findViewById(R.id.select_all_checkbox).performClick();
        assertShownFaceSwitchedBeforeUninstall(activity);
    }

    private HMSecondFragmentActivity openUninstallWhileFaceBIsShown() {
        for (ClocksSetup face : ClockUtils.getClockSetupList(app)) {
            face.setShownState(face.getPackageName().equals("com.face.b"));
        }
        HMSecondFragmentActivity activity = open(WatchfaceActionsListFragment.class, WatchfaceActionsListFragment.TYPE_UNINSTALL);
        watch.sent();
        return activity;
    }

    /** Confirms the uninstall: the watch is asked to show com.face.a before any removal. */
    private void assertShownFaceSwitchedBeforeUninstall(HMSecondFragmentActivity activity) {
        activity.findViewById(R.id.uninstall_button).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String sent = watch.sent();
        assertTrue(sent, sent.matches("(?s).*mgr_clock_set_idle_req[^\n]*com\\.face\\.a.*mgr_watchface_uninstall_req.*"));
    }

    /** The face list asks the watch for the faces' resources until one transfer has stored them. */
    @Test
    public void resourcesAskedUntilTransferred() throws Exception {
        open(ClockFragment.class, 0);
        assertTrue(watch.sent().contains("mgr_watch_face_resource_send_req"));

        watch.sendsResources("01");
        watch.sent();
        open(ClockFragment.class, 0);

        assertFalse(watch.sent().contains("mgr_watch_face_resource_send_req"));
    }
}
