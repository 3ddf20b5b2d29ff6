package com.samsung.accessory.goproviders.samusictransfer.basics.ktx.content

import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.samsung.accessory.goproviders.samusictransfer.basics.list.query.QueryArgs

/** Tells the observers of uri that its data changed. */
fun Context.notifyChange(uri: Uri) {
    contentResolver.notifyChange(uri, null)
}

/** Runs the query that args describe: with its bundle where the media provider takes one, else with SQL strings. */
fun Context.query(args: QueryArgs): Cursor? {
    val bundle = args.bundle
    return if (bundle != null && QueryArgs.useQueryArg(args.uri)) {
        contentResolver.query(args.uri, args.projection, bundle, null)
    } else {
        contentResolver.query(args.uri, args.projection, args.selection, args.selectionArgs, args.orderBy)
    }
}
