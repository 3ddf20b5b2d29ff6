package com.samsung.accessory.goproviders.sacontact.utils;

/**
 * The "type" names that data rows carry in the JSON sent to the watch.
 */
public final class SAContactB2JSONDBMapping {
    public static final String ORGANIZATION_DATA = "organization";
    public static final String EMERGENCY_INFO_DATA = "emergency_info";

    private SAContactB2JSONDBMapping() {
    }
}
