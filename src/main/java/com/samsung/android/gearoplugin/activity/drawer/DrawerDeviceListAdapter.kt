/*
 * Backs a drawer list of paired devices, where row 0 is the current device and gets a connect
 * button, a progress spinner and a selected marker. getView binds each row and stores its holder
 * by position in mViewHolderList. setConnectionButtonView then always edits the holder at index 0.
 * Connection state is read per bind from HostManagerUtils and sets opacity, subtitle and button
 * image. A click on the button starts a connect or disconnect through HMConnectSwitchManager and
 * swaps the button for a spinner until setConnectionButtonView is called again with 1 or 2.
 */
package com.samsung.android.gearoplugin.activity.drawer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.samsung.android.gearoplugin.HostManagerApplication
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setting.HMConnectSwitchManager
import com.samsung.android.gearoplugin.util.HostManagerUtils
import com.samsung.android.gearoplugin.util.Log

// Connection states as returned by HostManagerUtils.getConnectedByDeviceID: 2 is connected, 1 is disconnected.
class DrawerDeviceListAdapter(var mItems: List<DrawerItem>) : BaseAdapter() {
    private val TAG = "[Drawer]" + DrawerDeviceListAdapter::class.java.simpleName
    /**
     * Full opacity is used only for state 2, for the last row, and for connected rows other than
     * row 0.
     */
    private val OPACITY_CONNECTED = 1.0f
    private val OPACITY_DISCONNECTED = 0.4f
    /**
     * A third state value, 0, distinct from the 1 and 2 that getConnectedByDeviceID returns, so
     * the when in setConnectionButtonView can show the spinner for it.
     */
    private var STATE_CONNECTING = 0
    /**
     * Holders indexed by list position. Index 0 is the only one setConnectionButtonView reads.
     */
    private val mViewHolderList = ArrayList<DrawerViewItem>()

    /**
     * Only state 2 gives full opacity; 1, 0 or any other value dims the title and icon to 0.4.
     */
    private fun setItemAlpha(currentItem: DrawerViewItem, connectionState: Int) {
        when (connectionState) {
            2 -> {
                if (currentItem.mainTitle != null) {
                    currentItem.mainTitle.alpha = OPACITY_CONNECTED
                }
                currentItem.icon.alpha = OPACITY_CONNECTED
            }

            else -> {
                if (currentItem.mainTitle != null) {
                    currentItem.mainTitle.alpha = OPACITY_DISCONNECTED
                }
                currentItem.icon.alpha = OPACITY_DISCONNECTED
            }
        }
    }

    /**
     * The subtitle shows the connected string only for state 2 and is removed from layout for
     * every other state.
     */
    private fun setSubText(currentItem: DrawerViewItem, connectionState: Int) {
        when (connectionState) {
            2 -> {
                currentItem.subTitle.visibility = View.VISIBLE
                currentItem.subTitle.text = HostManagerApplication.getAppContext().getString(R.string.main_connected)
            }
            else -> {
                currentItem.subTitle.visibility = View.GONE
            }
        }
    }

    private fun setConnectButtonListener(currentItem: DrawerViewItem) {
        if (currentItem.connectionBtn != null) {
            // The address is read from the holder's item at click time, and the state is queried
            // again then, so the action matches the current connection rather than the state at
            // bind time.
            currentItem.connectionBtn.setOnClickListener { _ ->
                val btAddress = currentItem.data!!.mBTAddress
                val connectionState = HostManagerUtils.getConnectedByDeviceID(HostManagerApplication.getAppContext(), btAddress)
                Log.i(TAG, "CM::Drawer connection button is clicked. state = $connectionState")
                when (connectionState) {
                    1 -> {
                        val hmConnectSwitchManager = HMConnectSwitchManager(HostManagerApplication.getAppContext(), btAddress)
                        // State 1 passes false and state 2 passes true to onClickConnection. Any
                        // other state leaves the click without effect.
                        hmConnectSwitchManager.onClickConnection(0, false)
                        setConnectionButtonView(STATE_CONNECTING)
                    }
                    2 -> {
                        val hmConnectSwitchManager = HMConnectSwitchManager(HostManagerApplication.getAppContext(), btAddress)
                        hmConnectSwitchManager.onClickConnection(0, true)
                        setConnectionButtonView(STATE_CONNECTING)
                    }
                }
            }
        }
    }

