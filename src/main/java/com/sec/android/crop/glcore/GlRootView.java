/*
 * Hosts an OpenGL ES 1.x surface and picks a drawing mode each frame: a GLView content pane drawn
 * through a GLES11Canvas (GED), a GlLayer whose GlObject tree is drawn with direct GL calls (SEC),
 * or a plain clear when neither is set (NONE). UI-thread callers reach the GL thread through
 * requestRender, a fixed-size circular command queue, a pending-layer field and idle listeners.
 * onDrawFrame drains all of these while holding mRenderLock. Touch, key and scale events take the
 * same lock, so they never interleave with a frame. Surface callbacks set up GL state on creation,
 * queue a resize command on change, and tear down layers, objects, commands and textures on
 * destruction.
 */
package com.sec.android.crop.glcore;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;

import com.samsung.android.gearoplugin.util.Log;
import com.sec.android.crop.common.ApiHelper;
import com.sec.android.crop.common.Utils;
import com.sec.android.crop.glrenderer.BasicTexture;
import com.sec.android.crop.glrenderer.GLCanvas;
import com.sec.android.crop.glrenderer.GLES11Canvas;
import com.sec.android.crop.ui.GLRoot;
import com.sec.android.crop.ui.GLView;
import com.sec.android.crop.util.Future;
import com.sec.android.crop.util.FutureListener;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * The view is its own renderer, so onSurfaceCreated, onSurfaceChanged and onDrawFrame run on the
 * GL thread while view callbacks run on the UI thread. Shared state is guarded by mRenderLock, the
 * mIdleListeners monitor or the mCmdQueue monitor.
 */
