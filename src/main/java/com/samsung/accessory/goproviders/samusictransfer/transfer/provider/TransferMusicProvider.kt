/*
 * Serves music-transfer data through a content provider, backed by a SQLite database from
 * TransferDbHelper and by one in-memory status string. A shared UriMatcher turns each URI into an
 * integer code, and getTable maps that code to a table name and a row cap for insert, bulkInsert
 * and insertInternal. Queries read either the send_tracks table or the in-memory transferring
 * value, while update and delete accept only send_tracks. The transferring value is never stored
 * in the database, so each new provider instance starts at NON_TRANSFERRING. Bulk inserts run in
 * one transaction that may first clear the table and then trim it to its cap.
 */
package com.samsung.accessory.goproviders.samusictransfer.transfer.provider

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.util.Log

import com.samsung.accessory.goproviders.samusictransfer.basics.debug.DEV
import com.samsung.accessory.goproviders.samusictransfer.basics.debug.Logger
import com.samsung.accessory.goproviders.samusictransfer.basics.ktx.prependIndent
import com.samsung.accessory.goproviders.samusictransfer.basics.ktx.content.notifyChange
import com.samsung.accessory.goproviders.samusictransfer.basics.ktx.net.deleteBeforeInsert
import com.samsung.accessory.goproviders.samusictransfer.basics.ktx.net.notifyDisabled
import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents

import kotlin.LazyThreadSafetyMode

class TransferMusicProvider : ContentProvider() {
    companion object {
        const val TAG = "FT-Provider"

        /**
         * Row caps that bulkInsert enforces through getTable; for example, error_log is trimmed to
         * its 50 newest rows after a bulk insert.
         */
        private const val ERROR_LOG_MAX = 50
        private const val SEND_HISTORY_LOG_MAX = 100

        /**
         * Codes returned by URI_MATCHER. ERROR_LOG and SEND_HISTORY_LOG are accepted only by the
         * insert paths; query, update and delete throw for them.
         */
        private const val MUSIC_TRANSFER = 1
        private const val TRANSFERRING = 2
        private const val ERROR_LOG = 3
        private const val SEND_HISTORY_LOG = 4

        /**
         * The !! makes class initialization throw a NullPointerException if MUSIC_AUTHORITY is
         * null.
         */
        val AUTHORITY: String = MediaContents.MUSIC_AUTHORITY!!
        private val URI_MATCHER = UriMatcher(UriMatcher.NO_MATCH)

        init {
            URI_MATCHER.addURI(AUTHORITY, "send_tracks", MUSIC_TRANSFER)
            URI_MATCHER.addURI(AUTHORITY, "is_transferring", TRANSFERRING)
            URI_MATCHER.addURI(AUTHORITY, "error_log", ERROR_LOG)
            URI_MATCHER.addURI(AUTHORITY, "send_history_log", SEND_HISTORY_LOG)
        }
    }

    /**
     * A limit of -1 means the table has no row cap, and bulkInsert then skips the trim step.
     */
    private class TableInfo(var tableName: String, var limit: Int)

