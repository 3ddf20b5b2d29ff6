/*
 * Value holder for one dynamic fragment entry: a view type, a selected index and a list of view
 * items, with only the selected index changeable after construction.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import java.util.ArrayList;

public class SettingsItemDynamicFragment {
    private String mViewType = null;
    private int mSelected = -1;
    private ArrayList<String> mViewItem = null;

    public SettingsItemDynamicFragment(String _ViewType, int _Selected, ArrayList<String> _ViewItem) {
        this.mViewType = _ViewType;
        this.mSelected = _Selected;
        // Keeps the caller's list itself, not a copy, so later changes to that list show through
        // getViewItem.
        this.mViewItem = _ViewItem;
    }

    public String getViewType() {
        return mViewType;
    }

    public int getSelected() {
        return mSelected;
    }

    public void setSelected(int selected) {
        this.mSelected = selected;
    }

    public ArrayList<String> getViewItem() {
        return mViewItem;
    }
}
