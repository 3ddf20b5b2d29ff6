package com.samsung.accessory.goproviders.samusictransfer.basics.ktx

/** The text indented by the given number of spaces, for nested log lines. */
fun String.prependIndent(count: Int): String = prependIndent(" ".repeat(count))

@JvmName("prependIndentOf")
fun prependIndent(message: String, count: Int): String = message.prependIndent(count)

/** "[ClassName] ", which starts the class's log lines; an anonymous object gives its enclosing class's name. */
fun simpleTag(owner: Any): String {
    val type = owner.javaClass
    val name = type.simpleName.ifEmpty { type.enclosingClass?.simpleName ?: type.name }
    return "[$name] "
}

@JvmName("simpleTagOf")
fun Any.simpleTag(): String = simpleTag(this)
