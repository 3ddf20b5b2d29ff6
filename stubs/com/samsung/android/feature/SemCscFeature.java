// Stand-in for the vendor's carrier (CSC) feature table (SEP framework), which no registry serves;
// it works like the SemFloatingFeature stand-in, with its own values.
package com.samsung.android.feature;

public class SemCscFeature extends SemFloatingFeature {
    private static final SemCscFeature sInstance = new SemCscFeature();

    public static SemCscFeature getInstance() {
        return sInstance;
    }
}
