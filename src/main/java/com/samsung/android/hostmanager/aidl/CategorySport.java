package com.samsung.android.hostmanager.aidl;

/**
 * Watch-face categories shipped in the assets for the Sport watches.
 */
public class CategorySport extends Category {
    @Override
    public String getCategoryAssetFolder() {
        return "CategorySport";
    }
}
