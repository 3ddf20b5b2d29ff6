package com.sec.android.crop.glcore;

/**
 * Keeps half of the width and height given to setSize, and keeps the array passed to
 * setProspectMatrix by reference.
 */
class GlConfig {
    float mHalfHeight;
    float mHalfWidth;
    private float[] mProspectMatrix;

    void setSize(float width, float height) {
        this.mHalfWidth = width / 2.0f;
        this.mHalfHeight = height / 2.0f;
    }

    public void setProspectMatrix(float[] matrix) {
        this.mProspectMatrix = matrix;
    }

    public float[] getProspectMatrix() {
        return this.mProspectMatrix;
    }
}
