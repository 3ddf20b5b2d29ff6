/*
 * Adds a shared color to the shared attributes.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

public class CommonColorAttribute extends CommonAttribute {

    private String mColor;

    public CommonColorAttribute(String color) {
        super();
        this.mColor = color;
    }

    /**
     * The color is set after the parent has copied the selection and appended the attributes.
     */
    @Override
    public ImageLayer.ImageSelection copy(ImageLayer.ImageSelection is) {
        ImageLayer.ImageSelection ret = super.copy(is);
        ret.setColor(mColor);
        return ret;
    }
}
