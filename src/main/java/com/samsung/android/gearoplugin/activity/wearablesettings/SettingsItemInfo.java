/*
 * Data model for one settings entry: ids, names, title and setting type strings, an optional title
 * number and the widget model it uses, which can be a checkbox, a switch, an apps-clock list item,
 * a list of dynamic fragment entries or a set of selections. The clock types adapter branches on
 * the setting type string to pick its layouts, and binds and marks the selections object. select
 * forwards to the selections, so those must be set before it is called. After destroy, getters for
 * the fields it clears return null.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selections;
import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;

public class SettingsItemInfo {
    private static final String TAG = SettingsItemInfo.class.getSimpleName();

    private String mID = null;
    private String mName = null;
    private String mTitle_Type = null;
    private String mSetting_Type = null;
    private String mTitle = null;
    private String mSubTitle = null;
    private SettingsItemCheckBox mCheckBox = null;
    private SettingsItemSwitchBtn mSwitchBtn = null;
    private SettingsItemAppsClockListItem mAppsClockListItem = null;
    private ArrayList<SettingsItemDynamicFragment> mSettingsItemDynamicFragmentList = null;
    private String mShowType = null;
    private Selections mSelections;

    /**
     * Null until setTitleNumber is called; the copy constructor carries it over.
     */
    private Integer mTitleNumber;

    public SettingsItemInfo() {}

    /**
     * Shallow copy: the checkbox, switch, apps clock item, dynamic fragment list and selections
     * objects are shared.
     */
    public SettingsItemInfo(SettingsItemInfo settingsItemInfo) {
        mID = settingsItemInfo.mID;
        mName = settingsItemInfo.mName;
        mTitle_Type = settingsItemInfo.mTitle_Type;
        mSetting_Type = settingsItemInfo.mSetting_Type;
        mTitle = settingsItemInfo.mTitle;
        mTitleNumber = settingsItemInfo.mTitleNumber;
        mSubTitle = settingsItemInfo.mSubTitle;
        mCheckBox = settingsItemInfo.mCheckBox;
        mSwitchBtn = settingsItemInfo.mSwitchBtn;
        mAppsClockListItem = settingsItemInfo.mAppsClockListItem;
        mSettingsItemDynamicFragmentList = settingsItemInfo.mSettingsItemDynamicFragmentList;
        mShowType = settingsItemInfo.mShowType;
        mSelections = settingsItemInfo.mSelections;
    }

    public String getID() {
        return mID;
    }
    public void setID(String ID) {
        this.mID = ID;
    }

    public String getName() {
        return mName;
    }
    public void setName(String name) {
        this.mName = name;
    }

    public String getTitleType() {
        return mTitle_Type;
    }
    public void setTitleType(String title_type) {
        this.mTitle_Type = title_type;
    }

    public String getSettingType() {
        return mSetting_Type;
    }
    public void setSettingType(String setting_Type) {
        this.mSetting_Type = setting_Type;
    }

    public String getTitle() {
        return mTitle;
    }
    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public Integer getTitleNumber() {
        return mTitleNumber;
    }
    public void setTitleNumber(Integer number) {
        this.mTitleNumber = number;
    }

    public void setSubTitle(String _SubTitle) {
        this.mSubTitle = _SubTitle;
    }

    public SettingsItemCheckBox getCheckBox() {
        return mCheckBox;
    }
    public void setCheckBox(SettingsItemCheckBox _CheckBox) {
        this.mCheckBox = _CheckBox;
    }

    public SettingsItemSwitchBtn getSwitchBtn() {
        return mSwitchBtn;
    }
    public void setSwitchBtn(SettingsItemSwitchBtn _SwitchBtn) {
        this.mSwitchBtn = _SwitchBtn;
    }

    public SettingsItemAppsClockListItem getAppsClockListItem() {
        return mAppsClockListItem;
    }

    public void setAppsClockListItem(SettingsItemAppsClockListItem appsClockListItem) {
        this.mAppsClockListItem = appsClockListItem;
    }

    public ArrayList<SettingsItemDynamicFragment> getDynamicFragmentItemList() {
        return mSettingsItemDynamicFragmentList;
    }
    public void setDynamicFragmentItemList(ArrayList<SettingsItemDynamicFragment> _OpenSetItemList) {
        this.mSettingsItemDynamicFragmentList = _OpenSetItemList;
    }

    public Selections getSelections() {
        return mSelections;
    }
    /**
     * Swapping the object here doesn't reach a clock types adapter already built from this item,
     * since that adapter keeps the object it read when it was constructed.
     */
    public void setSelections(final Selections selections) {
        Log.i(TAG, "setSelections()");

        mSelections = selections;
    }

    /**
     * Calls the selections object with no null check, so it needs setSelections to have been
     * called and destroy not to have run.
     */
    public void select(final int index) {
        mSelections.select(index);
    }

    public String getShowType() {
        return mShowType;
    }

    public void setShowType(String show_type) {
        this.mShowType = show_type;
    }

    /**
     * The dynamic fragment list and the title number are not cleared here and keep their values.
     */
    public void destroy() {
        mID = null;
        mName = null;
        mTitle_Type = null;
        mSetting_Type = null;
        mTitle = null;
        mSubTitle = null;
        mCheckBox = null;
        mSwitchBtn = null;
        mAppsClockListItem = null;
        mShowType = null;
        mSelections = null;
    }
}
