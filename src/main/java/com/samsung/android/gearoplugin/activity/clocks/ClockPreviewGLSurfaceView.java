/*
 * Shows a watch-face preview on an OpenGL ES 2 surface that is translucent and drawn above other
 * windows, with an 8-bit-per-channel RGBA, 16-bit depth config. It renders on demand by default.
 * setClockType switches to continuous rendering and hands the type and a callback to the renderer.
 * When the renderer reports drawing done, on-demand mode is restored 200 ms later.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.View;

public class ClockPreviewGLSurfaceView extends GLSurfaceView {
    private static final String TAG = ClockPreviewGLSurfaceView.class.getSimpleName();
    /**
     * Self reference assigned in the constructor, so the anonymous callback can reach this view.
     */
    ClockPreviewGLSurfaceView mClockPreviewGLSurfaceView = null;
    private ClockPreviewGLRenderer mRenderer = null;

    public interface IClockRenderingSync {
        void informDrawingStarted(String clockType);
        void informDrawingDone();
    }
    private final IClockRenderingSync mRenderSyncIface = new IClockRenderingSync() {
        @Override
        public void informDrawingStarted(String clockType) {
            WFLog.e(TAG, "informDrawingStarted from Renderer  ");
            mClockPreviewGLSurfaceView.setClockType(clockType);
        }
        @Override
        public void informDrawingDone() {
            WFLog.e(TAG, "informDrawingDone from Renderer  ");
            // The no-argument Handler binds to the looper of whichever thread calls
            // informDrawingDone, and that thread must have one. The 200 ms delay keeps continuous
            // rendering a little past the reported finish.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mClockPreviewGLSurfaceView.setRenderMode(RENDERMODE_WHEN_DIRTY);
                }
            }, 200);
        }
    };

    public ClockPreviewGLSurfaceView(Context context) {
        super(context);

        setEGLContextClientVersion(2);
        setZOrderOnTop(true);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mRenderer = new ClockPreviewGLRenderer(context);
        setRenderer(mRenderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        mClockPreviewGLSurfaceView = this;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WFLog.d(TAG, "ClockPreviewGLSurfaceView, setLayerType to LAYER_TYPE_SOFTWARE");
    }

    /**
     * Must be called after the constructor, which creates mRenderer.
     */
    public void setClockType(String clockType){
        WFLog.e(TAG, "setClockType :: "+clockType);
        setRenderMode(RENDERMODE_CONTINUOUSLY);
        mRenderer.passClockType(clockType, mRenderSyncIface );
    }
}
