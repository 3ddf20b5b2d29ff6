package com.samsung.accessory.goproviders.samusictransfer.basics.debug

import android.util.Log

/** Whether this is a development build: every debug line is then logged. */
const val DEV = false

/**
 * A class's logger: its lines go under the music transfer's tag, prefixed with the class name.
 */
class Logger(name: String) {
    val tagInfo: String = "MusicTransfer"
    val preLog: String = "[$name] "
    var logLevel: Int = Log.INFO
    var forceLog: Boolean = false
}
