package com.samsung.android.gearoplugin.activity.drawer

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.samsung.android.gearoplugin.ConnectionManager
import com.samsung.android.gearoplugin.activity.MuseHelpFragmentActivity
import com.samsung.android.gearoplugin.activity.Navigator
import com.samsung.android.gearoplugin.activity.connection.AutoSwitchSettingActivity
import com.samsung.android.gearoplugin.activity.connectivity.DiagnosisUtil
import com.samsung.android.gearoplugin.activity.notification.NotificationChannelSettingActivity
import com.samsung.android.gearoplugin.activity.setting.HMAboutSamsungGear
import com.samsung.android.gearoplugin.activity.setting.HMConnectSwitchManager
import com.samsung.android.gearoplugin.util.tUHMUtilities

/**
 * The drawer's option list: fills it from DrawerOptionListModel and runs the chosen option.
 */
class DrawerOptionListPresenter(private val mActivity: Activity, private val mConnBTAddress: String?) :
    IMainMenuDrawerContract.Presenter {
    private val TAG = "[Drawer]" + DrawerOptionListPresenter::class.java.simpleName

    private lateinit var mView: IMainMenuDrawerContract.View
    private var mOptionListView: ListView? = null
    private val mOptionAdapter = DrawerOptionListAdapter(DrawerOptionListModel.mOptionItems)

    override fun setView(view: IMainMenuDrawerContract.View, listView: ListView?) {
        mView = view
        mOptionListView = listView
        mOptionListView?.adapter = mOptionAdapter
    }

    /** Builds the rows for the current state of the watch and the phone. */
    fun initOptionDrawerMenu() {
        val connected = ConnectionManager.getInstance().connectionStatus
        DrawerOptionListModel.initOptionListItems(connected, mActivity)
        // slot 0 is the connect/disconnect row, which updateConnectMenuByState puts there
        DrawerOptionListModel.mOptionItems.add(0, DrawerOptionListAdapter.DrawerItem(-1, "", DrawerOptionListModel.OptionItemType.CONNECT.id, false))
        DrawerOptionListModel.updateConnectMenuByState(connected, mActivity)
        mOptionAdapter.notifyDataSetChanged()
        mView.refreshListView(mOptionListView)
    }

    fun updateOptionDrawerMenu() {
        initOptionDrawerMenu()
    }

    override fun handleOnItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val item = mOptionAdapter.getItem(position) as? DrawerOptionListAdapter.DrawerItem ?: return
        Log.d(TAG, "handleOnItemClick() position : $position, type : ${item.mId}")
        when (item.mId) {
            DrawerOptionListModel.OptionItemType.CONNECT.id, DrawerOptionListModel.OptionItemType.DISCONNECT.id ->
                HMConnectSwitchManager(mActivity, mConnBTAddress).onClickConnection(HMConnectSwitchManager.REQUEST_FROM_MORE_OPTION)
            DrawerOptionListModel.OptionItemType.AUTO_SWITCH.id ->
                Navigator.startSecondLvlFragment(mActivity, AutoSwitchSettingActivity::class.java)
            DrawerOptionListModel.OptionItemType.MANAGE_DEVICES.id ->
                tUHMUtilities.startManageDevicesActivity(mActivity, ConnectionManager.getInstance().connectionStatus)
            DrawerOptionListModel.OptionItemType.NOTIFICATION_SETTING.id ->
                Navigator.startSecondLvlFragment(mActivity, NotificationChannelSettingActivity::class.java)
            DrawerOptionListModel.OptionItemType.CONTACT_US.id ->
                DiagnosisUtil.startContactUs(mActivity, mConnBTAddress, mActivity)
            DrawerOptionListModel.OptionItemType.HELP.id ->
                Navigator.startSecondLvlFragment(mActivity, MuseHelpFragmentActivity::class.java)
            DrawerOptionListModel.OptionItemType.FAQ.id ->
                MuseHelpFragmentActivity.makeUri(MuseHelpFragmentActivity.FEEDBACK_FAQ)
            DrawerOptionListModel.OptionItemType.ABOUT_GALAXY_WEARABLE.id ->
                Navigator.startSecondLvlFragment(mActivity, HMAboutSamsungGear::class.java)
        }
        mView.closeDrawer(true)
    }
}
