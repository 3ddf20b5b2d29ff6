/*
 * Gathers the column names, sort orders and content URIs used to read tracks, artists, albums,
 * folders and playlists. Several playlist URIs switch from MediaStore to the native music player's
 * restricted provider when DeviceManager reports support for user or default playlists. It also
 * resolves and caches the id of the favourites playlist. getFavoriteListId reads a volatile cache
 * and, under a lock, looks the id up by a name chosen from the music player's version code. Small
 * helpers add or test query parameters (limit, notifyChange, delete_before_insert) on URIs.
 */
package com.samsung.accessory.goproviders.samusictransfer.basics.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.AppConstantsKt;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceManager;
import com.samsung.accessory.goproviders.samusictransfer.utils.PermissionCheckUtil;

public class MediaContents {
    public static final String DELETE = "delete";
    private static final String DISABLE = "disable";
    private static final String FAVORITE_LIST_NAME = "FavoriteList#328795!432@1341";
    /**
     * Appended after a sort column so the ordering uses locale-aware collation.
     */
    public static final String LEXICOGRAPHICAL_ORDER = " COLLATE LOCALIZED ";
    public static final String MEDIA_PROVIDER_CONTENT_AUTHORITY_SLASH = "content://media/external/";
    /**
     * Built once at class initialisation from GEAR_MODEL_NAME, so the authority differs per gear
     * model.
     */
    public static final String MUSIC_AUTHORITY = ("com.samsung.android." + AppConstantsKt.GEAR_MODEL_NAME + ".musictransfer.transfer.provider");
    public static final String MUSIC_TRANSFER_PROVIDER_CONTGENT_AUTHORITY_SLASH = ("content://" + MUSIC_AUTHORITY + "/");
    private static final String MUSIC_RESTRICT_AUTHORITY_SLASH = "content://com.sec.android.app.music.restricted/";
    private static final String NATIVE_MUSIC_PLAYER_PACKAGE_NAME = "com.sec.android.app.music";
    public static final String PARAM_DELETE_BEFORE_INSERT = "delete_before_insert";
    public static final String PARAM_LIMIT = "limit";
    private static final String PARAM_NOTIFY_CHANGE = "notifyChange";
    public static final int PLAYED_LIST_LIMIT = 100;
    private static final String QUICK_LIST = "Quick list";
    public static final String REORDER_NAME = "Reorder playlist";
    public static final int SQLITE_MAX_VARIABLE_NUMBER = 990;
    private static final String TAG = "MediaContents";
    /**
     * Cached favourites playlist id, where any negative value means not yet resolved. It is
     * volatile so the unlocked first check in getFavoriteListId sees a value written under the
     * lock.
     */
    private static volatile long sFavoriteListId = -1;
    /**
     * Lock guarding the lookup that fills sFavoriteListId.
     */
    private static final Object sFavoriteListToken = new Object();

    /**
     * Only the presence of the parameter is tested, not its value.
     */
    public static boolean hasLimitParam(Uri uri) {
        return uri.getQueryParameter(PARAM_LIMIT) != null;
    }

    /**
     * Appends rather than replaces, so a URI that already has a limit ends up with two;
     * getQueryParameter then returns the first one.
     */
    public static Uri getLimitAppendedUri(Uri uri, String limit) {
        return uri.buildUpon().appendQueryParameter(PARAM_LIMIT, limit).build();
    }

    public interface Query {
        public static final String DEFAULT_SELECTION = "title != '' AND is_music=1";
        /** DEFAULT_SELECTION takes no arguments. */
        public static final String[] DEFAULT_SELECTION_ARGS = null;
    }

    /**
     * Adds column names the native player exposes on top of the MediaStore audio columns.
     */
    public interface AudioColumns extends MediaStore.Audio.AudioColumns {
        public static final String MOST_PLAYED = "most_played";
        public static final String RECENTLY_ADDED_REMOVE_FLAG = "recently_added_remove_flag";
        public static final String RECENTLY_PLAYED = "recently_played";
    }

    public interface TrackColumns extends AudioColumns {
    }

    public interface ArtistColumns extends MediaStore.Audio.ArtistColumns {
        public static final String ALBUM_ID = "album_id";
    }

    public interface AlbumColumns extends MediaStore.Audio.AlbumColumns {
    }

    public interface PlaylistsColumns extends MediaStore.Audio.PlaylistsColumns {
    }

    public interface FolderColumns {
        public static final String ALBUM_ID = "album_id";
        public static final String BUCKET_DISPLAY_NAME = "bucket_display_name";
        public static final String BUCKET_ID = "bucket_id";
        public static final String DATA = "_data";
    }

    public interface AlbumArtColumns {
        public static final String ALBUM_ID = "album_id";
    }

