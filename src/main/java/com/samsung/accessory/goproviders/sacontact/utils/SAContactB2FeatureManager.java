/*
 * Reads device floating-feature settings through FloatingFeatureFactory to report whether the
 * configured contacts package is one of the listed Samsung packages, and whether contacts and
 * messages share their logs. The package answer is computed once and cached in a static field. The
 * two log flags are read again on every call and pass true as the fallback value.
 */
package com.samsung.accessory.goproviders.sacontact.utils;

import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;

public class SAContactB2FeatureManager {
    private static final String TAG = "SAContactB2FeatureManager";

    private static final String[] SEC_CONTACT_PACKAGE_NAME = {
            "com.samsung.android.contacts",
            "com.samsung.android.app.contacts",
    };

    /**
     * Null means the check has not run yet; after the first call it holds the cached result for
     * the life of the class.
     */
    private static Boolean sIsSamsungContact = null;

    /**
     * Check the Contacts app - using floating feature
     * @return true when using Samsung contacts
     */
    public static boolean isSamsungContact() {
        // Only the first call reads the feature; later calls return the stored value even if the
        // configuration changes.
        if(sIsSamsungContact == null) {
            sIsSamsungContact = initSamsungContact();
        }
        return sIsSamsungContact;
    }

    private static boolean initSamsungContact() {
        boolean isSamsungContact = false;
        String contactsConfigPackageName = FloatingFeatureFactory.get()
                .getString("SEC_FLOATING_FEATURE_CONTACTS_CONFIG_PACKAGE_NAME");
        // Requires an exact match with one of the listed packages; any other value, including
        // null, leaves the result false.
        for (String packageName : SEC_CONTACT_PACKAGE_NAME) {
            if (packageName.equals(contactsConfigPackageName)) {
                isSamsungContact = true;
                break;
            }
        }
        SAContactB2LogUtil.secD(TAG, "initSamsungContact : " + isSamsungContact);
        return isSamsungContact;
    }

    public static boolean isContactSupportMsgLogs() {
        boolean isSupport = FloatingFeatureFactory.get()
                .getBoolean("SEC_FLOATING_FEATURE_CONTACTS_SUPPORT_MESSAGE_LOGS",true);
        SAContactB2LogUtil.secD(TAG, "isContactSupportMsgLogs : " + isSupport);
        return isSupport;
    }

    public static boolean isMsgSupportClogs() {
        boolean isSupport = FloatingFeatureFactory.get()
                .getBoolean("SEC_FLOATING_FEATURE_MESSAGE_SUPPORT_CLOGS",true);
        SAContactB2LogUtil.secD(TAG, "isMsgSupportClogs : " + isSupport);
        return isSupport;
    }
}
