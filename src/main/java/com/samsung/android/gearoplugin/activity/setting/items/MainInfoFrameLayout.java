/*
 * A card container whose background color comes from the bg_color attribute, or from the
 * app_background color when that attribute is missing. Elevation is set to zero, and the corners
 * are rounded by the rounded_corner_radius dimension. The shorter constructors chain to the
 * three-argument one, so every instance gets this styling.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;

public class MainInfoFrameLayout extends CardView {
    public MainInfoFrameLayout(Context context) {
        this(context, null);
    }

    public MainInfoFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainInfoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray mArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        int backgroundColor;
        try {
            backgroundColor = mArray.getColor(R.styleable.PluginCustomsAttributes_bg_color, ContextCompat.getColor(context, R.color.app_background));
        } finally {
            mArray.recycle();
        }

        this.setCardBackgroundColor(backgroundColor);
        setElevation(0.0f);
        setRadius(getResources().getDimension(R.dimen.rounded_corner_radius));
    }
}
