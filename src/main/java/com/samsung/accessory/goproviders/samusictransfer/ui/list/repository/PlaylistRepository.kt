/*
 * Supplies playlist lists and per-playlist summaries by merging fixed virtual playlists, which use
 * the ids -11 to -14, with user playlists read from the media provider's playlists URI. get()
 * keeps a single instance bound to the application context. getPlaylists() builds the list in two
 * steps: first the virtual entries the device supports, then provider rows sorted by localized
 * name. playlists() hands that same function to DbTrackingLiveData along with the playlists URI.
 * getPlaylistInfo() picks a query per id, reusing PlaylistTrackRepository's query parameters with
 * the projection cut to album_id, and derives a cover album and a track count.
 */
package com.samsung.accessory.goproviders.samusictransfer.ui.list.repository

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.os.Build
import android.util.Log
import androidx.lifecycle.LiveData
import com.samsung.accessory.goproviders.R
import com.samsung.accessory.goproviders.samusictransfer.basics.debug.DEV
import com.samsung.accessory.goproviders.samusictransfer.basics.debug.Logger
import com.samsung.accessory.goproviders.samusictransfer.basics.debug.appLogLevel
import com.samsung.accessory.goproviders.samusictransfer.basics.ktx.prependIndent
import com.samsung.accessory.goproviders.samusictransfer.basics.ktx.simpleTag
import com.samsung.accessory.goproviders.samusictransfer.basics.list.BaseEntity
import com.samsung.accessory.goproviders.samusictransfer.basics.list.DbTrackingLiveData
import com.samsung.accessory.goproviders.samusictransfer.basics.utils.DbUtils
import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceManager

@Suppress("MemberVisibilityCanBePrivate")
class PlaylistRepository private constructor (private val context: Context) {

    companion object {
        const val DEBUG = false

        @SuppressLint("StaticFieldLeak")
        private lateinit var instance: PlaylistRepository
        /**
         * The first caller's context decides the instance, and later calls return it whatever
         * context they pass; storing applicationContext keeps the instance from holding on to a
         * shorter-lived context.
         */
        fun get(context: Context): PlaylistRepository {
            if (!Companion::instance.isInitialized) {
                instance = PlaylistRepository(context.applicationContext)
            }
            return instance
        }

        /**
         * Any id outside the four fixed ones gets the unknown string, e.g. itemId 5 yields
         * Playlist(5, <unknown text>); being in the companion it works without an instance.
         */
        fun getDefaultPlaylist(context: Context, itemId: Long): Playlist {
            val name = context.getString(
                when (itemId) {
                    -11L -> R.string.favorites
                    -12L -> R.string.most_played
                    -13L -> R.string.recently_played
                    -14L -> R.string.recently_added
                    else -> R.string.unknown
                }
            )
            if (DEV || appLogLevel <= 3) {
                Log.d(
                    Logger.buildTag("UiListPlaylistRepository"),
                    prependIndent("getDefaultPlaylist() itemId=$itemId name=$name", 0)
                )
            }
            return Playlist(itemId, name)
        }
    }

    private val logger by lazy {
        Logger().apply {
            tag = "UiList"
            preLog = simpleTag(this@PlaylistRepository)
        }
    }

    /**
     * This is computed once, while the two flags below are getters that ask deviceManager again on
     * every access.
     */
    private val isSamsungDevice by lazy { deviceManager.isSamsungDevice() }

    private val supportUserPlaylist: Boolean
        get() = deviceManager.supportUserPlaylist()

    /**
     * On Q or earlier the most played and recently played entries are offered without asking the
     * device manager.
     */
    private val supportDefaultPlaylist: Boolean
        get() = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q || deviceManager.supportDefaultPlaylist()

    fun playlists(): LiveData<List<Playlist>> =
        DbTrackingLiveData(context, MediaContents.Playlists.getContentUri(context)) { getPlaylists() }

    /**
     * A null actualIds makes all four virtual ids candidates and reads every provider playlist; a
     * non-null array limits both, e.g. [-14, 7] gives the recently added entry followed by
     * provider row 7 if it exists.
     */
    suspend fun getPlaylists(actualIds: LongArray? = null): List<Playlist> {
        val contentUri = MediaContents.Playlists.getContentUri(context)
        val list = mutableListOf<Playlist>()
        val searchIds = actualIds?.toHashSet() ?: defaultPlaylistIds.toHashSet()
        // Favorites, most played and recently played need a Samsung device plus feature support,
        // whereas recently added below is added on any device; the virtual entries always come
        // first in -11, -12, -13, -14 order.
        if (isSamsungDevice) {
            if (supportUserPlaylist && (-11L in searchIds)) {
                list.add(getDefaultPlaylist(-11L))
            }
            if (supportDefaultPlaylist) {
                if (-12L in searchIds) {
                    list.add(getDefaultPlaylist(-12L))
                }
                if (-13L in searchIds) {
                    list.add(getDefaultPlaylist(-13L))
                }
            }
        }
        if (-14L in searchIds) {
            list.add(getDefaultPlaylist(-14L))
        }
        val projection = arrayOf(
            "_id", // 0
            "name" // 1
        )
        // joinToString uses ", " by default, so [3, 7] becomes "_id IN (3, 7)".
        val selection = if (actualIds != null) {
            val ids = actualIds.joinToString()
            "_id IN ($ids)"
        } else {
            null
        }
        val selectionArgs = null
        val sortOptions = arrayOf(DbUtils.SortOption("name", collate = DbUtils.SortOption.Collate.LOCALIZED))
        // The localized name sort applies only to provider rows, which are appended after the
        // virtual entries; when the query returns null, only the virtual entries are returned.
        DbUtils.query(context, contentUri, projection, selection, selectionArgs, sortOptions)?.use { cursor ->
            if (cursor.count != 0) {
                val idIndex = cursor.getColumnIndexOrThrow("_id")
                val nameIndex = cursor.getColumnIndexOrThrow("name")
                if (cursor.moveToFirst()) {
                    do {
                        val id = cursor.getLong(idIndex)
                        val name = cursor.getString(nameIndex)
                        list.add(Playlist(id, name))
                    } while (cursor.moveToNext())
                }
            }
        }
        val forceLog = logger.forceLog
        if (DEV || logger.logLevel <= 3 || forceLog) {
            Log.d(logger.tagInfo, logger.preLog + prependIndent("playlists size=${list.size}", 0))
        }
        return list
    }

