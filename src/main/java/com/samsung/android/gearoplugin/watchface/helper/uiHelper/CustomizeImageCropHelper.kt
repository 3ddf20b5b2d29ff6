/*
 * Launches an image picker or the camera from a Fragment, then turns the chosen images into paired
 * source and output URI lists and hands them to a listener that starts cropping. The gallery path
 * picks between a vendor multi-pick intent, a generic ACTION_PICK that allows several items, or a
 * single pick, based on the request code and the installed packages. The camera path creates a
 * temporary JPEG in a public pictures album and scans it to get a content URI, which it keeps in
 * cameraPhotoPath and cameraPhoto before starting capture. handleCameraResult later rotates that
 * file by its EXIF orientation, scans it again and reports it. setContext must run before
 * launching, because some paths dereference the context with !!. destroy clears the stored paths
 * and URIs.
 */
package com.samsung.android.gearoplugin.watchface.helper.uiHelper

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.watchface.common.WFLog
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class CustomizeImageCropHelper(listener: ImageModelEventListener?) {
    var mListener: ImageModelEventListener? = listener
    /**
     * Total cap on picked images; only the part left after setCurrentBackgroundImageCount may be
     * picked.
     */
    private val MAX_PICK_IMAGE_COUNT = 20

    /**
     * Stays 0 until setCurrentBackgroundImageCount runs, and only the vendor multi-pick intent
     * reads it, as "pick-max-item".
     */
    private var currentPickImageCount: Int = 0
    private var context: Context? = null

    /**
     * Set only from the scan callback in processLaunchCameraActivity, and only when the scan
     * returns a non-null URI; handleCameraResult and rotateImage read these values.
     */
    var cameraPhotoPath : String?= null
        private set
    /**
     * Written in three places: by the camera launch (the temp file), by a gallery result (the last
     * output path) and by a camera result (the cache output path).
     */
    var photoPath : String ?= null
        private set
    var cameraPhoto : Uri? = null
        private set
    /**
     * Starts as a plain file-path URI for the scan and is replaced by the scanned content URI once
     * the scan callback fires.
     */
    private var photoUri : Uri? = null
    var photoFile : String ?= null
        private set

    companion object {
        private val TAG = CustomizeImageCropHelper::class.java.simpleName
        private const val JPEG_FILE_SUFFIX = ".jpg"
    }

    /**
     * Both lists are built in the same order, so index i of dataUriList is cropped into index i of
     * outputUriList.
     */
    interface ImageModelEventListener {
        fun onRequestLaunchCropActivity(
            dataUriList: ArrayList<Uri>,
            outputUriList: ArrayList<Uri>,
            cropRequestCode: Int
        )
    }

    /**
     * Leaves currentPickImageCount, context and mListener untouched.
     */
    fun destroy() {
        photoFile = null
        photoPath = null
        cameraPhoto = null

        photoUri = null
        cameraPhotoPath = null
    }

    fun setContext(context: Context?) {
        this.context = context
    }

    private fun getAlbumName(): String? {
        return context?.getString(R.string.samsung_gear)
    }

    /**
     * Returns Pictures/<album name> when external storage is mounted, and null when it is not
     * mounted or the folder can't be made. mkdirs returns false for a folder that already exists,
     * so the exists check tells that case apart from a real failure. File.createTempFile treats a
     * null directory as the default temp directory.
     */
    private fun getAlbumDir(): File? {
        val storageState = Environment.getExternalStorageState()
        var storageDirectory: File? = null

        if (Environment.MEDIA_MOUNTED == storageState) {
            storageDirectory = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getAlbumName()
            )
            if (!storageDirectory.mkdirs()) {
                if (!storageDirectory.exists()) {
                    WFLog.d(TAG, "failed to create directory")
                    return null
                }
            }
        } else {
            WFLog.e(TAG, "External storage is not mounted READ/WRITE.")
        }

        return storageDirectory
    }

    private fun setCameraPhotoUri(cameraPhotoPath: String?, cameraPhoto: Uri?) {
        this.cameraPhotoPath = cameraPhotoPath
        this.cameraPhoto = cameraPhoto
    }

    /**
     * Example: with 5 images already set, 20 - 5 = 15 more may be picked. Values above 20 give a
     * negative number, which is passed on unchanged.
     */
    fun setCurrentBackgroundImageCount(imageCount: Int) {
        currentPickImageCount = MAX_PICK_IMAGE_COUNT - imageCount
        WFLog.d(
            TAG,
            "launchGallery() - setCurrentBackgroundImageCount : " + MAX_PICK_IMAGE_COUNT + " - " + imageCount + " = " + currentPickImageCount
        )
    }

    /**
     * Request code 2916 routes to single selection; every other code routes to multiple selection.
     */
    fun launchGallery(targetUi: Fragment, requestCode: Int) {
        WFLog.d(TAG, "launchGallery() - requestCode : $requestCode")
        if (requestCode == 2916) {
            launchGalleryForSingleSelection(targetUi, requestCode)
        } else {
            launchGalleryForMultipleSelection(targetUi, requestCode)
        }
    }

    /**
     * Neither branch reports a missing activity to the caller; it is only logged and no result
     * arrives.
     */
    private fun launchGalleryForMultipleSelection(targetUi: Fragment, requestCode: Int) {
        if (SharedCommonUtils.isSamsungDevice() && SharedCommonUtils.checkPackage(
                "com.sec.android.gallery3d",
                this.context
            )
        ) {
            try {
                WFLog.d(TAG, "Sec Device")
                val multipleSelectionIntent = Intent()
                // The vendor multi-pick action string changes at API level N.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    multipleSelectionIntent.action = "com.samsung.intent.action.MULTIPLE_PICK"
                } else {
                    multipleSelectionIntent.action = "android.intent.action.MULTIPLE_PICK"
                }
                multipleSelectionIntent.flags = Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                multipleSelectionIntent.type = "image/*"
                multipleSelectionIntent.putExtra("pick-max-item", currentPickImageCount)
                targetUi.startActivityForResult(multipleSelectionIntent, requestCode)
            } catch (e: android.content.ActivityNotFoundException) {
                WFLog.d(TAG, "ActivityNotFoundException - MULTIPLE_PICK")
            }
        } else {
            try {
                WFLog.d(TAG, "Other Device")
                val galleryIntent = Intent(Intent.ACTION_PICK)
                galleryIntent.flags = Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                galleryIntent.setType("image/*")
                galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                val resInfoList =
                    context!!.packageManager.queryIntentActivities(galleryIntent, 0)
                // setPackage runs for every resolver that matches either listed package, so when
                // both match, the last one in resolver order wins. If neither matches, the system
                // chooser decides.
                for (resolveInfo in resInfoList) {
                    val packageName = resolveInfo.activityInfo.packageName
                    if (packageName == "com.google.android.apps.photos" || packageName == "com.google.android.apps.plus") {
                        WFLog.d(TAG, "ACTION_PICK - setPackage : $packageName")
                        galleryIntent.setPackage(packageName)
                    }
                }
                targetUi.startActivityForResult(galleryIntent, requestCode)
            } catch (activityException: android.content.ActivityNotFoundException) {
                WFLog.d(TAG, "ActivityNotFoundException - ACTION_PICK")
            }
        }
    }

    /**
     * On a matching vendor device the pick is pinned to its gallery and limited to local items.
     * Any launch exception is swallowed.
     */
    private fun launchGalleryForSingleSelection(targetUi: Fragment, requestCode: Int) {
        WFLog.d(TAG, "launchGallery() - requestCode : $requestCode")
        val galleryIntent =
            Intent(Intent.ACTION_PICK)
        galleryIntent.type = "image/*"
        if (SharedCommonUtils.isSamsungDevice() && SharedCommonUtils.checkPackage(
                "com.sec.android.gallery3d",
                context
            )
        ) {
            galleryIntent.setPackage("com.sec.android.gallery3d")
            galleryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        }
        try {
            WFLog.d(TAG, "launchGallery() starting activity")
            targetUi.startActivityForResult(galleryIntent, requestCode)
        } catch (e: Exception) {
            WFLog.d(TAG, "launchGallery() exception e:$e")
        }
    }

    /**
     * The capture activity starts only inside the scan callback. If the scan yields no URI,
     * nothing launches and cameraPhoto keeps its earlier value.
     */
    fun processLaunchCameraActivity(targetUi: Fragment, requestCode: Int) {
        try {
            WFLog.d(TAG, "launchCameraActivity() starting activity")

            // createTempFile adds a random part after the timestamp prefix. A null album name
            // makes the File constructor throw, and the catch below absorbs it.
            val picFile: File = File.createTempFile(
                "extended_wallpaper_" + System.currentTimeMillis(),
                JPEG_FILE_SUFFIX,
                getAlbumDir()
            )

            photoPath = picFile.absoluteFile.path
            // Parsing a bare absolute path gives a URI whose path is that file path, which
            // scanFile needs.
            photoUri = Uri.parse(picFile.absoluteFile.path)

            MediaScannerConnection.scanFile(
                context,
                arrayOf(photoUri!!.path),
                null
            ) { path, uri ->
                if (uri == null) {
                    WFLog.e(TAG, "uri is null. returning...")
                    return@scanFile
                }

                WFLog.i(TAG, "launchCameraActivity:onScanCompleted() - uri : $uri, path : $photoPath")
                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                photoUri = uri
                setCameraPhotoUri(photoPath, photoUri)
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                targetUi.startActivityForResult(cameraIntent, requestCode)
            }
        }
        catch(e : Exception) {
            WFLog.d(TAG, "launchCameraActivity() exception e:$e")
        }
    }

    /**
     * Searches for the first '/' at or after startIndex + 22 and returns -1 if there is none.
     * Example: in "/x/external/images/media/45/ORIG", startIndex is 3, so the search starts at 25
     * ('4') and returns 27, the slash after "45".
     */
    fun getURIEndIndex(str: String, startIndex: Int) : Int {
        val lastIndex = startIndex + 22
        val strLength = str.length
        WFLog.d(TAG, "getURIEndIndex() - lastIndex : "+lastIndex+", strLength : "+strLength)
        // When lastIndex is past the end, the range is empty and -1 is returned.
        for (i in lastIndex..(strLength-1)) {
            if ("/".contains(str.get(i).toString())){
                return i
            }
        }
        return -1
    }

    /**
     * Reads the DATA column of the first row. A null uri (via !!), an empty cursor or a missing
     * column throws; the exception is printed and null is returned. The cursor is closed whenever
     * one was opened.
     */
    fun getPathFromUri(uri: Uri?, c: Context) : String? {
        var path : String? = null
        var cursor = null as Cursor?
        try {
            cursor = c.getContentResolver().query(uri!!, null, null, null, null)
            if (cursor != null) {
                cursor!!.moveToNext()

                path = cursor!!.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
                WFLog.d(TAG, "path : $path")
            }
        } catch (iae: Exception) {
            iae.printStackTrace()
        } finally {
            if (cursor != null) {
                cursor.close()
            } else {
                WFLog.e(TAG, " cursor is null.")
            }
        }
        return path
    }

    private fun updateUri(inputUri: Uri): Uri {
        var dataUri = inputUri

        WFLog.d(TAG, "dataUri : $dataUri")

        val dataUriColumn = dataUri.toString()
        if(dataUriColumn.contains("%3A", false) &&
            dataUriColumn.contains("%2F", false)) {
            WFLog.d(TAG, "It needs to make URI")

            if(WatchfaceUtils.isGooglePhoto(dataUri)) {
                WFLog.d(TAG, "google photo")
                // A null result here throws on !!, which aborts the whole batch in
                // handleGalleryResult's catch.
                dataUri = WatchfaceUtils.getImageUrlWithAuthority(this.context, dataUri)!!
            }
            else {
                if(dataUriColumn.contains("com.miui.gallery.open")) {
                    WFLog.d(TAG, "MI photo")
                }
                else {
                    WFLog.d(TAG, "other photo application")
                }

                val newUri = WatchfaceUtils.makeImageNewUri(
                    getPathFromUri(dataUri, this.context!!),
                    this.context
                )
                // Fallback: cut the embedded "external/..." segment out of the path and rebuild
                // the URI with authority "media", keeping its scheme and other parts. With the
                // example at getURIEndIndex, the new path is "external/images/media/45". If either
                // index is negative, dataUri stays as given.
                if((newUri == null) || (newUri.toString() == null) || (newUri.toString() == "")) {
                    WFLog.d(TAG, "newUri is null or empty")
                    val unusablePath = dataUri.path
                    WFLog.d(TAG, "unusablePath : $unusablePath")
                    val startIndex = unusablePath!!.indexOf("external/", 0)
                    val endIndex = getURIEndIndex(unusablePath, startIndex)

                    WFLog.d(TAG, "startIndex : $startIndex, endIndex : $endIndex")

                    if (startIndex >= 0 && endIndex >= 0) {
                        val embeddedPath = unusablePath!!.substring(startIndex, endIndex)
                        WFLog.d(TAG, "embeddedPath : $embeddedPath")

                        val builder = dataUri.buildUpon()
                        builder.path(embeddedPath)
                        builder.authority("media")
                        dataUri = builder.build()
                    }
                }
                else {
                    dataUri = newUri
                }

                WFLog.d(TAG, "newUri : $dataUri")
            }
        }
        else if (dataUriColumn.contains("file:///", false)) {
            val uri = Uri.parse(dataUri.toString())
            val newUri = WatchfaceUtils.makeImageNewUri(uri.path, this.context)
            dataUri = newUri
            WFLog.d(TAG, "newUri : $dataUri")
        }

        return dataUri
    }

    /**
     * The first loop builds one cache-dir output URI per input, named with
     * getNewGalleryFileName(i). photoFile and photoPath keep the last name and path, or stay empty
     * strings for an empty list.
     */
    fun handleGalleryResult(cropRequestCode: Int, dataUriList: ArrayList<Uri>, activityContext: Context) {
        var updatedDataUriList = ArrayList<Uri>()
        var outputUriList = ArrayList<Uri>()

        try {
            var mPhotoFile: String = ""
            var mPhotoPath: String = ""
            var i : Int = 0
            for (dataUri in dataUriList) {
                mPhotoFile = WatchfaceUtils.getNewGalleryFileName(i).toString()
                mPhotoPath = activityContext.getExternalCacheDir().toString() + "/" + mPhotoFile

                val outputUri = Uri.fromFile(File(mPhotoPath))
                outputUriList.add(outputUri)
                WFLog.d(
                    TAG,
                    "handleGalleryResult() - outputUri : " + outputUri + "dataUri : " + dataUri
                )
                i++
            }

            photoFile = mPhotoFile
            photoPath = mPhotoPath

            // Source URIs are normalized only when a listener exists. An exception in any item
            // skips the callback for the whole batch, although photoFile and photoPath have
            // already been updated.
            if (mListener != null) {
                for(dataUri in dataUriList) {
                    val newUri = updateUri(dataUri)
                    updatedDataUriList.add(newUri)
                    WFLog.d(TAG, "handleGalleryResult() - updated dataUri : $newUri")
                }
                mListener?.onRequestLaunchCropActivity(
                    updatedDataUriList,
                    outputUriList,
                    cropRequestCode
                )
            }
        } catch (e: Exception) {
            WFLog.e(
                TAG,
                """
                    handleGalleryResult() - exception occured : $e
                    ${WatchfaceUtils.getStackTrace(e)}
                    """.trimIndent()
            )
        }
    }

    /**
     * Rotation runs first, so the scan and the crop both see the rewritten file. The output always
     * uses name index 0, and the listener gets the content URI from the scan, not cameraPhoto.
     */
    fun handleCameraResult(cropRequestCode: Int, activityContext: Context){
        try {
            rotateImage(cameraPhoto)

            photoFile = WatchfaceUtils.getNewGalleryFileName(0)
            photoPath = activityContext.getExternalCacheDir().toString() + "/" + photoFile

            WFLog.d(
                TAG,
                "handleCameraResult() - mPhotoFile : " + photoFile + ", mPhotoPath : " + photoPath +
                        ", cameraPhoto : " + cameraPhoto + ", cropRequestCode : " + cropRequestCode
            )

            val outputUri = Uri.fromFile(File(photoPath))

            // The callback runs asynchronously. A null scan URI ends quietly, with no crop
            // request.
            MediaScannerConnection.scanFile(
                activityContext, arrayOf(cameraPhotoPath), null
            ) { path: String?, uri: Uri? ->
                if (uri == null) {
                    WFLog.e(TAG, "uri is null. returning...")
                    return@scanFile
                }
                WFLog.i(TAG, "onScanCompleted() " + uri.path)

                if (mListener != null) {
                    mListener!!.onRequestLaunchCropActivity(
                            arrayListOf(uri),
                            arrayListOf(outputUri),
                            cropRequestCode
                        )
                }
            }
        } catch (e: Exception) {
            WFLog.e(
                TAG,
                """
                                    ${e.message}
                                    ${WatchfaceUtils.getStackTrace(e)}
                                    """.trimIndent()
            )
        }
    }

    /**
     * The cameraPhoto parameter is not read; the file comes from cameraPhotoPath. If no path is
     * stored, the method returns without changes.
     */
    private fun rotateImage(cameraPhoto: Uri?) {
        try {
            var angle = 0

            if (TextUtils.isEmpty(cameraPhotoPath)) {
                return
            }
            val imagePathFile = File(cameraPhotoPath)
            val exifInterface = ExifInterface(imagePathFile.path)
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
            // EXIF orientations 3, 6 and 8 map to 180, 90 and 270 degrees. Any other value keeps
            // angle 0, yet the file is still decoded and rewritten below.
            when (orientation) {
                3 -> angle = 180
                6 -> angle = 90
                8 ->  angle = 270
            }
            val matrix = Matrix()
            matrix.postRotate(angle.toFloat())
            val options = BitmapFactory.Options()
            // A sample size of 2 halves each dimension, so 4000x3000 decodes to 2000x1500. The
            // rewritten file stays at that reduced size.
            options.inSampleSize = 2
            val inputStream = FileInputStream(imagePathFile)
            var bitmap: Bitmap? = inputStream.use { BitmapFactory.decodeStream(it, null, options) }

            if (bitmap == null) {
                return
            }
            // Filtering is enabled for the rotation. For angle 0 the identity matrix yields an
            // unrotated copy.
            bitmap = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                matrix,
                true
            )

            var out: FileOutputStream? = null
            try {
                out = FileOutputStream(imagePathFile!!.path)
                // Overwrites the source file as JPEG at quality 95. Bitmap.compress writes no EXIF
                // orientation, so viewers won't rotate the image a second time.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // An IOException from close propagates to the outer IOException catch.
                out?.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            WFLog.e(TAG, "-- Error in setting image")
        } catch (oom: OutOfMemoryError) {
            WFLog.e(TAG, "-- OOM Error in setting image")
        }
    }
}
