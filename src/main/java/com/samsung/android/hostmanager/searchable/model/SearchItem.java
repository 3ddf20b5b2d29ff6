package com.samsung.android.hostmanager.searchable.model;

/**
 * One row of the settings search index: the menu's title and subtext, where it sits (path, depth,
 * fragment, menu id and click id), its icon and how its control is shown.
 */
public class SearchItem {
    private String mTitle;
    private String mSubtext;
    private String mPath;
    private String mDepth;
    private String mIcon;
    private String mFragment;
    private boolean mValid = true;
    private int mMenuType;
    private int mMenuId;
    private int mState;
    private String mClickId;
    private int mControlState;
    private String mCtrlAttr;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSubtext() {
        return mSubtext;
    }

    public void setSubtext(String subtext) {
        mSubtext = subtext;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getDepth() {
        return mDepth;
    }

    public void setDepth(String depth) {
        mDepth = depth;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public String getFragment() {
        return mFragment;
    }

    public void setFragment(String fragment) {
        mFragment = fragment;
    }

    public boolean isValid() {
        return mValid;
    }

    public int getMenuType() {
        return mMenuType;
    }

    public void setMenuType(int menuType) {
        mMenuType = menuType;
    }

    public int getMenuId() {
        return mMenuId;
    }

    public void setMenuId(int menuId) {
        mMenuId = menuId;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public String getClickId() {
        return mClickId;
    }

    public void setClickId(String clickId) {
        mClickId = clickId;
    }

    public int getControlState() {
        return mControlState;
    }

    public void setControlState(int controlState) {
        mControlState = controlState;
    }

    public String getCtrlAttr() {
        return mCtrlAttr;
    }

    public void setCtrlAttr(String ctrlAttr) {
        mCtrlAttr = ctrlAttr;
    }
}
