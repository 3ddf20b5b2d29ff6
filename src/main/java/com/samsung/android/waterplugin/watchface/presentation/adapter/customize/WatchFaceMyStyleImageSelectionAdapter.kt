/*
 * Shows a list of bitmaps in a RecyclerView, marks one as selected and reports each tap as a
 * position through a LiveData. The adapter owns the bitmap list and the selected index. Each
 * ViewHolder is built for one fixed position, because the view type equals the position, and its
 * click listener captures that position. A tap moves the selection, rebinds the old and new items,
 * and sets the done button's state on the main thread when a done button is present.
 */
package com.samsung.android.waterplugin.watchface.presentation.adapter.customize

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView
import com.samsung.android.gearoplugin.watchface.common.WFLog
import com.samsung.android.gearoplugin.watchface.view.customize.WatchFaceColorCentricCropImageActivity

import de.hdodenhof.circleimageview.CircleImageView

class WatchFaceMyStyleImageSelectionAdapter(
    private val context: Context,
    bitmapList: ArrayList<Bitmap>
): RecyclerView.Adapter<WatchFaceMyStyleImageSelectionAdapter.ViewHolder>() {

    val TAG: String? = WatchFaceMyStyleImageSelectionAdapter::class.java.simpleName
    private val layoutInflater: LayoutInflater
    private var isNeedAnimation = false
    /**
     * The empty list is replaced in init by the constructor's list, so the adapter holds the
     * caller's list object and does not copy it.
     */
    private var bitmapList = ArrayList<Bitmap>() // This list is used to show the bitmaps in the recycler view

    var doneButton: TextView? = null
    /**
     * Starts at 0, so the first item shows as selected before any tap. The click handler treats -1
     * as no selection.
     */
    var selectedIndex = 0
    /**
     * Mirrors the last state given to the done button. It starts true only when the button was
     * found in the crop activity.
     */
    var isEnabled = false

    var _onSelectItemFromGallery = MutableLiveData<Int>()

    fun getOnSelectItemFromGallery(): LiveData<Int> = _onSelectItemFromGallery

    init {
        WFLog.i(TAG, "constructor")
        layoutInflater = LayoutInflater.from(context)
        // The done button is looked up only when the context is the crop image activity. Otherwise
        // it stays null and taps only log that fact.
        if (context is WatchFaceColorCentricCropImageActivity) {
            doneButton = (context as Activity).findViewById<LargeSizeTextView>(R.id.save_btn)
            isEnabled = true
            WFLog.i(TAG, "constructor set doneButton: $doneButton")
        }

        WFLog.i(TAG, "constructor bitmapList size: ${bitmapList.size}")
        this.bitmapList = bitmapList
        selectedIndex = 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, pos: Int): ViewHolder {
        WFLog.i(TAG, "onCreateViewHolder")
        // Here pos is really the view type, which equals the position because getItemViewType
        // returns it. The holder stores it for its click listener.
        return ViewHolder(layoutInflater.inflate(com.samsung.android.gearnplugin.R.layout.wf_item_clock_color_centric, parent, false), pos)
    }

    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
        WFLog.i(TAG, "onBindViewHolder -> item id: $pos item: ${bitmapList[pos].toString()}")
        holder.bind(pos)
    }

    override fun getItemCount(): Int {
        return bitmapList.size
    }

    // Each position is its own view type, so a holder is created per position
    override fun getItemViewType(pos: Int): Int {
        return pos
    }

    /**
     * Recycles every bitmap but leaves them in the list.
     */
    fun clear() {
        bitmapList.forEach { bitmap: Bitmap ->
            bitmap.recycle()
        }
    }
    fun setAnimationEnable(b: Boolean) {
        this.isNeedAnimation = b
    }

    /**
     * Replaces one entry without notifying the adapter, so the caller must call notifyItemChanged
     * for the new bitmap to be drawn.
     */
    fun updateBitmapList(idx: Int, bitmap: Bitmap) {
        bitmapList[idx] = bitmap
    }

    /**
     * pos is fixed when the holder is created and never changes on rebinding.
     */
    inner class ViewHolder(itemView: View, pos: Int): RecyclerView.ViewHolder(itemView) {

        private val clockItemBG = itemView.findViewById<CircleImageView>(R.id.clockImageAreaBG)
        private val clockItemBlackBG = itemView.findViewById<FrameLayout>(R.id.clockImageAreaBGBlack)
        private val selectImg = itemView.findViewById<ImageView>(R.id.selected)
        private val checkSelected = itemView.findViewById<ImageView>(R.id.checkSelected)
        private val anim = AnimationUtils.loadAnimation(context, com.samsung.android.gearnplugin.R.anim.colorcentric_fade_out)

        init {
            itemView.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View) {
                    WFLog.d(TAG, "itemView onClick -> pos: $pos")
                    // Example: with item 2 selected, tapping 5 sets selectedIndex to 5, posts 5,
                    // and rebinds items 5 and 2. Tapping 5 again rebinds only 5. postValue
                    // delivers to observers later on the main thread.
                    val prevIndex = selectedIndex
                    selectedIndex = pos
                    _onSelectItemFromGallery.postValue(selectedIndex)
                    notifyItemChanged(pos)
                    if (prevIndex != pos && prevIndex >= 0) {
                        notifyItemChanged(prevIndex)
                    }

                    if (doneButton != null) {
                        // With -1 the button is disabled only if it is currently enabled. Any
                        // other index enables it.
                        if (selectedIndex == -1) {
                            WFLog.d(TAG, "toggle done button to disable selectedIndex: $selectedIndex")
                            if(isEnabled) { toggleDoneButtonState(false) }
                        } else {
                            WFLog.d(TAG, "toggle done button to enable selectedIndex: $selectedIndex")
                            toggleDoneButtonState(true)
                        }
                    } else {
                        WFLog.d(TAG, "done button null")
                    }

                    WFLog.d(TAG, "position : $pos mSelectedPatternIndices - ${pos}")
                }
            })
        }

        fun toggleDoneButtonState(flag: Boolean){
            val alpha = if (flag) 1.0f else 0.5f
            // The view change is posted to the main looper so it runs on the UI thread. isEnabled
            // is updated at once, before the posted runnable runs.
            Handler(context.mainLooper).post(object : Runnable {
                override fun run() {
                    doneButton!!.alpha = alpha
                    doneButton!!.isEnabled = flag
                }
            })
            isEnabled = flag
        }

        fun bind(pos: Int) {
            WFLog.i(TAG, "bind() -> pos: $pos")

            val bitmap = bitmapList[pos]

            clockItemBG.setImageBitmap(bitmap)
            // The fade animation plays again on every bind while the flag is set.
            if (isNeedAnimation) {
                clockItemBG.startAnimation(anim)
            }

            // Both branches set visibility, so a rebind after the selection moves hides the marks
            // on the item that was selected before.
            if(pos == selectedIndex) {
                selectImg.visibility = View.VISIBLE
                checkSelected.visibility = View.VISIBLE
            }
            else {
                selectImg.visibility = View.GONE
                checkSelected.visibility = View.GONE
            }
        }
    }
}
