/*
 * Wraps content-provider calls used around a music transfer: a text flag read and written at the
 * transferring URI, a lookup that turns tracks into TrackInfo rows, and deletes of rows matched by
 * lists of ids, plus two path-to-name helpers. Each suspend function runs its provider work on
 * Dispatchers.IO and hands the result back through a local variable or the withContext value.
 * setTransferring writes the same strings that isTransferring compares against, so the two work as
 * a pair. The name helpers are plain string functions with no provider access.
 */
package com.samsung.accessory.goproviders.samusictransfer.ui.util

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.samsung.accessory.goproviders.samusictransfer.basics.debug.Logger
import com.samsung.accessory.goproviders.samusictransfer.basics.ktx.content.query
import com.samsung.accessory.goproviders.samusictransfer.basics.list.query.QueryArgs
import com.samsung.accessory.goproviders.samusictransfer.service.SendItemInfo
import com.samsung.accessory.goproviders.samusictransfer.service.message.data.Track
import com.samsung.accessory.goproviders.samusictransfer.transfer.message.TrackInfo
import com.samsung.accessory.goproviders.samusictransfer.transfer.message.TransferConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object TransferUtil {
    /**
     * Created on first use with no locking, so two threads reaching it first at the same moment
     * could each build an instance.
     */
    private val logger by lazy(LazyThreadSafetyMode.NONE) {
        Logger.createInstance(object {})
    }

    /**
     * Reads the flag stored by setTransferring: a null cursor, an empty cursor, or any
     * first-column value other than "TRANSFERRING" (such as "TRANSFER_STOP") all yield false.
     */
    suspend fun isTransferring(context: Context):Boolean{
        var ret = false

        withContext(Dispatchers.IO) {
            val qossValue = context.query(QueryArgs().apply {
                uri = TransferConstants.SendTracks.TRANSFERRING_CONTENT_URI
            })?.use {
                when {
                    !it.moveToFirst() -> false
                    else -> it.getString(0) == "TRANSFERRING"
                }
            } ?: false
            ret = qossValue
            logger.d("isTransferring : $ret")
        }

        return ret

    }

    /**
     * Stores the flag under "is_transferring" as "TRANSFERRING" or "TRANSFER_STOP", the same string
     * isTransferring compares against. Returns the insert's Uri, which may be null.
     */
    suspend fun setTransferring(context: Context, isTransferring:Boolean): Uri?{
            var ret: Uri? = null
            withContext(Dispatchers.IO) {
                ret = context.contentResolver.insert(
                    TransferConstants.SendTracks.TRANSFERRING_CONTENT_URI,
                    ContentValues().apply {
                        put("is_transferring", if(isTransferring) "TRANSFERRING" else "TRANSFER_STOP")
                    }
                )
            }

            return ret
    }

    // Queries every track path in batches and collects the merged rows as TrackInfo
    suspend fun getTrackInfoArrayFromTracks(context: Context, tracks: List<Track>):ArrayList<TrackInfo>{
        return withContext(Dispatchers.IO) {
            // Each track's mFilename is passed to query, and flush returns the gathered rows as
            // one cursor, or null, in which case the returned list stays empty.
            val queryHelper = MultipleQueryHelper(
                context,
                TransferConstants.SendTracks.CONTENT_URI,
                arrayOf("_id", "audio_id", "title", "data", "size"),
                "data"
            )
            for (track in tracks) {
                queryHelper.query(track.mFilename)
            }
            val ret = ArrayList<TrackInfo>()
            queryHelper.flush()?.use {
                if (it.count != 0) {
                    // Indexes are looked up once before the loop, and getColumnIndexOrThrow throws
                    // if the cursor lacks any of the five projected columns.
                    val columnIndexID: Int = it.getColumnIndexOrThrow("_id")
                    val columnIndexAudioID: Int = it.getColumnIndexOrThrow("audio_id")
                    val columnIndexTitle: Int = it.getColumnIndexOrThrow("title")
                    val columnIndexData: Int = it.getColumnIndexOrThrow("data")
                    val columnIndexSize: Int = it.getColumnIndexOrThrow("size")
                    if (it.moveToFirst()) {
                        do {
                            ret.add(
                                TrackInfo(
                                    it.getLong(columnIndexID),
                                    it.getLong(columnIndexAudioID),
                                    it.getString(columnIndexTitle),
                                    it.getString(columnIndexData),
                                    it.getLong(columnIndexSize)
                                )
                            )
                        } while (it.moveToNext())
                    }
                }
            }
            ret
        }
    }

    /**
     * Deletes the rows matching any duplicate's audioID, passed as strings, and returns the row
     * count that ContentResolver.delete reports.
     */
    suspend fun removeDuplicatedTracks(
        context: Context, duplicated: ArrayList<TrackInfo>
    ) : Int{
        var result = 0
        withContext(Dispatchers.IO) {
            val deleteSelection = StringBuilder()
            val deleteSelectionArgs = ArrayList<String>()
            val count = duplicated.size

            deleteSelection.append("6")
            deleteSelection.append(" in (")
            // Adds one "?" per item joined by commas, so three items give " in (?,?,?)" with three
            // arguments in the same order; the values go in as selection arguments, not into the
            // SQL text.
            for (index in 0 until count) {
                deleteSelection.append("?")
                if (index < count - 1) {
                    deleteSelection.append(",")
                }
                deleteSelectionArgs.add(duplicated[index].audioID.toString())
            }
            deleteSelection.append(")")

            result = context.contentResolver.delete(
                TransferConstants.SendTracks.CONTENT_URI,
                deleteSelection.toString(),
                deleteSelectionArgs.toTypedArray()
            )

            logger.d("removeDuplicatedTracks, count: $count, result: $result")
        }
        return result
    }

    /**
     * Same delete as removeDuplicatedTracks, but the arguments are each item's mSourceId, which
     * the list type allows to be null.
     */
    suspend fun removeDuplicatedSendItemInfo(
        context: Context, duplicated: ArrayList<SendItemInfo>
    ) : Int{
        var result = 0

        withContext(Dispatchers.IO) {
            val deleteSelection = java.lang.StringBuilder()
            val deleteSelectionArgs = ArrayList<String?>()
            val count = duplicated.size

            deleteSelection.append("6")
            deleteSelection.append(" in (")
            for (index in 0 until count) {
                deleteSelection.append("?")
                if (index < count - 1) {
                    deleteSelection.append(",")
                }
                deleteSelectionArgs.add(duplicated[index].mSourceId)
            }
            deleteSelection.append(")")

            result = context.contentResolver.delete(
                TransferConstants.SendTracks.CONTENT_URI,
                deleteSelection.toString(),
                deleteSelectionArgs.toTypedArray()
            )

            logger.d("removeDuplicatedSendItemInfo, count: $count, result: $result")
        }

        return result
    }

    /**
     * Strips the directory and the last extension: "/music/a.b.mp3" becomes "a.b", a name with no
     * dot stays whole, and ".hidden" becomes an empty string since its dot is at index 0.
     */
    fun getFileName(input: String): String {
        var fileName = input
        var index = input.lastIndexOf('/')
        if (index >= 0) {
            fileName = fileName.substring(index + 1)
        }

        index = fileName.lastIndexOf('.')
        if (index >= 0) {
            fileName = fileName.substring(0, index)
        }

        return fileName
    }

    /**
     * Strips only the directory and keeps the extension, so "/music/song.mp3" gives "song.mp3";
     * null or empty input returns "" before any search.
     */
    fun getDisplayName(filePath: String?): String {
        if(filePath.isNullOrEmpty()) return ""

        var fileName = filePath
        var index = filePath.lastIndexOf('/')
        if (index >= 0) {
            fileName = fileName.substring(index + 1)
        }

        return fileName
    }

}
