/*
 * Builds a list of auto-switch devices from registry rows. Each row is marked connected or not and
 * classed as watch or fit by its fixed name. The shared mItems list stays empty until initModel
 * runs.
 */
package com.samsung.android.gearoplugin.activity.connection

import android.content.Context
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider

object AutoSwitchItemModel {

    val mItems = mutableListOf<AutoSwitchListViewAdapter.AutoSwitchItem>()
    /**
     * Entries are matched as substrings rather than by equality, so a fixed name only needs to
     * contain one of them.
     */
    var WATCH_DEVICE_SET = setOf(
        "Gear S2",
        "Gear S3",
        "Gear Sport",
        // Galaxy Watch
        "Galaxy Watch",
        "Galaxy Watch Active",
        "Galaxy Watch Active2",
        "Galaxy Watch2",
        "Galaxy Watch 2",
        "Galaxy Watch3",
        "Galaxy Watch 3",
        "Galaxy Watch4",
        "Galaxy Watch 4",
        "merlot",
        "fresh",
        "wise",
    )

    fun initModel(context: Context) {
        // Clearing first keeps repeated calls from duplicating entries, and a null query result
        // leaves the list empty.
        mItems.clear()
        RegistryDbManagerWithProvider().queryDevicebyAutoSwitchFeatureRegistryData(context)?.forEach {
            it?.run {
                // Only a status value of exactly 2 counts as connected.
                val connectState = this.isConnected == 2
                val fixedName = this.deviceFixedName ?: ""
                val deviceType = if(isWatchModel(fixedName)) AutoSwitchListViewAdapter.DeviceType.WATCH else AutoSwitchListViewAdapter.DeviceType.FIT
                mItems.add(AutoSwitchListViewAdapter.AutoSwitchItem(this.deviceName ?: "", connectState, deviceType))
            }
        }
    }

    private fun isWatchModel(deviceName: String): Boolean {
        WATCH_DEVICE_SET.forEach {
            // For example, the fixed name "Galaxy Watch4 Classic" contains "Galaxy Watch", so it
            // returns true at the first matching entry.
            if(deviceName.contains(it)) return true
        }
        return false
    }
}
