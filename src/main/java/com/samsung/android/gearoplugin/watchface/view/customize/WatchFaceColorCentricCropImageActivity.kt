/*
 * Lets the user pan and zoom a chosen image inside a square cropper and derives watch-face color
 * palettes from the part of the image that is visible. onCreate parses the selection JSON from the
 * intent, sizes the layout, loads the image into cropperViewImage, then builds the color list and
 * computes a first palette from the image's center square. Each finished gesture turns gestures
 * off and calls cropImageAsync. That method pulls the crop matrix back inside the image, cuts the
 * matching region from the original bitmap and passes it to showColor. showColor fills the three
 * color arrays, updates the adapter and turns gestures back on after 400 ms. The save button
 * returns those arrays, the adapter's pattern indices and the selections to the caller, and does
 * nothing until showColor has stored a palette.
 */
package com.samsung.android.gearoplugin.watchface.view.customize

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenchtose.nocropper.CropMatrix
import com.fenchtose.nocropper.CropState
import com.fenchtose.nocropper.CropperCallback
import com.fenchtose.nocropper.CropperView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setting.items.FixAppBarLayoutBehavior
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView
import com.samsung.android.gearoplugin.commonui.UIUtils
import com.samsung.android.gearoplugin.util.HostManagerUtils
import com.samsung.android.gearoplugin.util.SALogUtil
import com.samsung.android.gearoplugin.watchface.common.WFLog
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils
import com.samsung.android.gearoplugin.watchface.constant.WatchFaceUIConstant
import com.samsung.android.gearoplugin.watchface.util.CustomGridItemDecoration
import com.samsung.android.hostmanager.aidl.Selections
import com.samsung.android.hostmanager.aidl.SettingsItemInfo
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil
import com.samsung.android.waterplugin.watchface.presentation.adapter.customize.WatchFaceColorCentricListAdapter
import com.samsung.android.waterplugin.watchface.presentation.adapter.customize.WatchFaceMyStyleImageSelectionAdapter
import com.sec.iux.lib.color_system.watchface_logic.WatchfaceColor
import com.sec.iux.lib.common.utils.image.BitmapHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.Arrays
import java.util.concurrent.TimeUnit

class WatchFaceColorCentricCropImageActivity : WatchFaceCropBaseActivity() {
    val TAG = WatchFaceColorCentricCropImageActivity::class.java.simpleName
    /**
     * Mutable ARGB_8888 copy of the correctly oriented source image. Every crop rectangle and the
     * default cropper scale are computed against its pixel size. onDestroy recycles it and sets it
     * to null.
     */
    internal var cropperViewImage: Bitmap? = null
    private var outputUri: Uri? = null
    /**
     * These three arrays are assigned together, only in showColor and only when dominant colors
     * were found. The save button checks isInitialized on all three before it builds a result.
     */
    private lateinit var selectColors: IntArray
    private lateinit var selectFluidColors: IntArray
    private lateinit var selectDotColors: IntArray
    /**
     * Makes the palette panel's reveal animation run only on the first successful showColor, not
     * on later gestures.
     */
    private var isFirst = true

    /**
     * Every use goes through a safe call, so while this is null the gallery observer is not
     * registered and onDestroy's clear is skipped.
     */
    var multipleImageSelectionAdapter: WatchFaceMyStyleImageSelectionAdapter? = null

    var colorCentricListAdapter: WatchFaceColorCentricListAdapter? = null
    private var mAppBarLayout: AppBarLayout? = null
    private var mCollapsingToolbarLayout: CollapsingToolbarLayout? = null
    private var mToolbar: Toolbar? = null
    private var progressContainer: View? = null
    /**
     * The listener shows viView when the animation starts and hides it when the animation ends.
     */
    var anim: Animation? = null

    /**
     * Parsed from the "selections" JSON in onCreate. It is handed to the list adapter and sent
     * back unchanged in the result intent.
     */
    var selections: Selections? = null

