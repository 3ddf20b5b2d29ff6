/*
 * Keeps an activity's content view sized to the part of the window that stays visible above the
 * soft keyboard. assistActivity attaches a global layout listener to the first child of the
 * content frame. On each layout pass, the listener compares the visible frame height with the last
 * one seen; when it has changed, it sets the child's layout height and requests a layout. The
 * static flag, shared by all instances, decides whether a 50dp bar height is also taken off.
 */
package com.samsung.android.gearoplugin.activity.setting.textinput;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.samsung.android.gearoplugin.util.Log;

public class ScreenResizeFix {
    public static final String TAG = "ScreenResizeFix";

    /**
     * Read on each resize, so changing it takes effect at the next height change for every
     * instance.
     */
    public static boolean flag = false;

    private float scale;

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass with a nonzero visible height triggers a resize.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    /**
     * Height taken from the layout params at construction and restored whenever the keyboard
     * counts as hidden.
     */
    private int originalheight;

    /**
     * Needs the content view to be set already: getChildAt(0) must be non-null, and its params
     * must be FrameLayout.LayoutParams or the cast fails.
     */
    private ScreenResizeFix(Activity activity) {

        scale = activity.getResources().getDisplayMetrics().density;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);

        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent
                .getLayoutParams();
        originalheight = frameLayoutParams.height;
    }

    /**
     * Resizes the activity's content view whenever the soft keyboard is shown or hidden.
     */
    public static void assistActivity(Activity activity) {
        // The instance is not kept, so calling this twice on one activity registers two listeners.
        new ScreenResizeFix(activity);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Skipping unchanged heights stops the requestLayout below from looping, since each layout
        // pass fires the listener again.
        if (usableHeightNow != usableHeightPrevious) {
            int rootViewHeight = mChildOfContent.getRootView().getHeight();
            int heightDifference = rootViewHeight - usableHeightNow;
            // A quarter of the root height is the threshold. With a 2000px root and 1200px
            // visible, the difference of 800 exceeds 500, so the keyboard counts as shown and the
            // height becomes 1200, or 1200 minus the bar height when flag is set.
            if (heightDifference > (rootViewHeight / 4)) {
                Log.i(TAG, "keyboard is visible");
                // Converts 50dp to pixels with rounding: at density 3.0 this is (int) 150.5, which
                // is 150.
                int actionBarheight = (int) (50 * scale + 0.5f);
                if (flag) {
                    frameLayoutParams.height = rootViewHeight - heightDifference - actionBarheight;
                } else {
                    frameLayoutParams.height = rootViewHeight - heightDifference;
                }
            } else {
                 Log.i(TAG, "keyboard is hidden");
                 frameLayoutParams.height = originalheight;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Visible frame height in pixels, leaving out the area the keyboard covers.
        return (r.bottom - r.top);
    }
}