public class GlRootView extends GLSurfaceView implements
        GLSurfaceView.Renderer, GLRoot, FutureListener<GlObject> {
    /**
     * Custom action codes compared against getAction() in dispatchTouchEvent; like a real down,
     * they start a new hit test instead of going to the captured target.
     */
    public static final int ACTION_ACCESSIBILITY_FLING = 1003;
    public static final int ACTION_GENERIC_ENTER = 1000;
    public static final int ACTION_GENERIC_EXIT = 1001;
    public static final int ACTION_GENERIC_MOVE = 1002;

    private static final String TAG = GlRootView.class.getSimpleName();
    private static final boolean DEBUG_FPS = false;
    private static final boolean DEBUG_INVALIDATE = false;
    private static final boolean DEBUG_DRAWING_STAT = false;
    private static final boolean DEBUG_PROFILE = false;
    /**
     * Bit flags kept in mFlags; FLAG_NEED_LAYOUT starts set so the first GED frame lays out the
     * content pane.
     */
    private static final int FLAG_INITIALIZED = 1;
    private static final int FLAG_NEED_LAYOUT = 2;

    /**
     * Frame paths chosen in onDrawFrameLocked: GED renders mContentView through mCanvas, SEC draws
     * mRootLayer's object tree, and NONE only clears.
     */
    private static final int RENDER_LOGIC_NONE = 0;
    private static final int RENDER_LOGIC_GED = 1;
    private static final int RENDER_LOGIC_SEC = 2;

    private int mFrameCount = 0;
    private long mFrameCountingStart = 0;
    private int mInvalidateColor = 0;

    private int mFlags = FLAG_NEED_LAYOUT;
    private int mWidth;
    private int mHeight;
    /**
     * Coalesces render requests: set by requestRender and cleared once a frame starts drawing;
     * volatile because both the UI and GL threads read it.
     */
    volatile boolean mRenderRequested = false;

    private GL11 mGL;
    private GLCanvas mCanvas;

    private final ArrayDeque<OnGLIdleListener> mIdleListeners = new ArrayDeque<OnGLIdleListener>();
    private final IdleRunner mIdleRunner = new IdleRunner();

    private final ReentrantLock mRenderLock = new ReentrantLock();
    private final Condition mFreezeCondition = mRenderLock.newCondition();

    private GLView mContentView;
    private int mCompensation;
    private Matrix mCompensationMatrix = new Matrix();

    private boolean mFreeze;
    private boolean mInDownState = false;

    private boolean mGlActive = false;

    private Rect mClipRect = new Rect();
    private int mClipRetryCount = 0;
    private int mRenderLogic = RENDER_LOGIC_NONE;
    private boolean mUsePostOnAnimation = true;

    private GlLayer mRootLayer = null;
    /**
     * onDrawFrameLocked swaps this into mRootLayer on the GL thread whenever the two differ, so
     * layer create, resume and destroy run there.
     */
    private GlLayer mRootLayerNew = null; // New root layer. must replace.
    private TUtils mGLUtil = new TUtils();
    GlObject mRootObject;

    private GlConfig mGlConfig;

    private GlRootView mRootView;

    /**
     * Target captured by the last successful hit test; follow-up events go straight to it until an
     * up or cancel. mMotionEventType records whether a down (1) or a hover or fling (2) captured
     * it.
     */
    private Object mMotionTarget = null; // GlLayer or GlObject
    private int mMotionTargetType = 0; // 1 Layer, 3 GlObject
    private int mMotionEventType = 1; // 1 down, 2 move

    private GlBackground mBackground = null;

    private static final int MAX_CMD_QUEUE_SIZE = (0x1 << 10);
    /**
     * Ring of 1024 slots guarded by its own monitor. Equal read and write indexes mean empty, so
     * at most 1023 commands are held before the oldest is dropped.
     */
    private GlCmd[] mCmdQueue = new GlCmd[MAX_CMD_QUEUE_SIZE]; // Circular array
                                                               // :command
                                                               // queue.
    private int mCmdQueueWR = 0; // Write position.
    private int mCmdQueueRD = 0; // Starting of handled command.

    /**
     * Values stored in mMotionTargetType; they select the cast used when a captured target gets an
     * event.
     */
    private static final int CMD_TARGET_LAYER = 1;
    private static final int CMD_TARGET_OBJ = 3;
    /**
     * Command ids handled by procCommand for commands of type CMD_TYPE_SYS.
     */
    private static final int CMD_SYS_SURFACECHG = 1;
    private static final int CMD_SYS_RESET = 2;
    private ScaleGestureDetector mScaleDetector;
    public static final float WHITE_THEME_CLEARCOLOR_RED = 0.98f;
    public static final float WHITE_THEME_CLEARCOLOR_GREEN = 0.98f;
    public static final float WHITE_THEME_CLEARCOLOR_BLUE = 0.98f;

    /**
     * One shared instance is handed to every object in addObject and reset at the start of each
     * SEC frame.
     */
    private GlState mGlState = new GlState(); // Changable rendering state on
                                              // GL11 without push/pop
    private WeakHashMap<BasicTexture, Object> mAllTextures = new WeakHashMap<BasicTexture, Object>(); // All
                                                                                                      // textures
                                                                                                      // on
                                                                                                      // root.

    Object mUploadBmCache = null; // Cached upload buffer.

    /**
     * Clear color used by initializeGL and resetGL(true); setGlBackgroundColor only stores values,
     * so a change shows at the next such call.
     */
    private float mBgColorRed = 0.0f;
    private float mBgColorGreen = 0.0f;
    private float mBgColorBlue = 0.0f;
    private float mBgColorAlpha = 1.0f;

    public GlRootView(Context context) {
        this(context, null);
    }

    public GlRootView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mFlags |= FLAG_INITIALIZED;
        setBackground(null);
        // An ES 1 context is requested because every GL callback here casts the GL object to GL11.
        setEGLContextClientVersion(1);
        // Both choosers ask for an 8-bit depth buffer and no alpha or stencil; the holder format
        // set below matches the chosen color depth.
        if (ApiHelper.USE_888_PIXEL_FORMAT) {
            setEGLConfigChooser(8, 8, 8, 0, 8, 0);
        } else {
            setEGLConfigChooser(5, 6, 5, 0, 8, 0);
        }

        mRootView = this;
        mGlConfig = new GlConfig();
        // The root object exists before setRenderer starts the GL thread, which reads it in
        // onPosition and dispatchTouchEvent.
        createRootObject();

        // GLSurfaceView requires the config chooser to be set before setRenderer, which is why
        // this call comes after it.
        setRenderer(this);

        if (ApiHelper.USE_888_PIXEL_FORMAT) {
            getHolder().setFormat(PixelFormat.RGB_888);
        } else {
            getHolder().setFormat(PixelFormat.RGB_565);
        }

        // Scale callbacks go only to mRootLayer, so pinch gestures matter only in SEC mode.
        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleListener());
    }

    /**
     * Queued listeners are drained on the GL thread, by IdleRunner in GED mode and by
     * isRenderRequired otherwise, so only GED needs the runner started here.
     */
    @Override
    public void addOnGLIdleListener(OnGLIdleListener listener) {
        synchronized (mIdleListeners) {
            mIdleListeners.addLast(listener);
            if (mRenderLogic == RENDER_LOGIC_GED) {
                mIdleRunner.enable();
            }
        }
    }

    @Override
    public void removeOnGLIdleListener(OnGLIdleListener listener) {
        synchronized (mIdleListeners) {
            mIdleListeners.remove(listener);
        }
    }

    /**
     * Tears down the old pane before attaching the new one: a gesture in progress gets a synthetic
     * cancel, then its textures are yielded and pending idle listeners are discarded.
     */
    @Override
    public void setContentPane(GLView content) {
        if (mContentView == content)
            return;
        if (mContentView != null) {
            if (mInDownState) {
                long now = SystemClock.uptimeMillis();
                MotionEvent cancel = MotionEvent.obtain(now, now,
                        MotionEvent.ACTION_CANCEL, 0, 0, 0);
                mContentView.dispatchTouchEvent(cancel);
                cancel.recycle();
                mInDownState = false;
            }

            mContentView.detachFromRoot();
            if (mCanvas != null) {
                mCanvas.yieldAllTextures();
            }
            mAllTextures.clear();
            synchronized (mIdleListeners) {
                mIdleListeners.clear();
            }
        }
        mContentView = content;
        if (content != null) {
            // Clearing the pending layer makes the next frame replace any current layer with null;
            // a non-null content view then selects GED mode.
            mRootLayerNew = null;
            content.attachToRoot(this);
            requestLayoutContentPane();
        }
    }

    /**
     * Repeat calls before the next frame are ignored. When postOnAnimation is available, the real
     * request waits for the next animation frame.
     */
    @Override
    public void requestRender() {
        if (mRenderRequested)
            return;
        mRenderRequested = true;
        if (ApiHelper.HAS_POST_ON_ANIMATION && mUsePostOnAnimation) {
            postOnAnimation(mRequestRenderOnAnimationFrame);
        } else {
            super.requestRender();
        }
    }

    private Runnable mRequestRenderOnAnimationFrame = new Runnable() {
        @Override
        public void run() {
            superRequestRender();
        }
    };

    private void superRequestRender() {
        super.requestRender();
    }

    /**
     * Returns early when a layout is already pending, so many calls cost one layout in the next
     * GED frame. It also returns when there is no content or the view is not initialized.
     */
    @Override
    public void requestLayoutContentPane() {
        mRenderLock.lock();
        try {
            if (mContentView == null)
                return;

            if ((mFlags & FLAG_NEED_LAYOUT) != 0 || (mFlags & FLAG_INITIALIZED) == 0)
                return;

            mFlags |= FLAG_NEED_LAYOUT;
            requestRender();
        } finally {
            mRenderLock.unlock();
        }
    }

    /**
     * Lays the content pane over the whole view and skips a view with zero width or height.
     */
    private void layoutContentPane() {
        mFlags &= ~FLAG_NEED_LAYOUT;

        int w = getWidth();
        int h = getHeight();

        if (mCompensation != 0) {
            mCompensation = 0;
            if (mCompensation % 180 != 0) {
                mCompensationMatrix.setRotate(mCompensation);
                mCompensationMatrix.preTranslate(-w / 2, -h / 2);
                mCompensationMatrix.postTranslate(h / 2, w / 2);
            } else {
                mCompensationMatrix.setRotate(mCompensation, w / 2, h / 2);
            }
        }

        // For a compensation such as 90, a 1080x1920 view is laid out as 1920x1080, and
        // rotateCanvas turns it back onto the screen.
        if (mCompensation % 180 != 0) {
            int tmp = w;
            w = h;
            h = tmp;
        }
        if (mContentView != null && w != 0 && h != 0) {
            mContentView.layout(0, 0, w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        if (changed)
            requestLayoutContentPane();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
        Log.i(TAG, "onSurfaceCreated = " + gl10);

        GL11 gl = (GL11) gl10;

        if (mGL != null) {
            Log.i(TAG, "GLObject has changed from " + mGL + " to " + gl);
        }

        mRenderLock.lock();
        try {
            this.mGL = gl;
            // A fresh canvas is bound to the new context, and textures already known to it are
            // marked invalid for that context.
            this.mCanvas = new GLES11Canvas(gl, this);

            mCanvas.invalidateAllTextures();

        } finally {
            mRenderLock.unlock();
        }

        // Passing true forces full GL setup even when mGlActive is already set.
        initializeGL(true);
        // From here on, frames are drawn only when requestRender is called.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {

        Log.i(TAG, "onSurfaceChanged: " + width + "x" + height
                + ", gl10: " + gl10.toString());
        mUsePostOnAnimation = true;
        // Initializes only when GL is not active yet, for example after surfaceDestroyed cleared
        // mGlActive.
        initializeGL(false);
        // Viewport and GlConfig sizes are applied by procSurfaceChanged when the next frame drains
        // the queue, not in this call.
        sendCommand(GlRootView.CMD_SYS_SURFACECHG, width, height, 0, null);

        mWidth = width;
        mHeight = height;
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);

        GL11 gl = (GL11) gl10;
        Utils.assertTrue(mGL == gl);

        if (mCanvas != null) {
            mCanvas.setSize(width, height);
        }
        // The full-surface scissor is applied during the next two SEC or NONE frames, counted down
        // by mClipRetryCount.
        mClipRect.set(0, 0, width, height);
        mClipRetryCount = 2;
    }

    /**
     * The first call only records a start time. Later calls count frames and log a rate about once
     * per second; for example, 61 frames over 1.0165e9 ns logs about 60.
     */
    private void outputFps() {
        long now = System.nanoTime();
        if (mFrameCountingStart == 0) {
            mFrameCountingStart = now;
        } else if ((now - mFrameCountingStart) > 1000000000) {
            Log.d(TAG, "fps: " + (double) mFrameCount
                    * 1000000000 / (now - mFrameCountingStart));
            mFrameCountingStart = now;
            mFrameCount = 0;
        }
        ++mFrameCount;
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        mRenderLock.lock();
        try {
            // Waits without reacting to interrupts until unfreeze clears mFreeze and signals the
            // condition.
            while (mFreeze) {
                mFreezeCondition.awaitUninterruptibly();
            }

            onDrawFrameLocked(gl);
        } finally {
            mRenderLock.unlock();
        }
        // In SEC and NONE modes, a pending request, a valid queued command or an idle listener
        // asking for more keeps frames coming. GED relies on explicit requests and IdleRunner
        // instead.
        if (mRenderLogic != RENDER_LOGIC_GED && isRenderRequired()) {
            requestRender();
        }
    }

    private void onDrawFrameLocked(GL10 gl10) {
        int renderLogic;

        // Layer swaps happen here, under the render lock, before the mode is chosen.
        if (mRootLayerNew != mRootLayer) {
            replaceLayer(mRootLayerNew);
        }

        // A content view takes precedence over a layer; with neither, the frame is only cleared.
        if (mContentView != null) {
            renderLogic = RENDER_LOGIC_GED;
        } else if (mRootLayer != null) {
            renderLogic = RENDER_LOGIC_SEC;
        } else {
            renderLogic = RENDER_LOGIC_NONE;
        }

        if (renderLogic != mRenderLogic) {
            Log.i(TAG, "renderLogic is changed : " + mRenderLogic + " -> "
                    + renderLogic);
            mRenderLogic = renderLogic;

            // Entering SEC rebuilds projection and fixed GL state. Entering GED drops the canvas
            // so it is recreated below with the current size.
            if (mRenderLogic == RENDER_LOGIC_SEC) {
                resetGL();
                reset();
            } else if (mRenderLogic == RENDER_LOGIC_GED) {
                mCanvas = null;
            }
        }

        // Commands run before drawing, so a queued surface change sets the viewport for this same
        // frame.
        onCommand();
        // Cleared before drawing so a request made while drawing schedules another frame.
        mRenderRequested = false;

        GL11 gl = mGL;
        if (renderLogic == RENDER_LOGIC_GED) {

            if (mCanvas == null) {

                this.mCanvas = new GLES11Canvas(gl, this);
                mCanvas.setSize(mWidth, mHeight);
            }

            gl.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);

            mCanvas.deleteRecycledResources();
            mCanvas.resetUploadLimit();

            mRenderRequested = false;

            // The flag is set by requestLayoutContentPane or by procSurfaceChanged in GED mode.
            if ((mFlags & FLAG_NEED_LAYOUT) != 0)
                layoutContentPane();

            // Save and restore keep the compensation rotation from leaking into the next frame.
            mCanvas.save(GLCanvas.SAVE_FLAG_ALL);
            rotateCanvas(-mCompensation);
            if (mContentView != null)
                mContentView.render(mCanvas);
            mCanvas.restore();

            // When the canvas hit its per-frame upload limit, another frame is requested so the
            // remaining uploads continue there.
            if (mCanvas.uploadLimitReached()) {
                requestRender();
            }
            // Idle listeners get their turn after the frame is drawn, through IdleRunner on the GL
            // thread.
            synchronized (mIdleListeners) {
                if (!mIdleListeners.isEmpty())
                    mIdleRunner.enable();
            }

            if (mCanvas.uploadLimitReached()) {
                requestRender();
            }
        } else if (renderLogic == RENDER_LOGIC_SEC) {
            mRenderRequested = false;
            // Clears the clip stack and cached blend and rotation values, and binds the current GL
            // object for this frame.
            mGlState.reset(gl);

            // Only the first two frames after a surface change set the scissor to the full
            // surface.
            if (mClipRetryCount > 0) {
                --mClipRetryCount;
                gl10.glScissor(mClipRect.left, mClipRect.top,
                        mClipRect.width(), mClipRect.height());
            }

            if (mBackground != null)
                mBackground.draw();

            // The projection computed by resetGL is reloaded from GlConfig every frame before the
            // object tree is drawn.
            gl.glMatrixMode(GL11.GL_PROJECTION);
            gl.glLoadMatrixf(mGlConfig.getProspectMatrix(), 0);
            gl.glMatrixMode(GL11.GL_MODELVIEW);

            onPosition();

        } else {
            if (mClipRetryCount > 0) {
                --mClipRetryCount;
                gl.glScissor(mClipRect.left, mClipRect.top, mClipRect.width(),
                        mClipRect.height());
            }
            gl.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        }
    }

     /**
      * Rotates about the view center and shifts the origin so rotated content stays centered. For
      * degrees 90 on a 1080x1920 view: translate to (540,960), rotate, then translate by
      * (-960,-540), because the content is 1920 wide and 1080 tall.
      */
     private void rotateCanvas(int degrees) {
    if (degrees == 0)
    return;
    int w = getWidth();
    int h = getHeight();
    int cx = w / 2;
    int cy = h / 2;
     mCanvas.translate(cx, cy);
     mCanvas.rotate(degrees, 0, 0, 1);
     if (degrees % 180 != 0) {
     mCanvas.translate(-cy, -cx);
     } else {
     mCanvas.translate(-cx, -cy);
     }
     }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;

        int action = event.getAction();

        mRenderLock.lock();
        try {
            // pinch zoom
            mScaleDetector.onTouchEvent(event);

            // When a content pane is set, it receives every event and nothing below runs. A
            // handled down is remembered so setContentPane can cancel it.
            if (mContentView != null) {
                boolean result = mContentView.dispatchTouchEvent(event);
                if (action == MotionEvent.ACTION_DOWN && result)
                    mInDownState = true;

                return result;
            }

            Object target = mMotionTarget;
            if (target != null) {

                // Any event other than a new down, hover or fling goes straight to the captured
                // target, and an up or cancel also releases it.
                if (action != MotionEvent.ACTION_DOWN
                        && action != ACTION_GENERIC_ENTER
                        && action != ACTION_GENERIC_MOVE
                        && action != ACTION_ACCESSIBILITY_FLING) {

                    if (action == MotionEvent.ACTION_CANCEL
                            || action == MotionEvent.ACTION_UP
                            || action == ACTION_GENERIC_ENTER
                            || action == ACTION_ACCESSIBILITY_FLING) {

                        mInDownState = false;
                        mMotionTarget = null;
                    }

                    if (mMotionTargetType == CMD_TARGET_OBJ) {
                        ((GlObject) target).dispatchTouchEvent(event);
                    } else {
                        ((GlLayer) target).dispatchTouchEvent(event);
                    }

                    return true;
                }

                // A new down, hover or fling releases the captured target so the hit test below
                // can choose again. A real down sends the target a cancel. Otherwise an object
                // target gets a copy unless a hover move stays inside its bounds, and a layer
                // target always gets one; the copy keeps the action if the target was taken by a
                // hover or fling, and becomes a cancel if it was taken by a down.
                mMotionTarget = null; // Enable to find new target.
                MotionEvent copyEvent = MotionEvent.obtain(event);

                if (mMotionEventType == 2) {
                    copyEvent.setAction(action);
                } else {
                    copyEvent.setAction(MotionEvent.ACTION_CANCEL);
                }
                if (action != ACTION_GENERIC_ENTER
                        && action != ACTION_GENERIC_MOVE
                        && action != ACTION_ACCESSIBILITY_FLING) {
                    copyEvent.setAction(MotionEvent.ACTION_CANCEL);
                    if (mMotionTargetType == CMD_TARGET_OBJ) {
                        ((GlObject) target).dispatchTouchEvent(copyEvent);
                    } else {
                        ((GlLayer) target).onTouch(copyEvent);
                    }
                } else if (mMotionTargetType == CMD_TARGET_OBJ) {
                    int x = (int) copyEvent.getX();
                    int y = (int) copyEvent.getY();
                    if (action != ACTION_GENERIC_MOVE
                            || ((GlObject) target).checkPosIn(x,
                                    y) == false) {
                        ((GlObject) target).dispatchTouchEvent(copyEvent);
                    }
                } else {
                    ((GlLayer) target).onTouch(copyEvent);
                }
                copyEvent.recycle();
            }

            // Only downs, hovers and flings start a hit test: objects first, in reverse draw
            // order, then the root layer if it is active.
            if (action == MotionEvent.ACTION_DOWN
                    || action == ACTION_GENERIC_ENTER
                    || action == ACTION_GENERIC_MOVE
                    || action == ACTION_ACCESSIBILITY_FLING) {
                if (mRootObject.mChildCount > 0) {
                    if (dispatchTouchEventInter(mRootObject, event)) {
                        return true;
                    }
                }
                // A layer that handles the event becomes the captured target, recorded with the
                // same down-or-hover distinction as objects.
                if (mRootLayer != null && mRootLayer.isActive()) {
                    if (mRootLayer.dispatchTouchEvent(event)) {
                        mMotionTarget = mRootLayer;
                        mMotionTargetType = 1; // Set to Layer type.
                        mMotionEventType = (action == MotionEvent.ACTION_DOWN) ? 1
                                : 2;
                        return true;
                    }
                }

            }
            return false;
        } finally {
            mRenderLock.unlock();
        }
    }

    @Override
    public void lockRenderThread() {
        mRenderLock.lock();
    }

    @Override
    public void unlockRenderThread() {
        mRenderLock.unlock();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume mGlActive = " + mGlActive);
    }

    /**
     * Wakes the render thread before super.onPause so a frame waiting on the freeze condition can
     * finish.
     */
    @Override
    public void onPause() {
        unfreeze();
        super.onPause();
        Log.d(TAG, "onPause mGlActive = " + mGlActive);
        if (mGlActive == false)
            return;
    }

    /**
     * Clears the freeze and wakes any onDrawFrame blocked on the condition; called before each
     * surface and lifecycle callback.
     */
    @Override
    public void unfreeze() {
        try {
            mRenderLock.lock();
            mFreeze = false;
            mFreezeCondition.signalAll();
        } finally {
            mRenderLock.unlock();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        unfreeze();
        super.surfaceChanged(holder, format, w, h);
        Log.i(TAG, "surfaceChanged");
    }

    /**
     * The upload cache is created once and kept until surfaceDestroyed releases it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        unfreeze();
        super.surfaceCreated(holder);
        Log.i(TAG, "surfaceCreated");

        if (mUploadBmCache == null) {
            mUploadBmCache = GlCanvas.createUploadBitmapCache();
        }
    }

    /**
     * Teardown runs only if GL was initialized. The layer goes first, then the shared upload
     * cache, the content pane, objects and textures, and finally the command queue.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        unfreeze();
        super.surfaceDestroyed(holder);
        Log.i(TAG, "surfaceDestroyed");
        if (mGlActive == false)
            return;

        replaceLayer(null);
        GlMovementDetector.releaseInstance();
        GlCanvas.destroyUploadBitmapCache(mUploadBmCache);
        setContentPane(null);
        finalizeGL(); // finalize childs.
        clearCommandQueue();
        mUploadBmCache = null;
        // Clearing the flag lets the next onSurfaceChanged or onSurfaceCreated run initializeGL
        // again.
        mGlActive = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        unfreeze();
        super.onDetachedFromWindow();
    }

    /**
     * Wakes any waiting render thread before the view is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            unfreeze();
        } finally {
            super.finalize();

        }
    }

    /**
     * Returns the live map held by this view, so callers see and change the same entries.
     */
    public WeakHashMap<BasicTexture, Object> getAllTextures() {
        return mAllTextures;
    }

    /**
     * Scroll events go to an active root layer, or else to the content pane. Every other generic
     * event is passed to dispatchTouchEvent, and this method then reports it as unhandled.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        int action = event.getAction();
        super.dispatchGenericMotionEvent(event);

        if (action == MotionEvent.ACTION_SCROLL) {
            if (mRootLayer != null && mRootLayer.isActive()) {
                return mRootLayer.dispatchTouchEvent(event);
            }

            return mContentView != null && mContentView.dispatchTouchEvent(event);
        }
        dispatchTouchEvent(event);
        return false;
    }

    /**
     * Scans rather than comparing indexes, because removed commands leave null or invalid slots
     * that must not count as work.
     */
    private boolean isCmdQueueNotEmpty() {
        synchronized (mCmdQueue) {
            int rd = mCmdQueueRD;
            while (rd != mCmdQueueWR) {
                GlCmd glCmd = mCmdQueue[rd];
                if (glCmd != null && glCmd.mValid) {
                    return true;
                }
                if (++rd == MAX_CMD_QUEUE_SIZE) // cycle return.
                    rd = 0;
            }
            return false;
        }
    }

    /**
     * Decides whether a SEC or NONE frame should be followed by another. A pending request or a
     * valid command is enough; otherwise the first idle listener runs under the render lock.
     */
    private boolean isRenderRequired() {
        GLRoot.OnGLIdleListener listener = null;
        if (mRenderRequested)
            return true;

        if (isCmdQueueNotEmpty())
            return true;

        synchronized (mIdleListeners) {
            if (mIdleListeners.isEmpty()) {
                return false;
            }
            listener = mIdleListeners.removeFirst();
        }

        mRenderLock.lock();
        try {
            // A listener returning false is dropped. One returning true goes to the back of the
            // queue, so listeners take turns.
            if (listener.onGLIdle(mCanvas, mRenderRequested) == false) {
                return false;
            }
        } finally {
            mRenderLock.unlock();
        }

        synchronized (mIdleListeners) {
            mIdleListeners.addLast(listener);
            return true;
        }
    }

    /**
     * Runs one idle listener per pass on the GL thread in GED mode; mActive is guarded by the
     * mIdleListeners monitor.
     */
    private class IdleRunner implements Runnable {
        // true if the runner is active, false if it is stopped
        private boolean mActive = false;

        @Override
        public void run() {
            GLRoot.OnGLIdleListener listener;
            synchronized (mIdleListeners) {
                // mActive is cleared first, under the listener lock, so an enable during the
                // listener call queues a fresh pass.
                mActive = false;
                if (mIdleListeners.isEmpty())
                    return;
                listener = mIdleListeners.removeFirst();
            }

            mRenderLock.lock();
            boolean keepInQueue = false;
            try {
                if (mCanvas != null) {
                    keepInQueue = listener.onGLIdle(mCanvas, mRenderRequested);
                } else {
                    Log.d(TAG, "Invalid case : canvas is null");
                }
            } finally {
                mRenderLock.unlock();
            }

            synchronized (mIdleListeners) {
                if (keepInQueue)
                    mIdleListeners.addLast(listener);
                // Requeues itself only when no frame is pending, since the frame re-enables the
                // runner after drawing.
                if (!mRenderRequested && !mIdleListeners.isEmpty())
                    enable();
            }
        }

        /**
         * Every caller holds the mIdleListeners monitor. queueEvent runs this runner on the GL
         * thread, and mActive keeps at most one pass queued.
         */
        public void enable() {
            // Who gets the flag can add it to the queue
            if (mActive)
                return;
            mActive = true;
            queueEvent(this);
        }
    }

    // **************************************
    // ** Gl Object References
    // **************************************
    private boolean dispatchTouchEventInter(GlObject obj, MotionEvent ev) {
        // Hit-tests children from the last index down, the reverse of onPositionInter's drawing
        // order, so the topmost object wins. A candidate's own children get the event before it
        // does, and null, hidden or not-live objects are skipped.
        GlObject[] comps = obj.mChild;
        Object oldTarget = mMotionTarget;
        int action = ev.getAction();

        int x = (int) ev.getX();
        int y = (int) ev.getY();

        for (int i = obj.mChildCount - 1; i >= 0; --i) {
            GlObject comp = comps[i];
            if (comp == null) {
                continue;
            }
            if (comp.mVisible == false) {
                continue;
            }
            if (comp.mState != 1)
                continue;

            if (action == ACTION_GENERIC_MOVE) {
                if (oldTarget == comp) {
                    if (comp.checkPosIn(x, y) == true) {
                        return true;
                    }
                }
            }

            if (comp.mChildCount > 0) {
                if (dispatchTouchEventInter(comp, ev)) {
                    return true;
                }
            }
            // The first object that handles the event becomes the captured target; a down records
            // type 1, a hover or fling type 2.
            if (comp.dispatchTouchEvent(ev)) {
                mMotionTarget = comp;
                mMotionTargetType = 3; // Set to Obj type.
                mMotionEventType = (action == MotionEvent.ACTION_DOWN) ? 1
                        : 2;
                return true;
            }
        }
        return false;
    }

    /**
     * Wires the object to this root and the shared GlState before adding it under the root object,
     * then asks for a frame.
     */
    void addObject(GlObject obj) // :Add object to Object list
    {
        obj.mGlRoot = this;
        obj.mGlState = mGlState;
        mRootObject.addChild(obj);

        if (!mRenderRequested) {
            requestRender();
        }
    }

    /**
     * Only live objects (mState 1) are removed, so removing the same object twice does nothing the
     * second time.
     */
    private void removeObject(GlObject rmvObj) {
        if (rmvObj == null)
            return;
        if (rmvObj.mState != 1)
            return;
        rmvObj.mState = GlObject.STATE_DESTROYING;

        // If the object holds the gesture, it gets a synthetic cancel first, and any exception
        // from that is logged so removal still completes.
        try {
            if (mMotionTarget != null && mMotionTarget == rmvObj) {
                long now = SystemClock.uptimeMillis();
                MotionEvent cancel = MotionEvent.obtain(now, now,
                        MotionEvent.ACTION_CANCEL, 0, 0, 0);
                ((GlObject) mMotionTarget).dispatchTouchEvent(cancel);
                cancel.recycle();

                mMotionTarget = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        rmvObj.onDestroy();

        // Commands owned by the object are invalidated so onCommand never delivers them after
        // onDestroy.
        removeCommand(rmvObj);
        rmvObj.mState = GlObject.STATE_DESTROYED;
        mRootObject.removeChildFromRootObject(rmvObj);
        if (!mRenderRequested) {
            requestRender();
        }

    }

    /**
     * Removes every object in the tree. Shared textures are cleared only when the root ends up
     * with no children.
     */
    private void removeAllObject() {
        removeAllObjectInter(mRootObject);

        if (mRootObject.mChildCount == 0) {
            mGLUtil.clearTexture();
        }
    }

    /**
     * Depth-first from the last index down, so each object's children are removed before the
     * object itself.
     */
    private void removeAllObjectInter(GlObject obj) {
        GlObject[] comps = obj.mChild;

        int maxLength = obj.mChildCount;
        for (int i = maxLength - 1; i >= 0; --i) {
            GlObject comp = comps[i];
            if (comp != null) {
                if (comp.mChildCount > 0)
                    removeAllObjectInter(comp);

                removeObject(comp);
            }
        }
    }

    // Set Command into command queue
    public void setCommand(GlCmd cmd) {
        // Example: with WR at 1023 and RD at 0, the command fills slot 1023 and WR wraps to 0.
        // That equals RD, so RD moves to 1 and the command in slot 0 is lost.
        synchronized (mCmdQueue) {
            mCmdQueue[mCmdQueueWR++] = cmd;
            if (mCmdQueueWR == MAX_CMD_QUEUE_SIZE)
                mCmdQueueWR = 0;
            if (mCmdQueueWR == mCmdQueueRD) {
                // Queue is full: drop the oldest command.
                if (++mCmdQueueRD == MAX_CMD_QUEUE_SIZE)
                    mCmdQueueRD = 0;
            }
        }
        // Asks for a frame, since commands are only drained in onDrawFrameLocked.
        if (!mRenderRequested) {
            requestRender();
        }
    }

    /*
     * Send a system command into command queue
     */
    private void sendCommand(int cmd, int parm1, int parm2, int parm3, Object parmObj) {
        // System commands are owned by this view and run through procCommand when drained.
        GlCmd glCmd = new GlCmd(cmd, parm1, parm2, parm3, parmObj);
        glCmd.mCmdType = GlCmd.CMD_TYPE_SYS;
        glCmd.mThis = this;
        setCommand(glCmd);
    }

    /**
     * Marks every pending command invalid and empties its slot, leaving both indexes where they
     * are; onCommand then skips the empty slots.
     */
    private void removeAllCommand() {
        synchronized (mCmdQueue) {
            int rd = mCmdQueueRD;
            while (rd != mCmdQueueWR) {
                GlCmd glCmd = mCmdQueue[rd];
                if (glCmd != null) {
                    glCmd.mValid = false;
                    mCmdQueue[rd] = null;
                }
                if (++rd == MAX_CMD_QUEUE_SIZE) // cycle return.
                    rd = 0;
            }
        }
    }

    /**
     * Remove command from command queue.
     */
    void removeCommand(GlCmd remCmd) {
        // Matches by owner and command id, so every queued instance of that command for that owner
        // is removed, not only remCmd itself.
        synchronized (mCmdQueue) {
            int rd = mCmdQueueRD;
            while (rd != mCmdQueueWR) {
                GlCmd glCmd = mCmdQueue[rd];
                if (glCmd != null && remCmd.mThis == glCmd.mThis && remCmd.mCmd == glCmd.mCmd) {
                    mCmdQueue[rd] = null;
                    glCmd.mValid = false;
                }
                if (++rd == MAX_CMD_QUEUE_SIZE) // cycle return.
                    rd = 0;
            }
        }
    }

    /**
     * Removes every queued command owned by cmdObj, whatever its id.
     */
    private void removeCommand(Object cmdObj) {
        synchronized (mCmdQueue) {
            int rd = mCmdQueueRD;
            while (rd != mCmdQueueWR) {
                GlCmd glCmd = mCmdQueue[rd];
                if (glCmd != null && cmdObj == glCmd.mThis) {
                    mCmdQueue[rd] = null;
                    glCmd.mValid = false;
                }
                if (++rd == MAX_CMD_QUEUE_SIZE) // cycle return.
                    rd = 0;
            }
        }
    }

    /**
     * Runs on the GL thread from the command queue and is skipped when no GL context exists yet.
     */
    private void procSurfaceChanged(int parm1, int parm2) {
        if (mGL == null) {
            Log.w(TAG, "mGL is null. Do not procSurfaceChanged");
            return;
        }
        Log.i(TAG, "procSurfaceChanged = " + parm1 + ", height = " + parm2);
        mWidth = parm1;
        mHeight = parm2;
        mGL.glViewport(0, 0, mWidth, mHeight);
        mGlConfig.setSize(mWidth, mHeight);

        if (mContentView != null) {
            // Only GED mode lays out a content pane, so the flag is set only when one exists.
            mFlags |= FLAG_NEED_LAYOUT;
        }
    }

    /**
     * Command ids other than the two system ids are ignored.
     */
    private void procCommand(int cmd, int parm1, int parm2) {

        switch (cmd) {
            case CMD_SYS_SURFACECHG: {
                procSurfaceChanged(parm1, parm2);

            }
                break;
            case CMD_SYS_RESET: {
                reset();
            }
                break;
        }
    }

    // This function runnig only on GL thread. :command Execute command in
    // command list
    private void onCommand() {
        // Drains the queue on the GL thread while holding the queue monitor. At most one delayed
        // command is held at a time and written back at the tail before the next read.
        GlCmd requetRdy = null;

        long now = SystemClock.uptimeMillis();

        synchronized (mCmdQueue) {
            // The write index is captured first, so delayed commands written back during the drain
            // land beyond it and wait for the next frame.
            int wr = mCmdQueueWR;
            int rd;
            while ((rd = mCmdQueueRD) != wr) {
                if (requetRdy != null) {
                    mCmdQueue[mCmdQueueWR++] = requetRdy;
                    requetRdy = null;
                    if (mCmdQueueWR == MAX_CMD_QUEUE_SIZE)
                        mCmdQueueWR = 0;
                    // If writing back the held command fills the ring, the oldest unread slot is
                    // skipped and the loop reads again.
                    if (mCmdQueueWR == rd) {
                        if (++mCmdQueueRD == MAX_CMD_QUEUE_SIZE)
                            mCmdQueueRD = 0;
                        continue;
                    }
                }

                GlCmd cmd = mCmdQueue[rd];
                mCmdQueue[rd] = null;

                if (++rd == MAX_CMD_QUEUE_SIZE) {
                    rd = 0;
                }
                mCmdQueueRD = rd;

                if (cmd != null && cmd.mValid) {
                    // A nonzero expiry not yet passed delays the command. With mExpTime 5000, a
                    // now of 4990 or 5000 delays it, and 5001 runs it.
                    if (cmd.mExpTime != 0 && cmd.mExpTime >= now) {
                        requetRdy = cmd;
                        continue;
                    }
                    // System commands go to procCommand; object and layer commands are consumed
                    // without action here, and any other type is delivered to its owner as a
                    // GlHandler.
                    if (cmd.mCmdType == GlCmd.CMD_TYPE_SYS) {
                        procCommand(cmd.mCmd, cmd.mParm1, cmd.mParm2);
                    } else if (cmd.mCmdType != GlCmd.CMD_TYPE_OBJ
                            && cmd.mCmdType != GlCmd.CMD_TYPE_LAYER) {
                        ((GlHandler) cmd.mThis).onMessage(cmd.mCmd, cmd.mParmObj, cmd.mParm1, cmd.mParm2, cmd.mParm3);
                    }
                }
            }
        }
        // A command still held after the drain goes back at the tail; filling the ring at this
        // point throws instead of dropping anything.
        if (requetRdy != null) {
            synchronized (mCmdQueue) {
                mCmdQueue[mCmdQueueWR++] = requetRdy;
                requetRdy = null;
                if (mCmdQueueWR == MAX_CMD_QUEUE_SIZE)
                    mCmdQueueWR = 0;
                if (mCmdQueueWR == mCmdQueueRD)
                    throw new IllegalStateException("onCommand Too many pending cmd - !! ");
            }
        }
    }

    // Performed only on GL thread.
    private void onPosition() {
        // Draws only when the root has children: the root is drawn first, then its subtree in
        // index order.
        if (this.mRootObject.mChildCount > 0) {

            GlObject obj = mRootObject;
            // Positions are recomputed only when flagged, and the flag is cleared so later frames
            // reuse them.
            if (obj.mPosChanged == true) {
                obj.setPositionsInter();
                obj.mPosChanged = false;
            }
            obj.draw(mGL, true, false);
            onPositionInter(mRootObject);
        }
    }

    /**
     * Children are drawn from index 0 up, so later children cover earlier ones, matching the
     * reverse hit-test order.
     */
    private void onPositionInter(GlObject obj) {
        GlObject[] comps = obj.mChild;
        int maxLength = obj.mChildCount;

        GL11 gl = mGL;

        for (int i = 0; i < maxLength; i++) {

            GlObject comp = comps[i];
            if (comp == null) {
                continue;
            }
            if (comp.mVisible == false) {
                continue;
            }
            if (comp.mState != 1)
                continue;
            if (comp.mPosChanged == true) {
                comp.setPositionsInter();
                comp.mPosChanged = false;
            }

            boolean hasClipRect = comp.mUseClipping;

            // A clipping child pushes its rect onto the GlState stack around itself and its
            // subtree, and pops it afterwards.
            if (hasClipRect) {
                mGlState.setClipRect(comp.mClipRect);
            }
            // A post-draw object is drawn in two calls around its children; any other object is
            // drawn in one call before its children.
            if (comp.mPostDraw) {
                comp.draw(gl, true, false);
                if (comp.mChildCount > 0) {
                    onPositionInter(comp);
                }
                comp.draw(gl, false, true);
            } else {
                comp.draw(gl, true, true);
                if (comp.mChildCount > 0) {
                    onPositionInter(comp);
                }
            }

            if (hasClipRect) {
                mGlState.resetClipRect();
            }

        }
    }

    /**
     * Empties every slot and rewinds both indexes, without marking the commands invalid.
     */
    private void clearCommandQueue() {
        synchronized (mCmdQueue) {
            Arrays.fill(mCmdQueue, null);
            mCmdQueueWR = 0;
            mCmdQueueRD = 0;
        }
    }

    /**
     * Restores fixed GL state for SEC drawing: no bound array buffer, identity texture and
     * modelview matrices, blending on, and modulate texture mode. Then the shared vertex data is
     * set up again.
     */
    private void reset() {
        GL11 gl = this.mGL;

        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
        gl.glMatrixMode(GL11.GL_TEXTURE);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL11.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glEnable(GL11.GL_BLEND); // Enable transpa
        gl.glTexEnvf(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);

        mGLUtil.setObjectVertex();
    }

    private void replaceLayer(GlLayer layer)
    {
        String areLog = TAG;
        Log.i(areLog, "enter replaceLayer = " + mRootLayer + ", new = " + layer);

        // The old layer is detached first, and a gesture it holds is cancelled.
        GlLayer prev = mRootLayer;
        if (mRootLayer != null) {
            mRootLayer = null;

            if (mMotionTarget == prev) {
                mMotionTarget = null;
                long now = SystemClock.uptimeMillis();
                MotionEvent cancel = MotionEvent.obtain(now, now,
                        MotionEvent.ACTION_CANCEL, 0, 0, 0);
                prev.onTouch(cancel);
                cancel.recycle();
            }

            // The old layer is paused and destroyed, then every object and queued command goes
            // with it.
            prev.pause();
            prev.destroy();
            removeAllObject();
            removeAllCommand();
        } else
            prev = null;
        mRootLayer = layer;

        // Switching to a layer releases the GED canvas and its textures and detaches any content
        // pane, so the next mode check selects SEC.
        if (layer != null) {
            if (mCanvas != null) {
                mCanvas.yieldAllTextures();
                mCanvas.deleteRecycledResources();
                this.mCanvas = null;
                mAllTextures.clear();
                reset();
            }

            if (mContentView != null) {
                mContentView.detachFromRoot();
                mContentView = null;
            }

            // The new layer is created before it is resumed.
            mRootLayer.create();
            mRootLayer.resume();
        }

        // The old layer loses its root view only after the new layer is running.
        if (prev != null) {
            prev.setRootView(null);
        }

        Log.i(areLog, "exit replaceLayer");

    }

    public TUtils getGLUtilInstance() {
        return mGLUtil;
    }

    public GlConfig getGlConfig() {
        return mGlConfig;
    }

    /**
     * Only zoom keys in GED mode skip the render lock; every key in other modes takes it.
     */
    private boolean needLockForKeyEvent(int keyCode) {
        if (mRenderLogic != RENDER_LOGIC_GED) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_ZOOM_IN
                || keyCode == KeyEvent.KEYCODE_ZOOM_OUT) {
            return false;
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The key goes to the content pane in GED mode or to the layer in SEC mode; if neither
        // handles it, the view's default handling runs.
        boolean lockKey = needLockForKeyEvent(keyCode);
        if (lockKey) {
            mRenderLock.lock();
        }

        boolean ret = false;
        try {
            if (mContentView != null && mRenderLogic == RENDER_LOGIC_GED) {
                ret = mContentView.onKeyDown(keyCode, event);
            }

            if (mRootLayer != null && mRenderLogic == RENDER_LOGIC_SEC) {
                ret = mRootLayer.dispatchKeyDown(keyCode, event);
            }

            if (!ret) {
                ret = super.onKeyDown(keyCode, event);
            }
        } finally {
            if (lockKey) {
                mRenderLock.unlock();
            }
        }

        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same routing as onKeyDown, but the render lock is always taken.
        mRenderLock.lock();

        boolean ret = false;
        try {
            if (mContentView != null && mRenderLogic == RENDER_LOGIC_GED) {
                ret = mContentView.onKeyUp(keyCode, event);
            }
            if (mRootLayer != null && mRenderLogic == RENDER_LOGIC_SEC) {
                ret = mRootLayer.dispatchKeyUp(keyCode, event);
            }
            if (!ret) {
                ret = super.onKeyUp(keyCode, event);
            }
        } finally {
            mRenderLock.unlock();
        }

        return ret;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Same routing as onKeyUp, for long presses.
        mRenderLock.lock();

        boolean ret = false;
        try {
            if (mContentView != null && mRenderLogic == RENDER_LOGIC_GED) {
                ret = mContentView.onKeyLongPress(keyCode, event);
            }
            if (mRootLayer != null && mRenderLogic == RENDER_LOGIC_SEC) {
                ret = mRootLayer.dispatchKeyLongPress(keyCode, event);
            }
            if (!ret) {
                ret = super.onKeyLongPress(keyCode, event);
            }
        } finally {
            mRenderLock.unlock();
        }

        return ret;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only a content pane sees keys before the input method; otherwise the event is left
        // unhandled here.
        if (mContentView != null) {
            return mContentView.dispatchKeyEventPreIme(event);
        }
        return false;
    }

    private void finalizeGL() {
        // Releases the background, idle listeners, all objects, the current and pending layers,
        // and shared textures; called from surfaceDestroyed.
        Log.i(TAG, "finalizeView layer = " + mRootLayer + ", content = "
                + mContentView + ", GlAvala");

        if (mBackground != null) {
            mBackground.destroy();
            mBackground = null;
        }

        synchronized (mIdleListeners) {
            mIdleListeners.clear();
        }

        removeAllObject();
        if (mRootLayer != null) {
            mRootLayer.destroy();
            mRootLayer = null;
        }
        mRootLayerNew = null;

        mGLUtil.finalizeTexture(mGL);
    }

    private void createRootObject() {
        // The root object has no parent and starts flagged as moved, so the first onPosition
        // computes positions for its tree.
        mRootObject = new GlObject(null, 0, 0);
        mRootObject.mGlRoot = this;
        mRootObject.mParent = null;
        mRootObject.mPosChanged = true;
    }

    private void resetGL() {
        resetGL(true);
    }

    /**
     * Sizes GL to the view and builds a perspective projection (30 degree field, near 1, far
     * 2000), stored in GlConfig for each SEC frame. For a 1080x1920 view the aspect ratio is
     * 0.5625.
     */
    private void resetGL(boolean clear) {
        GL11 gl11 = mGL;
        mWidth = this.getWidth();
        mHeight = this.getHeight();

        gl11.glViewport(0, 0, mWidth, mHeight);
        gl11.glMatrixMode(GL11.GL_PROJECTION);
        gl11.glLoadIdentity();

        int w = mWidth;
        int h = mHeight;
        mGlConfig.setSize(w, h);

        float[] vectorMatrix = new float[16];
        float aspectRatio;
        float fovX = 30.0f;
        float nearPlane = 1.0f;
        float farPlane = 2000.0f;
        android.opengl.Matrix.setIdentityM(vectorMatrix, 0);
        aspectRatio = (float) (w) / (float) (h);
        TUtils.glhPerspectivef2(vectorMatrix, fovX, aspectRatio, nearPlane,
                farPlane);
        mGlConfig.setProspectMatrix(vectorMatrix);
        gl11.glLoadMatrixf(vectorMatrix, 0);

        // Only the clear flag applies the stored background color; the remaining state is always
        // set.
        if (clear) {
            gl11.glClearColor(mBgColorRed, mBgColorGreen, mBgColorBlue, mBgColorAlpha);
        }
        gl11.glClearDepthf(1.0f);

        gl11.glEnable(GL11.GL_BLEND); // Enable transpa
        gl11.glHint(GL11.GL_PERSPECTIVE_CORRECTION_HINT, GL11.GL_NICEST);
        gl11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
        gl11.glEnable(GL11.GL_TEXTURE_2D);
        gl11.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        gl11.glActiveTexture(GL11.GL_TEXTURE0);
        gl11.glMatrixMode(GL11.GL_MODELVIEW);
    }

    private void initBackground(boolean backgroundBlending, boolean cameraTransAlpha) {

        // The background is built once and kept until finalizeGL destroys it.
        if (mBackground == null) {
            mBackground = new GlBackground(
                    mGL, mRootView);
            mBackground.enableBlending(cameraTransAlpha);
            mBackground.setClearByColor(!backgroundBlending);

        }
    }

    private void initializeGL(boolean create) {
        Log.d(TAG, "initializeGL = " + mGlActive + ", force = " + create);

        // Without the create flag, setup is skipped when GL is already active.
        if (mGlActive == true && create == false)
            return;

        mGlActive = true;

        mGL.glClearColor(this.mBgColorRed, this.mBgColorGreen, this.mBgColorBlue, this.mBgColorAlpha);

        mGLUtil.initTexture(mGL);

        // Object drawing needs the shared vertex data, while a content pane needs a canvas.
        if (mContentView == null) {
            mGLUtil.setObjectVertex();
        } else {
            mCanvas = new GLES11Canvas(mGL, this);
        }

        initBackground(false, false);
    }

    /**
     * Stores the clear color only; it reaches GL at the next initializeGL or resetGL(true).
     */
    public void setGlBackgroundColor(float r, float g, float b,float a) {
        mBgColorAlpha = a;
        mBgColorRed = r;
        mBgColorGreen = g;
        mBgColorBlue = b;
    }

    @Override
    public void onFutureDone(Future<GlObject> future) {
        GlObject object = future.get();

        if (object == null) {
            Log.e("GlCanvas", "onFutureDone null~~~~~");
            return;
        }

        // Only an object whose canvas is in state 1 moves to state 2, so repeated completions for
        // the same object are ignored.
        if (object.mGlCanvas.mASyncRenderState != 1) {
            return;
        }
        object.mGlCanvas.mASyncRenderState = 2;

        if (!mRenderRequested) {
            requestRender();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // In GED mode only VISIBLE is applied, and other visibility changes are ignored; other
        // modes apply every value.
        if (visibility == VISIBLE || mRenderLogic != RENDER_LOGIC_GED) {
            super.setVisibility(visibility);
        }
    }

    /**
     * Per-frame GL state shared by all objects: a clip stack and the last blend type and vertex
     * rotation set.
     */
    class GlState {
        private GL11 mGL;

        int mBlendType;
        int mVertexRotation;

        /**
         * Holds at most five nested clip rects; each setClipRect must be paired with a
         * resetClipRect.
         */
        private Rect[] mClipRect = new Rect[5]; // Stack of used clipping
        private int mClipUsedCount;

        private void reset(GL11 gl) {
            mGL = gl;
            mClipUsedCount = 0;
            mBlendType = -1;
            mVertexRotation = -1;
        }

        /**
         * Scissoring is enabled on the first push, and each push replaces the scissor box with the
         * new rect.
         */
        public void setClipRect(Rect rect) {
            if (mClipUsedCount == 0) {
                mGL.glEnable(GL11.GL_SCISSOR_TEST);
            }

            mClipRect[mClipUsedCount++] = rect;
            mGL.glScissor(rect.left, rect.top,
                    rect.width(), rect.height());
        }

        /**
         * Popping the last rect disables scissoring; otherwise the scissor box returns to the rect
         * below it.
         */
        private void resetClipRect() {
            mClipRect[--mClipUsedCount] = null;
            if (mClipUsedCount == 0) {
                mGL.glDisable(GL11.GL_SCISSOR_TEST);
            } else {
                Rect toRect = mClipRect[mClipUsedCount - 1];
                mGL.glScissor(toRect.left, toRect.top,
                        toRect.width(), toRect.height());
            }
        }

        /**
         * Blend type 1 selects one blend function pair, and every other value selects the second.
         */
        public void setBlendType(int blendType) {
            mBlendType = blendType;
            if (blendType == 1) {
                mGL.glBlendFunc(770, 771);
            } else {
                mGL.glBlendFunc(1, 771);
            }
        }

        /**
         * Points the vertex array at a pre-rotated buffer for 90, 180 or 270; any other value uses
         * the unrotated buffer.
         */
        public void setVertexRotation(int rotation) {
            mVertexRotation = rotation;
            if (rotation == 270) {
                mGL.glVertexPointer(3,
                        GL11.GL_FLOAT, 0, mGLUtil.mVertexBuffer270);
            } else if (rotation == 180) {
                mGL.glVertexPointer(3,
                        GL11.GL_FLOAT, 0, mGLUtil.mVertexBuffer180);
            } else if (rotation == 90) {
                mGL.glVertexPointer(3,
                        GL11.GL_FLOAT, 0, mGLUtil.mVertexBuffer90);
            } else {
                mGL.glVertexPointer(3,
                        GL11.GL_FLOAT, 0, mGLUtil.mVertexBuffer);
            }

        }

    }

    /**
     * Forwards pinch begin and end to the root layer; without a layer, scale begin returns false.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            Log.d(TAG, "onScaleBegin");
            if (mRootLayer != null) {
                return mRootLayer.dispatchScaleBegin(detector);
            }
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Log.d(TAG, "onScaleEnd");
            if (mRootLayer != null) {
                mRootLayer.dispatchScaleEnd(detector);
            }
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning true accepts every scale step, since the layer only receives begin and
            // end.
            return true;
        }

    }

}
