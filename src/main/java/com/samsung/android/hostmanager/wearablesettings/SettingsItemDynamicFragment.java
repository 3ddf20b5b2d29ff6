/*
 * Holds a view type, a list of view items and a selected index, and only the index can be read or
 * changed after construction; the constructor's value replaces the -1 default, and nothing ties
 * the index to the item list's size.
 */
package com.samsung.android.hostmanager.wearablesettings;

import java.util.ArrayList;

public class SettingsItemDynamicFragment {
    private String mViewType = null;
    private int mSelected = -1;
    private ArrayList<String> mViewItem = null;

    public SettingsItemDynamicFragment(String viewType, int selected, ArrayList<String> viewItem) {
        mViewType = viewType;
        mSelected = selected;
        mViewItem = viewItem;
    }

    public void setSelected(int selected) {
        mSelected = selected;
    }

    public int getSelected() {
        return mSelected;
    }
}
