package com.samsung.android.gearoplugin.esim.android.packagemanager;

/**
 * A package to fetch from the store for the eSIM set-up. Unless checkForUpdate is set, an
 * installed package is not fetched again; an optional package's failure does not fail the set.
 */
public class EsimPackageInfo {
    private final String mPackageName;
    private final boolean mCheckForUpdate;
    private final boolean mOptional;

    public EsimPackageInfo(String packageName, boolean checkForUpdate) {
        mPackageName = packageName;
        mCheckForUpdate = checkForUpdate;
        mOptional = false;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public boolean isCheckForUpdate() {
        return mCheckForUpdate;
    }

    public boolean isOptional() {
        return mOptional;
    }

    @Override
    public String toString() {
        return "packageName : " + mPackageName + ", checkForUpdate : " + mCheckForUpdate + ", optional : " + mOptional;
    }
}
