package com.samsung.android.gearoplugin.watchface;

import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.face;
import static com.samsung.android.gearoplugin.watchface.WatchFaceTestWatch.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.searchable.view.SearchResultActivity;
import com.samsung.android.gearoplugin.searchable.view.WatchFaceRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** The home screen's search finds the watch's faces through the watch-face model and its shared helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class WatchFaceSearchTest {
    private WatchFaceTestWatch watch;

    @After
    public void tearDown() {
        watch.disconnect();
    }

    /** The search opened from the home screen, with query typed; the row of the faces' result as it is bound. */
    private RecyclerView.ViewHolder searchFaces(String query) throws Exception {
        RecyclerView faces = search(query);
        RecyclerView.Adapter adapter = faces.getAdapter();
        assertEquals(1, adapter.getItemCount());
        RecyclerView.ViewHolder row = adapter.createViewHolder(faces, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        return row;
    }

    /** The search opened from the home screen, with query typed; the faces' result (a horizontal list). */
    private RecyclerView search(String query) throws Exception {
        MainInfoActivity home = Robolectric.buildActivity(MainInfoActivity.class, watch.launcher()).setup().get();
        idle();
        while (shadowOf(home).getNextStartedActivity() != null) { }
        home.findViewById(R.id.search_button).performClick();
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        ((SearchView) find(search.findViewById(R.id.toolbar), SearchView.class)).setQuery(query, false);
        for (int i = 0; i < 3; i++) { // the search starts half a second after the typing
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            idle();
        }
        return (RecyclerView) find(search.getWindow().getDecorView(), RecyclerView.class);
    }

    /** The first view under root of this type (a RecyclerView: the one of the faces' result). */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root) && (root.getClass() != RecyclerView.class
                || ((RecyclerView) root).getAdapter() instanceof WatchFaceRecyclerAdapter)) {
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

    /** The search lists the watch's faces that the watch-face model gives; a found face tapped is set on the watch. */
    @Test
    public void searchFindsTheWatchsFaceAndSetsIt() throws Exception {
        watch = new WatchFaceTestWatch(face("Sunrise", true), face("Moonlight", false));
        RecyclerView.ViewHolder row = searchFaces("moon");
        watch.sent();
        row.itemView.findViewById(R.id.watch_face_parent).performClick();
        idle();
        assertTrue(watch.sent().matches("(?s).*mgr_clock_set_idle_req.*Moonlight.*"));
    }

    /** The found faces stand side by side in the result's list, a face with no picture on the phone as a placeholder. */
    @Test
    public void foundFacesShownSideBySide() throws Exception {
        watch = new WatchFaceTestWatch(face("Sunrise", true), face("Sunset", false));
        RecyclerView faces = search("sun");
        assertEquals(2, faces.getChildCount());
        assertNotNull(faces.getChildAt(1).findViewById(R.id.watch_image).getBackground());
    }

    /** The found face's picture is read from the watch's folder that the shared watch-face helpers name. */
    @Test
    public void foundFaceShowsItsPictureFromTheWatchsFolder() throws Exception {
        watch = new WatchFaceTestWatch(face("Sunrise", true));
        File folder = new File(WatchfaceUtils.getGMDeviceFolderFullPath(RuntimeEnvironment.getApplication()));
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "Sunrise.png"))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView.ViewHolder row = searchFaces("sunrise");
        ImageView picture = row.itemView.findViewById(R.id.watch_image);
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
    }
}
