package com.samsung.accessory.goproviders.sacontact.datamodel;

import org.json.JSONObject;

/**
 * Receives the JSON that a change-type or photo generator built, with its change type.
 */
public interface SAContactB2ChangeTypeModelListener {
    void onChangeTypeLoadComplete(JSONObject jsonObject, String changeType);
}
