/*
 * Provides a Switch whose track and thumb handling can be replaced: when the feature checks in the
 * constructor pass, an inner manager takes over drawable setting, measuring, layout, touch
 * dragging and drawing, and otherwise every override just defers to the platform Switch. The
 * manager keeps its own thumb offset in pixels, the switch rectangle, a touch mode and a velocity
 * tracker. onMeasure records sizes from the drawables, onLayout places the rectangle and snaps the
 * thumb to the checked end, onTouchEvent drags it, and onDraw paints the track and then the
 * clipped thumb. Thumb and track resources are picked from the enabled and checked state, with a
 * separate thumb set on US models in English. They are reloaded on attach and on each drawable
 * state change, and every reload requests a layout that snaps the thumb again.
 */
package com.samsung.accessory.goproviders.sagallery.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Switch;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;

/**
 * Each override below checks mCustomSwitchManager for null, so the platform behaviour is kept
 * unchanged whenever the manager was not created.
 */
public class SAGalleryCustomSwitch extends Switch {

    private static final String TAG = "SAGalleryCustomSwitch";

    /**
     * Enclosed class for older platforms
     */
    private CustomSwitchManager mCustomSwitchManager;

    /**
     * The manager exists only when isSamsungDevice is true and isOverLollipopVersion is false. Any
     * override reached from the super constructor still sees the field as null and takes the
     * platform path.
     */
    public SAGalleryCustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i(TAG, "SAGalleryCustomSwitch - isSamsungDevice ? : " + SAGalleryAppFeatures.isSamsungDevice() + ", SDK : " + Build.VERSION.SDK_INT);
        if (SAGalleryAppFeatures.isSamsungDevice() && !SAGalleryAppFeatures.isOverLollipopVersion()) {
            // The manager's constructor calls refreshDrawableState and setChecked on this view
            // before this assignment completes, so those nested calls still take the null-manager
            // branches.
            mCustomSwitchManager = new CustomSwitchManager(context);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attachment makes the manager reload its thumb and track resources, because the enabled
        // or checked state may have changed while the view was detached.
        if (mCustomSwitchManager != null) {
            mCustomSwitchManager.onAttachedToWindow();
        }
    }

    @Override
    public void setTrackDrawable(Drawable track) {
        // With a manager present, the drawable is kept only in the manager, and the platform
        // Switch keeps whatever track it already had.
        if (mCustomSwitchManager != null) {
            mCustomSwitchManager.setTrackDrawable(track);
        } else {
            super.setTrackDrawable(track);
        }
    }

    @Override
    public void setTrackResource(int resId) {
        if (mCustomSwitchManager != null) {
            mCustomSwitchManager.setTrackResource(resId);
        } else {
            super.setTrackResource(resId);
        }
    }

    @Override
    public void setThumbDrawable(Drawable thumb) {
        if (mCustomSwitchManager != null) {
            mCustomSwitchManager.setThumbDrawable(thumb);
        } else {
            super.setThumbDrawable(thumb);
        }
    }

