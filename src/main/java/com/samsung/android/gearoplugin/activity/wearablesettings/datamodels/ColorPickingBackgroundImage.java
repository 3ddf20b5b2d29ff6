/*
 * Serializable pair of a color string and an image name, set once in the constructor and read only
 * through getters.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.io.Serializable;

public class ColorPickingBackgroundImage implements Serializable {

    String mColor;
    String mImage;

    public ColorPickingBackgroundImage(String color, String image) {
        this.mColor = color;
        this.mImage = image;
    }

    public String getColor() {
        return mColor;
    }

    public String getImage() {
        return mImage;
    }

}
