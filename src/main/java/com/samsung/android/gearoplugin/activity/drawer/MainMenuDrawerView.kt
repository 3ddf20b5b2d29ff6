/*
 * Builds and drives the main screen's navigation drawer. It wires a device list and an option list
 * to their presenters, tints the system bars as the drawer slides, and manages a Samsung account
 * icon and what happens when it is tapped. The constructor looks up every child view from the
 * drawer layout, so later methods rely on that layout holding those ids. The account icon loads on
 * a secondary thread through a mobile-service session, and its callback fetches the profile photo
 * and posts the bitmap back through a main-thread handler. Any failure along that path falls back
 * to a default icon.
 */
package com.samsung.android.gearoplugin.activity.drawer

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.drawerlayout.widget.DrawerLayout

import com.samsung.android.gearoplugin.HostManagerApplication
import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity
import com.samsung.android.gearoplugin.commonui.CommonDialog
import com.samsung.android.gearoplugin.util.SALogUtil
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountData
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils
import com.samsung.android.sdk.mobileservice.SeMobileServiceSession
import com.samsung.android.sdk.mobileservice.SeMobileServiceSessionFactory
import com.samsung.android.sdk.mobileservice.common.exception.NotAuthorizedException
import com.samsung.android.sdk.mobileservice.common.exception.NotConnectedException
import com.samsung.android.sdk.mobileservice.common.exception.NotSupportedApiException
import com.samsung.android.sdk.mobileservice.profile.ProfileApi

import java.io.ByteArrayInputStream
import java.util.Arrays

/**
 * drawerLayout is nullable, but the constructor passes it to the device presenter with !!. A null
 * layout therefore throws during construction, while contentLayout may be null.
 */
class MainMenuDrawerView(activity: Activity, btAddress: String?, drawerLayout: DrawerLayout?, contentLayout: CoordinatorLayout?) : IMainMenuDrawerContract.View {
    internal val TAG = "[Drawer]" + MainMenuDrawerView::class.simpleName

    private val VAL_CLIENT_ID = "<SAMSUNG_ACCOUNT_APP_ID>"
    private val mIsConnected = true
    /**
     * loadSAProfileIconImage assigns this before connecting. The callback reads it to build the
     * ProfileApi and disconnects it once each fetch attempt ends, so every refresh builds a new
     * session.
     */
    internal var mSession: SeMobileServiceSession? = null
    /**
     * Bound to the main looper, so runnables posted from the secondary thread touch views only on
     * the UI thread.
     */
    internal val uiHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Receives the connect result of mSession. Every path through it ends either with the profile
     * photo shown or with the default icon requested.
     */
    private val SESCallback = object : SeMobileServiceSession.ConnectionResultCallback {
        override fun onFailure(errorCode: Int) {
            if (errorCode == SeMobileServiceSession.ConnectionResultCallback.CAUSE_AGENT_NOT_INSTALLED) {
                Log.i(TAG, "Agent is not installed properly.")
            }
            // Any connection failure, not only a missing agent, ends with the default icon.
            loadSADefaultIcon()
        }

        override fun onSuccess(status: HashMap<String, Int>, allSupported: Boolean) {
            Log.i(TAG, "onSuccess() all service connected:$allSupported")
            // The profile request runs on the secondary thread, and only the final view change
            // returns to the main thread via uiHandler.
            HostManagerApplication.runOnSecThread { setImage() }
        }

        // Reads the profile synchronously from the connected session. A status code of 1 is the
        // only case that shows the photo; any other code, or any of the caught exceptions, shows
        // the default icon.
        private fun setImage() {
            try {
                val profileResult = ProfileApi(mSession).profile
                val resultState = profileResult.status
                Log.i(TAG, "setImage() resultState : " + resultState.code)
                if (resultState.code == 1) {
                    val profile = profileResult.result
                    val iconData = profile.photoInstance.photo
                    Log.i(TAG, "setImage() profile : $profile" + "iconData : " + Arrays.toString(iconData))
                    // The bitmap is decoded and applied on the main thread. If either step throws,
                    // the catch below shows the default icon instead of letting the exception
                    // escape the posted runnable.
                    uiHandler.post {
                        try {
                            val iconBit = BitmapFactory.decodeStream(ByteArrayInputStream(iconData))
                            // An oval background together with clipToOutline crops the photo to a
                            // circle. loadSADefaultIcon clears both again.
                            mSAIconImage!!.background = ShapeDrawable(OvalShape())
                            mSAIconImage!!.clipToOutline = true
                            mSAIconImage!!.setImageBitmap(iconBit)
                        } catch (e2: Exception) {
                            Log.i(TAG, "setImage: Error while setting image, ", e2)
                            loadSADefaultIcon()
                        }
                    }
                } else {
                    loadSADefaultIcon()
                }

            } catch (e: NotConnectedException) {
                Log.i(TAG, "setImage: Exception, ", e)
                loadSADefaultIcon()
            } catch (e: NotAuthorizedException) {
                Log.i(TAG, "setImage: Exception, ", e)
                loadSADefaultIcon()
            } catch (e: NotSupportedApiException) {
                Log.i(TAG, "setImage: Exception, ", e)
                loadSADefaultIcon()
            } catch (e: NullPointerException) {
                Log.i(TAG, "setImage: Exception, ", e)
                loadSADefaultIcon()
            }

            // Reached after success or any of the caught exceptions, so the session is released
            // once the attempt finishes.
            mSession?.disconnect()
        }
    }

