/*
 * Collects image-layer attributes shared by several selections and stamps them onto copies.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.util.ArrayList;

public class CommonAttribute {

    protected ArrayList<ImageLayer.Attribute> mAttributes;

    public CommonAttribute() {
        mAttributes = new ArrayList<ImageLayer.Attribute>();
    }

    public ArrayList<ImageLayer.Attribute> getAttributes() {
        return mAttributes;
    }
    public void addAttribute(ImageLayer.Attribute a) {
        mAttributes.add(a);
    }

    /**
     * Builds a new ImageSelection from is, then appends a new Attribute made from each shared one,
     * so the copy never holds this object's Attribute instances.
     */
    public ImageLayer.ImageSelection copy(ImageLayer.ImageSelection is) {
        ImageLayer.ImageSelection ret = new ImageLayer.ImageSelection(is);
        for (ImageLayer.Attribute a : mAttributes) {
            ret.addAttribute(new ImageLayer.Attribute(a));
        }
        return ret;
    }
}
