/*
 * Builds and holds the ordered entries of the drawer's option menu in one shared mutable list.
 * initOptionListItems clears the list and refills it using the device registry, Bluetooth pairing
 * or connection counts, installed-app and device checks, and stored update-cancel counts.
 * updateConnectMenuByState then replaces whatever sits at index 0 with a connect or disconnect
 * entry. Building the list also writes settings and shared preferences as a side effect.
 */
package com.samsung.android.gearoplugin.activity.drawer

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.util.Log
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.util.HostManagerUtils
import com.samsung.android.gearoplugin.activity.connectivity.DiagnosisUtil
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils
import com.samsung.android.uhm.framework.appregistry.RegistryAppsDBManager
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider
import com.samsung.android.uhm.framework.appregistry.SettingsDBProvider

object DrawerOptionListModel {
    private val TAG: String = "[Drawer]${DrawerOptionListModel::class.java.simpleName}"

    /**
     * Preference file and keys read and written by canShowUpdateBadge to remember the last seen
     * cancel count and whether an update is needed.
     */
    private const val APP_UPDATE_PREF_NAME = "HMRootActivity_appversion"
    private const val KEY_APP_VERSION = "appversion"
    private const val KEY_UPDATE_NEEDED = "update_needed"
    private const val KEY_PREV_UPDATE_CANCEL_COUNT = "prev_update_cancel_count"

    /**
     * Every item here is built with -1 as its first argument. Its last argument is false, except
     * for the about entry, which takes canShowUpdateBadge's result.
     */
    val mOptionItems: MutableList<DrawerOptionListAdapter.DrawerItem> = mutableListOf()

    /**
     *  각  Drawer Option의 Item type 정의
     * @property id ContextOptionItemType ID
     */
    enum class OptionItemType(val id: Int) {
        // Each id is passed as the third DrawerItem argument to mark which option an entry
        // represents.
        CONNECT(0),
        DISCONNECT(1),
        AUTO_SWITCH(2),
        HELP(3),
        MANUAL(4),
        CONTACT_US(5),
        NOTIFICATION_SETTING(6),
        ABOUT_GALAXY_WEARABLE(7),
        MANAGE_DEVICES(8),
        FAQ(9)
    }

    fun updateConnectMenuByState(isConnected: Boolean, context: Context?){
        Log.d(TAG, "updateConnectMenuByState()  isConnected : $isConnected")
        // The entry at index 0 is dropped only when one exists, so on an empty list the new entry
        // simply becomes the only item.
        if(mOptionItems.isNotEmpty()){
            mOptionItems.removeAt(0)
        }
        if (isConnected) {
            // With a null context the label falls back to an empty string, as it does for every
            // item in this file.
            mOptionItems.add(0, DrawerOptionListAdapter.DrawerItem(-1, context?.getString(R.string.popupmenu_disconnect) ?: "", OptionItemType.DISCONNECT.id, false))
        } else {
            mOptionItems.add(0, DrawerOptionListAdapter.DrawerItem(-1, context?.getString(R.string.popupmenu_connect) ?: "", OptionItemType.CONNECT.id, false))
        }
    }

    fun initOptionListItems(isConnected: Boolean, context: Context?) {
        // Clearing first lets repeated calls rebuild the list without duplicating entries.
        mOptionItems.clear()
        if (decideAutoSwitchVisibility(context)) {
            mOptionItems.add(DrawerOptionListAdapter.DrawerItem(-1, context?.getString(R.string.auto_switch_title) ?: "",
                    OptionItemType.AUTO_SWITCH.id, false))
        }
        if (decideManageDevicesVisibility(context)) {
            mOptionItems.add(DrawerOptionListAdapter.DrawerItem(-1, context?.getString(R.string.drawer_manage_device_title) ?: "",
                    OptionItemType.MANAGE_DEVICES.id, false))
        }
        mOptionItems.add(DrawerOptionListAdapter.DrawerItem(-1, context?.getString(R.string.popupmenu_notification_setting) ?: "",
                OptionItemType.NOTIFICATION_SETTING.id, false))

        // Exactly one support entry is added: contact us when the members app is installed,
        // otherwise help on a Samsung device, otherwise FAQ.
        if (DiagnosisUtil.isSamsungMembersInstalled(context)) {
            mOptionItems.add(DrawerOptionListAdapter.DrawerItem(-1, context?.getString(R.string.muse_contact_us) ?: "",
                    OptionItemType.CONTACT_US.id, false))
        } else if (SharedCommonUtils.isSamsungDevice()) {
            mOptionItems.add(DrawerOptionListAdapter.DrawerItem(-1, context?.getString(R.string.menu_help) ?: "",
                    OptionItemType.HELP.id, false))
        } else {
            mOptionItems.add(DrawerOptionListAdapter.DrawerItem(-1, context?.getString(R.string.menu_faq) ?: "",
                    OptionItemType.FAQ.id, false))
        }
        // Building this entry calls canShowUpdateBadge, which also updates the stored cancel
        // count, so each rebuild changes that stored state.
        mOptionItems.add(DrawerOptionListAdapter.DrawerItem(-1, context?.getString(R.string.settings_about_galaxy_wearable) ?: "",
                OptionItemType.ABOUT_GALAXY_WEARABLE.id, canShowUpdateBadge(context)))
    }

