package com.sec.android.crop.ui;

import com.sec.android.crop.glrenderer.GLCanvas;

/**
 * The GL surface that hosts a tree of GLViews (the content pane) and draws it on its render
 * thread.
 */
public interface GLRoot {

    /** Runs on the render thread between frames; returning true keeps the listener queued. */
    interface OnGLIdleListener {
        boolean onGLIdle(GLCanvas canvas, boolean renderRequested);
    }

    void addOnGLIdleListener(OnGLIdleListener listener);

    void removeOnGLIdleListener(OnGLIdleListener listener);

    void setContentPane(GLView content);

    void requestRender();

    void requestLayoutContentPane();

    void lockRenderThread();

    void unlockRenderThread();

    void unfreeze();
}
