package com.samsung.android.gearoplugin.activity.clocks;

import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.presenter.WatchFaceCustomizeTest;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizePagerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfHomeBGWallpapersAdapter;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The older watches' customize screen (SettingsMain with CustomizeMenuSettingsFragment and the watch-face customize pages). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class CustomizeMenuSettingsTest {
    private WatchFaceTestWatch watch;
    private ActivityController<HMSecondFragmentActivity> settings;
    private ActivityController<HMRootActivity> rootController;

    @After
    public void tearDown() {
        WatchfaceUtils.isNewWatchfaceSupport = true;
        if (settings != null) {
            settings.pause().stop().destroy();
        }
        if (rootController != null) {
            rootController.pause().stop().destroy();
        }
        watch.disconnect();
        // the settings parser keeps the last face's preview format (singletons of the process)
        SettingsParser.getInstance().getSettingsClockPreviewInfo().clearPreviewVersion();
        WFModelManager.getInstance().prevInfoTizen4.clearPreviewVersion();
        ClockPreviewGLRenderer.setmScreenCapturedAction(null); // Save hands the renderer the screen's action
    }

    /**
     * Customize under the watch-face tab's preview, or under the watch-face hub's (both through SettingsTypeDecision):
     * the face's settings screen and its menu.
     */
    private Fragment openSettings(boolean fromHub, String... pictures) throws Exception {
        // the face's hands show the picture hand.png of the resources that the watch sends
        return openSettings(WatchFaceCustomizeTest.SETTINGS.replace("<Selection id=\"h", "<Selection icon_img=\"hand.png\" id=\"h"), fromHub, pictures);
    }

    /** The same with the face's settings XML given. */
    private Fragment openSettings(String face, boolean fromHub, String... pictures) throws Exception {
        watch = WatchFaceCustomizeTest.connectWatch(face, pictures);
        WatchfaceUtils.isNewWatchfaceSupport = false; // a watch before Tizen 5.5: the tab is the older watch-face screen
        Activity opener;
        if (fromHub) {
            opener = watch.openHub();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the hub's preview settles
            opener.findViewById(R.id.clockEditTextView).performClick();
        } else {
            rootController = Robolectric.buildActivity(HMRootActivity.class).setup();
            opener = rootController.get();
            ((ViewPager) opener.findViewById(R.id.pager)).setCurrentItem(HMRootActivity.TAB_WATCHFACE);
            idle();
            opener.findViewById(R.id.clock_edit_textview_tab).performClick();
        }
        ShadowActivity.IntentForResult started = shadowOf(opener).getNextStartedActivityForResult();
        assertEquals(2911, started.requestCode);
        settings = Robolectric.buildActivity(HMSecondFragmentActivity.class, started.intent).setup();
        idle();
        Fragment menu = settings.get().getSupportFragmentManager().findFragmentById(R.id.general_layout)
                .getChildFragmentManager().findFragmentById(R.id.clock_detail_setting_fragment);
        assertTrue(menu instanceof CustomizeMenuSettingsFragment);
        watch.sent();
        return menu;
    }

    /** The first page's grid of the settings' pager, laid out. */
    private static RecyclerView firstPageGrid(Fragment menu) {
        ViewPager pager = menu.getView().findViewById(R.id.pager);
        RecyclerView grid = ((WfCustomizePagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.gridview);
        layOut(grid);
        return grid;
    }

    private static void layOut(RecyclerView grid) {
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
    }

    /** The preview's next frame, on which Save's capture runs (drawn here: Robolectric's GL surface never draws). */
    private void drawFrame() {
        ClockPreviewGLRenderer frame = new ClockPreviewGLRenderer(settings.get());
        frame.onSurfaceChanged(null, 360, 360);
        frame.onDrawFrame(null);
        idle();
    }

    /** Customize under the tab's preview opens the face's settings with the items of its settings XML. */
    @Test
    public void customizeShowsTheFacesItems() throws Exception {
        ViewPager pager = openSettings(false, "hand.png").getView().findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // the hands page shows each hand's thumbnail
        RecyclerView hands = ((WfCustomizePagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.gridview);
        hands.measure(0, 0);
        hands.layout(0, 0, 1000, 1000);
        assertEquals(2, hands.getChildCount());
        for (int i = 0; i < 2; i++) {
            ImageView hand = hands.getChildAt(i).findViewById(R.id.clock_hand_style_imageview);
            for (int wait = 0; wait < 250 && hand.getDrawable() == null; wait++) { // the image loader decodes on its threads
                idle();
                Thread.sleep(20);
            }
            assertTrue(hand.getDrawable() instanceof BitmapDrawable);
        }
    }

    /** The phone's language changed while the settings are open: the screen closes and is destroyed. */
    @Test
    public void localeChangeClosesTheSettings() throws Exception {
        openSettings(false);
        settings.get().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idle();
        assertTrue(settings.get().isFinishing());
        settings.pause().stop().destroy();
        settings = null;
    }

    /**
     * A face with a background page and the gallery: the gallery left without a photo rebuilds the page's list, and a
     * background tapped then is selected.
     */
    @Test
    public void backgroundTappedAfterTheGallery() throws Exception {
        String face = WatchFaceCustomizeTest.SETTINGS.substring(0, WatchFaceCustomizeTest.SETTINGS.indexOf("<Settings>"))
                + "<Settings><Item id=\"background\" name=\"background\" title_type=\"title\" setting_type=\"background\"><Title>Background</Title></Item>"
                + "</Settings><Preview selected_bg=\"1\"><Background gallery_menu=\"yes\"><ImageFileName id=\"bg1\">bg1.png</ImageFileName>"
                + "<ImageFileName id=\"bg2\">bg2.png</ImageFileName></Background></Preview></Application>";
        RecyclerView backgrounds = firstPageGrid(openSettings(face, false, "bg1.png", "bg2.png"));
        backgrounds.getChildAt(1).performClick(); // camera, gallery, bg1, bg2
        ShadowActivity.IntentForResult gallery = shadowOf(settings.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(settings.get()).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        idle();

        layOut(backgrounds);
        backgrounds.getChildAt(3).performClick();
        idle();
        assertEquals(3, ((WfHomeBGWallpapersAdapter) backgrounds.getAdapter()).getSelectedItemPosition());
    }

    /** A digital photo face with the gallery (and a widget): a background picked, back, and Save in the dialog. */
    @Test
    public void digitalPhotoFaceSaved() throws Exception {
        String face = WatchFaceCustomizeTest.SETTINGS.substring(0, WatchFaceCustomizeTest.SETTINGS.indexOf("<ClockType>"))
                + "<ClockType>com.samsung.watch-face-editor-digital-photo</ClockType>"
                + "<Settings><Item id=\"background\" name=\"background\" title_type=\"title\" setting_type=\"background\"><Title>Background</Title></Item>"
                + "<Item id=\"widget\" name=\"widget\" title_type=\"subtitle\" setting_type=\"listbox\" show_type=\"grid\"><Title>Widget</Title><SubTitle>Off</SubTitle>"
                + "<AllList list_type=\"Entry\"><Entry id=\"c1\"><PackageName>p</PackageName><DisplayName>W</DisplayName></Entry></AllList>"
                + "<SelectedList list_type=\"Entry\"><Entry id=\"c1\" location=\"1\"><PackageName>p</PackageName><DisplayName>W</DisplayName>"
                + "<Screen>s</Screen></Entry></SelectedList></Item>"
                + "</Settings><Preview selected_bg=\"1\" selected_font=\"1\"><Background gallery_menu=\"yes\"><ImageFileName id=\"bg1\">bg1.png</ImageFileName>"
                + "<ImageFileName id=\"bg2\">bg2.png</ImageFileName></Background><GalleryInfos group=\"digital\" type=\"digital_photo\"/>"
                + "<Font><Style>roboto</Style><Color r=\"255\" g=\"255\" b=\"255\" a=\"255\"/></Font></Preview></Application>";
        RecyclerView backgrounds = firstPageGrid(openSettings(face, true, "bg1.png", "bg2.png"));
        backgrounds.getChildAt(3).performClick();
        idle();
        settings.get().onBackPressed(); // back keeps the change: Save in the dialog
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(settings.get().isFinishing());
    }

    /** A complication that brings its own background (target_bg) picked, and Save: that background goes to the watch. */
    @Test
    public void complicationChangesTheBackground() throws Exception {
        String face = WatchFaceCustomizeTest.SETTINGS.substring(0, WatchFaceCustomizeTest.SETTINGS.indexOf("<Settings>"))
                + "<Settings><Item id=\"comp\" name=\"comp\" title_type=\"subtitle\" setting_type=\"listbox\" show_type=\"grid\"><Title>Top</Title><SubTitle>Top</SubTitle>"
                + "<AllList list_type=\"Complication\"><Complication id=\"steps\" target_bg=\"bg_02\" target_location=\"top\">"
                + "<PackageName>com.steps</PackageName><DisplayName>Steps</DisplayName></Complication></AllList><SelectedList list_type=\"Complication\">"
                + "<Complication id=\"none\" location=\"top\"><PackageName>none</PackageName><DisplayName>None</DisplayName><Screen>none</Screen></Complication>"
                + "</SelectedList></Item><Item id=\"background\" name=\"background\" title_type=\"title\" setting_type=\"background\"><Title>Background</Title></Item>"
                + "</Settings><Preview selected_bg=\"1\"><Background changeable_bg_complication=\"yes\"><ImageFileName id=\"bg_01\">bg_01.png</ImageFileName>"
                + "<ImageFileName id=\"bg_02\">bg_02.png</ImageFileName></Background></Preview></Application>";
        RecyclerView complications = firstPageGrid(openSettings(face, true, "bg_01.png", "bg_02.png"));
        complications.getChildAt(0).performClick();
        idle();
        watch.sent();
        settings.get().findViewById(R.id.save_btn).performClick();
        idle();
        drawFrame();
        String data = new JSONObject(watch.sent().trim()).getString("data");
        assertTrue(data, data.contains("<Background>bg_02.png</Background>"));
    }

    /**
     * Customize under the hub's preview; a hand picked and Save: the preview's GL renderer captures the face
     * on its next frame (drawn here: Robolectric's GL surface never draws), then the face's result XML is written and goes to
     * the watch, and the screen closes.
     */
    @Test
    public void saveSendsTheResultToTheWatch() throws Exception {
        RecyclerView hands = firstPageGrid(openSettings(true));
        hands.getChildAt(1).performClick();
        idle();
        watch.sent();
        View save = settings.get().findViewById(R.id.save_btn);
        assertTrue(save.isEnabled());
        save.performClick();
        idle();
        drawFrame();
        assertTrue(settings.get().isFinishing());
        JSONObject modify = new JSONObject(watch.sent().trim());
        assertEquals("mgr_watchface_modify_req", modify.getString("msgId"));
        assertTrue(modify.getString("data"), modify.getString("data").matches("(?s).*<Item name=\"hands\">\\s*<Selection id=\"h2\"/>.*"));
        assertEquals(1, modify.getString("data").split("<Item name=\"hands\">").length - 1); // each item once (a watch reads the first)
        String result = new String(Files.readAllBytes(new File(ClockUtils.getGMDeviceFolderFullPath(settings.get()), "com.face.custom_result.xml").toPath()));
        assertTrue(result, result.matches("(?s).*<Item name=\"hands\">\\s*<Selection id=\"h2\"/>.*"));
    }
}
