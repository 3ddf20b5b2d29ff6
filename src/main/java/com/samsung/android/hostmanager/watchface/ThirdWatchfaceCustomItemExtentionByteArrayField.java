/*
 * Extends the base field with a byte array stored under the JSON key "bytes"; the two-argument
 * constructor leaves it null until setValue is called.
 */
package com.samsung.android.hostmanager.watchface;

import com.google.gson.annotations.SerializedName;

/**
 * A class for watchface's data field of the byte array type.
 */
public class ThirdWatchfaceCustomItemExtentionByteArrayField extends ThirdWatchfaceCustomItemExtentionFieldBase {

    @SerializedName("bytes")
    private byte[] mByteArrayValue = null;

    public ThirdWatchfaceCustomItemExtentionByteArrayField(int type, String name) {
        super(type, name);
    }

    public ThirdWatchfaceCustomItemExtentionByteArrayField(int type, String name, byte[] value) {
        super(type, name);
        // The array is kept by reference, not copied, and this class does not override toString,
        // so logs show only type and name.
        mByteArrayValue = value;
    }

    public void setValue(byte[] value) {
        mByteArrayValue = value;
    }

    public byte[] getValue() {
        return mByteArrayValue;
    }

}
