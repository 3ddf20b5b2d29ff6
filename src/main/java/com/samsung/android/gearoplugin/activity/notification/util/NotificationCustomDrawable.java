package com.samsung.android.gearoplugin.activity.notification.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * An app icon shrunk to the bounds it is given: once bounds are set, they are also its intrinsic
 * size, so an ImageView lays it out at that size instead of the icon's own.
 */
public class NotificationCustomDrawable extends DrawableWrapper {
    public NotificationCustomDrawable(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getIntrinsicWidth() {
        int width = getBounds().width();
        return width > 0 ? width : super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        int height = getBounds().height();
        return height > 0 ? height : super.getIntrinsicHeight();
    }
}