    @Override
    public void setThumbResource(int resId) {
        if (mCustomSwitchManager != null) {
            mCustomSwitchManager.setThumbResource(resId);
        } else {
            super.setThumbResource(resId);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super measures first, so the manager can only raise the measured height on top of the
        // platform result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mCustomSwitchManager != null) {
            mCustomSwitchManager.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The manager returns true for events it consumes during a drag. Otherwise the platform
        // Switch handles the event as well, including the press and the tap that toggles the
        // state.
        if (mCustomSwitchManager != null && mCustomSwitchManager.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setChecked(boolean checked) {
        // Super stores the new state first, because the manager reads it back through
        // super.isChecked rather than taking the argument.
        super.setChecked(checked);
        if (mCustomSwitchManager != null) {
            mCustomSwitchManager.setChecked(checked);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mCustomSwitchManager != null) {
            mCustomSwitchManager.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // On the manager path super.onDraw is skipped, so this step paints only what the manager
        // draws.
        if (mCustomSwitchManager != null) {
            mCustomSwitchManager.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        if (mCustomSwitchManager != null) {
            // The manager reserves one extra slot and merges state_checked into it when the switch
            // is checked.
            return mCustomSwitchManager.onCreateDrawableState(extraSpace);
        }
        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mCustomSwitchManager != null) {
            mCustomSwitchManager.drawableStateChanged();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        if (mCustomSwitchManager != null) {
            // Both sets of drawables are accepted, so the manager's thumb and track can invalidate
            // and schedule on this view.
            return super.verifyDrawable(who) || mCustomSwitchManager.verifyDrawable(who);
        } else {
            return super.verifyDrawable(who);
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mCustomSwitchManager != null) {
            mCustomSwitchManager.jumpDrawablesToCurrentState();
        }
    }

    /**
     * Enclosed class
     */
    class CustomSwitchManager {

        /**
         * IDLE means no press on the thumb, DOWN means pressed on the thumb but not yet past the
         * touch slop, and DRAGGING means the thumb follows the finger.
         */
        private static final int TOUCH_MODE_IDLE = 0;
        private static final int TOUCH_MODE_DOWN = 1;
        private static final int TOUCH_MODE_DRAGGING = 2;

        /**
         * One tracker is kept for the manager's lifetime. Every event is fed into it, and it is
         * cleared on up or cancel when no drag was in progress.
         */
        private final VelocityTracker mVelocityTracker = VelocityTracker.obtain();

        private int mMinFlingVelocity = 0;
        private final Rect mTempRect = new Rect();
        private final Context mContext;
        private Drawable mTrackDrawable;
        private Drawable mThumbDrawable;
        /**
         * The bitmap's width and height are read in onDraw to centre a translation on the thumb.
         */
        private final Bitmap mBitOn;
        private final BitmapDrawable mBdOn;
        /**
         * Thumb offset in pixels from the inner left edge of the track, kept between 0 and
         * getThumbScrollRange.
         */
        private float mThumbPosition;
        /**
         * Switch size is taken from the track drawable in onMeasure.
         */
        private int mSwitchWidth;
        private int mSwitchHeight;
        private int mTouchMode;
        /**
         * The switch rectangle is in view coordinates and is recomputed on every onLayout.
         */
        private int mSwitchLeft;
        private int mSwitchTop;
        private int mSwitchRight;
        private int mSwitchBottom;
        private float mTouchX;
        private float mTouchY;
        private int mTouchSlop = 0;
        /**
         * Thumb width comes from the thumb drawable's minimum width and is set in onMeasure.
         */
        private int mThumbWidth;

        private final int[] CHECKED_STATE_SET = {
                android.R.attr.state_checked
        };

        /**
         * The on-state bitmap is the delta variant only on a US model whose locale language is
         * "en". The cast requires both resources to be bitmap drawables, or it throws
         * ClassCastException.
         */
        public CustomSwitchManager(Context context) {
            mContext = context;
            Resources resources = getResources();

            String language = resources.getConfiguration().locale.getLanguage();

            if (SAGalleryAppFeatures.isUSModel()) {
                Log.v(TAG, "US Model.. language = " + language);
                if ("en".equals(language)) {
                    mBdOn = (BitmapDrawable) resources.getDrawable(R.drawable.winset_switch_delta_on_normal);
                } else {
                    mBdOn = (BitmapDrawable) resources.getDrawable(R.drawable.winset_switch_on_normal);
                }
            } else {
                Log.v(TAG, "None-US,None-Korea Model.. language = " + language);
                mBdOn = (BitmapDrawable) resources.getDrawable(R.drawable.winset_switch_on_normal);
            }
            mBitOn = mBdOn.getBitmap();

            // Slop and fling thresholds are scaled to the screen density, so drag and fling
            // detection behave the same across densities.
            final ViewConfiguration config = ViewConfiguration.get(context);
            mTouchSlop = config.getScaledTouchSlop();
            mMinFlingVelocity = config.getScaledMinimumFlingVelocity();

            // These calls run on the outer view while its manager field is still unset, so they
            // update drawable state and the checked state through the platform paths.
            refreshDrawableState();
            setChecked(isChecked());
        }

        /**
         * Picks thumb and track from a table. For example, a US model in "en" that is enabled and
         * unchecked gets delta_off_normal and track_off_normal. A disabled non-US switch gets
         * switch_disabled and track_disabled whatever its checked state.
         */
        void onAttachedToWindow() {
            String language = getResources().getConfiguration().locale.getLanguage();
            if (SAGalleryAppFeatures.isUSModel()) {
                Log.v(TAG, "US Model.. language = " + language);
                if ("en".equals(language)) {
                    if (isEnabled()) {

                        if (SAGalleryCustomSwitch.super.isChecked()) {
                            // These unqualified calls resolve to the manager's own setters, not
                            // the outer overrides, and each one requests a layout.
                            setThumbResource(R.drawable.winset_switch_delta_on_normal);
                            setTrackResource(R.drawable.winset_switch_track_on_normal);
                        } else {
                            setThumbResource(R.drawable.winset_switch_delta_off_normal);
                            setTrackResource(R.drawable.winset_switch_track_off_normal);
                        }

                    } else {
                        if (SAGalleryCustomSwitch.super.isChecked()) {
                            setThumbResource(R.drawable.winset_switch_delta_on_disabled);
                        } else {
                            setThumbResource(R.drawable.winset_switch_delta_off_disabled);
                        }
                        setTrackResource(R.drawable.winset_switch_track_disabled);
                    }
                } else {
                    if (isEnabled()) {

                        if (SAGalleryCustomSwitch.super.isChecked()) {
                            setThumbResource(R.drawable.winset_switch_on_normal);
                            setTrackResource(R.drawable.winset_switch_track_on_normal);
                        } else {
                            setThumbResource(R.drawable.winset_switch_off_normal);
                            setTrackResource(R.drawable.winset_switch_track_off_normal);
                        }

                    } else {
                        setThumbResource(R.drawable.winset_switch_disabled);
                        setTrackResource(R.drawable.winset_switch_track_disabled);
                    }
                }

            } else {
                if (isEnabled()) {

                    if (SAGalleryCustomSwitch.super.isChecked()) {
                        setThumbResource(R.drawable.winset_switch_on_normal);
                        setTrackResource(R.drawable.winset_switch_track_on_normal);
                    } else {
                        setThumbResource(R.drawable.winset_switch_off_normal);
                        setTrackResource(R.drawable.winset_switch_track_off_normal);
                    }

                } else {
                    setThumbResource(R.drawable.winset_switch_disabled);
                    setTrackResource(R.drawable.winset_switch_track_disabled);
                }
            }
        }

        void setTrackDrawable(Drawable track) {
            // The requested layout re-measures the switch with the new size and makes onLayout
            // snap the thumb again.
            mTrackDrawable = track;
            requestLayout();
        }

        void setTrackResource(int resId) {
            // Resources come from the outer view's context, so configuration qualifiers such as
            // locale and density apply.
            setTrackDrawable(getContext().getResources().getDrawable(resId));
        }

        void setThumbDrawable(Drawable thumb) {
            mThumbDrawable = thumb;
            requestLayout();
        }

        void setThumbResource(int resId) {
            setThumbDrawable(getContext().getResources().getDrawable(resId));
        }

        void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Until both drawables are set, the sizes stay at their previous values and super's
            // measurement is left as it is.
            if (mTrackDrawable == null || mThumbDrawable == null) {
                return;
            }

            final int trackWidth = mTrackDrawable.getMinimumWidth();
            final int trackHeight = mTrackDrawable.getIntrinsicHeight();
            final int thumbWidth = mThumbDrawable.getMinimumWidth();

            mThumbWidth = thumbWidth;
            mSwitchWidth = trackWidth;
            mSwitchHeight = trackHeight;

            // Only the height can grow, and the measured width keeps its size and state bits. For
            // example, a 30 px measured height with a 40 px track becomes 40.
            if (getMeasuredHeight() < trackHeight) {
                setMeasuredDimension(getMeasuredWidthAndState(), trackHeight);
            }
        }

        /**
         * Returns true only for events that belong to a drag, so super still sees the press and
         * ordinary taps.
         */
        boolean onTouchEvent(MotionEvent ev) {
            mVelocityTracker.addMovement(ev);
            final int action = ev.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    final float x = ev.getX();
                    final float y = ev.getY();
                    // A press counts only on an enabled switch inside the slop-widened thumb area.
                    // Otherwise the mode stays as it was and the event goes to super.
                    if (isEnabled() && hitThumb(x, y)) {
                        mTouchMode = TOUCH_MODE_DOWN;
                        mTouchX = x;
                        mTouchY = y;
                    }
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    switch (mTouchMode) {
                        case TOUCH_MODE_IDLE:
                            // Didn't hit the thumb, let the default handling run.
                            return false;

                        case TOUCH_MODE_DOWN: {

                            final float x = ev.getX();
                            final float y = ev.getY();
                            // Moving past the slop on either axis starts a drag, so a vertical
                            // move off the thumb also starts dragging.
                            if (Math.abs(x - mTouchX) > mTouchSlop || Math.abs(y - mTouchY) > mTouchSlop) {

                                mTouchMode = TOUCH_MODE_DRAGGING;

                                // Stops a scrolling parent from taking over the gesture once the
                                // thumb is being dragged.
                                getParent().requestDisallowInterceptTouchEvent(true);
                                mTouchX = x;
                                mTouchY = y;
                                return true;
                            }
                            break;
                        }

                        case TOUCH_MODE_DRAGGING: {
                            final float x = ev.getX();
                            final float dx = x - mTouchX;
                            // Clamps the moved thumb into range. For example, at position 10 with
                            // dx 30 and range 32, min(40, 32) gives 32.
                            float newPos = Math.max(0, Math.min(mThumbPosition + dx, getThumbScrollRange()));
                            if (newPos != mThumbPosition) {
                                mThumbPosition = newPos;
                                mTouchX = x;
                                invalidate();
                            }
                            // Drag moves are consumed even when the clamped position did not
                            // change, so super never sees them.
                            return true;
                        }
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    if (mTouchMode == TOUCH_MODE_DRAGGING) {
                        stopDrag(ev);

                        return true;
                    }
                    // A release without a drag resets the mode and returns false, so the platform
                    // Switch can treat it as a click.
                    mTouchMode = TOUCH_MODE_IDLE;
                    mVelocityTracker.clear();
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    if (mTouchMode == TOUCH_MODE_DRAGGING) {
                        // A cancel during a drag goes through stopDrag, which makes no commit for
                        // a cancel and resnaps the thumb to the current state.
                        stopDrag(ev);
                        return true;
                    }
                    mTouchMode = TOUCH_MODE_IDLE;
                    mVelocityTracker.clear();
                    break;
                }
            }
            return false;
        }

        void setChecked(boolean checked) {
            // The outer setChecked has already stored the state through super.setChecked, so
            // reading it back gives the new value.
            setThumbPosition(SAGalleryCustomSwitch.super.isChecked());
            invalidate();
        }

        void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // Each layout pass outside a drag snaps the thumb to the end that matches the checked
            // state. Setting a drawable requests a layout, which triggers this.
            if (mTouchMode != TOUCH_MODE_DRAGGING) {
                setThumbPosition(SAGalleryCustomSwitch.super.isChecked());
            }

            int switchLeft = 0;
            int switchRight = 0;
            int switchTop = 0;
            int switchBottom = 0;

            // In RTL the switch sits at the left padding, and otherwise at the right edge. For
            // example, width 200, right padding 10 and switch width 60 give right 190 and left
            // 130.
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                switchLeft = getPaddingLeft();
                switchRight = switchLeft + mSwitchWidth;
            } else {
                switchRight = getWidth() - getPaddingRight();
                switchLeft = switchRight - mSwitchWidth;
            }

            // Any vertical gravity other than center_vertical or bottom falls through to top.
            switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
                default:
                case Gravity.TOP:
                    switchTop = getPaddingTop();
                    switchBottom = switchTop + mSwitchHeight;
                    break;

                case Gravity.CENTER_VERTICAL:
                    // Centres within the padded height. For example, top padding 4, height 50,
                    // bottom padding 6 and switch height 20 give (4+50-6)/2-10=14, with the bottom
                    // at 34.
                    switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - mSwitchHeight / 2;
                    switchBottom = switchTop + mSwitchHeight;
                    break;

                case Gravity.BOTTOM:
                    switchBottom = getHeight() - getPaddingBottom();
                    switchTop = switchBottom - mSwitchHeight;
                    break;
            }

            mSwitchLeft = switchLeft;
            mSwitchTop = switchTop;
            mSwitchBottom = switchBottom;
            mSwitchRight = switchRight;
        }

        void onDraw(Canvas canvas) {
            // Nothing is drawn until both drawables exist, and super.onDraw was not called either.
            if (mTrackDrawable == null || mThumbDrawable == null) {
                return;
            }

            final int switchLeft = mSwitchLeft;
            final int switchTop = mSwitchTop;
            final int switchRight = mSwitchRight;
            final int switchBottom = mSwitchBottom;

            mTrackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
            mTrackDrawable.draw(canvas);

            canvas.save();
            mTrackDrawable.getPadding(mTempRect);
            final int switchInnerLeft = switchLeft + mTempRect.left;
            final int switchInnerRight = switchRight - mTempRect.right;
            // The clip is set to the track's inner horizontal area, so any part of the thumb
            // bounds outside the track padding is not shown.
            canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);
            mThumbDrawable.getPadding(mTempRect);
            // The fractional position from dragging is rounded to whole pixels.
            final int thumbPos = (int) (mThumbPosition + 0.5f);
            // The thumb bounds are widened by the thumb's own padding, so its visible part starts
            // at thumbPos. For example, an inner left of 135, padding 3/3, position 32 and width
            // 20 give 164 to 190.
            final int thumbLeft = switchInnerLeft - mTempRect.left + thumbPos;
            final int thumbRight = switchInnerLeft + thumbPos + mThumbWidth + mTempRect.right;

            mThumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
            mThumbDrawable.draw(canvas);

            Rect onBounds = new Rect();
            // Only the padding of the thumb drawable is read here, and it feeds the vertical
            // centring below.
            mThumbDrawable.getPadding(onBounds); // not bounds.

            final int drawDx = (thumbLeft + thumbRight) / 2 - mBitOn.getWidth() / 2;
            final int drawDy = ((switchTop + onBounds.top) + (switchBottom - onBounds.bottom)) / 2 - mBitOn.getHeight() / 2;
            canvas.translate(drawDx, drawDy);

            // Undoes the clip and translation made since save, so later drawing by the view is
            // unaffected.
            canvas.restore();
        }

