/*
 * Thread-pool job that gets a RegionDecoder for one MediaItem by running the job returned by
 * requestLargeImage in the same thread and job context.
 */
package com.samsung.android.gearoplugin.watchface.common;

import com.sec.android.crop.data.MediaItem;
import com.sec.android.crop.decoder.RegionDecoder;
import com.sec.android.crop.util.ThreadPool;

public class LoadDataTask implements ThreadPool.Job<RegionDecoder> {

    MediaItem mItem;
    public LoadDataTask(MediaItem item) {
        mItem = item;
    }

    @Override
    public RegionDecoder run(ThreadPool.JobContext jobContext) {
        try {
            if (mItem != null) {
                ThreadPool.Job<RegionDecoder> job = mItem.requestLargeImage();
                // A null job falls through to the final return, so a null result can mean no item,
                // no job, or an exception that was printed.
                if (job != null) {
                    return job.run(jobContext);
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
