// Stand-in for the vendor's older carrier (CSC) feature table (pre-SEP framework), which no
// registry serves; it works like the FloatingFeature stand-in, with its own values.
package com.sec.android.app;

import com.samsung.android.feature.FloatingFeature;

public class CscFeature extends FloatingFeature {
    private static final CscFeature sInstance = new CscFeature();

    public static CscFeature getInstance() {
        return sInstance;
    }
}
