/*
 * Handles the end of a save task. It clears the activity's task reference. Unless the task was
 * cancelled, it then returns the source URI and the saved output URIs to the caller on the UI
 * thread and closes the activity.
 */
package com.samsung.android.gearoplugin.watchface.view.customize

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.samsung.android.gearoplugin.watchface.common.WFLog
import com.sec.android.crop.util.Future
import com.sec.android.crop.util.FutureListener

class SaveBitmapListListener(private val activity: WatchFaceCropImageActivity,
                             private val uriList: ArrayList<Uri>) : FutureListener<Intent> {

    override fun onFutureDone(future: Future<Intent>) {
        // This is cleared first, even on cancel, so the activity no longer holds the finished
        // task.
        activity.saveTask = null
        if (future.isCancelled) {
            WFLog.e(activity.TAG, "future isCancelled");
        } else {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    activity.multipleImageSelectionAdapter?.clear()
                    activity.intent.putExtra("src_uri", activity.srcUri)
                    activity.intent.putParcelableArrayListExtra("outputUriList", uriList)
                    activity.setResult(Activity.RESULT_OK, activity.intent)
                    activity.finish()
                }
            });
        }
    }
}
