/*
 * Builds the ordered list of paired devices shown in the drawer, followed by an entry for
 * connecting a new device. updateDeviceListItems reads every registry record and moves the record
 * matching the connected address to the front. getAllDeviceItems then turns each record into an
 * item with a display name, type and icon, and stores it in the shared tempItems buffer.
 * arrangeDeviceItems drains that buffer into mDeviceItems, keeping the front item first and
 * grouping the rest by type and connection state. Both lists are object-level state, so callers
 * read mDeviceItems after updateDeviceListItems returns.
 */
package com.samsung.android.gearoplugin.activity.drawer

import android.content.Context
import android.util.Log
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.util.HostManagerUtils
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData
import java.util.Locale

object DrawerDeviceListModel {
    private val TAG = "[Drawer]" + DrawerDeviceListModel::class.java.simpleName
    /**
     * Final list read by the drawer. It is rebuilt from scratch on each update and ends with the
     * add-device entry once updateDeviceListItems finishes.
     */
    var mDeviceItems: MutableList<DrawerDeviceListAdapter.DrawerItem> = mutableListOf()
    /**
     * Staging buffer filled by getAllDeviceItems in registry order and emptied by
     * arrangeDeviceItems.
     */
    var tempItems: ArrayList<DrawerDeviceListAdapter.DrawerItem> = arrayListOf()

    private const val DEVICE_TYPE_NOTHING = 5000
    private const val DEVICE_TYPE_WATCH = 5001
    private const val DEVICE_TYPE_BAND = 5002
    private const val DEVICE_TYPE_BUDS = 5003
    private const val DEVICE_TYPE_BUDS_LIVE = 5004
    private const val DEVICE_TYPE_BUDS_PRO = 5005

    fun updateDeviceListItems(connBTAddress: String?, context: Context?){
        Log.d(TAG, "updateDeviceDrawerMenu() called. connBTAddress = $connBTAddress")
        // Cleared first so that repeated calls do not pile up entries from earlier updates.
        mDeviceItems.clear()

        val deviceDataList = RegistryDbManagerWithProvider().queryAllDeviceRegistryData(context)
        val foundIndex = findDeviceRegDataByDeviceId(deviceDataList, connBTAddress)
        getAllDeviceItems(context, deviceDataList, foundIndex)
        Log.d(TAG, "updateDeviceDrawerMenu(), mDeviceItems : ${mDeviceItems.size}")

        // Appended after the device items so the connect-new entry is always last; it carries no
        // address and no type.
        mDeviceItems.add(DrawerDeviceListAdapter.DrawerItem(
            R.drawable.home_device_add, context?.getString(R.string.popupmenu_connect_new_gear),
            null,
            null
        ))
    }

    /**
     * Returns the position of the record whose Bluetooth ID matches, ignoring case. A null or
     * empty ID, an empty list or no match all give 0, so the first record then stays at the front.
     */
    private fun findDeviceRegDataByDeviceId(
        data: MutableList<DeviceRegistryData>,
        connDeviceId: String?
    ): Int {
        if (!connDeviceId.isNullOrEmpty()) {
            if (data.isNotEmpty()) {
                for (pos in data.indices) {
                    if (connDeviceId.equals(data[pos].deviceBtID, true)) {
                        return pos
                    }
                }
            }
        }
        return 0
    }