    /**
     * Both presenters are created in init, before any other method can run.
     */
    private lateinit var mOptionListPresenter: DrawerOptionListPresenter
    private lateinit var mDeviceListPresenter: DrawerDeviceListPresenter

    private var mDrawerLayout: DrawerLayout? = null
    private var mOptionListView: ListView? = null
    private var mDeviceListView: ListView? = null
    /**
     * Passed to both presenters, and used as the key for the account preference lookups in the
     * icon click flow.
     */
    internal var mConnBTAddress: String?
    internal var mActivity: Activity
    private var mDrawerLogoImageView: ImageView? = null

    internal var mSAIconImage: ImageView? = null
    private var mSAIconImageLayout: LinearLayout? = null

    /**
     * If drawerLayout is null, every lookup below is skipped and the views stay null. The
     * presenters receive the list views only after these lookups.
     */
    init {
        mActivity = activity
        mDrawerLayout = drawerLayout
        mConnBTAddress = btAddress

        mDeviceListView = mDrawerLayout?.findViewById<ListView>(R.id.device_list)
        mOptionListView = mDrawerLayout?.findViewById<ListView>(R.id.options_list)
        mDrawerLogoImageView = mDrawerLayout?.findViewById<ImageView>(R.id.drawer_logo_img)
        mSAIconImage = mDrawerLayout?.findViewById<ImageView>(R.id.sa_icon_image)
        mSAIconImageLayout = mDrawerLayout?.findViewById<LinearLayout>(R.id.sa_icon_image_layout)

        mDrawerLayout?.seslSetContentView(contentLayout)

        mDrawerLayout?.setDrawerElevation(0.0f)

        // getColor with a theme argument needs API 23, so older versions keep the default scrim
        // color.
        if (Build.VERSION.SDK_INT >= 23) {
            mDrawerLayout?.setScrimColor(mActivity.resources.getColor(R.color.drawer_scrim_color, null))
        }

        mDrawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)

        mDeviceListPresenter = DrawerDeviceListPresenter(mActivity, mConnBTAddress)
        mDeviceListPresenter.setView(this, mDeviceListView)
        // Adds panel items to the layout before the menus are filled at the end of init.
        mDeviceListPresenter.addPanelViewItems(drawerLayout!!)
        setDrawerLogoImageView()