    suspend fun getPlaylistInfo(itemId: Long): PlaylistInfo {
        return when(itemId) {
            -11L -> getFavoriteTrackInfo()
            -12L -> getMostPlayedInfo()
            -13L -> getRecentlyPlayedInfo()
            -14L -> getRecentlyAddedInfo()
            else -> getUserPlaylistInfo(itemId)
        }
    }

    /**
     * The first row's album_id serves as the cover and the row count as the track count; a null or
     * empty cursor gives albumId null and count 0, and the three methods below follow the same
     * pattern with their own query and id.
     */
    suspend fun getFavoriteTrackInfo(): PlaylistInfo {
        val queryParam = playlistTrackRepository.getFavoriteTrackQueryParam().apply {
            projection = arrayOf("album_id")
        }
        var albumId: Long? = null
        var count = 0
        query(queryParam).use { cursor ->
            if (cursor != null && cursor.moveToFirst()) {
                albumId = cursor.getLong(0)
            }
            count = cursor?.count ?: 0
        }
        return PlaylistInfo(-11L, albumId, count)
    }

    suspend fun getMostPlayedInfo(): PlaylistInfo {
        val queryParam = playlistTrackRepository.getMostPlayedTrackQueryParam().apply {
            projection = arrayOf("album_id")
        }
        var albumId: Long? = null
        var count = 0
        query(queryParam).use { cursor ->
            if (cursor != null && cursor.moveToFirst()) {
                albumId = cursor.getLong(0)
            }
            count = cursor?.count ?: 0
        }
        return PlaylistInfo(-12L, albumId, count)
    }

    suspend fun getRecentlyPlayedInfo(): PlaylistInfo {
        val queryParam = playlistTrackRepository.getRecentlyPlayedTrackQueryParam().apply {
            projection = arrayOf("album_id")
        }
        var albumId: Long? = null
        var count = 0
        query(queryParam).use { cursor ->
            if (cursor != null && cursor.moveToFirst()) {
                albumId = cursor.getLong(0)
            }
            count = cursor?.count ?: 0
        }
        return PlaylistInfo(-13L, albumId, count)
    }

    suspend fun getRecentlyAddedInfo(): PlaylistInfo {
        val queryParam = playlistTrackRepository.getRecentlyAddedTrackQueryParam().apply {
            projection = arrayOf("album_id")
        }
        var albumId: Long? = null
        var count = 0
        query(queryParam).use { cursor ->
            if (cursor != null && cursor.moveToFirst()) {
                albumId = cursor.getLong(0)
            }
            count = cursor?.count ?: 0
        }
        return PlaylistInfo(-14L, albumId, count)
    }

    /**
     * The given id is passed through unchanged, so the result can be matched back to the user
     * playlist that was requested.
     */
    suspend fun getUserPlaylistInfo(id: Long): PlaylistInfo {
        val queryParam = playlistTrackRepository.getUserPlaylistQueryParam(id).apply {
            projection = arrayOf("album_id")
        }
        var albumId: Long? = null
        var count = 0
        query(queryParam).use { cursor ->
            if (cursor != null && cursor.moveToFirst()) {
                albumId = cursor.getLong(0)
            }
            count = cursor?.count ?: 0
        }
        return PlaylistInfo(id, albumId, count)
    }

    /**
     * Shortcut that supplies this instance's application context to the companion function.
     */
    private fun getDefaultPlaylist(itemId: Long): Playlist = getDefaultPlaylist(context, itemId)

    // favorites, most played, recently played, recently added
    private val defaultPlaylistIds: LongArray by lazy {
        longArrayOf(-11L, -12L, -13L, -14L)
    }

    /**
     * This is true for the four virtual ids even on devices where getPlaylists would leave some of
     * them out.
     */
    fun isDefaultPlaylist(itemId: Long): Boolean = itemId in defaultPlaylistIds

    /**
     * Returns whatever DbUtils gives, which may be null; the info methods above handle that case.
     */
    suspend fun query(queryParam: DbUtils.QueryParam): Cursor? =
        DbUtils.query(context, queryParam)

    /**
     * Because this is lazy, it is created on first access after construction, so the earlier
     * properties that use it do not depend on declaration order.
     */
    private val deviceManager by lazy { DeviceManager.getInstance(context) }

    private val playlistTrackRepository by lazy { PlaylistTrackRepository.get(context) }


    /**
     * count is the number of rows the playlist's track query returned, and albumId is the album of
     * the first of those rows, or null when there are none.
     */
    data class PlaylistInfo(val id: Long, val albumId: Long?, val count: Int)

    /**
     * The id is forwarded to BaseEntity, so virtual entries and provider rows share one id space
     * in lists.
     */
    data class Playlist(override val id: Long, val name: String): BaseEntity(id)
}
