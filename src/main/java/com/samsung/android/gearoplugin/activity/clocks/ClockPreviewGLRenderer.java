package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the GL preview of an analog watch face: the neo colour (or black) under the chosen
 * background image. The customize screens set the state through the static setters and ask for a
 * redraw with setGLdrawingFlagContineously; a pending screen capture is written to its file as a
 * 360x360 PNG after the next frame, and the captured action then runs on the main thread.
 */
public class ClockPreviewGLRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = ClockPreviewGLRenderer.class.getSimpleName();
    private static final int CAPTURE_SIZE = 360;
    private static final String VERTEX_SHADER = "attribute vec2 aPos; attribute vec2 aTex; varying vec2 vTex;"
            + " void main() { gl_Position = vec4(aPos, 0.0, 1.0); vTex = aTex; }";
    private static final String FRAGMENT_SHADER = "precision mediump float; uniform sampler2D uTex; varying vec2 vTex;"
            + " void main() { gl_FragColor = texture2D(uTex, vTex); }";
    private static final float[] QUAD = {-1f, -1f, 0f, 1f, 1f, -1f, 1f, 1f, -1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static boolean DayDateButton = false;
    private static ClockPreviewGLSurfaceView.IClockRenderingSync sRenderSync;
    private static String sClockType;
    private static String sScreenCaptureFileName;
    private static Runnable sScreenCapturedAction;
    private static String sBGImageFile;
    private static float[] sNeoColor;
    private static ComplicationSet sComplicationSet;
    private static volatile boolean sReloadTexture = true;

    private final FloatBuffer mQuad;
    private int mProgram;
    private int mTexture;
    private int mWidth;
    private int mHeight;

    public ClockPreviewGLRenderer(Context context) {
        mQuad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mQuad.put(QUAD).position(0);
    }

    public void passClockType(String clockType, ClockPreviewGLSurfaceView.IClockRenderingSync renderSync) {
        sClockType = clockType;
        sRenderSync = renderSync;
    }

    /** Draws continuously until the next frame is done. */
    public static void setGLdrawingFlagContineously() {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sRenderSync != null) {
                    sRenderSync.informDrawingStarted(sClockType);
                }
            }
        });
    }

    public static void setScreenCaptureFileName(String fileName) {
        sScreenCaptureFileName = fileName;
    }

    public static void setmScreenCapturedAction(Runnable action) {
        sScreenCapturedAction = action;
    }

    /** type "filename": value is the path of the background image file. */
    public static void setAsBGimage(String type, String value) {
        WFLog.i(TAG, "setAsBGimage() - " + type + " : " + value);
        sBGImageFile = value;
        sReloadTexture = true;
    }

    public static void setNEOcolor(float[] rgb) {
        sNeoColor = rgb;
    }

    public static void setComplicationClock(ComplicationSet complicationSet, boolean isInit, boolean isColorChanged) {
        sComplicationSet = complicationSet;
        sReloadTexture = true;
    }

    public static void setClockHand() {
        sReloadTexture = true;
    }

    public static void setComplicationColor() {
        sReloadTexture = true;
    }

    public static void initCompliTexture() {
        sReloadTexture = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(mProgram);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTexture = textures[0];
        sReloadTexture = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        float[] c = sNeoColor;
        if (c != null && c.length >= 3) {
            GLES20.glClearColor(c[0], c[1], c[2], 1f);
        } else {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        Bitmap background = null;
        if (sReloadTexture) {
            sReloadTexture = false;
            background = sBGImageFile != null ? BitmapFactory.decodeFile(sBGImageFile) : null;
            if (background != null) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, background, 0);
                background.recycle();
            }
        }
        if (sBGImageFile != null) {
            drawBackground();
        }
        if (sScreenCaptureFileName != null) {
            saveCapture(sScreenCaptureFileName);
            sScreenCaptureFileName = null;
            if (sScreenCapturedAction != null) {
                sMainHandler.post(sScreenCapturedAction);
            }
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sRenderSync != null) {
                    sRenderSync.informDrawingDone();
                }
            }
        });
    }

    private void drawBackground() {
        GLES20.glUseProgram(mProgram);
        int pos = GLES20.glGetAttribLocation(mProgram, "aPos");
        int tex = GLES20.glGetAttribLocation(mProgram, "aTex");
        mQuad.position(0);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        mQuad.position(2);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glUseProgram(0);
    }

    private void saveCapture(String fileName) {
        if (mWidth <= 0 || mHeight <= 0) {
            return;
        }
        ByteBuffer pixels = ByteBuffer.allocateDirect(mWidth * mHeight * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap frame = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        frame.copyPixelsFromBuffer(pixels);
        // GL rows start at the bottom.
        Matrix flip = new Matrix();
        flip.preScale(CAPTURE_SIZE / (float) mWidth, -CAPTURE_SIZE / (float) mHeight);
        Bitmap capture = Bitmap.createBitmap(frame, 0, 0, mWidth, mHeight, flip, true);
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            capture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            WFLog.e(TAG, "saveCapture() - " + e);
        }
        WFLog.i(TAG, "saveCapture() - " + fileName);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
