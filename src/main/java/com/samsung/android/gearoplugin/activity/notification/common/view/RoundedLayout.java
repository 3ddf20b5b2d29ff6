/*
 * Linear layout whose background is one of three rounded-corner drawables, chosen by the
 * ROUNDED_CORNER_* constants, with all corners rounded by default at construction.
 */
package com.samsung.android.gearoplugin.activity.notification.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.samsung.android.gearoplugin.R;

public class RoundedLayout extends LinearLayout {
    public static final int ROUNDED_CORNER_ALL = 0;
    public static final int ROUNDED_CORNER_BOTTOM = 2;
    public static final int ROUNDED_CORNER_TOP = 1;
    /**
     * Kept from construction so that later setRoundedCorners calls can load drawables.
     */
    private Context context;

    public RoundedLayout(Context context) {
        super(context);
        initialize(context);
    }

    public RoundedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public RoundedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        setRoundedCorners(0);
    }

    /**
     * Maps 0 to all corners, 1 to top only and 2 to bottom only, matching the constants. Any other
     * value leaves the current background untouched.
     */
    public void setRoundedCorners(int type) {
        if (type == 0) {
            setBackground(this.context.getDrawable(R.drawable.notification_view_rounded_all));
        } else if (type == 1) {
            setBackground(this.context.getDrawable(R.drawable.notification_view_rounded_top));
        } else if (type == 2) {
            setBackground(this.context.getDrawable(R.drawable.notification_view_rounded_bottom));
        }
    }
}