    var settingsItemInfo: SettingsItemInfo? = null

    var selectedString: String? = null

    /**
     * The order of calls matters. The views are sized first. selections must be parsed before
     * initRecyclerView, which dereferences it with a non-null assertion. initCropperView must run
     * before initRecyclerView so that cropperViewImage is ready for the first palette.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WFLog.i(TAG, "onCreate()")

        setContentView(R.layout.wf_color_centric_crop_image)
        initUI()
        setActionBar()
        // Runs after setActionBar because it needs mAppBarLayout, which setActionBar looks up.
        setExtendedAppBarEnabled(false)
        setFlexibleWidthMargin()

        progressContainer = findViewById(R.id.progressContainer)

        anim = AnimationUtils.loadAnimation(this, R.anim.color_centric_vi_anim)
        anim?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                val view = findViewById<FrameLayout>(R.id.viView)
                if (view != null) {
                    view.visibility = View.VISIBLE
                }
            }

            override fun onAnimationEnd(animation: Animation) {
                val view = findViewById<FrameLayout>(R.id.viView)
                if (view != null) {
                    view.visibility = View.INVISIBLE
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        val intent = intent
        selectedString = intent.getStringExtra("selections")
        // The caller must pass a "selections" JSON string whose selections field is a Selections.
        // If it does not, the non-null assertions or the cast throw and onCreate fails.
        settingsItemInfo = WatchFaceUtil.getInterfaceGson()!!.fromJson(selectedString, SettingsItemInfo::class.java)
        selections = settingsItemInfo!!.selections as Selections
        outputUri =  intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)

        initCropperView()
        initRecyclerView()
        setupBottomButtons()
        observeOnSelectItemFromGallery()
    }

    /**
     * Clips the round root view to its outline, so the square cropper inside is drawn with the
     * outline's shape.
     */
    private fun initUI(){
        prepareCropViewLayout()
        val rootViewRound =  findViewById<FrameLayout>(R.id.glRootViewRound)
        rootViewRound.setClipToOutline(true)
    }

