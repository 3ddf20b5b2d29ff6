/*
 * Holds a sticker's name together with the list of image URIs that belong to it.
 */
package com.samsung.accessory.goproviders.sasticker.bitmoji.model;

import android.net.Uri;

import java.util.ArrayList;

public class BitmojiSticker {
    public String mName;
    public ArrayList<Uri> mImageUris;


    public BitmojiSticker(String name, ArrayList<Uri> imageUris) {
        mName = name;
        mImageUris = imageUris;
    }
}