    /**
     * Reorders allDeviceList in place, then builds one item per record with its shown name, type
     * and icon.
     */
    private fun getAllDeviceItems(context: Context?,
        allDeviceList: MutableList<DeviceRegistryData>, foundIndex: Int
    ) {
        Log.d(TAG, "getAllDeviceItems()")

        // Returning here also keeps arrangeDeviceItems from calling removeAt(0) on an empty
        // buffer, which would throw.
        if (allDeviceList.isEmpty())
            return

        val btAddressList = ArrayList<String>()
        val btFixedList = ArrayList<String>()
        val simpleNameCountHashMap = linkedMapOf<String, Int>()

        if (foundIndex >= 0) {
            allDeviceList.add(0, allDeviceList.removeAt(foundIndex))
        }

        // The first pass collects addresses and fixed names and counts how many records share each
        // simple name, so the second pass can tell whether a simple name is unique.
        for (data in allDeviceList){
            val btAddress =  data.deviceBtID
            var fixedName =  data.deviceFixedName
            // A record without a stored fixed name falls back to the original Bluetooth name
            // derived from its address.
            if(fixedName == null){
                fixedName = SharedCommonUtils.getOriginalBTName(btAddress)
            }
            val simpleName = SharedCommonUtils.getSimpleBTName(fixedName) ?: ""

            btAddressList.add(btAddress)
            btFixedList.add(fixedName ?: "")
            val countSimpleNameInHashMap = simpleNameCountHashMap[simpleName] ?: 0
            simpleNameCountHashMap[simpleName] = countSimpleNameInHashMap + 1
        }
        for (pos in allDeviceList.indices) {
            val btAddress = btAddressList[pos]
            val fixedName = btFixedList[pos]
            val deviceAliaseName = SharedCommonUtils.getAliasName(btAddress)
            // The alias is shown when present; otherwise the fixed name is shown.
            var shownName = deviceAliaseName ?: fixedName
            val isAliasNameEmpty = shownName.isEmpty()
            val isFixedNameEmpty = fixedName.isEmpty()

            Log.d(
                TAG,
                "refactorSpinnerItemList() Is aliasName empty? " + isAliasNameEmpty + " Is fixedName empty? " + isFixedNameEmpty
            )
            if (!isAliasNameEmpty && !isFixedNameEmpty) {
                // The comparison ignores case and surrounding whitespace, and control characters
                // are stripped from the alias side only.
                val isSameAliasName = shownName.lowercase(Locale.getDefault()).trim { it <= ' ' }.replace("\\p{C}".toRegex(), "") ==
                    fixedName.lowercase(Locale.getDefault()).trim { it <= ' ' }
                if (!isSameAliasName) {
                    Log.d(
                        TAG,
                        "refactorSpinnerItemList()::mSpinnerItemList($pos), apply aliasName because it is different aliasName and fixedName"
                    )
                } else {
                    // Alias equal to the fixed name: show the simple name when it is unique
                    val simpleName = SharedCommonUtils.getSimpleBTName(shownName)
                    val countOfSimpleName = simpleNameCountHashMap[simpleName]
                    // A missing count is not 1, so the full name stays. Example: two records with
                    // the same simple name give a count of 2, and both keep their full names so
                    // they remain distinguishable.
                    if (countOfSimpleName == 1) {
                        Log.d(
                            TAG,
                            "refactorSpinnerItemList()::mSpinnerItemList($pos), apply simpleName"
                        )
                        shownName = simpleName
                    }
                }
            }

            // The type is derived from the fixed name, not from the shown alias.
            val type = getDeviceType(fixedName)
            tempItems.add(DrawerDeviceListAdapter.DrawerItem(
                getDeviceDrawerIcon(type),
                shownName,
                btAddress,
                type
            ))
        }

        arrangeDeviceItems(context)
    }

    /**
     * Precondition: tempItems is not empty. The first item stays first; it is the connected device
     * when that device was found. Next come items for which getConnectedByDeviceID returns 2:
     * earbuds, then bands, then watches. Everything left follows in buffer order. Example: [watch
     * A, buds B returning 2, watch C returning 2, band D not returning 2] becomes A, B, C, D.
     */
    fun arrangeDeviceItems(context: Context?){
        mDeviceItems.add(tempItems.removeAt(0))
        for(item in tempItems){
            if(item.mDeviceType == "earbud" && HostManagerUtils.getConnectedByDeviceID(context, item.mBTAddress) == 2){
                // The contains check keeps an item that was already added from appearing twice.
                if(!mDeviceItems.contains(item))
                    mDeviceItems.add(item)
            }
        }

        for(item in tempItems){
            if(item.mDeviceType == "band" && HostManagerUtils.getConnectedByDeviceID(context, item.mBTAddress) == 2){
                if(!mDeviceItems.contains(item))
                    mDeviceItems.add(item)
            }
        }

        for(item in tempItems){
            if(item.mDeviceType == "watch" && HostManagerUtils.getConnectedByDeviceID(context, item.mBTAddress) == 2){
                if(!mDeviceItems.contains(item))
                    mDeviceItems.add(item)
            }
        }

        for(item in tempItems){
            if(!mDeviceItems.contains(item))
                mDeviceItems.add(item)
        }
        // Emptied so the next update starts with an empty buffer.
        tempItems.clear()
    }

    private fun getDeviceDrawerIcon(deviceType: String): Int {
        return when (deviceType) {
            "watch" -> R.drawable.home_device_watch_line
            "band" -> R.drawable.home_device_fit_line
            "earbud" -> R.drawable.home_device_buds_pro_line
            else -> R.drawable.home_device_add
        }
    }

    /**
     * Uses case-sensitive substring tests, and the band test runs first. A name containing both
     * Fit2 and Buds is therefore a band, and any name matching neither rule counts as a watch.
     */
    private fun getDeviceType(fixedName: String): String {
        return if (-1 != fixedName.indexOf("Fit2") || -1 != fixedName.indexOf("Galaxy Fit")) {
            "band"
        } else if (-1 != fixedName.indexOf("IconX") || -1 != fixedName.indexOf("Buds")) {
            "earbud"
        } else {
            "watch"
        }
    }
}
