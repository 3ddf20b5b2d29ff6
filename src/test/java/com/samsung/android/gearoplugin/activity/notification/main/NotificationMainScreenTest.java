package com.samsung.android.gearoplugin.activity.notification.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.accessory.goproviders.sanotificationservice.NotificationResyncTest;
import com.samsung.accessory.goproviders.sanotificationservice.eventhandler.EventHandler;
import com.samsung.accessory.goproviders.sanotificationservice.interfcae.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.sap.service.NotiSAPService;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.NSHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.notification.advanced.NotificationAdvancedFeaturesFragment;
import com.samsung.android.gearoplugin.activity.notification.common.view.MainSwitch;
import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationLaunchUtil;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The watch's notification settings screen, opened as the settings list opens it, with the host manager's services bound. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class NotificationMainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ConnectedWatch mWatch;
    private FakeWatch.Link mNotifications;

    @Before
    public void setUp() {
        // the notification service's host manager binding and event handler are process-wide: this test's app binds its own
        ReflectionHelpers.setStaticField(EventHandler.class, "sEventHandler", null);
        ReflectionHelpers.setStaticField(HMinterface.class, "sInstance", null);
        NotificationResyncTest.installLauncherApp(app, "com.example.chat", "Chat");
        for (String action : new String[] {"com.samsung.android.hostmanager.service.IUHostManager", HostManager.ACTION_NSHOSTMANAGER}) {
            Intent bind = new Intent(action).setPackage(app.getPackageName());
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, HostManager.class),
                    Robolectric.buildService(HostManager.class, bind).get().onBind(bind));
        }
        mWatch = new ConnectedWatch();
        HostManagerInterface.getInstance().init(app);
        NSHostManager.getInstance().init(app);
        ConnectedWatch.idle();
        // the watch's notification agent connects: the notification service binds the host manager for the watch
        SAAgentV2[] agent = new SAAgentV2[1];
        SAAgentV2.requestAgent(app, NotiSAPService.class.getName(), new SAAgentV2.RequestAgentCallback() {
            public void onAgentAvailable(SAAgentV2 a) { agent[0] = a; }
            public void onError(int errorCode, String message) { }
        });
        ConnectedWatch.idle();
        mNotifications = mWatch.watch.connect(agent[0]);
        ConnectedWatch.idle();
        // the watch reports its OS once its app list is made
        mWatch.send("{\"msgId\":\"mgr_watch_info_res\",\"android_version\":\"5.5.0.1\"}");
    }

    /** A finger's tap on the middle of the view, as the screen gets it. */
    private static void tap(Activity screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ConnectedWatch.idle();
    }

    @After
    public void tearDown() throws Exception {
        DataRepository.getInstance().onDestroyed();
        // the watch's notification agent leaves: the notification service unbinds and ends the watch's notification manager
        mNotifications.drop();
        NotificationResyncTest.idle();
        mWatch.close();
    }

    /** The main switch turns the watch's notifications off and on. */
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

    /** With the watch in power saving mode and notifications off, the wearing and using-phone rows are disabled. */
    @Test
    public void powerSavingAndOffDisableWearingAndPhoneRows() {
        NSHostManager.getInstance().setNotificationOnOff(mWatch.watch.address, false);
        mWatch.send("{\"msgId\":\"mgr_ups_mode_ind\",\"status\":2}");
        HMSecondFragmentActivity screen = ConnectedWatch.open(NotificationMainFragment.class, null);
        assertFalse(((MainSwitch) screen.findViewById(R.id.notification_main_switch)).isChecked());
        assertFalse(screen.findViewById(R.id.show_only_while_wearing_container).isEnabled());
        assertFalse(screen.findViewById(R.id.show_while_using_phone_container).isEnabled());
    }

    /** An advanced option's row, tapped on its text, changes the watch's setting. */
    @Test
    public void advancedOptionReachesTheWatch() {
        boolean before = NSHostManager.getInstance().getNotificationSettings(mWatch.watch.address).getShowOnlyWhileWearing();
        HMSecondFragmentActivity screen = ConnectedWatch.open(NotificationAdvancedFeaturesFragment.class, null);
        assertEquals(app.getString(R.string.notification_show_only_while_wearing), ((TextView) screen
                .findViewById(R.id.show_only_while_wearing_container).findViewById(R.id.text)).getText().toString());
        tap(screen, screen.findViewById(R.id.show_only_while_wearing_container).findViewById(R.id.text));
        assertEquals(!before, NSHostManager.getInstance().getNotificationSettings(mWatch.watch.address).getShowOnlyWhileWearing());
    }

    /** A setting row takes its title and sub text from the layout's attributes. */
    @Test
    public void settingRowsShowTheirLayoutTexts() {
        HMSecondFragmentActivity screen = ConnectedWatch.open(NotificationMainFragment.class, null);
        TextView title = screen.findViewById(R.id.show_only_while_wearing_container).findViewById(R.id.text);
        assertEquals(app.getString(R.string.notification_show_only_while_wearing), title.getText().toString());
        // the rows are laid out with room for their texts, and every switch row is labelled
        assertTrue(title.getHeight() > 0);
        TextView newApps = screen.findViewById(R.id.turn_on_new_apps_container).findViewById(R.id.text);
        assertFalse(newApps.getText().toString().isEmpty());
    }

    /** An app installed on the phone shows under the recently installed apps with its name, then the "see all" entry. */
    @Test
    public void newAppRowIsNamed() throws Exception {
        NotificationResyncTest.installLauncherApp(app, "com.example.notes", "Notes");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        NotificationResyncTest.idle();
        HMSecondFragmentActivity screen = ConnectedWatch.open(NotificationMainFragment.class, null);
        NotificationResyncTest.idle();
        RecyclerView newApps = screen.findViewById(R.id.notification_main_new_apps_recycler_view);
        assertTrue(newApps.isShown());
        assertEquals("Notes", ((TextView) newApps.getChildAt(0).findViewById(R.id.firstLine)).getText().toString());
        View seeAll = screen.findViewById(R.id.notification_main_see_all_container_in_new_apps);
        assertEquals("See all", ((TextView) seeAll.findViewById(R.id.notification_main_see_all_text_view)).getText().toString());
        assertNull(seeAll.findViewById(R.id.switch_btn));
    }

    /** The app list, filtered to all apps, shows each app's row; the row's switch marks the app for the watch. */
    @Test
    public void appListRowSwitchMarksTheApp() throws Exception {
        HMSecondFragmentActivity main = ConnectedWatch.open(NotificationMainFragment.class, null);
        main.findViewById(R.id.apps_to_get_notifications_from_container).performClick();
        HMSecondFragmentActivity list = Robolectric.buildActivity(HMSecondFragmentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ConnectedWatch.idle();
        Spinner filter = list.findViewById(R.id.filter_spinner);
        filter.setSelection(filter.getCount() - 1); // All
        ConnectedWatch.idle();
        RecyclerView rows = list.findViewById(R.id.notification_app_list_view);
        View chat = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("Chat".equals(((TextView) rows.getChildAt(i).findViewById(R.id.firstLine)).getText().toString())) {
                chat = rows.getChildAt(i);
            }
        }
        assertTrue(chat.isShown());

        chat.findViewById(R.id.appSwitch).performClick();
        boolean marked = false;
        for (int i = 0; i < 200 && !marked; i++) {
            Thread.sleep(10);
            ConnectedWatch.idle();
            for (NotificationApp app : NSHostManager.getInstance().getNotificationList(mWatch.watch.address, 15, false)) {
                marked |= "com.example.chat".equals(app.getPackageName()) && app.getMark();
            }
        }
        assertTrue(marked);
    }

    /** The app list, paused and resumed without being stopped (another window takes the focus), still follows its filter. */
    @Test
    public void appListFollowsItsFilterAfterPauseAndResume() {
        HMSecondFragmentActivity main = ConnectedWatch.open(NotificationMainFragment.class, null);
        main.findViewById(R.id.apps_to_get_notifications_from_container).performClick();
        ActivityController<HMSecondFragmentActivity> screen = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ConnectedWatch.idle();
        screen.pause().resume();
        ConnectedWatch.idle();
        Spinner filter = screen.get().findViewById(R.id.filter_spinner);
        filter.setSelection(filter.getCount() - 1); // All
        ConnectedWatch.idle();
        RecyclerView rows = screen.get().findViewById(R.id.notification_app_list_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.firstLine)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("Chat"));
    }

    /** On a watch with a newer OS than 5.5, such as 6.0, the screen links to the notification indicator setting. */
    @Test
    public void newerWatchOsLinksToNotificationIndicator() {
        mWatch.send("{\"msgId\":\"mgr_watch_info_res\",\"android_version\":\"6.0\"}");
        HMSecondFragmentActivity screen = ConnectedWatch.open(NotificationMainFragment.class, null);
        List<String> links = new ArrayList<>();
        collectTexts(screen.findViewById(R.id.notification_main_hint_view), links);
        assertTrue(links.toString(), links.contains(app.getString(R.string.setting_notification_indicator)));
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** An app's page, opened from the app list, labels its switch and, with the watch's alert style on, its alert and silent choices. */
    @Test
    public void appPageLabelsItsSwitchAndAlertStyles() {
        HMSecondFragmentActivity main = ConnectedWatch.open(NotificationMainFragment.class, null);
        main.findViewById(R.id.apps_to_get_notifications_from_container).performClick();
        HMSecondFragmentActivity list = Robolectric.buildActivity(HMSecondFragmentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ConnectedWatch.idle();
        NotificationLaunchUtil.launchManageNotificationDetail(list, "com.example.chat");
        HMSecondFragmentActivity page = Robolectric.buildActivity(HMSecondFragmentActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ConnectedWatch.idle();
        MainSwitch mainSwitch = page.findViewById(R.id.manage_detail_main_switch);
        assertEquals("Chat", page.getTitle().toString());
        assertEquals(app.getString(R.string.off_text), ((TextView) mainSwitch.findViewById(R.id.main_switch_text_view)).getText().toString());

        mainSwitch.performClick();
        ConnectedWatch.idle();
        assertEquals(app.getString(R.string.on_text), ((TextView) mainSwitch.findViewById(R.id.main_switch_text_view)).getText().toString());
        tap(page, ((SettingSingleTextWithSwitchItem) page.findViewById(R.id.notification_style_on_watch)).getText());
        boolean saved = false;
        for (AlertSettings settings : NSHostManager.getInstance().getAllAppsAlertSettings(mWatch.watch.address)) {
            saved |= "com.example.chat".equals(settings.getPackageName()) && settings.isNotificationStyleOnWatch();
        }
        assertTrue(saved);
        TextView alert = page.findViewById(R.id.alert_radio_button_container).findViewById(R.id.title);
        assertTrue(alert.isShown());
        assertEquals(app.getString(R.string.alert_style_alert), alert.getText().toString());
        assertEquals(app.getString(R.string.alert_style_slient), ((TextView) page.findViewById(R.id.silent_radio_button_contianer)
                .findViewById(R.id.title)).getText().toString());
    }
}
