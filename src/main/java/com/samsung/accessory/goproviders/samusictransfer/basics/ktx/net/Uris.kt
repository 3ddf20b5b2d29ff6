package com.samsung.accessory.goproviders.samusictransfer.basics.ktx.net

import android.net.Uri
import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents

/** A bulk insert through this uri first empties the table ("delete_before_insert=delete"). */
val Uri.deleteBeforeInsert: Boolean
    get() = getQueryParameter(MediaContents.PARAM_DELETE_BEFORE_INSERT) == MediaContents.DELETE

/** A change through this uri tells no observer ("notifyChange=disable"). */
val Uri.notifyDisabled: Boolean
    get() = getQueryParameter("notifyChange") == "disable"