    /**
     * The same title goes to the collapsing toolbar and to the activity. The toolbar becomes the
     * support action bar with an Up button and the app background color.
     */
    private fun setActionBar() {
        val title = resources.getString(R.string.wf_my_style_crop_action_bar_title)
        mCollapsingToolbarLayout = findViewById<View>(R.id.collapsing_app_bar) as CollapsingToolbarLayout
        if (mCollapsingToolbarLayout != null) {
            mCollapsingToolbarLayout!!.title = title
        }
        setTitle(title)
        mAppBarLayout = findViewById<View>(R.id.app_bar) as AppBarLayout
        mToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(mToolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, R.color.app_background)))
        }
    }

    /**
     * Replaces the app bar's behavior with one whose drag callback always returns the given flag.
     * With false, the user cannot drag the app bar open.
     */
    private fun setExtendedAppBarEnabled(enabled: Boolean) {
        if (mAppBarLayout != null) {
            val layoutParams = mAppBarLayout!!.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = FixAppBarLayoutBehavior()
            behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                    return enabled
                }
            })
            layoutParams.behavior = behavior
        }
    }

    /**
     * Posted so it runs after the container has been attached and laid out. It is called again
     * from onConfigurationChanged to recompute the margins for the new width.
     */
    private fun setFlexibleWidthMargin() {
        findViewById<RelativeLayout>(R.id.fragment_container).post(Runnable {
            val widthMargin = UIUtils.measureWidthMargin(this@WatchFaceColorCentricCropImageActivity)
            val fragmentContainer =  findViewById<RelativeLayout>(R.id.fragment_container)
            val layoutParams = fragmentContainer.layoutParams as RelativeLayout.LayoutParams
            layoutParams.marginStart = widthMargin
            layoutParams.marginEnd = widthMargin
        })
    }

    /**
     * availableWidth is the screen width minus twice the crop container's start margin minus twice
     * the width margin. For example, 1080 px with a 24 px margin and no width margin gives 1032
     * px. When the round root is declared wider than that, the root, the cropper and its border
     * are all shrunk to an availableWidth square.
     */
    private fun prepareCropViewLayout() {
        WFLog.d(TAG, "prepareCropViewLayout()")
        val widthMargin = HostManagerUtils.measureWidthMargin(this)
        val availableWidth = resources.displayMetrics
                .widthPixels - resources.getDimensionPixelOffset(R.dimen.myphoto_crop_view_container_margin_start) * 2 - widthMargin * 2

        findViewById<FrameLayout>(R.id.glRootViewRound)?.post(Runnable {
            val rootViewRound = findViewById<FrameLayout>(R.id.glRootViewRound)
            // This reads the declared layout width, not the measured one. MATCH_PARENT (-1) and
            // WRAP_CONTENT (-2) are never larger than availableWidth, so those layouts are never
            // resized here.
            val viewWith = rootViewRound.getLayoutParams().width
            WFLog.d(TAG, "prepareCropViewLayout() availableWith: " + availableWidth
                    + ", viewWidth: " + viewWith)
            if (viewWith > availableWidth) {
                val cropperView =  findViewById<CropperView>(R.id.cropperView)
                rootViewRound.getLayoutParams().width = availableWidth
                rootViewRound.getLayoutParams().height = availableWidth

                cropperView.getLayoutParams().width = availableWidth
                cropperView.getLayoutParams().height = availableWidth

                val cropperViewBorder =  findViewById<FrameLayout>(R.id.cropperViewBorder)
                cropperViewBorder.getLayoutParams().width = availableWidth
                cropperViewBorder.getLayoutParams().height = availableWidth
            }
            // Runs whether or not the sizes changed, so the view gets a new layout pass.
            findViewById<FrameLayout>(R.id.glRootViewRound).requestLayout()
        })
    }


    private fun initCropperView() {
        val intent = intent
        // The intent's data must be a non-null Uri, otherwise the cast throws.
        val uri = intent.data as Uri
        WFLog.d(TAG, "initCropperView -> uri: $uri")

        // run() executes on the calling thread, so the image is ready before initRecyclerView()
        Thread(object : Runnable {
            override fun run() {
                WFLog.d(TAG, "start of thread")
                // This is null if loading failed. In that case the cropper stays empty and
                // initRecyclerView skips the first palette.
                cropperViewImage = createBitmapForCropView(uri)


                // This code is already on the main thread, so runOnUiThread runs the block at once
                // rather than queuing it. The image and the callbacks are therefore set before
                // onCreate continues.
                runOnUiThread(object : Runnable {
                    override fun run() {
                        WFLog.d(TAG, "start of UiThread")
                        if (cropperViewImage != null) {

                            findViewById<CropperView>(R.id.cropperView).setImageBitmap(cropperViewImage)
                            findViewById<CropperView>(R.id.cropperView).setGestureEnabled(true)
                            // The two callbacks form a lock. Only a completion that arrives while
                            // gestures are enabled starts a crop, and it turns gestures off first.
                            // Gestures stay off until the timer in showColor turns them back on,
                            // so crops do not overlap.
                            findViewById<CropperView>(R.id.cropperView).setGridCallback(object : CropperView.GridCallback {
                                override fun onGestureStarted(): Boolean {
                                    WFLog.d(TAG, "onGestureStarted")
                                    findViewById<CropperView>(R.id.cropperView).setGestureEnabled(true)
                                    return false
                                }

                                override fun onGestureCompleted(): Boolean {
                                    WFLog.d(TAG, "onGestureCompleted")
                                    if (findViewById<CropperView>(R.id.cropperView).isGestureEnabled()) {
                                        WFLog.d(TAG, "onGesture disabled")
                                        findViewById<CropperView>(R.id.cropperView).setGestureEnabled(false)
                                        cropImageAsync()
                                    }
                                    return false
                                }

                            })

                        }
                        WFLog.d(TAG, "End of UiThread")

                    }

                })


                WFLog.d(TAG, "end of thread")
            }

        }).run()
    }

    /**
     * Any exception is logged and turned into a null result. The mutable ARGB_8888 copy gives
     * later code a bitmap of a known pixel format.
     */
    internal fun createBitmapForCropView(uri: Uri): Bitmap? {
        var bmp: Bitmap? = null
        try {
            val ctx = this.applicationContext

            val orientedBmp = getCorrectlyOrientedImage(ctx, uri)

            WFLog.d(TAG, "Scaled bitmap Height: " + orientedBmp?.height + ", Width: " + orientedBmp?.width)

            if (orientedBmp != null) {
                bmp = orientedBmp.copy(Bitmap.Config.ARGB_8888, true)
            }


        } catch (e: Exception) {

            e.printStackTrace()
            WFLog.d(TAG, "createBitmapForCropView() exception occurred! " + e.message)

        }
        return bmp
    }

    private fun setupBottomButtons() {
        WFLog.i(TAG, "setupBottomButtons()")

        findViewById<LargeSizeTextView>(R.id.save_btn).apply {
            alpha = 1F
            isEnabled = true
            // Builds the result only after the user has released at least one palette. The pattern
            // indices come from the adapter and are null when there is no adapter.
            setOnClickListener {
                WFLog.i(TAG, "Done Button - onClick() ")
                if (!::selectColors.isInitialized || !::selectFluidColors.isInitialized || !::selectDotColors.isInitialized) {
                    return@setOnClickListener
                }
                SALogUtil.insertSALog("WF502", "WF5021", "Next")
                val returnIntent = Intent()
                returnIntent.putExtra("color", selectColors)
                returnIntent.putExtra("fluid_color", selectFluidColors)
                returnIntent.putExtra("dot_color", selectDotColors)
                // The cast selects the Serializable overload of putExtra for the adapter's index
                // collection.
                returnIntent.putExtra("pattern", colorCentricListAdapter?.selectedPatternIndices as Serializable?)
                returnIntent.putExtra("selections", selections)
                WFLog.w(TAG, "indexes selected - " + colorCentricListAdapter?.selectedPatternIndices)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }
        }


        // Cancel finishes the activity without calling setResult.
        findViewById<LargeSizeTextView>(R.id.cancel_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                WFLog.i(TAG, "CANCEL Button - onClick() ")
                SALogUtil.insertSALog("WF502", "WF5020", "Cancel")
                finish()
            }
        })


    }

    /**
     * Computes the general, fluid-pattern and dot-pattern colors from bmp, stores them, reveals
     * the palette panel the first time, and pushes the colors to the adapter. It ends in every
     * case by re-enabling cropper gestures after a delay.
     */
    private fun showColor(bmp: Bitmap?) {
        if (bmp != null) {
            // Downscale the bitmap before extracting colors, never upscale
            val scaleFactore = BitmapHelper.fineScaleOptionValueBySquareRootSize(bmp.width, bmp.height, 100)
            // For example, if the helper returns 4, a 1000x800 bitmap is reduced to 250x200. If it
            // returns 0.5, the factor 2 is clamped to 1 and the size is kept.
            var preScaleFactor = 1 / scaleFactore
            if (preScaleFactor > 1)
                preScaleFactor = 1f

            val scaledBitmap: Bitmap? = Bitmap.createScaledBitmap(
                    bmp,
                    (bmp.width * preScaleFactor).toInt(),
                    (bmp.height * preScaleFactor).toInt(),
                    false)
            // A null result leaves the earlier arrays and the adapter's colors unchanged.
            var dominantColorResult = WatchfaceColor.getWatchfaceDominantColors(scaledBitmap)
            if (dominantColorResult != null) {
                var fluidPatternColor = WatchfaceColor.calculateFluidPatternColor(dominantColorResult)
                var dotPatternColor = WatchfaceColor.calculateDotPatternColor(dominantColorResult)
                var generalWatchfaceColor = WatchfaceColor.calculateGeneralWatchfaceColor(dominantColorResult)
                WFLog.w(TAG, "general Colors - " + Arrays.toString(generalWatchfaceColor))
                WFLog.w(TAG, "fluid patterns Colors - " + Arrays.toString(fluidPatternColor))
                WFLog.w(TAG, "dot pattern Colors - " + Arrays.toString(dotPatternColor))
                selectColors = generalWatchfaceColor
                selectFluidColors = fluidPatternColor
                selectDotColors = dotPatternColor

                if (isFirst) {
                    isFirst = false
                    val visibleView = findViewById<NestedScrollView>(R.id.cvColorCentric)
                    if (visibleView != null) {
                        WFLog.e(TAG, "cvColorCentric is visible")
                        visibleView.visibility = View.VISIBLE
                        visibleView.startAnimation(AnimationUtils.loadAnimation(this.applicationContext, R.anim.popup_in))
                    }
                }


                var adapter = colorCentricListAdapter
                if (adapter == null)
                    WFLog.e(TAG, "colorCentricListAdapter is null")
                else {
                    adapter.updateColors(generalWatchfaceColor, fluidPatternColor, dotPatternColor)
                }

            } else {
                WFLog.e(TAG, "dominantColorResult is null")
            }

        } else {
            WFLog.e(TAG, "scaled bitmap is null!")

        }
        // This runs on all paths, including a null bitmap or no dominant colors, so the lock set
        // in onGestureCompleted is released 400 ms later on the main thread. The subscription is
        // not stored, so the timer is not cancelled here.
        Observable.timer(400, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    @Throws(Exception::class)
                    override fun accept(tick: Long) {
                        WFLog.d(TAG, "onGesture enabled")
                        findViewById<CropperView>(R.id.cropperView).setGestureEnabled(true)
                    }
                })

    }

    /**
     * Sets up the color grid and then computes the first palette from the center of the loaded
     * image.
     */
    private fun initRecyclerView() {
        WFLog.i(TAG, "initClocksRecyclerView()")

        val resources: Resources = resources
        val metrics: DisplayMetrics = resources.displayMetrics
        // Screen width in dp. For example, 1080 px at density 2.625 gives 411 dp, which is
        // compared with DEVICE_LAYOUT_SW523 to choose 5 or 3 columns.
        val dp = (metrics.widthPixels / metrics.density).toInt()
        val columns = if (dp >= WatchFaceUIConstant.DEVICE_LAYOUT_SW523) 5 else 3
        val padding = resources.getDimensionPixelOffset(R.dimen.wf_managewatchface_item_selected_border) ?: 0
        val sidePadding = resources.getDimensionPixelSize(R.dimen.wf_managewatchface_item_side_padding)
        // The vertical gap is reduced by the selection border on both the top and the bottom item.
        val verticalSpace = resources.getDimensionPixelOffset(R.dimen.wf_managewatchface_item_vertical_margin) - 2 * padding
        val manager = GridLayoutManager(this, columns)
        val colorItemWidth = WatchfaceUtils.getItemWidthAtPixelForDynamicWidth(
                resources.displayMetrics,
                resources.getDimensionPixelOffset(R.dimen.wf_managewatchface_item_side_margin),
                0, columns, 1, 3
        )

        findViewById<RecyclerView>(R.id.colorCentricListView)?.run {
            // Removes an existing decoration at index 0 so that calling this again does not stack
            // spacing.
            if (getItemDecorationCount() > 0) {
                findViewById<RecyclerView>(R.id.colorCentricListView)?.removeItemDecorationAt(0)
            }
        }

        // The non-null assertion relies on onCreate having parsed selections first.
        colorCentricListAdapter = WatchFaceColorCentricListAdapter(this, selections!!, colorItemWidth).apply {
            setAnimationEnable(true)
        }
        val listViewRoot =  findViewById<RecyclerView>(R.id.colorCentricListView)
        listViewRoot.setNestedScrollingEnabled(false)
        listViewRoot.setLayoutManager(manager)

        val centricListRecyclerView = findViewById<RecyclerView>(R.id.colorCentricListView)


        centricListRecyclerView.apply{
            // The decoration's cell width adds the selection border on both sides of each item.
            addItemDecoration(CustomGridItemDecoration(getContext(), columns, colorItemWidth + 2 * padding, false,  sidePadding, verticalSpace))
            adapter = colorCentricListAdapter
            isEnabled = true
        }

        // Before any gesture, the palette is computed from the largest centered square of the
        // image. Nothing happens here if loading failed.
        cropperViewImage?.let {
            getCropCenterOfBitmap(it)?.apply {
                showColor(this)
            }
        }
    }

    /**
     * The adapter is detached and then the shared bitmap is recycled, so later crops cannot read
     * the recycled bitmap.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<RecyclerView>(R.id.colorCentricListView)?.adapter = null

        cropperViewImage?.recycle()
        cropperViewImage = null

        multipleImageSelectionAdapter?.clear()
    }

    /**
     * Recomputes the side margins for the new width and keeps the done view dimmed at 0.6 alpha
     * while it is disabled.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        setFlexibleWidthMargin()

        if (!isDoneActionViewEnabled) {
            doneActionView?.alpha = 0.6f
        }
    }

    /**
     * Returns the largest centered square. For 4000x3000, x = 2000 - 1500 = 500, giving a
     * 3000x3000 square starting at (500, 0). For 3000x4000, the square starts at (0, 500).
     */
    private fun getCropCenterOfBitmap(bitmap: Bitmap): Bitmap {
        val bmpWidth = bitmap.width
        val bmpHeight = bitmap.height
        WFLog.d(TAG, "getCropCenterOfBitmap() width: $bmpWidth, height: $bmpHeight")

        return if (bitmap.width >= bitmap.height) {
            Bitmap.createBitmap(
                bitmap,
                bmpWidth / 2 - bmpHeight / 2,
                0,
                bmpHeight,
                bmpHeight
            )
        } else {
            Bitmap.createBitmap(
                bitmap,
                0,
                bmpHeight / 2 - bmpWidth / 2,
                bmpWidth,
                bmpWidth
            )
        }
    }

    /**
     * For each gallery index the adapter emits, this points the intent's data and output at that
     * entry. It then calls the base onResume directly with the new intent, records the index, and
     * redraws the list.
     */
    private fun observeOnSelectItemFromGallery() {
        multipleImageSelectionAdapter?.getOnSelectItemFromGallery()?.observe(this, Observer {
            WFLog.d(TAG, "observeonSelectItemFromGallery")
            intent.setDataAndType(galleryImageUriList[it], "image/*")
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUriList[it]);


            super.onResume()

            currentSelectedGalleryImage = it
            multipleImageSelectionAdapter?.notifyDataSetChanged()
        })
    }

    /**
     * Called only from onGestureCompleted while gestures are disabled. It rewrites the cropper's
     * matrix so the image covers the view, then passes the matching region of cropperViewImage, in
     * image pixels, to showColor.
     */
    internal fun cropImageAsync() {
        val error = findViewById<CropperView>(R.id.cropperView).getCroppedBitmapAsync(object : CropperCallback {
            override fun onCropped(bitmap: Bitmap) {
                val originalBitmap = cropperViewImage
                WFLog.d(TAG, "getCroppedBitmapAsync -> onCropped() " + bitmap.height)
                if (originalBitmap != null) {

                    val cropperViewImageWidth = originalBitmap.width
                    val cropperViewImageHeight = originalBitmap.height
                    // The default scale is the scale at which the image's short side fills the
                    // cropper. For example, a 4000x3000 image in a 1000x1000 cropper gives 1000 /
                    // 3000 = 0.333.
                    val defaultCropperViewScale = if (cropperViewImageWidth >= cropperViewImageHeight) {
                        findViewById<CropperView>(R.id.cropperView).layoutParams.height.toFloat() / cropperViewImageHeight.toFloat()
                    } else {
                        findViewById<CropperView>(R.id.cropperView).layoutParams.width.toFloat() / cropperViewImageWidth.toFloat()
                    }
                    WFLog.d(TAG, "onCropped() cropperView.cropMatrix: " + findViewById<CropperView>(R.id.cropperView).cropMatrix.xTrans +
                            ", " + findViewById<CropperView>(R.id.cropperView).cropMatrix.yTrans +
                            ", " + findViewById<CropperView>(R.id.cropperView).cropMatrix.scale)
                    WFLog.d(TAG, "onCropped() cropperViewImage.width: " + cropperViewImageWidth + ", cropperViewImage.height: " + cropperViewImageHeight)
                    WFLog.d(TAG, "onCropped() cropperView.cropperWidth: " + findViewById<CropperView>(R.id.cropperView).cropperWidth)
                    WFLog.d(TAG, "onCropped() cropperView.layoutParams.width: " + findViewById<CropperView>(R.id.cropperView).layoutParams.width)
                    WFLog.d(TAG, "onCropped() defaultCropperViewScale: $defaultCropperViewScale")

                    // When zoomed out below the fill scale, the view snaps back to the fill scale
                    // with the image centered. In the example above, xTrans = -|4000 * 0.333 -
                    // 1000| / 2, about -167. The center square is then cropped from the original
                    // image.
                    if (findViewById<CropperView>(R.id.cropperView).cropMatrix.scale < defaultCropperViewScale) {
                        WFLog.d(TAG, "onCropped() cropToCenter!")
                        if (cropperViewImageWidth >= cropperViewImageHeight) {
                            val customCropMatrix = defaultCropperViewScale
                            val xTransRate = -1 * Math.abs((cropperViewImageWidth * defaultCropperViewScale - findViewById<CropperView>(R.id.cropperView).layoutParams.width) / 2)
                            val yTransRate = 0f

                            val customMatrix = CropMatrix(customCropMatrix, xTransRate, yTransRate)
                            findViewById<CropperView>(R.id.cropperView).setCropMatrix(customMatrix, true)
                            val bmp = Bitmap.createBitmap(
                                originalBitmap,
                                cropperViewImageWidth / 2 - cropperViewImageHeight / 2, 0, cropperViewImageHeight, cropperViewImageHeight
                            )
                            showColor(bmp)
                        } else {
                            val customCropMatrix = defaultCropperViewScale
                            val xTransRate = 0f
                            val yTransRate = -1 * Math.abs((cropperViewImageHeight * defaultCropperViewScale - findViewById<CropperView>(R.id.cropperView).layoutParams.height) / 2)

                            val customMatrix = CropMatrix(customCropMatrix, xTransRate, yTransRate)
                            findViewById<CropperView>(R.id.cropperView).setCropMatrix(customMatrix, true)
                            val bmp = Bitmap.createBitmap(
                                originalBitmap,
                                0, cropperViewImageHeight / 2 - cropperViewImageWidth / 2, cropperViewImageWidth, cropperViewImageWidth
                            )
                            showColor(bmp)
                        }

                    } else {
                        WFLog.d(TAG, "onCropped() Not cropToCenter!")
                        val customCropMatrix: Float = findViewById<CropperView>(R.id.cropperView).cropMatrix.scale
                        // Clamp the translation so that the crop area stays inside the image
                        var xTransRate = 0f
                        var yTransRate = 0f
                        // A positive translation would leave a gap on the left, so it is set to 0.
                        // A negative translation past the overflow (scaled size minus view size)
                        // is clamped to minus the overflow. For example, at scale 0.5 a 4000 px
                        // width becomes 2000 px, the overflow is 1000, and an xTrans of -1200
                        // becomes -1000.
                        if (findViewById<CropperView>(R.id.cropperView).cropMatrix.xTrans > 0) {
                            xTransRate = 0f
                        } else if (findViewById<CropperView>(R.id.cropperView).cropMatrix.xTrans < 0f) {
                            if (Math.abs(findViewById<CropperView>(R.id.cropperView).cropMatrix.xTrans) >= Math.abs(cropperViewImageWidth * customCropMatrix - findViewById<CropperView>(R.id.cropperView).layoutParams.width)) {
                                xTransRate = Math.abs(cropperViewImageWidth * customCropMatrix - findViewById<CropperView>(R.id.cropperView).layoutParams.width) * -1f
                            } else {
                                xTransRate = findViewById<CropperView>(R.id.cropperView).cropMatrix.xTrans
                            }
                        } else {
                            xTransRate = findViewById<CropperView>(R.id.cropperView).cropMatrix.xTrans
                        }


                        // The same clamp on the vertical axis. At scale 0.5, 3000 px becomes 1500
                        // px against a 1000 px view, so the overflow is 500 and any yTrans below
                        // -500 is clamped to -500.
                        if (findViewById<CropperView>(R.id.cropperView).cropMatrix.yTrans > 0) {
                            yTransRate = 0f
                        } else if (findViewById<CropperView>(R.id.cropperView).cropMatrix.yTrans < 0f) {
                            if (Math.abs(findViewById<CropperView>(R.id.cropperView).cropMatrix.yTrans) >= Math.abs(cropperViewImageHeight * customCropMatrix - findViewById<CropperView>(R.id.cropperView).layoutParams.height)) {
                                yTransRate = Math.abs(cropperViewImageHeight * customCropMatrix - findViewById<CropperView>(R.id.cropperView).layoutParams.height) * -1f
                            } else {
                                yTransRate = findViewById<CropperView>(R.id.cropperView).cropMatrix.yTrans
                            }
                        } else {
                            yTransRate = findViewById<CropperView>(R.id.cropperView).cropMatrix.yTrans
                        }
                        WFLog.d(TAG, "onCropped() customCropMatrix: $xTransRate, $yTransRate, $customCropMatrix")
                        val customMatrix = CropMatrix(customCropMatrix, xTransRate, yTransRate)
                        findViewById<CropperView>(R.id.cropperView).setCropMatrix(customMatrix, true)

                        // Converts the view offset and size back to image pixels by dividing by
                        // the scale. With xTrans -1000 and yTrans -200 at scale 0.5 in a 1000 px
                        // view, this gives x = 2000, y = 400 and w = h = 2000, which fits inside
                        // 4000x3000.
                        val x = Math.abs(xTransRate / customCropMatrix).toInt()
                        val y = Math.abs(yTransRate / customCropMatrix).toInt()
                        val w = (findViewById<CropperView>(R.id.cropperView).layoutParams.width / customCropMatrix).toInt()
                        val h = (findViewById<CropperView>(R.id.cropperView).layoutParams.height / customCropMatrix).toInt()
                        val bmp = Bitmap.createBitmap(
                            originalBitmap,
                            x, y, w, h
                        )
                        showColor(bmp)
                    }

                }
            }

            // Only logs the error. showColor is not called, so the palette stays as it was.
            override fun onOutOfMemoryError() {
                WFLog.e(TAG, "getCroppedBitmapAsync -> onOutOfMemoryError()")
            }
        })

        // The returned CropState is checked only for a gesture still in progress, and that case is
        // only logged.
        if (error == CropState.FAILURE_GESTURE_IN_PROCESS) {
            WFLog.e(TAG, "getCroppedBitmapAsync -> FAILURE_GESTURE_IN_PROCESS")

        }
    }

}
