package com.samsung.accessory.goproviders.sacontact.sdk;

import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.DataTableEntries;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.ProfileData;

import java.util.ArrayList;

/**
 * Loads the phone owner's profile, from the contacts provider or from the Samsung profile provider.
 */
public interface BaseProfileLoader {
    ArrayList<DataTableEntries> getProfileData();

    ProfileData getProfileRepresentData();
}
