package com.samsung.android.gearoplugin.activity;

import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.face;
import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.service.HostManager;
import com.sec.android.crop.data.FakeMediaStore;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.linker.WatchfaceControlLinker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** Images shared from another app to the watch's faces. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class ShareToWatchFaceTest {
    private static final String MY_PHOTO = "com.samsung.watch-face-editor-digital-my-photo";
    private static final String MY_STYLE = "com.face.style-t5"; // My Style faces' names end in "t5"
    private final Application app = RuntimeEnvironment.getApplication();
    private WatchFaceTestWatch watch;
    private ActivityController<?> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy(); // its listener of the watch's face changes goes with it
        }
        watch.disconnect();
        FakeMediaStore.reset();
        ConnectionManager.getInstance().setConnectionStatus(false);
        // the settings parser keeps the last face's preview format (singletons of the process)
        SettingsParser.getInstance().getSettingsClockPreviewInfo().clearPreviewVersion();
        WFModelManager.getInstance().prevInfoTizen4.clearPreviewVersion();
    }

    /**
     * A photo shared to "My Photo" (a Tizen 5.5 watch) goes to the crop screen; the cut photo makes the
     * My Photo face the watch's face, and once the watch has changed it the face's customize screen gets it.
     */
    @Test
    public void sharedPhotoBecomesMyPhotoBackground() throws Exception {
        watch = new WatchFaceTestWatch(face("com.face.a", true), face(MY_PHOTO, false));
        Intent share = share();
        // the share starts the app: its screen binds the host manager service, which answers with its binder
        HostManagerInterface.getInstance().disconnect(app);
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, HostManager.class),
                Robolectric.buildService(HostManager.class, bind).get().onBind(bind));
        controller = Robolectric.buildActivity(WfMyPhotoFragmentActivity.class, share).setup();
        idle();
        Activity activity = (Activity) controller.get();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.gearmanager.action.WFCROP", crop.intent.getAction());
        assertEquals(2914, crop.requestCode);
        ArrayList<Uri> outputs = crop.intent.getParcelableArrayListExtra("outputUriList");
        assertEquals(1, outputs.size());

        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("outputUriList", outputs));
        idle();
        assertTrue(watch.sent().contains("mgr_clock_set_idle_req"));
        watch.link.send(104, new JSONObject().put("msgId", "mgr_clock_set_idle_res").put("pkgName", MY_PHOTO).toString());
        idle();

        Intent customize = shadowOf(app).getNextStartedActivity();
        assertEquals(WatchfaceControlLinker.getCutomizeFragment().getName(), customize.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
        assertEquals(MY_PHOTO, customize.getStringExtra("PackageName"));
        assertEquals(outputs.get(0).getLastPathSegment(), customize.getStringArrayListExtra("shareViaImageList").get(0));
        assertTrue(activity.isFinishing());
    }

    /** The crop screen for a photo shared to "My Photo" gets the watch's screen size as its output and frame shape. */
    @Test
    public void sharedPhotoCropTakesTheScreenSize() throws Exception {
        watch = new WatchFaceTestWatch(face(MY_PHOTO, false));
        Intent share = share();
        FileEncryptionUtils.getEncryptionContext(app).getSharedPreferences("wearable_feature_" + watch.watch.address,
                Context.MODE_PRIVATE).edit().putString("screen.width", "396").putString("screen.height", "484").commit();
        controller = Robolectric.buildActivity(WfMyPhotoFragmentActivity.class, share).setup();
        idle();
        Intent crop = shadowOf((Activity) controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(396, crop.getIntExtra("outputX", 0));
        assertEquals(484, crop.getIntExtra("outputY", 0));
        assertEquals(396, crop.getIntExtra("aspectX", 0));
        assertEquals(484, crop.getIntExtra("aspectY", 0));
    }

    /**
     * A photo shared to "My Style" goes to the colour crop screen with the face's colour background item;
     * its result makes the My Style face the watch's face and goes to the face's customize screen.
     */
    @Test
    public void sharedPhotoBecomesMyStyleFace() throws Exception {
        watch = new WatchFaceTestWatch();
        String item = "<item><AppName>Style</AppName><PackageName>" + MY_STYLE + "</PackageName><ClassName>" + MY_STYLE
                + "</ClassName><ImageFileName>s.png</ImageFileName><SettingFileName>s_settings.xml</SettingFileName>"
                + "<ClockType>pre-watchface</ClockType><IsShown>false</IsShown></item>";
        String settings = "<Application type=\"clock\"><PackageName>" + MY_STYLE + "</PackageName><DisplayName>Style</DisplayName>"
                + "<ClockType>pre-watchface</ClockType><Settings><Item id=\"bg\" name=\"bg\" title_type=\"title\""
                + " setting_type=\"layer_colorpickingbackground\"><Title>Background</Title><ColorPickingBackgroundSelections id=\"bg\">"
                + "<ColorPickingBackgroundColor color_name=\"red\"/></ColorPickingBackgroundSelections></Item></Settings>"
                + "<Preview version=\"2.0\"/></Application>";
        watch.link.send(104, new JSONObject().put("msgId", "mgr_clocks_list_req").put("clocklist", "<Clock>" + item + "</Clock>")
                .put("setting_name", new JSONArray().put("s_settings.xml")).put("setting_data", new JSONArray().put(settings)).toString());
        idle();
        watch.sent();
        Intent share = share();

        controller = Robolectric.buildActivity(WfMyStyleShareViaActivity.class, share).setup();
        idle();
        Activity activity = (Activity) controller.get();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.gearmanager.action.WFCOLORCENTRICCROP", crop.intent.getAction());
        assertEquals(2918, crop.requestCode);
        assertTrue(crop.intent.getStringExtra("selections").contains("layer_colorpickingbackground"));

        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("pattern", "p1"));
        idle();
        assertTrue(watch.sent().contains("mgr_clock_set_idle_req"));
        watch.link.send(104, new JSONObject().put("msgId", "mgr_clock_set_idle_res").put("pkgName", MY_STYLE).toString());
        idle();

        Intent customize = shadowOf(app).getNextStartedActivity();
        assertEquals(MY_STYLE, customize.getStringExtra("PackageName"));
        assertEquals("p1", customize.getBundleExtra("shareViaMyStyleData").getString("pattern"));
    }

    /** A Tizen 5.5 watch that takes 5 images; the gallery's share of its photo (startActivity puts the stream into the clip data). */
    private Intent share() throws Exception {
        WatchfaceUtils.isNewWatchfaceSupport = true;
        ConnectionManager.getInstance().setConnectionStatus(true);
        FileEncryptionUtils.getEncryptionContext(app).getSharedPreferences("wearable_feature_" + watch.watch.address,
                Context.MODE_PRIVATE).edit().putString("support.moreimages.num", "5").putString("screen.width", "360")
                .putString("screen.height", "360").commit();
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, FakeMediaStore.add(7, 40));
        share.migrateExtraStreamToClipData(app);
        return share;
    }
}
