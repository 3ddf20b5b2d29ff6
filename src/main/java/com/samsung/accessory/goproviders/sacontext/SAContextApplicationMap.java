/*
 * Builds a lookup table from a flat string array of (original name, unified name) pairs and maps a
 * unified name back to its original name. The table exists only if the constructor received a
 * non-null, even-length array; otherwise it stays null and every lookup returns UNKNOWN_APP.
 */
package com.samsung.accessory.goproviders.sacontext;

import android.util.Log;

public class SAContextApplicationMap {

    private final static String TAG = "SAContextApplicationMap";
    public final static boolean ALLOW_PACKAGE_NAME = true;

    public final static String UNKNOWN_APP = "unknownapp";
    private String[][] mApplicationMap;

    /**
     * Array column index
     */
    public final static int TABLE_COLUMN = 2;
    public final static int PACKAGE_NAME = 0;

    public final static int ORIGINAL_NAME = 0;
    public final static int UNIFIED_NAME = 1;

    public final static int ALT_NAME = 1;
    public final static int ALT_TYPE = 2;

    public final static String EXP_TYPE_UNIFIED = "unified";
    public final static String EXP_TYPE_ALTERNATIVE = "alternative";

    /**
     * Exception Map Array : { non-unified application, unified application, launch type }
     */
    private String[][] mExceptionalCase = {
            { "com.google.android.gsf",             "com.google.android.talk",      EXP_TYPE_ALTERNATIVE }, // Hangouts
            { "com.android.mms.mms",                "mms",                          EXP_TYPE_UNIFIED },
            { "com.android.mms.sms",                "sms",                          EXP_TYPE_UNIFIED },
            { "com.android.messaging.mms",          "mms",                          EXP_TYPE_UNIFIED },
            { "com.android.messaging.sms",          "sms",                          EXP_TYPE_UNIFIED },
        };

    public SAContextApplicationMap(String[] app) {
        // Elements are consumed two at a time, so an odd count would leave one name without a
        // partner; the constructor then returns early and mApplicationMap stays null.
        if (app == null || app.length % 2 > 0) {
            Log.e(TAG,"ApplicationMap : Apps should be paired ");
            return;
        }
        mApplicationMap = new String[app.length/2][2];
        for (int i=0; i < app.length/2; i++) {
            // Pair i comes from elements 2i and 2i+1, e.g. {"a.pkg", "x", "b.pkg", "y"} gives rows
            // {"a.pkg", "x"} and {"b.pkg", "y"}.
            mApplicationMap[i][ORIGINAL_NAME] = app[(i * 2) + ORIGINAL_NAME];
            mApplicationMap[i][UNIFIED_NAME] = app[(i * 2) + UNIFIED_NAME];
        }
    }

    public String revertToPackageName(String name) {

        if (mApplicationMap == null || name == null) {
            return UNKNOWN_APP;
        }

        for (int i = 0; i < mApplicationMap.length; i++) {
            // Linear scan; if a unified name appears twice the first row wins, and a name with no
            // match falls through and is returned unchanged.
            if (name.equals(mApplicationMap[i][UNIFIED_NAME])) {
                name = mApplicationMap[i][ORIGINAL_NAME];
                break;
            }
        }
        return name;
    }
}
