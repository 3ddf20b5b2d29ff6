package com.sec.android.crop.glcore;

import android.view.MotionEvent;

/**
 * GlMovementDetector class Class for touch input device event handling
 */
class GlMovementDetector
{
    private boolean mHandled;
    private static final float MOUSE_SCROLL_SPEED = 100;
    // Number of past touch samples used to compute the fling velocity
    private static final int PAST_COUNT = 4;
    // Container for four touch event, X, Y coordinates
    // and Event occurrence time
    private int mLX[] = new int[PAST_COUNT];
    private int mLY[] = new int[PAST_COUNT];
    private long mLMs[] = new long[PAST_COUNT];
    private GlRootView mRootView = null;
    private GlMoveDetectorListener mDetectListener = null;

    // Declaration for first : touch
    private int mPressX;    // X- coordinate of first touch
    private int mPressY;    // Y- coordinate of first touch
    private float mDifX = 0.f; // No movement yet
    private float mDifY = 0.f; // No movement yet
    private int mMovX;      // X- difference of last touch pos. from first touch pos.
    private int mMovY;      // Y- difference of last touch pos. from first touch pos.
    private int mLxIndex;   // Index of next touch sample slot
    private int mTEvtCount; // Total Evt count till last move
    private boolean mInThreshold = false; // If the touch is in threshold range yet
    /**
     * Delay in ms before a held press counts as a long press.
     */
    private long mLongPressedOccur = 500L;
    private GlHandler mHandler = null;
    private static final int LONG_PRESSED_EVT = 1;

    private boolean mLongTmActive = false;  //flag for long press time out
    private boolean mClickActive = false; //flag for click time out
    private boolean mMovedOverClickLimit = false;

    private static final float MIN_FLING_VELOCITY = 500f;

    private static final int CRIT_DISTANCE = 45;
    private static final int THRESHOLD_DISTANCE = 20;

    private static GlMovementDetector sInstance = null;

    /**
     * The first call fixes the root view and the instance has no listener. Later calls ignore
     * rootView until releaseInstance() runs.
     */
    static synchronized GlMovementDetector getInstance(GlRootView rootView)
    {
        if (sInstance == null)
            sInstance = new GlMovementDetector(rootView);
        return sInstance;
    }

    static synchronized void releaseInstance()
    {
        sInstance = null;
    }

    private GlMovementDetector(GlRootView rootView)
    {
        this(rootView, null);
    }

    GlMovementDetector(GlRootView rootView, GlMoveDetectorListener listener)
    {
        this.mRootView = rootView;
        this.mDetectListener = listener;
        this.mLongPressedOccur = 500L;
        this.mHandler = new GlHandler(rootView)
                    {
                        public void onMessage(int what, Object data, int param1, int param2, int currentFrame)
                        {
                            switch (what)
                            {
                            case LONG_PRESSED_EVT:
                                if (mLongTmActive && mDetectListener != null) {
                                    // long press consumes the click.
                                    mClickActive = false;
                                }
                                mLongTmActive = false;
                                break;
                            }
                        }
                    };
    }

    interface GlMoveDetectorListener
    {
        public abstract boolean onPress(int sx, int sy);

        public abstract boolean onMove(int sx, int sy);

        public abstract boolean onScroll(int sx, int sy, int ex, int ey);

        public abstract boolean onRelease(int v, int dirX, int velX, int velY);

        public abstract boolean onClick();

        public abstract boolean onGenericMotionTouch(int ex, int ey);
    }

    /**
     *
     * Records a touch sample and updates the movement, click, long press
     * and fling velocity state.
     *
     * @param ex
     * @param ey
     * @param ms
     *            occurrence ms
     * @param action
     *            motion event action
     */

