package com.samsung.accessory.goproviders.sacontact.datamodel;

import org.json.JSONObject;

/**
 * Callbacks from the contact, photo and emergency model builders to the agent that sends to the watch.
 */
public interface SAContactB2DBModelChangeListener {
    void onDataModelLoadComplete(JSONObject contactJSON, int totalNumberOfContactsLoaded);

    void onMultipleFileChangeTypeLoadComplete(JSONObject aModelJson, int aTotalContacts);

    void onContactPhotoLoadComplete(JSONObject aPhotoModelJson);

    void onContactEmergencyLoadComplete(JSONObject aEmergencyModelJson);

    void onContactEmergencyDBChangeListner(boolean aIsEmergencyContactAvailable);

    void onSendMessage(String message);

    void onSecureSendMessage(String message);

    void onSetSharedPreference(String aFileName);
}
