/*
 * Serializable holder for one fixed background pattern: an id, an optional type, a list of targets
 * and a list of color/image pairs. Callers append to the lists one entry at a time.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

public class ColorPickingBackgroundFixedPattern implements Serializable {

    private static final String TAG = "ColorPickingBackgroundFixedPattern";

    String mId;
    String mType;
    ArrayList<Target> mTargets;
    ArrayList<ColorPickingBackgroundImage> mImages;

    /**
     * This form leaves mType null, and toString then omits the type.
     */
    public ColorPickingBackgroundFixedPattern(String id) {
        mId = id;
        mType = null;
        mTargets = new ArrayList<>();
        mImages = new ArrayList<>();
    }

    public ColorPickingBackgroundFixedPattern(String id, String type) {
        mId = id;
        mType = type;
        mTargets = new ArrayList<>();
        mImages = new ArrayList<>();
    }

    public String getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }

    /**
     * Returns the live list, so changes made through it change this pattern.
     */
    public ArrayList<Target> getTargets() {
        return mTargets;
    }

    public void addTarget(Target target) {
        mTargets.add(target);
    }

    public ArrayList<ColorPickingBackgroundImage> getImages() {
        return mImages;
    }

    public void addImage(ColorPickingBackgroundImage image) {
        mImages.add(image);
    }

    /**
     * For example, id "p1" with a null type gives "{FixedPattern id : p1}", and with type "t"
     * gives "{FixedPattern id : p1, type : t}".
     */
    @Override
    public String toString() {
        String retString = "{FixedPattern id : " + mId;
        if(mType != null) {
            retString += ", type : " + mType;
        }
        retString += "}";
        return retString;
    }

}
