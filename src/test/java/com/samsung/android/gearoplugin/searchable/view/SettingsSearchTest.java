package com.samsung.android.gearoplugin.searchable.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.hostmanager.searchable.DBInsertIntentService;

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

/** GPO-8: typing in the settings search lists the watch settings that the search index holds. */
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
                    shadowOf(looper).idle();
                }
            }
        }
    }

    /** GPO-8: "batt" finds the Battery menu. */
    @Test
    public void typedQueryListsTheBatteryMenu() {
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
        query.setQuery("batt", false);
        idle();

        View results = search.findViewById(R.id.parent_recycler_view);
        results.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1000, 4000);
        assertTrue(find(results, TextView.class, "Battery") != null);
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
