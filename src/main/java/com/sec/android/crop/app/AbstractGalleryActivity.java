package com.sec.android.crop.app;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.sec.android.crop.data.DataManager;
import com.sec.android.crop.data.ImageCacheService;
import com.sec.android.crop.util.ThreadPool;

/**
 * Base of the crop screens: it is the host (GalleryApp) of the media items they load, with one
 * worker pool and one thumbnail cache for the process.
 */
public abstract class AbstractGalleryActivity extends AppCompatActivity implements GalleryApp {
    private static ThreadPool sThreadPool;
    private static ImageCacheService sImageCacheService;
    private DataManager mDataManager;

    @Override
    public Context getAndroidContext() {
        return this;
    }

    @Override
    public ThreadPool getThreadPool() {
        synchronized (AbstractGalleryActivity.class) {
            if (sThreadPool == null) {
                sThreadPool = new ThreadPool();
            }
            return sThreadPool;
        }
    }

    @Override
    public ImageCacheService getImageCacheService() {
        synchronized (AbstractGalleryActivity.class) {
            if (sImageCacheService == null) {
                sImageCacheService = new ImageCacheService(getApplicationContext());
            }
            return sImageCacheService;
        }
    }

    public synchronized DataManager getDataManager() {
        if (mDataManager == null) {
            mDataManager = new DataManager(this);
        }
        return mDataManager;
    }
}
