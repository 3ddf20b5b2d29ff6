/*
 * Binds a list of operator items to rows of china_delta_operator_item_layout, each showing a
 * title, a legal description and a checkbox. The checkbox shows the item's mIsChecked, is enabled
 * only for optional items, and writes user toggles back to that item, so the list passed in ends
 * up holding the selection.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.util.Log

class ChinaDeltaOperatorListAdapter(items: List<ChinaDeltaOperatorModel.OperatorItem>) :
    RecyclerView.Adapter<ChinaDeltaOperatorListAdapter.ItemViewHolder>() {
    val TAG = "OOB:" + ChinaDeltaOperatorListAdapter::class.simpleName
    private val mValues: List<ChinaDeltaOperatorModel.OperatorItem> = items

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        Log.i(TAG, "onCreateViewHolder() starts...")
        val inflater = LayoutInflater.from(parent.context)
        return ItemViewHolder(
            inflater?.inflate(
                R.layout.china_delta_operator_item_layout,
                parent,
                false
            ) as View
        )
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        Log.i(TAG, "onBindViewHolder() starts...")
        val item = mValues[position]
        item?.let {
            holder?.mHolder?.let { cr ->
                val checkBox = cr.findViewById<CheckBox>(R.id.item_checkbox)
                val contentText = cr.findViewById<TextView>(R.id.operator_title_text)
                val legalDescriptionText = cr.findViewById<TextView>(R.id.operator_legal_description)
                contentText?.let {
                    it.text = item.mTitle
                }

                legalDescriptionText?.let{
                    it.text = item.mDesc
                }

                checkBox?.let {
                    // A non-optional item gets a disabled checkbox, so the user cannot change the
                    // state the model gave it.
                    it.isEnabled = item.isOptional
                }

                checkBox?.let {
                    // The listener is cleared before setting isChecked because a recycled holder
                    // still carries the previous item's listener: rebinding a row from item A to
                    // item B would otherwise write B's state into A.
                    it.setOnCheckedChangeListener(null)
                    it.isChecked = item.mIsChecked
                }

                checkBox.setOnCheckedChangeListener { _, isChecked ->
                    item.mIsChecked = isChecked
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val mHolder: View? = v
    }
}
