package com.samsung.android.gearoplugin.activity.watchapps.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One app-icon slot on a CircularWatchLayout page (the circle passed in); the icon is set as the
 * view's background.
 */
public class CustomImageView extends ImageView {
    public CustomImageView(Context context, ViewGroup circle) {
        super(context);
    }
}
