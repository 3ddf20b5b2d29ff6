/*
 * Switches the editor to another photo when a thumbnail index is observed. For a non-negative
 * index, it saves the current filter settings and loads that photo's filter list. It then decodes
 * and filters the image on a new thread and shows it on the UI thread, along with any stored crop
 * matrix. A negative index only disables gestures on the cropper. In both cases, the filter
 * adapter and filter views are refreshed at once from the filter list, which can happen before the
 * background thread finishes.
 */
package com.samsung.android.gearoplugin.watchface.view.customize

import android.view.View
import androidx.lifecycle.Observer
import com.fenchtose.nocropper.CropperView
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.watchface.common.WFLog

internal class ThumbnailSelectionObserver(private val activity: WatchFaceCropImageActivity) : Observer<Int> {
    override fun onChanged(index: Int) {
        WFLog.i(activity.TAG, "observeOnSelectItemFromThumbnails: $index")
        if (index >= 0) {
            activity.setProgressCropView(true)
            activity.saveFilterData()

            activity.selectedPhotoIndex = index
            val listLiveData = activity.allFilterDataList[activity.selectedPhotoIndex]
            // If no list is stored for this index, the previous photo's filter list stays in use.
            if (listLiveData != null) {
                activity.filterDataList = listLiveData
            }


            Thread(Runnable {
                WFLog.i(activity.TAG, "start thread")
                activity.setCurrentSelectedGalleryImage(index)
                val selectedItemUri = activity.galleryImageUriList[index]
                activity.currentCropViewBitmap =  activity.createBitmapForCropView(selectedItemUri)
                // Without a filter or a decoded bitmap, the preview is null and the cropper
                // receives a null image.
                activity.previewImageBitmap = if (activity.currentCropViewBitmap != null && activity.photoFilter != null) {
                    activity.photoFilter!!.applyEffect(activity.currentCropViewBitmap!!, activity.filterDataList)
                } else {
                    null
                }

                activity.runOnUiThread(Runnable {
                    WFLog.i(activity.TAG, "start UI thread")
                    (activity.findViewById<View>(R.id.cropperView) as CropperView).setImageBitmap(activity.previewImageBitmap)
                    val matrix = activity.cropMatrixHashMap[activity.selectedPhotoIndex]
                    if (matrix != null) {
                        (activity.findViewById<View>(R.id.cropperView) as CropperView).setCropMatrix(matrix, true)
                    }
                    (activity.findViewById<View>(R.id.cropperView) as CropperView).isGestureEnabled = true
                    (activity.findViewById<View>(R.id.cropperView) as CropperView).refreshDrawableState()
                    activity.setProgressCropView(false)
                    WFLog.i(activity.TAG, "end UI thread")
                })
                WFLog.i(activity.TAG, "end thread")
            }).start()
        } else {
            (activity.findViewById<View>(R.id.cropperView) as CropperView).isGestureEnabled = false
        }

        if (activity.filterSelectionAdapter != null) {
            activity.filterSelectionAdapter!!.updateFilterDataList(activity.selectedPhotoIndex, activity.filterDataList)
        }
        activity.updateFilterViews(null)
        // Each activated entry updates the views in turn, so the last activated one becomes
        // currentEffect. If none is activated, the views stay reset and currentEffect keeps its
        // old value.
        for (i in 0 until activity.filterDataList.size) {
            if (activity.filterDataList[i].isActivated()) {
                activity.updateFilterViews(activity.filterDataList[i])
                activity.currentEffect = i
            }
        }
    }

}
