package com.samsung.android.gearoplugin.searchable.view;

import android.graphics.drawable.Drawable;

import com.samsung.android.gearoplugin.searchable.command.Controller;

/**
 * A settings row of the search results: the menu it names, where it opens, and (for rows with a
 * control) the controller that changes it.
 */
public class SettingsItemData {
    public final String title;
    public final String subtitle;
    public final String path;
    public final String fragment;
    public final Drawable imageBitmap;
    public final int viewType;
    public final int state;
    public final int menuType;
    public final int menuId;
    public final String clickId;
    public final String depth;
    public final Controller actionController;
    public final String ctrlAttr;

    public SettingsItemData(String title, String subtitle, String path, String fragment, Drawable imageBitmap,
                            int viewType, int state, int menuType, int menuId, String clickId, String depth,
                            Controller actionController, String ctrlAttr) {
        this.title = title;
        this.subtitle = subtitle;
        this.path = path;
        this.fragment = fragment;
        this.imageBitmap = imageBitmap;
        this.viewType = viewType;
        this.state = state;
        this.menuType = menuType;
        this.menuId = menuId;
        this.clickId = clickId;
        this.depth = depth;
        this.actionController = actionController;
        this.ctrlAttr = ctrlAttr;
    }
}
