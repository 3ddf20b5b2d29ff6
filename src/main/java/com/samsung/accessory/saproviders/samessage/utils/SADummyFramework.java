package com.samsung.accessory.saproviders.samessage.utils;

import android.net.Uri;

/**
 * Message-store constants that the platform keeps hidden.
 */
public class SADummyFramework {
    /** Emergency (CMAS) alerts store. */
    public static final class Cmas {
        public static final Uri CONTENT_URI = Uri.parse("content://cmas");
    }
}
