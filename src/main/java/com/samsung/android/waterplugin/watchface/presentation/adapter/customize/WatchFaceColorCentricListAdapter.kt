/*
 * Shows each fixed color pattern of a ColorPickingBackgroundSelections as a circular thumbnail,
 * tints the pattern's image layers with the current color arrays, and lets the user toggle several
 * patterns at once. updateColors stores new color arrays, rebuilds the shared fluid bitmap and
 * rebinds every row. Each ViewHolder is built for one position, creates its layer views once, and
 * bind only recolors them and shows the selection marks. selectedPatternIndices and isEnabled are
 * shared by all holders: click listeners change them, and the save button of the crop activity
 * follows them.
 */
package com.samsung.android.waterplugin.watchface.presentation.adapter.customize

import android.app.Activity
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
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView
import com.samsung.android.gearoplugin.watchface.common.WFLog
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils
import com.samsung.android.gearoplugin.watchface.common.WfColorCentricUtils
import com.samsung.android.gearoplugin.watchface.view.customize.WatchFaceColorCentricCropImageActivity
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundFixedPattern
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundImage
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelections
import com.samsung.android.hostmanager.aidl.Selections

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap

/**
 * The itemWidth given here is the diameter of each thumbnail in pixels, and every size in
 * onCreateViewHolder is derived from it.
 */
