package com.samsung.android.gearoplugin.util;

import android.graphics.drawable.Drawable;

import java.util.Objects;

/**
 * One row of the permission dialog: a permission group's icon and label. Rows with the same label
 * are the same row.
 */
public class PermissionItem {
    public final Drawable icon;
    public final String text;

    public PermissionItem(String text) {
        this(null, text);
    }

    public PermissionItem(Drawable icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PermissionItem && Objects.equals(text, ((PermissionItem) o).text);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(text);
    }
}
