package com.sec.android.crop.app;

import android.content.ContentResolver;
import android.content.Context;

import com.sec.android.crop.data.ImageCacheService;
import com.sec.android.crop.util.ThreadPool;

/**
 * What the crop engine's media items need from their host: a context, the content resolver, the
 * worker pool and the thumbnail cache.
 */
public interface GalleryApp {
    Context getAndroidContext();

    ContentResolver getContentResolver();

    ThreadPool getThreadPool();

    ImageCacheService getImageCacheService();
}
