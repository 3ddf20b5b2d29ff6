/*
 * Describes one candidate of a selection: its position, id, name and selected flag, plus an
 * optional type, icon string, color and list of typed extra fields, all bound to JSON keys through
 * Gson annotations. The short constructor delegates to the full one with nulls for the optional
 * parts, and toString builds a log line that skips whatever is still null.
 */
package com.samsung.android.hostmanager.watchface;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A class for watchface's item of each selection.
 */
public class ThirdWatchfaceCustomItem {

    @SerializedName("index")
    private int mIndex;
    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("type")
    private String mType;
    @SerializedName("icon")
    private String mIcon;
    @SerializedName("selected")
    private boolean mSelected;
    @SerializedName("extra")
    private ArrayList<ThirdWatchfaceCustomItemExtentionFieldBase> mExtras = null;
    @SerializedName("color")
    private ThirdWatchfaceCustomItemColorInfo mColor = null;
    private String mProviderImagePath;

    public ThirdWatchfaceCustomItem(int index, String id,
                    String name, boolean selected) {
        // Type, extras, icon and color all start null here, so addExtra needs setExtras with a
        // list before it can be used.
        this(index, id, name, selected, null, null, null, null);
    }

    public ThirdWatchfaceCustomItem(int index, String id,
                    String name, boolean selected, String type, ArrayList<ThirdWatchfaceCustomItemExtentionFieldBase> extras,
                    String icon, ThirdWatchfaceCustomItemColorInfo color) {
        // Each setter only assigns its field, so the order of these calls does not matter.
        setIndex(index);
        setID(id);
        setSelected(selected);
        setName(name);
        setType(type);
        setExtras(extras);
        setIcon(icon);
        setColor(color);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setID(String id) {
        mId = id;
    }

    public String getID() {
        return mId;
    }

    public void setIcon(String icon){
        mIcon = icon;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

    public String getIcon() {
        return mIcon;
    }

    /**
     * Appends to the list held in mExtras, which is the very list passed to setExtras or the
     * constructor; that list must be non-null.
     */
    public void addExtra(ThirdWatchfaceCustomItemExtentionFieldBase extra) {
        mExtras.add(extra);
    }

    public void setExtras(ArrayList<ThirdWatchfaceCustomItemExtentionFieldBase> extras) {
        mExtras = extras;
    }

    public ArrayList<ThirdWatchfaceCustomItemExtentionFieldBase> getExtras() {
        return mExtras;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean getSelected() {
        return mSelected;
    }

    public void setColor(ThirdWatchfaceCustomItemColorInfo color) {
        mColor = color;
    }

    public ThirdWatchfaceCustomItemColorInfo getColor() {
        return mColor;
    }

    public String getProviderImagePath() {
        return mProviderImagePath;
    }

    public void setProviderImagePath(String mProviderImagePath) {
        this.mProviderImagePath = mProviderImagePath;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Index, id, name and selected are always printed, so a null id or name shows as "null".
        sb.append(" index : " + mIndex);
        sb.append(", id : " + mId);
        sb.append(", name : " + mName);
        if (mType != null) {
            sb.append(", type : " + mType);
        }
        sb.append(", selected : " + mSelected);
        if (mIcon != null) {
            // Only the icon's length is logged, not its text: an icon of "abcd" appears as "icon
            // data length : 4".
            sb.append(", icon data length : " + mIcon.length());
        }
        if (mColor != null) {
            sb.append(", color :  " + mColor.toString());
        }
        if (mExtras != null) {
            sb.append(", extra : " + mExtras.toString());
        }
        if (mProviderImagePath != null) {
            sb.append(", providerImagePath : " + mProviderImagePath);
        }

        return sb.toString();
    }
}
