package com.samsung.android.gearoplugin.activity.notification.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.NSHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.notification.common.view.MainSwitch;
import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.hostmanager.service.HostManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The watch's notification settings screen, opened as the settings list opens it, with the host manager's services bound. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class NotificationMainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ConnectedWatch mWatch;

    @Before
    public void setUp() {
        for (String action : new String[] {"com.samsung.android.hostmanager.service.IUHostManager", HostManager.ACTION_NSHOSTMANAGER}) {
            Intent bind = new Intent(action).setPackage(app.getPackageName());
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, HostManager.class),
                    Robolectric.buildService(HostManager.class, bind).get().onBind(bind));
        }
        mWatch = new ConnectedWatch();
        HostManagerInterface.getInstance().init(app);
        NSHostManager.getInstance().init(app);
        ConnectedWatch.idle();
        NSHostManager.getInstance().createNotificationManager(mWatch.watch.address, "Gear");
        ConnectedWatch.idle();
    }

    @After
    public void tearDown() {
        DataRepository.getInstance().onDestroyed();
        mWatch.close();
    }

    /** actB-27: the main switch turns the watch's notifications off and on. */
    @Test
    public void mainSwitchTurnsNotificationsOff() {
        HMSecondFragmentActivity screen = ConnectedWatch.open(NotificationMainFragment.class, null);
        MainSwitch mainSwitch = screen.findViewById(R.id.notification_main_switch);
        assertTrue(mainSwitch.isChecked());

        mainSwitch.performClick();
        ConnectedWatch.idle();
        assertFalse(NSHostManager.getInstance().getNotificationSettings(mWatch.watch.address).isOn());
        assertFalse(mainSwitch.isChecked());
        mainSwitch.performClick();
        ConnectedWatch.idle();
        assertTrue(NSHostManager.getInstance().getNotificationSettings(mWatch.watch.address).isOn());
    }

    /** actA-34: a setting row takes its title and sub text from the layout's attributes. */
    @Test
    public void settingRowsShowTheirLayoutTexts() {
        HMSecondFragmentActivity screen = ConnectedWatch.open(NotificationMainFragment.class, null);
        TextView title = screen.findViewById(R.id.show_only_while_wearing_container).findViewById(R.id.text);
        assertEquals(app.getString(R.string.notification_show_only_while_wearing), title.getText().toString());
    }
}