class WatchFaceColorCentricListAdapter(context: Context?, selections: Selections?,
                                       itemWidth: Int) : RecyclerView.Adapter<WatchFaceColorCentricListAdapter.ViewHolder>() {
  interface ItemClickListener {
    fun onClick(view: View?, position: Int)
  }

  /**
   * Holds the save button's enabled state, so it is toggled only when the selection goes from
   * empty to non-empty or back.
   */
  var isEnabled = false
  private var itemWidth = 0
  private var colors: IntArray
  private var fluidColors: IntArray
  private var dotColors: IntArray
  private var selectPattern: Int
  /**
   * When true, every bind restarts the fade-out animation on the pattern frame.
   */
  private var isNeedAnimation = false
  private var layoutInflater: LayoutInflater? = null
  private var context: Context?
  private var selections: ColorPickingBackgroundSelections?
  private var doneButton: TextView? = null
  /**
   * The helper is created on the first color change. The bitmap is drawn from fluidColors and
   * shared by every "fluid" pattern.
   */
  private var fluidPatternHelper: WfColorCentricUtils.FluidPatternHelper? = null
  private var fluidBitmap: Bitmap? = null

  // select index list
  var selectedPatternIndices: ArrayList<Int>
    private set

  init {
    this.itemWidth = itemWidth
    colors = intArrayOf()
    fluidColors = intArrayOf()
    dotColors = intArrayOf()
    selectPattern = -1
    layoutInflater = LayoutInflater.from(context)
    this.context = context
    // The save button is looked up only when hosted by the crop activity. Otherwise doneButton
    // stays null and all button toggling is skipped.
    if (context != null && context is WatchFaceColorCentricCropImageActivity) {
      doneButton = (context as Activity).findViewById<LargeSizeTextView>(R.id.save_btn) as TextView
      isEnabled = false
    }
    WFLog.i(TAG, "selections: $selections")
    // Any Selections that is not a ColorPickingBackgroundSelections makes this cast throw
    // ClassCastException.
    this.selections = selections as ColorPickingBackgroundSelections?
    selectedPatternIndices = ArrayList()
  }

  fun setSelectPattern(selectPattern: Int) {
    this.selectPattern = selectPattern
  }

  fun setAnimationEnable(isNeedAnimation: Boolean) {
    this.isNeedAnimation = isNeedAnimation
  }

  /**
   * Nothing is rebuilt or rebound when all three arrays match the stored ones by content.
   */
  fun updateColors(colors: IntArray, fluidColors: IntArray, dotColors: IntArray) {
    if (isColorChanged(colors, fluidColors, dotColors)) {
      WFLog.e(TAG, "isColorChanged!!!!")
      if (fluidPatternHelper == null && context != null) {
        fluidPatternHelper = WfColorCentricUtils.FluidPatternHelper(context!!)
      }
      if (fluidPatternHelper != null) {
        fluidBitmap = WatchfaceUtils.getCircularCroppedBitmap(fluidPatternHelper!!.drawFluidBitmapOnCanvas(fluidColors))
      } else {
        WFLog.e(TAG, "fluidPatternHelper & context is null!")
      }
      notifyDataSetChanged()
    }
  }

  /**
   * Every array is compared even after one has differed, so every changed array is stored. Clones
   * are kept so that later edits to the caller's arrays cannot change the comparison. The stored
   * arrays start empty, so the first non-empty call reports a change.
   */
  private fun isColorChanged(colors: IntArray, fluidColors: IntArray, dotColors: IntArray): Boolean {
    var changed = false
    if (!Arrays.equals(colors, this.colors)) {
      WFLog.e(TAG, "colors!!!!")
      changed = true
      this.colors = colors.clone()
    }
    if (!Arrays.equals(fluidColors, this.fluidColors)) {
      WFLog.e(TAG, "fluidColors!!!!")
      changed = true
      this.fluidColors = fluidColors.clone()
    }
    if (!Arrays.equals(dotColors, this.dotColors)) {
      WFLog.e(TAG, "dotColors!!!!")
      changed = true
      this.dotColors = dotColors.clone()
    }
    return changed
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    WFLog.i(TAG, "onCreateViewHolder viewType : $viewType")
    val view = layoutInflater!!.inflate(com.samsung.android.gearnplugin.R.layout.wf_color_centric_adapter_item, parent, false)
    // Each border is doubled because it sits on both sides. With itemWidth 100 and a selected
    // border of 4, the outer layout and selection ring become 108 square.
    val selectedWidth = (context?.resources?.getDimensionPixelOffset(com.samsung.android.gearnplugin.R.dimen.wf_managewatchface_item_selected_border) ?: 0) * 2
    val regularWidth = (context?.resources?.getDimensionPixelOffset(com.samsung.android.gearnplugin.R.dimen.wf_managewatchface_item_regular_border) ?: 0) * 2
    val rl = view.findViewById<RelativeLayout>(R.id.fullLayout)
    val rp = rl.layoutParams
    if (null != rp) {
      val p = rl.layoutParams
      p.height = itemWidth + selectedWidth
      p.width = itemWidth + selectedWidth
    }
    val sp = view.findViewById<ImageView>(R.id.selected)
    val parms = sp.layoutParams
    parms.height = itemWidth + selectedWidth
    parms.width = itemWidth + selectedWidth
    val layout = view.findViewById<FrameLayout>(R.id.clockImageAreaBGBlack)
    val params = layout.layoutParams
    params.height = itemWidth
    params.width = itemWidth
    val clockBg = view.findViewById<CircleImageView>(R.id.clockImageAreaBG)
    val regularParams = clockBg.layoutParams
    // The circle shrinks by the regular border on both sides: itemWidth 100 with a border of 2
    // gives 96.
    regularParams.height = itemWidth - regularWidth
    regularParams.width = itemWidth - regularWidth
    val fl = view.findViewById<FrameLayout>(R.id.clockImageAreaBGFrame)
    val flParms = fl.layoutParams
    flParms.height = itemWidth
    flParms.width = itemWidth
    return ViewHolder(view, viewType)
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.bind()
  }

  override fun getItemCount(): Int {
    // Requires non-null selections, and counts only the fixed patterns.
    return selections!!.fixedPatterns.size
  }

  /**
   * Each position gets its own view type, so a holder is never reused for another position. The
   * holder fixes its pattern and layer views in its constructor, using this value as the position.
   */
  override fun getItemViewType(position: Int): Int {
    return position
  }

  /**
   * The position parameter is the view type from onCreateViewHolder, which equals the adapter
   * position.
   */
  inner class ViewHolder(itemView: View, position: Int) : RecyclerView.ViewHolder(itemView) {
    private val clockItemBG: FrameLayout
    private val clockItemBlackBG: FrameLayout
    private val selectImg: ImageView
    private val checkSelected: ImageView
    private val pattern: ColorPickingBackgroundFixedPattern
    private val patternViews: HashMap<ColorPickingBackgroundImage, ImageView>
    private val anim: Animation
    /**
     * Alpha becomes 1 or 0.5 on the main looper. isEnabled is set at once, so clicks that come
     * before the post runs already see the new state.
     */
    fun toggleDoneButtonState(state: Boolean) {
      val alpha = if (state) 1f else .5f
      Handler(context!!.mainLooper).post(Runnable {
        doneButton!!.alpha = alpha
        doneButton!!.isEnabled = state
      })
      isEnabled = state
    }

    fun bind() {
      // "fluid" patterns take fluidColors, "dot" patterns take dotColors, and all other or missing
      // types take colors.
      var patternColors = colors
      val colorType = pattern.type
      if (colorType != null) {
        if (colorType == "fluid") {
          patternColors = fluidColors
        } else if (colorType == "dot") {
          patternColors = dotColors
        }
      }
      if (colorType != null && colorType == "fluid") {
        val patternImages = pattern.images
        // Layers after the first are hidden only when every image has its own map entry. Equal
        // images share one key, and then hiding is skipped.
        if (patternViews.size == patternImages.size) {
          for (index in patternImages.size - 1 downTo 1) {
            val iv = patternViews[patternImages[index]]
            iv!!.visibility = View.GONE
          }
        }
        val image = patternImages[0]
        val iv = patternViews[image]
        if (iv != null) {
          if (fluidBitmap != null) {
            iv.setImageBitmap(fluidBitmap)
            iv.visibility = View.VISIBLE
          } else {
            iv.setImageBitmap(null)
            iv.visibility = View.INVISIBLE
            WFLog.e(TAG, "fluidBitmap is null")
          }
        }
      } else {
        // Each layer gets the color at its own index from selections. For example, index 2 with
        // three colors uses patternColors[2]. An out-of-range index clears the tint but leaves the
        // visibility unchanged.
        for (image in pattern.images) {
          val colorIndex = selections!!.getColorIndex(image.color)
          val iv = patternViews[image]
          if (colorIndex >= 0 && colorIndex < patternColors.size) {
            iv!!.setColorFilter(patternColors[colorIndex])
            iv.visibility = View.VISIBLE
          } else {
            iv!!.setColorFilter(null)
          }
        }
      }
      WFLog.d(TAG, "Filled Colors - " + Arrays.toString(patternColors) +
          " to pattern of type " + (colorType ?: "None"))
      if (isNeedAnimation) {
        clockItemBG.startAnimation(anim)
      }
      // adapterPosition matches the position the click listener records, because the view type
      // equals the position.
      if (selectedPatternIndices.contains(adapterPosition)) {
        selectImg.visibility = View.VISIBLE
        checkSelected.visibility = View.VISIBLE
      } else {
        selectImg.visibility = View.GONE
        checkSelected.visibility = View.GONE
      }
    }

    init {
      clockItemBG = itemView.findViewById(R.id.clockImageAreaBGFrame)
      clockItemBlackBG = itemView.findViewById(R.id.clockImageAreaBGBlack)
      selectImg = itemView.findViewById(R.id.selected)
      checkSelected = itemView.findViewById(R.id.checkSelected)
      pattern = selections!!.fixedPatterns[position] as ColorPickingBackgroundFixedPattern
      patternViews = HashMap()
      val images = pattern.images
      // Layers are added in image order, so later images are drawn above earlier ones. Each is
      // keyed by its image so bind can find it.
      for (image in images) {
        val iv = ImageView(context)
        iv.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        iv.setImageDrawable(WatchfaceUtils.getDrawableFromFile(context, image.image))
        clockItemBG.addView(iv)
        patternViews[image] = iv
      }
      itemView.setOnClickListener(View.OnClickListener {
        // Toggle this pattern in the selection list
        if (selectedPatternIndices.contains(position)) {
          selectedPatternIndices.remove(position)
        } else {
          selectedPatternIndices.add(position)
        }
        // Only this row is rebound, which refreshes its selection marks.
        notifyItemChanged(position)
        if (doneButton != null) {
          // The button changes only when the selection list becomes empty or stops being empty.
          if (selectedPatternIndices.size == 0) {
            if (isEnabled) toggleDoneButtonState(false)
          } else {
            if (!isEnabled) toggleDoneButtonState(true)
          }
        }
        WFLog.d(TAG, "mSelectedPatternIndices - $selectedPatternIndices")
      })
      // Each holder created while nothing is selected posts another disable, even when the button
      // is already disabled.
      if (doneButton != null) {
        if (selectedPatternIndices.size == 0) toggleDoneButtonState(false)
      }
      // Each holder loads its own Animation, so rows animate independently.
      anim = AnimationUtils.loadAnimation(context, com.samsung.android.gearnplugin.R.anim.colorcentric_fade_out)
    }
  }

  companion object {
    val TAG = WatchFaceColorCentricListAdapter::class.java.simpleName
  }
}
