/*
 * Stand-in for the vendor's One UI fork of material AppBarLayout (not served by any registry):
 * holds the fork-only methods that the app calls on a stock AppBarLayout, as static helpers: the
 * expanded bar's height as a share of the screen height, and whether the bar is expanded,
 * collapsed or in between.
 */
package com.google.android.material.appbar;

import android.view.ViewGroup;

public final class SeslAppBarLayout {
    private SeslAppBarLayout() {
    }

    /** The bar's state: STATE_EXPANDED, STATE_COLLAPSED or STATE_IDLE (in between). */
    public static final class SeslAppbarState {
        public static final int STATE_EXPANDED = 0;
        public static final int STATE_COLLAPSED = 1;
        public static final int STATE_IDLE = 2;

        private final int mState;

        SeslAppbarState(int state) {
            mState = state;
        }

        public int getState() {
            return mState;
        }

        @Override
        public String toString() {
            return "SeslAppbarState{" + mState + "}";
        }
    }

    /** With enabled, the expanded bar is proportion of the screen's height tall. */
    public static void seslSetCustomHeightProportion(AppBarLayout appBarLayout, boolean enabled, float proportion) {
        if (!enabled) {
            return;
        }
        ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
        if (params != null) {
            params.height = (int) (appBarLayout.getResources().getDisplayMetrics().heightPixels * proportion);
            appBarLayout.setLayoutParams(params);
        }
    }

    /** The expanded bar is height pixels tall. */
    public static void seslSetCustomHeight(AppBarLayout appBarLayout, int height) {
        ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
        if (params != null) {
            params.height = height;
            appBarLayout.setLayoutParams(params);
        }
    }

    /** Whether the bar is scrolled up by its whole scroll range. */
    public static boolean seslIsCollapsed(AppBarLayout appBarLayout) {
        int range = appBarLayout.getTotalScrollRange();
        return range > 0 && -appBarLayout.getTop() >= range;
    }

    public static SeslAppbarState seslGetAppBarState(AppBarLayout appBarLayout) {
        if (appBarLayout.getTop() >= 0) {
            return new SeslAppbarState(SeslAppbarState.STATE_EXPANDED);
        }
        return new SeslAppbarState(seslIsCollapsed(appBarLayout) ? SeslAppbarState.STATE_COLLAPSED : SeslAppbarState.STATE_IDLE);
    }
}
