/*
 * Detects swipe gestures on a view and reports them through four overridable hooks, one per
 * direction. onTouch records the touch-down position and passes every event to a GestureDetector
 * whose GestureListener judges each fling. The fling's displacement comes from its start event, or
 * from the recorded position when no start event is given; the larger axis decides the direction,
 * and both distance and velocity on that axis must pass a threshold. The recorded position is
 * reset after each judged fling.
 */
package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener
{

    private final GestureDetector gestureDetector;
    protected MotionEvent mLastOnDownEvent = null;
    float touchDownX = 0;
    float touchDownY = 0;

    public OnSwipeTouchListener(final Context ctx)
    {
        this.gestureDetector = new GestureDetector(ctx, new GestureListener());
    }

    public GestureDetector getGestureDetector()
    {
        return this.gestureDetector;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event)
    {
        // (0, 0) means "no start point recorded". Every down event stores its position, as does
        // any event while no start point is recorded; onFling clears it again.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || (touchDownX == 0 && touchDownY == 0))
        {
            // Coordinates are relative to the view that received the event.
            touchDownX = event.getX();
            touchDownY = event.getY();
        }
        // Returns the detector's verdict, so the view consumes the events the detector handles.
        return this.gestureDetector.onTouchEvent(event);
    }

    /**
     * Empty by default; subclasses override the directions they need, and onFling calls at most
     * one per fling.
     */
    public void onSwipeRight()
    {
    }

    public void onSwipeLeft()
    {
    }

    public void onSwipeTop()
    {
    }

    public void onSwipeBottom()
    {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener
    {

        /**
         * Raw pixel distance and pixels-per-second velocity, as GestureDetector reports them, with
         * no density scaling.
         */
        private static final int SWIPE_THRESHOLD = 25;
        private static final int SWIPE_VELOCITY_THRESHOLD = 50;

        @Override
        public boolean onDown(final MotionEvent e)
        {
            mLastOnDownEvent = e;
            // Returning true makes onTouch consume ACTION_DOWN, so the rest of the gesture keeps
            // arriving and a fling can be detected.
            return true;
        }

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY)
        {
            try
            {
                float diffY = 0;
                float diffX = 0;
                // Without a start event the position stored by onTouch stands in for it.
                if (e1 == null)
                {
                    diffX = e2.getX() - touchDownX;
                    diffY = e2.getY() - touchDownY;
                }
                else
                {
                    diffY = e2.getY() - e1.getY();
                    diffX = e2.getX() - e1.getX();
                }
                // Ties go to the vertical branch; for example diffX -40, diffY 10, velocityX -300
                // passes 40 > 25 and 300 > 50 and calls onSwipeLeft.
                if (Math.abs(diffX) > Math.abs(diffY))
                {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD)
                    {
                        if (diffX > 0)
                        {
                            onSwipeRight();
                        }
                        else
                        {
                            onSwipeLeft();
                        }
                    }
                }
                else
                {
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD)
                    {
                        if (diffY > 0)
                        {
                            onSwipeBottom();
                        }
                        else
                        {
                            onSwipeTop();
                        }
                    }
                }
                // Clearing the start point makes the next event after this fling record a fresh
                // one, even if it is not a down event.
                touchDownX = 0;
                touchDownY = 0;
                return true;
            }
            catch (final Exception e)
            {
                e.printStackTrace();
            }
            // An exception from a hook is printed and the fling reported as not handled.
            return false;
        }
    }
}
