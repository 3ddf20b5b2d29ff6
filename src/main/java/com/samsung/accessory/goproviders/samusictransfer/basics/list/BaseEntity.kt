package com.samsung.accessory.goproviders.samusictransfer.basics.list

/** An item of a list screen, known by its id. */
open class BaseEntity(open val id: Long)
