/*
 * Shows auto-switch devices in a RecyclerView, one row per item with a type-specific icon and the
 * device name. An icon is dimmed when its device is disconnected. The adapter holds a reference to
 * the caller's list, so later changes to that list appear only once the adapter is notified.
 */
package com.samsung.android.gearoplugin.activity.connection

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.gearoplugin.R

class AutoSwitchListViewAdapter(context: Context?, private val mValues: MutableList<AutoSwitchItem>) : RecyclerView.Adapter<AutoSwitchListViewAdapter.ViewHolder>() {


    enum class DeviceType {
        FIT, WATCH
    }
    /**
     * The fields are var, so an item can be changed in place, and its row shows the change on the
     * next bind.
     */
    data class AutoSwitchItem(var mName : String, var mConnected: Boolean, var deviceType: DeviceType)
    class ViewHolder(v: View):RecyclerView.ViewHolder(v) {
        val mHolder : View = v
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView itself.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_auto_switch_list, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: AutoSwitchItem = mValues[position]

        val deviceIcon: ImageView = holder.mHolder.findViewById(R.id.auto_switch_item_icon)
        val deviceName: TextView = holder.mHolder.findViewById(R.id.auto_switch_item_name)

        when(item.deviceType) {
            DeviceType.WATCH -> deviceIcon.setImageResource(R.drawable.home_device_watch)
            DeviceType.FIT -> deviceIcon.setImageResource(R.drawable.home_device_fit)
        }

        // Disconnected devices are drawn at 40% opacity and connected ones fully opaque.
        deviceIcon.alpha = if(!item.mConnected) 0.4f else 1f
        deviceName.text = item.mName
    }

    override fun getItemCount():Int {
        return mValues.size
    }
}
