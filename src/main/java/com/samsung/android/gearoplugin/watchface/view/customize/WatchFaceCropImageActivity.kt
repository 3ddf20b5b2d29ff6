/*
 * Runs the screen where the user frames each picked gallery photo as a square, selects filters per
 * photo and saves the results to the output URIs passed in the launching intent. onCreate reads
 * the input and output URI lists, builds one set of filter entries per photo, and wires the
 * cropper, the filter strip and the thumbnail strip. It then decodes thumbnails on a worker
 * thread, posts each one to the UI thread, and enables the bottom buttons after the last one.
 * cropImageAsync keeps the cropper's matrix inside the image, records it per photo and swaps the
 * matching thumbnail for the framed region. Done hands the adapter's final bitmaps to a
 * thread-pool job that scales, circle-crops and writes each one to its URI. selectedPhotoIndex
 * keys both allFilterDataList and cropMatrixHashMap, while currentSelectedGalleryImage picks the
 * thumbnail slot that gets replaced.
 */
package com.samsung.android.gearoplugin.watchface.view.customize

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.samsung.android.photoeditor.PhotoFilter
import com.samsung.android.photoeditor.PhotoFilterConstant
import com.sec.android.crop.photos.data.GalleryBitmapPool
import com.sec.android.crop.util.ThreadPool
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class WatchFaceCropImageActivity : WatchFaceCropBaseActivity() {
    internal val TAG = WatchFaceCropImageActivity::class.java.simpleName

    private var mAppBarLayout: AppBarLayout? = null
    private var mCollapsingToolbarLayout: CollapsingToolbarLayout? = null
    private var mToolbar: Toolbar? = null

    private var mLatestCroppedUri: Uri? = null
    /**
     * Thumbnail bitmaps by gallery position. While loading, the list ends in one null placeholder:
     * with three URIs it goes [null], [b0, null], [b0, b1, null], [b0, b1, b2]. onDestroy recycles
     * every non-null entry.
     */
    private var mGalleryImageBitmapList = ArrayList<Bitmap?>()
    internal var multipleImageSelectionAdapter: WatchFaceMyPhotoImageSelectionAdapter? =
            null
    var filterSelectionAdapter: WatchFaceMyPhotoFilterSelectionAdapter? = null

    /**
     * Index of the active filter in filterDataList, or -1 when none is selected;
     * updateFilterViews(null) puts it back to -1.
     */
    internal var currentEffect = -1
    /**
     * Source image that cropImageAsync cuts thumbnails from; recycled and cleared in onDestroy.
     */
    internal var previewImageBitmap: Bitmap? = null
    internal var currentCropViewBitmap: Bitmap? = null
    internal var photoFilter: PhotoFilter? = null
    /**
     * Filter entries for the photo being edited; the filter observer flips isActivated on these
     * items, and saveFilterData stores this list into allFilterDataList.
     */
    internal var filterDataList = ArrayList<FilterData>()
    /**
     * One filter-entry list per gallery photo, in the same order as galleryImageUriList. Each list
     * holds its own FilterData objects, so levels on one photo do not change another.
     */
    internal var allFilterDataList = ArrayList<ArrayList<FilterData>>()
    /**
     * Last cropper matrix per photo index, written by cropImageAsync after the matrix has been
     * clamped or centred.
     */
    internal var cropMatrixHashMap = HashMap<Int, CropMatrix>()
    /**
     * Photo index used for allFilterDataList, cropMatrixHashMap and the filter adapter update; it
     * must stay below allFilterDataList.size or saveFilterData throws.
     */
    internal var selectedPhotoIndex = 0

    /**
     * One filter row in the strip: level is the strength value, shown on the seek bar as level +
     * 100, and isActivated marks the single selected filter.
     */
    data class FilterData(
            val name: String,
            val resource: Drawable,
            var level: Int,
            var isActivated: Boolean)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /**
         * With no intent nothing is inflated or wired, so the activity stays empty instead of
         * failing on the extras below.
         */
        if (intent == null) {
            WFLog.e(TAG, "intent is null. returning ...")
            return
        }
        setContentView(R.layout.cropimage)

        initUI()
        setActionBar()

        setExtendedAppBarEnabled(false)
        setFlexibleWidthMargin()

        /**
         * Buttons start disabled here and are enabled only by loadThumbnailListView once the last
         * thumbnail arrives, so this must run before that worker thread starts.
         */
        setupBottomButtons()

        photoFilter = PhotoFilter()

        currentSelectedGalleryImage = 0

        /**
         * Both URI lists are required extras; if one is absent, the !! throws a
         * NullPointerException.
         */
        outputUriList = intent.getParcelableArrayListExtra("outputUriList")!!
        for (uri in outputUriList) {
            WFLog.d(TAG, "onCreate -> output uri: $uri")
        }

        galleryImageUriList = intent.getParcelableArrayListExtra("dataUriList")!!
        /**
         * An empty photo list hides the thumbnail strip; the per-photo filter lists and the
         * thumbnail loop below then have nothing to iterate.
         */
        if (galleryImageUriList.isNullOrEmpty()) {
            WFLog.i(TAG, "onCreate() mGalleryImageUriList is empty or null")
            val galleryImageThumbnailView = findViewById<RecyclerView>(R.id.galleryImageThumbnailView)
            galleryImageThumbnailView.visibility = View.GONE
        }

        /**
         * Needs galleryImageUriList set first, because it builds one filter list per URI.
         */
        initAllFilterData()

        configCropperView()
        initFilterListView()
        initGalleryImageRecyclerView()

        configFilterSeekBar()

        /**
         * The two observers must be registered after initGalleryImageRecyclerView and
         * initFilterListView. They reach the adapters through safe calls and would silently
         * register nothing if an adapter were still null.
         */
        observeOnSelectItemFromThumbnails()
        observeOnSelectItemFromFilters()

        /**
         * Thumbnail decoding runs on a plain worker thread so onCreate returns without waiting. An
         * exception only prints its stack trace, and the thumbnails after the failing one are not
         * loaded.
         */
        Thread(Runnable {
            try {
                loadThumbnailListView()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }).start()
    }

    /**
     * Releases the bitmaps this activity created; loadThumbnailListView checks isDestroyed, so
     * thumbnails that arrive after this point are recycled instead of being added.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (filterSelectionAdapter != null) {
            filterSelectionAdapter!!.clear()
        }

        if (currentCropViewBitmap != null) {
            currentCropViewBitmap!!.recycle()
        }
        currentCropViewBitmap = null

        if (previewImageBitmap != null) {
            previewImageBitmap!!.recycle()
        }
        previewImageBitmap = null

        for (bitmap in mGalleryImageBitmapList) {
            bitmap?.recycle()
        }
    }

    private fun setActionBar() {
        mCollapsingToolbarLayout = findViewById(R.id.collapsing_app_bar)
        mCollapsingToolbarLayout?.title = resources.getString(R.string.wf_my_photo_crop_action_bar_title)

        this.title = resources.getString(R.string.wf_my_photo_crop_action_bar_title)

        mAppBarLayout = findViewById(R.id.app_bar)
        mToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(mToolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.setBackgroundDrawable(
                    ColorDrawable(
                            ContextCompat.getColor(this, R.color.app_background)
                    )
            )

        }
    }

    /**
     * Replaces the app bar's behavior with a FixAppBarLayoutBehavior whose drag callback is built
     * from the flag; onCreate passes false. Does nothing if setActionBar has not yet found the app
     * bar, so it must run after setActionBar.
     */
    private fun setExtendedAppBarEnabled(enabled: Boolean) {
        if (mAppBarLayout != null) {
            val layoutParams = mAppBarLayout!!.layoutParams as CoordinatorLayout.LayoutParams
            val appBarLayoutBehavior = FixAppBarLayoutBehavior()
            appBarLayoutBehavior.setDragCallback(ExtendedAppBarDragCallback(enabled))
            layoutParams.behavior = appBarLayoutBehavior
        }
    }

    /**
     * With N photos and F filters this creates N lists of F entries, each starting at level 0 and
     * inactive. Entry j takes its name and icon from position j of PhotoFilterConstant's name and
     * icon lists, which need at least as many entries as the Filters enum. The range 1..imageSize
     * is empty for zero photos.
     */
    private fun initAllFilterData() {
        val imageSize = galleryImageUriList.size
        for (i in 1..imageSize) {
            var filterDataList = ArrayList<FilterData>()

            val numberOfFilters = PhotoFilterConstant.Filters.values().size
            for (j in 0 until numberOfFilters) {
                val filterName = getString(PhotoFilterConstant.filterNameList[j])
                val filterIcon = getDrawable(PhotoFilterConstant.filterIconResourceList[j])!!
                filterDataList.add(FilterData(filterName, filterIcon, 0, false))
            }

            allFilterDataList.add(filterDataList)
        }
    }

    private fun initUI() {
        prepareCropViewLayout()

        // Clips the crop container's children to the view's outline, as supplied by its outline
        // provider.
        findViewById<FrameLayout>(R.id.glRootViewRound).clipToOutline = true
        if (findViewById<SeekBar>(R.id.effectSeekBar) != null) {
            // Keeps the seek bar's horizontal padding and zeroes its top and bottom padding.
            findViewById<SeekBar>(R.id.effectSeekBar)
                    .setPadding(findViewById<SeekBar>(R.id.effectSeekBar).paddingLeft, 0,
                            findViewById<SeekBar>(R.id.effectSeekBar).paddingRight, 0)
        }
    }

    /**
     * The margin is applied in a posted runnable, after onCreate has returned, and
     * onConfigurationChanged calls this again to recompute it.
     */
    private fun setFlexibleWidthMargin() {
        findViewById<RelativeLayout>(R.id.fragment_container).post {
            val margin = UIUtils.measureWidthMargin(this@WatchFaceCropImageActivity)

            val layoutParams = findViewById<RelativeLayout>(R.id.fragment_container).layoutParams as RelativeLayout.LayoutParams
            layoutParams.marginStart = margin
            layoutParams.marginEnd = margin
        }
    }

    private fun prepareCropViewLayout() {
        WFLog.d(TAG, "prepareCropViewLayout()")

        val margin = HostManagerUtils.measureWidthMargin(this)
        // Largest square that fits across the screen: the screen width, minus the container's
        // start margin on both sides, minus the host width margin on both sides. Example: 1080 px
        // wide with a 48 px container margin and 0 host margin gives 1080 - 96 - 0 = 984.
        val sideMargin = resources.displayMetrics.widthPixels -
                (2 * resources.getDimensionPixelOffset(R.dimen.myphoto_crop_view_container_margin_start)) -
                (2 * margin)

        findViewById<FrameLayout>(R.id.glRootViewRound)?.post(Runnable {
            val cropViewWidth = findViewById<FrameLayout>(R.id.glRootViewRound).layoutParams.width
            WFLog.d(TAG, "prepareCropViewLayout() availableWith: $sideMargin, viewWidth: $cropViewWidth")
            // Only an explicit pixel width in the layout params is compared; MATCH_PARENT (-1) and
            // WRAP_CONTENT (-2) are negative and never shrink. When the width is larger, the round
            // root, cropper and border are all set to the same square, for example 984 x 984.
            if (cropViewWidth > sideMargin) {
                //set View width, height to sideMargin
                // glRootViewRound
                findViewById<FrameLayout>(R.id.glRootViewRound).layoutParams.width = sideMargin
                findViewById<FrameLayout>(R.id.glRootViewRound).layoutParams.height = sideMargin

                // cropperView
                findViewById<CropperView>(R.id.cropperView).layoutParams.width = sideMargin
                findViewById<CropperView>(R.id.cropperView).layoutParams.height = sideMargin

                // cropperViewBorder
                findViewById<FrameLayout>(R.id.cropperViewBorder).layoutParams.width = sideMargin
                findViewById<FrameLayout>(R.id.cropperViewBorder).layoutParams.height = sideMargin
            }
            findViewById<FrameLayout>(R.id.glRootViewRound).requestLayout()
        })
    }

    /**
     * Builds the list for the photo being edited with every filter at level 0 and inactive, then
     * shows it in a horizontal strip.
     */
    private fun initFilterListView() {
        val numberOfFilters = PhotoFilterConstant.Filters.values().size
        for (i in 0 until numberOfFilters) {
            val filterName = getString(PhotoFilterConstant.filterNameList[i])
            val filterIcon = getDrawable(PhotoFilterConstant.filterIconResourceList[i])!!
            val filterData = FilterData(filterName, filterIcon, 0, false)
            filterDataList.add(filterData)
            WFLog.i(TAG, "filterData idx:" + i + ", name: " + filterData.name + ", level:" +
                    filterData.level + ", isActivated:" + filterData.isActivated + ", resource:" +
                    filterData.resource)
        }
        val layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        filterSelectionAdapter = WatchFaceMyPhotoFilterSelectionAdapter(this, filterDataList)

        var filterSideMargin: Int
        var filterMargin: Int

        run {
            filterSideMargin = (this
                    ?.resources
                    ?.getDimensionPixelSize(R.dimen.myphoto_crop_filter_list_view_side_margin) ?: 0)
            filterMargin = (this
                    ?.resources
                    ?.getDimensionPixelSize(R.dimen.myphoto_crop_filter_list_view_margin) ?: 0)
        }

        val filterListRecyclerView = findViewById<RecyclerView>(R.id.filterListView)
        if (filterListRecyclerView != null) {
            filterListRecyclerView.setNestedScrollingEnabled(false)
            filterListRecyclerView.layoutManager = layoutManager
            filterListRecyclerView.adapter = filterSelectionAdapter
            filterListRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent.getChildAdapterPosition(view)
                    // itemCount is the last adapter position. Left to right, position 0 gets the
                    // side margin on its left, the last position gets the side margin on its
                    // right, and every other item gets the normal gap on its right; right to left
                    // mirrors this. The two checks are independent, so with five items position 0
                    // gets a side margin left and a gap right, while a single item gets side
                    // margins on both sides.
                    val itemCount = state.itemCount - 1
                    WFLog.d(TAG, "Position: " + position)
                    if (WatchfaceUtils.isRTLMode(this@WatchFaceCropImageActivity)) {
                        if (position == 0)
                            outRect.right = filterSideMargin
                        if (position == itemCount)
                            outRect.left = filterSideMargin
                        else {
                            outRect.left = filterMargin
                        }
                    } else {
                        if (position == 0)
                            outRect.left = filterSideMargin
                        if (position == itemCount)
                            outRect.right = filterSideMargin
                        else {
                            outRect.right = filterMargin
                        }
                    }
                }
            })
            filterListRecyclerView.isEnabled = true
        }

        if (filterSelectionAdapter != null) {
            filterSelectionAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Levels 15 (TRIM_MEMORY_RUNNING_CRITICAL) and 20 (TRIM_MEMORY_UI_HIDDEN) empty the shared
        // gallery bitmap pool; lower running levels and the background levels 40, 60 and 80 leave
        // it untouched.
        if (level in 15..20) {
            GalleryBitmapPool.getInstance().clear()
        }
    }

    private fun configFilterSeekBar() {
        resetSeekBar()
        findViewById<SeekBar>(R.id.effectSeekBar).
                setOnSeekBarChangeListener(FilterSeekBarListener(this))
    }

    /**
     * Returns the filter controls to their idle state: the seek bar is disabled at progress 0, and
     * the name and rate labels are hidden but still take up space.
     */
    private fun resetSeekBar() {
        val seekBar = findViewById<SeekBar>(R.id.effectSeekBar)
        seekBar.isEnabled = false
        // The animated setProgress overload exists from API 24 (N); the two branches together
        // cover every SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            seekBar.setProgress(0, true)
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            seekBar.progress = 0
        }
        findViewById<TextView>(R.id.effectNameTextView).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.effectRateTextView).visibility = View.INVISIBLE
    }

    /**
     * The cropper is hidden behind the progress view first. Thread.run() executes
     * CropperViewLoader on the calling thread, so onCreate does not continue until it returns.
     */
    private fun configCropperView() {
        setProgressCropView(true)
        Thread(CropperViewLoader(this)).run()
    }

    /**
     * Decodes the image through getCorrectlyOrientedImage and returns a mutable ARGB_8888 copy.
     * Returns null if decoding yields nothing or throws; the exception is logged and swallowed.
     */
    internal fun createBitmapForCropView(uri: Uri): Bitmap? {
        var scaledBitmap: Bitmap? = null

        try {
            val context = applicationContext

            val bitmap = getCorrectlyOrientedImage(context, uri)
            WFLog.d(TAG, "Scaled bitmap Height: " + bitmap?.height + ", Width: " + bitmap?.width)

            if (bitmap != null) {
                scaledBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            WFLog.d(TAG, "createBitmapForCropView() exception occurred! " + e.message)
        }

        return scaledBitmap
    }

    /**
     * Seeds the list with one null placeholder for the first thumbnail, which
     * loadThumbnailListView fills at index 0. The strip uses the same edge and gap offsets as the
     * filter strip.
     */
    private fun initGalleryImageRecyclerView() {
        WFLog.i(TAG, "initGalleryImageRecyclerView()")
        mGalleryImageBitmapList.add(null)
        val layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        multipleImageSelectionAdapter = WatchFaceMyPhotoImageSelectionAdapter(this, mGalleryImageBitmapList)

        var gridItemSideMargin: Int
        var gridItemMargin: Int

        run {
            gridItemSideMargin = (this
                    ?.resources
                    ?.getDimensionPixelSize(R.dimen.my_wf_list_gallery_image_thumbnail_grid_item_side_margin) ?: 0)
            gridItemMargin = (this
                    ?.resources
                    ?.getDimensionPixelSize(R.dimen.my_wf_list_gallery_image_thumbnail_grid_item_margin) ?: 0)
        }

        val galleryImageThumbnailView = findViewById<RecyclerView>(R.id.galleryImageThumbnailView)
        if (galleryImageThumbnailView != null) {
            galleryImageThumbnailView.setNestedScrollingEnabled(false)
            galleryImageThumbnailView.layoutManager = layoutManager
            galleryImageThumbnailView.adapter = multipleImageSelectionAdapter
            galleryImageThumbnailView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent.getChildAdapterPosition(view)
                    val itemCount = state.itemCount - 1
                    WFLog.d(TAG, "Position: " + position)
                    if (WatchfaceUtils.isRTLMode(this@WatchFaceCropImageActivity)) {
                        if (position == 0)
                            outRect.right = gridItemSideMargin
                        if (position == itemCount)
                            outRect.left = gridItemSideMargin
                        else {
                            outRect.left = gridItemMargin
                        }
                    } else {
                        if (position == 0)
                            outRect.left = gridItemSideMargin
                        if (position == itemCount)
                            outRect.right = gridItemSideMargin
                        else {
                            outRect.right = gridItemMargin
                        }
                    }
                }
            })
            galleryImageThumbnailView.isEnabled = true
        }
        if (multipleImageSelectionAdapter != null) {
            multipleImageSelectionAdapter!!.setAnimationEnable(true)
            multipleImageSelectionAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Decodes each URI in order on the worker thread and posts one UI update per image. The
     * for-loop index is a fresh val on each iteration, so each posted block writes its own slot i.
     */
    private fun loadThumbnailListView() {
        WFLog.i(TAG, "loadThumbnailListView()")

        val imageSize = galleryImageUriList.size
        for (i in 0 until imageSize) {
            WFLog.i(TAG, "set bitmap start idx: " + i)
            val uri = galleryImageUriList[i]
            var thumbnailBitmap = getBitmapFromUri(applicationContext, uri)
            // Non-square thumbnails are cut to their centred square before being shown; square
            // ones pass through unchanged, and a null decode leaves a null slot.
            if (thumbnailBitmap != null && thumbnailBitmap.height != thumbnailBitmap.width) {
                thumbnailBitmap = getCropCenterOfBitmap(thumbnailBitmap)
            }
            val loadedBitmap = thumbnailBitmap

            WFLog.i(TAG, "set bitmap end idx: " + i)
            // The list, adapter and view calls must run on the UI thread because this method runs
            // on a worker thread. Slot i is filled and, unless it is the last, a placeholder is
            // inserted after it. After the last image the bottom buttons become enabled. Once the
            // screen is destroyed the decoded bitmap is recycled instead.
            runOnUiThread {
                if (isDestroyed) {
                    loadedBitmap?.recycle()
                } else {
                    mGalleryImageBitmapList[i] = loadedBitmap
                    if (i < galleryImageUriList.size - 1) {
                        mGalleryImageBitmapList.add(null)
                        multipleImageSelectionAdapter?.notifyItemChanged(i)
                        multipleImageSelectionAdapter?.notifyItemInserted(i + 1)
                    } else {
                        multipleImageSelectionAdapter?.notifyItemChanged(i)
                        enableBottomButtons(true)
                    }
                    findViewById<RecyclerView>(R.id.galleryImageThumbnailView).
                            smoothScrollToPosition(mGalleryImageBitmapList.size - 1)
                }
            }
        }
        // Queued on the main looper after every per-image block posted above, so this full refresh
        // runs once all slots have been filled or skipped.
        runOnUiThread {
            multipleImageSelectionAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Returns the largest centred square. Example: 400 x 300 gives x = 200 - 150 = 50, y = 0, size
     * 300; 300 x 400 gives x = 0, y = 50, size 300. A square input takes the first branch with
     * offset 0.
     */
    private fun getCropCenterOfBitmap(original: Bitmap): Bitmap {
        val width = original.width
        val height = original.height
        WFLog.d(TAG, "getCropCenterOfBitmap() width: $width, height: $height")
        return if (original.width >= original.height) {
            Bitmap.createBitmap(
                    original,
                    width / 2 - height / 2,
                    0,
                    height,
                    height
            )
        } else {
            Bitmap.createBitmap(
                    original,
                    0,
                    height / 2 - width / 2,
                    width,
                    width
            )
        }
    }

    /**
     * Both buttons start disabled. Done does nothing when the adapter or its final list is null;
     * Cancel clears the adapter and finishes without going through the save job.
     */
    private fun setupBottomButtons() {
        WFLog.i(TAG, "setupBottomButtons()")
        enableBottomButtons(false)

        findViewById<LargeSizeTextView>(R.id.save_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                WFLog.i(TAG, "Done Button - onClick() ")
                SALogUtil.insertSALog("WF501", "WF5011", "Done")

                if (multipleImageSelectionAdapter != null) {
                    val finalBitmapList = multipleImageSelectionAdapter!!.finalBitmapList
                    if (finalBitmapList != null) {
                        saveBitmapListToUri(finalBitmapList, outputUriList)
                    }
                }
            }
        })

        findViewById<LargeSizeTextView>(R.id.cancel_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                WFLog.i(TAG, "CANCEL Button - onClick() ")
                SALogUtil.insertSALog("WF501", "WF5010", "Cancel")
                if (multipleImageSelectionAdapter != null) {
                    multipleImageSelectionAdapter!!.clear()
                }
                finish()
            }
        })
    }

    /**
     * Submits the save as a job on the inherited threadPool and keeps the handle in saveTask;
     * SaveBitmapListListener receives the job's result. Bitmap i is written to URI i.
     */
    private fun saveBitmapListToUri(
            bitmapList: ArrayList<Bitmap>,
            uriList: ArrayList<Uri>
    ) {
        WFLog.i(TAG, "saveCropImageFile()")

        val f = RectF()
        saveTask = threadPool.submit(
                SaveEditedOutput(f, bitmapList, uriList),
                SaveBitmapListListener(this, uriList)
        )
    }

    /**
     * Recomputes the side margins for the new configuration and reapplies the 0.6 alpha to a
     * disabled Done view.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        setFlexibleWidthMargin()

        if (!isDoneActionViewEnabled) {
            doneActionView?.alpha = 0.6f
        }
    }

    /**
     * Puts the framed bitmap into the thumbnail slot of currentSelectedGalleryImage, both in this
     * list and in the adapter. Cropper gestures are turned back on 400 ms later; observeOn
     * delivers that callback on the main thread, where view calls are allowed.
     */
    private fun updateThumbnailView(currentBitmap: Bitmap) {
        mGalleryImageBitmapList[currentSelectedGalleryImage] = currentBitmap
        multipleImageSelectionAdapter?.updateBitmapList(currentSelectedGalleryImage, currentBitmap)

        Observable.timer(400, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    WFLog.d(TAG, "onGesture enabled")
                    findViewById<CropperView>(R.id.cropperView).setGestureEnabled(true)
                })
    }

    /**
     * The observer is tied to this activity's lifecycle, so it receives selections only while the
     * activity is at least started and is removed on destroy.
     */
    private fun observeOnSelectItemFromThumbnails() {
        multipleImageSelectionAdapter?.onSelectItemFromGallery?.observe(this, ThumbnailSelectionObserver(this))
    }

    /**
     * Save job run on the thread pool. It reads the outer activity's intent; when that intent has
     * no extras, nothing is saved and an empty Intent is returned.
     */
    private inner class SaveEditedOutput(
            private val mCropRect: RectF,
            private val mBitmapList: ArrayList<Bitmap>,
            private val mUriList: ArrayList<Uri>
    ) : ThreadPool.Job<Intent> {

        override fun run(jc: ThreadPool.JobContext): Intent? {
            val intent = intent
            val extra = intent.extras
            var cropped: Bitmap? = null
            val ret = Intent()

            if (extra != null) {
                if (jc.isCancelled) {
                    return null
                }

                // mBitmapList needs at least as many entries as mUriList. This method checks
                // cancellation only before and after the loop. Each bitmap is scaled,
                // circle-cropped by the inherited helpers and written to the URI at the same
                // index.
                for (i in 0 until mUriList.size) {
                    cropped = mBitmapList[i]
                    if (cropped != null) {
                        // scale down to at most 1 MB before the circular crop
                        cropped = scaleBitmap(cropped, 1048576L)
                        if (cropped != null) {
                            cropped = getCircularCroppedBitmap(cropped)
                            saveBitmapToUri(jc, cropped, mUriList[i])
                            WFLog.i(TAG, "output uri bitmapSize ${cropped.allocationByteCount}")
                        }
                    }
                }
                if (jc.isCancelled) {
                    return null
                }
            } else if (jc.isCancelled) {
                return null
            }
            // The returned Intent carries no extras; null is returned only on cancellation.
            return ret
        }
    }

    /**
     * Stores a reference to filterDataList, not a copy, at selectedPhotoIndex, so later changes to
     * those FilterData items show in that slot until filterDataList is reassigned. Throws
     * IndexOutOfBoundsException when the index is not below allFilterDataList.size.
     */
    internal fun saveFilterData() {
        WFLog.d(TAG, "SelectedPhotoIndex: $selectedPhotoIndex Size: ${allFilterDataList.size}")
        allFilterDataList.set(selectedPhotoIndex, filterDataList)
    }

    private fun observeOnSelectItemFromFilters() {
        filterSelectionAdapter?.onSelectFilterFromList?.observe(this, Observer { index: Int? ->
            WFLog.i(TAG, "observeOnSelectItemFromFilters: $index")
            // Marks only the entry at index as active and records it as currentEffect. Example:
            // index 2 with five filters activates entry 2, clears entries 0, 1, 3 and 4, and sets
            // currentEffect to 2. Index -1 clears every entry.
            for (i in 0 until filterDataList.size) {
                if (index != null && i == index) {
                    filterDataList[i].isActivated = true
                    currentEffect = i
                } else {
                    filterDataList[i].isActivated = false
                }
            }
            filterSelectionAdapter?.updateFilterDataList(selectedPhotoIndex, filterDataList)
            // Index -1 resets the seek bar and currentEffect through updateFilterViews(null); any
            // other index shows that entry's name and level.
            if (index != -1) {
                updateFilterViews(filterDataList[index!!])
            } else {
                updateFilterViews(null)
            }
        })
    }

    /**
     * Seek-bar progress is the level shifted by 100, while the rate label shows the raw level:
     * level 25 gives progress 125 and the text "25". Later user drags go to the
     * FilterSeekBarListener attached in configFilterSeekBar.
     */
    internal fun updateFilterViews(filterData: FilterData?) {
        WFLog.i(TAG, "update seekbar text " + filterData?.name)
        if (filterData == null) {
            currentEffect = -1
            resetSeekBar()
            return
        }
        val seekBar = findViewById<SeekBar>(R.id.effectSeekBar)
        seekBar.isEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            seekBar.setProgress(filterData.level + 100, true)
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            seekBar.progress = filterData.level + 100
        }
        findViewById<TextView>(R.id.effectNameTextView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.effectNameTextView).text = filterData.name
        findViewById<TextView>(R.id.effectRateTextView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.effectRateTextView).text = filterData.level.toString()
    }

    /**
     * Asks the cropper for its cropped bitmap, but that bitmap is only logged; the thumbnail is
     * cut from previewImageBitmap using the cropper's matrix instead. Nothing happens in the
     * callback when previewImageBitmap is null.
     */
    internal fun cropImageAsync() {
        val croppedResult = findViewById<CropperView>(R.id.cropperView).getCroppedBitmapAsync(object : CropperCallback {
            override fun onCropped(bitmap: Bitmap) {
                WFLog.d(TAG, "getCroppedBitmapAsync -> onCropped() " + bitmap.height)
                if (previewImageBitmap != null) {
                    val width = previewImageBitmap!!.width
                    val height = previewImageBitmap!!.height

                    // Scale at which the image's shorter side exactly fills the cropper square,
                    // using the cropper's layout-param width and height as its pixel size.
                    // Example: a 2000 x 1000 preview in a 1000 px cropper gives 1000 / 1000 = 1.0,
                    // and a 1000 x 2000 preview in an 800 px cropper gives 0.8.
                    var defaultCropperViewScale: Float

                    if (width >= height) {
                        defaultCropperViewScale = findViewById<CropperView>(R.id.cropperView).layoutParams.height / height.toFloat()
                    } else {
                        defaultCropperViewScale = findViewById<CropperView>(R.id.cropperView).layoutParams.width / width.toFloat()
                    }

                    WFLog.d(TAG, "onCropped() cropperView.cropMatrix: " + findViewById<CropperView>(R.id.cropperView).cropMatrix.xTrans +
                            ", " + findViewById<CropperView>(R.id.cropperView).cropMatrix.yTrans +
                            ", " + findViewById<CropperView>(R.id.cropperView).cropMatrix.scale)
                    WFLog.d(TAG, "onCropped() currentCropViewBitmap.width: $width, currentCropViewBitmap.height: $height")
                    WFLog.d(TAG, "onCropped() cropperView.cropperWidth: " + findViewById<CropperView>(R.id.cropperView).cropperWidth)
                    WFLog.d(TAG, "onCropped() cropperView.layoutParams.width: " + findViewById<CropperView>(R.id.cropperView).layoutParams.width)
                    WFLog.d(TAG, "onCropped() defaultCropperViewScale: $defaultCropperViewScale")

                    // Below the fill scale, the image no longer covers the square. The matrix is
                    // reset to the fill scale and centred, saved for this photo, and the centred
                    // square becomes the thumbnail.
                    if (findViewById<CropperView>(R.id.cropperView).cropMatrix.scale < defaultCropperViewScale) {
                        WFLog.d(TAG, "onCropped() cropToCenter!")
                        if (width >= height) {
                            // Centres horizontally by shifting left by half the overflow. Example:
                            // 2000 x 1000 at scale 1.0 in a 1000 px view gives xTrans = -(2000 -
                            // 1000) / 2 = -500, and a thumbnail from x = 1000 - 500 = 500, sized
                            // 1000 x 1000.
                            val customCropMatrix = CropMatrix(defaultCropperViewScale, -1f * (abs((width * defaultCropperViewScale - findViewById<CropperView>(R.id.cropperView).layoutParams.width) / 2)), 0f)
                            findViewById<CropperView>(R.id.cropperView).setCropMatrix(customCropMatrix, true)
                            cropMatrixHashMap[selectedPhotoIndex] = customCropMatrix
                            val mergedCroppedImage = Bitmap.createBitmap(previewImageBitmap!!, width / 2 - height / 2, 0, height, height)
                            updateThumbnailView(mergedCroppedImage)
                        } else {
                            // Portrait counterpart: y is shifted up by half the vertical overflow,
                            // and the thumbnail is the centred width x width square.
                            val customCropMatrix = CropMatrix(defaultCropperViewScale, 0f, -1f * (abs((height * defaultCropperViewScale - findViewById<CropperView>(R.id.cropperView).layoutParams.height) / 2)))
                            findViewById<CropperView>(R.id.cropperView).setCropMatrix(customCropMatrix, true)
                            cropMatrixHashMap[selectedPhotoIndex] = customCropMatrix
                            val mergedCroppedImage = Bitmap.createBitmap(previewImageBitmap!!, 0, height / 2 - width / 2, width, width)
                            updateThumbnailView(mergedCroppedImage)
                        }
                    } else {
                        WFLog.d(TAG, "onCropped() Not cropToCenter!")
                        // Otherwise the scale is kept and each translation is clamped to the
                        // image. A positive shift would leave a gap at the start edge and becomes
                        // 0; a shift past the overflow (size * scale - view size) is limited to
                        // minus that overflow.
                        val currentScale = findViewById<CropperView>(R.id.cropperView).cropMatrix.scale
                        val customXTrans: Float = if (findViewById<CropperView>(R.id.cropperView).cropMatrix.xTrans > 0) {
                            0f
                        } else if (findViewById<CropperView>(R.id.cropperView).cropMatrix.xTrans < 0 &&
                                abs(findViewById<CropperView>(R.id.cropperView).cropMatrix.xTrans) >=
                                abs((width * currentScale - findViewById<CropperView>(R.id.cropperView).layoutParams.width))) {
                            (-1f * abs((width * currentScale - findViewById<CropperView>(R.id.cropperView).layoutParams.width)))
                        } else {
                            findViewById<CropperView>(R.id.cropperView).cropMatrix.xTrans
                        }

                        val customYTrans: Float = if (findViewById<CropperView>(R.id.cropperView).cropMatrix.yTrans > 0) {
                            0f
                        } else if (findViewById<CropperView>(R.id.cropperView).cropMatrix.yTrans < 0 &&
                                abs(findViewById<CropperView>(R.id.cropperView).cropMatrix.yTrans) >=
                                abs((height * currentScale - findViewById<CropperView>(R.id.cropperView).layoutParams.height))) {
                            (-1f * abs((height * currentScale - findViewById<CropperView>(R.id.cropperView).layoutParams.height)))
                        } else {
                            findViewById<CropperView>(R.id.cropperView).cropMatrix.yTrans
                        }

                        WFLog.d(TAG, "onCropped() customCropMatrix: $customXTrans, $customYTrans, $currentScale")
                        val customCropMatrix = CropMatrix(currentScale, customXTrans, customYTrans)
                        findViewById<CropperView>(R.id.cropperView).setCropMatrix(customCropMatrix, true)
                        cropMatrixHashMap[selectedPhotoIndex] = customCropMatrix

                        // Converts the clamped view offsets and the view size back to preview
                        // pixels by dividing by the scale. Example: preview 2000 x 1000, view
                        // 1000, scale 2.0, xTrans -3500 clamped to -3000 and yTrans 200 clamped to
                        // 0 give crop x = 1500, y = 0, size 500 x 500, which ends exactly at the
                        // image's right edge.
                        val xCrop = abs(customXTrans / currentScale).toInt()
                        val yCrop = abs(customYTrans / currentScale).toInt()
                        val wCrop = (findViewById<CropperView>(R.id.cropperView).layoutParams.width / currentScale).toInt()
                        val hCrop = (findViewById<CropperView>(R.id.cropperView).layoutParams.height / currentScale).toInt()

                        val mergedCroppedImage = Bitmap.createBitmap(previewImageBitmap!!, xCrop, yCrop, wCrop, hCrop)
                        updateThumbnailView(mergedCroppedImage)
                    }
                }
            }

            override fun onOutOfMemoryError() {
                WFLog.e(TAG, "getCroppedBitmapAsync -> onOutOfMemoryError()")
            }
        })

        // While a gesture is in progress, the cropper reports FAILURE_GESTURE_IN_PROCESS and this
        // call only logs it.
        if (croppedResult == CropState.FAILURE_GESTURE_IN_PROCESS) {
            WFLog.e(TAG, "getCroppedBitmapAsync -> FAILURE_GESTURE_IN_PROCESS")
        }
    }

    /**
     * true hides the crop root as INVISIBLE, keeping its layout space, and shows the progress
     * view; false removes the progress view with GONE and shows the crop root.
     */
    internal fun setProgressCropView(isEnabled: Boolean) {
        WFLog.i(TAG, "setProgressCropView isEnabled: $isEnabled")
        if (isEnabled) {
            findViewById<FrameLayout>(R.id.glRootViewRound).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.progressCropView).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.progressCropView).visibility = View.GONE
            findViewById<FrameLayout>(R.id.glRootViewRound).visibility = View.VISIBLE
        }
    }

    /**
     * Done and Cancel are always switched together with their activated state cleared; disabled
     * buttons are drawn at 0.25 alpha.
     */
    private fun enableBottomButtons(isEnabled: Boolean) {
        WFLog.i(TAG, "enableBottomButtons status: $isEnabled")
        val saveBtn = findViewById<LargeSizeTextView>(R.id.save_btn)
        saveBtn.setActivated(false)
        saveBtn.setEnabled(isEnabled)
        saveBtn.alpha = if (isEnabled) 1.0f else 0.25f

        val selectAllBtn = findViewById<LargeSizeTextView>(R.id.cancel_btn)
        selectAllBtn.setActivated(false)
        selectAllBtn.setEnabled(isEnabled)
        selectAllBtn.alpha = if (isEnabled) 1.0f else 0.25f
    }
}