    /**
     *  Auto Switch의 가시성 결정하는 ㅁ메소드
     *  Connected or Paired 된 장치가 2개 이상일 경우 노출
     *  @param context: context
     *  @return Auto Switch 메뉴 가시성 여부
     */
    private fun decideAutoSwitchVisibility(context: Context?): Boolean {
        var visibility = false
        val deviceList = HostManagerUtils.getSupportAutoSwitchDevice(context)

        var connectedOrPairedCount = 0
        // A null adapter is treated the same as Bluetooth being off.
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        //device state : paired or connected
        if (bluetoothAdapter?.isEnabled ?: false) {
            //if BT is turned on, use paired state
            for (i in deviceList.indices) {
                // With Bluetooth on, paired devices are counted; with it off, devices whose
                // isConnected is nonzero are counted. For example, three devices with two paired
                // while Bluetooth is on give a count of 2.
                if (SharedCommonUtils.isPaired(deviceList[i].deviceBtID) == SharedCommonUtils.BT_PAIRED) {
                    connectedOrPairedCount++
                }
            }
        } else {
            //if BT is turned off, use connected state
            for (i in deviceList.indices) {
                if (deviceList[i].isConnected != 0) {
                    connectedOrPairedCount++
                }
            }
        }
        // At least two counted devices are needed, so a count of 2 shows the menu and a count of 1
        // hides it.
        if (connectedOrPairedCount > 1) {
            visibility = true
            val resolver = context?.contentResolver
            if (resolver != null) {
                // The auto_switch setting is seeded to "true" only when reading it returns the
                // "empty" default, so any value already stored is left as it is.
                val autoSwicth = SettingsDBProvider.Helper.getString(resolver, "auto_switch", "empty")
                if ("empty" == autoSwicth) {
                    SettingsDBProvider.Helper.putString(resolver, "auto_switch", true.toString())
                }
            }
        }
        return visibility
    }

    private fun decideManageDevicesVisibility(context: Context?): Boolean {
        val dbData = RegistryDbManagerWithProvider().queryAllDeviceRegistryData(context)
        // Manage devices is shown only when the registry returns two or more rows, so an empty
        // result hides it.
        val manageDeviceVisibility = dbData.size > 1
        return manageDeviceVisibility
    }

    /**
     *  앱 업데이트 여부 체크
     *  현재 업데이트가 필요하면 true.
     *  현재 업데이트 카운트를 저장
     *  디바이스가 아닌 GearN app 업데이트만 확인
     */
    private fun canShowUpdateBadge(context: Context?): Boolean {
        var isUpdateNeeded = false
        val appUpdateCancelCount = RegistryAppsDBManager().queryAppUpdateCancelCount("com.samsung.android.gearnplugin", context)
        Log.d(TAG, "canShowUpdateBadge() starts ... currentCount : $appUpdateCancelCount")
        // A count of 32767 or more skips all preference work and returns false.
        if (appUpdateCancelCount < 32767) {
            val sharedPreferences = context?.getSharedPreferences(APP_UPDATE_PREF_NAME, Context.MODE_PRIVATE)
            val edit = sharedPreferences?.edit()
            val prevCount = sharedPreferences?.getInt(KEY_PREV_UPDATE_CANCEL_COUNT, 0) ?: 0
            Log.d(TAG, "canShowUpdateBadge() starts... prevCount : $prevCount")
            // The badge shows only when the count rises. With a stored count of 2 and a current
            // count of 3, the result is true and 3 is stored. A later call that still sees 3
            // returns false. A count of 0 clears update_needed.
            if (appUpdateCancelCount == 0) {
                edit?.putBoolean(KEY_UPDATE_NEEDED, false)?.apply()
            } else if (prevCount < appUpdateCancelCount) {
                edit?.putBoolean(KEY_UPDATE_NEEDED, true)?.apply()
                isUpdateNeeded = true
            }
            // The current count is stored even when it has dropped below the previous one, so the
            // next comparison starts from it.
            edit?.putInt(KEY_PREV_UPDATE_CANCEL_COUNT, appUpdateCancelCount)?.apply()
        }
        Log.d(TAG, "canShowUpdateBadge() starts... result : $isUpdateNeeded")
        return isUpdateNeeded
    }

}
