/*
 * Tab layout that, after normal measuring, adds up each tab's text width plus a fixed side margin.
 * It scrolls only when that total exceeds its own measured width, and otherwise lays the tabs out
 * fixed.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.material.tabs.SeslTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.samsung.android.gearoplugin.R;

public class WfCustomTabLayout extends TabLayout {
    public WfCustomTabLayout(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int totalWidth = 0;
        Resources res = getResources();
        // The margin is added once per tab, on top of its text width.
        int categoryLeftRightMargin = res.getDimensionPixelSize(R.dimen.watch_face_category_left_right_margin);
        int childCount = getTabCount();
        for (int i = 0; i < childCount; i++) {
            // For example, three tabs with 100 px of text and a 20 px margin total 360 px, so a
            // layout measured at 320 px becomes scrollable.
            totalWidth += SeslTabLayout.seslGetTextView(getTabAt(i)).getMeasuredWidth() + categoryLeftRightMargin;
        }

        // Scroll the tabs only when they do not fit in the measured width
        if (totalWidth > getMeasuredWidth()) {
            setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            setTabMode(TabLayout.MODE_FIXED);
        }
    }
}
