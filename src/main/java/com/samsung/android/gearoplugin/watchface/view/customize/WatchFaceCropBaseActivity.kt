/*
 * Base activity for cropping a watch-face image. It loads a photo from a content URI, shrinks and
 * rotates it upright, can clip it to a circle, and writes a PNG to an output URI as a cancellable
 * thread-pool job. onCreate records the launching intent's data URI in srcUri. getBitmapFromUri
 * hands off to getCorrectlyOrientedImage, which asks getOrientation for the rotation.
 * saveBitmapToUri opens the output stream and passes it to saveBitmapToOutputStream, which links
 * job cancellation to interrupting that stream. onPause cancels any saveTask still running and
 * blocks until it finishes.
 */
package com.samsung.android.gearoplugin.watchface.view.customize

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.view.Window

import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.util.SALogUtil
import com.samsung.android.gearoplugin.watchface.common.WFLog
import com.sec.android.crop.app.AbstractGalleryActivity
import com.sec.android.crop.common.Utils
import com.sec.android.crop.util.Future
import com.sec.android.crop.util.GalleryUtils
import com.sec.android.crop.util.InterruptableOutputStream
import com.sec.android.crop.util.ThreadPool

import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList

open class WatchFaceCropBaseActivity : AbstractGalleryActivity() {

    private val TAG = WatchFaceCropBaseActivity::class.java.simpleName
    var doneActionView: View? = null
    var isDoneActionViewEnabled = true
    /**
     * String form of the launching intent's data URI; stays null when the intent carried no data.
     */
    var srcUri: String? = null
    var currentSelectedGalleryImage: Int = 0
    var saveTask: Future<Intent>? = null
    var outputUriList: ArrayList<Uri> = ArrayList<Uri>()
    var galleryImageUriList: ArrayList<Uri> = ArrayList<Uri>()
    private var isMyPhoto = false

    override fun onCreate(savedInstanceState: Bundle?) {
        WFLog.d(TAG, "onCreate()")
        super.onCreate(savedInstanceState)
        GalleryUtils.initialize(this)
        setTheme(R.style.Theme_GalleryCrop)
        requestWindowFeature(Window.FEATURE_ACTION_BAR)
        val intent: Intent = getIntent()
        if (intent.data != null) {
            val intent1: Intent = getIntent()
            srcUri = intent1.getData().toString()
        }
    }

    override fun onStart() {
        WFLog.d(TAG, "onStart()")
        super.onStart()
    }

