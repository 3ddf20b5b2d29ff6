/*
 * Gates input for a layer with a three-state lifecycle (none, active, paused) and forwards touch
 * events to a GlMovementDetector that exists only between create() and destroy(). The detector's
 * callbacks return through the anonymous listener to private handlers that all return false; only
 * generic motion touches report handled. Objects added before a root view exists are held in a
 * list and moved to the root view once setRootView receives a non-null view.
 */
package com.sec.android.crop.glcore;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;

/**
 * GlLayer class Class for on screen input device event handling
 */
class GlLayer
{
    private static final String TAG = "GlLayer";
    private static final int LAYER_STATE_NONE = 0;
    private static final int LAYER_STATE_ACTIVE = 1;
    private static final int LAYER_STATE_PAUSED = 2;

    /**
     * Null until setRootView is called; create() passes whatever value it holds at that moment to
     * the new detector.
     */
    private GlRootView mGlRoot = null;
    /**
     * Objects queued by addObject while there is no root view; created lazily on the first such
     * call and emptied once they are handed to a root view.
     */
    private ArrayList<GlObject> mGlSubObject = null;
    private boolean mConsumeScale = false;
    private int mState = LAYER_STATE_NONE;
    private GlMovementDetector mMoveDetect = null;
    /**
     * Bridges detector callbacks to this layer's handlers, so a handler's return value becomes the
     * detector's handled result for that gesture step.
     */
    private GlMovementDetector.GlMoveDetectorListener mMDetectorListener = new GlMovementDetector.GlMoveDetectorListener()
    {
        public boolean onPress(int x, int y)
        {
            return GlLayer.this.onPressed(x, y);
        }

        public boolean onMove(int dx, int dy)
        {
            return GlLayer.this.onMoved(dx, dy);
        }

        public boolean onScroll(int sx, int sy, int x, int y)
        {
            return GlLayer.this.onScrolled(sx, sy, x, y);
        }

        public boolean onRelease(int v, int dirX, int velX, int velY)
        {
            return GlLayer.this.onReleased(v, dirX, velX, velY);
        }

        public boolean onClick()
        {
            return GlLayer.this.onClicked();
        }

        public boolean onGenericMotionTouch(int x, int y)
        {
            // Answers true without calling any layer handler, so generic motion actions count as
            // handled while the layer is active.
            return true;
        }
    };

    /**
     * With a null view nothing is flushed and the queued objects stay in the list, and later
     * addObject calls keep queuing.
     */
    public void setRootView(GlRootView rootView) {
        mGlRoot = rootView;
        if(mGlRoot != null && mGlSubObject != null) {
            for(GlObject glObject : mGlSubObject) {
                mGlRoot.addObject(glObject);
            }
            mGlSubObject.clear();
        }
    }

    /**
     * Sends the object straight to the root view when one is set; otherwise it waits in
     * mGlSubObject for the next non-null setRootView.
     */
    void addObject(GlObject glObject)
    {
        if(mGlRoot == null) {
            if(mGlSubObject == null) {
                mGlSubObject = new ArrayList<GlObject>();
            }
            mGlSubObject.add(glObject);
        } else {
            mGlRoot.addObject(glObject);
        }
    }

    /**
     * Method to check for touch event - point, move, swipe and fling etc.
     * @param event {@link MotionEvent}
     * @return boolean
     */
    protected boolean onTouch(MotionEvent event)
    {
        return false;
    }

    /**
     * Touch event dispatch function.
     * @param event the touch event
     * @return whether the event was handled
     */
    boolean dispatchTouchEvent(MotionEvent event)
    {
        // Paused or not-yet-created layers report every touch as unhandled, and the detector sees
        // none of these events.
        if (mState != LAYER_STATE_ACTIVE)
            return false;

        boolean res = false;
        // The detector is null before create() and after destroy(), in which case the result stays
        // false.
        if(this.mMoveDetect != null) {
            res |= mMoveDetect.onTouch(event);
        }
        return res;
    }

