package com.samsung.accessory.goproviders.samusictransfer.list.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
}
