package com.samsung.android.gearoplugin.searchable.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.searchable.db.SearchProviderOperationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** The settings search, opened from a settings screen's search menu as Navigator opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class SearchResultActivityTest {
    private ActivityController<SearchResultActivity> screen;
    private SearchResultActivity search;
    private SearchView query;

    @Before
    public void setUp() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.startSearchActivity(settings);
        screen = Robolectric.buildActivity(SearchResultActivity.class, shadowOf(settings).getNextStartedActivityForResult().intent)
                .setup();
        search = screen.get();
        query = (SearchView) find(search.findViewById(R.id.toolbar), SearchView.class);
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

    /** The first view under root of this type. */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A submitted query is kept in the search history. */
    @Test
    public void submittedQueryIsKept() {
        query.setQuery("battery", true);
        idle();

        android.database.Cursor saved = SearchProviderOperationHelper.getInstance().getSavedQueryResultCursor();
        assertTrue(saved.moveToFirst());
        assertEquals("battery", saved.getString(saved.getColumnIndexOrThrow("query")));
        saved.close();
    }

    /** A tag chosen among all tags is listed first among the search screen's tags. */
    @Test
    public void chosenTagIsListedAgain() {
        RecyclerView tags = search.findViewById(R.id.suggestion_searches_recycler_view);
        tags.findViewById(R.id.app_goto_layout).performClick(); // All tags
        Activity allTags = Robolectric.buildActivity(HMSecondFragmentActivity.class, shadowOf(search).getNextStartedActivity())
                .setup().get();
        idle();
        RecyclerView all = allTags.findViewById(R.id.suggestionRecyclerView);
        for (int i = 0; i < all.getChildCount(); i++) {
            if ("#Battery".contentEquals(((TextView) all.getChildAt(i).findViewById(R.id.suggestion_name)).getText())) {
                all.getChildAt(i).findViewById(R.id.suggestion_item_layout).performClick();
            }
        }
        idle();
        assertTrue(allTags.isFinishing());
        assertEquals("#Battery", query.getQuery().toString());

        query.setQuery("", false); // back to the search screen's tags
        idle();
        assertEquals("#Battery", ((TextView) tags.getChildAt(0).findViewById(R.id.history_name)).getText().toString());
    }

    /** A typed query's search still waiting on the search thread when the screen closes is dropped, and the thread ends. */
    @Test
    public void closingTheScreenDropsAWaitingSearch() throws InterruptedException {
        Looper searchThread = null; // this screen's search thread: the newest of that name
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("SearchResultHandlerThread".equals(looper.getThread().getName())
                    && (searchThread == null || looper.getThread().getId() > searchThread.getThread().getId())) {
                searchThread = looper;
            }
        }
        shadowOf(searchThread).pause();
        query.setQuery("battery", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the typed query's search is queued

        screen.pause().stop().destroy();
        if (searchThread.getThread().isAlive()) {
            shadowOf(searchThread).idle(); // a search left queued runs here
        }
        searchThread.getThread().join(2000);
        assertFalse(searchThread.getThread().isAlive());
    }
}
