package com.samsung.android.gearoplugin.activity.mirroring.quicksettings.utils;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Names the tap and long-press actions of the quick panel editor's items for TalkBack, e.g.
 * "double tap to Delete", "double tap and hold to Move".
 */
public class QuickPanelAccessibility {

    /** The view's tap action is read out as the given label. */
    public static void updateCommonViewClickTalkback(View view, final String clickLabel) {
        setActionLabels(view, clickLabel, null, false);
    }

    /** The view's long-press action is read out as the given label. */
    public static void updateCommonViewLongClickTalkback(View view, final String longClickLabel) {
        setActionLabels(view, null, longClickLabel, false);
    }

    /** The view offers only a long-press action, read out as the given label. */
    public static void updateCommonViewOnlyLongClickTalkback(View view, final String longClickLabel) {
        setActionLabels(view, null, longClickLabel, true);
    }

    private static void setActionLabels(View view, final String clickLabel, final String longClickLabel,
                                        final boolean removeClick) {
        if (view == null) {
            return;
        }
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (removeClick) {
                    info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                    info.setClickable(false);
                } else if (clickLabel != null) {
                    info.addAction(new AccessibilityNodeInfo.AccessibilityAction(
                            AccessibilityNodeInfo.ACTION_CLICK, clickLabel));
                }
                if (longClickLabel != null) {
                    info.addAction(new AccessibilityNodeInfo.AccessibilityAction(
                            AccessibilityNodeInfo.ACTION_LONG_CLICK, longClickLabel));
                }
            }
        });
    }
}
