package com.samsung.android.gearoplugin.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.samsung.accessory.goproviders.samusictransfer.ui.TransferMainActivity;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures.HMGestures;
import com.samsung.android.gearoplugin.activity.setting.HMAccountAndBackupFragment;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.service.HostManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The watch settings menu, opened as the home screen's tile opens it, lists the menus and opens their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class SettingsListScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
    }

    @Test
    public void disconnectedWatchShowsItsMenusAndOpensAccountAndBackup() {
        HostManagerUtils.setCurrentDeviceID("00:00:00:00:00:06");
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, SettingsListFragment.class, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(R.id.menu_general).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_about_watch).getVisibility());
        // the rows carry their titles and icons, and the toolbar's title is laid out, not squeezed to nothing
        TextView about = activity.findViewById(R.id.menu_about_watch).findViewById(R.id.settings_item_title);
        assertEquals("About watch", about.getText().toString());
        assertNotNull(activity.findViewById(R.id.menu_about_watch).findViewById(R.id.settings_item_icon).getBackground());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        boolean titleShown = false;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            titleShown |= child instanceof TextView && "Watch settings".equals(((TextView) child).getText().toString()) && child.getWidth() > 0;
        }
        assertTrue(titleShown);
        activity.findViewById(R.id.menu_account_and_backup).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HMAccountAndBackupFragment.class.getName(), next.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
    }

    /** With the watch connected, the list shows the connected watch's menus, and Labs, Add content and Mobile plans open their screens. */
    @Test
    public void connectedWatchShowsAllMenusAndOpensLabsAndAddContent() {
        ConnectedWatch watch = connectedWatch();
        try {
            HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                    Navigator.getSecondLvlIntent(app, SettingsListFragment.class, null)).setup().get();
            ConnectedWatch.idle();

            assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_general).getVisibility());
            activity.findViewById(R.id.menu_labs).performClick();
            assertEquals(HMGestures.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
            activity.findViewById(R.id.menu_add_content_to_your_watch).performClick();
            assertEquals(TransferMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // Mobile plans with no SIM in the phone says so, and no set-up starts
            activity.findViewById(R.id.menu_mobile_plans).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            watch.close();
        }
    }

    /** A watch connected to the host manager, whose IU binder the screens reach. */
    private ConnectedWatch connectedWatch() {
        ConnectedWatch watch = new ConnectedWatch();
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, HostManager.class),
                Robolectric.buildService(HostManager.class, bind).get().onBind(bind));
        HostManagerInterface.getInstance().init(app);
        ConnectedWatch.idle();
        return watch;
    }
}
