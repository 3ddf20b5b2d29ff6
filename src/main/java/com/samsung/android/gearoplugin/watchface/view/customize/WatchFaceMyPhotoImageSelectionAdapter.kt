/*
 * Shows the user's photos as circular thumbnails, marks the selected one with a check image and
 * reports taps through a LiveData. Because getItemViewType returns the position,
 * onCreateViewHolder gets the row's position as its view type. Each ViewHolder is built for
 * exactly one position, and its click listener captures that value. Binding converts each bitmap
 * into a square copy of the drawn thumbnail and writes it back into the list, so
 * getFinalBitmapList returns the converted bitmaps for rows already bound. When created by
 * WatchFaceCropImageActivity it also enables that activity's save button once the selection
 * changes, and clear() recycles every bitmap in the list.
 */
package com.samsung.android.gearoplugin.watchface.view.customize

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.gearnplugin.R
import com.samsung.android.gearoplugin.watchface.common.WFLog
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils
import de.hdodenhof.circleimageview.CircleImageView
import kotlin.math.min

class WatchFaceMyPhotoImageSelectionAdapter(
    private val context: Context,
    bitmapList: ArrayList<Bitmap>
) :
    RecyclerView.Adapter<WatchFaceMyPhotoImageSelectionAdapter.ViewHolder>() {
    private val TAG = WatchFaceMyPhotoImageSelectionAdapter::class.java.simpleName
    /**
     * Replaced in init by the constructor's list itself, so the caller and this adapter share one
     * list.
     */
    private var bitmapList: ArrayList<Bitmap> = ArrayList()
    private val layoutInflater: LayoutInflater
    /**
     * Index of the highlighted thumbnail, starting at 0; changed only by a tap on a different row.
     */
    var selectedIndex = 0
    /**
     * Tracks the save button's enabled state; true once the button is found in the crop activity.
     */
    private var isEnabled = false
    /**
     * When true, every bind plays the fade-out animation on the thumbnail.
     */
    private var isNeedAnimation = false

    /**
     * Only set when the context is WatchFaceCropImageActivity; otherwise it stays null and taps
     * don't touch any button.
     */
    private var doneButton: TextView? = null

    private var _onSelectItemFromGallery: MutableLiveData<Int> = MutableLiveData()
    fun getOnSelectItemFromGallery(): LiveData<Int> = _onSelectItemFromGallery

    init {
        WFLog.i(TAG, "constructor")
        layoutInflater = LayoutInflater.from(context)
        if (context is WatchFaceCropImageActivity) {
            doneButton = context.findViewById(R.id.save_btn)
            isEnabled = true
            WFLog.i(TAG, "constructor set doneButton: $doneButton")
        }
        WFLog.i(TAG, "constructor bitmapList size: " + bitmapList.size)
        this.bitmapList = bitmapList
        selectedIndex = 0
    }

    /**
     * The second argument is the view type, which equals the row position because of
     * getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, pos: Int): ViewHolder {
        WFLog.i(TAG, "onCreateViewHolder")
        val view = layoutInflater.inflate(
            com.samsung.android.gearoplugin.R.layout.wf_item_clock_my_photo_thumbnail, parent, false
        )
        return ViewHolder(view, pos)
    }

    override fun onBindViewHolder(holderImage: ViewHolder, pos: Int) {
        WFLog.i(TAG, "onBindViewHolder -> item id: $pos item: ${bitmapList[pos]}")
        holderImage.bind(pos)
    }

    override fun getItemCount(): Int = bitmapList.size

    fun setAnimationEnable(flag: Boolean) {
        isNeedAnimation = flag
    }

    /**
     * idx must be a valid list index; notifyItemChanged rebinds just that row, which also converts
     * the new bitmap to a square.
     */
    fun updateBitmapList(idx: Int, croppedImage: Bitmap) {
        bitmapList[idx] = croppedImage
        notifyItemChanged(idx)
    }

    /**
     * Returns the live list, so later binds or clear() change what the caller holds.
     */
    fun getFinalBitmapList(): ArrayList<Bitmap> {
        WFLog.i(TAG, "getFinalBitmapList $bitmapList, size: ${bitmapList.size}")

        return bitmapList
    }

    /**
     * Recycled bitmaps free their pixel memory and can't be drawn again, so the list must not be
     * shown after this.
     */
    fun clear() {
        for (bitmap in bitmapList) {
            bitmap?.recycle()
        }
    }

    /**
     * position is fixed at creation; since each position has its own view type, a holder is only
     * reused for the same row.
     */
    inner class ViewHolder(itemView: View, position: Int) :
        RecyclerView.ViewHolder(itemView) {
        private val clockItemBG: CircleImageView =
            itemView.findViewById(R.id.clockImageAreaBG)
        private val clockItemBlackBG: FrameLayout =
            itemView.findViewById(R.id.clockImageAreaBGBlack)
        private val selectImg: ImageView = itemView.findViewById(R.id.selected)
        private val progressBar: ProgressBar =
            itemView.findViewById(com.samsung.android.gearoplugin.R.id.thumbnailProgressView)


        init {
            itemView.setOnClickListener(View.OnClickListener {
                WFLog.d(TAG, "Selected Thumbnail - $position")
                // A tap on the row that is already selected does nothing: no LiveData value and no
                // rebind.
                if (position == selectedIndex) {
                    return@OnClickListener
                }
                selectedIndex = position
                _onSelectItemFromGallery.postValue(selectedIndex)
                if (doneButton != null) {
                    toggleDoneButtonState(true)
                }
                // A full rebind is needed because both the old and the new row change their check
                // mark; e.g. going from 0 to 2 hides it on row 0 and shows it on row 2.
                notifyDataSetChanged()
                WFLog.d(TAG, "Selected Thumbnail - $selectedIndex")
            })
        }

        private val anim: Animation = AnimationUtils.loadAnimation(
            context, com.samsung.android.gearoplugin.R.anim.colorcentric_fade_out
        )

        /**
         * The button change is posted to the main looper, with full opacity when enabled and half
         * when disabled; isEnabled is updated right away, before the posted change runs.
         */
        internal fun toggleDoneButtonState(enable: Boolean) {
            val f = if (enable) 1.0F else 0.5F
            Handler(context.mainLooper).post(object : Runnable {
                override fun run() {
                    doneButton!!.alpha = f
                    doneButton!!.isEnabled = enable
                }
            })
            isEnabled = enable
        }

        fun bind(pos: Int) {
            WFLog.i(TAG, "bind() -> pos: $pos")
            val circleData = bitmapList[pos]
            // A missing bitmap shows the progress spinner instead of an image.
            if (circleData == null) {
                progressBar.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.GONE
                clockItemBG.setImageBitmap(circleData)
                // The square side is the shorter edge, e.g. a 400×300 bitmap gives a 300×300
                // output.
                val min = min(circleData.height, circleData.width)

                // draw the bitmap into the image view and convert its drawable back into a square bitmap
                val output = WatchfaceUtils.convertToBitmap(clockItemBG.drawable, min, min)
                // Overwrites the list entry with the square version, so each later bind converts
                // the already converted bitmap again.
                bitmapList[pos] = output
                WFLog.i(TAG, "outputList bitmap " + output.height + " " + output.height)
            }
            if (isNeedAnimation) {
                clockItemBG.startAnimation(anim)
            }
            // The check mark follows the holder's current adapter position against selectedIndex.
            if (adapterPosition == selectedIndex) {
                selectImg.visibility = View.VISIBLE
            } else {
                selectImg.visibility = View.GONE
            }
        }
    }

    /**
     * Gives every position its own view type, which is how onCreateViewHolder receives the
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