    /**
     * Logs an up-button event under one of two event IDs chosen by isMyPhoto, then returns true
     * for every item, so the menu event counts as consumed and no further navigation happens here.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        WFLog.d(TAG, "onOptionsItemSelected()" + item.getItemId())
        if (isMyPhoto) {
            SALogUtil.insertSALog("WF501", "1000", "Up button")
        } else {
            SALogUtil.insertSALog("WF502", "1000", "Up button")
        }
        return true
    }

    override fun onSaveInstanceState(saveState: Bundle) {
        super.onSaveInstanceState(saveState)
    }

    /**
     * Finishes the activity directly instead of using the default back handling.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * The circle is centred at ((w-1)/2, (h-1)/2) with radius min(w, h)/2. For example, a 200x100
     * bitmap gives centre (99.5, 49.5) and radius 50. Everything outside the circle stays
     * transparent in the new ARGB_8888 bitmap. A null argument throws because of the !! on the
     * width read.
     */
    fun getCircularCroppedBitmap(bitmap: Bitmap?): Bitmap {
        WFLog.i(TAG, "getCircularCroppedBitmap()")
        val width: Int = bitmap!!.getWidth()
        val height: Int = bitmap.getHeight()
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val path = Path()
        path.addCircle(
            (width.toFloat() - 1f) / 2f,
            (height.toFloat() - 1f) / 2f,
            Math.min(width.toFloat(), height.toFloat()) / 2f,
            Path.Direction.CCW
        )
        // The clip must be set before drawing so that only pixels inside the circle are copied.
        canvas.clipPath(path)
        canvas.drawBitmap(
            bitmap, Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), Rect(
                0, 0, width,
                height
            ), null
        )
        return output
    }

    /**
     * Wraps the stream so a cancel from the job interrupts and closes it. Returns true only when
     * the compress succeeds and the job was not cancelled during the write.
     */
    private fun saveBitmapToOutputStream(
        jc: ThreadPool.JobContext,
        bitmap: Bitmap,
        os: OutputStream?
    ): Boolean {
        WFLog.i(TAG, "saveBitmapToOutputStream()")
        val stream: InterruptableOutputStream = InterruptableOutputStream(os)
        jc.setCancelListener(object : ThreadPool.CancelListener {
            override fun onCancel() {
                stream.interrupt()
                Utils.closeSilently(stream)
            }
        })
        return try {
            // PNG is lossless, so the quality value 100 is ignored. A failed compress returns
            // false.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                WFLog.e(TAG, "Bitmap write error!")
                return false
            }
            !jc.isCancelled
        } finally {
            // Clearing the listener in finally stops a later cancel from acting on a stream that
            // is already closed.
            jc.setCancelListener(null)
            Utils.closeSilently(stream)
        }
    }

    /**
     * Returns false when the content resolver throws FileNotFoundException for the URI. Otherwise
     * it returns the result of the PNG write.
     */
    fun saveBitmapToUri(
        jc: ThreadPool.JobContext,
        bitmap: Bitmap,
        uri: Uri
    ): Boolean {
        WFLog.i(TAG, "saveBitmapToUri(): uri: $uri")
        try {
            val os = contentResolver.openOutputStream(uri)
            return try {
                saveBitmapToOutputStream(jc, bitmap, os)
            } finally {
                Utils.closeSilently(os)
            }
        } catch (t: FileNotFoundException) {
            WFLog.w(TAG, "cannot write output", t)
        }
        return false
    }

    override fun onResume() {
        WFLog.i(TAG, "onResume()")
        super.onResume()
    }

    override fun onPause() {
        WFLog.i(TAG, "onPause()")
        super.onPause()
        // Copied into a local val so the null check can smart-cast the mutable property.
        val saveTask = this.saveTask
        if (saveTask != null && !saveTask.isDone()) {
            // cancel() only requests a stop; waitDone() blocks until the job has actually ended,
            // so no save is still writing once the activity is paused.
            saveTask.cancel()
            saveTask.waitDone()
        }
    }

    override fun onDestroy() {
        WFLog.i(TAG, "onDestroy()")
        super.onDestroy()
    }

    @Throws(IOException::class)
    fun getBitmapFromUri(context: Context, source: Uri): Bitmap? {
        return getCorrectlyOrientedImage(context, source)
    }

    @Throws(IOException::class)
    fun getCorrectlyOrientedImage(context: Context, photoUri: Uri?): Bitmap? {
        if (photoUri == null) {
            return null
        }
        var inStream: InputStream?
        val max_width = 1024
        val max_height = 1024
        inStream = context.getContentResolver().openInputStream(photoUri)
        val dbo: BitmapFactory.Options = BitmapFactory.Options()
        // With inJustDecodeBounds set, decodeStream fills outWidth/outHeight without allocating
        // pixel memory.
        dbo.inJustDecodeBounds = true
        var srcBitmap: Bitmap? = null
        if (inStream != null) {
            BitmapFactory.decodeStream(inStream, null, dbo)
            inStream.close()
        }
        val rotatedWidth: Int
        val rotatedHeight: Int
        val orientation = getOrientation(context, photoUri)
        // For 90 or 270 degrees the stored width and height are swapped, so the 1024 limits apply
        // to the upright dimensions.
        if (orientation == 90 || orientation == 270) {
            rotatedWidth = dbo.outHeight
            rotatedHeight = dbo.outWidth
        } else {
            rotatedWidth = dbo.outWidth
            rotatedHeight = dbo.outHeight
        }
        var resizedBitmap: Bitmap? = null
        // Reopened because the first stream was fully read by the bounds pass and then closed.
        inStream = context.getContentResolver().openInputStream(photoUri)
        // Example: 4000x3000 gives ratios 3.906 and 2.930, so inSampleSize becomes 3.
        // BitmapFactory rounds that down to the power of two 2, giving 2000x1500, which is still
        // above 1024. Any ratio between 1 and 2 truncates to 1, so the image decodes at full size.
        if (rotatedWidth > max_width || rotatedHeight > max_height) {
            val widthRatio = (rotatedWidth / max_width.toFloat()).toDouble()
            val heightRatio = (rotatedHeight / max_height.toFloat()).toDouble()
            val sampleRatio = Math.max(widthRatio, heightRatio)
            val options: BitmapFactory.Options = BitmapFactory.Options()
            options.inSampleSize = sampleRatio.toInt()
            srcBitmap = BitmapFactory.decodeStream(inStream, null, options)
        } else {
            if (inStream != null) {
                srcBitmap = BitmapFactory.decodeStream(inStream)
            }
        }
        if (inStream != null) {
            inStream.close()
        }
        // Rotates only for a positive angle, so 0 and the -1 returned by getOrientation both keep
        // the decoded bitmap unchanged.
        if (orientation > 0) {
            val matrix = Matrix()
            matrix.postRotate(orientation.toFloat())
            if (srcBitmap != null) {
                // Passing true applies bilinear filtering while the rotation matrix is applied.
                resizedBitmap = Bitmap.createBitmap(
                    srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(),
                    matrix, true
                )
            }
        } else {
            resizedBitmap = srcBitmap
        }
        return resizedBitmap
    }

    // Assumes 4 bytes per pixel when checking against maxBytes
    fun scaleBitmap(input: Bitmap, maxBytes: Long): Bitmap? {
        // Example: 4000x3000 with maxBytes 12,000,000 gives a pixel budget of 3,000,000. The ratio
        // is sqrt(0.25) = 0.5, so the result is 2000x1500. Input already within the budget is
        // returned as the same object.
        val originalWidth = input.getWidth()
        val originalHeight = input.getHeight()
        if (originalWidth * originalHeight <= maxBytes / 4) {
            return input
        }
        val ratio = Math.sqrt(((maxBytes / 4) / (originalWidth * originalHeight).toDouble()))
        // Floor keeps the result at or under the budget despite rounding.
        val newWidth = Math.floor(originalWidth * ratio).toInt()
        val newHeight = Math.floor(originalHeight * ratio).toInt()
        return Bitmap.createScaledBitmap(input, newWidth, newHeight, true)
    }

    /**
     * Returns the MediaStore orientation in degrees, or -1 when the query yields no cursor or does
     * not return exactly one row.
     */
    private fun getOrientation(context: Context, photoUri: Uri): Int {
        val cursor: Cursor? = context.getContentResolver().query(
            photoUri,
            arrayOf<String>(MediaStore.Images.ImageColumns.ORIENTATION), null, null, null
        )
        if (cursor == null) {
            return -1
        }
        if (cursor.getCount() != 1) {
            cursor.close()
            return -1
        }
        cursor.moveToFirst()
        // Index 0 is the ORIENTATION column, the only column in the projection.
        val orientation: Int = cursor.getInt(0)
        cursor.close()
        return orientation
    }
}