    /**
     * Always updates row 0's holder, whatever row's state is passed. It returns early if no row
     * has been bound yet, for example when called before the list is first drawn.
     */
    fun setConnectionButtonView(connectionState: Int) {
        if (mViewHolderList.size == 0) {
            return
        }
        val currentItem = mViewHolderList[0]
        when (connectionState) {
            2 -> {
                // The content description joins the action label and the device name, for example
                // the disconnect string followed by the title text.
                currentItem.connectionBtn.contentDescription = HostManagerApplication.getAppContext().getString(R.string.disconnect) + currentItem.mainTitle.text
                if (currentItem.connectionBtn != null) {
                    currentItem.connectionBtn.visibility = View.VISIBLE
                }
                currentItem.connectionBtn.isEnabled = true
                if (currentItem.connectionProgress != null) {
                    currentItem.connectionProgress.visibility = View.INVISIBLE
                }
                if (currentItem.connectionBtn != null) {
                    currentItem.connectionBtn.setImageResource(R.drawable.home_chooser_activity_paired_app)
                }
            }
            1 -> {
                currentItem.connectionBtn.contentDescription = HostManagerApplication.getAppContext().getString(R.string.connect) + currentItem.mainTitle.text
                if (currentItem.connectionBtn != null) {
                    currentItem.connectionBtn.visibility = View.VISIBLE
                }
                currentItem.connectionBtn.isEnabled = true
                if (currentItem.connectionProgress != null) {
                    currentItem.connectionProgress.visibility = View.INVISIBLE
                }
                if (currentItem.connectionBtn != null) {
                    currentItem.connectionBtn.setImageResource(R.drawable.home_chooser_activity_paired_app_off)
                }
            }
            // The connecting state hides and disables the button and shows the spinner. It leaves
            // the button image unchanged, so the previous image returns when the button is shown
            // again.
            STATE_CONNECTING -> {
                if (currentItem.connectionBtn != null) {
                    currentItem.connectionBtn.visibility = View.INVISIBLE
                }
                currentItem.connectionBtn.isEnabled = false
                if (currentItem.connectionProgress != null) {
                    currentItem.connectionProgress.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Out-of-range positions return null instead of throwing. For example, position 5 with 3 items
     * returns null.
     */
    override fun getItem(position: Int): Any? {
        try {
            return mItems[position]
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }

        return null
    }

    override fun getCount(): Int {
        return mItems.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val context = parent?.context
        // The inflater comes from the parent's context, so a null parent yields a null context.
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A recycled view is reused and only re-bound; a new one is inflated without being
        // attached to parent.
        val view = convertView ?: inflater.inflate(R.layout.drawer_device_item_layout, parent, false)
        val currentItem = mItems[position]
        lateinit var viewHolder: DrawerViewItem
        viewHolder = DrawerViewItem(view, currentItem)
        // Each bind stores its holder at this position.
        if (position < mViewHolderList.size) {
            mViewHolderList[position] = viewHolder
        } else {
            mViewHolderList.add(position, viewHolder)
        }
        viewHolder.mainTitle.text = currentItem.mDesc
        if (currentItem.mIcon != -1) {
            viewHolder.icon.setImageResource(currentItem.mIcon)
        }

        // State is fetched on every bind, so scrolling or notifyDataSetChanged refreshes opacity
        // and button state.
        val connectionState = HostManagerUtils.getConnectedByDeviceID(context, currentItem.mBTAddress)
        // A row counts as the current device when its address equals row 0's. Only such rows show
        // the selected marker and the connect controls.
        if (viewHolder.data!!.mBTAddress == mItems[0].mBTAddress) {
            if (viewHolder.iconSelected != null) {
                viewHolder.iconSelected.visibility = View.VISIBLE
            }
            viewHolder.connetionLayout.visibility = View.VISIBLE
            setItemAlpha(viewHolder, connectionState)

            setConnectButtonListener(viewHolder)
            // Calls setConnectionButtonView with this row's state, which always updates the holder
            // at index 0.
            setConnectionButtonView(connectionState)

        } else {
            if (viewHolder.iconSelected != null) {
                viewHolder.iconSelected.visibility = View.GONE
            }
            viewHolder.connetionLayout.visibility = View.GONE
            // For example, with 3 items a disconnected row at position 2 is still drawn opaque,
            // while a disconnected row at position 1 is dimmed.
            if (position == count - 1 || connectionState == 2) {
                // The last item and connected devices are drawn fully opaque
                setItemAlpha(viewHolder, 2)
            } else {
                setItemAlpha(viewHolder, connectionState)
                if (viewHolder.subTitle != null) {
                    viewHolder.subTitle.visibility = View.GONE
                }
            }
        }
        // This runs after the branches above, so the subtitle ends up visible exactly when the
        // state is 2, on every row.
        setSubText(viewHolder, connectionState)
        return view
    }

    /**
     * mIcon is a drawable resource id, and -1 means keep the layout's default icon. mBTAddress
     * keys the connection-state lookup.
     */
    data class DrawerItem(val mIcon: Int, val mDesc: String?, val mBTAddress: String?, val mDeviceType: String?)

    /**
     * Looks up the row's views once per bind and keeps the bound item, so the click listener can
     * read the device address later.
     */
    class DrawerViewItem(view: View, data: DrawerItem) {
        var iconSelected: ImageView
        var icon: ImageView
        var mainTitle: TextView
        var subTitle: TextView
        var data: DrawerItem? = null
        var connectionBtn: ImageView
        var connectionProgress: ProgressBar
        var connetionLayout: FrameLayout

        init {
            iconSelected = view.findViewById<View>(R.id.item_device_icon_selected) as ImageView
            icon = view.findViewById<View>(R.id.item_device_icon) as ImageView
            mainTitle = view.findViewById<View>(R.id.item_device_desc) as TextView
            subTitle = view.findViewById<View>(R.id.item_device_desc_subtext) as TextView
            connectionBtn = view.findViewById<View>(R.id.connection_btn) as ImageView
            connectionProgress = view.findViewById<View>(R.id.connection_progress) as ProgressBar
            connetionLayout = view.findViewById<View>(R.id.connection_button_layout) as FrameLayout
            this.data = data
        }
    }
}
