package com.samsung.accessory.goproviders.shealthproviders.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The health screens' pull-to-refresh layout: AndroidX's.
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {
    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
