package com.samsung.accessory.goproviders.samusictransfer.basics.debug

import android.util.Log
import com.samsung.accessory.goproviders.samusictransfer.basics.ktx.simpleTag

/** Whether this is a development build: every debug line is then logged. */
const val DEV = false

/** The app's log level: lines below it are logged only in a development build or when forced. */
const val appLogLevel: Int = Log.INFO

/**
 * A class's logger: its lines go under the music transfer's tag (with the screen's part, when set),
 * prefixed with the class name.
 */
class Logger(name: String = "") {
    var tag: String = ""
    val tagInfo: String
        get() = buildTag(tag)
    var preLog: String = if (name.isEmpty()) "" else "[$name] "
    var logLevel: Int = appLogLevel
    var forceLog: Boolean = false

    fun d(message: String) {
        if (DEV || logLevel <= Log.DEBUG || forceLog) {
            Log.d(tagInfo, preLog + message)
        }
    }

    companion object {
        /** The log tag of a part of the app, such as "UiList". */
        fun buildTag(tag: String): String = if (tag.isEmpty()) "MusicTransfer" else "MusicTransfer-$tag"

        /** The logger of the class that owner stands in (an anonymous object counts as its enclosing class). */
        fun createInstance(owner: Any): Logger = Logger().apply { preLog = simpleTag(owner) }
    }
}
