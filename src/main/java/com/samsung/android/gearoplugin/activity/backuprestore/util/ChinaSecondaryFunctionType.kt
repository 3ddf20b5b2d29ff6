/*
 * Maps integer ids to secondary function types, with NONE (-1) used for any unknown id.
 */
package com.samsung.android.gearoplugin.activity.backuprestore.util

enum class ChinaSecondaryFunctionType(val id: Int) {
    NONE(-1),
    BNR_COLLECTION_PERSONAL_INFORMATION(2);

    companion object {
        fun enumFromId(id: Int): ChinaSecondaryFunctionType {
            return when (id) {
                // Only 2 maps to a real type; every other id, including -1, returns NONE.
                2 -> BNR_COLLECTION_PERSONAL_INFORMATION
                else -> NONE
            }
        }
    }
}
