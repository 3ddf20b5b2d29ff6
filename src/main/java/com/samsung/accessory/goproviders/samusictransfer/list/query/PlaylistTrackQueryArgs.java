/*
 * Builds the content query for the tracks of one playlist by filling the inherited uri,
 * projection, selection, selectionArgs, orderBy and bundle fields. Every query starts from music
 * rows with a non-empty title. The playlist id then picks one of four cases: the favorites members
 * uri; a row-limited most-played, recently-played or recently-added uri with its own extra filter
 * and ordering; or the members uri of a user playlist. For ids that cannot be served, the
 * constructor returns early and leaves uri and projection unset.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.content.Context;

import com.samsung.accessory.goproviders.samusictransfer.basics.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceManager;
import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents.Playlists.ListId;

public class PlaylistTrackQueryArgs extends QueryArgs {

    /**
     * Column set for member-table queries (favorites and user playlists); it adds audio_id to the
     * default set.
     */
    private static final String[] PLAYLIST_TRACK_PROJECTION = new String[] {
            "_id",
            "title",
            "_data",
            "album",
            "artist",
            "artist_id",
            "album_id",
            "_size",
            "duration",
            "mime_type",
            "audio_id"
    };

    /**
     * Column set for the most-played, recently-played and recently-added queries, which carry no
     * audio_id column.
     */
    private static final String[] DEFAULT_PLAYLIST_TRACK_PROJECTION = new String[] {
            "_id",
            "title",
            "_data",
            "album",
            "artist",
            "artist_id",
            "album_id",
            "_size",
            "duration",
            "mime_type"
    };

    public PlaylistTrackQueryArgs(final Context context, final long playlistId, final boolean isSamsungDevice) {
        this(context, playlistId);
    }

    // -11 : Favorite Tracks
    // -12 : Most played
    // -13 : Recently played
    // -14 : Recently added
    public PlaylistTrackQueryArgs(final Context context, final long playlistId) {
        // Base filter shared by every case: the branches below append to it with " AND ", so it
        // must be assigned first.
        this.selection = "title" + " != ''"
                + " AND " + "is_music" + "=1";
        this.selectionArgs = null;

        DeviceManager dm = DeviceManager.getInstance(context);
        if (playlistId == ListId.FAVORITE_TRACKS) {
            // Returns before a uri is assigned when there is no favorite list id and user
            // playlists are unsupported; the trailing bundle assignment is skipped as well.
            if (MediaContents.getFavoriteListId(context) < 0 && !dm.supportUserPlaylist()) {
                return;
            }
            this.uri = MediaContents.Playlists.Members.getContentFavoriteUri(context);
            this.projection = PLAYLIST_TRACK_PROJECTION;
            this.orderBy = "play_order";
        } else if (playlistId == ListId.MOST_PLAYED) {
            // Caps most-played at 100 rows, drops rows whose most_played is 0, and breaks count
            // ties by localized title.
            this.uri = MediaContents.getLimitAppendedUri(MediaContents.Playlists.getMostPlayedContentUri(context), String.valueOf(100));
            this.projection = DEFAULT_PLAYLIST_TRACK_PROJECTION;
            this.selection += " AND " + "most_played" + " != 0";
            this.orderBy = "most_played" + " DESC, " + "title" + " COLLATE LOCALIZED ";
        } else if (playlistId == ListId.RECENTLY_PLAYED) {
            this.uri = MediaContents.getLimitAppendedUri(MediaContents.Playlists.getRecentlyPlayedContentUri(context), String.valueOf(100));
            this.projection = DEFAULT_PLAYLIST_TRACK_PROJECTION;
            this.selection += " AND " + "recently_played" + " != 0";
            this.orderBy = "recently_played" + " DESC";
        } else if (playlistId == ListId.RECENTLY_ADDED) {
            // Allows 300 * 3 = 900 rows, newest date_modified first; the remove-flag filter is
            // added only where the device reports support for that column.
            this.uri = MediaContents.getLimitAppendedUri(MediaContents.Playlists.getRecentlyAddedContentUri(context), String.valueOf(300 * 3));
            this.projection = DEFAULT_PLAYLIST_TRACK_PROJECTION;
            if (dm.supportRecentlyAddedRemoveFlag()) {
                this.selection += " AND " + "recently_added_remove_flag" + " != 1";
            }
            this.orderBy =  "date_modified" + " DESC ";
        } else {
            // Any other id must be a positive user playlist id; zero or a negative id that is not
            // one of the four list ids leaves the query without a uri.
            if (playlistId <= 0) {
                return;
            }
            this.uri = MediaContents.Playlists.Members.getContentUri(context, playlistId);
            this.projection = PLAYLIST_TRACK_PROJECTION;
            this.orderBy = "play_order";
            this.bundle = null;
        }
        this.bundle = null;
    }
}