        int[] onCreateDrawableState(int extraSpace) {
            // One slot is reserved for state_checked, because mergeDrawableStates needs room in
            // the array.
            final int[] drawableState = SAGalleryCustomSwitch.super.onCreateDrawableState(extraSpace + 1);
            if (isChecked()) {
                mergeDrawableStates(drawableState, CHECKED_STATE_SET);
            }
            return drawableState;
        }

        /**
         * Pushes the new state into the current drawables, then reselects resources using the same
         * table as onAttachedToWindow. Each reload requests a layout, which snaps the thumb.
         */
        void drawableStateChanged() {
            final int[] myDrawableState = getDrawableState();
            if (mThumbDrawable != null) {
                mThumbDrawable.setState(myDrawableState);
            }
            if (mTrackDrawable != null) {
                mTrackDrawable.setState(myDrawableState);
            }

            String language = getResources().getConfiguration().locale.getLanguage();
            if (SAGalleryAppFeatures.isUSModel()) {
                Log.v(TAG, "US Model.. language = " + language);
                if ("en".equals(language)) {
                    if (isEnabled()) {

                        if (SAGalleryCustomSwitch.super.isChecked()) {
                            setThumbResource(R.drawable.winset_switch_delta_on_normal);
                            setTrackResource(R.drawable.winset_switch_track_on_normal);
                        } else {
                            setThumbResource(R.drawable.winset_switch_delta_off_normal);
                            setTrackResource(R.drawable.winset_switch_track_off_normal);
                        }

                    } else {
                        if (SAGalleryCustomSwitch.super.isChecked()) {
                            setThumbResource(R.drawable.winset_switch_delta_on_disabled);
                        } else {
                            setThumbResource(R.drawable.winset_switch_delta_off_disabled);
                        }
                        setTrackResource(R.drawable.winset_switch_track_disabled);
                    }
                } else {
                    if (isEnabled()) {

                        if (SAGalleryCustomSwitch.super.isChecked()) {
                            setThumbResource(R.drawable.winset_switch_on_normal);
                            setTrackResource(R.drawable.winset_switch_track_on_normal);
                        } else {
                            setThumbResource(R.drawable.winset_switch_off_normal);
                            setTrackResource(R.drawable.winset_switch_track_off_normal);
                        }

                    } else {
                        setThumbResource(R.drawable.winset_switch_disabled);
                        setTrackResource(R.drawable.winset_switch_track_disabled);
                    }
                }

            } else {
                if (isEnabled()) {

                    if (SAGalleryCustomSwitch.super.isChecked()) {
                        setThumbResource(R.drawable.winset_switch_on_normal);
                        setTrackResource(R.drawable.winset_switch_track_on_normal);
                    } else {
                        setThumbResource(R.drawable.winset_switch_off_normal);
                        setTrackResource(R.drawable.winset_switch_track_off_normal);
                    }

                } else {
                    setThumbResource(R.drawable.winset_switch_disabled);
                    setTrackResource(R.drawable.winset_switch_track_disabled);
                }
            }
            invalidate();
        }

