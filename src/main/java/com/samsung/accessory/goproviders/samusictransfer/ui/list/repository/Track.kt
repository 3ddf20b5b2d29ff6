package com.samsung.accessory.goproviders.samusictransfer.ui.list.repository

import android.database.Cursor
import com.samsung.accessory.goproviders.samusictransfer.basics.list.BaseEntity

/** A track of a playlist list. */
data class Track(
    override val id: Long,
    val title: String?,
    val artist: String?,
    val albumId: Long,
    val size: Long,
    val data: String?
) : BaseEntity(id) {
    companion object {
        /** Every row of the cursor, read from the named columns; the cursor is closed. A null cursor gives none. */
        fun build(
            cursor: Cursor?,
            idColumn: String,
            titleColumn: String,
            artistColumn: String,
            albumIdColumn: String,
            sizeColumn: String,
            dataColumn: String
        ): List<Track> {
            val tracks = mutableListOf<Track>()
            cursor?.use {
                val id = it.getColumnIndexOrThrow(idColumn)
                val title = it.getColumnIndexOrThrow(titleColumn)
                val artist = it.getColumnIndexOrThrow(artistColumn)
                val albumId = it.getColumnIndexOrThrow(albumIdColumn)
                val size = it.getColumnIndexOrThrow(sizeColumn)
                val data = it.getColumnIndexOrThrow(dataColumn)
                while (it.moveToNext()) {
                    tracks.add(Track(it.getLong(id), it.getString(title), it.getString(artist), it.getLong(albumId), it.getLong(size), it.getString(data)))
                }
            }
            return tracks
        }
    }
}
