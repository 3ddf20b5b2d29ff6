package com.samsung.android.gearoplugin.searchable.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectedWatch;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.notification.main.NotificationMainFragment;
import com.samsung.android.gearoplugin.activity.setting.HMSyncPhoneSettingFragment;
import com.samsung.android.gearoplugin.watchface.presentation.activity.WatchFaceMainActivity;
import com.samsung.android.hostmanager.searchable.DBInsertIntentService;
import com.samsung.android.hostmanager.service.HostManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** Typing in the settings search lists the watch settings that the search index holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class SettingsSearchTest {
    @Before
    @After
    public void forgetTheIndex() throws Exception {
        reset(com.samsung.android.hostmanager.searchable.db.SearchDatabaseHelper.class, "sSingleton");
        reset(com.samsung.android.gearoplugin.searchable.db.SearchProviderOperationHelper.class, "instance");
    }

    private static void reset(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void idle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) { // loopers of earlier tests may have quit
                    try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
                }
            }
        }
    }

    /** The settings search as the settings screen opens it, with the index built, showing what this query finds. */
    private static View search(String text) {
        Application app = RuntimeEnvironment.getApplication();
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.startSearchActivity(settings);
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        idle();
        // the first look into the search database starts the service that fills the index
        for (Intent started = shadowOf(app).getNextStartedService(); started != null;
                started = shadowOf(app).getNextStartedService()) {
            if (started.getComponent() != null
                    && DBInsertIntentService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(DBInsertIntentService.class, started).create().startCommand(0, 1);
            }
        }
        idle();

        SearchView query = (SearchView) find(search.findViewById(R.id.toolbar), SearchView.class, null);
        query.setQuery(text, false);
        idle();

        View results = search.findViewById(R.id.parent_recycler_view);
        results.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1000, 4000);
        shadowOf(app).clearNextStartedActivities();
        return results;
    }

    /** "batt" finds the Battery menu, under the settings section's header. */
    @Test
    public void typedQueryListsTheBatteryMenu() {
        View results = search("batt");
        assertTrue(find(results, TextView.class, "Battery") != null);
        assertTrue(find(results, TextView.class, "Settings") != null);
    }

    /** The settings list's Notifications and the home screen's Watch faces are found, and a tap opens each screen. */
    @Test
    public void foundMenusOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, HostManager.class),
                Robolectric.buildService(HostManager.class, bind).get().onBind(bind));
        ConnectedWatch watch = new ConnectedWatch();
        HostManagerInterface.getInstance().init(app);
        idle();
        try {
            tap(find(search("notif"), TextView.class, "Notifications"));
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(HMSecondFragmentActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(NotificationMainFragment.class.getName(), opened.getStringExtra("class"));

            tap(find(search("watch fa"), TextView.class, "Watch faces"));
            opened = shadowOf(app).getNextStartedActivity();
            assertEquals(WatchFaceMainActivity.class.getName(), opened.getComponent().getClassName());

            tap(find(search("sync"), TextView.class, "Sync phone settings"));
            opened = shadowOf(app).getNextStartedActivity();
            assertEquals(HMSyncPhoneSettingFragment.class.getName(), opened.getStringExtra("class"));
        } finally {
            watch.close();
        }
    }

    /** Taps the row that shows this view. */
    private static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The first view under root of this type (with this text, for a text view). */
    private static View find(View root, Class<?> type, String text) {
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
