/*
 * Extends the base field with an int stored under the JSON key "int", which stays 0 when the
 * two-argument constructor is used.
 */
package com.samsung.android.hostmanager.watchface;

import com.google.gson.annotations.SerializedName;

/**
 * A class for watchface's data field of the int type.
 */
public class ThirdWatchfaceCustomItemExtentionIntField extends ThirdWatchfaceCustomItemExtentionFieldBase {

    @SerializedName("int")
    private int mIntValue = 0;

    public ThirdWatchfaceCustomItemExtentionIntField(int type, String name) {
        super(type, name);
    }

    public ThirdWatchfaceCustomItemExtentionIntField(int type, String name, int value) {
        super(type, name);
        mIntValue = value;
    }

    public void setValue(int value) {
        mIntValue = value;
    }

    public int getValue() {
        return mIntValue;
    }

    @Override
    public String toString() {
        String info = "";
        // Builds on the base text, so type 1, name "level" and value 5 give "type : 1, name :
        // level, int : 5".
        info += super.toString();
        info += ", int : " + mIntValue;

        return info;
    }

}