    private val logger: Logger by lazy(LazyThreadSafetyMode.NONE) {
        Logger(TransferMusicProvider::class.java.simpleName)
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    /**
     * Written only by insert on is_transferring and read only by query on is_transferring. It is
     * held in this instance's memory alone.
     */
    private var isTransferring: String = "NON_TRANSFERRING"

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        if (DEV || logger.logLevel <= Log.DEBUG || logger.forceLog) {
            Log.d(logger.tagInfo, logger.preLog + "query:uri:$uri".prependIndent(0))
        }

        // The !! throws if the provider has no attached context.
        val context = context!!
        val db = TransferDbHelper.getReadableDatabase(context)

        // A null database makes query return null for every URI, even is_transferring, which needs
        // no database.
        if (null != db) {
            val qb = SQLiteQueryBuilder()

            when (URI_MATCHER.match(uri)) {
                MUSIC_TRANSFER -> {
                    qb.tables = "send_tracks"
                }

                TRANSFERRING -> {
                    // Returns the in-memory value as a cursor; the database opened above is not
                    // used for this code.
                    return isTransferring()
                }

                else -> {
                    throw IllegalStateException("Unknown URL: $uri")
                }
            }

            // Passes no groupBy, having or limit, so every row matching the selection is returned.
            val c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder, null)
            if (c != null) {
                // Ties the cursor to this URI, so observers are told to re-query when notifyChange
                // fires for it.
                c.setNotificationUri(context.contentResolver, uri)
            }

            if (DEV || logger.logLevel <= Log.DEBUG || logger.forceLog) {
                Log.d(logger.tagInfo, logger.preLog + "query: count [${c.count}]".prependIndent(0))
            }

            return c
        }
        return null
    }

    /**
     * Builds a cursor with one column and one row that holds the current status string.
     */
    private fun isTransferring(): Cursor {
        val cursor = MatrixCursor(arrayOf("is_transferring"))
        cursor.addRow(arrayOf(isTransferring))
        return cursor
    }

    private fun setTransferring(values: ContentValues) {
        // The value is stored as given, with no check against a set of allowed strings.
        isTransferring = values.getAsString("is_transferring")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (values != null) {
            val type = URI_MATCHER.match(uri)

            // This branch runs before any database is opened and returns the same URI without
            // notifying observers.
            if (type == TRANSFERRING) {
                setTransferring(values)
                return uri
            }

            val context = context!!
            val db = TransferDbHelper.getWritableDatabase(context)

            if (null != db) {
                if (DEV || logger.logLevel <= Log.DEBUG || logger.forceLog) {
                    Log.d(logger.tagInfo, logger.preLog + "insert:$uri, $values".prependIndent(0))
                }

                // insertInternal returns null for a code with no table or for a failed insert, and
                // then no change is notified.
                val result = insertInternal(db, uri, type, values)
                if (null != result) {
                    // notifyDisabled is a flag read from the URI that lets the caller suppress the
                    // change notification.
                    if (!uri.notifyDisabled) {
                        context.notifyChange(uri)
                    }
                    return result
                }
            }
        }
        return null
    }

    override fun bulkInsert(uri: Uri, values: Array<out ContentValues>): Int {
        var count = 0
        val type = URI_MATCHER.match(uri)
        val context = context!!

        val db = TransferDbHelper.getWritableDatabase(context)
        if (null != db) {
            if (DEV || logger.logLevel <= Log.DEBUG || logger.forceLog) {
                Log.d(logger.tagInfo, logger.preLog + "bulkInsert:$uri, ${values.joinToString()}".prependIndent(0))
            }

            // One transaction makes the optional clear, the inserts and the trim commit together
            // or not at all.
            db.beginTransaction()
            try {
                if (uri.deleteBeforeInsert) {
                    // When the code has no table, returning here leaves the transaction unmarked,
                    // so the finally block rolls it back and no notification is sent.
                    val info = getTable(type) ?: return 0
                    db.delete(info.tableName, null, null)
                }

                val length = values.size
                for (i in 0 until length) {
                    // Rows whose insert fails are skipped, so count can be lower than values.size.
                    if (insertInternal(db, uri, type, values[i]) != null) {
                        count++
                    }
                }

                if (count > 0) {
                    val info = getTable(type)
                    // The offset form LIMIT n,-1 selects every row after the n newest. For
                    // example, with 60 error_log rows and a limit of 50, the 10 oldest rowIds are
                    // deleted.
                    if (info != null && info.limit != -1) {
                        // Keep only the newest `limit` rows of the table
                        db.execSQL("DELETE FROM " + info.tableName + " WHERE rowId IN (SELECT rowId FROM " + info.tableName + " ORDER BY rowId DESC LIMIT " + info.limit + ",-1)")
                    }
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }

            // Notifies observers even when no row was inserted, as long as a database was
            // available.
            if (!uri.notifyDisabled) {
                context.notifyChange(uri)
            }
        }

        return count
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val context = context!!
        val db = TransferDbHelper.getWritableDatabase(context)
        if (null != db) {
            if (DEV || logger.logLevel <= Log.DEBUG || logger.forceLog) {
                Log.d(logger.tagInfo, logger.preLog + "delete:$uri".prependIndent(0))
            }

            val count: Int
            when (URI_MATCHER.match(uri)) {
                MUSIC_TRANSFER -> {
                    // Affects only send_tracks; any other matched code throws below.
                    count = db.delete("send_tracks", selection, selectionArgs)
                }

                else -> {
                    throw IllegalStateException("Unknown URL: $uri")
                }
            }

            // Unlike insert and bulkInsert, this notifies unconditionally, without checking
            // notifyDisabled.
            context.notifyChange(uri)
            return count
        }
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val context = context!!
        val db = TransferDbHelper.getWritableDatabase(context)
        if (null != db) {
            if (DEV || logger.logLevel <= Log.DEBUG || logger.forceLog) {
                Log.d(logger.tagInfo, logger.preLog + "update:$uri, selection:$selection, selectionArgs[${selectionArgs?.joinToString()}]".prependIndent(0))
            }

            val count: Int

            when (URI_MATCHER.match(uri)) {
                MUSIC_TRANSFER -> {
                    count = db.update("send_tracks", values, selection, selectionArgs)
                }

                else -> {
                    throw IllegalStateException("Unknown URL: $uri")
                }
            }

            // Notifies even when count is 0, and does not check notifyDisabled.
            context.notifyChange(uri)
            return count
        }
        return 0
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure. A positive row ID is appended to the caller's
     * URI, so an insert into send_tracks that gets row ID 7 returns .../send_tracks/7.
     */
    private fun insertInternal(db: SQLiteDatabase, uri: Uri, type: Int, initialValues: ContentValues): Uri? {
        val table = getTable(type)
        if (null != table) {
            val result = db.insert(table.tableName, null, initialValues)
            return if (result > 0) {
                ContentUris.withAppendedId(uri, result)
            } else {
                null
            }
        }
        return null
    }

    /**
     * TRANSFERRING and unmatched codes get null, which makes the insert paths fail for them.
     */
    private fun getTable(type: Int): TableInfo? {
        when (type) {
            MUSIC_TRANSFER -> {
                return TableInfo("send_tracks", -1)
            }
            ERROR_LOG -> {
                return TableInfo("error_log", ERROR_LOG_MAX)
            }
            SEND_HISTORY_LOG -> {
                return TableInfo("send_history_log", SEND_HISTORY_LOG_MAX)
            }
        }
        return null
    }
}
