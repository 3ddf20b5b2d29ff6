package com.samsung.accessory.goproviders.samusictransfer.list.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents;
import com.samsung.accessory.goproviders.samusictransfer.TransferServiceTest;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceManager;
import com.samsung.accessory.goproviders.samusictransfer.ui.list.repository.PlaylistRepository;

import java.lang.reflect.Field;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The track queries of the playlists that the pickers and auto transfer read. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTrackQueryArgsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Field instance = DeviceManager.Holder.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null); // kept for the process; each test has a new application
        PackageInfo music = new PackageInfo();
        music.packageName = "com.sec.android.app.music";
        shadowOf(app.getPackageManager()).installPackage(music);
    }

    @Test
    public void mostPlayedComesFromSamsungMusicLimitedToHundred() {
        PlaylistTrackQueryArgs args = new PlaylistTrackQueryArgs(app, -12);
        assertEquals("content://com.sec.android.app.music.restricted/audio/media/most_played?limit=100", args.uri.toString());
        assertEquals("title != '' AND is_music=1 AND most_played != 0", args.selection);
        assertEquals("_id", MediaContents.getMatchedAudioCol("-12"));
    }

    @Test
    public void userPlaylistRowsAreMembersWithTheirAudioId() {
        PlaylistTrackQueryArgs args = new PlaylistTrackQueryArgs(app, 5);
        assertEquals("content://com.sec.android.app.music.restricted/audio/playlists/5/members", args.uri.toString());
        assertEquals("audio_id", MediaContents.getMatchedAudioCol("5"));
        assertTrue(new PlaylistTrackSupportFormatQueryArgs(app, 5).selection.endsWith("IN (?,?,?,?,?) "));
        assertNull(new PlaylistTrackQueryArgs(app, 0).uri);
    }

    /** Samsung Music's most played list: 150 tracks, as many as the query's limit parameter asks. */
    public static class MostPlayedProvider extends TransferServiceTest.MediaProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String limit = uri.getQueryParameter("limit");
            for (int i = limit == null ? 150 : Integer.parseInt(limit); i > 0; i--) {
                cursor.addRow(new Object[] {1L});
            }
            return cursor;
        }
    }

    @Test
    public void mostPlayedPlaylistCountsAtMostHundredTracks() throws Exception {
        Robolectric.setupContentProvider(MostPlayedProvider.class, "com.sec.android.app.music.restricted");
        PlaylistRepository.PlaylistInfo info = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> PlaylistRepository.Companion.get(app).getMostPlayedInfo(continuation));
        assertEquals(100, info.getCount());
    }

    @Test
    public void searchFindsOnlyTitledMusic() {
        SearchTrackQueryArgs args = new SearchTrackQueryArgs("ab");
        assertEquals("title != '' AND is_music=1 AND ((title LIKE ?) OR (artist LIKE ?))", args.selection);
    }
}
