/*
 * Base of the typed extra fields attached to a candidate item: it carries an integer type code
 * under the JSON key "type" and a name under "name", and its toString gives the "type : …, name :
 * …" prefix that a subclass can extend.
 */
package com.samsung.android.hostmanager.watchface;

import com.google.gson.annotations.SerializedName;

/**
 * A class for watchface's data field of the base type.
 */
public class ThirdWatchfaceCustomItemExtentionFieldBase {

    @SerializedName("type")
    private int mType = 0;
    @SerializedName("name")
    private String mName = "";
    /**
     * Nothing here ties mType to the subclass; callers pass the matching FIELD_TYPE_ code
     * themselves.
     */
    public static final int FIELD_TYPE_STRING = 0;
    public static final int FIELD_TYPE_INT = 1;
    public static final int FIELD_TYPE_BYTE_ARRAY = 2;

    public ThirdWatchfaceCustomItemExtentionFieldBase(int type, String name) {
        mType = type;
        mName = name;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getType() {
        return mType;
    }


    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        String info = "";
        info += "type : " + mType;
        info += ", name : " + mName;

        return info;
    }
}
