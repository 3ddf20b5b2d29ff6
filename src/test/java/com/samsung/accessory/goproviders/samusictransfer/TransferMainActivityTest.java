package com.samsung.accessory.goproviders.samusictransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceManager;
import com.samsung.accessory.goproviders.samusictransfer.list.AlbumDetailFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.ListViewFragment;
import com.samsung.accessory.goproviders.samusictransfer.service.AgentUtils;
import com.samsung.accessory.goproviders.samusictransfer.service.ServiceCommand;
import com.samsung.accessory.goproviders.samusictransfer.service.TransferService;
import com.samsung.accessory.goproviders.samusictransfer.ui.TransferMainActivity;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.android.sdk.accessory.FakeWatch;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TransferMainActivityTest {
    private Application app;
    private FakeWatch watch;
    private TransferService service;
    private TransferMainActivity activity;

    @Before
    public void setUp() throws Exception {
        for (Class<?> holder : new Class<?>[]{TransferPreferenceUtils.class, ServiceCommand.class}) {
            for (Field field : holder.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())
                        && (field.getType() == SharedPreferences.class || field.getType() == ServiceCommand.class)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field deviceManager = DeviceManager.Holder.class.getDeclaredField("sInstance");
        deviceManager.setAccessible(true);
        deviceManager.set(null, null); // kept for the process; each test has a new application
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        watch = FakeWatch.attach("Watch", "peer-1");
        TransferServiceTest.await(() -> AgentUtils.getInstance(app) != null);
        service = AgentUtils.getInstance(app);
        TransferServiceTest.MediaProvider.track = File.createTempFile("song", ".mp3");
        Files.write(TransferServiceTest.MediaProvider.track.toPath(), new byte[]{1, 2, 3});
        Robolectric.setupContentProvider(TransferServiceTest.MediaProvider.class, "media");
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(TransferMainActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        AgentUtils.onDisConnected();
        FakeWatch.reset();
    }

    private ListViewFragment<?> shown(int containerId, int rows) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(containerId);
        ListViewFragment<?> list = (ListViewFragment<?>) fragment;
        TransferServiceTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private ListViewFragment<?> shown() {
        return shown(android.R.id.tabcontent, 1);
    }

    private static void click(ListViewFragment<?> fragment, int position) {
        ListView listView = fragment.getListView();
        listView.performItemClick(fragment.getAdapter().getView(position, null, listView), position,
                fragment.getAdapter().getItemId(position));
    }

    /** An album's track is picked on the screen and its send reaches the watch. */
    @Test
    public void pickedTrackIsSentToWatch() throws Exception {
        open(new Intent());
        click(shown(), 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListViewFragment<?> tracks = shown();
        assertTrue(tracks instanceof AlbumDetailFragment);

        click(tracks, 0);
        assertEquals(1, activity.getCount());
        assertTrue(activity.isItemChecked(7));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_send));
        FakeWatch.Link[] link = new FakeWatch.Link[1];
        TransferServiceTest.await(() -> {
            if ((link[0] = watch.link(service)) == null) {
                return false;
            }
            for (FakeWatch.Packet packet; (packet = link[0].read()) != null; ) {
                if (packet.text().contains("musictransfer-manual-start-ind")) {
                    return true;
                }
            }
            return false;
        });
    }

    /** A track that would not fit in the watch's free space is unchecked again. */
    @Test
    public void trackOverFreeSpaceStaysUnchecked() throws Exception {
        TransferPreferenceUtils.setFreeSpace(app, 0);
        open(new Intent());
        click(shown(), 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListViewFragment<?> tracks = shown();
        click(tracks, 0);
        assertFalse(activity.isItemChecked(7));
        assertFalse(tracks.getListView().isItemChecked(0));
    }

    /** What is checked stays checked when the screen is made again, as after a rotation. */
    @Test
    public void checkedTrackSurvivesRecreate() throws Exception {
        ActivityController<TransferMainActivity> controller = Robolectric.buildActivity(TransferMainActivity.class, new Intent()).setup();
        activity = controller.get();
        click(shown(), 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(shown(), 0);
        assertTrue(activity.isItemChecked(7));

        activity = controller.recreate().get();
        assertTrue(activity.isItemChecked(7));
    }

    /** Samsung Music's user playlists, whatever the query: one named "Road". */
    public static class PlaylistProvider extends TransferServiceTest.MediaProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "name"});
            if (uri.getPath().endsWith("/playlists")) {
                cursor.addRow(new Object[] {5L, "Road"});
            }
            return cursor;
        }
    }

    /** The playlists chosen on the screen are saved for auto transfer; recently added comes checked. */
    @Test
    public void chosenPlaylistsAreSavedForAutoTransfer() throws Exception {
        PackageInfo music = new PackageInfo();
        music.packageName = "com.sec.android.app.music";
        shadowOf(app.getPackageManager()).installPackage(music);
        assertTrue(DeviceManager.getInstance(app).hasSamsungMusic(true));
        Robolectric.setupContentProvider(PlaylistProvider.class, "com.sec.android.app.music.restricted");
        open(new Intent().putExtra(TransferMainActivity.EXTRA_AUTO_PLAYLISTS, true));
        // header, favourites, most played, recently played, recently added, header, "Road"
        ListViewFragment<?> playlists = shown(R.id.list_content, 7);
        assertTrue(activity.isItemChecked(-14));

        click(playlists, 6);
        assertTrue(activity.isItemChecked(5));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_save));
        TransferServiceTest.await(() -> TransferPreferenceUtils.getAutoTrasnferPlaylist(app).length == 2);
        assertEquals(5, TransferPreferenceUtils.getAutoTrasnferPlaylist(app)[1]);
    }

    /** The phone's library: one album of two tracks, the second in a format that the watch does not play. */
    public static class AlbumProvider extends TransferServiceTest.MediaProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (long id : Arrays.asList(projection).contains("title") ? new long[] {7, 8} : new long[] {7}) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case "_id": row[i] = id; break;
                        case "title": row[i] = "Song " + id; break;
                        case "_data": row[i] = id == 7 ? "/music/song.mp3" : "/music/song.flac"; break;
                        default: row[i] = 1L; break;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    /** Select all checks every track of the list that the watch can play, and no other; Back shows the albums' title. */
    @Test
    public void selectAllTakesOnlyPlayableTracks() {
        Robolectric.setupContentProvider(AlbumProvider.class, "media");
        open(new Intent());
        click(shown(), 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shown(android.R.id.tabcontent, 2);

        activity.findViewById(R.id.select_all).performClick();
        assertEquals(Collections.singletonList(7L), activity.getCheckedItemIds());
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.music_transfer_title), activity.getSupportActionBar().getTitle());
    }

    /** One album of three 5 MB tracks, the second in a format that the watch does not play. */
    public static class LargeTracksProvider extends TransferServiceTest.MediaProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (long id : Arrays.asList(projection).contains("title") ? new long[] {7, 8, 9} : new long[] {7}) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case "_id": row[i] = id; break;
                        case "title": row[i] = "Song " + id; break;
                        case "_data": row[i] = "/music/song" + id + (id == 8 ? ".flac" : ".mp3"); break;
                        case "_size": row[i] = 5L * 1024 * 1024; break;
                        default: row[i] = 1L; break;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    /** Select all counts an already checked track once and an unplayable one not at all, so the tracks that fit get checked. */
    @Test
    public void selectAllTakesWhatFitsBesideCheckedTrack() {
        Robolectric.setupContentProvider(LargeTracksProvider.class, "media");
        TransferPreferenceUtils.setFreeSpace(app, 12);
        open(new Intent());
        click(shown(), 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListViewFragment<?> tracks = shown(android.R.id.tabcontent, 3);
        click(tracks, 0);

        activity.findViewById(R.id.select_all).performClick();
        assertEquals(Arrays.asList(7L, 9L), activity.getCheckedItemIds());
    }
}
