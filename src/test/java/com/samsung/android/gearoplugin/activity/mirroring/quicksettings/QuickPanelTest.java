package com.samsung.android.gearoplugin.activity.mirroring.quicksettings;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The quick panel editor, opened from the home screen; a tile tapped off the panel and applied makes the watch sync. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class QuickPanelTest {
    private final ConnectedWatch mWatch = new ConnectedWatch();

    @After
    public void tearDown() {
        mWatch.close();
    }

    /** The home screen's quick panel tile opens the editor once the watch's panel icons are on the phone. */
    @Test
    public void homeTileOpensQuickPanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File icons = new File(FileEncryptionUtils.getEncryptionContext(app).getFilesDir(), HostManagerUtils.getAddressPath(app, true)
                + HostManagerUtils.getDeviceType(mWatch.watch.address) + "/settings");
        icons.mkdirs();
        new File(icons, "wifi.png").createNewFile();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("deviceid", mWatch.watch.address);
        Activity home = Robolectric.buildActivity(MainInfoActivity.class, launcher).setup().get();
        ConnectedWatch.idle();
        ShadowActivity shadow = shadowOf(home);
        while (shadow.getNextStartedActivity() != null) { }
        home.findViewById(R.id.customization_quick_panel_layout).performClick();
        assertEquals(QuickPanelFragment.class.getName(), shadow.getNextStartedActivity().getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
    }

    @Test
    public void removedTileIsAppliedAndSynced() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<editQuickSettings>\n<type>2x3</type>\n");
        for (String name : new String[] {"Wi-Fi", "Torch", "Sound", "Battery", "Lock"}) {
            xml.append("<item>\n<name>").append(name).append("</name>\n<quickSettingIcon>q.png</quickSettingIcon>\n"
                    + "<listIcon>l.png</listIcon>\n<added>true</added>\n</item>\n");
        }
        HostManagerInterface.getInstance().pushResultFileToHM(mWatch.watch.address, "quickSetting.xml", xml + "</editQuickSettings>");
        HMSecondFragmentActivity screen = ConnectedWatch.open(QuickPanelFragment.class, null);
        View pager = ConnectedWatch.content(screen).findViewById(R.id.viewPager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 900, 600);
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        mWatch.sent();
        ViewGroup editor = (ViewGroup) ConnectedWatch.content(screen);
        for (int i = 0; i < editor.getChildCount(); i++) { // the editor's own Apply: the tiles' layout repeats its ids
            if (editor.getChildAt(i).getId() == R.id.apply_changes_layout) {
                editor.getChildAt(i).performClick();
            }
        }
        ConnectedWatch.idle();

        assertEquals("fullsync", mWatch.last("host_setting_mirroring_sync_req").optString("type"));
    }
}
