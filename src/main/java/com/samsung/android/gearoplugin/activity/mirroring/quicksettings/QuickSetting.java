package com.samsung.android.gearoplugin.activity.mirroring.quicksettings;

import android.graphics.drawable.Drawable;

/**
 * One quick panel entry as the editor shows it: a real item, or the placeholder that keeps a
 * dragged item's slot. The icon names are the watch's file names, written back by makeXml.
 */
public class QuickSetting {
    public enum Type {
        Item, Placeholder
    }

    private final Type type;
    private final String name;
    private final Drawable drawable;
    private final String quickSettingsIcon;
    private final String listIcon;
    private final boolean added;

    public QuickSetting(Type type, String name, Drawable drawable, String quickSettingsIcon, String listIcon, boolean added) {
        this.type = type;
        this.name = name;
        this.drawable = drawable;
        this.quickSettingsIcon = quickSettingsIcon;
        this.listIcon = listIcon;
        this.added = added;
    }

    public Type getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getQuickSettingsIcon() {
        return quickSettingsIcon;
    }

    public String getListIcon() {
        return listIcon;
    }

    public boolean isAdded() {
        return added;
    }
}
