/*
 * Applies the current filter level while the user drags the seek bar, and starts a crop when
 * dragging stops. A level is the seek bar progress minus 100, so progress 0 shows -100 and
 * progress 150 shows 50. Each change the user makes is stored in the active filter entry. The
 * filter then runs on the crop view bitmap on the calling thread, and after a 50 ms timer a
 * mutable copy of the result replaces the cropper image on the main thread.
 */
package com.samsung.android.gearoplugin.watchface.view.customize

import android.graphics.Bitmap
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.fenchtose.nocropper.CropperView
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.watchface.common.WFLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class FilterSeekBarListener(private val activity: WatchFaceCropImageActivity) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        var bitmap: Bitmap? = null
        WFLog.i(activity.TAG, "seekBar onProgressChanged() " + seekBar.progress + " : " + progress)
        val value = activity.findViewById<TextView>(R.id.effectRateTextView)
        value.text = (progress - 100).toString()
        // The label updates on every change, but the filter data and the image change only for
        // moves the user makes.
        if (!fromUser) return
        val progress = seekBar.progress - 100
        activity.filterDataList[activity.currentEffect].level = progress
        if (activity.currentCropViewBitmap != null && activity.photoFilter != null) {
            bitmap = activity.photoFilter?.applyEffect(activity.currentCropViewBitmap!!, activity.filterDataList)
        }
        Observable.timer(50, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Consumer<Long> {
                    @Throws(Exception::class)
                    override fun accept(tick: Long) {
                        // The preview gets a mutable ARGB_8888 copy, so the filtered bitmap can be
                        // recycled right after the swap.
                        activity.previewImageBitmap = bitmap?.copy(Bitmap.Config.ARGB_8888, true)
                        if (bitmap != null && activity.previewImageBitmap != null) {
                            (activity.findViewById<View>(R.id.cropperView) as CropperView).replaceBitmap(activity.previewImageBitmap!!)
                        }
                        bitmap?.recycle()

                    }
                })
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        WFLog.i(activity.TAG, "seekBar onStartTrackingTouch() " + seekBar.progress)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        WFLog.i(activity.TAG, "seekBar onStopTrackingTouch() " + seekBar.progress)
        // The crop starts on the main thread 50 ms after the finger lifts.
        Observable.timer(50, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Consumer<Long> {
                    @Throws(Exception::class)
                    override fun accept(tick: Long) {
                        activity.cropImageAsync()
                    }
                })
    }
}
