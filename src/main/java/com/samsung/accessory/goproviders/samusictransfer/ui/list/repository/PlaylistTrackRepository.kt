/*
 * Builds MediaStore audio queries for the favorite, most played, recently played, recently added
 * and user playlist track lists, and exposes each one either as LiveData of Track lists or as a
 * count of tracks in unsupported file formats. Each list type has a QueryParam builder that sets
 * its URI, projection, base selection, sort order and row limit. The builder then appends a
 * file-extension clause chosen by FormatFilter. The LiveData methods and the count methods share
 * these builders and both run them through the same suspend query wrapper.
 */
package com.samsung.accessory.goproviders.samusictransfer.ui.list.repository

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore

import androidx.lifecycle.LiveData

import com.samsung.accessory.goproviders.samusictransfer.basics.debug.Logger
import com.samsung.accessory.goproviders.samusictransfer.basics.ktx.simpleTag
import com.samsung.accessory.goproviders.samusictransfer.basics.list.DbTrackingLiveData
import com.samsung.accessory.goproviders.samusictransfer.basics.utils.DbUtils
import com.samsung.accessory.goproviders.samusictransfer.basics.utils.DbUtils.QueryParam
import com.samsung.accessory.goproviders.samusictransfer.basics.utils.DbUtils.SortOption
import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceManager

import kotlin.annotation.AnnotationRetention

/**
 * The constructor is private, so instances come only from get in the companion.
 */
