/*
 * Thread-pool job that loads a Bitmap for one MediaItem by running the item's own requestImage(1)
 * job synchronously inside this job's context.
 */
package com.samsung.android.gearoplugin.watchface.common;

import android.graphics.Bitmap;

import com.sec.android.crop.data.MediaItem;
import com.sec.android.crop.util.ThreadPool;

public class LoadBitmapDataTask implements ThreadPool.Job<Bitmap> {

    MediaItem mItem;
    public LoadBitmapDataTask(MediaItem item) {
        mItem = item;
    }

    @Override
    public Bitmap run(ThreadPool.JobContext jobContext) {
        try {
            if (mItem != null) {
                // Any exception is printed and turned into null, so callers get null both for a
                // missing item and for a failed load.
                return (Bitmap) mItem.requestImage(1).run(jobContext);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
