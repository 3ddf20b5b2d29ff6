/*
 * Extends the base field with a string stored under the JSON key "string"; it stays null with the
 * two-argument constructor, and since toString is not overridden the value never appears in the
 * base class's log text.
 */
package com.samsung.android.hostmanager.watchface;

import com.google.gson.annotations.SerializedName;

/**
 * A class for watchface's data field of the string type.
 */
public class ThirdWatchfaceCustomItemExtentionStringField extends ThirdWatchfaceCustomItemExtentionFieldBase {

    @SerializedName("string")
    private String mStringValue = null;

    public ThirdWatchfaceCustomItemExtentionStringField(int type, String name) {
        super(type, name);
    }

    public ThirdWatchfaceCustomItemExtentionStringField(int type, String name, String value) {
        super(type, name);
        mStringValue = value;
    }

    public void setValue(String value) {
        mStringValue = value;
    }

    public String getValue() {
        return mStringValue;
    }
}