        boolean verifyDrawable(Drawable who) {
            // Checks identity only, so a drawable that has since been replaced by a reload is no
            // longer accepted.
            return who == mThumbDrawable || who == mTrackDrawable;
        }

        void jumpDrawablesToCurrentState() {
            if (mThumbDrawable != null) {
                mThumbDrawable.jumpToCurrentState();
            }
            if (mTrackDrawable != null) {
                mTrackDrawable.jumpToCurrentState();
            }
        }

        /**
         * Hit area is the thumb widened by the touch slop. For example, switch left 130, position
         * 0, slop 8, width 20 and padding 3/3 accept x strictly between 122 and 156.
         */
        private boolean hitThumb(float x, float y) {

            if (mThumbDrawable == null) {
                return false;
            }

            mThumbDrawable.getPadding(mTempRect);
            final int thumbTop = mSwitchTop;
            final int thumbLeft = mSwitchLeft + (int) (mThumbPosition + 0.5f) - mTouchSlop;
            final int thumbRight = thumbLeft + mThumbWidth + mTempRect.left + mTempRect.right;
            final int thumbBottom = mSwitchBottom + mTouchSlop;

            // Vertically the test accepts up to the slop above the switch top and up to the slop
            // below its bottom.
            boolean returnValue = (x > thumbLeft && x < thumbRight + mTouchSlop) && (y > thumbTop - mTouchSlop && y < thumbBottom);

            return returnValue;
        }

