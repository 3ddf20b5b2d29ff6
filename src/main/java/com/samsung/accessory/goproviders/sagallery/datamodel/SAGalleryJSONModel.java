package com.samsung.accessory.goproviders.sagallery.datamodel;

import org.json.JSONException;

/**
 * The form of the gallery transfer's JSON messages.
 */
public class SAGalleryJSONModel {

    public interface JsonSerializable {
        Object toJSON() throws JSONException;

        void fromJSON(Object obj) throws JSONException;
    }
}
