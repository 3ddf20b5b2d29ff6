@file:JvmName("AppConstantsKt")

package com.samsung.accessory.goproviders.samusictransfer

import com.samsung.accessory.goproviders.BuildConfig

/** The watch model name in this build's own authorities. */
const val GEAR_MODEL_NAME: String = BuildConfig.GEAR_MODEL_NAME
