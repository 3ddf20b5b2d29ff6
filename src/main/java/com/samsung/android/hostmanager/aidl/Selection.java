/*
 * Models one selectable option, identified by a string id. Its display strings are kept in a map
 * keyed by DisplayContent.Type, beside a default flag, a settings sub-item, a list of result
 * sub-items and a list of targets with no duplicates. Icon image, icon colour and text accessors
 * are views onto the ICON_IMAGE, ICON_COLOR and NAME map entries, and getEditable reads EDITABLE.
 * Adding content for a type that is already present replaces the earlier entry. Gson annotations
 * set the JSON field names, and the class is also Java Serializable.
 */
package com.samsung.android.hostmanager.aidl;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Selection implements ISelection, Serializable {
    @SerializedName("Id")
    protected String mId;
    @SerializedName("DisplayContent")
    protected DisplayContent mDisplayContent[] = new DisplayContent[3];
    @SerializedName("DisplayContents")
    protected HashMap<DisplayContent.Type, DisplayContent> mDisplayContents;
    @SerializedName("Default")
    protected boolean mDefault;
    @SerializedName("SettingSubItem")
    protected SettingsItemInfo mSettingSubItem;
    @SerializedName("ResultSubItem")
    protected ArrayList<SubItem> mResultItem;
    @SerializedName("Targets")
    protected ArrayList<Target> mTargets;

    /**
     * Creates the map and both lists up front, so the add methods can use them without null
     * checks. mDefault starts false and mSettingSubItem starts null.
     */
    public Selection(String id) {
        mId = id;
        mTargets = new ArrayList<Target>();
        mDisplayContents = new HashMap<>();
        mResultItem = new ArrayList<>();
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void setId(String id) {
        mId = id;
    }

    @Override
    public String getIconImage() {
        // Returns null both when no ICON_IMAGE entry exists and when the entry's content is null.
        DisplayContent displayContent = mDisplayContents.get(DisplayContent.Type.ICON_IMAGE);
        if (displayContent != null) {
            return displayContent.getContent();
        }
        return null;
    }

    @Override
    public void setIconImage(String iconImage) {
        addDisplayContent(DisplayContent.Type.ICON_IMAGE, iconImage);
    }

    @Override
    public String getIconColor() {
        DisplayContent displayContent = mDisplayContents.get(DisplayContent.Type.ICON_COLOR);
        if (displayContent != null) {
            return displayContent.getContent();
        }
        return null;
    }

    @Override
    public void setIconColor(String iconColor) {
        addDisplayContent(DisplayContent.Type.ICON_COLOR, iconColor);
    }

    @Override
    public void addDisplayContent(DisplayContent.Type type, String content) {
        // Wraps the string in a new DisplayContent of the same type; setIconImage, setIconColor
        // and setText all store their values through this method.
        mDisplayContents.put(type, new DisplayContent(type, content));
    }

    public void addDisplayContent(DisplayContent displayContent) {
        // The key comes from the object's own getType(), so the stored entry and its key cannot
        // disagree.
        mDisplayContents.put(displayContent.getType(), displayContent);
    }

    @Override
    public DisplayContent getDisplayContent(DisplayContent.Type type) {
        // Returns null for a type that was never added.
        return mDisplayContents.get(type);
    }

    @Override
    public String getText() {
        DisplayContent displayContent = mDisplayContents.get(DisplayContent.Type.NAME);
        if (displayContent != null) {
            return displayContent.getContent();
        }
        return null;
    }

    @Override
    public String getEditable() {
        DisplayContent displayContent = mDisplayContents.get(DisplayContent.Type.EDITABLE);
        if (displayContent != null) { return displayContent.getContent();
        }
        return null;
    }

    @Override
    public void setText(String text) {
        String tmpText = text;
        if (text != null) {
           // Removes the literal text "&#x200b;" wherever it occurs. An actual zero-width
           // character in the string is left unchanged.
           tmpText = text.replace("&#x200b;", "");
        }
        // A null text is still stored as a NAME entry with null content, so getText then returns
        // null, just as if nothing had been set.
        addDisplayContent(DisplayContent.Type.NAME, tmpText);
    }

    @Override
    public boolean isDefault() {
        return mDefault;
    }

    @Override
    public void setDefault(boolean isDefault) {
        mDefault = isDefault;
    }

    @Override
    public ArrayList<Target> getTargets() {
        return mTargets;
    }

    @Override
    public void addTarget(Target target) {
        // contains relies on Target.equals and scans the list linearly, so a target equal to one
        // already present is dropped silently.
        if( !this.mTargets.contains(target) ){
            this.mTargets.add(target);
        }
    }

    @Override
    public void setSettingSubItem(SettingsItemInfo settingInfo) {
        mSettingSubItem = settingInfo;
    }

    @Override
    public SettingsItemInfo getSettingSubItem() {
        return mSettingSubItem;
    }

    @Override
    public void addResultSubItem(SubItem data) {
        // Unlike addTarget, no duplicate check is made here, so equal items are kept in insertion
        // order.
        mResultItem.add(data);
    }

    @Override
    public ArrayList<SubItem> getResultSubItem() {
        // Recreates the list if the field is null, so this getter always returns a non-null list.
        if (mResultItem == null)
            mResultItem = new ArrayList<SubItem>();
        return mResultItem;
    }

    @Override
    public String toString() {
        // Only the id is printed, giving output such as {Selection id : abc} for id "abc".
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("{");
        strBuilder.append("Selection id : " + this.mId);
        strBuilder.append("}");
        return strBuilder.toString();
    }
}
