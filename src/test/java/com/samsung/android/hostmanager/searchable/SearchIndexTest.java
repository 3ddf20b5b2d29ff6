package com.samsung.android.hostmanager.searchable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.searchable.db.Contract;
import com.samsung.android.hostmanager.searchable.db.SearchDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchIndexTest {
    @Before
    public void forgetAnEarlierTestsIndex() throws Exception {
        java.lang.reflect.Field helper = SearchDatabaseHelper.class.getDeclaredField("sSingleton");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    private static int count(Application app, String selection, String... args) {
        try (Cursor c = app.getContentResolver().query(Contract.IndexEntry.CONTENT_URI,
                new String[] {"title", "fragment"}, selection, args, null)) {
            return c.getCount();
        }
    }

    /** The first search query builds the settings-search index. */
    @Test
    public void theFirstQueryBuildsTheIndexFromTheSearchXml() {
        Application app = RuntimeEnvironment.getApplication();
        HMApplication.init(app);
        assertEquals(0, count(app, null));

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DBInsertIntentService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(DBInsertIntentService.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) { // loopers of earlier tests may have quit
                    try { shadowOf(looper).idle(); } catch (IllegalStateException shutDown) { if (shutDown.getMessage() != null) throw shutDown; } // a looper may shut down meanwhile
                }
            }
        }
        assertEquals(10, count(app, null));
        assertEquals(1, count(app, "prefs_index MATCH ?", "battery"));
    }
}
