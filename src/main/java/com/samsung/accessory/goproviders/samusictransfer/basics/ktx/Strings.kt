package com.samsung.accessory.goproviders.samusictransfer.basics.ktx

/** The text indented by the given number of spaces, for nested log lines. */
fun String.prependIndent(count: Int): String = prependIndent(" ".repeat(count))
