/*
 * Holds one selectable option: an ID, a default flag, a list of targets and display content keyed
 * by type. The name, icon image and icon color getters and setters all read or write that one map.
 * The map holds one entry per type, so a later set or add for the same type replaces the earlier
 * entry. The class is marked Serializable.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.hostmanager.aidl.DisplayContent;
import com.samsung.android.hostmanager.aidl.DisplayContent.Type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Selection implements Serializable
{
    protected String mId;
    protected DisplayContent[] mDisplayContent = new DisplayContent[3];
    /**
     * Defaults to false; SingleSelections falls back to the first Selection with this flag set
     * when nothing has been chosen.
     */
    protected boolean mDefault;
    protected ArrayList<Target> mTargets;
    protected HashMap<Type, DisplayContent> mDisplayContents;

    public Selection(String id) {
        mId = id;
        mTargets = new ArrayList<Target>();
        mDisplayContents = new HashMap<Type, DisplayContent>();
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getIconImage() {
        // Each text getter returns null when no content was stored for its type.
        DisplayContent r = mDisplayContents.get(Type.ICON_IMAGE);
        if (r != null) {
            return r.getContent();
        }
        return null;
    }

    public void setIconImage(String image) {
        addDisplayContent(Type.ICON_IMAGE, image);
    }

    public String getIconColor() {
        DisplayContent r = mDisplayContents.get(Type.ICON_COLOR);
        if (r != null) {
            return r.getContent();
        }
        return null;
    }

    public void setIconColor(String color) {
        addDisplayContent(Type.ICON_COLOR, color);
    }

    public void addDisplayContent(Type type, String content) {
        mDisplayContents.put(type, new DisplayContent(type, content));
    }

    public void addDisplayContent(DisplayContent displayContent) {
        // Keys the entry by the object's own type, so it replaces any entry of that type.
        mDisplayContents.put(displayContent.getType(), displayContent);
    }

    public DisplayContent getDisplayContent(Type type) {
        return mDisplayContents.get(type);
    }

    public String getText() {
        DisplayContent r = mDisplayContents.get(Type.NAME);
        if (r != null) {
            return r.getContent();
        }
        return null;
    }

    /**
     * Only the literal entity text is removed, not an actual zero-width character. For example
     * "Blue&#x200b;Sky" becomes "BlueSky". A null text is still stored under NAME.
     */
    public void setText(String text) {

        /* Strip zero-width space entities */
        if(text != null)
            text = text.replace("&#x200b;","");
        addDisplayContent(Type.NAME, text);
    }

    public boolean isDefault()
    {
        return mDefault;
    }

    public void setDefault(boolean d)
    {
        mDefault = d;
    }

    public ArrayList<Target> getTargets() {
        return mTargets;
    }

    public void addTarget(Target target) {
        // Target does not override equals, so contains compares by identity. The same Target
        // object is added only once, but two separate Targets with the same attribute are both
        // kept.
        if (!mTargets.contains(target)) {
            mTargets.add(target);
        }
    }

    @Override
    public String toString()
    {
        return "{Selection id : " + mId + "}";
    }
}