    public static class FileFormat {
        /**
         * SQL expression for the lower-cased file extension. replace(_data,'.','') gives the set
         * of all non-dot characters, and rtrim strips them from the end, leaving the path up to
         * its last dot. Replacing that prefix leaves the extension. Example: "/m/a.Song.MP3" trims
         * to "/m/a.Song.", leaving "MP3", which becomes "mp3".
         */
        public static final String EXTENSION = " lower(replace(_data, rtrim(_data, replace(_data, '.', '' ) ), '')) ";
        /**
         * The five placeholders pair with the five entries of SUPPORT_SELECTION_ARGS, which must
         * be passed as the selection arguments.
         */
        public static final String EXTENSION_NOT_SELECTION = (EXTENSION + " NOT IN (" + "?,?,?,?,?" + ")");
        public static final String EXTENSION_SELECTION = (EXTENSION + " IN (" + "?,?,?,?,?" + ") ");
        public static final String[] SUPPORT_SELECTION_ARGS = {"mp3", "m4a", "aac", "ogg", "wma"};
    }

    public static final class Tracks implements TrackColumns {
        public static final Uri CONTENT_URI = getContentUri();
        public static final String DEFAULT_SORT_ORDER = "title";

        private static Uri getContentUri() {
            return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
    }

    public static final class Artists implements BaseColumns, ArtistColumns {
        public static final String DEFAULT_SORT_ORDER = "artist";

        public static Uri getContentUri() {
            return MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
        }

        public static final class Albums implements AlbumColumns {
        }
    }

    public static final class Albums implements BaseColumns, AlbumColumns {
        public static final String DEFAULT_SORT_ORDER = "album";

        public static Uri getContentUri() {
            return MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
        }
    }

    public static final class Playlists implements BaseColumns, PlaylistsColumns {
        public static final String DEFAULT_SORT_ORDER = "name";

        /**
         * Negative ids name the built-in lists, while getMatchedAudioCol treats any positive id as
         * a user playlist.
         */
        public interface ListId {
            public static final long DEFAULT_PLAYLIST_BASE_ID = -10;
            public static final long DEFAULT_PLAYLIST_HEADER = -15;
            public static final long FAVORITE_TRACKS = -11;
            public static final long MOST_PLAYED = -12;
            public static final long RECENTLY_ADDED = -14;
            public static final long RECENTLY_PLAYED = -13;
            public static final long USER_PLAYLIST_HEADER = -16;
        }

        /**
         * Returns MediaStore's playlists table unless the device supports user playlists, in which
         * case the restricted provider's table is used.
         */
        public static Uri getContentUri(Context context) {
            Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
            if (DeviceManager.getInstance(context).supportUserPlaylist()) {
                uri = Uri.parse("content://com.sec.android.app.music.restricted/audio/playlists");
            }
            Log.d(MediaContents.TAG, "Playlists - getContentUri uri: " + uri);
            return uri;
        }

        /**
         * Without default-playlist support this returns the plain tracks URI, so the recently
         * played, most played and recently added getters below all resolve to Tracks.CONTENT_URI.
         */
        public static Uri getRecentlyPlayedContentUri(Context context) {
            Uri uri = Tracks.CONTENT_URI;
            if (DeviceManager.getInstance(context).supportDefaultPlaylist()) {
                return Uri.parse("content://com.sec.android.app.music.restricted/audio/media/recently_played");
            }
            return uri;
        }

        public static Uri getMostPlayedContentUri(Context context) {
            Uri uri = Tracks.CONTENT_URI;
            if (DeviceManager.getInstance(context).supportDefaultPlaylist()) {
                return Uri.parse("content://com.sec.android.app.music.restricted/audio/media/most_played");
            }
            return uri;
        }

        public static Uri getRecentlyAddedContentUri(Context context) {
            Uri uri = Tracks.CONTENT_URI;
            if (DeviceManager.getInstance(context).supportDefaultPlaylist()) {
                return Uri.parse("content://com.sec.android.app.music.restricted/audio/media/recently_added");
            }
            return uri;
        }

        public static final class Members implements TrackColumns {
            public static final String AUDIO_ID = "audio_id";
            public static final String DEFAULT_SORT_ORDER = "play_order";
            public static final String PLAY_ORDER = "play_order";
            public static final String _ID = "_id";

            public static final Uri getContentUri(Context context, long id) {
                Uri contentUri = MediaStore.Audio.Playlists.Members.getContentUri("external", id);
                if (DeviceManager.getInstance(context).supportUserPlaylist()) {
                    contentUri = Uri.parse("content://com.sec.android.app.music.restricted/audio/playlists/" + id + "/members");
                }
                Log.d(MediaContents.TAG, "Members - getContentUri id: " + id + ", uri: " + contentUri);
                return contentUri;
            }

            public static final Uri getContentFavoriteUri(Context context) {
                // getFavoriteListId runs before the branch, so the favourites lookup, and possibly
                // a playlists query, happens even when the fixed favourite_tracks URI is returned.
                Uri contentUri = getContentUri(context, MediaContents.getFavoriteListId(context));
                if (DeviceManager.getInstance(context).supportUserPlaylist()) {
                    return Uri.parse("content://com.sec.android.app.music.restricted/audio/media/favorite_tracks");
                }
                return contentUri;
            }
        }
    }

