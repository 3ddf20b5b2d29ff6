package com.samsung.android.gearoplugin.watchface.presenter;

import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingSelectShortcutApp;
import com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch;
import com.samsung.android.gearoplugin.watchface.presentation.activity.WatchFaceMainActivity;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeClockBigIcon;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeClockSmallIconTextFragment;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCropImage;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizePagerAdapter;
import com.samsung.android.gearoplugin.watchface.view.shuffleclock.WfShuffleListFragment;
import com.sec.android.crop.data.FakeMediaStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;


/** Customizing the watch's current face from the watch-face hub's preview. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class WatchFaceCustomizeTest {
    private static final String FACE = "com.face.custom";
    public static final String SETTINGS = "<Application type=\"clock\"><PackageName>" + FACE + "</PackageName>"
            + "<DisplayName>Custom</DisplayName><ClockType>pre-watchface</ClockType><Settings>"
            + "<Item id=\"hands\" name=\"hands\" title_type=\"title\" setting_type=\"layer_bigicon\"><Title>Hands</Title>"
            + "<Selection id=\"h1\" default=\"true\"><DisplayName>Classic</DisplayName></Selection>"
            + "<Selection id=\"h2\"><DisplayName>Sport</DisplayName></Selection></Item>"
            + "<Item id=\"people\" name=\"people\" title_type=\"title\" setting_type=\"layer_smallicon_text\"><Title>People</Title>"
            + "<Selection id=\"contact_1\" default=\"true\"><DisplayName>Contact</DisplayName>"
            + "<DisplayContent type=\"editable\">contact</DisplayContent></Selection></Item>"
            + "</Settings><Preview version=\"2.0\"/></Application>";

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    private WatchFaceTestWatch watch;
    private ActivityController<HMSecondFragmentActivity> customize;

    @After
    public void tearDown() {
        if (customize != null) {
            customize.pause().stop().destroy(); // the screen's controls are kept between screens
        }
        watch.disconnect();
        // the settings parser keeps the last face's preview format (singletons of the process)
        SettingsParser.getInstance().getSettingsClockPreviewInfo().clearPreviewVersion();
        WFModelManager.getInstance().prevInfoTizen4.clearPreviewVersion();
    }

    /** A watch whose face list holds one face, shown, with its settings XML (and its preview image) and resources. */
    public static WatchFaceTestWatch connectWatch() throws Exception {
        return connectWatch(SETTINGS);
    }

    /** The same with the face's settings XML (and the pictures that its resources hold) given. */
    public static WatchFaceTestWatch connectWatch(String settings, String... pictures) throws Exception {
        WatchFaceTestWatch watch = new WatchFaceTestWatch();
        String item = "<item><AppName>Custom</AppName><PackageName>" + FACE + "</PackageName><ClassName>" + FACE
                + "</ClassName><ImageFileName>" + FACE + ".png</ImageFileName><SettingFileName>" + FACE
                + "_settings.xml</SettingFileName><ClockType>pre-watchface</ClockType><IsShown>true</IsShown></item>";
        watch.link.send(104, new JSONObject().put("msgId", "mgr_clocks_list_req").put("clocklist", "<Clock>" + item + "</Clock>")
                .put("setting_name", new JSONArray().put(FACE + "_settings.xml")).put("setting_data", new JSONArray().put(settings))
                .put("image_name", new JSONArray().put(FACE + ".png"))
                .put("image_data", new JSONArray().put(PNG)).toString());
        idle();
        ClockUtils.resetClockDataList();
        watch.sendsResources("01", pictures); // one resource transfer
        watch.sent();
        return watch;
    }

    /** Opens the hub as the home screen's tile does and taps Customize under the current face's preview. */
    private ActivityController<HMSecondFragmentActivity> openCustomize() throws Exception {
        return openCustomize(SETTINGS);
    }

    private ActivityController<HMSecondFragmentActivity> openCustomize(String settings) throws Exception {
        watch = connectWatch(settings);
        WatchFaceMainActivity hub = watch.openHub();
        hub.findViewById(R.id.clockEditTextView).performClick();
        Intent customize = shadowOf(hub).getNextStartedActivity();
        assertEquals(N_WfCustomizeFragment.class.getName(), customize.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
        this.customize = Robolectric.buildActivity(HMSecondFragmentActivity.class, customize).setup();
        idle();
        watch.sent();
        return this.customize;
    }

    /** Picks the chosen icon (index) of the customize screen's first page, as a tap does. */
    private static void pick(HMSecondFragmentActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.pager);
        RecyclerView icons = ((WfCustomizePagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.gridview);
        icons.measure(0, 0);
        icons.layout(0, 0, 1000, 1000);
        icons.getChildAt(index).performClick();
        idle();
    }

    /** Customize on the hub's preview opens the current face's customize screen with the items of its settings XML. */
    @Test
    public void customizeShowsTheFacesItems() throws Exception {
        HMSecondFragmentActivity activity = openCustomize().get();
        assertEquals("Custom", activity.getSupportActionBar().getTitle().toString()); // the face's name, from its AppName
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // the pages of choices and the face's preview are laid out, not squeezed to nothing
        assertTrue(pager.getHeight() > 0);
        assertTrue(activity.findViewById(R.id.thirdparty_clock).getHeight() > 1);
        assertTrue(((WfCustomizePagerAdapter) pager.getAdapter()).getItem(0) instanceof WfCustomizeClockBigIcon);
        assertTrue(((WfCustomizePagerAdapter) pager.getAdapter()).getItem(1) instanceof WfCustomizeClockSmallIconTextFragment);
    }

    /** A tab whose title holds a number of a thousand or more shows that number. */
    @Test
    public void tabTitleTakesANumberOfThousands() throws Exception {
        HMSecondFragmentActivity activity = openCustomize(SETTINGS.replace("<Title>Hands</Title>", "<Title number=\"1500\">%d steps</Title>")).get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("1500 steps", ((TextView) tabs.getTabAt(0).view.findViewById(R.id.main_text)).getText().toString());
    }

    /** Each choice goes to the watch, which draws the face with it; its screenshot is the preview. */
    @Test
    public void choiceIsDrawnByTheWatch() throws Exception {
        HMSecondFragmentActivity activity = openCustomize().get();
        pick(activity, 1);
        JSONObject request = new JSONObject(watch.sent().trim()).getJSONObject("data");
        assertEquals("mgr_watchface_screenshot_req", request.getString("msgId"));
        assertTrue(request.getJSONArray("data").getString(2).contains("<Selection id=\"h2\"/>"));
        // the watch's screenshot: 2x2 red, not the face's own 1x1 preview
        watch.link.send(104, new JSONObject().put("msgId", "mgr_watchface_screenshot_res").put("PackageName", FACE)
                .put("imagedata", "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR42mP4z8AARAwQCgAf7gP9Y167WwAAAABJRU5ErkJggg==").toString());
        idle();
        ImageView shown = activity.findViewById(R.id.thirdparty_clock);
        assertTrue(shown.getDrawable() instanceof BitmapDrawable);
        assertEquals(2, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        assertEquals(Color.RED, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(1, 1));
    }

    /** A contacts app's provider with one contact (the phone's Contacts, another app). */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
            cursor.addRow(new Object[] {"42"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The contact complication's edit button picks a contact, whose id goes to the watch on Save. */
    @Test
    public void contactPickedForTheComplication() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        HMSecondFragmentActivity activity = openCustomize().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        idle();
        RecyclerView people = ((WfCustomizePagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.gridview);
        people.measure(0, 0);
        people.layout(0, 0, 1000, 1000);
        people.getChildAt(0).findViewById(R.id.complication_edit_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "42")));
        idle();
        String data = saveAndClose();
        assertTrue(data, data.matches("(?s).*<Item name=\"people\">.*contactId.*42.*"));
    }

    /** Opens the customize screen of a face with a shortcut complication (its preview tag given) and taps the shortcut's cell. */
    private ShadowActivity.IntentForResult tapShortcut(String preview) throws Exception {
        String complication = "<PackageName>com.samsung.shortcut</PackageName><DisplayName>Shortcut</DisplayName>";
        HMSecondFragmentActivity activity = openCustomize("<Application type=\"clock\"><PackageName>" + FACE + "</PackageName>"
                + "<DisplayName>Custom</DisplayName><ClockType>pre-watchface</ClockType><Settings>"
                + "<Item id=\"comp\" name=\"comp\" title_type=\"subtitle\" setting_type=\"listbox\" show_type=\"grid\"><Title>Top</Title><SubTitle>Top</SubTitle>"
                + "<AllList list_type=\"Complication\"><Complication id=\"shortcut\" target_location=\"top\">" + complication
                + "</Complication></AllList><SelectedList list_type=\"Complication\"><Complication id=\"shortcut\" location=\"top\">"
                + complication + "<Screen>none</Screen></Complication></SelectedList></Item></Settings>" + preview + "</Application>").get();
        ViewPager pager = activity.findViewById(R.id.pager);
        RecyclerView apps = ((WfCustomizePagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.gridview);
        apps.measure(0, 0);
        apps.layout(0, 0, 1000, 1000);
        apps.getChildAt(0).performClick();
        idle();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingSelectShortcutApp.class.getName(), chooser.intent.getStringExtra("class"));
        assertEquals("top", chooser.intent.getStringExtra("location"));
        return chooser;
    }

    /** Save on the customize screen, which then goes: the face's result XML that the watch gets. */
    private String saveAndClose() throws Exception {
        watch.sent();
        customize.get().findViewById(R.id.save_btn).performClick();
        customize.pause().stop().destroy();
        customize = null;
        idle();
        return new JSONObject(watch.sent().trim()).getString("data");
    }

    /** The shortcut complication asks which app it opens; the chosen app goes to the watch on Save. */
    @Test
    public void shortcutAppChosen() throws Exception {
        ShadowActivity.IntentForResult chooser = tapShortcut("");
        HMSecondFragmentActivity activity = customize.get();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("chosenApp", "Timer")
                .putExtra("className", "com.timer.Main").putExtra("location", "top"));
        idle();
        String data = saveAndClose();
        assertTrue(data, data.contains("com.timer.Main"));
    }

    /** A face with a versioned preview keeps its items' complications, so its shortcut cell asks for the app too. */
    @Test
    public void versionedShortcutAsksForTheApp() throws Exception {
        tapShortcut("<Preview version=\"2.0\"/>");
    }

    /** A face whose top complication (none now) may be Steps, which brings the background bg_02 (target_bg) instead of bg_01. */
    private static final String STEPS = "<Application type=\"clock\"><PackageName>" + FACE + "</PackageName>"
            + "<DisplayName>Custom</DisplayName><ClockType>pre-watchface</ClockType><Settings>"
            + "<Item id=\"comp\" name=\"comp\" title_type=\"subtitle\" setting_type=\"listbox\" show_type=\"grid\"><Title>Top</Title><SubTitle>Top</SubTitle>"
            + "<AllList list_type=\"Complication\"><Complication id=\"steps\" target_bg=\"bg_02\" target_location=\"top\">"
            + "<PackageName>com.steps</PackageName><DisplayName>Steps</DisplayName></Complication></AllList>"
            + "<SelectedList list_type=\"Complication\"><Complication id=\"none\" location=\"top\"><PackageName>none</PackageName>"
            + "<DisplayName>None</DisplayName><Screen>none</Screen></Complication></SelectedList></Item>"
            + "<Item id=\"background\" name=\"background\" title_type=\"title\" setting_type=\"background\"><Title>Background</Title></Item>"
            + "</Settings><Preview selected_bg=\"1\"><Background changeable_bg_complication=\"yes\"><ImageFileName id=\"bg_01\">bg_01.png</ImageFileName>"
            + "<ImageFileName id=\"bg_02\">bg_02.png</ImageFileName></Background></Preview></Application>";

    /** The customize screen opened again, after an earlier one has gone: the complication picked on it goes to the watch on Save. */
    @Test
    public void complicationPickedOnTheNextScreen() throws Exception {
        openCustomize(STEPS).pause().stop().destroy();
        WatchFaceMainActivity hub = watch.openHub();
        hub.findViewById(R.id.clockEditTextView).performClick();
        customize = Robolectric.buildActivity(HMSecondFragmentActivity.class, shadowOf(hub).getNextStartedActivity()).setup();
        idle();
        pick(customize.get(), 0);
        String data = saveAndClose();
        assertTrue(data, data.contains("<DisplayInformation id=\"steps\" location=\"top\">"));
    }

    /** A complication that brings its own background (target_bg) picked: that background goes to the watch on Save. */
    @Test
    public void complicationChangesTheBackground() throws Exception {
        HMSecondFragmentActivity activity = openCustomize(STEPS).get();
        pick(activity, 0);
        String data = saveAndClose();
        assertTrue(data, data.contains("<Background>bg_02.png</Background>"));
    }

    /** A choice made on the customize screen goes to the watch, in the face's result XML, on Save. */
    @Test
    public void saveSendsTheResultToTheWatch() throws Exception {
        HMSecondFragmentActivity activity = openCustomize().get();
        pick(activity, 1);
        watch.sent();
        activity.findViewById(R.id.save_btn).performClick();
        assertTrue(activity.isFinishing());
        customize.pause().stop().destroy(); // the finished screen goes
        customize = null;
        idle();
        JSONObject modify = new JSONObject(watch.sent().trim());
        assertEquals("mgr_watchface_modify_req", modify.getString("msgId"));
        assertTrue(modify.getString("data"), modify.getString("data").matches("(?s).*<Item name=\"hands\">\\s*<Selection id=\"h2\"/>.*"));
    }

    /** A shuffle face's radio page shows its choices; "favorites" opens the list of the faces it rotates through. */
    @Test
    public void shuffleChoicesOpenTheFaceList() throws Exception {
        HMSecondFragmentActivity activity = openCustomize("<Application type=\"clock\"><PackageName>" + FACE + "</PackageName>"
                + "<DisplayName>Custom</DisplayName><ClockType>pre-watchface</ClockType><Settings>"
                + "<Item id=\"shuffle\" name=\"shuffle\" title_type=\"title\" setting_type=\"layer_radio_button\"><Title>Shuffle</Title>"
                + "<Selection id=\"all\" default=\"true\"><DisplayName>All faces</DisplayName></Selection>"
                + "<Selection id=\"favorites\"><DisplayName>Favourites</DisplayName></Selection></Item>"
                + "</Settings><Preview version=\"2.0\"/></Application>").get();
        ViewPager pager = activity.findViewById(R.id.pager);
        RadioGroup choices = (RadioGroup) ((ViewGroup) ((WfCustomizePagerAdapter) pager.getAdapter()).getItem(0).getView()
                .findViewById(R.id.clock_scrollview_linearlayout_compli)).getChildAt(0);
        assertEquals(2, choices.getChildCount());
        assertEquals("All faces", ((RadioButton) choices.getChildAt(0)).getText().toString());
        assertTrue(((RadioButton) choices.getChildAt(0)).isChecked());
        choices.getChildAt(1).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(WfShuffleListFragment.class.getName(), list.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
        assertEquals("shuffle", list.getStringExtra("itemId"));
        HMSecondFragmentActivity faces = Robolectric.buildActivity(HMSecondFragmentActivity.class, list).setup().get();
        idle();
        assertEquals(1, ((RecyclerView) faces.findViewById(R.id.shown_clock_gridview)).getAdapter().getItemCount()); // the watch's face
    }

    /** A My Photo background offers the camera and the gallery; a photo picked and cut is shown, and saved for the watch. */
    @Test
    public void photoBackgroundTakesGalleryPictures() throws Exception {
        HMSecondFragmentActivity activity = openCustomize("<Application type=\"clock\"><PackageName>" + FACE + "</PackageName>"
                + "<DisplayName>Custom</DisplayName><ClockType>pre-watchface</ClockType><Settings>"
                + "<Item id=\"background\" name=\"background\" title_type=\"title\" setting_type=\"layer_background\" gallery_menu=\"yes\">"
                + "<Title>Background</Title><Selection id=\"bg_01\" default=\"true\"/>"
                + "<GalleryInfos group=\"photo\" type=\"photo\"><GalleryInfo format=\"local\">Gallery/photo/</GalleryInfo>"
                + "<GalleryInfo format=\"gear\">GalleryBackgrounds/</GalleryInfo></GalleryInfos></Item>"
                + "</Settings><Preview version=\"2.0\"/></Application>").get();
        ViewPager pager = activity.findViewById(R.id.pager);
        RecyclerView pictures = ((WfCustomizePagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.gridview);
        pictures.measure(0, 0);
        pictures.layout(0, 0, 1000, 1000);
        assertEquals("Camera", ((TextView) pictures.getChildAt(0).findViewById(R.id.myphoto_grid_item_textview)).getText().toString());
        assertEquals("Gallery", ((TextView) pictures.getChildAt(1).findViewById(R.id.myphoto_grid_item_textview)).getText().toString());
        pictures.getChildAt(1).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(FakeMediaStore.add(7, 200)));
        idle();
        // the crop screen cuts the photo
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        WfCropImage cut = Robolectric.buildActivity(WfCropImage.class, new Intent(crop.intent)).setup().get();
        for (int i = 0; i < 200 && !cut.isFinishing(); i++) {
            idle();
            Thread.sleep(20);
            cut.findViewById(R.id.save_btn).performClick(); // once the photo is loaded
        }
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        idle();
        pictures.measure(0, 0);
        pictures.layout(0, 0, 1000, 1000);
        assertEquals(3, pictures.getChildCount());
        assertEquals(View.VISIBLE, pictures.getChildAt(2).findViewById(R.id.myphoto_galleryimage_layout).getVisibility());
        String data = saveAndClose();
        assertTrue(data, data.matches("(?s).*<Item name=\"background\">.*<BackgroundImageSelection id=\"extended_wallpaper_\\d+\" type=\"gallery\">.*"));
    }
}
