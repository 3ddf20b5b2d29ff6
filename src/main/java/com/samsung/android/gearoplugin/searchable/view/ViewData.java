/*
 * Pairs an inflated View with an integer view type and an optional category. The category stays 0
 * until setViewCategory is called, and ViewCategory defines the four category values 1 to 4.
 */
package com.samsung.android.gearoplugin.searchable.view;

import android.view.View;

/**
 * ViewData help to create view of different category
 * for searchable options menus
 */
public class ViewData {

    private View mView;
    private int mViewType;
    private int mViewCategory;

    public ViewData(View view, int viewType) {
        mView = view;
        mViewType = viewType;
    }
    public View getView() {
        return mView;
    }

    public void setView(View view) {
        this.mView = view;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }

    public int getViewCategory() {
        return mViewCategory;
    }

    public void setViewCategory(int viewCategory) {
        this.mViewCategory = viewCategory;
    }

    /**
     * These are the values for mViewCategory. The field's default of 0 matches none of them.
     */
    public interface ViewCategory {
        int WATCH_FACE = 1;

        int APPS = 2;

        int SETTINGS = 3;

        int GALAXY_STORE = 4;
    }
}