    private void calcMovement(int ex, int ey, long ms, int action)
    {
        float vx = 0.0f, vy = 0.0f;
        mLX[mLxIndex] = ex;
        mLY[mLxIndex] = ey;
        mLMs[mLxIndex] = ms;
        // Ring buffer of the last PAST_COUNT samples; the index wraps back to 0.
        if (++mLxIndex == PAST_COUNT)
            mLxIndex = 0;
        mTEvtCount++;
        mMovX = ex - mPressX;
        mMovY = ey - mPressY;

        // check if there if significant movement from start until now
        if (Math.abs(mMovX) > CRIT_DISTANCE || Math.abs(mMovY) > CRIT_DISTANCE) {
            mMovedOverClickLimit = true;
            // no click if significant move
            mClickActive = false;
        }

        if (mLongTmActive && mMovedOverClickLimit) {
            // no long tap if significant move
            this.mHandler.removeMessage(LONG_PRESSED_EVT);
            mLongTmActive = false;
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        {
            // Until four samples exist, the ring is not full, so the oldest sample sits in slot 0.
            // After that, mLxIndex points at the oldest of the last four. Example: DOWN plus five
            // moves fills slots 0,1,2,3,0,1, leaving mLxIndex at 2, which holds the third sample.
            int pastSpot = (mTEvtCount < PAST_COUNT) ? 0 : mLxIndex;
            vx = (ex - mLX[pastSpot]);
            vy = (ey - mLY[pastSpot]);
            // Velocity is the displacement times 2000 divided by the elapsed ms, which is twice
            // pixels per second. Example: 30 px over 60 ms gives 1000, above the 500 floor, so the
            // fling is kept.
            vx *= 2000.f;
            vx /= (ms - mLMs[pastSpot]);
            vy *= 2000.f;
            vy /= (ms - mLMs[pastSpot]);
            // A value is zeroed only when both axes fall below 500. Release then reports no fling.
            if(Math.abs(vx) < MIN_FLING_VELOCITY &&  Math.abs(vy) < MIN_FLING_VELOCITY)
            {
                vx = 0.f;
                vy = 0.f;
            }
            this.mVelocityX = vx;
            this.mVelocityY = vy;
        }
    }

    private float mVelocityX;
    private float mVelocityY;

    boolean onTouch(MotionEvent event, GlMoveDetectorListener listener)
    {
        this.mDetectListener = listener;
        return this.onTouch(event);
    }

    /**
     * @param event
     * @return boolean handled
     */
    boolean onTouch(MotionEvent event)
    {
        // The flag is reset on every event, so each |= below gathers results from this event only.
        this.mHandled = false;
        int action = event.getAction();
        long ms = event.getEventTime();
        int ex = (int) event.getX();
        int ey = (int) event.getY();

        if (action == MotionEvent.ACTION_DOWN) {
            mDifX = 0.f;
            mDifY = 0.f;
            mPressX = ex;
            mPressY = ey;

            mLX[0] = ex;
            mLY[0] = ey;
            mLMs[0] = ms;
            mLxIndex = 1;
            mTEvtCount = 1;
            // mDetectListener must be set before ACTION_DOWN. A detector from getInstance has none
            // until onTouch(event, listener) supplies one.
            mHandled = this.mDetectListener.onPress(mPressX, mPressY);
            // If the finger is still down after 500 ms, the handler clears mClickActive. A long
            // hold therefore never produces a click.
            this.mHandler.sendMessageDelayed(LONG_PRESSED_EVT, mPressX, mPressY, 0, mLongPressedOccur);
            mInThreshold = true;
            mLongTmActive = true;

            mClickActive = true;
            mMovedOverClickLimit = false;
        }
        else if (action == MotionEvent.ACTION_MOVE)
        {
            if (mInThreshold)
            { // if the movement from down position till current position is below threshold, then no movement is considered
                int distX = ex - mPressX;
                int distY = ey - mPressY;
                // Inside 20 px on both axes, the move is swallowed and reported handled. It
                // records no sample and does not call onMove.
                if (Math.abs(distX) < THRESHOLD_DISTANCE && Math.abs(distY) < THRESHOLD_DISTANCE) {
                    return true;
                }
                // Once outside the threshold, keep the offset so the movement
                // does not jump; the offset decays on every following move
                mDifX = ex - mPressX;
                mDifY = ey - mPressY;

                mInThreshold = false; // Once out of threshold, never again it
                                    // will be in threshold.
            }
            // The first move past the threshold reports exactly the press point. The offset then
            // shrinks by a factor of 1.1 per move, for example 22, 20, 18.2, so the reported
            // position catches up to the finger without a jump.
            int lx = (int) (ex - mDifX);
            int ly = (int) (ey - mDifY);
            mDifX /= 1.1f;
            mDifY /= 1.1f;

            calcMovement(lx, ly, ms, action);
            mHandled |= mDetectListener.onMove(lx - mPressX, ly - mPressY);
        }
        else if (action == MotionEvent.ACTION_SCROLL)
        {
            // Only the vertical axis is used, scaled by 100. One notch of 1.0 gives 100. The
            // horizontal amount is always 0.
            int scrollAmt = (int) (event.getAxisValue(MotionEvent.AXIS_VSCROLL) * MOUSE_SCROLL_SPEED);
            mHandled |= this.mDetectListener.onScroll(0, scrollAmt, ex, ey);
        }
        else if (action == MotionEvent.ACTION_UP)
        { // movement is taken if gesture is valid
            // The pending long press is cancelled before the click check, so it cannot fire after
            // release.
            if (this.mLongTmActive) {
                this.mHandler.removeMessage(LONG_PRESSED_EVT);
                mLongTmActive = false;
            }
            int lx = (int) (ex - mDifX);
            int ly = (int) (ey - mDifY);
            calcMovement(lx, ly, ms, action);
            if (mClickActive && !mMovedOverClickLimit) {
                // consider click if still active and not moved 
                mHandled |= mDetectListener.onClick();
            }
            mClickActive = false;
            // The distance is measured from the press point to the offset-adjusted position.
            // Velocities are truncated to int.
            mHandled |= this.mDetectListener.onRelease(mMovX, mMovY, (int) mVelocityX, (int) mVelocityY);
        }
        else if (action == MotionEvent.ACTION_CANCEL)
        {
            if (this.mLongTmActive) {
                this.mHandler.removeMessage(LONG_PRESSED_EVT);
                mLongTmActive = false;
            }
            mClickActive = false;
            int lx = (int) (ex - mDifX);
            int ly = (int) (ey - mDifY);
            calcMovement(lx, ly, ms, action);
            // The cancel result from the listener is ignored, and a cancel is always reported as
            // handled.
            this.mDetectListener.onRelease(mMovX, mMovY, (int) mVelocityX, (int) mVelocityY);
            mHandled = true;
        } else if (action == 1000
                   || action == 1002
                   || action == 1003) {
            // device specific generic motion actions
            mHandled = mDetectListener.onGenericMotionTouch((int)event.getX(), (int)event.getY());
        }

        return mHandled;
    }
}
