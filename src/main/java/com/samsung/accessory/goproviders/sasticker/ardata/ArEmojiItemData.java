package com.samsung.accessory.goproviders.sasticker.ardata;

/**
 * One AR Emoji sticker image: the package it belongs to and its file name.
 */
public class ArEmojiItemData {
    private final String mPackageName;
    private final String mImageName;

    public ArEmojiItemData(String packageName, String imageName) {
        mPackageName = packageName;
        mImageName = imageName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getImageName() {
        return mImageName;
    }
}
