/*
 * Fills a navigation drawer's device list from a shared model and rebuilds it whenever the device
 * registry content provider changes. After each rebuild it shows a floating panel for the list's
 * second entry when that device is Bluetooth-connected, and hides the panel otherwise. Battery
 * text for the panel comes from a five-minute cache in shared preferences, or from a broadcast
 * request answered by a receiver that stays registered only while responses are pending. Clicks
 * either switch to another device's plugin, log the current device, or start the add-device flow,
 * which may first show a backup recommendation dialog. setView must run before any refresh because
 * mView is lateinit, and addPanelViewItems must run before the panel is bound.
 */
package com.samsung.android.gearoplugin.activity.drawer

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.animation.PathInterpolatorCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.samsung.android.gearoplugin.ConnectionManager
import com.samsung.android.gearoplugin.HostManagerApplication
import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.ActivityStackManager
import com.samsung.android.gearoplugin.activity.Navigator
import com.samsung.android.gearoplugin.activity.backuprestore.BNRUtil
import com.samsung.android.gearoplugin.activity.setting.HMAccountAndBackupFragment
import com.samsung.android.gearoplugin.commonui.CommonDialog
import com.samsung.android.gearoplugin.commonui.UIUtils
import com.samsung.android.gearoplugin.util.AnimationHelper
import com.samsung.android.gearoplugin.util.HostManagerUtils
import com.samsung.android.gearoplugin.util.Log
import com.samsung.android.gearoplugin.util.SALogUtil
import com.samsung.android.gearoplugin.util.tUHMUtilities
import com.samsung.android.uhm.framework.appregistry.BaseContentProvider
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData

import java.util.ArrayList
import java.util.Calendar

import org.json.JSONObject

/**
 * The constructor registers the content observer at once, so release() is needed to remove it.
 * Most methods dereference mActivity with !!, so a null activity only works for calls that use the
 * safe-call paths.
 */
