/*
 * Shows each optional item as a row with a checkbox, a description, an optional clickable details
 * link and optional subtext. Changes to a checkbox are written back into the item objects in
 * mValues. After each change, the select-all callback is told whether every item is now checked.
 * getCheckedItems later reads those same flags, so it reflects what the user changed.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.util.Log

class TncOptionalItemAdapter(private val mContext: Context?,
                             private val mValues: List<TncItemModel.TncOptionalItem>)
    : RecyclerView.Adapter<TncOptionalItemAdapter.ItemViewHolder>() {
    private val TAG = TncOptionalItemAdapter::class.simpleName

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        Log.i(TAG, "onCreateViewHolder() starts...")
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.tnc_optional_item_layout, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        Log.i(TAG, "onBindViewHolder() starts...")
        val item = mValues[position]

        item?.let {
            holder.mHolder?.let { holderView ->
                val checkBox = holderView.findViewById<CheckBox>(R.id.tnc_item_checkbox)
                val descriptionView = holderView.findViewById<TextView>(R.id.tnc_item_description)
                val detailsView = holderView.findViewById<TextView>(R.id.tnc_item_details)
                val subtextView = holderView.findViewById<TextView>(R.id.tnc_item_subtext2)

                descriptionView.text = it.mDesc ?: ""

                // Visibility comes from the item data: no details action hides the link, and empty
                // subtext hides the subtext row.
                detailsView.visibility = if (it.mDetailsAction == null) View.GONE else View.VISIBLE
                subtextView.visibility = if (TextUtils.isEmpty(it.mSubText)) View.GONE else View.VISIBLE

                if (detailsView.visibility == View.VISIBLE) {
                    val str = mContext?.getString(R.string.setupwizard_tnc_optional_details)
                    val spanOne = SpannableStringBuilder(str)
                    // The whole details string becomes one clickable span, which runs the item's
                    // action with the view's context.
                    val spanString = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            item?.let {
                                it.mDetailsAction?.doAction(detailsView.context)
                            }
                        }
                    }
                    // If mContext is null, str is null and the span covers length 0.
                    spanOne.setSpan(spanString, 0, str?.length ?: 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    detailsView.text = spanOne
                    detailsView.isClickable = true
                    // LinkMovementMethod is what passes touches on to the ClickableSpan; a
                    // transparent highlight avoids a tint when it is pressed.
                    detailsView.movementMethod = LinkMovementMethod.getInstance()
                    detailsView.highlightColor = Color.TRANSPARENT
                }

                // A recycled holder still carries the listener from its previous row. Removing it
                // first stops setting isChecked from writing into the old item and firing the
                // callback.
                checkBox.setOnCheckedChangeListener(null)
                checkBox.isChecked = mValues[position].mIsChecked
                // The listener keeps the position from bind time and updates that item before
                // telling the callback.
                checkBox.setOnCheckedChangeListener { _, isChecked ->
                    mValues[position].mIsChecked = isChecked
                    mSelectAllCallback?.invoke(isAllItemChecked())
                }

                if (subtextView.visibility == View.VISIBLE) {
                    subtextView.text = it.mSubText
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var mHolder: View? = v
            private set
    }

    private var mSelectAllCallback: ((Boolean) -> Unit)? = null

    fun registerSelectAllCallbackListener(listener: (Boolean) -> Unit) {
        mSelectAllCallback = listener
    }

    /**
     * Returns false at the first unchecked item; an empty list counts as all checked.
     */
    private fun isAllItemChecked(): Boolean {
        var isAllChecked = true
        mValues.forEach {
            if (!it.mIsChecked) {
                isAllChecked = false
                return isAllChecked
            }
        }
        return isAllChecked
    }

    /**
     * Returns a new list of the checked items in mValues order; it holds the same item objects,
     * not copies.
     */
    fun getCheckedItems(): ArrayList<TncItemModel.TncOptionalItem> {
        val list = ArrayList<TncItemModel.TncOptionalItem>()
        mValues.forEach {
            Log.i(TAG, "getCheckedItems() ${it.mId}, ${it.mDesc}, ${it.mIsChecked}")
            it.takeIf { item ->
                item.mIsChecked
            }?.let {
                list.add(it)
            }
        }
        return list
    }
}
