package com.sec.android.crop.app;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.gearnplugin.R;
import com.sec.android.crop.data.DataManager;
import com.sec.android.crop.data.ImageCacheService;
import com.sec.android.crop.ui.GLRoot;
import com.sec.android.crop.util.ThreadPool;

/**
 * Base of the crop screens: it is the host (GalleryApp) of the media items they load, with one
 * worker pool and one thumbnail cache for the process. Its layout holds the GL surface
 * (R.id.gl_root_view) that the screen draws on, paused and resumed with the screen.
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

    public GLRoot getGLRoot() {
        return (GLRoot) findViewById(R.id.gl_root_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        View root = findViewById(R.id.gl_root_view);
        if (root instanceof GLSurfaceView) {
            ((GLSurfaceView) root).onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        View root = findViewById(R.id.gl_root_view);
        if (root instanceof GLSurfaceView) {
            ((GLSurfaceView) root).onPause();
        }
    }
}