class PlaylistTrackRepository private constructor(
    private val context: Context
) {

    companion object {
        const val DEBUG = false

        private lateinit var instance: PlaylistTrackRepository

        /**
         * The first call creates the instance with the application context rather than the
         * caller's context; later calls return that instance and ignore their argument.
         */
        fun get(context: Context): PlaylistTrackRepository {
            if (!this::instance.isInitialized) {
                instance = PlaylistTrackRepository(context.applicationContext)
            }
            return instance
        }
    }

    /**
     * The annotation is kept at source level only and marks Int parameters that take one of the
     * three constants below. Each builder reads that value to decide which extension clause, if
     * any, to append.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class FormatFilter {
        companion object {
            const val ALL = 0
            const val SUPPORT = 1
            const val NOT_SUPPORT = 2
        }
    }

    private val logger by lazy {
        Logger().apply {
            tag = "UiList"
            preLog = this@PlaylistTrackRepository.simpleTag()
        }
    }

    private val deviceManager by lazy {
        DeviceManager.getInstance(context)
    }

    /**
     * Used with playlist member URIs, where the track id is read from the audio_id column instead
     * of _id.
     */
    private val playlistTrackProjection = arrayOf(
        MediaStore.Audio.Playlists.Members.AUDIO_ID,
        MediaStore.Audio.Media.TITLE,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.ALBUM_ID,
        MediaStore.Audio.Media.SIZE
    )

    /**
     * Used with the most played, recently played and recently added URIs, whose rows expose the
     * track id as _id.
     */
    private val defaultPlaylistTrackProjection = arrayOf(
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.TITLE,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.ALBUM_ID,
        MediaStore.Audio.Media.SIZE
    )


    /*** START LiveData ***/

    fun favoriteTracks(@FormatFilter filter: Int = FormatFilter.ALL): LiveData<List<Track>> {
        // The id column is passed as AUDIO_ID because this query uses playlistTrackProjection; the
        // default _ID would not match its columns.
        return getPlaylistTracksLiveData(getFavoriteTrackQueryParam(filter), MediaStore.Audio.Playlists.Members.AUDIO_ID)
    }

    fun mostPlayedTracks(@FormatFilter filter: Int = FormatFilter.ALL): LiveData<List<Track>> {
        // Uses the default _ID id column, which matches defaultPlaylistTrackProjection.
        return getPlaylistTracksLiveData(getMostPlayedTrackQueryParam(filter))
    }

    fun recentlyPlayedTracks(@FormatFilter filter: Int = FormatFilter.ALL): LiveData<List<Track>> {
        return getPlaylistTracksLiveData(getRecentlyPlayedTrackQueryParam(filter))
    }

    fun recentlyAddedTracks(@FormatFilter filter: Int = FormatFilter.ALL): LiveData<List<Track>> {
        return getPlaylistTracksLiveData(getRecentlyAddedTrackQueryParam(filter))
    }

    fun userPlaylistTracks(id: Long, @FormatFilter filter: Int = FormatFilter.ALL): LiveData<List<Track>> {
        return getPlaylistTracksLiveData(getUserPlaylistQueryParam(id, filter), MediaStore.Audio.Playlists.Members.AUDIO_ID)
    }

    /*** END LiveData ***/


    /*** START Query ***/

    suspend fun getUnSupportFavoriteTrackCount(): Int {
        // Stays 0 when the query returns null or no row.
        var count = 0
        val param = getFavoriteTrackQueryParam(FormatFilter.NOT_SUPPORT)
        // Replaces the list projection with a single aggregate column. The column is audio_id
        // because favorites are read from a playlist members URI.
        param.projection = arrayOf("count(audio_id)")
        // use closes the cursor after reading, including when the read throws.
        query(param).use { cursor ->
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0)
            }
        }
        return count
    }

    suspend fun getUnSupportMostPlayedTrackCount(): Int {
        var count = 0
        val param = getMostPlayedTrackQueryParam(FormatFilter.NOT_SUPPORT)
        // Here the count is over _id because this URI's rows use _id, not audio_id. The builder's
        // limit of 100 stays in the param alongside the aggregate.
        param.projection = arrayOf("count(_id)")
        query(param).use { cursor ->
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0)
            }
        }
        return count
    }

    suspend fun getUnSupportRecentlyPlayedTrackCount(): Int {
        var count = 0
        val param = getRecentlyPlayedTrackQueryParam(FormatFilter.NOT_SUPPORT)
        param.projection = arrayOf("count(_id)")
        query(param).use { cursor ->
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0)
            }
        }
        return count
    }

    suspend fun getUnSupportRecentlyAddedTrackCount(): Int {
        var count = 0
        val param = getRecentlyAddedTrackQueryParam(FormatFilter.NOT_SUPPORT)
        param.projection = arrayOf("count(_id)")
        query(param).use { cursor ->
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0)
            }
        }
        return count
    }

    suspend fun getUnSupportUserPlaylistTrackCount(id: Long): Int {
        var count = 0
        val param = getUserPlaylistQueryParam(id, FormatFilter.NOT_SUPPORT)
        // Counts audio_id, as with favorites, since user playlists are also queried through a
        // members URI.
        param.projection = arrayOf("count(audio_id)")
        query(param).use { cursor ->
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0)
            }
        }
        return count
    }

    /*** END Query ***/


    /*** Common ***/

    private fun getPlaylistTracksLiveData(param: QueryParam, idColumn: String = MediaStore.Audio.Media._ID): LiveData<List<Track>> {
        // Gets param.uri plus a block that runs the query and turns the cursor into a Track list.
        // The id column name is passed first and the other column names follow it.
        return DbTrackingLiveData<List<Track>>(context, param.uri) {
            Track.build(
                query(param),
                idColumn,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DATA
            )
        }
    }


    /*** START QueryParam ***/
    internal fun getFavoriteTrackQueryParam(@FormatFilter filter: Int = FormatFilter.ALL): QueryParam {
        // Drops rows with an empty title and non-music rows. Sorting by play_order keeps the
        // tracks in playlist order.
        val param = QueryParam(
            uri = MediaContents.Playlists.Members.getContentFavoriteUri(context),
            projection = playlistTrackProjection,
            selection = "title != '' AND is_music=1",
            selectionArgs = null,
            sortOptions = arrayOf(SortOption("play_order"))
        )

        // This when is a statement, so a value other than 0, 1 or 2 matches no branch and the
        // param is returned unfiltered, the same as ALL.
        when (filter) {
            FormatFilter.SUPPORT -> addSupportFormat(param)
            FormatFilter.NOT_SUPPORT -> addNotSupportFormat(param)
            FormatFilter.ALL -> {
                // do none
            }
        }

        return param
    }

    internal fun getMostPlayedTrackQueryParam(@FormatFilter filter: Int = FormatFilter.ALL): QueryParam {
        // Only tracks played at least once qualify. Most plays come first, and ties are broken by
        // title with localized collation; at most 100 rows are returned.
        val param = QueryParam(
            uri = MediaContents.Playlists.getMostPlayedContentUri(context),
            projection = defaultPlaylistTrackProjection,
            selection = "title != '' AND is_music=1 AND most_played != 0",
            selectionArgs = null,
            sortOptions = arrayOf(
                SortOption("most_played", SortOption.Direction.DESC),
                SortOption("title", collate = SortOption.Collate.LOCALIZED)
            ),
            limit = 100
        )

        when (filter) {
            FormatFilter.SUPPORT -> addSupportFormat(param)
            FormatFilter.NOT_SUPPORT -> addNotSupportFormat(param)
            FormatFilter.ALL -> {
                // do none
            }
        }

        return param
    }

    internal fun getRecentlyPlayedTrackQueryParam(@FormatFilter filter: Int = FormatFilter.ALL): QueryParam {
        // Newest plays come first, and rows with recently_played equal to 0 are excluded; at most
        // 100 rows are returned.
        val param = QueryParam(
            uri = MediaContents.Playlists.getRecentlyPlayedContentUri(context),
            projection = defaultPlaylistTrackProjection,
            selection = "title != '' AND is_music=1 AND recently_played != 0",
            selectionArgs = null,
            sortOptions = arrayOf(SortOption("recently_played", SortOption.Direction.DESC)),
            limit = 100
        )

        when (filter) {
            FormatFilter.SUPPORT -> addSupportFormat(param)
            FormatFilter.NOT_SUPPORT -> addNotSupportFormat(param)
            FormatFilter.ALL -> {
                // do none
            }
        }

        return param
    }

    internal fun getRecentlyAddedTrackQueryParam(@FormatFilter filter: Int = FormatFilter.ALL): QueryParam {
        // The extra clause on recently_added_remove_flag is added only when the device manager
        // reports support for it, so the query does not name that column otherwise.
        val selection = when (deviceManager.supportRecentlyAddedRemoveFlag()) {
            true -> {
                "title != '' AND is_music=1 AND recently_added_remove_flag != 1"
            }
            false -> {
                "title != '' AND is_music=1"
            }
        }

        // Sorted by date_modified, newest first, with up to 900 rows.
        val param = QueryParam(
            uri = MediaContents.Playlists.getRecentlyAddedContentUri(context),
            projection = defaultPlaylistTrackProjection,
            selection = selection,
            selectionArgs = null,
            sortOptions = arrayOf(SortOption("date_modified", SortOption.Direction.DESC)),
            limit = 900
        )

        when (filter) {
            FormatFilter.SUPPORT -> addSupportFormat(param)
            FormatFilter.NOT_SUPPORT -> addNotSupportFormat(param)
            FormatFilter.ALL -> {
                // do none
            }
        }

        return param
    }

    internal fun getUserPlaylistQueryParam(id: Long, @FormatFilter filter: Int = FormatFilter.ALL): QueryParam {
        // The members URI is built from the playlist id; the selection and sort order are the same
        // as for favorites.
        val param = QueryParam(
            uri = MediaContents.Playlists.Members.getContentUri(context, id),
            projection = playlistTrackProjection,
            selection = "title != '' AND is_music=1",
            selectionArgs = null,
            sortOptions = arrayOf(SortOption("play_order"))
        )

        when (filter) {
            FormatFilter.SUPPORT -> addSupportFormat(param)
            FormatFilter.NOT_SUPPORT -> addNotSupportFormat(param)
            FormatFilter.ALL -> {
                // do none
            }
        }

        return param
    }

    /*** END QueryParam ***/


    /*** START Db ***/

    private suspend fun query(param: QueryParam): Cursor? {
        // Every list and count query goes through this wrapper, which passes the param unchanged
        // to DbUtils.
        return DbUtils.query(context, param)
    }

    /*** END Db ***/


    /*** START Filter ***/

    // Matches the lower-cased file extension of _data against the supported formats
    private fun addNotSupportFormat(param: QueryParam) {
        // Trace for _data "/m/a.b.MP3": removing dots gives "/m/abMP3", and rtrim of _data by
        // those characters stops at the last dot, leaving "/m/a.b.". Replacing that prefix with
        // nothing leaves "MP3", which lower turns into "mp3". The five placeholders require
        // SUPPORT_SELECTION_ARGS to hold exactly five values.
        param.addSelection(
            QueryParam.Operator.AND,
            " lower(replace(_data, rtrim(_data, replace(_data, '.', '' ) ), ''))  NOT IN (?,?,?,?,?)",
            MediaContents.FileFormat.SUPPORT_SELECTION_ARGS
        )
    }

    /**
     * Uses the same extension expression as addNotSupportFormat but with IN, and it is also ANDed
     * onto the builder's existing selection.
     */
    private fun addSupportFormat(param: QueryParam) {
        param.addSelection(
            QueryParam.Operator.AND,
            " lower(replace(_data, rtrim(_data, replace(_data, '.', '' ) ), ''))  IN (?,?,?,?,?) ",
            MediaContents.FileFormat.SUPPORT_SELECTION_ARGS
        )
    }

    /*** END Filter ***/
}
