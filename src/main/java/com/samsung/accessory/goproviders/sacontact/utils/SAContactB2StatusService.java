package com.samsung.accessory.goproviders.sacontact.utils;

/**
 * The text of the last contact fetch or search, with its counts and times, kept for diagnosis.
 */
public final class SAContactB2StatusService {
    public static String results = "";

    private SAContactB2StatusService() {
    }
}