        private void animateThumbToCheckedState(boolean newCheckedState) {
            // Goes through the outer setChecked, which stores the state and then snaps the thumb
            // at once through this manager.
            SAGalleryCustomSwitch.this.setChecked(newCheckedState);
        }

        /**
         * The thumb settles on whichever half it was released in. With range 32 in LTR, a position
         * of 16 or more means checked, and in RTL the sides are swapped.
         */
        private boolean getTargetCheckedState() {
            final float scrollRange = getThumbScrollRange();
            boolean returnValue;
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                returnValue = mThumbPosition <= scrollRange / 2;
            } else {
                returnValue = mThumbPosition >= scrollRange / 2;
            }

            return returnValue;
        }

        private void setThumbPosition(boolean checked) {
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                // In RTL the checked end is the left end, at 0.
                mThumbPosition = checked ? 0 : getThumbScrollRange();
            } else {
                mThumbPosition = checked ? getThumbScrollRange() : 0;
            }
        }

        /**
         * Gives the travel left for the thumb inside the track padding. For example, width 60,
         * thumb 20 and padding 5/3 give 32, and with no track the result is 0.
         */
        private int getThumbScrollRange() {
            if (mTrackDrawable == null) {
                return 0;
            }
            mTrackDrawable.getPadding(mTempRect);

            int returnValue = mSwitchWidth - mThumbWidth - mTempRect.left - mTempRect.right;

            return returnValue;
        }

        private void stopDrag(MotionEvent ev) {
            // The mode is reset first, so the layout that setChecked triggers below snaps the
            // thumb instead of leaving it where it was dragged.
            mTouchMode = TOUCH_MODE_IDLE;

            // Commit the change if the event is up and not canceled and the switch
            // has not been disabled during the drag.
            boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();

            // A copy of the event, recast as a cancel, lets the platform Switch drop its own
            // gesture state without toggling. The copy is recycled once super has seen it.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            SAGalleryCustomSwitch.super.onTouchEvent(cancel);
            cancel.recycle();

            if (commitChange) {

                boolean newState;
                // Velocity is computed in pixels per second. A horizontal speed above the fling
                // threshold decides the state by direction alone, wherever the thumb stopped.
                mVelocityTracker.computeCurrentVelocity(1000);
                float xvel = mVelocityTracker.getXVelocity();
                if (Math.abs(xvel) > mMinFlingVelocity) {

                    // With a zero threshold, any rightward fling in LTR means checked, and in RTL
                    // a leftward fling does.
                    final float dgree = 0.0f;

                    if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        newState = xvel < dgree;
                    } else {
                        newState = xvel > dgree;
                    }

                } else {
                    newState = getTargetCheckedState();
                }
                animateThumbToCheckedState(newState);
            } else {
                // Without a commit, such as on a cancel or a disabled switch, the current state is
                // applied again so the thumb returns to its end.
                animateThumbToCheckedState(SAGalleryCustomSwitch.super.isChecked());
            }
        }
    }
}
