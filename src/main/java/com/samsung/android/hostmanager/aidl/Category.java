package com.samsung.android.hostmanager.aidl;

import android.content.Context;

import java.util.List;

/**
 * Watch-face categories of one watch family: the asset folder that holds its CategoryLists.xml and
 * CategoryListVersion.txt, whose comma list starts with the version and names the files to copy.
 */
public abstract class Category {
    public abstract String getCategoryAssetFolder();

    public List<String> getCategoryListInfo(Context context) {
        return CategoryHelper.getCategoryListInfo(context, getCategoryAssetFolder() + "/CategoryListVersion.txt");
    }
}
