/*
 * Adapts a list of drawer option items into rows that show each item's description and an optional
 * badge, reusing a recycled row view when the list view supplies one.
 */
package com.samsung.android.gearoplugin.activity.drawer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.samsung.android.gearoplugin.R

class DrawerOptionListAdapter (var mItems: List<DrawerItem>) : BaseAdapter() {

    private val TAG = "[Drawer]" + DrawerOptionListAdapter::class.java.simpleName

    /**
     * mShowBadge is mutable so an item's badge can be switched on or off; the next getView for
     * that row applies the change.
     */
    data class DrawerItem(
      val mIcon: Int,
      val mDesc: String,
      val mId: Int,
      var mShowBadge: Boolean
    )

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val inflater = parent?.context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val row: View?
        if (convertView != null) {
            row = convertView
        } else {
            row = inflater
                    .inflate(R.layout.drawer_option_item_layout, parent, false)
        }

        val badgeView: TextView? = row?.findViewById<TextView>(R.id.badge_view)
        val descTextView: TextView? = row?.findViewById<TextView>(R.id.item_option_desc)
        val item : DrawerItem = mItems[position]

        descTextView?.text = item.mDesc
        /**
         * GONE rather than INVISIBLE, so a hidden badge takes no space in the row.
         */
        badgeView?.visibility = if(item.mShowBadge) View.VISIBLE else View.GONE
        return row
    }

    /**
     * An out-of-range position yields null instead of throwing.
     */
    override fun getItem(position: Int): Any? {
        return try {
            mItems[position]
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The id is the item's own mId, not its position; an out-of-range position yields -1.
     */
    override fun getItemId(position: Int): Long {
        return try {
            mItems[position].mId.toLong()
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
            -1
        }
    }

    override fun getCount(): Int {
        return mItems.size
    }
}
