/*
 * Runs content-resolver queries built from a selection, sort options and an optional limit, and
 * returns the resulting Cursor. Each query overload first asks useBundle which path to take. On
 * the Bundle path, makeBundle maps the arguments to ContentResolver QUERY_ARG keys. On the other
 * path, the sort options are joined into an ORDER BY string and the limit goes through
 * MediaContents.getLimitAppendedUri. QueryParam lets a caller build up its selection step by step
 * with addSelection before passing it to the second overload.
 */
package com.samsung.accessory.goproviders.samusictransfer.basics.utils

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import java.util.Locale
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withContext

object DbUtils {
    /**
     * Describes one sort column; a null collate adds no COLLATE clause on the string path.
     */
    data class SortOption(
        val column: String,
        val direction: Direction = Direction.ASC,
        val collate: Collate? = null,
    ) {
        enum class Direction { ASC, DESC }
        enum class Collate { LOCALIZED, NATURAL }
    }

    /**
     * The fields are mutable and addSelection changes selection and selectionArgs in place, so
     * repeated calls keep appending to the same instance.
     */
    class QueryParam(
        val uri: Uri,
        var projection: Array<String>?,
        var selection: String? = null,
        var selectionArgs: Array<String>? = null,
        var sortOptions: Array<SortOption>? = null,
        var limit: Int? = null,
    ) {
        enum class Operator { AND, OR }
        /**
         * Joins the new clause to the existing one without parentheses, so mixing AND and OR
         * follows SQL precedence. For example, "a=?" with args ["1"] plus addSelection(OR, "b=?",
         * ["2"]) gives "a=? OR b=?" with args ["1","2"].
         */
        fun addSelection(operator: Operator, selection: String, selectionArgs: Array<String>? = null) {
            this.selection = if (this.selection.isNullOrBlank()) {
                selection
            } else {
                "${this.selection} ${toStr(operator)} $selection"
            }
            // Args are appended only when given, so placeholder order in the selection must match
            // the order of the calls.
            if (selectionArgs != null) {
                this.selectionArgs = if (this.selectionArgs.isNullOrEmpty()) {
                    selectionArgs
                } else {
                    this.selectionArgs!! + selectionArgs
                }
            }
        }

        private fun toStr(operator: Operator) = when (operator) {
            Operator.AND -> "AND"
            Operator.OR -> "OR"
        }
    }

    suspend fun query(
        context: Context,
        uri: Uri,
        projection: Array<String>,
        selection: String? = null,
        selectionArgs: Array<String>? = null,
        sortOptions: Array<SortOption>? = null,
        limit: Int? = null,
        groupBy: String? = null
    ): Cursor? = withContext(coroutineContext) {
        // The media provider takes its query arguments as a Bundle.
        if (useBundle(uri)) {
            context.contentResolver.query(
                uri,
                projection,
                makeBundle(selection, selectionArgs, sortOptions, limit, groupBy),
                null
            )
        } else {
            // The limit goes in the uri's limit parameter, as in the other overload.
            context.contentResolver.query(
                limit?.let { MediaContents.getLimitAppendedUri(uri, it.toString()) } ?: uri,
                projection,
                selection,
                selectionArgs,
                StringBuilder()
                    .apply {
                        // Options are joined with ", " in array order, so [title ASC LOCALIZED,
                        // year DESC] gives "title ASC COLLATE LOCALIZED, year DESC ". A null or
                        // empty array leaves the builder blank, which becomes a null sort order.
                        sortOptions?.forEachIndexed { index, option ->
                            if (index != 0) {
                                append(", ")
                            }
                            append("${option.column} ${toStr(option.direction)} ${option.collate?.let { toStr(it) } ?: ""}")
                        }
                    }.toString().ifBlank { null }
            )
        }
    }

    suspend fun query(
        context: Context,
        param: QueryParam
    ): Cursor? = withContext(coroutineContext) {
        param.run {
            // Takes the same two paths as the first overload, reading every argument from the
            // QueryParam fields.
            if (useBundle(uri)) {
                context.contentResolver.query(
                    uri,
                    projection,
                    makeBundle(selection, selectionArgs, sortOptions, limit),
                    null
                )
            } else {
                // Here the limit goes in the uri's limit parameter, which these providers read.
                context.contentResolver.query(
                    limit?.let { MediaContents.getLimitAppendedUri(uri, it.toString()) } ?: uri,
                    projection,
                    selection,
                    selectionArgs,
                    StringBuilder()
                        .apply {
                            sortOptions?.forEachIndexed { index, option ->
                                if (index != 0) {
                                    append(", ")
                                }
                                append("${option.column} ${toStr(option.direction)} ${option.collate?.let { toStr(it) } ?: ""}")
                            }
                        }.toString().ifBlank { null }
                )
            }
        }
    }

    private fun toStr(direction: SortOption.Direction) = when (direction) {
        SortOption.Direction.ASC -> "ASC"
        SortOption.Direction.DESC -> "DESC"
    }

    private fun toStr(collate: SortOption.Collate) = when (collate) {
        SortOption.Collate.LOCALIZED -> "COLLATE LOCALIZED"
        // NATURAL becomes LOCALIZED_NATURAL only on Android P and newer; older versions fall back
        // to plain LOCALIZED.
        SortOption.Collate.NATURAL -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) "COLLATE LOCALIZED_NATURAL" else "COLLATE LOCALIZED"
    }

    /**
     * True only on Android R or newer and only for the MediaStore authority; any other provider,
     * or an older version, takes the string path.
     */
    fun useBundle(uri: Uri) = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && uri.authority == MediaStore.AUTHORITY

    fun makeBundle(
        selection: String? = null,
        selectionArgs: Array<String>? = null,
        sortOptions: Array<SortOption>? = null,
        limit: Int? = null,
        groupBy: String? = null
    ) = Bundle().apply {
        if (selection != null) {
            putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
        }
        if (selectionArgs != null) {
            putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
        }
        // Sort columns are stored in the order given, and their individual directions are dropped
        // here.
        sortOptions?.let { options -> options.map { it.column }.toTypedArray() }?.let { columns -> putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, columns) }
        // One direction applies to all columns: if any option is DESC, every column sorts
        // descending, so [a ASC, b DESC] sorts both a and b descending.
        if (sortOptions?.any { it.direction == SortOption.Direction.DESC } == true) putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
        // A locale is added only when some option uses LOCALIZED; NATURAL adds nothing on this
        // path.
        if (sortOptions?.any { it.collate == SortOption.Collate.LOCALIZED } == true) putString(ContentResolver.QUERY_ARG_SORT_LOCALE, Locale.getDefault().toString())
        // Only null is skipped, so a limit of 0 is still passed to the provider.
        if (limit != null) {
            putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
        }
        if (groupBy != null) putString(ContentResolver.QUERY_ARG_SQL_GROUP_BY, groupBy)
    }
}
