package com.samsung.android.hostmanager.aidl;

/**
 * Watch-face categories shipped in the assets for the S3 watches.
 */
public class CategoryS3 extends Category {
    @Override
    public String getCategoryAssetFolder() {
        return "CategoryS3";
    }
}
