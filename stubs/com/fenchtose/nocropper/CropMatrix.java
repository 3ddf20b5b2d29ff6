/*
 * Stand-in for the nocropper library (com.fenchtose.nocropper, published only on JCenter, which no registry here
 * serves): the position of the picture in a CropperView, as its scale and the view pixels of its top left corner.
 */
package com.fenchtose.nocropper;

public class CropMatrix {
    private final float mScale;
    private final float mXTrans;
    private final float mYTrans;

    public CropMatrix(float scale, float xTrans, float yTrans) {
        mScale = scale;
        mXTrans = xTrans;
        mYTrans = yTrans;
    }

    public float getScale() {
        return mScale;
    }

    public float getXTrans() {
        return mXTrans;
    }

    public float getYTrans() {
        return mYTrans;
    }
}