    public static final class Folders implements BaseColumns, FolderColumns {
        /**
         * Computed once at class initialisation. The SQL CASE swaps bucket_display_name for a
         * bound argument on the row whose bucket_id equals the hash of the lower-cased external
         * storage root path, so a query using it must supply that extra argument.
         */
        public static final String CONVERTED_BUCKET_DISPLAY_NAME = getConvertedColumnOfBucketDisplayName();
        public static final String DEFAULT_SORT_ORDER = "bucket_display_name";
        private static final Uri MEDIA_PROVIDER_CONTENT_URI = Uri.parse("content://media/external/audio/media/music_folders");

        public static Uri getContentUri() {
            return MEDIA_PROVIDER_CONTENT_URI;
        }

        private static String getConvertedColumnOfBucketDisplayName() {
            return "CASE WHEN bucket_id=" + Environment.getExternalStorageDirectory().getPath().toLowerCase().hashCode() + " THEN ? ELSE bucket_display_name END AS bucket_display_name";
        }

        public static final class Members implements TrackColumns {
            public static final String DEFAULT_SORT_ORDER = "_display_name";
        }
    }

    public static class AlbumArt implements AlbumArtColumns {
        public static final Uri MEDIA_PROVIDER_CONTENT_URI = Uri.parse("content://media/external/audio/albumart");
    }

    /**
     * Double-checked lookup: a non-negative cached id is returned without locking. Otherwise the
     * check is repeated under the lock and the name lookup runs. With a null context or a failed
     * lookup the value stays negative, so the next call tries again.
     */
    public static long getFavoriteListId(Context context) {
        if (sFavoriteListId < 0) {
            synchronized (sFavoriteListToken) {
                if (sFavoriteListId < 0) {
                    if (context == null) {
                        Log.d(TAG, "try to getFavorietListId but id is minus value and context is null. Please check your logic");
                    } else {
                        updateFavoriteListIdFromName(context);
                    }
                }
            }
        }
        return sFavoriteListId;
    }

    /**
     * The secFilter=include parameter is added to the playlists query, and only the first matching
     * row's _id is kept. It returns false without permission, when the cursor is null or when no
     * playlist has that name. The cursor is closed in every case.
     */
    private static boolean updateFavoriteListIdFromName(Context context) {
        if (!PermissionCheckUtil.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
            Log.e(TAG, "updateFavoriteListIdFromName no permission");
            sFavoriteListId = -1;
            return false;
        }
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            cursor = contentResolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("secFilter", "include").build(), new String[]{"_id"}, "name= ?", new String[]{getFavoriteListName(context)}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            sFavoriteListId = cursor.getLong(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    public static String getFavoriteListName(Context context) {
        // A missing native player gives -1, which also selects QUICK_LIST; for example, version
        // code 7 gives "Quick list" and 8 gives the long favourites name.
        return getNativeMusicPlayerVersionCode(context) < 8 ? QUICK_LIST : FAVORITE_LIST_NAME;
    }

    private static int getNativeMusicPlayerVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        int versionCode = -1;
        try {
            // 128 is PackageManager.GET_META_DATA; when the package is not installed the exception
            // is logged and -1 is returned.
            versionCode = packageManager.getPackageInfo("com.sec.android.app.music", 128).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "NameNotFoundException : " + e.toString());
        }
        return versionCode;
    }

    /**
     * The column that holds a track's audio id in a playlist's rows: the members tables of the
     * favourites (-11) and of user playlists have audio_id, the other default lists are tracks.
     */
    public static String getMatchedAudioCol(String playlistId) {
        // A non-numeric id throws NumberFormatException. Examples: "-11" and "42" give audio_id,
        // while "-13" gives _id.
        long id = Long.parseLong(playlistId);
        return id == Playlists.ListId.FAVORITE_TRACKS || id > 0 ? Playlists.Members.AUDIO_ID : BaseColumns._ID;
    }

    public static Uri getMediaContentUri() {
        return Uri.parse("content://media/external/audio/media");
    }

    /**
     * null and MediaStore.UNKNOWN_STRING both become the localised unknown string wrapped in angle
     * brackets; any other text is returned unchanged.
     */
    public static String transUnknownString(Context context, String text) {
        if (text == null || MediaStore.UNKNOWN_STRING.equals(text)) {
            return "<" + context.getResources().getString(R.string.unknown) + ">";
        }
        return text;
    }

    public static boolean isNotifyDisabledUri(Uri uri) {
        // True only when notifyChange is exactly "disable"; a missing parameter gives false.
        return DISABLE.equals(uri.getQueryParameter(PARAM_NOTIFY_CHANGE));
    }

    /**
     * Marks the URI with delete_before_insert=delete, which isNotifyDisabledUri and hasLimitParam
     * do not inspect.
     */
    public static Uri getDeleteBeforeInsertUri(Uri uri) {
        Uri.Builder buildUpon = uri.buildUpon();
        buildUpon.appendQueryParameter(PARAM_DELETE_BEFORE_INSERT, "delete");
        return buildUpon.build();
    }
}
