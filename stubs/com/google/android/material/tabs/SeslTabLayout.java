/*
 * Stand-in for the vendor's One UI fork of material TabLayout (not served by any registry):
 * holds the fork-only methods that the app calls on a stock TabLayout, as static helpers.
 */
package com.google.android.material.tabs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class SeslTabLayout {
    private SeslTabLayout() {
    }

    /** The text view that shows the tab's title (null if the tab has no view yet). */
    public static TextView seslGetTextView(TabLayout.Tab tab) {
        View view = tab.view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof TextView) {
                    return (TextView) group.getChildAt(i);
                }
            }
        }
        return null;
    }
}
