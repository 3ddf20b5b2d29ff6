package com.samsung.android.hostmanager.aidl;

/**
 * Watch-face categories shipped in the assets for the Others watches.
 */
public class CategoryOthers extends Category {
    @Override
    public String getCategoryAssetFolder() {
        return "CategoryOthers";
    }
}
