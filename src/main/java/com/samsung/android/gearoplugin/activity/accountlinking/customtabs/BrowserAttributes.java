package com.samsung.android.gearoplugin.activity.accountlinking.customtabs;

import android.content.pm.PackageInfo;

/**
 * Represents an installed browser application and its attributes.
 */
public class BrowserAttributes {
    /**
     * Multiplier for hashCode. int arithmetic wraps on overflow, which is harmless for hashing.
     */
    private static final int PRIME_HASH_FACTOR = 199;

    public final Boolean mUseCustomTab;
    public final String mPackageName;
    public final String mVersion;

    /**
     * Create a new instance representing a browser application.
     * @param packageInfo The PackageInfo detailing the browser application.
     * @param useCustomTab Whether Custom Tabs can be launched with this browser.
     */
    public BrowserAttributes(PackageInfo packageInfo, boolean useCustomTab) {
        this(packageInfo.packageName, packageInfo.versionName, useCustomTab);
    }

    /**
     * Create a new instance from a package name and version.
     * @param packageName Name of the package
     * @param version Version String
     * @param useCustomTab Whether Custom Tabs can be launched with this browser.
     */
    public BrowserAttributes(String packageName, String version, boolean useCustomTab) {
        mPackageName = packageName;
        mVersion = version;
        mUseCustomTab = useCustomTab;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof BrowserAttributes)) return false;
        BrowserAttributes otherVer = (BrowserAttributes) other;
        return mPackageName.equals(otherVer.mPackageName) && mVersion.equals(otherVer.mVersion)
            && mUseCustomTab == otherVer.mUseCustomTab;
    }

    @Override
    public int hashCode() {
        // equals and hashCode use the same three fields. A null package name or version throws
        // NullPointerException in both.
        int hash = mPackageName.hashCode();
        hash = hash * PRIME_HASH_FACTOR + mVersion.hashCode();
        // Example: package hash 1, version hash 2 and custom tabs on gives (1*199+2)*199+1 =
        // 40000.
        hash = hash * PRIME_HASH_FACTOR + ((mUseCustomTab) ? 1 : 0);
        return hash;
    }
}
