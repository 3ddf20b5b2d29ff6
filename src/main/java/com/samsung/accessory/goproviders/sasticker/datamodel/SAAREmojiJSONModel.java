package com.samsung.accessory.goproviders.sasticker.datamodel;

import org.json.JSONException;

/**
 * The form of the sticker transfer's JSON messages.
 */
public class SAAREmojiJSONModel {

    public interface JsonSerializable {
        Object toJSON() throws JSONException;

        void fromJSON(Object obj) throws JSONException;
    }
}
