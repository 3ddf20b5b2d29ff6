/*
 * Immutable holder for a caller image. It keeps the phone number, the width, the height, the image
 * data string and a flag for whether an image exists. All of these are fixed by the
 * package-private constructor and read back through getters, and there are no setters.
 */
package com.samsung.accessory.goproviders.sacallhandler;

public class SACallHandlerImageStructure {
    private String mPhoneNumber;

    private int mWidth;

    private int mHeight;

    private String mData;

    private boolean mCallerImageExists;

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getData() {
        return mData;
    }

    boolean getCallerImageExists() {
        return mCallerImageExists;
    }

    SACallHandlerImageStructure(String phoneNumber, int width, int height, String data, boolean callerImageExists) {
        mPhoneNumber = phoneNumber;
        mWidth = width;
        mHeight = height;
        mData = data;
        mCallerImageExists = callerImageExists;
    }
}
