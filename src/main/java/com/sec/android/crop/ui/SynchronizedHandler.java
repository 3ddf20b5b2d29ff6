package com.sec.android.crop.ui;

import android.os.Handler;
import android.os.Message;

/**
 * A main-thread handler whose messages run while the GL render thread is held, so they can
 * change the views that the render thread draws.
 */
public class SynchronizedHandler extends Handler {
    private final GLRoot mRoot;

    public SynchronizedHandler(GLRoot root) {
        mRoot = root;
    }

    @Override
    public void dispatchMessage(Message message) {
        mRoot.lockRenderThread();
        try {
            super.dispatchMessage(message);
        } finally {
            mRoot.unlockRenderThread();
        }
    }
}
