/*
 * Holds one process-wide Volley request queue and image loader, both built on the context from
 * HostManagerApplication.getAppContext() on the first getInstance call. The constructor fills both
 * fields through their getters. getImageLoader makes sure the queue exists first, because the
 * loader is built on top of it and keeps decoded bitmaps in an LruBitmapCache.
 */
package com.samsung.android.gearoplugin.activity.watchapps.featuredapps;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.hostmanager.pm.appinfopromotion.LruBitmapCache;

/**
 * This class will ensure one instance is used for application lifecycle
 */

public class VolleyController {
    /**
     * The static instance keeps a Context alive for the whole process; the one stored is the
     * context returned by HostManagerApplication.getAppContext().
     */
    @SuppressLint("StaticFieldLeak")
    private static VolleyController mVolleyInstance = null;
    private RequestQueue mVolleyRequestQueue;
    private ImageLoader mVolleyImageLoader;
    private Context mContext;

    private VolleyController(Context context) {
        mContext=context;
        mVolleyRequestQueue = getRequestQueue();

        mVolleyImageLoader = getImageLoader();
    }

    /**
     * Both null checks run inside the class lock, so only one thread can build the instance and
     * every caller gets that same object.
     */
    public static VolleyController getInstance() {
        synchronized (VolleyController.class) {
            if (mVolleyInstance == null) {
                synchronized (VolleyController.class) {
                    if (mVolleyInstance == null) {
                        mVolleyInstance = new VolleyController(HostManagerApplication.getAppContext());
                    }
                }
            }
        }
        return mVolleyInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mVolleyRequestQueue == null) {
            mVolleyRequestQueue = Volley.newRequestQueue(mContext);
        }

        return mVolleyRequestQueue;
    }

    public ImageLoader getImageLoader() {
        // Called for its side effect: the queue must exist before the ImageLoader is built on it.
        getRequestQueue();
        if (mVolleyImageLoader == null) {
            mVolleyImageLoader = new ImageLoader(mVolleyRequestQueue, new LruBitmapCache());
        }
        return this.mVolleyImageLoader;
    }
}
