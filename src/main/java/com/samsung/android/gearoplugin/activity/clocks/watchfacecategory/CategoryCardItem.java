/*
 * Holds the data for one watch-face category card: the category name, its content entries, their
 * bitmaps, the idle clock package and per-entry update-badge flags. These are kept as public
 * fields with plain getters and setters. Lists are stored by reference and never copied, so later
 * changes the caller makes to a list show through here.
 */
package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.graphics.Bitmap;

import com.samsung.android.hostmanager.aidl.CategoryList;

import java.util.ArrayList;
import java.util.List;

public class CategoryCardItem {
    public ArrayList<CategoryList> mCategoryContentList;
    public ArrayList<Bitmap> mCategoryContentBitmap;
    public String mCategoryName;
    public String mIdleClockPackageName;
    /**
     * CategoryContentsAdapter reads these flags at the same index as the content list. A shorter
     * list is allowed there, and a missing entry counts as no badge.
     */
    public List<Boolean> mIsUpdateBadge;

    public CategoryCardItem(String category, ArrayList<CategoryList> categoryList, ArrayList<Bitmap> categoryBitmapList,
            String idleClockPackage, List<Boolean> badgeList) {
        mCategoryName = category;
        mCategoryContentList = categoryList;
        mCategoryContentBitmap = categoryBitmapList;
        mIdleClockPackageName = idleClockPackage;
        mIsUpdateBadge = badgeList;
    }

    public void setCategoryName(String category) {
        mCategoryName = category;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryContent(ArrayList<CategoryList> categoryList) {
        mCategoryContentList = categoryList;
    }

    public ArrayList<CategoryList> getCategoryContentList() {
        return mCategoryContentList;
    }

    public ArrayList<Bitmap> getCategoryContentBitmap() {
        return mCategoryContentBitmap;
    }

    public void setCategoryContentBitmap(ArrayList<Bitmap> categoryList) {
        mCategoryContentBitmap = categoryList;
    }

    public void setIdleClockPackageName(String idleClockPackage) {
        mIdleClockPackageName = idleClockPackage;
    }

    public String getIdleClockPackageName() {
        return mIdleClockPackageName;
    }

    public void setUpdateBadge(List<Boolean> badgeList) {
        mIsUpdateBadge = badgeList;
    }

    public List<Boolean> getUpdateBadge() {
        return mIsUpdateBadge;
    }
}