        mDeviceListView?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                mDeviceListPresenter.handleOnItemClick(parent, view, position, id)
            }
        }

        mOptionListPresenter = DrawerOptionListPresenter(mActivity, mConnBTAddress)
        mOptionListPresenter.setView(this, mOptionListView)

        mOptionListView?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                mOptionListPresenter.handleOnItemClick(parent, view, position, id)
            }
        }
        // The menus are filled only after both presenters have their views and both lists have
        // click listeners.
        mDeviceListPresenter.updateDeviceDrawerMenu()
        mOptionListPresenter.initOptionDrawerMenu()
        setDrawerStateChangedListener()

        // Must run after the lookups above, because it dereferences the icon layout with !!.
        initSAIconImage()
    }

    /**
     * Refreshes the option entries before every open, so they reflect the state at that moment.
     */
    override fun openDrawer() {
        mOptionListPresenter.updateOptionDrawerMenu()
        mDrawerLayout?.openDrawer(Gravity.START)
    }

    /**
     * A China model gets its own logo drawable; every other device gets the default one.
     */
    fun setDrawerLogoImageView() {
        val drawerLogoDrawable: Drawable
        @Suppress("DEPRECATION")
        drawerLogoDrawable = if (SharedCommonUtils.isChinaModel(mActivity.applicationContext)) {
            mActivity.resources.getDrawable(R.drawable.home_drawer_logo_gw_cn)
        } else {
            mActivity.resources.getDrawable(R.drawable.home_drawer_logo_gw)
        }
        mDrawerLogoImageView?.setImageDrawable(drawerLogoDrawable)
    }

    private fun setDrawerStateChangedListener() {
        mDrawerLayout?.addDrawerListener(object : DrawerLayout.DrawerListener {
            // slideOffset runs from 0 (closed) to 1 (open), so the bar tint follows the drawer as
            // it moves. The tint is applied only on API 23 and up.
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                if (Build.VERSION.SDK_INT >= 23) {
                    setStatusBarAndNavigationBarColor(slideOffset)
                }
            }

            // Open and close send the same broadcast action. isStopScroll is true when the drawer
            // opens and false when it closes.
            override fun onDrawerOpened(drawerView: View) {
                Log.i(TAG, "mDrawerLayout.onDrawerOpened() starts")
                val stopScroll = android.content.Intent()
                stopScroll.action = "com.samsung.gear_cards_sdk.fragments.BANNERCARD_AUTOSCROLL"
                stopScroll.putExtra("isStopScroll", true)
                mActivity.sendBroadcast(stopScroll)
            }

            override fun onDrawerClosed(drawerView: View) {
                val stopScroll = android.content.Intent()
                stopScroll.action = "com.samsung.gear_cards_sdk.fragments.BANNERCARD_AUTOSCROLL"
                stopScroll.putExtra("isStopScroll", false)
                mActivity.sendBroadcast(stopScroll)
            }

            override fun onDrawerStateChanged(newState: Int) {
                Log.i(TAG, "onDrawerStateChanged() - state : $newState")
                if (newState == DrawerLayout.STATE_SETTLING) {
                    mDrawerLayout!!.isDrawerOpen(Gravity.START)
                }
            }
        })
    }

    /**
     * Derives one color from the scrim and the slide offset, then applies it to the cutout area,
     * status bar and navigation bar, and picks the navigation icon theme from night mode.
     */
    private fun setStatusBarAndNavigationBarColor(offset: Float) {
        val scrimColor = mActivity.resources.getColor(R.color.drawer_scrim_color, null)
        // Scale the scrim's alpha by the slide offset, keeping its RGB part
        val scrimAlpha = (offset * (scrimColor and -0x1000000).ushr(24)).toInt()
        // Example: a scrim of 0x99000000 at offset 0.5 gives an alpha of (0.5 × 153).toInt() = 76
        // (0x4C), so statusColor is 0x4C000000. The result is truncated, never rounded.
        val statusColor = (scrimColor and 0xffffff) or (scrimAlpha shl 24)
        var displayCutoutColor = statusColor
        var navBarColor = statusColor
        // Zero occurs only when the scaled alpha is 0 and the scrim's RGB is black, for example
        // with the drawer fully closed. In that case the cutout and navigation bar take the window
        // background color instead of transparent black.
        if (statusColor == 0) {
            displayCutoutColor = mActivity.resources.getColor(R.color.window_background_color, null)
            navBarColor = mActivity.resources.getColor(R.color.window_background_color, null)
        }

        setDisplayCutoutBGColor(mActivity, displayCutoutColor)
        setStatusBarColor(mActivity.window, statusColor)
        setNavigationBarColor(mActivity.window, navBarColor)
        // Light navigation-bar icons are requested unless the configuration is in night mode.
        setNavigationBarTheme(mActivity.window, !isNightMode(mActivity.resources.configuration))
    }

    /**
     * A null activity or window makes this a no-op. Any reflection failure, including a missing
     * method, is only logged, so devices without the method keep their cutout color.
     */
    private fun setDisplayCutoutBGColor(activity: Activity?, color: Int) {
        if (activity == null) {
            return
        }
        val window = activity!!.window
        if (window != null) {
            val decorView = window!!!!.decorView
            try {
                // Samsung-specific View API, only present on some devices
                val setCutoutBGColor = Class.forName(View::class.java.name).getMethod("semSetDisplayCutoutBackgroundColor", Integer.TYPE)
                setCutoutBGColor.invoke(decorView, color)
                Log.i("DisplayCutoutCompat", "setDisplayCutoutBGColor. " + Integer.toHexString(color))
            } catch (e: Exception) {
                Log.i(TAG, "setDisplayCutoutBGColor: " + e.message)
            }

        }
    }
    private fun setStatusBarColor(window: Window?, color: Int) {
        window?.statusBarColor = color
    }
    /**
     * Errors from the window are logged and not rethrown.
     */
    private fun setNavigationBarColor(window: Window, color: Int) {
        try {
            window.navigationBarColor = color
        } catch (e: Exception) {
            Log.e(TAG, "setNavigationBarColor failed e=" + e.message)
        }

    }

    /**
     * ORs in the given flags and leaves every other visibility bit as it was.
     */
    private fun addSystemUiVisibility(window: Window, uiFlags: Int) {
        try {
            val decorView = window.decorView
            decorView.systemUiVisibility = decorView.systemUiVisibility or uiFlags
        } catch (e: Exception) {
            Log.e(TAG, "addSystemUiVisibility [$uiFlags] failed e=${e.message}")
        }

    }

    /**
     * ANDs with the inverted flags. Example: visibility 0x2010 with flag 0x10 cleared becomes
     * 0x2000.
     */
    private fun clearSystemUiVisibility(window: Window, uiFlags: Int) {
        try {
            val decorView = window.decorView
            decorView.systemUiVisibility = decorView.systemUiVisibility and uiFlags.inv()
        } catch (e: Exception) {
            Log.e(TAG, "clearSystemUiVisibility [$uiFlags] failed e=${e.message}")
        }

    }

    /**
     * The light navigation-bar flag exists from API 26, so older versions leave the bar unchanged.
     */
    private fun setNavigationBarTheme(window: Window, lightTheme: Boolean) {
        if (Build.VERSION.SDK_INT >= 26) {
            if (lightTheme) {
                @Suppress("DEPRECATION")
                addSystemUiVisibility(window, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
            } else {
                @Suppress("DEPRECATION")
                clearSystemUiVisibility(window, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
            }
        }
    }

    /**
     * Masks out everything but the night bits of uiMode before comparing, so other mode bits such
     * as the UI type don't affect the result.
     */
    private fun isNightMode(configuration: Configuration): Boolean {
        return configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }


    fun setCurrentItemView(state: Int) {
        mDeviceListPresenter.setCurrentItemView(state)
    }

    /**
     * A delayed close waits 1000 ms. The no-argument Handler binds to the calling thread's looper,
     * so a delayed call must come from a thread that has one, such as the main thread. A close
     * already in progress is not cancelled.
     */
    override fun closeDrawer(delayed: Boolean) {
        Log.d(TAG, "closeDrawer() start ... delayed : " + delayed)
        if (delayed) {
            val runnable = Runnable {
                Log.d(TAG, "closeDrawer() delayed drawer close started...")
                mDrawerLayout?.closeDrawer(Gravity.START)
            }
            @Suppress("DEPRECATION")
            val handler = Handler()
            handler.postDelayed(runnable, 1000L)
        } else {
            mDrawerLayout?.closeDrawer(Gravity.START)
        }
    }

    /**
     * invalidateViews redraws every visible row, so changed item data shows without resetting the
     * adapter.
     */
    override fun refreshListView(listView: ListView?) {
        listView?.invalidateViews()
        listView?.refreshDrawableState()
    }

    /**
     * Substitutes the level into the drawer_battery_level format string, and the device presenter
     * stores the resulting text under deviceId.
     */
    fun updateBatteryLevel(deviceId: String, level: Int) {
        val format = mActivity.resources.getString(R.string.drawer_battery_level)
        val batteryText = String.format(format, level)
        mDeviceListPresenter.setDeviceBatteryInfo(deviceId, batteryText)
    }

    fun getDeviceDrawerItemCount(): Int {
        return mDeviceListPresenter.getDeviceDrawerItemCount()
    }

    /**
     * Releases only the device presenter; the option presenter and any account session are left
     * untouched.
     */
    fun release() {
        mDeviceListPresenter.release()
    }

    fun updateSaIconImage() {
        Log.i(TAG, "updateSaIconImage() starts...")
        // The session setup runs on the secondary thread, so this returns at once, and the icon
        // changes later through uiHandler.
        HostManagerApplication.runOnSecThread { loadSAProfileIconImage() }
    }

    /**
     * On Samsung devices, a tap opens account settings when signed in, or the sign-in screen
     * otherwise. Other devices need a data network. Without a stored access token they start the
     * web sign-in for a token; with one they build a dialog to cancel, remove the stored account
     * data, or manage the account. Every branch then closes the drawer without delay.
     */
    fun initSAIconImage() {
        com.samsung.android.gearoplugin.util.Log.i(TAG, "mSAIconImage.onClick() starts... ver : " + SamsungAccountUtils.getSamsungAccountVersion(mActivity))
        // Requires the drawer layout to contain sa_icon_image_layout; otherwise this throws.
        mSAIconImageLayout!!.contentDescription = mActivity.getString(R.string.samsung_account)
        mSAIconImageLayout!!.setOnClickListener(View.OnClickListener {
            val isSamsungDevice = SharedCommonUtils.isSamsungDevice()
            com.samsung.android.gearoplugin.util.Log.i(TAG, "mSAIconImage.onClick() isSamsungDevice : $isSamsungDevice")
            SALogUtil.insertSALog("250", 1112L, "SamsungAccountFromDrawer")
            if (isSamsungDevice) {
                val intentSAMain: Intent
                if (SamsungAccountUtils.isSignedIn(mActivity)) {
                    intentSAMain = SamsungAccountUtils.getSamsungAccountSettingIntent(mActivity)
                } else {
                    intentSAMain = SamsungAccountUtils.getSamsungAccountIntent("com.samsung.android.gearnplugin")
                }
                // Assigning flags replaces any flags the helper already set on the intent, leaving
                // only NEW_TASK.
                intentSAMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                mActivity.startActivity(intentSAMain)
                mActivity.overridePendingTransition(R.anim.activity_right_to_left_in,
                        R.anim.activity_right_to_left_out)
            } else {
                val isNetworkAvailable = SharedCommonUtils.isDataNetworkAvailable(mActivity)
                com.samsung.android.gearoplugin.util.Log.i(TAG, "mSAIconImage.onClick() isDataNetworkAvailable : $isNetworkAvailable")
                if (isNetworkAvailable) {
                    val accessToken = HostManagerInterface.getInstance().getPreferenceWithFilename(mConnBTAddress, "scs_pref_HM",
                            SamsungAccountData.PrefKeyList.ACCESS_TOKEN.toString())
                    // isEmpty is true for both a null and an empty stored token.
                    if (TextUtils.isEmpty(accessToken)) {
                        val intent = Intent(mActivity, SAWebViewActivity::class.java)
                        intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL)
                        // The request code 1998 lets the activity's onActivityResult recognise the
                        // result of this web sign-in.
                        mActivity.startActivityForResult(intent, 1998)
                        mActivity.overridePendingTransition(R.anim.activity_right_to_left_in,
                                R.anim.activity_right_to_left_out)
                    } else {
                        val dialog = CommonDialog(mActivity, 1, 0, 6)
                        dialog.createDialog()
                        dialog.setTitle(mActivity.resources.getString(R.string.samsung_account))
                        val loginId = HostManagerInterface.getInstance().getPreferenceWithFilename(mConnBTAddress, "scs_pref_HM",
                                SamsungAccountData.PrefKeyList.LOGINID.toString())
                        val format = mActivity.resources.getString(R.string.manage_samsung_account_text)
                        // The message takes the stored login id and the Bluetooth name of the
                        // connected device, in that order.
                        val message = String.format(format, loginId, SharedCommonUtils.getBTName(mConnBTAddress))
                        dialog.setMessage(message)
                        dialog.setTextToCancelBtn(mActivity.resources.getString(R.string.cancel_dialog_button))
                        dialog.setTextToMidBtn(mActivity.resources.getString(R.string.mobile_networks_remove_profile_btn_text))
                        dialog.setTextToOkBtn(mActivity.resources.getString(R.string.manage_button))
                        dialog.setCancelBtnListener(View.OnClickListener { dialog.dismiss() })
                        dialog.setMidBtnListener(View.OnClickListener {
                            // Remove clears the stored account preferences through the host
                            // interface, so the next tap finds no token and starts the web sign-in
                            // again.
                            HostManagerInterface.getInstance().clearSAPrefData()
                            dialog.dismiss()
                        })
                        dialog.setOkBtnListener(View.OnClickListener {
                            // Manage opens the account web page in whatever app handles
                            // ACTION_VIEW.
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://account.samsung.com"))
                            mActivity.startActivity(intent)
                            dialog.dismiss()
                        })
                    }
                } else {
                    // With no data network, no account screen is opened; the user only sees this
                    // toast.
                    Toast.makeText(mActivity, mActivity.resources.getString(R.string.sa_network_error_text),
                            Toast.LENGTH_LONG).show()
                }
            }
            closeDrawer(false)
        }
        )
    }

    /**
     * Runs on the secondary thread. Only a signed-in Samsung device builds a session with the auth
     * and profile services, and its result arrives at SESCallback; every other case shows the
     * default icon directly.
     */
    private fun loadSAProfileIconImage() {
        Log.i(TAG, "loadSAProfileIconImage() starts...")
        val isSamsungDevice = SharedCommonUtils.isSamsungDevice()
        if (isSamsungDevice) {
            if (SamsungAccountUtils.isSignedIn(mActivity)) {
                mSession = SeMobileServiceSessionFactory(HostManagerApplication.getAppContext(), SESCallback).addService("AuthService").addService(
                        "ProfileService").setAppId(VAL_CLIENT_ID).build()
                if (mSession != null) {
                    mSession!!.connect()
                }
            } else {
                loadSADefaultIcon()
            }
        } else {
            loadSADefaultIcon()
        }
    }

    /**
     * Posts through uiHandler, so any thread may call it. It clears the circular background and
     * clipping set by the photo path before showing the default account drawable.
     */
    internal fun loadSADefaultIcon() {
        Log.i(TAG, "loadSADefaultIcon() starts...")
        uiHandler.post {
            mSAIconImage!!.background = null
            mSAIconImage!!.clipToOutline = false
            mSAIconImage!!.setImageDrawable(mActivity.getDrawable(R.drawable.gw_common_ic_samsungaccount))
        }
    }
}
