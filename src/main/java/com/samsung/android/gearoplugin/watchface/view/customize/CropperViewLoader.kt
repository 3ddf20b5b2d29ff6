/*
 * Loads the first gallery image into the cropper view. A background thread decodes the bitmap into
 * the activity's shared fields, and then the UI thread installs it and sets up gesture callbacks.
 * While the user drags, gestures stay enabled. When a gesture completes, gestures are switched off
 * and a crop starts; the next gesture start turns them back on. The progress indicator is cleared
 * on the UI thread whether or not decoding produced a bitmap.
 */
package com.samsung.android.gearoplugin.watchface.view.customize

import android.view.View
import com.fenchtose.nocropper.CropperView
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.watchface.common.WFLog

internal class CropperViewLoader(private val activity: WatchFaceCropImageActivity) : Runnable {
    override fun run() {
        WFLog.d(activity.TAG, "start of thread")
        // Always takes index 0, so the list must be non-empty before this runs, or the indexing
        // throws.
        val selectedItemUri = activity.galleryImageUriList[0]
        activity.currentCropViewBitmap = activity.createBitmapForCropView(selectedItemUri)
        // Preview and crop view refer to the same bitmap object here, because a plain assignment
        // makes no copy.
        activity.previewImageBitmap = activity.currentCropViewBitmap

        activity.runOnUiThread {
            WFLog.d(activity.TAG, "start of UiThread")
            val bitmap = activity.currentCropViewBitmap
            if (bitmap != null) {
                (activity.findViewById<View>(R.id.cropperView) as CropperView).setImageBitmap(bitmap)
                (activity.findViewById<View>(R.id.cropperView) as CropperView).setGestureEnabled(true)
                (activity.findViewById<View>(R.id.cropperView) as CropperView).setGridCallback(object : CropperView.GridCallback {
                    override fun onGestureStarted(): Boolean {
                        WFLog.d(activity.TAG, "onGestureStarted")
                        (activity.findViewById<View>(R.id.cropperView) as CropperView).setGestureEnabled(true)
                        return false
                    }

                    override fun onGestureCompleted(): Boolean {
                        WFLog.d(activity.TAG, "onGestureCompleted")
                        // The enabled flag lets cropImageAsync run only once per gesture, until
                        // onGestureStarted turns gestures back on.
                        if ((activity.findViewById<View>(R.id.cropperView) as CropperView).isGestureEnabled) {
                            WFLog.d(activity.TAG, "onGesture disabled")
                            (activity.findViewById<View>(R.id.cropperView) as CropperView).setGestureEnabled(false)
                            activity.cropImageAsync()
                        }
                        return false
                    }
                })
            }
            activity.setProgressCropView(false)
            WFLog.d(activity.TAG, "End of UiThread")
        }
        WFLog.d(activity.TAG, "end of thread")
    }

}