class DrawerDeviceListPresenter(private val mActivity: Activity?, btAddress: String?) :
    IMainMenuDrawerContract.Presenter {

    /**
     * Created in registerObserver and removed in release; the resolver is kept so release
     * unregisters from the same resolver.
     */
    private var mContentObserver: ContentObserver? = null
    private var mContentResolver: ContentResolver? = null

    private lateinit var mView: IMainMenuDrawerContract.View
    private var mDeviceListView: ListView? = null
    /**
     * Wraps the model's device item list; updateDeviceDrawerMenu refreshes the model and then
     * notifies this adapter.
     */
    private var mDeviceAdapter =
        DrawerDeviceListAdapter(DrawerDeviceListModel.mDeviceItems)
    private var mBodyLayout: DrawerLayout? = null

    private var mPanelLayout: RelativeLayout? = null
    private var mPanelTextLayout: LinearLayout? = null
    private var mPanelBatteryTextView: TextView? = null
    /**
     * The device bound to the panel; setDeviceBatteryInfo writes battery text only for this
     * device's address.
     */
    private var mPanelDeviceItem: DrawerDeviceListAdapter.DrawerItem? = null
    /**
     * Set true when a delayed show is posted and cleared when the show animation starts, so the
     * panel cannot be scheduled twice during the one-second delay.
     */
    var isAnimationRequested: Boolean = false
    /**
     * Number of battery requests sent but not yet answered; responses decrement it, but never
     * below zero.
     */
    private var mPendingBatteryResponses = 0

    /**
     * The filter registered for this receiver holds only ACTION_PLUGIN_RESPONSE, so other actions
     * are only logged.
     */
    private val mDrawerDataReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Log.i(TAG, "mDrawerDataReceiver():onReceive action : $action")
            when (action) {
                ACTION_PLUGIN_RESPONSE -> {
                    handleResponseAction(context, intent)
                }
            }
        }
    }

    /**
     * Missing extras fall back to an empty data string, a failure result and the watch type. On
     * success the level is formatted, cached, and then shown if it belongs to the panel device.
     * For example, type "watch" with data "80" gives drawer_battery_level filled with 80.
     */
    fun handleResponseAction(context: Context, intent: Intent) {
        val requestAction = intent.getStringExtra(EXTRA_REQUEST_ACTION)
        val deviceAddress = intent.getStringExtra(EXTRA_DEVICE_ADDRESS)
        // Only battery responses change the counter, but a response for any other request action
        // still reaches the unregister check below.
        when (requestAction) {
            ACTION_BATTERY_LEVEL -> {
                if (mPendingBatteryResponses > 0) mPendingBatteryResponses--
                val data = intent.getStringExtra(EXTRA_DATA) ?: ""
                val result = intent.getStringExtra(EXTRA_RESULT) ?: RESULT_FAILURE
                val type = intent.getStringExtra(EXTRA_DEVICE_TYPE) ?: DEVICE_TYPE_WATCH_STRING
                if (RESULT_SUCCESS.equals(result, ignoreCase = true)) {
                    // A successful response must carry the device address, because the cache key
                    // and the panel match both depend on it.
                    setDeviceBatteryInfo(deviceAddress!!, saveDeviceInfo(deviceAddress, data, type))
                }
            }
            else -> Unit
        }
        // The receiver is unregistered once no battery response is pending, and
        // registerBatteryReceiver registers it again before the next request.
        if (mPendingBatteryResponses <= 0) {
            unregisterBatteryReceiver(context)
        }
    }

    /**
     * Address of the device this plugin is connected to. It is compared with clicked items, passed
     * to the model and used for the backup time lookup.
     */
    private var mConnBTAddress: String? = btAddress

    init {
        Log.i(TAG, "DrawerDeviceListPresenter():constructor btAddress : $btAddress")
        registerObserver()
    }

    /**
     * Passes the Bluetooth status straight to the adapter, which draws the connection button.
     */
    fun setCurrentItemView(statusBT: Int) {
        mDeviceAdapter.setConnectionButtonView(statusBT)
    }

    /**
     * Builds the display string, stores it with the current time as JSON under the device address,
     * and returns it. Earbud data is JSON, checked in this order: total level, then both sides,
     * then left only, then right only. For example,
     * {"leftBatteryLevel":"70","rightBatteryLevel":"65"} gives the L/R string with 70 and 65. If
     * none of these keys is present, an empty status is still stored.
     */
    private fun saveDeviceInfo(deviceAddress: String, data: String, type: String): String {
        Log.i(TAG, "saveDeviceInfo()::deviceAddress = $deviceAddress, type = $type, data = $data")
        var batteryStatus = ""

        val batteryData = JSONObject()
        if (DEVICE_TYPE_EARBUD_STRING == type) {
            val earbudData = JSONObject(data)
            if (earbudData.has("totalBatteryLevel")) {
                val value =
                    earbudData.getString("totalBatteryLevel")
                batteryStatus = String.format(
                    mActivity!!.resources.getString(R.string.drawer_battery_level),
                    value.toInt()
                )
            } else if (earbudData.has("leftBatteryLevel")
                && earbudData.has("rightBatteryLevel")
            ) {
                val valueL =
                    earbudData.getString("leftBatteryLevel")
                val valueR =
                    earbudData.getString("rightBatteryLevel")
                batteryStatus = String.format(
                    mActivity!!.resources.getString(R.string.drawer_battery_level_L_R),
                    valueL.toInt(), valueR.toInt()
                )
            } else if (earbudData.has("leftBatteryLevel")) {
                val value =
                    earbudData.getString("leftBatteryLevel")
                batteryStatus = String.format(
                    mActivity!!.resources.getString(
                        R.string.drawer_battery_level
                    ), value.toInt()
                )
            } else if (earbudData.has("rightBatteryLevel")) {
                val value =
                    earbudData.getString("rightBatteryLevel")
                batteryStatus = String.format(
                    mActivity!!.resources.getString(R.string.drawer_battery_level),
                    value.toInt()
                )
            }
        } else {
            // For types other than earbud, data is a plain integer level string.
            batteryStatus = String.format(
                mActivity!!.resources.getString(R.string.drawer_battery_level),
                data.toInt()
            )
        }
        Log.i(TAG, "saveDeviceInfo()::batteryStatus = $batteryStatus")

        batteryData.put(BATTERY_LEVEL, batteryStatus)
        // The timestamp lets loadDeviceInfo decide whether the cached text is still fresh.
        batteryData.put(LAST_TIME, System.currentTimeMillis())

        val batteryResult = batteryData.toString()

        val prefs = mActivity!!.getSharedPreferences(PREF_DEVICE_BATTERY_INFO, Activity.MODE_PRIVATE)

        // apply() writes asynchronously; the returned string is shown at once without waiting for
        // the write.
        prefs.edit().apply {
            putString(deviceAddress, batteryResult)
            apply()
        }
        return batteryStatus
    }

    /**
     * Returns true only when a cached entry younger than BATTERY_REQUEST_TIME_GAP exists, and
     * shows it on the panel. For example, an entry saved 120,000 ms ago is fresh (300,000 >
     * 120,000), while one saved 400,000 ms ago returns false, so the caller sends a request. A
     * missing entry also returns false.
     */
    private fun loadDeviceInfo(deviceAddress: String?): Boolean {
        Log.i(TAG, "loadDeviceInfo()::deviceAddress = $deviceAddress")
        val pref =
            mActivity?.getSharedPreferences(PREF_DEVICE_BATTERY_INFO, Activity.MODE_PRIVATE)
        val result = pref?.getString(deviceAddress, "") ?: ""
        if (TextUtils.isEmpty(result)) {
            return false
        }

        val batteryData = JSONObject(result)
        val batteryStatus = batteryData.getString(BATTERY_LEVEL)
        // The time was stored as a number; getString returns its text, which is parsed back to a
        // Long.
        val lastTimeString = batteryData.getString(LAST_TIME)
        val lastTime = lastTimeString.toLong()
        val diff = System.currentTimeMillis() - lastTime
        Log.i(
            TAG,
            "loadDeviceInfo()::batteryStatus = $batteryStatus, lastTime = $lastTime, diff = $diff"
        )

        if (BATTERY_REQUEST_TIME_GAP > diff) {
            setDeviceBatteryInfo(deviceAddress, batteryStatus)
            return true
        }
        return false
    }

    fun setDeviceBatteryInfo(deviceAddress: String?, subTitle: String?) {
        Log.i(
            TAG,
            "setDeviceBatteryInfo()::deviceAddress = $deviceAddress, subTitle = $subTitle"
        )
        // Ignored unless the address matches the panel's device and the panel is visible, so late
        // responses for other devices change nothing.
        if (deviceAddress == mPanelDeviceItem?.mBTAddress && mPanelLayout?.visibility == View.VISIBLE) {
            // With weightSum 1 and zero widths, the description takes 65% of the row and the
            // battery text takes 35%.
            mPanelTextLayout?.weightSum = 1f
            mPanelLayout?.apply {
                val desc = findViewById<TextView>(R.id.item_device_desc)!!
                (desc.layoutParams as LinearLayout.LayoutParams).apply {
                    width = 0
                    weight = 0.65f
                }.also {
                    desc.layoutParams = it
                }
            }
            mPanelBatteryTextView?.apply {
                (layoutParams as LinearLayout.LayoutParams).apply {
                    width = 0
                    weight = 0.35f
                }.also {
                    layoutParams = it
                }
                text = subTitle
            }
        }
    }

    /**
     * Returns -1 when the model list is null, to tell that case apart from an empty list.
     */
    fun getDeviceDrawerItemCount(): Int {
        return if (DrawerDeviceListModel.mDeviceItems != null) {
            DrawerDeviceListModel.mDeviceItems.size
        } else {
            -1
        }
    }

    /**
     * Watches DEVICE_CONTENT_URI and its descendants, and rebuilds the drawer on each change. The
     * no-argument Handler uses the calling thread's Looper, so the presenter must be built on a
     * thread that has one.
     */
    private fun registerObserver() {
        val uri = Uri.parse(BaseContentProvider.DEVICE_CONTENT_URI.toString())
        mContentResolver = mActivity!!.contentResolver
        mContentObserver = object : ContentObserver(Handler()) {
            override fun onChange(selfChange: Boolean) {
                super.onChange(selfChange)
                updateDeviceDrawerMenu()
            }
        }
        mContentResolver?.registerContentObserver(uri, true, mContentObserver!!)
    }

    /**
     * Every call removes an earlier registration before registering again, so calling it once per
     * requested device leaves one registration. Only senders holding the host manager permission
     * can deliver to it.
     */
    private fun registerBatteryReceiver(context: Context) {
        val filter = IntentFilter().apply {
            addAction(ACTION_PLUGIN_RESPONSE)
        }
        unregisterBatteryReceiver(context)
        context.registerReceiver(
            mDrawerDataReceiver, filter,
            "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null
        )
    }

    /**
     * Unregistering a receiver that is not registered throws; the catch absorbs that, because
     * handleResponseAction and registerBatteryReceiver both call this without checking.
     */
    private fun unregisterBatteryReceiver(context: Context) {
        try {
            context.unregisterReceiver(mDrawerDataReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Must be called before updateDeviceDrawerMenu and before any item selection, since both use
     * mView.
     */
    override fun setView(view: IMainMenuDrawerContract.View, listView: ListView?) {
        mView = view
        mDeviceListView = listView
        mDeviceListView?.let {
            it.adapter = mDeviceAdapter
        }
    }

    /**
     * Must run before setPanelItem can bind a device, because setPanelView dereferences
     * mPanelLayout with !!.
     */
    fun addPanelViewItems(bodyLayout: DrawerLayout) {
        mBodyLayout = bodyLayout
        mPanelLayout =
            mBodyLayout!!.findViewById<RelativeLayout>(R.id.additional_device_panel)!!
    }

    /**
     * Showing returns early if the panel is visible or a show is already scheduled. Otherwise it
     * waits one second, runs the show animation and requests battery levels. Hiding returns early
     * only when the panel is already GONE.
     */
    private fun showPanelView(enable: Boolean) {
        if (enable) {
            if ((mPanelLayout?.visibility == View.VISIBLE) || isAnimationRequested) {
                Log.d(TAG, "showPanelView():already show")
                return
            }
            Handler(Looper.getMainLooper()).postDelayed({
                startFloatingPanelShowAnimation()
                // Battery levels are requested when the panel appears, so a cached or new value
                // can fill the battery text right away.
                updateDeviceBatteryLevel(mActivity!!)
            }, 1000)
            isAnimationRequested = true
        } else {
            if (mPanelLayout?.visibility == View.GONE) {
                Log.d(TAG, "showPanelView():already hide")
                return
            }
            startFloatingPanelHideAnimation()
        }
    }

    /**
     * Text is hidden at once and the panel fades out. The panel is set GONE 400 ms later; because
     * fillAfter is false, the view would otherwise return to full alpha when the animation ends.
     */
    private fun startFloatingPanelHideAnimation() {
        mPanelTextLayout?.visibility = View.GONE
        val hideModeInterpolator =
            PathInterpolatorCompat.create(0.66f, 0f, 0.34f, 1f)
        val floatingPanelHideAnimation =
            AnimationHelper.buildAlphaAnimation(1f, 0f, 200, 200, hideModeInterpolator)
        val hideAnimFs = AnimationSet(false)
        hideAnimFs.addAnimation(floatingPanelHideAnimation as Animation)
        Handler(Looper.getMainLooper()).postDelayed({
            mPanelLayout?.visibility = View.GONE
        }, 400 /*delayed milliseconds*/)
        hideAnimFs.fillAfter = false
        mPanelLayout?.startAnimation(hideAnimFs)
    }

    /**
     * The panel is made visible before the animation starts so the animation can be seen. The
     * movements use 38 dp converted to pixels, and the text row appears 300 ms later. Clearing
     * isAnimationRequested lets a later refresh schedule another show.
     */
    private fun startFloatingPanelShowAnimation() {
        mPanelLayout?.visibility = View.VISIBLE
        val translateDistance = UIUtils.convertDpToPx(mActivity, 38)
        val fadeOutInterpolator =
            PathInterpolatorCompat.create(0.32f, 0.94f, 0.6f, 1f)
        val topAnimation = translateDistance.let {
            AnimationHelper.buildTransAnimation(
                0f,
                0f,
                0f,
                -it.toFloat(),
                150,
                0,
                fadeOutInterpolator
            )
        }
        val bottomAnimation = translateDistance.let {
            AnimationHelper.buildTransAnimation(
                0f,
                0f,
                0f,
                it.toFloat(),
                300,
                150,
                PathInterpolatorCompat.create(0.66f, 0f, 0.6f, 1f)
            )
        }
        val floatingPanelShowAnimation =
            AnimationHelper.buildAlphaAnimation(0f, 1f, 150, 0, fadeOutInterpolator)

        val showAnimFs = AnimationSet(false)
        showAnimFs.addAnimation(topAnimation as Animation)
        showAnimFs.addAnimation(bottomAnimation as Animation)
        showAnimFs.addAnimation(floatingPanelShowAnimation as Animation)

        Handler(Looper.getMainLooper()).postDelayed({
            mPanelTextLayout?.visibility = View.VISIBLE
        }, 300 /*delayed milliseconds*/)
        showAnimFs.fillAfter = false
        mPanelLayout?.startAnimation(showAnimFs)
        isAnimationRequested = false
    }

    /**
     * Binds the icon (mDeviceType must not be null), the name, and a click that switches to that
     * device's plugin. It also caches the text row and battery view that setDeviceBatteryInfo and
     * the animations use.
     */
    private fun setPanelView(item: DrawerDeviceListAdapter.DrawerItem) {
        mPanelLayout!!.findViewById<ImageView>(R.id.panel_device_icon)!!.setImageResource(
            getDevicePanelIcon(item.mDeviceType!!)
        )
        mPanelLayout!!.findViewById<TextView>(R.id.item_device_desc)!!.text = item.mDesc
        mPanelLayout!!.setOnClickListener {
            startOtherDevicePlugin(item.mDesc, item.mBTAddress)
        }

        mPanelTextLayout = mPanelLayout!!.findViewById(R.id.panel_text_layout)
        UIUtils.setProperWidthForDeviceBar(mActivity, mPanelTextLayout)

        mPanelBatteryTextView = mPanelLayout!!.findViewById(R.id.item_device_desc_subtext)
    }

    /**
     * Order matters: the model is refreshed first, the adapter and list are redrawn from it, and
     * then the panel is chosen from the updated list.
     */
    fun updateDeviceDrawerMenu() {
        DrawerDeviceListModel.updateDeviceListItems(
            mConnBTAddress,
            mActivity
        )

        mDeviceAdapter.notifyDataSetChanged()
        mView.refreshListView(mDeviceListView)

        setPanelItem()
    }

    /**
     * Only the entry at index 1 can appear on the panel, and only while it reports BT_CONNECTED. A
     * list of one item, or an unconnected second item, hides the panel.
     */
    private fun setPanelItem() {
        if (DrawerDeviceListModel.mDeviceItems?.size!! > 1) {
            val deviceItem: DrawerDeviceListAdapter.DrawerItem =
                DrawerDeviceListModel.mDeviceItems.get(1)
            if (HostManagerUtils.getConnectedByDeviceID(
                    mActivity,
                    deviceItem.mBTAddress
                ) == BT_CONNECTED
            ) {
                mPanelDeviceItem = deviceItem
                setPanelView(deviceItem)
                showPanelView(true)
                return
            }
        }
        showPanelView(false)
    }

    /**
     * Reads every device registry row through the provider; the result is cast to ArrayList.
     */
    private fun getDeviceItems(): ArrayList<DeviceRegistryData> {
        val dbManager = RegistryDbManagerWithProvider()
        return dbManager.queryAllDeviceRegistryData(mActivity) as ArrayList<DeviceRegistryData>
    }

    /**
     * Requests battery levels for connected registry devices that have no fresh cached value.
     */
    fun updateDeviceBatteryLevel(context: Context) {
        Log.i(TAG, "updateDeviceBatteryLevel()")

        val items = getDeviceItems()

        if (items.isNullOrEmpty()) {
            return
        }

        // Each connected device without a fresh cache entry gets a receiver registration, a
        // counter increment and one broadcast. Devices that are not connected are skipped.
        items.forEach {
            if (BT_CONNECTED == it.connected) {
                val connectedBTAddress = it.deviceBtId

                if (loadDeviceInfo(connectedBTAddress!!)) {
                    // A cached hit skips only this device; later connected devices are still asked.
                    return@forEach
                }

                // Registering before sendBroadcast ensures the receiver is in place when the
                // response comes back.
                registerBatteryReceiver(context)
                mPendingBatteryResponses++

                val requestAction = Intent(ACTION_PLUGIN_REQUEST).apply {
                    putExtra(EXTRA_DEVICE_ADDRESS, it.deviceBtId)
                    putExtra(EXTRA_REQUEST_ACTION, ACTION_BATTERY_LEVEL)
                    putExtra(EXTRA_REQUEST_PACKAGE_NAME, mActivity?.packageName)
                    // Delivery is limited to the package stored for this registry entry.
                    setPackage(it.packagename)
                }
                context.sendBroadcast(
                    requestAction,
                    "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER"
                )
            }
        }
    }

    /**
     * The last adapter position is the add-device entry. Any other position selects that device.
     */
    override fun handleOnItemClick(
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        Log.d(TAG, "handleOnItemClick() spinnerItem is clicked = $position")

        if (position == mDeviceAdapter.count - 1) {
            Log.d(TAG, "onClicked popupmenu add new device")
            checkBackupRecommendation()
        } else {
            val spinnerItem: DrawerDeviceListAdapter.DrawerItem? =
                mDeviceAdapter?.getItem(position) as DrawerDeviceListAdapter.DrawerItem?
            spinnerItem?.let {
                Log.d(
                    TAG,
                    "mSpinnerItemSelectedListener.onItemSelected() spinnerItem name : " + it.mDesc
                )
                selectDeviceDrawerItem(it?.mDesc, it.mBTAddress)
            }
        }
    }

    /**
     * The observer is removed first, so it is removed even when unregistering the receiver throws
     * because it is not registered; all exceptions are ignored.
     */
    fun release() {
        try {
            mContentResolver?.unregisterContentObserver(mContentObserver!!)
            mActivity!!.unregisterReceiver(mDrawerDataReceiver)
        } catch (e: Exception) {
        }
    }

    /**
     * Any unknown type falls back to the add-device icon.
     */
    private fun getDevicePanelIcon(deviceType: String): Int {
        return when (deviceType) {
            DEVICE_TYPE_WATCH_STRING -> R.drawable.home_device_watch_line
            DEVICE_TYPE_BAND_STRING -> R.drawable.home_device_fit_line
            DEVICE_TYPE_EARBUD_STRING -> R.drawable.home_device_buds_pro_line
            else -> R.drawable.home_device_add
        }
    }

    /**
     * Shows the backup recommendation dialog or starts the new device activity
     */
    private fun checkBackupRecommendation() {
        val mCalendarTimestamp = BNRUtil.getLastBackupTime(mConnBTAddress)
        val isWatchConnected: Boolean = HostManagerInterface.getInstance()
            .isConnectedWithBT(mConnBTAddress)
        Log.d(TAG, "isWatchConnected: $isWatchConnected")
        val lastBackupTimeMaxLimit: Long = BNRUtil.getLastBackupTimeMaxLimit()
        var timedifference: Long = 0
        // Without a stored backup time, timedifference stays 0, meaning no elapsed time. For
        // example, a backup 10 days ago gives 864,000,000 ms, which is 240 hours.
        if (!TextUtils.isEmpty(mCalendarTimestamp)) {
            val mCalendar = Calendar.getInstance()
            val currentTime = mCalendar.timeInMillis
            timedifference = currentTime - mCalendarTimestamp!!.toLong()
            val hour = timedifference / (60 * 60 * 1000)
            Log.d(
                TAG, "lastBackupTimeStamp = " + mCalendarTimestamp + " : " +
                        HostManagerUtils.getStringTime(
                            mActivity as Context,
                            mCalendarTimestamp.toLong()
                        )
            )
            Log.d(
                TAG, "currentTimesInMilis = $currentTime : " +
                        HostManagerUtils.getStringTime(mActivity as Context, currentTime)
            )
            Log.d(TAG, "timedifference = $timedifference : hour = $hour")
        }
        val hour = timedifference / (60 * 60 * 1000)
        Log.d(
            TAG, "timedifference = " + timedifference + " : lastBackupTimeMaxLimit = " +
                    lastBackupTimeMaxLimit + " : hour = $hour"
        )
        // The dialog appears only when the watch is connected and the elapsed time exceeds the
        // limit; otherwise the add-device flow starts directly.
        if (isWatchConnected && timedifference > lastBackupTimeMaxLimit) { /*last backup time exceeds a threshold*/
            showBackupRecommendationDialog()
        } else {
            callNewDeviceActivity()
        }
    }

    /**
     * show backup recommendation dialog box
     */
    private fun showBackupRecommendationDialog() {
        val dialog = CommonDialog(
            mActivity,
            1,
            0,
            6
        )
        dialog.createDialog()
        dialog.setTitle(mActivity?.getString(R.string.drawer_backup_recommendation_title))
        dialog.setMessage(mActivity?.getString(R.string.drawer_backup_recommendation_desc))
        dialog.setTextToOkBtn(mActivity?.getString(R.string.bnr_add))
        dialog.setTextToCancelBtn(mActivity?.getString(R.string.bnr_cancel))
        dialog.setTextToMidBtn(mActivity?.getString(R.string.drawer_backup_recommendation_mid_btn_text))
        // OK continues to the add-device flow, Cancel only dismisses, and the middle button opens
        // the account and backup settings screen.
        dialog.setOkBtnListener(View.OnClickListener {
            callNewDeviceActivity()
            Log.d(TAG, "Add button pressed!!")
            dialog.dismiss()
        })
        dialog.setCancelBtnListener(View.OnClickListener {
            Log.d(TAG, "Cancel button pressed!!")
            dialog.dismiss()
        })
        dialog.setMidBtnListener(View.OnClickListener {
            Log.d(TAG, "Backup button pressed!!")
            Navigator.startSecondLvlFragment(mActivity, HMAccountAndBackupFragment::class.java)
            dialog.dismiss()
        })
        dialog.show()
    }

    /**
     * Trigger new device activity
     */
    private fun callNewDeviceActivity() {
        // Starts the new device activity, applies the slide transition, then finishes all tracked
        // activities and removes task history. The same cleanup runs again 300 ms later, which the
        // log message says avoids a flash of the home app screen.
        tUHMUtilities.startNewDeviceActivity(
            mActivity,
            ConnectionManager.getInstance().connectionStatus
        )

        // The type check also excludes a null activity.
        if (mActivity is Activity) {
            (mActivity as Activity).overridePendingTransition(
                R.anim.activity_right_to_left_in,
                R.anim.activity_right_to_left_out
            )
        }
        ActivityStackManager.getInstance().finishAllActivity()
        ActivityStackManager.getInstance().removeTaskHistory(
            mActivity,
            mActivity?.packageName
        )
        Handler().postDelayed({
            Log.d(TAG, "kill current task after some time to avoid flash of home app screen")
            ActivityStackManager.getInstance().finishAllActivity()
            ActivityStackManager.getInstance().removeTaskHistory(
                mActivity,
                mActivity?.packageName
            )
        }, 300)
    }

    /**
     * Picking a different device switches plugins and logs a device change. Picking the current
     * device only logs it. Either way the drawer is closed.
     */
    private fun selectDeviceDrawerItem(deviceName: String?, deviceId: String?) {

        if (!TextUtils.equals(mConnBTAddress, deviceId)) {
            startOtherDevicePlugin(deviceName, deviceId)
            //Change device
            SALogUtil.insertSALog(
                "250",
                1033L, "Change Device", deviceName
            )
        } else {
            SALogUtil.insertSALog(
                "250",
                1032L, "Current Device"
            )
            SALogUtil.registerPrefDetailSALog(
                mActivity,
                "1113",
                deviceName
            )
        }
        mView.closeDrawer(true)
    }

    /**
     * Clears the smart_manager_card_pref file with a synchronous commit before launching. Both
     * deviceid and bt_addr carry the target address, and prev_deviceid carries the current one.
     */
    private fun startOtherDevicePlugin(deviceName: String?, deviceId: String?) {
        Log.d(TAG, "startOtherDevicePlugin() starts...")
        mActivity!!.getSharedPreferences(
            "smart_manager_card_pref",
            Context.MODE_PRIVATE
        ).edit().clear().commit()
        val intent = Intent()
        intent.setPackage(HostManagerApplication.getTuhmPackageName())
        intent.putExtra("isFromPlugin", true)
        intent.putExtra("deviceid", deviceId)
        intent.putExtra("bt_addr", deviceId)
        intent.putExtra("prev_deviceid", mConnBTAddress)
        intent.putExtra("switching", true)
        intent.putExtra("is_auto_switch", "false")
        intent.putExtra("DEVICE_MODEL", deviceName)
        intent.putExtra("launch_mode", 1006)
        // The assignment replaces any existing flags, and NEW_TASK is then added, so both flags
        // are set.
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The boolean result is not checked; this activity finishes and its task history is
        // removed in every case.
        startActivityWithSwipe(intent)
        mActivity.finish()
        ActivityStackManager.getInstance().removeTaskHistory(
            mActivity,
            mActivity.packageName
        )
    }

    /**
     * Returns true only when startActivity and the transition ran without
     * ActivityNotFoundException or NullPointerException.
     */
    private fun startActivityWithSwipe(intent: Intent): Boolean {
        var isMoveSuccess = false
        try {
            mActivity!!.startActivity(intent)
            mActivity.overridePendingTransition(
                R.anim.activity_right_to_left_in,
                R.anim.activity_right_to_left_out
            )
            isMoveSuccess = true
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        return isMoveSuccess
    }

    companion object {
        @JvmField
        val TAG = "[Drawer]" + DrawerDeviceListPresenter::class.java.simpleName
        /**
         * Compared with the registry's connected field and with
         * HostManagerUtils.getConnectedByDeviceID.
         */
        const val BT_CONNECTED = 2

        private const val ACTION_PLUGIN_REQUEST =
            "com.samsung.android.watchmanager.ACTION_PLUGIN_REQUEST"
        private const val ACTION_PLUGIN_RESPONSE =
            "com.samsung.android.watchmanager.ACTION_PLUGIN_RESPONSE"
        const val ACTION_BATTERY_LEVEL = "action_battery_level"
        const val EXTRA_DEVICE_ADDRESS = "device_address"
        const val EXTRA_DATA = "data"
        const val EXTRA_DEVICE_TYPE = "device_type"
        const val EXTRA_RESULT = "result"
        const val EXTRA_REQUEST_ACTION = "request_action"
        const val EXTRA_REQUEST_PACKAGE_NAME = "request_package_name"
        const val RESULT_SUCCESS = "success"
        const val RESULT_FAILURE = "failure"

        /**
         * 300,000 ms is five minutes, compared against the cache age in loadDeviceInfo.
         */
        const val BATTERY_REQUEST_TIME_GAP = 300_000 // 5min

        /**
         * Preferences file name, plus the two JSON keys used for each device's cached entry.
         */
        private const val PREF_DEVICE_BATTERY_INFO = "pref_device_status"
        private const val BATTERY_LEVEL = "battery_level"
        private const val LAST_TIME = "last_time"

        /**
         * These match the EXTRA_DEVICE_TYPE values in responses and the keys of
         * getDevicePanelIcon.
         */
        const val DEVICE_TYPE_EARBUD_STRING = "earbud"
        const val DEVICE_TYPE_WATCH_STRING = "watch"
        const val DEVICE_TYPE_BAND_STRING = "band"
    }
}
