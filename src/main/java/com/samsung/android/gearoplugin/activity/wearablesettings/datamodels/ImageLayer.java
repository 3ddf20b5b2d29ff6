/*
 * Describes one named image layer as an ordered list of image choices, each with an optional color
 * and a list of attribute names. The layer also has an optional position, size and image mode.
 * Selections and attributes are appended in call order. The getters return the live lists, so
 * adding to a returned list changes the layer itself.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * ImageLayer is object for setting to the "Layer" of the image for DynamicStyle.
 * ImageLayer has ImageSelection list contains
 * image file name and attribute name are matched image.
 */
public class ImageLayer {
    private String mName;
    private ArrayList<ImageSelection> mImageSelections;
    public static final String IMAGE_MODE_OVERLAY = "overlay";

    /* Position, Scale */
    private Float mLeft = null;
    private Float mTop = null;
    private Float mWidth = null;
    private Float mHeight = null;
    /* ImageMode */
    private String mImageMode = null;

    public ImageLayer(String name) {
        mName = name;
        mImageSelections = new ArrayList<ImageSelection>();
    }

    public String getName() {
        return mName;
    }

    public ArrayList<ImageSelection> getImageSelections() {
        return mImageSelections;
    }

    public void addImageSelection(ImageSelection resource) {
        mImageSelections.add(resource);
    }

    public Float getLeft() {
        return mLeft;
    }

    public void setLeft(float left) {
        mLeft = left;
    }

    public Float getTop() {
        return mTop;
    }

    public void setTop(float top) {
        mTop = top;
    }

    public Float getWidth() {
        return mWidth;
    }

    public void setWidth(float width) {
        mWidth = width;
    }

    public Float getHeight() {
        return mHeight;
    }

    public void setHeight(float height) {
        mHeight = height;
    }

    public String getImageMode() {
        return mImageMode;
    }

    public void setImageMode(String mode) {
        mImageMode = mode;
    }

    /*
     * ImageSelection object containing image name and attribute list.
     */
    public static class ImageSelection {
        private String mImage;
        private String mColor;
        private ArrayList<Attribute> mAttributes;

        public ImageSelection(String image) {
            mImage = image;
            mAttributes = new ArrayList<Attribute>();
        }

        public ImageSelection(ImageSelection src) {
            mImage = src.mImage;
            mColor = src.mColor;
            // ArrayList.clone is shallow, so the copy gets its own list and adding attributes to
            // it leaves the source unchanged. Both lists still hold the same Attribute objects.
            mAttributes = (ArrayList<Attribute>)src.mAttributes.clone();
        }

        public void setColor(String color) {
            mColor = color;
        }

        public String getImage() {
            return mImage;
        }

        public boolean hasColor() {
            // TextUtils.isEmpty treats null and the empty string alike, so both count as no color.
            return !TextUtils.isEmpty(mColor);
        }

        public String getColor() {
            return mColor;
        }

        public ArrayList<Attribute> getAttributes() {
            return mAttributes;
        }

        public void addAttribute(Attribute attribute) {
            mAttributes.add(attribute);
        }
    }

    /*
     * Attribute of the Dynamic style.
     */
    public static class Attribute {

        private String mName;

        public Attribute(String name) {
            mName = name;
        }

        public Attribute(Attribute src) {
            // Copies only the name, which is the only state an Attribute has.
            mName = src.mName;
        }

        public String getName() {
            return mName;
        }
    }
}