    boolean dispatchKeyDown(int keyCode, KeyEvent event)
    {
        if (mState != LAYER_STATE_ACTIVE)
            return false;

        return onKeyDown(keyCode, event);
    }

    boolean dispatchKeyUp(int keyCode, KeyEvent event)
    {
        if (mState != LAYER_STATE_ACTIVE)
            return false;

        return onKeyUp(keyCode, event);
    }

    boolean dispatchKeyLongPress(int keyCode, KeyEvent event)
    {
        if (mState != LAYER_STATE_ACTIVE)
            return false;

        return onKeyLongPress(keyCode, event);
    }

    boolean dispatchScaleBegin(ScaleGestureDetector detector)
    {
        if (mState != LAYER_STATE_ACTIVE) {
            mConsumeScale = false;
            return false;
        }

        boolean res = false;
        // The assignment keeps the begin result in mConsumeScale; since onScaleBegin returns
        // false, this method currently returns false for every active-state call.
        if(mConsumeScale = onScaleBegin(detector))
            res = true;
        return res;
    }

    /**
     * Clears the stored scale-consumed flag only while active; when paused, the flag keeps its
     * value.
     */
    void dispatchScaleEnd(ScaleGestureDetector detector)
    {
        if (mState != LAYER_STATE_ACTIVE)
            return;

        if(mConsumeScale)
            mConsumeScale = false;
    }

    /**
     * Called when pressing the screen Object
     * @param x
     * @param y
     *
     * @return boolean
     */
    private boolean onPressed(int x, int y)
    {
        return false;
    }

    /**
     * Called when moving the screen
     * @param x
     * @param y
     *
     * @return boolean
     */
    private boolean onMoved(int x, int y)
    {
        return false;
    }

    /**
     * Called when scrolling the screen Object
     * @param sx
     * @param sy
     * @param x
     * @param y
     *
     * @return boolean
     */
    private boolean onScrolled(int sx, int sy, int x, int y)
    {
        return false;
    }

    /**
     * Called when releasing the screen Object
     * @param value
     * @param dirX
     * @param velX
     * @param velY
     *
     * @return boolean
     */
    private boolean onReleased(int value, int dirX, int velX, int velY)
    {
        return false;
    }

    /**
     * Called when clicking on the screen Object
     *
     * @return boolean
     */
    private boolean onClicked()
    {
        return false;
    }

    private boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    private boolean onKeyLongPress(int keyCode, KeyEvent event)
    {
        return false;
    }

    private boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return false;
    }

    private boolean onScaleBegin(ScaleGestureDetector detector)
    {
        return false;
    }

    void create()
    {
        Log.i(TAG, "create = " + this + ", state = " + mState);
        // Acts only from the none state, so repeated calls keep the first detector; after
        // destroy() a new detector is built.
        if (mState == LAYER_STATE_NONE) {
            mState = LAYER_STATE_ACTIVE;
            mMoveDetect = new GlMovementDetector(mGlRoot, mMDetectorListener);
        }
    }

    void destroy()
    {
        Log.i(TAG, "destroy = " + this + ", state = " + mState);
        // Dropping the detector makes dispatchTouchEvent return false until create() runs again.
        if (mState != LAYER_STATE_NONE) {
            mState = LAYER_STATE_NONE;
            mMoveDetect = null;
        }
    }

    void pause()
    {
        Log.i(TAG, "pause = " + this + ", state = " + mState);
        // Only an active layer can pause; pausing from none or paused leaves the state unchanged.
        if (mState == LAYER_STATE_ACTIVE)
            mState = LAYER_STATE_PAUSED;
    }

    void resume()
    {
        Log.i(TAG, "resume = " + this + ", state = " + mState);
        // Only a paused layer resumes, so resume() cannot stand in for create() on a fresh or
        // destroyed layer.
        if (mState == LAYER_STATE_PAUSED)
            mState = LAYER_STATE_ACTIVE;
    }

    public boolean isActive()
    {
        return mState == LAYER_STATE_ACTIVE;
    }
}
