package com.samsung.accessory.goproviders.samusictransfer.basics.ktx.content

import android.content.Context
import android.net.Uri

/** Tells the observers of uri that its data changed. */
fun Context.notifyChange(uri: Uri) {
    contentResolver.notifyChange(uri, null)
}
